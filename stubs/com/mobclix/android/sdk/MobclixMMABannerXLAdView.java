package com.mobclix.android.sdk;

import android.app.Activity;

/** Stand-in for the Mobclix banner view. */
public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Activity activity) {
		super(activity);
	}
}
