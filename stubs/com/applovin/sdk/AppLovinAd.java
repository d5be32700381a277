package com.applovin.sdk;

/** Stand-in for an ad that the AppLovin SDK has loaded. */
public class AppLovinAd {
}
