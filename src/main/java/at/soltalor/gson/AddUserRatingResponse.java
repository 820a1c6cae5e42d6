/*
 * Holds one nullable Integer code with an unchecked getter and setter.
 */
package at.soltalor.gson;

public class AddUserRatingResponse {
	Integer code;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}



}
