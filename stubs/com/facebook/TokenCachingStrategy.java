/*
 * Stand-in for the Facebook SDK 3.x TokenCachingStrategy (sign-in service): keeps an opened
 * session's token (the account id) and granted permissions in the app's SharedPreferences, so
 * a later Session starts in CREATED_TOKEN_LOADED.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TokenCachingStrategy {

	private static final String PREFS = "com.facebook.standin.TokenCache";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_PERMISSIONS = "permissions";

	private final SharedPreferences prefs;

	public TokenCachingStrategy(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String loadToken() {
		return prefs.getString(KEY_TOKEN, null);
	}

	public List<String> loadPermissions() {
		String joined = prefs.getString(KEY_PERMISSIONS, "");
		if (joined.length() == 0)
			return new ArrayList<String>();
		return new ArrayList<String>(Arrays.asList(joined.split(",")));
	}

	public void save(String token, List<String> permissions) {
		prefs.edit().putString(KEY_TOKEN, token).putString(KEY_PERMISSIONS, TextUtils.join(",", permissions)).commit();
	}

	public void clear() {
		prefs.edit().clear().commit();
	}
}
