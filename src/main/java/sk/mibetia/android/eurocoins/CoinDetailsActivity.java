/*
 * Builds a table with one row per year, counting down from 2011 to 2006, each holding a year label
 * and an unchecked check box. The boxes are created fresh on each start and their state is not
 * saved here.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class CoinDetailsActivity  extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.details_table);

        TableLayout maintable = (TableLayout)findViewById(R.id.maintable);

        // one row per year: year label and collected check box
        int yearStart = 2011;
        int yearEnd = 2006;
        // The loop runs downward, giving six rows with the newest year first.
        for (int i = yearStart; i >= yearEnd; i--) {
            TableRow row = new TableRow(this);
            // Ids are offset by type, so for 2008 the row, label and box get 2008, 2108 and 2208;
            // these stay distinct over the six years used.
            row.setId(0+i);

            TextView yearTextView = new TextView(this);
            yearTextView.setId(100+i);
            yearTextView.setText(""+i);

            CheckBox coinsCollectedCheckBox = new CheckBox(this);
            coinsCollectedCheckBox.setId(200+i);

            row.addView(yearTextView);
            row.addView(coinsCollectedCheckBox);

            maintable.addView(row);
        }
    }
}
