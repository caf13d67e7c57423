// Stand-in for the StartApp ad SDK, which can't be had here: it shows no ad and makes no network call.
// Each call that would show or load an ad logs one line under the tag "StartAppAd".
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

	public static final String TAG = "StartAppAd";

	/** Built in a field initialiser, before the activity has a context, so the context is not used. */
	public StartAppAd(Context context) {
	}

	public static void disableAutoInterstitial() {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
		Log.i(TAG, "showSplash");
	}

	public void showAd() {
		Log.i(TAG, "showAd");
	}

	public void loadAd() {
		Log.i(TAG, "loadAd");
	}

	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
