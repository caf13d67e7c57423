/*
 * Runs a car-remote screen: a touch on the key image is matched against a hidden color mask to
 * pick one of four buttons. The chosen button is highlighted while a randomly chosen alarm sound
 * loops, the phone vibrates and the key shakes, each until release. onResume and each release
 * prepare the looping MediaPlayer that the next press starts, and onPause releases it. Vibration
 * and shake toggles are read from private preferences in onCreate and written back in onDestroy. A
 * volume button flips the music stream between its startup level and its maximum, and every fifth
 * valid press, the back button and some menu items lead to promo dialogs, the ad SDK or the market
 * link.
 */
package com.dalbevia.carkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class CarKeyMain extends Activity {
	
	public enum ButtonType {
		BTN_1, BTN_2, BTN_3, BTN_4
	}

	/**
	 * Static and set in onCreate; resourceUriBase ends with a slash, so appending a raw resource
	 * id in decimal, as randomSoundId returns it, gives an android.resource URI that
	 * MediaPlayer.setDataSource can open.
	 */
	public static String packageName, resourceUriBase;
	public Context context = this;
	
	/**
	 * Raw resource ids of the alarm sounds, filled in onCreate; randomSoundId picks from it, so it
	 * must be filled before onResume prepares the first player.
	 */
	public ArrayList<Integer> soundIds = new ArrayList<Integer>();
	
	public boolean volumeMaxed;
	/**
	 * Both are captured once at the end of onCreate; the exit dialog restores originalVolume
	 * whatever volumeMaxed says.
	 */
	public int originalVolume, maxVolume;
	
	public MediaPlayer mediaPlayer;
	public AudioManager audioManager;
	public Vibrator vibrator;
	public boolean vibratorEnabled;
	
	public Drawable btn1Drawable, btn2Drawable, btn3Drawable, btn4Drawable;
	public Drawable carKeyDrawable;
	/**
	 * Rebuilt on each touch: two entries (key plus highlighted button) while pressed, one entry
	 * (key only) after release.
	 */
	public Drawable[] layers;
	
	public ToggleButton vibratorToggle;
	/**
	 * Copy of the mask view's drawing, captured on the first touch and kept for the activity's
	 * life.
	 */
	public Bitmap maskBitmap;
	
	public SharedPreferences prefs;
	
	public Animation shakeAnimation, wrongAnimation;
	public boolean shakeEnabled;
	public ToggleButton shakeToggle;
	public ImageView carKeyView;
	
	/**
	 * Valid presses since the last promo check; it goes back to 0 on every fifth.
	 */
	public int clickCount;
	public StartAppAd startAppAd = new StartAppAd(this);

	public String appId = "YOUR_STARTAPP_APP_ID";

	@Override
	public void onBackPressed() {
		// Back opens a three-way dialog instead of finishing at once; the activity finishes from
		// ExitDialogListener, except when a promo dialog is shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(
		        new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
		
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getResources().getString(R.string.exit_dialog_title));
		builder.setMessage(getResources().getString(R.string.exit_dialog_message));
		builder.setCancelable(true);
		ExitDialogListener exitDialogListener = new ExitDialogListener();
		builder.setPositiveButton(getResources().getString(R.string.rate), exitDialogListener);
		builder.setNegativeButton(getResources().getString(R.string.exit), exitDialogListener);
		builder.setNeutralButton(getResources().getString(R.string.free_apps), exitDialogListener);

		AlertDialog dialog = builder.create();
		dialog.show();

		// The dialog's buttons exist once show() has created it, so coloring comes after show();
		// if any of the three is missing, no button is colored.
		Button yes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button no = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		Button free = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

		if (yes != null && no != null && free != null) {
			yes.setBackgroundColor(Color.GREEN);
			no.setBackgroundColor(Color.RED);
			free.setBackgroundColor(Color.YELLOW);
		}
	}
	
	public final class ExitDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
            // The volume reset runs before the switch on every button, so leaving never keeps the
            // stream at the maximum the volume button may have set.
            dialog.cancel();
            // reset audio volume
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            
            switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
						.parse(getResources().getString(R.string.market_link))));
				startAppAd.onBackPressed();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				startAppAd.onBackPressed();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				// When a promo dialog opens, return leaves the activity running so the user can
				// answer it; if showPromoDialog declines, this path goes to the ad SDK and exits
				// like the negative button.
				if (showPromoDialog(getString(R.string.client_app_1), getString(R.string.game_promo_title_1),
						getString(R.string.game_promo_msg_1), getResources().getDrawable(R.drawable.client_1)))
					return;
				startAppAd.onBackPressed();
				break;
			}
            
			// The qualified super call reaches Activity's default back handling, which finishes
			// the activity; calling onBackPressed() here would reopen this dialog.
			CarKeyMain.super.onBackPressed();
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The ad SDK is initialised and its splash requested before setContentView, with automatic
		// interstitials turned off so ads come from this class's own calls.
		StartAppSDK.init(this, appId, true);
		StartAppAd.disableAutoInterstitial();
		StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.OCEAN).setLogo(R.drawable.ic_launcher));
		setContentView(R.layout.activity_car_key_main);

		packageName = getApplicationContext().getPackageName();
		resourceUriBase = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/";
		
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		// Both switches default to on when nothing has been saved; clicks on the toggles change
		// only the in-memory flags, and onDestroy saves the toggles' checked state.
		vibratorEnabled = prefs.getBoolean(getString(R.string.prefs_enable_vibrator), true);
		vibratorToggle = (ToggleButton) findViewById(R.id.toggle_vibrator);
		vibratorToggle.setChecked(vibratorEnabled);
		
		shakeEnabled = prefs.getBoolean(getString(R.string.prefs_enable_shake), true);
		shakeToggle = (ToggleButton) findViewById(R.id.toggle_shake);
		shakeToggle.setChecked(shakeEnabled);
		
		soundIds.add(R.raw.chirp);
		soundIds.add(R.raw.high_pitch_alarm);
		soundIds.add(R.raw.horn_alarm);
		soundIds.add(R.raw.horn_alarm2);
		soundIds.add(R.raw.horn_alarm3);

		// Loaded once and reused as LayerDrawable layers on every press.
		btn1Drawable = getResources().getDrawable(R.drawable.btn_1);
		btn2Drawable = getResources().getDrawable(R.drawable.btn_2);
		btn3Drawable = getResources().getDrawable(R.drawable.btn_3);
		btn4Drawable = getResources().getDrawable(R.drawable.btn_4);
		carKeyDrawable = getResources().getDrawable(R.drawable.car_key);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		vibratorToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vibratorToggle.isChecked()) {
					vibratorEnabled = true;
				} else {
					vibratorEnabled = false;
				}
			}
		});
		
		shakeToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shakeToggle.isChecked()) {
					shakeEnabled = true;
				} else {
					shakeEnabled = false;
				}
			}
		});
		
		/* VOLUME BUTTON */
		
		ImageButton volume = (ImageButton) findViewById(R.id.toggle_volume);
		// volumeMaxed true means the stream was raised to maxVolume; the next click restores
		// originalVolume.
		volume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButton imgButton = (ImageButton) v;
				// Each click flips between the two levels and swaps the icon; flags 0 changes the
				// volume without showing the system volume panel.
				if (volumeMaxed) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
					imgButton.setImageResource(R.drawable.vol_max);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
					imgButton.setImageResource(R.drawable.vol_min);
				}
				volumeMaxed = !volumeMaxed;
			}
		});
		
		/* CAR KEY BUTTON */
		
		carKeyView = (ImageView) findViewById(R.id.carKeyButton);
		// Returning true for ACTION_DOWN, misses included, keeps the following ACTION_UP or
		// ACTION_CANCEL coming to this listener, which restores the plain key and prepares the
		// next sound.
		carKeyView.setOnTouchListener(new View.OnTouchListener() {

			// Set on ACTION_DOWN and read on the following ACTION_UP or ACTION_CANCEL, so the
			// promo appears on release and not mid-press.
			public boolean showAppPromo = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					
					case MotionEvent.ACTION_DOWN:
						// Layer 0 is the bare key and layer 1 the highlighted button drawn over
						// it.
						layers = new Drawable[2];
						layers[0] = carKeyDrawable;
						
						/* COLOR DETECTION */
						ButtonType btnTouched = getTouchedButton((int) event.getX(), (int) event.getY());
						
						// Null means the touch point is negative or its mask pixel is close to
						// none of the four colors.
						if (btnTouched == null) {

							// no button under the touch point
							
							ImageView img_btn_all = (ImageView) findViewById(R.id.img_btn_all);
							// The overlay is made visible only to start its animation and is
							// hidden right away; a ViewGroup still draws a child that has an
							// animation attached, so the wiggle (three cycles from
							// CycleInterpolator(3)) shows before the overlay vanishes.
							img_btn_all.setVisibility(View.VISIBLE);
							// wrong button animation
							wrongAnimation = AnimationUtils.loadAnimation(CarKeyMain.this, R.anim.wrong);
							wrongAnimation.setInterpolator(new CycleInterpolator(3));
							img_btn_all.startAnimation(wrongAnimation);
							img_btn_all.setVisibility(View.INVISIBLE);
							// Clearing the flag keeps a miss from bringing up the promo on
							// release.
							showAppPromo = false;

							return true;
						}
						
						ImageView img_btn_all = (ImageView) findViewById(R.id.img_btn_all);
						// A valid press cuts short a miss animation that is still playing.
						if (wrongAnimation != null && !wrongAnimation.hasEnded()) {
							wrongAnimation.reset();
							img_btn_all.clearAnimation();
						}
						
						switch (btnTouched) {
							case BTN_1:
								layers[1] = btn1Drawable;
								break;
							case BTN_2:
								layers[1] = btn2Drawable;
								break;
							case BTN_3:
								layers[1] = btn3Drawable;
								break;
							case BTN_4:
								layers[1] = btn4Drawable;
								break;
						}
						
						// Pre-increment then modulo: presses 1 to 4 leave the flag false, press 5
						// sets it and resets the count to 0, so press 6 counts as 1 again.
						if (++clickCount % 5 == 0) { // on 5
							showAppPromo = true;
							clickCount = 0;
						} else {
							showAppPromo = false;
						}
						
						ImageView carKeyButton = (ImageView) findViewById(R.id.carKeyButton);
						// The layered drawable makes the chosen button look pressed; the sound
						// started next was prepared with looping on, so it plays until release
						// resets the player, and vibration likewise repeats until release cancels
						// it.
						carKeyButton.setImageDrawable(new LayerDrawable(layers));
						
						/* PLAY SOUND */
						
						mediaPlayer.start();
						
						/* VIBRATE? */
						
						if (vibratorEnabled)
							vibrate();

						/* SHAKE? */
						
						if (shakeEnabled) {
							// Loaded fresh on every press; release clears and resets it when shake
							// is on.
							shakeAnimation = AnimationUtils.loadAnimation(CarKeyMain.this, R.anim.shaker);
							carKeyView.startAnimation(shakeAnimation);
						}
						
						break;
					
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Back to a single layer, which removes the button highlight.
						layers = new Drawable[1];
						layers[0] = carKeyDrawable;
						ImageView carKeyView = (ImageView) findViewById(R.id.carKeyButton);
						carKeyView.setImageDrawable(new LayerDrawable(layers));
						
						// Each release loads the sound that the next press will start; the looping
						// makes it play until release. While paused there is no player; onResume builds one.
						if (mediaPlayer != null) {
							// reset returns the used player to its idle state, the only state in
							// which setDataSource is allowed; a failure while loading is only
							// printed and leaves the player unprepared.
							mediaPlayer.reset();
							
							try {
								mediaPlayer.setDataSource(CarKeyMain.this, Uri.parse(resourceUriBase + randomSoundId()));
								mediaPlayer.prepare();
								mediaPlayer.setLooping(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (shakeEnabled) {
							carKeyView.clearAnimation();
							if (shakeAnimation != null)
								shakeAnimation.reset();
						}
						
						// vibrate() repeats its pattern, so this cancel is what stops the
						// vibration.
						if (vibrator != null)
							vibrator.cancel();

						// The promo dialog comes first and the ad is shown only when
						// showPromoDialog declines, so at most one of them appears per fifth
						// press.
						if (showAppPromo) {
							String clientAppPackageName = context.getString(R.string.client_app_1);
							String gamePromoTitle = context.getString(R.string.game_promo_title_1);
							String gamePromoMsg = context.getString(R.string.game_promo_msg_1);
							Drawable gamePromoMarketIcon = context.getResources().getDrawable(R.drawable.client_1);
							if (!showPromoDialog(clientAppPackageName, gamePromoTitle, gamePromoMsg, gamePromoMarketIcon))
								showAd();
						}

						break;

					// Moves and other actions are reported as unhandled; release still arrives
					// because ACTION_DOWN was consumed.
					default:
						return false;
				}
				return true;
			}
		});
		
		// Read once here; these are the two levels the volume button switches between, and the
		// level the exit dialog restores.
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.car_key_main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Toggle states are saved here rather than on each click, so a change persists only once
		// the activity is destroyed; commit writes synchronously.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(getString(R.string.prefs_enable_vibrator), vibratorToggle.isChecked());
		editor.putBoolean(getString(R.string.prefs_enable_shake), shakeToggle.isChecked());
		editor.commit();
		
		// Usually already null, since onPause runs before onDestroy and releases the player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.item_more_apps:
				showAd();
				return true;

			case R.id.item_rate_app:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(getResources().getString(R.string.market_link));
	            intent.setData(uri);
	            startActivity(intent);
				return true;
				
			case R.id.item_share:
				// Plain-text share of the app name as subject and the http market link as body,
				// offered through a chooser.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.app_name));
				sharingIntent.putExtra(
						Intent.EXTRA_TEXT,
						"Check this awesome app: "
								+ getResources().getString(
										R.string.http_market_link));
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
				return true;
				
			case R.id.item_privacy:
				Intent privacyActivityIntent = new Intent(this, PrivacyActivity.class);
				startActivity(privacyActivityIntent);
				return true;
			
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
		// Releasing on pause frees the player while the screen is not in front; onResume builds a
		// new one, and touch release skips reloading while it is null.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
		
		// A player is built only when none exists; if setDataSource or prepare fails, the error is
		// printed and the player stays unprepared.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer.setDataSource(CarKeyMain.this, Uri.parse(resourceUriBase + randomSoundId()));
				mediaPlayer.prepare();
				mediaPlayer.setLooping(true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void vibrate() {
		//	pause, vibrate, pause, vibrate, pause, vibrate
		long[] pattern = { 0, 20, 20, 50, 50, 50 };
		// Repeat index 0 restarts the pattern after each pass, so one cycle lasts 0+20+20+50+50+50
		// = 190 ms and runs until vibrator.cancel() on release.
		vibrator.vibrate(pattern, 0);
	}
	
	public final ButtonType getTouchedButton(int x, int y) {
		// Negative coordinates are rejected before getPixel, which throws IllegalArgumentException
		// for points outside the bitmap.
		if (x < 0 || y < 0)
			return null;
		
		if (maskBitmap == null) {
			// The mask is captured on the first touch, once layout is done, and copied with
			// createBitmap because disabling the drawing cache destroys it.
			ImageView img = (ImageView) findViewById(R.id.img_mask);
			img.setDrawingCacheEnabled(true);
			maskBitmap = Bitmap.createBitmap(img.getDrawingCache());
			img.setDrawingCacheEnabled(false);
		}
		
		// find and return matching button
		int pixel = maskBitmap.getPixel(x, y);
		
	    // Each RGB channel may differ by up to 50; the four targets differ by 255 in at least one
	    // channel, so no pixel can match two of them and the test order does not change the
	    // result.
	    final int tolerance = 50;
	    if (colorsMatch(Color.RED, pixel, tolerance))
	    	return ButtonType.BTN_1;
	    else if (colorsMatch(Color.YELLOW, pixel, tolerance))
	    	return ButtonType.BTN_2;
	    else if (colorsMatch(Color.GREEN, pixel, tolerance))
	    	return ButtonType.BTN_3;
	    else if (colorsMatch(Color.BLUE, pixel, tolerance))
	    	return ButtonType.BTN_4;
	    
		return null;
	}
	
	public static boolean colorsMatch(int a, int b, int withTolerance) {
		// Alpha is ignored and the bounds are inclusive: with tolerance 50, red (255,0,0) matches
		// (210,40,50), since the gaps 45, 40 and 50 are all at most 50, but not (200,0,0), whose
		// red gap is 55.
		if (Math.abs(Color.red(a) - Color.red(b)) > withTolerance)
			return false;
		if (Math.abs(Color.green(a) - Color.green(b)) > withTolerance)
			return false;
		if (Math.abs(Color.blue(a) - Color.blue(b)) > withTolerance)
			return false;
		return true;
	}
	
	public final int randomSoundId() {
		// nextInt gives 0 to size-1, so each of the five sounds is equally likely; an empty list
		// would make nextInt throw.
		int rand = new Random().nextInt(soundIds.size());
		return soundIds.get(rand);
	}
	
	public final void showAd() {
		try {
			// Shows the current ad, then loads the next; on any exception it waits 16 ms and tries
			// both once more, logging a second failure instead of throwing.
			startAppAd.showAd();
			startAppAd.loadAd();
		} catch (Exception e) {
			try {
				Thread.sleep(16);
				startAppAd.showAd();
				startAppAd.loadAd();
			} catch (Exception ex) {
				Log.e(this.toString(), ex.getMessage());
			}
		}
	}
	
	public final boolean showPromoDialog(String appPackage, String title, String msg, Drawable icon) {
		// if app is installed, don't show dialog
		boolean installed;
		// An absent package is detected by getApplicationInfo throwing NameNotFoundException.
		try {
			getPackageManager().getApplicationInfo(appPackage, PackageManager.MATCH_DEFAULT_ONLY);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		// Returns true only when the dialog is actually shown; false sends callers to their
		// fallback, either an ad or the normal exit.
		if (installed)
			return false;
		
		// if the promoted app was installed before, don't show dialog
		if (prefs.getBoolean(appPackage + "_wasInstalled", false))
			return false;
			
		// while the countdown runs, don't show dialog
		int appPromoCountdown = prefs.getInt(promoCountdownKey(appPackage), 0);
		// A positive countdown suppresses the dialog and drops by one per check: a stored 3 gives
		// false on the next three calls, saving 2, 1 and 0, and the fourth call shows the dialog;
		// a missing key reads as 0.
		if (appPromoCountdown > 0) {
			
			// decrement countdown
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(promoCountdownKey(appPackage), appPromoCountdown - 1);
			editor.commit();

			return false;
		}
		
		// show promo dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Dialog));
		
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(msg);
		
		// The positive slot carries the no label and the negative slot the yes label; the later
		// and yes listeners also receive the package name.
		builder.setPositiveButton(getString(R.string.no), new NoClickListener(this));
		builder.setNeutralButton(getString(R.string.later), new LaterClickListener(this, appPackage));
		builder.setNegativeButton(getString(R.string.yes), new YesClickListener(this, appPackage));
		
		AlertDialog dialog = builder.create();
		dialog.show();
		
		return true;
	}
	
	public final void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// A null from resolveActivity means no installed app handles the URL; skipping
		// startActivity then avoids ActivityNotFoundException.
		if (intent.resolveActivity(getPackageManager()) != null)
			startActivity(intent);
	}
	
	public static String promoCountdownKey(String appPackage) {
		// Per-package preference key: pkg becomes pkg_appPromoCountdown, so each promoted app
		// keeps its own countdown.
		return appPackage + "_appPromoCountdown";
	}
}
