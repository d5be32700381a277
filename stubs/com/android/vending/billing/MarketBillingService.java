package com.android.vending.billing;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device's app-store billing service, which is not rebuilt here. It answers
 * unpaid: billing is supported, and a purchase request is answered RESULT_USER_CANCELED with no
 * purchase state. Only a test's own call to markPaid makes an item paid; a request for it is then
 * answered RESULT_OK, followed by a PURCHASED state. Codes are the store's own numbers.
 */
public class MarketBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int PURCHASED = 0;

	private static final String TAG = "Market";
	private static final Set<String> sPaid = new HashSet<String>();

	/** Where the store's answers to one request go. */
	public interface Listener {
		void onResponseCode(int responseCode);

		void onPurchaseStateChange(int purchaseState, String productId, int quantity, long purchaseTime,
				String developerPayload);
	}

	public static void markPaid(String productId) {
		sPaid.add(productId);
	}

	public static boolean checkBillingSupported(String type) {
		Log.i(TAG, "checkBillingSupported " + type);
		return true;
	}

	public static void requestPurchase(String productId, String type, String developerPayload, Listener listener) {
		Log.i(TAG, "requestPurchase " + productId + " " + type + " " + developerPayload);
		if (!sPaid.contains(productId)) {
			listener.onResponseCode(RESULT_USER_CANCELED);
			return;
		}
		listener.onResponseCode(RESULT_OK);
		listener.onPurchaseStateChange(PURCHASED, productId, 1, System.currentTimeMillis(), developerPayload);
	}
}
