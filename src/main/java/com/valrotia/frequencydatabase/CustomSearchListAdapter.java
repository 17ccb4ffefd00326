/*
 * Fills rows of the search results with a frequency, a city and a title. The flag comes from
 * countryValues through CountryFlags, and it reuses the recycled row when the list supplies one.
 */
package com.valrotia.frequencydatabase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Custom adapter for search list
 **/
public class CustomSearchListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<String> frequencyValues;
    private final ArrayList<String> cityValues;
    private final ArrayList<String> titleValues;
    private final ArrayList<String> countryValues;

    public CustomSearchListAdapter(Activity context, ArrayList<String> freqvalue, ArrayList<String> cityvalue, ArrayList<String> titlevalue, ArrayList<String> countryValues) {
        // The row count comes from freqvalue; the city, title and country lists are read at the
        // same positions, so they must be at least as long.
        super(context, R.layout.search_listadapter, freqvalue);
        this.context = context;
        this.frequencyValues = freqvalue;
        this.cityValues = cityvalue;
        this.titleValues = titlevalue;
        this.countryValues = countryValues;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView;
        // A recycled row is reused as it is, so every view in it is set again below. Otherwise an
        // old row would keep stale text or a stale flag.
        if (view == null) {
            rowView = inflater.inflate(R.layout.search_listadapter, null, true);
        }else {
            rowView = view;
        }

        // Elements
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        TextView txtFreq = (TextView) rowView.findViewById(R.id.listAdapter_frequency);
        TextView txtCity = (TextView) rowView.findViewById(R.id.listAdapter_city);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.listAdapter_title);


        // Get corresponding Drawable flag image for location
        CountryFlags countryFlags = new CountryFlags();
        // The flag index comes from the country list while the text shows the city. An unmatched
        // country gives index 0, which is the add icon.
        int imageNumber = countryFlags.flagPosition(this.countryValues, position);
        imageView.setImageResource(countryFlags.getFlagDrawables()[imageNumber]);

        // Insert other content
        txtFreq.setText(this.frequencyValues.get(position));
        // Shows the city with a "City: " prefix, while the country is used only to pick the image.
        txtCity.setText("City: " + this.cityValues.get(position));
        txtTitle.setText("Title: " + this.titleValues.get(position));

        return rowView;
    }
}
