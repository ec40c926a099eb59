package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app keeps its state in process-wide singletons, and Robolectric keeps a class's statics
 * from one test to the next: each test starts here as from a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void freshProcess() throws Exception {
		for (Class<?> c : new Class<?>[] {AppCtx.class, Coins.class, Countries.class, Settings.class, Messages.class,
				StatisticListener.class, Statistics.class, Mints.class, Languages.class, sk.mibetia.android.eurocoins.ng.ColorThemes.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Starts the launcher in this language; with null, as on a fresh install, which asks for one. */
	public static ActivityController<EuroCoinsActivity> launch(String language) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("languagePref", language).commit();
		return Robolectric.buildActivity(EuroCoinsActivity.class).setup();
	}

	/** The intent the activity started last, which must name the type. */
	public static Intent nextIntent(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen of the type from the intent the activity started last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
	}

	/** Runs what waits on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the preference with the key in a preference list, as the user does. */
	public static Preference tapPreference(ListView list, String key) {
		idle();
		for (int i = 0; i < list.getCount(); i++) {
			Preference preference = (Preference) list.getItemAtPosition(i);
			if (key.equals(preference.getKey())) {
				list.performItemClick(null, i, i);
				idle();
				return preference;
			}
		}
		throw new AssertionError(key + " not listed");
	}

	/** Presses the positive button of the dialog shown last. */
	public static void pressPositiveButton() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
