/*
 * Shows the countries in a grid and turns a tap into a country filter for the coin screens. Both
 * click handlers write the filter kind "country" and the tapped country's id into the shared
 * AppCtx, then ask CoreNgActivity to switch fragments, so the next screen reads its filter from
 * there. The adapter is built in onActivityCreated and refreshed in onStart. The activity
 * reference is taken again in onAttach.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.Countries;
import sk.mibetia.android.eurocoins.CountriesAdapter;
import sk.mibetia.android.eurocoins.Country;
import sk.mibetia.android.eurocoins.Log;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.Settings;

public class CountriesFragment extends Fragment {

    /**
     * Replaced in onAttach by the hosting activity, so the instance passed to newInstance only
     * counts until the fragment is attached.
     */
    private CoreNgActivity coreNgActivity = null;
    private GridView gridview;
    private CountriesAdapter adapter;

    public static CountriesFragment newInstance(CoreNgActivity coreNgActivity) {
        CountriesFragment f = new CountriesFragment();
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
        gridview = (GridView) inflater.inflate(R.layout.countries, container, false);
        return gridview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both click handlers index Countries.get().getCountries() by grid position, so they rely
        // on this adapter's cells following that list's order.
        adapter = new CountriesAdapter(getActivity().getApplicationContext());
        gridview.setAdapter(adapter);
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
                                           long id) {
                Country country = Countries.get().getCountries().get(position);
                AppCtx.get().setFilter("country");
                AppCtx.get().setFilterValue(country.getId());
                // The country with id "ie" goes to the plain coin list instead of the country
                // coins screen; every other id opens the country coins screen.
                if (!country.getId().equals("ie")) {
                    coreNgActivity.showCountryCoinsFragment();
                } else {
                    coreNgActivity.showCoinsFragment();
                }
                // Returning true consumes the long click, so the ordinary click handler does not
                // also fire for the same touch.
                return true;
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Country country = Countries.get().getCountries().get(position);
                AppCtx.get().setFilter("country");
                AppCtx.get().setFilterValue(country.getId());
                coreNgActivity.showCoinsFragment();
            }
        });
        // The hint shows each time the activity is created until CountryCoinsFragment sets this
        // flag while building its view.
        if (!Settings.get().getYearMintsActivityOpened()) {
            Toast.makeText(getActivity().getApplicationContext(),
                    "Try long click on flag to open Country / years / mints overview.",
                    Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        Log.d("EuroCoins", "---> onAttach <--- " + this.getClass().getName());
        super.onAttach(context);
        coreNgActivity = (CoreNgActivity) getActivity();
    }

    @Override
    public void onStart() {
        Log.d("EuroCoins", "---> onStart <--- " + this.getClass().getName());
        super.onStart();
        // onStart always follows onActivityCreated, so the adapter exists here; the redraw picks
        // up data changed while the fragment was stopped.
        adapter.notifyDataSetChanged();
    }
}
