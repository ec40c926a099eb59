/*
 * Binds each Statistic to a statistic_row view that shows a "collected / total" count, a truncated
 * percentage, a progress bar, an icon and a formatted euro value. It uses a single view type and
 * reuses convertView when the list passes one in. Each view is tagged with its row for
 * StatisticsActivity.onItemClick.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

public class StatisticsAdapter extends BaseAdapter {
	protected Context context = null;
	protected List<Statistic> objects;
	
	public StatisticsAdapter(Context context, List<Statistic> objects) {
		super();
		this.context = context;
		// Keeps the caller's list itself, so changes made to that list show up on the next redraw.
		this.objects = objects;
	}
	
	public void setObjects(List<Statistic> objects) {
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		Statistic a = objects.get(position);
		return getItemViewType(a);
	}
	
	private int getItemViewType(Statistic a)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		Statistic a = (Statistic)getItem(position);

		if (v == null) {
			switch(getItemViewType(a)) {
		    case 0:
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.statistic_row, null);
				break;
		    }
		}

		
		// Set on every bind, including on reused views, so a click always sees the row that is
		// currently shown.
		v.setTag(a);

		if (a != null) {

			TextView tvTitle = (TextView) v.findViewById(R.id.titleTextView);
			tvTitle.setText(a.getTitle());
			
			TextView tv = (TextView) v.findViewById(R.id.nominalTextView);

			//count percent
			double d = a.getCollectedCoins();
			
			// With a total of zero the double division does not throw: d becomes NaN for 0/0, and
			// the bar gets (int)NaN, which is 0.
			double total = a.getTotalCoins();
			
			d = d / total * 100;
			
			
			TextView tvPercentage = (TextView) v.findViewById(R.id.percentageTextView);
			String sPercentage = "" + d;
			// Truncates rather than rounds: 33.3333 becomes "33.33 %" and 100.0 stays "100.0 %".
			sPercentage = sPercentage.length() > 5 ? sPercentage.substring(0, 5) : sPercentage;
			sPercentage = sPercentage + " %";
			tvPercentage.setText(sPercentage);
			
			// Replaces the title text, so the title view ends up showing counts such as "3 / 8".
			tvTitle.setText(a.getCollectedCoins()+" / "+a.getTotalCoins());
			ProgressBar pb = (ProgressBar) v.findViewById(R.id.progressBar);
			pb.setProgress((int)d);
			
			ImageView iv = (ImageView) v.findViewById(R.id.iconImageView);
		
			// A row with no icon id uses the "coins" image for the overall row; any other row uses
			// the image of the common coin looked up by its title.
			if(a.getIconImageId() == 0){
				
				if(a.getTitle().equals("Coins")){//coins - all
		            int resId = AppCtx.get().findCoinImageIndetifier(context, "coins");
		            iv.setImageResource(resId);
				}else{
					
		            iv.setImageResource(Coins.get().getCommonCoin(a.getTitle()).getCoinImageId());
		            
				}
				
				tv.setText(formatNominalValue(a.getNominalValue()));
			}else{
				
				iv.setImageResource(a.getIconImageId());
				
				tv.setText(formatNominalValue(a.getNominalValue()));
			}

		}

		return v;
	}

	/**
	 * Cuts the float's text to two decimals without rounding: 12.345 becomes "12.34 €" and 3.0
	 * stays "3.0 €".
	 */
	private String formatNominalValue(BigDecimal value) {
		String s = ""+value.floatValue();
		if(s.indexOf(".") > 0){
			String fraction = s.substring(s.indexOf("."));
			if(fraction.length() > 2){
				s = s.substring(0, s.indexOf(".")+3);
			}
		}
		s = s+" \u20ac";
		return s;
	}
}
