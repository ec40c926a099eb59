/*
 * Base click listener: it stores the Coin tagged on the clicked view in AppCtx and opens
 * CoinDetailActivity. Subclasses get helpers to build table rows and centred text cells with
 * running ids, and to pick the year for a coin.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;

public class YearMintOnClickListener implements View.OnClickListener {

	protected Context context;
	protected int actualYear;
	protected int id;
	
	public YearMintOnClickListener(Context context){
		this.context = context;
		// The year is read once, at construction, so getYear keeps returning it even after the
		// calendar year changes.
		actualYear = Calendar.getInstance().get(Calendar.YEAR);
	}
	
	@Override
	public void onClick(View v) {
		Coin coin = (Coin)v.getTag();
		AppCtx.get().setCoin(coin);
		Intent intent = new Intent(context, CoinDetailActivity.class);
		context.startActivity(intent);
	}

	protected TableRow createTableRow(){
		TableRow tr = new TableRow(context);
		// id starts at zero and each new row or text view takes the next value, so ids are unique
		// only among views made by this listener.
		tr.setId(id++);
		return tr;
	}
	
	protected TextView createTextView(String value){
		TextView tv = new TextView(context);
		tv.setId(id++);
		tv.setText(value);
		// Adding the two gravity flags works like OR-ing them, because they share no bits.
		tv.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		return tv;
	}
	
	protected int getYear(Coin coin){
		if(coin.isCommemorative()){
			// Throws NumberFormatException when the commemorative coin's year string is null or
			// not numeric.
			return Integer.parseInt(coin.getYear());
		}
		else{
			return actualYear;
		}
	}
	
}
