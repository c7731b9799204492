/*
 * Drives a flashlight screen: onCreate checks for camera and flash hardware, then either requests
 * the camera permission or prepares the torch. On API 23 and up it uses CameraManager with a
 * registered torch callback; below that it uses the shared static legacy Camera. Torch switching
 * goes through Dexter permission checks whose listeners receive this activity, so they can reach
 * its public fields and UI methods. The torchOn flag guards both switch methods and picks the
 * visuals in updateTorchUi. Strobing runs a StrobeTask on its own thread that calls the same
 * switch methods, and onDestroy stops it before turning the torch off.
 */
package com.cysatro.flashds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.flash.ActivityOrientationCallback;
import app.flash.CameraPermissionListener;
import app.flash.CancelPermissionClickListener;
import app.flash.ContinuePermissionClickListener;
import app.flash.ExitClickListener;
import app.flash.ExitDialogClickListener;
import app.flash.IntensitySeekListener;
import app.flash.OpenSettingsClickListener;
import app.flash.OrientationListener;
import app.flash.SoundCompletionListener;
import app.flash.SoundReleaseListener;
import app.flash.StartClickListener;
import app.flash.StopClickListener;
import app.flash.TorchOffPermissionListener;
import app.flash.TorchOnPermissionListener;
import app.flash.TorchStateCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;

import org.cysatro.flashds.R;

