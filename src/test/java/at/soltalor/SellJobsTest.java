/*
 * Tests creating and editing adverts through the sell form against the local server from
 * ServerTestBase. Location is preset through the shadowed LocationManager, and photos are supplied
 * by answering the app's gallery or camera intents and then running the crop screen through
 * crop(). Results are checked in the app's advert list and directly on the server with an HTTP
 * request for the advert.
 */
package at.soltalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import at.soltalor.model.Advert;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


public class SellJobsTest extends ServerTestBase {

	@Test
	public void sellCreatesAnAdvertWithTwoPhotos() throws Exception {
		// GPS is on here, so the location check passes.
		gps(true);
		final MainActivity_ main = start(MainActivity_.class, new Intent());
		login(main, "verkaeufer@example.at", "Verkauf123");
		main.getSupportActionBar().setSelectedNavigationItem(MainActivity.FRAGMENT_SELL);
		// The bytes are kept so the downloaded cover can be compared with them later; this first
		// photo becomes the cover.
		byte[] cover = png("red.png");
		fromGallery(main, cover);
		fromCamera(main, png("blue.png"));

		// With an empty title, creation is refused and the title's hint turns red.
		fill(main, "", "Kaum gefahren", "120");
		click(main, R.id.sell_btn_create);
		assertEquals(Color.RED, ((EditText) main.findViewById(R.id.sell_titel)).getCurrentHintTextColor());

		fill(main, "Roller", "Kaum gefahren", "120");
		click(main, R.id.sell_btn_create);
		// Waits both for the success alert and for the advert to appear in main.mAdverts; alert()
		// returns "" while no alert exists.
		waitFor(() -> alert().equals("Der Artikel wurde erfolgreich veröffentlicht") && advert(main, "Roller") != null);
		assertEquals(MainActivity.FRAGMENT_ADVERTS, main.getSupportActionBar().getSelectedNavigationIndex());
		assertArrayEquals(cover, get(advert(main, "Roller").getCover()));
		assertEquals(2, advert(main, "Roller").getThumbnails().length);
	}

	@Test
	public void sellNeedsLoginThenLocation() throws Exception {
		// Provider off: before login the create button switches to My page, after login it returns
		// to Sell, and a second create starts WarningActivity_.
		gps(false);
		MainActivity_ main = start(MainActivity_.class, new Intent());
		main.getSupportActionBar().setSelectedNavigationItem(MainActivity.FRAGMENT_SELL);
		fromGallery(main, png("green.png"));
		fill(main, "Roller", "Kaum gefahren", "120");

		click(main, R.id.sell_btn_create);
		assertEquals(MainActivity.FRAGMENT_MYPAGE, main.getSupportActionBar().getSelectedNavigationIndex());

		login(main, "verkaeufer@example.at", "Verkauf123");
		assertEquals(MainActivity.FRAGMENT_SELL, main.getSupportActionBar().getSelectedNavigationIndex());
		click(main, R.id.sell_btn_create);
		assertTrue(startedLast(main, WarningActivity_.class));
	}

	@Test
	public void editRemovesAndAddsImagesAndSavesThePrice() throws Exception {
		gps(true);
		final MainActivity_ main = start(MainActivity_.class, new Intent());
		login(main, "verkaeufer@example.at", "Verkauf123");
		// The list may still be loading after login.
		waitFor(() -> advert(main, "Mountainbike 26 Zoll") != null);
		int id = advert(main, "Mountainbike 26 Zoll").getId();
		main.showAdvertDetails(main.mAdverts.indexOf(advert(main, "Mountainbike 26 Zoll")));
		final AdvertDetailsActivity_ details = next(main, AdvertDetailsActivity_.class);
		waitFor(() -> text(details, R.id.details_advert_titel).equals("Mountainbike 26 Zoll"));

		assertTrue(shadowOf(details).clickMenuItem(R.id.action_edit));
		final UpdateActivity_ update = next(details, UpdateActivity_.class);
		final ListView photos = (ListView) update.findViewById(R.id.listViewPhotos);
		// Three rows: the advert's two images plus the footer that adds photos; the form also has
		// to show the price 280.0 before anything changes.
		waitFor(() -> photos.getAdapter().getCount() == 3 && text(update, R.id.sell_base_price).equals("280.0"));
		ListAdapter rows = photos.getAdapter();
		// Afterwards the server holds two thumbnails, the remaining original ending in /red.png
		// and the added one, so this click drops the first image.
		rows.getView(0, null, photos).findViewById(R.id.add_photo_txt).performClick();
		byte[] added = png("blue.png");
		fromGallery(update, added);
		((EditText) update.findViewById(R.id.sell_base_price)).setText("250");
		click(update, R.id.sell_btn_create);

		// Saving starts a new details screen and finishes the update screen.
		waitFor(() -> startedLast(update, AdvertDetailsActivity_.class));
		final AdvertDetailsActivity_ reopened = next(update, AdvertDetailsActivity_.class);
		assertTrue(update.isFinishing());
		waitFor(() -> text(reopened, R.id.details_bid).equals("250.0"));
		JsonArray thumbs = serverAdvert(id).getAsJsonArray("thumbnails");
		assertEquals(2, thumbs.size());
		assertTrue(thumbs.get(0).getAsString().endsWith("/red.png"));
		assertArrayEquals(added, get(thumbs.get(1).getAsString()));
	}

