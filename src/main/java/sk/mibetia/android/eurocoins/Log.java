/*
 * Forwards debug messages to the Android log only in debug mode, returning -1 when skipped.
 */
package sk.mibetia.android.eurocoins;

public class Log {

   public static int d(String tag, String msg) {
      int res = -1;
      if(AppCtx.get().isDebug()) {
         if(msg==null) msg = "Message is null.";
         res = android.util.Log.d(tag, msg);
      }
      return res;
   }
   
}
