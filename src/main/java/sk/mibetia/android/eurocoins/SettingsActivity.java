/*
 * Shows the preference screen and keeps its dynamic parts in step with stored data.
 * setSettingsValues rebuilds the country exclusion choices, the language list, the restore file
 * list and their summaries on creation, on each resume and on every preference change. While the
 * activity is resumed it listens for preference changes. A backup request, a picked restore file,
 * or a change to one of four data preferences then triggers an export, a confirmed import or a
 * coin reload. After a reload, back and up navigation start EuroCoinsActivity with CLEAR_TOP
 * instead of going back. Permission results for request codes 4 to 6 are passed to the three
 * backup-related preferences, which setSettingsValues hands this activity.
 */
package sk.mibetia.android.eurocoins;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceCategory;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsActivity extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final int DO_BACKUP = 1;
    private static final int DO_RESTORE = 2;
    /**
     * Set when one of the four data preferences changes, and never reset within this activity.
     * From then on, back and up navigation start the main activity instead of returning normally.
     */
    private boolean reloaded;

    /**
     * Assigned in setSettingsValues and used in onRequestPermissionsResult to run the action whose
     * permission request has completed.
     */
    private BackupDialogPreference backupDialogPreference;
    private BackupPreference backupPreference;
    private RestorePreference restorePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        // The preferences must be inflated first, because setSettingsValues looks each one up by
        // key.
        addPreferencesFromResource(R.xml.preferencies);
        setSettingsValues();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Joins the names of the countries with the given ids using ", " and then drops the trailing
     * separator, in the set's iteration order. For ids a and b the buffer holds "NameA, NameB, ",
     * which is cut to "NameA, NameB". An empty set leaves an empty buffer, so the summary becomes
     * "None".
     */
    private String getExcludeCountrySummary(Set<String> countryIds) {
        StringBuffer sb = new StringBuffer();

        for (String id : countryIds) {
            sb.append(Countries.get().getCountryById(id).getName() + ", ");
        }

        String summary = sb.toString();

        if (summary.length() > 2) {
            summary = summary.substring(0, summary.length() - 2);
        } else {
            summary = "None";
        }

        return summary;
    }

    private void setSettingsValues() {
        MultiSelectListPreference excludeCountriesPref = (MultiSelectListPreference) findPreference("excludeCountriesPref");
        // Reset the exclusion list when it contains "sk"
        if (excludeCountriesPref.getValues().contains("sk")) {
            excludeCountriesPref.setValues(new HashSet<String>());
        }

        List<String> ids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();

        Country country;
        // Offers every known country except the one with id "ie" as an exclusion choice. Ids and
        // names are added in step, so entry i and entry value i describe the same country.
        for (int i = 0; i < Countries.get().getAllCountries().size(); i++) {
            country = Countries.get().getAllCountries().get(i);
            if (!country.getId().equals("ie")) {
                ids.add(Countries.get().getAllCountries().get(i).getId());
                names.add(Countries.get().getAllCountries().get(i).getName());
            }
        }

        excludeCountriesPref.setEntries(names.toArray(new String[names.size()]));
        excludeCountriesPref.setEntryValues(ids.toArray(new String[ids.size()]));
        // The summary is rebuilt on every call, so it reflects values that have just changed.
        excludeCountriesPref.setSummary(getExcludeCountrySummary(excludeCountriesPref.getValues()));

        PreferenceCategory pc = (PreferenceCategory) findPreference("languageSettingsGroup");
        if (pc != null) {
            pc.setTitle(Messages.get().getLanguageSettings());
        }

        ListPreference languagePref = (ListPreference) findPreference("languagePref");
        String[] languageShortcuts = Languages.get().getLanguageShortcuts();

        languagePref.setEntries(Languages.get().getLanguageNames());
        languagePref.setEntryValues(languageShortcuts);
        languagePref.setTitle(Messages.get().getSelectLanguage());

        // The summary shows the full name of the language whose shortcut is the stored value.
        languagePref.setSummary(Languages.get().getLanguage(languagePref.getValue()).getName());

        ListPreference restorePref = (ListPreference) findPreference("restorePref");
        Exporter exporter = new Exporter(getApplicationContext());
        // Without write permission the restore list is empty, so no backup file can be chosen. The
        // permission is checked again on every call.
        restorePref.setEntries(isWriteAccessGranted() ? exporter.getExistingBackupFiles() : new String[0]);
        restorePref.setEntryValues(isWriteAccessGranted() ? exporter.getExistingBackupFiles() : new String[0]);
        restorePref.setTitle("Restore");

        // Each custom preference receives this activity. The same instances are later called from
        // onRequestPermissionsResult.
        backupDialogPreference = (BackupDialogPreference) findPreference("backupDirectoryPref");
        backupDialogPreference.setActivity(this);

        backupPreference = (BackupPreference) findPreference("backupPref");
        backupPreference.setActivity(this);

        restorePreference = (RestorePreference) findPreference("restorePref");
        restorePreference.setActivity(this);
    }

    private boolean isWriteAccessGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputes every value, so the restore list reflects a write permission granted while
        // the activity was paused.
        setSettingsValues();

        // Listen for preference changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop listening for preference changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs first on every change, so the summaries and the restore list match the stored
        // values before any action below.
        setSettingsValues();

        BackupPreference backupPref = (BackupPreference) findPreference("backupPref");
        ListPreference restorePref = (ListPreference) findPreference("restorePref");

        // A backup runs only when the stored backup value starts with "true".
        if ("backupPref".equals(key) && backupPref.getValue().startsWith("true")) {
            doBackup();
        }

        if ("restorePref".equals(key)) {
            // Both dialog buttons reset this value to null. The null check stops that reset from
            // opening the dialog again.
            if (restorePref.getValue() != null) {
                doRestore();
            }
        }

        // Only these four keys lead to a coin reload and set reloaded. Other keys, such as the
        // color theme or the view type, trigger no reload here.
        if ("languagePref".equals(key) ||
                "includeSeriesPref".equals(key) ||
                "expectedCoinsPref".equals(key) ||
                "excludeCountriesPref".equals(key)) {
            reloaded = true;
            Toast.makeText(getApplicationContext(), "Reloaded!", Toast.LENGTH_SHORT).show();
            AppCtx.get().realoadCoins(this);
        }
    }

    /**
     * Exports first, then refills the restore list so the new backup file can be picked without
     * leaving the screen.
     */
    private void doBackup() {
        ListPreference restorePref = (ListPreference) findPreference("restorePref");
        Exporter exporter = new Exporter(getApplicationContext());
        exporter.doExport();
        restorePref.setEntries(exporter.getExistingBackupFiles());
        restorePref.setEntryValues(exporter.getExistingBackupFiles());
    }

    /**
     * Asks for confirmation before importing the selected file over the current data. The
     * preference is held as final so that both button handlers can read it and clear it.
     */
    private void doRestore() {
        final ListPreference restorePref = (ListPreference) findPreference("restorePref");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Restore");
        builder.setMessage("Are you sure you want to restore EuroCoins database from '" + restorePref.getValue() + "' backup file? This action will delete your current data.").
                setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Exporter exporter = new Exporter(getApplicationContext());
                        // The import runs first, so that the statistics re-initialisation and the
                        // coin reload run only after the imported data is in place.
                        exporter.doImport(restorePref.getValue());

                        restorePref.setValue(null);
                        StatisticListener.get().init();
                        AppCtx.get().realoadCoins(SettingsActivity.this);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restorePref.setValue(null);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Log.d("EuroCoins", "" + menuItem);

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // With reloaded set, starts the main activity with CLEAR_TOP, which removes any
                // activities above an existing instance of it, rather than returning to the
                // previous screen.
                if (reloaded) {
                    Intent intent = new Intent(this, EuroCoinsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                    return true;
                } else {
                    super.onBackPressed();
                    return true;
                }
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press after a reload is intercepted. Any other key, and back without a
        // reload, goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (reloaded) {
                Intent intent = new Intent(this, EuroCoinsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request codes 4, 5 and 6 map to the backup directory, backup and restore preferences.
        // When permission is granted, the matching preference's click action runs; when it is
        // denied, a toast explains the cancellation. Any other code is ignored.
        switch (requestCode) {
            case 4:
                if (permissionGranted(grantResults)) {
                    backupDialogPreference.onClick();
                } else {
                    Toast.makeText(getApplicationContext(), "Backup directory has been canceled. Permission 'WRITE_EXTERNAL_STORAGE' not granted.", Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                if (permissionGranted(grantResults)) {
                    backupPreference.onClick();
                } else {
                    Toast.makeText(getApplicationContext(), "Backup has been canceled. Permission 'WRITE_EXTERNAL_STORAGE' not granted.", Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                if (permissionGranted(grantResults)) {
                    restorePreference.onClick();
                } else {
                    Toast.makeText(getApplicationContext(), "Restore has been canceled. Permission 'WRITE_EXTERNAL_STORAGE' not granted.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Looks only at the first result. An empty array counts as denied.
     */
    private boolean permissionGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
