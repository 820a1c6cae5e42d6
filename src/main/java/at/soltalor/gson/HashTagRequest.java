package at.soltalor.gson;

/**
 * Sent as "searchTags"; query is the last #word typed, without the "#".
 */
public class HashTagRequest {

	String query;

	public void setQuery(String query) {
		this.query = query;
	}

}
