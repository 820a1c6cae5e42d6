/*
 * Carries only an Integer code, exposed by a plain getter and setter.
 */
package at.soltalor.gson;

public class AddQuestionResponse {
	Integer code;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

}
