package at.soltalor.model;

import java.io.Serializable;

/**
 * One bid on the caller's own advert. offerPrice is the seller's counter-offer (null or 0 for
 * none); confirmedPrice and confirmedOfferPrice are "1" once the bid or the counter-offer was
 * accepted, and "0" otherwise.
 */
public class UserBids implements Serializable {

	private static final long serialVersionUID = 2690441817305868413L;

	int bidID;

	Integer userID;

	float price;

	Float offerPrice;

	String confirmedPrice;

	String confirmedOfferPrice;

	String facebookName;

	String username;

	public int getBidID() {
		return bidID;
	}

	public Integer getUserID() {
		return userID;
	}

	public float getPrice() {
		return price;
	}

	public Float getOfferPrice() {
		return offerPrice;
	}

	public String getConfirmedPrice() {
		return confirmedPrice;
	}

	public String getConfirmedOfferPrice() {
		return confirmedOfferPrice;
	}

	public String getFacebookName() {
		return facebookName;
	}

	public String getUsername() {
		return username;
	}

}
