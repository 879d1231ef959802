/*
 * STAND-IN for the Facebook Android SDK 3.x com.facebook.AppEventsLogger
 * (Facebook's app analytics). Here it sends nothing anywhere: logEvent only
 * writes the event, its value and its parameters to android.util.Log.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private final String packageName;

	private AppEventsLogger(Context context) {
		packageName = (context != null) ? context.getPackageName() : null;
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		StringBuilder params = new StringBuilder("{");
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				if (params.length() > 1) params.append(", ");
				params.append(key).append('=').append(parameters.get(key));
			}
		}
		params.append('}');
		Log.i(TAG, "event " + eventName + " value " + valueToSum + " params " + params
				+ " app " + packageName);
	}
}
