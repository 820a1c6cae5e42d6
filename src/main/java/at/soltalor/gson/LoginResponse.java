package at.soltalor.gson;

/**
 * Reply to "login" and to "renewHash". After a login with code 1 the whole object is kept in the
 * preferences as JSON, and its hash authorises later requests.
 */
public class LoginResponse {

	Integer code;

	String hash;

	Integer userID;

	String userThumbnail;

	String log;

	public Integer getCode() {
		return code;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public Integer getUserID() {
		return userID;
	}

	public String getUserThumbnail() {
		return userThumbnail;
	}

	public String getLog() {
		return log;
	}

}
