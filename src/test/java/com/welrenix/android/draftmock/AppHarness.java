package com.welrenix.android.draftmock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseReset;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs MainActivity under Robolectric against the server that stubs/server/start runs, with
 * fresh app state for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	static final String SERVER = "http://127.0.0.1:1337";
	static final String PASSWORD = "secret1";

	MainActivity activity;

	@Before
	public void freshApp() throws Exception {
		ParseReset.reset();
		MainActivity.parseStarted = false;
		Field shared = DraftMockShared.class.getDeclaredField("sharedInstance");
		shared.setAccessible(true);
		shared.set(null, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE);
		IabHelper.clearPurchasesForTest();
		deleteAll("UserDataSet");
		deleteAll("_User");
	}

	/** Lets the answers to requests still under way arrive within the test that made them. */
	@After
	public void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			idle();
			Thread.sleep(20);
		}
	}

	MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * Signs a new user up (arcadeName and team as given, team may be null) and opens the draft
	 * screen.
	 */
	ParseUser startSignedIn(String team) throws Exception {
		start();
		ParseUser user = signUp(team);
		activity.loginDone();
		// the opening message comes once the user's purchases are read
		waitUntil("the data set list", () -> adapter(R.id.listbpa) instanceof DataSetAdapter
				&& "Draft Mock".equals(dialogTitle()));
		return user;
	}

	ParseUser signUp(String team) throws Exception {
		ParseUser user = new ParseUser();
		String name = "fan" + System.nanoTime();
		user.setUsername(name);
		user.setPassword(PASSWORD);
		user.setEmail(name + "@example.com");
		user.put("arcadeName", "Fan" + name.substring(name.length() - 4));
		if (team != null) user.put("teamName", team);
		user.signUp();
		return user;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, moving its clock on, until the condition holds. */
	static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	ListAdapter adapter(int id) {
		ListView list = view(id);
		return list == null ? null : list.getAdapter();
	}

	void click(int id) {
		view(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogTitle() {
		AlertDialog d = dialog();
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	static void answer(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	// ===== the server, read and cleaned with the master key =====

	static String rest(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "draftmock");
		c.setRequestProperty("X-Parse-Master-Key", "draftmock-master");
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toString("UTF-8");
	}

	static JSONArray find(String className, String where) throws Exception {
		String path = className.equals("_User") ? "/parse/users" : "/parse/classes/" + className;
		return new JSONObject(rest("GET", path + "?limit=1000&where="
				+ java.net.URLEncoder.encode(where, "UTF-8"), null)).getJSONArray("results");
	}

	static JSONObject user(String objectId) throws Exception {
		return new JSONObject(rest("GET", "/parse/users/" + objectId, null));
	}

	static void deleteAll(String className) throws Exception {
		JSONArray rows = find(className, "{}");
		for (int i = 0; i < rows.length(); i++) {
			String path = className.equals("_User") ? "/parse/users/" : "/parse/classes/" + className + "/";
			rest("DELETE", path + rows.getJSONObject(i).getString("objectId"), null);
		}
	}

	static JSONObject standIns() throws Exception {
		return new JSONObject(rest("GET", "/stand-ins", null));
	}
}
