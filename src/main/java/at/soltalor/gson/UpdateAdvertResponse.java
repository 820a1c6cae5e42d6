package at.soltalor.gson;

/**
 * Reply to "updateAdvert".
 */
public class UpdateAdvertResponse {

	Integer code;

	public Integer getCode() {
		return code;
	}

}
