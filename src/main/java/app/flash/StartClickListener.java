/*
 * Turns the light on from the start button, either as a strobe thread or as a steady torch, then
 * shows the torch-on UI and plays the switch-on sound.
 */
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
        if (!activity.hasCameraPermission()) {
            activity.requestCameraPermission();
            return;
        }

        // a non-zero level starts the strobe thread
        if (activity.strobeLevel != 0) {
            // The new task replaces whatever strobeTask held, and IntensitySeekListener changes
            // its level while it runs.
            activity.strobeTask = activity.new StrobeTask();
            activity.strobeTask.strobeDelayLevel = activity.strobeLevel;
            activity.strobeThread = new Thread(activity.strobeTask);
            activity.strobeThread.start();
        } else {
            activity.switchTorchOn();
        }
        activity.showTorchOnUi();

        activity.playSwitchOnSound();
    }

}
