/*
 * Names the advert to remove by its id, with the caller's hash.
 */
package at.soltalor.gson;

/**
 * Sent as "removeAdvert".
 */
public class RemoveAdvertRequest {

	Integer advertID;

	String hash;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
