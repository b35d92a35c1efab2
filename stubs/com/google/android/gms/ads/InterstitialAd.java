/* Stand-in for the Google Mobile Ads class of this name: no ad server exists here, so no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String mAdUnitId;

	public InterstitialAd(Context pContext) {
	}

	public void setAdUnitId(String pAdUnitId) {
		mAdUnitId = pAdUnitId;
	}

	public void loadAd(AdRequest pAdRequest) {
	}

	/** Nothing ever loads. */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
