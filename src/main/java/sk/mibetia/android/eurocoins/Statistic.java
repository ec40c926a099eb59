/*
 * Holds one progress figure: a title, the number of coins collected out of a total, the euro face
 * value of the collected coins, an icon id and a type. Each increase or decrease of the collected
 * count also adds or subtracts the coin's face value. The count and the value stay in step as long
 * as callers use those methods rather than the plain setters.
 */
package sk.mibetia.android.eurocoins;

import java.math.BigDecimal;

public class Statistic {
    protected String title;
    protected int collectedCoins;
    protected int totalCoins;
    protected int iconImageId;
    /**
     * Starts at zero with scale 0, and adding cent values raises the scale. After adding and then
     * removing a 10c coin the value is 0.0, which compareTo treats as zero but which equals does
     * not match against a scale-0 zero.
     */
    protected BigDecimal nominalValue = new BigDecimal(0);
    protected StatisticType type = StatisticType.UNSPECIFIED;

    public Statistic(String title, int collectedCoins, int totalCoins, StatisticType type) {
        this.title = title;
        this.collectedCoins = collectedCoins;
        this.totalCoins = totalCoins;
        this.type = type;
    }

    /**
     * Leaves the type as UNSPECIFIED.
     */
    public Statistic(String title, int collectedCoins, int totalCoins) {
        this(title, collectedCoins, totalCoins, StatisticType.UNSPECIFIED);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCollectedCoins() {
        return collectedCoins;
    }

    public void setCollectedCoins(int collectedCoins) {
        this.collectedCoins = collectedCoins;
    }

    /**
     * The collected count is not checked against totalCoins here.
     */
    public void increaseCollectedCoins(Coin coin) {
        collectedCoins += 1;
        increaseNominalValue(coin);
        Log.d("EuroCoins", this.title + " increaseCollectedCoins current value: " + collectedCoins + " nominal value: " + nominalValue);
    }

    /**
     * Mirrors increaseCollectedCoins, so adding and then removing the same coin restores the count
     * and the numeric value. From 0, a decrease gives -1 and a value below zero.
     */
    public void decreaseCollectedCoins(Coin coin) {
        collectedCoins -= 1;
        decreaseNominalValue(coin);
    }

    public int getTotalCoins() {
        return totalCoins;
    }

    public void setTotalCoins(int totalCoins) {
        this.totalCoins = totalCoins;
    }

    public void increaseTotalCoins() {
        totalCoins += 1;
    }

    /**
     * A value string outside the eight listed ones leaves the sum unchanged, while the count still
     * moves. Cent amounts are taken by their decimal form, so 0.10d adds exactly 0.1.
     */
    protected void increaseNominalValue(Coin coin) {
        if (coin.getValue().equals("2e")) { nominalValue = nominalValue.add(new BigDecimal(2d)); }
        if (coin.getValue().equals("1e")) { nominalValue = nominalValue.add(new BigDecimal(1d)); }
        // 0.50 is exactly representable as a double, so this constructor yields exactly 0.5, as it
        // does for 2 and 1 above.
        if (coin.getValue().equals("50c")) { nominalValue = nominalValue.add(new BigDecimal(0.50d)); }
        if (coin.getValue().equals("20c")) { nominalValue = nominalValue.add(BigDecimal.valueOf(0.20d)); }
        if (coin.getValue().equals("10c")) { nominalValue = nominalValue.add(BigDecimal.valueOf(0.10d)); }
        if (coin.getValue().equals("5c")) { nominalValue = nominalValue.add(BigDecimal.valueOf(0.05d)); }
        if (coin.getValue().equals("2c")) { nominalValue = nominalValue.add(BigDecimal.valueOf(0.02d)); }
        if (coin.getValue().equals("1c")) { nominalValue = nominalValue.add(BigDecimal.valueOf(0.01d)); }
    }

    /**
     * Subtracts the same amount that increaseNominalValue adds for each value string. A string
     * outside the eight listed ones leaves the sum unchanged.
     */
    protected void decreaseNominalValue(Coin coin) {
        if (coin.getValue().equals("2e")) { nominalValue = nominalValue.subtract(new BigDecimal(2d)); }
        if (coin.getValue().equals("1e")) { nominalValue = nominalValue.subtract(new BigDecimal(1d)); }
        if (coin.getValue().equals("50c")) { nominalValue = nominalValue.subtract(new BigDecimal(0.50d)); }
        if (coin.getValue().equals("20c")) { nominalValue = nominalValue.subtract(BigDecimal.valueOf(0.20d)); }
        if (coin.getValue().equals("10c")) { nominalValue = nominalValue.subtract(BigDecimal.valueOf(0.10d)); }
        if (coin.getValue().equals("5c")) { nominalValue = nominalValue.subtract(BigDecimal.valueOf(0.05d)); }
        if (coin.getValue().equals("2c")) { nominalValue = nominalValue.subtract(BigDecimal.valueOf(0.02d)); }
        if (coin.getValue().equals("1c")) { nominalValue = nominalValue.subtract(BigDecimal.valueOf(0.01d)); }
    }

    /**
     * Adds total in one step, and a negative argument lowers the count.
     */
    public void increaseTotalCoins(int total) {
        totalCoins += total;
    }

    public void decreaseTotalCoins() {
        totalCoins -= 1;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public void setIconImageId(int iconImageId) {
        this.iconImageId = iconImageId;
    }

    public BigDecimal getNominalValue() {
        return nominalValue;
    }

    /**
     * Replaces the running sum directly. Later increase and decrease calls build on whatever value
     * is set here.
     */
    public void setNominalValue(BigDecimal nominalValue) {
        this.nominalValue = nominalValue;
    }

    public StatisticType getType() {
        return type;
    }

    public void setType(StatisticType type) {
        this.type = type;
    }
}
