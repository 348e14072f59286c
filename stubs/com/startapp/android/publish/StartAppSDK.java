// Stand-in for the StartApp ad SDK, which can't be had here: it starts no ad service.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	/**
	 * Ignores all three arguments, whereas the SDK's init uses appId to identify the app.
	 */
	public static void init(Context context, String appId, boolean returnAds) {}
}
