/*
 * Plays the quiz end to end on the app harness as a signed-in Bears user: it opens the quiz from
 * the draft screen, taps answers on listanswers, and reads saved scores back from the server's
 * UserGame class. The static helpers are shared with QuizRulesTest. They follow the
 * DraftMockShared singleton's triviaQuestion, which is replaced by a new object for each question,
 * so waiting for the next one compares identity. noScores runs before every test, so score counts
 * and leaderboards start empty.
 */
package com.welrenix.android.draftmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Jobs 25-27: the quiz on the team's draft history, opened from the draft screen. */
public class QuizTest extends AppHarness {

	/**
	 * Clears UserGame so that counts below, such as exactly one saved score, include no rows from
	 * earlier tests.
	 */
	@Before
	public void noScores() throws Exception {
		deleteAll("UserGame");
	}

	static DsmTriviaQuestion question() {
		return DraftMockShared.getInstance().triviaQuestion;
	}

	/**
	 * Waits for the settings before tapping btnquiz, then takes an adapter on listbest as the sign
	 * that the quiz and its leaderboard are up.
	 */
	static void openQuiz(AppHarness h) throws Exception {
		waitUntil("the settings", () -> DraftMockShared.getInstance().settings != null);
		h.click(R.id.btnquiz);
		waitUntil("the quiz and its leaderboard", () -> h.adapter(R.id.listbest) != null);
	}

	static void play(AppHarness h) throws Exception {
		h.click(R.id.btnplay);
		waitUntil("the first question", () -> h.view(R.id.rltrivia).getVisibility() == View.VISIBLE);
	}

	/**
	 * Builds the row's view from the adapter and clicks it with the row as both position and id;
	 * idle() then runs what the click posted.
	 */
	static void tapAnswer(AppHarness h, int row) {
		ListView list = h.view(R.id.listanswers);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	static int right() {
		return question().correctAnswer.intValue();
	}

	/**
	 * Takes the next row, wrapping at 4: a right answer in row 3 gives row 0, so with four answers
	 * the result never equals right().
	 */
	static int wrong() {
		return (right() + 1) % 4;
	}

	static void waitForNext(DsmTriviaQuestion shown) throws Exception {
		waitUntil("the next question", () -> question() != shown);
	}

	static JSONArray scores(String userId) throws Exception {
		return find("UserGame", "{\"userId\":\"" + userId + "\"}");
	}

	/**
	 * The user's 70 and eleven rival scores of 1 to 11 make twelve rows, of which the list shows
	 * ten, highest first. Choosing All Pro without the purchase changes the year label and asks to
	 * unlock; after the answer, the leaderboard is empty, and playing opens a new unlock dialog
	 * and no question.
	 */
	@Test
	public void opensTheTeamQuizWithItsLeadersAndAsksToUnlockTheOthers() throws Exception {
		ParseUser user = startSignedIn("Chicago Bears");
		rest("POST", "/parse/classes/UserGame", "{\"userId\":\"" + user.getObjectId()
				+ "\",\"arcadeName\":\"Top Fan\",\"gameId\":\"starter\",\"score\":70,\"teamName\":\"Chicago Bears\"}");
		for (int i = 1; i <= 11; i++) // leaderCount is 10
			rest("POST", "/parse/classes/UserGame", "{\"userId\":\"rival\",\"arcadeName\":\"Rival\",\"gameId\":\"starter\",\"score\":" + i + "}");
		assertEquals("Show off your Chicago Bears draft knowledge", text(R.id.btnquiz));
		openQuiz(this);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof TriviaFragment);
		DraftMockShared shared = DraftMockShared.getInstance();
		waitUntil("the draft history", () -> shared.draftLoaded);
		assertEquals(find("Draft", "{\"teamFullName\":\"Chicago Bears\"}").length(), shared.dsmDraftPicksAll.size());
		for (DsmDraftPick pick : shared.dsmDraftPicksAll) assertEquals("Chicago Bears", pick.teamFullName);

		assertEquals("Draft Questions from 2009-2014", text(R.id.lblyear));
		waitUntil("the user's best", () -> text(R.id.lblbest).equals("High Scores (Your Best 70)"));
		assertEquals(10, adapter(R.id.listbest).getCount());
		assertEquals("Top Fan", ((Map<?, ?>) adapter(R.id.listbest).getItem(0)).get(TriviaFragment.ITEM_TITLE2));

		click(R.id.button_allpro);
		assertEquals("Draft Questions from 2005-2014 including special question type", text(R.id.lblyear));
		assertEquals("Unlock Quizzes", dialogTitle());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil("the All Pro leaders", () -> text(R.id.lblbest).equals("High Scores") && adapter(R.id.listbest).getCount() == 0);
		assertFalse(shared.quizPurchased);
		AlertDialog asked = dialog();
		click(R.id.btnplay);
		assertNotSame(asked, dialog());
		assertEquals("Unlock Quizzes", dialogTitle());
		assertEquals(View.GONE, view(R.id.rltrivia).getVisibility());
	}

