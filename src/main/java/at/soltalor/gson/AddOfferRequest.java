package at.soltalor.gson;

/**
 * Sent as "addOffer"; price is the text as typed.
 */
public class AddOfferRequest {

	Integer bidID;

	String price;

	String hash;

	public void setBidID(int bidID) {
		this.bidID = bidID;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
