package at.soltalor.model;

import java.io.Serializable;

/**
 * Where an advert is, under the advert's "location" key. Serializable with its Advert.
 */
public class Location implements Serializable {

	private static final long serialVersionUID = -2284950316420271746L;

	double latitude;

	double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
