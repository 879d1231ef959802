package com.welrenix.android.draftmock;

/**
 * One row of a team's draft history, as DraftMockShared.loadDraft reads it from the Draft class.
 * Its fields are package-private and stay null until set.
 */
public class DsmDraftPick {

	Number year, round, overallPick;
	String position, school, playerName, teamFullName;

}
