/*
 * Activity that only sets the extra layout as its content; the protected adapter field is not set
 * here.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.os.Bundle;

public class ExtraActivity extends Activity {

    protected CoinsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra);
    }
}
