package com.valrotia.frequencydatabase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Map screen with one marker per stored entry. Tapping a marker opens that entry's Card.
 */
public class MapsLocation extends FragmentActivity {

    private static final String TAG = "Mapslocation";

    private GoogleMap mMap;

    DatabaseHelper dbHelper = new DatabaseHelper(this);

    String USER_ID;
    Boolean USER_AUTHORIZED = false;

    boolean myaddsonlysettings;
    boolean haveData = true;

    private ArrayList<Integer> ids = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Double> latitudes = new ArrayList<>();
    private ArrayList<Double> longitudes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapslocation);
        // This runs before readData, so the lists are still empty and setUpMap adds no markers
        // here. The markers come from the setUpMap call at the end of readData.
        setUpMapIfNeeded();

        // Shared Prefences read
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        USER_AUTHORIZED = prefs.getBoolean("USER_AUTHORIZED", false);
        // The my-adds filter and user id are read only for authorized users. Otherwise they keep
        // their defaults and readData loads every entry that has a latitude.
        if (USER_AUTHORIZED) {
            myaddsonlysettings = prefs.getBoolean("map_myadds", false);
            USER_ID = prefs.getString("USER_ID", "");
        }

        readData();

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Intent intent = new Intent();
                intent.setClass(MapsLocation.this, Card.class);
                // The snippet holds the entry id set in setUpMap. Card gets it under the
                // empty-string extra key, the same key MyCards and Search use. Returning false
                // keeps the map's default marker behaviour.
                intent.putExtra("", marker.getSnippet());
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    /**
     * Obtains the map from the SupportMapFragment if it has not been obtained yet and sets it up
     * when successful. Also called from {@link #onResume()}, since {@link #onCreate(Bundle)} may
     * not be called again when returning to this activity.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Enables map controls and adds a marker for every loaded entry.
     */
    private void setUpMap() {
        UiSettings mapSettings = mMap.getUiSettings();
        mapSettings.setZoomControlsEnabled(true);
        mapSettings.setTiltGesturesEnabled(true);

        // The four lists are filled together in readData, so index m points to the same row in
        // each.
        for (int m = 0; m < titles.size(); m++) {
            mMap.addMarker(new MarkerOptions().position(new LatLng(latitudes.get(m), longitudes.get(m))).title(titles.get(m)).snippet(String.valueOf(ids.get(m))));
        }
    }

    /**
     * ## Read data from local database
     */
    public void readData() {
        haveData = true;

        // Cleared so that a repeated read does not append the same rows twice.
        ids.clear();
        titles.clear();
        latitudes.clear();
        longitudes.clear();

        Cursor res;

        if (USER_AUTHORIZED) {
            if (myaddsonlysettings) {
                res = dbHelper.getAllWhereLatitudeWithNicknameFromData(USER_ID);
            } else {
                res = dbHelper.getAllWhereIsLatitudeFromData();
            }
        } else {
            res = dbHelper.getAllWhereIsLatitudeFromData();
        }

        if (res.getCount() == 0) {
            haveData = false;
            Log.i(TAG, "Mapslocation - readData - ResCount 0");
        }
        // Column indexes are 0 id, 17 title, 7 latitude and 8 longitude. They must match the
        // column order the DatabaseHelper queries return.
        while (res.moveToNext()) {
            ids.add(res.getInt(0));
            titles.add(res.getString(17));
            latitudes.add(res.getDouble(7));
            longitudes.add(res.getDouble(8));
        }
        res.close();

        if (haveData) {
            setUpMap();
        } else {
            Toast.makeText(this, "No data to show!", Toast.LENGTH_SHORT).show();
            // With no rows the activity closes instead of showing an empty map.
            finish();
        }
    }
}
