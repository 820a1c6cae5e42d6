/*
 * Holds one message's text for the bid given by bidID, plus the hash, each filled through its own
 * setter.
 */
package at.soltalor.gson;

/**
 * Sent as "addMessage".
 */
public class AddMessageRequest {

	Integer bidID;

	String text;

	String hash;

	public void setBidID(int bidID) {
		this.bidID = bidID;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
