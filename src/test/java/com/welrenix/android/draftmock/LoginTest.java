/*
 * Robolectric tests drive the sign-in screens through the sign-up form, the log-in form, the
 * forgot-password dialog, Twitter and Facebook sign-in, and sign-out. Each test checks which
 * fragment fills the container, ParseUser's current user, field error texts, dialogs and toasts,
 * and the user rows the server holds. Server state is read and changed through AppHarness's
 * user(), find() and rest(), and the reset mail is checked by reading the mail log file at MAIL.
 * type() and error() write to and read from EditTexts by view id.
 */
package com.welrenix.android.draftmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Jobs 2-7: create account, log in, forgot password, Twitter, Facebook, sign out. */
public class LoginTest extends AppHarness {
	/**
	 * The relative path resolves against the working directory of the test run.
	 */
	static final Path MAIL = Paths.get("stubs/server/run/mail.log");

	Fragment screen() {
		return activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	String error(int id) {
		CharSequence e = ((EditText) view(id)).getError();
		// It returns null when the field has no error, and otherwise plain text so it compares
		// equal to a string resource.
		return e == null ? null : e.toString();
	}

	@Test
	public void createAccountSignsUpAndOpensTheDraft() throws Exception {
		start();
		click(R.id.btn_signup);
		// The nanoTime suffix gives each run a new name, so sign-up does not collide with an
		// account left by an earlier run.
		String name = "NewFan" + System.nanoTime();
		type(R.id.etUsername, name);
		type(R.id.etEmail, name + "@example.com");
		type(R.id.etPassword, PASSWORD);
		type(R.id.etPasswordConfirm, PASSWORD);
		view(R.id.btnCreateAccount).performClick();
		// Right after the tap there is still no current user, which shows that sign-up finishes
		// asynchronously.
		assertNull("the tap returns before the server answers", ParseUser.getCurrentUser());
		waitUntil("the draft screen", () -> screen() instanceof DraftFragment);
		String id = ParseUser.getCurrentUser().getObjectId();
		waitUntil("arcadeName on the server", () -> name.equals(user(id).optString("arcadeName")));
		JSONObject saved = user(id);
		// The username is stored lowercased; the email is compared without case on both sides.
		assertEquals(name.toLowerCase(), saved.getString("username"));
		assertEquals((name + "@example.com").toLowerCase(), saved.getString("email").toLowerCase());

		// the same name again: the server's refusal is shown and the form stays
		ParseUser.logOut();
		// Both logOut() and signOut() are called, then idle(), so the login screen is back before
		// the form is reached again.
		activity.signOut();
		idle();
		click(R.id.btn_signup);
		type(R.id.etUsername, name);
		type(R.id.etEmail, "other" + name + "@example.com");
		type(R.id.etPassword, PASSWORD);
		type(R.id.etPasswordConfirm, PASSWORD);
		// The same username with a different email is refused by the server, and the form stays on
		// screen.
		click(R.id.btnCreateAccount);
		waitUntil("the refusal", () -> "Sign Up Failed".equals(dialogTitle()));
		assertEquals("Account already exists for this username.", String.valueOf(shadowOf(dialog()).getMessage()));
		assertTrue(screen() instanceof LoginFragment);
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void formsRefuseBadInputAndSendNothing() throws Exception {
		start();
		click(R.id.btn_signup);
		type(R.id.etUsername, "someone");
		type(R.id.etEmail, "someone@example.com");
		type(R.id.etPassword, PASSWORD);
		click(R.id.btnCreateAccount);
		// Each bad input is caught on the client and reported on one field, in order: missing
		// confirmation, mismatch, bad password, empty password, empty email, bad email.
		assertEquals(activity.getString(R.string.error_field_required), error(R.id.etPasswordConfirm));
		type(R.id.etPasswordConfirm, "other12");
		click(R.id.btnCreateAccount);
		// A mismatch between the two passwords is reported on the password field, not on the
		// confirmation field.
		assertEquals(activity.getString(R.string.error_invalid_confirm_password), error(R.id.etPassword));
		type(R.id.etPassword, "abc");
		type(R.id.etPasswordConfirm, "abc");
		click(R.id.btnCreateAccount);
		// A matching three-character password is still rejected as invalid.
		assertEquals(activity.getString(R.string.error_invalid_password), error(R.id.etPassword));
		type(R.id.etPassword, "");
		click(R.id.btnCreateAccount);
		assertEquals(activity.getString(R.string.error_field_required), error(R.id.etPassword));
		type(R.id.etPassword, PASSWORD);
		type(R.id.etPasswordConfirm, PASSWORD);
		type(R.id.etEmail, "");
		click(R.id.btnCreateAccount);
		assertEquals(activity.getString(R.string.error_field_required), error(R.id.etEmail));
		type(R.id.etEmail, "someone.example.com");
		click(R.id.btnCreateAccount);
		assertEquals(activity.getString(R.string.error_invalid_email), error(R.id.etEmail));

		click(R.id.btn_signupback);
		click(R.id.lblalready);
		click(R.id.btn_login);
		// Submitting the empty log-in form flags both fields at once.
		assertEquals(activity.getString(R.string.error_field_required), error(R.id.username));
		assertEquals(activity.getString(R.string.error_field_required), error(R.id.password));
		type(R.id.username, "someone");
		type(R.id.password, "abc");
		click(R.id.btn_login);
		assertEquals(activity.getString(R.string.error_invalid_password), error(R.id.password));

		assertNull(ParseUser.getCurrentUser());
		assertTrue(screen() instanceof LoginFragment);
		// No _User row exists afterwards, so none of these refusals reached the server.
		assertEquals(0, find("_User", "{}").length());
	}

	@Test
	public void logInWithUsernameAndPassword() throws Exception {
		start();
		String name = signUp(null).getUsername();
		ParseUser.logOut();
		click(R.id.lblalready);
		// The name is typed in upper case, and after the refusal only the password is retyped; the
		// successful log-in shows that name case does not matter.
		type(R.id.username, name.toUpperCase());
		type(R.id.password, "wrong-password");
		click(R.id.btn_login);
		waitUntil("the refusal", () -> "Login Failed".equals(dialogTitle()));
		assertEquals("Invalid username/password.", String.valueOf(shadowOf(dialog()).getMessage()));
		assertTrue(screen() instanceof LoginFragment);
		assertNull(ParseUser.getCurrentUser());

		type(R.id.password, PASSWORD);
		click(R.id.btn_login);
		waitUntil("the draft screen", () -> screen() instanceof DraftFragment);
		assertEquals(name, ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void logInWithoutNetworkShowsTheAlert() {
		start();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, the log-in tap shows the alert at once rather than waiting on
		// the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.lblalready);
		type(R.id.username, "someone");
		type(R.id.password, PASSWORD);
		click(R.id.btn_login);
		assertEquals("No Internet Connection", dialogTitle());
	}

	@Test
	public void forgotPasswordMailsAKnownAddressAndShowsTheRefusalOfAnUnknownOne() throws Exception {
		start();
		String email = signUp(null).getEmail();
		ParseUser.logOut();
		click(R.id.lblalready);
		click(R.id.btn_ForgetPass);
		// The forgot-password dialog is looked up by its "dialog" tag.
		DialogFragment forgot = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
		((EditText) forgot.getView().findViewById(R.id.etEmail)).setText("nobody@example.com");
		forgot.getView().findViewById(R.id.submitButton).performClick();
		waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("A user with that email does not exist.", ShadowToast.getTextOfLatestToast());
		// An unknown address leaves the dialog open so the user can try another one.
		assertTrue(forgot.isAdded());

		((EditText) forgot.getView().findViewById(R.id.etEmail)).setText(email);
		forgot.getView().findViewById(R.id.submitButton).performClick();
		// Success is shown by the address appearing in the mail log file.
		waitUntil("the reset mail", () -> Files.exists(MAIL) && Files.readString(MAIL).contains(email));
		waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast().endsWith(email));
		// The dialog is either being removed or already gone.
		assertTrue(forgot.isRemoving() || !forgot.isAdded());
	}

	@Test
	public void twitterSignsInNewThenReturningUsers() throws Exception {
		start();
		click(R.id.btn_twitter);
		waitUntil("the draft screen", () -> screen() instanceof DraftFragment);
		String id = ParseUser.getCurrentUser().getObjectId();
		// The Twitter account's screen name becomes arcadeName; twitterUserId and a newUser flag
		// are saved alongside it.
		waitUntil("the Twitter fields", () -> "draftfan".equals(user(id).optString("arcadeName")));
		JSONObject saved = user(id);
		assertEquals("20002", saved.getString("twitterUserId"));
		assertEquals("draftfan", saved.getString("twitterScreenName"));
		assertTrue(saved.getBoolean("newUser"));

		// The server row is edited directly so the next Twitter sign-in is a returning user's. The
		// test then expects the edited arcadeName to stay and newUser to read true again.
		rest("PUT", "/parse/users/" + id, "{\"arcadeName\":\"Gridiron Guru\",\"newUser\":false}");
		// The test waits for the data set list so the draft screen has loaded before sign-out.
		waitUntil("the data set list", () -> adapter(R.id.listbpa) instanceof DataSetAdapter);
		click(R.id.btnsignout);
		assertTrue(screen() instanceof LoginFragment);
		click(R.id.btn_twitter);
		waitUntil("the draft screen", () -> screen() instanceof DraftFragment);
		assertEquals(id, ParseUser.getCurrentUser().getObjectId());
		waitUntil("newUser saved", () -> user(id).getBoolean("newUser"));
		assertEquals("Gridiron Guru", user(id).getString("arcadeName"));
	}

	@Test
	public void facebookSignsInNewThenReturningUsers() throws Exception {
		start();
		click(R.id.btn_facebook);
		waitUntil("the draft screen", () -> screen() instanceof DraftFragment);
		String id = ParseUser.getCurrentUser().getObjectId();
		waitUntil("the Facebook name", () -> "Pat Gridiron".equals(user(id).optString("facebookName")));
		assertEquals("Pat Gridiron", user(id).getString("arcadeName"));

		waitUntil("the data set list", () -> adapter(R.id.listbpa) instanceof DataSetAdapter);
		click(R.id.btnsignout);
		click(R.id.btn_facebook);
		waitUntil("the draft screen", () -> screen() instanceof DraftFragment);
		// A second Facebook sign-in returns the same user object.
		assertEquals(id, ParseUser.getCurrentUser().getObjectId());
	}

	@Test
	public void signOutReturnsToSignIn() throws Exception {
		startSignedIn(null);
		click(R.id.btnsignout);
		// Sign-out clears the current user and shows the login screen without waiting.
		assertNull(ParseUser.getCurrentUser());
		assertTrue(screen() instanceof LoginFragment);
	}
}
