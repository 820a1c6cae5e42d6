/*
 * Names the counter-offer to confirm by its id, with the caller's hash.
 */
package at.soltalor.gson;

/**
 * Sent as "confirmOffer".
 */
public class ConfirmOfferRequest {

	Integer offerID;

	String hash;

	public void setOfferID(int offerID) {
		this.offerID = offerID;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
