// Stand-in for the StartApp ad SDK, which can't be had here: it shows no ads.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {}
	/**
	 * Empty body: the StartApp SDK's showAd displays a loaded ad, but this one displays nothing.
	 */
	public void showAd() {}
	public void loadAd() {}
	public void onResume() {}
	public void onPause() {}
}
