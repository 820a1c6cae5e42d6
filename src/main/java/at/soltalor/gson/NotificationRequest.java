/*
 * Carries only the hash; the request names no advert or offset.
 */
package at.soltalor.gson;

/**
 * Sent as "getNotifications".
 */
public class NotificationRequest {

	String hash;

	public void setHash(String hash) {
		this.hash = hash;
	}

}
