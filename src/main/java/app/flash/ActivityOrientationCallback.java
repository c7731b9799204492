/*
 * Carries the activity that OrientationListener and UiUpdateRunnable use to post needle rotations
 * to its UI thread.
 */
package app.flash;

import com.cysatro.flashds.MainActivity;

public class ActivityOrientationCallback implements OrientationListener.OrientationCallback {
    public final MainActivity activity;

    public ActivityOrientationCallback(MainActivity activity) {
        this.activity = activity;
    }


}
