/*
 * List preference that offers existing backup files for restoring. On click it checks for
 * write-storage permission. If granted, it loads backup file names from an Exporter and then opens
 * the list. Otherwise it asks the activity to request the permission. setActivity must be called
 * before any click, because both the Exporter and the permission request use that activity.
 */
package sk.mibetia.android.eurocoins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

public class RestorePreference extends ListPreference {

   private Activity activity;
   
   public RestorePreference(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   
   public Activity getActivity() {
      return activity;
   }
   
   public void setActivity(Activity activity) {
      this.activity = activity;
   }
   
   @Override
   public void onClick() {
      
      if(isWriteAccessGranted()) {
         
         Exporter exporter = new Exporter(activity);
        
         // The values copy the shown names, so picking an entry stores that file name.
         this.setEntries(exporter.getExistingBackupFiles());         
         this.setEntryValues(exporter.getExistingBackupFiles());
         
         // The list dialog opens only after the entries are set, so it shows the files present at
         // click time.
         super.onClick();

      }
      else {
         
         // ask the user for storage permission at runtime
         askPermission();
         
      }
      
   }
   
   private boolean isWriteAccessGranted() {
      return (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED);
   }

   private void askPermission() {
      
      if(!isWriteAccessGranted()) {
   
         // Both branches send the same request with request code 6, which arrives in the
         // activity's permission result callback.
         if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                 Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
     
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    6);
            
         } else {
            
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    6);
         }
         
      }
      
   }

   
}
