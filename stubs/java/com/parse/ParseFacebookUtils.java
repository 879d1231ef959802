/*
 * STAND-IN for Parse's Facebook utilities (com.parse.ParseFacebookUtils, the
 * Facebook sign-in for Parse users, built on the Facebook SDK 3.x).
 * Here no Facebook screen is shown: logIn/link open a stand-in
 * com.facebook.Session for the fixed stand-in person (id "10001", access token
 * "standin-facebook-token", Graph API stand-in at the Parse server's
 * scheme://host:port) and sign in with Parse's own
 * ParseUser.logInWithInBackground / linkWithInBackground("facebook", authData)
 * against the Parse Server on this machine. Callbacks arrive on the main thread.
 */
package com.parse;

import android.app.Activity;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParseFacebookUtils {
	private static final String AUTH_TYPE = "facebook";
	private static final String STANDIN_USER_ID = "10001";
	private static final String STANDIN_ACCESS_TOKEN = "standin-facebook-token";

	private ParseFacebookUtils() {
	}

	public static Session getSession() {
		return Session.getActiveSession();
	}

	public static boolean isLinked(ParseUser user) {
		registerAuthenticationCallback();
		return user != null && user.isLinked(AUTH_TYPE);
	}

	public static void logIn(Collection<String> permissions, Activity activity, LogInCallback callback) {
		registerAuthenticationCallback();
		StandInServers.logIn(AUTH_TYPE, openSession(permissions), callback);
	}

	public static void link(ParseUser user, Activity activity, SaveCallback callback) {
		registerAuthenticationCallback();
		StandInServers.link(user, AUTH_TYPE, openSession(null), callback);
	}

	/** Opens the stand-in person's session, makes it active and returns the authData for Parse. */
	private static Map<String, String> openSession(Collection<String> permissions) {
		List<String> granted = new ArrayList<String>();
		if (permissions != null) granted.addAll(permissions);
		Session.setActiveSession(new Session(STANDIN_USER_ID, STANDIN_ACCESS_TOKEN,
				StandInServers.baseAddress(), granted));
		return authData(STANDIN_USER_ID, STANDIN_ACCESS_TOKEN);
	}

	private static Map<String, String> authData(String id, String accessToken) {
		Map<String, String> authData = new HashMap<String, String>();
		authData.put("id", id);
		authData.put("access_token", accessToken);
		return authData;
	}

	/*
	 * Lets Parse restore the sign-in of a saved user: a stored "facebook"
	 * authData reopens the stand-in session, a cleared one (log out, unlink)
	 * closes it. Registering twice is refused by Parse, so that is ignored.
	 */
	private static void registerAuthenticationCallback() {
		try {
			ParseUser.registerAuthenticationCallback(AUTH_TYPE, new AuthenticationCallback() {
				@Override
				public boolean onRestore(Map<String, String> authData) {
					if (authData == null) {
						Session.setActiveSession(null);
						return true;
					}
					Session current = Session.getActiveSession();
					if (current != null && current.isOpened()) return true;
					String id = authData.get("id");
					String token = authData.get("access_token");
					if (id == null || token == null) return false;
					Session.setActiveSession(new Session(id, token, StandInServers.baseAddress(), null));
					return true;
				}
			});
		} catch (IllegalStateException alreadyRegistered) {
			// registered before
		}
	}
}
