package at.soltalor.gson;

/**
 * Sent as "getAdvert". The hash goes out krypted from some screens and plain from others.
 */
public class AdvertFromIdRequest {

	Integer advertID;

	String hash;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
