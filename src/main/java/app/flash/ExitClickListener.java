/*
 * Closes the activity with finish() whenever a dialog button is clicked, whatever the dialog or
 * button index.
 */
package app.flash;

import android.content.DialogInterface;

import com.cysatro.flashds.MainActivity;

public class ExitClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
