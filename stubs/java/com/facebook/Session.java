/*
 * STAND-IN for the Facebook Android SDK 3.x com.facebook.Session.
 * Here no Facebook sign-in screen is shown: com.parse.ParseFacebookUtils opens
 * a Session for the fixed stand-in person (a user id and an access token) and
 * makes it the active one. The Session also carries the base address
 * (scheme://host:port) of the Graph API stand-in on this machine, taken from
 * Parse's configured server, which the stand-in Request sends its calls to.
 * Asking for more permissions grants them at once.
 */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Session {
	private static volatile Session activeSession;

	final String userId;
	final String accessToken;
	final String baseAddress;
	private final List<String> permissions = new ArrayList<String>();
	private volatile boolean opened = true;

	/** Opens a stand-in session (called by com.parse.ParseFacebookUtils). */
	public Session(String userId, String accessToken, String baseAddress, Collection<String> permissions) {
		this.userId = userId;
		this.accessToken = accessToken;
		this.baseAddress = baseAddress;
		if (permissions != null) this.permissions.addAll(permissions);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		Session old = activeSession;
		if (old != null && old != session) old.opened = false;
		activeSession = session;
	}

	public boolean isOpened() {
		return opened;
	}

	public synchronized List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	/** The stand-in grants the asked-for permissions at once. */
	public synchronized void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (request == null || request.permissions == null) return;
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) permissions.add(permission);
		}
	}

	@Override
	public String toString() {
		return "{Session opened: " + opened + ", user: " + userId + ", permissions: " + getPermissions() + "}";
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = (permissions != null) ? new ArrayList<String>(permissions) : null;
		}
	}
}
