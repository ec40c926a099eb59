/*
 * Records collected year and mint pairs as map keys of the form "year_mint"; the values are always
 * empty strings. A pair is collected exactly when its key is present.
 */
package sk.mibetia.android.eurocoins;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class YearMintMatrix {

	protected HashMap<String, String> map = new HashMap<String, String>();
	
	/**
	 * checks if year + mint is present i.e. collected
	 */
	public boolean isCollected(String year, String mint) {

		String s = map.get(year + "_" + mint);

		return (s == null ? false : true);

	}
	
	/**
	 * checks if year is present i.e. collected
	 */
	public boolean isCollected(String year) {
		
		Set<String> s = map.keySet();
		for(String str : s){
			// A prefix match, so year "200" also matches a key such as "2002_A".
			if(str.startsWith(year)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * One entry per distinct pair, so setting the same pair twice still counts once.
	 */
	public int getCollectedCount(){
		Set<String> s = map.keySet();
		Collection<String> col = map.values();
		
		return col.size();
	}

	public void setCollected(String year, String mint) {
		map.put(year + "_" + mint, "");
	}

	/**
	 * Removing a pair that is not present changes nothing.
	 */
	public void insertOrDelete(YearMintIndex yearMintIndex, boolean collected) {
		if(collected){
			map.put(yearMintIndex.getYear() + "_" + yearMintIndex.getMint(), "");
		}else{
			map.remove(yearMintIndex.getYear() + "_" + yearMintIndex.getMint());
		}
		
	}
	
}
