package at.soltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.soltalor.model.Advert;
import at.soltalor.model.Messages;
import at.soltalor.widgets.RobinAutoCompleteTextView;
import standin.server.StandInServer;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public class ChatJobsTest extends ServerTestBase {

	/** J23: buyer and seller of the sold Kinderwagen chat, refresh, open profiles and reach rating. */
	@Test
	public void buyerAndSellerChatRefreshOpenProfilesAndRate() throws Exception {
		final int advertId = server.advertIdByTitle("Kinderwagen");
		login("verkaeufer@example.at", "Verkauf123");
		ActivityController<ChatActivity_> sellerChat = openChat(advertId);
		final ChatActivity_ seller = sellerChat.get();
		waitFor(() -> row(seller, "Morgen ab 17 Uhr passt.") != null);
		// A rating tap once the advert has come but before the sale's details, here held back,
		// does nothing.
		List<Runnable> held = new ArrayList<Runnable>();
		BackgroundExecutor.setExecutor(held::add);
		try {
			ChatActivity_ early = Robolectric.buildActivity(ChatActivity_.class, seller.getIntent()).setup().get();
			held.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(early.findViewById(R.id.chat_gut).isShown());
			click(early, R.id.chat_gut);
			click(early, R.id.chat_schlecht);
			assertTrue(shadowOf(early).getNextStartedActivity() == null);
		} finally {
			BackgroundExecutor.setExecutor(Executors.newCachedThreadPool());
		}
		send(seller, "Bringe ihn um 17 Uhr vorbei.");

		login("kaeufer@example.at", "Kauf1234");
		final ChatActivity_ buyer = openChat(advertId).get();
		waitFor(() -> row(buyer, "Bringe ihn um 17 Uhr vorbei.") != null);
		// The seller's avatar sits on the right of the seller's messages.
		row(buyer, "Bringe ihn um 17 Uhr vorbei.").findViewById(R.id.chat_pic_right).performClick();
		Intent profile = shadowOf(buyer).getNextStartedActivity();
		assertEquals(UserDetailActivity_.class.getName(), profile.getComponent().getClassName());
		assertEquals(server.userIdByEmail("verkaeufer@example.at"), profile.getSerializableExtra("userID"));
		send(buyer, "Danke, bis dann!");

		login("verkaeufer@example.at", "Verkauf123");
		assertTrue(row(seller, "Danke, bis dann!") == null);
		shadowOf(seller).clickMenuItem(R.id.action_update);
		waitFor(() -> row(seller, "Danke, bis dann!") != null);
		row(seller, "Danke, bis dann!").findViewById(R.id.chat_pic_left).performClick();
		assertEquals(server.userIdByEmail("kaeufer@example.at"),
				shadowOf(seller).getNextStartedActivity().getSerializableExtra("userID"));

		click(seller, R.id.chat_gut);
		final RatingActivity_ rating = next(seller, RatingActivity_.class);
		waitFor(() -> text(rating, R.id.rating_username).equals("kaeufer"));
		assertTrue(text(rating, R.id.rating_head).contains("Bitte bewerte den Käufer"));
	}

	/**
	 * J24: the chat's CheckRobin button opens the quote form; a postcode prefix offers the
	 * matching postcodes, the order goes out as one mail and the button stays off for the advert.
	 */
	@Test
	public void shippingOrderFromTheChatMailsOnceAndDisablesTheButton() throws Exception {
		final int advertId = server.advertIdByTitle("Kinderwagen");
		login("kaeufer@example.at", "Kauf1234");
		ActivityController<ChatActivity_> chatController = openChat(advertId);
		final ChatActivity_ chat = chatController.get();
		waitFor(() -> chat.findViewById(R.id.chat_robin).isEnabled()
				&& row(chat, "Morgen ab 17 Uhr passt.") != null);
		click(chat, R.id.chat_robin);
		final CheckRobinActivity_ cr = next(chat, CheckRobinActivity_.class);
		chatController.pause();

		final RobinAutoCompleteTextView zip = (RobinAutoCompleteTextView) cr.findViewById(R.id.edittext_from_postal);
		zip.requestFocus();
		zip.setText("10");
		waitFor(() -> zip.getAdapter() != null);
		ListAdapter offered = zip.getAdapter();
		assertEquals(7, offered.getCount());
		for (int i = 0; i < offered.getCount(); i++) {
			assertTrue(offered.getItem(i).toString().startsWith("10"));
		}
		// Picking "1010 Wien" fills postcode and place.
		zip.setListSelection(0);
		zip.performCompletion();
		assertEquals("1010", zip.getText().toString());
		assertEquals("Wien", text(cr, R.id.edittext_from_place));
		((TextView) cr.findViewById(R.id.edittext_from_street)).setText("Graben");
		((TextView) cr.findViewById(R.id.edittext_from_street_number)).setText("1");
		((TextView) cr.findViewById(R.id.cr_telnumber)).setText("0664 1234567");
		click(cr, R.id.cr_go);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString().contains("0664 1234567"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> cr.isFinishing());

		List<StandInServer.Mail> mails = server.mails();
		assertEquals(1, mails.size());
		assertEquals("order@checkrobin.com", mails.get(0).mailto);
		assertTrue(mails.get(0).message.contains("advert_id=" + advertId));
		assertTrue(mails.get(0).message.contains("Graben 1, Wien 1010"));
		chatController.resume();
		assertFalse(chat.findViewById(R.id.chat_robin).isEnabled());

		// The shipping service's answer carries its avatar, which opens its own profile.
		final String answer = "Versandangebot von checkrobin.com: Wir melden uns telefonisch.";
		shadowOf(chat).clickMenuItem(R.id.action_update);
		waitFor(() -> row(chat, answer) != null);
		row(chat, answer).findViewById(R.id.chat_pic_right).performClick();
		final UserDetailActivity_ profile = next(chat, UserDetailActivity_.class);
		assertEquals(server.userIdByEmail("checkrobin@example.at"), profile.getIntent().getSerializableExtra("userID"));
		waitFor(() -> text(profile, R.id.udetals_name).equals("checkrobin"));
	}

	/** J24: the help links open the browser; the call screen dials in service hours, else a notice. */
	@Test
	public void checkRobinHelpLinksAndCallByServiceHours() throws Exception {
		Advert advert = new Advert();
		advert.id = server.advertIdByTitle("Kinderwagen");
		Intent form = CheckRobinActivity_.intent(App.getInstance()).advert(advert).get();
		CheckRobinActivity_ cr = start(CheckRobinActivity_.class, form);
		click(cr, R.id.cr_mehr);
		CheckRobinHelpActivity_ help = next(cr, CheckRobinHelpActivity_.class);
		click(help, R.id.cr_help_link);
		assertBrowser(help, "http://www.checkrobin.com");
		click(help, R.id.cr_help_link_faq);
		assertBrowser(help, "http://www.checkrobin.com/de/faqs");

		// The service hours are read on the device clock in its time zone: a zone where it is
		// now noon is within them every day, one where it is 3 a.m. never.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(zoneWhereItIs(12));
			click(cr, R.id.cr_call);
			CheckRobinCallActivity_ call = next(cr, CheckRobinCallActivity_.class);
			Intent dial = shadowOf(call).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + call.getString(R.string.checkrobin_phone), dial.getData().toString());
			assertTrue(call.isFinishing());

			// Weekdays run to 23:00, so a weekday's 17:30 is within them too.
			TimeZone.setDefault(zoneWhereItIsAWeekdayAt1730());
			click(cr, R.id.cr_call);
			assertEquals(Intent.ACTION_DIAL, shadowOf(next(cr, CheckRobinCallActivity_.class)).getNextStartedActivity().getAction());

			TimeZone.setDefault(zoneWhereItIs(3));
			click(cr, R.id.cr_call);
			assertTrue(shadowOf(cr).getNextStartedActivity() == null);
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(cr.getString(R.string.txt_cr_msg2), shadowOf(notice).getMessage().toString());
			notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			waitFor(() -> cr.isFinishing());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Logs in through the My page form of the main screen, logging out whoever was logged in. */
	private void login(final String email, String password) throws Exception {
		final MainActivity_ main = start(MainActivity_.class, MainActivity_.intent(App.getInstance()).goToPage(2).get());
		waitFor(() -> main.findViewById(R.id.login_username) != null);
		login(main, email, password);
	}

	/** Opens the advert's details and, once the sale shows, its chat. */
	private ActivityController<ChatActivity_> openChat(int advertId) throws Exception {
		Advert advert = new Advert();
		advert.id = advertId;
		final AdvertDetailsActivity_ details = start(AdvertDetailsActivity_.class,
				AdvertDetailsActivity_.intent(App.getInstance()).advert(advert).get());
		waitFor(() -> details.findViewById(R.id.cIboughtIt) != null
				&& details.findViewById(R.id.cIboughtIt).getVisibility() == View.VISIBLE);
		click(details, R.id.cIboughtIt);
		Intent chat = shadowOf(details).getNextStartedActivity();
		assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
		return Robolectric.buildActivity(ChatActivity_.class, chat).setup();
	}

	private static void send(final ChatActivity_ chat, final String message) throws Exception {
		((TextView) chat.findViewById(R.id.chat_chattext)).setText(message);
		click(chat, R.id.chat_btn_chat);
		waitFor(() -> row(chat, message) != null);
	}

	/** The chat row with this message, scrolled into view as the user would, or null. */
	private static View row(ChatActivity_ chat, String message) {
		ListView list = (ListView) chat.findViewById(R.id.chat_mainList);
		for (int p = 0; p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			if (item instanceof Messages && ((Messages) item).getMessage().equals(message)) {
				list.setSelection(p);
				shadowOf(Looper.getMainLooper()).idle();
				return list.getChildAt(p - list.getFirstVisiblePosition());
			}
		}
		return null;
	}

	private static void assertBrowser(android.app.Activity from, String url) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getData().toString());
	}

	/** A fixed-offset zone whose wall clock now shows 17:30 on a Monday to Friday. */
	private static TimeZone zoneWhereItIsAWeekdayAt1730() {
		long now = System.currentTimeMillis();
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		day.setTimeInMillis(now);
		day.set(Calendar.HOUR_OF_DAY, 17);
		day.set(Calendar.MINUTE, 30);
		while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			day.add(Calendar.DATE, 1);
		}
		return new java.util.SimpleTimeZone((int) (day.getTimeInMillis() - now), "weekday");
	}

	/** A fixed-offset zone whose wall clock now shows the given hour. */
	private static TimeZone zoneWhereItIs(int hour) {
		long utcHour = System.currentTimeMillis() / 3600000L % 24;
		int offset = (int) ((hour - utcHour + 36) % 24) - 12;
		return new java.util.SimpleTimeZone(offset * 3600000, "GMT" + offset);
	}
}
