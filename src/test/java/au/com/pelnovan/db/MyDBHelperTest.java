/*
 * Exercises MyDBHelper's static table helpers on a fresh database: insert, fetch with a where map,
 * update, delete, new key generation, and the city and last-message lookups. Before each test the
 * helper is constructed and the database opened and created, and after it the database is closed.
 * Rows are passed as parallel lists of column names and values.
 */
package au.com.pelnovan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyDBHelperTest {

    @Before
    public void open() {
        // The helper is constructed before the static open call; the instance itself is not kept.
        new MyDBHelper(RuntimeEnvironment.getApplication());
        MyDBHelper.openAndCreateDataBase();
    }

    @After
    public void close() {
        MyDBHelper.closeDatabase();
    }

    /**
     * Arguments alternate key and value, so their count must be even.
     */
    private static Map<String, String> where(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static int count(Map<String, String> where) {
        // A null where map fetches every row.
        Cursor c = MyDBHelper.fetchTableData("trips_new", null, where);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void tripRowRoundTripAndWhereMatchesEveryKey() {
        MyDBHelper.insertTableData("trips_new", DBFields.getTripsFields(), Arrays.<Object>asList(
                "5", "Rome", "img", "", "0", "B1", "2030-01-02", "d", "2024-01-01 10:00:00", "1", "s3", "th"));
        MyDBHelper.insertTableData("trips_new", DBFields.getTripsFields(), Arrays.<Object>asList(
                "6", "Oslo", "img", "", "0", "B2", "2030-01-02", "d", "2024-01-01 10:00:00", "0", "s3", "th"));
        Cursor c = MyDBHelper.fetchTableData("trips_new", null, where("tripid", "5"));
        assertTrue(c.moveToFirst());
        assertEquals("Rome", c.getString(c.getColumnIndex("tripname")));
        assertEquals("2030-01-02", c.getString(c.getColumnIndex("departuredate")));
        c.close();
        assertEquals(2, count(null));
        // Both rows share the departure date, yet one row matches here and none matches id 5 with
        // flag 0, so every key in the map must hold at once.
        assertEquals(1, count(where("departuredate", "2030-01-02", "syncstatus", "0")));
        assertEquals(0, count(where("tripid", "5", "syncstatus", "0")));

        MyDBHelper.updateTableData("trips_new", where("tripname", "Paris"), where("tripid", "5"));
        assertEquals(1, count(where("tripname", "Paris")));
        // The update touches only the row matched by id.
        assertEquals(1, count(where("tripname", "Oslo")));

        // With a column and a value only matching rows go; with the table name alone every row
        // goes.
        MyDBHelper.deleteTableData("trips_new", "tripid", "5");
        assertFalse(MyDBHelper.checkWhetherRecordExists("trips_new", "tripid", "5"));
        assertTrue(MyDBHelper.checkWhetherRecordExists("trips_new", "tripid", "6"));
        MyDBHelper.deleteTableData("trips_new");
        assertEquals(0, count(null));
    }

    @Test
    public void newKeysAreUniqueAndAboveStoredOnes() {
        String first = MyDBHelper.getNewPrimaryKey("messages");
        // Two calls give different keys even with nothing stored in between.
        assertNotEquals(first, MyDBHelper.getNewPrimaryKey("messages"));
        MyDBHelper.insertTableData("messages", Arrays.asList("messagelocalid"), Arrays.asList("40"));
        // After a stored 40 the next key is 41, one above the highest stored.
        assertEquals("41", MyDBHelper.getNewPrimaryKey("messages"));
    }

    @Test
    public void cityExistsThenDeleteCallsBack() {
        MyDBHelper.insertTableData("weather_jsondata_table", DBFields.getWeatherJsonFields(),
                Arrays.asList("Rome", "e30=", "IT", "Rome_IT", "1"));
        assertTrue(MyDBHelper.CheckCityIsExistsOrNot("Rome_IT"));
        // The key must match exactly; another country suffix is not found.
        assertFalse(MyDBHelper.CheckCityIsExistsOrNot("Rome_US"));
        final boolean[] called = {false};
        MyDBHelper.deleteCityIfExistsOrNot("Rome_IT", () -> called[0] = true);
        // The callback has run by the time the delete call returns.
        assertTrue(called[0]);
        assertFalse(MyDBHelper.CheckCityIsExistsOrNot("Rome_IT"));
    }

    @Test
    public void theLastMessageIsTheHighestIdAsANumber() {
        // As text, 42 sorts above 1001, so getting 1001 back shows the ids are compared as
        // numbers.
        for (String id : new String[]{"1001", "42"}) {
            Map<String, String> row = where("messageid", id, "tripid", "1", "content", "m" + id, "messagetime", "2026-12-01 10:00:00");
            // keySet and values of one unchanged HashMap iterate in the same order, so each column
            // stays paired with its value.
            MyDBHelper.insertTableData("messages", new java.util.ArrayList<>(row.keySet()), new java.util.ArrayList<>(row.values()));
        }
        assertEquals("1001", DBWrapper.getLastMessage().getMessageId());
    }
}
