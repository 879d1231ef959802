/*
 * STAND-IN helper for the sign-in stand-ins ParseFacebookUtils and
 * ParseTwitterUtils (no real library has this class). It gives the base
 * address (scheme://host:port) of this machine's server, taken from the server
 * Parse was initialized with (ParseRESTCommand.server, set from the manifest).
 * The same server hosts the Facebook Graph and Twitter API stand-ins. It also
 * signs in or links with Parse's own calls and answers on the main thread.
 */
package com.parse;

import java.net.URL;
import java.util.Map;

import bolts.Continuation;
import bolts.Task;

final class StandInServers {
	private StandInServers() {
	}

	/** e.g. "http://127.0.0.1:1337" for the Parse server http://127.0.0.1:1337/parse/ */
	static String baseAddress() {
		URL server = ParseRESTCommand.server;
		if (server == null) {
			throw new IllegalStateException("Parse has not been initialized with a server");
		}
		int port = server.getPort();
		return server.getProtocol() + "://" + server.getHost() + (port != -1 ? ":" + port : "");
	}

	static void logIn(String authType, Map<String, String> authData, final LogInCallback callback) {
		ParseUser.logInWithInBackground(authType, authData).continueWith(new Continuation<ParseUser, Void>() {
			@Override
			public Void then(Task<ParseUser> t) {
				callback.done(t.getResult(), toParseException(t.getError()));
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	static void link(ParseUser user, String authType, Map<String, String> authData, final SaveCallback callback) {
		user.linkWithInBackground(authType, authData).continueWith(new Continuation<Void, Void>() {
			@Override
			public Void then(Task<Void> t) {
				callback.done(toParseException(t.getError()));
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	static ParseException toParseException(Exception e) {
		if (e == null) return null;
		if (e instanceof ParseException) return (ParseException) e;
		return new ParseException(e);
	}
}
