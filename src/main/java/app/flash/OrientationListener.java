/*
 * Turns accelerometer and magnetometer events into a compass azimuth in degrees and posts it to
 * the activity's UI thread. Each reading is smoothed into shared arrays under a lock on the
 * listener, then the rotation matrix is rebuilt from the latest pair. The constructor only looks
 * the sensors up; updates are posted only after callback is set to an ActivityOrientationCallback.
 */
package app.flash;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationListener implements SensorEventListener {

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;

    public OrientationCallback callback;

    public float gravity[] = new float[3];
    public float geomagnetic[] = new float[3];
    public float rotationMatrix[] = new float[9];
    public float inclinationMatrix[] = new float[9];
    /**
     * Degrees added to the azimuth before wrapping; at 0 the magnetic heading is reported
     * unchanged.
     */
    public float declination = 0;

    public float azimuth;

    public interface OrientationCallback {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this){
        // low-pass filter on the raw readings
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Each axis keeps 0.97 of its old value and adds 0.029999971 of the new reading, e.g.
            // from 0 a reading of 9.8 gives about 0.294.
            gravity[0] = gravity[0] * 0.97f + event.values[0] * 0.029999971f;
            gravity[1] = gravity[1] * 0.97f + event.values[1] * 0.029999971f;
            gravity[2] = gravity[2] * 0.97f + event.values[2] * 0.029999971f;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic[0] = geomagnetic[0] * 0.97f + 0.029999971f * event.values[0];
            geomagnetic[1] = geomagnetic[1] * 0.97f + 0.029999971f * event.values[1];
            geomagnetic[2] = geomagnetic[2] * 0.97f + 0.029999971f * event.values[2];
        }
        // Returns false when no matrix can be built, for instance while both arrays still hold
        // their initial zeros, and then nothing is posted.
        if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotationMatrix, orientation);
            azimuth = (float) Math.toDegrees(orientation[0]);
            // Math.toDegrees gives -180 to 180; adding 360 and taking the remainder maps this to 0
            // up to 360, so -90 with declination 0 becomes 270.
            azimuth = (azimuth + declination + 360) % 360;
            if (callback!=null){
                // hand the azimuth over to the activity's UI thread
                ActivityOrientationCallback owner = (ActivityOrientationCallback) callback;
                // The cast throws if callback is any other OrientationCallback implementation.
                owner.activity.runOnUiThread(new UiUpdateRunnable(owner, azimuth));
            }
        }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public OrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }


}
