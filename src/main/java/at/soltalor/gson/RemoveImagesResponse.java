/*
 * Carries the server's result code and its log text for removeImages.
 */
package at.soltalor.gson;

/**
 * Reply to "removeImages".
 */
public class RemoveImagesResponse {

	Integer code;

	String log;

	public Integer getCode() {
		return code;
	}

	public String getLog() {
		return log;
	}

}
