/*
 * Binds each filtered coin to a full coin view in the gallery: image, flag, country, year, issuing
 * volume, series count, collected checkbox, description and a details icon. A checkbox click
 * changes the coin's collected state and saves it through AppCtx. The same click shows or hides
 * the details icon, which is visible only while the coin is collected. For a coin with a series,
 * the click instead opens a dialog of its entries through SeriesCoinsAdapter.
 */
package sk.mibetia.android.eurocoins;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class CoinsGalleryAdapter extends ArrayAdapter implements View.OnClickListener
{

	private final int resourceId;
	/**
	 * The list handed to the constructor; getView uses its size to wrap positions.
	 */
	protected List objects;

	public CoinsGalleryAdapter(Context context, int resourceId, List list)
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
			row = inflater.inflate(R.layout.coin, null);

		}
		
		// layoutTextView stays visible only when AppCtx is in debug mode.
		if (!AppCtx.get().isDebug())
			row.findViewById(R.id.layoutTextView).setVisibility(View.INVISIBLE);
		// wrap positions past the end back to the start of the list
		int index = position;
		// A single subtraction wraps the position. With 10 coins, position 12 maps to index 2.
		if (index>=objects.size())
			index = index-objects.size();
		Coin coin = (Coin) getItem(index);
		
		row.setTag(coin);
		if (coin != null)
		{
			// A coin that is not officially announced gets the image variant with an exclamation
			// mark.
			ImageView imageIcon = (ImageView) row.findViewById(R.id.icon);
			if (imageIcon != null)
				if (coin.isOffciallyAnnounced())
					imageIcon.setImageResource(coin.getPrefferedCoinImageId());
				else
					imageIcon.setImageResource(coin.getCoinImageWithExclamationId());

			ImageView flagIcon = (ImageView) row.findViewById(R.id.flagIcon);
			if (flagIcon != null)
				flagIcon.setImageResource(coin.getCountryImageId());

			TextView ctextView = (TextView) row.findViewById(R.id.countryTextView);
			if (ctextView != null)
				ctextView.setText(Countries.get().getCountryById(coin.getCountry()).getName());

			TextView ytextView = (TextView) row.findViewById(R.id.yearTextView);
			// With no year, the text is cleared and the view is set to 1 pixel high, so it takes
			// almost no space.
			if (ytextView != null && coin.getYear() != null)
				ytextView.setText("" + coin.getYear());
			else
			{
				ytextView.setText("");
				ytextView.setHeight(1);
			}
				
			TextView ivtextView = (TextView) row.findViewById(R.id.issuingVolumeTextView);
			if (ivtextView != null && coin.getIssuingVolume() != null)
			{
				ivtextView.setText(""+coin.getIssuingVolume());
				WindowManager  wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
				Display  display = wm.getDefaultDisplay();
				// On displays narrower than 600 pixels, long volume texts shrink stepwise: over 35
				// characters to 9 sp, over 30 to 10 sp, over 25 to 11 sp. For example, a
				// 32-character text gets 10 sp, and shorter texts keep the layout size.
				if (display.getWidth()<600)
					if (coin.getIssuingVolume().length()>35)
						ivtextView.setTextSize(9f);
					else if (coin.getIssuingVolume().length()>30)
						ivtextView.setTextSize(10f);
					else if (coin.getIssuingVolume().length()>25)
						ivtextView.setTextSize(11f);
			}
			else
			{
				// With no issuing volume, the view is emptied and collapsed to 1 pixel high.
				ivtextView.setText("");
				ivtextView.setHeight(1);
			}
			TextView textView = (TextView) row.findViewById(R.id.seriesTextView);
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

			CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBox1);
			if (checkBox != null)
			{
				checkBox.setChecked(coin.isCollected());
				checkBox.setTag(coin);
				checkBox.setOnClickListener(this);
			}
			
			TextView descriptionTextView = (TextView) row.findViewById(R.id.descriptionTextView);
			
			// The scrolling movement method is installed only when vertical scrolling is enabled
			// in Settings.
			if (Settings.get().isVerticalScrollingEnabled())
				descriptionTextView.setMovementMethod(new ScrollingMovementMethod());
			if (descriptionTextView != null)
				descriptionTextView.setText(coin.getDescription());
			// The descriptions of unannounced or expected coins are drawn in tyrkyscolor.
			if (!coin.isOffciallyAnnounced())
				descriptionTextView.setTextColor(getContext().getResources().getColor(R.color.tyrkyscolor));
			if (coin.isExpected())
				descriptionTextView.setTextColor(getContext().getResources().getColor(R.color.tyrkyscolor));
			
			ImageView moreDetailsIcon = (ImageView) row.findViewById(R.id.detailsIcon);
			if(moreDetailsIcon != null)
				moreDetailsIcon.setImageResource(R.drawable.details_with_stars);
			// The details icon carries the coin as its tag and a YearMintOnClickListener for
			// clicks; it is hidden while the coin is uncollected.
			moreDetailsIcon.setOnClickListener(new YearMintOnClickListener(this.getContext()));
			moreDetailsIcon.setTag(coin);
			if(!coin.isCollected())
				moreDetailsIcon.setVisibility(View.INVISIBLE);
			return row;
		}

		return null;
	}

	@Override
	public void onClick(View view)
	{
		CheckBox checkBox = (CheckBox) view;
		Coin coin = (Coin) checkBox.getTag();
		// A series entry is toggled directly, and its parent becomes collected when any of its
		// entries is collected.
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
				AppCtx.get().saveCollectedData(getContext(), coin);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The details icon is found from the checkbox's grandparent view, so its visibility
			// follows the new collected state without rebinding the row.
			if(coin.isCollected())
				((ImageView) ((View) view.getParent().getParent()).findViewById(R.id.detailsIcon)).setVisibility(View.VISIBLE);
			else
				((ImageView) ((View) view.getParent().getParent()).findViewById(R.id.detailsIcon)).setVisibility(View.INVISIBLE);
		}
		else if (coin.getSeries() == 0)
		{
			coin.setCollected(checkBox.isChecked());
			if(coin.isCollected())
				((ImageView) ((View) view.getParent().getParent()).findViewById(R.id.detailsIcon)).setVisibility(View.VISIBLE);
			else
				((ImageView) ((View) view.getParent().getParent()).findViewById(R.id.detailsIcon)).setVisibility(View.INVISIBLE);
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
			// A coin with a series leaves toggling to a dialog of its entries; no series text or
			// details icon is refreshed here.
			Dialog dialog = new Dialog(getContext());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.coins);

			ListView listView = (ListView) dialog.findViewById(R.id.coinsListView);
			listView.setBackgroundColor(Color.WHITE);

			SeriesCoinsAdapter adapter = new SeriesCoinsAdapter(getContext(), R.layout.coins_row, coin.getSeriesCoins(), checkBox, this);

			listView.setAdapter(adapter);
			dialog.show();
		}
	}

	protected void showToast(Coin coin)
	{
		CharSequence text = coin.isCollected() ? Messages.get().getCollected() : Messages.get().getUncollected();

		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(getContext(), "" + text, duration);
		toast.show();
	}

}
