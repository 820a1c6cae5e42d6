/*
 * Single nullable Integer code with a matching getter and setter.
 */
package at.soltalor.gson;

public class AddOfferResponse {
	Integer code;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}


}
