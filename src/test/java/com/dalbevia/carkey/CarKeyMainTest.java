/*
 * Drives CarKeyMain through Robolectric as a user would. Each test starts it from the manifest's
 * launcher intent, touches the key image at fixed pixel points, and clicks toggles, menu items and
 * dialog buttons. It then checks the drawable, MediaPlayer, vibrator, audio volume, started
 * intents and the ad calls that StartAppAd logs. The promo tests share state with the activity
 * through its prefs: the countdown under promoCountdownKey and the "_wasInstalled" flag of the
 * promoted package.
 */
package com.dalbevia.carkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CarKeyMainTest {

	/**
	 * Every raw sound a button press may load; registerSounds gives each one media info, and the
	 * button tests only check that the player's source is among them.
	 */
	static final int[] SOUNDS = { R.raw.chirp, R.raw.high_pitch_alarm, R.raw.horn_alarm, R.raw.horn_alarm2, R.raw.horn_alarm3 };
	// Points of the 256 px key (the 64 px mask scaled 4 times) on the red, yellow, green and blue
	// buttons, and one between them.
	static final int[][] BUTTONS = { { 80, 80 }, { 176, 80 }, { 80, 176 }, { 176, 176 } };
	static final int[] OFF_BUTTONS = { 128, 128 };

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * Package name of the app the promo dialog offers; the countdown and "_wasInstalled"
	 * preference keys are built from it.
	 */
	String promoted = context.getString(R.string.client_app_1);
	List<DataSource> sounds = new ArrayList<>();
	/**
	 * Kept by launch so a test can take the first activity through pause, stop and destroy before
	 * launching again.
	 */
	ActivityController<? extends Activity> controller;

	@Before
	public void registerSounds() {
		for (int id : SOUNDS) {
			DataSource sound = DataSource.toDataSource(context, Uri.parse("android.resource://com.dalbevia.carkey/" + id));
			// ShadowMediaPlayer plays only data sources it has media info for; MediaInfo(1000, 0)
			// gives each sound a 1000 ms length and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
			sounds.add(sound);
		}
		// Drops log lines from earlier tests, so adCalls sees only the ad calls of this one.
		ShadowLog.clear();
	}

	/** Starts the activity that the manifest's launcher intent names, as a phone's launcher does. */
	CarKeyMain launch() throws Exception {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass fails if the manifest's launcher is not an Activity, and the cast on return
		// fails if it is not CarKeyMain.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() creates, starts and resumes the activity and makes it visible, so its views are
		// laid out and touches reach them.
		controller = Robolectric.buildActivity(type, intent).setup();
		return (CarKeyMain) controller.get();
	}

	static void touch(CarKeyMain activity, int action, int[] point) {
		// Down time and event time are the same instant; the coordinates are in the key view's own
		// pixels, as in BUTTONS.
		long now = SystemClock.uptimeMillis();
		activity.findViewById(R.id.carKeyButton).dispatchTouchEvent(MotionEvent.obtain(now, now, action, point[0], point[1], 0));
	}

	static void press(CarKeyMain activity, int[] point) {
		touch(activity, MotionEvent.ACTION_DOWN, point);
		touch(activity, MotionEvent.ACTION_UP, point);
	}

	ShadowVibrator vibrator(CarKeyMain activity) {
		return shadowOf(activity.vibrator);
	}

	/**
	 * Returns the messages StartAppAd logs under its tag, one per call such as showSplash or
	 * showAd, in call order.
	 */
	List<String> adCalls() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StartAppAd.TAG))
			calls.add(item.msg);
		return calls;
	}

	static void click(AlertDialog dialog, int which) {
		// The dialog hands the click to its listener through a message on the main looper. Idling
		// the looper lets the listener's preference writes, ad call or started activity happen
		// before the caller asserts.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherIntentOpensTheKeyScreenWithBothTogglesOn() throws Exception {
		CarKeyMain activity = launch();

		assertTrue(activity.findViewById(R.id.carKeyButton).isShown());
		assertTrue(((ToggleButton) activity.findViewById(R.id.toggle_vibrator)).isChecked());
		assertTrue(((ToggleButton) activity.findViewById(R.id.toggle_shake)).isChecked());
		// Launching alone already asks StartAppAd for a splash.
		assertTrue(adCalls().contains("showSplash"));
	}

	@Test
	public void eachButtonLightsPlaysVibratesAndShakesUntilRelease() throws Exception {
		CarKeyMain activity = launch();
		ImageView key = (ImageView) activity.findViewById(R.id.carKeyButton);
		// Indexed like BUTTONS, so pressing point i must lay highlight i over the key.
		Object[] highlights = { activity.btn1Drawable, activity.btn2Drawable, activity.btn3Drawable, activity.btn4Drawable };

		for (int i = 0; i < 4; i++) {
			touch(activity, MotionEvent.ACTION_DOWN, BUTTONS[i]);
			// While held, the key shows two layers: the plain key under the pressed button's
			// highlight.
			LayerDrawable pressed = (LayerDrawable) key.getDrawable();
			assertSame(activity.carKeyDrawable, pressed.getDrawable(0));
			assertSame(highlights[i], pressed.getDrawable(1));
			assertTrue(activity.mediaPlayer.isPlaying());
			assertTrue(activity.mediaPlayer.isLooping());
			assertTrue(sounds.contains(shadowOf(activity.mediaPlayer).getDataSource()));
			assertTrue(vibrator(activity).isVibrating());
			// Android vibration patterns alternate off and on times in ms, starting with a delay:
			// here no delay, then on 20, off 20, on 50, off 50, on 50.
			assertArrayEquals(new long[] { 0, 20, 20, 50, 50, 50 }, vibrator(activity).getPattern());
			assertNotNull(key.getAnimation());

			touch(activity, MotionEvent.ACTION_UP, BUTTONS[i]);
			LayerDrawable released = (LayerDrawable) key.getDrawable();
			assertEquals(1, released.getNumberOfLayers());
			assertSame(activity.carKeyDrawable, released.getDrawable(0));
			assertFalse(activity.mediaPlayer.isPlaying());
			// Release must leave the player PREPARED rather than STOPPED, because start() is only
			// valid from a prepared state.
			assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.mediaPlayer).getState());
			assertTrue(sounds.contains(shadowOf(activity.mediaPlayer).getDataSource()));
			assertFalse(vibrator(activity).isVibrating());
			assertNull(key.getAnimation());
		}
	}

	@Test
	public void pressOffTheButtonsPlaysTheWrongAnimationAndNoSound() throws Exception {
		CarKeyMain activity = launch();
		ImageView key = (ImageView) activity.findViewById(R.id.carKeyButton);
		Object plainKey = key.getDrawable();

		// The point between the buttons hits none of them: only img_btn_all animates, and the key
		// keeps the very same drawable object.
		touch(activity, MotionEvent.ACTION_DOWN, OFF_BUTTONS);

		assertNotNull(activity.findViewById(R.id.img_btn_all).getAnimation());
		assertSame(plainKey, key.getDrawable());
		assertFalse(activity.mediaPlayer.isPlaying());
		assertFalse(vibrator(activity).isVibrating());
		assertNull(key.getAnimation());
	}

	@Test
	public void togglesSwitchVibrationAndShakeAndComeBackAtNextLaunch() throws Exception {
		CarKeyMain activity = launch();
		activity.findViewById(R.id.toggle_vibrator).performClick();
		activity.findViewById(R.id.toggle_shake).performClick();

		touch(activity, MotionEvent.ACTION_DOWN, BUTTONS[0]);
		assertTrue(activity.mediaPlayer.isPlaying());
		assertFalse(vibrator(activity).isVibrating());
		assertNull(activity.findViewById(R.id.carKeyButton).getAnimation());
		touch(activity, MotionEvent.ACTION_UP, BUTTONS[0]);
		// Ends the first activity fully, so the next launch has to read the saved toggle states.
		controller.pause().stop().destroy();

		activity = launch();
		ToggleButton vibration = (ToggleButton) activity.findViewById(R.id.toggle_vibrator);
		ToggleButton shake = (ToggleButton) activity.findViewById(R.id.toggle_shake);
		assertFalse(vibration.isChecked());
		assertFalse(shake.isChecked());

		// Switching both back on restores vibration and shake on the next press.
		vibration.performClick();
		shake.performClick();
		touch(activity, MotionEvent.ACTION_DOWN, BUTTONS[0]);
		assertTrue(vibrator(activity).isVibrating());
		assertNotNull(activity.findViewById(R.id.carKeyButton).getAnimation());
	}

	@Test
	public void volumeButtonRaisesToMaximumThenRestores() throws Exception {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Starts below the maximum at 3, so a restored volume can be told apart from one left at
		// maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		CarKeyMain activity = launch();
		ImageButton volume = (ImageButton) activity.findViewById(R.id.toggle_volume);

		volume.performClick();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The icon is vol_min while the volume is raised and vol_max once it is restored.
		assertEquals(R.drawable.vol_min, shadowOf(volume.getDrawable()).getCreatedFromResId());

		volume.performClick();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.vol_max, shadowOf(volume.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void exitDialogRatesOrExitsRestoringTheVolume() throws Exception {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// Positive rates the app and negative just exits. A fresh activity is launched for each,
		// and both must bring the raised volume back to 3 and finish.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			CarKeyMain activity = launch();
			activity.findViewById(R.id.toggle_volume).performClick();
			activity.onBackPressed();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(context.getString(R.string.exit_dialog_title), shadowOf(dialog).getTitle().toString());

			click(dialog, which);

			assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertTrue(activity.isFinishing());
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (which == DialogInterface.BUTTON_POSITIVE)
				assertEquals(Uri.parse(context.getString(R.string.market_link)), started.getData());
			else
				assertNull(started);
		}
	}

	@Test
	public void menuAsksForAnAdRatesSharesAndOpensThePrivacyPage() throws Exception {
		CarKeyMain activity = launch();

		shadowOf(activity).clickMenuItem(R.id.item_more_apps);
		// More apps asks StartAppAd for an ad.
		assertTrue(adCalls().contains("showAd"));

		shadowOf(activity).clickMenuItem(R.id.item_rate_app);
		assertEquals(Uri.parse(context.getString(R.string.market_link)), shadowOf(activity).getNextStartedActivity().getData());

		shadowOf(activity).clickMenuItem(R.id.item_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT, and its text must carry the
		// http store link.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(context.getString(R.string.http_market_link)));

		shadowOf(activity).clickMenuItem(R.id.item_privacy);
		Intent privacyIntent = shadowOf(activity).getNextStartedActivity();
		// The privacy intent must resolve through the manifest before the page activity is built
		// from it.
		assertNotNull(context.getPackageManager().resolveActivity(privacyIntent, 0));
		PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, privacyIntent).setup().get();
		WebView page = (WebView) privacy.findViewById(R.id.simpleWebView);
		assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
		// open throws if the asset is missing, and read() returns -1 if it is empty.
		assertTrue(context.getAssets().open("privacy.html").read() > 0);
	}

	// Promo dialog

	void pressFiveTimes(CarKeyMain activity) {
		// i % 4 cycles red, yellow, green, blue and back to red for the fifth press.
		for (int i = 0; i < 5; i++)
			press(activity, BUTTONS[i % 4]);
	}

	@Test
	public void fifthPressShowsThePromoDialogOrElseAnAd() throws Exception {
		CarKeyMain activity = launch();

		pressFiveTimes(activity);
		// With no countdown stored, the fifth press opens the first promo's dialog, with its
		// title, message and an icon, and asks for no ad.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(context.getString(R.string.game_promo_title_1), shadowOf(dialog).getTitle().toString());
		assertEquals(context.getString(R.string.game_promo_msg_1), shadowOf(dialog).getMessage().toString());
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
		assertFalse(adCalls().contains("showAd"));
		dialog.dismiss();
		// Reset so that getLatestAlertDialog returns null unless a new dialog opens.
		ShadowAlertDialog.reset();

		// With a countdown of 2, the fifth press skips the dialog and shows an ad instead, leaving
		// the countdown at 1: one step per skipped promo.
		activity.prefs.edit().putInt(CarKeyMain.promoCountdownKey(promoted), 2).commit();
		pressFiveTimes(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(adCalls().contains("showAd"));
		assertEquals(1, activity.prefs.getInt(CarKeyMain.promoCountdownKey(promoted), 0));
	}

	@Test
	public void promoDialogIsSkippedForAnInstalledApp() throws Exception {
		CarKeyMain activity = launch();
		PackageInfo installed = new PackageInfo();
		installed.packageName = promoted;
		// Installing the promoted package on the shadow package manager makes showPromoDialog
		// return false without opening a dialog.
		shadowOf(context.getPackageManager()).installPackage(installed);
		assertFalse(activity.showPromoDialog(promoted, "t", "m", null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void yesRecordsTheAppAndOpensItsStorePage() throws Exception {
		CarKeyMain activity = launch();
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promoted));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new ActivityInfo();
		storeApp.activityInfo.packageName = "store";
		storeApp.activityInfo.name = "Store";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(store, storeApp);
		pressFiveTimes(activity);

		// The negative button is Yes: it sets "<package>_wasInstalled" and opens the store page,
		// and showPromoDialog returns false from then on.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

		assertTrue(activity.prefs.getBoolean(promoted + "_wasInstalled", false));
		assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(activity.showPromoDialog(promoted, "t", "m", null));
	}

	@Test
	public void laterSkipsTheNextThreePromosAndNoShowsAnAd() throws Exception {
		CarKeyMain activity = launch();
		pressFiveTimes(activity);

		// Neutral is Later: it stores a countdown of 3, so three calls return false and the fourth
		// shows the dialog.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		for (int i = 0; i < 3; i++)
			assertFalse(activity.showPromoDialog(promoted, "t", "m", null));
		assertTrue(activity.showPromoDialog(promoted, "t", "m", null));

		// Positive is No: it asks for an ad and starts no activity.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(adCalls().contains("showAd"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void freeAppsShowsThePromoAndStaysOpenOrElseCloses() throws Exception {
		CarKeyMain activity = launch();
		activity.onBackPressed();
		// Back opens the exit dialog, whose neutral button opens the promo dialog and keeps the
		// activity open.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(context.getString(R.string.game_promo_title_1),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(activity.isFinishing());

		// Once the promoted app is marked as taken, the same button closes the activity instead.
		activity.prefs.edit().putBoolean(promoted + "_wasInstalled", true).commit();
		activity.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
	}
}
