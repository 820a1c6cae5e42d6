package at.soltalor.model;

import java.io.Serializable;

/**
 * One advert as the server sends it, in lists and as the bare reply of "getAdvert". Serializable,
 * because it travels as an extra and a fragment argument.
 */
public class Advert implements Serializable {

	private static final long serialVersionUID = 3470261825109935207L;

	/**
	 * Public, because some screens read and write it directly. A reply without an id means the
	 * advert was deleted.
	 */
	public Integer id;

	/**
	 * Only set when the advert is the whole reply, as for "getAdvert".
	 */
	Integer code;

	String title;

	String description;

	float price;

	String cover;

	String[] thumbnails;

	Integer bidCount;

	Integer questionCount;

	Integer answerCount;

	/**
	 * 1 once the advert is sold.
	 */
	Integer bid_confirmed;

	int category;

	/**
	 * Creation time in epoch seconds, as a numeric string.
	 */
	String created;

	/**
	 * 1 for a fixed price, which is bought outright instead of bid on.
	 */
	int fixedPrice;

	/**
	 * 0 standard, 1 landscape (premium), 2 logo of a category.
	 */
	int type;

	Location location;

	public Integer getId() {
		return id;
	}

	public Integer getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public float getPrice() {
		return price;
	}

	public String getCover() {
		return cover;
	}

	public String[] getThumbnails() {
		return thumbnails;
	}

	public Integer getBidCount() {
		return bidCount;
	}

	public Integer getQuestionCount() {
		return questionCount;
	}

	public Integer getAnswerCount() {
		return answerCount;
	}

	public Integer getBid_confirmed() {
		return bid_confirmed;
	}

	public int getCategory() {
		return category;
	}

	public String getCreated() {
		return created;
	}

	public int getFixedPrice() {
		return fixedPrice;
	}

	public int getType() {
		return type;
	}

	/**
	 * A premium advert is the one sent with type 1 (see AddAdvertRequest), shown in landscape.
	 */
	public boolean isPremium() {
		return type == 1;
	}

	public Location getLocation() {
		return location;
	}

}
