package com.welrenix.android.draftmock;

/**
 * One leaderboard row of an arcade game, filled by DraftMockShared.loadGameLeaders. Its fields
 * are package-private and stay null until set.
 */
public class DsmGameScore {

	String userId;
	Number score;
	String arcadeName;

}
