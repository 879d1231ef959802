/*
 * STAND-IN for the Facebook Android SDK 3.x com.facebook.Response.
 * Here it holds what the Graph API stand-in on this machine answered to a
 * stand-in Request: the HTTP status and the body. getError() is null on
 * success, otherwise a small Error object (the Graph's {"error":{...}} answer,
 * a non-2xx status or a failed connection).
 */
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	private final int statusCode;
	private final String body;
	private final JSONObject json;
	private final Error error;

	Response(int statusCode, String body, String failure) {
		this.statusCode = statusCode;
		this.body = body;
		JSONObject parsed = null;
		if (body != null) {
			try {
				parsed = new JSONObject(body);
			} catch (JSONException e) {
				parsed = null;
			}
		}
		this.json = parsed;

		if (failure != null) {
			error = new Error(statusCode, failure);
		} else if (parsed != null && parsed.has("error")) {
			JSONObject e = parsed.optJSONObject("error");
			error = new Error(statusCode, (e != null) ? e.optString("message", e.toString()) : parsed.optString("error"));
		} else if (statusCode < 200 || statusCode >= 300) {
			error = new Error(statusCode, "HTTP status " + statusCode);
		} else if (parsed == null) {
			error = new Error(statusCode, "answer is not a JSON object");
		} else {
			error = null;
		}
	}

	public Error getError() {
		return error;
	}

	/** The /me answer as a GraphUser, or null when the request failed. */
	GraphUser toGraphUser() {
		if (error != null || json == null) return null;
		final String name = json.optString("name", null);
		final String text = json.toString();
		return new GraphUser() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public String toString() {
				return "GraphUser" + text;
			}
		};
	}

	@Override
	public String toString() {
		return "{Response: responseCode: " + statusCode + ", body: " + body + ", error: " + error + "}";
	}

	public static class Error {
		final int statusCode;
		final String message;

		Error(int statusCode, String message) {
			this.statusCode = statusCode;
			this.message = message;
		}

		@Override
		public String toString() {
			return "{FacebookRequestError: HttpStatus: " + statusCode + ", message: " + message + "}";
		}
	}
}
