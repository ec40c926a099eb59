/*
 * Hosts the app's screens as fragments in the R.id.viewer container and routes the options menu to
 * them. Each show method replaces the viewer with a fade and pushes the change onto the back
 * stack, so Back returns to the previous screen; the dashboard clears the stack instead. Fragments
 * call back into these methods. The coins screen takes its filter from AppCtx, so that filter must
 * be set before showCoinsFragment is called. Menu titles come from Messages, and a menu item is
 * disabled when this activity's class is the class that item names.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import sk.mibetia.android.eurocoins.AboutActivity;
import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.Coins;
import sk.mibetia.android.eurocoins.CoinsAdapter;
import sk.mibetia.android.eurocoins.CountriesActivity;
import sk.mibetia.android.eurocoins.EuroCoinsActivity;
import sk.mibetia.android.eurocoins.Log;
import sk.mibetia.android.eurocoins.Messages;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.Settings;
import sk.mibetia.android.eurocoins.SettingsActivity;
import sk.mibetia.android.eurocoins.StatisticsActivity;

public class CoreNgActivity extends FragmentActivity {
	
	/**
	 * Sets up the action bar before the layout, then takes the title from the Settings missing
	 * mode as it stands at that moment; a later change of the mode does not retitle the screen.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// getActionBar is used without a null check, so the theme must provide an action bar.
		ActionBar ab = getActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setIcon(R.drawable.ic_menu_flag);
		Log.d("EuroCoins", "------------->"+ab);
		ab.show();

		super.setContentView(layoutResID);

		if (Settings.get().isMissingModeEnabled()) {
			setTitle("EuroCoins - Missing mode");
		} else {
			setTitle(" EuroCoins");
		}
	}

	
	/**
	 * Titles are set by position, so the first five items of main_menu_ng must be coins,
	 * countries, statistics, settings and about, in that order.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu_ng, menu);

		// lang translation
		menu.getItem(0).setTitle(Messages.get().getCoins());
		menu.getItem(1).setTitle(Messages.get().getCountries());
		menu.getItem(2).setTitle(Messages.get().getStatistics());
		menu.getItem(3).setTitle(Messages.get().getSettings());
		menu.getItem(4).setTitle(Messages.get().getAbout());

		return true;
	}

	/**
	 * Uses exact class equality, so a subclass of the given activity class still gets an enabled
	 * item.
	 */
	boolean isMenuEnabled(Class<?> activityClass) {
		return !getClass().equals(activityClass);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		boolean opened = super.onMenuOpened(featureId, menu);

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
			
			// With a six-item menu, item 4 is shown only when the current AppCtx coin is
			// collected, so AppCtx must hold a coin whenever such a menu opens.
			if (menu.size() == 6) {
				if (AppCtx.get().getCoin().isCollected() == false) {
					menu.getItem(4).setVisible(false);
					menu.getItem(4).setTitle("Coin");
				} else {
					menu.getItem(4).setVisible(true);
					menu.getItem(4).setTitle("Coin");
				}
			}
		}
			

		return opened;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the about case commits this transaction; the other cases call show methods that
		// open their own.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		Log.d("EuroCoins", ""+item);
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.about:
				fragmentTransaction.replace(R.id.viewer, new AboutFragment());
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				fragmentTransaction.commit();
				return true;
			case R.id.countriesMenuItem: {
				showCountriesFragment();
				return true;
			}
			case R.id.coinsMenuItem: {
				showDashboardFragment();
				return true;
			}
			case R.id.settings: {
				showSettingsFragment();
				return true;
			}
			case R.id.statisticsMenuItem: {
				showStatiscticFragment();
				return true;
			}
			// Up in the action bar acts as the Back key.
			case android.R.id.home:
				super.onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Reads the filter and its value from AppCtx and names the back stack entry
	 * CoinsFragment_<filter>_<value>; for example, a tapped commemorative year gives
	 * CoinsFragment_comm_ followed by that year's tag.
	 */
	public void showCoinsFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.viewer, CoinsFragment.newInstance(this, AppCtx.get().getFilter(), AppCtx.get().getFilterValue()));
		fragmentTransaction.addToBackStack("CoinsFragment_"+AppCtx.get().getFilter()+"_"+AppCtx.get().getFilterValue());
		Log.d("EuroCoins", "-------------------> CoinsFragment_"+AppCtx.get().getFilter()+"_"+AppCtx.get().getFilterValue());

		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();

	}

	/**
	 * Like the other show methods below, this pushes an unnamed back stack entry, so Back restores
	 * the screen it replaced.
	 */
	public void showCoinsGalleryFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.viewer, CoinsGalleryFragment.newInstance(this));
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	public void showStatiscticFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.viewer, StatisticsFragment.newInstance(this));
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}


	public void showCommemorativeYearsFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.viewer, CommemorativeYearsFragment.newInstance(this));
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	public void showCountryCoinsFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.viewer, CountryCoinsFragment.newInstance(this));
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}
	public void showCommonCoinsOverviewFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.viewer, CommonCoinsOverviewFragment.newInstance(this));
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	public void showCountriesFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.viewer, CountriesFragment.newInstance(this));
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}


	public void showSettingsFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.viewer, SettingsFragment.newInstance(this));
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	/**
	 * The back stack is popped first and this replace is kept off it, so the dashboard is the only
	 * screen. Calling addToBackStack on this transaction afterwards would throw
	 * IllegalStateException.
	 */
	public void showDashboardFragment() {
		// The pop is queued ahead of the following commit, so it runs first and the new dashboard
		// is not popped with it.
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.viewer, DashboardFragment.newInstance(this));
		fragmentTransaction.disallowAddToBackStack();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}


	/**
	 * The settings fragment asks for permissions through this activity, so their results are
	 * handed on to the fragment shown.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result to whichever fragment currently fills the viewer.
		getFragmentManager().findFragmentById(R.id.viewer).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Opens a plain dialog titled "Test" that lists, through CoinsAdapter, the coins matching the
	 * current AppCtx filter.
	 */
	private void showAbout() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Test");
		dialog.setContentView(R.layout.coins);
		final ListView coinsListView = (ListView) dialog.findViewById(R.id.coinsListView);
		coinsListView.setAdapter(new CoinsAdapter(this, R.layout.coins_row, Coins.get().getCoins(AppCtx.get().getFilter(), AppCtx.get().getFilterValue())));
		dialog.show();
	}

	/**
	 * Removes any fragment tagged "dialog" in the same transaction, so a new dialog replaces an
	 * earlier one. It also adds the transaction to the back stack so Back dismisses the dialog,
	 * and show commits the transaction.
	 */
	private void showDashboardDialogFragment() {
	    FragmentTransaction ft = getFragmentManager().beginTransaction();
	    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);

	    // Create and show the dialog.
	    DialogFragment newFragment = DashboardDialogFragment.newInstance(this);
	    newFragment.show(ft, "dialog");
	}


}
