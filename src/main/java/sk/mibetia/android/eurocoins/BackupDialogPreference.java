/*
 * A preference that opens a dialog whose message is the backup directory path reported by
 * Exporter. A click opens the dialog only if write access to external storage is already granted;
 * otherwise it only requests that permission. The request goes through the Activity given to
 * setActivity, so that must be set before a click can happen without the permission.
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

public class BackupDialogPreference extends DialogPreference {

    private Activity activity;

    public BackupDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The path is read once at construction, so later changes to it are not shown in the
        // message.
        setDialogMessage(new Exporter(context).getBackupDirectoryPath());
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // When access is missing the dialog is not opened, so after granting the user must click
        // again.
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
            // Both branches send the same request under request code 4, which lets the activity's
            // permission result tell this preference apart from others.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4);
            }
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        super.onDialogClosed(positiveResult);
    }

    /**
     * Returns the stored string, or "" when nothing has been persisted for this key.
     */
    public String getValue() {
        return getPersistedString("");
    }
}
