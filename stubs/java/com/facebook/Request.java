/*
 * STAND-IN for the Facebook Android SDK 3.x com.facebook.Request.
 * Here it calls the Graph API stand-in on this machine (the base address kept
 * in the Session that com.parse.ParseFacebookUtils opened) with
 * java.net.HttpURLConnection: GET sends the parameters and the session's
 * access_token as the query, POST sends them form-encoded. executeAsync() runs
 * the call on a background thread and calls back on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Request {
	private static final int TIMEOUT_MS = 15000;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = (parameters != null) ? new Bundle(parameters) : new Bundle();
		this.httpMethod = (httpMethod != null) ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) callback.onCompleted(response.toGraphUser(), response);
			}
		});
	}

	/**
	 * The SDK's executeAsync runs on an AsyncTask and returns a RequestAsyncTask; this stub
	 * returns nothing and starts a plain thread, then posts the callback to the main looper.
	 */
	public void executeAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response response = call();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) callback.onCompleted(response);
					}
				});
			}
		}, "facebook-request").start();
	}

	private Response call() {
		if (session == null || !session.isOpened()) {
			return new Response(0, null, "no open Facebook session");
		}
		if (session.baseAddress == null) {
			return new Response(0, null, "no Graph API address in the session");
		}

		StringBuilder form = new StringBuilder();
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			if (value != null) appendField(form, key, String.valueOf(value));
		}
		appendField(form, "access_token", session.accessToken);

		String path = (graphPath == null) ? "" : graphPath;
		while (path.startsWith("/")) path = path.substring(1);
		// The request goes to session.baseAddress, not to the Graph API host that the SDK calls.
		String address = session.baseAddress + "/" + path;

		HttpURLConnection conn = null;
		try {
			if (httpMethod == HttpMethod.GET) {
				conn = (HttpURLConnection) new URL(address + "?" + form).openConnection();
				conn.setRequestMethod("GET");
			} else {
				conn = (HttpURLConnection) new URL(address).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (httpMethod == HttpMethod.POST) {
				byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			InputStream in = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
			return new Response(status, readAll(in), null);
		} catch (IOException e) {
			return new Response(0, null, e.toString());
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static void appendField(StringBuilder form, String key, String value) {
		if (form.length() > 0) form.append('&');
		form.append(URLEncoder.encode(key, StandardCharsets.UTF_8))
			.append('=')
			.append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
	}

	private static String readAll(InputStream in) throws IOException {
		if (in == null) return null;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	@Override
	public String toString() {
		return "{Request: " + httpMethod + " " + graphPath + ", parameters: " + parameters.keySet() + "}";
	}
}
