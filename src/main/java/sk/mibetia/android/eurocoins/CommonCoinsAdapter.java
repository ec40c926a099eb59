/*
 * Shows coin images in common_coins_row rows, one per list item, setting nothing else on the row.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

public class CommonCoinsAdapter extends ArrayAdapter
{
	private final int resourceId;

	public CommonCoinsAdapter(Context context, int resourceId, List list)
	{
		super(context, resourceId, list);
		this.resourceId = resourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View row = convertView;

		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.common_coins_row, null);
		}

		Coin coin = (Coin) getItem(position);

		if (coin != null)
		{
			ImageView imageIcon = (ImageView) row.findViewById(R.id.icon);
			// The image is set only for a positive resource id; otherwise the icon is left as it
			// was.
			if (coin.getCoinImageId() > 0 && imageIcon != null)
				imageIcon.setImageResource(coin.getCoinImageId());

			return row;
		}
		// A null item yields a null view.
		return null;
	}
}
