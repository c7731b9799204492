/*
 * Handles Dexter's answer to a single permission request: a grant does nothing here, while denials
 * and rationale requests are passed on to the activity's dialogs.
 */
package app.flash;

import com.cysatro.flashds.MainActivity;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class CameraPermissionListener implements PermissionListener {
    public final MainActivity activity;

    public CameraPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {

    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Only a permanent denial shows the flash-denied dialog; an ordinary denial is ignored.
        if(response.isPermanentlyDenied()) {
            activity.showFlashDeniedDialog();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Dexter holds the request until this token is continued or cancelled, so the token goes
        // to the activity along with the rationale.
        activity.showPermissionRationale(token);
    }
}
