package com.valrotia.frequencydatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    private Login login;

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    private void waitForToast() throws Exception {
        ShadowToast.reset();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void logIn() throws Exception {
        String id = logIn("Tester");
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        download();
        login = Robolectric.buildActivity(Login.class).setup().get();

        click(R.id.loginLogInBtn);
        assertEquals("Please check your input.", ShadowToast.getTextOfLatestToast());

        type(R.id.loginUsernameET, "Tester");
        type(R.id.loginPasswordET, "wrong");
        click(R.id.loginLogInBtn);
        waitForToast();
        assertEquals("Unauthorized!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Signed requests go out as the shared account again
        Card card = Robolectric.buildActivity(Card.class, new Intent(app, Card.class).putExtra("", "2")).setup().get();
        ListView comments = card.findViewById(R.id.commentsList);
        waitFor(() -> comments.getAdapter() != null);

        type(R.id.loginPasswordET, "secret");
        // No server to answer is a failure too
        System.setProperty("http.proxyPort", "1");
        click(R.id.loginLogInBtn);
        waitForToast();
        assertEquals("Unauthorized!", ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.DEFAULT_USERNAME, PreferenceManager.getDefaultSharedPreferences(app).getString(Constants.SP_USERNAME, ""));

        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        click(R.id.loginLogInBtn);
        waitForToast();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(sp.getBoolean(Constants.SP_AUTHORIZED, false));
        assertEquals(id, sp.getString(Constants.SP_USER_ID, ""));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void createAccount() throws Exception {
        login = Robolectric.buildActivity(Login.class).setup().get();
        click(R.id.loginSignUpBtn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.registerFormLL).getVisibility());

        type(R.id.registerUsernameET, "Bob");
        type(R.id.registerPasswordET1, "pass");
        type(R.id.registerPasswordET2, "pass");
        click(R.id.registerSignUpBtn);
        assertEquals("Username must be at least four characters long.", ShadowToast.getTextOfLatestToast());
        type(R.id.registerUsernameET, "Bobby");
        type(R.id.registerPasswordET2, "other");
        click(R.id.registerSignUpBtn);
        assertEquals("Password's do not match.", ShadowToast.getTextOfLatestToast());
        type(R.id.registerPasswordET2, "");
        click(R.id.registerSignUpBtn);
        assertEquals("Password and re-enter password must have input.", ShadowToast.getTextOfLatestToast());
        assertNull(server.accounts.get("Bobby"));

        type(R.id.registerPasswordET2, "pass");
        click(R.id.registerSignUpBtn);
        waitForToast();
        assertEquals("Successfully created. You can now login.", ShadowToast.getTextOfLatestToast());
        assertEquals(new Crypto().sha256_encode("pass"), server.accounts.get("Bobby").getString("hash"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginFormLL).getVisibility());

        click(R.id.registerSignUpBtn);
        waitForToast();
        assertEquals("Account already exists.", ShadowToast.getTextOfLatestToast());

        System.setProperty("http.proxyPort", "1");
        click(R.id.registerSignUpBtn);
        waitForToast();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordOpensContactPage() {
        login = Robolectric.buildActivity(Login.class).setup().get();
        for (int button : new int[]{R.id.loginForgotPasswordBtn, R.id.registerForgotPasswordBtn}) {
            click(button);
            Intent browser = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://www.appmaker.example/contact.html", browser.getDataString());
        }
    }
}
