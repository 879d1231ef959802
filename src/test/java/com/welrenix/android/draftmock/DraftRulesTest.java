package com.welrenix.android.draftmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Iterator;

/**
 * The rules the draft jobs rest on. Every team's variability in "2015 Draft" is set to 0 for these
 * tests, so the computer's grades carry no random offset and each draft runs the same way.
 */
public class DraftRulesTest extends DraftSteps {
	String set;
	JSONObject teams;

	@Before
	public void noVariability() throws Exception {
		JSONObject draft = find("DataSet2", "{\"datasetName\":\"2015 Draft\"}").getJSONObject(0);
		set = "/parse/classes/DataSet2/" + draft.getString("objectId");
		teams = draft.getJSONObject("teams");
		JSONObject fixed = new JSONObject(teams.toString());
		for (Iterator<String> t = fixed.keys(); t.hasNext(); ) fixed.getJSONObject(t.next()).put("variability", 0);
		rest("PUT", set, "{\"teams\":" + fixed + "}");
	}

	@After
	public void restoreVariability() throws Exception {
		rest("PUT", set, "{\"teams\":" + teams + "}");
	}

	@Test
	public void theComputerPicksByGradePlusNeedAndUsesTheNeedUp() throws Exception {
		startDraft("Green Bay Packers", "2015 Draft");
		click(R.id.btnautopick);
		// Okafor 999 + Chicago's DE need 10 over Whitfield 1000 + QB need 7
		assertEquals("*** Jalen Okafor (DE) Southern California***", text(R.id.lblplayerpicked));
		waitForClock("Detroit Lions");
		for (int round = 1; round <= 4; round++) {
			simTo("Green Bay Packers");
			autoPick("Minnesota Vikings");
		}
		simTo("Green Bay Packers");
		click(R.id.button_results);
		click(R.id.button_rd2);
		assertEquals("1. (#5) Chicago Bears|Tyrell Boone (OT) Iowa", row(0));
		click(R.id.button_rd4);
		// not Cody Brennan, 985 + an OT need of 11 that Boone used up
		assertEquals("1. (#13) Chicago Bears|Owen Garrity (ILB) Mississippi State", row(0));
		click(R.id.button_rd5);
		// Chicago traded #17 for Detroit's #18 and #26; Detroit picks by its own needs (C 4), not Chicago's (WR 6)
		assertEquals("1. (#17) Detroit Lions(From Chicago Bears)|Noah Pennington (C) Florida", row(0));
		assertEquals("2. (#18) Chicago Bears(From Detroit Lions)|Lamar Whitaker (WR) UCLA", row(1));
	}

	@Test
	public void autoPickMakesMyPickWhateverTheComputerOffers() throws Exception {
		startDraft("Chicago Bears", "2015 Draft");
		for (int round = 1; round <= 4; round++) {
			autoPick("Detroit Lions");
			simTo("Chicago Bears");
		}
		// Detroit would give #18 and #26 for #17; only the user trades the user's pick
		assertEquals("Round 5 Pick 1 (#17)", text(R.id.lblcurrentpick));
		autoPick("Detroit Lions");
		assertEquals("Round 5 Pick 2 (#18)", text(R.id.lblcurrentpick));
		click(R.id.button_results);
		click(R.id.button_rd5);
		assertEquals("1. (#17) Chicago Bears|Lamar Whitaker (WR) UCLA", row(0));
	}

	@Test
	public void myTeamsOffersAreAskedOnAutoPickAndInTheSim() throws Exception {
		prefs().edit().putFloat("tradethreshold", 2.0f).commit();
		startDraft("Detroit Lions", "2015 Draft");
		simTo("Detroit Lions");
		autoPick("Green Bay Packers");
		simTo("Detroit Lions");
		autoPick("Green Bay Packers");
		autoPick("Minnesota Vikings");
		click(R.id.btnautopick);
		// 2750 for #8 (1400): over the default 25%, within the 100% kept in the preferences
		assertEquals("Trade Offered...", dialogTitle());
		assertEquals("To Detroit Lions for  Rd. 4 #2, Rd. 5 #2, Rd. 6 #2", message());
		AlertDialog rejected = dialog();
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitForClock("Chicago Bears");
		assertEquals(rejected, dialog());

		click(R.id.button_trade);
		// Chicago's #9 (1350, round 3): others offer up to 15% over, my team up to the 100% it chose
		assertOffersWithin(1.15, "Detroit Lions", 2.0);
		assertTrue(draft().dsmTrades.get(0).getOfferValue() > 1350 * 1.15);
		click(R.id.button_bpaall);
		click(R.id.btnskip);
		waitUntil("the offer in the sim", () -> dialog() != rejected);
		assertEquals("Trade Offered...", dialogTitle());
		assertEquals("To Detroit Lions for  Rd. 3 #2, Rd. 4 #2, Rd. 7 #2", message());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForClock("Detroit Lions");
		assertEquals("Round 3 Pick 1 (#9)", text(R.id.lblcurrentpick));
		click(R.id.button_results);
		click(R.id.button_rd2);
		assertTrue(row(3), row(3).startsWith("4. (#8) Minnesota Vikings|"));
		click(R.id.button_rd3);
		assertEquals("1. (#9) Detroit Lions(From Chicago Bears)|", row(0));
		assertEquals("2. (#10) Chicago Bears(From Detroit Lions)|", row(1));
		click(R.id.button_rd7);
		assertEquals("2. (#26) Chicago Bears(From Detroit Lions)|", row(1));
	}

	@Test
	public void aConvertedUsersPurchasesAreFoundByUserId() throws Exception {
		start();
		ParseUser user = signUp("Chicago Bears");
		user.put("converted", true);
		user.save();
		rest("POST", "/parse/classes/UserDataSet", "{\"deviceID\":\"another-device\",\"datasetName\":\"2015 Expert Draft\",\"userId\":\""
				+ user.getObjectId() + "\"}");
		activity.loginDone();
		waitUntil("the purchase", () -> adapter(R.id.listbpa) instanceof DataSetAdapter
				&& rows().contains("2015 Expert Draft|Purchased   "));
	}

	@Test
	public void thePasswordIsExtractedAndDeviceIdsAreHexBlocks() throws Exception {
		startSignedIn("Chicago Bears");
		waitUntil("the settings", () -> DraftMockShared.getInstance().wpPassword != null);
		assertEquals("touchdown-2015", DraftMockShared.getInstance().wpPassword);
		assertEquals("cba", new DraftFragment().ExtractString("12345678901abcWXYZ"));
		assertEquals("", new DraftFragment().ExtractString("12345678901WXYZ"));

		assertEquals("1234-abcd", DraftFragment.getStringIntegerHexBlocks(0x1234abcd));
		assertEquals("ffff-fffe", DraftFragment.getStringIntegerHexBlocks(-2));
		assertEquals("0000-001f", DraftFragment.getStringIntegerHexBlocks(0x1f));
		assertEquals("0000-0000", DraftFragment.getStringIntegerHexBlocks(0));
		assertTrue(DraftFragment.getDeviceId(activity).matches("[0-9a-f]{4}(-[0-9a-f]{4}){3}"));
	}
}
