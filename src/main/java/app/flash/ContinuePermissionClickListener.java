/*
 * Resumes a pending Dexter permission request from a dialog button, so the system prompt can
 * appear, through the token it was built with.
 */
package app.flash;

import android.content.DialogInterface;

import com.cysatro.flashds.MainActivity;
import com.karumi.dexter.PermissionToken;

public class ContinuePermissionClickListener implements DialogInterface.OnClickListener {
    public final PermissionToken token;

    public ContinuePermissionClickListener(MainActivity activity, PermissionToken token) {
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        token.continuePermissionRequest();
    }
}
