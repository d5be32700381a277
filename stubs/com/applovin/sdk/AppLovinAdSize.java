package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's ad sizes; a banner is 50 dp high. */
public class AppLovinAdSize {
	public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);

	private final int mHeight;

	private AppLovinAdSize(int height) {
		mHeight = height;
	}

	public int getHeight() {
		return mHeight;
	}
}
