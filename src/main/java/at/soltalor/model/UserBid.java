package at.soltalor.model;

import java.io.Serializable;

/**
 * The caller's own bid on an advert. confirmed is 1 once the seller accepted it.
 */
public class UserBid implements Serializable {

	private static final long serialVersionUID = -7771839460284217285L;

	int bidID;

	float price;

	int confirmed;

	public int getBidID() {
		return bidID;
	}

	public float getPrice() {
		return price;
	}

	public int getConfirmed() {
		return confirmed;
	}

}
