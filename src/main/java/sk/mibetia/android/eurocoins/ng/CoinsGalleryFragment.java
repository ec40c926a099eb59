/*
 * Shows the coins of the current AppCtx filter in a horizontal gallery that opens at the stored
 * coin position, with a navigator sized to the same list. The filter, the filter value and the
 * position must be in AppCtx before the host activity is created, as CoinsFragment and
 * CoinsFragmentAdapter set them. The gallery and the navigator are found through the host
 * activity, so the gallery layout must be attached there.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import java.util.List;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.Coins;
import sk.mibetia.android.eurocoins.CoinsGalleryAdapter;
import sk.mibetia.android.eurocoins.CoinsGalleryOnItemSelectedListener;
import sk.mibetia.android.eurocoins.GalleryNavigator;
import sk.mibetia.android.eurocoins.Log;
import sk.mibetia.android.eurocoins.R;

public class CoinsGalleryFragment extends Fragment {

	private RelativeLayout view;
	private CoreNgActivity coreNgActivity = null;
	private CoinsGalleryOnItemSelectedListener listener = null;

	public CoinsGalleryFragment(){
	}
	
	public static CoinsGalleryFragment newInstance(CoreNgActivity coreNgActivity){
		CoinsGalleryFragment fragment = new CoinsGalleryFragment();
		fragment.setCoreNgActivity(coreNgActivity);
		return fragment;
	}
	
	public void setCoreNgActivity(CoreNgActivity coreNgActivity){
		this.coreNgActivity = coreNgActivity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = (RelativeLayout)inflater.inflate(R.layout.coins_galery, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d("EuroCoins", "---> onActivityCreated <--- " + this.getClass().getName());
		super.onActivityCreated(savedInstanceState);
        Gallery gallery = ((Gallery)this.getActivity().findViewById(R.id.gallery1));
        GalleryNavigator galleryNavigator = (GalleryNavigator)this.getActivity().findViewById(R.id.navi);
		// A single list feeds the navigator size, the adapter and the selection listener, so index
		// n means the same coin in all three.
		List<Coin> coins = Coins.get().getCoins(AppCtx.get().getFilter(), AppCtx.get().getFilterValue());
		galleryNavigator.setSize(coins.size());
        gallery.setAdapter(new CoinsGalleryAdapter(getActivity(), R.layout.coin, 
        		coins));
        // The stored position must be a valid index in this list; it comes from the tapped coin's
        // index in a list built for the same filter.
        gallery.setSelection(AppCtx.get().getCoinPosition());
        gallery.setOnItemSelectedListener(listener = new CoinsGalleryOnItemSelectedListener(galleryNavigator, coins));
	}
	
}
