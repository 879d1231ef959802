/*
 * STAND-IN for the Inventory class of Google Play's in-app billing helper
 * (the products the user owns). Here it holds only the products that a test
 * recorded with IabHelper.recordPurchaseForTest; otherwise it is empty.
 */
package com.welrenix.android.draftmock;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
	private final Set<String> mOwnedSkus;

	Inventory(Set<String> ownedSkus) {
		mOwnedSkus = new HashSet<String>(ownedSkus);
	}

	public boolean hasPurchase(String sku) {
		return mOwnedSkus.contains(sku);
	}

	@Override
	public String toString() {
		return "Inventory" + mOwnedSkus;
	}
}
