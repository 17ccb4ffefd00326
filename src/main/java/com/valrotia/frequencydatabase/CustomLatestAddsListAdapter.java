/*
 * Fills rows of the latest-additions list with a frequency, a country and a title. It also shows a
 * flag chosen through CountryFlags from the country string at the same index.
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
 * Custom adapter for list
 **/
public class CustomLatestAddsListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<String> frequencyValues;
    private final ArrayList<String> countryValues;
    private final ArrayList<String> titleValues;

    public CustomLatestAddsListAdapter(Activity context, ArrayList<String> freqvalue, ArrayList<String> countryvalue, ArrayList<String> titlevalue) {
        // The row count comes from freqvalue; countryvalue and titlevalue are read at the same
        // positions, so they must be at least as long.
        super(context, R.layout.search_listadapter, freqvalue);
        this.context = context;
        this.frequencyValues = freqvalue;
        this.countryValues = countryvalue;
        this.titleValues = titlevalue;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflates a new row on every call rather than reusing the recycled view.
        View rowView = inflater.inflate(R.layout.search_listadapter, null, true);

        // Elements
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        TextView txtFreq = (TextView) rowView.findViewById(R.id.listAdapter_frequency);
        TextView txtCity = (TextView) rowView.findViewById(R.id.listAdapter_city);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.listAdapter_title);


        // Get corresponding Drawable flag image for location
        CountryFlags countryFlags = new CountryFlags();
        // The country string itself drives the flag. An unknown name gives index 0, so the row
        // shows the add icon instead of a flag.
        int imageNumber = countryFlags.flagPosition(this.countryValues, position);
        imageView.setImageResource(countryFlags.getFlagDrawables()[imageNumber]);

        // Insert other content
        txtFreq.setText(this.frequencyValues.get(position));
        // This adapter labels the row with the country, whereas the search adapter shows the city
        // in the same TextView.
        txtCity.setText("Country: " + this.countryValues.get(position));
        txtTitle.setText("Title: " + this.titleValues.get(position));

        return rowView;
    }

}
