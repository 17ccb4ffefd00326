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
        // This start's own mode and user, as a later start overwrites the fields
        final int DATA_MODE = this.DATA_MODE;
        final String USER_UUID = this.USER_UUID;
        // Run process in background
        new Thread(new Runnable() {
            @Override
            public void run() {


                /** MODE 0 - Download and import all cards from server to SQLITE on this thread!  **/
                if (DATA_MODE == 0) {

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

                    // Make http request to get; the response is closed whatever its code
                    try (Response response = httpClient.newCall(getRequest).execute()) {
                        // Get json data as string, make it to object to get parameters and insert to array
                        if (response.code() == 200) {
                            JSONArray jsonMainNode = new JSONArray(response.body().string());
                            // clear all sqlite data, only once the new cards are here
                            dbHelper.removeAllData();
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
                            // skipped. Values are quoted and escaped as JSON strings. USER_UUID is
                            // the value from this start's extras.
                            String postBody = ""
                                    + "{\"global\":" + JSONObject.quote(res.getString(1))
                                    + ",\"nickname\":" + JSONObject.quote(res.getString(2))
                                    + ",\"country\":" + JSONObject.quote(res.getString(3))
                                    + ",\"state\":" + JSONObject.quote(res.getString(4))
                                    + ",\"city\":" + JSONObject.quote(res.getString(5))
                                    + ",\"latitude\":" + JSONObject.quote(res.getString(6))
                                    + ",\"longitude\":" + JSONObject.quote(res.getString(7))
                                    + ",\"frequency\":" + JSONObject.quote(res.getString(8))
                                    + ",\"modulation\":" + JSONObject.quote(res.getString(9))
                                    + ",\"category\":" + JSONObject.quote(res.getString(10))
                                    + ",\"duplex\":" + JSONObject.quote(res.getString(13))
                                    + ",\"channel\":" + JSONObject.quote(res.getString(14))
                                    + ",\"tone\":" + JSONObject.quote(res.getString(15))
                                    + ",\"title\":" + JSONObject.quote(res.getString(16))
                                    + ",\"description\":" + JSONObject.quote(res.getString(17))
                                    + ",\"tags\":" + JSONObject.quote(res.getString(18))
                                    + ",\"streamurl\":" + JSONObject.quote(res.getString(19))
                                    + ",\"userUUID\":" + JSONObject.quote(USER_UUID)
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
                            // Only a card that the server took leaves the queue; the others wait
                            // for the next upload. The loop continues with the next row either way.
                            try (Response response = postToServer.newCall(request).execute()) {
                                if (response.code() == 200) {
                                    dbHelper.removeOutgoing(res.getString(0));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }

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
                // End service in the end here, unless a later start still runs
                stopSelf(startId);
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
