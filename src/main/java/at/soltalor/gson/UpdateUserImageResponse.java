/*
 * Holds only the result code the server returns for an image update.
 */
package at.soltalor.gson;

/**
 * Reply to "updateUserImage".
 */
public class UpdateUserImageResponse {

	Integer code;

	public Integer getCode() {
		return code;
	}

}
