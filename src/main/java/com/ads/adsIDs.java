/*
 * Static ad unit IDs for the banner and the enter and exit interstitials, plus the app name that
 * names the save folder.
 */
package com.ads;

public class adsIDs {
	
	public static String Banner = "YOUR_BANNER_AD_UNIT_ID";	
	public static String InterstitialEnter = "YOUR_ENTER_INTERSTITIAL_AD_UNIT_ID";
	public static String InterstitialExit = "YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID";
	public static String AppName = "Mawled Nabawi 1436 Wallpapers";

}
