/*
 * Checks the quiz rules in two ways. The builder tests fill the DraftMockShared singleton through
 * bears() and then build hundreds of questions, checking each against the Bears picks in
 * stubs/server/data.json. bears() must run first, because makeQuestion and makeGameGame read those
 * picks, the arcade games and currentGame. The play tests drive the quiz screen instead: they
 * reuse QuizTest's helpers to open it, tap rows and wait for the shared triviaQuestion to be
 * replaced, then read the down, score, time and dialog labels after each step.
 */
package com.welrenix.android.draftmock;

import static com.welrenix.android.draftmock.QuizTest.openQuiz;
import static com.welrenix.android.draftmock.QuizTest.play;
import static com.welrenix.android.draftmock.QuizTest.question;
import static com.welrenix.android.draftmock.QuizTest.right;
import static com.welrenix.android.draftmock.QuizTest.tapAnswer;
import static com.welrenix.android.draftmock.QuizTest.waitForNext;
import static com.welrenix.android.draftmock.QuizTest.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rules the quiz jobs rest on: the question builders, the order question, downs, yards and touchdowns. */
public class QuizRulesTest extends AppHarness {
	/**
	 * Group 1 of each pattern is what number() returns. RANGE gives a game's first year, and its
	 * group 2 the last, as in "from 2009-2014"; YEAR gives the year before "draft", and ROUND a
	 * single-digit round, as in "round 3 of".
	 */
	static final Pattern RANGE = Pattern.compile("from (\\d{4})-(\\d{4})"), YEAR = Pattern.compile("(\\d{4}) draft"),
			ROUND = Pattern.compile("round (\\d) of");

