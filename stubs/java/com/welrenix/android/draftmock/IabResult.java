/*
 * STAND-IN for the IabResult class of Google Play's in-app billing helper
 * (the billing service's answer: a response code and a message).
 * Here it is what the stand-in IabHelper answers; 0 means success.
 */
package com.welrenix.android.draftmock;

public class IabResult {
	public int mResponse;
	String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
