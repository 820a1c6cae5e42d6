/*
 * Holds only a hashtag list with a getter; there is no status code.
 */
package at.soltalor.gson;

import at.soltalor.model.HashTag;

import java.util.ArrayList;

public class HashTagResponse {
			
	ArrayList<HashTag> hashtags;

	public ArrayList<HashTag> getHashTags() {
		return hashtags;
	}
	
	
}
