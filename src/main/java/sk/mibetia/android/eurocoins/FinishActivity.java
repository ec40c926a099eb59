/*
 * Finishes as soon as it is created, reporting RESULT_CANCELED to an activity that started it for
 * a result.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.os.Bundle;

public class FinishActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
