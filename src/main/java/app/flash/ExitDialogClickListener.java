/*
 * Ends the activity by calling finish() from a dialog button; the dialog and the which index are
 * not used.
 */
package app.flash;

import android.content.DialogInterface;

import com.cysatro.flashds.MainActivity;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
