package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost interstitial SDK: no network; it logs what it is asked. An
 * interstitial shows only once one is cached, and back closes a showing one.
 */
public class Chartboost {
	private static final String TAG = "Chartboost";
	private static Chartboost sShared;

	private boolean mCached, mShowing;

	public static Chartboost sharedChartboost() {
		if (sShared == null)
			sShared = new Chartboost();
		return sShared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		Log.i(TAG, "onCreate " + appId);
	}

	public void startSession() {
		Log.i(TAG, "startSession");
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void cacheInterstitial() {
		Log.i(TAG, "cacheInterstitial");
		mCached = true;
	}

	public void showInterstitial() {
		Log.i(TAG, "showInterstitial" + (mCached ? "" : ": none cached"));
		mShowing = mCached;
		mCached = false;
	}

	public boolean onBackPressed() {
		Log.i(TAG, "onBackPressed" + (mShowing ? ": closed the interstitial" : ""));
		boolean closed = mShowing;
		mShowing = false;
		return closed;
	}
}
