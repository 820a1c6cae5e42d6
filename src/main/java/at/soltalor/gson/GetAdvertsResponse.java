/*
 * One page of adverts with its status code and nextUri. prefUri is held but has no getter here.
 */
package at.soltalor.gson;

import at.soltalor.model.Advert;
import at.soltalor.model.NextUri;
import at.soltalor.model.PrefUri;

import java.util.ArrayList;

public class GetAdvertsResponse {

	Integer code;
	
	NextUri nextUri;
	
	PrefUri prefUri;
	
	ArrayList<Advert> adverts; 

	public Integer getCode() {
		return code;
	}

	public NextUri getNextUri() {
		return nextUri;
	}

	public ArrayList<Advert> getAdverts() {
		return adverts;
	}
	
	
	
}
