/*
 * Keeps AppCtx and the navigator in step with the gallery. Each selection stores the selected coin
 * and its position in AppCtx, sets the GalleryNavigator's position and redraws it. Positions index
 * the filtered list given at construction.
 */
package sk.mibetia.android.eurocoins;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public class CoinsGalleryOnItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final GalleryNavigator navi;
	private List<Coin> coins=null;

	public CoinsGalleryOnItemSelectedListener(GalleryNavigator navi, List<Coin> coins)
	{
		this.navi = navi;
		this.coins=coins;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		AppCtx.get().setCoin(coins.get(position));
		AppCtx.get().setCoinPosition(position);
		navi.setPosition(position);
		navi.invalidate();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

}
