/*
 * Adapts the filtered, sorted country list to a grid of flag and name cells. Each call re-reads
 * Countries, so the count and cells follow the current exclusions; the positions match the lookups
 * made by CountriesActivity.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CountriesAdapter extends BaseAdapter {  
    
    private Context mContext;  
    
    public CountriesAdapter(Context c) {  
        mContext = c;
    }  
  
    @Override  
    public int getCount() {  
        return Countries.get().getCountries().size();
    }  
  
    @Override  
    public Object getItem(int position) {
        // Items and ids are not used; callers resolve the country from the position themselves.
        return null;
    }  
  
    @Override  
    public long getItemId(int position) {  
        return 0;  
    }  
          
    @Override  
    public View getView(int position, View countryView, ViewGroup parent) {  
        // Recycled views are reused, and only their image and text are rebound.
        if (countryView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            countryView = vi.inflate(R.layout.country, null);
        }

        Country country = Countries.get().getCountries().get(position);

        ImageView imageView = (ImageView)countryView.findViewById(R.id.flagIcon);
        imageView.setImageResource(country.getImageId());
        TextView textView = (TextView)countryView.findViewById(R.id.countryTextView);
        textView.setText(country.getName());

        return countryView;  
    }  
}
