/*
 * Binds Coin objects to list rows and handles each row's collected checkbox. getView fills the
 * icon, flag, country name, year, series count and checkbox, and tags both the row and the
 * checkbox with the coin. onClick uses that tag to recover the coin, updates its collected flag
 * and saves it through AppCtx. For a coin that has a series, onClick instead opens a dialog
 * listing the series entries through SeriesCoinsAdapter. After every click the row's series text
 * is rewritten.
 */
package sk.mibetia.android.eurocoins;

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

public class CoinsAdapter extends ArrayAdapter implements View.OnClickListener
{
	
	private final int resourceId;
	private List objects;

	public CoinsAdapter(Context context, int resourceId, List list)
	{
		super(context, resourceId, list);
		this.resourceId = resourceId;
		this.objects = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View row = convertView;

		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.coins_row, null);
		}

		Coin coin = (Coin) getItem(position);
		// The row tag is how CoinsActivity.onItemClick gets the coin back from the clicked view.
		row.setTag(coin);
		if (coin != null)
		{
			ImageView imageIcon = (ImageView) row.findViewById(R.id.icon);
			if (imageIcon != null)
				imageIcon.setImageResource(coin.getPrefferedCoinImageId());

			ImageView flagIcon = (ImageView) row.findViewById(R.id.flagIcon);
			if (flagIcon != null)
				flagIcon.setImageResource(coin.getCountryImageId());

			TextView ctextView = (TextView) row.findViewById(R.id.countryTextView);
			if (ctextView != null)
				ctextView.setText(Countries.get().getCountryById(coin.getCountry()).getName());

			TextView ytextView = (TextView) row.findViewById(R.id.yearTextView);
			if (ytextView != null)
				if (coin.getYear() != null)
					ytextView.setText("" + coin.getYear());
				else
					ytextView.setText("");

			TextView textView = (TextView) row.findViewById(R.id.seriesTextView);
			if (textView != null)
			{
				// The series text reads "collected / total" once any entry is collected, for
				// example "3 / 10"; otherwise it shows only the total. It is empty for a single
				// coin.
				if (coin.getSeries() > 0)
				{
					if (coin.isCollected() && coin.getCollectedSeriesCount() > 0)
						textView.setText(coin.getCollectedSeriesCount() + " / " + coin.getSeries());
					else
						textView.setText("" + coin.getSeries());
				}
				else
					textView.setText("");
			}

			CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBox1);
			if (checkBox != null)
			{
				checkBox.setChecked(coin.isCollected());
				checkBox.setTag(coin);
				// This adapter listens to every checkbox, and the coin tag tells onClick which
				// coin was hit.
				checkBox.setOnClickListener(this);
			}
			
			return row;
		}

		return null;
	}

	@Override
	public void onClick(View view)
	{
		CheckBox checkBox = (CheckBox) view;
		Coin coin = (Coin) checkBox.getTag();
		// A coin with a parent is a series entry and is toggled directly. Its parent then counts
		// as collected when at least one of its entries is collected.
		if (coin.getParent() != null)
		{
			coin.setCollected(checkBox.isChecked());
			showToast(coin);
			List<Coin> coins = coin.getParent().getSeriesCoins();
			boolean parentCollected = false;
			for (Coin c : coins)
			{
				if (c.isCollected())
					parentCollected = true;
			}
			coin.getParent().setCollected(parentCollected);
			try
			{
				// A failed save is only printed, and the in-memory collected state stays changed.
				AppCtx.get().saveCollectedData(getContext(), coin);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (coin.getSeries() == 0)
		{
			// A single coin with no series simply takes the checkbox state.
			coin.setCollected(checkBox.isChecked());
			showToast(coin);
			try
			{
				AppCtx.get().saveCollectedData(getContext(), coin);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// a series coin is toggled through its own list, so undo the click here
			checkBox.setChecked(!checkBox.isChecked());
			// The entries are shown in a title-less dialog built on the coins layout. The checkbox
			// and this adapter are passed to SeriesCoinsAdapter together with the entries.
			Dialog dialog = new Dialog(getContext());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.coins);

			ListView listView = (ListView) dialog.findViewById(R.id.coinsListView);
			listView.setBackgroundColor(Color.WHITE);

			SeriesCoinsAdapter adapter = new SeriesCoinsAdapter(getContext(), R.layout.coins_row, coin.getSeriesCoins(), checkBox, this);

			listView.setAdapter(adapter);
			dialog.show();
		}
		// seriesTextView is looked up next to the checkbox under the same parent, so the row's
		// count is refreshed without rebinding the row.
		TextView textView = (TextView) ((View) view.getParent()).findViewById(R.id.seriesTextView);
		if (textView != null)
		{
			if (coin.getSeries() > 0)
			{
				if (coin.isCollected() && coin.getCollectedSeriesCount() > 0)
					textView.setText(coin.getCollectedSeriesCount() + " / " + coin.getSeries());
				else
					textView.setText("" + coin.getSeries());
			}
			else
				textView.setText("");
		}
	}

	protected void showToast(Coin coin)
	{
		// The toast wording comes from Messages and matches the coin's new collected state.
		CharSequence text = coin.isCollected() ? Messages.get().getCollected() : Messages.get().getUncollected();

		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(getContext(), "" + text, duration);
		toast.show();
	}

}
