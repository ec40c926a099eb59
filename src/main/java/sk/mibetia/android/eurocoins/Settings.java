/*
 * Wraps the app's default SharedPreferences behind one shared instance. A caller stores a Context
 * with setContext, and every getter and setter then opens that Context's default preferences and
 * reads or writes a single key. Nothing is cached in the object, so each read sees the latest
 * committed value, including changes made from the preferences screen. Each setter commits its one
 * key before returning. Getters supply the value used when a key was never written, such as 0 for
 * dialog sizes and "(A)" for the Germany mint.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class Settings {
    /**
     * Shared by every method for the lifetime of the single instance. setContext must run before
     * any method that opens preferences, because only two getters check this field for null.
     */
    private Context context;
    private static Settings me;

    private Settings() {}

    /**
     * Creates the one instance on the first call and returns it afterwards. Its context stays
     * unset until setContext is called.
     */
    public static Settings get() {
        if (me == null) {
            me = new Settings();
        }

        return me;
    }

    /**
     * Returns "none" when no language has been stored.
     */
    public String getLanguage() {
        return PreferenceManager.
                getDefaultSharedPreferences(this.context).
                getString("languagePref", "none");
    }

    /**
     * Returns the ids of the countries chosen for exclusion, or an empty set when the key was
     * never written.
     */
    public Set<String> getExcludedCountries() {
        return PreferenceManager.
                getDefaultSharedPreferences(this.context).
                getStringSet("excludeCountriesPref", new HashSet<String>());
    }

    /**
     * Returns 0 until a height has been saved under this key. The three other size getters follow
     * the same rule.
     */
    public int getCoinDetailsDialogHeight() {
        return  PreferenceManager.
                getDefaultSharedPreferences(this.context).
                getInt("coinDetailsDialogHeight", 0);
    }

    public int getCoinDetailsDialogHeightWithMints() {
        return  PreferenceManager.
                getDefaultSharedPreferences(this.context).
                getInt("coinDetailsDialogHeightWithMints", 0);
    }

    /**
     * Writes only this key and commits it before returning, so a read straight after this call
     * sees the new value.
     */
    public void setCoinDetailsDialogHeight(int coinDetailsDialogHeight) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putInt("coinDetailsDialogHeight", coinDetailsDialogHeight);
        editor.commit();
    }

    public void setCoinDetailsDialogHeightWithMints(int coinDetailsDialogHeightWithMints) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putInt("coinDetailsDialogHeightWithMints", coinDetailsDialogHeightWithMints);
        editor.commit();
    }


    public int getCoinDetailsDialogWidth() {
        return  PreferenceManager.
                getDefaultSharedPreferences(this.context).
                getInt("coinDetailsDialogWidth", 0);
    }

    public int getCoinDetailsDialogWidthWithMints() {
        return  PreferenceManager.
                getDefaultSharedPreferences(this.context).
                getInt("coinDetailsDialogWidthWithMints", 0);
    }

    public void setCoinDetailsDialogWidth(int coinDetailsDialogWidth) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putInt("coinDetailsDialogWidth", coinDetailsDialogWidth);
        editor.commit();
    }

    public void setCoinDetailsDialogWidthWithMints(int coinDetailsDialogWidthWithMints) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putInt("coinDetailsDialogWidthWithMints", coinDetailsDialogWidthWithMints);
        editor.commit();
    }

    public void setYearMintsActivityOpened(boolean yearMintsActivityOpened) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putBoolean("yearMintsActivityOpened", yearMintsActivityOpened);
        editor.commit();
    }

    /**
     * Writes the same key that isMissingModeEnabled reads.
     */
    public void setMissingMode(boolean missing) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putBoolean("missingModePref", missing);
        editor.commit();
    }

    /**
     * Unlike most getters, this one checks the context and returns false when none has been set,
     * without opening preferences.
     */
    public boolean getYearMintsActivityOpened() {
        if (this.context != null) {
            return PreferenceManager.getDefaultSharedPreferences(this.context).
                    getBoolean("yearMintsActivityOpened", false);
        }

        return false;
    }

    /**
     * Returns "(A)" both when the key is absent and when no context has been set.
     */
    public String getGermanyMintCountryCoinsScreen() {
        if (this.context != null) {
            return PreferenceManager.getDefaultSharedPreferences(this.context).
                    getString("germanyMintCountryCoinsScreenPref", "(A)");
        }

        return "(A)";
    }

    public void setGermanyMintCountryCoinsScreen(String mint) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putString("germanyMintCountryCoinsScreenPref", mint);
        editor.commit();
    }


    /**
     * Returns null when no Greece mint has been stored, unlike the Germany getter, which falls
     * back to a non-null value.
     */
    public String getGreeceMintCountryCoinsScreen() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).
                getString("greeceMintCountryCoinsScreenPref", null);
    }

    public void setGreeceMintCountryCoinsScreen(String mint) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putString("greeceMintCountryCoinsScreenPref", mint);
        editor.commit();
    }

    /**
     * Defaults to true when the key is absent, as the years-mints and expected-coins flags also
     * do. The include-series flag defaults to false.
     */
    public boolean isForceStopApplicationEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("forceStopPref", true);
    }

    public boolean isIncludeSeriesEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("includeSeriesPref", false);
    }

    public boolean isYearsMintsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("yearsMintsPref", true);
    }

    /**
     * Logs any exception thrown while reading and reports the mode as off.
     */
    public boolean isMissingModeEnabled() {
        try {
            return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("missingModePref", false);
        } catch (Exception ex) {
            Log.d("Error", ex.getMessage());
        }

        return false;
    }

    public void setLanguage(String lang) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putString("languagePref", lang);
        editor.commit();
    }

    public boolean isExpectedCoinsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("expectedCoinsPref", true);
    }

    /**
     * Always returns false and reads no stored preference.
     */
    public boolean isVerticalScrollingEnabled() {
        return false;
    }

    public String getColorTheme() {
        return PreferenceManager.
                getDefaultSharedPreferences(this.context).
                getString("colorThemePref", "yellow");
    }

    public String getCoinsViewType() {
        return PreferenceManager.
                getDefaultSharedPreferences(this.context).
                getString("coinsViewTypePref", "grid");
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
