/*
 * Shows the saved cities as forecast cards and lets the user add or remove cities. On start it
 * reads the stored rows from DBWrapper. When online it asks the weather endpoint again for each
 * city and rebuilds the cards as each SyncManager task reports back; offline it draws the cards
 * from the stored JSON alone. Adding a city goes through CitySearchActivity, whose result triggers
 * a lookup by coordinates and city id. Removing one goes through a card's close button, the delete
 * dialog and MyDBHelper. The callbacks share weatherList, listWeather, listWeatherForcast,
 * getCityName and the progress HUD, and they all update the same RecyclerView and empty
 * placeholder.
 */
package au.com.pelnovan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.WeatherModel.NewWeatherModel;
import au.com.pelnovan.WeatherModel.WeatherForecastModel;
import au.com.pelnovan.WeatherModel.WeatherJsonModel;
import au.com.pelnovan.activities.CitySearchActivity;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.db.MyDBHelper;
import au.com.pelnovan.interfaces.OnKeyboardListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.EmptyPlaceHolder;
import au.com.pelnovan.ui.dialog.DataDeleteDialog;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.InternetUtil;
import au.com.pelnovan.utils.MySingleton;
import au.com.pelnovan.utils.WeatherManager;
import au.com.pelnovan.webservice.ApplicationApi;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SyncListener is written with its full package name here because the nested interface
 * SyncListener declared further down takes the short name inside this class. The class takes
 * callbacks from three listener interfaces: sync, keyboard and yes/no.
 */
public class WeatherFragment extends BottomFragment implements au.com.pelnovan.interfaces.SyncListener, OnKeyboardListener, YesNoListener {

    private EmptyPlaceHolder emptyPlaceHolder;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds one card per stored city. Its adapter and layout manager are replaced each time one of
     * the list-building methods runs.
     */
    RecyclerView weather_forcast_recycler;
    private ImageView add_btn;
    private static String TAG = "AutocompletePlace";
    /**
     * Passed to startActivityForResult for the city search and matched again in onActivityResult
     * to pick out that result.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    private LinearLayout weatherBox;
    private RobotoTextView weatherLoc;
    private RobotoTextView weatherTemp;
    private RobotoTextView weatherCond;
    ImageView weatherIcon;
    private RobotoTextView app_version;
    View view;
    private RobotoTextView tripDate, tripName;
    double value, value1;
    private SyncManager syncManager = null;
    /**
     * Rows from DBWrapper.getWeatherJsonData, one per saved city, each carrying its forecast as
     * Base64 JSON. The field is reassigned rather than changed in place whenever the database is
     * re-read, so a callback that reads it sees the latest read.
     */
    List<WeatherJsonModel> weatherList = new ArrayList<>();
    /**
     * Scratch list reused while parsing each city. It is cleared at the start of every city, so
     * anything kept from it must be copied first.
     */
    List<NewWeatherModel> listWeather = new ArrayList<>();
    List<List<NewWeatherModel>> listofweatherList = new ArrayList<>();
    /**
     * Key of the card whose close button was tapped last. onYesClick deletes by this value, so it
     * has to be set before the dialog's yes button is pressed.
     */
    String getCityName = "";
    DataDeleteDialog dataDeleteDialog;

    private Trip trip;
    private HomeActivity baseActivity;
    /**
     * Card models built from weatherList. This same list object is handed to every new adapter, so
     * clearing it also empties what the current adapter holds.
     */
    ArrayList<WeatherForecastModel> listWeatherForcast = new ArrayList<>();
    int listPosition = 0;
    private WeatherManager weatherManager;

    /**
     * One progress overlay shared by every request. Each callback that ends a request dismisses
     * it, so with several requests in flight the first one to finish hides it.
     */
    private GenericProgressHud hud;
    private LinearLayout documentToolbarMenuContainer;
    private ImageView documentToolbarNav;
    private ImageView documentToolbarHome;
    private ImageView documentToolbarReload;
    private FrameLayout documentToolbarNotification;
    private ImageView documentToolbarUnreadIndicator;
    private RobotoTextView documentToolbarHeading;
    private FrameLayout bannerContainer;
    private FrameLayout documentToolbar;
    private ImageView tripImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. It is kept in the view
        // field so that initView can look up child views after onViewCreated.
        view = inflator.inflate(R.layout.fragment_weather, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads the view field set in onCreateView rather than this parameter; both refer
        // to the same inflated layout.
        initView();
    }

