/*
 * Shows the free-text note of the current coin in a view sized from the grading tab's
 * measurements, and writes it back when the activity pauses or is destroyed. The activity
 * registers itself with its parent CoinDetailActivity.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CoinDetailsNoteActivity extends Activity {

	private Coin coin;
	private TextView note;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coin_details_note);
		RelativeLayout l = (RelativeLayout) findViewById(R.id.coinDetailsNoteLayout);

		coin = AppCtx.get().getCoin();

		int height = Settings.get().getCoinDetailsDialogHeight();
		int width = Settings.get().getCoinDetailsDialogWidth();
		// Uses the same country test as the grading tab, so this tab takes the size measured for
		// its matching layout.
		if (coin.getCountry().equals("germany") || (coin.getCountry().equals("greece") && !coin.isCommemorative())) {
			height = Settings.get().getCoinDetailsDialogHeightWithMints();
			width = Settings.get().getCoinDetailsDialogWidthWithMints();
		}

		// A height of 0 means no size has been measured yet, so a fixed 400 by 400 size is used.
		if (height > 0) {
			l.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		} else {
			l.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
		}

		note = (TextView) findViewById(R.id.note);
		note.setText(coin.getNote());
		((CoinDetailActivity) getParent()).setNoteActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveOnPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveOnPause();
	}

	/**
	 * Saves only when the text differs from the stored note; it then updates the coin's note, so
	 * the second call, from onDestroy after onPause, finds them equal and does not save again.
	 */
	public void saveOnPause() {
		if (note.getText() != null && !note.getText().toString().equals(coin.getNote())) {
			coin.setNote(note.getText().toString());
			AppCtx.get().saveCoinNote(this, coin);
		}
	}

}
