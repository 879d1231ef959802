/*
 * STAND-IN for Parse's Twitter utilities (com.parse.ParseTwitterUtils and its
 * Twitter object, the Twitter sign-in for Parse users).
 * Here no Twitter screen is shown: logIn/link sign in the fixed stand-in
 * Twitter person (id "20002", screen name "draftfan") with Parse's own
 * ParseUser.logInWithInBackground / linkWithInBackground("twitter", authData)
 * against the Parse Server on this machine. Twitter.signRequest adds an OAuth
 * 1.0a header built from the stand-in's token and points the request, which
 * the callers address to api.twitter.com, at the Twitter API stand-in on this
 * machine (the Parse server's scheme://host:port). Callbacks arrive on the
 * main thread.
 */
package com.parse;

import android.content.Context;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

import bolts.Continuation;
import bolts.Task;

public final class ParseTwitterUtils {
	private static final String AUTH_TYPE = "twitter";
	private static final Twitter TWITTER = new Twitter("20002", "draftfan",
			"standin-twitter-token", "standin-twitter-token-secret",
			"standin-consumer-key", "standin-consumer-secret");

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

	public static void logIn(Context context, final LogInCallback callback) {
		Task<ParseUser> task;
		try {
			registerAuthenticationCallback();
			task = ParseUser.logInWithInBackground(AUTH_TYPE, TWITTER.authData());
		} catch (RuntimeException e) {
			task = Task.forError(e);
		}
		task.continueWith(new Continuation<ParseUser, Void>() {
			@Override
			public Void then(Task<ParseUser> t) {
				if (callback != null) callback.done(t.getResult(), StandInServers.toParseException(t.getError()));
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	public static void link(ParseUser user, Context context, final SaveCallback callback) {
		Task<Void> task;
		try {
			registerAuthenticationCallback();
			task = user.linkWithInBackground(AUTH_TYPE, TWITTER.authData());
		} catch (RuntimeException e) {
			task = Task.forError(e);
		}
		task.continueWith(new Continuation<Void, Void>() {
			@Override
			public Void then(Task<Void> t) {
				if (callback != null) callback.done(StandInServers.toParseException(t.getError()));
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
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
		private static final SecureRandom RANDOM = new SecureRandom();

		private final String userId;
		private final String screenName;
		private final String authToken;
		private final String authTokenSecret;
		private final String consumerKey;
		private final String consumerSecret;

		private Twitter(String userId, String screenName, String authToken, String authTokenSecret,
				String consumerKey, String consumerSecret) {
			this.userId = userId;
			this.screenName = screenName;
			this.authToken = authToken;
			this.authTokenSecret = authTokenSecret;
			this.consumerKey = consumerKey;
			this.consumerSecret = consumerSecret;
		}

		public String getUserId() {
			return userId;
		}

		public String getScreenName() {
			return screenName;
		}

		/*
		 * Adds "Authorization: OAuth ..." (HMAC-SHA1 over the request as the
		 * caller built it) and sends the request to the Twitter stand-in on
		 * this machine: same path and query, this machine's scheme://host:port.
		 */
		public void signRequest(HttpUriRequest request) {
			URI original = request.getURI();
			request.setHeader("Authorization", oauthHeader(request, original));
			if (request instanceof HttpRequestBase) {
				String path = (original.getRawPath() == null || original.getRawPath().isEmpty()) ? "/" : original.getRawPath();
				String query = (original.getRawQuery() != null) ? "?" + original.getRawQuery() : "";
				try {
					((HttpRequestBase) request).setURI(new URI(StandInServers.baseAddress() + path + query));
				} catch (URISyntaxException e) {
					throw new IllegalArgumentException("cannot point " + original + " at the Twitter stand-in", e);
				}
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

		private String oauthHeader(HttpUriRequest request, URI uri) {
			Map<String, String> oauth = new HashMap<String, String>();
			oauth.put("oauth_consumer_key", consumerKey);
			oauth.put("oauth_nonce", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
			oauth.put("oauth_signature_method", "HMAC-SHA1");
			oauth.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000L));
			oauth.put("oauth_token", authToken);
			oauth.put("oauth_version", "1.0");

			// signature base string: method & base URL & sorted parameters (oauth, query, form body)
			List<String> params = new ArrayList<String>();
			for (Map.Entry<String, String> e : oauth.entrySet()) {
				params.add(encode(e.getKey()) + "=" + encode(e.getValue()));
			}
			for (NameValuePair p : requestParameters(request, uri)) {
				params.add(encode(p.getName()) + "=" + encode(p.getValue()));
			}
			Collections.sort(params);
			StringBuilder paramString = new StringBuilder();
			for (String p : params) {
				if (paramString.length() > 0) paramString.append('&');
				paramString.append(p);
			}
			int port = uri.getPort();
			String baseUrl = uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase()
					+ (port != -1 ? ":" + port : "") + (uri.getRawPath() == null ? "" : uri.getRawPath());
			String base = request.getMethod().toUpperCase() + "&" + encode(baseUrl) + "&" + encode(paramString.toString());
			oauth.put("oauth_signature", sign(base, encode(consumerSecret) + "&" + encode(authTokenSecret)));

			List<String> keys = new ArrayList<String>(oauth.keySet());
			Collections.sort(keys);
			StringBuilder header = new StringBuilder("OAuth ");
			for (String key : keys) {
				if (header.length() > 6) header.append(", ");
				header.append(encode(key)).append("=\"").append(encode(oauth.get(key))).append('"');
			}
			return header.toString();
		}

		private static List<NameValuePair> requestParameters(HttpUriRequest request, URI uri) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (uri.getRawQuery() != null) params.addAll(URLEncodedUtils.parse(uri, "UTF-8"));
			if (request instanceof HttpEntityEnclosingRequest) {
				HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
				if (entity != null && entity.isRepeatable() && entity.getContentType() != null
						&& entity.getContentType().getValue().startsWith("application/x-www-form-urlencoded")) {
					try {
						params.addAll(URLEncodedUtils.parse(entity));
					} catch (java.io.IOException e) {
						// sign without the body
					}
				}
			}
			return params;
		}

		private static String sign(String base, String key) {
			try {
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
				return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException("HMAC-SHA1 is not available", e);
			}
		}

		/* RFC 3986 percent-encoding, as OAuth 1.0a asks */
		private static String encode(String s) {
			if (s == null) return "";
			return URLEncoder.encode(s, StandardCharsets.UTF_8)
					.replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		}
	}
}
