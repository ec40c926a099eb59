/*
 * Grid adapter for coins. Each cell shows the coin's year or face value, its image, its country
 * flag, a collected check box and an info line, and takes the current colour theme's drawables
 * when the coin is collected. Tapping the image stores the coin and its position in AppCtx, then
 * opens the gallery in the host CoreNgActivity. Ticking the box depends on the kind of coin: a
 * series member updates itself and its parent, a standalone coin updates itself, and a series
 * parent opens a dialog listing its members.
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

import java.util.ArrayList;
import java.util.List;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.Countries;
import sk.mibetia.android.eurocoins.Messages;
import sk.mibetia.android.eurocoins.Mints;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.SeriesCoinsAdapter;
import sk.mibetia.android.eurocoins.Settings;
import sk.mibetia.android.eurocoins.YearMintMatrix;

public class CoinsFragmentAdapter extends ArrayAdapter implements
		View.OnClickListener {

	private List objects;
	private Context mContext;
	private ViewGroup parent;

	public CoinsFragmentAdapter(final Context context, final int resource, final List objects) {
		super(context, resource, objects);
		this.objects = objects;
		this.mContext = context;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Holds whichever parent the most recent getView call passed in.
		this.parent = parent;
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.year_ng, null);
		}
		final Coin coin = (Coin) this.getItem(position);
		TextView tv = (TextView) v.findViewById(R.id.yearTextView);
		if(coin.getYear()!=null){
			tv.setText(coin.getYear());
		}
		else{
			// A coin without a year shows its value with each "e" replaced by the euro sign, so a
			// value of 2e shows as 2€.
			tv.setText(coin.getValue().replace("e", "€"));
		}
		// The cell is tagged with the value string, while the check box carries the Coin itself,
		// which onClick reads.
		v.setTag(coin.getValue());

		ImageView coinImageView = (ImageView) v.findViewById(R.id.yearCoinIcon);
		if(coinImageView!=null) {
			coinImageView.setImageResource(coin.getPrefferedCoinImageId());
			coinImageView.setOnClickListener(new View.OnClickListener() {
				                                 @Override
				                                 public void onClick(View view) {
					                                 AppCtx.get().setCoin(coin);
					                                 // position is the index in this adapter's list.
					                                 // mContext must be a CoreNgActivity, or the cast
					                                 // below throws.
					                                 AppCtx.get().setCoinPosition(position);
					                                 ((CoreNgActivity)mContext).showCoinsGalleryFragment();
				                                 }
			                                 }
			);
		}

		ImageView flagImageView = (ImageView) v.findViewById(R.id.flagIcon);
		if(flagImageView!=null) {
			flagImageView.setImageResource(coin.getCountryImageId());
			flagImageView.setTag(Countries.get().getCountryById(coin.getCountry()));
		}

		View flagIconLayout = v.findViewById(R.id.flagIconLayout);
		// The colour theme setting picks the ColorTheme whose drawables mark collected cells;
		// uncollected cells use the fixed grid drawables.
		ColorTheme colorTheme = ColorThemes.get().getAllColorThemes()
				.get(Settings.get().getColorTheme());
		if (coin.isCollected()) {
			v.setBackgroundResource(colorTheme.getRowBorder());
			flagIconLayout.setBackgroundResource(colorTheme.getRowHeader());
		} else {
			v.setBackgroundResource(R.drawable.grid_row_border);
			flagIconLayout.setBackgroundResource(R.drawable.grid_row_header);
		}
		CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox1);
		if(cb!=null) {
			cb.setChecked(coin.isCollected());
			cb.setTag(coin);
			// The tag and the listener are set again on every bind, so a recycled cell's check box
			// always refers to the coin now shown.
			cb.setOnClickListener(this);
		}
		TextView infoTextView = (TextView) flagIconLayout.findViewById(R.id.infoTextView);
		this.setInfoText(coin, infoTextView);
		return v;
	}

	private void removeAll() {
		for (int i = 0; i < this.objects.size(); i++) {
			this.objects.remove(i);
		}
	}

	@Override
	public void onClick(final View v) {
		CheckBox cb = (CheckBox) v;
		final Coin coin = (Coin) cb.getTag();

		// Series member: the parent counts as collected if any member is, so members set to false,
		// true and false make it true. Then the member is saved.
		if (coin.getParent() != null) {
			coin.setCollected(cb.isChecked());
			this.showToast(coin);
			// Set parent collected accord series childs collected
			List<Coin> series = coin.getParent().getSeriesCoins();
			boolean collected = false;
			for (final Coin item : series) {
				if (item.isCollected()) {
					collected = true;
				}
			}
			coin.getParent().setCollected(collected);
			try {
				AppCtx.get().saveCollectedData(this.getContext(), coin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (coin.getSeries() == 0) {
			coin.setCollected(cb.isChecked());
			this.showToast(coin);
			try {
				AppCtx.get().saveCollectedData(this.getContext(), coin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			
			// Retsore check box value. Children is changed.
			cb.setChecked(!cb.isChecked());
			Dialog dialog = new Dialog(this.getContext());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.coins);
			ListView listView = (ListView) dialog.findViewById(R.id.coinsListView);
			listView.setBackgroundColor(Color.WHITE);
			listView.setAdapter(new SeriesCoinsAdapter(this.getContext(), R.layout.coins_row,
					coin.getSeriesCoins(), cb, this));
			dialog.show();
		}

		// After any branch the cell is repainted in place. The check box's parent must contain
		// flagIconLayout, and that layout's parent is the cell whose background follows the coin's
		// collected state.
		View view = (View) v.getParent();
		View flagIconLayout = view.findViewById(R.id.flagIconLayout);
		View viewParent = (View) flagIconLayout.getParent();

		TextView infoTextView = (TextView) flagIconLayout.findViewById(R.id.infoTextView);
		this.setInfoText(coin, infoTextView);
		
		ColorTheme colorTheme = ColorThemes.get().getAllColorThemes()
				.get(Settings.get().getColorTheme());
		if (coin.isCollected()) {
			viewParent.setBackgroundResource(colorTheme.getRowBorder());
			flagIconLayout.setBackgroundResource(colorTheme.getRowHeader());
		} else {
			viewParent.setBackgroundResource(R.drawable.grid_row_border);
			flagIconLayout.setBackgroundResource(R.drawable.grid_row_header);
		}
		flagIconLayout.invalidate();
	}

	/**
	 * The series count is shown for series coins and mint info for German commemoratives; for any
	 * other coin the text is not set here.
	 */
	private void setInfoText(Coin coin, TextView infoTextView) {
		if (infoTextView != null) {
			if (coin.getSeries() > 0) {
				this.setSeriesInfo(coin, infoTextView);
			} else if ("germany".equals(coin.getCountry())
					&& coin.isCommemorative()) {
				this.setMintsInfo(coin, infoTextView);
			}
		}
	}

	private void setSeriesInfo(Coin coin, TextView infoTextView) {
		if (infoTextView != null) {
			if (coin.getSeries() > 0) {
				// A collected series with 3 of 8 members collected shows "3/8". Otherwise,
				// including a count of zero, the text is empty.
				if (coin.isCollected() && coin.getCollectedSeriesCount()>0) {
					infoTextView.setText(coin.getCollectedSeriesCount() + "/"
							+ coin.getSeries());
				} else {
					infoTextView.setText("");
				}
			} else {
				infoTextView.setText("");
			}
		}
	}

	private void setMintsInfo(Coin coin, TextView infoTextView) {
		if (infoTextView != null) {
			if ("germany".equals(coin.getCountry())
					&& coin.isCommemorative()) {
				// A null matrix leaves the text empty. Otherwise each of the coin's mints that is
				// collected for its year is appended in Mints' order with no separator, so the
				// mints at indexes 0 and 2 of three appear as their two names run together.
				YearMintMatrix yearMintMatrix = AppCtx.get().readYearMintData(mContext, coin);
				StringBuffer text = new StringBuffer("");
				if(yearMintMatrix!=null){
					ArrayList<String> mints = Mints.get().getMints(coin);
					for(int index = 0; index < mints.size(); index++){
						if(yearMintMatrix.isCollected(coin.getYear(), mints.get(index))){
							text.append(mints.get(index));
						}
					}
				}
				infoTextView.setText(text);
			} else {
				infoTextView.setText("");
			}
		}
	}

	protected void showToast(Coin coin) {
		String message;
		// The toast reports the coin's new state, using the Messages text for collected or
		// uncollected.
		if (coin.isCollected()) {
			// collected
			message = Messages.get().getCollected();
		} else {
			// uncollected
			message = Messages.get().getUncollected();
		}
		Toast.makeText(this.getContext(), "" + message, Toast.LENGTH_SHORT).show();
	}

}
