/*
 * Drives MainActivity on Robolectric through the device it checks. Each test first sets the camera
 * features, the camera permission, camera "0" and the two compass sensors, then builds the
 * activity. It then acts on it by clicks, seek-bar levels, sensor events, dialog buttons and
 * Dexter's permission screen. Results are read from the shadows: the torch mode of camera "0",
 * view visibility, the last sound handed to the media player, and dialogs and started intents.
 * Posted work runs only when the main looper is idled and the strobe runs on its own thread, so
 * the helpers idle and poll. setUp and the @After method keep Dexter requests and strobe threads
 * from carrying over between tests.
 */
package com.cysatro.flashds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every data source the media player is given, in order; the provider in setUp records each,
     * and assertPlaying checks the last.
     */
    final List<DataSource> sounds = new ArrayList<>();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Dexter keeps its instance, and with it any pending request, in a static field.
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing it before each test keeps a request left pending by an earlier test from
        // meeting this test's request.
        instance.set(null, null);
        // Every sound reports 100 ms of play and prepares with no delay; recording the source is
        // how the tests tell which sound played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /**
     * Sets the running task's stopped flag, then waits for its thread, so no strobe thread
     * outlives its test.
     */
    @After
    public void stopStrobe() throws InterruptedException {
        if (activity != null && activity.strobeThread != null) {
            if (activity.strobeTask != null) {
                activity.strobeTask.stopped = true;
            }
            activity.strobeThread.join();
        }
    }

    /** The host's device: camera "0", the given features and permission, the two compass sensors. */
    static void device(boolean camera, boolean flash, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        // Camera "0" is the id torch() reads; its characteristics are empty.
        shadowOf(app.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        }
        // The activity's orientation listener uses these two sensors, and the compass tests send
        // events to them.
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /**
     * setup() takes the activity through create, start and resume, so the device must be set
     * first: the feature checks and the permission request happen during it.
     */
    void start(boolean camera, boolean flash, boolean granted) {
        device(camera, flash, granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Work posted to the main thread runs only here, so tests idle before checking its effects.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean torch() {
        return shadowOf(activity.getSystemService(CameraManager.class)).getTorchMode("0");
    }

    /** Runs the main looper until the torch is lit or dark, as asked; gives the milliseconds it took. */
    long awaitTorch(boolean lit) throws InterruptedException {
        long begin = System.currentTimeMillis();
        while (true) {
            idle();
            // Both the activity's flag and the camera's mode must match, so a toggle counts only
            // once both have changed.
            if (activity.torchOn == lit && torch() == lit) {
                return System.currentTimeMillis() - begin;
            }
            // Fails after 3 s, which is above the longest strobe wait: level 1 waits 2400 − 250 =
            // 2150 ms.
            assertTrue("torch never turned " + lit, System.currentTimeMillis() - begin < 3000);
            // Sleeping between idles gives the strobe thread time to run.
            Thread.sleep(5);
        }
    }

    /**
     * Needs a started strobeThread, or it throws.
     */
    void awaitStrobeEnd() throws InterruptedException {
        while (activity.strobeThread.isAlive()) {
            idle();
            Thread.sleep(5);
        }
        // One more idle runs work the thread posted just before it ended.
        idle();
    }

    /**
     * The off button shows while the torch is dark, and clicking it asks for the torch on.
     */
    void torchOn() {
        activity.torchOffButton.performClick();
        idle();
    }

    /**
     * Fails unless the newest dialog is an AlertDialog that is showing with exactly this message.
     */
    static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * Reads the title from appcompat's alertTitle view, the id this AlertDialog class uses.
     */
    static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The screen's on or off state, with the seek bar's visibility. */
    void assertScreen(boolean lit, int seekBar) {
        assertEquals(lit ? View.VISIBLE : View.GONE, activity.torchOnButton.getVisibility());
        assertEquals(lit ? View.GONE : View.VISIBLE, activity.torchOffButton.getVisibility());
        // The background is shown and hidden with the on button.
        assertEquals(activity.torchOnButton.getVisibility(), activity.torchBackground.getVisibility());
        assertEquals(seekBar, activity.strobeSeekBar.getVisibility());
    }

    /**
     * The raw resource id forms an android.resource URI, which is compared with the last source
     * the provider recorded.
     */
    void assertPlaying(int sound) {
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(activity, android.net.Uri.parse(
                "android.resource://" + activity.getPackageName() + "/" + sound)), sounds.get(sounds.size() - 1));
    }

    /**
     * Dexter asks for permissions through its own activity: the intent it started is taken from
     * the application, and building that activity lets it show a rationale or make the request.
     */
    DexterActivity dexterActivity() {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(DexterActivity.class, request).setup().get();
    }

    /**
     * Answers the last request with one result for the one permission asked, as the system would,
     * then idles so Dexter's callbacks reach the activity.
     */
    static void answer(DexterActivity dexter, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        idle();
    }

    @Test
    public void startShowsTheTorchScreenAndWatchesTheTorch() {
        start(true, true, true);
        assertTrue(activity.getApplication() instanceof App);
        assertScreen(false, View.GONE);
        // The seek bar has levels 0 to 9.
        assertEquals(9, activity.strobeSeekBar.getMax());
        assertNotNull(activity.needleImage);
        assertNotNull(activity.torchCallback);
    }

    void errorDialogOkCloses(String message) {
        AlertDialog dialog = dialog(message);
        assertEquals("Error", title(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noCameraShowsErrorAndOkCloses() {
        start(false, false, true);
        errorDialogOkCloses("Sorry, your device doesn't support camera!");
    }

    @Test
    public void noFlashShowsErrorAndOkCloses() {
        start(true, false, true);
        errorDialogOkCloses("Sorry, your device doesn't support flash light!");
    }

    @Test
    public void permissionAskedAtStartAndPermanentDenialOpensSettings() {
        // A denial with no rationale to show counts as permanent, which brings the settings
        // dialog.
        start(true, true, false);
        answer(dexterActivity(), PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = dialog("Permission to access camera is required. "
                + "Please go to phone settings to allow camera permission.");
        assertEquals("Permission Required", title(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is for the app's own package, the one its R class is under, not this
        // test's package.
        assertEquals("package:org.cysatro.flashds", settings.getDataString());
    }

    @Test
    public void rationaleOkContinuesTheRequestAndCancelEndsIt() {
        // Must be set before start, so Dexter shows the rationale dialog instead of asking at
        // once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        start(true, true, false);
        DexterActivity dexter = dexterActivity();
        String rationale = "Please grant permission to access camera in order to provide torch functionality.";
        click(dialog(rationale), DialogInterface.BUTTON_POSITIVE);
        // OK on the rationale goes on to the system request.
        assertNotNull(shadowOf(dexter).getLastRequestedPermission());
        answer(dexter, PackageManager.PERMISSION_DENIED);

        // The torch button without the permission asks for it again; Cancel ends that request.
        activity.torchOffButton.performClick();
        dexter = dexterActivity();
        click(dialog(rationale), DialogInterface.BUTTON_NEGATIVE);
        // Cancel makes no request and closes Dexter's activity, and the torch stays off.
        assertNull(shadowOf(dexter).getLastRequestedPermission());
        assertTrue(dexter.isFinishing());
        assertFalse(activity.torchOn);
    }

    @Test
    public void tapOnOffButtonLightsTheTorch() {
        start(true, true, true);
        torchOn();
        assertTrue(torch());
        assertTrue(activity.torchOn);
        // The lit screen shows the seek bar for strobe levels.
        assertScreen(true, View.VISIBLE);
        assertPlaying(org.cysatro.flashds.R.raw.light_switch_on);
    }

    @Test
    public void tapOnOnButtonStopsStrobeAndDarkensTheTorch() throws InterruptedException {
        start(true, true, true);
        torchOn();
        activity.strobeSeekBar.setProgress(9);
        MainActivity.StrobeTask task = activity.strobeTask;
        activity.torchOnButton.performClick();
        idle();
        // The flag is set at once; the thread ends afterwards, and only then is the torch checked
        // dark.
        assertTrue(task.stopped);
        awaitStrobeEnd();
        assertFalse(torch());
        assertFalse(activity.torchOn);
        assertScreen(false, View.GONE);
        assertPlaying(org.cysatro.flashds.R.raw.light_switch_off);
    }

    @Test
    public void seekBarLevelStrobesTheTorch() throws InterruptedException {
        start(true, true, true);
        torchOn();
        activity.strobeSeekBar.setProgress(9);
        // Waits for a dark phase first, so the timing below starts at a toggle.
        awaitTorch(false);
        // Level 9 waits 2400 - 250 x 9 = 150 ms between toggles.
        long dark = awaitTorch(true);
        // The range of 100 to 400 ms around the 150 ms wait leaves room for polling and
        // scheduling.
        assertTrue(dark > 100 && dark < 400);
    }

    @Test
    public void runningStrobeTakesNewLevelsAndLevelZeroLeavesTheTorchOn() throws InterruptedException {
        start(true, true, true);
        // With the torch off the level is only stored; the next torch-on strobes with it.
        activity.strobeSeekBar.setProgress(9);
        assertNull(activity.strobeTask);
        torchOn();
        MainActivity.StrobeTask task = activity.strobeTask;
        assertEquals(9, task.strobeDelayLevel);
        awaitTorch(true);
        awaitTorch(false);

        // A new level while strobing goes to the same task, and no second task starts.
        activity.strobeSeekBar.setProgress(8);
        assertSame(task, activity.strobeTask);
        assertEquals(8, task.strobeDelayLevel);

        // Level 0 ends the strobe thread and clears the task, leaving the torch lit.
        activity.strobeSeekBar.setProgress(0);
        awaitStrobeEnd();
        assertNull(activity.strobeTask);
        assertTrue(torch());
        assertTrue(activity.torchOn);
    }

    /**
     * Clicks the first view showing that text, and fails with an index error if none does.
     */
    void tapLevel(String level) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, level, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    @Test
    public void levelViewStrobesTheTorch() throws InterruptedException {
        start(true, true, true);
        torchOn();
        // Tapping a level's view acts as the seek bar does.
        tapLevel("9");
        MainActivity.StrobeTask task = activity.strobeTask;
        assertEquals(9, task.strobeDelayLevel);
        awaitTorch(false);
        awaitTorch(true);
        tapLevel("8");
        assertSame(task, activity.strobeTask);
        assertEquals(8, task.strobeDelayLevel);
    }

    @Test
    public void compassTurnsTheNeedle() {
        start(true, true, true);
        SensorManager sensors = activity.orientationListener.sensorManager;
        // Flat, with the magnetic field along the device's x axis: the top points west.
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    activity.orientationListener.accelerometer, new float[] {0, 0, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    activity.orientationListener.magnetometer, new float[] {30, 0, -40}).build());
        }
        idle();
        // The field's horizontal part, 30 along x, gives an azimuth of −90°, expected here as 270
        // within half a degree, after ten pairs of readings.
        assertEquals(270f, activity.needleAngle, 0.5f);
        // The needle turns through an animation.
        assertNotNull(activity.needleImage.getAnimation());
    }

    @Test
    public void pauseStopsTheCompassAndResumeRestartsIt() {
        start(true, true, true);
        SensorManager sensors = activity.orientationListener.sensorManager;
        // The listener is registered for both sensors at resume; pause removes it from all, and
        // resume adds it back.
        assertTrue(shadowOf(sensors).hasListener(activity.orientationListener, activity.orientationListener.magnetometer));
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(activity.orientationListener));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(activity.orientationListener, activity.orientationListener.accelerometer));
    }

    @Test
    public void firstReportedTorchChangeSyncsTheScreenOnly() throws Exception {
        start(true, true, true);
        CameraManager cameras = activity.getSystemService(CameraManager.class);
        // A change made outside the app reaches the activity through its torch callback, with no
        // looper idle needed.
        cameras.setTorchMode("0", true);
        assertTrue(activity.torchOn);
        // The first report lights the screen but leaves the seek bar hidden.
        assertScreen(true, View.GONE);
        cameras.setTorchMode("0", false);
        // A later report, torch off, leaves torchOn true.
        assertTrue(activity.torchOn);
    }

    @Test
    public void leavingStopsStrobeAndTurnsTheTorchOff() throws InterruptedException {
        start(true, true, true);
        torchOn();
        activity.strobeSeekBar.setProgress(9);
        MainActivity.StrobeTask task = activity.strobeTask;
        // Runs pause, stop and destroy in order, as the system would when leaving.
        controller.pause().stop().destroy();
        idle();
        assertTrue(task.stopped);
        assertNull(activity.strobeTask);
        // The torch is off at once and is checked again after the thread ends, so the thread's
        // last step must not relight it.
        assertFalse(torch());
        awaitStrobeEnd();
        assertFalse(torch());
        assertScreen(false, View.GONE);
    }

    @Test
    public void legacyCameraLightsTheTorchAndIsReleasedOnLeaving() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK 22 is below 23, where CameraManager.setTorchMode first appears, so the activity
        // takes the Camera path; the finally puts the old value back for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            start(true, true, true);
            torchOn();
            Camera camera = MainActivity.camera;
            assertTrue(shadowOf(camera).isPreviewing());
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
            assertScreen(true, View.VISIBLE);
            controller.pause().stop().destroy();
            // Leaving stops the preview and releases the camera.
            assertFalse(shadowOf(camera).isPreviewing());
            assertTrue(shadowOf(camera).isReleased());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void adBannerGetsARequest() {
        start(true, true, true);
        // AdView keeps the request passed to loadAd in its request field.
        assertNotNull(activity.adView.request);
    }
}
