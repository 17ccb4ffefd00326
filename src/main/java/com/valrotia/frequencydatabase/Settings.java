package com.valrotia.frequencydatabase;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import java.util.List;

/**
 * Settings: default country, only my cards on the map, nickname
 */
public class Settings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Countries by name, stored as their position in the list
        List<String> countries = new SharedLists().countryList();
        String[] positions = new String[countries.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = String.valueOf(i);
        }
        ListPreference country = (ListPreference) findPreference("search_countrydefault");
        country.setEntries(countries.toArray(new String[0]));
        country.setEntryValues(positions);
    }
}
