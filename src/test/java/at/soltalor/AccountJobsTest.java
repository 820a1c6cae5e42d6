/*
 * Drives the app's account screens through Robolectric against the `server` that ServerTestBase
 * provides: registration, login with hash renewal, logout and password reset, Facebook sign-in,
 * notifications, the own, bid and observed advert lists, profile editing and rating after a failed
 * deal. Each test starts with openMyPage or login, which builds on it. openMyPage stores the My
 * page view in `page`, and the type, field and click helpers act only on that view, so they are
 * valid only after one of those two calls. The other party's actions and extra data are made with
 * direct Server requests, signed with a hash from hashOf or from App.getPrefLogin. Results that
 * arrive asynchronously are awaited with waitFor or waitForDialog instead of being asserted at
 * once.
 */
package at.soltalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.soltalor.fragments.MyPageFragment;
import at.soltalor.gson.AddBidRequest;
import at.soltalor.gson.AddMessageRequest;
import at.soltalor.gson.AddObservedAdvertRequest;
import at.soltalor.gson.AddQuestionRequest;
import at.soltalor.gson.AdvertFromIdRequest;
import at.soltalor.gson.GetUserAdvertDetailsRequest;
import at.soltalor.gson.GetUserDetailsRequest;
import at.soltalor.gson.GetUserDetailsResponse;
import at.soltalor.gson.LoginRequest;
import at.soltalor.io.Server;
import at.soltalor.krypto.Krypto;
import at.soltalor.model.Advert;


public class AccountJobsTest extends ServerTestBase {

	/**
	 * SELLER owns the Kinderwagen and the Laptop adverts, and BUYER bought the Kinderwagen, so the
	 * notification, chat and rating steps below act between these two accounts.
	 */
	private static final String SELLER = "verkaeufer@example.at", SELLER_PW = "Verkauf123";
	private static final String BUYER = "kaeufer@example.at", BUYER_PW = "Kauf1234";

	/** The view of the My page tab of the main screen opened last. */
	private View page;

	/** J14: a valid form and the accepted terms register the account and prefill the login. */
	@Test
	public void registerAcceptsTheTermsAndPrefillsTheLogin() throws Exception {
		openMyPage();
		click(R.id.mypage_btn_register);
		fillRegistration("neuling@example.at", "Sicher12", "Sicher12");
		// The progress bar follows the registration input: with this password it stands at 80,
		// while the all-lowercase password in registerRefusesBadInput keeps it under 50.
		assertEquals(80, ((ProgressBar) page.findViewById(R.id.progressBar)).getProgress());
		click(R.id.mypage_btn_doregistration);
		// Registration waits for this terms dialog, and only its positive button lets the request
		// go out.
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(terms).getMessage().toString().contains("Allgemeine Geschäftsbedingungen"));
		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialog("Vielen dank für die Registrierung");

