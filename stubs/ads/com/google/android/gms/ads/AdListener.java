// Stand-in for the ad service's AdListener (not the real library): the events AdView reports.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {}

	public void onAdFailedToLoad(int errorCode) {}

	public void onAdLeftApplication() {}

	public void onAdLoaded() {}

	public void onAdOpened() {}
}
