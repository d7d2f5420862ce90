/*
 * Keeps a single SQLite table of cities that is built and filled from a tab-separated asset the
 * first time the database is opened, and looks cities up by name prefix. getInstance hands out one
 * shared helper bound to the application context. The first query opens the database, which
 * triggers onCreate; that builds the table and then seeds it row by row through insertInitialData
 * and addCity inside one transaction. The Tables and CitiesColumns constants keep creation,
 * insertion and querying on the same names.
 */
package co.caldevo.library.mobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class CitiesDatabase extends SQLiteOpenHelper {

    private static final String TAG = "CitiesDatabase";

    private static final String DATABASE_NAME = "cities.db";
    /**
     * SQLiteOpenHelper compares this with the stored version, so raising it makes existing
     * databases go through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static CitiesDatabase sInstance;
    private final Context mContext;

    public interface Tables {
        String CITIES = "cities";
    }

    public interface CitiesColumns {
        String _ID = "_id";
        String NAME = "name";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String COUNTRY = "country";
        String POPULATION = "population";
        String TIME_ZONE = "time_zone";
    }

    @WorkerThread
    public static CitiesDatabase getInstance(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        if (sInstance == null) {
            synchronized (CitiesDatabase.class) {
                if (sInstance == null) {
                    sInstance = new CitiesDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static boolean isInitialised() {
        return sInstance != null;
    }

    private CitiesDatabase(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Because _id is INTEGER PRIMARY KEY, the id read from the asset becomes the row id, and
        // insert returns -1 for a duplicate id rather than throwing.
        db.execSQL("CREATE TABLE " + Tables.CITIES + " ("
                + CitiesColumns._ID + " INTEGER PRIMARY KEY,"
                + CitiesColumns.NAME + " TEXT,"
                + CitiesColumns.LATITUDE + " REAL,"
                + CitiesColumns.LONGITUDE + " REAL,"
                + CitiesColumns.COUNTRY + " TEXT,"
                + CitiesColumns.POPULATION + " INTEGER,"
                + CitiesColumns.TIME_ZONE + " TEXT"
                + ")");
        insertInitialData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No upgrades yet
    }

    private void insertInitialData(final SQLiteDatabase db) {
        try {
            // All inserts commit together only if setTransactionSuccessful is reached, and
            // endTransaction in the finally block rolls them back otherwise.
            db.beginTransaction();
            InputStream is = mContext.getAssets().open("cities_over_75k.tsv");
            Scanner scanner = new Scanner(is);
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // Each line needs seven fields in the order id, name, latitude, longitude,
                // country, population, time zone. A line with five fields fails at data[5], and
                // like an unparsable number it is only logged, so just that line is skipped.
                String[] data = line.split("\t");
                try {
                    addCity(db, Long.parseLong(data[0]),
                            data[1],
                            Double.parseDouble(data[2]),
                            Double.parseDouble(data[3]),
                            data[4],
                            Integer.parseInt(data[5]),
                            data[6]);
                } catch (Exception e) {
                    Log.e(TAG, "Error during adding data.", e);
                }
            }
            scanner.close();
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.e(TAG, "Error during adding data.", e);
            // onCreate cannot declare IOException, so it is rethrown unchecked after the finally
            // block ends the transaction uncommitted.
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    private void addCity(final SQLiteDatabase db, final long id, final String name, final double latitude, final double longitude, final String country, final int population, final String timezone) {
        final ContentValues cv = new ContentValues();
        cv.put(CitiesColumns._ID, id);
        cv.put(CitiesColumns.NAME, name);
        cv.put(CitiesColumns.LATITUDE, latitude);
        cv.put(CitiesColumns.LONGITUDE, longitude);
        cv.put(CitiesColumns.COUNTRY, country);
        cv.put(CitiesColumns.POPULATION, population);
        cv.put(CitiesColumns.TIME_ZONE, timezone);
        db.insert(Tables.CITIES, null, cv);
    }

    public Cursor filterByName(final String nameBegin) {
        final String selection = CitiesColumns.NAME + " LIKE ?";
        // The prefix is bound as an argument, so quotes cannot break the SQL, but % and _ still
        // act as wildcards. For example, "Lon" becomes "Lon%" and matches every name starting with
        // Lon, and SQLite's LIKE ignores ASCII case by default.
        final String[] selectionArgs = new String[]{nameBegin + "%"};
        final String orderBy = CitiesColumns.NAME + " ASC";
        return getWritableDatabase().query(Tables.CITIES, null, selection, selectionArgs, null, null, orderBy);
    }
}
