/*
 * A dialog preference whose two overrides only call the superclass, so it binds and closes its
 * dialog exactly as a plain DialogPreference does.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

public class ExportPreference extends DialogPreference {

    public ExportPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }
}
