package at.soltalor.gson;

/**
 * Reply to "resetAdvert".
 */
public class ResetAdvertResponse {

	Integer code;

	public Integer getCode() {
		return code;
	}

}
