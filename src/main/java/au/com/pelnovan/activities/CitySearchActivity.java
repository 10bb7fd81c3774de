/*
 * Searches cities by name as the user types and returns the city that is picked to the calling
 * activity. Each edit that leaves more than one character sends a GET to the weather forecast
 * service. Its JSON array reply is parsed into SearchCityModel entries in cityModelArrayList,
 * which the RecyclerView adapter holds by reference. Tapping a row finishes with RESULT_OK and the
 * city's name, country code, latitude, longitude and id. The back button finishes with
 * RESULT_CANCELED.
 */
package au.com.pelnovan.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.WeatherModel.SearchCityModel;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.EmptyPlaceHolder;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.MySingleton;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySearchActivity extends AppCompatActivity {
    LinearLayout linearToolbar;
    private LinearLayout backButton;
    RobotoEditText edit_search;
    ImageView search_icon;
    RecyclerView city_recycler_list;
    private EmptyPlaceHolder placeHolder;
    private RobotoTextView searchCity;
    /**
     * This list is shared with each adapter built from a response. Clearing or refilling it
     * changes the rows that adapter reports.
     */
    private ArrayList<SearchCityModel> cityModelArrayList = new ArrayList<>();
    private RecyclerView.LayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        linearToolbar = findViewById(R.id.toolbar);
        city_recycler_list = findViewById(R.id.city_recycler_list);
        edit_search = findViewById(R.id.edit_search);
        searchCity = findViewById(R.id.search_text);
        placeHolder = findViewById(R.id.empty_placeholder);
        backButton = findViewById(R.id.back_button);
        search_icon = findViewById(R.id.search_icon);

        // The search label, the search icon background and the toolbar all use the same theme
        // color, index 0 from ThemeSettings.
        searchCity.setTextColor(ThemeSettings.getColor(getApplicationContext(), 0));
        search_icon.getBackground().setColorFilter(ThemeSettings.getColor(getApplicationContext(), 0), PorterDuff.Mode.SRC_IN);
        linearToolbar.setBackgroundColor(ThemeSettings.getColor(getApplicationContext(), 0));


        onEditSearchCity();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onEditSearchCity() {
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String city = edit_search.getText().toString();
                // At least two characters are needed to search. For example, "Sy" sends a query,
                // while "S" or an empty field clears the list and hides the label, list and
                // placeholder.
                if (city.length() > 1) {
                    showfilterCityList(city);
                } else {
                    searchCity.setVisibility(View.GONE);
                    cityModelArrayList.clear();
                    city_recycler_list.setVisibility(View.GONE);
                    placeHolder.setVisibility(View.GONE);
                }
            }

            private final long DELAY = 2000; // milliseconds


        });
    }

    private void showfilterCityList(final String city) {
        // The typed text is URL-encoded before it goes into the query, so "New York" is sent as
        // "New%20York".
        String url = ApplicationApi.NEW_WEATHER_API_FORECAST + "type=searchbycity&city=" + Uri.encode(city) + "&platform=android";
        Log.e("WeatherApi", "" + url);
        // The search label is shown while the request is pending and hidden once a reply parses.
        searchCity.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Replies can arrive out of order. A reply for text the user has since changed is
                // dropped, so a late answer for "Syd" cannot overwrite results for "Sydn".
                if (!city.equals(edit_search.getText().toString())) {
                    return;
                }

                try {
                    // A reply that is not a JSON array throws here and is only printed by the
                    // catch below, so the label and list keep their current state.
                    JSONArray jsonArray = new JSONArray(response);
                    Log.e("GetResponse : ", "" + jsonArray);
                    searchCity.setVisibility(View.GONE);
                    cityModelArrayList.clear();
                    // This compares the raw response text, not the parsed length. Only the exact
                    // strings "[]" and the city-not-found reply skip the loop and reach the
                    // "No Result" placeholder.
                    if (!response.equals("[]") && !response.equals("[\"city not found.\"]")) {
                        for (int i = 0; i < jsonArray.length(); i++) {


                            // Each element must be an object with cityid, name, country, lat and
                            // lon. A missing key throws and abandons the whole reply, leaving the
                            // list partly filled.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String cityId = jsonObject.getString("cityid");
                            String name = jsonObject.getString("name");
                            String country = jsonObject.getString("country");
                            String latitude = jsonObject.getString("lat");
                            String longitude = jsonObject.getString("lon");


                            SearchCityModel searchCityModel = new SearchCityModel();
                            searchCityModel.setCityId(cityId);
                            searchCityModel.setName(name);
                            searchCityModel.setCountry(country);
                            searchCityModel.setLatitude(latitude);
                            searchCityModel.setLongitude(longitude);

                            cityModelArrayList.add(searchCityModel);
                        }
                        // A new adapter and layout manager are attached for each reply rather than
                        // updating the old adapter.
                        SearchCityRecyclerAdapter cityRecyclerAdapter = new SearchCityRecyclerAdapter(cityModelArrayList);
                        manager = new LinearLayoutManager(getApplicationContext());
                        city_recycler_list.setLayoutManager(manager);
                        city_recycler_list.setAdapter(cityRecyclerAdapter);
                        if (edit_search.getText().toString().length() == 0) {
                            searchCity.setVisibility(View.GONE);
                            cityModelArrayList.clear();
                            city_recycler_list.setVisibility(View.GONE);
                            placeHolder.setVisibility(View.GONE);
                        } else {
                            // There is text in the field, so the results are shown and the
                            // placeholder is hidden.
                            city_recycler_list.setVisibility(View.VISIBLE);

                            placeHolder.setVisibility(View.GONE);
                        }


                    } else if (!response.equals("[\"city not found.\"]")) {
                        if (edit_search.getText().toString().length() == 0) {
                            searchCity.setVisibility(View.GONE);
                            cityModelArrayList.clear();
                            city_recycler_list.setVisibility(View.GONE);
                            placeHolder.setVisibility(View.GONE);
                        } else {
                            city_recycler_list.setVisibility(View.GONE);
                            searchCity.setVisibility(View.GONE);
                            placeHolder.setVisibility(View.VISIBLE);
                            placeHolder.updatePlaceHolder(R.drawable.empty_city, "No Result", "City not found...");
                        }
                    } else {
                        if (edit_search.getText().toString().length() == 0) {
                            searchCity.setVisibility(View.GONE);
                            cityModelArrayList.clear();
                            city_recycler_list.setVisibility(View.GONE);
                            placeHolder.setVisibility(View.GONE);
                        } else {
                            city_recycler_list.setVisibility(View.GONE);
                            searchCity.setVisibility(View.GONE);
                            placeHolder.setVisibility(View.VISIBLE);
                            placeHolder.updatePlaceHolder(R.drawable.empty_city, "No Result", "City not found...");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged by type. The screen is left as it was, with the search
                // label still showing, and an error of any other type is ignored.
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

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
        // The timeout is 300000 ms, which is five minutes, with 0 retries and a backoff multiplier
        // of 1, so a slow request fails once and is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1));
    }


    /**
     * Shows one row for each parsed city. The list passed in is the activity's shared list, not a
     * copy.
     */
    private class SearchCityRecyclerAdapter extends RecyclerView.Adapter<SearchCityRecyclerAdapter.SearchCityViewHolder> {
        private ArrayList<SearchCityModel> arrayList;

        public SearchCityRecyclerAdapter(ArrayList<SearchCityModel> arrayList) {
            this.arrayList = arrayList;
        }

        @NonNull
        @Override
        public SearchCityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_city_row, viewGroup, false);
            return new SearchCityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchCityViewHolder viewHolder, int position) {
            // Each click listener captures the row's own model, so a tap returns the city shown on
            // that row.
            final SearchCityModel model = arrayList.get(position);

            viewHolder.cityName.setText(model.getName());
            viewHolder.countryCode.setText(model.getCountry());

            viewHolder.linear_city_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These extra keys are what the caller reads: cityName, countryCode, latitude,
                    // longitude and cityId. Latitude and longitude are passed as the strings taken
                    // from the reply.
                    Intent intent = new Intent();
                    intent.putExtra("cityName", model.getName());
                    intent.putExtra("countryCode", model.getCountry());
                    intent.putExtra("latitude", model.getLatitude());
                    intent.putExtra("longitude", model.getLongitude());
                    intent.putExtra("cityId", model.getCityId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Looks up the name, country and clickable row views once per holder, so binding does not
         * search the layout again.
         */
        public class SearchCityViewHolder extends RecyclerView.ViewHolder {
            TextView cityName;
            TextView countryCode;
            LinearLayout linear_city_item;

            public SearchCityViewHolder(@NonNull View itemView) {
                super(itemView);
                cityName = itemView.findViewById(R.id.city_name);
                countryCode = itemView.findViewById(R.id.country_code);
                linear_city_item = itemView.findViewById(R.id.linear_item);
            }
        }
    }
}
