/*
 * Robolectric tests drive the mock draft screen, DraftFragment, through its one ListView, listbpa,
 * which shows data sets, players, results or trade offers. DraftSteps is an abstract base shared
 * by DraftTest and DraftRulesTest. It turns list rows into "label|value" strings, taps rows and
 * waits until the next team is on the clock with the buttons enabled again. It also computes the
 * expected auto pick and checks trade offers from the fragment's own fields. Each test signs in
 * through AppHarness and starts a draft on a data set. It then asserts on rows, dialogs, default
 * preferences and rows read back from the Parse server through find() and rest().
 */
package com.welrenix.android.draftmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Steps of the draft screen shared by DraftTest and DraftRulesTest. */
abstract class DraftSteps extends AppHarness {
	/**
	 * These are the application's default SharedPreferences. The app itself writes
	 * "tradethreshold" and "myteam" here, as the trade and spinner tests read those keys back.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A list row as "label|value". */
	String row(int pos) {
		ListView list = view(R.id.listbpa);
		// The row view is built fresh from the adapter rather than taken from the ListView's
		// children, so a row below the visible area reads the same as one on screen.
		View v = list.getAdapter().getView(pos, null, list);
		// An empty value still leaves the separator, so a row with no value reads "label|", as in
		// "Turn Trades Off|".
		return ((TextView) v.findViewById(R.id.label)).getText() + "|" + ((TextView) v.findViewById(R.id.value)).getText();
	}

	List<String> rows() {
		List<String> rows = new ArrayList<>();
		// The count is read from the adapter on each pass, and row(i) builds each view again, so
		// the list reflects the adapter at the moment of the call.
		for (int i = 0; i < adapter(R.id.listbpa).getCount(); i++) rows.add(row(i));
		return rows;
	}

	int rowOf(String start) {
		List<String> rows = rows();
		// The first row whose text starts with the prefix wins. It returns -1 when none does,
		// which tests use to assert that a picked player has left the list.
		for (int i = 0; i < rows.size(); i++) if (rows.get(i).startsWith(start)) return i;
		return -1;
	}

