/*
 * Callback for objects that must react when a coin's status changes.
 */
package sk.mibetia.android.eurocoins;

public interface ICoinListener {

   public void statusChanged(Coin c);
   
}
