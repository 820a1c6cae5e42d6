package at.soltalor.model;

/**
 * Where the next page of adverts starts; either field may be absent.
 */
public class NextUri {

	Integer offset;

	String fulltext;

	public Integer getOffset() {
		return offset;
	}

	public String getFulltext() {
		return fulltext;
	}

}
