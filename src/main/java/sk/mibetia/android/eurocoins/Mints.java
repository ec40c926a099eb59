/*
 * Gives the mint marks and first issue year for a coin from hard-coded country rules, and decides
 * whether the year-by-mint grid applies to that coin. The two getMints overloads differ in what
 * they return. The country-id version returns bare letters, or null for unlisted countries. The
 * coin version returns labels in parentheses, and the list is empty for countries without marks.
 */
package sk.mibetia.android.eurocoins;

import java.util.ArrayList;

public class Mints {

   private static Mints me;
   
   public static Mints get() {
      if(me==null) me = new Mints();
      return me;
   }
   
   /**
    * Only "germany" and "greece" return arrays; the Greek array starts with an empty entry.
    */
   public String[] getMints(String countryID) {
      if("germany".equals(countryID))
         return new String[]{"A", "D", "F", "G", "J"};
      if("greece".equals(countryID))
         return new String[]{"", "S", "E", "F"};         
      return null;
   }
   
   public ArrayList<String> getMints(Coin c) {
      ArrayList<String> res = new ArrayList<String>();
      if("germany".equals(c.getCountry())) {
         res.add("(A)");
         res.add("(D)");
         res.add("(F)");
         res.add("(G)");
         res.add("(J)");         
      }
      // Coins with the "ie" country id get the same five labels as Germany.
      if("ie".equals(c.getCountry())) {
         res.add("(A)");
         res.add("(D)");
         res.add("(F)");
         res.add("(G)");
         res.add("(J)");         
      }
      // Greece gets a blank entry plus one letter chosen by face value: "1e" or "2e" gives (S),
      // "20c" gives (E), and any other value gives (F).
      if("greece".equals(c.getCountry())) {
         if(c.getValue().equals("1e") 
               || c.getValue().equals("2e")) {
            res.add(" ");
            res.add("(S)");         
         }
         else if(c.getValue().equals("20c")) {
            res.add(" ");
            res.add("(E)");         
         }
         else {
            res.add(" ");
            res.add("(F)");
         }
      }
      return res;
   }
   
   /**
    * Country checks run first, so a listed country returns its fixed year even for a commemorative
    * coin. Only Germany and "ie" commemoratives use the coin's own year. That year is parsed as an
    * integer, which throws NumberFormatException on a null or non-numeric year. Every other coin
    * gets 2002.
    */
   public int getStartingYear(Coin c) {
      
      if("netherlands".equals(c.getCountry())) return 1999;
      if("monaco".equals(c.getCountry())) return 2001;
      if("belgium".equals(c.getCountry())) return 1999;
      if("france".equals(c.getCountry())) return 1999;
      if("finland".equals(c.getCountry())) return 1999;
      if("spain".equals(c.getCountry())) return 1999;
      if("slovakia".equals(c.getCountry())) return 2009;
      if("slovenia".equals(c.getCountry())) return 2007;
      if("cyprus".equals(c.getCountry())) return 2008;
      if("malta".equals(c.getCountry())) return 2008;
      if("estonia".equals(c.getCountry())) return 2011;
      if("latvia".equals(c.getCountry())) return 2014;
      if("andorra".equals(c.getCountry())) return 2014;
      if("lithuania".equals(c.getCountry())) return 2015;
      
      if(c.isCommemorative()) {
         if("germany".equals(c.getCountry())) {            
            return Integer.parseInt(c.getYear());            
         }
         if("ie".equals(c.getCountry())) {            
            return Integer.parseInt(c.getYear());  
         }
      }
      
      return 2002;
   }
   
   /**
    * Returns false whenever the setting is off. Otherwise regular coins always qualify and German
    * commemoratives qualify. An "ie" commemorative qualifies only if some coin in its series is
    * German and collected, and any other commemorative never does.
    */
   public boolean hasYearMintMatrix(Coin c) {
      if(!Settings.get().isYearsMintsEnabled()) return false;
      if(c.isCommemorative()) {
         if("germany".equals(c.getCountry())) return true;
         if("ie".equals(c.getCountry())) {
            for(Coin sc : c.getSeriesCoins()) {               
               if("germany".equals(sc.getCountry()) 
                     && sc.isCollected()) {
                  return true;
               }
            }
         }
         return false;
      }
      return true;
   }
   
}
