package at.soltalor.gson;

/**
 * Sent as "getNotifications".
 */
public class NotificationRequest {

	String hash;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
