package at.soltalor.gson;

/**
 * Sent as "addImage", with and without the image file. cover is 1 for the cover image.
 */
public class AddImageRequest {

	Integer advertID;

	Integer cover;

	String hash;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setCover(int cover) {
		this.cover = cover;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
