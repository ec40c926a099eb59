/*
 * Dialog preference that stores which button closed the dialog together with the time it closed.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class OptionDialogPreference extends DialogPreference {

   public OptionDialogPreference(Context context, AttributeSet attrs) {
      super(context, attrs);      
   }
   
   @Override
   protected void onDialogClosed(boolean positiveResult) {      
      super.onDialogClosed(positiveResult);
      // Stores values such as "true_" followed by the millisecond timestamp, so each close writes
      // a value that differs from the last one.
      this.persistString(positiveResult+"_"+System.currentTimeMillis());
   }
   
   /**
    * Returns an empty string if the dialog has never been closed.
    */
   public String getValue() {
      return getPersistedString("");
   }
   
}
