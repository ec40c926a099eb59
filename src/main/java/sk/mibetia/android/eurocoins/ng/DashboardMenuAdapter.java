/*
 * Feeds a grid with one image cell per common coin, in the order of Coins.get().getCommonCoins().
 * Each cell and its image are tagged with the coin's value, which EuroCoinsNgActivity reads back
 * as the filter value when a cell is tapped.
 */
package sk.mibetia.android.eurocoins.ng;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.Coins;
import sk.mibetia.android.eurocoins.R;

public class DashboardMenuAdapter extends BaseAdapter {
    private Context mContext;
    private Rect r;
    private AnimationDrawable animation;

    public DashboardMenuAdapter(Context c) {
        this.mContext = c;
    }

    @Override
    public int getCount() {
        return Coins.get().getCommonCoins().size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; listeners identify a cell by its position or its
        // view tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused cells skip inflation, but the tags and image are always set again below, so a
        // recycled cell never keeps the previous coin.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.dashboard_cell_ng, null);
        }
        Coin coin = Coins.get().getCommonCoins().get(position);

        ImageView image = (ImageView) convertView.findViewById(R.id.flagIcon);
        image.setTag(coin.getValue());
        convertView.setTag(coin.getValue());

        image.setImageResource(coin.getCoinImageId());
        return convertView;
    }

    class Starter implements Runnable {
        public void run() {
            // Starts whatever drawable the animation field holds when this runnable is executed.
            animation.start();
        }
    }
}
