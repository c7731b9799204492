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
        // The level is stored first, so the later branches read the new value.
        MainActivity.setStrobeLevel(activity,progress);
        if (MainActivity.isTorchOn(activity)){
            // With the torch on and no task, a task starts even when progress is 0.
            if (MainActivity.getStrobeTask(activity)==null){
                MainActivity.setStrobeTask(activity,activity.new StrobeTask());
                MainActivity.getStrobeTask(activity).strobeDelayLevel = MainActivity.getStrobeLevel(activity);
                MainActivity.setStrobeThread(activity,new Thread(MainActivity.getStrobeTask(activity)));
                MainActivity.getStrobeThread(activity).start();
                return;
            }
        }else {
            // With the torch off and no task, only the stored level changes.
            if (MainActivity.getStrobeTask(activity)==null){
                return;
            }
        }
        // A running task picks up the new level without restarting.
        MainActivity.getStrobeTask(activity).strobeDelayLevel = MainActivity.getStrobeLevel(activity);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
