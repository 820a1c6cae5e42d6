/*
 * Serializable holder for an advert as seen by the current user. It carries the status code, bid
 * count, observed flag, owner flag, seller, the user's own bid, the list of bids, questions and
 * the seller's offer. Every field has a plain getter and setter.
 */
package at.soltalor.gson;

import at.soltalor.model.Question;
import at.soltalor.model.Seller;
import at.soltalor.model.SellerOffer;
import at.soltalor.model.UserBid;
import at.soltalor.model.UserBids;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUserAdvertDetailsResponse implements Serializable {
	
	/**
	 * A fixed id keeps Java serialization accepting stored instances after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -109246086573471161L;

	Integer code;
	
	Integer bidCount;
	
	Integer observed;
	
	Integer owner;
	
	Seller seller;
	
	UserBid userBid;
	
	ArrayList<UserBids> userBids;
	
	ArrayList<Question> questions;
	
	SellerOffer sellerOffer;
	

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public Integer getBidCount() {
		return bidCount;
	}

	public void setBidCount(Integer bidCount) {
		this.bidCount = bidCount;
	}

	public Integer getObserved() {
		return observed;
	}

	public void setObserved(Integer observed) {
		this.observed = observed;
	}

	/**
	 * Unboxes owner, so callers need owner to be set. The value 1 gives true and any other number
	 * gives false; getOwner returns the raw value.
	 */
	public boolean isOwner() {
		return owner == 1;
	}
	
	public Integer getOwner() {
		return owner;
	}

	public void setOwner(Integer owner) {
		this.owner = owner;
	}

	public ArrayList<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<Question> questions) {
		this.questions = questions;
	}

	public Seller getSeller() {
		return seller;
	}

	public void setSeller(Seller seller) {
		this.seller = seller;
	}

	public UserBid getUserBid() {
		return userBid;
	}

	public void setUserBid(UserBid userBid) {
		this.userBid = userBid;
	}

	public ArrayList<UserBids> getUserBids() {
		return userBids;
	}

	public void setUserBids(ArrayList<UserBids> userBids) {
		this.userBids = userBids;
	}

	public SellerOffer getSellerOffer() {
		return sellerOffer;
	}

	public void setSellerOffer(SellerOffer sellerOffer) {
		this.sellerOffer = sellerOffer;
	}
	
	
}
