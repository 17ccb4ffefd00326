package com.valrotia.frequencydatabase;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Async task for creating new account
 **/
public class CreateAccountHTTPTask extends AsyncTask<String, Object, Response> {

    // tag for debug
    private static final String TAG = "CreateAccountHTTPTask";

    // callback for task
    private OnCreateAccountEvent onCreateAccountEvent;

    // Function variables
    private String USERNAME = "";
    private String PASSWORD = "";


    /**
     * Constructor sets listener and account credentials
     **/
    public CreateAccountHTTPTask(OnCreateAccountEvent evtListener, String USERNAME, String PASSWORD) {
        // Set event listener etc
        this.onCreateAccountEvent = evtListener;
        this.USERNAME = USERNAME;
        this.PASSWORD = PASSWORD;
    }


    /**
     * Create new account in background
     **/
    @Override
    protected okhttp3.Response doInBackground(String... params) {
        Response response = null;

        // Any exception, including a failed request, leaves response null. onPostExecute then
        // reports an error.
        try {

            // JSON media type
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            Crypto crypto = new Crypto();
            // params[1] is SHA-256 hashed, and the HMAC is computed from that hash and the second
            // element of CREATE_ACCOUNT_URL. params[0] goes into the Authenticate header beside
            // it.
            String passwordHash = crypto.sha256_encode(params[1]);
            String hmac = crypto.hmac_encode(passwordHash, Constants.CREATE_ACCOUNT_URL[1]);


            // Quick crazy construction of json string...  LOL
            OkHttpClient client = new OkHttpClient();
            // JSONObject.quote wraps the username in quotes and escapes quotes and backslashes in
            // it. The password field carries the SHA-256 hash of PASSWORD, not the plain text.
            String postBody = "{"
                    + "\"userName\":" + JSONObject.quote(this.USERNAME)
                    + ",\"password\":\"" + crypto.sha256_encode(this.PASSWORD) + "\""
                    + "}";
            RequestBody body = RequestBody.create(JSON, postBody);

            // Create request for OkHttp
            Request request = new Request.Builder()
                    .url(Constants.CREATE_ACCOUNT_URL[0])
                    .addHeader("Authenticate", "hmac " + params[0] + ":" + hmac)
                    .post(body)
                    .build();

            // Send request and get response
            response = client.newCall(request).execute();
            // Only the code is used: the body is let go here, off the UI thread
            response.close();

            Log.i(TAG, "---------------------------------------------------------------------");
            Log.i(TAG, "Authenticate   hmac " + params[0]);
            Log.i(TAG, "---------------------------------------------------------------------");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Return response
        return response;
    }

    /**
     * Runs on the UI thread. 200 means the account was created and 409 means the name is taken.
     * Every other code reports a generic error.
     */
    @Override
    protected void onPostExecute(Response response) {
        // Trigger event for the response, or an error without one
        if (response != null) {
            Log.i(TAG, "---------------------------------------------------------------------");
            Log.i(TAG, response.toString());
            Log.i(TAG, String.valueOf(response.code()));
            Log.i(TAG, "---------------------------------------------------------------------");
            if (response.code() == 200) {
                // Response 200 OK
                onCreateAccountEvent.createAccountSuccess();
            } else if (response.code() == 409) {
                // Name exists
                onCreateAccountEvent.createAccountExists();
            } else {
                // Error on create user
                onCreateAccountEvent.createAccountError();
            }
        } else {
            onCreateAccountEvent.createAccountError();
        }
    }
}
