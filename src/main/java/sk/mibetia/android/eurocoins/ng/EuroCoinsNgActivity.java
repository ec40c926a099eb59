/*
 * Main activity: it sets up the fragment layout, asks for a language when the saved one is "none",
 * loads the coin data and shows the dashboard. It also hosts a dashboard menu grid whose taps
 * point a visible CoinsFragment at the tapped coin value. Back pops fragments while more than one
 * back stack entry remains.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.Languages;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.Settings;

public class EuroCoinsNgActivity extends CoreNgActivity implements DashboardMenuListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Holo_Light);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.fragment_layout);

        // Settings needs its context before the language is read from it.
        Settings.get().setContext(this);

        // localization
        String language = Settings.get().getLanguage();
        if (language.equals("none")) {
            final String names[] = Languages.get().getLanguageNames();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select language");
            // Nothing is preselected (-1); the chosen index is looked up in the shortcuts array,
            // so names and shortcuts must share their order.
            builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    Settings.get().setLanguage(Languages.get().getLanguageShortcuts()[item]);
                    // Coin data is reloaded right after the new language is saved.
                    AppCtx.get().realoadCoins(EuroCoinsNgActivity.this);
                    dialog.cancel();
                    Toast.makeText(getApplicationContext(), Languages.get().getLanguageShortcuts()[item], Toast.LENGTH_SHORT).show();
                }
            });
            builder.create().show();
        }
        // The dialog does not block, so this load runs at once with the current setting; a later
        // choice triggers the reload above.
        AppCtx.get().loadCoins(this);

        GridView dashboardMenu = (GridView) findViewById(R.id.dashboardMenu);
        dashboardMenu.setAdapter(new DashboardMenuAdapter(this));
        dashboardMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onDashboardMenuItemClick(parent, v, position);
            }
        });
        showDashboardFragment();
    }

    @Override
    public void onDashboardMenuItemClick(AdapterView<?> parent, View v, int position){
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.viewer);
        // Taps act only when the viewer holds a visible CoinsFragment, and otherwise do nothing;
        // the value comes from the cell tag set by DashboardMenuAdapter, which is the coin's
        // value.
        if (fragment != null && fragment.isVisible() && fragment instanceof CoinsFragment) {
            CoinsFragment coinsFragment = (CoinsFragment)fragment;
            coinsFragment.setFilter("value");
            coinsFragment.setFilterValue((String)v.getTag());
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one entry a fragment is popped here; otherwise handling passes to the
        // superclass.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
