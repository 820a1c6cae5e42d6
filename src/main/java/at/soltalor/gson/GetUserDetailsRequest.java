/*
 * Carries the user id for a details lookup. The field is public as well as having accessors.
 */
package at.soltalor.gson;

public class GetUserDetailsRequest {	
	
	public Integer userID;

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}
	
}
