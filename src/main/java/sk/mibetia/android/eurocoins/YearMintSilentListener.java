/*
 * Saves a year-and-mint check box's state through AppCtx without showing any toast. If the save
 * throws, the exception is printed and the box keeps its new state.
 */
package sk.mibetia.android.eurocoins;

import android.view.View;
import android.widget.CheckBox;

class YearMintSilentListener implements View.OnClickListener {

	private final YearMintOnClickListener outer;

	YearMintSilentListener(YearMintOnClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		YearMintIndex yearMint = (YearMintIndex)v.getTag();
		CheckBox checkBox = (CheckBox) v;
		try {
			AppCtx.get().saveYearMintData(this.outer.context, yearMint, checkBox.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
