/*
 * Holds one team's mock-draft data: a name, a variability number, a high value and two position
 * maps, set and read through plain getters and setters. The setters store what they are given with
 * no checks, and the getters return the same references. The abbreviation and nickname fields have
 * no accessors here.
 */
package com.welrenix.android.draftmock;

import java.util.Map;

public class DsmTeam {
	
    String  mTeamName;
	String  abbreviation;
	String  nickname;
	Number  mVariability;
	/**
	 * Both maps are stored and returned by reference, so a caller that edits a returned map
	 * changes this team's state directly.
	 */
	Map<String, Object>mPositionDictionary;
	Map<String, Object>mPositionUseDictionary;
	Number  mHighValue;
	
	
	public String getTeamName() {
		return mTeamName;
	}
	
	public void setTeamName(String teamName) {
		this.mTeamName = teamName;
	}
	
	public Number getVariability() {
		return mVariability;
	}
	
	public void setVariability(Number variability) {
		this.mVariability = variability;
	}
	
	public Map<String, Object> getPositionDictionary() {
		return mPositionDictionary;
	}
	
	public void setPositionDictionary(Map<String, Object> positionDictionary) {
		this.mPositionDictionary = positionDictionary;
	}
	
	public Map<String, Object> getPositionUseDictionary() {
		return mPositionUseDictionary;
	}
	
	public void setPositionUseDictionary(Map<String, Object> positionUseDictionary) {
		this.mPositionUseDictionary = positionUseDictionary;
	}
	
	public Number getHighValue() {
		return mHighValue;
	}
	
	public void setHighValue(Number highValue) {
		this.mHighValue = highValue;
	}
}
