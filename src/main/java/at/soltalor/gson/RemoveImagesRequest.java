package at.soltalor.gson;

/**
 * Sent as "removeImages"; images is a comma-separated list of image URLs.
 */
public class RemoveImagesRequest {

	Integer advertID;

	String images;

	String hash;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
