package at.soltalor.gson;

/**
 * Reply to "register"; log is the server's reason, only logged.
 */
public class GetRegisterResponse {

	Integer code;

	String log;

	public Integer getCode() {
		return code;
	}

	public String getLog() {
		return log;
	}

}
