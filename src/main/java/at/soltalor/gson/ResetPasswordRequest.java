/*
 * Carries only the e-mail address whose password is to be reset.
 */
package at.soltalor.gson;

/**
 * Sent as "resetPassword".
 */
public class ResetPasswordRequest {

	String email;

	public void setEmail(String email) {
		this.email = email;
	}

}
