/* Stand-in for the Google Mobile Ads class of this name: no ad server exists here, so no ad ever loads. */
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
