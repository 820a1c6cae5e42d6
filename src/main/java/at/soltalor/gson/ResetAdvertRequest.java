/*
 * Names the advert to reset by its id, with the caller's hash.
 */
package at.soltalor.gson;

/**
 * Sent as "resetAdvert".
 */
public class ResetAdvertRequest {

	Integer advertID;

	String hash;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