		// Only the username is checked here, yet the login below types nothing, so the form must
		// also carry the password for the sign-in to succeed.
		assertEquals(View.VISIBLE, page.findViewById(R.id.clogin).getVisibility());
		assertEquals("neuling@example.at", field(R.id.login_username));
		click(R.id.mypage_btn_login);
		waitFor(() -> App.isUserLoggedIn());
		assertEquals(server.userIdByEmail("neuling@example.at"), App.getPrefLogin().getUserID());
	}

	/** J14: invalid e-mail, weak password, mismatch and a taken name are refused with their messages. */
	@Test
	public void registerRefusesBadInput() throws Exception {
		openMyPage();
		click(R.id.mypage_btn_register);
		// Each bad case fails the local checks before any terms dialog, so only the error dialog
		// appears and no request is made.
		fillRegistration("neuling.example.at", "Sicher12", "Sicher12");
		click(R.id.mypage_btn_doregistration);
		waitForDialog("gültige Email-Adresse");
		fillRegistration("neuling@example.at", "sicher", "sicher");
		assertTrue(((ProgressBar) page.findViewById(R.id.progressBar)).getProgress() < 50);
		click(R.id.mypage_btn_doregistration);
		waitForDialog("mind. 6 Zeichen und eine Zahl");
		fillRegistration("neuling@example.at", "Sicher12", "Sicher13");
		click(R.id.mypage_btn_doregistration);
		waitForDialog("stimmen nicht überein");

		// This input passes the local checks, so the terms dialog shows and is accepted; the
		// server then refuses the taken e-mail and the registration section stays visible.
		fillRegistration(SELLER, "Sicher12", "Sicher12");
		click(R.id.mypage_btn_doregistration);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialog("bereits vergeben");
		assertEquals(View.VISIBLE, page.findViewById(R.id.creg).getVisibility());
	}

	/**
	 * J15: a wrong password and an unconfirmed account are refused; the login shows My page; its
	 * first request meets an expired hash, which is renewed and the request replayed; logout;
	 * reset password.
	 */
	@Test
	public void loginRenewsAnExpiredHashThenLogoutAndResetPassword() throws Exception {
		openMyPage();
		type(R.id.login_username, SELLER);
		type(R.id.login_password, "Falsch123");
		click(R.id.mypage_btn_login);
		waitForDialog("Login fehlgeschlagen");
		// This account exists but is not confirmed, so the login is refused with its own message
		// and the app stays logged out.
		type(R.id.login_username, "neu@example.at");
		type(R.id.login_password, "Neu12345");
		click(R.id.mypage_btn_login);
		waitForDialog("Bitte bestätige dein Konto");
		assertFalse(App.isUserLoggedIn());
		type(R.id.login_username, SELLER);

		// A 1 ms lifetime makes the hash issued at this login already expired by the time My page
		// sends its first request.
		server.setHashLifetimeMillis(1);
		type(R.id.login_password, SELLER_PW);
		click(R.id.mypage_btn_login);
		waitFor(() -> page.findViewById(R.id.ccontent).getVisibility() == View.VISIBLE);
		assertEquals("verkaeufer", field(R.id.selection_user_name));
		// The sign-in request is written to no log outside a debug build.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The key "signature" appears in the serialized LoginRequest, so any log line carrying
			// the request would contain it.
			assertFalse(item.msg, item.msg.contains("\"signature\""));
		}
		// This is the hash from the login, which expired at once.
		String expired = App.getPrefLogin().getHash();
		// The notification count needs a valid hash: only the replay after a renewal sets it.
		server.setHashLifetimeMillis(60 * 60 * 1000L);
		waitFor(() -> field(R.id.benachrichtigungen).equals("Benachrichtigungen 0"));
		assertFalse(expired.equals(App.getPrefLogin().getHash()));

		click(R.id.mypage_btn_logout);
		// Runs the work the logout posted to the main looper before its effects are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(App.isUserLoggedIn());
		assertEquals(View.VISIBLE, page.findViewById(R.id.cinit).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ccontent).getVisibility());

		type(R.id.login_username, SELLER);
		// The reset takes the address from the login username field and leads to exactly one mail
		// to it.
		click(R.id.mypage_resetpass);
		waitForDialog("Passwort-Zurücksetzen");
		assertEquals(1, server.mails().size());
		assertEquals(SELLER, server.mails().get(0).mailto);
	}

	/** J16: the Facebook button signs in with the stand-in account and logs in to the app with it. */
	@Test
	public void facebookSignInLogsInToTheApp() throws Exception {
		MainActivity_ main = openMyPage();
		click(R.id.buttonLoginLogoutFB);
		waitFor(() -> App.isUserLoggedIn());
		assertEquals(server.userIdByEmail("test.nutzer@example.com"), App.getPrefLogin().getUserID());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ccontent).getVisibility());
		assertEquals("Test Nutzer", field(R.id.selection_user_name));
		// After a Facebook sign-in the same button switches to the logout label.
		assertEquals(main.getString(R.string.logout), field(R.id.buttonLoginLogoutFB));

		// Login type 1 keeps the Facebook name with the account, as the profile shows.
		click(R.id.selection_user_edit);
		final UserDetailActivity_ profile = next(main, UserDetailActivity_.class);
		// The profile shows the Facebook name shortened to first name and initial.
		waitFor(() -> text(profile, R.id.udetals_name).equals("Test N."));
	}

	/**
	 * J17: My page counts the new notifications; the list is sorted newest first with the new
	 * ones marked; a swipe dismisses one; a push refreshes the open list; a tap opens the advert
	 * or the chat.
	 */
	@Test
	public void notificationsCountListDismissPushAndOpen() throws Exception {
		final int laptop = server.advertIdByTitle("Laptop 14 Zoll");
		final int pram = server.advertIdByTitle("Kinderwagen");
		// A bid notification read in an earlier session.
		App.setPref(App.KEY_NOTIFICATION, "[{\"context\":2,\"objectID\":" + laptop
				+ ",\"advertTitle\":\"Laptop 14 Zoll\",\"timestamp\":\"1400000000\",\"isnew\":false}]");
		// The buyer's hash comes straight from the server, so the app itself stays logged out
		// until the seller logs in below.
		String buyer = hashOf(BUYER, BUYER_PW);
		writeInChat(buyer, pram, "Ich komme um 17 Uhr.");

		MainActivity_ main = login(SELLER, SELLER_PW);
		// The count is 1 because only the buyer's message is new; the stored bid notification is
		// already read.
		waitFor(() -> field(R.id.benachrichtigungen).equals("Benachrichtigungen 1"));
		click(R.id.benachrichtigungen);
		final NotificationActivity_ list = next(main, NotificationActivity_.class);
		final ListView rows = (ListView) list.findViewById(R.id.listView_notification);
		waitFor(() -> rows.getChildCount() == 2);
		// The message is dated now and the bid 1400000000 seconds after the epoch, so newest first
		// puts the message on top, and "*" marks it as new.
		assertEquals("* Neue private Nachricht bei Kinderwagen", title(rows, 0));
		assertEquals("Neues Angebot bei Laptop 14 Zoll", title(rows, 1));

		// Swipes the old bid row; dismissing it also removes it from the stored notification list,
		// which therefore loses its timestamp.
		swipe(list, rows.getChildAt(1));
		waitFor(() -> rows.getCount() == 1);
		assertFalse(App.getPref(App.KEY_NOTIFICATION).contains("1400000000"));

		AddQuestionRequest q = new AddQuestionRequest();
		q.setAdvertID(laptop);
		q.setQuestion("Ist die Tastatur deutsch?");
		q.setHash(buyer);
		assertEquals(1, Server.doAddQuestion(q).getCode().intValue());
		// This broadcast carries the same extras a push would, with context 0 for a question about
		// the advert in id; the open list must refresh from it.
		App.getInstance().sendBroadcast(new Intent("at.soltalor.PUSH").putExtra("context", 0).putExtra("id", laptop));
		waitFor(() -> position(rows, "* Neue Frage bei Laptop 14 Zoll wurde gestellt") >= 0);
		assertEquals(2, rows.getChildCount());

		int question = position(rows, "* Neue Frage bei Laptop 14 Zoll wurde gestellt");
		rows.performItemClick(rows.getChildAt(question), question, question);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(AdvertDetailsActivity_.class.getName(), details.getComponent().getClassName());
		assertEquals(laptop, ((Advert) details.getSerializableExtra("myDateExtra")).getId().intValue());
		// Opening a notification starts the advert details and closes the list.
		assertTrue(list.isFinishing());

		click(R.id.benachrichtigungen);
		final NotificationActivity_ again = next(main, NotificationActivity_.class);
		final ListView rows2 = (ListView) again.findViewById(R.id.listView_notification);
		waitFor(() -> rows2.getChildCount() == 2);
		// After the tap the question is read, so it comes back without "*", while the message
		// still carries it.
		assertTrue(position(rows2, "Neue Frage bei Laptop 14 Zoll wurde gestellt") >= 0);
		int message = position(rows2, "* Neue private Nachricht bei Kinderwagen");
		rows2.performItemClick(rows2.getChildAt(message), message, message);
		Intent chat = shadowOf(again).getNextStartedActivity();
		assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
		// A message notification opens the chat, and the advert id itself is the extra.
		assertEquals(pram, chat.getSerializableExtra("myDateExtra"));
	}

	/**
	 * J18: my adverts, active ones first; scrolling to the end loads the next page with the sold
	 * one; a tap returns it to the main screen, which shows its details.
	 */
	@Test
	public void myAdvertsPageAndATapShowsTheAdvert() throws Exception {
		final MainActivity_ main = login(SELLER, SELLER_PW);
		click(R.id.dasverkaufeich);
		IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		// The list is started for a result with request code 901, which the main screen later uses
		// to recognise the chosen advert.
		assertEquals(901, started.requestCode);
		VerkaufeActivity_ mine = next(main, VerkaufeActivity_.class);
		final ListView list = (ListView) mine.findViewById(R.id.listView_stuff);
		waitFor(() -> list.getChildCount() > 0);
		assertEquals("Noch aktiv", rowText(list, 0, R.id.separator_verkaufe));
		// Scrolling to the last row loads the next page, which brings the total to 7 and includes
		// the sold advert.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getCount() == 7);
		list.setSelection(6);
		// row maps positions through the first visible one, so the test waits until row 6 is laid
		// out before reading it.
		waitFor(() -> list.getLastVisiblePosition() == 6);
		assertEquals("Kinderwagen", rowText(list, 6, R.id.titel_verkaufe));
		assertEquals("Schon verkauft", rowText(list, 6, R.id.separator_verkaufe));

		list.performItemClick(row(list, 6), 6, 6);
		assertTrue(mine.isFinishing());
		assertEquals(901, shadowOf(mine).getResultCode());
		// The returned result is passed to the main screen by hand, which then opens the details
		// of the advert carried in the result intent.
		shadowOf(main).receiveResult(started.intent, 901, shadowOf(mine).getResultIntent());
		final View frame = main.findViewById(R.id.details_framelayout);
		waitFor(() -> frame.getVisibility() == View.VISIBLE && frame.findViewById(R.id.details_advert_titel) != null
				&& ((TextView) frame.findViewById(R.id.details_advert_titel)).getText().toString().equals("Kinderwagen"));
	}

	/** J18: the adverts I bid on, active ones first, and the ones I observe with the sold badge. */
	@Test
	public void bidAndObservedLists() throws Exception {
		MainActivity_ main = login(BUYER, BUYER_PW);
		AddBidRequest bid = new AddBidRequest();
		bid.setAdvertID(server.advertIdByTitle("Krimi-Sammlung, 20 Bücher"));
		bid.setPrice("30");
		bid.setHash(App.getPrefLogin().getHash());
		// The bid is sent with the app's own login hash, so it counts as the logged-in buyer's
		// bid.
		Server.addBid(bid);
		click(R.id.daswillich);
		final ListView bids = (ListView) next(main, WillActivity_.class).findViewById(R.id.listView_stuff);
		waitFor(() -> bids.getChildCount() == 3);
		assertEquals("iPhone 6 32 GB", rowText(bids, 0, R.id.titel_verkaufe));
		assertEquals("Noch aktiv", rowText(bids, 0, R.id.separator_verkaufe));
		assertEquals("Krimi-Sammlung, 20 Bücher", rowText(bids, 1, R.id.titel_verkaufe));
		// Only the first row of each group shows the separator, so the second active row hides it.
		assertEquals(View.GONE, row(bids, 1).findViewById(R.id.separator_verkaufe).getVisibility());
		assertEquals("Kinderwagen", rowText(bids, 2, R.id.titel_verkaufe));
		assertEquals("Schon verkauft", rowText(bids, 2, R.id.separator_verkaufe));

		AddObservedAdvertRequest observe = new AddObservedAdvertRequest();
		observe.setAdvertID(server.advertIdByTitle("Kinderwagen"));
		observe.setHash(App.getPrefLogin().getHash());
		Server.addObservedAdvert(observe);
		click(R.id.dasmerkeichmir);
		final ListView observed = (ListView) next(main, MerkeActivity_.class).findViewById(R.id.listView_stuff);
		waitFor(() -> observed.getChildCount() == 1);
		assertEquals("Kinderwagen", rowText(observed, 0, R.id.titel_verkaufe));
		// The observed advert is sold, so its row shows the sold badge.
		assertEquals(View.VISIBLE, row(observed, 0).findViewById(R.id.pic_verkaufe_sold).getVisibility());
	}

	/** J19: in my profile the e-mail notifications toggle, and a new photo is picked or shot, cropped and uploaded. */
	@Test
	public void profileEditTogglesMailsAndUploadsPhotos() throws Exception {
		MainActivity_ main = login(BUYER, BUYER_PW);
		final int me = App.getPrefLogin().getUserID();
		click(R.id.selection_user_edit);
		final UserDetailActivity_ profile = next(main, UserDetailActivity_.class);
		final ToggleButton mails = (ToggleButton) profile.findViewById(R.id.udetails_edit_email);
		waitFor(() -> text(profile, R.id.udetals_name).equals("kaeufer"));
		assertTrue(mails.isChecked());
		// The udetails_edit view is shown, but the udetails_usermelden view stays hidden on one's
		// own profile.
		assertEquals(View.GONE, profile.findViewById(R.id.udetails_usermelden).getVisibility());

		mails.performClick();
		// The change counts as done once the server stores 0 and the progress dialog has closed.
		waitFor(() -> details(me).getEmailNotifications() == 0 && !ShadowDialog.getLatestDialog().isShowing());
		// The reload after the reply takes the new setting; the next tap asks for its opposite.
		settle();
		assertFalse(mails.isChecked());
		mails.performClick();
		waitFor(() -> details(me).getEmailNotifications() == 1);

		byte[] picked = { 1, 2, 3, 4, 5 };
		click(profile, R.id.udetails_edit_foto);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlbum).performClick();
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/5");
		// The picked image's bytes are registered for this content URI, so the app reads them when
		// it opens the URI.
		shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// The stored thumbnail then holds exactly the picked bytes, so the uploaded content can be
		// compared byte for byte.
		crop(profile);
		waitFor(() -> details(me).getUserThumbnail().endsWith(".jpg"));
		assertArrayEquals(picked, get(details(me).getUserThumbnail()));

		byte[] shot = { 9, 8, 7 };
		click(profile, R.id.udetails_edit_foto);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonKamera).performClick();
		IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		// The camera intent names its output file in EXTRA_OUTPUT; the test writes the shot there
		// and returns null data, as the app reads the file and not the result intent.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), shot);
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(profile);
		// The name already ends with ".jpg" from the first upload, so the wait is on the new
		// length, 3 bytes instead of 5.
		waitFor(() -> get(details(me).getUserThumbnail()).length == shot.length);
		assertArrayEquals(shot, get(details(me).getUserThumbnail()));
	}

	/** J20: after a failed deal the seller rates the buyer from the chat, then gives the advert a new chance. */
	@Test
	public void sellerRatesTheBuyerAndResetsTheAdvert() throws Exception {
		final int pram = server.advertIdByTitle("Kinderwagen");
		login(SELLER, SELLER_PW);
		final ChatActivity_ chat = start(ChatActivity_.class, ChatActivity_.intent(App.getInstance()).advertID(pram).get());
		// The rating buttons work only once the sale details show the final price.
		waitFor(() -> text(chat, R.id.chat_finalprice).startsWith("Verkauft um"));
		click(chat, R.id.chat_schlecht);
		final RatingActivity_ rating = next(chat, RatingActivity_.class);
		waitFor(() -> text(rating, R.id.rating_username).equals("kaeufer"));
		assertTrue(text(rating, R.id.rating_head).contains("nicht geklappt"));
		assertEquals(View.VISIBLE, rating.findViewById(R.id.rnewchance).getVisibility());
		RatingBar stars = (RatingBar) rating.findViewById(R.id.rating_starts);
		// The rating bar starts at 4 stars before the seller changes it.
		assertEquals(4f, stars.getRating(), 0.01f);

		stars.setRating(2);
		click(rating, R.id.btn_rating_giverating);
		waitForDialog("Vielen Dank für Ihre Bewertung.");
		// The server keeps the rating as text, so 2 stars read back as "2.0".
		assertEquals("2.0", details(server.userIdByEmail(BUYER)).getRating());

		click(rating, R.id.btn_rating_newchance);
		waitFor(() -> rating.isFinishing());
		assertEquals(MainActivity_.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
		AdvertFromIdRequest request = new AdvertFromIdRequest();
		request.setAdvertID(pram);
		// A new chance clears the confirmed bid, which puts the advert back on sale.
		assertEquals(0, Server.getAdvertFromId(request).getBid_confirmed().intValue());
	}

	// ------------------------------------------------------------------ helpers

	/** The main screen on the My page tab, as a tap on the third tab opens it. */
	private MainActivity_ openMyPage() throws Exception {
		// Selecting the tab creates the My page fragment and its view later, so the loop below
		// retries until a MyPageFragment has a view and stores it in page.
		final MainActivity_ main = start(MainActivity_.class, new Intent());
		main.getSupportActionBar().getTabAt(MainActivity.FRAGMENT_MYPAGE).select();
		waitFor(() -> {
			for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof MyPageFragment && f.getView() != null) {
					page = f.getView();
					return true;
				}
			}
			return false;
		});
		return main;
	}

	/** Logs in through the My page form. */
	private MainActivity_ login(String email, String password) throws Exception {
		// Uses the page that openMyPage stored, and waits for the content section that only a
		// successful login shows.
		MainActivity_ main = openMyPage();
		type(R.id.login_username, email);
		type(R.id.login_password, password);
		click(R.id.mypage_btn_login);
		waitFor(() -> page.findViewById(R.id.ccontent).getVisibility() == View.VISIBLE);
		return main;
	}

	/**
	 * All three fields are overwritten on each call, so no case in registerRefusesBadInput carries
	 * input from the one before.
	 */
	private void fillRegistration(String email, String password, String confirmation) {
		type(R.id.reg_username, email);
		type(R.id.reg_password, password);
		type(R.id.reg_passConfirm, confirmation);
	}

	/**
	 * setText fills the field directly, without focus or key events.
	 */
	private void type(int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	private String field(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		page.findViewById(id).performClick();
	}

	private static void waitForDialog(final String part) throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a dialog without a message into "null", so the check fails
			// instead of throwing.
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(part);
		});
	}

	/** The other party's own app signs in; its hash sends that party's requests. */
	private static String hashOf(String email, String password) {
		// The request is built the way the app's password login builds it: a fresh salt, type 0,
		// and a signature made from makeSignature, ";" and the Base64 of the password, encrypted
		// with that salt. The returned hash does not depend on the app's stored login.
		Krypto krypto = new Krypto(App.getSecretKey());
		String salt = krypto.generateSalt();
		LoginRequest r = new LoginRequest();
		r.setSalt(salt);
		r.setTimestamp("2015-06-01T12:00:00+0200");
		r.setType(0);
		r.setUsername(email);
		r.setSignature(krypto.encryptString(
				r.makeSignature() + ";" + Base64.encodeToString(password.getBytes(), Base64.DEFAULT), salt));
		return Server.getLogin(r).getHash();
	}

	private static void writeInChat(String hash, int advertId, String text) {
		GetUserAdvertDetailsRequest d = new GetUserAdvertDetailsRequest();
		d.setAdvertID(advertId);
		d.setHash(hash);
		AddMessageRequest m = new AddMessageRequest();
		// The message belongs to the writer's own bid on the advert, which is looked up with the
		// same hash.
		m.setBidID(Server.getUserAdvertDetails(d).getUserBid().getBidID());
		m.setText(text);
		m.setHash(hash);
		// A code of 1 is the success reply, as with the question request in the notification test.
		assertEquals(1, Server.addMessage(m).getCode().intValue());
	}

	/**
	 * No hash is set, so the reply holds the details anyone can read for the user.
	 */
	private static GetUserDetailsResponse details(int userId) {
		GetUserDetailsRequest r = new GetUserDetailsRequest();
		r.setUserID(userId);
		return Server.getUserDetails(r);
	}

	/** A finger drawn across the row to the right edge, through the activity as a touch arrives. */
	private static void swipe(Activity a, View row) {
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		// For a row at x 0 with width 480, from is 10 and to is 470, so the four moves reach 125,
		// 240, 355 and 470.
		float y = at[1] + row.getHeight() / 2f, from = at[0] + 10, to = at[0] + row.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++) {
			// The moves are 20 ms apart and the lift comes at 100 ms, as a quick horizontal
			// stroke.
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
		// Two seconds of idle time let the dismissal work posted after the gesture run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private static View row(ListView list, int position) {
		// Views exist only for shown rows: with the first visible row at 3, position 6 is child 3,
		// and a position off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static String title(ListView list, int position) {
		return rowText(list, position, R.id.titel_notify);
	}

	/** The position of the shown notification with this title, or -1. */
	private static int position(ListView list, String title) {
		// Only the rows laid out as children are searched, and the result is a child index; it
		// equals the list position when the list starts at row 0, as the callers here assume by
		// passing it as the position.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title(list, i).equals(title)) {
				return i;
			}
		}
		return -1;
	}


}
