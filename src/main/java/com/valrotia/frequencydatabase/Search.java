/*
 * Searches the local frequency database by country and a chosen key, and lists the matches;
 * tapping a row opens Card with that row's id. The search button picks a readData mode from the
 * spinners: country EVERYTHING gives mode 1 (all rows), key ALL MODULATIONS gives mode 2 (all rows
 * of the country), and otherwise a non-empty word gives mode 3 (custom search). readData fills
 * five parallel lists from fixed cursor columns and always rebuilds the adapter, so an empty
 * result clears the previous list. The country spinner starts at the position stored in
 * preferences.
 */
package com.valrotia.frequencydatabase;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Search extends AppCompatActivity {

    private static final String TAG = "Search";

    private DatabaseHelper dbHelper = new DatabaseHelper(this);

    private ListView resultListView;

    private Spinner countrySP;
    private Spinner keySP;
    private EditText wordET;
    private Button searchBtn;

    /**
     * These are set only by the search button handler before readData runs; SEARCH_WORD is set
     * only on the mode 3 path.
     */
    private String SEARCH_COUNTRY;
    private String SEARCH_KEY;
    private String SEARCH_WORD;

    /**
     * Holds a spinner position as text, for example "3" selects the fourth country.
     */
    String sharedprefcountry;

    int itemPosition;

    private Boolean haveData = true;
    /**
     * Entry i of each list describes the same result row, in cursor order.
     */
    private ArrayList<Integer> idValues = new ArrayList<>();
    private ArrayList<String> frequencyValues = new ArrayList<>();
    private ArrayList<String> cityValues = new ArrayList<>();
    private ArrayList<String> titleValues = new ArrayList<>();
    private ArrayList<String> countryValues = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Translucent status bar
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // The check uses equality, so the tint is applied only on API 19.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.statusBarColor);
        }

        // Init values
        resultListView = (ListView) findViewById(R.id.resultListView);
        countrySP = (Spinner) findViewById(R.id.countrySP);
        keySP = (Spinner) findViewById(R.id.keySP);
        wordET = (EditText) findViewById(R.id.wordET);
        searchBtn = (Button) findViewById(R.id.searchBtn);

        // Fill country spinner
        SharedLists sharedLists = new SharedLists();
        List<String> search_CountryOptionList = new ArrayList<>();
        search_CountryOptionList.addAll(sharedLists.countryList());
        // Appended after every country, so its position equals the size of countryList.
        search_CountryOptionList.add("EVERYTHING");

        ArrayAdapter<String> search_CountryOptionListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, search_CountryOptionList);
        search_CountryOptionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySP.setAdapter(search_CountryOptionListAdapter);
        // Set spinner to default country in shared preferences
        sharedprefcountry = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("search_countrydefault", "");
        // The empty default leaves the spinner on its first entry.
        if (sharedprefcountry.length() != 0) {
            countrySP.setSelection(Integer.parseInt(sharedprefcountry));
        }

        // Fill second options spinner
        ArrayList<String> searchKeys = new ArrayList<>();
        // Every key except ALL MODULATIONS is passed as SEARCH_KEY to customSearch; ALL
        // MODULATIONS only switches to mode 2.
        searchKeys.addAll(Arrays.asList("frequency", "modulation", "state", "city", "nickname", "title", "description", "tags", "dataid", "category", "ALL MODULATIONS"));
        ArrayAdapter<String> search_SettingOptionListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, searchKeys);
        search_SettingOptionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        keySP.setAdapter(search_SettingOptionListAdapter);

        // Button on click listener's
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both spinners are read at click time, so the latest selection is used.
                SEARCH_COUNTRY = countrySP.getSelectedItem().toString();
                SEARCH_KEY = keySP.getSelectedItem().toString();

                // EVERYTHING wins over any key or word: EVERYTHING with key frequency and word
                // "145" still runs mode 1 and ignores the word.
                if (SEARCH_COUNTRY.equals("EVERYTHING")) {
                    readData(1);
                } else if (keySP.getSelectedItem().toString().equals("ALL MODULATIONS")) {
                    readData(2);
                } else {
                    // The word is read only on this path; a word of spaces passes the length
                    // check.
                    SEARCH_WORD = wordET.getText().toString();
                    if (SEARCH_WORD.length() > 0 ) {
                        readData(3);
                    } else {
                        Toast.makeText(Search.this, "Selected option requires search word.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Result list view on click listener
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemPosition = position;
                final Intent intent = new Intent();
                intent.setClass(Search.this, Card.class);
                // The position indexes idValues directly because the adapter was built from lists
                // filled in the same order.
                intent.putExtra("", String.valueOf(idValues.get(itemPosition)));
                startActivity(intent);
            }
        });
    }


    /**
     * available search methods
     */
    public void readData(int mode) {
        haveData = true;

        idValues.clear();
        frequencyValues.clear();
        countryValues.clear();
        titleValues.clear();
        cityValues.clear();

        Cursor res;

        // The button handler never passes mode 0, and any mode outside 0 to 3 falls through to
        // getAllData.
        if (mode == 0) {
            res = dbHelper.getAllWithCountryAndModulationFromData(SEARCH_COUNTRY, SEARCH_KEY);
        } else if (mode == 1) {
            res = dbHelper.getAllData();
        } else if (mode == 2) {
            res = dbHelper.getAllWithCountryFromData(SEARCH_COUNTRY);
        } else if (mode == 3) {
            res = dbHelper.customSearch(SEARCH_COUNTRY, SEARCH_KEY, SEARCH_WORD);
        } else {
            res = dbHelper.getAllData();
        }

        if (res.getCount() == 0) {
            haveData = false;
            Log.i(TAG, "Search - readData - ResCount 0");
        }

        // Column indexes are positional (0 id, 4 country, 6 city, 9 frequency, 17 title), so each
        // query used must return columns in this order.
        while (res.moveToNext()) {
            idValues.add(res.getInt(0));
            countryValues.add(res.getString(4));
            cityValues.add(res.getString(6));
            frequencyValues.add(res.getString(9));
            titleValues.add(res.getString(17));
        }
        res.close();

        if (haveData) {
            populateListView();
        } else {
            // Populating even on an empty result replaces the previous search's rows with an empty
            // list before the toast.
            populateListView();
            Toast.makeText(this, "No data to show!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Populate search list
     */
    public void populateListView() {
        // A new adapter is built on each call over the freshly filled lists.
        CustomSearchListAdapter adapter = new CustomSearchListAdapter(this, frequencyValues, cityValues, titleValues, countryValues);
        resultListView.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.menu_others, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_help) {

            AlertDialog alertDialog1 = new AlertDialog.Builder(Search.this).create();
            alertDialog1.setTitle("Search help");
            alertDialog1.setMessage(
                    "• Search everything by choosing EVERYTHING, bottom of the country section.\n" +
                            "• Click Search result to see frequency Card.\n");
            // The Close button's listener does nothing, so pressing it only closes the dialog.
            alertDialog1.setButton(DialogInterface.BUTTON_POSITIVE, "Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    });
            alertDialog1.setIcon(R.mipmap.logo);
            alertDialog1.show();

        }
        // The superclass is called even after the help dialog is shown, so other menu items keep
        // their default handling.
        return super.onOptionsItemSelected(item);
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
        // that bit; setAttributes then applies the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
