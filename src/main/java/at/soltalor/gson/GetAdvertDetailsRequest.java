/*
 * Carries only an advert id; it has a setter but no getter.
 */
package at.soltalor.gson;

public class GetAdvertDetailsRequest {
	Integer advertID;

	public void setAdvertID(Integer advertID) {
		this.advertID = advertID;
	}
	
	
}
