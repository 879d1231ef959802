/*
 * STAND-IN helper for the sign-in stand-ins ParseFacebookUtils and
 * ParseTwitterUtils (no real library has this class). It gives the base
 * address (scheme://host:port) of this machine's server, taken from the server
 * Parse was initialized with (ParseRESTCommand.server, set from the manifest).
 * The same server hosts the Facebook Graph and Twitter API stand-ins, and it
 * turns the sign-in callbacks' errors into ParseExceptions.
 */
package com.parse;

import java.net.URL;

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

	static ParseException toParseException(Exception e) {
		if (e == null) return null;
		if (e instanceof ParseException) return (ParseException) e;
		return new ParseException(e);
	}
}
