/*
 * Status code only; onSetEmailNotCompleted ignores it and reloads the details.
 */
package at.soltalor.gson;

public class SetEmailNotificationResponse {	
	
	Integer code;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}
	
}
