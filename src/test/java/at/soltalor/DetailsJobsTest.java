/*
 * Exercises the advert details screen and the screens it opens against the local server from
 * ServerTestBase. Each test starts MainActivity_ and waits for the grid's adverts, may log a user
 * in through the inherited login helper, then opens AdvertDetailsActivity_ for a title and waits
 * until its questions and user-specific state have loaded. The private helpers read views, the
 * options menu as it would be prepared for display, and dialogs recorded by Robolectric's shadows,
 * so the assertions check what a user would see. The tests depend on the server's initial data for
 * the three titles below, and a login only affects details screens opened after it.
 */
package at.soltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget1.StaggeredGridView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import at.soltalor.model.Advert;
import at.soltalor.model.Question;
import at.soltalor.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

/** J7..J13: an advert's details, bidding, questions, its menu, the gallery, offers and profiles. */
public class DetailsJobsTest extends ServerTestBase {

	/**
	 * Titles the tests expect the server to list; advert() matches them exactly with equals.
	 */
	private static final String IPHONE = "iPhone 6 32 GB", LAPTOP = "Laptop 14 Zoll", BIKE = "Mountainbike 26 Zoll";

	/**
	 * The running main activity that login() and advert() work through;
	 * bidNeedsLoginAndTenPercentAndAFixedPriceIsBought replaces it for a while and then puts it
	 * back.
	 */
	private MainActivity_ main;

	/**
	 * Must run before advert() or details(), because both read main.mAdverts; waiting for a
	 * non-empty list makes sure the grid's first load has arrived.
	 */
	private void startApp() throws Exception {
		main = start(MainActivity_.class, new Intent());
		waitFor(() -> main.mAdverts.size() > 0);
	}

	/** Logs in through the My page form of the running app, after logging out whoever was in. */

	private Advert advert(String title) {
		// Linear scan by exact title, where the first match wins; failing with an AssertionError
		// instead of returning null stops the test at the lookup itself.
		for (Advert a : main.mAdverts) {
			if (a.getTitle().equals(title)) {
				return a;
			}
		}
		throw new AssertionError("not in the grid: " + title);
	}

	/** The details as the grid opens them, once loaded. */
	private AdvertDetailsActivity_ details(String title) throws Exception {
		// Builds the intent as the grid does, carrying the Advert object, and runs the activity
		// through create and resume with setup().
		AdvertDetailsActivity_ d = start(AdvertDetailsActivity_.class,
				AdvertDetailsActivity_.intent(main).advert(advert(title)).get());
		// Without this wait, assertions on questions, panels or menus would race the background
		// loads.
		waitLoaded(d);
		return d;
	}

	/** Questions shown and, for a logged-in user, the user's own details arrived. */
	private static void waitLoaded(Activity d) throws Exception {
		final ListView list = list(d);
		// Anonymous users only need the adapter. For a logged-in user, the item click listener
		// also has to be set, and that stands for the user's own details having arrived. Either
		// way, no progress dialog may still be showing.
		waitFor(() -> list.getAdapter() != null && (!App.isUserLoggedIn() || list.getOnItemClickListener() != null)
				&& !loading());
	}

	private static boolean loading() {
		// Only the latest dialog is checked, so a progress dialog still open beneath a newer
		// dialog does not count as loading.
		Dialog dl = ShadowDialog.getLatestDialog();
		return dl instanceof ProgressDialog && dl.isShowing();
	}

	private static ListView list(Activity d) {
		return (ListView) d.findViewById(R.id.details_mainList);
	}

