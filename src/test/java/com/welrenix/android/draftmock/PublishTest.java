/*
 * Robolectric tests publish a finished mock draft or quiz and share it. They check the posts,
 * tweets and feed entries recorded in standIns(), the share intents the activity starts, and the
 * counters on the user's server row. finishDraft() plays a whole draft with trades off: on the
 * user's own turn it picks the top row, and otherwise it skips. Publish failures are forced by
 * setting DraftMockShared's wpPassword to another value and restoring it before the retry. The
 * fields user and postsBefore are set at the start of each scenario and read by later assertions
 * and helpers.
 */
package com.welrenix.android.draftmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseUser;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20-24: publishing a finished draft or quiz, and sharing it. */
public class PublishTest extends AppHarness {
	static final String TEAM = "Chicago Bears";
	/**
	 * This is the toast text shown when publishing fails.
	 */
	static final String FAILED = "Publish failed, please try again later!";
	ParseUser user;
	/**
	 * postsBefore is the post count taken before this test publishes, so counts ignore posts left
	 * by earlier tests.
	 */
	int postsBefore;

	@Test
	public void publishesAFinishedDraft() throws Exception {
		finishDraft();
		// The positive button of the "Draft Completed" dialog publishes the draft.
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil("Draft Published", () -> "Draft Published".equals(dialogTitle()));
		JSONObject post = post(user.getString("arcadeName") + "'s Mock Draft");
		assertEquals(1, post.getInt("blogId"));
		assertEquals("draftmock", post.getString("username"));
		assertTrue("sent over TLS", post.getBoolean("secure"));
		String content = post.getJSONObject("content").getString("post_content");
		// The content lists this team's picks first and then every round; the team holds slot 1 of
		// each round, hence "Rd. 7 #1" and "(#25)".
		assertTrue(content, content.startsWith("<b>" + TEAM + "</b><br>Rd. 1 #1: ") && content.contains("<br>Rd. 7 #1: "));
		assertTrue(content, content.contains("<b>Round 7</b><br>1. (#25) <b>" + TEAM + "</b>: "));
		// The alert message ends with the published post's link, which carries that post's id.
		assertTrue(String.valueOf(shadowOf(dialog()).getMessage())
				.endsWith("http://publisher.example/?p=" + post.getString("id")));
		waitUntil("publishCount", () -> user(user.getObjectId()).optInt("publishCount") == 1);
		waitUntil("publishCount on the log", () -> userLog().optInt("publishCount") == 1);
	}

