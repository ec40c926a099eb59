/*
 * Binds Coin objects to list rows and makes the row checkbox the control for a coin's collected
 * state. getView fills each row and stores the Coin as the tag of both the row and its checkbox,
 * with this adapter as the checkbox's click listener. onClick reads the coin back from that tag
 * and updates it, and for a sub-coin of a series also its parent. It then persists the change
 * through AppCtx and refreshes the row's series counter. Series parents are not toggled in place;
 * they open a dialog of their sub-coins.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.Countries;
import sk.mibetia.android.eurocoins.Messages;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.SeriesCoinsAdapter;

public class CoinsListAdapter extends ArrayAdapter implements View.OnClickListener {

	private List objects;
	private final int resourceId;

	
	public CoinsListAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.objects = objects;
	}

	
	/**
	 * Rows are recycled, so a convertView from the list may still show another coin; every field
	 * is therefore set on each call, including empty text, or the previous coin's values would
	 * remain.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.coins_row, null);
		}

		Coin coin = (Coin) getItem(position);

		// fast save collected to tag due use in onClick method
		convertView.setTag(coin);

		if (coin != null) {

			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			if (icon != null) {
				icon.setImageResource(coin.getPrefferedCoinImageId());
			}
			
			ImageView flagIcon = (ImageView) convertView.findViewById(R.id.flagIcon);
			if (flagIcon != null) {
				flagIcon.setImageResource(coin.getCountryImageId());
			}
			
			final TextView countryTextView = (TextView) convertView.findViewById(R.id.countryTextView);
			if (countryTextView != null) {
				countryTextView.setText(Countries.get().getCountryById(coin.getCountry()).getName());
			}


			TextView yearTextView = (TextView) convertView.findViewById(R.id.yearTextView);
			if (yearTextView != null) {
				if (coin.getYear() != null) {
					yearTextView.setText(coin.getYear());
				} else {
					yearTextView.setText("");
				}
			}

			TextView seriesTextView = (TextView) convertView.findViewById(R.id.seriesTextView);
			if (seriesTextView != null) {
				// Counter text: with series 5, a collected coin with 2 collected sub-coins shows
				// "2 / 5", otherwise "5"; a coin with no series shows nothing.
				if (coin.getSeries() > 0) {
					if (coin.isCollected() && coin.getCollectedSeriesCount() > 0) {
						seriesTextView.setText(coin.getCollectedSeriesCount() + " / "+coin.getSeries());
					} else {
						seriesTextView.setText(""+coin.getSeries());
					}
				} else {
					seriesTextView.setText("");
				}
			}



			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			if (checkBox != null) {
				checkBox.setChecked(coin.isCollected());
				// The checkbox gets its own tag because onClick receives the checkbox view, not
				// the row.
				checkBox.setTag(coin);
				checkBox.setOnClickListener(this);
			}

			return convertView;
		} // end - if (coin != null)

		return null;
	}

	public void onClick(View v) {
		// get current coin (tag) and it's changed "collected" 
		CheckBox cb = (CheckBox) v;
		Coin coin = (Coin) cb.getTag();

		// Three cases: a sub-coin of a series (it has a parent), a single coin (series 0), and a
		// series parent (series above 0), which is handled in a dialog.
		if (coin.getParent() != null) {
			coin.setCollected(cb.isChecked());
			showToast(coin);
			// set parent collected if has collected subcoins
			List<Coin> seriesList = coin.getParent().getSeriesCoins();
			// The parent counts as collected when any sub-coin is; for example, sub-coins false,
			// true, false give true. It is recomputed from all siblings, not only from this click.
			boolean atLeastOneCollected = false;
			for (Coin seriesCoin : seriesList) {
				if (seriesCoin.isCollected()) {
					atLeastOneCollected = true;
				}
			}
			coin.getParent().setCollected(atLeastOneCollected);
			// A failed save only prints the stack trace; the coin stays changed in memory and the
			// toast has already been shown.
			try {
				AppCtx.get().saveCollectedData(getContext(), coin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (coin.getSeries() == 0) {
			coin.setCollected(cb.isChecked());
			showToast(coin);
			try {
				AppCtx.get().saveCollectedData(getContext(), coin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// series coin: undo the toggle, the single coins are chosen in the dialog
			cb.setChecked(!cb.isChecked());

			final Dialog dialog = new Dialog(getContext());
			// Android accepts requestWindowFeature only before setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.coins);
			final ListView coinsListView = (ListView) dialog.findViewById(R.id.coinsListView);
			coinsListView.setBackgroundColor(Color.WHITE);
			coinsListView.setAdapter(new SeriesCoinsAdapter(getContext(), R.layout.coins_row, coin.getSeriesCoins(), cb, this));
			dialog.show();
		}

		// Same counter rule as getView. For a series parent this runs as soon as the dialog is
		// shown, before the user picks any sub-coins in it.
		TextView seriesTextView = (TextView) ((View) v.getParent()).findViewById(R.id.seriesTextView);
		if (seriesTextView != null) {
			if (coin.getSeries() > 0) {
				if (coin.isCollected() && coin.getCollectedSeriesCount() > 0) {
					seriesTextView.setText(coin.getCollectedSeriesCount() + " / "+coin.getSeries());
				} else {
					seriesTextView.setText(""+coin.getSeries());
				}
			} else {
				seriesTextView.setText("");
			}
		}
	}


	/**
	 * Reads the coin's current state, so it must be called after setCollected.
	 */
	protected void showToast(Coin coin) {
		String message = null;

		if (coin.isCollected()) {
			message = Messages.get().getCollected();
		} else {
			message = Messages.get().getUncollected();
		} 

		Toast.makeText(getContext(), ""+message, Toast.LENGTH_SHORT).show();
	}

}
