/*
 * Drives the main screen and the screens it opens through Robolectric against the ServerTestBase
 * server, with one test per job J1 to J6 and an extra first-start test. The tests cover tabs,
 * banner and grid order, menu filters, search, paging with pull-to-refresh, the map, and the help
 * and warning screens. Most tests begin with started(), which waits for the first page, the
 * category menu and the first advert cover. The helpers below then find the grid, menu rows and
 * price rows by view id and child position. prices() scrolls the grid to its end before reading
 * it; binding the last row is what asks for the next page, so advert counts can grow after a call
 * to it.
 */
package at.soltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget1.StaggeredGridView;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.soltalor.model.Advert;

import com.garvevo.mobilesdk.mediation.admob.internal.AdmobView;
import com.garvevo.mobilesdk.view.GarvevoBannerView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

/** J1-J6: the main screen as the app starts it, against the stand-in server. */
public class StartJobsTest extends ServerTestBase {

	// ------------------------------------------------------------------ J1

	@Test
	public void startShowsTabsGridBannerAndMenu() throws Exception {
		final MainActivity_ main = started();

		ActionBar bar = main.getSupportActionBar();
		// The action bar holds exactly three tabs, checked by text in their order.
		assertEquals(3, bar.getTabCount());
		assertEquals("INSERATE", bar.getTabAt(0).getText().toString());
		assertEquals("VERKAUFEN", bar.getTabAt(1).getText().toString());
		assertEquals("MEINE SEITE", bar.getTabAt(2).getText().toString());

		// Row 0 is the banner; the AdMob adapter's placeholder ad reaches the fragment's callback.
		final ViewGroup banner = (ViewGroup) grid(main).getChildAt(0);
		assertTrue(banner instanceof GarvevoBannerView);
		// The banner is filled asynchronously, so this waits both for the AdmobView child and for
		// the success line that logged() finds under the Soltalor tag.
		waitFor(() -> banner.getChildAt(0) instanceof AdmobView && logged("GarveVo: onAdSuccess"));

		// The special (category Sport) comes first, a logo row without a price; then newest first.
		assertEquals(View.INVISIBLE, grid(main).getChildAt(1).findViewById(R.id.item_advert_price).getVisibility());
		// prices() skips the special's hidden price, so the list starts with the lamp; only the
		// first five are checked.
		assertEquals("[€ 25.0, € 320.0, € 280.0, € 390.0, € 45.0]", prices(main).subList(0, 5).toString());
		// The lamp of 20 minutes ago is new, the jacket of 3 days is not.
		View lamp = row(main, "€ 25.0");
		// Index 2 puts the banner at 0 and the special at 1, so the lamp is the first priced row.
		assertEquals(2, grid(main).indexOfChild(lamp));
		assertEquals(View.VISIBLE, lamp.findViewById(R.id.advert_ribbon_new).getVisibility());
		assertEquals(View.INVISIBLE, lamp.findViewById(R.id.advert_ribbon_sold).getVisibility());
		assertEquals(View.INVISIBLE, row(main, "€ 45.0").findViewById(R.id.advert_ribbon_new).getVisibility());

		// Each entry is a menu row's name and count, joined by a space in categoryRows().
		assertEquals("[Elektronik 2, Möbel & Wohnen 2, Mode & Accessoires 1, Sport & Freizeit 2, "
				+ "Bücher & Medien 1, Baby & Kind 1]", categoryRows(main).toString());
		assertEquals("9", text(main, R.id.menu_item_count_umkreis));
		// Once page 2 is in, the Neu count still holds the three new adverts of page 1.
		waitFor(() -> main.mAdverts.size() == 9);
		assertEquals("3", text(main, R.id.menu_item_count_neu));

		// A grid fragment made after the adverts came shows them, and so does its kept fragment
		// in the new grid of the turned screen.
		final ActivityController<MainActivity_> late = Robolectric.buildActivity(MainActivity_.class, new Intent()).create();
		waitFor(() -> late.get().mAdverts.size() > 0);
		late.start().resume().visible();
		waitFor(() -> grid(late.get()).getChildCount() > 1);
		// recreate() destroys and rebuilds the activity as a configuration change does; the new
		// grid must fill without waiting on mAdverts again.
		final MainActivity_ turned = late.recreate().get();
		waitFor(() -> grid(turned).getChildCount() > 1);
	}

