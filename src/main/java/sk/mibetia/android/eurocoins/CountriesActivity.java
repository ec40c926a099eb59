/*
 * Shows the countries as a grid of flags and names. Both click handlers look up the country by
 * grid position in Countries.get().getCountries(), the same sorted and filtered list the adapter
 * draws from, so positions stay aligned. Each handler stores a "country" filter in AppCtx before
 * starting the next activity.
 */
package sk.mibetia.android.eurocoins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

public class CountriesActivity extends CoreActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.countries);

        GridView gridView = (GridView)findViewById(R.id.gridview);
        gridView.setAdapter(new CountriesAdapter(this));

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                Country country = Countries.get().getCountries().get(position);

                AppCtx.get().setFilter("country");
                AppCtx.get().setFilterValue(country.getId());

                // A long press on "ie" opens the plain coin list instead of the year/mint
                // overview.
                if (!country.getId().equals("ie")) {
                    Intent intent = new Intent(CountriesActivity.this, CountryCoinsActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CountriesActivity.this, CoinsActivity.class);
                    startActivity(intent);
                }

                // Returning true consumes the long press, so the plain click handler does not also
                // fire.
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Country country = Countries.get().getCountries().get(position);

                AppCtx.get().setFilter("country");
                AppCtx.get().setFilterValue(country.getId());

                Intent intent = new Intent(CountriesActivity.this, CoinsActivity.class);
                startActivity(intent);
            }
        });

        // The hint is shown on each creation while Settings reports the overview as not yet
        // opened.
        if (!Settings.get().getYearMintsActivityOpened()) {
            Toast.makeText(this, "Try long click on flag to open Country / years / mints overview.", Toast.LENGTH_LONG).show();
        }
    }
}
