/*
 * Status code plus the list of categories, with getters only and no setters.
 */
package at.soltalor.gson;

import at.soltalor.model.Category;

import java.util.ArrayList;

public class GetCategoriesResponse {
	
	Integer code;
	
	ArrayList<Category> categories;

	public Integer getCode() {
		return code;
	}
	
	public ArrayList<Category> getCategories() {
		return categories;
	}
	

}
