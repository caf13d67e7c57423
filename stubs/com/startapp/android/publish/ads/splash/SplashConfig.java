// Stand-in for the StartApp ad SDK's splash settings, which can't be had here; the stand-in shows no splash.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

	public enum Theme {
		OCEAN
	}

	public Theme theme;
	public int logo;

	public SplashConfig setTheme(Theme theme) {
		this.theme = theme;
		return this;
	}

	public SplashConfig setLogo(int logo) {
		this.logo = logo;
		return this;
	}
}
