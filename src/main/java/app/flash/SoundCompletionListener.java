/*
 * Releases the MediaPlayer once playback completes, so a finished player cannot be started again.
 */
package app.flash;

import android.media.MediaPlayer;

import com.cysatro.flashds.MainActivity;

public class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    public SoundCompletionListener(MainActivity activity){
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
