/*
 * Turns the light off from the stop button: it drops any strobe task, switches the torch off,
 * hides the strobe UI and plays the switch-off sound.
 */
package app.flash;

import android.view.View;

import com.cysatro.flashds.MainActivity;

public class StopClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public StopClickListener(MainActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onClick(View v) {
        // Disable thread
        if (activity.strobeTask!=null) {
            activity.strobeTask.stopped = true;
            // Clearing the reference lets the start button or slider create a fresh task next
            // time.
            activity.strobeTask = null;
        }

        activity.switchTorchOff();

        activity.hideStrobeUi();
        activity.playSwitchOffSound();
    }
}
