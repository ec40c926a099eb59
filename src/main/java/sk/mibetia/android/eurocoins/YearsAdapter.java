/*
 * Feeds a fixed list of years, newest first, to an AdapterView; each row shows the year text and a
 * commemorative coin icon. Each row is tagged with its year string. getItem returns null and
 * getItemId returns 0, so click handlers must read the year from the row's tag.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class YearsAdapter extends BaseAdapter {
	
	/**
	 * years and yearsIcon are parallel arrays: index i of each describes the same row. They must
	 * keep the same length and order, because getCount looks only at years and getView reads
	 * yearsIcon at the same position.
	 */
	private String years[] = {
			"2021",
			"2020",
			"2019",
			"2018",
			"2017",
			"2016",
			"2015", 
			"2014",
			"2013",
			"2012",
			"2011",
			"2010",
			"2009",
			"2008",
			"2007",
			"2006",
			"2005",
			"2004",
			};

	private int yearsIcon[] = {
			R.drawable.comm_2021_portugal,
			R.drawable.comm_2020_spain,
			R.drawable.comm_2019_italy,
			R.drawable.comm_2018_austria,
			R.drawable.comm_2017_spain,
			R.drawable.comm_2016_ireland,
			R.drawable.comm_2015_spain,
			R.drawable.comm_2014_luxembourg,
			R.drawable.comm_2013_slovenia,
			R.drawable.comm_2012_ie,
			R.drawable.comm_2011_france,
			R.drawable.comm_2010_slovenia,
			R.drawable.comm_2009_portugal,
			R.drawable.comm_2008_belgium,
			R.drawable.comm_2007_ie,
			R.drawable.comm_2006_belgium,
			R.drawable.comm_2005_austria,
			R.drawable.comm_2004_luxembourg,
			};

	private Context mContext;

	public YearsAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return years.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.year, null);
		}
		// A recycled view is reused as it is, and its text, tag and icon are all reset below, so
		// it never keeps another row's year.
		TextView tv = (TextView)v.findViewById(R.id.yearTextView);
		tv.setText(years[position]);
		v.setTag(years[position]);
		
		ImageView iv = (ImageView)v.findViewById(R.id.yearCoinIcon);
		iv.setImageResource(yearsIcon[position]);
		
		return v;
	}

	
}
