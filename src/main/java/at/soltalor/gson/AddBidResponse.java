/*
 * Wraps a single nullable Integer code, readable and settable without checks.
 */
package at.soltalor.gson;

public class AddBidResponse {
	Integer code;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}


}
