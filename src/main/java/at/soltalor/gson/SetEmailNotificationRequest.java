package at.soltalor.gson;

/**
 * Sent as "setEmailNotification"; enabled is 1 or 0.
 */
public class SetEmailNotificationRequest {

	Integer enabled;

	String hash;

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
