/*
 * Shows and edits how many pieces of the current coin the user holds in each grade, from proof
 * down to poor. onCreate picks one of three layouts from the coin's country: five mint columns (A,
 * D, F, G, J), a two-column layout for non-commemorative coins of the second country, or a single
 * column for all other coins. It then fills the text fields from the gradings that AppCtx reads.
 * saveOnPause reads the fields back into one new CoinGrading per mint and saves each one.
 * onGlobalLayout records the measured size of the scroll view in Settings, split between mint and
 * plain layouts. The activity also registers itself with its parent CoinDetailActivity.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CoinDetailsCoinGradingActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Hold the last measured size of the grading scroll view; because they are static, each layout
	 * pass overwrites them and the values outlive any single instance.
	 */
	public static int height = 0;
	public static int width = 0;

	private Coin coin;
	/**
	 * Holds the stored gradings for the two mint layouts, or blank placeholders when none are
	 * stored; the single-column branch uses a local list and leaves this field unset.
	 */
	List<CoinGrading> gradings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		coin = AppCtx.get().getCoin();

		// The same country test picks which fields saveOnPause reads, so the layout and the save
		// must agree; getNumber returns 0 for a field the inflated layout lacks, which would save
		// zeros for that column.
		if ("germany".endsWith(coin.getCountry())) {
			setContentView(R.layout.coin_details_coin_states_germany);
			gradings = AppCtx.get().readCoinGradings(coin, null, this);
			// Each stored grading fills the column named by its mint letter, and other letters are
			// ignored; with nothing stored, a blank grading per mint is added so every column
			// starts empty.
			if (gradings.size() > 0) {
				for (CoinGrading g : gradings) {
					if (g.getMint().equals("A")) {
						setGradingValuesA(g);
					} else if (g.getMint().equals("D")) {
						setGradingValuesD(g);
					} else if (g.getMint().equals("F")) {
						setGradingValuesF(g);
					} else if (g.getMint().equals("G")) {
						setGradingValuesG(g);
					} else if (g.getMint().equals("J")) {
						setGradingValuesJ(g);
					}
				}
			} else {
				gradings = new ArrayList<CoinGrading>();
				setGradingValuesA(newCoinGrading("A"));
				setGradingValuesD(newCoinGrading("D"));
				setGradingValuesF(newCoinGrading("F"));
				setGradingValuesG(newCoinGrading("G"));
				setGradingValuesJ(newCoinGrading("J"));
			}
		} else if ("greece".endsWith(coin.getCountry()) && !coin.isCommemorative()) {
			setContentView(R.layout.coin_details_coin_grading_greece);
			gradings = AppCtx.get().readCoinGradings(coin, null, this);

			TextView mintLabel = (TextView) findViewById(R.id.mintLabel);
			// Shows the second mint letter in brackets, e.g. "(S)" for a coin whose value is "1e".
			mintLabel.setText("(" + getSecondMint(coin) + ")");
			
			if (gradings.size() > 0) {
				for (CoinGrading g : gradings) {
					// A single-space mint marks the main column, and any other mint string is
					// shown in the M column.
					if (g.getMint().equals(" ")) {
						setGradingValues(g);
					} else {
						setGradingValuesM(g);
					}
				}
			} else {
				gradings = new ArrayList<CoinGrading>();
				setGradingValuesM(newCoinGrading(" "));
				setGradingValuesM(newCoinGrading(getSecondMint(coin)));
			}
		} else {
			setContentView(R.layout.coin_details_coin_states);
			List<CoinGrading> l = AppCtx.get().readCoinGradings(coin, null, this);
			// Only the first stored grading is shown, and further rows are ignored; with none, the
			// fields are filled from a new CoinGrading, and setNumber leaves blank any count that
			// is not positive.
			if (l.size() > 0) {
				setGradingValues(l.get(0));
			} else {
				setGradingValues(new CoinGrading());
			}
		}
		setGradingValuesVisibility();
		ScrollView v = (ScrollView) findViewById(R.id.aaa);
		// Measured sizes are only meaningful after a layout pass, so the size is taken in
		// onGlobalLayout and not here.
		v.getViewTreeObserver().addOnGlobalLayoutListener(this);

		((CoinDetailActivity) getParent()).setGradingActivity(this);
	}

	/**
	 * Creates a grading with only its mint set and appends it to gradings, so the list matches the
	 * columns being shown.
	 */
	private CoinGrading newCoinGrading(String mint) {
		CoinGrading ret = new CoinGrading();
		ret.setMint(mint);
		gradings.add(ret);
		return ret;
	}

	/**
	 * Maps the coin value to a mint letter: "1e" and "2e" give "S", "20c" gives "E", and any other
	 * value, such as "50c", gives "F"; the value must not be null.
	 */
	private String getSecondMint(Coin c) {
		if (c.getValue().equals("1e") || c.getValue().equals("2e")) {
			return "S";
		} else if (c.getValue().equals("20c")) {
			return "E";
		} else {
			return "F";
		}
	}

	private boolean isPoorEnabled() {
		return false;
	}

	/**
	 * isPoorEnabled always returns false, so this always yields INVISIBLE.
	 */
	private int poorVisibility() {
		return isPoorEnabled() ? View.VISIBLE : View.INVISIBLE;
	}

	/**
	 * Fills the single-column fields; each mint-suffixed variant below does the same for its own
	 * column's field ids.
	 */
	public void setGradingValues(CoinGrading g) {
		setNumber(R.id.proof, g.getProof());
		setNumber(R.id.uncirculated, g.getUncirculated());
		setNumber(R.id.extremelyFine, g.getExtremelyFine());
		setNumber(R.id.veryFine, g.getVeryFine());
		setNumber(R.id.fine, g.getFine());
		setNumber(R.id.veryGood, g.getVeryGood());
		setNumber(R.id.good, g.getGood());
		setNumber(R.id.poor, g.getPoor());
	}

	public void setGradingValuesVisibility() {
		setVisibility(R.id.tableRow8, poorVisibility());
	}

	private void setVisibility(int id, int visibility) {
		((TableLayout) findViewById(R.id.tableLayout1)).removeView(findViewById(id));
	}

	public void setGradingValuesA(CoinGrading g) {
		setNumber(R.id.proofA, g.getProof());
		setNumber(R.id.uncirculatedA, g.getUncirculated());
		setNumber(R.id.extremelyFineA, g.getExtremelyFine());
		setNumber(R.id.veryFineA, g.getVeryFine());
		setNumber(R.id.fineA, g.getFine());
		setNumber(R.id.veryGoodA, g.getVeryGood());
		setNumber(R.id.goodA, g.getGood());
		setNumber(R.id.poorA, g.getPoor());
	}

	public void setGradingValuesD(CoinGrading g) {
		setNumber(R.id.proofD, g.getProof());
		setNumber(R.id.uncirculatedD, g.getUncirculated());
		setNumber(R.id.extremelyFineD, g.getExtremelyFine());
		setNumber(R.id.veryFineD, g.getVeryFine());
		setNumber(R.id.fineD, g.getFine());
		setNumber(R.id.veryGoodD, g.getVeryGood());
		setNumber(R.id.goodD, g.getGood());
		setNumber(R.id.poorD, g.getPoor());
	}

	public void setGradingValuesF(CoinGrading g) {
		setNumber(R.id.proofF, g.getProof());
		setNumber(R.id.uncirculatedF, g.getUncirculated());
		setNumber(R.id.extremelyFineF, g.getExtremelyFine());
		setNumber(R.id.veryFineF, g.getVeryFine());
		setNumber(R.id.fineF, g.getFine());
		setNumber(R.id.veryGoodF, g.getVeryGood());
		setNumber(R.id.goodF, g.getGood());
		setNumber(R.id.poorF, g.getPoor());
	}

	public void setGradingValuesG(CoinGrading g) {
		setNumber(R.id.proofG, g.getProof());
		setNumber(R.id.uncirculatedG, g.getUncirculated());
		setNumber(R.id.extremelyFineG, g.getExtremelyFine());
		setNumber(R.id.veryFineG, g.getVeryFine());
		setNumber(R.id.fineG, g.getFine());
		setNumber(R.id.veryGoodG, g.getVeryGood());
		setNumber(R.id.goodG, g.getGood());
		setNumber(R.id.poorG, g.getPoor());
	}

	public void setGradingValuesJ(CoinGrading g) {
		setNumber(R.id.proofJ, g.getProof());
		setNumber(R.id.uncirculatedJ, g.getUncirculated());
		setNumber(R.id.extremelyFineJ, g.getExtremelyFine());
		setNumber(R.id.veryFineJ, g.getVeryFine());
		setNumber(R.id.fineJ, g.getFine());
		setNumber(R.id.veryGoodJ, g.getVeryGood());
		setNumber(R.id.goodJ, g.getGood());
		setNumber(R.id.poorJ, g.getPoor());
	}

	public void setGradingValuesM(CoinGrading g) {
		setNumber(R.id.proofM, g.getProof());
		setNumber(R.id.uncirculatedM, g.getUncirculated());
		setNumber(R.id.extremelyFineM, g.getExtremelyFine());
		setNumber(R.id.veryFineM, g.getVeryFine());
		setNumber(R.id.fineM, g.getFine());
		setNumber(R.id.veryGoodM, g.getVeryGood());
		setNumber(R.id.goodM, g.getGood());
		setNumber(R.id.poorM, g.getPoor());
	}

	/**
	 * Writes only positive counts, so zero or a negative value leaves the field as it is, and the
	 * layout's empty field stands for "none"; the view must exist, or the cast result is null and
	 * setText throws.
	 */
	private void setNumber(int id, int value) {
		EditText e = (EditText) findViewById(id);
		if (value > 0) {
			e.setText("" + value);
		}
	}

	/**
	 * Returns 0 for a missing view, empty text or non-numeric text, so "12" gives 12 while "" or
	 * "x" gives 0; together with setNumber, a zero count goes back to a blank field.
	 */
	private int getNumber(int id) {
		EditText e = (EditText) findViewById(id);
		if (e != null) {
			try {
				return Integer.parseInt(e.getText().toString());
			} catch (Exception e2) {
			}
		}
		return 0;
	}

	@Override
	public void onGlobalLayout() {
		ScrollView v = (ScrollView) findViewById(R.id.aaa);
		// Both mint layouts write to the "with mints" keys and every other coin writes to the
		// plain keys, so each kind of layout keeps its own size.
		height = v.getMeasuredHeight();
		width = v.getMeasuredWidth();
		if (coin.getCountry().equals("germany") || (coin.getCountry().equals("greece") && !coin.isCommemorative())) {
			Settings.get().setCoinDetailsDialogHeightWithMints(height);
			Settings.get().setCoinDetailsDialogWidthWithMints(width);
		} else {
			Settings.get().setCoinDetailsDialogHeight(height);
			Settings.get().setCoinDetailsDialogWidth(width);

			// use this size for the mint layout until it has been measured itself
			if (Settings.get().getCoinDetailsDialogHeightWithMints() == 0) {
				Settings.get().setCoinDetailsDialogHeightWithMints(height);
				Settings.get().setCoinDetailsDialogWidthWithMints(width);
			}
		}
	}

	/**
	 * Only calls super; grades are written to storage only when saveOnPause is called.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Each save builds a fresh CoinGrading from the coin id, the mint and the current field
	 * values, so counts the user cleared are saved as 0 and not kept from the loaded grading.
	 */
	public void saveOnPause() {
		if ("germany".endsWith(coin.getCountry())) {
			CoinGrading g = new CoinGrading();
			g.setId(coin.getId());
			g.setMint("A");
			updateGradingsValuesA(g);
			AppCtx.get().saveGrading(g, this);

			g = new CoinGrading();
			g.setId(coin.getId());
			g.setMint("D");
			updateGradingsValuesD(g);
			AppCtx.get().saveGrading(g, this);

			g = new CoinGrading();
			g.setId(coin.getId());
			g.setMint("F");
			updateGradingsValuesF(g);
			AppCtx.get().saveGrading(g, this);

			g = new CoinGrading();
			g.setId(coin.getId());
			g.setMint("G");
			updateGradingsValuesG(g);
			AppCtx.get().saveGrading(g, this);

			g = new CoinGrading();
			g.setId(coin.getId());
			g.setMint("J");
			updateGradingsValuesJ(g);
			AppCtx.get().saveGrading(g, this);
		} else if ("greece".endsWith(coin.getCountry()) && !coin.isCommemorative()) {
			CoinGrading g = new CoinGrading();
			g.setId(coin.getId());
			g.setMint(" ");
			updateGradinsValue(g);
			AppCtx.get().saveGrading(g, this);

			g = new CoinGrading();
			g.setId(coin.getId());
			// The second mint is worked out from the coin value again, so it matches the letter in
			// the label and the grading loaded in onCreate.
			g.setMint(getSecondMint(coin));
			updateGradingsValuesM(g);
			AppCtx.get().saveGrading(g, this);
		} else {
			CoinGrading g = new CoinGrading();
			g.setId(coin.getId());
			g.setMint(" ");
			updateGradinsValue(g);
			AppCtx.get().saveGrading(g, this);
		}
	}

	/**
	 * Mirrors setGradingValues field by field, so any entry that does not parse is stored as 0.
	 */
	private void updateGradinsValue(CoinGrading g) {
		g.setProof(getNumber(R.id.proof));
		g.setUncirculated(getNumber(R.id.uncirculated));
		g.setExtremelyFine(getNumber(R.id.extremelyFine));
		g.setVeryFine(getNumber(R.id.veryFine));
		g.setFine(getNumber(R.id.fine));
		g.setVeryGood(getNumber(R.id.veryGood));
		g.setGood(getNumber(R.id.good));
		g.setPoor(getNumber(R.id.poor));
	}

	private void updateGradingsValuesM(CoinGrading g) {
		g.setProof(getNumber(R.id.proofM));
		g.setUncirculated(getNumber(R.id.uncirculatedM));
		g.setExtremelyFine(getNumber(R.id.extremelyFineM));
		g.setVeryFine(getNumber(R.id.veryFineM));
		g.setFine(getNumber(R.id.fineM));
		g.setVeryGood(getNumber(R.id.veryGoodM));
		g.setGood(getNumber(R.id.goodM));
		g.setPoor(getNumber(R.id.poorM));
	}

	private void updateGradingsValuesA(CoinGrading g) {
		g.setProof(getNumber(R.id.proofA));
		g.setUncirculated(getNumber(R.id.uncirculatedA));
		g.setExtremelyFine(getNumber(R.id.extremelyFineA));
		g.setVeryFine(getNumber(R.id.veryFineA));
		g.setFine(getNumber(R.id.fineA));
		g.setVeryGood(getNumber(R.id.veryGoodA));
		g.setGood(getNumber(R.id.goodA));
		g.setPoor(getNumber(R.id.poorA));
	}

	private void updateGradingsValuesD(CoinGrading g) {
		g.setProof(getNumber(R.id.proofD));
		g.setUncirculated(getNumber(R.id.uncirculatedD));
		g.setExtremelyFine(getNumber(R.id.extremelyFineD));
		g.setVeryFine(getNumber(R.id.veryFineD));
		g.setFine(getNumber(R.id.fineD));
		g.setVeryGood(getNumber(R.id.veryGoodD));
		g.setGood(getNumber(R.id.goodD));
		g.setPoor(getNumber(R.id.poorD));
	}

	private void updateGradingsValuesF(CoinGrading g) {
		g.setProof(getNumber(R.id.proofF));
		g.setUncirculated(getNumber(R.id.uncirculatedF));
		g.setExtremelyFine(getNumber(R.id.extremelyFineF));
		g.setVeryFine(getNumber(R.id.veryFineF));
		g.setFine(getNumber(R.id.fineF));
		g.setVeryGood(getNumber(R.id.veryGoodF));
		g.setGood(getNumber(R.id.goodF));
		g.setPoor(getNumber(R.id.poorF));
	}

	private void updateGradingsValuesG(CoinGrading g) {
		g.setProof(getNumber(R.id.proofG));
		g.setUncirculated(getNumber(R.id.uncirculatedG));
		g.setExtremelyFine(getNumber(R.id.extremelyFineG));
		g.setVeryFine(getNumber(R.id.veryFineG));
		g.setFine(getNumber(R.id.fineG));
		g.setVeryGood(getNumber(R.id.veryGoodG));
		g.setGood(getNumber(R.id.goodG));
		g.setPoor(getNumber(R.id.poorG));
	}

	private void updateGradingsValuesJ(CoinGrading g) {
		g.setProof(getNumber(R.id.proofJ));
		g.setUncirculated(getNumber(R.id.uncirculatedJ));
		g.setExtremelyFine(getNumber(R.id.extremelyFineJ));
		g.setVeryFine(getNumber(R.id.veryFineJ));
		g.setFine(getNumber(R.id.fineJ));
		g.setVeryGood(getNumber(R.id.veryGoodJ));
		g.setGood(getNumber(R.id.goodJ));
		g.setPoor(getNumber(R.id.poorJ));
	}
}
