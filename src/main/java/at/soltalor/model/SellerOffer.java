package at.soltalor.model;

import java.io.Serializable;

/**
 * The seller's counter-offer to the caller's bid.
 */
public class SellerOffer implements Serializable {

	private static final long serialVersionUID = 8356610912765003151L;

	int offerID;

	float price;

	public int getOfferID() {
		return offerID;
	}

	public float getPrice() {
		return price;
	}

}
