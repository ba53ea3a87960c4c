// Stand-in for the MoPub SDK's banner view, which no registry serves: there is no ad
// network here, so a load reports the banner loaded on the main thread once it has returned,
// unless the view was destroyed by then.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);
		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
		void onBannerClicked(MoPubView banner);
		void onBannerExpanded(MoPubView banner);
		void onBannerCollapsed(MoPubView banner);
	}

	private String mAdUnitId;
	private BannerAdListener mBannerAdListener;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		mBannerAdListener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAdUnitId != null && mBannerAdListener != null) {
					mBannerAdListener.onBannerLoaded(MoPubView.this);
				}
			}
		});
	}

	public void destroy() {
		mBannerAdListener = null;
	}
}
