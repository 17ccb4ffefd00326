package com.valrotia.frequencydatabase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cardserver.CardServer;

/**
 * Robolectric as the app's host, with the card server's stand-in on a free port of this machine
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected CardServer server;
    protected Application app;
    private String broadcast;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The broadcast manager is a static singleton: drop the one of an earlier test's application
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new CardServer(0, Constants.DEFAULT_USERNAME, Constants.DEFAULT_PASSWORD);
        server.loadCards("stubs/cards.json");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        IntentFilter filter = new IntentFilter("data_updated");
        filter.addAction("data_uploaded");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast = intent.getAction();
            }
        }, filter);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Does what the system does with each service that the app started; gives the last broadcast */
    public String runStartedServices() throws Exception {
        Intent intent;
        String last = null;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            broadcast = null;
            Robolectric.buildService(DataService.class, intent).create().startCommand(0, 1);
            waitFor(() -> broadcast != null);
            last = broadcast;
        }
        return last;
    }

    /** An account on the server, logged in as Login leaves it */
    protected String logIn(String name) throws Exception {
        String hash = new Crypto().sha256_encode("secret");
        server.accounts.put(name, new org.json.JSONObject().put("id", 100 + server.accounts.size()).put("hash", hash));
        String id = String.valueOf(server.accounts.get(name).getInt("id"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("USERNAME", name)
                .putString("USER_PASSWORD_HASH", hash).putBoolean("USER_AUTHORIZED", true)
                .putString("USER_ID", id).commit();
        return id;
    }

    /** Downloads the server's cards into the local database as the app's start does */
    protected void download() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedServices();
    }

    protected static void touch(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
