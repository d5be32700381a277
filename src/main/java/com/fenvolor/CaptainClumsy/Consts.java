package com.fenvolor.CaptainClumsy;

/**
 * The store's answers, in the order of the store's own codes.
 */
public class Consts {
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED;

		public static ResponseCode valueOf(int index) {
			return values()[index];
		}
	}

	public enum PurchaseState {
		PURCHASED;

		public static PurchaseState valueOf(int index) {
			return values()[index];
		}
	}
}
