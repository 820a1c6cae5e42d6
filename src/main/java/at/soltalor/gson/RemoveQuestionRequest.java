/*
 * Names the question to remove by its id; setQuestionID takes an int and boxes it.
 */
package at.soltalor.gson;

/**
 * Sent as "removeQuestion".
 */
public class RemoveQuestionRequest {

	Integer questionID;

	String hash;

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
