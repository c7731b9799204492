/*
 * Frees a MediaPlayer as soon as it finishes playing; a completed player must not be used
 * afterwards.
 */
package app.flash;

import android.media.MediaPlayer;

import com.cysatro.flashds.MainActivity;

public class SoundReleaseListener implements MediaPlayer.OnCompletionListener {
    public SoundReleaseListener(MainActivity activity){
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
