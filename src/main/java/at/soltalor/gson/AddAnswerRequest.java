/*
 * Holds an answer's text for the question given by questionID, plus the hash, each set through its
 * own setter.
 */
package at.soltalor.gson;

/**
 * Sent as "answerQuestion".
 */
public class AddAnswerRequest {

	Integer questionID;

	String answer;

	String hash;

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
