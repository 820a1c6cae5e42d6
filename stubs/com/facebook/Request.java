/*
 * Stand-in for the Facebook SDK 3.x Request (sign-in service). No network: the "me" request
 * answers the stand-in account of an opened Session (standin-account.properties) through its
 * callback, posted on the main looper as the real answer arrives asynchronously.
 */
package com.facebook;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		/** user is null when the request failed; response.getError() then says why. */
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	/** A request for the session's own user: id and name, and the e-mail if "email" was granted. */
	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!session.isOpened()) {
					callback.onCompleted(null, new Response(new FacebookRequestError("Session is not open")));
					return;
				}
				Properties account = Session.loadAccount();
				Map<String, Object> fields = new HashMap<String, Object>();
				fields.put("id", account.getProperty("id"));
				fields.put("name", account.getProperty("name"));
				if (session.hasPermission("email"))
					fields.put("email", account.getProperty("email"));
				callback.onCompleted(new MapGraphUser(fields), new Response(null));
			}
		});
	}

	private static class MapGraphUser implements GraphUser {
		private final Map<String, Object> fields;

		MapGraphUser(Map<String, Object> fields) {
			this.fields = fields;
		}

		@Override
		public String getId() {
			return (String) fields.get("id");
		}

		@Override
		public String getName() {
			return (String) fields.get("name");
		}

		@Override
		public Object getProperty(String propertyName) {
			return fields.get(propertyName);
		}
	}
}
