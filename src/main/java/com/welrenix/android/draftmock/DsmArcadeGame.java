/*
 * Plain data holder for one arcade game: its identity and description, the first draft year that
 * bounds its questions, the question type codes it draws from, and its leaderboard state. Fields
 * are package-visible and written directly by DraftMockShared, while accessors expose some of
 * them.
 */
package com.welrenix.android.draftmock;

import java.util.List;

public class DsmArcadeGame {
	
	// ===== Start Basic Game Info =====
	String gameId;
	String gameName;
	String gameDescription;
	String gameTagline;
	Number tokenCost;
	Number gameType;
	boolean allowPlay;
	/**
	 * leadersLoaded and bestLoaded are cleared before the leaderboard queries and set by their
	 * callbacks, so they show when dsmLeaders and bestScore are ready.
	 */
	boolean leadersLoaded;
	boolean bestLoaded;
	/**
	 * Holds -1 while no personal score is known.
	 */
	Number bestScore;
	Number firstDraftYear;
	/**
	 * Question type codes matching the constants in DraftMockShared.
	 */
	List<Number> questionArray;
	// ===== End Basic Game Info =====

	// ===== Start Leaderboard Info =====
	List<DsmGameScore> dsmLeaders;
	// ===== End Leaderboard Info =====
	
	
	public List<DsmGameScore> getDsmLeaders() {
		return dsmLeaders;
	}
	public void setDsmLeaders(List<DsmGameScore> dsmLeaders) {
		this.dsmLeaders = dsmLeaders;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getGameDescription() {
		return gameDescription;
	}
	public void setGameDescription(String gameDescription) {
		this.gameDescription = gameDescription;
	}
	public String getGameTagline() {
		return gameTagline;
	}
	public void setGameTagline(String gameTagline) {
		this.gameTagline = gameTagline;
	}
	public Number getTokenCost() {
		return tokenCost;
	}
	public void setTokenCost(Number tokenCost) {
		this.tokenCost = tokenCost;
	}
	public Number getGameType() {
		return gameType;
	}
	public void setGameType(Number gameType) {
		this.gameType = gameType;
	}
	public boolean isAllowPlay() {
		return allowPlay;
	}
	public void setAllowPlay(boolean allowPlay) {
		this.allowPlay = allowPlay;
	}
	public boolean isLeadersLoaded() {
		return leadersLoaded;
	}
	public void setLeadersLoaded(boolean leadersLoaded) {
		this.leadersLoaded = leadersLoaded;
	}
	public boolean isBestLoaded() {
		return bestLoaded;
	}
	public void setBestLoaded(boolean bestLoaded) {
		this.bestLoaded = bestLoaded;
	}
	public Number getBestScore() {
		return bestScore;
	}
	public void setBestScore(Number bestScore) {
		this.bestScore = bestScore;
	}	
	public List<Number> getQuestionArray() {
		return questionArray;
	}
	public void setQuestionArray(List<Number> questionArray) {
		this.questionArray = questionArray;
	}
	
	
}
