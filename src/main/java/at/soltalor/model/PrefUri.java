package at.soltalor.model;

/**
 * Where the previous page of adverts starts, in the same form as NextUri. The app does not read
 * it.
 */
public class PrefUri {

	Integer offset;

	String fulltext;

}
