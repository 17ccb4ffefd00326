package com.valrotia.frequencydatabase;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for downloading cards from server and uploading outgoing cards
 **/
public class DataService extends Service implements ConnectivityReceiver.ConnectivityReceiverListener {

    // TAG
    private static final String TAG = "DataService";

    // Crypto
    Crypto crypto = new Crypto();

    // GLOBAL variables
    int DATA_MODE = 0;
    /**
     * The helper is created at field initialisation with the service as its context.
     */
    DatabaseHelper dbHelper = new DatabaseHelper(this);
    String USER_UUID = null;
    /**
     * Overwritten by each onStartCommand and by onNetworkConnectionChanged. Mode 1 reads it to
     * decide whether to upload.
     */
    Boolean connected = false;

    // Service data broadcaster
    LocalBroadcastManager broadcaster;

    // Connectivity changes while the service runs
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    // Broadcast receiver for catching network change
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        connected = isConnected;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.i(TAG, "Service onBind");
        // Start-only service. Returning null means clients cannot bind.
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "Service onCreate");

        // Set Broadcaster for service
        broadcaster = LocalBroadcastManager.getInstance(this);
        ConnectivityReceiver.connectivityReceiverListener = this;
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    /**
     * Reads the mode and runs the download or upload on a background thread
     **/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Get data variable
        Bundle bundle = intent.getExtras();
        // Without extras, DATA_MODE and USER_UUID keep their earlier values. On a first start that
        // means mode 0, a full download.
        if (bundle == null) {
            Log.i(TAG, "No service parameters!");
        } else {
            DATA_MODE = bundle.getInt("DATA_MODE");
            USER_UUID = bundle.getString("USER_UUID");
            Log.i(TAG, "Service onStart, mode: " + DATA_MODE);
        }

        /** Get network status **/
        connected = ConnectivityReceiver.isConnected();


        /** Service run here! **/
        // Run process in background
        new Thread(new Runnable() {
            @Override
            public void run() {


                /** MODE 0 - Download and import all cards from server to SQLITE on this thread!  **/
                if (DATA_MODE == 0) {

                    // clear all sqlite data
                    dbHelper.removeAllData();

                    // Get user password hash from shared preferences
                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    String USER_PASSWORD_HASH = sharedPreferences.getString("USER_PASSWORD_HASH", "");
                    String hmac = null;
                    try {
                        // If HMAC creation throws, hmac stays null, and string concatenation puts
                        // "null" into the header.
                        hmac = crypto.hmac_encode(USER_PASSWORD_HASH, Constants.CARDS_GET_URL[1]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    OkHttpClient httpClient = new OkHttpClient();

                    // HTTP GET
                    Request getRequest = new Request.Builder()
                            .url(Constants.CARDS_GET_URL[0])
                            .addHeader("Authenticate", "hmac " + sharedPreferences.getString("USERNAME", "Global") + ":" + hmac)
                            .build();

                    try {

                        // Make http request to get
                        Response response = httpClient.newCall(getRequest).execute();
                        // Get json data as string, make it to object to get parameters and insert to array
                        if (response.code() == 200) {
                            JSONArray jsonMainNode = new JSONArray(response.body().string());
                            // Each array element is one card. optString returns "" for a missing
                            // key, so absent fields are stored as empty text.
                            for (int i = 0; i < jsonMainNode.length(); i++) {
                                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                                dbHelper.insertData(
                                        jsonChildNode.optString("id"),
                                        jsonChildNode.optString("user_id"),
                                        jsonChildNode.optString("nickname"),
                                        jsonChildNode.optString("country"),
                                        jsonChildNode.optString("state"),
                                        jsonChildNode.optString("city"),
                                        jsonChildNode.optString("latitude"),
                                        jsonChildNode.optString("longitude"),
                                        jsonChildNode.optString("frequency"),
                                        jsonChildNode.optString("modulation"),
                                        jsonChildNode.optString("category"),
                                        jsonChildNode.optString("add_date_time"),
                                        jsonChildNode.optString("heard_date_time"),
                                        jsonChildNode.optString("duplex"),
                                        jsonChildNode.optString("channel"),
                                        jsonChildNode.optString("tone"),
                                        jsonChildNode.optString("title"),
                                        jsonChildNode.optString("description"),
                                        jsonChildNode.optString("tags"),
                                        jsonChildNode.optString("streamurl")
                                );

                            }
                        }
                        dbHelper.close();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }

                    // Tell app data done
                    Intent intent = new Intent("data_updated");
                    LocalBroadcastManager.getInstance(DataService.this).sendBroadcast(intent);
                }



                /** MODE 1 - When network detected, check changes files and send to server **/
                if (DATA_MODE == 1) {


                    // Send data if network is connected
                    if (connected) {

                        int UPLOAD_COUNT = 0;

                        Cursor res = dbHelper.getAllDataOutgoing();
                        if (res.getCount() == 0) {
                            // Do nothing! Nothing to show
                        }

                        // Go trough every row
                        while (res.moveToNext()) {


                            // JSON media type
                            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                            // Quick crazy construction of json string...  LOL
                            OkHttpClient postToServer = new OkHttpClient();
                            // Cursor columns 1 to 10 and 13 to 19 are sent, and 11 and 12 are
                            // skipped. Only title and description get their double quotes
                            // backslash-escaped. USER_UUID is the value from the last start's
                            // extras.
                            String postBody = ""
                                    + "{\"global\":\"" + res.getString(1) + "\""
                                    + ",\"nickname\":\"" + res.getString(2) + "\""
                                    + ",\"country\":\"" + res.getString(3) + "\""
                                    + ",\"state\":\"" + res.getString(4) + "\""
                                    + ",\"city\":\"" + res.getString(5) + "\""
                                    + ",\"latitude\":\"" + res.getString(6) + "\""
                                    + ",\"longitude\":\"" + res.getString(7) + "\""
                                    + ",\"frequency\":\"" + res.getString(8) + "\""
                                    + ",\"modulation\":\"" + res.getString(9) + "\""
                                    + ",\"category\":\"" + res.getString(10) + "\""
                                    + ",\"duplex\":\"" + res.getString(13) + "\""
                                    + ",\"channel\":\"" + res.getString(14) + "\""
                                    + ",\"tone\":\"" + res.getString(15) + "\""
                                    + ",\"title\":\"" + res.getString(16).replace("\"", "\\\"") + "\""
                                    + ",\"description\":\"" + res.getString(17).replace("\"", "\\\"") + "\""
                                    + ",\"tags\":\"" + res.getString(18) + "\""
                                    + ",\"streamurl\":\"" + res.getString(19) + "\""
                                    + ",\"userUUID\":\"" + USER_UUID + "\""
                                    + ",\"platform\":\"android"
                                    + "\"}";

                            // Get user password hash from shared preferences
                            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            String USER_PASSWORD_HASH = sharedPreferences.getString("USER_PASSWORD_HASH", "");
                            String hmac = null;
                            try {
                                hmac = crypto.hmac_encode(USER_PASSWORD_HASH, Constants.CARD_POST_URL[1]);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            RequestBody body = RequestBody.create(JSON, postBody);

                            // Create request for OkHttp
                            Request request = new Request.Builder()
                                    .url(Constants.CARD_POST_URL[0])
                                    .addHeader("Authenticate", "hmac " + sharedPreferences.getString("USERNAME", "Global") + ":" + hmac)
                                    .post(body)
                                    .build();

                            // Send request
                            UPLOAD_COUNT++;
                            try {
                                // The response status is not checked, and exceptions are only
                                // logged. The loop continues with the next row either way.
                                postToServer.newCall(request).execute();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }

                        // Clear outgoing data
                        dbHelper.removeAllOutgoingData();
                        // Close cursor
                        res.close();
                        // Close sqlite
                        dbHelper.close();

                        // Tell app data sent
                        Intent intent = new Intent("data_uploaded");
                        LocalBroadcastManager.getInstance(DataService.this).sendBroadcast(intent);
                    }
                }




                Log.i(TAG, "Service run fine!");
                // End service in the end here
                stopSelf();
            }
        }).start();
        // Do not restart if killed
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service onDestroy");
        unregisterReceiver(connectivityReceiver);
        ConnectivityReceiver.connectivityReceiverListener = null;
    }
}
