/*
 * Stand-in for the app's backend (can't be had): the market state behind StandInServer. Users,
 * sessions, adverts, bids, questions, messages and notifications live in memory, seeded from
 * seed.json; every method of the app's protocol (see StandInServer) is answered from this state.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Market {

	/** Reply codes the app tells apart. */
	static final int OK = 1, BAD = 4, NO_PASSWORD = 5, TAKEN_OR_WRONG = 6, DENIED = 7, EXPIRED = 8,
			UNCONFIRMED = 11;

	/** Adverts per page of getAdverts and of the user lists. */
	static final int PAGE_SIZE = 6;

	/** With a location in the request, getAdverts keeps adverts within this distance. */
	static final double RADIUS_KM = 100;

	/** Image shown for an advert without images. */
	static final String PLACEHOLDER_IMAGE = "blue.png";

	/** The seed's user that stands for the shipping service in the chat. */
	static final String SHIPPING_SERVICE = "checkrobin@example.at";

	static final Pattern HASHTAG = Pattern.compile("#(\\w+)", Pattern.UNICODE_CHARACTER_CLASS);
	static final Pattern ADVERT_ID_IN_MAIL = Pattern.compile("advert_id=(\\d+)");

	/** A failed call: the reply is {code, log}. */
	@SuppressWarnings("serial")
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String log) {
			super(log);
			this.code = code;
		}
	}

	static class User {
		int id;
		String email, password, facebookID, facebookName, thumbnail;
		long created;
		int emailNotifications = 1;
		boolean confirmed = true;
		Map<Integer, Float> ratings = new LinkedHashMap<Integer, Float>();
	}

	static class Session {
		int userId;
		long expires;
	}

	static class Question {
		Advert advert;
		int id, userId;
		String question, answer;
	}

	static class Message {
		String text;
		long created;
		boolean fromOwner;
		int type;
	}

	static class Bid {
		Advert advert;
		int id, userId;
		float price;
		Integer offerId;
		Float offerPrice;
		boolean confirmedPrice, confirmedOfferPrice;
		List<Message> messages = new ArrayList<Message>();

		boolean confirmed() {
			return confirmedPrice || confirmedOfferPrice;
		}
	}

	static class Advert {
		int id, ownerId, category, type, fixedPrice;
		String title, description;
		float price;
		double lat, lng;
		long created;
		List<String> images = new ArrayList<String>();
		List<Question> questions = new ArrayList<Question>();
		List<Bid> bids = new ArrayList<Bid>();
		Set<Integer> observers = new HashSet<Integer>();

		Bid soldBid() {
			for (Bid b : bids) {
				if (b.confirmed()) {
					return b;
				}
			}
			return null;
		}

		Bid bidOf(int userId) {
			for (Bid b : bids) {
				if (b.userId == userId) {
					return b;
				}
			}
			return null;
		}
	}

	static class Notification {
		int userId, context, objectId;
		String title;
		long timestamp;
		boolean delivered;
	}

	final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	final Map<Integer, Advert> adverts = new LinkedHashMap<Integer, Advert>();
	final List<Notification> notifications = new ArrayList<Notification>();
	final List<String> reports = new ArrayList<String>();
	/** Multipart uploads (method + request JSON) not yet answered by their plain form call. */
	final Set<String> uploads = new HashSet<String>();

	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;

	Market(StandInServer server, JsonObject seed) {
		this.server = server;
		load(seed);
	}

	// ---------------------------------------------------------------- dispatch

	synchronized JsonObject call(String method, JsonObject r) {
		switch (method) {
		case "getCategories": return getCategories();
		case "getSpecialAdverts": return getSpecialAdverts();
		case "getAdverts": return getAdverts(r);
		case "getAdvert": return getAdvert(r);
		case "getAdvertDetails": return getAdvertDetails(r);
		case "register": return register(r);
		case "login": return login(r);
		case "renewHash": return renewHash(r);
		case "resetPassword": return resetPassword(r);
		case "getUserDetails": return getUserDetails(r);
		case "setEmailNotification": return setEmailNotification(r);
		case "updateUserImage": return uploaded(method, r);
		case "addImage": return uploaded(method, r);
		case "getUserAdvertDetails": return getUserAdvertDetails(r);
		case "addAdvert": return addAdvert(r);
		case "updateAdvert": return updateAdvert(r);
		case "removeImages": return removeImages(r);
		case "removeAdvert": return removeAdvert(r);
		case "resetAdvert": return resetAdvert(r);
		case "getUserAdverts": return userList(r, 0);
		case "getUserBidsAdverts": return userList(r, 1);
		case "getObservedAdverts": return userList(r, 2);
		case "addObservedAdvert": return observe(r, true);
		case "removeObservedAdvert": return observe(r, false);
		case "searchTags": return searchTags(r);
		case "addBid": return addBid(r);
		case "buyProduct": return buyProduct(r);
		case "addOffer": return addOffer(r);
		case "confirmBid": return confirmBid(r);
		case "confirmOffer": return confirmOffer(r);
		case "addUserRating": return addUserRating(r);
		case "addQuestion": return addQuestion(r);
		case "answerQuestion": return answerQuestion(r);
		case "removeQuestion": return removeQuestion(r);
		case "report": return report(r);
		case "getMessages": return getMessages(r);
		case "addMessage": return addMessage(r);
		case "getNotifications": return getNotifications(r);
		default: throw new Fail(BAD, "unbekannte Methode " + method);
		}
	}

	// ---------------------------------------------------------------- users and sessions

	private JsonObject register(JsonObject r) {
		String username = str(r, "username");
		String password = signedPassword(r, username + ";" + str(r, "salt") + ";" + str(r, "timestamp"));
		if (password.length() == 0) {
			throw new Fail(NO_PASSWORD, "kein Passwort");
		}
		if (username == null || !username.matches(".+@.+\\..+")) {
			throw new Fail(BAD, "keine E-Mail-Adresse");
		}
		if (userByEmail(username) != null) {
			throw new Fail(TAKEN_OR_WRONG, "Username vergeben");
		}
		return ok("log", "registriert als " + newUser(username, password).id);
	}

	/** type 0: e-mail and password; type 1: Facebook, the password is "<FBId>::<name>". */
	private JsonObject login(JsonObject r) {
		String username = str(r, "username");
		int type = num(r, "type", 0);
		String password = signedPassword(r, username + ";" + str(r, "salt") + ";" + str(r, "timestamp") + ";" + type);
		User u = userByEmail(username);
		if (type == 1) {
			int sep = password.indexOf("::");
			String fbId = sep < 0 ? password : password.substring(0, sep);
			if (fbId.length() == 0) {
				throw new Fail(TAKEN_OR_WRONG, "keine Facebook-ID");
			}
			if (u == null) {
				u = newUser(username, null);
			}
			if (u.facebookID == null) {
				u.facebookID = fbId;
				u.facebookName = sep < 0 ? null : password.substring(sep + 2);
			} else if (!u.facebookID.equals(fbId)) {
				throw new Fail(TAKEN_OR_WRONG, "falsche Facebook-ID");
			}
		} else if (u == null || u.password == null || !u.password.equals(password)) {
			throw new Fail(TAKEN_OR_WRONG, "Username oder Passwort falsch");
		}
		if (!u.confirmed) {
			throw new Fail(UNCONFIRMED, "Konto nicht bestätigt");
		}
		return session(u);
	}

	/**
	 * A known hash, even an expired one, gets a new hash that is valid at once, unless it expired
	 * longer ago than the server's renewal grace.
	 */
	private JsonObject renewHash(JsonObject r) {
		Session s = sessions.get(plainHash(str(r, "hash")));
		if (s == null) {
			throw new Fail(DENIED, "unbekannter Hash");
		}
		if (System.currentTimeMillis() > s.expires + server.renewalGrace) {
			throw new Fail(DENIED, "Hash zu alt");
		}
		return session(users.get(s.userId));
	}

	private JsonObject session(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) {
			token.append(String.format("%02x", x));
		}
		Session s = new Session();
		s.userId = u.id;
		s.expires = System.currentTimeMillis() + server.hashLifetime;
		sessions.put(token.toString(), s);
		return ok("hash", token.toString(), "userID", u.id, "userThumbnail", img(u.thumbnail), "log", "angemeldet");
	}

	/**
	 * Decrypts the request's signature with its salt, checks that it starts with the request's
	 * own fields and returns the password from its Base64 tail (line breaks ignored).
	 */
	private String signedPassword(JsonObject r, String fields) {
		String text = StandInServer.decrypt(StandInServer.SECRET, str(r, "signature"), str(r, "salt"));
		if (text == null || !text.startsWith(fields + ";")) {
			throw new Fail(DENIED, "Signatur ungültig");
		}
		try {
			return new String(Base64.getDecoder().decode(text.substring(fields.length() + 1).replaceAll("\\s", "")),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new Fail(DENIED, "Passwort unlesbar");
		}
	}

	/** A hash arrives plain or krypted as "salt:base64". */
	private String plainHash(String hash) {
		if (hash == null || hash.indexOf(':') < 0) {
			return hash;
		}
		int sep = hash.lastIndexOf(':');
		return StandInServer.decrypt(StandInServer.SECRET, hash.substring(sep + 1), hash.substring(0, sep));
	}

	/** The caller of a request carrying a hash: code 7 for an unknown hash, 8 for an expired one. */
	private User auth(JsonObject r) {
		Session s = sessions.get(plainHash(str(r, "hash")));
		if (s == null) {
			throw new Fail(DENIED, "nicht angemeldet");
		}
		if (System.currentTimeMillis() > s.expires) {
			throw new Fail(EXPIRED, "Hash abgelaufen");
		}
		return users.get(s.userId);
	}

	private JsonObject resetPassword(JsonObject r) {
		User u = userByEmail(str(r, "email"));
		if (u == null) {
			throw new Fail(TAKEN_OR_WRONG, "unbekannte E-Mail");
		}
		server.mails.add(new StandInServer.Mail(u.email, "Für " + u.email + " wurde ein neues Passwort angefordert."));
		return ok();
	}

	private JsonObject getUserDetails(JsonObject r) {
		User u = users.get(num(r, "userID", 0));
		if (u == null) {
			throw new Fail(BAD, "unbekannter User");
		}
		float sum = 0;
		for (float f : u.ratings.values()) {
			sum += f;
		}
		return ok("email", u.email, "facebookName", u.facebookName, "facebookID", u.facebookID,
				"userThumbnail", img(u.thumbnail), "emailNotifications", u.emailNotifications,
				"created", new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(new Date(u.created)),
				"ratingCount", u.ratings.size(),
				"rating", String.valueOf(u.ratings.isEmpty() ? 0f : sum / u.ratings.size()));
	}

	private JsonObject setEmailNotification(JsonObject r) {
		auth(r).emailNotifications = num(r, "enabled", 0) == 1 ? 1 : 0;
		return ok();
	}

	private JsonObject addUserRating(JsonObject r) {
		User me = auth(r);
		User u = users.get(num(r, "userID", 0));
		Float stars = flt(r, "rating");
		if (u == null || u == me || stars == null || stars < 0 || stars > 5) {
			throw new Fail(BAD, "Bewertung ungültig");
		}
		u.ratings.put(me.id, stars);
		return ok();
	}

	// ---------------------------------------------------------------- images

	/** The multipart upload of addImage or updateUserImage: stores the file and attaches it. */
	synchronized JsonObject upload(String method, JsonObject r, String fileName, byte[] data) {
		User me = auth(r);
		String name = "u" + (nextId++) + extension(fileName);
		if ("addImage".equals(method)) {
			Advert a = ownAdvert(me, r);
			a.images.add(num(r, "cover", 0) == 1 ? 0 : a.images.size(), name);
		} else {
			me.thumbnail = name;
		}
		server.images.put(name, data);
		uploads.add(method + r);
		return ok();
	}

	/** The plain call that repeats an upload's JSON: confirms that upload once, adds nothing. */
	private JsonObject uploaded(String method, JsonObject r) {
		auth(r);
		if (!uploads.remove(method + r)) {
			throw new Fail(BAD, "kein Bild hochgeladen");
		}
		return ok();
	}

	/** images: the URLs as the app received them, comma-joined. */
	private JsonObject removeImages(JsonObject r) {
		Advert a = ownAdvert(auth(r), r);
		int n = 0;
		String images = str(r, "images");
		for (String url : images == null ? new String[0] : images.split(",")) {
			if (a.images.remove(url.substring(url.lastIndexOf('/') + 1).trim())) {
				n++;
			}
		}
		return ok("log", " " + n + " entfernt");
	}

	// ---------------------------------------------------------------- adverts

	private JsonObject getCategories() {
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, String> c : categories.entrySet()) {
			int count = 0;
			for (Advert a : adverts.values()) {
				count += a.category == c.getKey() ? 1 : 0;
			}
			list.add(obj("id", c.getKey(), "category", c.getValue(), "itemsCount", count));
		}
		return ok("categories", list);
	}

	/** The special (type 2) adverts still on offer, newest first. */
	private JsonObject getSpecialAdverts() {
		List<Advert> list = new ArrayList<Advert>();
		for (Advert a : newestFirst()) {
			if (a.type == 2 && a.soldBid() == null) {
				list.add(a);
			}
		}
		return ok("adverts", advertList(list));
	}

	/**
	 * Newest first, filtered by category (absent or 0: all but the special adverts, which the app
	 * puts first itself), distance from lat/long and fulltext.
	 */
	private JsonObject getAdverts(JsonObject r) {
		int category = num(r, "category", 0);
		String fulltext = str(r, "fulltext");
		Double lat = dbl(r, "lat"), lng = dbl(r, "long");
		List<Advert> found = new ArrayList<Advert>();
		for (Advert a : newestFirst()) {
			if ((category == 0 ? a.type != 2 : a.category == category)
					&& (lat == null || lng == null || distanceKm(lat, lng, a.lat, a.lng) <= RADIUS_KM)
					&& (fulltext == null || matches(a, fulltext))) {
				found.add(a);
			}
		}
		return page(found, num(r, "offset", 0), fulltext);
	}

	/** Every word of the text (a leading # dropped) occurs in the title or description. */
	private static boolean matches(Advert a, String fulltext) {
		String text = (a.title + " " + a.description).toLowerCase(Locale.GERMAN);
		for (String word : fulltext.toLowerCase(Locale.GERMAN).split("[\\s#]+")) {
			if (word.length() > 0 && !text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	/** One page of the list; nextUri points at the next page while this page is not empty. */
	private JsonObject page(List<Advert> all, int offset, String fulltext) {
		int from = Math.min(Math.max(offset, 0), all.size());
		List<Advert> page = all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
		JsonObject o = ok("adverts", advertList(page));
		if (!page.isEmpty()) {
			o.add("nextUri", obj("offset", from + page.size(), "fulltext",
					fulltext == null || fulltext.length() == 0 ? null : fulltext));
		}
		return o;
	}

	/** A bare advert with code; the hash may be absent, and only an expired one is refused. */
	private JsonObject getAdvert(JsonObject r) {
		if (str(r, "hash") != null) {
			try {
				auth(r);
			} catch (Fail f) {
				if (f.code == EXPIRED) {
					throw f;
				}
			}
		}
		JsonObject o = advertJson(advert(r));
		o.addProperty("code", OK);
		return o;
	}

	private JsonObject getAdvertDetails(JsonObject r) {
		Advert a = advert(r);
		return ok("seller", seller(users.get(a.ownerId)), "questions", questions(a));
	}

	/** The advert as the caller sees it: owner, observed, own bid and counter-offer, bids on it. */
	private JsonObject getUserAdvertDetails(JsonObject r) {
		User me = auth(r);
		Advert a = advert(r);
		boolean owner = a.ownerId == me.id;
		Bid mine = a.bidOf(me.id);
		JsonArray bids = new JsonArray();
		for (Bid b : owner ? a.bids : new ArrayList<Bid>()) {
			User bidder = users.get(b.userId);
			bids.add(obj("bidID", b.id, "userID", b.userId, "price", b.price, "offerPrice", b.offerPrice,
					"confirmedPrice", b.confirmedPrice ? "1" : "0", "confirmedOfferPrice", b.confirmedOfferPrice ? "1" : "0",
					"facebookName", bidder.facebookName, "username", bidder.email));
		}
		return ok("owner", owner ? 1 : 0, "observed", a.observers.contains(me.id) ? 1 : 0,
				"seller", seller(users.get(a.ownerId)),
				"userBid", mine == null ? null : obj("bidID", mine.id, "price", mine.price, "confirmed", mine.confirmed() ? 1 : 0),
				"sellerOffer", mine == null || mine.offerId == null ? null : obj("offerID", mine.offerId, "price", mine.offerPrice),
				"userBids", bids);
	}

	private JsonObject addAdvert(JsonObject r) {
		User me = auth(r);
		if (dbl(r, "latitude") == null || dbl(r, "longitude") == null) {
			throw new Fail(BAD, "kein Standort");
		}
		Advert a = new Advert();
		edit(a, r);
		a.id = nextId++;
		a.ownerId = me.id;
		a.created = System.currentTimeMillis() / 1000;
		adverts.put(a.id, a);
		return ok("advertID", a.id);
	}

	private JsonObject updateAdvert(JsonObject r) {
		edit(ownAdvert(auth(r), r), r);
		return ok();
	}

	/** Takes title, description, category, price, location and type 1 (premium) from the request. */
	private void edit(Advert a, JsonObject r) {
		String title = str(r, "title");
		int category = num(r, "category", 0);
		float price = price(r);
		if (title == null || title.trim().length() == 0 || !categories.containsKey(category)) {
			throw new Fail(BAD, "Titel oder Kategorie fehlt");
		}
		a.title = title.trim();
		a.description = str(r, "description") == null ? "" : str(r, "description");
		a.category = category;
		a.price = price;
		if (dbl(r, "latitude") != null && dbl(r, "longitude") != null) {
			a.lat = dbl(r, "latitude");
			a.lng = dbl(r, "longitude");
		}
		if (num(r, "type", 0) == 1 && a.type == 0) {
			a.type = 1;
		}
	}

	private JsonObject removeAdvert(JsonObject r) {
		adverts.remove(ownAdvert(auth(r), r).id);
		return ok();
	}

	/** The seller's "new chance": the failed sale is dropped and the advert is on offer again. */
	private JsonObject resetAdvert(JsonObject r) {
		Advert a = ownAdvert(auth(r), r);
		if (a.soldBid() == null) {
			throw new Fail(BAD, "nicht verkauft");
		}
		a.bids.remove(a.soldBid());
		return ok();
	}

	/** 0: own adverts, 1: adverts with a bid of mine (both active first, then sold), 2: observed. */
	private JsonObject userList(JsonObject r, int which) {
		User me = auth(r);
		List<Advert> list = new ArrayList<Advert>();
		for (Advert a : newestFirst()) {
			if (which == 0 ? a.ownerId == me.id : which == 1 ? a.bidOf(me.id) != null : a.observers.contains(me.id)) {
				list.add(a);
			}
		}
		if (which < 2) {
			Collections.sort(list, new Comparator<Advert>() {
				@Override
				public int compare(Advert x, Advert y) {
					return (x.soldBid() == null ? 0 : 1) - (y.soldBid() == null ? 0 : 1);
				}
			});
		}
		return page(list, num(r, "offset", 0), null);
	}

	private JsonObject observe(JsonObject r, boolean add) {
		User me = auth(r);
		Advert a = advert(r);
		if (add) {
			a.observers.add(me.id);
		} else {
			a.observers.remove(me.id);
		}
		return ok();
	}

	/** The #tags of the adverts' descriptions that start with the query, most used first. */
	private JsonObject searchTags(JsonObject r) {
		String query = str(r, "query") == null ? "" : str(r, "query").replace("#", "").toLowerCase(Locale.GERMAN);
		final Map<String, Integer> count = new TreeMap<String, Integer>();
		for (Advert a : adverts.values()) {
			Matcher m = HASHTAG.matcher(a.description);
			while (m.find()) {
				String tag = m.group(1).toLowerCase(Locale.GERMAN);
				if (tag.startsWith(query)) {
					count.put(tag, count.containsKey(tag) ? count.get(tag) + 1 : 1);
				}
			}
		}
		List<String> tags = new ArrayList<String>(count.keySet());
		Collections.sort(tags, new Comparator<String>() {
			@Override
			public int compare(String x, String y) {
				return count.get(y) - count.get(x);
			}
		});
		JsonArray list = new JsonArray();
		for (String tag : tags) {
			list.add(obj("tag", tag));
		}
		return obj("hashtags", list);
	}

	// ---------------------------------------------------------------- deals

	/** A new bid, or a new price for the caller's bid (which drops the seller's counter-offer). */
	private JsonObject addBid(JsonObject r) {
		User me = auth(r);
		Advert a = openAdvert(r);
		if (a.ownerId == me.id) {
			throw new Fail(DENIED, "eigene Anzeige");
		}
		Bid b = bidOf(a, me);
		b.price = price(r);
		b.offerId = null;
		b.offerPrice = null;
		notify(a.ownerId, 2, a);
		return ok();
	}

	private JsonObject buyProduct(JsonObject r) {
		User me = auth(r);
		Advert a = openAdvert(r);
		if (a.fixedPrice != 1 || a.ownerId == me.id) {
			throw new Fail(DENIED, "kein Fixpreis");
		}
		Bid b = bidOf(a, me);
		b.price = a.price;
		b.confirmedPrice = true;
		notify(a.ownerId, 2, a);
		notifyOtherBidders(b);
		return ok();
	}

	private JsonObject addOffer(JsonObject r) {
		User me = auth(r);
		Bid b = sellersBid(me, r);
		b.offerPrice = price(r);
		b.offerId = nextId++;
		notify(b.userId, 3, b.advert);
		return ok();
	}

	private JsonObject confirmBid(JsonObject r) {
		User me = auth(r);
		Bid b = sellersBid(me, r);
		b.confirmedPrice = true;
		notify(b.userId, 4, b.advert);
		notifyOtherBidders(b);
		return ok();
	}

	/** The bidder accepts the seller's counter-offer: sold at the offered price. */
	private JsonObject confirmOffer(JsonObject r) {
		User me = auth(r);
		int offerId = num(r, "offerID", 0);
		for (Advert a : adverts.values()) {
			for (Bid b : a.bids) {
				if (b.offerId != null && b.offerId == offerId) {
					if (b.userId != me.id || a.soldBid() != null) {
						throw new Fail(DENIED, "Annahme nicht möglich");
					}
					b.confirmedOfferPrice = true;
					b.price = b.offerPrice;
					notify(a.ownerId, 7, a);
					notifyOtherBidders(b);
					return ok();
				}
			}
		}
		throw new Fail(BAD, "unbekanntes Gegenangebot");
	}

	/** A bid on the caller's own advert that is not sold yet. */
	private Bid sellersBid(User me, JsonObject r) {
		Bid b = bid(r);
		if (b.advert.ownerId != me.id || b.advert.soldBid() != null) {
			throw new Fail(DENIED, "nicht möglich");
		}
		return b;
	}

	private void notifyOtherBidders(Bid sold) {
		for (Bid b : sold.advert.bids) {
			if (b != sold) {
				notify(b.userId, 5, sold.advert);
			}
		}
	}

	// ---------------------------------------------------------------- questions and reports

	private JsonObject addQuestion(JsonObject r) {
		User me = auth(r);
		Advert a = advert(r);
		String text = str(r, "question");
		if (text == null || text.trim().length() == 0) {
			throw new Fail(BAD, "keine Frage");
		}
		ask(a, me, text.trim());
		if (a.ownerId != me.id) {
			notify(a.ownerId, 0, a);
		}
		return ok();
	}

	private JsonObject answerQuestion(JsonObject r) {
		User me = auth(r);
		Question q = question(num(r, "questionID", 0));
		String text = str(r, "answer");
		if (q.advert.ownerId != me.id || text == null || text.trim().length() == 0) {
			throw new Fail(DENIED, "Antwort nicht möglich");
		}
		q.answer = text.trim();
		notify(q.userId, 1, q.advert);
		return ok();
	}

	private JsonObject removeQuestion(JsonObject r) {
		User me = auth(r);
		Question q = question(num(r, "questionID", 0));
		if (q.advert.ownerId != me.id) {
			throw new Fail(DENIED, "nicht deine Anzeige");
		}
		q.advert.questions.remove(q);
		return ok();
	}

	/** type 0 advert, 1 user, 2 question. */
	private JsonObject report(JsonObject r) {
		int type = num(r, "type", -1), id = num(r, "id", 0);
		if (type == 0 ? !adverts.containsKey(id) : type == 1 ? !users.containsKey(id) : type != 2 || question(id) == null) {
			throw new Fail(BAD, "nichts zu melden");
		}
		reports.add(type + ":" + id);
		return ok();
	}

	// ---------------------------------------------------------------- chat and notifications

	/** The sold deal of the bid, for its buyer and its seller only. */
	private Bid deal(User me, JsonObject r) {
		Bid b = bid(r);
		if (!b.confirmed() || (me.id != b.advert.ownerId && me.id != b.userId)) {
			throw new Fail(DENIED, "kein Chat");
		}
		return b;
	}

	/** The deal's messages, newest first. */
	private JsonObject getMessages(JsonObject r) {
		Bid b = deal(auth(r), r);
		User owner = users.get(b.advert.ownerId), buyer = users.get(b.userId), shipping = userByEmail(SHIPPING_SERVICE);
		JsonArray list = new JsonArray();
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN);
		for (int i = b.messages.size() - 1; i >= 0; i--) {
			Message m = b.messages.get(i);
			list.add(obj("message", m.text, "created", f.format(new Date(m.created)), "owner", m.fromOwner ? 1 : 0,
					"type", m.type));
		}
		return ok("messages", list, "ownerUserID", owner.id, "ownerFacebookID", owner.facebookID,
				"ownerThumbnail", img(owner.thumbnail), "userID", buyer.id, "userFacebookID", buyer.facebookID,
				"userThumbnail", img(buyer.thumbnail), "checkrobinID", shipping.id, "checkrobinThumbnail", img(shipping.thumbnail));
	}

	private JsonObject addMessage(JsonObject r) {
		User me = auth(r);
		Bid b = deal(me, r);
		String text = str(r, "text");
		if (text == null || text.trim().length() == 0) {
			throw new Fail(BAD, "leere Nachricht");
		}
		boolean fromOwner = me.id == b.advert.ownerId;
		b.messages.add(message(text.trim(), fromOwner, 0));
		notify(fromOwner ? b.userId : b.advert.ownerId, 6, b.advert);
		return ok();
	}

	/**
	 * A shipping order mailed for a sold advert (its text names "advert_id=<id>") gets the
	 * shipping service's answer (message type 1) into that chat, and both parties a notification.
	 */
	synchronized void shippingOrder(String text) {
		Matcher m = ADVERT_ID_IN_MAIL.matcher(text == null ? "" : text);
		Advert a = m.find() ? adverts.get(Integer.parseInt(m.group(1))) : null;
		Bid b = a == null ? null : a.soldBid();
		if (b != null) {
			b.messages.add(message("Versandangebot von checkrobin.com: Wir melden uns telefonisch.", false, 1));
			notify(a.ownerId, 8, a);
			notify(b.userId, 8, a);
		}
	}

	/** The caller's notifications not handed out yet; each is handed out once. */
	private JsonObject getNotifications(JsonObject r) {
		User me = auth(r);
		JsonArray list = new JsonArray();
		for (Notification n : notifications) {
			if (n.userId == me.id && !n.delivered) {
				n.delivered = true;
				list.add(obj("context", n.context, "objectID", n.objectId, "advertTitle", n.title,
						"timestamp", String.valueOf(n.timestamp), "isnew", true));
			}
		}
		return ok("notifications", list);
	}

	private void notify(int userId, int context, Advert a) {
		Notification n = new Notification();
		n.userId = userId;
		n.context = context;
		n.objectId = a.id;
		n.title = a.title;
		n.timestamp = System.currentTimeMillis() / 1000;
		notifications.add(n);
	}

	// ---------------------------------------------------------------- JSON of the state

	private JsonObject advertJson(Advert a) {
		JsonArray thumbs = new JsonArray();
		for (String name : a.images) {
			thumbs.add(img(name));
		}
		int answers = 0;
		for (Question q : a.questions) {
			answers += q.answer != null ? 1 : 0;
		}
		return obj("id", a.id, "title", a.title, "description", a.description, "price", a.price,
				"cover", img(a.images.isEmpty() ? PLACEHOLDER_IMAGE : a.images.get(0)), "thumbnails", thumbs,
				"bidCount", a.bids.size(), "questionCount", a.questions.size(), "answerCount", answers,
				"bid_confirmed", a.soldBid() == null ? 0 : 1, "category", a.category,
				"created", String.valueOf(a.created), "fixedPrice", a.fixedPrice, "type", a.type,
				"location", obj("latitude", a.lat, "longitude", a.lng));
	}

	private JsonArray advertList(List<Advert> list) {
		JsonArray arr = new JsonArray();
		for (Advert a : list) {
			arr.add(advertJson(a));
		}
		return arr;
	}

	private JsonObject seller(User u) {
		return obj("userID", u.id, "facebookName", u.facebookName, "facebookID", u.facebookID, "email", u.email,
				"userThumbnail", img(u.thumbnail));
	}

	private JsonArray questions(Advert a) {
		JsonArray list = new JsonArray();
		for (Question q : a.questions) {
			User asker = users.get(q.userId);
			list.add(obj("questionID", q.id, "question", q.question, "answer", q.answer,
					"facebookName", asker.facebookName, "questionUser", asker.email));
		}
		return list;
	}

	private String img(String name) {
		return name == null ? null : server.imageUrl(name);
	}

	/** A JSON object from key/value pairs; null values are left out. */
	static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = (String) keysAndValues[i];
			Object v = keysAndValues[i + 1];
			if (v instanceof JsonElement) {
				o.add(key, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(key, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(key, (Boolean) v);
			} else if (v != null) {
				o.addProperty(key, v.toString());
			}
		}
		return o;
	}

	/** A reply with code 1 and the given key/value pairs. */
	private static JsonObject ok(Object... keysAndValues) {
		JsonObject o = obj(keysAndValues);
		o.addProperty("code", OK);
		return o;
	}

	// ---------------------------------------------------------------- lookups

	User userByEmail(String email) {
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
				return u;
			}
		}
		return null;
	}

	private User newUser(String email, String password) {
		User u = new User();
		u.id = nextId++;
		u.email = email.trim();
		u.password = password;
		u.created = System.currentTimeMillis();
		users.put(u.id, u);
		return u;
	}

	private Advert advert(JsonObject r) {
		Advert a = adverts.get(num(r, "advertID", 0));
		if (a == null) {
			throw new Fail(BAD, "Anzeige gelöscht");
		}
		return a;
	}

	private Advert ownAdvert(User me, JsonObject r) {
		Advert a = advert(r);
		if (a.ownerId != me.id) {
			throw new Fail(DENIED, "nicht deine Anzeige");
		}
		return a;
	}

	private Advert openAdvert(JsonObject r) {
		Advert a = advert(r);
		if (a.soldBid() != null) {
			throw new Fail(DENIED, "schon verkauft");
		}
		return a;
	}

	/** The bid named by the request's bidID. */
	private Bid bid(JsonObject r) {
		int id = num(r, "bidID", 0);
		for (Advert a : adverts.values()) {
			for (Bid b : a.bids) {
				if (b.id == id) {
					return b;
				}
			}
		}
		throw new Fail(BAD, "unbekanntes Gebot");
	}

	/** The user's bid on the advert; a new one if there is none yet. */
	private Bid bidOf(Advert a, User u) {
		Bid b = a.bidOf(u.id);
		if (b == null) {
			b = new Bid();
			b.id = nextId++;
			b.advert = a;
			b.userId = u.id;
			a.bids.add(b);
		}
		return b;
	}

	private Question ask(Advert a, User u, String text) {
		Question q = new Question();
		q.id = nextId++;
		q.advert = a;
		q.userId = u.id;
		q.question = text;
		a.questions.add(q);
		return q;
	}

	private Question question(int id) {
		for (Advert a : adverts.values()) {
			for (Question q : a.questions) {
				if (q.id == id) {
					return q;
				}
			}
		}
		throw new Fail(BAD, "unbekannte Frage");
	}

	private List<Advert> newestFirst() {
		List<Advert> list = new ArrayList<Advert>(adverts.values());
		Collections.sort(list, new Comparator<Advert>() {
			@Override
			public int compare(Advert x, Advert y) {
				return x.created != y.created ? Long.compare(y.created, x.created) : y.id - x.id;
			}
		});
		return list;
	}

	private static Message message(String text, boolean fromOwner, int type) {
		Message m = new Message();
		m.text = text;
		m.created = System.currentTimeMillis();
		m.fromOwner = fromOwner;
		m.type = type;
		return m;
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static String extension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot).toLowerCase(Locale.ROOT);
		return ext.matches("\\.(png|jpe?g|gif)") ? ext : ".jpg";
	}

	// ---------------------------------------------------------------- request fields

	static String str(JsonObject r, String key) {
		JsonElement e = r.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static int num(JsonObject r, String key, int def) {
		Double d = dbl(r, key);
		return d == null ? def : d.intValue();
	}

	static Double dbl(JsonObject r, String key) {
		try {
			String s = str(r, key);
			return s == null ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			throw new Fail(BAD, key + " ist keine Zahl");
		}
	}

	static Float flt(JsonObject r, String key) {
		Double d = dbl(r, key);
		return d == null ? null : d.floatValue();
	}

	static JsonArray array(JsonObject r, String key) {
		return r.has(key) ? r.getAsJsonArray(key) : new JsonArray();
	}

	/** A price as typed: "12,50" or "12.50", more than 0. */
	private static float price(JsonObject r) {
		String s = str(r, "price");
		try {
			float p = Float.parseFloat(s.replace("€", "").trim().replace(',', '.'));
			if (p > 0) {
				return p;
			}
		} catch (RuntimeException e) {
			// refused below
		}
		throw new Fail(BAD, "Preis ungültig");
	}

	// ---------------------------------------------------------------- seed

	/** Times in the seed are relative to now, so "new" adverts stay new. */
	private void load(JsonObject seed) {
		long now = System.currentTimeMillis();
		for (JsonElement e : array(seed, "categories")) {
			categories.put(num(e.getAsJsonObject(), "id", 0), str(e.getAsJsonObject(), "name"));
		}
		for (JsonElement e : array(seed, "users")) {
			JsonObject j = e.getAsJsonObject();
			User u = newUser(str(j, "email"), str(j, "password"));
			u.thumbnail = str(j, "thumbnail");
			u.confirmed = !j.has("confirmed") || j.get("confirmed").getAsBoolean();
			u.created = now - num(j, "daysAgo", 0) * 86400000L;
		}
		for (JsonElement e : array(seed, "ratings")) {
			JsonObject j = e.getAsJsonObject();
			userByEmail(str(j, "to")).ratings.put(userByEmail(str(j, "from")).id, flt(j, "stars"));
		}
		for (JsonElement e : array(seed, "adverts")) {
			JsonObject j = e.getAsJsonObject();
			Advert a = new Advert();
			a.id = nextId++;
			a.ownerId = userByEmail(str(j, "owner")).id;
			a.title = str(j, "title");
			a.description = str(j, "description");
			a.category = num(j, "category", 0);
			a.price = flt(j, "price");
			a.lat = dbl(j, "lat");
			a.lng = dbl(j, "lng");
			a.created = now / 1000 - num(j, "minutesAgo", 0) * 60L;
			a.type = num(j, "type", 0);
			a.fixedPrice = num(j, "fixedPrice", 0);
			for (JsonElement i : array(j, "images")) {
				a.images.add(i.getAsString());
			}
			adverts.put(a.id, a);
			for (JsonElement qe : array(j, "questions")) {
				JsonObject qj = qe.getAsJsonObject();
				ask(a, userByEmail(str(qj, "from")), str(qj, "question")).answer = str(qj, "answer");
			}
			for (JsonElement be : array(j, "bids")) {
				JsonObject bj = be.getAsJsonObject();
				Bid b = bidOf(a, userByEmail(str(bj, "from")));
				b.price = flt(bj, "price");
				if (bj.has("offer")) {
					b.offerId = nextId++;
					b.offerPrice = flt(bj, "offer");
				}
				b.confirmedPrice = bj.has("confirmed") && bj.get("confirmed").getAsBoolean();
				for (JsonElement me : array(bj, "messages")) {
					JsonObject mj = me.getAsJsonObject();
					Message m = message(str(mj, "text"), mj.get("fromOwner").getAsBoolean(), 0);
					m.created = now - num(mj, "minutesAgo", 0) * 60000L;
					b.messages.add(m);
				}
			}
		}
	}
}
