/*
 * Shows the coins that match the filter stored in AppCtx in a Gallery, opened at the coin position
 * AppCtx has saved. A GalleryNavigator is sized to the number of results. The same filtered list
 * goes to both the adapter and the selection listener, so gallery positions index into it.
 */
package sk.mibetia.android.eurocoins;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Gallery;

import java.util.List;

public class CoinsGalleryActivity extends CoreActivity
{

	private CoinsGalleryOnItemSelectedListener listener = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.coin_menu, menu);

		// Menu titles are replaced by position with strings from Messages, so coin_menu must have
		// at least these five items in this order.
		menu.getItem(0).setTitle(Messages.get().getCoins());
		menu.getItem(1).setTitle(Messages.get().getCountries());
		menu.getItem(2).setTitle(Messages.get().getStatistics());
		menu.getItem(3).setTitle(Messages.get().getSettings());
		menu.getItem(4).setTitle(Messages.get().getAbout());

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coins_galery);

		Gallery gallery = (Gallery) findViewById(R.id.gallery1);

		GalleryNavigator navigator = (GalleryNavigator) findViewById(R.id.navi);
		List<Coin> filteredCoins = Coins.get().getCoins(AppCtx.get().getFilter(), AppCtx.get().getFilterValue());

		navigator.setSize(filteredCoins.size());

		CoinsGalleryAdapter adapter = new CoinsGalleryAdapter(this, R.layout.coin, filteredCoins);

		gallery.setAdapter(adapter);
		// CoinsActivity stores this position as the coin's index in a fresh query with the same
		// filter, so it points into an equal list here.
		gallery.setSelection(AppCtx.get().getCoinPosition());

		listener = new CoinsGalleryOnItemSelectedListener(navigator, filteredCoins);
		gallery.setOnItemSelectedListener(listener);

	}
}
