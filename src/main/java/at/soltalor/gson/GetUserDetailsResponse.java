package at.soltalor.gson;

/**
 * Reply to "getUserDetails". emailNotifications is 1 while e-mail notifications are on; rating is
 * the average as a numeric string; created is shown as sent.
 */
public class GetUserDetailsResponse {

	String email;

	String facebookName;

	String facebookID;

	String userThumbnail;

	Integer emailNotifications;

	String created;

	Integer ratingCount;

	String rating;

	public String getEmail() {
		return email;
	}

	public String getFacebookName() {
		return facebookName;
	}

	public String getFacebookID() {
		return facebookID;
	}

	public String getUserThumbnail() {
		return userThumbnail;
	}

	public Integer getEmailNotifications() {
		return emailNotifications;
	}

	public boolean isEmailNotificationSet() {
		return emailNotifications != null && emailNotifications == 1;
	}

	public String getCreated() {
		return created;
	}

	public Integer getRatingCount() {
		return ratingCount;
	}

	public String getRating() {
		return rating;
	}

}
