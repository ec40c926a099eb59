/*
 * Lists the statistics held by StatisticListener in a ListView and turns a tap on a row into a
 * coins filter in AppCtx before switching the host activity's screen. The backing list is filled
 * in onActivityCreated, and updateStat later changes the Statistic objects in that same list in
 * place, matched by title.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.Statistic;
import sk.mibetia.android.eurocoins.StatisticListener;
import sk.mibetia.android.eurocoins.StatisticType;
import sk.mibetia.android.eurocoins.Statistics;
import sk.mibetia.android.eurocoins.StatisticsAdapter;

public class StatisticsFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private CoreNgActivity coreNgActivity = null;

	private ListView coinsListView;

	private StatisticsAdapter adapter;

	/**
	 * Shared with the adapters, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<Statistic> list = new ArrayList<Statistic>();

	/**
	 * Create new instance of this class and set {@link CoreNgActivity}
	 * 
	 * @param coreNgActivity
	 *            {@link CoreNgActivity} activity
	 * @return Statistics fragment instance
	 */
	public static StatisticsFragment newInstance(CoreNgActivity coreNgActivity) {
		StatisticsFragment fragment = new StatisticsFragment();
		fragment.setCoreNgActivity(coreNgActivity);
		return fragment;
	}

	/**
	 * Set {@link CoreNgActivity}.
	 * 
	 * @param coreNgActivity
	 *            {@link CoreNgActivity} activity
	 */
	public void setCoreNgActivity(CoreNgActivity coreNgActivity) {
		this.coreNgActivity = coreNgActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.statistics, container, false);
		return view;
	}

	/**
	 * Activity Created.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Looks the list view up in the activity's view hierarchy, so the layout inflated in
		// onCreateView must already be attached when this runs.
		coinsListView = (ListView) getActivity().findViewById(R.id.listView1);
		
		createStatsList();
		adapter = new StatisticsAdapter(getActivity(), this.list);
		coinsListView.setAdapter(new StatisticsAdapter(getActivity(),
				this.list));
		coinsListView.setOnItemClickListener(this);
	}
	

	
	/**
	 * Empties the list and refills it from the values of the stats map, in the map's iteration
	 * order; the same list object is returned.
	 */
	protected ArrayList<Statistic> createStatsList() {
		list.removeAll(list);
		list.addAll(StatisticListener.get().stats.values());

		return list;

	}
	
	protected void updateStatsList() {
	}
	
	/**
	 * Every entry with a matching title is updated, not just the first; with no match nothing
	 * changes.
	 */
	public void updateStat(String title, int collectedCoins) {
		for (Statistic statistic : list) {
			if (statistic.getTitle().equals(title)) {
				statistic.setCollectedCoins(collectedCoins);
			}
		}
	}
	
		/**
		 * Sets both counts on each matching entry.
		 */
		public void updateStat(String title, int collectedCoins, int totalCoins) {
		for (Statistic statistic : list) {
			if (statistic.getTitle().equals(title)) {
				statistic.setTotalCoins(totalCoins);
				statistic.setCollectedCoins(collectedCoins);
				// Only the "Coins" entry takes the overall total from Statistics; the others keep
				// the value of their own coins.
				if (statistic.getType().equals(StatisticType.ALL_COINS))
					statistic.setNominalValue(new BigDecimal(Statistics.get().getTotalValue()));		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Depends on each row view carrying its Statistic as the tag.
		Statistic statistic = (Statistic) view.getTag();

		// The "2eComm" title is tested before the type, so that row opens the commemorative years
		// screen whatever its type; rows whose type is neither COIN nor COUNTRY do nothing.
		if (statistic.getTitle().equals("2eComm")) {
			AppCtx.get().setFilter("comm");
			AppCtx.get().setFilterValue(statistic.getTitle());
			((CoreNgActivity) getActivity()).showCommemorativeYearsFragment();
		} else if (statistic.getType().equals(StatisticType.COIN)) {
			AppCtx.get().setFilter("value");
			AppCtx.get().setFilterValue(statistic.getTitle());
			((CoreNgActivity) getActivity()).showCoinsFragment();
		} else if (statistic.getType().equals(StatisticType.COUNTRY)) {
			AppCtx.get().setFilter("country");
			AppCtx.get().setFilterValue(statistic.getTitle());
			((CoreNgActivity) getActivity()).showCoinsFragment();
		}
	}

}
