/*
 * Builds a table of year rows for the current coin with one checkbox per mint, or a single
 * checkbox when the coin has no mints, and saves each tick through AppCtx as soon as it is
 * clicked. The checked state comes from the YearMintMatrix read for the coin. The mint list and
 * the starting year come from Mints. The view is sized from the dimensions the grading tab
 * measured and stored in Settings. Commemorative coins from any country other than the first named
 * one get a "not available" layout instead.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class CoinDetailsYearsActivity extends Activity {

	/**
	 * Counter that each created row, text view and checkbox takes and increments, so the views get
	 * distinct ids within this activity, starting from 0.
	 */
	protected int id;
	protected int actualYear = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Coin coin = AppCtx.get().getCoin();

		int height = Settings.get().getCoinDetailsDialogHeight();
		int width = Settings.get().getCoinDetailsDialogWidth();
		if (coin.getCountry().equals("germany") || (coin.getCountry().equals("greece") && !coin.isCommemorative())) {
			height = Settings.get().getCoinDetailsDialogHeightWithMints();
			width = Settings.get().getCoinDetailsDialogWidthWithMints();
		}

		if (coin.isCommemorative() && !coin.getCountry().equals("germany")) { // všetky commemorativky okrem nemeckych sa nezobrazuju
			setContentView(R.layout.not_available);
			// With no measured size yet, the layout keeps its own size.
			if (height > 0) {
				LinearLayout l = (LinearLayout) findViewById(R.id.bbb);
				l.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			}
			return;
		}

		setContentView(R.layout.details_table);

		if (height > 0) {
			ScrollView l = (ScrollView) findViewById(R.id.coinDetailsYearsLayout);
			l.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		}

		TableLayout tablelayout = (TableLayout) findViewById(R.id.maintable);

		Calendar cal = Calendar.getInstance();
		actualYear = cal.get(Calendar.YEAR);

		ArrayList<String> mints = Mints.get().getMints(coin);
		YearMintMatrix m = AppCtx.get().readYearMintData(this, coin);

		// The header row is built only when there are mints; its blank first cell lines up with
		// the year column below.
		if (mints.size() > 0) {
			final TableRow row = createTableRow();

			row.addView(createTextView("    "));

			for (int i = 0; i < mints.size(); i++) {
				row.addView(createTextView(mints.get(i)));
			}

			tablelayout.addView(row);
		}

		int startingYear = Mints.get().getStartingYear(coin);
		// Rows run from getYear down to the starting year inclusive, so a start S and top year Y
		// give Y - S + 1 rows, and none when S is greater than Y.
		for (int year = getYear(coin); year >= startingYear; year--) {
			final TableRow row = createTableRow();

			row.addView(createTextView("" + year));

			// With no mints, each year gets one checkbox keyed by a null mint, and a toast reports
			// its new state.
			if (mints.size() == 0) {
				CheckBox checkbox = new CheckBox(CoinDetailsYearsActivity.this);
				checkbox.setId(id++);
				row.addView(checkbox);
				checkbox.setChecked(m.isCollected("" + year, null));
				checkbox.setTag(new YearMintIndex("" + year, null, coin));
				checkbox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						YearMintIndex index = (YearMintIndex)view.getTag();
						CheckBox cb = (CheckBox) view;
						try {
							// The checkbox has already toggled when onClick runs, so isChecked is
							// the state to save; on an exception the stack trace is printed and no
							// toast is shown.
							AppCtx.get().saveYearMintData(CoinDetailsYearsActivity.this, index, cb.isChecked());
							if (cb.isChecked()) {
								Toast.makeText(CoinDetailsYearsActivity.this, "" + index.getYear() + " " + (index.getMint() != null ? index.getMint() : "") + " is marked as collected.", Toast.LENGTH_SHORT).show();
							}
							else {
								Toast.makeText(CoinDetailsYearsActivity.this, "" + index.getYear() + " " + (index.getMint() != null ? index.getMint() : "") + " is marked as uncollected.", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				for (int i = 0; i < mints.size(); i++) {
					CheckBox checkbox = new CheckBox(CoinDetailsYearsActivity.this);
					checkbox.setId(id++);
					checkbox.setChecked(m.isCollected("" + year, mints.get(i)));
					checkbox.setTag(new YearMintIndex("" + year, mints.get(i), coin));
					checkbox.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							YearMintIndex index = (YearMintIndex)view.getTag();
							CheckBox cb = (CheckBox) view;
							try {
								AppCtx.get().saveYearMintData(CoinDetailsYearsActivity.this, index, cb.isChecked());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// For the second named country, only the first mint gets checkboxes for years
					// after 2002; later mints are shown only for 2002 and earlier, and a skipped
					// checkbox is created but never added to the row.
					if(!(coin.getCountry().equals("greece") && i > 0 && year > 2002)) {
						row.addView(checkbox);	
					}
				}
			}

			tablelayout.addView(row);
		}
	}

	protected TableRow createTableRow() {
		TableRow row = new TableRow(this);
		row.setId(id++);
		return row;
	}

	protected TextView createTextView(String text) {
		TextView v = new TextView(this);
		v.setId(id++);
		v.setText(text);
		v.setGravity(Gravity.CENTER);
		return v;
	}
	
	/**
	 * Commemorative coins start at their own year, parsed from text, which throws if the text is
	 * not numeric; other coins start at the current calendar year.
	 */
	protected int getYear(Coin coin) {
		if (coin.isCommemorative()) {
			return Integer.parseInt(coin.getYear());
		}
		
		return actualYear;

	}
}
