// Stand-in for the StartApp ad SDK's splash settings, which can't be had here; the stand-in shows no splash.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

	public enum Theme {
		OCEAN
	}

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setLogo(int logo) {
		return this;
	}
}
