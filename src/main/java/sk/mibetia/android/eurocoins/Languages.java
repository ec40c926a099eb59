/*
 * Lazily created singleton that holds a fixed list of selectable UI languages, each a short code
 * plus its native name. The two array getters build parallel arrays from that same list, so index
 * i of the names matches index i of the shortcuts.
 */
package sk.mibetia.android.eurocoins;

import java.util.ArrayList;
import java.util.List;

public class Languages {

   private static Languages me;
   private List<Language> list= new ArrayList<Language>();
   
   private Languages() {
      list.add(new Language("de", "Deutsch"));
      list.add(new Language("el", "Ελληνικά"));
      list.add(new Language("en", "English"));
      list.add(new Language("es", "Español"));
      list.add(new Language("et", "Eesti keel"));
      list.add(new Language("fr", "Français"));
      list.add(new Language("it", "Italiano"));
      list.add(new Language("nl", "Nederlands"));
      list.add(new Language("pl", "Polski"));
      list.add(new Language("pt", "Português"));
      list.add(new Language("sk", "Slovenčina"));
   }
   
   /**
    * Creates the single instance on the first call and returns that same instance afterward.
    */
   public static Languages get() {
      if(me==null) me = new Languages();
      return me;
   }
   
   public List<Language> getLanguages() {
      // Returns the live list itself, so any change a caller makes is seen by every user of the
      // singleton.
      return list;
   }
   
   public String[] getLanguageNames() {
      String[] arr = new String[list.size()];
      for(int i=0; i<list.size(); i++) {
         arr[i] = list.get(i).getName();
      }
      return arr;
   }
   
   public String[] getLanguageShortcuts() {
      String[] arr = new String[list.size()];
      for(int i=0; i<list.size(); i++) {
         arr[i] = list.get(i).getShortcut();
      }
      return arr;
   }
   
   /**
    * Searches the list for an exact, case-sensitive code match and returns null when no language
    * has that code.
    */
   public Language getLanguage(String shortcut) {
      for(Language l : list) {
         if(l.getShortcut().equals(shortcut)) return l;
      }
      return null;
   }
      
   
}
