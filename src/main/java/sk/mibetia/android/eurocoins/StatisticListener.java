/*
 * Keeps one shared table of progress rows, keyed by title, and updates their total and collected
 * counts as coins are registered and change state. The rows are an overall "Coins" row, one row
 * per value plus "2eComm", and one row per country. get builds the single instance on first use,
 * and its constructor runs init, which fills the static stats map and allCoinsStats. After that,
 * registerCoin grows the totals. statusChanged routes each changed coin to one handler, depending
 * on whether it is a series parent, a series child, an "ie" commemorative, another commemorative
 * or an ordinary coin. The series setting in Settings decides whether a parent counts once or its
 * children count one by one.
 */
package sk.mibetia.android.eurocoins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class StatisticListener implements ICoinListener{
	private static final String TAG = "EuroCoins";
	
	/**
	 * Rows keyed by title; the insertion order is the order in which StatisticsActivity lists
	 * them.
	 */
	public static LinkedHashMap<String, Statistic> stats = null;
	private static StatisticListener me = null;
	
	/**
	 * Same object as the "Coins" entry in stats, so updates through either reference reach one
	 * row; sort keeps the same objects, so this stays valid.
	 */
	private static Statistic allCoinsStats = null;
	
	/**
	 * Drops only the instance; the static tables stay as they are until the next get builds a new
	 * instance, whose constructor calls init and replaces them.
	 */
	public void reset(){
		me = null;
	}
	
	private StatisticListener() {
		init();
	}
	
	/**
	 * Every row starts at zero, in this order: "Coins", the nine value rows, then the countries in
	 * the order Countries returns them. A repeated title replaces the earlier row but keeps that
	 * row's position.
	 */
	public void init(){
		stats = new LinkedHashMap<String, Statistic>();
		
		Statistic sMain = new Statistic("Coins", 0, 0, StatisticType.ALL_COINS);
		allCoinsStats = sMain;
		stats.put("Coins", sMain);
		stats.put("2e", new Statistic("2e", 0, 0, StatisticType.COIN));
		stats.put("2eComm", new Statistic("2eComm", 0, 0, StatisticType.COIN));
		stats.put("1e", new Statistic("1e", 0, 0, StatisticType.COIN));
		stats.put("50c", new Statistic("50c", 0, 0, StatisticType.COIN));
		stats.put("20c", new Statistic("20c", 0, 0, StatisticType.COIN));
		stats.put("10c", new Statistic("10c", 0, 0, StatisticType.COIN));
		stats.put("5c", new Statistic("5c", 0, 0, StatisticType.COIN));
		stats.put("2c", new Statistic("2c", 0, 0, StatisticType.COIN));
		stats.put("1c", new Statistic("1c", 0, 0, StatisticType.COIN));
		
		for (Country c : Countries.get().getCountries()) {
			Statistic countryStat = new Statistic(c.getId(), 0, 0, StatisticType.COUNTRY);
			if(c != null){
				Country cc = Countries.get().getCountryById(c.getId());
				countryStat.setIconImageId(cc.getImageId());
			}
			
			stats.put(countryStat.getTitle(), countryStat);
		}
	}
	
	/**
	 * Builds a new map: non-country rows first, in their current order, then country rows in
	 * comparator order. stats is replaced, so a list copied from the old map keeps the old order.
	 */
	public void sort(){
		LinkedHashMap<String, Statistic> sorted = new LinkedHashMap<String, Statistic>();
		List<Statistic> list = new ArrayList<Statistic>();
		list.addAll(stats.values());
		
		List<Statistic> countryStats = new ArrayList<Statistic>();
		
		for(Statistic s : list){
			if(s.getType().equals(StatisticType.COUNTRY)){
				countryStats.add(s);
			}else{
				sorted.put(s.getTitle(), s);
			}
		}
		
		Collections.sort(countryStats, new CountryStatiscticComparator());
		
		for(Statistic s : countryStats){
			sorted.put(s.getTitle(), s);
		}
		
		stats = sorted;
	}
	
	/**
	 * The first call creates the instance, and through init the tables.
	 */
	public static StatisticListener get(){
		if(me == null){
			
			me = new StatisticListener();
		}
		return me;
	}
	
	//recalculates how many coins per country we can expect
	public void registerCoin(Coin coin){
		// A coin from an excluded country adds to no row at all.
		Set<String> excludedCountries = Settings.get().getExcludedCountries();
		if(excludedCountries.contains(coin.getCountry()))
			return;
		
		// The value row is keyed by the coin's value and the country row by its country id; only
		// the country row is checked for null further down.
		Statistic s = StatisticListener.stats.get(coin.getValue());
		Statistic cc = StatisticListener.stats.get(coin.getCountry());
		
		
		if(coin.isCommemorative()){
			s = StatisticListener.stats.get("2eComm");
		}
		// With series counting on, a parent adds its series size, not one: with a series of 5, the
		// overall and value rows each grow by 5. The parent's own country row is not touched; each
		// child adds one to its own country's row instead.
		if(Settings.get().isIncludeSeriesEnabled() && coin.getSeries() > 0){
			allCoinsStats.increaseTotalCoins(coin.getSeries());
			s.increaseTotalCoins(coin.getSeries());
			// An "ie" parent also grows the "ie" row by the number of its children whose country
			// is not excluded.
			if(coin.getCountry().equals("ie")){
				Statistic ie = StatisticListener.stats.get("ie");
				if(ie != null){
					int counter = 0 ;
					for(Coin c : coin.getSeriesCoins()){
						if(!excludedCountries.contains(c.getCountry())){
							counter++;
						}
					}
					ie.increaseTotalCoins(counter);
				}
			}
			for(Coin c : coin.getSeriesCoins()){
				Statistic ssc = StatisticListener.stats.get(c.getCountry());
				if(ssc != null){
					ssc.increaseTotalCoins();
				}
			}
		}else{
			// Otherwise the coin counts once on the overall, value and country rows. An "ie" coin
			// also adds one to the country row of each of its series coins.
			if(coin.getCountry().equals("ie")){
				for(Coin c : coin.getSeriesCoins()){
					Statistic ssc = StatisticListener.stats.get(c.getCountry());
					if(ssc != null){
						ssc.increaseTotalCoins();
					}
				}
			}
			
			allCoinsStats.increaseTotalCoins();
			s.increaseTotalCoins();
			if(cc != null)
				cc.increaseTotalCoins();
		}
	}
	
	/**
	 * An ordinary coin moves the overall, value and country rows together.
	 */
	private void handleCoin(Coin coin) {
		Log.d(TAG, "Handle coin "+coin.debugToString());
		//update statistics
        Statistic s = StatisticListener.stats.get(coin.getValue());
		Statistic cc = StatisticListener.stats.get(coin.getCountry());
        
        // isCollected is the coin's new state, so each change has to be reported exactly once; a
        // repeated or missed call leaves the collected counts off.
        if(coin.isCollected()){
			allCoinsStats.increaseCollectedCoins(coin);
			s.increaseCollectedCoins(coin);
			cc.increaseCollectedCoins(coin);
		}else{
			allCoinsStats.decreaseCollectedCoins(coin);
			s.decreaseCollectedCoins(coin);
			cc.decreaseCollectedCoins(coin);
		}
	}
	
	/**
	 * Changes the "ie", overall and "2eComm" rows, and only while series counting is off, when
	 * the parent stands for its children there. The country rows are left alone.
	 */
	private void handleIeParentCoin(Coin coin){
		Log.d(TAG, "Handle IE PARENT coin "+coin.debugToString());
		//update long story achievement => only if series is not enabled
		if(!Settings.get().isIncludeSeriesEnabled()){
			Statistic ie = StatisticListener.stats.get("ie");
			
	        if(coin.isCollected()){
	        	ie.increaseCollectedCoins(coin);
	        	allCoinsStats.increaseCollectedCoins(coin);
	        	StatisticListener.stats.get("2eComm").increaseCollectedCoins(coin);
			}else{
				ie.decreaseCollectedCoins(coin);
				allCoinsStats.decreaseCollectedCoins(coin);
				StatisticListener.stats.get("2eComm").decreaseCollectedCoins(coin);
			}
		}else{
			Log.d(TAG, "Handle IE PARENT coin "+coin.debugToString() + " as not counted.");
		}
	}
	
	/**
	 * Only the "ie" row moves, and only while series counting is off; the coin's value and overall
	 * rows stay as they are.
	 */
	private void handleIeCoin(Coin coin){
		Log.d(TAG, "Handle IE coin "+coin.debugToString());
		//update long story achievement => only if series is not enabled
		if(!Settings.get().isIncludeSeriesEnabled()){
			Statistic ie = StatisticListener.stats.get("ie");
			
	        if(coin.isCollected()){
	        	ie.increaseCollectedCoins(coin);
			}else{
				ie.decreaseCollectedCoins(coin);
			}
		}else{
			Log.d(TAG, "Handle IE coin "+coin.debugToString() + " as not counted.");
		}
	}
	
	/**
	 * Counts a series child only while series counting is on. handleParentCoin counts only while
	 * it is off, so for either setting just one of parent or children feeds these rows.
	 */
	private void handleSerieCoin(Coin coin) {
		Log.d(TAG, "Handle SERIE coin "+coin.debugToString());
		if(Settings.get().isIncludeSeriesEnabled()){
			Statistic cc = StatisticListener.stats.get(coin.getCountry());//recalculate stats for country
			Statistic s = StatisticListener.stats.get(coin.isCommemorative() ? "2eComm" : coin.getValue());//recalculate stats for value
			
	        if(coin.isCollected()){
				allCoinsStats.increaseCollectedCoins(coin);
				cc.increaseCollectedCoins(coin);
				s.increaseCollectedCoins(coin);
			}else{
				allCoinsStats.decreaseCollectedCoins(coin);
				cc.decreaseCollectedCoins(coin);
				s.decreaseCollectedCoins(coin);
			}
		}else{
			Log.d(TAG, "Handle SERIE coin "+coin.debugToString() + " as not counted.");
		}
	}
	
	/**
	 * With series counting off, the parent stands for its whole series as one coin on the overall,
	 * country and value (or "2eComm") rows.
	 */
	private void handleParentCoin(Coin coin) {
		Log.d(TAG, "Handle PARENT coin "+coin.debugToString());
		if(Settings.get().isIncludeSeriesEnabled()){
			Log.d(TAG, "Handle PARENT coin "+coin.debugToString() + " as not counted.");
			return;
		}
		Statistic cc = StatisticListener.stats.get(coin.getCountry());
		Statistic s = StatisticListener.stats.get(coin.isCommemorative() ? "2eComm" : coin.getValue());
		
        if(coin.isCollected()){
			allCoinsStats.increaseCollectedCoins(coin);
			cc.increaseCollectedCoins(coin);
			s.increaseCollectedCoins(coin);
		}else{
			allCoinsStats.decreaseCollectedCoins(coin);
			cc.decreaseCollectedCoins(coin);
			s.decreaseCollectedCoins(coin);
		}
	}
	
	/**
	 * Commemorative coins always go to "2eComm" rather than to their value row. A joint-issue
	 * child with series counting off moves only its country row; its parent counts for it.
	 */
	private void handleCommemorativeCoin(Coin coin) {
		Log.d(TAG, "Handle COMMEMORATIVE coin "+coin.debugToString());
		//update stats for each country
		Statistic cc = StatisticListener.stats.get(coin.getCountry());//recalculate stats for country
		//update stats for all commemorative coins
		Statistic s = StatisticListener.stats.get("2eComm");//recalculate stats for value
				
		// True for every commemorative while series counting is on, and for one without a parent
		// while it is off. The country row moves in both cases.
		boolean counted = Settings.get().isIncludeSeriesEnabled() || coin.getParent() == null;
				
        if(coin.isCollected()){
			if(counted) allCoinsStats.increaseCollectedCoins(coin);
			cc.increaseCollectedCoins(coin);
			if(counted) s.increaseCollectedCoins(coin);
		}else{
			if(counted) allCoinsStats.decreaseCollectedCoins(coin);
			cc.decreaseCollectedCoins(coin);
			if(counted) s.decreaseCollectedCoins(coin);
		}
		                
		//recalculate stats for Long Story
		//Long Story is collected only commemmorative coins
		if(Settings.get().isIncludeSeriesEnabled() && coin.getParent() != null){
			// With series counting on, a joint-issue child also moves the "ie" row.
			Statistic ie = StatisticListener.stats.get("ie");
			if(coin.isCollected()){
				ie.increaseCollectedCoins(coin);
			}else{
				ie.decreaseCollectedCoins(coin);
			}
		}
	}

	/**
	 * Order of tests matters: series > 0 comes first, so a parent never reaches the commemorative
	 * branches. isSerie comes before isCommemorative, so a commemorative series child goes to
	 * handleSerieCoin. Example: an "ie" coin with series 0 that is not a series child but is
	 * commemorative goes to handleIeCoin.
	 */
	@Override
	public void statusChanged(Coin coin) {
		if(coin.getSeries() > 0 && !coin.getCountry().equals("ie")){//normal parent coin
			handleParentCoin(coin);
		}else if(coin.getSeries() > 0 && coin.getCountry().equals("ie")){
			handleIeParentCoin(coin);
		}else if(coin.isSerie()){
			handleSerieCoin(coin);
		}else if(coin.isCommemorative() && coin.getCountry().equals("ie")){
			handleIeCoin(coin);
		}else if(coin.isCommemorative()){
			handleCommemorativeCoin(coin);
		}else{
			handleCoin(coin);
		}
	}
	
	/**
	 * A single-path variant of statusChanged. With series counting off, series children and coins
	 * with a parent move only the overall and country rows. Any other coin moves the overall,
	 * value (or "2eComm") and country rows.
	 */
	public void statusChanged2(Coin coin) {
		if(Settings.get().isIncludeSeriesEnabled() && coin.getSeries() > 0){//normal parent coin - if series is not enabled, then handle parent coin as ordinary coin
			return;
		}
		
		if((!Settings.get().isIncludeSeriesEnabled() && coin.isSerie())
				|| (!Settings.get().isIncludeSeriesEnabled() && coin.getParent() != null)){
			Statistic cc = StatisticListener.stats.get(coin.getCountry());
			
			//re-sum all statistics based on collected coin/coin status changed
	        if(coin.isCollected()){
				allCoinsStats.increaseCollectedCoins(coin);
				cc.increaseCollectedCoins(coin);
			}else{
				allCoinsStats.decreaseCollectedCoins(coin);
				cc.decreaseCollectedCoins(coin);
			}
	        
			return;
		}
		
		//update statistics
        Statistic s = StatisticListener.stats.get(coin.getValue());
		Statistic cc = StatisticListener.stats.get(coin.getCountry());
        
		if(coin.isCommemorative()){
			s = StatisticListener.stats.get("2eComm");
		}
		
        if(coin.isCollected()){
			allCoinsStats.increaseCollectedCoins(coin);
			s.increaseCollectedCoins(coin);
			cc.increaseCollectedCoins(coin);
		}else{
			allCoinsStats.decreaseCollectedCoins(coin);
			s.decreaseCollectedCoins(coin);
			cc.decreaseCollectedCoins(coin);
		}
                
        
        //update statistics for Long story
        if(coin.getParent() != null && Settings.get().isIncludeSeriesEnabled()){
        	
    		// With series counting on, a coin with a parent also moves the "ie" row.
    		Statistic ie = StatisticListener.stats.get("ie");
			
	        if(coin.isCollected()){
	        	ie.increaseCollectedCoins(coin);
			}else{
				ie.decreaseCollectedCoins(coin);
			}
		}
	}
	
	
	public void debug() {
		for (Statistic s : StatisticListener.stats.values()) {
		}
	}

}
