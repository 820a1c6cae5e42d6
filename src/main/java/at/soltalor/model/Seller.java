package at.soltalor.model;

import java.io.Serializable;

/**
 * The advert's owner. A Facebook user has facebookName and facebookID; anyone else is shown by
 * e-mail and thumbnail.
 */
public class Seller implements Serializable {

	private static final long serialVersionUID = -4402217468157309021L;

	Integer userID;

	String facebookName;

	String facebookID;

	String email;

	String userThumbnail;

	public Integer getUserID() {
		return userID;
	}

	public String getFacebookName() {
		return facebookName;
	}

	public String getFacebookID() {
		return facebookID;
	}

	public String getEmail() {
		return email;
	}

	public String getUserThumbnail() {
		return userThumbnail;
	}

}