	/** The row the user sees at a list position (0 is the header). */
	private static View row(Activity d, int position) {
		ListView list = list(d);
		// Builds a fresh row without a convert view, so it reflects the adapter's current data
		// even if the list has not laid out; position 1 is the first question.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Fails with a ClassCastException if the view is not a TextView and with a
	 * NullPointerException if the id is absent from v.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Whether an alert with this message was shown. */
	private static boolean shown(String message) {
		// Searches every dialog shown so far, not only the latest, so a message that was replaced
		// later still counts. String.valueOf turns a null message into "null", which matches none
		// of the expected texts.
		for (Dialog dl : ShadowDialog.getShownDialogs()) {
			if (dl instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dl).getMessage()))) {
				return true;
			}
		}
		return false;
	}

	private static void confirm(String message) {
		// Unlike shown(), this asserts that the newest alert carries the message before pressing
		// its positive button.
		AlertDialog dl = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, String.valueOf(shadowOf(dl).getMessage()));
		dl.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The options menu as the user would see it now. */
	private static Menu menu(Activity d) {
		// A fresh fake menu is built on each call. It goes through create and then prepare, the
		// order Android uses, so items hidden during preparation come out invisible and the result
		// matches the activity's current state.
		Menu m = new RoboMenu(d);
		d.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		d.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m);
		return m;
	}

	private static boolean visibleItem(Activity d, int id) {
		// Throws a NullPointerException if the activity's menu has no item with this id.
		return menu(d).findItem(id).isVisible();
	}

	private static void bid(Activity d, String price) {
		((TextView) d.findViewById(R.id.details_bid)).setText(price);
		click(d, R.id.RelativeLayoutBid);
		// The expected question is rebuilt with Utils.formatPrice on the parsed price, so "58.5"
		// must give exactly the text the app builds from the same value.
		confirm("Willst du " + Utils.formatPrice(Float.parseFloat(price)) + " bieten?");
	}

	private static boolean scrollBy(View v, int y) {
		// Returns false so that, inside a waitFor condition, it scrolls 100 px on every poll
		// without ending the wait.
		v.scrollBy(0, y);
		return false;
	}

	private static void push(int context, int id) {
		// The extras "context" and "id" travel with the broadcast action; the test sends context 2
		// together with an advert id.
		App.getInstance().sendBroadcast(new Intent("at.soltalor.PUSH").putExtra("context", context).putExtra("id", id));
	}

	@Test
	public void gridTapShowsTheAdvertsDetails() throws Exception {
		startApp();
		// The test takes the advert's view to be the grid child one place after the advert's index
		// in mAdverts.
		final int position = main.mAdverts.indexOf(advert(IPHONE)) + 1;
		final StaggeredGridView grid = ((PullToRefreshStaggeredGridView) main.findViewById(R.id.pull_refresh_staggeredgrid))
				.getRefreshableView();
		// The user scrolls down until the advert's row is there.
		waitFor(() -> grid.getChildCount() > position || grid.getChildCount() > 1 && scrollBy(grid, 100));
		grid.getChildAt(position).findViewById(R.id.item_advert_img).performClick();
		// Starts the activity from the intent the grid click actually issued, unlike details(),
		// which builds its own intent.
		AdvertDetailsActivity_ d = next(main, AdvertDetailsActivity_.class);
		waitLoaded(d);

		assertEquals(IPHONE, text(d, R.id.details_advert_titel));
		assertEquals("Kaum benutzt, mit Hülle und Ladekabel. #handy #apple", text(d, R.id.details_advert_description));
		// The bid field shows the current price as float text.
		assertEquals("320.0", text(d, R.id.details_bid));
		assertEquals("2", text(d, R.id.details_bitcount));
		assertEquals("verkaeufer", text(d, R.id.details_advert_seller));
		assertEquals(View.VISIBLE, visibility(d, R.id.details_galery_exists));
		// Row 0 is the header, so row 1 is the advert's first question.
		View q = row(d, 1);
		assertEquals("Ist der Akku noch gut?", text(q, R.id.frage_was));
		assertEquals("Ja, 90 % Kapazität.", text(q, R.id.antwort_was));
		// Not logged in: neither the owner's nor a bidder's panel, nothing to observe.
		assertEquals(View.GONE, visibility(d, R.id.cIamTheSeller));
		assertFalse(visibleItem(d, R.id.action_save));
	}

	@Test
	public void ownerAndBidderSeeTheirPanelsAndMenus() throws Exception {
		startApp();
		// The same count of two bids appears for the owner as in the anonymous bit count above.
		login(main, "verkaeufer@example.at", "Verkauf123");
		AdvertDetailsActivity_ d = details(IPHONE);
		assertEquals(View.VISIBLE, visibility(d, R.id.cIamTheSeller));
		assertEquals("2", text(d, R.id.details_iam_gebotecount));
		assertEquals(View.GONE, visibility(d, R.id.cIhaveDoneSomeBid));
		assertTrue(visibleItem(d, R.id.action_edit) && visibleItem(d, R.id.action_remove));
		assertFalse(visibleItem(d, R.id.action_report) || visibleItem(d, R.id.action_save));

		// login() logs the seller out first. A new details screen is needed because the old one
		// keeps the state it loaded for the seller.
		login(main, "kaeufer@example.at", "Kauf1234");
		d = details(IPHONE);
		assertEquals(View.GONE, visibility(d, R.id.cIamTheSeller));
		assertEquals(View.VISIBLE, visibility(d, R.id.cIhaveDoneSomeBid));
		assertEquals("Neues Angebot", text(d, R.id.txt_links_neben_bidEditText));
		// This bidder's own bid is 250 and the seller's counter offer is 290.
		assertEquals("250.0 €", text(d, R.id.details_gebotliegtbei));
		assertEquals("290.0 €", text(d, R.id.details_gegenangebot));
		assertTrue(visibleItem(d, R.id.action_report) && visibleItem(d, R.id.action_save));
		assertFalse(visibleItem(d, R.id.action_edit) || visibleItem(d, R.id.action_remove));
	}

	@Test
	public void ownerEditsAndRemovesAndAPushClosesAnotherViewOfIt() throws Exception {
		startApp();
		login(main, "verkaeufer@example.at", "Verkauf123");
		int id = advert(LAPTOP).getId();
		// A second view of the same advert is loaded and then paused, so it sits in the background
		// while the owner removes the advert through another view.
		ActivityController<AdvertDetailsActivity_> other = Robolectric.buildActivity(AdvertDetailsActivity_.class,
				AdvertDetailsActivity_.intent(main).advert(advert(LAPTOP)).get()).setup();
		waitLoaded(other.get());
		other.pause();

		AdvertDetailsActivity_ d = details(LAPTOP);
		// Only the intent is checked; the edit screen is never started.
		shadowOf(d).clickMenuItem(R.id.action_edit);
		assertEquals(UpdateActivity_.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		shadowOf(d).clickMenuItem(R.id.action_remove);
		confirm("Artikel wirklich löschen ?");
		waitFor(() -> d.isFinishing());
		// The test expects the details screen to finish with result code 903 and start
		// MainActivity_.
		assertEquals(903, shadowOf(d).getResultCode());
		assertEquals(MainActivity_.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// The first view is in front again when a push about the advert arrives: it reloads it.
		other.resume();
		push(2, id);
		waitFor(() -> other.get().isFinishing());
		assertEquals("Diese Anzeige wurde gelöscht!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bidOfFifteenPercentIsSentWithARenewedHashAndShown() throws Exception {
		startApp();
		login(main, "anna@example.at", "Anna1234");
		final AdvertDetailsActivity_ d = details(LAPTOP);
		// From a new login on, every hash has expired when it is used, so the bid gets code 8 and
		// renews it; only then do new hashes last.
		server.setHashLifetimeMillis(1);
		login(main, "anna@example.at", "Anna1234");
		// The test name puts 58.5 at fifteen percent, which gives a laptop price of 390; the 38 in
		// the next test falls below that price's ten-percent floor of 39.
		bid(d, "58.5");
		// Runs the main looper once while hashes still expire at once, so the bid takes the
		// renewal path described above.
		shadowOf(Looper.getMainLooper()).idle();
		// Puts the lifetime back to an hour, 60 * 60 * 1000 ms, so hashes issued from now on stay
		// valid for the rest of the test.
		server.setHashLifetimeMillis(60 * 60 * 1000);

		waitFor(() -> "58.5 €".equals(text(d, R.id.details_gebotliegtbei)));
		assertTrue(shown("Gebot erfolgreich abgegeben"));
		// This is the laptop's first bid.
		assertEquals("1", text(d, R.id.details_bitcount));
		assertEquals(View.VISIBLE, visibility(d, R.id.cIhaveDoneSomeBid));
	}

	@Test
	public void bidNeedsLoginAndTenPercentAndAFixedPriceIsBought() throws Exception {
		startApp();
		final AdvertDetailsActivity_ anonymous = details(LAPTOP);
		click(anonymous, R.id.RelativeLayoutBid);
		// Not logged in: the My page tab opens, and a login there returns to the details.
		MainActivity_ app = main;
		// Index 2 is the My page tab.
		main = next(anonymous, MainActivity_.class);
		assertEquals(2, main.getSupportActionBar().getSelectedNavigationIndex());
		login(main, "kaeufer@example.at", "Kauf1234");
		assertTrue(main.isFinishing());
		main = app;

		AdvertDetailsActivity_ d = details(LAPTOP);
		((TextView) d.findViewById(R.id.details_bid)).setText("38");
		click(d, R.id.RelativeLayoutBid);
		assertEquals("Du musst mindestens 10% des Preises bieten",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// An empty bid is no bid at all.
		((TextView) d.findViewById(R.id.details_bid)).setText("");
		// Clears the recorded alerts so the assertion below cannot pass on the previous alert's
		// message.
		ShadowAlertDialog.reset();
		click(d, R.id.RelativeLayoutBid);
		assertEquals("Du musst mindestens 10% des Preises bieten",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		final AdvertDetailsActivity_ bike = details(BIKE);
		assertEquals("Fixpreis", text(bike, R.id.txt_links_neben_bidEditText));
		// A fixed-price advert disables the bid field, and tapping the bid area asks the user to
		// confirm a purchase instead.
		assertFalse(bike.findViewById(R.id.details_bid).isEnabled());
		click(bike, R.id.RelativeLayoutBid);
		confirm("Kauf bestätigen");
		waitFor(() -> visibility(bike, R.id.details_ribbon_sold) == View.VISIBLE);
		assertEquals(View.VISIBLE, visibility(bike, R.id.cIboughtIt));
		assertEquals("Mit dem Verkäufer chatten", text(bike, R.id.include_iboughtit_text));
	}

	@Test
	public void questionIsAskedAndTheOwnerAnswersIt() throws Exception {
		startApp();
		login(main, "anna@example.at", "Anna1234");
		final AdvertDetailsActivity_ d = details(LAPTOP);
		click(d, R.id.details_frageanverkaufer);
		assertEquals(View.VISIBLE, visibility(d, R.id.cfrage));
		((TextView) d.findViewById(R.id.details_fragetext)).setText("Wie groß ist die SSD?");
		click(d, R.id.details_frageSenden);
		// The laptop had no questions, so a count of 2 means the header plus the new question.
		waitFor(() -> list(d).getCount() == 2);
		assertEquals("Wie groß ist die SSD?", text(row(d, 1), R.id.frage_was));
		assertEquals(View.GONE, visibility(d, R.id.cfrage));

		login(main, "verkaeufer@example.at", "Verkauf123");
		final AdvertDetailsActivity_ owner = details(LAPTOP);
		// An item click by the owner opens the answer dialog filled in below.
		list(owner).performItemClick(row(owner, 1), 1, 0);
		Dialog answer = ShadowDialog.getLatestDialog();
		((TextView) answer.findViewById(R.id.dantwort_antwort)).setText("256 GB.");
		answer.findViewById(R.id.dantwort_btn_antwort).performClick();
		waitFor(() -> "256 GB.".equals(text(row(owner, 1), R.id.antwort_was)));
	}

	@Test
	public void longPressReportsAQuestionAndTheOwnerRemovesIt() throws Exception {
		startApp();
		login(main, "anna@example.at", "Anna1234");
		AdvertDetailsActivity_ d = details(IPHONE);
		// Reads the question id before reporting it, to match it against the server's report list.
		int question = ((Question) list(d).getItemAtPosition(1)).getQuestionID();
		// Calls the long-click listener directly, as a long press would. For a user who is not the
		// owner, the dialog hides the remove button.
		list(d).getOnItemLongClickListener().onItemLongClick(list(d), row(d, 1), 1, 0);
		Dialog dl = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dl.findViewById(R.id.buttonRemove).getVisibility());
		dl.findViewById(R.id.buttonMelden).performClick();
		waitFor(() -> shown("Danke! Die Frage wurde gemeldet."));
		// The entry joins the prefix "2:" with the question's id.
		assertTrue(server.reports().contains("2:" + question));

		login(main, "verkaeufer@example.at", "Verkauf123");
		final AdvertDetailsActivity_ owner = details(IPHONE);
		list(owner).getOnItemLongClickListener().onItemLongClick(list(owner), row(owner, 1), 1, 0);
		dl = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dl.findViewById(R.id.buttonRemove).getVisibility());
		dl.findViewById(R.id.buttonRemove).performClick();
		// A count of 1 leaves only the header, so the question is gone.
		waitFor(() -> list(owner).getCount() == 1);
	}

	@Test
	public void menuObservesSharesAndReports() throws Exception {
		startApp();
		login(main, "kaeufer@example.at", "Kauf1234");
		int id = advert(LAPTOP).getId();
		final AdvertDetailsActivity_ d = details(LAPTOP);
		shadowOf(d).clickMenuItem(R.id.action_save);
		waitFor(() -> visibleItem(d, R.id.action_save_undo));
		// The server keeps it observed: a fresh view offers to undo.
		final AdvertDetailsActivity_ again = details(LAPTOP);
		assertTrue(visibleItem(again, R.id.action_save_undo) && !visibleItem(again, R.id.action_save));
		shadowOf(again).clickMenuItem(R.id.action_save_undo);
		waitFor(() -> visibleItem(again, R.id.action_save));
		// A third fresh view proves that the undo reached the server.
		assertFalse(visibleItem(details(LAPTOP), R.id.action_save_undo));

		shadowOf(d).clickMenuItem(R.id.action_share);
		// Sharing starts a chooser, and the actual share intent sits inside it under EXTRA_INTENT.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("advert_id=" + id));

		shadowOf(d).clickMenuItem(R.id.action_report);
		waitFor(() -> shown("Danke! Das Inserat wurde gemeldet."));
		assertTrue(server.reports().contains("0:" + id));
	}

	@Test
	public void galleryPagesThroughTheAdvertsImages() throws Exception {
		startApp();
		AdvertDetailsActivity_ d = details(IPHONE);
		click(d, R.id.details_rel_img);
		final GalleryActivity_ g = next(d, GalleryActivity_.class);
		final ViewPager pager = (ViewPager) g.findViewById(R.id.gallery_viewpager);
		// The iPhone advert has two images. Paging to the second one and waiting until its spinner
		// is gone shows that the picture loaded.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		waitFor(() -> g.findViewById(R.id.gallery_picture) != null
				&& g.findViewById(R.id.gallery_spinner).getVisibility() == View.GONE);
	}

	@Test
	public void sellerAcceptsASecondUsersBidInTheOffers() throws Exception {
		startApp();
		login(main, "anna@example.at", "Anna1234");
		final AdvertDetailsActivity_ d = details(LAPTOP);
		// This bid makes the laptop's offer list hold exactly one entry.
		bid(d, "58.5");
		waitFor(() -> "58.5 €".equals(text(d, R.id.details_gebotliegtbei)));

		login(main, "verkaeufer@example.at", "Verkauf123");
		AdvertDetailsActivity_ owner = details(LAPTOP);
		click(owner, R.id.cIamTheSeller);
		AngeboteActivity_ offers = next(owner, AngeboteActivity_.class);
		ListView bids = (ListView) offers.findViewById(R.id.listView_angebote);
		assertEquals(1, bids.getCount());
		View row = bids.getAdapter().getView(0, null, bids);
		assertEquals("anna", text(row, R.id.arrayadapter_angebot_biddername));
		// Compares with Utils.formatPrice instead of a literal, so the expected text follows the
		// app's price format.
		assertEquals(Utils.formatPrice(58.5f), text(row, R.id.arrayadapter_angebot_preis));
		row.findViewById(R.id.arrayadapter_angebot_buttonFinish).performClick();
		// Accepting the bid ends once the progress dialog is gone. A fresh details view then shows
		// the advert as sold, with a chat link to the buyer.
		waitFor(() -> !loading());

		final AdvertDetailsActivity_ sold = details(LAPTOP);
		assertEquals(View.VISIBLE, visibility(sold, R.id.details_ribbon_sold));
		assertEquals("Mit dem Käufer chatten", text(sold, R.id.include_iboughtit_text));
	}

	@Test
	public void bidderAcceptsTheSellersCounterOffer() throws Exception {
		startApp();
		login(main, "verkaeufer@example.at", "Verkauf123");
		AdvertDetailsActivity_ owner = details(IPHONE);
		click(owner, R.id.cIamTheSeller);
		AngeboteActivity_ offers = next(owner, AngeboteActivity_.class);
		final ListView bids = (ListView) offers.findViewById(R.id.listView_angebote);
		assertEquals(2, bids.getCount());
		View anna = bids.getAdapter().getView(1, null, bids);
		assertEquals("anna", text(anna, R.id.arrayadapter_angebot_biddername));
		// The marker is hidden before the counter offer and visible after it, and that change is
		// what the waitFor below polls for.
		assertEquals(View.GONE, anna.findViewById(R.id.arrayadapter_angebot_geboten).getVisibility());
		// Prefilled with the middle between bid (200) and price (320).
		assertEquals("260", text(anna, R.id.arrayadapter_angebot_edittext));
		anna.findViewById(R.id.arrayadapter_angebot_buttonBid).performClick();
		waitFor(() -> bids.getAdapter().getView(1, null, bids).findViewById(R.id.arrayadapter_angebot_geboten)
				.getVisibility() == View.VISIBLE);

		login(main, "anna@example.at", "Anna1234");
		final AdvertDetailsActivity_ d = details(IPHONE);
		assertEquals("260.0 €", text(d, R.id.details_gegenangebot));
		// Tapping the counter-offer area opens a dialog whose finish button accepts the offer.
		click(d, R.id.linlay_gegenangebot);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonFinishBid).performClick();
		waitFor(() -> visibility(d, R.id.cIboughtIt) == View.VISIBLE);
		assertEquals(View.VISIBLE, visibility(d, R.id.details_ribbon_sold));
	}

	@Test
	public void profileShowsTheSellerWhoCanBeReported() throws Exception {
		startApp();
		AdvertDetailsActivity_ d = details(IPHONE);
		click(d, R.id.linearUser);
		final UserDetailActivity_ u = next(d, UserDetailActivity_.class);
		waitFor(() -> "verkaeufer".equals(text(u, R.id.udetals_name)));
		// Expects the membership date to be 400 days before now, at 86,400,000 ms per day, in the
		// dd.MM.yyyy format with the German locale.
		String since = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
				.format(new Date(System.currentTimeMillis() - 400 * 86400000L));
		assertEquals(since, text(u, R.id.udetails_mitgliedseit));
		assertEquals("2 Bewertungen", text(u, R.id.udetails_countbewertungen));
		assertEquals(4.5f, ((RatingBar) u.findViewById(R.id.udetail_rating)).getRating(), 0.01f);
		// An anonymous viewer does not get the e-mail section.
		assertEquals(View.GONE, visibility(u, R.id.udetails_emailc));

		click(u, R.id.udetails_usermelden);
		confirm("Benutzer wirklich melden ?");
		waitFor(() -> shown("Danke! Der Benutzer wurde gemeldet."));
		// The entry joins the prefix "1:" with the seller's user id as the server knows it.
		assertTrue(server.reports().contains("1:" + server.userIdByEmail("verkaeufer@example.at")));
	}
}
