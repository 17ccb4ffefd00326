/*
 * Shows the stored user's favorite cards. On start it fetches the favorites list from the server,
 * matches each entry's card id against rows in the local Data table, and fills the list view from
 * those rows. A tap opens the Card screen with the local row id. A confirmed long press sends a
 * delete request for that favorite and then reruns the fetch, so the list is rebuilt each time.
 * The id lists and the display lists are shared by the tasks and the list listeners, and they rely
 * on staying index-aligned.
 */
package com.valrotia.frequencydatabase;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show favorites from database
 */
public class Favorites extends AppCompatActivity {

    private static final String TAG = "Favorites";

    // Local database
    DatabaseHelper dbHelper = new DatabaseHelper(this);

    // For list view
    ListView favoritesList;
    int itemPosition;
    /**
     * Reset to true at the start of each readData, and set false when any favorite card id has no
     * local row.
     */
    Boolean haveData = true;

    // User id
    String MY_USER_ID;

    // Values for list
    private ArrayList<Integer> idValues = new ArrayList<>();
    /**
     * These four lists feed the adapter in parallel, one entry per displayed row, and readData
     * fills them in the same order as idValues.
     */
    private ArrayList<String> frequencyValues = new ArrayList<>();
    private ArrayList<String> cityValues = new ArrayList<>();
    private ArrayList<String> titleValues = new ArrayList<>();
    private ArrayList<String> countryValues = new ArrayList<>();

    // Favorite ids from database, values in arrays match same positions
    private ArrayList<String> favoriteIDList = new ArrayList<>();
    /**
     * Card ids are matched against the DATAID column, while favoriteIDList holds the favorite ids
     * sent as the delete parameter.
     */
    private ArrayList<String> favoriteCardIDList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        // List of all favorite items
        favoritesList = (ListView) findViewById(R.id.favoritesList);

        // Preferences object
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Get my user id
        MY_USER_ID = prefs.getString("USER_ID", "");

