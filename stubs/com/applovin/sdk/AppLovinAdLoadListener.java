package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's callback on loading an ad. */
public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int errorCode);
}
