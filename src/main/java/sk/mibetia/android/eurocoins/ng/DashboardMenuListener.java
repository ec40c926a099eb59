/*
 * Callback for taps on the dashboard menu grid, passing the tapped view and its position.
 */
package sk.mibetia.android.eurocoins.ng;

import android.view.View;
import android.widget.AdapterView;

public interface DashboardMenuListener {
    public void onDashboardMenuItemClick(AdapterView<?> parent, View v,
                                         int position);
}
