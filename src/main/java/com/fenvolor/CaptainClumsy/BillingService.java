/*
 * Sends billing requests to MarketBillingService and turns its answers into calls on
 * ResponseHandler. checkBillingSupported gives its answer twice: as the return value and to the
 * registered observer. requestPurchase creates one RequestPurchase for each request, and that
 * object receives the store's integer codes, maps them to Consts enums by ordinal and passes them
 * on.
 */
package com.fenvolor.CaptainClumsy;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends billing requests to the store; its answers go through ResponseHandler to the observer.
 */
public class BillingService {
	private Context mContext;

	/** A purchase request, and the receiver of the store's answers to it. */
	public class RequestPurchase implements MarketBillingService.Listener {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}

		public void onResponseCode(int responseCode) {
			// Consts.ResponseCode.valueOf indexes values() by ordinal, so code 0 becomes RESULT_OK
			// and 1 becomes RESULT_USER_CANCELED; any other number throws
			// ArrayIndexOutOfBoundsException.
			ResponseHandler.responseCodeReceived(this, Consts.ResponseCode.valueOf(responseCode));
		}

		public void onPurchaseStateChange(int purchaseState, String productId, int quantity,
				long purchaseTime, String developerPayload) {
			// State 0 maps to PURCHASED; this request object is not passed along, only the
			// purchase details.
			ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(purchaseState), productId,
					quantity, purchaseTime, developerPayload);
		}
	}

	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		// Calls without a type check in-app billing.
		return checkBillingSupported("inapp");
	}

	public boolean checkBillingSupported(String type) {
		boolean supported = MarketBillingService.checkBillingSupported(type);
		ResponseHandler.checkBillingSupportedResponse(supported, type);
		return supported;
	}

	public boolean requestPurchase(String productId, String type, String developerPayload) {
		MarketBillingService.requestPurchase(productId, type, developerPayload,
				new RequestPurchase(productId));
		// The answer reaches the caller only through the RequestPurchase listener; the return
		// value does not depend on it.
		return true;
	}
}
