package at.soltalor.gson;

/**
 * Reply to "buyProduct".
 */
public class BuyAdvertResponse {

	Integer code;

	public Integer getCode() {
		return code;
	}

}
