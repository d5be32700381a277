package com.applovin.adview;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** Stand-in for the AppLovin banner view: no network; each load is received at once and logged. */
public class AppLovinAdView extends LinearLayout {
	private AppLovinAdLoadListener mListener;

	public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
		super(context);
	}

	public void setAdLoadListener(AppLovinAdLoadListener listener) {
		mListener = listener;
	}

	public void loadNextAd() {
		Log.i("AppLovin", "loadNextAd");
		if (mListener != null)
			mListener.adReceived(new AppLovinAd());
	}
}
