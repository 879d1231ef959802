/*
 * Starts the app on the harness: with nobody signed in, the sign-in fragment shows rlfbtwit and
 * hides rluser; after signUp, a second start() opens the draft fragment, whose data set list then
 * gets its DataSetAdapter.
 */
package com.welrenix.android.draftmock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** Job 1: the start opens the sign-in screen, or the draft screen when a user is signed in. */
public class StartTest extends AppHarness {

	@Test
	public void opensSignInWhenNobodyIsSignedIn() {
		start();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoginFragment);
		assertEquals(View.VISIBLE, view(R.id.rlfbtwit).getVisibility());
		assertEquals(View.GONE, view(R.id.rluser).getVisibility());
	}

	@Test
	public void opensDraftWhenAUserIsSignedIn() throws Exception {
		start();
		signUp("Chicago Bears");
		start();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DraftFragment);
		waitUntil("the data set list", () -> adapter(R.id.listbpa) instanceof DataSetAdapter);
	}
}
