package at.soltalor.model;

import java.io.Serializable;

/**
 * One chat message. owner is 1 when the advert's owner wrote it; type is 0 for a user message and
 * 1 for a message from checkrobin. created is shown as sent.
 */
public class Messages implements Serializable {

	private static final long serialVersionUID = -1637410958627401182L;

	String message;

	String created;

	int owner;

	int type;

	public String getMessage() {
		return message;
	}

	public String getCreated() {
		return created;
	}

	public int getOwner() {
		return owner;
	}

	public int getType() {
		return type;
	}

}
