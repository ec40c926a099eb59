/*
 * Saves the collected state of one year-and-mint check box through AppCtx, then confirms the new
 * state with a short toast. It uses the context held by the YearMintOnClickListener it was built
 * with.
 */
package sk.mibetia.android.eurocoins;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class YearMintCollectedListener implements View.OnClickListener {

	private final YearMintOnClickListener outer;

	YearMintCollectedListener(YearMintOnClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		// The clicked view must be a CheckBox tagged with a YearMintIndex; both casts run outside
		// the try, so a wrong view throws here.
		YearMintIndex yearMint = (YearMintIndex)v.getTag();
		CheckBox checkBox = (CheckBox) v;
		try {
			AppCtx.get().saveYearMintData(this.outer.context, yearMint, checkBox.isChecked());
			if(checkBox.isChecked()){
				// A null mint prints as an empty string. The toast appears only after the save
				// returns without throwing.
				Toast.makeText(this.outer.context, "" + yearMint.getYear() + " " + (yearMint.getMint()==null?"":yearMint.getMint()) + " is marked as collected.", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(this.outer.context, "" + yearMint.getYear() + " " + (yearMint.getMint()==null?"":yearMint.getMint()) + " is marked as uncollected.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
