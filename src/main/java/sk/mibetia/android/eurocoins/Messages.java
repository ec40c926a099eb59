/*
 * Singleton store that maps keys to localized UI text. Callers fill it with put and read it
 * through the generic lookup or through named getters. Each named getter reads one fixed key and
 * returns null until that key has been put.
 */
package sk.mibetia.android.eurocoins;

import java.util.HashMap;

public class Messages {

   private static Messages me;
   private HashMap<String,String> map= new HashMap<String,String>();
   
   public static Messages get() {
      if(me==null) me = new Messages();
      return me;
   }
   
   /**
    * Returns the value the key held before, or null if it had none.
    */
   public String put(String key, String value) {
      return map.put(key, value);
   }
   
   public String getMessage(String key) {
      return map.get(key);
   }
   
   /**
    * Replaces the map with an empty one, so all entries are dropped and every getter returns null
    * until the values are put again.
    */
   public void reset() {
      map= new HashMap<String,String>();
   }
   
   public String getSelectLanguage() {
      return map.get("selectLanguage");
   }
   
   public String getLanguageSettings() {
      return map.get("languageSettings");
   }
   
   public String getCoins() {
      return map.get("coins");
   }
   
   public String getCountries() {
      return map.get("countries");
   }

   public String getStatistics() {
      return map.get("statistics");
   }

   public String getSettings() {
      return map.get("settings");
   }

   public String getAbout() {
      return map.get("about");
   }
   
   public String getCollected() {
      return map.get("collected");
   }
   
   public String getUncollected() {
      return map.get("uncollected");
   }
   
   public String getVersion() {
      return map.get("version");
   }
   
   public String getAuthor() {
      return map.get("author");
   }
   
   public String getCopyright() {
      return map.get("copyright");
   }
   
   public String getCopyright2() {
      return map.get("copyright2");
   }

   /**
    * Unlike the other getters, returns a constant instead of a map entry.
    */
   public String getCoin() {
      return "Coin";
   }
   
}
