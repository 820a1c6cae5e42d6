package at.soltalor.gson;

/**
 * Reply to "addObservedAdvert" and "removeObservedAdvert".
 */
public class AddObservedAdvertResponse {

	Integer code;

	public Integer getCode() {
		return code;
	}

}
