/*
 * Holds the draft trivia game's app-wide state in one lazily created instance and builds trivia
 * questions from a team's draft history. loadDraft fetches the team's picks from the Parse "Draft"
 * class in the background into dsmDraftPicksAll. getTeamPicks narrows those picks to the current
 * game's first draft year, and makeQuestion and makeGameGame draw random picks from that narrowed
 * list into triviaQuestion. loadArcadeGames builds the fixed game list, and loadGameLeaders fills
 * the leaderboard and personal best of currentGame, raising flags when each part arrives.
 * teamName, settings and currentGame must be set, and the draft loaded, before any question is
 * made.
 */
package com.welrenix.android.draftmock;

import android.content.Context;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DraftMockShared {
	/**
	 * Question type codes are stored in each game's questionArray; 15, 20 and 21 go to
	 * makeQuestion and 17 goes to makeGameGame.
	 */
	public static final int QTYPE_DRAFTORDER = 17, QTYPE_DRAFTPICK = 15, QTYPE_DRAFTWHO = 20, QTYPE_DRAFTNOT = 21;

	private static DraftMockShared sharedInstance;
	Context context;
	String wpUser, wpPassword, teamName;
	String buyQuizQuestion;
	String quizSKU, urlToLoad;
	/**
	 * Replaced by a new object on every makeQuestion or makeGameGame call, so a reference taken
	 * earlier keeps showing the previous question.
	 */
	DsmTriviaQuestion triviaQuestion;
	boolean showanswer, leftGame = false, quizPurchased, facebookShare;
	float questionDelay, orderQuestionDelay;
	int gameInProgress, yardsTD, minYardline, startingFieldPosition, gameTime, bonusTime;
	List<Number> postData;
	ParseObject userlog = null;
	Number year, quizCategory, firstDraftYear;
	double quizPrice;
	DraftFragment fragdraft;
	Map<String, Number> quizTeamCategory;
	IabHelper mHelper;

	// ===== Start DsmArcadeGames Vars =====
	List<DsmArcadeGame> dsmArcadeGames;
	DsmArcadeGame currentGame;
	/**
	 * dsmDraftPicksAll holds every pick loaded for teamName; dsmDraftPicks is the subset from
	 * currentGame.firstDraftYear onward and is rebuilt by getTeamPicks.
	 */
	List<DsmDraftPick> dsmDraftPicks, dsmDraftPicksAll;
	Number leaderCount;
	Date highScoreStartDate;
	/**
	 * Together with draftTeamLoaded, this tells loadDraft whether dsmDraftPicksAll already matches
	 * teamName so the query can be skipped.
	 */
	boolean draftLoaded;
	String draftTeamLoaded;
	/**
	 * Server settings object; loadDraft reads its draftCache number without a null check, so it
	 * must be set first.
	 */
	ParseObject settings = null;

	// ===== End DsmArcadeGames Vars =====

	public static DraftMockShared getInstance() {
		// Created on the first call; later calls return the same object, so its fields act as
		// shared state across screens.
		if (sharedInstance == null) {
			sharedInstance = new DraftMockShared();
		}
		return sharedInstance;
	}

	public boolean isInternetPresent() {
		// Needs context to be set before the call.
		ConnectionDetector cd = new ConnectionDetector(context);

		// get Internet status
		return cd.isConnectingToInternet();
	}

	public void makeQuestion(int qtype) {

		triviaQuestion = new DsmTriviaQuestion();
		triviaQuestion.answers = new ArrayList<String>();
		triviaQuestion.questionText = "";
		Random rnd = new Random();

		// Both branches draw one random pick from the filtered list; an empty list makes
		// nextInt(0) throw IllegalArgumentException.
		if (qtype == QTYPE_DRAFTPICK || qtype == QTYPE_DRAFTWHO) {

			getTeamPicks();
			Integer usePickIndex;
			int count, correctIndex, g;
			String gamesentence, newgen;
			DsmDraftPick pick = null;
			count = dsmDraftPicks.size();
			usePickIndex = rnd.nextInt(count);
			pick = dsmDraftPicks.get(usePickIndex);

			// Question Option 1
			if (qtype == QTYPE_DRAFTPICK) {

				// The cast requires round to be held as an Integer.
				if (((Integer) pick.round) == 1) {

					gamesentence = "In the first round of the " + (pick.year) + " draft the " + teamName + " selected " + pick.playerName + " with which pick?";
					// The correct answer lands in a random slot from 0 to 3, and the other three
					// slots get distinct wrong values.
					correctIndex = rnd.nextInt(4);

					for (int i = 0; i < 4; i++) {
						if (i == correctIndex) {
							triviaQuestion.answers.add("Pick " + pick.overallPick);
						} else {
							do {
								boolean used = false;
								// Wrong pick numbers come from 1 to 32, skipping the true pick and
								// any number already offered.
								int altNumber = rnd.nextInt(32) + 1;
								if (altNumber == ((Integer) pick.overallPick)) {
									used = true;
								} else {
									for (int j = 0; j < triviaQuestion.answers.size(); j++) {
										if (triviaQuestion.answers.get(j).equals("Pick " + altNumber)) {
											used = true;
										}
									}
								}
								if (!used) {
									triviaQuestion.answers.add("Pick " + altNumber);
									break;
								}
							} while (true);
						}
					}
					triviaQuestion.correctDescription = "The " + teamName + " took " + pick.playerName + " with pick " + pick.overallPick + " in the first round of the " + pick.year
							+ " draft.";
					triviaQuestion.correctAnswer = correctIndex;

				} else {
					gamesentence = "In which round of the " + (pick.year) + " draft did the " + teamName + " select " + pick.playerName + "?";
					correctIndex = rnd.nextInt(4);

					for (int i = 0; i < 4; i++) {
						if (i == correctIndex) {
							triviaQuestion.answers.add("Round " + pick.round);
						} else {
							do {
								boolean used = false;
								// Wrong rounds come from 2 to 7; for a round-4 pick the
								// distractors are drawn from 2, 3, 5, 6 and 7.
								int altNumber = rnd.nextInt(6) + 2;
								if (altNumber == ((Integer) pick.round)) {
									used = true;
								} else {
									for (int j = 0; j < triviaQuestion.answers.size(); j++) {
										if (triviaQuestion.answers.get(j).equals("Round " + altNumber)) {
											used = true;
										}
									}
								}
								if (!used) {
									triviaQuestion.answers.add("Round " + altNumber);
									break;
								}
							} while (true);
						}
					}
					triviaQuestion.correctAnswer = correctIndex;
				}
				triviaQuestion.correctDescription = "The " + teamName + " took " + pick.playerName + " in round " + pick.round + " of the " + pick.year + " draft with the pick #" + pick.overallPick
						+ " overall.";
				triviaQuestion.questionText = gamesentence;
				Log.v("question", gamesentence);

			} // ==== End of Question Option 1

			// Question Option 2
			else if (qtype == QTYPE_DRAFTWHO) {
				sharedInstance.triviaQuestion.questionText = "Which player did the " + teamName + " select in round " + pick.round + " of the " + pick.year + " draft?";
				correctIndex = rnd.nextInt(4);
				List<String> scoregen = new ArrayList<String>();
				// Key is year*10+round, so 2010 round 3 gives "20103"; seeding it with the correct
				// pick keeps distractors from sharing its year and round, or each other's.
				scoregen.add(Integer.toString(pick.year.intValue() * 10 + pick.round.intValue()));
				for (int i = 0; i < 4; i++) {
					if (i == correctIndex) {
						triviaQuestion.answers.add(pick.playerName);
					} else {
						while (true) {
							boolean usedscore = false;

							usePickIndex = rnd.nextInt(count);
							DsmDraftPick newpick = dsmDraftPicks.get(usePickIndex);
							newgen = Integer.toString(newpick.year.intValue() * 10 + newpick.round.intValue());

							for (g = 0; g < scoregen.size(); g++) {
								if (newgen.equals(scoregen.get(g))) {
									usedscore = true;
									break;
								}
							}

							if (!usedscore) {
								scoregen.add(newgen);

								triviaQuestion.answers.add(newpick.playerName);
								break;
							}
						}
					}
				} // Finish Generating Answers
				triviaQuestion.correctDescription = "The " + teamName + " took " + pick.playerName + " in round " + pick.round + " of the " + pick.year + " draft with pick " + pick.overallPick
						+ " overall.";
				triviaQuestion.correctAnswer = correctIndex;
				return;
			}

		} // ==== End of Question Options 1 and 2

		// QUESTION 3 - WHICH DRAFTED PLAYER DID THE GIVEN TEAM NOT PICK?

		else if (qtype == QTYPE_DRAFTNOT) {
			int correctIndex, yearcheck;
			DsmDraftPick newpick, usepick;
			Integer usePickIndex, yearOffset;
			getTeamPicks();
			int count = dsmDraftPicks.size(), i;
			List<DsmDraftPick> yearpicks = new ArrayList<DsmDraftPick>();

			do {
				// Picks a year from firstDraftYear up to 2014; for a first year of 2009 the offset
				// runs 0 to 5, giving 2009 to 2014.
				yearOffset = rnd.nextInt(2015 - currentGame.firstDraftYear.intValue());
				yearcheck = currentGame.firstDraftYear.intValue() + yearOffset;
				yearpicks.clear();

				for (i = 0; i < count; i++) {
					newpick = dsmDraftPicks.get(i);
					if (newpick.year.intValue() == yearcheck) {
						yearpicks.add(dsmDraftPicks.get(i));
					}
				}
			} while (yearpicks.size() < 3);

			triviaQuestion.questionText = "Which player was NOT taken by the " + teamName + " in the " + (currentGame.firstDraftYear.intValue() + yearOffset) + " draft?";
			Log.v("draftnot", "draftnot 1");

			// The correct answer is any pick from a different year, a player the team took but not
			// in the year asked about.
			do {
				usePickIndex = rnd.nextInt(count);
				usepick = dsmDraftPicks.get(usePickIndex);
			} while (usepick.year.intValue() == yearcheck);
			Log.v("draftnot", "draftnot 2");

			correctIndex = rnd.nextInt(4);
			String newgen;
			int g;
			List<String> scoregen = new ArrayList<String>();

			for (i = 0; i < 4; i++) {
				if (i != correctIndex) {
					Log.v("draftnot", "draftnot 3");

					while (true) {
						boolean usedscore = false;

						// Distractors come from the chosen year's picks and are kept distinct by
						// their index in yearpicks, not by name.
						usePickIndex = rnd.nextInt(yearpicks.size());
						newpick = yearpicks.get(usePickIndex);
						newgen = usePickIndex.toString();

						for (g = 0; g < scoregen.size(); g++) {
							if (newgen.equals(scoregen.get(g))) {
								usedscore = true;
								break;
							}
						}

						if (!usedscore) {
							scoregen.add(newgen);

							triviaQuestion.answers.add(newpick.playerName);
							break;
						}
					}
				} else {
					triviaQuestion.answers.add(usepick.playerName);
				}
			}
			triviaQuestion.correctDescription = "The " + teamName + " took " + usepick.playerName + " in round " + usepick.round + " of the " + usepick.year + " draft with pick #"
					+ usepick.overallPick + " overall.";
			triviaQuestion.correctAnswer = correctIndex;
			return;

		} // ==== End of Question 3

	}

	/**
	 * Builds an ordering question: four distinct picks whose display text goes into three parallel
	 * answer lists, plus the index order that sorts them chronologically.
	 */
	public void makeGameGame(int qtype) {
		triviaQuestion = new DsmTriviaQuestion();
		triviaQuestion.answers = new ArrayList<String>();
		triviaQuestion.answers2nd = new ArrayList<String>();
		triviaQuestion.answers3rd = new ArrayList<String>();
		triviaQuestion.questionText = "";
		Random rnd = new Random();

		ArrayList<Number> picknums = new ArrayList<Number>();
		ArrayList<Number> sortedArray = new ArrayList<Number>();
		triviaQuestion.correctOrder = new ArrayList<Number>();
		triviaQuestion.originalSpot = new ArrayList<Number>();

		if (qtype == QTYPE_DRAFTORDER) {

			// QUESTION 1 - ORDER THESE PLAYERS IN CHRONOLOGICAL DRAFT ORDER
			getTeamPicks();

			for (int i = 0; i < 4; i++) {
				triviaQuestion.originalSpot.add(i);

				do {
					boolean usedpick = false;
					int count = dsmDraftPicks.size();

					Integer usePickIndex = rnd.nextInt(count);
					DsmDraftPick picktouse = dsmDraftPicks.get(usePickIndex);

					// Key is year*1000+overallPick, so 2010 pick 45 gives 2010045; sorting these
					// orders by year, then by pick within a year.
					int picknum = picktouse.year.intValue() * 1000 + picktouse.overallPick.intValue();

					// A pick whose key matches an earlier slot is rejected and another is drawn.
					for (int j = 0; j < i; j++) {
						if (picknums.get(j).intValue() == picknum) {
							usedpick = true;
							break;
						}
					}

					if (!usedpick) {
						picknums.add(picknum);
						// answers, answers2nd and answers3rd share indexes, so slot i describes
						// the same pick in all three.
						triviaQuestion.answers.add(picktouse.playerName);
						triviaQuestion.answers2nd.add(picktouse.position + " - " + picktouse.school);
						triviaQuestion.answers3rd.add(picktouse.year + " - Round " + picktouse.round + " Overall " + picktouse.overallPick);
						break;
					}
				} while (true);
			}

			sortedArray = new ArrayList<Number>(picknums);
			Collections.sort(sortedArray, new Comparator<Number>() {

				@Override
				public int compare(Number s1, Number s2) {
					return s1.intValue() - s2.intValue();
				}
			});

			// correctOrder lists original slots in sorted order; for keys [2012005, 2009100,
			// 2010045, 2014001] it becomes [1, 2, 0, 3].
			for (int i = 0; i < sortedArray.size(); i++) {

				for (int j = 0; j < picknums.size(); j++) {

					if (picknums.get(j).intValue() == sortedArray.get(i).intValue()) {

						triviaQuestion.correctOrder.add(j);
						break;
					}
				}
			}
			triviaQuestion.questionText = "Place the draft picks in chronological order";

		}

	}

	/**
	 * Builds a fresh list each call from dsmDraftPicksAll, so loadDraft must have finished and
	 * currentGame must be set.
	 */
	public void getTeamPicks() {

		dsmDraftPicks = new ArrayList<DsmDraftPick>();
		dsmDraftPicks.clear();
		for (int i = 0; i < dsmDraftPicksAll.size(); i++) {
			if (dsmDraftPicksAll.get(i).year.intValue() >= currentGame.firstDraftYear.intValue()) {
				dsmDraftPicks.add(dsmDraftPicksAll.get(i));
			}
		}
	}

	public void loadDraft() {

		// When draftLoaded is false the second test is not evaluated, so a null draftTeamLoaded
		// before the first load is not read.
		if (!draftLoaded || !draftTeamLoaded.equals(teamName)) {

			draftLoaded = false;
			// A new list object is made each call; the callback compares against it to tell
			// whether it is still the latest request.
			dsmDraftPicksAll = new ArrayList<DsmDraftPick>();
			dsmDraftPicksAll.clear();
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Draft");

			// Fetches up to 1000 rows for the team, ordered by year and then overall pick, from
			// the local cache if present.
			query.setLimit(1000);
			query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);

			query.whereEqualTo("teamFullName", teamName);
			query.orderByAscending("year");
			query.addAscendingOrder("overallPick");

			ParseUser currentUser = ParseUser.getCurrentUser();
			int cacheLevel = 0;
			// A user with no stored draftCache counts as level 0.
			if (currentUser.get("draftCache") != null) {
				cacheLevel = currentUser.getNumber("draftCache").intValue();
			}

			// A changed cache level on the server forces a fresh load
			if (settings.getNumber("draftCache").intValue() != cacheLevel) {
				// Drops the cached result, saves the server level on the user so later calls trust
				// the cache again, and asks the network first.
				query.clearCachedResult();
				currentUser.put("draftCache", settings.getNumber("draftCache"));
				currentUser.saveEventually();
				query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
			}

			// only the latest call's answer fills the list
			final List<DsmDraftPick> picks = dsmDraftPicksAll;
			query.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> DraftList, ParseException e) {
					// On error draftLoaded stays false, so the next loadDraft call runs the query
					// again.
					if (e == null && picks == dsmDraftPicksAll) {

						for (int i = 0; i < DraftList.size(); i++) {
							DsmDraftPick newPick = new DsmDraftPick();

							newPick.year = DraftList.get(i).getNumber("year");
							newPick.round = DraftList.get(i).getNumber("round");
							newPick.overallPick = DraftList.get(i).getNumber("overallPick");
							newPick.position = DraftList.get(i).getString("position");
							newPick.school = DraftList.get(i).getString("school");
							newPick.playerName = DraftList.get(i).getString("playerName");
							newPick.teamFullName = DraftList.get(i).getString("teamFullName");

							dsmDraftPicksAll.add(newPick);
						}

						draftLoaded = true;
						draftTeamLoaded = teamName;
					}
				}
			});
		}
	}

	/**
	 * Replaces the game list with three fixed games; firstDraftYear bounds both getTeamPicks and
	 * the year chosen for the NOT question.
	 */
	public void loadArcadeGames() {


		dsmArcadeGames = new ArrayList<DsmArcadeGame>();
		dsmArcadeGames.clear();


		DsmArcadeGame newGame = new DsmArcadeGame();
		newGame.gameId = "starter";
		newGame.gameName = "Starter";
		newGame.gameDescription = "Draft Questions from 2009-2014";
		newGame.firstDraftYear = 2009;
		newGame.questionArray = new ArrayList<Number>();
		// The starter game leaves out the chronological order question type.
		newGame.questionArray.add(QTYPE_DRAFTPICK);
		newGame.questionArray.add(QTYPE_DRAFTWHO);
		newGame.questionArray.add(QTYPE_DRAFTNOT);


		dsmArcadeGames.add(newGame);

		newGame = new DsmArcadeGame();
		newGame.gameId = "allpro";
		newGame.gameName = "All Pro";
		newGame.gameDescription = "Draft Questions from 2005-2014 including special question type";
		newGame.firstDraftYear = 2005;
		newGame.questionArray = new ArrayList<Number>();
		newGame.questionArray.add(QTYPE_DRAFTPICK);
		newGame.questionArray.add(QTYPE_DRAFTORDER);
		newGame.questionArray.add(QTYPE_DRAFTWHO);
		newGame.questionArray.add(QTYPE_DRAFTNOT);


		dsmArcadeGames.add(newGame);

		newGame = new DsmArcadeGame();
		newGame.gameId = "hof";
		newGame.gameName = "Hall of Fame";
		newGame.gameDescription = "Draft Questions from 2000-2014 including special question type";
		newGame.firstDraftYear = 2000;
		newGame.questionArray = new ArrayList<Number>();
		newGame.questionArray.add(QTYPE_DRAFTPICK);
		newGame.questionArray.add(QTYPE_DRAFTORDER);
		newGame.questionArray.add(QTYPE_DRAFTWHO);
		newGame.questionArray.add(QTYPE_DRAFTNOT);


		dsmArcadeGames.add(newGame);

	}

	/**
	 * Resets both loaded flags, then starts two background queries; callers poll leadersLoaded and
	 * bestLoaded to know when each result is in.
	 */
	public void loadGameLeaders() {

		currentGame.dsmLeaders = new ArrayList<DsmGameScore>();
		currentGame.dsmLeaders.clear();

		currentGame.leadersLoaded = false;
		currentGame.bestLoaded = false;

		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserGame");

		query.whereEqualTo("gameId", currentGame.gameId);
		// Only scores recorded since highScoreStartDate count toward the leaderboard, highest
		// first.
		query.whereGreaterThanOrEqualTo("createdAt", highScoreStartDate);
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.orderByDescending("score");
		// The cast requires leaderCount to be held as an Integer.
		query.setLimit((Integer) leaderCount);

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> GList, ParseException e) {
				if (e == null) {

					for (int i = 0; i < GList.size(); i++) {
						if (currentGame.gameId.equals(GList.get(i).getString("gameId"))) {
							DsmGameScore newScore = new DsmGameScore();
							newScore.userId = GList.get(i).getString("userId");
							newScore.score = GList.get(i).getNumber("score");
							newScore.arcadeName = GList.get(i).getString("arcadeName");
							currentGame.dsmLeaders.add(newScore);
						}
					}
					// Set only on success, so after a failed query leadersLoaded stays false.
					currentGame.leadersLoaded = true;
				}

			}
		}); // get leaders since highScoreStartDate

		ParseUser currentUser = ParseUser.getCurrentUser();

		ParseQuery<ParseObject> bestQuery = ParseQuery.getQuery("UserGame");
		bestQuery.whereEqualTo("gameId", currentGame.gameId);
		bestQuery.whereEqualTo("userId", currentUser.getObjectId());
		bestQuery.orderByDescending("score");
		bestQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		bestQuery.setLimit(1);
		// -1 stands for no personal score until the query returns one.
		currentGame.bestScore = -1;

		bestQuery.getFirstInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(ParseObject object, ParseException e) {

				if (object != null) {
					if (currentGame.gameId.equals(object.getString("gameId"))) {
						currentGame.bestScore = object.getNumber("score");
					}
				}
				// Set even when no record is found or the query fails, so bestScore may still be
				// -1 here.
				currentGame.bestLoaded = true;

			}

		});

		return;
	}

}
