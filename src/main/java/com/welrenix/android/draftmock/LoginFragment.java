/*
 * Shows a login screen made of three panels: social buttons, a username and password login, and a
 * sign-up form. The buttons switch between the panels by changing their visibility. The form paths
 * validate fields locally, show errors inline and focus a failing field, and show server errors in
 * an alert. Twitter and Facebook login go through Parse helpers on new threads and write profile
 * fields such as arcadeName onto the current Parse user. Each successful path ends by calling
 * loginDone on the host activity, which onAttach stores as the LoginDone listener. The keyb flag
 * carries keyboard state between the focus listeners and clearkeyboard.
 */
package com.welrenix.android.draftmock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LoginFragment extends Fragment {
	Button btn_LoginIn = null;
	Button btn_SignUp = null;
	TextView btn_Twitter = null;
	TextView btn_Facebook = null;
	Button btn_ForgetPass = null;
	Button btn_back = null;
	Button btn_back2 = null;
	TextView btnalready;
	/**
	 * Set once a focus listener has toggled the soft keyboard, so later focus changes do not
	 * toggle it again; only clearkeyboard sets it back to false.
	 */
	boolean keyb;
	/**
	 * Holds the connectivity result last read by the login button; nothing else in this class
	 * assigns it.
	 */
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	private EditText mUserNameEditText,mPasswordEditText, mUserNameEditText2,mEmailEditText, mPasswordEditText2,mConfirmPasswordEditText;
	/**
	 * Sign-up values read by createAccount; mUsername keeps the casing the user typed and is later
	 * stored as arcadeName, while the Parse username is a lower-cased copy.
	 */
	private String mEmail, mUsername, mPassword, mConfirmPassword;
	private Button mCreateAccountButton;
	RelativeLayout rluser, rlsignup,rlfbtwit;
	/**
	 * Root view saved at the end of onCreateView; clearkeyboard needs its window token, so it is
	 * null until the view has been built.
	 */
	View thisView;
	/**
	 * Set in onAttach from the host activity; every successful login path reports through it.
	 */
	LoginDone dataPasser;
	DraftMockShared sharedInstance;

	/**
	 * The host activity must implement this, because onAttach casts the activity to it; loginDone
	 * is the only signal this fragment sends once a user is signed in.
	 */
	public interface LoginDone {
		public void loginDone();
	}


	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getArguments();
		}

	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The shared singleton supplies the context used for Facebook login and the
			// connectivity check after a failed Twitter login.
			sharedInstance = DraftMockShared.getInstance();
			// Inflated with no parent, so layout parameters from the container are not applied to
			// the root view.
			View v = inflater.inflate(R.layout.fragment_login, null);

			// creating connection detector class instance
			cd = new ConnectionDetector(getActivity());
			btn_LoginIn = (Button) v.findViewById(R.id.btn_login);
			btn_back = (Button) v.findViewById(R.id.btn_loginback);
			btn_back2 = (Button) v.findViewById(R.id.btn_signupback);
			btn_SignUp = (Button) v.findViewById(R.id.btn_signup);
			btn_Twitter = (TextView) v.findViewById(R.id.btn_twitter);
			btn_Facebook = (TextView) v.findViewById(R.id.btn_facebook);
			btnalready = (TextView) v.findViewById(R.id.lblalready);
			rluser = (RelativeLayout) v.findViewById(R.id.rluser);
			rlsignup = (RelativeLayout) v.findViewById(R.id.rlsignup);
			rlfbtwit = (RelativeLayout) v.findViewById(R.id.rlfbtwit);
			btn_ForgetPass = (Button) v.findViewById(R.id.btn_ForgetPass);
			mUserNameEditText =(EditText) v.findViewById(R.id.username);
			mPasswordEditText = (EditText) v.findViewById(R.id.password);
			mUserNameEditText2 =(EditText) v.findViewById(R.id.etUsername);
			mEmailEditText = (EditText) v.findViewById(R.id.etEmail);
			mPasswordEditText2 = (EditText) v.findViewById(R.id.etPassword);
			mConfirmPasswordEditText = (EditText) v.findViewById(R.id.etPasswordConfirm);
			mCreateAccountButton = (Button) v.findViewById(R.id.btnCreateAccount);
			// createAccount runs only from the create button on the sign-up panel.
			mCreateAccountButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					createAccount();
				}
			});

			// Only the social panel starts visible; the listeners below swap it with the login or
			// sign-up panel, so one panel is on screen at a time.
			rluser.setVisibility(View.GONE);
			rlsignup.setVisibility(View.GONE);

			btnalready.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						rluser.setVisibility(View.VISIBLE);
						rlfbtwit.setVisibility(View.GONE);
					}
				});
			btn_back.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						rlfbtwit.setVisibility(View.VISIBLE);
						rluser.setVisibility(View.GONE);
					}
				});

			btn_back2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						rlfbtwit.setVisibility(View.VISIBLE);
						rlsignup.setVisibility(View.GONE);
					}
				});

			btn_LoginIn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Connectivity is checked on every tap, so the choice between attempting
						// login and showing the no-connection alert follows the current network
						// state.
						isInternetPresent = cd.isConnectingToInternet();

						if (isInternetPresent) {
							Log.v("login", "attempt");
							attemptLogin();
						} else {
							// Internet Connection is not present
							showAlertDialog(getActivity(),
									"No Internet Connection",
									"You don't have internet connection.", false);
						}
					}
				});
				// / twitter login
				btn_Twitter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Twitter login runs on a new thread, and Looper.prepare gives that
							// thread a message queue, which Android requires before a Handler can
							// be created on it.
							new Thread(new Runnable() {
									@Override
									public void run() {
										Looper.prepare();
										ParseTwitterUtils.logIn(getActivity(),
												new LogInCallback() {
													@Override
													public void done(
														ParseUser user,
														ParseException err) {
														// A null user means the login was cancelled or
														// failed; the alert appears only when the shared
														// connectivity check finds no network, and otherwise
														// nothing is shown.
														if (user == null) {

															Log.d("MyApp",
																"Uh oh. The user cancelled the Twitter login.");
															if (!sharedInstance.isInternetPresent())
																showAlertDialog(getActivity(),
																	"No Internet Connection",
																	"FUMBLE!!! We can't connect to the network. Please check your connection and re-try",
																	false);
														} else if (user.isNew()) {
															// First Twitter sign-in: the Twitter id and screen
															// name are copied onto the Parse user, and the
															// screen name also becomes arcadeName.
															Log.d("MyApp",
																"User signed up and logged in through Twitter!");
															ParseUser currentUser = ParseUser.getCurrentUser();
															currentUser.put("twitterUserId",
																ParseTwitterUtils.getTwitter().getUserId());
															currentUser.put("twitterScreenName",
																ParseTwitterUtils.getTwitter().getScreenName());
															currentUser.put("arcadeName",
																ParseTwitterUtils.getTwitter().getScreenName());
															currentUser.put("newUser", true);
															currentUser.saveInBackground();
															// The save runs in the background, so loginDone is
															// called without waiting for it to finish.
															dataPasser.loginDone();
														} else {
															Log.d("MyApp",
																"User logged in through Twitter!");
															ParseUser currentUser = ParseUser.getCurrentUser();
															currentUser.put("twitterUserId",
																ParseTwitterUtils.getTwitter().getUserId());
															currentUser.put("twitterScreenName",
																ParseTwitterUtils.getTwitter().getScreenName());
															// For a returning user an existing arcadeName is
															// kept, and only a missing one is filled in from the
															// screen name.
															if (currentUser.get("arcadeName") == null)
																currentUser.put("arcadeName",
																	ParseTwitterUtils.getTwitter().getScreenName());
															currentUser.put("newUser", true);
															currentUser.saveInBackground();
															dataPasser.loginDone();
														}
													}
												});

										}
									}).start();
								}
						});
				// All six text fields use this same pattern: the first focus toggles the soft
				// keyboard and sets keyb, and later focus events do nothing until clearkeyboard
				// clears the flag.
				mUserNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean gotFocus) {
							if (gotFocus && (!keyb)) {
								((InputMethodManager) getActivity()
								 .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
								keyb = true;
							}
						}
					});

				mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus && (!keyb)) {
								((InputMethodManager) getActivity()
								 .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
								keyb = true;
							}
						}
					});

				mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus && (!keyb)) {
								((InputMethodManager) getActivity()
								 .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
								keyb = true;
							}
						}
					});

				mPasswordEditText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							if (hasFocus && (!keyb)) {
								((InputMethodManager) getActivity()
								 .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
								keyb = true;
							}
						}
					});

				mConfirmPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus && (!keyb)) {
								((InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
								keyb = true;
							}
						}
					});

				mUserNameEditText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus && (!keyb)) {
								((InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
								keyb = true;
							}
						}
					});

				// / Facebook login
				btn_Facebook.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new Thread(new Runnable() {
									@Override
									public void run() {
										// As with Twitter, the worker thread gets a Looper before
										// the Facebook helper is called.
										Looper.prepare();
										Log.v("facebook", "try login");
										// Only the basic_info permission is requested from
										// Facebook.
										List<String> permissions = Arrays.asList("basic_info");
										// sharedInstance.context must be an Activity here, or the
										// cast throws.
										ParseFacebookUtils.logIn(permissions,
											(Activity)sharedInstance.context,
											new LogInCallback() {
												@Override
												public void done(ParseUser user,
													ParseException err) {
													// getname marks users whose Facebook name still has
													// to be fetched: every new user, and returning users
													// with no facebookName stored. A returning user who
													// has one goes straight to loginDone.
													boolean getname = false;
													if (user == null) {
														Log.d("MyApp",
															"Uh oh. The user cancelled the Facebook login.");
													} else if (user.isNew()) {
														Log.d("MyApp",
															"User signed up and logged in through Facebook!");
														getname = true;
													} else {
														Log.d("MyApp",
															"User logged in through Facebook!");
														if (ParseUser.getCurrentUser()
															.get("facebookName") == null)
															getname = true;
														else
															dataPasser.loginDone();
													}

													// If the Facebook session is not open, the name
													// fetch is skipped, but loginDone is still called
													// below.
													if (getname) {
														// get facebook name
														Session currentSession = ParseFacebookUtils
														.getSession();
														if (currentSession != null
														&& currentSession.isOpened()) {
															// The me request completes asynchronously, so its
															// callback writes newUser, facebookName and
															// arcadeName after loginDone has already run.
															Request request = Request
															.newMeRequest(
																ParseFacebookUtils
																.getSession(),
																new Request.GraphUserCallback() {
																	@Override
																	public void onCompleted(
																		GraphUser user,
																		Response response) {
																		// If no graph user comes back, nothing is written to
																		// the Parse user.
																		if (user != null) {
																			ParseUser currentUser = ParseUser
																			.getCurrentUser();
																			// get
																			// data
																			currentUser
																			.put("newUser",
																			true);
																			currentUser
																			.put("facebookName",
																			user.getName());
																			currentUser
																			.put("arcadeName",
																			user.getName());
																			currentUser
																			.saveInBackground();
																		}
																		else {
																			// get error
																			response
																			.getError();
																		}
																	}
																});
															request.executeAsync();
														}
														dataPasser.loginDone();
													}
												}
											});
									}
								}).start();
						}
					});

				// / signup
				btn_SignUp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rlsignup.setVisibility(View.VISIBLE);
							rlfbtwit.setVisibility(View.GONE);
						}
					});

				// / forget password
				btn_ForgetPass.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The forgot-password flow is a separate dialog fragment, shown on the
							// activity's fragment manager under the tag dialog.
							FragmentManager fm = getActivity().getFragmentManager();
							ForgotPasswordDialogFragment forgotPasswordDialog = new ForgotPasswordDialogFragment();
							Log.v("show", "dialog");
							forgotPasswordDialog.show(fm, "dialog");
						}
					});
				thisView = v;
				return v;
			}


		private void forgotPassword() {
		}

		// / attemp to log on
		public void attemptLogin() {
			// Reset errors.
			clearErrors();

			// Store values at the time of the login attempt.
			String username = mUserNameEditText.getText().toString();
			String password = mPasswordEditText.getText().toString();

			// Checks run on the password first and then the username, and each failure overwrites
			// focusView, so the last failing field gets focus. For example, an empty username with
			// the password abc marks both fields and focuses the username field.
			boolean cancel = false;
			View focusView = null;

			// Check for a valid password.
			if (TextUtils.isEmpty(password)) {
				mPasswordEditText
					.setError(getString(R.string.error_field_required));
				focusView = mPasswordEditText;
				cancel = true;
			} else if (password.length() < 4) {
				// Passwords shorter than four characters are rejected locally: abc stops here,
				// while abcd goes on to the server.
				mPasswordEditText.setError(getString(R.string.error_invalid_password));
				focusView = mPasswordEditText;
				cancel = true;
			}

			// Check for a valid username
			if (TextUtils.isEmpty(username)) {
				mUserNameEditText
					.setError(getString(R.string.error_field_required));
				focusView = mUserNameEditText;
				cancel = true;
			}

			if (cancel) {
				// There was an error; don't attempt login and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
				// Only the username is lower-cased, using the device's default locale, to match
				// the lower-cased names stored at sign-up; the password is sent as typed.
				loginP(username.toLowerCase(Locale.getDefault()), password);
			}
		}

		private void loginP(final String mUsername, String mPassword) {

			// Any ParseException counts as a failure, and its message is shown.
			ParseUser.logInInBackground(mUsername, mPassword, new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException e) {
						if (e == null) {
							loginSuccessful();
						} else {
							loginUnSuccessful();
							showAlertDialog(getActivity(), "Login Failed", e.getMessage(), false);
						}
					}
				});

		}

		/**
		 * Called from the Parse login callback when it reports no exception, and hands control to
		 * the host activity.
		 */
		protected void loginSuccessful() {
			Log.v("login", "successful");
			dataPasser.loginDone();
		}

		/**
		 * Only logs the failure; loginP shows the alert right after this call.
		 */
		protected void loginUnSuccessful() {
			Log.v("login", "UNsuccessful");
		}

		/**
		 * Clears only the login panel's fields; the sign-up fields are reset separately in
		 * clearErrorsSignUp.
		 */
		private void clearErrors() {
			// Remove error messages from EditTexts
			mUserNameEditText.setError(null);
			mPasswordEditText.setError(null);
		}

		public void showAlertDialog(android.content.Context context,
									String title, String message, Boolean status) {
			// Builds a one-button alert on the given context; the OK listener is empty, so tapping
			// it just closes the dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			// Showing Alert Message
			alertDialog.show();
		}

		@Override
			public void onAttach(Activity activity) {
				super.onAttach(activity);
				// The cast throws ClassCastException unless the host activity implements
				// LoginDone.
				dataPasser = (LoginDone) activity;
			}


		// / sign up//////
		private void createAccount() {

			// / reset error
			clearErrorsSignUp();
			// / set error and focus

			View focusView = null;
			// As in attemptLogin, the last failing check sets focus: confirm, then password, then
			// email, so with several errors the email field gets focus.
			boolean cancel = false;

			mEmail = mEmailEditText.getText().toString();
			mUsername = mUserNameEditText2.getText().toString();
			mPassword = mPasswordEditText2.getText().toString();
			mConfirmPassword = mConfirmPasswordEditText.getText().toString();

			if (TextUtils.isEmpty(mConfirmPassword)) {
				mConfirmPasswordEditText.setError(getString(R.string.error_field_required));
				focusView = mConfirmPasswordEditText;
				cancel = true;
			} else if (mPassword != null && !mConfirmPassword.equals(mPassword)) {
				mPasswordEditText2.setError(getString(R.string.error_invalid_confirm_password));
				focusView = mPasswordEditText2;
				cancel = true;
			}

			if (TextUtils.isEmpty(mPassword)) {
				mPasswordEditText2
					.setError(getString(R.string.error_field_required));
				focusView = mPasswordEditText2;
				cancel = true;
			} else if (mPassword.length() < 4) {
				mPasswordEditText2.setError(getString(R.string.error_invalid_password));
				focusView = mPasswordEditText2;
				cancel = true;
			}

			if (TextUtils.isEmpty(mEmail)) {
				mEmailEditText.setError(getString(R.string.error_field_required));
				focusView = mEmailEditText;
				cancel = true;
			} else if (!mEmail.contains("@")) {
				mEmailEditText.setError(getString(R.string.error_invalid_email));
				focusView = mEmailEditText;
				cancel = true;
			}

			// / setting ok or not based on errors
			if (cancel) {
				// error;
				focusView.requestFocus();
			} else {
				// no error
				ParseUser newUser = new ParseUser();
				newUser.setEmail(mEmail);
				// The Parse username is lower-cased, while arcadeName below keeps the casing the
				// user typed.
				newUser.setUsername(mUsername
					.toLowerCase(Locale.getDefault()));
				newUser.setPassword(mPassword);
				// On failure the server's message is shown, and the form stays as it is.
				newUser.signUpInBackground(new SignUpCallback() {
					@Override
					public void done(ParseException e) {
						if (e == null) {
							// setup name
							ParseUser currentUser = ParseUser.getCurrentUser();
							// arcadeName is saved in the background on the current user, and
							// loginDone runs without waiting for that save.
							currentUser.put("arcadeName", mUsername);
							currentUser.saveInBackground();
							dataPasser.loginDone();
						} else {
							showAlertDialog(getActivity(), "Sign Up Failed", e.getMessage(), false);
						}
					}
				});
			}

		}

		/**
		 * Clears the errors on all four sign-up fields so that createAccount starts each
		 * validation fresh.
		 */
		private void clearErrorsSignUp() {
			// Remove error messages from EditTexts
			mEmailEditText.setError(null);
			mUserNameEditText2.setError(null);
			mPasswordEditText2.setError(null);
			mConfirmPasswordEditText.setError(null);
		}

		// ////fragments get keyboard to go away
		public void clearkeyboard() {
			// Resetting keyb lets the next field that gains focus toggle the keyboard again.
			keyb = false;
			try {

				InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
				// getActivity is null once the fragment is detached, and thisView is null before
				// onCreateView; the NullPointerException either case raises is caught, so the call
				// then does nothing.
				imm.hideSoftInputFromWindow(thisView.getWindowToken(), 0);
			} catch (NullPointerException npe) {
				// no need to act
			}
		}

}
