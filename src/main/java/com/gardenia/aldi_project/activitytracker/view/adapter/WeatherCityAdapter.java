/*
 * Shows each city's weather result in a two-line built-in list row, with the name and country code
 * on top and the first weather description below.
 */
package com.gardenia.aldi_project.activitytracker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardenia.aldi_project.activitytracker.weather.response.WeatherCurrentResponse;

import java.util.List;

public class WeatherCityAdapter extends ArrayAdapter<WeatherCurrentResponse> {
    public WeatherCityAdapter(Context context, List<WeatherCurrentResponse> lists) {
        // The resource id is 0 because getView inflates its own layout.
        super(context, 0, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeatherCurrentResponse city = getItem(position);
        // Inflates only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(android.R.id.text1);
        TextView descriptionText = (TextView) convertView.findViewById(android.R.id.text2);

        nameText.setText(String.format("%s - %s", city.getName(), city.getSys().getCountry()));
        // Uses only the first weather entry; an empty list throws.
        descriptionText.setText(city.getWeather().get(0).getDescription());
        return convertView;
    }
}
