/*
 * Shows a grid of the coins of one country: a fixed left column holds the flag and coin images,
 * and a scrollable table holds one checkbox per coin and year, ticked when the year and mint pair
 * is stored as collected. createGui reads the country and coins from the AppCtx filter, works out
 * the mint, narrows the coins and years for Greece, then fills both tables. Tapping the flag
 * offers a mint list; picking one stores it, clears both tables and calls createGui again. The
 * shared counter id numbers every created view, and size, set while building the flag, sets the
 * height of the text views and checkboxes built after it.
 */
package sk.mibetia.android.eurocoins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CountryCoinsActivity extends CoreActivity {

	protected TableLayout fixedTable;
	protected TableLayout mainTable;
	protected Country country;
	protected String userSelectedMint;
	/**
	 * Height reserved for the status bar: 25 dp in pixels, rounded up, so density 1.5 gives
	 * ceil(37.5) = 38.
	 */
	protected int statusBarHeight;
	/**
	 * Running view id counter; it is never reset, so views built after a mint change get new ids.
	 */
	protected int id;
	/**
	 * Pixel edge of one cell, recomputed in createFlagImageView and createImageView from the
	 * screen height.
	 */
	protected int size;
	protected ImageView flagImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_coins);

		this.statusBarHeight = (int) Math.ceil(25 * getResources()
				.getDisplayMetrics().density);

		setTitleWithMint("EuroCoins");

		createGui();

		// Flag is recorded only after the tables are built.
		Settings.get().setYearMintsActivityOpened(true);
	}

	/**
	 * The mint picked in the dialog takes precedence; otherwise Germany and Greece fall back to
	 * their stored screen setting. Greece with nothing stored becomes " ", which stands for all
	 * mints. Any other country gets null.
	 */
	protected String getMint() {
		String mint = userSelectedMint;
		if (mint == null) {
			if (country.getId().equals("germany")) {
				mint = Settings.get().getGermanyMintCountryCoinsScreen();
			}
			if (country.getId().equals("greece")) {
				mint = Settings.get().getGreeceMintCountryCoinsScreen();
				if (mint == null) {
					mint = " ";
				}
			}
		}

		return mint;
	}

	protected void createGui() {
		fixedTable = (TableLayout) findViewById(R.id.fixedtable);
		Coins.get().getCommonCoins();
		country = Countries.get().getCountryById(
				AppCtx.get().getFilterValue());
		List<Coin> coins = Coins.get().getCoins(AppCtx.get().getFilter(),
				AppCtx.get().getFilterValue());

		String mint = getMint();

		setTitleWithMint(mint);

		// The year range starts from the first coin, so coins must not be empty here.
		int startYear = Mints.get().getStartingYear(coins.get(0));
		int endYear = 2021;
		int step = 1;
		int maxCoins = 8;

		// Greece: restrict coins and years to the selected mint
		if (country.getId().equals("greece")) {
			List<Coin> filtered = new ArrayList<Coin>();

			// The mint strings match the "(" + item + ")" form built in the mint dialog. The
			// indexes pick positions in the country's coin list. Each single mint shows only 2002.
			if ("(S)".equals(mint)) {
			    filtered.add(coins.get(0));
				filtered.add(coins.get(1));
				startYear = 2002;
				endYear = 2002;
				maxCoins = 2;
			}

			if ("(F)".equals(mint)) {
				filtered.add(coins.get(2));
				filtered.add(coins.get(4));
				filtered.add(coins.get(5));
				filtered.add(coins.get(6));
				filtered.add(coins.get(7));
				startYear = 2002;
				endYear = 2002;
				maxCoins = 5;
			}

			if ("(E)".equals(mint)) {
				filtered.add(coins.get(3));
				startYear = 2002;
				endYear = 2002;
				maxCoins = 1;
			}

			// " " keeps every coin, with years from 2002 up to endYear. Any mint not matched above
			// leaves filtered empty, so no coin rows are added.
			if (" ".equals(mint)) {
				filtered = coins;
				startYear = 2002;
			}

			coins = filtered;
		}

		// fixed table with flag
		TableRow flagTableRow = createTableRow();
		// This call sets size before createTextView and the checkboxes read it, so the flag row
		// must be built first.
		flagTableRow.addView(createFlagImageView(country.getImageId()));
		fixedTable.addView(flagTableRow);

		// fixed table with images
		int i = 0;
		for (final Coin coin : coins) {
			// Caps the image column at 8 rows, matching the default maxCoins.
			if (i == 8) {
				break;
			}
			TableRow row = createTableRow();
			row.addView(createImageView(coin.getCoinImageId()));
			fixedTable.addView(row);
			i++;
		}

		mainTable = (TableLayout) findViewById(R.id.maintable);

		// main table with years
		TableRow scrollableHeaderTableRow = createTableRow();

		// Years run newest first. The header and every coin row use the same loop, so the columns
		// line up: 2002 to 2021 gives 20 columns.
		for (int j = endYear; j >= startYear; j = j - step) {
			scrollableHeaderTableRow.addView(createTextView(j + " "));
		}

		mainTable.addView(scrollableHeaderTableRow);

		// main table rows with checkboxes
		int k = 0;
		for (final Coin coin : coins) {
			if (k == maxCoins) {
				break;
			}
			// The stored year and mint data is read again for each coin and attached to it before
			// the checkboxes query it.
			YearMintMatrix yearMintMatrix = AppCtx.get().readYearMintData(this, coin);
			coin.setYearMintMatrix(yearMintMatrix);
			TableRow coinTableRow = createTableRow();

			for (int j = endYear; j >= startYear; j = j - step) {

				CheckBox checkBox = new CheckBox(this);
				checkBox.setId(id++);
				checkBox.setHeight(size);
				checkBox.setGravity(Gravity.CENTER_VERTICAL);
				checkBox.setChecked(yearMintMatrix
						.isCollected("" + j, mint));

				// The tag carries year, mint and coin, so one listener shape serves every cell and
				// reads its target back on click.
				checkBox.setTag(new YearMintIndex("" + j, mint, coin));

				checkBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						YearMintIndex yearMint = (YearMintIndex) v.getTag();
						CheckBox checkBox = (CheckBox) v;

						try {
							// Saves the box's new checked state. On an exception the trace is
							// printed, no toast appears and the box stays as clicked.
							AppCtx.get().saveYearMintDataWithCoinUpdate(CountryCoinsActivity.this, yearMint,
									checkBox.isChecked());

							if (checkBox.isChecked()) {
								Toast.makeText(
										CountryCoinsActivity.this,
										yearMint.getCoin().getValue()
												+ " "
												+ yearMint.getYear()
												+ " "
												+ (yearMint.getMint() != null ? yearMint
														.getMint() : "")
												+ " is marked as collected.",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										CountryCoinsActivity.this,
										yearMint.getCoin().getValue()
												+ " "
												+ yearMint.getYear()
												+ " "
												+ (yearMint.getMint() != null ? yearMint
														.getMint() : "")
												+ " is marked as uncollected.",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				coinTableRow.addView(checkBox);
			}
			mainTable.addView(coinTableRow);
			k++;
		}
	}

	private Coin getCoinOrSeriesCoin(Coin coin, int year) {
		if ("spain".equals(coin.getCountry())) {
			Coin seriesCoin;
			if (year >= 2010) {
				seriesCoin = coin.getSeriesCoins().get(0);
				seriesCoin.setYearMintMatrix(coin.getYearMintMatrix());

			} else {
				seriesCoin = coin.getSeriesCoins().get(1);
				seriesCoin.setYearMintMatrix(coin.getYearMintMatrix());
			}
			return seriesCoin;
		}
		return coin;
	}

	protected void setTitleWithMint(String mint) {
		if (mint == null || " ".equals(mint)) {
			setTitle("EuroCoins");
		} else {
			setTitle("EuroCoins - " + mint);
		}
	}

	protected ImageView createFlagImageView(int imageId) {
		flagImageView = new ImageView(this);
		flagImageView.setId(id++);
		flagImageView.setImageResource(imageId);
		flagImageView.setPadding(5, 5, 5, 5);

		WindowManager windowManger = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManger.getDefaultDisplay();
		int height = display.getHeight();

		// Nine cells fit the screen height after removing two status bar heights: height 800 with
		// a bar of 38 gives (800 - 76) / 9 = 80.
		size = (height - 2 * statusBarHeight) / 9;
		flagImageView.setLayoutParams(new TableRow.LayoutParams(size, size));

		flagImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Countries with no mint list get null, and then the flag does nothing on click.
				final String[] items = Mints.get().getMints(country.getId());
				if (items != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CountryCoinsActivity.this);
					builder.setTitle("Select a mint");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							Toast.makeText(getApplicationContext(), items[item],
									Toast.LENGTH_SHORT).show();
							setTitleWithMint(items[item]);

							// Both tables are cleared before createGui refills them; otherwise the
							// rows would be appended twice.
							fixedTable.removeAllViews();
							mainTable.removeAllViews();

							// An empty item means all mints and becomes " "; any other item is
							// wrapped, so "F" becomes "(F)".
							if (!"".equals(items[item])) {
								userSelectedMint = "(" + items[item] + ")";
							} else {
								userSelectedMint = " ";
							}

							// The choice is stored for Germany and Greece only, so getMint can
							// restore it the next time the screen opens.
							if (country.getId().equals("germany")) {
								Settings.get()
										.setGermanyMintCountryCoinsScreen(
												userSelectedMint);
							}
							if (country.getId().equals("greece")) {
								Settings.get().setGreeceMintCountryCoinsScreen(
										userSelectedMint);
							}

							createGui();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		return flagImageView;
	}

	protected ImageView createImageView(int imageId) {
		ImageView imageView = new ImageView(this);
		imageView.setId(id++);
		imageView.setImageResource(imageId);

		WindowManager windowManger = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManger.getDefaultDisplay();
		int height = display.getHeight();

		size = (height - 2 * statusBarHeight) / 9;
		imageView.setLayoutParams(new TableRow.LayoutParams(size, size));

		return imageView;
	}

	protected TextView createTextView(String title) {
		TextView textView = new TextView(this);
		textView.setId(id++);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setHeight(size);

		return textView;
	}

	protected TableRow createTableRow() {
		TableRow row = new TableRow(this);
		row.setId(id++);
		return row;
	}
}
