package com.startapp.common.e;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The cookie store of a's CookieManager. Cookies are kept in the context's SharedPreferences, one
 * entry each, so that a new b over the same context (the app's next start) has them again; the
 * matching by URI and the expiry are left to the platform's in-memory store.
 */
public class b implements CookieStore {

	public final SharedPreferences prefs;
	public final CookieStore store = new CookieManager().getCookieStore();

	public b(Context context) {
		prefs = context.getSharedPreferences("com.startapp.common.e.b", Context.MODE_PRIVATE);
		for (Object entry : prefs.getAll().values()) {
			// uri, name, value, domain, path, version, secure, httpOnly, expiry in ms (-1: session)
			String[] parts = ((String) entry).split("\n", -1);
			long expiry = Long.parseLong(parts[8]);
			long maxAge = expiry == -1 ? -1 : (expiry - System.currentTimeMillis()) / 1000;
			if (expiry != -1 && maxAge <= 0)
				continue;
			HttpCookie cookie = new HttpCookie(parts[1], parts[2]);
			cookie.setDomain(parts[3].isEmpty() ? null : parts[3]);
			cookie.setPath(parts[4].isEmpty() ? null : parts[4]);
			cookie.setVersion(Integer.parseInt(parts[5]));
			cookie.setSecure(Boolean.parseBoolean(parts[6]));
			cookie.setHttpOnly(Boolean.parseBoolean(parts[7]));
			cookie.setMaxAge(maxAge);
			store.add(URI.create(parts[0]), cookie);
		}
	}

	private static String key(URI uri, HttpCookie cookie) {
		return uri + "\n" + cookie.getName() + "\n" + cookie.getDomain() + "\n" + cookie.getPath();
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		store.add(uri, cookie);
		SharedPreferences.Editor editor = prefs.edit();
		if (cookie.hasExpired()) {
			editor.remove(key(uri, cookie));
		} else {
			long expiry = cookie.getMaxAge() == -1 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
			editor.putString(key(uri, cookie), uri + "\n" + cookie.getName() + "\n" + cookie.getValue() + "\n"
					+ orEmpty(cookie.getDomain()) + "\n" + orEmpty(cookie.getPath()) + "\n" + cookie.getVersion() + "\n"
					+ cookie.getSecure() + "\n" + cookie.isHttpOnly() + "\n" + expiry);
		}
		editor.commit();
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		return store.get(uri);
	}

	@Override
	public List<HttpCookie> getCookies() {
		return store.getCookies();
	}

	@Override
	public List<URI> getURIs() {
		return store.getURIs();
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		prefs.edit().remove(key(uri, cookie)).commit();
		return store.remove(uri, cookie);
	}

	@Override
	public boolean removeAll() {
		prefs.edit().clear().commit();
		return store.removeAll();
	}
}
