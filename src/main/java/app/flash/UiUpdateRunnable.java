package app.flash;

import com.cysatro.flashds.MainActivity;

public class UiUpdateRunnable implements Runnable {
    public final ActivityOrientationCallback owner;
    public final float value;
    public UiUpdateRunnable(ActivityOrientationCallback owner, float value) {
        this.owner =owner;
        this.value = value;
    }
    @Override
    public void run() {
        // value is the azimuth captured when this was posted.
        owner.activity.rotateNeedle(value);
    }
}
