package at.soltalor.gson;

/**
 * Sent as "register", not krypted. signature is the krypted makeSignature() text followed by the
 * password.
 */
public class GetRegisterRequest {

	String salt;

	String timestamp;

	String username;

	String signature;

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * The signed fields joined by ";": username;salt;timestamp. Call it after they are set.
	 */
	public String makeSignature() {
		return username + ";" + salt + ";" + timestamp;
	}

}
