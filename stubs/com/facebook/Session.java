/*
 * Stand-in for the Facebook SDK 3.x Session (sign-in service). No network and no login screen:
 * opening a session logs in the account in standin-account.properties (a class-path resource
 * next to this class). State changes reach the StatusCallbacks on the main looper, as the real
 * ones arrive asynchronously.
 */
package com.facebook;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class Session {

	private static final String ACCOUNT_RESOURCE = "standin-account.properties";
	private static final String KEY_STATE = "com.facebook.standin.Session.state";
	private static final String KEY_TOKEN = "com.facebook.standin.Session.token";
	private static final String KEY_PERMISSIONS = "com.facebook.standin.Session.permissions";

	private static Session activeSession;

	private final TokenCachingStrategy tokenCache;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	/** The signed-in account's id; null while no account is signed in. */
	private String token;
	private List<String> permissions;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** What to open a session with: the callback to add and the permissions asked for. */
	public static class OpenRequest {
		private StatusCallback callback;
		private List<String> permissions = new ArrayList<String>();

		/**
		 * The real login screen is started from the fragment; the stand-in signs in without a
		 * screen, so it needs nothing from it.
		 */
		public OpenRequest(Fragment fragment) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}
	}

	public Session(Context context) {
		this(new TokenCachingStrategy(context));
	}

	private Session(TokenCachingStrategy tokenCache) {
		this.tokenCache = tokenCache;
		token = tokenCache.loadToken();
		permissions = tokenCache.loadPermissions();
		state = token != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Creates a session and, if it has a cached token or a login may be shown, makes it the active
	 * one and opens it. Returns null when neither holds.
	 */
	public static Session openActiveSession(Context context, Fragment fragment, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(context);
		if (session.getState() == SessionState.CREATED_TOKEN_LOADED || allowLoginUI) {
			setActiveSession(session);
			session.openForRead(new OpenRequest(fragment).setCallback(callback));
			return session;
		}
		return null;
	}

	/** Puts the session's state into outState, for restoreSession. */
	public static void saveSession(Session session, Bundle outState) {
		if (session == null || outState == null)
			return;
		outState.putString(KEY_STATE, session.state.name());
		outState.putString(KEY_TOKEN, session.token);
		outState.putStringArrayList(KEY_PERMISSIONS, new ArrayList<String>(session.permissions));
	}

	/**
	 * The session saveSession put into the bundle, or null when it holds none. A null
	 * tokenCachingStrategy means the default cache in the app's preferences.
	 */
	public static Session restoreSession(Context context, TokenCachingStrategy tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || bundle.getString(KEY_STATE) == null)
			return null;
		Session session = new Session(tokenCachingStrategy != null ? tokenCachingStrategy : new TokenCachingStrategy(context));
		session.state = SessionState.valueOf(bundle.getString(KEY_STATE));
		session.token = bundle.getString(KEY_TOKEN);
		session.permissions = bundle.getStringArrayList(KEY_PERMISSIONS);
		if (callback != null)
			session.addCallback(callback);
		return session;
	}

	public final SessionState getState() {
		synchronized (callbacks) {
			return state;
		}
	}

	public final boolean isOpened() {
		return getState() == SessionState.OPENED;
	}

	public final boolean isClosed() {
		return getState() == SessionState.CLOSED;
	}

	public final void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback))
				callbacks.add(callback);
		}
	}

	public final void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	/**
	 * Signs in the stand-in account, keeping the permissions granted before and adding those asked
	 * for. Only a session that is not yet opened or closed can be opened.
	 */
	public final void openForRead(OpenRequest openRequest) {
		synchronized (callbacks) {
			if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED)
				throw new UnsupportedOperationException("Cannot open a session in state " + state);
			if (openRequest != null) {
				addCallback(openRequest.callback);
				for (String permission : openRequest.permissions)
					if (!permissions.contains(permission))
						permissions.add(permission);
			}
			token = loadAccount().getProperty("id");
			tokenCache.save(token, permissions);
			state = SessionState.OPENED;
		}
		postStateChange();
	}

	/** The stand-in signs in without a login screen, so no activity result belongs to it. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Signs out and forgets the cached token, so the next session starts in CREATED. */
	public final void closeAndClearTokenInformation() {
		synchronized (callbacks) {
			tokenCache.clear();
			token = null;
			permissions = new ArrayList<String>();
			state = SessionState.CLOSED;
		}
		postStateChange();
	}

	final boolean hasPermission(String permission) {
		synchronized (callbacks) {
			return permissions.contains(permission);
		}
	}

	private void postStateChange() {
		final SessionState newState = getState();
		final List<StatusCallback> toCall;
		synchronized (callbacks) {
			toCall = new ArrayList<StatusCallback>(callbacks);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : toCall)
					callback.call(Session.this, newState, null);
			}
		});
	}

	/** The stand-in account (id, name, email) from the class-path settings file. */
	static Properties loadAccount() {
		InputStream in = Session.class.getResourceAsStream(ACCOUNT_RESOURCE);
		if (in == null)
			throw new IllegalStateException("Missing class-path resource com/facebook/" + ACCOUNT_RESOURCE);
		Properties account = new Properties();
		try {
			try {
				account.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read com/facebook/" + ACCOUNT_RESOURCE, e);
		}
		return account;
	}
}
