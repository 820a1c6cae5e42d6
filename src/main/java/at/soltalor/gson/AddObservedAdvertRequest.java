package at.soltalor.gson;

/**
 * Sent as "addObservedAdvert" and as "removeObservedAdvert".
 */
public class AddObservedAdvertRequest {

	Integer advertID;

	String hash;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
