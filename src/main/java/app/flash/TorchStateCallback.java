/*
 * Mirrors torch changes reported by CameraManager into the activity's torchOn flag and refreshes
 * its UI.
 */
package app.flash;

import android.hardware.camera2.CameraManager;

import com.cysatro.flashds.MainActivity;

public class TorchStateCallback extends CameraManager.TorchCallback {
    public final MainActivity activity;

    public TorchStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        // The activity's torchCallback is unregistered on the first report, before torchOn and the
        // UI are updated.
        activity.cameraManager.unregisterTorchCallback(activity.torchCallback);
        activity.torchOn = enabled;
        activity.updateTorchUi();
    }

    @Override
    public void onTorchModeUnavailable(String cameraId) {
        super.onTorchModeUnavailable(cameraId);
    }
}
