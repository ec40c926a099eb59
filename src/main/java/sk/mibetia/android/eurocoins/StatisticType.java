/*
 * Kinds of statistic row, used for ordering and click handling.
 */
package sk.mibetia.android.eurocoins;

public enum StatisticType {
	UNSPECIFIED, ALL_COINS, COIN, COUNTRY; 
}
