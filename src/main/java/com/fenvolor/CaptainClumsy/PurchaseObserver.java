/*
 * Abstract receiver that a subclass implements for the four store answers. ResponseHandler calls
 * onBillingSupported and onRequestPurchaseResponse directly on the caller's thread. Purchase state
 * changes instead go through postPurchaseStateChange, which wraps them in a Runnable and posts it
 * to the handler, so they run later on that handler's looper.
 */
package com.fenvolor.CaptainClumsy;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers. Purchase state changes are posted through the handler, so they
 * arrive on the thread that created it.
 */
public abstract class PurchaseObserver {
	/**
	 * Must be non-null, because postPurchaseStateChange dereferences it.
	 */
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/**
	 * The parameters are final so that the anonymous Runnable can capture them. This returns
	 * before onPurchaseStateChange runs, so nothing sees the purchase until the handler's looper
	 * runs the message.
	 */
	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
