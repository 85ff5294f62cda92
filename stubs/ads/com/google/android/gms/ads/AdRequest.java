// Stand-in for the ad service's AdRequest (not the real library): an ad request, test devices
// accepted and ignored.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
