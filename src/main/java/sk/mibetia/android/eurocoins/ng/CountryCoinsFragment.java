/*
 * Builds a year-by-mint collection grid for one country. A fixed left column holds the flag and
 * one image per coin value, and a second table holds checkboxes with one row per coin and one
 * column per year, newest first. The country and coins come from the filter stored in AppCtx, and
 * the mint comes from the user's last choice or a saved per-country setting. Tapping the flag
 * offers the country's mints; choosing one clears both tables, saves the choice and runs createGui
 * again. Each checkbox carries a YearMintIndex tag and saves its state through AppCtx as soon as
 * it is toggled.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.Coins;
import sk.mibetia.android.eurocoins.Countries;
import sk.mibetia.android.eurocoins.Country;
import sk.mibetia.android.eurocoins.Mints;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.Settings;
import sk.mibetia.android.eurocoins.YearMintIndex;
import sk.mibetia.android.eurocoins.YearMintMatrix;

public class CountryCoinsFragment extends Fragment {

    private CoreNgActivity coreNgActivity = null;

    /**
     * Counter for view ids; every created view takes the next value, and it is never reset, so ids
     * keep growing across rebuilds.
     */
    protected int id = 0;
    protected Country country;
    protected TableLayout mainTable;
    protected TableLayout fixedTable;
    protected ImageView flagImageView;
    /**
     * Cell edge in pixels, set by createFlagImageView and createImageView; createTextView and the
     * checkboxes read it, so one of those image helpers must run first.
     */
    protected int size;
    protected int statusBarHeight;
    /**
     * Mint picked from the flag dialog, already wrapped in parentheses or set to " " for the empty
     * choice; null until the user picks, which makes getMint fall back to saved settings.
     */
    protected String userSelectedMint;

    public static CountryCoinsFragment newInstance(CoreNgActivity coreNgActivity) {
        CountryCoinsFragment f = new CountryCoinsFragment();
        f.setCoreNgActivity(coreNgActivity);
        return f;
    }

    public void setCoreNgActivity(CoreNgActivity coreNgActivity) {
        this.coreNgActivity = coreNgActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View countryCoins = inflater.inflate(R.layout.country_coins, container, false);

        super.onCreate(savedInstanceState);

        // Status bar height is estimated as 25 dp in pixels, rounded up; e.g. density 2.0 gives
        // ceil(50.0) = 50 px and density 1.5 gives ceil(37.5) = 38 px.
        float ratio = getResources().getDisplayMetrics().density;
        statusBarHeight = (int) Math.ceil(25 * ratio);

        // createGui sets the title again from the resolved mint right after this.
        setTitleWithMint("EuroCoins");

        createGui(countryCoins);

        // Marks this screen as visited, which stops CountriesFragment from showing its long-click
        // hint.
        Settings.get().setYearMintsActivityOpened(true);

        return countryCoins;
    }


    /**
     * Resolves the mint in this order: the user's pick, then the saved setting for germany or
     * greece. Greece turns a missing setting into " ", while germany can return null, as does
     * every other country when nothing was picked.
     */
    protected String getMint() {
        String mint = userSelectedMint;
        if (mint == null) {
            if (country.getId().equals("germany")) {
                mint = Settings.get().getGermanyMintCountryCoinsScreen();
            } else if (country.getId().equals("greece")) {
                mint = Settings.get().getGreeceMintCountryCoinsScreen();
                if (mint == null) {
                    mint = " ";
                }
            }
        }
        return mint;
    }

    /**
     * Rebuilds both tables from the current AppCtx filter. Views are only appended, so callers
     * must empty fixedTable and mainTable before calling it again.
     */
    protected void createGui(View view) {
        fixedTable = (TableLayout) view.findViewById(R.id.fixedtable);

        country = Countries.get().getCountryById(AppCtx.get().getFilterValue());
        List<Coin> coins = Coins.get().getCoins(AppCtx.get().getFilter(), AppCtx.get().getFilterValue());
        String mint = getMint();
        setTitleWithMint(mint);
        // Columns run from the starting year of the first coin to a fixed last year of 2021; the
        // coin list must not be empty, or get(0) throws.
        int startingYear = Mints.get().getStartingYear(coins.get(0));
        int endingYear = 2021;
        // Both the image column and the checkbox rows stop after this many coins, so the two
        // tables keep the same number of rows.
        int coinsToLookup = 8;
        int rowsToDraw = coinsToLookup;

        // Greek coins are split by mint; each mint only struck some values in 2002
        if (country.getId().equals("greece")) {
            List<Coin> coins2 = new ArrayList<Coin>();
            // Each mint keeps a fixed subset of the coin list by index and shows only the 2002
            // column; e.g. "(F)" keeps indices 2, 4, 5, 6 and 7, so coinsToLookup becomes 5.
            if ("(S)".equals(mint)) {
                coins2.add(coins.get(0));
                coins2.add(coins.get(1));
                startingYear = 2002;
                endingYear = 2002;
                coinsToLookup = 2;
                rowsToDraw = coinsToLookup;
            }
            if ("(F)".equals(mint)) {
                coins2.add(coins.get(2));
                coins2.add(coins.get(4));
                coins2.add(coins.get(5));
                coins2.add(coins.get(6));
                coins2.add(coins.get(7));
                startingYear = 2002;
                endingYear = 2002;
                coinsToLookup = 5;
                rowsToDraw = coinsToLookup;
            }
            if ("(E)".equals(mint)) {
                coins2.add(coins.get(3));
                startingYear = 2002;
                endingYear = 2002;
                coinsToLookup = 1;
                rowsToDraw = coinsToLookup;
            }
            // Any non-blank mint swaps in the subset, and a mint other than the three above leaves
            // coins2 empty, so no coin rows are drawn. The blank mint keeps all coins but still
            // starts the years at 2002.
            if (!" ".equals(mint)) {
                coins = coins2;
                rowsToDraw = coinsToLookup;
            } else {
                startingYear = 2002;
            }
        }
        TableRow fixedTableRow = createTableRow();
        // Creating the flag also computes size, which the year labels below depend on.
        fixedTableRow.addView(createFlagImageView(country.getImageId(), view));
        fixedTable.addView(fixedTableRow);
        int imageRows = 0;
        // The flag row sits level with mainTable's year header, and each coin image row sits level
        // with that coin's checkbox row.
        for (Coin coin : coins) {
            if (imageRows == coinsToLookup) {
                break;
            }
            fixedTableRow = createTableRow();
            fixedTableRow.addView(createImageView(coin.getCoinImageId()));
            fixedTable.addView(fixedTableRow);
            imageRows++;
        }

        mainTable = (TableLayout) view.findViewById(R.id.maintable);
        TableRow row = createTableRow();
        // Labels count down, e.g. 2021 to 2002 gives 20 columns with 2021 leftmost; the checkbox
        // loop below uses the same order, so each box sits under its year.
        for (int i = endingYear; i >= startingYear; i--) {
            TextView year = createTextView("" + i + " ");
            row.addView(year);
        }
        mainTable.addView(row);
        int j = 0;
        for (Coin coin : coins) {
            if (j == rowsToDraw) {
                break;
            }
            // Loads the stored year/mint data for this coin and attaches it to the coin before the
            // boxes are filled from it.
            YearMintMatrix yearMintMatrix = AppCtx.get().readYearMintData(getActivity(), coin);
            coin.setYearMintMatrix(yearMintMatrix);
            TableRow tableRow = createTableRow();
            for (int i = endingYear; i >= startingYear; i--) {
                CheckBox checkBox = new CheckBox(getActivity());
                checkBox.setId(id++);
                checkBox.setHeight(size);
                checkBox.setGravity(Gravity.CENTER_VERTICAL);
                checkBox.setChecked(yearMintMatrix.isCollected("" + i, mint));
                // The tag carries year, mint and coin, so the one listener shape can tell which
                // cell was toggled.
                checkBox.setTag(new YearMintIndex("" + i, mint, coin));
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        YearMintIndex yearMintIndex = (YearMintIndex) view.getTag();
                        CheckBox cb = (CheckBox) view;
                        try {
                            // The box has already toggled when onClick runs, so isChecked() is the
                            // new state to save; if saving throws, the error is only printed and
                            // the box keeps that state.
                            AppCtx.get().saveYearMintDataWithCoinUpdate(getActivity(), yearMintIndex, cb.isChecked());
                            if (cb.isChecked()) {
                                Toast.makeText(getActivity(),
                                        "" + yearMintIndex.getCoin().getValue() + " " + yearMintIndex.getYear() + " "
                                                + (yearMintIndex.getMint() != null ? yearMintIndex.getMint() : "")
                                                + " " + "is marked as collected.",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(),
                                        "" + yearMintIndex.getCoin().getValue() + " " + yearMintIndex.getYear() + " "
                                                + (yearMintIndex.getMint() != null ? yearMintIndex.getMint() : "")
                                                + " " + "is marked as uncollected.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                tableRow.addView(checkBox);
            }
            mainTable.addView(tableRow);
            j++;
        }
    }

    /**
     * For coins whose country is "spain", returns series coin 0 for years from 2010 on and series
     * coin 1 before that, copying the parent's year/mint matrix onto it; e.g. year 2009 picks
     * index 1. Coins of other countries come back unchanged.
     */
    private Coin getCoinOrSeriesCoin(Coin coin, int year) {
        if ("spain".equals(coin.getCountry())) {
            Coin seriesCoin;
            if (year >= 2010) {
                seriesCoin = coin.getSeriesCoins().get(0);
                seriesCoin.setYearMintMatrix(coin.getYearMintMatrix());
            } else {
                seriesCoin = coin.getSeriesCoins().get(1);
                seriesCoin.setYearMintMatrix(coin.getYearMintMatrix());
            }
            return seriesCoin;
        }
        return coin;
    }

    /**
     * A null or blank mint gives the bare title; otherwise the mint is appended, e.g. "(S)" gives
     * "EuroCoins - (S)".
     */
    protected void setTitleWithMint(String mint) {
        if (mint == null || " ".equals(mint)) {
            getActivity().setTitle("EuroCoins");
        } else {
            getActivity().setTitle("EuroCoins - " + mint);
        }
    }

    protected ImageView createFlagImageView(int imageResourceId, final View view) {
        flagImageView = new ImageView(getActivity());
        flagImageView.setId(id++);
        flagImageView.setImageResource(imageResourceId);
        flagImageView.setPadding(5, 5, 5, 5);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The cell edge is one ninth of the screen height left after two status bar heights; e.g.
        // 1920 px with a 75 px bar gives (1920 - 150) / 9 = 196 px after integer division.
        size = (wm.getDefaultDisplay().getHeight() - (statusBarHeight * 2)) / 9;
        flagImageView.setLayoutParams(new TableRow.LayoutParams(size, size));
        flagImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String[] items = Mints.get().getMints(country.getId());
                // Countries without a mint list get no dialog.
                if (items != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Select a mint");
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                            Toast.makeText(getActivity().getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
                            // The raw item is shown only briefly; createGui then sets the title
                            // from the wrapped mint.
                            setTitleWithMint(items[item]);
                            fixedTable.removeAllViews();
                            mainTable.removeAllViews();
                            // The empty choice is stored as " ", which setTitleWithMint shows as
                            // the bare title and the greece branch of createGui treats as all
                            // coins; any other choice is wrapped in parentheses.
                            if (!"".equals(items[item])) {
                                userSelectedMint = "(" + items[item] + ")";
                            } else {
                                userSelectedMint = " ";
                            }
                            // Only germany and greece save the choice, matching the two countries
                            // getMint reads settings for.
                            if (country.getId().equals("germany")) {
                                Settings.get().setGermanyMintCountryCoinsScreen(userSelectedMint);
                            }
                            if (country.getId().equals("greece")) {
                                Settings.get().setGreeceMintCountryCoinsScreen(userSelectedMint);
                            }
                            // view is the fragment root captured when the flag was created, so the
                            // rebuild finds the same two tables.
                            createGui(view);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        return flagImageView;
    }

    protected ImageView createImageView(int imageResourceId) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setId(id++);
        imageView.setImageResource(imageResourceId);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Same size formula as the flag, recomputed for each image.
        size = (wm.getDefaultDisplay().getHeight() - (statusBarHeight * 2)) / 9;
        imageView.setLayoutParams(new TableRow.LayoutParams(size, size));
        return imageView;
    }

    protected TextView createTextView(String text) {
        TextView textView = new TextView(getActivity());
        textView.setId(id++);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setHeight(size);
        return textView;
    }

    protected TableRow createTableRow() {
        TableRow row = new TableRow(getActivity());
        row.setId(id++);
        return row;
    }

}
