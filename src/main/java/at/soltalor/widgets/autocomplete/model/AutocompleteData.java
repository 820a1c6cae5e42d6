/*
 * One suggestion entry parsed by Gson; toString gives zip and city, such as "1010 Wien".
 */
package at.soltalor.widgets.autocomplete.model;

import java.io.Serializable;

public class AutocompleteData implements Serializable {
	public String zip;
	public String City;
	public Long geopcid;
	public Float Lat;
	public Float Lng;
	public Integer r_autocomplete_km;
	
	public String toString() {
		return zip+" "+City;
	}
}
