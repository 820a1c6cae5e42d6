package at.soltalor.gson;

/**
 * Sent as "addBid"; price is the text as typed.
 */
public class AddBidRequest {

	Integer advertID;

	String price;

	String hash;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
