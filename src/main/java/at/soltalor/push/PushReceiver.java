package at.soltalor.push;

/**
 * Takes a push: context is the notification kind (0 to 8), id the advert it is about.
 */
public interface PushReceiver {

	public void pushReceived(int context, int id);

}