	void tapRow(int pos) {
		ListView list = view(R.id.listbpa);
		// Position and id are both passed as pos. idle() follows each tap so the caller can assert
		// on the dialog or list the tap produced.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	/** Signs in with the team and starts a draft on the set. */
	void startDraft(String team, String set) throws Exception {
		startSignedIn(team);
		// Adding "|" makes the prefix match the whole data set label, so "2015 Draft" does not
		// also match the row "2015 Expert Draft|...".
		tapRow(rowOf(set + "|"));
		// The first pick's label has no space before "(" ("Pick 1(#1)"), while later labels do
		// ("Pick 2 (#2)"), so this check must match the text exactly.
		waitUntil("the draft", () -> text(R.id.lblcurrentpick).equals("Round 1 Pick 1(#1)"));
	}

	/** Waits until the pick is made and the buttons are back (the blink or the sim is over). */
	void waitForClock(String team) throws Exception {
		// Both conditions are needed: the label can already name the team while btnskip is still
		// disabled during the blink or the sim.
		waitUntil(team + " on the clock", () -> text(R.id.lblontheclock).equals(team + " on the clock")
				&& view(R.id.btnskip).isEnabled());
	}

	/** Auto pick, then wait for the next team on the clock. */
	void autoPick(String next) throws Exception {
		click(R.id.btnautopick);
		waitForClock(next);
	}

	/** Sim to my pick. */
	void simTo(String myTeam) throws Exception {
		click(R.id.btnskip);
		waitForClock(myTeam);
	}

	static String message() {
		// String.valueOf turns a null dialog message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	DraftFragment draft() {
		// This casts whatever fragment sits in the container, so it throws ClassCastException if
		// the login screen is showing.
		return (DraftFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	/** The player the team takes: the highest team grade plus position need, a tie to the higher need. */
	static String best(DraftFragment d, String team) {
		// teamIndex maps a team name to its index in dsmTeams. The casts are needed because these
		// maps are read without generic types.
		DsmTeam t = d.dsmTeams.get((Integer) d.teamIndex.get(team));
		String best = null;
		// hi starts at 0, so a player whose grade plus need is 0 or less is never chosen; if no
		// player beats 0, the method returns null.
		int hi = 0, hiNeed = 0;
		for (DsmPlayer p : d.dsmPlayers) {
			// A nonzero picked value means the player is already taken.
			if (p.getPicked().intValue() != 0) continue;
			int need = (Integer) t.getPositionUseDictionary().get(p.getPosition());
			int grade = (Integer) p.getTeamGrades().get(team) + need;
			// Ties on both score and need keep the earlier player in dsmPlayers order. Example:
			// with grade 82 + need 3 first and grade 80 + need 5 second, both score 85 and the
			// second replaces the first because 5 > 3; in the reverse order, the first stays.
			if (grade > hi || grade == hi && need > hiNeed) {
				best = p.getPlayerName();
				hi = grade;
				hiNeed = need;
			}
		}
		return best;
	}

	/** Checks every offer for the current pick: two or three picks, worth 0.9 to the cap times its value. */
	void assertOffersWithin(double cap, String myTeam, double myCap) {
		DraftFragment d = draft();
		// value is the chart value of the pick now on the clock, and each offer is measured
		// against it.
		float value = d.dsmPicks.get(d.CurrentPick).getTradeValue().floatValue();
		// An empty offer list would let the loop below pass without checking anything, so at least
		// one offer is required.
		assertTrue(d.dsmTrades.size() > 0);
		for (DsmTrade t : d.dsmTrades) {
			String offer = t.getTeamName() + " " + t.getPicks() + " " + t.getOfferValue();
			assertTrue(offer, t.getPicks().size() >= 2 && t.getPicks().size() <= 3);
			// Example: for a pick value of 100 and a cap of 1.3, an offer must lie between 90 and
			// 130. An offer from myTeam uses myCap instead, so with 1.25 its range is 90 to 125.
			assertTrue(offer, t.getOfferValue() >= value * 0.9f
					&& t.getOfferValue() <= value * (t.getTeamName().equals(myTeam) ? myCap : cap));
		}
	}

	List<String> names() {
		List<String> names = new ArrayList<>();
		// The name is the text before the first " (", so "Name (QB) School|..." gives "Name". A
		// row without " (" makes indexOf return -1, and substring then throws.
		for (String r : rows()) names.add(r.substring(0, r.indexOf(" (")));
		return names;
	}
}

/** Jobs 8-19: the mock draft (DraftFragment). */
public class DraftTest extends DraftSteps {

	@Test
	public void loadListsActiveSetsAndPurchasesOfThisDevice() throws Exception {
		// The device id is computed the same way the app does, so the UserDataSet row created next
		// belongs to this device before any user exists.
		String device = DraftFragment.getDeviceId(RuntimeEnvironment.getApplication());
		rest("POST", "/parse/classes/UserDataSet", "{\"deviceID\":\"" + device + "\",\"datasetName\":\"2015 Expert Draft\"}");
		String id = startSignedIn("Chicago Bears").getObjectId();
		// The purchased state appears only after the server rows load, so the test waits before
		// comparing the full list.
		waitUntil("the purchase", () -> rows().contains("2015 Expert Draft|Purchased   "));
		// The three trailing spaces are part of each row's value text.
		assertEquals(List.of("2015 Draft|Included   ", "2015 Expert Draft|Purchased   "), rows());
		assertEquals("Draft Mock", dialogTitle());
		assertEquals("Welcome to the 2015 mock draft! Trades are off for this draft.", message());
		// The server row gets this user's id and the user is marked converted asynchronously, so
		// both are polled together.
		waitUntil("the row and the user converted", () -> id.equals(find("UserDataSet", "{}").getJSONObject(0).optString("userId"))
				&& user(id).optBoolean("converted"));
	}

	@Test
	public void theIncludedSetStartsTheDraftAndIsLogged() throws Exception {
		String id = startSignedIn("Chicago Bears").getObjectId();
		// A fresh user sees the priced set with its price rather than "Purchased".
		assertEquals(List.of("2015 Draft|Included   ", "2015 Expert Draft|$2.99   "), rows());
		tapRow(0);
		waitUntil("the draft", () -> text(R.id.lblcurrentpick).equals("Round 1 Pick 1(#1)"));
		assertEquals("Chicago Bears on the clock", text(R.id.lblontheclock));
		assertEquals("2015 Draft", text(R.id.lbldataset));
		assertEquals("Marcus Whitfield (QB) Florida State|6-4 · 231lbs · Sr", row(0));
		assertTrue(row(1).startsWith("Jalen Okafor"));
		String mine = "{\"userId\":\"" + id + "\"}";
		// The test waits until exactly one UserLog row, one UserMockLog row and a mockRunCount of
		// 1 exist for this user.
		waitUntil("the logs", () -> find("UserLog", mine).length() == 1 && find("UserMockLog", mine).length() == 1
				&& user(id).optInt("mockRunCount") == 1);
		JSONObject log = find("UserMockLog", mine).getJSONObject(0);
		assertEquals("2015 Draft", log.getString("dataset"));
		assertEquals("Chicago Bears", log.getString("team"));
		assertEquals("Chicago Bears", find("UserLog", mine).getJSONObject(0).getString("team"));
	}

	@Test
	public void aPricedSetGoesToBillingAndStartsOncePurchased() throws Exception {
		String id = startSignedIn("Chicago Bears").getObjectId();
		tapRow(1);
		// Without a recorded purchase, tapping the priced set leaves the data set list in place.
		assertTrue(adapter(R.id.listbpa) instanceof DataSetAdapter);
		assertEquals("2015 Expert Draft|$2.99   ", row(1));

		// Once the purchase is recorded with IabHelper, the next tap saves a UserDataSet row for
		// this user and marks the row "Purchased".
		IabHelper.recordPurchaseForTest("expert2015");
		tapRow(1);
		waitUntil("the purchase saved", () -> find("UserDataSet", "{}").length() > 0);
		JSONArray saved = find("UserDataSet", "{}");
		assertEquals(1, saved.length());
		assertEquals("2015 Expert Draft", saved.getJSONObject(0).getString("datasetName"));
		assertEquals(id, saved.getJSONObject(0).getString("userId"));
		assertEquals("2015 Expert Draft|Purchased   ", row(1));

		// A third tap on the set, now purchased, starts the draft.
		tapRow(1);
		waitUntil("the draft", () -> text(R.id.lblcurrentpick).equals("Round 1 Pick 1(#1)"));
		assertEquals("2015 Expert Draft", text(R.id.lbldataset));
	}

	@Test
	public void aSingleActiveSetStartsWithoutTheList() throws Exception {
		// The expert set is made inactive on the server so only one active set remains. The
		// finally block turns it back on so later tests see both sets.
		String expert = find("DataSet2", "{\"datasetName\":\"2015 Expert Draft\"}").getJSONObject(0).getString("objectId");
		rest("PUT", "/parse/classes/DataSet2/" + expert, "{\"activeAndroid\":false}");
		try {
			start();
			signUp("Chicago Bears");
			// loginDone() is called directly after signUp so the draft screen loads without a tap
			// on any row.
			activity.loginDone();
			// The label view may not exist until the draft screen replaces the login screen, so it
			// is null-checked before it is read.
			waitUntil("the draft", () -> view(R.id.lblcurrentpick) != null && text(R.id.lblcurrentpick).equals("Round 1 Pick 1(#1)"));
			assertEquals("2015 Draft", text(R.id.lbldataset));
			assertEquals("Chicago Bears on the clock", text(R.id.lblontheclock));
			assertTrue(row(0).startsWith("Marcus Whitfield"));
			assertEquals(View.VISIBLE, view(R.id.button_trade).getVisibility());
		} finally {
			rest("PUT", "/parse/classes/DataSet2/" + expert, "{\"activeAndroid\":true}");
		}
	}

	@Test
	public void myTeamFromTheSpinnerIsKept() throws Exception {
		// Passing null signs in with no team, so starting a draft first asks the user to pick one.
		String id = startSignedIn(null).getObjectId();
		tapRow(0);
		waitUntil("the prompt", () -> "Pick Your Team".equals(dialogTitle()));
		answer(DialogInterface.BUTTON_POSITIVE);
		Spinner teams = view(R.id.spinnerteams);
		assertEquals(View.VISIBLE, teams.getVisibility());
		// Choosing spinner entry 1 should store that team both in the "myteam" preference and as
		// teamName on the server user.
		teams.setSelection(1);
		waitUntil("the team kept", () -> "Detroit Lions".equals(prefs().getString("myteam", ""))
				&& "Detroit Lions".equals(user(id).optString("teamName")));
	}

	@Test
	public void pickingAPlayerGivesHimToTheTeamOnTheClock() throws Exception {
		startDraft("Chicago Bears", "2015 Draft");
		tapRow(rowOf("Jalen Okafor"));
		assertEquals("Confirm Pick...", dialogTitle());
		assertEquals("Jalen Okafor to the Chicago Bears", message());
		answer(DialogInterface.BUTTON_POSITIVE);
		// The confirmed player leaves the list at once, before the next team is on the clock.
		assertEquals(-1, rowOf("Jalen Okafor"));
		waitForClock("Detroit Lions");
		assertEquals("Round 1 Pick 2 (#2)", text(R.id.lblcurrentpick));
		click(R.id.button_results);
		assertEquals("1. (#1) Chicago Bears|Jalen Okafor (DE) Southern California", row(0));

		click(R.id.button_bpa);
		click(R.id.button_offense);
		// These counts and names come from the "2015 Draft" data after one pick; the tapped player
		// is no longer among them.
		assertEquals(20, rows().size());
		click(R.id.button_off_qb);
		assertEquals(List.of("Marcus Whitfield", "Caleb Strand", "Shane McAllister"), names());
		click(R.id.button_defense);
		assertEquals(18, rows().size());
		click(R.id.button_def_de);
		assertEquals(List.of("Javon Rutledge", "Rashad Coleman"), names());
		click(R.id.button_st);
		assertEquals(List.of("Erik Lindqvist", "Patrick Moody", "Joel Hartman"), names());
	}

	@Test
	public void autoPickTakesTheTeamsBestPlayer() throws Exception {
		startDraft("Minnesota Vikings", "2015 Draft");
		// The expected player is computed before the click, while he is still marked as unpicked
		// in dsmPlayers.
		String expected = best(draft(), "Chicago Bears");
		click(R.id.btnautopick);
		// The click sets the picked-player label at once, so this is read before any waiting.
		assertTrue(text(R.id.lblplayerpicked).startsWith("*** " + expected + " ("));
		waitForClock("Detroit Lions");
		assertEquals(-1, rowOf(expected + " ("));
	}

	@Test
	public void simRunsToMyPickAndTheLastPickFinishesTheDraft() throws Exception {
		// A threshold of 0 is the value that shows "Trades Currently Off" in the trade test.
		prefs().edit().putFloat("tradethreshold", 0).commit();
		startDraft("Green Bay Packers", "2015 Draft");
		// With four teams and seven rounds, this team picks third each round, at overall pick
		// 4*round-1 (round 3 gives #11). Before that pick, 4*round-2 players are gone, so 40 of 42
		// remain in round 1 and 16 in round 7.
		for (int round = 1; round <= 7; round++) {
			simTo("Green Bay Packers");
			assertEquals("Round " + round + " Pick 3 (#" + (4 * round - 1) + ")", text(R.id.lblcurrentpick));
			assertEquals(42 - 4 * round + 2, rows().size());
			autoPick("Minnesota Vikings");
		}
		// The appirater event count stays 0 through the draft and is raised to 1 only once the
		// final pick ends it.
		assertEquals(0, prefs().getInt("appirater_event_count", 0));
		// The last skip runs pick #28 and the draft ends on the "Draft Completed" dialog.
		click(R.id.btnskip);
		waitUntil("the end", () -> "Draft Completed".equals(dialogTitle()));
		assertEquals(1, prefs().getInt("appirater_event_count", 0));
		assertEquals(View.VISIBLE, view(R.id.rlpublish).getVisibility());
		List<String> mine = rows();
		assertEquals(7, mine.size());
		// The finished list shows this team's seven picks, ending with the third slot of round 7.
		assertTrue(mine.get(6), mine.get(6).matches("Rd\\. 7 #3 .+\\|  \\(.+\\) .+"));
	}

	@Test
	public void aTradeMovesThePicksAndTradeSettingsAreKept() throws Exception {
		startDraft("Green Bay Packers", "2015 Draft");
		click(R.id.button_trade);
		// The offer is found by its exact row text, and its index is then tapped.
		int offer = rows().indexOf("For Picks: Rd. 2 #2, Rd. 3 #2|From the Detroit Lions");
		assertTrue(rows().toString(), offer >= 0);
		assertOffersWithin(1.3, "Green Bay Packers", 1.25);
		// The trade settings row is always the last row of the offer list.
		int settings = rows().size() - 1;
		assertEquals("Trade Settings|Current Offer Threshold 25% Over Chart Value", row(settings));
		tapRow(offer);
		assertEquals("Confirm Trade of Current Pick...", dialogTitle());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("*** TRADE *** Detroit Lions on the clock", text(R.id.lblontheclock));
		click(R.id.button_results);
		// Pick #1 now belongs to the team that made the offer, and the rounds 2 and 3 result rows
		// show the picks it gave up as moved.
		assertEquals("1. (#1) Detroit Lions(From Chicago Bears)|", row(0));
		click(R.id.button_rd2);
		assertEquals("2. (#6) Chicago Bears(From Detroit Lions)|", row(1));
		click(R.id.button_rd3);
		assertEquals("2. (#10) Chicago Bears(From Detroit Lions)|", row(1));

		click(R.id.button_bpa);
		// Tapping the settings row replaces the list with six choices, with "Turn Trades Off"
		// first.
		tapRow(rows().size() - 1);
		assertEquals("Turn Trades Off|", row(0));
		assertEquals(6, rows().size());
		tapRow(3);
		// Row 3 stores 1.5, shown as "50% Over"; the default 1.25 showed "25%".
		assertEquals(1.5f, prefs().getFloat("tradethreshold", -1), 0);
		assertEquals("Trade Settings|Current Offer Threshold 50% Over Chart Value", row(rows().size() - 1));
		tapRow(rows().size() - 1);
		// The settings are opened again and row 0 stores 0, after which the trade list holds only
		// the settings row.
		tapRow(0);
		assertEquals(0f, prefs().getFloat("tradethreshold", -1), 0);
		assertEquals(List.of("Trade Settings|Trades Currently Off"), rows());
	}

	@Test
	public void lockedTradesGoToBillingUntilBought() throws Exception {
		// The set purchase is recorded first, so the first tap already marks the set "Purchased".
		IabHelper.recordPurchaseForTest("expert2015");
		startSignedIn("Chicago Bears");
		tapRow(1);
		waitUntil("the set bought", () -> row(1).startsWith("2015 Expert Draft|Purchased"));
		tapRow(1);
		waitUntil("the draft", () -> text(R.id.lblcurrentpick).equals("Round 1 Pick 1(#1)"));
		click(R.id.button_trade);
		assertEquals(List.of("Unlock trades for $1.99|"), rows());
		// Without the "trades" purchase, tapping the unlock row leaves the list unchanged.
		tapRow(0);
		assertEquals(List.of("Unlock trades for $1.99|"), rows());

		IabHelper.recordPurchaseForTest("trades");
		tapRow(0);
		assertEquals("Trade Settings|Current Offer Threshold 25% Over Chart Value", row(rows().size() - 1));
		// The trades purchase is saved as a UserDataSet row whose datasetName is "trades".
		waitUntil("the trades bought", () -> find("UserDataSet", "{\"datasetName\":\"trades\"}").length() == 1);
	}

	@Test
	public void resultsListPicksByRoundAndByTeam() throws Exception {
		prefs().edit().putFloat("tradethreshold", 0).commit();
		startDraft("Detroit Lions", "2015 Draft");
		simTo("Detroit Lions");
		autoPick("Green Bay Packers");
		click(R.id.button_results);
		List<String> round1 = rows();
		// After picks #1 to #3, rows 1 and 2 show players; row 3 is empty because this screen is
		// read before the third pick shows in the results.
		assertEquals(4, round1.size());
		assertTrue(round1.get(0), round1.get(0).matches("1\\. \\(#1\\) Chicago Bears\\|.+ \\(.+\\) .+"));
		assertTrue(round1.get(1), round1.get(1).matches("2\\. \\(#2\\) Detroit Lions\\|.+ \\(.+\\) .+"));
		assertEquals("3. (#3) Green Bay Packers|", round1.get(2));
		click(R.id.button_rd7);
		// Round 7 lists overall picks #25 to #28, none made yet, so every value is empty.
		assertEquals(List.of("1. (#25) Chicago Bears|", "2. (#26) Detroit Lions|", "3. (#27) Green Bay Packers|",
				"4. (#28) Minnesota Vikings|"), rows());
		click(R.id.button_myteam);
		List<String> mine = rows();
		assertEquals(7, mine.size());
		// My-team rows read "Rd. r #slot name|  (pos) school", with two spaces before the
		// position.
		assertTrue(mine.get(0), mine.get(0).matches("Rd\\. 1 #2 .+\\|  \\(.+\\) .+"));
		assertEquals("Rd. 7 #2|", mine.get(6));
	}

	@Test
	public void homeAsksFirstDuringADraft() throws Exception {
		startDraft("Chicago Bears", "2015 Draft");
		// Before any pick, restart goes straight back to the data set list with no prompt.
		click(R.id.btnrestart);
		waitUntil("the data set list", () -> adapter(R.id.listbpa) instanceof DataSetAdapter);
		tapRow(0);
		waitUntil("the draft", () -> text(R.id.lblcurrentpick).equals("Round 1 Pick 1(#1)"));
		autoPick("Detroit Lions");
		// After a pick, restart first asks for confirmation with the "Home" dialog.
		click(R.id.btnrestart);
		assertEquals("Home", dialogTitle());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitUntil("the data set list", () -> adapter(R.id.listbpa) instanceof DataSetAdapter);
		assertEquals("Pick From The List Below", text(R.id.lbldataset));
		// Back on the list, the auto pick button is hidden.
		assertEquals(View.GONE, view(R.id.btnautopick).getVisibility());
	}

	@Test
	public void restoreRecordsOnlyPaidPurchases() throws Exception {
		String id = startSignedIn("Chicago Bears").getObjectId();
		assertEquals(View.VISIBLE, view(R.id.btnrestore).getVisibility());
		// With no purchase recorded, restore leaves the price shown.
		click(R.id.btnrestore);
		assertEquals("2015 Expert Draft|$2.99   ", row(1));
		IabHelper.recordPurchaseForTest("expert2015");
		// After a purchase is recorded, restore saves a UserDataSet row for this user.
		click(R.id.btnrestore);
		waitUntil("the restored purchase", () -> find("UserDataSet", "{}").length() > 0);
		JSONArray saved = find("UserDataSet", "{}");
		assertEquals(1, saved.length());
		assertEquals("2015 Expert Draft", saved.getJSONObject(0).getString("datasetName"));
		assertEquals(id, saved.getJSONObject(0).getString("userId"));
		assertEquals("2015 Expert Draft|Purchased   ", row(1));
	}

	@Test
	public void theVideoIconOpensTheWebScreenOverTheDraft() throws Exception {
		startDraft("Chicago Bears", "2015 Draft");
		ListView list = view(R.id.listbpa);
		// Tapping the icon on the first player's row opens a WebView above the draft.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_icon).performClick();
		WebView web = view(R.id.webView1);
		assertEquals("http://www.players.example?p=4101", shadowOf(web).getLastLoadedUrl());
		click(R.id.btnback);
		// Back removes the WebView and leaves the draft where it was.
		assertNull(view(R.id.webView1));
		assertEquals("Round 1 Pick 1(#1)", text(R.id.lblcurrentpick));
		assertTrue(row(0).startsWith("Marcus Whitfield"));
	}
}
