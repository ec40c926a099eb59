/*
 * Shows a grid of commemorative coin years. Tapping a cell stores the filter "comm" with the
 * cell's tag in AppCtx and asks the host activity to show the coins fragment, which reads that
 * filter.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.YearsAdapter;

public class CommemorativeYearsFragment extends Fragment {

	private CoreNgActivity coreNgActivity = null;
	private GridView gridview;

	/**
	 * Android recreates fragments through this empty public constructor, and in that case the
	 * activity reference is not kept.
	 */
	public CommemorativeYearsFragment() {
		// required
	}

	public static CommemorativeYearsFragment newInstance(CoreNgActivity coreNgActivity) {
		CommemorativeYearsFragment fragment = new CommemorativeYearsFragment();
		fragment.setCoreNgActivity(coreNgActivity);
		return fragment;
	}

	public void setCoreNgActivity(CoreNgActivity coreNgActivity) {
		this.coreNgActivity = coreNgActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridview = (GridView)inflater.inflate(R.layout.commemorative_years, container, false);
		return gridview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Taken again from the attached activity because the reference passed to newInstance is
		// lost when the fragment is recreated.
		coreNgActivity = (CoreNgActivity) getActivity();
		gridview.setAdapter(new YearsAdapter(getActivity().getApplicationContext()));
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				AppCtx.get().setFilter("comm");
				// Each cell view from YearsAdapter must carry a String tag, or this cast fails.
				AppCtx.get().setFilterValue(((String) v.getTag()));
				coreNgActivity.showCoinsFragment();
			}
		});
	}

}
