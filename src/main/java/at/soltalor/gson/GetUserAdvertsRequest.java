package at.soltalor.gson;

/**
 * Sent as "getUserAdverts", "getUserBidsAdverts" and "getObservedAdverts".
 */
public class GetUserAdvertsRequest {

	Integer offset;

	String hash;

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
