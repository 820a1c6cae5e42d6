package at.soltalor.gson;

/**
 * Reply to "addAdvert": the new advert's id.
 */
public class AddAdvertResponse {

	Integer code;

	Integer advertID;

	public Integer getCode() {
		return code;
	}

	public Integer getAdvertID() {
		return advertID;
	}

}
