package at.soltalor.gson;

/**
 * Sent as "report": type 0 reports an advert, 1 a user, 2 a question; id is theirs. No hash.
 */
public class ReportRequest {

	int type;

	Integer id;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
