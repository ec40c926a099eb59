/*
 * Opens the dashboard: it sets up Settings, asks for a language when none is stored, loads the
 * coins and shows them in a grid. A tap on the commemorative entry opens the commemorative years
 * screen. A tap on any other coin stores a "value" filter with that coin's value in AppCtx and
 * opens the coin list. A long press opens the common coins overview. Back moves the task behind
 * others and finishes the activity, and if the force stop setting is enabled, onDestroy then kills
 * the process.
 */
package sk.mibetia.android.eurocoins;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.List;

public class EuroCoinsActivity extends CoreActivity {

	private boolean backKeyPressed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Settings needs its context before the language is read on the next lines.
	    Settings.get().setContext(this);
		setContentView(R.layout.dashboard);
		
		String language = Settings.get().getLanguage();		
		if (language.equals("none")) {										
			
			final String[] languages = Languages.get().getLanguageNames();
			AlertDialog.Builder builder = new AlertDialog.Builder(EuroCoinsActivity.this);
			builder.setTitle("Select language");
			// The dialog does not block, so loadCoins below runs with the current setting. Picking
			// a language stores its shortcut at the same index as the name and reloads the coins.
			builder.setSingleChoiceItems(languages, -1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Settings.get().setLanguage(Languages.get().getLanguageShortcuts()[which]);
					AppCtx.get().realoadCoins(EuroCoinsActivity.this);
					dialog.cancel();
					Toast.makeText(getApplicationContext(), Languages.get().getLanguageShortcuts()[which],
							Toast.LENGTH_SHORT).show();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			
		}		
		
		AppCtx.get().loadCoins(this);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new DashboardGridAdapter(this));

		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(EuroCoinsActivity.this,
						CommonCoinsOverviewActivity.class);
				startActivity(intent);
				
				return true;
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				Intent intent = null;

				List<Coin> coins = Coins.get().getCommonCoins();
				Coin coin = coins.get(position);

				if (coin.getValue().equals("2eComm")) {
					intent = new Intent(EuroCoinsActivity.this, CommemorativeYearsActivity.class);
				} else {
					// The filter set here is what CoinsActivity reads to know which coins to list.
					AppCtx.get().setFilter("value");
					AppCtx.get().setFilterValue(coin.getValue());
				}
				
				if (intent == null) {
					intent = new Intent(EuroCoinsActivity.this, CoinsActivity.class);
				}
				
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (backKeyPressed) {
			if (Settings.get().isForceStopApplicationEnabled()) {
				 android.os.Process.killProcess(android.os.Process.myPid());
			}
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			finish();
			// finish does not destroy the activity at once, so the flag is set before onDestroy
			// checks it.
			backKeyPressed = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
}