	@Test
	public void firstStartOpensHelpAndGpsOffOffersLocationSettings() throws Exception {
		App.setPref(App.KEY_FIRSTSTART, "");
		LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider off in the shadow LocationManager, the start offers the location
		// settings through the Standort dialog.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity_ main = start(MainActivity_.class, new Intent());

		// getNextStartedActivity hands out started intents in order and consumes them, so the help
		// screen is read here and the settings intent after the dialog click.
		assertEquals(HilfeActivity_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Standort", shadowOf(dialog).getTitle().toString());
		// The positive button of the Standort dialog leads to the system location source settings
		// action checked below.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	// ------------------------------------------------------------------ J2

	@Test
	public void menuRowsFilterNewAndCategoryAndTrackTheCategory() throws Exception {
		final MainActivity_ main = started();

		openMenu(main);
		click(main, R.id.menu_item_cat_neu);
		// A size of 4 counts the special too, while the Neu count below shows only the three new
		// adverts.
		waitFor(() -> main.mAdverts.size() == 4);
		// Stehlampe, iPhone and Mountainbike are within a day; the special in front.
		assertEquals("3", text(main, R.id.menu_item_count_neu));
		assertEquals("[€ 25.0, € 320.0, € 280.0]", prices(main).toString());
		// Every listed row must carry the new ribbon.
		for (String price : prices(main)) {
			assertEquals(View.VISIBLE, row(main, price).findViewById(R.id.advert_ribbon_new).getVisibility());
		}

		// The login makes the category click below trackable for this user.
		login(main, "kaeufer@example.at", "Kauf1234");
		openMenu(main);
		categoryText(main, "Möbel & Wohnen").performClick();
		// Three adverts: the special, the lamp and the sofa.
		waitFor(() -> main.mAdverts.size() == 3);
		// A category click also switches the action bar to the adverts tab.
		assertEquals(MainActivity.FRAGMENT_ADVERTS, main.getSupportActionBar().getSelectedNavigationIndex());
		// The special of another category stays in front; then the lamp and the sofa.
		assertEquals("[€ 25.0, € 450.0]", prices(main).toString());
		// Tracked entries read userId:categoryId; the list holds exactly one entry, the click on
		// category 2.
		assertEquals("[" + server.userIdByEmail("kaeufer@example.at") + ":2]",
				server.trackedCategories().toString());

		openMenu(main);
		click(main, R.id.menu_item_cat_umkreis);
		// The check uses >= rather than ==, because the Umkreis list can grow past its first page
		// once prices() scrolls the grid.
		waitFor(() -> main.mAdverts.size() >= 7);
		assertTrue(prices(main).containsAll(Arrays.asList("€ 320.0", "€ 45.0")));
	}

	// ------------------------------------------------------------------ J3

	@Test
	public void searchSuggestsHashtagsAndShowsNoAdvertsState() throws Exception {
		final MainActivity_ main = started();
		final AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.menu_search_text);
		openMenu(main);

		box.setText("#wo");
		// The leading # asks for hashtag suggestions; the popup counts only once an adapter is
		// set.
		waitFor(() -> box.getAdapter() != null && box.isPopupShowing());
		assertEquals("#wohnzimmer", box.getAdapter().getItem(0).toString());
		click(main, R.id.menu_search_cancle);
		assertEquals("", box.getText().toString());

		box.setText("Sofa");
		click(main, R.id.menu_search_button);
		// Two adverts: the special and the sofa, and prices() leaves out the special's hidden
		// price.
		waitFor(() -> main.mAdverts.size() == 2);
		assertEquals("[€ 450.0]", prices(main).toString());

		openMenu(main);
		box.setText("Zebra");
		// IME_ACTION_SEARCH is the keyboard's search key, a second way to search besides the
		// button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search without hits shows cInfoTop, and the radius text quotes the search term.
		waitFor(() -> main.findViewById(R.id.cInfoTop).getVisibility() == View.VISIBLE);
		assertEquals("'Zebra' innerhalb", text(main, R.id.textRadius));
	}

	// ------------------------------------------------------------------ J4

	@Test
	public void reachingTheBottomLoadsNextPagesAndPullReloadsFirst() throws Exception {
		final MainActivity_ main = started();
		// Each scroll to the end binds the last row, which asks for the next page; page 3 is empty.
		waitFor(() -> !prices(main).isEmpty() && main.mAdverts.size() == 9
				&& "Keine weiteren Inserate".equals(ShadowToast.getTextOfLatestToast()));
		// The Kinderwagen of page 2 is sold.
		prices(main);
		assertEquals(View.VISIBLE, row(main, "€ 90.0").findViewById(R.id.advert_ribbon_sold).getVisibility());

		settle();
		// The pull must start with the grid at its top, or the drag scrolls the grid instead of
		// starting a refresh.
		grid(main).scrollTo(0, 0);
		pull(main);
		// Back to 7: the refresh replaces the list with the first page only.
		waitFor(() -> main.mAdverts.size() == 7);
		assertFalse(((PullToRefreshStaggeredGridView) main.findViewById(R.id.pull_refresh_staggeredgrid)).isRefreshing());
	}

	// ------------------------------------------------------------------ J5

	@Test
	public void mapShowsOneMarkerPerAdvertAndOpensDetails() throws Exception {
		final MainActivity_ main = started();
		shadowOf(main).clickMenuItem(R.id.action_map);
		MapActivity_ map = next(main, MapActivity_.class);
		settle();

		List<TextView> rows = new ArrayList<TextView>();
		// All text views under the map are gathered recursively, and those with click listeners
		// count as advert titles.
		collectTexts(map.findViewById(R.id.map), rows);
		TextView iphone = null;
		int titles = 0;
		for (TextView t : rows) {
			if (t.hasOnClickListeners()) {
				titles++;
				if (t.getText().toString().equals("iPhone 6 32 GB")) {
					iphone = t;
				}
			}
		}
		// Exactly one clickable title per loaded advert.
		assertEquals(main.mAdverts.size(), titles);
		iphone.performClick();
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(AdvertDetailsActivity_.class.getName(), details.getComponent().getClassName());
		// The advert travels as a Serializable extra under the key myDateExtra.
		assertEquals("iPhone 6 32 GB", ((Advert) details.getSerializableExtra("myDateExtra")).getTitle());
		// Opening the details also finishes the map screen.
		assertTrue(map.isFinishing());
	}

	// ------------------------------------------------------------------ J6

	@Test
	public void helpOpensAtItsStartPageAndWarningOpensSettings() throws Exception {
		App.setPref(App.KEY_FIRSTSTART_CR, "");
		MainActivity_ main = start(MainActivity_.class, new Intent());
		// The launch opens the help screen, which next() returns.
		HilfeActivity_ help = next(main, HilfeActivity_.class);
		assertEquals(7, help.hilfepager.getAdapter().getCount());
		// Of the seven pages, the pager starts at index 6, the last one.
		assertEquals(6, help.hilfepager.getCurrentItem());
		assertEquals(View.VISIBLE, help.indicator.getVisibility());
		shadowOf(help).clickMenuItem(R.id.action_help);
		assertTrue(help.isFinishing());

		WarningActivity_ warning = start(WarningActivity_.class, new Intent());
		// The warning's button opens the location settings and finishes the warning screen.
		click(warning, R.id.warning_ortungactivieren);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(warning).getNextStartedActivity().getAction());
		assertTrue(warning.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * MainActivity_ as the launcher starts it, once the first page, the categories and the covers
	 * of the rows on screen are in.
	 */
	private static MainActivity_ started() throws Exception {
		final MainActivity_ main = start(MainActivity_.class, new Intent());
		// Only child 1's cover is checked, the first advert row below the banner, and not every
		// cover as in Start.
		waitFor(() -> main.mAdverts.size() > 0 && categories(main).getChildCount() > 0
				&& grid(main).getChildCount() > 1
				&& ((ImageView) grid(main).getChildAt(1).findViewById(R.id.item_advert_img)).getDrawable() != null);
		settle();
		return main;
	}

	/**
	 * Looks for an exact message match among the Soltalor tag's log entries and returns true on
	 * the first hit.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Soltalor")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/** The home button opens the sliding menu. */
	private static void openMenu(MainActivity_ main) {
		shadowOf(main).clickMenuItem(android.R.id.home);
	}

	/** Scrolls the grid to its end and reads the prices shown in its rows, logos left out. */
	private static List<String> prices(MainActivity_ main) {
		StaggeredGridView grid = grid(main);
		// Scrolls by a large distance to reach the end. The grid's children are only the rows
		// bound at the moment, so only those are read.
		grid.scrollBy(0, 100000);
		List<String> prices = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.item_advert_price);
			// The price view is null in the banner row and not VISIBLE in the special's logo row;
			// both are left out.
			if (t != null && t.getVisibility() == View.VISIBLE) {
				prices.add(t.getText().toString());
			}
		}
		return prices;
	}

