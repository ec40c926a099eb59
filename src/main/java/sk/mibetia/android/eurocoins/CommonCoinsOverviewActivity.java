/*
 * Builds a grid overview of the euro coins: one row of country flags followed by eight rows of
 * coins, one row per face value from 2e down to 1c. createGui fills the layout's table through
 * createFlagImageView and createImageView, both of which size each cell so that the nine rows fit
 * the screen height. Coins not yet collected are drawn semi-transparent from a static cache shared
 * by all instances. Tapping a flag or coin writes a filter into the shared AppCtx and opens
 * another activity, and onRestart rebuilds the whole table.
 */
package sk.mibetia.android.eurocoins;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class CommonCoinsOverviewActivity extends CoreActivity {
	protected TableLayout mainTable;
	/**
	 * Running counter that gives each created view an id; it starts at 0 and is not reset when
	 * onRestart rebuilds the table, so ids keep growing.
	 */
	protected int id;
	/**
	 * Cell edge in pixels, recomputed by every image-view factory and reused by createTextView for
	 * its height.
	 */
	protected int size;
	// semi-transparent images of not collected coins, cached by image id
	protected static HashMap<Integer, Drawable> alfaImages = new HashMap<Integer, Drawable>();	
	protected int statusBarHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_coins_overview);

		// Converts 25 density-independent pixels to pixels, rounded up; at density 2.0 this gives
		// 50.
		statusBarHeight = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);

		createGui();
	}

	protected void createGui() {
		mainTable = (TableLayout)findViewById(R.id.maintable);
		TableRow tableRow = createTableRow();

		// Flags come back sorted and already filtered by the user's excluded countries, so the
		// flag columns follow CountryComparator order.
		for (Country c : Countries.get().getCountriesWithoutIe()) {
			if (c.getId().equals("ie")) {
				continue;
			}
			tableRow.addView(createFlagImageView(c));
		}
		mainTable.addView(tableRow);

		tableRow = createTableRow();
		
		// The order of these calls sets the row order and must match the indexes returned by
		// getPosition, which the coin click handler stores as the coin position.
		addCoinsRow("2e");
		addCoinsRow("1e");
		addCoinsRow("50c");
		addCoinsRow("20c");
		addCoinsRow("10c");
		addCoinsRow("5c");
		addCoinsRow("2c");
		addCoinsRow("1c");
	}
	
	private void addCoinsRow(String filter) {
		TableRow tableRow = createTableRow();		
		// Selects coins whose "value" field matches the filter; each coin becomes one cell, in the
		// order Coins returns them.
		List<Coin> coins = Coins.get().getCoins("value", filter);
		
		Log.d("EuroCoins", "--- ADD COINS ROW " + filter + "---");
		
		for (Coin c : coins) {
			tableRow.addView(createImageView(c));
			
			if (AppCtx.get().isDebug()) {
				Log.d("EuroCoins", c.getCountry());
			}
		}
		mainTable.addView(tableRow);
	}
	
	/**
	 * For "spain" this picks series coin 0 from 2010 on and series coin 1 before that, copying the
	 * year/mint matrix onto the chosen coin; any other country returns the coin unchanged.
	 */
	private Coin getCoinOrSeriesCoin(Coin coin, int year) {		
		if ("spain".equals(coin.getCountry())) {
			if (year >= 2010) {
				Coin c = coin.getSeriesCoins().get(0);
				c.setYearMintMatrix(coin.getYearMintMatrix());				
				return c;
			} else {
				Coin c = coin.getSeriesCoins().get(1);
				c.setYearMintMatrix(coin.getYearMintMatrix());				
				return c;
			}
		} else {
			return coin;
		}		
	}
	
	protected ImageView createFlagImageView(Country country) {		
		ImageView imageView = new ImageView(this);
		imageView.setId(id++);
		imageView.setImageResource(country.getImageId());
		imageView.setPadding(5, 5, 5, 5);
		imageView.setTag(country);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Country country = (Country)v.getTag();
				AppCtx.get().setFilter("country");
				AppCtx.get().setFilterValue(country.getId());
				Intent intent = new Intent(CommonCoinsOverviewActivity.this, CoinsActivity.class); 
				startActivity(intent);
			}
	    });
		
		WindowManager window = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		
		// Nine rows share the display height minus two status-bar heights; for example, a height
		// of 1920 with a bar of 50 gives (1920 - 100) / 9 = 202 pixels.
		size = (display.getHeight() - 2 * statusBarHeight) / 9;
		
		imageView.setLayoutParams(new TableRow.LayoutParams(size, size));
		
		return imageView;
	}
	
	protected ImageView createImageView(Coin coin) {
		ImageView imageView = new ImageView(this);
		imageView.setId(id++);
		
		Drawable drawable;
		
		// mutate() gives the cached drawable its own state, so setting alpha 100 of 255 does not
		// fade other drawables loaded from the same resource. Collected coins always get a freshly
		// loaded, fully opaque drawable.
		if (!coin.isCollected()) {
			drawable = alfaImages.get(coin.getCoinImageId());
			
			if (drawable == null) {
				drawable = getResources().getDrawable(coin.getCoinImageId());
				drawable.mutate().setAlpha(100);				
				alfaImages.put(coin.getCoinImageId(), drawable);
			}
		} else {
			drawable = getResources().getDrawable(coin.getCoinImageId());			
		}

		imageView.setImageDrawable(drawable);		
		imageView.setTag(coin);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coin is read back from the view tag rather than captured, and AppCtx is
				// filled before the gallery starts.
				Coin coin = (Coin)v.getTag();
				AppCtx.get().setCoin(coin);
				AppCtx.get().setFilter("country");
				AppCtx.get().setFilterValue(coin.getCountry());
				AppCtx.get().setCoinPosition(getPosition(coin.getValue()));
				Intent intent = new Intent(CommonCoinsOverviewActivity.this, CoinsGalleryActivity.class); 
				startActivity(intent);
			}
	    });
		
		
		WindowManager window = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		
		size = (display.getHeight() - 2 * statusBarHeight) / 9;
		
		imageView.setLayoutParams(new TableRow.LayoutParams(size, size));

		return imageView;
	}
	
	/**
	 * Maps a face value to its row index, 0 for "2e" through 6 for "2c"; any other value,
	 * including "1c" and null, gives 7.
	 */
	private int getPosition(String value) {
		if ("2e".equals(value)) 
			return 0;
		else if ("1e".equals(value)) 
			return 1;
		else if ("50c".equals(value)) 
			return 2;
		else if ("20c".equals(value)) 
			return 3;
		else if ("10c".equals(value)) 
			return 4;
		else if ("5c".equals(value)) 
			return 5;
		else if ("2c".equals(value)) 
			return 6;
		else
			return 7;
	}
	
	protected TextView createTextView(String text) {
		TextView textView = new TextView(this);
		textView.setId(id++);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);		
		
		textView.setHeight(size);
		
		return textView;
	}	


	
	protected TableRow createTableRow() {
		TableRow tableRow = new TableRow(this);
		tableRow.setId(id++);		
		
		return tableRow;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
    	// Clearing and rebuilding the table re-reads each coin's collected state and the current
    	// exclusions after the user returns.
    	mainTable.removeAllViews();
    	createGui();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
	}	
}
