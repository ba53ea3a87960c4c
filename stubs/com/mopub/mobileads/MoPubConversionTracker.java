// Stand-in for the MoPub SDK's conversion tracker: with no ad server here, the app open is
// reported to the log.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

public class MoPubConversionTracker {

	public void reportAppOpen(Context context) {
		Log.i("MoPub", "App open reported for " + context.getPackageName());
	}
}
