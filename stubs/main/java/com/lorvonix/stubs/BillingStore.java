package com.lorvonix.stubs;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service. Every purchase is answered unpaid; only a test's
 * own call to setPaidForTest can make an item answer paid.
 */
public class BillingStore {

	public interface PurchaseListener {
		void onPurchaseFinished(String item, boolean paid);
	}

	private static final Set<String> mPaidItems = new HashSet<String>();

	public static void purchase(String item, PurchaseListener listener) {
		listener.onPurchaseFinished(item, mPaidItems.contains(item));
	}

	public static void setPaidForTest(String item, boolean paid) {
		if (paid)
			mPaidItems.add(item);
		else
			mPaidItems.remove(item);
	}

}
