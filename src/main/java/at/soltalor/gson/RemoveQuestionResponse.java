/*
 * Holds only the server's result code for a question removal.
 */
package at.soltalor.gson;

/**
 * Reply to "removeQuestion".
 */
public class RemoveQuestionResponse {

	Integer code;

	public Integer getCode() {
		return code;
	}

}
