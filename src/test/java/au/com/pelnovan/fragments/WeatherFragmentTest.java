/*
 * Tests the weather tab against the stub server. `weatherTab` opens the home screen on
 * bottom-panel index 3 and runs pending main-looper work. `addCity` clicks `add_btn`, runs
 * `CitySearchActivity` from the intent that was started, types the query and picks the first
 * result. It then hands the search's result back to the home screen. `storeCity` writes a saved
 * city straight into the database. This lets tests check the offline path, the server-down path
 * and the online refresh, which also fills the current-location box.
 */
package au.com.pelnovan.fragments;

import static au.com.pelnovan.StubServerRule.await;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.WeatherModel.WeatherJsonModel;
import au.com.pelnovan.activities.CitySearchActivity;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.db.DBWrapper;

/** The weather tab against the stub server: saved cities, city search, removal, current location. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * The stub server's request log; a test records its length first and then reads only the bytes
     * appended during the test.
     */
    private static final Path LOG = Paths.get("target/stub-server.log");

    private static HomeActivity weatherTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomPanel.selectItemAtIndexPath(3);
        // Runs the work queued by the tab switch, so the tab's views exist before the caller looks
        // them up.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds the search screen from the given intent, which can be empty when no caller is needed,
     * and types the query.
     */
    private static CitySearchActivity search(Intent intent, String typed) {
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, intent).setup().get();
        ((TextView) search.findViewById(R.id.edit_search)).setText(typed);
        return search;
    }

    private static void addCity(HomeActivity home, String typed) throws Exception {
        home.findViewById(R.id.add_btn).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        CitySearchActivity search = search(started, typed);
        RecyclerView list = search.findViewById(R.id.city_recycler_list);
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Passes the search screen's own result code and intent back as the answer to the home
        // screen's request.
        shadowOf(home).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void citiesAddedFromSearchShowTheirForecastsAndOneCanBeRemoved() throws Exception {
        int logStart = Files.readAllBytes(LOG).length;
        HomeActivity home = weatherTab();
        assertEquals("No Weather Added", text(home.getWindow().getDecorView(), R.id.empty_text_1));
        addCity(home, "syd");
        addCity(home, "new y");
        RecyclerView cards = home.findViewById(R.id.weather_forcast_recycler);
        await(() -> cards.getChildCount() == 2);
        assertEquals("Sydney, AU", text(cards.getChildAt(0), R.id.tv_city_name));
        assertEquals("New York, US", text(cards.getChildAt(1), R.id.tv_city_name));
        assertEquals("8°C", text(cards.getChildAt(1), R.id.tv_temparature));
        // The New York card lays out five forecast rows.
        assertEquals(5, ((RecyclerView) cards.getChildAt(1).findViewById(R.id.forecast_recycler_view)).getChildCount());
        assertEquals(2, DBWrapper.getWeatherJsonData().size());
        byte[] sent = Files.readAllBytes(LOG);
        // The city name must be URL-encoded with `%20` and sent together with its city id.
        assertTrue(new String(sent, logStart, sent.length - logStart, UTF_8).contains("&city=New%20York&cityid=5128581&"));

        cards.getChildAt(0).findViewById(R.id.img_close_btn).performClick();
        // Removing a card asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        await(() -> cards.getChildCount() == 1);
        assertEquals("New York, US", text(cards.getChildAt(0), R.id.tv_city_name));
        // The stored flag joins city and country code with an underscore.
        assertEquals("New York_US", DBWrapper.getWeatherJsonData().get(0).getCitycountryFlag());
    }

    @Test
    public void aSearchWithNoMatchShowsNoResult() throws Exception {
        // An empty intent opens the search without a calling screen.
        CitySearchActivity search = search(new Intent(), "atlantis");
        View placeholder = search.findViewById(R.id.empty_placeholder);
        await(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals("No Result", text(placeholder, R.id.empty_text_1));
        assertEquals(View.GONE, search.findViewById(R.id.city_recycler_list).getVisibility());
    }

    /** A saved city whose stored forecast is 30°C and "Hot". */
    private static void storeCity(String name, String id) throws Exception {
        // The icon URL points at the stub server, so image loads stay local.
        String icon = StubServerRule.baseUrl() + "uploads/icons/01d.png";
        WeatherJsonModel stored = new WeatherJsonModel();
        // One `WeatherData` entry holds both the forecast fields and the current-weather fields
        // the card shows.
        stored.setWeatherJson(new JSONObject("{\"WeatherData\":[{\"WeatherDate\":\"2030-01-01\",\"Temparature\":\"30\","
                + "\"WeatherIcon\":\"" + icon + "\",\"CityName\":\"" + name + "\",\"CityId\":\"" + id + "\",\"CountryName\":\"AU\","
                + "\"current_weather_temperature\":\"30.2\",\"current_weather_icon\":\"" + icon + "\",\"current_weather_description\":\"Hot\"}]}"));
        stored.setCityName(name);
        stored.setCountryCode("AU");
        // Uses the same `name_country` flag format the app stores for added cities.
        stored.setCitycountryFlag(name + "_AU");
        stored.setCityId(id);
        DBWrapper.insertWeatherJsonData(stored);
    }

    @Test
    public void savedCityComesFromStoredJsonOfflineAndFromServerOnlineBesideTheCurrentLocation() throws Exception {
        storeCity("Sydney", "2147714");

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves both network infos so they can be restored for the online half of the test.
        android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With both networks null, the tab has to render from the stored JSON.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        RecyclerView offline = weatherTab().findViewById(R.id.weather_forcast_recycler);
        await(() -> offline.getChildCount() == 1);
        assertEquals("30°C", text(offline.getChildAt(0), R.id.tv_temparature));
        // The description is followed by two spaces and a new line before `Now`.
        assertEquals("Hot  \nNow", text(offline.getChildAt(0), R.id.tv_temparature_desc));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        HomeActivity home = weatherTab();
        RecyclerView cards = home.findViewById(R.id.weather_forcast_recycler);
        // Online, the server's 22°C replaces the stored 30°C, so the test waits for the text as
        // well as the card count.
        await(() -> cards.getChildCount() == 1 && text(cards.getChildAt(0), R.id.tv_temparature).equals("22°C"));
        assertEquals("Clear  \nNow", text(cards.getChildAt(0), R.id.tv_temparature_desc));
        // The current-location box fills in separately from the cards.
        await(() -> home.findViewById(R.id.weather_box).getVisibility() == View.VISIBLE);
        assertEquals("Sydney", text(home.getWindow().getDecorView(), R.id.weather_loc));
        assertEquals("Clear", text(home.getWindow().getDecorView(), R.id.weather_cond));
        assertEquals("22°C", text(home.getWindow().getDecorView(), R.id.weather_temp));
    }

    @Test
    public void aSavedCityShowsItsStoredForecastWhenTheServerDoesNotAnswer() throws Exception {
        storeCity("Atlantis", "999");

        // online, but the server does not answer
        Process stub = (Process) System.getProperties().get("pelnovan.stub.process");
        stub.destroy();
        stub.waitFor();
        try {
            RecyclerView cards = weatherTab().findViewById(R.id.weather_forcast_recycler);
            await(() -> cards.getChildCount() == 1);
            assertEquals("30°C", text(cards.getChildAt(0), R.id.tv_temparature));
        } finally {
            // Restarting in `finally` brings the server back even when an assertion fails.
            StubServerRule.restart();
        }
    }
}
