/*
 * Lists the cards that the local database holds for the stored user id. Tapping a row opens Card,
 * a right swipe opens Add in edit mode, and a left swipe asks for a reason and posts a delete
 * request. readData fills six parallel lists from fixed cursor columns, then populateListView
 * wraps a CustomSearchListAdapter in a SwipeActionAdapter. The row position from a tap or swipe
 * indexes those lists, so they must stay in the same order as the adapter rows. The delete request
 * runs on an AsyncTask, carries an HMAC header keyed with the stored password hash, and reports
 * the HTTP status in a toast.
 */
package com.valrotia.frequencydatabase;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.valrotia.swipeaction.SwipeActionAdapter;
import com.valrotia.swipeaction.SwipeDirection;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implementing SwipeActionListener lets this activity decide which swipe directions act and which
 * dismiss a row.
 */
public class MyCards extends AppCompatActivity implements SwipeActionAdapter.SwipeActionListener {

    private static final String TAG = "MyCards";

    DatabaseHelper dbHelper = new DatabaseHelper(this);

    protected SwipeActionAdapter swipeAdapter;

    ListView myadds_listView;

    /**
     * Read from the "USER_ID" preference with an empty default, so a missing id still runs the
     * query, using the empty string.
     */
    String MY_USER_ID;
    /**
     * Shared by the tap and swipe handlers: swipeActionEdit and swipeActionDelete read it, so it
     * must be set before either is called.
     */
    int itemPosition;
    int onSwipePosition;

    /**
     * Reset to true at the start of each readData and cleared only when the cursor is empty.
     */
    Boolean haveData = true;

    CustomSearchListAdapter adapter;

