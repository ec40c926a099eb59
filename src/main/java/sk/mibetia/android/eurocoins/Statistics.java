/*
 * Counts coins and sums face value straight from the Coins list rather than from
 * StatisticListener's rows. Each coin counts once, except that with series counting on a series
 * parent counts as its series size. For collected counts, such a parent counts as its number of
 * collected series coins. The single instance holds no state, so every call recomputes from the
 * current list.
 */
package sk.mibetia.android.eurocoins;

import java.util.List;

public class Statistics {
    private static Statistics me = null;

    public static Statistics get() {
        if (me == null) {
            me = new Statistics();
        }
        return me;
    }

    /**
     * Example: with series counting on, one parent with series 4 plus ten single coins gives 14;
     * with it off, 11.
     */
    public int getCoinsCount() {
        List<Coin> coins = Coins.get().getCoins();
        int count = 0;
        for (Coin coin : coins) {
            count = count + getCoinCount(coin);
        }

        return count;
    }

    public int getCoinsCount(String value) {
        List<Coin> coins = Coins.get().getCoins("value", value);
        int count = 0;
        for (Coin coin : coins) {
            count = count + getCoinCount(coin);
        }

        return count;
    }

    public int getCommemorativeCoinsCount() {
        List<Coin> coins = Coins.get().getCoins("comm", "comm");
        int count = 0;
        for (Coin coin : coins) {
            count = count + getCoinCount(coin);
        }

        return count;
    }

    public int getCommemorativeCoinsCount(String value) {
        List<Coin> coins = Coins.get().getCoins("comm", value);
        int count = 0;
        for (Coin coin : coins) {
            count = count + getCoinCount(coin);
        }

        return count;

    }

    public int getCommemorativeCoinsCollectedCount(String value) {
        List<Coin> coins = Coins.get().getCoins("comm", value);
        int count = 0;
        for (Coin coin : coins) {
            count = count + getCoinCollectedCount(coin);
        }

        return count;

    }

    /**
     * The series size replaces one only when the setting is on and the coin is a parent; every
     * other coin counts as 1.
     */
    private int getCoinCount(Coin coin) {
        if (Settings.get().isIncludeSeriesEnabled() && coin.getSeries() > 0) {
            return coin.getSeries();
        } else {
            return 1;
        }
    }

    
    /**
     * A parent's count can lie anywhere from 0 to its series size, depending on
     * getCollectedSeriesCount; any other coin counts 1 or 0.
     */
    private int getCoinCollectedCount(Coin coin){
    	if(Settings.get().isIncludeSeriesEnabled() && coin.getSeries() > 0){
    		return coin.getCollectedSeriesCount();
    	}else{
    		return (coin.isCollected() ? 1 : 0);
    	}
    }
    
    public int getCollectedCount() {
        int collected = 0;
        List<Coin> coins = Coins.get().getCollectedCoins();
        for (Coin coin : coins) {
            collected = collected + getCoinCollectedCount(coin);
        }

        return collected;
    }

    /**
     * Both the value and the commemorative flag must match. For example, ("2e", false) skips
     * commemorative 2e coins.
     */
    public int getCollectedCount(String value, boolean commemorative) {
        int count = 0;
        List<Coin> coins = Coins.get().getCollectedCoins();
        for (Coin coin : coins) {
            if (coin.getValue().equals(value) && coin.isCommemorative() == commemorative) {
                
                count = count + getCoinCollectedCount(coin);

            }
        }

        return count;
    }

    /**
     * Passes true, so only commemorative coins of that value are counted.
     */
    public int getCollectedCount(String value) {
        return getCollectedCount(value, true);
    }
    
    /**
     * Sums face value in euros as a double; a value string outside the eight listed adds nothing.
     * count is reset to 1 for each coin. Example: a collected "2e" parent with 3 collected series
     * coins, with series counting on, adds 6.0.
     */
    public double getTotalValue() {
        double sum = 0;
        int count = 0;
        List<Coin> coins = Coins.get().getCollectedCoins();
        for (Coin coin : coins) {
            count = 1;
            if (coin.getSeries() > 0 && Settings.get().isIncludeSeriesEnabled()) {
                count = coin.getCollectedSeriesCount();
            }

            if (coin.getValue().equals("2e")) {
                sum = sum + 2.0 * count;
            }
            if (coin.getValue().equals("1e")) {
                sum = sum + 1.0 * count;
            }
            if (coin.getValue().equals("50c")) {
                sum = sum + 0.5 * count;
            }
            if (coin.getValue().equals("20c")) {
                sum = sum + 0.2 * count;
            }
            if (coin.getValue().equals("10c")) {
                sum = sum + 0.1 * count;
            }
            if (coin.getValue().equals("5c")) {
                sum = sum + 0.05 * count;
            }
            if (coin.getValue().equals("2c")) {
                sum = sum + 0.02 * count;
            }
            if (coin.getValue().equals("1c")) {
                sum = sum + 0.01 * count;
            }
        }

        return sum;
    }
}
