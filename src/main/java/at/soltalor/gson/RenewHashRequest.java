/*
 * Carries a single hash string with a getter and setter.
 */
package at.soltalor.gson;

public class RenewHashRequest {

	String hash;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
	
	
	
}
