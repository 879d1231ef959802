/*
 * Holds one player's data; name, college, position, grade, picked value and two maps have
 * accessors, while the id, physical details and postId are package fields. The map setters store
 * the caller's map reference itself, so later changes to that map show through the getters.
 */
package com.welrenix.android.draftmock;

import java.util.Map;

public class DsmPlayer {

	String playerId, experience, weight, height;
	Number postId, mGrade;
	String mPlayerName, mPosition, mCollege;
	Number mPicked;
	Map<String, Object> mTeamDictionary, mTeamGrades;

	public String getPlayerName() {
		return mPlayerName;
	}

	public void setPlayerName(String playerName) {
		mPlayerName = playerName;
	}

	public String getCollege() {
		return mCollege;
	}

	public void setCollege(String college) {
		mCollege = college;
	}

	public String getPosition() {
		return mPosition;
	}

	public void setPosition(String position) {
		mPosition = position;
	}

	public Number getGrade() {
		return mGrade;
	}

	public void setGrade(Number grade) {
		mGrade = grade;
	}

	public Map<String, Object> getTeamDictionary() {
		return mTeamDictionary;
	}

	public void setTeamDictionary(Map<String, Object> map) {
		mTeamDictionary = map;
	}

	public Number getPicked() {
		return mPicked;
	}

	public void setPicked(Number pick) {
		mPicked = pick;
	}

	public Map<String, Object> getTeamGrades() {
		return mTeamGrades;
	}

	public void setTeamGrades(Map<String, Object> teamGrades) {
		mTeamGrades = teamGrades;
	}

}
