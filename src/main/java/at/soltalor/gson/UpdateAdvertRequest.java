/*
 * Carries an advert's id, its editable fields and the caller's hash; the double and int setters
 * box their values into the wrapper fields.
 */
package at.soltalor.gson;

/**
 * Sent as "updateAdvert": the AddAdvertRequest fields plus the advert's id.
 */
public class UpdateAdvertRequest {

	Integer advertID;

	String title;

	String description;

	Integer category;

	String price;

	Double latitude;

	Double longitude;

	Integer type;

	/**
	 * ObjectKryptFactory.kryptObject looks this field up by the name "hash" among the class's own
	 * declared fields, so keep it here.
	 */
	String hash;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
