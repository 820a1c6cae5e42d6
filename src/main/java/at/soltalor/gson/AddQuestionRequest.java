/*
 * Carries a question's text, the id of the advert it is asked on, and the caller's hash.
 */
package at.soltalor.gson;

/**
 * Sent as "addQuestion".
 */
public class AddQuestionRequest {

	String question;

	Integer advertID;

	String hash;

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
