/*
 * Embeds the common coin grid as a regular fragment. Taps are routed the same way as in the dialog
 * version: the filter kind and value are written to AppCtx before CoreNgActivity is asked to
 * switch fragments. A long tap anywhere opens the common coins overview instead.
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
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.Coins;
import sk.mibetia.android.eurocoins.DashboardGridAdapter;
import sk.mibetia.android.eurocoins.R;

public class DashboardFragment extends Fragment {

    private CoreNgActivity coreNgActivity = null;

    private GridView gridview;

    public static DashboardFragment newInstance(CoreNgActivity coreNgActivity) {
        DashboardFragment f = new DashboardFragment();
        f.setCoreNgActivity(coreNgActivity);
        return f;
    }

    public void setCoreNgActivity(CoreNgActivity coreNgActivity) {
        this.coreNgActivity = coreNgActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout xml
        gridview = (GridView) inflater.inflate(R.layout.dashboard, container, false);
        return gridview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken here because the activity is available by onActivityCreated; this replaces the
        // instance passed to newInstance.
        coreNgActivity = (CoreNgActivity) getActivity();
        gridview.setAdapter(new DashboardGridAdapter(getActivity().getApplicationContext()));
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is ignored, so every long tap leads to the same overview.
                coreNgActivity.showCommonCoinsOverviewFragment();
                return true;
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes Coins.get().getCommonCoins(), so the adapter's cells must
                // follow that list's order.
                Coin coin = Coins.get().getCommonCoins().get(position);
                // The "2eComm" entry uses the cell's tag as filter value and opens the
                // commemorative years screen; other entries filter the coin list by value.
                if (coin.getValue().equals("2eComm")) {
                    AppCtx.get().setFilter("comm");
                    AppCtx.get().setFilterValue((String) v.getTag());
                    coreNgActivity.showCommemorativeYearsFragment();
                } else {
                    AppCtx.get().setFilter("value");
                    AppCtx.get().setFilterValue(coin.getValue());
                    coreNgActivity.showCoinsFragment();
                }
            }
        });
    }

}
