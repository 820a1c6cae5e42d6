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
	private static final String KEY_PERMISSIONS = "com.facebook.standin.Session.permissions";

	private static Session activeSession;

	private final TokenCachingStrategy tokenCache;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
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
			this.permissions = permissions;
			return this;
		}
	}

	/** CREATED_TOKEN_LOADED when the token cache holds a signed-in account, else CREATED. */
	public Session(Context context) {
		tokenCache = new TokenCachingStrategy(context);
		permissions = tokenCache.loadPermissions();
		state = tokenCache.loadToken() != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Creates a session, makes it the active one and opens it (the stand-in shows no login). */
	public static void openActiveSession(Context context, Fragment fragment, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(context);
		setActiveSession(session);
		session.openForRead(new OpenRequest(fragment).setCallback(callback));
	}

	/** Puts the session's state into outState, for restoreSession. */
	public static void saveSession(Session session, Bundle outState) {
		outState.putString(KEY_STATE, session.state.name());
		outState.putStringArrayList(KEY_PERMISSIONS, new ArrayList<String>(session.permissions));
	}

	/**
	 * The session saveSession put into the bundle, or null when it holds none. The stand-in keeps
	 * the token in the default cache in the app's preferences.
	 */
	public static Session restoreSession(Context context, TokenCachingStrategy tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		String state = bundle.getString(KEY_STATE);
		if (state == null)
			return null;
		Session session = new Session(context);
		session.state = SessionState.valueOf(state);
		session.permissions = bundle.getStringArrayList(KEY_PERMISSIONS);
		session.addCallback(callback);
		return session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public final void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Signs in the stand-in account, keeping the permissions granted before and adding those asked
	 * for.
	 */
	public final void openForRead(OpenRequest openRequest) {
		addCallback(openRequest.callback);
		for (String permission : openRequest.permissions)
			if (!permissions.contains(permission))
				permissions.add(permission);
		tokenCache.save(loadAccount().getProperty("id"), permissions);
		state = SessionState.OPENED;
		postStateChange();
	}

	/** The stand-in signs in without a login screen, so no activity result belongs to it. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Signs out and forgets the cached token, so the next session starts in CREATED. */
	public final void closeAndClearTokenInformation() {
		tokenCache.clear();
		permissions = new ArrayList<String>();
		state = SessionState.CLOSED;
		postStateChange();
	}

	final boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	private void postStateChange() {
		final SessionState newState = state;
		final List<StatusCallback> toCall = new ArrayList<StatusCallback>(callbacks);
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
		Properties account = new Properties();
		try {
			InputStream in = Session.class.getResourceAsStream(ACCOUNT_RESOURCE);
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
