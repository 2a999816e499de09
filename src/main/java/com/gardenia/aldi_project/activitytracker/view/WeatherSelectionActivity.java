/*
 * Lets the user search for a city by name through WeatherAPIManager, lists the matches and applies
 * the chosen one. The search button hides the keyboard and enqueues an asynchronous city query,
 * and a successful non-empty result replaces the list adapter. Tapping a city sends its weather to
 * the band through the KCT service, stores its name and id under weather_city and weather_city_id
 * in the app preferences, and closes the screen.
 */
package com.gardenia.aldi_project.activitytracker.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldi_project.R;
import com.bugfender.sdk.Bugfender;
import com.google.gson.Gson;
import com.gardenia.aldi_project.activitytracker.view.adapter.WeatherCityAdapter;
import com.gardenia.aldi_project.activitytracker.weather.WeatherAPIManager;
import com.gardenia.aldi_project.activitytracker.weather.response.WeatherCityResponse;
import com.gardenia.aldi_project.activitytracker.weather.response.WeatherCurrentResponse;
import com.gardenia.aldi_project.application.Aldi_application;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherSelectionActivity extends Activity {
    /**
     * Static and reassigned in every onCreate; the list click handler reads it.
     */
    private static SharedPreferences preferences;

    private Button searchButton;
    private TextView searchText;
    ListView cityListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_selection_activity);

        preferences = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        InitActionBar();

        setupUI();
    }

    /**
     * Replaces the title with a custom bar whose back area behaves like the system back button.
     */
    private void InitActionBar()
    {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        ((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_chestsetting);
        ((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(v -> onBackPressed());
    }

    private void setupUI() {
        searchText = (TextView) findViewById(R.id.city_search_text);
        searchButton = (Button) findViewById(R.id.city_search_button);
        cityListView = (ListView) findViewById(R.id.weather_city_list);

        searchButton.setOnClickListener(view -> {
            hideKeyboard();

            // An empty query sends no request.
            if (searchText.getText().length() <= 0)
                return;

            // Asks for metric units for the entered text.
            Call<WeatherCityResponse> call = WeatherAPIManager.getService().loadCities("YOUR_WEATHER_API_KEY", searchText.getText().toString(), "metric");
            call.enqueue(new Callback<WeatherCityResponse>() {
                @Override
                public void onResponse(@NonNull Call<WeatherCityResponse> call, @NonNull Response<WeatherCityResponse> response) {
                    // Only a successful response with at least one city replaces the adapter; a
                    // failed or empty result leaves the previous list in place. Retrofit delivers
                    // this callback on the Android main thread, so the list view can be updated
                    // here.
                    if (response.isSuccessful() && response.body().getList().size() > 0) {
                        cityListView.setAdapter(new WeatherCityAdapter(WeatherSelectionActivity.this, response.body().getList()));
                        Bugfender.d("loadCities Response", new Gson().toJson(response.body()));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<WeatherCityResponse> call, @NonNull Throwable t) {
                    Bugfender.d("loadCities Failed", t.getMessage());
                }
            });
        });

        // Each item is cast to WeatherCurrentResponse, so the adapter must return that type. The
        // weather is synced before the choice is saved, and the two preference writes are applied
        // separately.
        cityListView.setOnItemClickListener((parent, view, position, id) -> {
            WeatherCurrentResponse response = (WeatherCurrentResponse) cityListView.getAdapter().getItem(position);
            Aldi_application application = (Aldi_application) getApplication();
            Aldi_application.getKCTService().syncWeatherToDevice(response);
            preferences.edit().putString("weather_city", response.getName()).apply();
            preferences.edit().putInt("weather_city_id", response.getId()).apply();

            Bugfender.d("loadCities clicked", String.format(Locale.US, "%s - %f, %f", response.getName(), response.getCoord().getLat(), response.getCoord().getLon()));

            finish();
        });
    }

    /**
     * Hides the keyboard after the default back handling, which covers both the system back key
     * and the title bar back area.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
    }

    /**
     * Needs the focused view's window token, so the call is skipped when nothing has focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
