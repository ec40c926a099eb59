/*
 * Shows the coin currently held by AppCtx: its image, country flag, country name and description.
 * If AppCtx holds no coin, the layout is left unchanged.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class CoinActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin);

        // The coin must be put into AppCtx before this activity is started.
        Coin coin = AppCtx.get().getCoin();

        if (null != coin) {

            ImageView iconImageView = (ImageView) findViewById(R.id.icon);
            // Uses the base coin image, not the preferred one.
            iconImageView.setImageResource(coin.getCoinImageId());

            ImageView flagIconImageView = (ImageView) findViewById(R.id.flagIcon);
            flagIconImageView.setImageResource(coin.getCountryImageId());

            TextView countryTextView = (TextView) findViewById(R.id.countryTextView);
            countryTextView.setText(coin.getCountry());

            TextView textView = (TextView) findViewById(R.id.descriptionTextView);
            textView.setText(coin.getDescription());
        }
    }
}
