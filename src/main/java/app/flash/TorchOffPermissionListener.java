/*
 * Switches the torch off once Dexter reports camera permission granted, through CameraManager on
 * API 23 and later and through the static Camera fields on older versions, while denials and
 * rationale requests go to the activity's dialogs.
 */
package app.flash;

import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;

import com.cysatro.flashds.MainActivity;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class TorchOffPermissionListener implements PermissionListener {
    public final MainActivity activity;

    public TorchOffPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        activity.initCamera();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // torchOn is cleared only after setTorchMode returns; a CameraAccessException
                // prints its trace and leaves torchOn as it was.
                if (activity.cameraManager != null) {
                    activity.cameraManager.setTorchMode(activity.cameraId, false);
                    activity.torchOn = false;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }else {
            // Before API 23 the flash mode is set to off on the shared parameters, applied, and
            // the preview stopped; if either static field is null nothing changes.
            if (MainActivity.camera != null && MainActivity.cameraParameters != null) {
                MainActivity.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                MainActivity.camera.setParameters(MainActivity.cameraParameters);
                MainActivity.camera.stopPreview();
                activity.torchOn = false;
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Only a permanent denial shows the flash-denied dialog.
        if(response.isPermanentlyDenied()) {
            activity.showFlashDeniedDialog();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // The token lets the rationale dialog continue or cancel the pending request.
        activity.showPermissionRationale(token);
    }
}
