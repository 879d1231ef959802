package com.welrenix.android.draftmock;

import java.util.Map;

/**
 * Plain holder for one team's draft data. Every field is null until its setter runs, and each
 * getter returns the same reference its setter stored, so changes a caller makes to a returned map
 * show up here.
 */
public class DsmTeam {
	
    String  mTeamName;
	String  abbreviation;
	String  nickname;
	Number  mVariability;
	Map<String, Object>mPositionDictionary;
	Map<String, Object>mPositionUseDictionary;
	Number  mHighValue;
	
	
	public String getTeamName() {
		return mTeamName;
	}
	
	public void setTeamName(String names) {
		this.mTeamName = names;
	}
	
	public Number getVariability() {
		return mVariability;
	}
	
	public void setVariability(Number vars) {
		this.mVariability = vars;
	}
	
	public Map<String, Object> getPositionDictionary() {
		return mPositionDictionary;
	}
	
	public void setPositionDictionary(Map<String, Object> posD) {
		this.mPositionDictionary = posD;
	}
	
	public Map<String, Object> getPositionUseDictionary() {
		return mPositionUseDictionary;
	}
	
	public void setPositionUseDictionary(Map<String, Object> vars) {
		this.mPositionUseDictionary = vars;
	}
	
	public Number getHighValue() {
		return mHighValue;
	}
	
	public void setHighValue(Number vars) {
		this.mHighValue = vars;
	}
}
