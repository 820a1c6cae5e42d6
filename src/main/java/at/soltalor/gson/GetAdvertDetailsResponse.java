/*
 * Holds an advert's details: status code, seller, bid count and question list. It has getters
 * only, and nothing in this class assigns the fields.
 */
package at.soltalor.gson;

import at.soltalor.model.Question;
import at.soltalor.model.Seller;

import java.util.ArrayList;

public class GetAdvertDetailsResponse {	
	Integer code;

	Seller seller;
	
	Integer bidCount;
	
	ArrayList<Question> questions;
	
	
	public Integer getCode() {
		return code;
	}

	public Seller getSeller() {
		return seller;
	}

	public Integer getBidCount() {
		return bidCount;
	}

	public ArrayList<Question> getQuestions() {
		return questions;
	}
	

}
