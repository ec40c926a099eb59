/*
 * Shows the common coin grid as a dialog without a title and turns a tap into a coin filter. A tap
 * stores the filter kind and value in AppCtx, closes the dialog and asks CoreNgActivity to open
 * either the commemorative years screen or the coin list. A long tap only closes the dialog.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.DialogFragment;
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

public class DashboardDialogFragment extends DialogFragment {

    private CoreNgActivity coreNgActivity = null;

    public static DashboardDialogFragment newInstance(CoreNgActivity coreNgActivity) {
        DashboardDialogFragment f = new DashboardDialogFragment();
        f.setCoreNgActivity(coreNgActivity);
        return f;
    }

    public void setCoreNgActivity(CoreNgActivity coreNgActivity) {
        this.coreNgActivity = coreNgActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity becomes the navigation target, replacing whatever newInstance set.
        coreNgActivity = (CoreNgActivity) getActivity();
        // The style has to be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dashboard, container, false);
        GridView gridView = (GridView) v.findViewById(R.id.gridview);
        gridView.setAdapter(new DashboardGridAdapter(getActivity().getApplicationContext()));
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                dismiss();
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid position indexes Coins.get().getCommonCoins(), so this relies on the
                // adapter's cells following that list's order.
                Coin coin = Coins.get().getCommonCoins().get(position);
                // For the "2eComm" entry the filter value is the tapped cell's tag rather than the
                // coin value, and the commemorative years screen opens instead of the coin list.
                if (coin.getValue().equals("2eComm")) {
                    AppCtx.get().setFilter("comm");
                    AppCtx.get().setFilterValue((String) v.getTag());
                    dismiss();
                    coreNgActivity.showCommemorativeYearsFragment();
                } else {
                    // Any other entry filters the coin list by the coin's own value.
                    AppCtx.get().setFilter("value");
                    AppCtx.get().setFilterValue(coin.getValue());
                    dismiss();
                    coreNgActivity.showCoinsFragment();
                }
            }
        });
        return v;
    }

}