        // Item listeners
        favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemPosition = position;
                Intent intent = new Intent();
                intent.setClass(Favorites.this, Card.class);
                // The extra under an empty key carries the local Data row id as a string, taken
                // from idValues at the tapped position.
                intent.putExtra("", String.valueOf(idValues.get(itemPosition)));
                startActivity(intent);
            }
        });

        // On long click
        favoritesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                new AlertDialog.Builder(Favorites.this)
                        .setTitle("Delete")
                        .setMessage("Delete this card from favorites?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                FavoriteDeleteHTTPTask favoriteDeleteHTTPTask = new FavoriteDeleteHTTPTask();
                                // The list position indexes favoriteIDList directly, so it matches
                                // the displayed row only while each card id gave exactly one local
                                // row in readData.
                                favoriteDeleteHTTPTask.execute(favoriteIDList.get(i));
                            }})
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Nothing happens
                            }
                        }).show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        // Run get favorites task
        FavoritesHTTPTask favoritesHTTPTask = new FavoritesHTTPTask();
        // The fetch runs once per onCreate; later refreshes come from a successful delete.
        favoritesHTTPTask.execute();
    }

    /**
     * Get data from local database
     */
    public void readData() {
        haveData = true;
        idValues.clear();
        frequencyValues.clear();
        countryValues.clear();
        titleValues.clear();
        cityValues.clear();
        for(int i = 0; i < favoriteCardIDList.size(); i++) {
            Cursor res = dbHelper.getUserFavorites(favoriteCardIDList.get(i));
            // One card id with no local row marks the whole load as empty, so the list view is not
            // updated even if other ids matched. An empty favorites list leaves haveData true and
            // sets an empty adapter.
            if (res.getCount() == 0) {
                haveData = false;
            }
            while (res.moveToNext()) {
                // Indexes follow the column order in DatabaseHelper.onCreate: 0 id, 4 country, 9
                // frequency, 17 title, 6 city. Reordering the table's columns changes what these
                // read.
                idValues.add(res.getInt(0));
                countryValues.add(res.getString(4));
                frequencyValues.add(res.getString(9));
                titleValues.add(res.getString(17));
                cityValues.add(res.getString(6));
            }
            res.close();
        }
        if(haveData) {
            populateListView();
        } else {
            Snackbar
                    .make(findViewById(android.R.id.content), "Nothing found!", Snackbar.LENGTH_LONG)
                    .setAction("", null).show();
        }
    }

    /**
     * Show the list of cards in list view
     */
    public void populateListView() {
        // idValues is not passed to the adapter; the tap handler relies on the adapter rows being
        // in the same order as idValues.
        CustomSearchListAdapter adapter = new CustomSearchListAdapter(this, frequencyValues, cityValues, titleValues, countryValues);
        favoritesList.setAdapter(adapter);
    }


    /**
     * Get favorites
     */
    public class FavoritesHTTPTask extends AsyncTask<String, Object, Response> {
        protected Response doInBackground(String... params) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            Response response = null;
            try {
                Crypto crypto = new Crypto();
                // The HMAC message is element 1 of FAVORITES_GET_URL, keyed with the stored
                // password hash, while element 0 is the URL requested.
                String hmac = crypto.hmac_encode(
                        prefs.getString("USER_PASSWORD_HASH", ""),
                        Constants.FAVORITES_GET_URL[1]
                );
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(Constants.FAVORITES_GET_URL[0])
                        .addHeader("Authenticate", "hmac " + prefs.getString("USERNAME", "Global") + ":" + hmac)
                        .build();
                Response received = okHttpClient.newCall(request).execute();
                // The body is read here, off the UI thread, which also lets the connection go
                response = received.newBuilder().body(ResponseBody.create(received.body().contentType(), received.body().string())).build();
            } catch (Exception e) {
                // Any failure, network or otherwise, leaves response null, which onPostExecute
                // reports as an HTTP error.
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(Response response) {
            JSONArray favoriteData;
            if(response != null && response.code() == 200) {
                // Both lists are cleared only on success, so a failed refresh keeps the favorite
                // ids of the rows still shown for long-click deletes.
                favoriteIDList.clear();
                favoriteCardIDList.clear();
                try {
                    // Expects a JSON array of objects that each have "id" and "card_id". A missing
                    // key throws JSONException, which ends the loop with partly filled lists and
                    // skips readData.
                    favoriteData = new JSONArray(response.body().string());
                    // Loop through all returned data to list
                    for (int i = 0; i < favoriteData.length(); i++) {
                        JSONObject c = favoriteData.getJSONObject(i);
                        favoriteIDList.add(c.getString("id"));
                        favoriteCardIDList.add(c.getString("card_id"));
                    }
                    response.body().close();
                    // readData runs here on the UI thread, after both id lists are complete.
                    readData();
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Favorites.this, "HTTP Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Delete favorite
     */
    public class FavoriteDeleteHTTPTask extends AsyncTask<String, Object, Response> {
        protected Response doInBackground(String... params) {
            OkHttpClient okHttpClient = new OkHttpClient();
            Crypto crypto = new Crypto();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            Response response = null;
            try {
                String hmac = crypto.hmac_encode(
                        prefs.getString("USER_PASSWORD_HASH", ""),
                        Constants.FAVORITE_DELETE_URL[1] + params[0]
                );
                Request request = new Request.Builder()
                        .url(Constants.FAVORITE_DELETE_URL[0]+params[0])
                        .addHeader("Authenticate", "hmac "+prefs.getString("USERNAME", "Global")+":"+hmac)
                        .build();
                // The body is not read here; onPostExecute closes it in both branches whenever a
                // response exists.
                response = okHttpClient.newCall(request).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(Response response) {
            if(response != null && response.code() == 200) {
                Toast.makeText(Favorites.this, "Favorite deleted successfully!", Toast.LENGTH_SHORT).show();
                response.body().close();
                // Refresh the whole page
                FavoritesHTTPTask favoritesHTTPTask = new FavoritesHTTPTask();
                // The refetch clears and rebuilds both id lists and then the list view, so
                // positions realign with the server's current favorites.
                favoritesHTTPTask.execute();
            } else {
                Toast.makeText(Favorites.this, "HTTP Error!", Toast.LENGTH_SHORT).show();
                // The response is null when the request threw in doInBackground, so there is no
                // body to close.
                if (response != null) {
                    response.body().close();
                }
            }
        }
    }

}
