package at.soltalor.gson;

/**
 * Sent as "login", not krypted. type is 0 for e-mail and password, 1 for Facebook. signature is
 * the krypted makeSignature() text followed by the password.
 */
public class LoginRequest {

	String salt;

	String timestamp;

	Integer type;

	String username;

	String signature;

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * The signed fields joined by ";": username;salt;timestamp;type. Call it after they are set.
	 */
	public String makeSignature() {
		return username + ";" + salt + ";" + timestamp + ";" + type;
	}

}
