/*
 * List adapter for the coins inside one series, shown beneath a group row whose checkbox carries
 * the group coin in its tag. Each row shows the coin's images, country name, year, series number
 * and a collected checkbox. Ticking a row updates that coin. It then marks the group coin and the
 * group checkbox as collected if any series coin is collected, toggles the group row's details
 * icon and saves the coin. Finally it asks the parent adapter to refresh.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;

public class SeriesCoinsAdapter extends ArrayAdapter implements View.OnClickListener {

	private final int resourceId;
	/**
	 * Checkbox of the group row; its tag must be a Coin, which the constructor reads once into
	 * groupCoin.
	 */
	private CheckBox checkBox;
	private Coin groupCoin;
	private ArrayAdapter parentAdapter;
	
	public SeriesCoinsAdapter(Context context, int resourceId, List items, CheckBox checkBox, ArrayAdapter parentAdapter) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
		this.checkBox = checkBox;
		this.groupCoin= (Coin) checkBox.getTag();
		this.parentAdapter = parentAdapter;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row only when no recycled view is passed in; recycled rows are
		// overwritten field by field below.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.coins_row, null);
		}
		
		final Coin c = (Coin) getItem(position);
		convertView.setTag(c);
		
		if (c != null) {
		
		   ImageView coinIcon = (ImageView) convertView.findViewById(R.id.icon);
		   if(coinIcon != null) {
	          coinIcon.setImageResource(c.getCoinImageId());
	       }
		   
		   ImageView countryIcon = (ImageView) convertView.findViewById(R.id.flagIcon);
		   if(countryIcon != null) {
	          countryIcon.setImageResource(c.getCountryImageId());
	       }
			
			TextView countryTextView = (TextView) convertView.findViewById(R.id.countryTextView);
			if(countryTextView != null) {      
	          countryTextView.setText(Countries.get().getCountryById(c.getCountry()).getName());
	       }
		
			TextView yearTextView = (TextView) convertView.findViewById(R.id.yearTextView);
			if(yearTextView != null) {      
			   if(c.getYear()!=null) {
	             yearTextView.setText(c.getYear());
			   }
			   else {
			     yearTextView.setText("");
			   }
	       }		
			
			
			TextView seriesTextView = (TextView) convertView.findViewById(R.id.seriesTextView);
			if(seriesTextView != null) {      
			   // A series of 0 or less shows as blank; a series of 3 shows as "3".
			   if(c.getSeries()>0) {
				   seriesTextView.setText(""+c.getSeries());
			   }
			   else {
				   seriesTextView.setText("");
			   }
	        }
			
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			if(cb!=null) {
			   cb.setChecked(c.isCollected());
			   // The tag links the checkbox back to its coin for onClick, and the tag is set again
			   // on every bind so a recycled row acts on its new coin.
			   cb.setTag(c);
			   cb.setOnClickListener(this);
			}
		
			return convertView;
		}
		
		return null;
	}

	@Override
	public void onClick(View v) {
		
		CheckBox cb= (CheckBox) v;
		Coin c= (Coin) cb.getTag();
		
		// Only coins with series 0 change state here; clicks on any other coin just refresh the
		// parent list.
		if(c.getSeries()==0) {
		   c.setCollected(cb.isChecked());   
		   this.showToast(c);
		   
		   // set tick for parent, if at least one series coins is checked
		   boolean isAnySeriesColelcted = false;
		   List<Coin> sc = groupCoin.getSeriesCoins();
		   Iterator<Coin> i = sc.iterator();
		   while(i.hasNext()) {
			   Coin ci = i.next();
			   if(ci.isCollected()==true) isAnySeriesColelcted = true;
		   }
		   // For example, unticking the only collected series coin leaves none collected, so both
		   // the group checkbox and the group coin become uncollected.
		   checkBox.setChecked(isAnySeriesColelcted);
		   groupCoin.setCollected(isAnySeriesColelcted);
		   if(c.isCollected()) {
			   // The view two parents above the group checkbox is treated as the group row holding
			   // the details icon; its visibility follows the clicked coin, not the group result.
			   View groupRow= (View) checkBox.getParent().getParent();
			   ImageView iv = (ImageView) groupRow.findViewById(R.id.detailsIcon);
			   if(iv!=null) iv.setVisibility(View.VISIBLE);
		   }
		   else {
			   View groupRow= (View) checkBox.getParent().getParent();
			   ImageView iv = (ImageView) groupRow.findViewById(R.id.detailsIcon);
			   if(iv!=null) iv.setVisibility(View.INVISIBLE);
		   }
		   
		   // Save failures are only printed, so the changed in-memory state stays as it is.
		   try {
			   AppCtx.get().saveCollectedData(getContext(), c);
		   }
		   catch (Exception e) {
		      e.printStackTrace();
		   }  
		}
		// Runs on every click so the parent list redraws the group row.
		parentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The toast text follows the coin's state after the click and is looked up in Messages.
	 */
	protected  void showToast(Coin coin) {
		String msg = coin.isCollected() 
			? Messages.get().getCollected() 
			: Messages.get().getUncollected();
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();	    
	}
	
}