    /**
     * Runs before any view exists, so it only sets up state that needs no view: the trip, the host
     * activity, its sync manager, the HUD, the delete dialog and the Places SDK.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trip = DBWrapper.getTrip(tripId);
        // Because of this cast the fragment can only be hosted by HomeActivity; any other host
        // throws ClassCastException here.
        baseActivity = (HomeActivity) getActivity();
        syncManager = baseActivity.getSyncManager();
        hud = new GenericProgressHud(baseActivity);

        // Created once per fragment instance. The fragment itself is passed as the YesNoListener,
        // so the dialog's buttons call back into onYesClick and onNoClick.
        if (dataDeleteDialog == null)
            dataDeleteDialog = new DataDeleteDialog(getActivity(), this);
        // Places.initialize runs only when the SDK has not been initialized already, and it uses
        // the key from the string resources.
        if (!Places.isInitialized()) {
            Places.initialize(getActivity(), getResources().getString(R.string.API_KEY));
        }

    }

    /**
     * Runs each time the fragment becomes visible, after onViewCreated, so emptyPlaceHolder and
     * the recycler are already found. It decides between three cases: stored cities with a
     * connection, stored cities without one, and no stored cities.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The toolbar, sync listener and keyboard listener are set on every start, so they are
        // registered again whenever the user returns to this screen.
        updateToolbar();
        syncManager.setSyncListener(this);
        baseActivity.setKeyboardListener(this);

        weatherList = DBWrapper.getWeatherJsonData();
        if (weatherList.size() > 0) {

            emptyPlaceHolder.setVisibility(View.GONE);
            weather_forcast_recycler.setVisibility(View.VISIBLE);
            // The HUD is shown before any request goes out. In SyncWeatherListNew every outcome
            // for every city dismisses it.
            hud.showProgress();
            if (InternetUtil.isConnected(getActivity())) {
                // One request goes out per stored city, and success can fire once per city, so the
                // cards are rebuilt after each response rather than once at the end. The callback
                // ignores its argument and reads the field, which the sync callback has just
                // reassigned to the same list. The cast requires DBWrapper.getWeatherJsonData to
                // return an ArrayList.
                SyncWeatherListNew((ArrayList<WeatherJsonModel>) weatherList, new SyncListener() {
                    @Override
                    public void success(List<WeatherJsonModel> weatherListsync) {
                        Log.e("Data Updated", "Success");
                        weatherForecastListNew(weatherList);
                        hud.dismissProgress();
                    }

                    @Override
                    public void failed() {
                        // The HUD is already dismissed before this runs. The cards are built from
                        // the JSON already stored for each city, on the main thread, since a failed
                        // store reports from the sync task's worker thread.
                        Log.e("Data Updated", "Failed");
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                weatherForecastListNew(weatherList);
                            }
                        });
                    }
                });

            } else {
                // With no connection no request is made, and the cards are built only from the
                // JSON already stored for each city.
                weatherForecastListNew(weatherList);
                hud.dismissProgress();
            }
        } else {
            emptyPlaceHolder.setVisibility(View.VISIBLE);
            emptyPlaceHolder.updatePlaceHolder(R.drawable.noweather, "No Weather Added", "Tap + to add Weather for the city you \nlike to see forecast.");
            weather_forcast_recycler.setVisibility(View.GONE);
            hud.dismissProgress();

        }
    }

    /**
     * Sets up the shared activity toolbar for this screen: the themed bar, the WEATHER heading,
     * the menu navigation icon and its default handler, the home button shown, the email tab
     * hidden, a reload icon in the menu slot and notifications shown.
     */
    private void updateToolbar() {
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setHeaderText("WEATHER");
        baseActivity.setNavigationIcon(R.drawable.ic_icon_menubar);
        baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
        baseActivity.setToolbarHomeVisibility(true);
        baseActivity.setToolbarTabEmailVisibility(false);
        baseActivity.changeMenuIcon(R.drawable.reload_icon_03);
        baseActivity.changeNotificationVisibility(true);
    }

