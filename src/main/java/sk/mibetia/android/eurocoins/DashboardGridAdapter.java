/*
 * Feeds the dashboard grid with one cell per common coin, showing that coin's image. The cell
 * count and each image come from Coins' common coin list, and EuroCoinsActivity looks up the
 * clicked coin by position in that same list. getItem and getItemId return fixed values, so
 * nothing reads items back through the adapter.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class DashboardGridAdapter extends BaseAdapter {

	private Context mContext;

	private AnimationDrawable animation;
	private Rect rect;

	public DashboardGridAdapter(Context c) {
		this.mContext = c;
	}

	public int getCount() {
		return Coins.get().getCommonCoins().size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	class Starter implements Runnable {

		public void run() {
			animation.start();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled cell is reused as is and only inflated when none is given; in both cases the
		// image is set again.
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.dashboard_cell, null);
		}

		List<Coin> coins = Coins.get().getCommonCoins();
		Coin coin = coins.get(position);

		ImageView flagIcon = (ImageView) vi.findViewById(R.id.flagIcon);
		flagIcon.setImageResource(coin.getCoinImageId());

		return vi;
	}
}