/**
 * Main activity for display main functionality of on the torch on/off, intensity controls, etc.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Last known torch state; switchTorchOn and switchTorchOff start a permission check only when
	 * it differs from the request, and updateTorchUi chooses the visible button from it.
	 */
	public boolean torchOn = false;
	/**
	 * Static, so the legacy camera and its parameters outlive one activity instance; onCreate and
	 * initCamera open a new one only while either is null.
	 */
	public static Camera camera;
	public static Camera.Parameters cameraParameters;
	public ImageView torchOnButton, torchOffButton;
	public ImageView torchBackground;
	/**
	 * Set by initCamera on API 23 and up to an id taken from CameraManager.
	 */
	public String cameraId;
	public CameraManager cameraManager;
	public AdView adView;
	public CameraManager.TorchCallback torchCallback;
	/**
	 * Non-null while a strobe loop is running; onClick creates it, and the task itself or
	 * onDestroy clears it.
	 */
	public StrobeTask strobeTask;
	public Thread strobeThread;
	public SeekBar strobeSeekBar;
	/**
	 * Last level parsed from a strobe view's text; 0 means steady light, and 1 to 9 give strobe
	 * delays of 2150 down to 150 ms.
	 */
	public int strobeLevel = 0;
	public MediaPlayer mediaPlayer;
	public ImageView needleImage;
	public OrientationListener orientationListener;
	/**
	 * Angle of the last rotateNeedle call, used as the start of the next animation so the needle
	 * turns from where it stopped.
	 */
	public float needleAngle;

	/**
	 * Builds the screen and follows one of four paths: no camera, no flash, missing permission or
	 * ready torch. Buttons, seek bar, orientation listener and ad are wired whenever flash exists,
	 * even while the permission request is pending; on both error paths they stay null.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why the title is
		// removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		torchOnButton = findViewById(R.id.iv_btn_on);
		torchOffButton = findViewById(R.id.iv_btn_off);
		torchBackground = findViewById(R.id.iv_bg_on);
		strobeSeekBar = findViewById(R.id.sbStrobe);
		needleImage = findViewById(R.id.iv_needle);

		boolean cameraSupported =
				getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

		/* Show an error dialog if the hardware does not have the camera feature. */
		if (!cameraSupported) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle("Error");
			dialogBuilder.setMessage("Sorry, your device doesn't support camera!");
			dialogBuilder.setPositiveButton("OK", new ExitClickListener(this));
			dialogBuilder.create().show();

		} else {
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				// Without the permission no camera is touched here; the request is left to
				// requestCameraPermission and its listener.
				if (!hasCameraPermission()) {
					requestCameraPermission();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (cameraManager == null) {
						cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
					}
					if (cameraManager != null) {
						// A null handler makes the torch callbacks arrive on the calling thread's
						// looper, here the main thread.
						torchCallback = new TorchStateCallback(this);
						cameraManager.registerTorchCallback(torchCallback, null);
					}
				} else if (camera == null || cameraParameters == null) {
					try {
						camera = Camera.open();
						cameraParameters = camera.getParameters();

						// Reads the current flash mode so torchOn and the UI match a torch already
						// on, for example one left on through the shared static camera.
						String flashMode = cameraParameters.getFlashMode();
						torchOn = (flashMode != null) &&
								flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH);
						updateTorchUi();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}

				/* Click listeners for the on/off buttons. */
				torchOnButton.setOnClickListener(new StopClickListener(this));
				torchOffButton.setOnClickListener(new StartClickListener(this));

				strobeSeekBar.setOnSeekBarChangeListener(new IntensitySeekListener(this));
				orientationListener = new OrientationListener(this);
				orientationListener.callback = new ActivityOrientationCallback(this);

				adView = findViewById(R.id.adView);
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				AdRequest adRequest = adRequestBuilder.build();
				adView.loadAd(adRequest);

			} else {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setTitle("Error");
				dialogBuilder.setMessage("Sorry, your device doesn't support flash light!");
				dialogBuilder.setPositiveButton("OK", new ExitDialogClickListener(this));
				dialogBuilder.create().show();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Null when the device has no camera or no flash, since onCreate builds the listener only
		// on the flash path.
		if (orientationListener != null) {
			orientationListener.sensorManager.unregisterListener(orientationListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (orientationListener != null) {
			// Both sensors are registered at game rate; onPause unregisters the same listener, so
			// sensor updates stop while the activity is paused.
			orientationListener.sensorManager.registerListener(orientationListener,
					orientationListener.accelerometer, SensorManager.SENSOR_DELAY_GAME);
			orientationListener.sensorManager.registerListener(orientationListener,
					orientationListener.magnetometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Init camera.
	 */
	public final void initCamera() {
		// On API 23 and up only an id is chosen; no camera is opened.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				if (cameraManager == null) {
					cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
				}
				if (cameraManager != null) {
					String[] cameraList = cameraManager.getCameraIdList();
					// Takes the first id in the list.
					cameraId = cameraList[0];
				}
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
		} else {
			if (camera == null || cameraParameters == null) {
				try {
					camera = Camera.open();
					cameraParameters = camera.getParameters();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Ask for camera privileges.
	 */
	public final void requestCameraPermission() {
		// The result arrives asynchronously in CameraPermissionListener, which gets this activity.
		Dexter.withActivity(this)
				.withPermission(Manifest.permission.CAMERA)
				.withListener(new CameraPermissionListener(this)).check();
	}

	/**
	 * Show a dialog asking to allow the camera permission in the phone settings.
	 */
	public final void showFlashDeniedDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Permission Required");
		dialogBuilder.setMessage(
				"Permission to access camera is required. Please go to phone settings to allow camera permission.");
		dialogBuilder.setPositiveButton("Ok", new OpenSettingsClickListener(this));
		// A null listener makes Cancel only dismiss the dialog.
		dialogBuilder.setNegativeButton("Cancel", null);
		dialogBuilder.create().show();
	}

	/**
	 * Show rationale for camera permission.
	 */
	public final void showPermissionRationale(final PermissionToken token) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Permission Required");
		dialogBuilder.setMessage(
				"Please grant permission to access camera in order to provide torch functionality.");
		// The same Dexter token goes to both buttons so the pending request can be continued or
		// cancelled.
		dialogBuilder.setPositiveButton("Ok", new ContinuePermissionClickListener(this, token));
		dialogBuilder.setNegativeButton("Cancel", new CancelPermissionClickListener(this, token));
		dialogBuilder.create().show();
	}

	/**
	 * Check the camera permission and switch the torch off, if it is on.
	 */
	public final void switchTorchOff() {
		// Nothing happens while torchOn is false; otherwise the permission is checked again and
		// the result goes to TorchOffPermissionListener.
		if (torchOn) {
			Dexter.withActivity(this)
					.withPermission(Manifest.permission.CAMERA)
					.withListener(new TorchOffPermissionListener(this)).check();
		}
	}

	/**
	 * Check the camera permission and switch the torch on, if it is off.
	 */
	public final void switchTorchOn() {
		// Acts only while torchOn is false. The strobe thread also calls this, so it can run off
		// the main thread.
		if (!torchOn) {
			Dexter.withActivity(this)
					.withPermission(Manifest.permission.CAMERA)
					.withListener(new TorchOnPermissionListener(this)).check();
		}
	}

	/**
	 * Check camera permission.
	 *
	 * @return true if permission is approved else false.
	 */
	public final boolean hasCameraPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Stops strobing, switches the torch off and resets the UI.
	 */
	@Override
	public void onDestroy() {
		// The strobe loop is told to stop before the torch is switched off, because a running loop
		// would otherwise keep switching it back on.
		if (strobeTask != null) {
			strobeTask.stopped = true;
			strobeTask = null;
		}
		switchTorchOff();
		// The legacy camera is released once the torch is off; the next start opens it again.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		// Resets the buttons and hides the seek bar before the views go away.
		hideStrobeUi();
		super.onDestroy();
	}

	/**
	 * Click listener for the strobe level views. The text of the view is the strobe level;
	 * while the torch is on, a level greater than 0 starts or updates strobing.
	 *
	 * @param view strobe level view.
	 */
	@Override
	public void onClick(View view) {
		// The view's text must be an integer; a view showing 3, for example, sets level 3.
		strobeLevel = Integer.parseInt(((TextView) view).getText().toString());

		if (torchOn) {
			// The first click while the torch is on starts a thread; later clicks only change the
			// level that the running loop reads on its next pass. Level 0 on a new task makes the
			// loop end at once and ask for steady light.
			if (strobeTask == null) {
				strobeTask = new StrobeTask();
				strobeTask.strobeDelayLevel = strobeLevel;
				strobeThread = new Thread(strobeTask);
				strobeThread.start();
			} else {
				strobeTask.strobeDelayLevel = strobeLevel;
			}
		} else {
			// With the torch off no thread is started; an existing task only gets the new level.
			if (strobeTask != null) {
				strobeTask.strobeDelayLevel = strobeLevel;
			}
		}
	}

	/**
	 * Show/hide torch on ui.
	 */
	public final void updateTorchUi() {
		// Unlike showTorchOnUi and hideStrobeUi, this leaves the strobe seek bar's visibility
		// unchanged.
		if (torchOn) {
			torchOnButton.setVisibility(View.VISIBLE);
			torchOffButton.setVisibility(View.GONE);
			torchBackground.setVisibility(View.VISIBLE);
		} else {
			torchOffButton.setVisibility(View.VISIBLE);
			torchOnButton.setVisibility(View.GONE);
			torchBackground.setVisibility(View.GONE);
		}
	}

	/**
	 * Same button state as updateTorchUi with torchOn false, plus hiding the strobe seek bar.
	 */
	public final void hideStrobeUi() {
		torchOffButton.setVisibility(View.VISIBLE);
		torchOnButton.setVisibility(View.GONE);
		torchBackground.setVisibility(View.GONE);
		strobeSeekBar.setVisibility(View.GONE);
	}

	/**
	 * Same button state as updateTorchUi with torchOn true, plus showing the strobe seek bar.
	 */
	public final void showTorchOnUi() {
		torchOnButton.setVisibility(View.VISIBLE);
		torchOffButton.setVisibility(View.GONE);
		torchBackground.setVisibility(View.VISIBLE);
		strobeSeekBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Play switch on sound.
	 */
	public final void playSwitchOnSound() {
		// Each call creates a new player and overwrites mediaPlayer; the completion listener
		// receives this activity.
		mediaPlayer = MediaPlayer.create(this, R.raw.light_switch_on);
		mediaPlayer.setOnCompletionListener(new SoundCompletionListener(this));
		mediaPlayer.start();
	}

	/**
	 * Play switch off sound.
	 */
	public final void playSwitchOffSound() {
		// Uses a different completion listener from the switch-on sound.
		mediaPlayer = MediaPlayer.create(this, R.raw.light_switch_off);
		mediaPlayer.setOnCompletionListener(new SoundReleaseListener(this));
		mediaPlayer.start();
	}

	/**
	 * Rotate needle.
	 *
	 * @param angle angle to rotate to.
	 */
	public final void rotateNeedle(float angle) {
		// Angles are negated, so the needle turns opposite to the given angle and pivots on its
		// centre. For example, after 30, a call with 90 animates from -30 to -90 degrees.
		RotateAnimation rotateAnimation = new RotateAnimation(
				-needleAngle,
				-angle,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		needleAngle = angle;
		// With fillAfter, the view keeps its final rotation after the 500 ms run and stays at
		// -angle until the next animation.
		rotateAnimation.setDuration(500);
		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setFillAfter(true);
		needleImage.startAnimation(rotateAnimation);
	}

	/**
	 * Runnable used for strobing on separate thread.
	 */
	public class StrobeTask implements Runnable {

		/**
		 * Both fields are volatile because the UI thread writes them while the strobe thread reads
		 * them.
		 */
		public volatile boolean stopped;
		public volatile int strobeDelayLevel;

		public StrobeTask() {
			this.stopped = false;
		}

		@Override
		public void run() {
			// Any Throwable, including an interrupt during sleep, ends the loop without a report.
			try {
				// stopped is read once per cycle, so a stop request takes effect only after the
				// current on and off halves finish.
				while (!stopped) {
					// Level 0 ends the loop, clears the activity's task reference so the next
					// click starts a new one, and asks for steady light.
					if (strobeDelayLevel == 0) {
						stopped = true;
						strobeTask = null;
						switchTorchOn();
					} else {
						// Each half of a cycle lasts 2400 - 250 × level ms; level 4 gives 1400 ms
						// on and 1400 ms off.
						int delay = 2400 - (250 * strobeDelayLevel);
						switchTorchOn();
						Thread.sleep(delay);
						switchTorchOff();
						Thread.sleep(delay);
					}
				}
			} catch (Throwable ignored) {}
		}
	}
}
