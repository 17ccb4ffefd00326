package com.valrotia.frequencydatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void startListsLatestCardsAndOpensScreens() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("data_updated", runStartedServices());
        ListView list = main.findViewById(R.id.latestList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("000.098.000.000", list.getAdapter().getItem(0));
        assertEquals("Title: City FM", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.listAdapter_title)).getText().toString());

        shadowOf(list).performItemClick(3);
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(Card.class.getName(), card.getComponent().getClassName());
        assertEquals("1", card.getStringExtra(""));

        int[] items = {R.id.action_add, R.id.action_search, R.id.action_mycards, R.id.action_favorites, R.id.action_map, R.id.action_login, R.id.action_settings};
        Class<?>[] screens = {Add.class, Search.class, MyCards.class, Favorites.class, MapsLocation.class, Login.class, Settings.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
