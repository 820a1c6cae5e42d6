package at.soltalor.model;

import java.io.Serializable;

/**
 * A question on an advert and the seller's answer, which is null until given. questionUser is the
 * asker's e-mail, shown when there is no facebookName.
 */
public class Question implements Serializable {

	private static final long serialVersionUID = 1952036118563097524L;

	int questionID;

	String question;

	String answer;

	String facebookName;

	String questionUser;

	public int getQuestionID() {
		return questionID;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public String getFacebookName() {
		return facebookName;
	}

	public String getQuestionUser() {
		return questionUser;
	}

}
