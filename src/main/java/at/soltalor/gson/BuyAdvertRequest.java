/*
 * Names the advert to buy by its id, with the caller's hash.
 */
package at.soltalor.gson;

/**
 * Sent as "buyProduct".
 */
public class BuyAdvertRequest {

	Integer advertID;

	String hash;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
