package com.valrotia.frequencydatabase;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows one card with its comments. The card can be added to favorites, marked just heard and
 * commented.
 */
public class Card extends AppCompatActivity {

    // What a finished request does
    private static final int ACTION_TOAST = 0;
    private static final int ACTION_COMMENTS = 1;
    private static final int ACTION_POSTED = 2;

    DatabaseHelper dbHelper = new DatabaseHelper(this);

    // Server id of the card (column 1, dataid)
    String CARD_ID;

    ListView commentsList;
    EditText commentET;

    private ArrayList<String> commentNicknames = new ArrayList<>();
    private ArrayList<String> commentContents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        commentsList = (ListView) findViewById(R.id.commentsList);
        commentET = (EditText) findViewById(R.id.commentET);
        Button favoriteBtn = (Button) findViewById(R.id.favoriteBtn);
        Button heardBtn = (Button) findViewById(R.id.heardBtn);
        Button commentSendBtn = (Button) findViewById(R.id.commentSendBtn);

        // Local row id (KEY_ID) as text
        Cursor res = dbHelper.getDataByID(getIntent().getStringExtra(""));
        res.moveToFirst();
        CARD_ID = res.getString(1);
        ((TextView) findViewById(R.id.cardTitle)).setText(res.getString(17));
        ((TextView) findViewById(R.id.cardDetails)).setText(
                "Frequency: " + res.getString(9) +
                "\nModulation: " + res.getString(10) +
                "\nCategory: " + new SharedLists().categoriesList(this, res.getInt(11)) +
                "\nCountry: " + res.getString(4) +
                "\nState: " + res.getString(5) +
                "\nCity: " + res.getString(6) +
                "\nLatitude: " + res.getString(7) +
                "\nLongitude: " + res.getString(8) +
                "\nDuplex: " + res.getString(14) +
                "\nChannel: " + res.getString(15) +
                "\nTone: " + res.getString(16) +
                "\nDescription: " + res.getString(18) +
                "\nTags: " + res.getString(19) +
                "\nStream URL: " + res.getString(20) +
                "\nNickname: " + res.getString(3) +
                "\nAdded: " + res.getString(12) +
                "\nHeard: " + res.getString(13));
        res.close();
        dbHelper.close();

        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CardHTTPTask(Constants.FAVORITE_ADD_URL, null, ACTION_TOAST).execute();
            }
        });
        heardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CardHTTPTask(Constants.CARD_JUST_HEARD_URL, null, ACTION_TOAST).execute();
            }
        });
        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentET.getText().toString();
                if (comment.length() > 0) {
                    new CardHTTPTask(Constants.CARD_POST_COMMENT_URL,
                            "{\"comment\":" + JSONObject.quote(comment) + "}", ACTION_POSTED).execute();
                } else {
                    Toast.makeText(Card.this, "Comment can't be empty.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        new CardHTTPTask(Constants.CARD_GET_COMMENTS_URL, null, ACTION_COMMENTS).execute();
    }

    /**
     * Signed request about this card: GET, or POST when a body is given
     */
    class CardHTTPTask extends AsyncTask<String, Object, Response> {
        private final String[] url;
        private final String json;
        private final int action;

        CardHTTPTask(String[] url, String json, int action) {
            this.url = url;
            this.json = json;
            this.action = action;
        }

        @Override
        protected Response doInBackground(String... params) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            Response response = null;
            try {
                String hmac = new Crypto().hmac_encode(prefs.getString(Constants.SP_PASSWORD_HASH, ""), url[1] + CARD_ID);
                Request.Builder request = new Request.Builder()
                        .url(url[0] + CARD_ID)
                        .addHeader("Authenticate", "hmac " + prefs.getString(Constants.SP_USERNAME, Constants.DEFAULT_USERNAME) + ":" + hmac);
                if (json != null) {
                    request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                }
                Response received = new OkHttpClient().newCall(request.build()).execute();
                // The body is read here, off the UI thread, which also lets the connection go
                response = received.newBuilder().body(ResponseBody.create(received.body().contentType(), received.body().string())).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            if (response == null || response.code() != 200) {
                Toast.makeText(Card.this, "HTTP Error", Toast.LENGTH_SHORT).show();
            } else if (action == ACTION_TOAST) {
                Toast.makeText(Card.this, "Done!", Toast.LENGTH_SHORT).show();
            } else if (action == ACTION_POSTED) {
                commentET.setText("");
                new CardHTTPTask(Constants.CARD_GET_COMMENTS_URL, null, ACTION_COMMENTS).execute();
            } else {
                try {
                    JSONArray comments = new JSONArray(response.body().string());
                    commentNicknames.clear();
                    commentContents.clear();
                    for (int i = 0; i < comments.length(); i++) {
                        JSONObject c = comments.getJSONObject(i);
                        commentNicknames.add(c.getString("nickname"));
                        commentContents.add(c.getString("comment"));
                    }
                    commentsList.setAdapter(new CustomCommentsAdapter(Card.this, commentNicknames, commentContents));
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
