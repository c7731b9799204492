/*
 * Opens the system's app details settings screen for this app when a dialog button is clicked,
 * where its permissions can be changed.
 */
package app.flash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.util.CommonUtils;

import com.cysatro.flashds.MainActivity;

public class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public OpenSettingsClickListener(MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI is the package scheme followed by getPackageName(), and it selects which
        // app's details screen is shown.
        Uri uri = Uri.parse(CommonUtils.newStringBuilder("package:").append(activity.getPackageName()).toString());
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
