package at.soltalor.model;

import java.io.Serializable;

/**
 * A notification from "getNotifications", also kept in the preferences as Gson JSON. context
 * selects the kind (0 question ... 8 checkrobin offer), objectID is the advert id, timestamp is
 * epoch seconds as a numeric string.
 */
public class MyNotification implements Serializable, Comparable<MyNotification> {

	private static final long serialVersionUID = -5318440229378011530L;

	int context;

	int objectID;

	String advertTitle;

	String timestamp;

	boolean isnew;

	public int getContext() {
		return context;
	}

	public int getObjectID() {
		return objectID;
	}

	public String getAdvertTitle() {
		return advertTitle;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public boolean isnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	/**
	 * Newest first.
	 */
	@Override
	public int compareTo(MyNotification another) {
		long mine = Long.parseLong(timestamp);
		long other = Long.parseLong(another.timestamp);
		return mine < other ? 1 : (mine == other ? 0 : -1);
	}

}
