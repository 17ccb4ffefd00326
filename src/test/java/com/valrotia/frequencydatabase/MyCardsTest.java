/*
 * Exercises the screens for a user's own cards. Add builds a card that is queued in the local
 * outgoing table and uploaded by the started service, and its map picker fills coordinates from a
 * touch. MyCards lists the signed-in account's cards, opens one on a tap, edits it in Add on a
 * right swipe and sends a delete request with a reason on a left swipe. Add is opened with MODE 0
 * for a new card and with MODE 1 plus EDIT_ID for an edit.
 */
package com.valrotia.frequencydatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyCardsTest extends AppTest {

    private static void type(Add add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    private Add openAdd(int mode, int editId) {
        Intent intent = new Intent(app, Add.class).putExtra("MODE", mode).putExtra("EDIT_ID", editId);
        return Robolectric.buildActivity(Add.class, intent).setup().get();
    }

    /**
     * Finds the first EditText depth-first under a view, or null if there is none. The loop's
     * instanceof check ends it at once for a view that is not a group.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void addQueuesAndUploadsCard() throws Exception {
        String id = logIn("Tester");
        Add add = openAdd(0, 0);
        type(add, R.id.city_input, "Tampere");
        type(add, R.id.mhz_input, "446");
        type(add, R.id.khz_input, "006");
        ((Spinner) add.findViewById(R.id.modulation_input_spinner)).setSelection(1);
        // The first send, with no title, is refused with an alert dialog: the screen stays open
        // and nothing is queued.
        add.findViewById(R.id.sendBtn).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(add.isFinishing());
        assertEquals(0, new DatabaseHelper(app).getAllDataOutgoing().getCount());

        type(add, R.id.title_input, "PMR \"one\"");
        type(add, R.id.khz_input, "");
        add.findViewById(R.id.sendBtn).performClick();
        assertEquals(1, new DatabaseHelper(app).getAllDataOutgoing().getCount());
        assertEquals("data_uploaded", runStartedServices());
        assertEquals(0, new DatabaseHelper(app).getAllDataOutgoing().getCount());
        // In this data the new card's id is one above the number of stored cards, for example 6
        // when five are stored.
        JSONObject card = server.cards.get(server.cards.size() + 1);
        assertEquals("PMR \"one\"", card.getString("title"));
        assertEquals("000.446.000.000", card.getString("frequency"));
        // Spinner position 1 gives WFM, while the nickname and user_id come from the signed-in
        // account.
        assertEquals("WFM", card.getString("modulation"));
        assertEquals("Tampere", card.getString("city"));
        assertEquals("Tester", card.getString("nickname"));
        assertEquals(id, card.getString("user_id"));

        shadowOf(add).clickMenuItem(R.id.action_help);
        assertEquals("Add help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void mapPickerFillsLocation() throws Exception {
        Add add = openAdd(0, 0);
        add.findViewById(R.id.pickLocationBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View map = dialog.findViewById(R.id.map);
        // A touch at 0.75 of the width and 0.25 of the height gives longitude 0.75*360-180 = 90
        // and latitude 90-0.25*180 = 45, the inverse of BrowseTest.tapMarker. The dialog closes
        // after the pick.
        touch(map, map.getWidth() * 0.75f, map.getWidth() * 0.75f, map.getHeight() * 0.25f);
        assertEquals("90.0", ((EditText) add.findViewById(R.id.longitude_input)).getText().toString());
        assertEquals("45.0", ((EditText) add.findViewById(R.id.latitude_input)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void myCardsListSwipeEditAndDeleteRequest() throws Exception {
        String id = logIn("Tester");
        // Server cards 3 and 5 are given to the account before the download, so MyCards lists
        // exactly these two.
        server.cards.get(3).put("user_id", id);
        server.cards.get(5).put("user_id", id);
        download();
        MyCards myCards = Robolectric.buildActivity(MyCards.class).setup().get();
        ListView list = myCards.findViewById(R.id.myadds_listView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("000.098.000.000", list.getAdapter().getItem(0));

        // The row view is kept for its width and top, which place the swipes below.
        View row = list.getChildAt(1);
        shadowOf(list).performItemClick(1);
        // Row 1 is server card 3, opened with the extra "2".
        assertEquals("2", shadowOf(myCards).getNextStartedActivity().getStringExtra(""));

        // Right swipe: edit in Add, mode 1
        touch(list, 10, row.getWidth() * 0.5f, row.getTop() + 5);
        Intent edit = shadowOf(myCards).getNextStartedActivity();
        assertEquals(Add.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("MODE", 0));
        // EDIT_ID carries the same number as the card extra.
        assertEquals(2, edit.getIntExtra("EDIT_ID", 0));
        Add add = Robolectric.buildActivity(Add.class, edit).setup().get();
        assertEquals("Arlanda tower", ((EditText) add.findViewById(R.id.title_input)).getText().toString());
        // The form is prefilled, and the MHz field gets "118" from the frequency 000.118.100.000.
        assertEquals("118", ((EditText) add.findViewById(R.id.mhz_input)).getText().toString());
        type(add, R.id.title_input, "Arlanda ground");
        add.findViewById(R.id.sendBtn).performClick();
        waitFor(add::isFinishing);
        assertEquals("Arlanda ground", server.cards.get(3).getString("title"));
        assertEquals("AM", server.cards.get(3).getString("modulation"));
        assertEquals("Stockholm", server.cards.get(3).getString("city"));
        // Only the title changes. Modulation, city and the nickname "Global" keep their server
        // values; the signed-in name does not replace the nickname on an edit.
        assertEquals("Global", server.cards.get(3).getString("nickname"));

        // A short move is no swipe; a left one asks for the reason
        touch(list, row.getWidth() * 0.9f, row.getWidth() * 0.8f, row.getTop() + 5);
        assertNull(ShadowDialog.getLatestDialog());
        touch(list, row.getWidth() * 0.9f, row.getWidth() * 0.1f, row.getTop() + 5);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The reason is typed into the dialog's first EditText, and the server stores it under
        // card 3.
        editText(dialog.getWindow().getDecorView()).setText("Duplicate");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Delete request sent successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Duplicate", server.deleteRequests.get(3));
    }
}