	/**
	 * Fills the shared state as the draft screen and loadDraft do, with the Chicago Bears' seeded draft
	 * history; answers those picks by player name.
	 */
	static Map<String, DsmDraftPick> bears(DraftMockShared shared) throws Exception {
		shared.teamName = "Chicago Bears";
		shared.dsmDraftPicksAll = new ArrayList<>();
		shared.loadArcadeGames();
		// The path is relative to the working directory, and the Draft array holds every team's
		// picks, so rows are filtered by teamFullName below.
		JSONArray rows = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8)).getJSONArray("Draft");
		Map<String, DsmDraftPick> byName = new HashMap<>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (!row.getString("teamFullName").equals("Chicago Bears")) continue;
			DsmDraftPick pick = new DsmDraftPick();
			pick.year = row.getInt("year");
			pick.round = row.getInt("round");
			pick.overallPick = row.getInt("overallPick");
			pick.position = row.getString("position");
			pick.school = row.getString("school");
			pick.playerName = row.getString("playerName");
			shared.dsmDraftPicksAll.add(pick);
			byName.put(pick.playerName, pick);
		}
		return byName;
	}

	/**
	 * Returns group 1 of the first match as an int, and fails the test with the text as its
	 * message when nothing matches; YEAR on "the 2012 draft" gives 2012.
	 */
	static int number(Pattern pattern, String text) {
		Matcher m = pattern.matcher(text);
		assertTrue(text, m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void eachQuestionHasFourAnswersTheRightOneAtCorrectAnswerFromTheGameYears() throws Exception {
		DraftMockShared shared = DraftMockShared.getInstance();
		Map<String, DsmDraftPick> byName = bears(shared);
		for (DsmArcadeGame game : shared.dsmArcadeGames) {
			shared.currentGame = game;
			Matcher range = RANGE.matcher(game.gameDescription);
			assertTrue(range.find());
			int first = Integer.parseInt(range.group(1));
			Set<Integer> asked = new TreeSet<>();
			// Runs 200 rounds of all three builders for each game; so many draws make it likely
			// that every year of the range gets asked, which the two checks after the loop
			// require.
			for (int n = 0; n < 200; n++) {
				for (int type : new int[] { DraftMockShared.QTYPE_DRAFTPICK, DraftMockShared.QTYPE_DRAFTWHO, DraftMockShared.QTYPE_DRAFTNOT }) {
					shared.makeQuestion(type);
					DsmTriviaQuestion q = shared.triviaQuestion;
					assertEquals(q.answers.toString(), 4, new HashSet<>(q.answers).size());
					String rightAnswer = q.answers.get(q.correctAnswer.intValue());
					int year = number(YEAR, q.questionText);
					assertTrue(game.gameName + ": " + q.questionText, year >= first);
					asked.add(year);
					if (type == DraftMockShared.QTYPE_DRAFTPICK) {
						DsmDraftPick pick = null;
						// The pick is the player whose name appears in the question; with no
						// match, pick stays null and the next line throws.
						for (DsmDraftPick p : byName.values()) if (q.questionText.contains(p.playerName)) pick = p;
						assertEquals(q.questionText, year, pick.year.intValue());
						// A first-round pick is answered by its overall number and a later one by
						// its round: round 1, overall 14 gives "Pick 14", and round 3 gives "Round
						// 3".
						assertEquals(q.questionText, pick.round.intValue() == 1 ? "Pick " + pick.overallPick : "Round " + pick.round, rightAnswer);
						continue;
					}
					for (String answer : q.answers) {
						DsmDraftPick pick = byName.get(answer);
						assertTrue(answer, pick.year.intValue() >= first);
						// Taken means drafted in the question's year and, for the who question,
						// also in the round the question names; the not question checks the year
						// only.
						boolean taken = pick.year.intValue() == year
								&& (type == DraftMockShared.QTYPE_DRAFTNOT || pick.round.intValue() == number(ROUND, q.questionText));
						// who: only the right player was taken then; not: only the right one was not
						assertEquals(q.questionText + " " + answer, answer.equals(rightAnswer) == (type == DraftMockShared.QTYPE_DRAFTWHO), taken);
					}
				}
			}
			// A TreeSet iterates in ascending order, so its first element is the lowest year asked
			// and last() the highest.
			assertEquals(game.gameDescription, first, asked.iterator().next().intValue());
			assertEquals(game.gameDescription, Integer.parseInt(range.group(2)), ((TreeSet<Integer>) asked).last().intValue());
		}
	}

	/**
	 * Builds 200 order questions for the third arcade game. Walking correctOrder must visit the
	 * four answers in draft order, and answers3rd must hold each one's year, round and overall
	 * label at the same index.
	 */
	@Test
	public void orderQuestionListsTheAnswersInDraftOrder() throws Exception {
		DraftMockShared shared = DraftMockShared.getInstance();
		Map<String, DsmDraftPick> byName = bears(shared);
		shared.currentGame = shared.dsmArcadeGames.get(2);
		for (int n = 0; n < 200; n++) {
			shared.makeGameGame(DraftMockShared.QTYPE_DRAFTORDER);
			DsmTriviaQuestion q = shared.triviaQuestion;
			assertEquals(4, new HashSet<>(q.answers).size());
			assertEquals(Arrays.asList(0, 1, 2, 3), q.originalSpot);
			assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), new HashSet<>(q.correctOrder));
			int last = 0;
			for (Number index : q.correctOrder) {
				DsmDraftPick pick = byName.get(q.answers.get(index.intValue()));
				assertEquals(pick.year + " - Round " + pick.round + " Overall " + pick.overallPick, q.answers3rd.get(index.intValue()));
				// year * 1000 + overall sorts by year, then by pick: 2010 pick 75 gives 2010075,
				// below 2011 pick 3 at 2011003. Strict growth also rules out a repeated pick.
				int key = pick.year.intValue() * 1000 + pick.overallPick.intValue();
				assertTrue(q.answers + " " + q.correctOrder, key > last);
				last = key;
			}
		}
	}

	String down() {
		return text(R.id.lblxxx);
	}

	/**
	 * The shown question is taken before the tap because waitForNext compares by identity; any
	 * dialog the answer opened is closed with its positive button so that play goes on.
	 */
	void answerAndGoOn(int row) throws Exception {
		DsmTriviaQuestion shown = question();
		tapAnswer(this, row);
		if (dialog() != null && dialog().isShowing()) answer(DialogInterface.BUTTON_POSITIVE);
		waitForNext(shown);
	}

	/**
	 * A drive from the own 20 in which each right answer moves the ball five yards. The first
	 * answer, after two sacks, reaches the 25, and fifteen more from the 25 to the 95 reach the
	 * goal line.
	 */
	@Test
	public void rightAnswersMoveTheBallFiveYardsAndScoreTouchdownsFourthDownsTurnItOver() throws Exception {
		startSignedIn("Chicago Bears");
		openQuiz(this);
		play(this);
		// two sacks strike out two answers and leave 0 points, but the ball still moves
		click(R.id.btnsack);
		assertEquals(View.VISIBLE, view(R.id.btnsack).getVisibility());
		click(R.id.btnsack);
		assertEquals(View.GONE, view(R.id.btnsack).getVisibility());
		tapAnswer(this, right());
		assertTrue(text(R.id.lblquestion).endsWith("(+0 pts)"));
		waitForNext(question());
		for (int yards = 25; yards < 100; yards += 5) {
			String own = yards <= 50 ? "own " + yards : "opp " + (100 - yards);
			assertEquals(((yards - 20) % 10 == 0 ? "1st and 10 " : "2nd and 5 ") + own, down());
			DsmTriviaQuestion shown = question();
			tapAnswer(this, right());
			// The answer from the 95 scores the touchdown, which brings up a dialog rather than a
			// new question, so there is nothing to wait for.
			if (yards < 95) waitForNext(shown);
		}
		assertEquals("Score: 150", text(R.id.lblscore));
		assertEquals("TOUCHDOWN", dialogTitle());
		answer(DialogInterface.BUTTON_POSITIVE);
		// the bonus time, and the next drive starts yardsTD nearer the own goal
		assertEquals("1:10", text(R.id.lbltime));
		assertEquals("1st and 10 own 15", down());

		// a fourth down missed, or answered right but short, turns the ball over
		for (int miss = 0; miss < 3; miss++) answerAndGoOn(wrong());
		assertEquals("4th and 10 own 15", down());
		tapAnswer(this, wrong());
		assertEquals("Turned Over on Downs", dialogTitle());
		assertEquals("The ball goes back to the 15.", shadowOf(dialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1st and 10 own 15", down());
		// This time the fourth down is answered right, but its five yards fall short of the ten
		// needed.
		for (int miss = 0; miss < 3; miss++) answerAndGoOn(wrong());
		tapAnswer(this, right());
		assertEquals("Turned Over on Downs", dialogTitle());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1st and 10 own 15", down());
		// The right fourth-down answer is the only right one since the touchdown, and the score
		// has gone from 150 to 160.
		assertEquals("Score: 160", text(R.id.lblscore));
	}

	/** Drags row from to row to with touches on the list, as a finger would. */
	void drag(int from, int to) {
		ListView list = view(R.id.listorder);
		// the screen shows only three rows: lay the list out tall enough for all four
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 2000);
		// Down on the source row, then move and up on the target row; idle() runs what the list
		// posted to the main looper.
		touch(list, MotionEvent.ACTION_DOWN, from);
		touch(list, MotionEvent.ACTION_MOVE, to);
		touch(list, MotionEvent.ACTION_UP, to);
		idle();
	}

	static void touch(ListView list, int action, int row) {
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition. The event lands at the centre of the row and is recycled after
		// dispatch.
		View v = list.getChildAt(row - list.getFirstVisiblePosition());
		MotionEvent e = MotionEvent.obtain(0, 0, action, v.getLeft() + v.getWidth() / 2f, (v.getTop() + v.getBottom()) / 2f, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Answers right until an order question comes, then drags its rows into the given draft ranks. */
	int orderAndSubmit(int[] ranks) throws Exception {
		for (int n = 0; n < 200 && question().correctOrder == null; n++) answerAndGoOn(right());
		DsmTriviaQuestion q = question();
		for (int row = 0; row < 4; row++) {
			// correctOrder.get(rank) is the original index of the pick with that draft rank, and
			// originalSpot gives the original index now in each row, so indexOf finds where that
			// answer sits. Rows above are already placed, so each drag moves an answer up from
			// lower down.
			int wanted = q.correctOrder.get(ranks[row]).intValue();
			int at = q.originalSpot.indexOf(wanted);
			if (at != row) drag(at, row);
		}
		int before = Integer.parseInt(text(R.id.lblscore).replace("Score: ", ""));
		click(R.id.btnsubmit);
		// The points gained are the score difference around Submit. Ranks {0,1,2,3} put all four
		// picks in place for 40; the reversed ranks leave none of the four in place, so they gain
		// 0.
		int gained = Integer.parseInt(text(R.id.lblscore).replace("Score: ", "")) - before;
		if (dialog() != null && dialog().isShowing()) answer(DialogInterface.BUTTON_POSITIVE);
		waitForNext(q);
		return gained;
	}

	/**
	 * Order questions come with the All Pro quiz. The purchase is therefore recorded and
	 * confirmed, then awaited both on the shared flag and as a UserDataSet row on the server
	 * before play starts.
	 */
	@Test
	public void orderQuestionScoresTenForEachPickInItsRightPlace() throws Exception {
		ParseUser user = startSignedIn("Chicago Bears");
		IabHelper.recordPurchaseForTest("quiz2015");
		openQuiz(this);
		click(R.id.button_allpro);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil("the quiz purchase", () -> DraftMockShared.getInstance().quizPurchased);
		waitUntil("the purchase on the server", () -> find("UserDataSet",
				"{\"userId\":\"" + user.getObjectId() + "\",\"datasetName\":\"quiz2015\"}").length() == 1);
		play(this);
		assertEquals(40, orderAndSubmit(new int[] { 0, 1, 2, 3 }));
		assertEquals(0, orderAndSubmit(new int[] { 3, 2, 1, 0 }));
	}
}