	@Test
	public void shareButtonPublishesFirstThenTextsAndEmails() throws Exception {
		finishDraft();
		// The negative button closes the dialog without publishing.
		answer(DialogInterface.BUTTON_NEGATIVE);
		// the site refuses: the user is told, and a later tap tries again
		DraftMockShared shared = DraftMockShared.getInstance();
		String password = shared.wpPassword;
		// The changed password makes the site refuse the post; no share activity starts, and the
		// real password is restored before the retry.
		shared.wpPassword = "old-password";
		click(R.id.btnmessageT);
		waitUntil("the failure", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		shared.wpPassword = password;
		// a second tap while the post is under way makes no second post
		view(R.id.btnmessageT).performClick();
		view(R.id.btnmessageT).performClick();
		waitUntil("the text message", () -> shadowOf(activity).peekNextStartedActivity() != null);
		String id = post(user.getString("arcadeName") + "'s Mock Draft").getString("id");
		String postString = "I just did a mock 2015 NFL Draft for the " + TEAM
				+ " in the Draft Mock app. Check it out! http://publisher.example/?p=" + id;
		// getNextStartedActivity() consumes the text intent, so the next call returns the mail
		// chooser.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(postString, sms.getStringExtra("sms_body"));

		click(R.id.btnemailT);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(TEAM + " 2015 Mock Draft", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(postString, mail.getStringExtra(Intent.EXTRA_TEXT));
		// A difference of exactly one shows that neither the refused attempt nor the second tap
		// added a post.
		assertEquals(1, standIns().getJSONArray("posts").length() - postsBefore);
		waitUntil("the counts", () -> {
			JSONObject u = user(user.getObjectId());
			return u.optInt("publishCount") == 1 && u.optInt("textMessageCount") == 1 && u.optInt("emailCount") == 1;
		});
	}

	@Test
	public void tweetsThePostAndAPick() throws Exception {
		finishDraft();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil("Draft Published", () -> "Draft Published".equals(dialogTitle()));
		String id = post(user.getString("arcadeName") + "'s Mock Draft").getString("id");
		click(R.id.btntwitterT);
		assertEquals("Twitter", dialogTitle());
		// The positive button of the Twitter dialog sends the status with the post's link.
		answer(DialogInterface.BUTTON_POSITIVE);
		String status = "I just did a mock 2015 NFL Draft for the " + TEAM
				+ " in the Draft Mock app. Check it out! http://publisher.example/?p=" + id;
		waitUntil("the tweet", () -> tweets(status) == 1);
		waitUntil("the link and count", () -> {
			JSONObject u = user(user.getObjectId());
			// The tweet also links twitterUserId onto the user and counts one tweet.
			return "20002".equals(u.optString("twitterUserId")) && u.optInt("tweetCount") == 1;
		});

		click(R.id.button_results);
		// The first results row's title starts with "Rd. 1 #1 ", nine characters that substring(9)
		// drops to keep the pick's text.
		String title = ((PlayerItem) adapter(R.id.listbpa).getItem(0)).getTitle();
		assertTrue(title, title.startsWith("Rd. 1 #1 "));
		String pickTweet = title.substring(9) + " went to the " + TEAM + " in Rd. 1 of my mock draft via publisher.example";
		// The count is taken before the tap, so earlier tweets with the same text do not affect
		// the check.
		int before = tweets(pickTweet);
		tapRow(0);
		waitUntil("the pick's tweet", () -> tweets(pickTweet) == before + 1);
	}

	@Test
	public void postsToFacebook() throws Exception {
		finishDraft();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil("Draft Published", () -> "Draft Published".equals(dialogTitle()));
		String id = post(user.getString("arcadeName") + "'s Mock Draft").getString("id");
		click(R.id.btnfbT);
		waitUntil("the message dialog", () -> "Facebook".equals(dialogTitle()));
		String message = "My picks " + System.nanoTime();
		((EditText) shadowOf(dialog()).getView()).setText(message);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The nanoTime in the message makes this feed entry unique across runs.
		waitUntil("the feed post", () -> feedEntry(message) != null);
		JSONObject entry = feedEntry(message);
		assertEquals("http://publisher.example/?p=" + id, entry.getString("link"));
		assertEquals(user.getString("arcadeName") + "'s " + TEAM + " Mock NFL Draft", entry.getString("caption"));
		waitUntil("the name and count", () -> {
			JSONObject u = user(user.getObjectId());
			return "Pat Gridiron".equals(u.optString("facebookName")) && u.optInt("facebookPostCount") == 1;
		});
	}

	@Test
	public void publishesAQuizAndSharesIt() throws Exception {
		user = startSignedIn(TEAM);
		// The ampersand lets the test check that the name is HTML-escaped ("&amp;") in the post
		// content.
		String arcade = "Bears & Beer Fan";
		// The name is set only on the local current user, without a save.
		ParseUser.getCurrentUser().put("arcadeName", arcade);
		waitUntil("the settings", () -> DraftMockShared.getInstance().settings != null);
		click(R.id.btnquiz);
		click(R.id.btnplay);
		waitUntil("the first question", () -> adapter(R.id.listanswers) != null);
		String question = text(R.id.lblquestion);
		String answer = (String) ((Map<?, ?>) adapter(R.id.listanswers).getItem(0)).get("title");
		ListView answers = view(R.id.listanswers);
		// Only the first answer is tapped before the test waits for "Quiz Completed".
		answers.performItemClick(answers.getAdapter().getView(0, null, answers), 0, 0);
		waitUntil("Quiz Completed", () -> "Quiz Completed".equals(dialogTitle()));
		AlertDialog firstGame = dialog();

		// the site refuses: the user is told, and a share button tries again
		DraftMockShared shared = DraftMockShared.getInstance();
		String password = shared.wpPassword;
		shared.wpPassword = "old-password";
		// Publishing with the wrong password fails, and the publish button stays visible for
		// another try.
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil("the failure", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, view(R.id.btnpublishT).getVisibility());
		shared.wpPassword = password;
		// The count is taken again here, after the failure, so the next check measures only the
		// share taps.
		postsBefore = standIns().getJSONArray("posts").length();
		// a second tap while the post is under way makes no second post
		view(R.id.btnemailT).performClick();
		view(R.id.btnemailT).performClick();
		waitUntil("the mail", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(1, standIns().getJSONArray("posts").length() - postsBefore);
		JSONObject post = post(arcade + "'s NFL Draft Quiz");
		assertEquals("www.quizsite.example", post.getString("site"));
		assertTrue("sent over TLS", post.getBoolean("secure"));
		String content = post.getJSONObject("content").getString("post_content");
		// split with -1 keeps trailing empty parts, so the part count minus one is the number of
		// "<table>" tags, which must be exactly one.
		assertEquals(content, 1, content.split("<table>", -1).length - 1);
		assertTrue(content, content.contains(question + "<br><br>" + answer));
		assertTrue(content, content.contains("Bears &amp; Beer Fan's Answer: " + answer));
		assertTrue(content, content.contains("Time Expired"));
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://quizsite.example/?p=" + post.getString("id")));

		// the next game publishes from its dialog: the published alert, not the last game's share
		click(R.id.btnplay);
		// Comparing against firstGame makes the wait end on the new game's dialog, not the one
		// still held from the first game.
		waitUntil("Quiz Completed", () -> dialog() != firstGame && "Quiz Completed".equals(dialogTitle()));
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil("the published alert", () -> "Draft Published".equals(dialogTitle()));
		// Publishing from the dialog starts no share activity.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		post = post(arcade + "'s NFL Draft Quiz");
		String id = post.getString("id");
		assertTrue(String.valueOf(shadowOf(dialog()).getMessage()).endsWith("http://quizsite.example/?p=" + id));

		click(R.id.btnmessageT);
		// The regex keeps only the leading points number, and (?s) lets ".*" span newlines.
		// Example: content starting with <b>120 points</b> gives "120".
		String score = post.getJSONObject("content").getString("post_content").replaceAll("(?s)^<p style=\"font-size:20px\"><b>(\\d+) points</b>.*", "$1");
		assertEquals("I Just Scored " + score + " points in the " + TEAM
				+ " Draft Quiz in the Draft Mock app. Check it out! http://quizsite.example/?p=" + id,
				shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
		waitUntil("the counts", () -> {
			JSONObject u = user(user.getObjectId());
			// publishCount is 2, one for each game, while text and mail were each sent once.
			return u.optInt("publishCount") == 2 && u.optInt("textMessageCount") == 1 && u.optInt("emailCount") == 1;
		});
	}

	// ===== helpers =====

	/** Signs up with TEAM, runs the 2015 Draft with trades off to its end: "Draft Completed" shows. */
	void finishDraft() throws Exception {
		user = startSignedIn(TEAM);
		postsBefore = standIns().getJSONArray("posts").length();
		// A threshold of 0 keeps trade offers out of the loop below.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putFloat("tradethreshold", 0).commit();
		ListView list = view(R.id.listbpa);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row is checked, and each row named "2015 Draft" is tapped.
			if (((DataSetItem) list.getAdapter().getItem(i)).getName().equals("2015 Draft")) tapRow(i);
		}
		waitUntil("the draft", () -> text(R.id.lblontheclock).endsWith("on the clock"));
		// On the user's turn, row 0, the top of the list, is picked and confirmed; otherwise skip
		// sims ahead. Each pass waits until skip is enabled again or the draft has ended.
		while (!"Draft Completed".equals(dialogTitle())) {
			if (text(R.id.lblontheclock).startsWith(TEAM)) {
				tapRow(0);
				answer(DialogInterface.BUTTON_POSITIVE);
			} else {
				click(R.id.btnskip);
			}
			waitUntil("the next pick", () -> view(R.id.btnskip).isEnabled() || "Draft Completed".equals(dialogTitle()));
		}
	}

	/** How many tweets with this status the Twitter stand-in received. */
	static int tweets(String status) throws Exception {
		JSONArray tweets = standIns().getJSONArray("tweets");
		int n = 0;
		for (int i = 0; i < tweets.length(); i++) {
			// Only exact status matches are counted.
			if (status.equals(tweets.getJSONObject(i).getString("status"))) n++;
		}
		return n;
	}

	static JSONObject feedEntry(String message) throws Exception {
		JSONArray feed = standIns().getJSONArray("feed");
		for (int i = 0; i < feed.length(); i++) {
			// It returns the first entry whose message matches, or null if none does, which lets
			// waitUntil poll on it.
			if (message.equals(feed.getJSONObject(i).optString("message"))) return feed.getJSONObject(i);
		}
		return null;
	}

	/**
	 * This repeats DraftSteps.tapRow because PublishTest extends AppHarness directly.
	 */
	void tapRow(int pos) {
		ListView list = view(R.id.listbpa);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	/** The last post with this title that the publishing stand-ins received. */
	static JSONObject post(String title) throws Exception {
		JSONArray posts = standIns().getJSONArray("posts");
		// The search runs from the newest post, so when a title is published twice, as the quiz
		// test does, the latest post is returned.
		for (int i = posts.length() - 1; i >= 0; i--) {
			JSONObject p = posts.getJSONObject(i);
			if (title.equals(p.getJSONObject("content").optString("post_title"))) return p;
		}
		// The error message includes every recorded post to show what was received.
		throw new AssertionError("no post titled " + title + " in " + posts);
	}

	JSONObject userLog() throws Exception {
		JSONArray rows = find("UserLog", "{\"userId\":\"" + user.getObjectId() + "\"}");
		// An empty object stands in when no log row exists yet, so optInt reads 0 while a wait
		// polls.
		return rows.length() == 0 ? new JSONObject() : rows.getJSONObject(0);
	}
}
