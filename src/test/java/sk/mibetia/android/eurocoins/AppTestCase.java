package sk.mibetia.android.eurocoins;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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
}
