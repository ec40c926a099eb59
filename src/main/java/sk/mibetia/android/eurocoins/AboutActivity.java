package sk.mibetia.android.eurocoins;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sk.mibetia.android.eurocoins.ng.EuroCoinsNgActivity;

public class AboutActivity extends CoreActivity {

    protected CoinsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        TextView appNameTextView = (TextView)findViewById(R.id.appNameTextView);
        // Fallback shown only when the package lookup below throws; otherwise it is replaced by
        // the installed versionName.
        String version = "1.1.83";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            // The error is only printed, so the screen still renders using the fallback version.
            e.printStackTrace();
        }

        // The result reads as the name, a space, "v" and the version, for example "v1.1.83" after
        // the name when the fallback is used.
        appNameTextView.setText("EuroCoins" + " v"+version);

        TextView authorTextView = (TextView)findViewById(R.id.appAuthorTextView);
        // Only the label prefix comes from Messages; the name after it is a fixed literal.
        authorTextView.setText(Messages.get().getAuthor() + " Jan Novak");

        TextView author2TextView = (TextView)findViewById(R.id.appAuthor2TextView);
        author2TextView.setText("Designed and developed for Anna");

        ImageView aboutIconImageView = (ImageView)findViewById(R.id.aboutIconImageView);

        aboutIconImageView.setImageResource(R.drawable.eurocoins5128);

        // Each tap starts a new EuroCoinsNgActivity without finishing this one, so Back returns
        // here.
        aboutIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(AboutActivity.this, EuroCoinsNgActivity.class);
                startActivity(intent);
            }
        });

        TextView copyrightTextView = (TextView)findViewById(R.id.copyrightTextView);
        copyrightTextView.setText(Messages.get().getCopyright());

        TextView copyright2TextView = (TextView)findViewById(R.id.copyright2TextView);
        copyright2TextView.setText("Copyright for Netherlands 2014 series coins images, Andorra and Lithuania coins and decripions " +
                "and commemorative coin France 2012, Monaco 2012, Finland 2012, Luxembourg 2012 *(The Wedding), Matla 2012, Italy 2012," +
                " commemorative coins of year 2013, 2014, 2015, 2016, 2017, 2018, 2019 images and descriptions: European Union, http://eur-lex.europa.eu/.");

        TextView copyright3TextView = (TextView)findViewById(R.id.copyright3TextView);
        copyright3TextView.setText("Copyright for commemorative coin \"Ten years of euro cash\", Spain second edition images, France 2014, " +
                "Belgium 2014, Finland 2014, Malta 2014, Vatican 2014, Netherlands 2014 image and description: European Union, 1995-2013.");

        TextView copyright4TextView = (TextView)findViewById(R.id.copyright4TextView) ;
        copyright4TextView.setText("Copyright for commemorative coin \"Ten years of euro cash\" descriptions: European Central Bank, Frankfurt am Main, Germany." );
    }
}
