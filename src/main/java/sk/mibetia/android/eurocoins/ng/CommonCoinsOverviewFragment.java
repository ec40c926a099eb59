/*
 * Builds a table of common euro coins: a first row of country flags, then one row per denomination
 * from 2e down to 1c, with coins not yet collected drawn faded. Tapping a flag sets the AppCtx
 * country filter and shows the coins fragment. Tapping a coin stores the coin, its country filter
 * and its denomination index in AppCtx, then starts CoinsGalleryActivity. Every cell is a square
 * whose edge is the display height, less a reserved strip, divided by nine.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.Coins;
import sk.mibetia.android.eurocoins.CoinsGalleryActivity;
import sk.mibetia.android.eurocoins.Countries;
import sk.mibetia.android.eurocoins.Country;
import sk.mibetia.android.eurocoins.Log;
import sk.mibetia.android.eurocoins.R;

public class CommonCoinsOverviewFragment extends Fragment {
	private CoreNgActivity coreNgActivity = null;
	protected int size;
	/**
	 * Counter for the ids of created views; it starts at 0 for each fragment instance and
	 * increases with every view.
	 */
	protected int id;

	protected TableLayout mainTable;

	protected int statusBarHeight;

	/**
	 * Static cache of faded drawables keyed by image resource id, shared by every instance of this
	 * fragment.
	 */
	protected static HashMap<Integer,Drawable> alfaImages = new HashMap<Integer,Drawable>();

	public CommonCoinsOverviewFragment() {
		// required
	}

	public static CommonCoinsOverviewFragment newInstance(CoreNgActivity coreNgActivity) {
		CommonCoinsOverviewFragment fragment = new CommonCoinsOverviewFragment();
		fragment.setCoreNgActivity(coreNgActivity);
		return fragment;
	}

	public void setCoreNgActivity(CoreNgActivity coreNgActivity) {
		this.coreNgActivity = coreNgActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_coins_overview, container, false);
		coreNgActivity = (CoreNgActivity) getActivity();
		super.onCreate(savedInstanceState);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Approximates the status bar as 25 dp: density 2.0 gives 50 px, and density 1.5 gives
		// ceil(37.5) = 38 px.
		statusBarHeight = (int) Math.ceil(metrics.density * 25);

		createGui(view);

		return view;
	}


	protected void createGui(View view) {
		// TableLayout has TableRow with columns
		mainTable = (TableLayout) view.findViewById(R.id.maintable);

		TableRow tirowFlags = createTableRow();
		for (Country country : Countries.get().getCountriesWithoutIe()) {
			if (country.getId().equals("ie")) {
				continue;
			}
			tirowFlags.addView(createFlagImageView(country));
		}
		mainTable.addView(tirowFlags);

		// empty row
		TableRow empty = createTableRow();

		// Row order must match getPosition, which maps 2e to 0 through 1c to 7.
		addCoinsRow("2e");
		addCoinsRow("1e");
		addCoinsRow("50c");
		addCoinsRow("20c");
		addCoinsRow("10c");
		addCoinsRow("5c");
		addCoinsRow("2c");
		addCoinsRow("1c");
	}

	private void addCoinsRow(String coinGroup) {
		TableRow tirowCurrentRow = createTableRow();
		List<Coin> list = Coins.get().getCoins("value", coinGroup);
		Log.d("EuroCoins", "--- ADD COINS ROW "+coinGroup+"---");
		// one coin of this value per country
		for (Coin coin : list) {
			tirowCurrentRow.addView(createImageView(coin));
			if (AppCtx.get().isDebug()) {
				Log.d("EuroCoins", coin.getCountry());
			}
		}
		mainTable.addView(tirowCurrentRow);
	}

	/**
	 * For a Spain coin, returns its first series coin for years from 2010 and its second one
	 * otherwise, copying the year-mint matrix onto it. Such a coin must have at least two series
	 * coins, and the series coin is changed in place.
	 */
	private Coin getCoinOrSeriesCoin(Coin coin, int year) {
		// some coins are serie coins - special ugly format for Spain coins
		if ("spain".equals(coin.getCountry())) {
			if (year >= 2010) {
				Coin coin2 = coin.getSeriesCoins().get(0);
				coin2.setYearMintMatrix(coin.getYearMintMatrix());

				return coin2;
			} else {
				Coin coin2 = coin.getSeriesCoins().get(1);
				coin2.setYearMintMatrix(coin.getYearMintMatrix());

				return coin2;
			}
		}
		return coin;
	}

	protected ImageView createFlagImageView(Country country) {
		ImageView iv = new ImageView(getActivity());
		iv.setId(id++);
		iv.setImageResource(country.getImageId());
		iv.setPadding(5, 5, 5, 5);
		iv.setTag(country);
		// The flag's Country is kept in the tag so the listener can read it from the touched view.
		iv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View touchedView) {
				Country country = (Country) touchedView.getTag();
				AppCtx.get().setFilter("country");
				AppCtx.get().setFilterValue(country.getId());
				coreNgActivity.showCoinsFragment();
			}
		});

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();

		// Two status bar heights are kept free. For example, height 800 with a status bar of 38
		// gives (800 - 76) / 9 = 80 px per cell, using integer division.
		int managePanelHeight = statusBarHeight * 2;
		// 9 - max coins in row|col
		size = (height - managePanelHeight) / 9;
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(size, size);

		iv.setLayoutParams(layoutParams);

		return iv;
	}

	protected ImageView createImageView(Coin coin) {
		ImageView iv = new ImageView(getActivity());
		iv.setId(id++);
		Drawable drawable = null;
		// Faded drawables are cached. mutate() stops the alpha of 100 out of 255 from spreading to
		// other drawables loaded from the same resource, which share state.
		if (coin.isCollected() == false) {
			drawable = alfaImages.get(coin.getCoinImageId());
			if (drawable == null) {
				drawable = getResources().getDrawable(coin.getCoinImageId());
				drawable.mutate().setAlpha(100);
				alfaImages.put(coin.getCoinImageId(), drawable);
			}
		} else {
			// Collected coins get a fresh full-opacity drawable each time.
			drawable = getResources().getDrawable(coin.getCoinImageId());
		}
		iv.setImageDrawable(drawable);
		iv.setTag(coin);
		iv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View touchedView) {
				Coin coin = (Coin) touchedView.getTag();
				AppCtx.get().setCoin(coin);
				AppCtx.get().setFilter("country");
				AppCtx.get().setFilterValue(coin.getCountry());
				AppCtx.get().setCoinPosition(getPosition(coin.getValue()));

				Intent intent = new Intent(getActivity(), CoinsGalleryActivity.class);
				startActivity(intent);
			}
		});

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();

		int managePanelHeight = statusBarHeight * 2;
		// 9 - max coins in row|col
		size = (height - managePanelHeight) / 9;
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(size, size);

		iv.setLayoutParams(layoutParams);

		return iv;
	}

	/**
	 * Maps a denomination to its row index below the flags; any value not listed, including "1c",
	 * gives 7.
	 */
	private int getPosition(String value) {
		if ("2e".equals(value)) {
			return 0;
		} else if ("1e".equals(value)) {
			return 1;
		} else if ("50c".equals(value)) {
			return 2;
		} else if ("20c".equals(value)) {
			return 3;
		} else if ("10c".equals(value)) {
			return 4;
		} else if ("5c".equals(value)) {
			return 5;
		} else if ("2c".equals(value)) {
			return 6;
		} else {
			return 7;
		}
	}

	protected TextView createTextView(String text) {
		TextView tv = new TextView(getActivity());
		tv.setId(id++);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// Height uses the last computed cell size, which stays 0 until a flag or coin image view
		// has been created.
		tv.setHeight(size);
		return tv;
	}

	protected TableRow createTableRow() {
		TableRow tableRow = new TableRow(getActivity());
		tableRow.setId(id++);
		return tableRow;
	}

}
