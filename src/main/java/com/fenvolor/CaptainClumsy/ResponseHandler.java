/*
 * Keeps one process-wide observer slot and forwards each store answer to it, checking for null on
 * every call. A second register replaces the first observer.
 */
package com.fenvolor.CaptainClumsy;

/**
 * Hands the store's answers to the registered observer; answers with no observer are dropped.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static void register(PurchaseObserver observer) {
		// Passing null stops all delivery until another observer is registered.
		sPurchaseObserver = observer;
	}

	static void checkBillingSupportedResponse(boolean supported, String type) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.onBillingSupported(supported, type);
	}

	static void responseCodeReceived(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
	}

	static void purchaseResponse(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload) {
		// Unlike the other two forwards, this one is posted rather than called, so the observer
		// runs it later on its handler's thread.
		if (sPurchaseObserver != null)
			sPurchaseObserver.postPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
	}
}
