/*
 * STAND-IN for Appirater (com.sbstrm.appirater), the "please rate this app"
 * prompt. Here it does what the app uses of it: significantEvent counts
 * significant events in the app's default SharedPreferences and, once the
 * count reaches R.integer.appirator_events_until_prompt, shows the rating
 * dialog. "Rate" opens the market address (R.string.appirator_market_url) and
 * "No, thanks" both stop the prompts for good; "Remind me later" starts the
 * count again.
 */
package com.sbstrm.appirater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welrenix.android.draftmock.R;

public class Appirater {
	private static final String TAG = "Appirater";
	private static final String PREF_EVENT_COUNT = "appirater_event_count";
	private static final String PREF_DONT_SHOW_AGAIN = "appirater_dont_show_again";

	private Appirater() {
	}

	public static void significantEvent(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false)) return;

		int count = prefs.getInt(PREF_EVENT_COUNT, 0) + 1;
		prefs.edit().putInt(PREF_EVENT_COUNT, count).commit();
		Log.d(TAG, "significant events: " + count);

		if (count >= context.getResources().getInteger(R.integer.appirator_events_until_prompt)) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.rate_title);
		builder.setMessage(R.string.rate_message);
		builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(context.getString(R.string.appirator_market_url))));
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "no app store to open");
				}
			}
		});
		builder.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putInt(PREF_EVENT_COUNT, 0).commit();
			}
		});
		builder.setNegativeButton(R.string.rate_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
			}
		});
		builder.show();
	}
}
