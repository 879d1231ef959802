package com.welrenix.android.draftmock;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

/**
 * Asks Parse to mail a password reset link to the address typed in. On success a Toast names the
 * address and the dialog closes. On failure a Toast shows the server's message and the dialog
 * stays open. An empty address is refused here with error_field_required.
 */
public class ForgotPasswordDialogFragment extends DialogFragment {

	EditText etEmail;
	Button submitButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_forgot_password, container, false);
		etEmail = (EditText) v.findViewById(R.id.etEmail);
		submitButton = (Button) v.findViewById(R.id.submitButton);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String email = etEmail.getText().toString().trim();
				if (email.length() == 0) {
					etEmail.setError(getString(R.string.error_field_required));
					etEmail.requestFocus();
					return;
				}
				etEmail.setError(null);
				// The application context outlives the dialog, so the Toast still shows if the
				// user closes the dialog before the server answers.
				final Context appContext = getActivity().getApplicationContext();
				submitButton.setEnabled(false);
				ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
					@Override
					public void done(ParseException e) {
						submitButton.setEnabled(true);
						if (e == null) {
							Toast.makeText(appContext, "A password reset email has been sent to " + email,
									Toast.LENGTH_LONG).show();
							// The answer may come after the activity saved its state.
							if (isAdded()) {
								dismissAllowingStateLoss();
							}
						} else {
							Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		return v;
	}

}
