package at.soltalor.gson;

/**
 * Sent as "updateUserImage", with and without the image file. It carries only the hash.
 */
public class UpdateUserImageRequest {

	String hash;

	public void setHash(String hash) {
		this.hash = hash;
	}

}
