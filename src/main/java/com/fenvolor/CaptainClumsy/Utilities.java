/*
 * Static helpers that pass preference storage, purchase, ad, browser, exit and analytics requests
 * to a single shared activity, so any code can reach them without holding a reference.
 */
package com.fenvolor.CaptainClumsy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;

public class Utilities {

	/**
	 * Must be assigned before any method here runs, since every one of them dereferences it.
	 */
	public static ElisaActivity activity;
	public static ElisaGLView view;
	
	public static void setPreference(String key, String value) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	    SharedPreferences.Editor editor = prefs.edit();
	    // commit writes synchronously, so the value is stored before this method returns.
	    editor.putString(key, value);
	    editor.commit();
	}
	
	public static String getPreference(String key) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	    // A key that was never stored yields an empty string, so callers cannot tell it apart from
	    // a stored empty value.
	    return prefs.getString(key, "");
	}
	
	public static void requestPurchase(final String productID){
		activity.requestPurchase(productID);
	}
	
	public static void showInterstitial(){
		activity.showInterstitial();
	}
	
	public static void showBanner(){
		activity.showBanner();
	}
	
	public static void hideBanner(){
		activity.hideBanner();
	}
	  
	public static void openURL(final String strURL) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
		activity.startActivity(myIntent);
	}
	
	public static void quitGracefully(){
		activity.finish();
	}

	public static void checkpoint(final String identifier) {
		// Each identifier is logged to Flurry first and then tagged in the activity's Localytics
		// session.
		FlurryAgent.logEvent(identifier);
		activity.mLocalyticsSession.tagEvent(identifier);
	}	
}
