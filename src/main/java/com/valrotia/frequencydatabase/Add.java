/*
 * Collects a frequency card in a form, then either queues it locally for sending or sends edits of
 * an existing card to the server. onCreate finds the views, reads preferences, fills the spinners
 * and sets up the map location picker. It then picks a flow from the MODE extra: MODE 1 loads a
 * stored row through readCardParameters and routes the send button to addToQueue(1), and any other
 * value routes it to addToQueue(0). addToQueue copies every input into the add_* fields and joins
 * the four frequency parts with dots. In mode 0 it requires city and title, writes an outgoing row
 * through DatabaseHelper and starts DataService. In mode 1 it hands the values to
 * SaveChangesHTTPTask, which posts them as JSON signed with an HMAC to the update endpoint for
 * CARD_ID.
 */
package com.valrotia.frequencydatabase;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Add extends AppCompatActivity {

    private static final String TAG = "Add";

    String userUUID = null;
    String nickname;
    DatabaseHelper dbHelper = new DatabaseHelper(this);
    String sharedprefcountry;
    /**
     * Running score checked only in mode 0. City and title each add 1 when filled and subtract 1
     * when empty, and frequency always adds 1, so only 3.0 passes. It is reset to 0 after a failed
     * check.
     */
    double verification_number = 0;

    List<String> add_countrylist;
    List<String> add_modulationslist;
    List<String> add_gategorieslist;
    String add_country;
    String add_modulation;
    int add_categoryint;
    String add_category;


    // Edit mode controls
    String EDIT_ID = null;
    /**
     * Set only by readCardParameters, from column 1 of the row found with EDIT_ID (the local id
     * taken from the intent). The edit request appends it to both the update URL and the signed
     * string.
     */
    String CARD_ID = null;

    // Values
    String global_visibility = "1";
    String add_city = "";
    /**
     * Frequency parts default to "000", so an empty part still yields a four-part dotted
     * frequency.
     */
    String add_ghz = "000";
    String add_mhz = "000";
    String add_khz = "000";
    String add_hhz = "000";
    String add_title = "";
    String add_latitude = "";
    String add_longitude = "";
    String add_state = "";
    String add_duplex = "";
    String add_channel = "";
    String add_tone = "";
    String add_description = "";
    String add_stream_url = "";
    String add_tags = "";

    // Controls
    CardView global_card;
    Switch globalVisibility;
    Spinner country_input_spinner;
    EditText city_input;
    EditText ghz_input;
    EditText mhz_input;
    EditText khz_input;
    EditText hhz_input;
    Spinner modulation_input_spinner;
    Spinner category_input_spinner;
    EditText title_input;
    EditText latitude_input;
    EditText longitude_input;
    EditText state_input;
    EditText duplex_input;
    EditText channel_input;
    EditText tone_input;
    EditText description_input;
    EditText stream_url_input;
    EditText tags_input;
    Button pickLocationBtn;
    Button sendBtn;

    // Location from map
    double lat;
    /**
     * Holds the last point tapped in the map picker. That point is also written into the latitude
     * and longitude fields, and those fields are what gets submitted.
     */
    double lon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        // Setup translucent bars
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // The tinted translucent status bar is applied only when the device runs API 19
            // exactly.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.statusBarColor);
        }


        // Initiate controls

        global_card = (CardView) findViewById(R.id.global_card);
        globalVisibility = (Switch) findViewById(R.id.globalVisibility);
        country_input_spinner = (Spinner) findViewById(R.id.country_input_spinner);
        city_input  = (EditText) findViewById(R.id.city_input);
        ghz_input = (EditText) findViewById(R.id.ghz_input);
        mhz_input = (EditText) findViewById(R.id.mhz_input);
        khz_input = (EditText) findViewById(R.id.khz_input);
        hhz_input = (EditText) findViewById(R.id.hhz_input);
        modulation_input_spinner = (Spinner) findViewById(R.id.modulation_input_spinner);
        category_input_spinner = (Spinner) findViewById(R.id.category_input_spinner);
        title_input = (EditText) findViewById(R.id.title_input);
        latitude_input = (EditText) findViewById(R.id.latitude_input);
        longitude_input  = (EditText) findViewById(R.id.longitude_input);
        state_input = (EditText) findViewById(R.id.state_input);
        duplex_input = (EditText) findViewById(R.id.duplex_input);
        channel_input = (EditText) findViewById(R.id.channel_input);
        tone_input = (EditText) findViewById(R.id.tone_input);
        description_input = (EditText) findViewById(R.id.description_input);
        stream_url_input = (EditText) findViewById(R.id.stream_url_input);
        tags_input = (EditText) findViewById(R.id.tags_input);
        pickLocationBtn = (Button) findViewById(R.id.pickLocationBtn);
        sendBtn = (Button) findViewById(R.id.sendBtn);



        // Get preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // user_uuid is passed to DataService and sent in the edit JSON; it is an empty string when
        // nothing is stored.
        userUUID = sp.getString("user_uuid", "");
        nickname = sp.getString("my_nickname", "");

        // Admin nickname
        if (sp.getBoolean(Constants.SP_AUTHORIZED, false)) {
            // Authorized users post under their login name and see the global-visibility switch.
            // For others the card is hidden, but addToQueue still reads the switch state.
            nickname = sp.getString(Constants.SP_USERNAME, nickname);
            // If admin
            global_card.setVisibility(View.VISIBLE);
        } else {
            global_card.setVisibility(View.GONE);
        }

        // Populate spinners
        SharedLists s = new SharedLists();
        // The lists are kept in fields so readCardParameters can search them by value when
        // restoring the stored country and modulation.
        add_countrylist = new ArrayList<>();
        add_countrylist.addAll(s.countryList());
        add_modulationslist = new ArrayList<>();
        add_modulationslist.addAll(s.modulationsList());
        add_gategorieslist = new ArrayList<>();
        add_gategorieslist.addAll(s.categoriesList());
        ArrayAdapter<String> add_countrylistAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, add_countrylist);
        ArrayAdapter<String> add_modulationsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, add_modulationslist);
        ArrayAdapter<String> add_gategoriesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, add_gategorieslist);
        add_countrylistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_modulationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add_gategoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country_input_spinner.setAdapter(add_countrylistAdapter);
        modulation_input_spinner.setAdapter(add_modulationsAdapter);
        category_input_spinner.setAdapter(add_gategoriesAdapter);

        // Get default country
        sharedprefcountry = sp.getString("search_countrydefault", "");
        if (sharedprefcountry.length() != 0) {
            // The saved default country is a spinner index stored as text: "5" selects the sixth
            // entry. The stored value must parse as an int.
            country_input_spinner.setSelection(Integer.parseInt(sharedprefcountry));
        }

        // Show map location picker dialog
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Pick location");
        dialog.setContentView(R.layout.activity_mapslocation);
        // These params copy the dialog window's attributes with full width and height. The click
        // handler applies them after dialog.show() so the map dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        pickLocationBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                Toast.makeText(Add.this, "Double click to zoom", Toast.LENGTH_SHORT).show();
                // Each button press looks up the map fragment again and installs a fresh click
                // listener on it.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMap().getUiSettings().setZoomControlsEnabled(true);
                mapFragment.getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A tap copies the point into the form fields and closes the dialog, so
                        // each opening gives exactly one pick.
                        lat = latLng.latitude;
                        lon = latLng.longitude;
                        latitude_input.setText(Double.toString(lat));
                        longitude_input.setText(Double.toString(lon));
                        Toast.makeText(Add.this, "Picked location:  " + lat + " " + lon, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
        });





        // get extras
        Bundle extras = getIntent().getExtras();
        // MODE 1 selects edit mode. Any other value opens the plain add form, including a missing
        // key, which getInt reads as 0.
        int MODE = extras.getInt("MODE");


        // Edit mode
        //--------------------------------------------------------
        if (MODE == 1) {
            // Get ID to be edited from main data set
            EDIT_ID = String.valueOf(extras.getInt("EDIT_ID"));
            // Change send button to save changes mode
            sendBtn.setText("SAVE CHANGES");
            // Set new button operation
            sendBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Edit mode sends to the server, not to the local queue. readCardParameters
                    // runs after the default-country selection, so a stored country overrides that
                    // default.
                    addToQueue(1);
                }
            });
            // Read card parameters
            readCardParameters();
        } else {
            // Set default button operation
            sendBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Add mode validates the form and queues the card locally.
                    addToQueue(0);
                }
            });
        }
        //--------------------------------------------------------
    }// End onCreate.

    /**
     * Read parameters when card is being edited
     */
    public void readCardParameters() {
        // Reads the first row for EDIT_ID. Columns are read by fixed index, so the table's column
        // order must match these positions.
        Cursor res = dbHelper.getDataByID(EDIT_ID);
        res.moveToFirst();

        // Column 1 is the id that SaveChangesHTTPTask puts in the update URL and in the HMAC
        // input.
        CARD_ID = res.getString(1);

        // Country
        for (int i = 0; i < add_countrylist.size(); i++) {
            // Selection is by name, and the loop has no break, so the last matching entry wins. If
            // nothing matches, the default-country selection stays.
            if (add_countrylist.get(i).equals(res.getString(4))) {
                country_input_spinner.setSelection(i);
            }
        }

        // City
        city_input.setText(res.getString(6));

        // Frequency
        String freq[] = res.getString(9).split("\\.", -1);
        ghz_input.setText(freq[0]);
        mhz_input.setText(freq[1]);
        khz_input.setText(freq[2]);
        hhz_input.setText(freq[3]);

        // Modulation
        for (int i = 0; i < add_modulationslist.size(); i++) {
            // Modulation is matched by name, like country. Category, by contrast, is restored
            // straight from column 11 as a spinner position, the same index addToQueue sends.
            if (add_modulationslist.get(i).equals(res.getString(10))) {
                modulation_input_spinner.setSelection(i);
            }
        }

        // Category
        category_input_spinner.setSelection(res.getInt(11));

        // Title
        title_input.setText(res.getString(17));

        // Latitude and Longitude
        latitude_input.setText(res.getString(7)); // Latitude
        longitude_input.setText(res.getString(8)); // Longitude

        // State
        if (!res.getString(5).equals("null")) {
            // Optional columns holding the literal text "null" are skipped, so the field stays
            // empty instead of showing that word. The same check is used for duplex, channel,
            // tone, description, stream URL and tags.
            state_input.setText(res.getString(5));
        }

        // Duplex
        if (!res.getString(14).equals("null")) {
            duplex_input.setText(res.getString(14));
        }

        // Channel
        if (!res.getString(15).equals("null")) {
            channel_input.setText(res.getString(15));
        }

        // Tone
        if (!res.getString(16).equals("null")) {
            tone_input.setText(res.getString(16));
        }

        // Description
        if (!res.getString(18).equals("null")) {
            description_input.setText(res.getString(18));
        }

        // Stream URL
        if (!res.getString(20).equals("null")) {
            stream_url_input.setText(res.getString(20));
        }

        // Tags
        if (!res.getString(19).equals("null")) {
            tags_input.setText(res.getString(19));
        }

        res.close();
        // Cursor and helper are closed once the form is filled; edit mode sends over HTTP rather
        // than through the helper.
        dbHelper.close();
    }

    /**
     * Add entry to background service queue,
     * or send changes to the server in edit mode
     */
    private void  addToQueue(int MODE) {
        // Check parameters then add to queue

        // Global visibility
        if (globalVisibility.isChecked()) {
            // Visibility is sent as the string "1" or "0", from the switch even when its card is
            // hidden.
            global_visibility = "1";
        } else {
            global_visibility = "0";
        }

        // Country
        add_country = country_input_spinner.getSelectedItem().toString();

        // City
        if (city_input.getText().length() == 0) {
            // Empty
            verification_number -= 1;
        } else {
            // A typed city adds 1 to the score and an empty one subtracts 1; the text is copied
            // either way.
            verification_number += 1;
        }
        add_city = city_input.getText().toString();

        // Frequency, an empty field stays 000 on each submit
        add_ghz = add_mhz = add_khz = add_hhz = "000";
        if (ghz_input.getText().length() != 0) {
            add_ghz = ghz_input.getText().toString();
        }
        if (mhz_input.getText().length() != 0) {
            add_mhz = mhz_input.getText().toString();
        }
        if (khz_input.getText().length() != 0) {
            add_khz = khz_input.getText().toString();
        }
        if (hhz_input.getText().length() != 0) {
            add_hhz = hhz_input.getText().toString();
        }
        // Frequency always counts as filled, because the defaults cover empty parts.
        verification_number += 1;

        // Modulation
        add_modulation = modulation_input_spinner.getSelectedItem().toString();

        // Category
        add_category = String.valueOf(category_input_spinner.getSelectedItemPosition());

        // Title
        if (title_input.getText().length() == 0) {
            // Empty
            verification_number -= 1;
        } else {
            // Title scores like city, so both are required for the 3.0 total.
            verification_number += 1;
        }
        add_title = title_input.getText().toString();

        // Latitude and Longitude
        add_latitude = latitude_input.getText().toString();
        // Coordinates are taken as plain text from the fields, whether typed by hand or filled by
        // the map picker.
        add_longitude = longitude_input.getText().toString();

        // State
        add_state = state_input.getText().toString();

        // Duplex
        add_duplex = duplex_input.getText().toString();

        // Channel
        add_channel = channel_input.getText().toString();

        // Tone
        add_tone = tone_input.getText().toString();

        // Description
        add_description = description_input.getText().toString();

        // Stream url
        add_stream_url = stream_url_input.getText().toString();

        // Tags
        add_tags = tags_input.getText().toString();


        // Check
        if (MODE == 0) {
            // Exact match on 3.0. City and title filled gives 1 + 1 + 1 = 3. Empty city with a
            // filled title gives -1 + 1 + 1 = 1, which shows the error and resets the score. Edit
            // mode never runs this check.
            if (verification_number == 3.0) {
                // Insert to database
                dbHelper.insertOutgoing(global_visibility, nickname,
                        add_country, add_state, add_city, add_latitude, add_longitude,
                        add_ghz + "." + add_mhz + "." + add_khz + "." + add_hhz, // Frequency,
                        add_modulation, add_category, "", "", add_duplex,
                        add_channel, add_tone, add_title, add_description, add_tags, add_stream_url);

                // Start background service if it's not running
                dbHelper.close();
                // The helper is closed before the service starts. DATA_MODE 1 and the user UUID
                // travel as extras, and startService delivers the intent to the service whether or
                // not it is already running.
                Intent dbmanager = new Intent(this, DataService.class);
                dbmanager.putExtra("DATA_MODE", 1);
                dbmanager.putExtra("USER_UUID", userUUID);
                startService(dbmanager);


                Toast.makeText(Add.this, "Added to background send queue!",
                        Toast.LENGTH_LONG).show();
                // The form closes only after a successful queue insert; a failed check leaves it
                // open for correction.
                finish();
            } else {
                errorMessage();
                // The reset lets the next attempt start scoring from zero.
                verification_number = 0;
            }
        } else {
            // Save changes to server
            SaveChangesHTTPTask editMode = new SaveChangesHTTPTask();
            // Arguments are positional and must match the params indexes in doInBackground: 0 is
            // visibility and 15 is stream URL. userUUID and CARD_ID are read from the activity
            // fields instead.
            editMode.execute(global_visibility, add_country, add_state, add_city, add_latitude, add_longitude,
                    add_ghz + "." + add_mhz + "." + add_khz + "." + add_hhz, // Frequency,
                    add_modulation, add_category, add_duplex, add_channel, add_tone, add_title,
                    add_description, add_tags, add_stream_url
            );
        }
    }

    /**
     * Error message
     */
    private void errorMessage() {
        AlertDialog alertDialog1 = new AlertDialog.Builder(Add.this).create();
        alertDialog1.setTitle("Error!");
        alertDialog1.setMessage("Required field empty!");
        // The OK button only dismisses the dialog and leaves the form as typed.
        alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog1.setIcon(R.mipmap.logo);
        alertDialog1.show();
    }// End errorMessage.

    /*
     *
     * Edit mode object
     * Background tasks
     */
    class SaveChangesHTTPTask extends AsyncTask<String, Object, Response> {

        /**
         * Runs on a background thread: it builds the JSON body, signs the request and posts it
         * synchronously. It returns null when the call throws IOException.
         */
        @Override
        protected Response doInBackground(String... params) {
            // Prepare
            Crypto crypto = new Crypto();
            Response response = null;
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // A new client is created for each save.
            OkHttpClient client = new OkHttpClient();
            // Values are quoted and escaped so user input cannot break the JSON structure
            String postBody = "{" +
                    "\"global\":" + JSONObject.quote(params[0]) + "," +
                    "\"country\":" + JSONObject.quote(params[1]) + "," +
                    "\"state\":" + JSONObject.quote(params[2]) + "," +
                    "\"city\":" + JSONObject.quote(params[3]) + "," +
                    "\"latitude\":" + JSONObject.quote(params[4]) + "," +
                    "\"longitude\":" + JSONObject.quote(params[5]) + "," +
                    "\"frequency\":" + JSONObject.quote(params[6]) + "," +
                    "\"modulation\":" + JSONObject.quote(params[7]) + "," +
                    "\"category\":" + JSONObject.quote(params[8]) + "," +
                    "\"duplex\":" + JSONObject.quote(params[9]) + "," +
                    "\"channel\":" + JSONObject.quote(params[10]) + "," +
                    "\"tone\":" + JSONObject.quote(params[11]) + "," +
                    "\"title\":" + JSONObject.quote(params[12]) + "," +
                    "\"description\":" + JSONObject.quote(params[13]) + "," +
                    "\"tags\":" + JSONObject.quote(params[14]) + "," +
                    "\"streamurl\":" + JSONObject.quote(params[15]) + "," +
                    "\"userUUID\":" + JSONObject.quote(userUUID) + "," +
                    "\"platform\":" + "\"android\"}";

            // Preferences supply the signing key and the username for the Authenticate header.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String hmac = null;

            // Add authorization tokens
            try {
                // The HMAC input is the method-and-path string UPDATE_USER_CARD_URL[1] followed by
                // CARD_ID, together with the stored password hash. If encoding throws, hmac stays
                // null and the text "null" goes into the header.
                hmac = crypto.hmac_encode(sp.getString(Constants.SP_PASSWORD_HASH, ""), Constants.UPDATE_USER_CARD_URL[1] + CARD_ID);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Send card data to the server
            RequestBody body = RequestBody.create(JSON, postBody);
            // The URL is the full endpoint plus CARD_ID. The header reads "hmac
            // <username>:<signature>" and falls back to DEFAULT_USERNAME when no username is
            // stored.
            Request request = new Request.Builder()
                    .url(Constants.UPDATE_USER_CARD_URL[0] + CARD_ID)
                    .addHeader(
                            "Authenticate",
                            "hmac " + sp.getString(Constants.SP_USERNAME, Constants.DEFAULT_USERNAME) + ":" + hmac
                    )
                    .post(body)
                    .build();

            try {
                // A blocking call, which is allowed here because doInBackground runs off the UI
                // thread.
                response = client.newCall(request).execute();
                // Only the code is used: the body is let go here, off the UI thread
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Even after close, the response still carries the status code that onPostExecute
            // checks.
            return response;
        }


        @Override
        protected void onPostExecute(Response response) {

            // Only status 200 counts as success and closes the form. A null response from a
            // network failure, or any other code, keeps the form open for another try.
            if (response != null && response.code() == 200) {
                Toast.makeText(Add.this, "Changes sent. Note that: card disappears from update till changes are approved!", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(Add.this, "HTTP Error, try one time by saving changes again.", Toast.LENGTH_SHORT).show();
            }
        }


    }// End save changes task..



    /**
     * Create menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_others, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }// End onCreateOptionsMenu.

    /**
     * Menu selections
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch(item.getItemId()) {
            // The help dialog explains the three-digit frequency fields that addToQueue joins with
            // dots.
            case R.id.action_help: {
                AlertDialog alertDialog1 = new AlertDialog.Builder(Add.this).create();
                alertDialog1.setTitle("Add help");
                alertDialog1.setMessage(
                        "• If frequency what you are entering is for example 140MHz. Only type in 140 in MHz field and leave all others empty. \n \n" +
                                "• If frequency is for example 14MHz, type in 014\n \n" +
                                "• Always three values in one frequency field\n\n" +
                                "• To avoid your fr Card deletion. Read guide and rules from side MainMenu link before posting Card!");
                alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE, "Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog1.setIcon(R.mipmap.logo);
                alertDialog1.show();
                break;
            }
        }
        // Every item, help included, is also passed to the superclass after its own handling.
        return super.onOptionsItemSelected(item);
    }// End onOptionsItemSelected.

    // Translucent bar
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit and leaves every other window flag as it
        // is.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the attributes back is what makes the flag change take effect on the window.
        win.setAttributes(winParams);
    }// End setTranslucentStatus.


}// End class.