	@Test
	public void playsQuestionsUntilTheClockRunsOutAndSavesTheScore() throws Exception {
		ParseUser user = startSignedIn("Chicago Bears");
		openQuiz(this);
		play(this);
		assertEquals("1st and 10 own 20", text(R.id.lblxxx));
		assertEquals("1:00", text(R.id.lbltime));

		// a sack strikes out one wrong answer; the right one then earns 5
		DsmTriviaQuestion first = question();
		click(R.id.btnsack);
		ListView answers = view(R.id.listanswers);
		int struck = 0;
		for (int i = 0; i < 4; i++) {
			TextView row = answers.getAdapter().getView(i, null, answers).findViewById(R.id.list_answer_title);
			if ((row.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0) {
				struck++;
				assertTrue(i != right());
			}
		}
		assertEquals(1, struck);
		tapAnswer(this, right());
		assertTrue(text(R.id.lblquestion), text(R.id.lblquestion).startsWith("Correct! "));
		assertTrue(text(R.id.lblquestion).endsWith("(+5 pts)"));
		assertEquals("Score: 5", text(R.id.lblscore));
		waitForNext(first);
		assertEquals("2nd and 5 own 25", text(R.id.lblxxx));

		// a wrong answer; pause holds the next question until resume
		DsmTriviaQuestion second = question();
		tapAnswer(this, wrong());
		assertTrue(text(R.id.lblquestion).startsWith("Incorrect. "));
		click(R.id.btnpause);
		// Five seconds pass on the main looper while paused, and the same question object stays.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertSame(second, question());
		click(R.id.btnunpause);
		waitForNext(second);
		assertEquals("3rd and 5 own 25", text(R.id.lblxxx));

		// the clock runs down while the question is open, and the game ends
		assertEquals("1:00", text(R.id.lbltime));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Below a minute the clock shows plain seconds, so after one second the label parses to
		// about 59.
		float left = Float.parseFloat(text(R.id.lbltime));
		assertTrue(text(R.id.lbltime), left > 58.5 && left < 59.5);
		ShadowLooper.idleMainLooper(57, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, view(R.id.rltrivia).getVisibility());
		waitUntil("the end of the game", () -> "Quiz Completed".equals(dialogTitle()));
		assertEquals(View.VISIBLE, view(R.id.rlshare).getVisibility());
		waitUntil("the score on the server", () -> scores(user.getObjectId()).length() == 1);
		JSONObject saved = scores(user.getObjectId()).getJSONObject(0);
		// Only the first right answer, made after the sack, scored, so the saved score is 5.
		assertEquals(5, saved.getInt("score"));
		assertEquals("starter", saved.getString("gameId"));
		assertEquals("Chicago Bears", saved.getString("teamName"));
		assertEquals(user.getString("arcadeName"), saved.getString("arcadeName"));
		waitUntil("the reloaded leaderboard", () -> text(R.id.lblbest).equals("High Scores (Your Best 5)"));
	}

	/**
	 * Quits right after opening the quiz. Once both leaderboard loads have finished and another
	 * second has passed, the draft screen must still be the one shown.
	 */
	@Test
	public void quittingBeforeTheLeadersLoadLeavesTheDraftRunning() throws Exception {
		startSignedIn("Chicago Bears");
		waitUntil("the settings", () -> DraftMockShared.getInstance().settings != null);
		click(R.id.btnquiz);
		click(R.id.btnquit);
		DsmArcadeGame game = DraftMockShared.getInstance().currentGame;
		waitUntil("the leaders", () -> game.leadersLoaded && game.bestLoaded);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DraftFragment);
	}

	@Test
	public void quittingAGameSavesNoScoreAndQuitGoesBackToTheDraft() throws Exception {
		ParseUser user = startSignedIn("Chicago Bears");
		openQuiz(this);
		play(this);
		DsmTriviaQuestion shown = question();
		tapAnswer(this, right());
		click(R.id.btnquit2);
		assertEquals("Exit", dialogTitle());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, view(R.id.rlgame).getVisibility());
		assertEquals(View.GONE, view(R.id.rltrivia).getVisibility());
		// Ninety seconds would outlast the one-minute clock, yet after the exit no new question
		// comes and no score is saved.
		ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
		assertSame(shown, question());
		assertEquals(0, scores(user.getObjectId()).length());

		click(R.id.btnquit);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DraftFragment);
		waitUntil("the data set list", () -> adapter(R.id.listbpa) instanceof DataSetAdapter);
	}
}
