/*
 * Holds the data of one coin, its images, country, issue details, note and whether it has been
 * collected. A coin can also act as a series parent that owns a list of child coins, kept sorted
 * by country when read. Changing the collected flag is the only setter with side effects: it marks
 * the shared Coins set as changed and reports the coin to StatisticListener.
 */
package sk.mibetia.android.eurocoins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Coin {

    private String id;
    private int coinImageId;
    /**
     * Zero means no preferred image, in which case the base coin image is used.
     */
    private int coinPrefferedImageId;
    private String value;
    private String country;
    private int countryImageId;
    private boolean collected;
    private String description;
    private String feature;
    private String issuingVolume;
    private String issuingDate;
    private boolean commemorative;
    private String year;
    /**
     * 0 unless setSeries assigns a series coin count.
     */
    private int series = 0;
    /**
     * Set separately from addSeriesCoin; adding a child here does not set its parent.
     */
    private Coin parent;
    private List<Coin> seriesCoins;
    private YearMintMatrix yearMintMatrix;
    private boolean serie;
    // is this coin variant offcially announced
    private boolean offciallyAnnounced = true;

    private int coinImageWithExclamationId;

    private String note;

    private boolean expected = false;

    /**
     * This constructor leaves id, country and country image unset.
     */
    public Coin(String value, int coinImageId) {
        this.value = value;
        this.coinImageId = coinImageId;
    }

    public Coin(String value, int coinImageId, String country, int countryImageId) {
        // The id joins country and value with an underscore, for example country "de" and value
        // "2" give "de_2".
        this.id = country +"_"+value;
        this.value = value;
        this.coinImageId = coinImageId;
        this.country = country;
        this.countryImageId = countryImageId;
    }

    public int getCoinImageId() {
        return coinImageId;
    }

    public int getPrefferedCoinImageId() {
        // With a preferred image of 0 and a base image of 7 this returns 7; any non-zero preferred
        // id wins.
        return coinPrefferedImageId == 0 ? coinImageId : coinPrefferedImageId;
    }


    public void setCoinPreffedImageId(int coinPrefferedImageId) {
        this.coinPrefferedImageId = coinPrefferedImageId;
    }

    public void setCoinImageId(int coinImageId) {
        this.coinImageId = coinImageId;
    }

    public int getCountryImageId() {
        return countryImageId;
    }

    public void setCountryImageId(int countryImageId) {
        this.countryImageId = countryImageId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {

        // The guard keeps repeated calls with the same value from marking a change or counting a
        // status change twice; the field is updated before notifying, so listeners see the new
        // state.
        if (this.collected != collected) {
            this.collected = collected;
            Coins.get().markChange();
            StatisticListener.get().statusChanged(this);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getIssuingVolume() {
        return issuingVolume;
    }

    public void setIssuingVolume(String issuingVolume) {
        this.issuingVolume = issuingVolume;
    }

    public String getIssuingDate() {
        return issuingDate;
    }

    public void setIssuingDate(String issuingDate) {
        this.issuingDate = issuingDate;
    }

    public boolean isCommemorative() {
        return commemorative;
    }

    public void setCommemorative(boolean commemorativeCoin) {
        this.commemorative = commemorativeCoin;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    /**
     * Requires the series list to exist, so call it after addSeriesCoin or getSeriesCoins; for
     * three children with two collected it returns 2.
     */
    public int getCollectedSeriesCount() {
        int collectedSeriesCoins = 0;
        for (Coin coin : seriesCoins) {
            if (coin.isCollected()) {
                collectedSeriesCoins += 1;
            }
        }
        return collectedSeriesCoins;
    }

    /**
     * Sorts the stored list in place on every call and returns that same list, so changes made by
     * the caller affect this coin; an empty list is created when none exists.
     */
    public List<Coin> getSeriesCoins() {

        if (null != seriesCoins) {

            Collections.sort(seriesCoins, new CoinByCountryComparator());

        } else {
            seriesCoins = new ArrayList<>();
        }

        return seriesCoins;
    }

    /**
     * Only appends; the child's parent and this coin's series count are left as they were.
     */
    public void addSeriesCoin(Coin coin) {
        if (seriesCoins == null) {
            seriesCoins = new ArrayList<>();
        }
        seriesCoins.add(coin);
    }

    public YearMintMatrix getYearMintMatrix() {
        return yearMintMatrix;
    }

    public void setYearMintMatrix(YearMintMatrix yearMintMatrix) {
        this.yearMintMatrix = yearMintMatrix;
    }

    public Coin getParent() {
        return parent;
    }

    public void setParent(Coin parent) {
        this.parent = parent;
    }

    public boolean isSerie() {
        return serie;
    }

    public void setSerie(boolean serie) {
        this.serie = serie;
    }

    /**
     * For value "2", country "de", series 0 and no parent this yields "V: 2 C: de S: 0 P: false".
     */
    public String debugToString() {

        String s = "";
        s += "V: " + value;
        s += " C: " + country;
        s += " S: " + getSeries();
        s += " P: " + (getParent() == null ? "false" : "true");

        return s;
    }

    public boolean isOffciallyAnnounced() {
        return offciallyAnnounced;
    }

    public void setOffciallyAnnounced(boolean offciallyAnnounced) {
        this.offciallyAnnounced = offciallyAnnounced;
    }

    public int getCoinImageWithExclamationId() {
        return coinImageWithExclamationId;
    }

    public void setCoinImageWithExclamationId(int coinImageWithExclamationId) {
        this.coinImageWithExclamationId = coinImageWithExclamationId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isExpected() {
        return expected;
    }

    public void setExpected(boolean expected) {
        this.expected = expected;
    }
}
