/*
 * STAND-IN for IabHelper, Google Play's in-app billing helper (it talks to the
 * Play Store's billing service to buy products and list owned ones).
 * Here there is no billing service and nobody pays: setup succeeds, a
 * purchase flow ends unpaid (response 1, "User canceled.") and the inventory
 * is empty. The only way to own a product is a test's own call to
 * recordPurchaseForTest(sku) (for tests only; clearPurchasesForTest() forgets
 * them): then a purchase flow for that sku succeeds with a Purchase carrying
 * the sku and the payload passed in, and the inventory lists it.
 * Listeners are called asynchronously on the main thread, as the real
 * helper's are.
 */
package com.welrenix.android.draftmock;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	private static final String TAG = "IabHelper";

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final Set<String> sPurchasedSkus = new HashSet<String>();

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: from now on the user owns sku (no app code or setting calls this). */
	public static void recordPurchaseForTest(String sku) {
		sPurchasedSkus.add(sku);
	}

	/** For tests only: forgets every purchase recorded with recordPurchaseForTest. */
	public static void clearPurchasesForTest() {
		sPurchasedSkus.clear();
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		final IabResult result;
		final Purchase purchase;
		if (sPurchasedSkus.contains(sku)) {
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			purchase = new Purchase(sku, extraData);
		} else {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
			purchase = null;
		}
		Log.d(TAG, "purchase flow for " + sku + ": " + result);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		final Inventory inventory = new Inventory(new HashSet<String>(sPurchasedSkus));
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}
}
