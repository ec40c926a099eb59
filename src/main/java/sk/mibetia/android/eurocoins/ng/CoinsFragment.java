package sk.mibetia.android.eurocoins.ng;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.Coins;
import sk.mibetia.android.eurocoins.Log;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.Settings;

/**
 * Shows one filtered set of coins as a grid or a list. Tapping a visible list item opens the
 * gallery through the hosting CoreNgActivity.
 */
public class CoinsFragment extends Fragment implements AdapterView.OnItemClickListener {

	private DashboardMenuListener dashboardMenuListener;

	private String filter;
	private String filterValue;
	
	private View view;
	
	
	/**
	 * Set through newInstance or setCoreNgActivity, and from the host in onAttach, so a fragment
	 * the framework re-creates with the no-argument constructor has it for onItemClick too.
	 */
	private CoreNgActivity coreNgActivity = null;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public CoinsFragment(){
	}
	
	public static CoinsFragment newInstance(CoreNgActivity coreNgActivity, String filter, String filterValue){
		CoinsFragment fragment = new CoinsFragment();
		fragment.setCoreNgActivity(coreNgActivity);
		fragment.setFilter(filter);
		fragment.setFilterValue(filterValue);
		return fragment;
	}
	
	public void setCoreNgActivity(CoreNgActivity coreNgActivity){
		this.coreNgActivity = coreNgActivity;
	}
	
	public void setFilter(String filter){
		this.filter = filter;
	}
	public void setFilterValue(String filterValue){
		this.filterValue = filterValue;
		if (view != null) onActivityCreated(null);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("EuroCoins", "---> onCreateView <--- " + this.getClass().getName());
		// The view-type setting is read here and again in onActivityCreated. Both reads must
		// agree, or the adapter view lookup returns null.
		if("grid".equals(Settings.get().getCoinsViewType())) {
			view = inflater.inflate(R.layout.coins_fragment, container, false);
		}
		else {
			view = inflater.inflate(R.layout.coins_ng, container, false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d("EuroCoins", "---> onActivityCreated <--- " + this.getClass().getName());
		super.onActivityCreated(savedInstanceState);
		// This fragment's own filter goes back to AppCtx, which the list branch, the empty-view
		// text and the gallery read and later screens overwrite.
		AppCtx.get().setFilter(filter);
		AppCtx.get().setFilterValue(filterValue);
		if("grid".equals(Settings.get().getCoinsViewType())) {
			GridView gridView = (GridView) view.findViewById(R.id.coinsGridView);
			gridView.setAdapter(new CoinsFragmentAdapter(this.getActivity(), R.layout.year,
				Coins.get().getCoins(this.filter, this.filterValue)));
			TextView textView = ((TextView) view.findViewById(android.R.id.empty));
			textView.setText("" + "All " + AppCtx.get().getFilterValue() + " coins collected.");
			gridView.setEmptyView(textView);
		}
		else{
			ListView listView = (ListView)view.findViewById(R.id.coinsListView);
			listView.setAdapter(new CoinsListAdapter(getActivity(), R.layout.coins_row, Coins
				.get().getCoins(AppCtx.get().getFilter(), AppCtx.get().getFilterValue())));
			// Only the list branch registers item clicks. Grid cells handle their own taps in
			// CoinsFragmentAdapter.
			listView.setOnItemClickListener(this);
			TextView textView = ((TextView) view.findViewById(android.R.id.empty));
			textView.setText("" + "All " + AppCtx.get().getFilterValue() + " coins collected.");
			listView.setEmptyView(textView);
		}
	}

	@Override
	public void onAttach(Context context){
		Log.d("EuroCoins", "---> onAttach <--- " + this.getClass().getName());
		super.onAttach(context);
		coreNgActivity = (CoreNgActivity) getActivity();
		try {
			// The host activity must implement DashboardMenuListener. Otherwise attaching fails
			// with a ClassCastException.
			dashboardMenuListener = (DashboardMenuListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Coin coin = (Coin)view.getTag();
		// Taps on coins that Coins.isCoinVisible rejects under the current missing-mode setting do
		// nothing.
		if(Coins.isCoinVisible(coin, Settings.get().isMissingModeEnabled())){
			AppCtx.get().setCoin(coin);
			// The coin's position in a fresh list for this filter is stored, as the gallery builds
			// one without the coins ticked here in missing mode, so it opens at the same coin.
			AppCtx.get().setCoinPosition(Coins.get().getCoins(filter, filterValue).indexOf(coin));
			coreNgActivity.showCoinsGalleryFragment();
		}
		
	}

}
