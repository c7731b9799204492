/*
 * Stores the intensity slider's position as the activity's strobe level and passes it to the
 * strobe task, starting a new strobe thread when the torch is on and no task exists.
 */
package app.flash;

import android.widget.SeekBar;

import com.cysatro.flashds.MainActivity;

public class IntensitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public IntensitySeekListener(MainActivity activity) {
        this.activity =activity;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.strobeLevel = progress;
        // A torch that is off with no task returns early; in every other case an existing task
        // gets the new level.
        if (activity.torchOn){
            if (activity.strobeTask==null){
                activity.strobeTask = activity.new StrobeTask();
                activity.strobeTask.strobeDelayLevel = activity.strobeLevel;
                activity.strobeThread = new Thread(activity.strobeTask);
                activity.strobeThread.start();
                return;
            }
        }else {
            if (activity.strobeTask==null){
                return;
            }
        }
        // Reached whenever a task already exists, with the torch on or off, so the running task
        // picks up the new delay level.
        activity.strobeTask.strobeDelayLevel = activity.strobeLevel;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