    /**
     * Finds the views, then wires up the add button and the WeatherManager. It is called from
     * onViewCreated, after onCreate has set baseActivity, which WeatherManager needs.
     */
    private void initView() {
        emptyPlaceHolder = view.findViewById(R.id.empty_placeholder);
        weather_forcast_recycler = view.findViewById(R.id.weather_forcast_recycler);
        add_btn = view.findViewById(R.id.add_btn);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), CitySearchActivity.class);
                    // The search is started from the fragment rather than the activity, so its
                    // result comes back to this fragment's onActivityResult.
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Tints the add icon with theme color 0 in SRC_IN mode, which keeps the icon's shape and
        // replaces its color.
        add_btn.setColorFilter(ThemeSettings.getColor(getActivity(), 0), PorterDuff.Mode.SRC_IN);
        weatherBox = view.findViewById(R.id.weather_box);
        weatherLoc = view.findViewById(R.id.weather_loc);
        weatherTemp = view.findViewById(R.id.weather_temp);
        weatherCond = view.findViewById(R.id.weather_cond);
        weatherIcon = view.findViewById(R.id.weather_icon);
        // Drives the small current-weather box. Success and error both go to
        // updateWeatherWithView, and the boolean tells it which of the two states to draw.
        weatherManager = new WeatherManager(baseActivity);
        weatherManager.setListener(new WeatherManager.WeatherListener() {
            @Override
            public void onSuccess() {
                weatherManager.updateWeatherWithView(true, weatherBox, weatherIcon, weatherLoc, weatherCond, weatherTemp);
            }

            @Override
            public void onError() {
                weatherManager.updateWeatherWithView(false, weatherBox, weatherIcon, weatherLoc, weatherCond, weatherTemp);
            }
        });
    }

    /**
     * Only the city search result is handled. On RESULT_OK the extras named below describe the
     * chosen city, and its name, coordinates and id go to getWeatherForcastNew. A Places
     * autocomplete error only has its status message logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String cityname = data.getStringExtra("cityName");
                String countrycode = data.getStringExtra("countryCode");
                String latitude = data.getStringExtra("latitude");
                String longitude = data.getStringExtra("longitude");
                String cityId = data.getStringExtra("cityId");

                getWeatherForcastNew(cityname, latitude, longitude, cityId);

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // Autocomplete.getStatusFromIntent takes the error Status out of the result
                // intent.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("er", status.getStatusMessage());
            }
        }
    }

    /**
     * Takes a Places result and reverse-geocodes its coordinates to get a country code. It then
     * queries the forecast by name and country, so a place named Perth with code AU gives a query
     * ending in "Perth,AU". Once the sync task reports, only the placeholder and list visibility
     * change; this path does not rebuild the cards. An IOException from the Geocoder ends the
     * method before any request is sent.
     */
    public void getWeatherForcast(Place cityName) {
        LatLng queriedLocation = cityName.getLatLng();
        Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one address, and get(0) takes it. The HUD is shown only after this
            // lookup has succeeded.
            addresses = gcd.getFromLocation(queriedLocation.latitude, queriedLocation.longitude, 1);
            Address address = addresses.get(0);
            Log.e("City_CountryCod_Country", address.getCountryCode() + " " + cityName.getName() + " " + address.getCountryName());
            // The city name goes into the query unencoded, while getWeatherForcastNew encodes it
            // with Uri.encode.
            String url = ApplicationApi.WEATHER_API_FORECAST + cityName.getName() + "," + address.getCountryCode();
            Log.e("WeatherApi", "" + url);
            // App id is appended after logging so it never reaches the log
            url = url + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
            hud.showProgress();

            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                final JSONObject jsonObject = new JSONObject(response);
                                // The parsed response is handed to the sync task. Its onSynced
                                // callback re-reads the stored rows to choose between showing the
                                // list and showing the placeholder.
                                new SyncManager.WeatherDataSyncClass(new SyncManager.InternalSyncListener() {
                                    @Override
                                    public void onSynced() {
                                        weatherList = DBWrapper.getWeatherJsonData();
                                        if (weatherList.size() > 0) {
                                            emptyPlaceHolder.setVisibility(View.GONE);
                                            weather_forcast_recycler.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyPlaceHolder.setVisibility(View.VISIBLE);
                                            emptyPlaceHolder.updatePlaceHolder(R.drawable.noweather, "No Weather Added", "Tap + to add Weather for the city you \nlike to see forecast.");
                                            weather_forcast_recycler.setVisibility(View.GONE);
                                        }

                                        hud.dismissProgress();

                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        hud.dismissProgress();
                                    }
                                }).execute(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hud.dismissProgress();
                            // The HUD is dismissed first in every case. Each of the listed Volley
                            // error types is logged under its own tag; any other VolleyError
                            // subtype is not logged.
                            if (error instanceof NetworkError || error instanceof NoConnectionError) {
                                Log.e("ErrrrorNetwork", "" + error);
                            } else if (error instanceof ServerError) {
                                Log.e("ErrrrorServer", "" + error);
                            } else if (error instanceof AuthFailureError) {
                                Log.e("ErrrrorAuthFail", "" + error);
                            } else if (error instanceof ParseError) {
                                Log.e("ErrrrorPrase", "" + error);
                            } else if (error instanceof TimeoutError) {
                                Log.e("ErrrrorTimeOut", "" + error);
                            }
                        }
                    });

            MySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
            // 5 minute timeout, no retries
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    300000,
                    0,
                    1.0f));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the forecast for a newly chosen city from the app's own endpoint, using its
     * coordinates, name and id, and hands the result to the sync task. It then re-reads every
     * stored city and rebuilds all the cards, not only the new one. The HUD is dismissed on each
     * outcome: sync success, sync error, a response that is not JSON, or a Volley error.
     */
    public void getWeatherForcastNew(String cityName, String latitude, String longtitude, String cityId) {
        try {
            // The values are concatenated into the query as given, the city name URL-encoded. A
            // null argument shows up as "null" in the URL.
            String url = ApplicationApi.NEW_WEATHER_API_FORECAST + "type=getweatherbycity&lat="+latitude+"&lon="+longtitude+"&city="+Uri.encode(cityName)+"&cityid="+cityId+"&platform=android";
            Log.e("WeatherApi", "" + url);
            hud.showProgress();

            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                final JSONObject jsonObject = new JSONObject(response);
                                new SyncManager.WeatherDataSyncClass(new SyncManager.InternalSyncListener() {
                                    @Override
                                    public void onSynced() {
                                        weatherList = DBWrapper.getWeatherJsonData();
                                        if (weatherList.size() > 0) {
                                            emptyPlaceHolder.setVisibility(View.GONE);
                                            weather_forcast_recycler.setVisibility(View.VISIBLE);
                                            // Rebuilds every card from the database, so the new
                                            // city appears at whatever position DBWrapper returns
                                            // it.
                                            weatherForecastListNew(weatherList);
                                        } else {
                                            emptyPlaceHolder.setVisibility(View.VISIBLE);
                                            emptyPlaceHolder.updatePlaceHolder(R.drawable.noweather, "No Weather Added", "Tap + to add Weather for the city you \nlike to see forecast.");
                                            weather_forcast_recycler.setVisibility(View.GONE);
                                        }

                                        hud.dismissProgress();

                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        hud.dismissProgress();
                                    }
                                }).execute(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hud.dismissProgress();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Dismissing the HUD here ends the wait for any kind of network or
                            // server failure; the type checks below only choose the log tag.
                            hud.dismissProgress();
                            if (error instanceof NetworkError || error instanceof NoConnectionError) {
                                Log.e("ErrrrorNetwork", "" + error);
                            } else if (error instanceof ServerError) {
                                Log.e("ErrrrorServer", "" + error);
                            } else if (error instanceof AuthFailureError) {
                                Log.e("ErrrrorAuthFail", "" + error);
                            } else if (error instanceof ParseError) {
                                Log.e("ErrrrorPrase", "" + error);
                            } else if (error instanceof TimeoutError) {
                                Log.e("ErrrrorTimeOut", "" + error);
                            }
                        }
                    });

            MySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
            // 5 minute timeout, no retries
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    300000,
                    0,
                    1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes each given city by name and country code, with one request per city, and reports
     * through the listener. Only the sync task's outcome reaches the listener: a response that is
     * not JSON, or a Volley error, calls neither success nor failed.
     */
    public void SyncWeatherList(ArrayList<WeatherJsonModel> listofCities, final SyncListener listener) {
        for (int i = 0; i < listofCities.size(); i++) {
            String url = ApplicationApi.WEATHER_API_FORECAST + listofCities.get(i).getCityName() + "," + listofCities.get(i).getCountryCode();
            Log.e("WeatherApi", "" + url);
            // App id is appended after logging so it never reaches the log
            url = url + "&appid=YOUR_OPENWEATHERMAP_APP_ID";

            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                final JSONObject jsonObject = new JSONObject(response);

                                new SyncManager.WeatherDataSyncClass(new SyncManager.InternalSyncListener() {
                                    @Override
                                    public void onSynced() {
                                        // Re-reads every stored row after this one city's
                                        // response, so success gives the listener the full list
                                        // each time.
                                        weatherList = DBWrapper.getWeatherJsonData();
                                        hud.dismissProgress();
                                        listener.success(weatherList);
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        hud.dismissProgress();
                                        listener.failed();
                                    }
                                }).execute(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hud.dismissProgress();
                            if (error instanceof NetworkError || error instanceof NoConnectionError) {
                                Log.e("ErrrrorNetwork", "" + error);
                            } else if (error instanceof ServerError) {
                                Log.e("ErrrrorServer", "" + error);
                            } else if (error instanceof AuthFailureError) {
                                Log.e("ErrrrorAuthFail", "" + error);
                            } else if (error instanceof ParseError) {
                                Log.e("ErrrrorPrase", "" + error);
                            } else if (error instanceof TimeoutError) {
                                Log.e("ErrrrorTimeOut", "" + error);
                            }
                        }
                    });

            MySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
            // 5 minute timeout, no retries
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    300000,
                    0,
                    1.0f));
        }
    }

    /**
     * Refreshes each city by its stored id and sends all the requests at once, without waiting for
     * earlier ones to finish. Every outcome reaches the listener: success once the sync task
     * reports, and failed on a sync error, on a response that is not JSON, or on a Volley error.
     * With three cities the listener can get three calls, in any mix of success and failed and in
     * whatever order the responses arrive. An empty list sends nothing and never calls the
     * listener.
     */
    public void SyncWeatherListNew(ArrayList<WeatherJsonModel> listofCities, final SyncListener listener) {
        for (int i = 0; i < listofCities.size(); i++) {
            // The city id is concatenated into the query as stored, without encoding.
            String url = ApplicationApi.NEW_WEATHER_API_FORECAST + "type=getweatherbycityid&cityid="+listofCities.get(i).getCityId()+"&platform=android";
            Log.e("WeatherApi", "" + url);

            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                final JSONObject jsonObject = new JSONObject(response);

                                new SyncManager.WeatherDataSyncClass(new SyncManager.InternalSyncListener() {
                                    @Override
                                    public void onSynced() {
                                        weatherList = DBWrapper.getWeatherJsonData();
                                        hud.dismissProgress();
                                        listener.success(weatherList);
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        hud.dismissProgress();
                                        listener.failed();
                                    }
                                }).execute(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hud.dismissProgress();
                                listener.failed();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hud.dismissProgress();
                            // failed is called before logging, on the main thread, where Volley
                            // delivers its error callbacks.
                            listener.failed();
                            if (error instanceof NetworkError || error instanceof NoConnectionError) {
                                Log.e("ErrrrorNetwork", "" + error);
                            } else if (error instanceof ServerError) {
                                Log.e("ErrrrorServer", "" + error);
                            } else if (error instanceof AuthFailureError) {
                                Log.e("ErrrrorAuthFail", "" + error);
                            } else if (error instanceof ParseError) {
                                Log.e("ErrrrorPrase", "" + error);
                            } else if (error instanceof TimeoutError) {
                                Log.e("ErrrrorTimeOut", "" + error);
                            }
                        }
                    });

            MySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
            // 5 minute timeout, no retries
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    300000,
                    0,
                    1.0f));
        }
    }

    /**
     * success runs once per city whose response was stored, and failed runs when a request or
     * storing its response fails.
     */
    interface SyncListener {
        void success(List<WeatherJsonModel> listWeatherJson);

        void failed();
    }

    /**
     * Parses each city's stored forecast into a card and takes the header from the first
     * WeatherData entry's Temparature, WeatherDesc and WeatherIcon. It uses a single-column list
     * on every device. A city whose JSON throws JSONException is skipped, and the loop goes on to
     * the next city.
     */
    private void weatherForecastList(List<WeatherJsonModel> weatherList) {
        listWeatherForcast.clear();
        for (int i = 0; i < weatherList.size(); i++) {
            Log.e("WeatherList", weatherList.get(i).getCityName() + " " + weatherList.get(i).getJsonObject() + " " + weatherList.get(i).getCountryCode());

            // Stored forecast JSON is Base64 encoded
            byte[] data = Base64.decode(weatherList.get(i).getJsonObject(), Base64.DEFAULT);
            String base64JsonString = null;
            // The decoded bytes are read as UTF-8 only on KITKAT and above; below that the string
            // stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                base64JsonString = new String(data, StandardCharsets.UTF_8);
            }
            Log.e("base64JsonString","" + base64JsonString);
            try {
                // Each entry in the WeatherData array becomes one NewWeatherModel. A missing key
                // throws JSONException and drops the whole city.
                JSONObject Jobject = new JSONObject(base64JsonString);
                Log.e("getJsonObject","" + Jobject);
                JSONArray Jarray = Jobject.getJSONArray("WeatherData");
                listWeather.clear();
                for (int j = 0; j < Jarray.length(); j++) {
                    JSONObject object = Jarray.getJSONObject(j);
                    NewWeatherModel model = new NewWeatherModel();
                    model.setWeatherDate(object.getString("WeatherDate"));
                    model.setWeatherDesc(object.getString("WeatherDesc"));
                    model.setTemparature(object.getString("Temparature"));
                    model.setWeatherIcon(object.getString("WeatherIcon"));
                    model.setCountryCode(object.getString("CountryName"));
                    model.setCityName(object.getString("CityName"));

                    listWeather.add(model);
                }
                WeatherForecastModel forecastModel = new WeatherForecastModel();
                // The first WeatherData entry supplies the values shown in the card header.
                forecastModel.setTemparature(listWeather.get(0).getTemparature());
                forecastModel.setWeatherDesc(listWeather.get(0).getWeatherDesc());
                forecastModel.setWeatherImg(listWeather.get(0).getWeatherIcon());
                // This copy is needed because listWeather is cleared and refilled for the next
                // city. Without it every card would point at one list holding only the last city's
                // days.
                List<NewWeatherModel> finallist = new ArrayList<>();
                finallist.addAll(listWeather);
                forecastModel.setWeatherList(finallist);
                forecastModel.setCityName(weatherList.get(i).getCityName());
                forecastModel.setCountryCode(weatherList.get(i).getCountryCode());
                forecastModel.setCitycountryCode(weatherList.get(i).getCitycountryFlag());
                listWeatherForcast.add(forecastModel);
                // The adapter is set inside the loop, so after each city the list shows the cards
                // built so far, and the last pass shows all of them.
                layoutManager = new LinearLayoutManager(getActivity());
                WeatherForcastRecyclerAdapterNew adapter = new WeatherForcastRecyclerAdapterNew(listWeatherForcast);
                weather_forcast_recycler.setLayoutManager(layoutManager);
                weather_forcast_recycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                weather_forcast_recycler.smoothScrollToPosition(weatherList.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    // Builds the forecast cards; tablets get a two-column grid
    private void weatherForecastListNew(List<WeatherJsonModel> weatherList) {
        // The card header comes from the current_weather_* fields of the first entry rather than
        // from its day values. A city with bad JSON or a missing key is skipped and the other
        // cities still appear: with two stored cities, where the second has no WeatherData key,
        // one card is shown.
        listWeatherForcast.clear();
        for (int i = 0; i < weatherList.size(); i++) {
            Log.e("WeatherList", weatherList.get(i).getCityName() + " " + weatherList.get(i).getJsonObject() + " " + weatherList.get(i).getCountryCode());

            // Stored forecast JSON is Base64 encoded
            byte[] data = Base64.decode(weatherList.get(i).getJsonObject() , Base64.DEFAULT);
            String base64JsonString = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                base64JsonString = new String(data, StandardCharsets.UTF_8);
            }
            Log.e("base64JsonString","" + base64JsonString);
            try {
                JSONObject Jobject = new JSONObject(base64JsonString);
                Log.e("getJsonObject","" + Jobject);
                JSONArray Jarray = Jobject.getJSONArray("WeatherData");
                listWeather.clear();
                for (int j = 0; j < Jarray.length(); j++) {
                    JSONObject object = Jarray.getJSONObject(j);
                    NewWeatherModel model = new NewWeatherModel();
                    model.setWeatherDate(object.getString("WeatherDate"));
                    // Each day's description comes from current_weather_description, while each
                    // day's temperature and icon still come from Temparature and WeatherIcon.
                    model.setWeatherDesc(object.getString("current_weather_description"));
                    model.setTemparature(object.getString("Temparature"));
                    model.setWeatherIcon(object.getString("WeatherIcon"));
                    // The CountryName value is stored through setCountryCode. The card's own
                    // country code is taken from the stored row further down, not from here.
                    model.setCountryCode(object.getString("CountryName"));
                    model.setCityName(object.getString("CityName"));
                    model.setCurrentweatherIcon(object.getString("current_weather_icon"));
                    model.setCurrentweatherTemperature(object.getString("current_weather_temperature"));
                    model.setCityId(object.getString("CityId"));

                    listWeather.add(model);
                }
                WeatherForecastModel forecastModel = new WeatherForecastModel();
                // The header shows the current temperature and icon rather than those of the first
                // day.
                forecastModel.setTemparature(listWeather.get(0).getCurrentweatherTemperature());
                forecastModel.setWeatherDesc(listWeather.get(0).getWeatherDesc());
                forecastModel.setWeatherImg(listWeather.get(0).getCurrentweatherIcon());
                // Copied for the same reason as in weatherForecastList: listWeather is cleared for
                // the next city.
                List<NewWeatherModel> finallist = new ArrayList<>();
                finallist.addAll(listWeather);
                forecastModel.setWeatherList(finallist);
                forecastModel.setCityName(weatherList.get(i).getCityName());
                forecastModel.setCountryCode(weatherList.get(i).getCountryCode());
                forecastModel.setCitycountryCode(weatherList.get(i).getCitycountryFlag());
                listWeatherForcast.add(forecastModel);
                layoutManager = new LinearLayoutManager(getActivity());
                WeatherForcastRecyclerAdapterNew adapter = new WeatherForcastRecyclerAdapterNew(listWeatherForcast);
                if(baseActivity.isTablet())
                {
                    weather_forcast_recycler.setLayoutManager(new GridLayoutManager(baseActivity, 2));
                }
                else
                {
                    weather_forcast_recycler.setLayoutManager(new LinearLayoutManager(baseActivity));
                }

                weather_forcast_recycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                weather_forcast_recycler.smoothScrollToPosition(weatherList.size());


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Nothing happens when the sync manager reports completion; the weather cards are refreshed by
     * their own requests in onStart.
     */
    @Override
    public void syncCompleted() {

    }

    @Override
    public void keyboardShown() {
        // Hides the bottom panel while the soft keyboard is up; keyboardHidden shows it again.
        baseActivity.setBottomPanelVisibility(false);
    }

    @Override
    public void keyboardHidden() {
        baseActivity.setBottomPanelVisibility(true);
    }

    /**
     * Deletes the city stored in getCityName, which was set when a card's close button opened the
     * dialog. On success the rows are re-read: if none are left the placeholder is shown,
     * otherwise every card is rebuilt.
     */
    @Override
    public void onYesClick() {
        MyDBHelper.deleteCityIfExistsOrNot(getCityName, new MyDBHelper.CityDeleteListener() {
            @Override
            public void success() {
                weatherList = DBWrapper.getWeatherJsonData();
                if (weatherList.size() == 0) {
                    emptyPlaceHolder.setVisibility(View.VISIBLE);
                    emptyPlaceHolder.updatePlaceHolder(R.drawable.noweather, "No Weather Added", "Tap + to add Weather for the city you \nlike to see forecast.");
                    weather_forcast_recycler.setVisibility(View.GONE);
                } else {
                    weatherForecastListNew(weatherList);
                    emptyPlaceHolder.setVisibility(View.GONE);
                    weather_forcast_recycler.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    @Override
    public void onNoClick() {

    }

    /**
     * Card adapter for data in Kelvin, with icons built from a code as WEATHER_FORCAST_ICON_URL
     * plus the code plus ".png". It fills the icon, description and temperature only while there
     * is no connection. When connected, those views keep whatever the layout or a recycled row
     * already holds.
     */
    private class WeatherForcastRecyclerAdapter extends RecyclerView.Adapter<WeatherForcastRecyclerAdapter.WeatherForcastViewHolder> {

        ArrayList<WeatherForecastModel> weatherForecastModelArrayList;

        public WeatherForcastRecyclerAdapter(ArrayList<WeatherForecastModel> weatherForecastModelArrayList) {
            this.weatherForecastModelArrayList = weatherForecastModelArrayList;
        }

        @NonNull
        @Override
        public WeatherForcastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            WeatherForcastViewHolder holder = new WeatherForcastViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.weather_forcast_row, viewGroup, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull WeatherForcastViewHolder weatherForcastViewHolder, int i) {
            final WeatherForecastModel model = weatherForecastModelArrayList.get(i);

            weatherForcastViewHolder.tv_cityName.setText(model.getCityName() + ", " + model.getCountryCode());

            if (!InternetUtil.isConnected(getActivity())) {
                // For example, an icon code "X1" gives WEATHER_FORCAST_ICON_URL followed by
                // "X1.png".
                String urlImage = ApplicationApi.WEATHER_FORCAST_ICON_URL.concat(model.getWeatherImg()).concat(".png");
                Log.e("ImageUrl :", "" + urlImage);
                // invalidate removes Picasso's memory-cached copy of this URL, so the load below
                // fetches the image again instead of reusing the cached bitmap.
                Picasso.with(getActivity()).invalidate(urlImage);
                Picasso.with(getActivity())
                        .load(urlImage)
                        .placeholder(R.drawable.circle_bg_grey)
                        .error(R.drawable.circle_bg_grey)
                        .into(weatherForcastViewHolder.img_temp_forecast);

                weatherForcastViewHolder.tv_tempDesc.setText(model.getWeatherDesc() + "  \nNow");
                // Temperature is in Kelvin
                int tempNew = (int) (float) Math.round(Float.parseFloat(model.getTemparature()) - 273.15f);
                // Worked example: 300.4 gives 300.4 - 273.15 = 27.25, which rounds to 27 and shows
                // as "27°C".
                weatherForcastViewHolder.tv_temparature.setText(String.format("%d°C", tempNew));
            }

            // The click listener is set again on every bind, so a recycled row always deletes the
            // city now bound to it. The dialog is shown and the key stored in the same click,
            // before the user can answer.
            weatherForcastViewHolder.img_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataDeleteDialog.showDialog();
                    getCityName = model.getCitycountryCode();
                }
            });

        }

        @Override
        public int getItemCount() {
            return weatherForecastModelArrayList.size();
        }

        /**
         * Looks up the row's child views once, so later binds reuse them instead of searching the
         * layout again.
         */
        private class WeatherForcastViewHolder extends RecyclerView.ViewHolder {
            TextView tv_cityName;
            TextView tv_temparature;
            TextView tv_tempDesc;
            ImageView img_close_btn;
            ImageView img_temp_forecast;
            RecyclerView forecastRecycler;

            public WeatherForcastViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_cityName = itemView.findViewById(R.id.tv_city_name);
                tv_temparature = itemView.findViewById(R.id.tv_temparature);
                tv_tempDesc = itemView.findViewById(R.id.tv_temparature_desc);
                img_close_btn = itemView.findViewById(R.id.img_close_btn);
                img_temp_forecast = itemView.findViewById(R.id.img_weather_forecast);
                forecastRecycler = itemView.findViewById(R.id.forecast_recycler_view);

            }
        }
    }

    /**
     * Adapter for the inner day strip with Kelvin data. Each row shows the weekday, an icon built
     * from a code, and the temperature converted to Celsius.
     */
    private class ListWeatherForcastRecyclerAdapter extends RecyclerView.Adapter<ListWeatherForcastRecyclerAdapter.ListWeatherForcastViewHolder> {

        ArrayList<NewWeatherModel> weatherForecastModelArrayList;

        public ListWeatherForcastRecyclerAdapter(ArrayList<NewWeatherModel> weatherForecastModelArrayList) {
            this.weatherForecastModelArrayList = weatherForecastModelArrayList;
        }

        @NonNull
        @Override
        public ListWeatherForcastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            ListWeatherForcastViewHolder holder = new ListWeatherForcastViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.day_weather_forecast_row, viewGroup, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ListWeatherForcastViewHolder listWeatherForcastViewHolder, int i) {
            final NewWeatherModel model = weatherForecastModelArrayList.get(i);
            // The raw value is written first and then replaced a few lines below by the rounded
            // Celsius text.
            listWeatherForcastViewHolder.tv_temparature.setText(model.getTemparature());
            String urlImage = ApplicationApi.WEATHER_FORCAST_ICON_URL.concat(model.getWeatherIcon()).concat(".png");
            Picasso.with(getActivity()).invalidate(urlImage);
            Picasso.with(getActivity())
                    .load(urlImage)
                    .placeholder(R.drawable.circle_bg_grey)
                    .error(R.drawable.circle_bg_grey)
                    .into(listWeatherForcastViewHolder.img_temp_forecast);
            // Temperature is in Kelvin
            int tempNew = (int) (float) Math.round(Float.parseFloat(model.getTemparature()) - 273.15f);
            listWeatherForcastViewHolder.tv_temparature.setText(String.format("%d°C", tempNew));
            String days;
            // Parses the date as year-month-day and shows the short weekday name in the default
            // locale in upper case, such as "MON" in English. If parsing fails the day label is
            // left as it was.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null;
            try {
                date1 = formatter.parse(model.getWeatherDate());
                SimpleDateFormat sdf = new SimpleDateFormat("EEE");
                days = sdf.format(date1);
                listWeatherForcastViewHolder.tv_temp_day.setText(days.toUpperCase());
            } catch (ParseException e) {
                e.printStackTrace();

            }
        }

        @Override
        public int getItemCount() {
            return weatherForecastModelArrayList.size();
        }

        private class ListWeatherForcastViewHolder extends RecyclerView.ViewHolder {
            TextView tv_temp_day;
            TextView tv_temparature;
            ImageView img_temp_forecast;

            public ListWeatherForcastViewHolder(@NonNull View itemView) {
                super(itemView);

                tv_temp_day = itemView.findViewById(R.id.temp_day);
                tv_temparature = itemView.findViewById(R.id.tv_temparature);
                img_temp_forecast = itemView.findViewById(R.id.img_weather_forecast);
            }
        }
    }

    /**
     * The card adapter installed by both list-building methods. Each card shows the city and
     * country, the header icon loaded from the stored URL, the description with "Now" beneath it,
     * the rounded temperature, and an inner five-column grid of that city's entries.
     */
    private class WeatherForcastRecyclerAdapterNew extends RecyclerView.Adapter<WeatherForcastRecyclerAdapterNew.WeatherForcastViewHolder> {

        ArrayList<WeatherForecastModel> weatherForecastModelArrayList;

        public WeatherForcastRecyclerAdapterNew(ArrayList<WeatherForecastModel> weatherForecastModelArrayList) {
            this.weatherForecastModelArrayList = weatherForecastModelArrayList;
        }

        @NonNull
        @Override
        public WeatherForcastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            WeatherForcastViewHolder holder = new WeatherForcastViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.weather_forcast_row, viewGroup, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull WeatherForcastViewHolder weatherForcastViewHolder, int i) {
            final WeatherForecastModel model = weatherForecastModelArrayList.get(i);

            weatherForcastViewHolder.tv_cityName.setText(model.getCityName() + ", " + model.getCountryCode());

            // The icon value is used as a complete URL here, while the Kelvin adapters append a
            // code to a base URL.
            String urlImage = model.getWeatherImg();
            Picasso.with(getActivity()).invalidate(urlImage);
            Picasso.with(getActivity())
                    .load(urlImage)
                    .placeholder(R.drawable.circle_bg_grey)
                    .error(R.drawable.circle_bg_grey)
                    .into(weatherForcastViewHolder.img_temp_forecast);

            weatherForcastViewHolder.tv_tempDesc.setText(model.getWeatherDesc() + "  \nNow");
            // The value is rounded without any conversion: "21.6" becomes 22 and shows as "22°C".
            int tempNew = (int) (float) Math.round(Float.parseFloat(model.getTemparature()));
            weatherForcastViewHolder.tv_temparature.setText(String.format("%d°C", tempNew));

            // The cast holds because the list-building methods here store an ArrayList copy
            // through setWeatherList. A new inner adapter and layout manager are created on every
            // bind, so a recycled card never shows another city's days.
            ListWeatherForcastRecyclerAdapterNew adapter = new ListWeatherForcastRecyclerAdapterNew((ArrayList<NewWeatherModel>) model.getWeatherList());
            // Five columns, so seven entries fill one row of five and a second row of two.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 5);
            weatherForcastViewHolder.forecastRecycler.setLayoutManager(mLayoutManager);
            weatherForcastViewHolder.forecastRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            weatherForcastViewHolder.img_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataDeleteDialog.showDialog();
                    getCityName = model.getCitycountryCode();
                }
            });

        }

        @Override
        public int getItemCount() {
            return weatherForecastModelArrayList.size();
        }

        private class WeatherForcastViewHolder extends RecyclerView.ViewHolder {
            TextView tv_cityName;
            TextView tv_temparature;
            TextView tv_tempDesc;
            ImageView img_close_btn;
            ImageView img_temp_forecast;
            RecyclerView forecastRecycler;

            public WeatherForcastViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_cityName = itemView.findViewById(R.id.tv_city_name);
                tv_temparature = itemView.findViewById(R.id.tv_temparature);
                tv_tempDesc = itemView.findViewById(R.id.tv_temparature_desc);
                img_close_btn = itemView.findViewById(R.id.img_close_btn);
                img_temp_forecast = itemView.findViewById(R.id.img_weather_forecast);
                forecastRecycler = itemView.findViewById(R.id.forecast_recycler_view);

            }
        }
    }

    /**
     * Adapter for the inner strip of each card: one row per entry, showing the weekday, an icon
     * loaded from a full URL and the rounded temperature.
     */
    private class ListWeatherForcastRecyclerAdapterNew extends RecyclerView.Adapter<ListWeatherForcastRecyclerAdapterNew.ListWeatherForcastViewHolder> {

        ArrayList<NewWeatherModel> weatherForecastModelArrayList;

        public ListWeatherForcastRecyclerAdapterNew(ArrayList<NewWeatherModel> weatherForecastModelArrayList) {
            this.weatherForecastModelArrayList = weatherForecastModelArrayList;
        }

        @NonNull
        @Override
        public ListWeatherForcastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            ListWeatherForcastViewHolder holder = new ListWeatherForcastViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.day_weather_forecast_row, viewGroup, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ListWeatherForcastViewHolder listWeatherForcastViewHolder, int i) {
            final NewWeatherModel model = weatherForecastModelArrayList.get(i);
            listWeatherForcastViewHolder.tv_temparature.setText(model.getTemparature());
            String urlImage = model.getWeatherIcon();
            Picasso.with(getActivity()).invalidate(urlImage);
            Picasso.with(getActivity())
                    .load(urlImage)
                    .placeholder(R.drawable.circle_bg_grey)
                    .error(R.drawable.circle_bg_grey)
                    .into(listWeatherForcastViewHolder.img_temp_forecast);

            // Rounded as is, so "18.4" shows as "18°C".
            int tempNew = (int) (float) Math.round(Float.parseFloat(model.getTemparature()));
            listWeatherForcastViewHolder.tv_temparature.setText(String.format("%d°C", tempNew));

            String days;
            // Same year-month-day to weekday conversion as the Kelvin strip; a date that fails to
            // parse leaves the label unchanged.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null;
            try {
                date1 = formatter.parse(model.getWeatherDate());
                SimpleDateFormat sdf = new SimpleDateFormat("EEE");
                days = sdf.format(date1);
                listWeatherForcastViewHolder.tv_temp_day.setText(days.toUpperCase());
            } catch (ParseException e) {
                e.printStackTrace();

            }
        }

        @Override
        public int getItemCount() {
            return weatherForecastModelArrayList.size();
        }

        private class ListWeatherForcastViewHolder extends RecyclerView.ViewHolder {
            TextView tv_temp_day;
            TextView tv_temparature;
            ImageView img_temp_forecast;

            public ListWeatherForcastViewHolder(@NonNull View itemView) {
                super(itemView);

                tv_temp_day = itemView.findViewById(R.id.temp_day);
                tv_temparature = itemView.findViewById(R.id.tv_temparature);
                img_temp_forecast = itemView.findViewById(R.id.img_weather_forecast);
            }
        }
    }


    /**
     * Fetches one city's current weather by name and country code and writes it straight into the
     * given views. Each element of the weather array overwrites the icon and description, so when
     * there are several elements the last one is shown. The temperature is main.temp in Kelvin, so
     * 280.0 shows as "7°C" (6.85, rounded).
     */
    private void showCityCurrentWeatherReport(String cityName, String countryCode, final ImageView img_weatherIcon, final TextView tempDesc, final TextView temparature) {
        String url = ApplicationApi.ONEDAYY_WEATHER_API_FORECAST + cityName + "," + countryCode + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            JSONArray jsonArray = jsonResponse.getJSONArray("weather");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String urlImage = ApplicationApi.WEATHER_FORCAST_ICON_URL.concat(object.getString("icon")).concat(".png");
                                Log.e("ImageUrl :", "" + urlImage);
                                Picasso.with(getActivity()).invalidate(urlImage);
                                Picasso.with(getActivity())
                                        .load(urlImage)
                                        .placeholder(R.drawable.circle_bg_grey)
                                        .error(R.drawable.circle_bg_grey)
                                        .into(img_weatherIcon);
                                // Two spaces and a line break put "Now" on its own line under the
                                // condition text.
                                tempDesc.setText(object.getString("main") + "  \nNow");
                            }

                            JSONObject jsonObject1 = jsonResponse.getJSONObject("main");
                            String temp = jsonObject1.getString("temp");
                            // Temperature is in Kelvin
                            int templ = (int) (float) Math.round(Float.parseFloat(temp) - 273.15f);
                            temparature.setText(String.format("%d°C", templ));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hud.dismissProgress();
                        if (error instanceof NetworkError || error instanceof NoConnectionError) {
                            Log.e("ErrrrorNetwork", "" + error);
                        } else if (error instanceof ServerError) {
                            Log.e("ErrrrorServer", "" + error);
                        } else if (error instanceof AuthFailureError) {
                            Log.e("ErrrrorAuthFail", "" + error);
                        } else if (error instanceof ParseError) {
                            Log.e("ErrrrorPrase", "" + error);
                        } else if (error instanceof TimeoutError) {
                            Log.e("ErrrrorTimeOut", "" + error);
                        }
                    }
                });

        MySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
        // 5 minute timeout, no retries
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1.0f));


    }
}
