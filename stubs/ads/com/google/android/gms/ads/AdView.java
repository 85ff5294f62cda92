// Stand-in for the ad service's AdView (not the real library, no ad is fetched): a plain banner
// that reports onAdLoaded from the main looper after loadAd, and onAdOpened then onAdClosed when
// the player taps it and comes back.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	AdListener adListener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 200, 0));
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (adListener == null) return;
				adListener.onAdOpened();
				adListener.onAdClosed();
			}
		});
	}

	// no ad is fetched, so the unit id is not kept
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		adListener = null;
	}
}
