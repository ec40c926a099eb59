/*
 * Builds the settings screen from the preferences XML and fills its lists at runtime: countries to
 * exclude, languages, backup files to restore, color themes and grid or list view, each with a
 * summary of its current value. setSettingsValues runs on create, on each resume and on each
 * preference change, so choices and summaries follow the stored values. While the fragment is
 * resumed it reacts to preference changes by backing up, restoring after confirmation, or
 * reloading the coins. Permission results for requests 4, 5 and 6 replay the click on the backup
 * directory, backup or restore preference once write access is granted.
 */
package sk.mibetia.android.eurocoins.ng;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.BackupDialogPreference;
import sk.mibetia.android.eurocoins.BackupPreference;
import sk.mibetia.android.eurocoins.Countries;
import sk.mibetia.android.eurocoins.Country;
import sk.mibetia.android.eurocoins.Exporter;
import sk.mibetia.android.eurocoins.Languages;
import sk.mibetia.android.eurocoins.Log;
import sk.mibetia.android.eurocoins.Messages;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.RestorePreference;
import sk.mibetia.android.eurocoins.StatisticListener;

/**
 * Fragment for Settings.
 */
public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set through newInstance or the setter, and from the host in onCreate, so a fragment the
	 * framework re-creates on its own has it too.
	 */
	private CoreNgActivity coreNgActivity = null;

	/**
	 * Set once any change reloads the coins; until then the home menu item is consumed here
	 * without reaching the superclass.
	 */
	private boolean reloaded;

	private static final int DO_BACKUP = 1;
	private static final int DO_RESTORE = 2;

	/**
	 * Kept so onRequestPermissionsResult can replay their clicks after the user grants write
	 * access.
	 */
	private BackupDialogPreference backupDialogPreference;
    private BackupPreference backupPreference;
    private RestorePreference restorePreference;

	/**
	 * Create new instance of this class and set {@link CoreNgActivity}
	 * 
	 * @param coreNgActivity
	 *            {@link CoreNgActivity} activity
	 * @return Settings fragment instance
	 */
	public static SettingsFragment newInstance(CoreNgActivity coreNgActivity) {
		SettingsFragment settingsFragment = new SettingsFragment();
		settingsFragment.setCoreNgActivity(coreNgActivity);
		return settingsFragment;
	}

	/**
	 * Set {@link CoreNgActivity}.
	 * 
	 * @param coreNgActivity
	 *            {@link CoreNgActivity} activity
	 */
	public void setCoreNgActivity(CoreNgActivity coreNgActivity) {
		this.coreNgActivity = coreNgActivity;
	}

	/**
	 * Builds a new Exporter on each call around whatever host activity is set at that moment.
	 */
	private Exporter getExporter() {
		return new Exporter(coreNgActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coreNgActivity = (CoreNgActivity) getActivity();
		// Must come before setSettingsValues, since every findPreference lookup there needs this
		// hierarchy loaded.
		addPreferencesFromResource(R.xml.preferencies);
		setSettingsValues();
	}

	/**
	 * Joins the names of the selected country ids with ", " and strips the trailing separator: for
	 * names A and B the buffer holds "A, B, " and the result is "A, B". An empty set leaves an
	 * empty buffer, whose length 0 is not over 2, so the summary is "None". Names follow the set's
	 * iteration order.
	 */
	private String getExcludeCountrySummary(Set<String> values) {
		StringBuffer buffer = new StringBuffer();
		for (String value : values) {
			Country c = Countries.get().getCountryById(value);
			buffer.append(c.getName());
			buffer.append(", ");
		}
		String retValue = buffer.toString();
		return retValue.length() > 2 ? retValue.substring(0,
				retValue.length() - 2) : "None";
	}

	/**
	 * Rebuilds choices and summaries from the stored values; it runs again on each resume and each
	 * preference change, so every step here must be repeatable.
	 */
	private void setSettingsValues() {
		// Exclude Countries
		final MultiSelectListPreference excludeCountryMultiSelectListPreference = (MultiSelectListPreference) findPreference("excludeCountriesPref");
		// A stored selection containing "sk" is replaced by an empty set before the summary is
		// built.
		if (excludeCountryMultiSelectListPreference.getValues().contains("sk")) {
			excludeCountryMultiSelectListPreference
					.setValues(new HashSet<String>());
		}
		final List<String> entryValues = new ArrayList<String>();
		final List<String> entries = new ArrayList<String>();
		// Every country except the one with id "ie" becomes a choice; id and name are added in the
		// same step, so entry i always matches entry value i.
		for (int i = 0; i < Countries.get().getAllCountries().size(); i++) {
			if (!Countries.get().getAllCountries().get(i).getId().equals("ie")) {
				entryValues.add(Countries.get().getAllCountries().get(i)
						.getId());
				entries.add(Countries.get().getAllCountries().get(i).getName());
			}
		}
		excludeCountryMultiSelectListPreference.setEntries(entries
				.toArray(new String[entries.size()]));
		excludeCountryMultiSelectListPreference
				.setEntryValues(entryValues
						.toArray(new String[entryValues.size()]));
		excludeCountryMultiSelectListPreference
				.setSummary(getExcludeCountrySummary(excludeCountryMultiSelectListPreference
						.getValues()));

		// Language
		PreferenceCategory languageSettingsGroup = (PreferenceCategory) findPreference("languageSettingsGroup");
		if (languageSettingsGroup != null) {
			languageSettingsGroup.setTitle(Messages.get().getLanguageSettings());
		}

		ListPreference languageListPreference = (ListPreference) findPreference("languagePref");
		String[] languageShortcuts = Languages.get().getLanguageShortcuts();
		languageListPreference.setEntries(Languages.get().getLanguageNames());
		languageListPreference.setEntryValues(languageShortcuts);
		languageListPreference.setTitle(Messages.get().getSelectLanguage());

		// The summary shows the name of the language whose shortcut is stored.
		languageListPreference.setSummary(Languages.get()
				.getLanguage(languageListPreference.getValue()).getName());

		// Restore
		ListPreference restoreListPreference = (ListPreference) findPreference("restorePref");
		final Exporter exporter = getExporter();
		// Without write permission the restore list gets no entries instead of the existing backup
		// files.
		restoreListPreference.setEntries(isWriteAccessGranted() ? exporter.getExistingBackupFiles() : new String[0]);
		restoreListPreference.setEntryValues(isWriteAccessGranted() ? exporter.getExistingBackupFiles() : new String[0]);
		restoreListPreference.setTitle("Restore");

        // The backup directory, backup and restore preferences each get the host activity.
        this.backupDialogPreference = (BackupDialogPreference) findPreference("backupDirectoryPref");
        this.backupDialogPreference.setActivity(coreNgActivity);

        this.backupPreference = (BackupPreference) findPreference("backupPref");
        System.out.println("?"+coreNgActivity);
        this.backupPreference.setActivity(coreNgActivity);

        this.restorePreference = (RestorePreference) findPreference("restorePref");
        this.restorePreference.setActivity(coreNgActivity);


        // ColorTheme
		ListPreference colorThemeListPreference = (ListPreference) findPreference("colorThemePref");
		colorThemeListPreference.setEntries(ColorThemes.get()
				.getColorThemesNames());
		colorThemeListPreference.setEntryValues(ColorThemes.get()
				.getColorThemesKeys());
		// The summary looks up the stored key in the theme map, so the stored value must be one of
		// the keys set just above.
		colorThemeListPreference.setSummary(ColorThemes.get().getAllColorThemes().get(colorThemeListPreference.getValue()).getName());

		// GRID view type
		ListPreference gridViewTypePreference = (ListPreference) findPreference("coinsViewTypePref");
		gridViewTypePreference.setEntries(new String[]{"Grid","List"});
		gridViewTypePreference.setEntryValues(new String[]{"grid","list"});
		// Any stored value other than "grid", including none, is summarized as "List".
		String type = "grid".equals(gridViewTypePreference.getValue()) ? "Grid" : "List";
		gridViewTypePreference.setSummary(type);

	}

	/**
	 * Checks WRITE_EXTERNAL_STORAGE for the application context; backup files are listed only when
	 * this is granted.
	 */
	private boolean isWriteAccessGranted() {
	    return ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}
	
	@SuppressWarnings("deprecation")
	public void onResume() {
		super.onResume();
		setSettingsValues();
		// Registered here and removed in onPause, so change callbacks run only while the fragment
		// is resumed; setSettingsValues runs first to pick up changes made while paused.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Refreshes all choices and summaries first, then acts on the key that changed.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String preferenceKey) {
		setSettingsValues();

		final BackupPreference backupListPreference = (BackupPreference) findPreference("backupPref");
		final ListPreference restoreListPreference = (ListPreference) findPreference("restorePref");
		// Backup runs only when the stored backup value starts with "true".
		if ("backupPref".equals(preferenceKey)
				&& backupListPreference.getValue().startsWith("true")) {
			doBackup();
		}
		// The restore dialog sets this value back to null, so the null check keeps that reset from
		// starting another restore.
		if ("restorePref".equals(preferenceKey)
				&& restoreListPreference.getValue() != null) {
			doRestore();
		}

		// Each of the four keys below sets reloaded, shows a short toast and reloads the coins so
		// the new setting takes effect.
		if ("languagePref".equals(preferenceKey)) {
			reloaded = true;
			Toast.makeText(getActivity().getApplicationContext(), "Reloaded!", Toast.LENGTH_SHORT).show();
			AppCtx.get().realoadCoins(getActivity().getApplicationContext());
		}
		if ("includeSeriesPref".equals(preferenceKey)) {
			reloaded = true;
			Toast.makeText(getActivity().getApplicationContext(), "Reloaded!", Toast.LENGTH_SHORT).show();
			AppCtx.get().realoadCoins(getActivity().getApplicationContext());
		}

		if ("expectedCoinsPref".equals(preferenceKey)) {
			reloaded = true;
			Toast.makeText(getActivity().getApplicationContext(), "Reloaded!", Toast.LENGTH_SHORT).show();
			AppCtx.get().realoadCoins(getActivity().getApplicationContext());
		}

		if ("excludeCountriesPref".equals(preferenceKey)) {
			reloaded = true;
			Toast.makeText(getActivity().getApplicationContext(), "Reloaded!", Toast.LENGTH_SHORT).show();
			AppCtx.get().realoadCoins(getActivity().getApplicationContext());
		}
	}

	/**
	 * Exports first, then rebuilds the restore choices so the new backup file can be picked right
	 * away.
	 */
	private void doBackup() {
		ListPreference restoreListPreference = (ListPreference) findPreference("restorePref");
		Exporter exporter = getExporter();
		exporter.doExport();
		restoreListPreference
				.setEntries(exporter.getExistingBackupFiles());
		restoreListPreference.setEntryValues(exporter
				.getExistingBackupFiles());
	}

	/**
	 * Asks for confirmation before importing the selected file, since the import replaces the
	 * current data.
	 */
	private void doRestore() {
		final ListPreference restoreListPreference = (ListPreference) findPreference("restorePref");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(coreNgActivity);
		alertDialogBuilder.setTitle("Restore");
		alertDialogBuilder
				.setMessage(
						"Are you sure you want to restore EuroCoins database from '"
								+ restoreListPreference.getValue()
								+ "' backup file? "
								+ "This action will delete your current data.")
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Imports the chosen file, clears the selection, re-initializes
								// the statistics and then reloads the coins, so both reflect the
								// imported data.
								getExporter().doImport(
										restoreListPreference.getValue());
								restoreListPreference.setValue(null);
								StatisticListener.get().init();
								AppCtx.get().realoadCoins(SettingsFragment.this.coreNgActivity.getApplicationContext());
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Cancel only clears the selection and leaves the data untouched.
								restoreListPreference.setValue(null);
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Log.d("EuroCoins", "" + item);

		// While no setting has reloaded the coins, the home item is consumed here and the
		// superclass never sees it; after a reload it is passed on.
		if (item.getItemId() == android.R.id.home) {
			if (!reloaded) {
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Each request code maps to one preference: on grant its click is replayed, otherwise a
		// long toast says the action was canceled. Other codes are ignored.
		switch (requestCode) {
			case 4: {
				if (permissionGranted(grantResults)) {
                    backupDialogPreference.onClick();
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Backup directory has been canceled. Permission 'WRITE_EXTERNAL_STORAGE' not granted.", Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 5: {
				if (permissionGranted(grantResults)) {
					backupPreference.onClick();
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Backup has been canceled. Permission 'WRITE_EXTERNAL_STORAGE' not granted.", Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 6: {
				if (permissionGranted(grantResults)) {
					restorePreference.onClick();
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Restore has been canceled. Permission 'WRITE_EXTERNAL_STORAGE' not granted.", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * An empty result array, which the platform can deliver when a request is interrupted, counts
	 * as a denial; only the first result is checked.
	 */
	private boolean permissionGranted(int[] grantResults) {
		return grantResults.length > 0 &&
				grantResults[0] == PackageManager.PERMISSION_GRANTED;
	}
}
