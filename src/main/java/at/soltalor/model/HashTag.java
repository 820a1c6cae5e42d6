package at.soltalor.model;

import java.io.Serializable;

/**
 * One suggestion of the "searchTags" reply. Serializable, as GetAdvertsRequest holds a list of
 * them.
 */
public class HashTag implements Serializable {

	private static final long serialVersionUID = 6128734402905517430L;

	/**
	 * The tag word without the leading "#".
	 */
	String tag;

	/**
	 * The dropdown shows this text, e.g. "#shoe" for the tag "shoe".
	 */
	@Override
	public String toString() {
		return "#" + tag;
	}

}
