package app.flash;

import android.view.View;

import com.cysatro.flashds.MainActivity;

public class StartClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public StartClickListener(MainActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onClick(View v) {
        // if no camera permission, ask for it and return
        if (!MainActivity.hasCameraPermissionFor(activity)) {
            // Nothing else runs until permission exists.
            MainActivity.requestCameraPermissionFor(activity);
            return;
        }

        // a non-zero level starts the strobe thread
        if (MainActivity.getStrobeLevel(activity) != 0) {
            // The level is set before the thread starts, so its first read sees it.
            MainActivity.setStrobeTask(activity,activity.new StrobeTask());
            MainActivity.getStrobeTask(activity).strobeDelayLevel = MainActivity.getStrobeLevel(activity);
            MainActivity.setStrobeThread(activity,new Thread(MainActivity.getStrobeTask(activity)));
            MainActivity.getStrobeThread(activity).start();
        } else {
            // Level 0 means a steady torch rather than a strobe.
            MainActivity.requestCameraPermissionIfTorchOff(activity);
        }
        // The UI and sound run on both paths.
        MainActivity.showTorchOnUi(activity);

        MainActivity.playSwitchOnSoundFor(activity);
    }

}
