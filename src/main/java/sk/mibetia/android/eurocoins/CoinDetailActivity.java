/*
 * Shows a coin's details as three tabs, Years, Grading and Note, each run as a separate child
 * activity inside a TabHost. A LocalActivityManager hosts those children; this activity forwards
 * its create and destroy events to it. The note and grading children register themselves through
 * the setters, and this activity asks them to save when it pauses. The OK button behaves like
 * Back.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

public class CoinDetailActivity extends Activity {

    private CoinDetailsNoteActivity noteActivity;
    private CoinDetailsCoinGradingActivity gradingActivity;
    private LocalActivityManager localActivityManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.coin_details);

        final TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
        // The false flag lets the manager keep several child activities alive at once, one per
        // tab.
        localActivityManager = new LocalActivityManager(this, false);
        // The manager must receive the create event before TabHost.setup uses it to start the tab
        // activities.
        localActivityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(localActivityManager);
        tabHost.setBackgroundColor(getResources().getColor(R.color.white));

        TabHost.TabSpec spec = tabHost.newTabSpec("Years");
        spec.setIndicator("Years");

        Intent yearsIntent = new Intent(this, CoinDetailsYearsActivity.class);
        spec.setContent(yearsIntent);

        TabHost.TabSpec spec2 = tabHost.newTabSpec("Grading");
        spec2.setIndicator("Grading");

        Intent gradingIntent = new Intent(this, CoinDetailsCoinGradingActivity.class);
        spec2.setContent(gradingIntent);

        TabHost.TabSpec spec3 = tabHost.newTabSpec("Note");
        spec3.setIndicator("Note");

        Intent noteIntent = new Intent(this, CoinDetailsNoteActivity.class);
        spec3.setContent(noteIntent);

        // Tabs appear in this order, and the first one added is shown initially.
        tabHost.addTab(spec);
        tabHost.addTab(spec2);
        tabHost.addTab(spec3);

        Button button = (Button) findViewById(R.id.button_ok);

        // the OK button closes the details
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A child that has not registered itself is skipped, so only note and grading activities
        // set through the setters are saved.
        if (noteActivity != null) {
            noteActivity.saveOnPause();
        }

        if (gradingActivity != null) {
            gradingActivity.saveOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing isFinishing lets the manager finish the child activities only when this activity
        // is really finishing.
        localActivityManager.dispatchDestroy(isFinishing());
    }

    public CoinDetailsNoteActivity getNoteActivity() {
        return noteActivity;
    }

    public void setNoteActivity(CoinDetailsNoteActivity noteActivity) {
        this.noteActivity = noteActivity;
    }

    public CoinDetailsCoinGradingActivity getGradingActivity() {
        return gradingActivity;
    }

    public void setGradingActivity(CoinDetailsCoinGradingActivity gradingActivity) {
        this.gradingActivity = gradingActivity;
    }
}
