/*
 * Lists the statistic rows and, on a tap, opens the coin list filtered by that row's value or
 * country, or the commemorative years screen for "2eComm". The rows are copied from
 * StatisticListener's map in its current order. They are the same objects the listener updates, so
 * a redraw shows new counts without rebuilding the list.
 */
package sk.mibetia.android.eurocoins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StatisticsActivity extends CoreActivity implements AdapterView.OnItemClickListener{
	protected StatisticsAdapter adapter = null;
	protected long lastChange = -1;
	
	ArrayList<Statistic> list = new ArrayList<Statistic>();
	ListView coinsListView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		
		coinsListView = (ListView)findViewById(R.id.listView1);
		
		
		// Filled before the adapter is built, because the adapter reads this same list by
		// reference.
		createStatsList();
		
		adapter = new StatisticsAdapter(this, list);
		coinsListView.setAdapter(new StatisticsAdapter(this, list));
		coinsListView.setOnItemClickListener(this);
	}
	
	
	protected ArrayList<Statistic> createStatsList() {
		
		// Empties the list before refilling it, so calling this again does not duplicate rows.
		list.removeAll(list);
		
		// Copies references, not rows. If init or sort later replaces the map, this list keeps the
		// old objects and the old order until it is rebuilt.
		list.addAll(StatisticListener.get().stats.values());
		
		return list;

	}
	
	/**
	 * Updates every row whose title matches; an unknown title changes nothing.
	 */
	public void updateStat(String title, int collectedCoins) {
		for(Statistic s : list){
			if(s.getTitle().equals(title)){
				s.setCollectedCoins(collectedCoins);
			}
		}

	}
	
	/**
	 * Only the "Coins" row takes the nominal value of the whole collection; the others keep the
	 * value of their own coins.
	 */
	public void updateStat(String title, int collectedCoins, int totalCoins) {
		for(Statistic s : list){
			if(s.getTitle().equals(title)){
				s.setTotalCoins(totalCoins);
				s.setCollectedCoins(collectedCoins);
				if(s.getType().equals(StatisticType.ALL_COINS))
					s.setNominalValue(new BigDecimal(Statistics.get().getTotalValue()));
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos,long id) {
		Statistic o = (Statistic)view.getTag();
		
		Intent intent = null;
		
		if(o.getTitle().equals("2eComm")){
			intent = new Intent(this, CommemorativeYearsActivity.class);
		}else if(o.getType().equals(StatisticType.COIN)){
			AppCtx.get().setFilter("value");
			AppCtx.get().setFilterValue(o.getTitle());
			
		    intent = new Intent(this, CoinsActivity.class);
		}else if(o.getType().equals(StatisticType.COUNTRY)){
			AppCtx.get().setFilter("country");
			AppCtx.get().setFilterValue(o.getTitle());
			
		    intent = new Intent(this, CoinsActivity.class);
			
		}
		
		if(intent!=null){
			startActivity(intent);
		}
	}
	
	protected void updateStatsList() { 
	}

    @Override
    protected void onResume() {
        // Redraws only when the change stamp in Coins differs from lastChange.
        if (lastChange != Coins.get().getLastChange()) {
        	updateStatsList();
            coinsListView.invalidateViews();
        }

        super.onResume();
    }
}
