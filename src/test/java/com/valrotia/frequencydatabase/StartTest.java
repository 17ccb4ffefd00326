/*
 * Covers start-up and the data flow through DataService. MainActivity's start runs a download and
 * lists the latest cards, and its menu opens each screen. DataService downloads into the local
 * database with DATA_MODE 0 and uploads its outgoing queue with DATA_MODE 1. Settings choices
 * become the defaults of other screens, and connectivity broadcasts reach ConnectivityReceiver and
 * the service. Services started through the application are run by runStartedServices, whose
 * returned string is compared with data_updated or data_uploaded.
 */
package com.valrotia.frequencydatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void startListsLatestCardsAndOpensScreens() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Building MainActivity starts the download, and the list is filled asynchronously
        // afterwards.
        assertEquals("data_updated", runStartedServices());
        ListView list = main.findViewById(R.id.latestList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("000.098.000.000", list.getAdapter().getItem(0));
        assertEquals("Title: City FM", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.listAdapter_title)).getText().toString());

        // The last of the four rows opens Card with the extra "1".
        shadowOf(list).performItemClick(3);
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(Card.class.getName(), card.getComponent().getClassName());
        assertEquals("1", card.getStringExtra(""));

        // Menu ids and activity classes are paired by index, so both arrays must keep the same
        // order and length.
        int[] items = {R.id.action_add, R.id.action_search, R.id.action_mycards, R.id.action_favorites, R.id.action_map, R.id.action_login, R.id.action_settings};
        Class<?>[] screens = {Add.class, Search.class, MyCards.class, Favorites.class, MapsLocation.class, Login.class, Settings.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void downloadFillsLocalDatabase() throws Exception {
        logIn("Tester");
        server.cards.get(5).put("title", "Renamed").put("tone", "88.5");
        // Server card 5 is changed, and a local row "99" that the server lacks is added before the
        // download runs.
        new DatabaseHelper(app).insertData("99", "1", "", "Old", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        app.startService(new Intent(app, DataService.class).putExtra("DATA_MODE", 0));
        assertEquals("data_updated", runStartedServices());
        Cursor res = new DatabaseHelper(app).getLatest10Data();
        // Four rows remain, so the stray local row is gone and the local data holds the server's
        // four cards.
        assertEquals(4, res.getCount());
        res.moveToFirst();
        assertEquals("5", res.getString(1));
        // Column 1 holds the server id, 17 the title, 16 the tone and 6 the city. The first latest
        // row is card 5 with its new title.
        assertEquals("Renamed", res.getString(17));
        assertEquals("88.5", res.getString(16));
        assertEquals("Tokyo", res.getString(6));
        res.close();

        // A refused download keeps the cards that are here
        server.accounts.get("Tester").put("hash", "other");
        app.startService(new Intent(app, DataService.class).putExtra("DATA_MODE", 0));
        runStartedServices();
        assertEquals(4, new DatabaseHelper(app).getLatest10Data().getCount());
    }

    @Test
    public void settingsChooseCountryAndMyCardsOnMap() throws Exception {
        String id = logIn("Tester");
        server.cards.get(5).put("user_id", id);
        download();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ListPreference country = (ListPreference) settings.findPreference("search_countrydefault");
        // Entry 44 of the country preference is checked before use, so a reordered list fails here
        // rather than later.
        assertEquals("Finland", country.getEntries()[44].toString());
        country.setValueIndex(44);
        ((CheckBoxPreference) settings.findPreference("map_myadds")).setChecked(true);

        Search search = Robolectric.buildActivity(Search.class).setup().get();
        // Search and Add, both built after the change, start on the chosen country.
        assertEquals("Finland", ((Spinner) search.findViewById(R.id.countrySP)).getSelectedItem());
        Add add = Robolectric.buildActivity(Add.class, new Intent(app, Add.class).putExtra("MODE", 0)).setup().get();
        assertEquals("Finland", ((Spinner) add.findViewById(R.id.country_input_spinner)).getSelectedItem());

        MapsLocation maps = Robolectric.buildActivity(MapsLocation.class).setup().get();
        android.view.View map = maps.findViewById(R.id.map);
        // This uses the same mapping as BrowseTest.tapMarker. Helsinki's card is not the
        // account's, so with map_myadds on no Card starts, while Tokyo's card 5 is and opens with
        // the extra "4".
        touch(map, (float) ((24.94 + 180) / 360 * map.getWidth()), (float) ((24.94 + 180) / 360 * map.getWidth()), (float) ((90 - 60.17) / 180 * map.getHeight()));
        assertEquals(null, shadowOf(maps).getNextStartedActivity());
        touch(map, (float) ((139.69 + 180) / 360 * map.getWidth()), (float) ((139.69 + 180) / 360 * map.getWidth()), (float) ((90 - 35.68) / 180 * map.getHeight()));
        assertEquals("4", shadowOf(maps).getNextStartedActivity().getStringExtra(""));

        // With SP_AUTHORIZED false, Add takes its nickname from the my_nickname preference, here
        // "Ham", though Tester signed in earlier.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("my_nickname", "Ham").putBoolean(Constants.SP_AUTHORIZED, false).commit();
        add = Robolectric.buildActivity(Add.class, new Intent(app, Add.class).putExtra("MODE", 0)).setup().get();
        assertEquals("Ham", add.nickname);
    }

    @Test
    public void networkStateReachesDataService() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        DataService service = Robolectric.buildService(DataService.class).create().get();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the asserts check both the
        // receiver's static flag and the running service's field.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, ConnectivityReceiver.isConnected());
        assertEquals(false, service.connected);

        // A connected Wi-Fi network turns both flags to true after the next broadcast.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, ConnectivityReceiver.isConnected());
        assertEquals(true, service.connected);
    }

    @Test
    public void uploadWaitsForNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertOutgoing("1", "Ham", "Finland", "", "Oulu", "", "", "000.027.065.000", "AM", "8", "", "", "", "", "", "CB", "", "", "");
        // startCommand(0, 1) hands the intent with DATA_MODE 1 to the built service directly.
        // Being offline, it stops itself without uploading, so the queue and the server's four
        // cards are unchanged.
        DataService service = Robolectric.buildService(DataService.class, new Intent().putExtra("DATA_MODE", 1)).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(1, db.getAllDataOutgoing().getCount());
        assertEquals(4, server.cards.size());

        // Back online, a card that the server refuses stays queued until it takes it
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.startService(new Intent(app, DataService.class).putExtra("DATA_MODE", 1));
        assertEquals("data_uploaded", runStartedServices());
        // Before signing in, the service still reports data_uploaded, yet the card stays queued.
        assertEquals(1, db.getAllDataOutgoing().getCount());
        logIn("Tester");
        app.startService(new Intent(app, DataService.class).putExtra("DATA_MODE", 1));
        runStartedServices();
        // After logIn the server takes the card, and it is stored as card 6.
        assertEquals(0, db.getAllDataOutgoing().getCount());
        assertEquals("Oulu", server.cards.get(6).getString("city"));
    }
}
