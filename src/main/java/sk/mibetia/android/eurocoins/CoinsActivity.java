package sk.mibetia.android.eurocoins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the coins for the filter and value stored in AppCtx; tapping a row opens the gallery.
 */
public class CoinsActivity extends CoreActivity implements AdapterView.OnItemClickListener
{
	protected CoinsAdapter adapter;
	private String filter;
	private String filterValue;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coins_with_empty_message);

		ListView listView = (ListView) findViewById(R.id.coinsListView);

		filter = AppCtx.get().getFilter();
		filterValue = AppCtx.get().getFilterValue();
		adapter = new CoinsAdapter(this, R.layout.coins_row, Coins.get().getCoins(AppCtx.get().getFilter(), AppCtx.get().getFilterValue()));

		listView.setAdapter(adapter);

		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
		TextView emptyView = (TextView) findViewById(android.R.id.empty);
		// The empty view shows whenever the filtered list has no rows, e.g. in missing mode once
		// every matching coin is collected.
		emptyView.setText("All " + AppCtx.get().getFilterValue() + " coins collected.");

		listView.setEmptyView(emptyView);

	}

	@Override
	protected void onResume()
	{
		// Rows are redrawn on return, since the gallery can change collected state. The list's own
		// filter goes back to AppCtx, which the gallery reads and later screens overwrite.
		AppCtx.get().setFilter(filter);
		AppCtx.get().setFilterValue(filterValue);
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Coin coin = (Coin) view.getTag();
		// A coin that missing mode now hides is removed from the list instead of opened. Otherwise
		// the coin's position in a fresh list for the same filter is saved, as the gallery builds
		// one, which leaves out the rows ticked here in missing mode.
		if (Coins.isCoinVisible(coin, Settings.get().isMissingModeEnabled()))
		{
			AppCtx.get().setCoin(coin);
			AppCtx.get().setCoinPosition(Coins.get().getCoins(filter, filterValue).indexOf(coin));
			Intent intent = new Intent(this, CoinsGalleryActivity.class);
			startActivity(intent);
		}
		else
		{
			adapter.remove(coin);
			adapter.notifyDataSetChanged();
		}
	}
}