    /**
     * Entry i of each list describes the same row; idValues is the local row id passed to Card and
     * Add, and cardIDValues goes into the delete URL.
     */
    private ArrayList<Integer> idValues = new ArrayList<>();
    private ArrayList<String> cardIDValues = new ArrayList<>();
    private ArrayList<String> frequencyValues = new ArrayList<>();
    private ArrayList<String> cityValues = new ArrayList<>();
    private ArrayList<String> titleValues = new ArrayList<>();
    private ArrayList<String> countryValues = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cards);

        // Translucent status bar
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // The check uses equality, so the tint runs only on API 19 exactly, not on later
            // versions.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.statusBarColor);
        }

        myadds_listView = (ListView) findViewById(R.id.myadds_listView);

        // Shared Prefences read
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // An empty default keeps later calls free of null, since getAllWithUserIdFromData always
        // gets a string.
        MY_USER_ID = prefs.getString("USER_ID", "");

        myadds_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list position equals the index into idValues because the adapter is built
                // from lists filled in the same cursor order.
                itemPosition = position;
                final Intent intent = new Intent();
                intent.setClass(MyCards.this, Card.class);
                intent.putExtra("", String.valueOf(idValues.get(itemPosition)));
                startActivity(intent);
            }
        });

        // The list is loaded only here, so rows changed through Add or deleted remotely appear
        // only when the activity is created again.
        readData();
    }


    /**
     * ## Read data from local database
     */
    public void readData() {
        haveData = true;

        // Clearing first stops a second call from appending duplicate rows to the previous ones.
        idValues.clear();
        cardIDValues.clear();
        frequencyValues.clear();
        countryValues.clear();
        titleValues.clear();
        cityValues.clear();

        // The reads below are by column index (0 id, 1 card id, 4 country, 6 city, 9 frequency, 17
        // title), so the query's column order must not change.
        Cursor res = dbHelper.getAllWithUserIdFromData(MY_USER_ID);

        // With an empty cursor no adapter is set, so the list keeps whatever adapter it had, which
        // is none on the first load.
        if (res.getCount() == 0) {
            haveData = false;
        }

        while (res.moveToNext()) {
            idValues.add(res.getInt(0));
            cardIDValues.add(res.getString(1));
            countryValues.add(res.getString(4));
            frequencyValues.add(res.getString(9));
            titleValues.add(res.getString(17));
            cityValues.add(res.getString(6));
        }
        res.close();

        if (haveData) {
            populateListView();
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Nothing found!", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }


    /**
     * ## Populate list view
     */
    public void populateListView() {

        // Only the four display lists go to the adapter; idValues and cardIDValues are looked up
        // by position when a row is tapped or swiped.
        adapter = new CustomSearchListAdapter(this, frequencyValues, cityValues, titleValues, countryValues);

        swipeAdapter = new SwipeActionAdapter(adapter);
        // setListView ties the swipe adapter to this ListView so that it gets touch events; each
        // addBackground sets the layout revealed under a row swiped in that direction.
        swipeAdapter.setSwipeActionListener(this).setDimBackgrounds(true).setListView(myadds_listView);
        swipeAdapter.addBackground(SwipeDirection.DIRECTION_NORMAL_RIGHT, R.layout.row_bg_right)
                .addBackground(SwipeDirection.DIRECTION_NORMAL_LEFT, R.layout.row_bg_left);

        myadds_listView.setAdapter(swipeAdapter);
    }


    @Override
    public boolean hasActions(int position, SwipeDirection direction) {
        // Both directions return true, so false comes back only for a direction that is neither
        // left nor right.
        if (direction.isLeft()) return true; // Change this to false to disable left swipes
        if (direction.isRight()) return true;
        return false;
    }

    /**
     * True only for DIRECTION_NORMAL_RIGHT; a far-right edit swipe and both left swipes return
     * false.
     */
    @Override
    public boolean shouldDismiss(int position, SwipeDirection direction) {
        // Only dismiss this row if we swiped in the normal right direction
        return direction == SwipeDirection.DIRECTION_NORMAL_RIGHT;
    }

    @Override
    public void onSwipe(int[] positionList, SwipeDirection[] directionList) {
        // positionList and directionList are parallel arrays; each entry sets itemPosition before
        // its action runs, so each action reads the position of its own swipe.
        for (int i = 0; i < positionList.length; i++) {
            SwipeDirection direction = directionList[i];
            onSwipePosition = positionList[i];
            switch (direction) {
                case DIRECTION_NORMAL_LEFT:
                    itemPosition = positionList[i];
                    swipeActionDelete();
                    break;
                case DIRECTION_NORMAL_RIGHT:
                    itemPosition = positionList[i];
                    swipeActionEdit();
                    break;

                case DIRECTION_FAR_LEFT:
                    itemPosition = positionList[i];
                    swipeActionDelete();
                    break;

                case DIRECTION_FAR_RIGHT:
                    itemPosition = positionList[i];
                    swipeActionEdit();
                    break;
            }
        }
    }


    /**
     * ## Swipe action edit
     */
    public void swipeActionEdit() {
        Intent intent = new Intent();
        intent.setClass(MyCards.this, Add.class);
        // EDIT_ID is the local row id (column 0), not the card id that the delete request uses.
        intent.putExtra("MODE", 1);
        intent.putExtra("EDIT_ID", idValues.get(itemPosition));
        startActivity(intent);
    }


    /**
     * ## Ask for a delete reason and send a delete request
     */
    public void swipeActionDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Give delete reason");

        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // The card of this swipe, kept for when Send is pressed
        final String cardID = cardIDValues.get(itemPosition);

        // Set up the buttons
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No check is made on the text, so an empty reason is sent as an empty JSON
                // string.
                String REASON = input.getText().toString();
                DeleteRequestHTTPTask deleteRequestHTTPTask = new DeleteRequestHTTPTask();
                // Argument order matters: doInBackground reads the card id as params[0] and the
                // reason as params[1].
                deleteRequestHTTPTask.execute(cardID, REASON);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The card id is captured in a final local when the dialog is built, so several open
        // dialogs each keep their own card even after itemPosition moves on.
        builder.show();
    }


    /**
     * ## Delete HTTP Send
     */
    public class DeleteRequestHTTPTask extends AsyncTask<String, Object, Response> {
        /**
         * Runs off the UI thread, so the blocking network call is allowed here.
         */
        @Override
        protected Response doInBackground(String... params) {
            Crypto crypto = new Crypto();
            // Stays null if the call throws IOException, and onPostExecute reports null as an HTTP
            // error.
            Response response = null;
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();

            // Reason is quoted and escaped as a JSON string value
            String json = "{\"reason\":" + JSONObject.quote(params[1]) + "}";

            // Shared Prefences read
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            // If hmac_encode throws, hmac stays null and the header carries the text "null".
            String hmac = null;
            try {
                // The HMAC message is the second entry of CARD_DELETE_REQUEST_URL followed by the
                // card id, and the key is the stored password hash, empty if unset.
                hmac = crypto.hmac_encode(prefs.getString("USER_PASSWORD_HASH", ""), Constants.CARD_DELETE_REQUEST_URL[1] + params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Build RequestBody
            RequestBody body = RequestBody.create(JSON, json);

            // The URL is the first entry of CARD_DELETE_REQUEST_URL plus the card id, and the
            // header reads "hmac <username>:<digest>", with "Global" as the username when none is
            // stored.
            Request request = new Request.Builder()
                    .url(Constants.CARD_DELETE_REQUEST_URL[0] + params[0])
                    .addHeader("Authenticate", "hmac " + prefs.getString("USERNAME", "Global") + ":" + hmac)
                    .post(body)
                    .build();

            try {
                // execute blocks until the server answers; only IOException is caught here.
                response = client.newCall(request).execute();
                // Only the code is used: the body is let go here, off the UI thread
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The status code stays readable after close, so onPostExecute can still check it.
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            // Only status 200 counts as success, so 201 or 204 also show "HTTP Error".
            if (response != null && response.code() == 200) {
                Toast.makeText(MyCards.this, "Delete request sent successfully!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MyCards.this, "HTTP Error", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * ## For Windows Translucency effect
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The OR sets only the translucent-status bit and the AND with its complement clears only
        // that bit, leaving the other window flags as they were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changes to the LayoutParams copy take effect only once they are written back with
        // setAttributes.
        win.setAttributes(winParams);
    }
}
