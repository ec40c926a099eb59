/*
 * Shows commemorative years in a grid filled by YearsAdapter. Tapping a cell stores the filter
 * "comm" in AppCtx, with the cell's tag as its value, and opens CoinsActivity.
 */
package sk.mibetia.android.eurocoins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class CommemorativeYearsActivity extends CoreActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commemorative_years);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new YearsAdapter(this));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				AppCtx.get().setFilter("comm");
				// The cell's tag becomes the filter value. Coins.getCoins treats "comm" as every
				// commemorative and any other value as a year compared with getYear.
				AppCtx.get().setFilterValue((String) view.getTag());
				Intent intent = new Intent(CommemorativeYearsActivity.this, CoinsActivity.class);
				CommemorativeYearsActivity.this.startActivity(intent);

			}

		});
	}
}
