/*
 * Provides a base for the app's activities: an action bar with Up navigation, a "Missing mode"
 * title when that setting is on, and a shared options menu. The menu's first five items are titled
 * from Messages on creation and again each time it opens. When the menu opens, each item is
 * disabled if it points to the activity already shown. onOptionsItemSelected routes each item to
 * its activity, and the Coins item clears the back stack above EuroCoinsActivity.
 */
package sk.mibetia.android.eurocoins;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

abstract public class CoreActivity extends AppCompatActivity {
    @Override
    public void setContentView(int layoutResID) {
        // Assumes the theme supplies a support action bar; the title override runs after the
        // layout is set.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        super.setContentView(layoutResID);
        if (Settings.get().isMissingModeEnabled()) {
            setTitle("EuroCoins - Missing mode");
        }
    }

    /**
     * Set menu everywhere
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
         MenuInflater menuInflater = getMenuInflater();
         menuInflater.inflate(R.menu.main_menu, menu);
         
        // Relies on main_menu having at least five items, in the order coins, countries,
        // statistics, settings, about.
        menu.getItem(0).setTitle(Messages.get().getCoins());
        menu.getItem(1).setTitle(Messages.get().getCountries());
        menu.getItem(2).setTitle(Messages.get().getStatistics());
        menu.getItem(3).setTitle(Messages.get().getSettings());
        menu.getItem(4).setTitle(Messages.get().getAbout());
         
         return true;
	}

    boolean isMenuEnabled(Class clazz) {
        // Exact class comparison, so a subclass of the given activity still gets the item enabled.
        return !this.getClass().equals(clazz);
    }

    /**
	 * This method is called before menu is opened
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		boolean superResponse = super.onMenuOpened(featureId, menu);

        if (menu != null) {
            menu.getItem(0).setTitle(Messages.get().getCoins());
            menu.getItem(0).setEnabled(isMenuEnabled(EuroCoinsActivity.class));
            menu.getItem(1).setTitle(Messages.get().getCountries());
            menu.getItem(1).setEnabled(isMenuEnabled(CountriesActivity.class));
            menu.getItem(2).setTitle(Messages.get().getStatistics());
            menu.getItem(2).setEnabled(isMenuEnabled(StatisticsActivity.class));
            menu.getItem(3).setTitle(Messages.get().getSettings());
            menu.getItem(3).setEnabled(isMenuEnabled(SettingsActivity.class));
            menu.getItem(4).setTitle(Messages.get().getAbout());
            menu.getItem(4).setEnabled(isMenuEnabled(AboutActivity.class));

            // A six-item menu shows or hides item 4 depending on whether the coin held in AppCtx
            // is collected; that coin must be non-null here.
            if (menu.size() == 6) {
                if (!AppCtx.get().getCoin().isCollected()) {
                    menu.getItem(4).setVisible(false);
                    menu.getItem(4).setTitle("Coin");
                } else {
                    menu.getItem(4).setVisible(true);
                    menu.getItem(4).setTitle("Coin");
                }
            }
        }

		return superResponse;
	}

    /**
     * Handle selected menu item.
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("EuroCoins", "" + item);

		switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar Up arrow behaves like the Back key.
                super.onBackPressed();
                return true;
			case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
				return true;
			case R.id.countriesMenuItem:
				// Repeats the enabled check so that selecting a disabled item is a no-op.
				if (!isMenuEnabled(CountriesActivity.class)) {
					return true;
				}

				startActivity(new Intent(this, CountriesActivity.class));
				return true;
			case R.id.settings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
			case R.id.statisticsMenuItem:
				if (!isMenuEnabled(StatisticsActivity.class)) {
					return true;
				}

				showStatistics();
				return true;
            case R.id.coinsMenuItem:
                if (!isMenuEnabled(EuroCoinsActivity.class)) {
                    return true;
                }

                Intent intent = new Intent(this, EuroCoinsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing EuroCoinsActivity in the task,
                // finishing any activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                return false;
        }

		return super.onOptionsItemSelected(item);
	}

	private void showStatistics() {
        startActivity(new Intent(this, StatisticsActivity.class));
	}

    private void showAbout() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Test");
        dialog.setContentView(R.layout.coins);

        ListView coinsListView = (ListView) dialog.findViewById(R.id.coinsListView);
        // Lists the coins selected by the filter and filter value currently stored in AppCtx.
        coinsListView.setAdapter(new CoinsAdapter(this, R.layout.coins_row, Coins.get().getCoins(AppCtx.get().getFilter(), AppCtx.get().getFilterValue())));

        dialog.show();
    }
}
