/*
 * Query for a page of adverts by offset, category, coordinates, full text and hashtags. Gson
 * writes latitude and longitude under the keys lat and long. Nothing here sets the hashtag list.
 */
package at.soltalor.gson;

import at.soltalor.model.HashTag;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAdvertsRequest implements Serializable {
	
	/**
	 * Fixed so Java serialization keeps accepting stored instances after compatible field changes.
	 */
	private static final long serialVersionUID = 8701086033125201393L;
	
	Integer offset;
	Integer category;
	@SerializedName ("lat")
	Double latitude;
	@SerializedName ("long")
	Double longitude;
	String fulltext;
	ArrayList<HashTag> hashtags;
	
	public String getFulltext() {
		return fulltext;
	}
	
	public void setFulltext(String fulltext) {
		this.fulltext = fulltext;
	}
	public void setOffset(Integer offset) {
		this.offset = offset;
	}
	public void setCategory(Integer category) {
		this.category = category;
	}
	/**
	 * Takes a primitive double, so a coordinate cannot be cleared back to null through this
	 * setter.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
