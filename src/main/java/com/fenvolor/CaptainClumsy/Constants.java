/*
 * Holds static service keys; ElisaActivity reads the Chartboost app id and signature, the
 * Localytics key and the Flurry key during startup.
 */
package com.fenvolor.CaptainClumsy;

class Constants {
	public static String	ChartboostAppId		= "YOUR_CHARTBOOST_APP_ID";
	public static String	ChartboostAppSignature		= "YOUR_CHARTBOOST_APP_SIGNATURE";
	public static String 	LocalyticsKey 		= "YOUR_LOCALYTICS_KEY";	
	public static String 	FlurryKey 		= "YOUR_FLURRY_KEY";
	public static String 	GooglePlayPublicKeyPart2 		= "YOUR_GOOGLE_PLAY_PUBLIC_KEY_PART2";	
	public static String 	GooglePlayPublicKeyPart1		= "YOUR_GOOGLE_PLAY_PUBLIC_KEY_PART1";	
}
