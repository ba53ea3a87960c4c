// Stand-in for the MoPub SDK's interstitial, which no registry serves: there is no ad
// network here, so a load makes the ad ready on the main thread once it has returned, unless
// it was destroyed by then, and show() of a ready ad reports it shown and then dismissed, as
// there is no ad screen to close.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private InterstitialAdListener mInterstitialAdListener;
	private boolean mReady;

	/**
	 * This stub ignores both arguments, whereas the MoPub interstitial requests ads for adUnitId.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mInterstitialAdListener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mInterstitialAdListener != null) {
					mReady = true;
					mInterstitialAdListener.onInterstitialLoaded(MoPubInterstitial.this);
				}
			}
		});
	}

	public boolean isReady() {
		return mReady;
	}

	public void show() {
		if (mReady) {
			mReady = false;
			mInterstitialAdListener.onInterstitialShown(this);
			mInterstitialAdListener.onInterstitialDismissed(this);
		}
	}

	public void destroy() {
		mInterstitialAdListener = null;
		mReady = false;
	}
}