	// ------------------------------------------------------------ helpers


	/** A GPS fix in Vienna; the provider on or off. */
	private static void gps(boolean on) {
		// A fix in Vienna is set as the last known location whether the provider is on or off.
		LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.2082);
		fix.setLongitude(16.3738);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Fills the form and picks the first category, after the categories have arrived. */
	private static void fill(Activity a, String title, String description, String price) throws Exception {
		final Spinner categories = (Spinner) a.findViewById(R.id.sell_cat_spinner);
		// Categories arrive in the background, so selecting one has to wait for them.
		waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		categories.setSelection(0);
		((EditText) a.findViewById(R.id.sell_titel)).setText(title);
		((EditText) a.findViewById(R.id.sell_decription)).setText(description);
		((EditText) a.findViewById(R.id.sell_base_price)).setText(price);
		// Lets replies triggered by the form arrive before the caller continues.
		settle();
	}

	/** The list footer's add image, then the camera or album button of its dialog. */
	private static void addPhoto(Activity host, int source) {
		ListView list = (ListView) host.findViewById(R.id.listViewPhotos);
		ListAdapter a = list.getAdapter();
		// The last adapter row is the footer with the add image.
		a.getView(a.getCount() - 1, null, list).findViewById(R.id.add_photo_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
	}

	private static void fromGallery(Activity host, byte[] image) throws Exception {
		addPhoto(host, R.id.buttonAlbum);
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The content URI is built from the image's byte length, and the registered stream hands
		// those bytes to the app when it reads the URI.
		Uri picked = Uri.parse("content://media/external/images/media/" + image.length);
		shadowOf(host.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop(host);
	}

	/** The camera writes the picture to the file it was given. */
	private static void fromCamera(Activity host, byte[] image) throws Exception {
		addPhoto(host, R.id.buttonKamera);
		IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
		// The camera intent carries an EXTRA_OUTPUT file URI. The test writes the bytes there
		// itself and returns a null result intent.
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), image);
		shadowOf(host).receiveResult(shot.intent, Activity.RESULT_OK, null);
		crop(host);
	}


	private static boolean startedLast(Activity from, Class<?> cls) {
		// Peeking leaves the intent in place, so next() can still take it afterwards.
		Intent i = shadowOf(from).peekNextStartedActivity();
		return i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
	}

	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * Returns null for a missing title, unlike DetailsJobsTest's lookup, so waitFor can keep
	 * polling.
	 */
	private static Advert advert(MainActivity main, String title) {
		for (Advert a : main.mAdverts) {
			if (title.equals(a.getTitle())) {
				return a;
			}
		}
		return null;
	}

	private static byte[] png(String name) throws Exception {
		// Reads an image resource from the test classpath.
		InputStream in = SellJobsTest.class.getResourceAsStream("/standin/server/img/" + name);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}


	/** The advert as the server now holds it (getAdvert needs no login). */
	private JsonObject serverAdvert(int id) throws Exception {
		// Posts a form field getAdvert whose value is URL-encoded JSON with advertID, and parses
		// the reply as a JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(("getAdvert=" + URLEncoder.encode("{\"advertID\":" + id + "}", "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		try {
			return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
		} finally {
			in.close();
		}
	}
}
