package at.soltalor.gson;

/**
 * Sent as "addUserRating"; rating is the number of stars.
 */
public class AddUserRatingRequest {

	Integer userID;

	Float rating;

	String hash;

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
