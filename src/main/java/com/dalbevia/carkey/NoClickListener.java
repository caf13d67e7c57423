package com.dalbevia.carkey;

import android.content.DialogInterface;

/**
 * Declines the promo and shows an ad instead, as the touch handler does when the dialog is skipped.
 */
public class NoClickListener implements DialogInterface.OnClickListener {

	public final CarKeyMain activity;

	public NoClickListener(CarKeyMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showAd();
	}
}
