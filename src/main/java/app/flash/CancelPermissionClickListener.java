/*
 * Cancels a pending Dexter permission request from a dialog button, through the token it was built
 * with; the activity argument is not kept.
 */
package app.flash;

import android.content.DialogInterface;

import com.cysatro.flashds.MainActivity;
import com.karumi.dexter.PermissionToken;

public class CancelPermissionClickListener implements DialogInterface.OnClickListener {
    public final PermissionToken token;

    public CancelPermissionClickListener(MainActivity activity, PermissionToken token) {
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        token.cancelPermissionRequest();
    }
}
