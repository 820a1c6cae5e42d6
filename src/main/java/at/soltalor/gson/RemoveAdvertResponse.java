/*
 * Holds one nullable Integer code with a plain getter and setter.
 */
package at.soltalor.gson;

public class RemoveAdvertResponse {

	Integer code;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}
	
	
}
