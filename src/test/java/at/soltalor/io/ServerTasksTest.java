/*
 * Calls the app's io tasks directly, with requests built the way the app's screens build them, and
 * checks the server's replies and the stored login. Each task gets a callback that adds its reply
 * to a list, and await() waits for that list and asserts exactly one reply. Sign-in requests carry
 * a signature that Krypto encrypts with a fresh salt: the request's own signature, a ";" and the
 * Base64 password. logIn stores the reply as JSON under KEY_LOGIN. The renewal test puts an
 * expired copy back before each call, and sets the server's hash lifetime and grace to force
 * expiry or refusal.
 */
package at.soltalor.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.util.Base64;

import at.soltalor.App;
import at.soltalor.MainActivity_;
import at.soltalor.ServerTestBase;
import at.soltalor.gson.AddImageRequest;
import at.soltalor.gson.AddImageResponse;
import at.soltalor.gson.AddObservedAdvertRequest;
import at.soltalor.gson.AddObservedAdvertResponse;
import at.soltalor.gson.AdvertFromIdRequest;
import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.gson.GetRegisterRequest;
import at.soltalor.gson.GetRegisterResponse;
import at.soltalor.gson.GetUserAdvertsRequest;
import at.soltalor.gson.LoginRequest;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.NotificationRequest;
import at.soltalor.krypto.Krypto;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.model.Advert;

import com.google.gson.Gson;

/** The app's io tasks against the stand-in server: sign-in, hash renewal, paging, upload. */
public class ServerTasksTest extends ServerTestBase {

	@Test
	public void registerThenLoginGivesAHash() throws Exception {
		MainActivity_ main = start(MainActivity_.class, new Intent());

		// Code 1 is success; a second registration with the same name returns 6.
		assertEquals(1, register(main, "neuling@example.at", "Geheim123").getCode().intValue());
		assertEquals("username taken", 6, register(main, "neuling@example.at", "Anders123").getCode().intValue());

		// A successful login returns a hash and the user id the server assigned to that name.
		LoginResponse ok = loginWithTask(main, "neuling@example.at", "Geheim123");
		assertEquals(1, ok.getCode().intValue());
		assertNotNull(ok.getHash());
		assertEquals(server.userIdByEmail("neuling@example.at"), ok.getUserID());
		assertEquals("wrong password", 6, loginWithTask(main, "neuling@example.at", "Anders123").getCode().intValue());
	}

