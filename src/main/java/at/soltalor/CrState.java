package at.soltalor;

/**
 * Remembers that a user has sent the shipping request for an advert. The list of these is
 * stored as JSON under App.KEY_CRBTNLOGIC and disables the request button in that advert's
 * chat.
 */
public class CrState {

	Integer userId;

	Integer advertId;

	public CrState(Integer userId, Integer advertId) {
		this.userId = userId;
		this.advertId = advertId;
	}

	public Integer getUserId() {
		return userId;
	}

	public Integer getAdvertId() {
		return advertId;
	}

}
