package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the AppLovin ad SDK's entry point: one instance, no network; it logs what it is asked. */
public class AppLovinSdk {
	private static AppLovinSdk sInstance;

	public static AppLovinSdk getInstance(Context context) {
		Log.i("AppLovin", "getInstance");
		if (sInstance == null)
			sInstance = new AppLovinSdk();
		return sInstance;
	}
}
