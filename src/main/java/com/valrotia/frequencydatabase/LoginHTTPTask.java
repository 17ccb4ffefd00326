/*
 * Runs a login request off the UI thread and reports the outcome through OnLoginEvent.
 * doInBackground takes the username and the plain password as its two parameters and stores the
 * username and the SHA-256 password hash in the default shared preferences. It then computes
 * hmac_encode from that hash and the second entry of Constants.LOGIN_URL and sends the result in
 * an Authenticate header to the first entry. onPostExecute calls loginSuccess with the id field of
 * a 200 JSON reply and loginFailed otherwise, except that the username Global gets no callback at
 * all.
 */
package com.valrotia.frequencydatabase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHTTPTask extends AsyncTask<String, Object, Response> {
    private static final String TAG = "LoginHTTPTask";

    private OnLoginEvent onLoginEvent; // Interface
    /**
     * Used only in onPostExecute to decide whether to report; it is separate from params[0], which
     * is what gets stored and sent.
     */
    private String USERNAME = null; // Set username
    private Context context;


    public LoginHTTPTask (OnLoginEvent onLoginEvent, Context context, String USERNAME) {
        this.USERNAME = USERNAME;
        this.onLoginEvent = onLoginEvent;
        this.context = context;
    }

    @Override
    protected Response doInBackground(String... params) {
        Response response = null;
        try {
            Crypto crypto = new Crypto();
            // params[0] is the username and params[1] the plain password; with fewer than two
            // parameters this throws, the exception is caught, and the task returns null.
            String passwordHash = crypto.sha256_encode(params[1]);

            // Credentials are saved before the request, so they stay stored even when the call
            // fails, until loginFailed overwrites them.
            SharedPreferences setSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = setSharedPreferences.edit();
            editor.putString("USERNAME", params[0]);
            editor.putString("USER_PASSWORD_HASH", passwordHash);
            editor.apply(); // apply preference changes.

            String hmac = crypto.hmac_encode(passwordHash, Constants.LOGIN_URL[1]);
            Log.i(TAG, "-----------------------------");
            Log.i(TAG, "-----------------------------");

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(Constants.LOGIN_URL[0])
                    .addHeader("Authenticate", "hmac " + params[0] + ":" + hmac)
                    .build();
            Response received = okHttpClient.newCall(request).execute();
            // The body is read here, off the UI thread, which also lets the connection go
            response = received.newBuilder().body(ResponseBody.create(received.body().contentType(), received.body().string())).build();
        } catch (Exception e) {e.printStackTrace();};
        // Null when any step in the try block throws, including a network error.
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        // Check if valid return
        if (response!=null && !USERNAME.equals("Global")) {
            if (response.code()==200){
                try {
                    JSONObject jsonChildNode;
                    // The body was copied into memory in doInBackground, so reading it here does
                    // no network I/O; a reply without an id field throws JSONException and is
                    // reported as a failure.
                    jsonChildNode = new JSONObject(response.body().string());
                    onLoginEvent.loginSuccess(jsonChildNode.getString("id")); // Send to interface
                } catch (JSONException | IOException e) {e.printStackTrace(); onLoginEvent.loginFailed();}
            } else{
                onLoginEvent.loginFailed();
            }
        } else if (!USERNAME.equals("Global")) {
            // No answer at all: the request failed
            onLoginEvent.loginFailed();
        }
    }
}
