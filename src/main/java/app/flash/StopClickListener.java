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
        if (MainActivity.getStrobeTask(activity)!=null) {
            // The running thread sees the flag and ends on its own. Clearing the reference lets
            // Start build a fresh task.
            MainActivity.getStrobeTask(activity).stopped = true;
            MainActivity.setStrobeTask(activity,null);
        }

        MainActivity.requestStrobePermissionFor(activity);

        MainActivity.hideStrobeUiFor(activity);
        MainActivity.playSwitchOffSoundFor(activity);
    }
}
