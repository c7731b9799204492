/*
 * Carries one azimuth reading onto the UI thread, where it rotates the activity's needle.
 */
package app.flash;

public class UiUpdateRunnable implements Runnable {
    public final ActivityOrientationCallback owner;
    public final float azimuth;
    public UiUpdateRunnable(ActivityOrientationCallback owner, float azimuth) {
        this.owner =owner;
        this.azimuth = azimuth;
    }
    @Override
    public void run() {
        // The azimuth captured when this was posted.
        owner.activity.rotateNeedle(azimuth);
    }
}
