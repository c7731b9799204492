/*
 * Switches the torch on once Dexter reports camera permission granted, through CameraManager on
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

public class TorchOnPermissionListener implements PermissionListener {
    public final MainActivity activity;

    public TorchOnPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        activity.initCamera();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // torchOn is set only after setTorchMode returns; a CameraAccessException prints
                // its trace and leaves torchOn as it was.
                activity.cameraManager.setTorchMode(activity.cameraId, true);
                activity.torchOn = true;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }else {
            if (MainActivity.camera != null && MainActivity.cameraParameters != null) {
                // Before API 23 the torch flash mode is written to the shared parameters and
                // applied, then the preview started; torchOn is set only if both static fields
                // exist.
                MainActivity.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                MainActivity.camera.setParameters(MainActivity.cameraParameters);
                MainActivity.camera.startPreview();
                activity.torchOn = true;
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
        activity.showPermissionRationale(token);
    }
}
