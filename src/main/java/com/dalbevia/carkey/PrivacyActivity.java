/*
 * Shows the privacy policy, bundled as an HTML asset, in the WebView of the privacy layout.
 */
package com.dalbevia.carkey;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PrivacyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		
		final WebView privacy = (WebView) findViewById(R.id.simpleWebView);
		privacy.loadUrl("file:///android_asset/privacy.html");
	}

}
