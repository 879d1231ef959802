/*
 * Holds one draft pick's team, player and pick details in private fields with matching getters and
 * setters that store and return values unchanged, without checks. Only postId is package-visible
 * and has no accessor.
 */
package com.welrenix.android.draftmock;

public class DsmPick {

	Number postId;
	/**
	 * Separate from the original team, so a traded pick can record both the team that made it and
	 * the team that first owned it.
	 */
	private String mTeamName;
	private String mOriginalTeam;
    private String  mPlayerName;
    private String  mCollege;
    private String  mPosition;
    private Number  mRound;
    private Number  mPickNumber;
    private Number  mTotalPick;
    /**
     * Boxed Boolean, so it may be null when the flag was never set, and unboxing it would then
     * throw.
     */
    private Boolean mCompensatory;
    private Number  mTradeValue;

	public String getTeamName() {
		return mTeamName;
	}

	public void setTeamName(String teamName) {
		mTeamName = teamName;
	}

	public String getOriginalTeam() {
		return mOriginalTeam;
	}

	public void setOriginalTeam(String originalTeam) {
		mOriginalTeam = originalTeam;
	}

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

    public Number getRound() {
        return mRound;
    }

    public void setRound(Number round) {
        mRound = round;
    }

    public Number getPickNumber() {
        return mPickNumber;
    }

    public void setPickNumber(Number pickNumber) {
        mPickNumber = pickNumber;
    }

    public Number getTotalPick() {
        return mTotalPick;
    }

    public void setTotalPick(Number totalPick) {
        mTotalPick = totalPick;
    }

    public Boolean getCompensatory() {
        return mCompensatory;
    }

    public void setCompensatory(Boolean compensatory) {
        mCompensatory = compensatory;
    }

    public Number getTradeValue() {
        return mTradeValue;
    }

    public void setTradeValue(Number tradeValue) {
        mTradeValue = tradeValue;
    }
}
