/*
 * Fetches the current weather for the device's position, caches it in SessionManager and tells a
 * listener when it can be shown. Construction starts the chain at once. The device location is
 * used when it is available; otherwise an IP lookup supplies a "lat,lng" pair. Either way the
 * coordinates go to the weather request. On a complete reply the condition, icon code, place name
 * and Celsius temperature are stored and onSuccess fires, while a failed request or a parse error
 * fires onError. updateWeatherWithView later copies the cached values into the caller's views on
 * the UI thread.
 */
package au.com.pelnovan.utils;

import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every result lives in SessionManager rather than in this object, so any screen can redraw from
 * the last fetch without a new request.
 */
public class WeatherManager {

    private static final String TAG = "WeatherManager";
    private AppCompatActivity activity;
    /**
     * Results reach only a listener set by the time the asynchronous reply arrives, since the
     * fetch begins in the constructor before setListener can be called.
     */
    WeatherListener listener;

    /**
     * The activity is kept because both HTTP calls and the UI-thread update in
     * updateWeatherWithView need it.
     */
    public WeatherManager(AppCompatActivity activity)
    {
        this.activity = activity;
        fetchWeather();
    }

    public void setListener(WeatherListener listener) {
        this.listener = listener;
    }

    /*
        get weather for the current location
     */
    private void fetchWeather() {
        try {
            Log.e(TAG, "updateLocation: UPDATING WEATHER INFORMATION");
            // The whole lookup is wrapped so that a failure to read the location helper is only
            // printed and never reaches the constructor's caller.
            Location currentLocation = MainApplication.getInstance().getLocationHelper().getCurrentLocation();
            if (currentLocation != null) {
                //Got location from device
                System.out.println("currentLocation: " + currentLocation.toString());
                getWeatherAndPut(currentLocation.getLatitude(), currentLocation.getLongitude());
            } else {
                //Try to get location from IP address
                fetchLocationFromIp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is reported to the listener on this path if the reply lacks "loc" or the request
     * fails, so no weather callback follows in those cases.
     */
    private void fetchLocationFromIp()  {
        Log.e(TAG, "fetchLocationFromIp: GETTING LOCATION FROM IP");
        String url = ApplicationApi.IP_INFO;
        MyAsyncHttpClient.get(activity, url, new ApiResponseListener(){
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject responseObject) {
                try {
                    if(responseObject.has("loc")) {
                        String loc = responseObject.getString("loc");
                        // The "loc" value must be two comma-separated numbers, for example
                        // "12.5,34.25" giving latitude 12.5 and longitude 34.25. A value without a
                        // comma or with non-numeric parts throws, and the catch below swallows it.
                        String[] latlng = loc.split(",");
                        String lat = latlng[0];
                        String lng = latlng[1];
                        getWeatherAndPut(Double.parseDouble(lat), Double.parseDouble(lng));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String message) {
            }
        });
    }

    private void getWeatherAndPut(double latitude, double longitude) {
        Log.e(TAG, "getWeatherAndPut: GETTING WEATHER AND PUTTING");
        // The coordinates are appended with "&", so WEATHER_API must already carry a query string.
        // Latitude -33.5 and longitude 151.0 add "&lat=-33.5&lon=151.0".
        String url = String.format("%s&lat=%s&lon=%s", ApplicationApi.WEATHER_API, Double.toString(latitude), Double.toString(longitude));
        MyAsyncHttpClient.get(activity, url, new ApiResponseListener() {
            @Override
            public void onApiStart() {
            }

            @Override
            public void onApiSuccess(JSONObject responseObject) {
                try {
                    // If any of the three keys is missing, nothing is stored and neither listener
                    // method is called.
                    if(responseObject.has("weather") && responseObject.has("name") && responseObject.has("main")) {
                        JSONArray weatherArray = responseObject.getJSONArray("weather");
                        // Only the first entry of the "weather" array is used for the condition
                        // and icon.
                        JSONObject weather = weatherArray.getJSONObject(0);

                        String condition = weather.getString("main");
                        SessionManager.setWeatherCondition(condition);
                        String icon = weather.getString("icon");
                        SessionManager.setWeatherIcon(icon);

                        JSONObject main = responseObject.getJSONObject("main");
                        String temp = main.getString("temp");

                        String location = responseObject.getString("name");

                        // Each setter runs as soon as its value is parsed, so a later parse error
                        // can leave some cached fields new and others from an earlier fetch.
                        SessionManager.setWeatherLocation(location);

                        // Kelvin to Celsius
                        int tempCelcius = (int) (Math.round(Float.parseFloat(temp) - 273.15f));
                        // The temperature is stored in whole degrees Celsius. A "temp" of "300.15"
                        // gives 300.15 - 273.15 = 27.0, which rounds to 27.
                        SessionManager.setWeatherTemperature(tempCelcius);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    //Weather is null.. leave as empty
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onApiFail(String message) {//Weather is null.. leave as empty
                // A network or server failure is treated the same as a parse error: the cached
                // values are left untouched and onError fires.
                if (listener != null)
                {
                    listener.onError();
                }
            }
        });
    }

    /**
     * The success flag comes from the caller, usually from whichever listener method fired, and
     * decides whether the box is shown from the cache or removed from the layout.
     */
    public void updateWeatherWithView(final boolean success, final LinearLayout weatherBox, final ImageView weatherIcon, final RobotoTextView weatherLoc, final RobotoTextView weatherCond, final RobotoTextView weatherTemp) 
    {
        // Listener callbacks may arrive off the main thread, so all view changes are posted to the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        weatherBox.setVisibility(View.VISIBLE);
                        // With no cached icon code the icon keeps its space as INVISIBLE rather
                        // than GONE, so the text does not shift.
                        if (SessionManager.getWeatherIcon() != null) {
                            weatherIcon.setVisibility(View.VISIBLE);
                            // The icon URL is WEATHER_ICON_URL plus the code plus ".png", so a
                            // code "01d" loads "01d.png" from that base.
                            String url = String.format("%s.png", SessionManager.getWeatherIcon());
                            url = ApplicationApi.WEATHER_ICON_URL + url;
                            MainApplication.getInstance().getImageLoader().displayImage(url, weatherIcon);
                        } else {
                            weatherIcon.setVisibility(View.INVISIBLE);
                        }
                        weatherLoc.setText(SessionManager.getWeatherLocation());
                        weatherCond.setText(SessionManager.getWeatherCondition());
                        int temp = SessionManager.getWeatherTemperature();
                        // The cached integer gets a degree sign and "C", so 27 shows as "27°C".
                        String tempStr = String.format("%d\u00B0C", temp);
                        weatherTemp.setText(tempStr);
                    } else {
                        weatherBox.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-fires onSuccess without any request, letting the listener redraw from the values already
     * cached in SessionManager.
     */
    public void updateWeather() {
        if (listener != null){
            listener.onSuccess();
        }
    }


    public interface WeatherListener
    {
        void onSuccess();
        void onError();

    }
}
