/*
 * Robolectric tests of the cities database and the temperature formats. The first test checks
 * prefix filtering and how many rows are loaded from the asset; the second checks Kelvin
 * conversion and lookup by key. Singletons are reset after each test, so the database is built
 * fresh every time.
 */
package co.caldevo.library.mobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import co.caldevo.testing.Singletons;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CitiesAndTemperatureTest {
	@After
	public void tearDown() {
		Singletons.reset();
	}

	/**
	 * Reads every name from the cursor and then closes it, so each call uses up its cursor.
	 */
	private static List<String> names(Cursor cursor) {
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndexOrThrow(CitiesDatabase.CitiesColumns.NAME)));
		}
		cursor.close();
		return names;
	}

	@Test
	public void citiesComeFromTheAssetAndFilterByPrefix() {
		CitiesDatabase db = CitiesDatabase.getInstance(RuntimeEnvironment.getApplication());
		// Only names starting with the prefix come back, and list equality requires exactly this
		// order.
		assertEquals(List.of("San Antonio", "San Diego", "San Francisco", "San Jose", "Santiago"), names(db.filterByName("San")));
		// 38 good lines; the comment line and the one with a bad latitude are skipped.
		assertEquals(38, names(db.filterByName("")).size());
	}

	@Test
	public void kelvinConvertsAndFormatsAreFoundByKey() {
		// 273.15 K is 32 F and 300 K is 26.85 C; the tolerance absorbs floating-point error.
		assertEquals(32.0, TemperatureFormat.FAHRENHEIT.convert(273.15), 1e-9);
		assertEquals(26.85, TemperatureFormat.CELSIUS.convert(300), 1e-9);
		assertEquals(TemperatureFormat.CELSIUS, TemperatureFormat.getByKey("cels"));
		// An unknown key falls back to the given default.
		assertEquals(TemperatureFormat.FAHRENHEIT, TemperatureFormat.getByKey("kelvin", TemperatureFormat.FAHRENHEIT));
		// A null key with no default gives null.
		assertNull(TemperatureFormat.getByKey(null));
	}
}