	/** Each request is sent with an expired hash; it must be renewed and the same call repeated. */
	@Test
	public void expiredHashIsRenewedAndTheSameCallReplayed() throws Exception {
		MainActivity_ main = start(MainActivity_.class, new Intent());
		waitFor(() -> main.getAdverts().size() > 0);
		int laptop = advertId(main, "Laptop 14 Zoll");
		// With a 1 ms lifetime, the hash from the next login is expired at once. The lifetime is
		// raised again so that renewed hashes stay valid for the rest of the test.
		server.setHashLifetimeMillis(1);
		logIn(main, "kaeufer@example.at", "Kauf1234");
		server.setHashLifetimeMillis(3600000);
		// The stored JSON is kept so the expired login can be put back before each later call.
		String expired = App.getPref(App.KEY_LOGIN);

		AddObservedAdvertRequest observe = new AddObservedAdvertRequest();
		observe.setAdvertID(laptop);
		observe.setHash(App.getPrefLogin().getHash());
		List<AddObservedAdvertResponse> observed = new ArrayList<AddObservedAdvertResponse>();
		AddObservedAdvertTask_.getInstance_(main).addObservedAdvert(
				(AddObservedAdvertRequest) ObjectKryptFactory.kryptObject(observe, null), r -> observed.add(r));
		assertEquals(1, await(observed).getCode().intValue());
		assertRenewed(expired);

		MyStuffDownloader_ mine = MyStuffDownloader_.getInstance_(main);
		// Restored so this call starts with the expired hash again, not with the hash renewed
		// above.
		App.setPref(App.KEY_LOGIN, expired);
		List<GetAdvertsResponse> merke = new ArrayList<GetAdvertsResponse>();
		mine.getObservedAdverts(userAdvertsRequest(), r -> merke.add(r));
		assertEquals(Arrays.asList("Laptop 14 Zoll"), titles(await(merke).getAdverts()));
		assertRenewed(expired);

		App.setPref(App.KEY_LOGIN, expired);
		List<GetAdvertsResponse> will = new ArrayList<GetAdvertsResponse>();
		mine.getUserBidsAdverts(userAdvertsRequest(), r -> will.add(r));
		assertEquals(Arrays.asList("iPhone 6 32 GB", "Kinderwagen"), titles(await(will).getAdverts()));
		assertRenewed(expired);

		// The details screen sends getAdvert with the plain hash; the replay sends it krypted.
		App.setPref(App.KEY_LOGIN, expired);
		List<Advert> details = new ArrayList<Advert>();
		AdvertsFromIdTask_.getInstance_(main).advertFromId(advertFromId(laptop), r -> details.add(r));
		assertEquals(laptop, await(details).getId().intValue());
		assertRenewed(expired);

		// A hash too old to renew ends the call as a failed load: the loading dialog closes and
		// the user is told.
		server.setRenewalGraceMillis(0);
		App.setPref(App.KEY_LOGIN, expired);
		// Opened first so the test can check that the failure path closes it.
		App.showLoadingDialog(main);
		NotificationRequest notify = new NotificationRequest();
		notify.setHash(App.getPrefLogin().getHash());
		GetNotificationTask_.getInstance_(main).getNotification(
				(NotificationRequest) ObjectKryptFactory.kryptObject(notify, null), r -> fail("no reply to show"));
		waitFor(() -> "Laden fehlgeschlagen !".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Pages are asked for as the grid's bottom does; the screen is created but not shown, so the grid asks for none. */
	@Test
	public void advertsArePagedAndFilteredByCategoryAndFulltext() throws Exception {
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, new Intent()).create().get();
		waitFor(() -> main.getAdverts().size() > 0);
		// The special advert (category 4) goes ahead of the first page of another category.
		String special = "Sportwochen: alles für draußen";
		assertEquals(Arrays.asList(special, "Stehlampe Messing", "iPhone 6 32 GB", "Mountainbike 26 Zoll",
				"Laptop 14 Zoll", "Winterjacke Gr. M", "Kinderwagen"), titles(main.getAdverts()));
		// Asks for the next page as reaching the grid's bottom would.
		main.startAdvertsDownload();
		waitFor(() -> main.getAdverts().size() > 7);
		assertEquals(Arrays.asList("Ledersofa 3-Sitzer", "Krimi-Sammlung, 20 Bücher"),
				titles(main.getAdverts()).subList(7, 9));
		assertNoFurtherPage(main);

		// Restarts from the first page of category 2, and the special of category 4 stays in
		// front.
		main.prepareForDownload(2);
		waitFor(() -> main.getAdverts().size() > 0);
		assertEquals(Arrays.asList(special, "Stehlampe Messing", "Ledersofa 3-Sitzer"), titles(main.getAdverts()));
		assertNoFurtherPage(main);

		// The next page repeats the search with the text the server echoed.
		main.setSearch("zoll");
		main.prepareForDownload(0);
		waitFor(() -> main.getAdverts().size() > 0);
		assertEquals(Arrays.asList(special, "Mountainbike 26 Zoll", "Laptop 14 Zoll"), titles(main.getAdverts()));
		assertNoFurtherPage(main);
	}

	/** An image uploaded through AddImageTask is stored once and the advert read with a plain hash shows it. */
	@Test
	public void uploadedImageIsStoredOnceAndCategoryClicksAreTracked() throws Exception {
		MainActivity_ main = start(MainActivity_.class, new Intent());
		waitFor(() -> main.getAdverts().size() > 0);
		int laptop = advertId(main, "Laptop 14 Zoll");
		logIn(main, "verkaeufer@example.at", "Verkauf123");
		// The bytes need not form an image; they are compared byte for byte after the download.
		byte[] photo = "not really a jpeg, but bytes all the same".getBytes("UTF-8");
		File file = File.createTempFile("photo", ".jpg");
		Files.write(file.toPath(), photo);

		AddImageRequest request = new AddImageRequest();
		request.setAdvertID(laptop);
		request.setCover(0);
		request.setHash(App.getPrefLogin().getHash());
		List<AddImageResponse> added = new ArrayList<AddImageResponse>();
		List<Integer> progress = new ArrayList<Integer>();
		AddImageTask_.getInstance_(main).doAddImage((AddImageRequest) ObjectKryptFactory.kryptObject(request, null),
				file.getPath(), (r, url) -> added.add(r), p -> progress.add(p));
		await(added);
		// The last progress report must be 100.
		assertEquals(100, progress.get(progress.size() - 1).intValue());

		List<Advert> details = new ArrayList<Advert>();
		AdvertsFromIdTask_.getInstance_(main).advertFromId(advertFromId(laptop), r -> details.add(r));
		Advert advert = await(details);
		assertEquals(1, advert.getCode().intValue());
		// Two thumbnails, where index 1 is the uploaded image, read back over its URL.
		assertEquals(2, advert.getThumbnails().length);
		try (InputStream in = new URL(advert.getThumbnails()[1]).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}

		Integer user = App.getPrefLogin().getUserID();
		// The task is given the tracking query path with user and category id, and the server
		// records it as user:5.
		LogCategoryTask_.getInstance_(main).logCategory("track_user_category.php?user_id=" + user + "&category_id=5");
		waitFor(() -> server.trackedCategories().contains(user + ":5"));
	}

	// ------------------------------------------------------------------ helpers

	private static <T> T await(final List<T> replies) throws Exception {
		waitFor(() -> !replies.isEmpty());
		settle();
		// A second reply to one call fails here, not just a missing one.
		assertEquals("one reply", 1, replies.size());
		return replies.get(0);
	}

	/** The request signed as MyPageFragment signs it: own fields, ";", Base64 password, krypted with the salt. */
	private static GetRegisterResponse register(MainActivity_ main, String mail, String password) throws Exception {
		Krypto krypto = new Krypto(App.getSecretKey());
		GetRegisterRequest request = new GetRegisterRequest();
		request.setSalt(krypto.generateSalt());
		request.setTimestamp(timestamp());
		request.setUsername(mail);
		// The signature is the request's makeSignature(), ";" and the Base64 password, encrypted
		// with the same salt that the request carries.
		request.setSignature(krypto.encryptString(request.makeSignature() + ";"
				+ Base64.encodeToString(password.getBytes(), Base64.DEFAULT), request.getSalt()));
		List<GetRegisterResponse> replies = new ArrayList<GetRegisterResponse>();
		RegisterTask_.getInstance_(main).doReg(request, r -> replies.add(r));
		return await(replies);
	}

	private static LoginResponse loginWithTask(MainActivity_ main, String mail, String password) throws Exception {
		Krypto krypto = new Krypto(App.getSecretKey());
		String salt = krypto.generateSalt();
		LoginRequest request = new LoginRequest();
		request.setSalt(salt);
		request.setTimestamp(timestamp());
		request.setType(0);
		request.setUsername(mail);
		request.setSignature(krypto.encryptString(request.makeSignature() + ";"
				+ Base64.encodeToString(password.getBytes(), Base64.DEFAULT), salt));
		List<LoginResponse> replies = new ArrayList<LoginResponse>();
		LoginTask_.getInstance_(main).doLogin(request, r -> replies.add(r));
		return await(replies);
	}

	/** Stores the login as MyPageFragment does on code 1. */
	private static void logIn(MainActivity_ main, String mail, String password) throws Exception {
		LoginResponse response = loginWithTask(main, mail, password);
		assertEquals(1, response.getCode().intValue());
		App.setPref(App.KEY_LOGGED_IN, "true");
		// The whole response is stored as JSON, which App.getPrefLogin reads back for later
		// hashes.
		App.setPref(App.KEY_LOGIN, new Gson().toJson(response));
	}

	private static String timestamp() {
		// Local time with a numeric zone offset such as +0100.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(new Date());
	}

	private static void assertRenewed(String expiredLogin) {
		// Compares the hash in the old login JSON with the one stored now; a renewal must have
		// replaced it.
		assertNotEquals("hash renewed", new Gson().fromJson(expiredLogin, LoginResponse.class).getHash(),
				App.getPrefLogin().getHash());
	}

	/** As WillActivity and MerkeActivity build it. */
	private static GetUserAdvertsRequest userAdvertsRequest() {
		GetUserAdvertsRequest request = new GetUserAdvertsRequest();
		request.setOffset(0);
		request.setHash(App.getPrefLogin().getHash());
		// Krypted as WillActivity and MerkeActivity send it.
		return (GetUserAdvertsRequest) ObjectKryptFactory.kryptObject(request, null);
	}

	/** As DetailsFragmentX builds it: the hash is not krypted. */
	private static AdvertFromIdRequest advertFromId(int id) {
		AdvertFromIdRequest request = new AdvertFromIdRequest();
		request.setAdvertID(id);
		request.setHash(App.getPrefLogin().getHash());
		return request;
	}

	private static void assertNoFurtherPage(MainActivity_ main) throws Exception {
		int shown = main.getAdverts().size();
		// Clearing earlier toasts makes only this request's toast count. An unchanged size then
		// shows the empty page added nothing.
		ShadowToast.reset();
		main.startAdvertsDownload();
		waitFor(() -> "Keine weiteren Inserate".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(shown, main.getAdverts().size());
	}

	private static int advertId(MainActivity_ main, String title) {
		for (Advert a : main.getAdverts()) {
			if (title.equals(a.getTitle())) {
				return a.getId();
			}
		}
		// A missing title fails the test with that title.
		throw new AssertionError("no advert " + title);
	}

	private static List<String> titles(List<Advert> adverts) {
		List<String> titles = new ArrayList<String>();
		for (Advert a : adverts) {
			titles.add(a.getTitle());
		}
		return titles;
	}
}
