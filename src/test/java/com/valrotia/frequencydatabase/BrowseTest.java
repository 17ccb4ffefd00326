/*
 * Drives the browsing screens through Robolectric against the tests' HTTP server, whose maps the
 * tests also read and edit directly. Search filters cards by country, key and word. MapsLocation
 * opens a card from a marker, and Favorites lists and deletes the signed-in account's favorites.
 * Card shows a card's fields and sends favorite, heard and comment requests. Each test signs in
 * where it needs an account and calls download() before building an activity, so the local
 * database holds the cards the screens show.
 */
package com.valrotia.frequencydatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {

    @Test
    public void searchListsMatchesAndOpensCard() throws Exception {
        download();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        Spinner country = search.findViewById(R.id.countrySP);
        Spinner key = search.findViewById(R.id.keySP);
        ListView results = search.findViewById(R.id.resultListView);
        // The spinner position is looked up in SharedLists' country list, so the spinner's entries
        // are expected to follow that list's order.
        country.setSelection(new SharedLists().countryList().indexOf("Finland"));

        key.setSelection(5); // title
        // With the title key and an empty word field the search is refused with a toast, and the
        // list never gets an adapter, which the null check relies on.
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals("Selected option requires search word.", ShadowToast.getTextOfLatestToast());
        assertNull(results.getAdapter());

        ((EditText) search.findViewById(R.id.wordET)).setText("distress");
        search.findViewById(R.id.searchBtn).performClick();
        // "distress" matches one Finnish card, and its row text is the card's frequency; clicking
        // it starts Card with the extra "3".
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("000.156.800.000", results.getAdapter().getItem(0));
        shadowOf(results).performItemClick(0);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each later call sees
        // only newer starts.
        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals(Card.class.getName(), card.getComponent().getClassName());
        assertEquals("3", card.getStringExtra(""));

        // The word field still holds "distress". With this key the Finnish results grow to 2, and
        // with the last country entry, EVERYTHING, they grow to all 4 cards.
        key.setSelection(10); // ALL MODULATIONS
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals(2, results.getAdapter().getCount());

        country.setSelection(country.getCount() - 1); // EVERYTHING
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals(4, results.getAdapter().getCount());
        // Idling the main looper runs posted UI work, so later child counts reflect the list as
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();

        // A search with no match empties the list
        country.setSelection(new SharedLists().countryList().indexOf("Finland"));
        key.setSelection(5);
        ((EditText) search.findViewById(R.id.wordET)).setText("repeater");
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals("No data to show!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The check counts laid-out rows rather than the adapter, which is why the looper is idled
        // first.
        assertEquals(0, results.getChildCount());

        shadowOf(search).clickMenuItem(R.id.action_help);
        assertEquals("Search help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /**
     * Maps a coordinate to a pixel as if the map view spanned longitude -180..180 across its width
     * and latitude 90..-90 down its height. It then touches with equal start and end x, which
     * makes a tap. Example: Tokyo at 35.68, 139.69 gives x = 319.69/360 ≈ 0.888 of the width and y
     * = 54.32/180 ≈ 0.302 of the height.
     */
    private static void tapMarker(View map, double latitude, double longitude) {
        float x = (float) ((longitude + 180) / 360 * map.getWidth());
        float y = (float) ((90 - latitude) / 180 * map.getHeight());
        touch(map, x, x, y);
    }

    @Test
    public void mapShowsCardsWithLocation() throws Exception {
        download();
        MapsLocation maps = Robolectric.buildActivity(MapsLocation.class).setup().get();
        View map = maps.findViewById(R.id.map);
        // Tokyo's marker opens the extra "4" and Helsinki's opens "1". The point -40, -100 has no
        // card, so nothing starts.
        tapMarker(map, 35.68, 139.69);
        assertEquals("4", shadowOf(maps).getNextStartedActivity().getStringExtra(""));
        tapMarker(map, 60.17, 24.94);
        assertEquals("1", shadowOf(maps).getNextStartedActivity().getStringExtra(""));
        tapMarker(map, -40, -100);
        assertNull(shadowOf(maps).getNextStartedActivity());

        // Only one's own cards when the setting is on; none closes the screen
        logIn("Tester");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("map_myadds", true).commit();
        // A new activity is built after the preference is committed. The signed-in account owns
        // none of the cards, so setup toasts and finishes.
        maps = Robolectric.buildActivity(MapsLocation.class).setup().get();
        assertEquals("No data to show!", ShadowToast.getTextOfLatestToast());
        assertTrue(maps.isFinishing());
    }

    @Test
    public void favoritesListOpenAndDelete() throws Exception {
        // logIn returns the account id as a string. The favorites store it as an int user_id
        // because the server compares user_id with getInt.
        String id = logIn("Tester");
        download();
        server.favorites.put(50, new JSONObject().put("id", "50").put("card_id", "4").put("user_id", Integer.parseInt(id)));
        server.favorites.put(51, new JSONObject().put("id", "51").put("card_id", "2").put("user_id", Integer.parseInt(id)));
        // Favorite 52 belongs to account 1, which is another account here, so only favorites 50
        // and 51 are listed.
        server.favorites.put(52, new JSONObject().put("id", "52").put("card_id", "3").put("user_id", 1));
        Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
        ListView list = favorites.findViewById(R.id.favoritesList);
        // The list is filled after a network round trip, so the test polls until the adapter is
        // set.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("000.156.800.000", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(1);
        // Row 1 is favorite 51, server card 2, and it opens Card with the extra "1".
        assertEquals("1", shadowOf(favorites).getNextStartedActivity().getStringExtra(""));

        // A long press on row 0 asks for confirmation. The positive button deletes favorite 50,
        // which leaves 51 and the other account's 52, and the refreshed list keeps only card 2's
        // row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("000.145.500.000", list.getAdapter().getItem(0));
        assertEquals(2, server.favorites.size());

        // The refresh after a delete fails: the rows still shown keep their favorites
        String hash = server.accounts.get("Tester").getString("hash");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The hash is changed only once favorite 51 is gone, so the delete succeeds and only the
        // refresh after it is refused.
        waitFor(() -> !server.favorites.containsKey(51));
        // The server handles each request while synchronized on itself, so editing its maps under
        // the same lock keeps a change from landing in the middle of a request.
        synchronized (server) {
            server.accounts.get("Tester").put("hash", "other");
        }
        waitFor(() -> "HTTP Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        synchronized (server) {
            server.accounts.get("Tester").put("hash", hash);
            // The favorite comes back elsewhere; the row still shown deletes it
            server.favorites.put(51, new JSONObject().put("id", "51").put("card_id", "2").put("user_id", Integer.parseInt(id)));
        }
        // The row still shown sends a delete for id 51 again. That favorite exists once more, so
        // the delete succeeds, the list empties and only 52 remains.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(1, server.favorites.size());
    }

    @Test
    public void cardShowsFieldsAndActs() throws Exception {
        logIn("Tester");
        download();
        // The extra "2" opens the card the server stores under id 3, Arlanda tower, whose details
        // are labelled lines.
        Card card = Robolectric.buildActivity(Card.class, new Intent(app, Card.class).putExtra("", "2")).setup().get();
        assertEquals("Arlanda tower", ((TextView) card.findViewById(R.id.cardTitle)).getText().toString());
        String details = ((TextView) card.findViewById(R.id.cardDetails)).getText().toString();
        assertTrue(details, details.contains("Frequency: 000.118.100.000\nModulation: AM\nCategory: Air\nCountry: Sweden"));
        assertTrue(details, details.contains("Latitude: 59.33\nLongitude: 18.07"));
        assertTrue(details, details.contains("Tags: airport"));

        card.findViewById(R.id.favoriteBtn).performClick();
        // Favorite and heard requests complete asynchronously, so the test polls the server maps.
        waitFor(() -> server.favorites.size() == 1);
        assertEquals("3", server.favorites.values().iterator().next().getString("card_id"));
        card.findViewById(R.id.heardBtn).performClick();
        waitFor(() -> !server.cards.get(3).getString("heard_date_time").isEmpty());

        // An empty comment is refused with a toast. The next comment holds double quotes, which
        // must come back unchanged in the listed row.
        card.findViewById(R.id.commentSendBtn).performClick();
        assertEquals("Comment can't be empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.commentET)).setText("Loud \"and\" clear");
        card.findViewById(R.id.commentSendBtn).performClick();
        ListView comments = card.findViewById(R.id.commentsList);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        View row = comments.getAdapter().getView(0, null, comments);
        // The nickname shown is the name of the account that signed the comment request.
        assertEquals("Tester says:", ((TextView) row.findViewById(R.id.commentNickname)).getText().toString());
        assertEquals("Loud \"and\" clear", ((TextView) row.findViewById(R.id.commentContent)).getText().toString());
    }
}
