package com.welrenix.android.draftmock;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.Session;
import com.parse.Parse;
import com.parse.ParseUser;

import java.util.Arrays;

/**
 * The start: sets up Parse and the billing helper, then shows the sign-in screen when nobody is
 * signed in and the draft screen when a user is. It hosts the fragments and answers their
 * interfaces.
 */
public class MainActivity extends Activity implements LoginFragment.LoginDone, DraftFragment.RequestPermission,
		DraftFragment.DoQuiz, DraftFragment.SignOut, DraftFragment.LoadWebView, TriviaFragment.QuitGame,
		TriviaFragment.RequestPermissionT {

	/**
	 * Parse is initialized once per process.
	 */
	static boolean parseStarted;
	DraftMockShared sharedInstance;
	View webScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmain);
		sharedInstance = DraftMockShared.getInstance();
		sharedInstance.context = this;

		if (!parseStarted) {
			String server;
			try {
				server = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
						.getString("com.welrenix.android.draftmock.SERVER_URL");
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalStateException(e);
			}
			// the builder reads com.parse.APPLICATION_ID and com.parse.CLIENT_KEY from the manifest
			Parse.initialize(new Parse.Configuration.Builder(this).server(server).build());
			parseStarted = true;
		}

		sharedInstance.mHelper = new IabHelper(this, "");
		sharedInstance.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.v("billing", "setup " + result);
			}
		});

		if (ParseUser.getCurrentUser() == null) {
			showFragment(new LoginFragment());
		} else {
			showDraft();
		}
	}

	private void showFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}

	private void showDraft() {
		DraftFragment draft = new DraftFragment();
		sharedInstance.fragdraft = draft;
		showFragment(draft);
	}

	public void loginDone() {
		showDraft();
	}

	public void signOut() {
		showFragment(new LoginFragment());
	}

	public void quizdo() {
		showFragment(new TriviaFragment());
	}

	public void quitGame() {
		showDraft();
	}

	/**
	 * Lays the web screen over the draft, so the draft in progress is there again when it closes.
	 */
	public void loadWebView() {
		webScreen = getLayoutInflater().inflate(R.layout.webview, null);
		addContentView(webScreen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((TextView) webScreen.findViewById(R.id.lblbrowser)).setText(sharedInstance.urlToLoad);
		((WebView) webScreen.findViewById(R.id.webView1)).loadUrl(sharedInstance.urlToLoad);
		View.OnClickListener close = new View.OnClickListener() {
			public void onClick(View v) {
				((ViewGroup) webScreen.getParent()).removeView(webScreen);
			}
		};
		webScreen.findViewById(R.id.btnback).setOnClickListener(close);
		webScreen.findViewById(R.id.btndone).setOnClickListener(close);
	}

	public void requestPermission() {
		Session session = Session.getActiveSession();
		if (session != null && !session.getPermissions().contains("publish_actions")) {
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions")));
		}
	}

	public void requestPermissionT() {
		requestPermission();
	}
}
