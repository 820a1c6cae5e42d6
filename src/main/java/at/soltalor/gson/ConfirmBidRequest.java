/*
 * Names the bid to confirm by its id, with the caller's hash.
 */
package at.soltalor.gson;

/**
 * Sent as "confirmBid".
 */
public class ConfirmBidRequest {

	Integer bidID;

	String hash;

	public void setBidID(int bidID) {
		this.bidID = bidID;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
