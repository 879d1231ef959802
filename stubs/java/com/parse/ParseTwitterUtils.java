/*
 * STAND-IN for Parse's Twitter utilities (com.parse.ParseTwitterUtils and its
 * Twitter object, the Twitter sign-in for Parse users).
 * Here no Twitter screen is shown: logIn/link sign in the fixed stand-in
 * Twitter person (id "20002", screen name "draftfan") with Parse's own
 * ParseUser.logInWithInBackground / linkWithInBackground("twitter", authData)
 * against the Parse Server on this machine. Twitter.signRequest adds an OAuth
 * header with the stand-in's token and points the request, which
 * the callers address to api.twitter.com, at the Twitter API stand-in on this
 * machine (the Parse server's scheme://host:port). Callbacks arrive on the
 * main thread.
 */
package com.parse;

import android.content.Context;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

public final class ParseTwitterUtils {
	private static final String AUTH_TYPE = "twitter";
	private static final Twitter TWITTER = new Twitter("20002", "draftfan",
			"standin-twitter-token", "standin-twitter-token-secret");

	private ParseTwitterUtils() {
	}

	/** The stand-in Twitter person (fixed, so the same before and after logIn/link). */
	public static Twitter getTwitter() {
		return TWITTER;
	}

	public static boolean isLinked(ParseUser user) {
		registerAuthenticationCallback();
		return user != null && user.isLinked(AUTH_TYPE);
	}

	public static void logIn(Context context, LogInCallback callback) {
		registerAuthenticationCallback();
		StandInServers.logIn(AUTH_TYPE, TWITTER.authData(), callback);
	}

	public static void link(ParseUser user, Context context, SaveCallback callback) {
		registerAuthenticationCallback();
		StandInServers.link(user, AUTH_TYPE, TWITTER.authData(), callback);
	}

	/* The stand-in person is fixed, so there is nothing to restore; registering twice is refused by Parse. */
	private static void registerAuthenticationCallback() {
		try {
			ParseUser.registerAuthenticationCallback(AUTH_TYPE, new AuthenticationCallback() {
				@Override
				public boolean onRestore(Map<String, String> authData) {
					return true;
				}
			});
		} catch (IllegalStateException alreadyRegistered) {
			// registered before
		}
	}

	public static class Twitter {
		private final String userId;
		private final String screenName;
		private final String authToken;
		private final String authTokenSecret;

		private Twitter(String userId, String screenName, String authToken, String authTokenSecret) {
			this.userId = userId;
			this.screenName = screenName;
			this.authToken = authToken;
			this.authTokenSecret = authTokenSecret;
		}

		public String getUserId() {
			return userId;
		}

		public String getScreenName() {
			return screenName;
		}

		/*
		 * Adds the stand-in's "Authorization: OAuth ..." header and sends the
		 * request to the Twitter stand-in on this machine: same path and query,
		 * this machine's scheme://host:port.
		 */
		public void signRequest(HttpUriRequest request) {
			URI original = request.getURI();
			request.setHeader("Authorization", "OAuth oauth_consumer_key=\"standin-consumer-key\", oauth_token=\""
					+ authToken + "\", oauth_signature_method=\"PLAINTEXT\", oauth_version=\"1.0\"");
			try {
				((HttpRequestBase) request).setURI(new URI(StandInServers.baseAddress() + original.getRawPath()
						+ (original.getRawQuery() != null ? "?" + original.getRawQuery() : "")));
			} catch (URISyntaxException e) {
				throw new IllegalArgumentException("cannot point " + original + " at the Twitter stand-in", e);
			}
		}

		Map<String, String> authData() {
			Map<String, String> authData = new HashMap<String, String>();
			authData.put("id", userId);
			authData.put("screen_name", screenName);
			authData.put("auth_token", authToken);
			authData.put("auth_token_secret", authTokenSecret);
			return authData;
		}
	}
}
