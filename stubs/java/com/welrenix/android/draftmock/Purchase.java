/*
 * STAND-IN for the Purchase class of Google Play's in-app billing helper.
 * Here it is made by the stand-in IabHelper only for a product that a test
 * recorded with IabHelper.recordPurchaseForTest.
 */
package com.welrenix.android.draftmock;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase(sku: " + mSku + ", payload: " + mDeveloperPayload + ")";
	}
}
