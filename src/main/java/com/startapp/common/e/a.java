/*
 * Holds one set of media file attributes, as toString prints them, behind short overloaded
 * accessors, plus one static CookieManager shared by all instances. a(Context) must run before
 * a(HttpURLConnection, String) for cookies to be attached; until then that method does nothing.
 * g() accepts the record only when the fields printed as type and url are non-empty and both width
 * and height pass the a(int) range check.
 */
package com.startapp.common.e;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class a {

	public String c, b, e, k;
	public Integer f, g, h;
	public Boolean i, j;

	public String d;

	public static CookieManager a;
	
	public static void a(Context context) {
		a = new CookieManager(new b(context), CookiePolicy.ACCEPT_ALL);
	}

	public a() {
	}

	public String b() {
		return b;
	}

	public void c(String delivery) {
		this.d = delivery;
	}

	public void d(String type) {
		this.e = type;
	}

	public Integer e() {
		return g;
	}

	public Integer f() {
		return h;
	}

	public boolean g() {
		if (TextUtils.isEmpty(c()))
			return false;

		// f() returns the height field and e() the width field; a null in either fails the check.
		Integer height = f(), width = e();
		if (height == null || width == null || !a(height.intValue()) || !a(width.intValue()))
			return false;

		if (TextUtils.isEmpty(b()))
			return false;

		return true;
	}

	@Override
	public String toString() {
		return "MediaFile [url=" + b + ", id=" + c + ", delivery=" + d + ", type=" + e + ", bitrate=" + f + ", width=" + g + ", height=" + h + ", scalable=" + i + ", maintainAspectRatio=" + j + ", apiFramework=" + k + "]";
	}

	public static void a(HttpURLConnection connection, String urlForCookies) throws IOException {
		CookieManager manager = a;
		if (manager != null) {
			Map<String, List<String>> cookieMap = manager.get(URI.create(urlForCookies), connection.getRequestProperties());
			// Stored cookies for the URL are joined with "; " into one Cookie request header,
			// taken from the list CookieManager.get returns under the Cookie key.
			if (cookieMap != null && cookieMap.size() > 0 && cookieMap.get("Cookie").size() > 0) {
				String cookie = TextUtils.join("; ", cookieMap.get("Cookie"));
				connection.addRequestProperty("Cookie", cookie);
			}
		}
	}

	/* GETTERS n' SETTERS */
	
	public void a(String url) {
		this.b = url;
	}

	public void b(String id) {
		this.c = id;
	}

	public String c() {
		return e;
	}

	public Integer d() {
		return f;
	}

	public void a(Integer bitrate) {
		this.f = bitrate;
	}

	public void a(Boolean scalable) {
		this.i = scalable;
	}

	public void b(Boolean maintainAspectRatio) {
		this.j = maintainAspectRatio;
	}

	public void b(Integer width) {
		this.g = width;
	}

	public void c(Integer height) {
		this.h = height;
	}

	public void e(String apiFramework) {
		this.k = apiFramework;
	}

	public static CookieManager a() {
		return a;
	}
	
	/**
	 * Accepts 1 to 4999: 0 and 5000 both fail.
	 */
	public static boolean a(int size) {
		if (size > 0 && size < 5000)
			return true;
		else
			return false;
	}
}
