package com.mobclix.android.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

/** Stand-in for the Mobclix ad view: no network; it logs each ad request. */
public class MobclixAdView extends View {
	public MobclixAdView(Context context) {
		super(context);
	}

	public void getAd() {
		Log.i("Mobclix", "getAd");
	}
}