	/** Logs in through the My page form. */

	private static StaggeredGridView grid(MainActivity_ main) {
		// getRefreshableView returns the StaggeredGridView that the pull-to-refresh view wraps.
		return ((PullToRefreshStaggeredGridView) main.findViewById(R.id.pull_refresh_staggeredgrid)).getRefreshableView();
	}

	private static LinearLayout categories(MainActivity_ main) {
		return (LinearLayout) main.findViewById(R.id.menu_categories_insert);
	}

	private static List<String> categoryRows(MainActivity_ main) {
		List<String> rows = new ArrayList<String>();
		LinearLayout list = categories(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
		}
		return rows;
	}

	/**
	 * Returns the name TextView, which the caller clicks. A missing category fails the test with
	 * its name.
	 */
	private static View categoryText(MainActivity_ main, String name) {
		LinearLayout list = categories(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
			if (t.getText().toString().equals(name)) {
				return t;
			}
		}
		throw new AssertionError("no category " + name);
	}

	/** The bound grid row whose price reads so. */
	private static View row(MainActivity_ main, String price) {
		StaggeredGridView grid = grid(main);
		// Only bound rows are searched, so the caller must scroll the row into view first; the
		// first exact price match wins.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.item_advert_price);
			if (t != null && t.getText().toString().equals(price)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no grid row " + price);
	}

	/** A finger pulling the grid down from its top and letting go. */
	private static void pull(MainActivity_ main) {
		View ptr = main.findViewById(R.id.pull_refresh_staggeredgrid);
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		// The y values grow from 10 to 600 px at the middle x, a downward drag. The up event comes
		// at the last y, so the release happens at full pull.
		float[] ys = { 10, 40, 60, 100, 200, 400, 600 };
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}

	private static void collectTexts(View v, List<TextView> out) {
		// A TextView is added without descending, and any other ViewGroup is walked depth-first in
		// child order.
		if (v instanceof TextView) {
			out.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
