/*
 * Holds the app-wide coin catalogue as a singleton that is created on first use. It keeps a
 * mutable list of Coin objects, filled through add, and a fixed set of nine common-side coins
 * built in the constructor. getCoins(filter, value) is the main query. It filters the list by face
 * value, country or commemorative year, hides coins according to the missing mode in Settings
 * through isCoinVisible, and sorts the result. removeCoinsFromExcludedCountries prunes the list by
 * the countries excluded in Settings, so it only has effect after the list is filled. markChange
 * and getLastChange keep a timestamp of the last change.
 */
package sk.mibetia.android.eurocoins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Coins
{
	/**
	 * Created by get on its first call; the check has no locking.
	 */
	private static Coins me;
	private ArrayList<Coin> list=new ArrayList<Coin>();
	ArrayList<Coin> commonCoins=new ArrayList<Coin>();
	/**
	 * Stays at -1 until markChange first runs, then holds the wall-clock milliseconds of the
	 * latest call.
	 */
	private long lastChange=-1;
	
	private Coins()
	{
		commonCoins.add(new Coin("2e", R.drawable.coin2euro));
		commonCoins.add(new Coin("2eComm", R.drawable.comm_2004_finland));
		commonCoins.add(new Coin("1e", R.drawable.coin1euro));
		commonCoins.add(new Coin("50c", R.drawable.coin50cent));
		commonCoins.add(new Coin("20c", R.drawable.coint20cent));
		commonCoins.add(new Coin("10c", R.drawable.coin10cent));
		commonCoins.add(new Coin("5c", R.drawable.coin5cent));
		commonCoins.add(new Coin("2c", R.drawable.coin2cent));
		commonCoins.add(new Coin("1c", R.drawable.coin1cent));
	}

	static public Coins get()
	{
		if (me == null)
			me = new Coins();
		return me;
	}

	public void reset()
	{
		// A new list replaces the old one instead of clearing it, so a list returned earlier by
		// getCoins() keeps its old contents; commonCoins is left untouched.
		list = new ArrayList<Coin>();
	}

	public void add(Coin coin)
	{
		list.add(coin);
		// Each added coin is also registered with the statistics listener.
		StatisticListener.get().registerCoin(coin);
	}

	public List<Coin> getCoins()
	{
		// Returns the live list, so any change made by the caller alters the catalogue itself.
		return list;
	}

	public List<Coin> getCollectedCoins()
	{
		List<Coin> coins = new ArrayList<Coin>();
		for (Coin coin : list)
		{
			if (coin.isCollected())
				coins.add(coin);
		}
		return coins;
	}

	/**
	 * Outside missing mode every coin shows. In missing mode a single coin (series 0) shows while
	 * it is uncollected, and a series coin shows until all its entries are collected. For example,
	 * a series of 5 with 3 collected is visible, while 5 of 5 is hidden.
	 */
	public static boolean isCoinVisible(Coin coin, boolean isMissingModeEnabled)
	{
		if (!isMissingModeEnabled)
			{
				return true;	
			}
		if (coin.getSeries() == 0)
			return !coin.isCollected();
		return coin.getSeries() != coin.getCollectedSeriesCount();
		
	}
	
	public List<Coin> getCoins(String filter, String value)
	{
		List<Coin> coins = new ArrayList<Coin>();
		boolean isMissingModeEnabled = Settings.get().isMissingModeEnabled();
		// Null arguments fall back to the "value" filter with "2e".
		if(filter==null)
			filter="value";
		if(value==null)
			value="2e";
		if (filter.equals("comm"))
		{
			// The value "comm" selects every commemorative, meaning every coin whose id starts
			// with "comm". Any other value is compared against the coin's year.
			if (value.equals("comm"))
			{
				for (Coin coin : list)
				{
					if (!isCoinVisible(coin, isMissingModeEnabled))
						continue;
					if (coin.getId().startsWith("comm"))
						coins.add(coin);
				}
			}
			else
			{
				for (Coin coin : list)
				{
					// Coins without a year can't match a year filter, and skipping them here keeps
					// equals from being called on null.
					if (coin.getYear() == null)
						continue;
					if (!isCoinVisible(coin, isMissingModeEnabled))
						continue;
					if (!coin.getId().startsWith("comm"))
						continue;
					if (!coin.getYear().equals(value))
						continue;
	
					coins.add(coin);
				}
			}
			Collections.sort(coins, new CoinByCountryComparator());
			return coins;
		}
		if (filter.equals("country"))
		{
			// Commemoratives of the chosen country are gathered separately, sorted with
			// YearCoinsComparator(1), and appended after that country's regular coins, which are
			// not sorted here but by the country sort at the end.
			List<Coin> commemoratives = new ArrayList<Coin>();
			for (Coin coin : list)
			{
				
				if (!isCoinVisible(coin, isMissingModeEnabled) || !coin.getCountry().equals(value))
				{
					// A coin whose country is "ie" still contributes when another country is
					// requested. Its visible series entries whose own country matches the value
					// are added as that country's commemoratives.
					if (coin.getCountry().equals("ie") && !"ie".equals(value))
					{
						for (Coin c : coin.getSeriesCoins())
						{
							if (!isCoinVisible(c, isMissingModeEnabled))
								continue;
							if (c.getCountry().equals(value))
								commemoratives.add(c);
						}
					}
					continue;
				}
				if (coin.isCommemorative())
				{
					commemoratives.add(coin);
					continue;
				}
	
				coins.add(coin);
			}
			Collections.sort(commemoratives, new YearCoinsComparator(1));
			coins.addAll(commemoratives);
		}
		else
		{
			//2eComm
			if (value.equals("2eComm"))
			{
				// The value 2eComm lists all visible commemoratives sorted by year and returns
				// early, skipping the country sort below.
				for (Coin coin : list)
				{
					if (!isCoinVisible(coin, isMissingModeEnabled))
						continue;
					if (coin.getId().startsWith("comm"))
						coins.add(coin);
				}
				Collections.sort(coins, new YearCoinsComparator());
				return coins;
			}
			//others
			for (Coin coin : list)
			{
				if (!isCoinVisible(coin, isMissingModeEnabled))
					continue;
				// Any other value keeps the visible regular coins with that face value;
				// commemoratives with the same value are left out.
				if (coin.getValue().equals(value))
				{
					if (coin.isCommemorative())
						continue;
					coins.add(coin);
				}
			}
		}
		Collections.sort(coins, new CoinByCountryComparator());
		return coins;
	}

	public Coin getCoinById(String coinId)
	{
		for (Coin coin : list)
		{
			// A linear search; it returns null when no coin has this id.
			if (coin.getId().equals(coinId))
				return coin;
		}
		return null;
	}

	public List<Coin> getCommonCoins()
	{
		return commonCoins;
	}

	/**
	 * Searches only the common coins and returns null when none has this value.
	 */
	public Coin getCommonCoin(String value)
	{
		for (Coin coin : commonCoins)
		{
			if (coin.getValue().equals(value))
				return coin;
		}
		return null;
	}

	public void removeCoinsFromExcludedCountries()
	{
		Set<String> excludedCountries = Settings.get().getExcludedCountries();
		List<Coin> coins= new ArrayList<Coin>();
		for (Coin coin : list)
		{
			// Coins from excluded countries are collected first and removed after the loop,
			// because removing them inside the for-each would throw
			// ConcurrentModificationException.
			if (excludedCountries.contains(coin.getCountry()))
				coins.add(coin);
			if ("ie".equals(coin.getCountry()))
			{
				List<Coin> excludedSeriesCoins= new ArrayList<Coin>();
				for (Coin c : coin.getSeriesCoins())
				{
					if (excludedCountries.contains(c.getCountry()))
						excludedSeriesCoins.add(c);
				}
				// The series count drops by the number of excluded entries before those entries
				// are removed. For example, a series of 20 with 3 excluded entries becomes 17.
				coin.setSeries(coin.getSeries()-excludedSeriesCoins.size());
				coin.getSeriesCoins().removeAll(excludedSeriesCoins);
			}
		}
		list.removeAll(coins);
	}

	public void markChange()
	{
		lastChange=System.currentTimeMillis();
		
	}

	public long getLastChange()
	{
		return lastChange;
	}
}
