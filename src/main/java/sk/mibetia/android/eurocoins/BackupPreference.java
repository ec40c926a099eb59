/*
 * A dialog preference that records every close of its dialog as a persisted string made of the
 * chosen button and the current time. As with the other backup preference, a click opens the
 * dialog only when write access to external storage is granted, and otherwise requests it through
 * the Activity passed to setActivity, using request code 5.
 */
package sk.mibetia.android.eurocoins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.DialogPreference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

public class BackupPreference extends DialogPreference {

    private Activity activity;

    public BackupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Adding the time makes each stored value differ from the previous one, for example
        // "true_12345" then "true_12399", so two closes with the same button still store a new
        // string.
        persistString(positiveResult+"_"+System.currentTimeMillis());
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        if (isWriteAccessGranted()) {
            super.onClick();
        } else {
            askPermission();
        }
    }

    private boolean isWriteAccessGranted() {
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean granted = permissionCheck == PackageManager.PERMISSION_GRANTED;
        return granted;
    }

    private void askPermission() {
        if (!isWriteAccessGranted()) {
            // Uses the activity field directly, so setActivity must have been called before a
            // click without the permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5);
            }
        }
    }

    /**
     * Returns the last "<positive>_<millis>" string, or "" before the dialog has ever been closed.
     */
    public String getValue() {
        return getPersistedString("");
    }
}
