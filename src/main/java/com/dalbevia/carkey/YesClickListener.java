package com.dalbevia.carkey;

import android.content.DialogInterface;

/**
 * Records that the promoted app was taken, so showPromoDialog skips it from now on, and opens its
 * store page.
 */
public class YesClickListener implements DialogInterface.OnClickListener {

	public final CarKeyMain activity;
	public final String appPackage;

	public YesClickListener(CarKeyMain activity, String appPackage) {
		this.activity = activity;
		this.appPackage = appPackage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefs.edit().putBoolean(appPackage + "_wasInstalled", true).commit();
		activity.openUrl("market://details?id=" + appPackage);
	}
}
