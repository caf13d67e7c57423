package com.dalbevia.carkey;

import android.content.DialogInterface;

/**
 * Starts the countdown that showPromoDialog reads: the next 3 calls skip the dialog and the 4th
 * shows it again.
 */
public class LaterClickListener implements DialogInterface.OnClickListener {

	public final CarKeyMain activity;
	public final String appPackage;

	public LaterClickListener(CarKeyMain activity, String appPackage) {
		this.activity = activity;
		this.appPackage = appPackage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefs.edit().putInt(CarKeyMain.promoCountdownKey(appPackage), 3).commit();
	}
}
