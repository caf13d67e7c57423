/*
 * Checks that the manifest offers LWP as a wallpaper service and that its engine paints the bg
 * drawable onto the surface. While visible, the engine must schedule the next draw 5000 ms later
 * on the main looper. Once hidden, or after its surface is destroyed, it must leave nothing
 * scheduled.
 */
package com.dalbevia.carkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LWPTest {

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void wallpaperServiceIsOfferedAndDrawsBgEveryFiveSecondsWhileVisible() {
		ResolveInfo offered = context.getPackageManager().resolveService(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName()), 0);
		assertEquals(LWP.class.getName(), offered.serviceInfo.name);

		Bitmap surface = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// A SurfaceHolder whose lockCanvas hands out a canvas over the 100×100 bitmap, so the
		// drawing can be read back; every other call returns null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(surface) : null);
		LWP lwp = Robolectric.setupService(LWP.class);
		// Overriding getSurfaceHolder sends the engine's drawing to the proxy rather than a window
		// surface.
		LWP.WallpaperEngine engine = lwp.new WallpaperEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return holder;
			}
		};
		ShadowLooper looper = shadowOf(Looper.getMainLooper());

		engine.onVisibilityChanged(true);
		looper.idle();
		int bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg).getPixel(0, 0);
		assertEquals(bg, surface.getPixel(0, 0));
		// The next task must sit exactly 5000 ms after now.
		assertEquals(Duration.ofMillis(5000), looper.getNextScheduledTaskTime().minus(Duration.ofMillis(SystemClock.uptimeMillis())));

		engine.onVisibilityChanged(false);
		// Duration.ZERO means the looper has nothing scheduled.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

		engine.onVisibilityChanged(true);
		looper.idle();
		engine.onSurfaceDestroyed(holder);
		// A surface change after destruction must not restart the redraws.
		engine.onSurfaceChanged(holder, 0, 100, 100);
		looper.idle();
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}
}
