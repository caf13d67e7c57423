/*
 * Checks the Cookie request property that a.a(connection, url) sets. Before a.a(context) there is
 * none; after it, both stored cookies go out as one header for their host only. The header must be
 * the same after a.a(context) runs again, and gone once a saved cookie has expired. The last test
 * sets four values on a new a and expects g() to be true only while all of them are in range.
 */
package com.startapp.common.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class aTest {

	static final String AD_URL = "http://ads.example.com/media";

	Context context = RuntimeEnvironment.getApplication();

	static String cookieHeader(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		a.a(connection, url);
		return connection.getRequestProperty("Cookie");
	}

	static HttpCookie cookie(String name, String value) {
		HttpCookie cookie = new HttpCookie(name, value);
		cookie.setPath("/");
		cookie.setVersion(0);
		return cookie;
	}

	@Test
	public void storedCookiesGoOutAsOneHeaderForTheirHostOnlyAndSurviveARestart() throws Exception {
		a.a = null;
		assertNull(cookieHeader(AD_URL));

		a.a(context);
		a.a().getCookieStore().add(URI.create("http://ads.example.com/"), cookie("a", "1"));
		a.a().getCookieStore().add(URI.create("http://ads.example.com/"), cookie("b", "2"));
		assertEquals("a=1; b=2", cookieHeader(AD_URL));
		assertNull(cookieHeader("http://other.example.org/media"));

		// Called again over the same context, the header must be unchanged; b reloads its saved
		// SharedPreferences entries whenever it is built.
		a.a(context);
		assertEquals("a=1; b=2", cookieHeader(AD_URL));
	}

	@Test
	public void expiredCookiesAreNotBroughtBack() throws Exception {
		a.a(context);
		HttpCookie shortLived = cookie("c", "3");
		shortLived.setMaxAge(1);
		a.a().getCookieStore().add(URI.create("http://ads.example.com/"), shortLived);
		assertEquals("c=3", cookieHeader(AD_URL));

		// After 2100 ms, the saved expiry lies 1100 ms in the past. b's loader skips any entry
		// whose (expiry - now) / 1000 is 0 or less, here -1.
		Thread.sleep(2100);
		a.a(context);
		assertNull(cookieHeader(AD_URL));
	}

	@Test
	public void mediaFileIsValidOnlyWithTypeUrlAndSizesFrom1To4999() {
		// Starts with 1 and 4999, the ends of the accepted range. Each failing case changes one
		// value, and a later step sets it back to a valid one.
		a media = new a();
		media.d("video/mp4");
		media.a("http://ads.example.com/v.mp4");
		media.b(Integer.valueOf(1));
		media.c(Integer.valueOf(4999));
		assertTrue(media.g());

		media.c(Integer.valueOf(5000));
		assertFalse(media.g());
		media.c(Integer.valueOf(480));
		media.b(Integer.valueOf(0));
		assertFalse(media.g());
		media.b(Integer.valueOf(640));
		media.d("");
		assertFalse(media.g());
		media.d("video/mp4");
		media.a("");
		assertFalse(media.g());
	}
}
