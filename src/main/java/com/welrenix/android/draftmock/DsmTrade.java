/*
 * Holds one trade offer: its value, the offering team's name and a list of pick numbers, each kept
 * exactly as set.
 */
package com.welrenix.android.draftmock;

import java.util.List;

public class DsmTrade {

	Float mOfferValue;
	String mTeamName;
	List<Number> mPicks;
	
	public Float getOfferValue() {
		return mOfferValue;
	}
	
	public void setOfferValue (Float val) {
		this.mOfferValue = val;
	}
	
	public String getTeamName() {
		return mTeamName;
	}
	
	public void setTeamName (String name) {
		this.mTeamName = name;
	}
	
	public List<Number> getPicks() {
		return mPicks;
	}
	
	public void setPicks(List<Number> picks) {
		this.mPicks = picks;
	}

}
