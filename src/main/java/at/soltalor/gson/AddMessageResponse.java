/*
 * Holds one Integer code; the getter returns null until it is set.
 */
package at.soltalor.gson;

public class AddMessageResponse {
	Integer code;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}


}
