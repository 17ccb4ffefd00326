/*
 * Shows either a login form or a registration form and switches between them by toggling the
 * visibility of the two LinearLayouts. Input is checked locally before a background HTTP task
 * starts: LoginHTTPTask for login, CreateAccountHTTPTask for sign-up. Those tasks report back
 * through the OnLoginEvent and OnCreateAccountEvent callbacks that this activity implements. Login
 * state lives in the default shared preferences under USER_AUTHORIZED, USERNAME, USER_ID and
 * USER_PASSWORD_HASH, written here or by the login task. At startup that state is read to prefill
 * the username, and a successful login ends the activity with RESULT_OK.
 */
package com.valrotia.frequencydatabase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Login activity class where you user can login to the database or create new account
 */
public class Login extends AppCompatActivity
    implements OnLoginEvent, OnCreateAccountEvent {
    private static final String TAG = "Login";

    // Layout elements
    TextView formTopTextTV;
    LinearLayout registerFormLL;
    LinearLayout loginFormLL;
    EditText registerUsernameET;
    EditText registerPasswordET1;
    EditText registerPasswordET2;
    Button registerSignUpBtn;
    Button registerLogInBtn;
    Button registerForgotPasswordBtn;
    EditText loginUsernameET;
    EditText loginPasswordET;
    Button loginLogInBtn;
    Button loginSignUpBtn;
    Button loginForgotPasswordBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Layout elemets
        formTopTextTV = (TextView) findViewById(R.id.formTopTextTV);
        registerFormLL = (LinearLayout) findViewById(R.id.registerFormLL);
        loginFormLL = (LinearLayout) findViewById(R.id.loginFormLL);

        registerUsernameET = (EditText) findViewById(R.id.registerUsernameET);
        registerPasswordET1 = (EditText) findViewById(R.id.registerPasswordET1);
        registerPasswordET2 = (EditText) findViewById(R.id.registerPasswordET2);
        registerSignUpBtn = (Button) findViewById(R.id.registerSignUpBtn);
        registerLogInBtn = (Button) findViewById(R.id.registerLogInBtn);
        registerForgotPasswordBtn = (Button) findViewById(R.id.registerForgotPasswordBtn);

        loginUsernameET = (EditText) findViewById(R.id.loginUsernameET);
        loginPasswordET = (EditText) findViewById(R.id.loginPasswordET);
        loginLogInBtn = (Button) findViewById(R.id.loginLogInBtn);
        loginSignUpBtn = (Button) findViewById(R.id.loginSignUpBtn);
        loginForgotPasswordBtn = (Button) findViewById(R.id.loginForgotPasswordBtn);

        // Reads the state left by an earlier attempt; USERNAME is stored by the login task before
        // its request is sent, so after a success it holds the name typed then, and "Global" is
        // used when nothing is stored.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Boolean USER_AUTHORIZED = sharedPreferences.getBoolean("USER_AUTHORIZED", false);
        String USERNAME = sharedPreferences.getString("USERNAME", "Global");

        // The saved name is shown only while authorized; loginFailed resets USERNAME to Global and
        // the flag to false, so after a failed attempt the field starts empty.
        if (USER_AUTHORIZED) {
            loginUsernameET.setText(USERNAME);
        }

        // Init click listeners
        initOnClickListeners();
    }



    /**
     * Invode create account https request and check if creating account is valid before it.
     */
    private void createAccount() {
        String username = registerUsernameET.getText().toString();
        String password1 = registerPasswordET1.getText().toString();
        String password2 = registerPasswordET2.getText().toString();

        // The checks run in order and stop at the first failure with a single toast. For example,
        // username "abc" fails here whatever the passwords are, while "abcd" with passwords "x"
        // and "y" passes the first two checks and fails on the match.
        if (username.length() >= 4) {
            if (password1.length() > 0 && password2.length() > 0) {
                if (password1.equals(password2)) {
                    // Only the first password is passed because both are equal at this point; the
                    // activity is handed over as the callback target, and the two fixed strings
                    // become the task parameters.
                    CreateAccountHTTPTask createAccountHTTPTask = new CreateAccountHTTPTask(this, username, password1);
                    createAccountHTTPTask.execute("Global", "global");
                } else {
                    Toast.makeText(this, "Password's do not match.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Password and re-enter password must have input.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Username must be at least four characters long.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * User login http request invoke. Check if user credentials are valid and network call.
     */
    private void userLogin() {
        String username = loginUsernameET.getText().toString();
        String password = loginPasswordET.getText().toString();
        // Only emptiness is checked here; hashing the password and building the request are left
        // to the login task.
        if (username.length() > 0 && password.length() > 0) {
            // The activity serves both as the callback receiver and as the Context the task uses
            // for shared preferences; the username is given once for the callback check and again
            // as a task parameter.
            LoginHTTPTask loginHTTPTask = new LoginHTTPTask(this, this, username);
            loginHTTPTask.execute(username, password);
        } else {
            Toast.makeText(this, "Please check your input.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Login successful! Save user information into shared preferences and return to main activity
     * @param userId id of the logged in user
     */
    @Override
    public void loginSuccess(String userId) {
        // USERNAME and USER_PASSWORD_HASH are not written here because the login task already
        // stored them before sending; this adds the authorized flag and the id taken from the
        // server reply.
        SharedPreferences setSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = setSharedPreferences.edit();
        editor.putBoolean("USER_AUTHORIZED", true);
        editor.putString("USER_ID", userId);
        editor.apply(); // apply preference changes.
        // Display toast
        Toast.makeText(this, "Login successful!", Toast.LENGTH_SHORT).show();
        // Go back to main activity
        Intent returnIntent = new Intent();
        // The intent carries no extras, so only the result code tells the caller that the login
        // succeeded.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Login failed, show toast about unauthorized login
     */
    @Override
    public void loginFailed() {
        Toast.makeText(this, "Unauthorized!", Toast.LENGTH_SHORT).show();
        // Resets the stored credentials to the Global account: not authorized, USERNAME Global,
        // and the hash of Constants.DEFAULT_PASSWORD, overwriting the name and hash the login task
        // saved for this attempt.
        SharedPreferences setSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = setSharedPreferences.edit();
        editor.putBoolean("USER_AUTHORIZED", false);
        editor.putString("USERNAME", "Global");
        try {
            // If hashing throws, the hash key keeps the value the login task stored, while the
            // flag and the username are still reset by apply below.
            editor.putString("USER_PASSWORD_HASH", new Crypto().sha256_encode(Constants.DEFAULT_PASSWORD));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply(); // apply preference changes.
    }

    /**
     * Add on click listeners for buttons
     */
    private void initOnClickListeners() {
        // The two forms are shown one at a time: each switch button makes one form visible and
        // sets the other to GONE so it takes no space in the layout.
        registerLogInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFormLL.setVisibility(View.VISIBLE);
                registerFormLL.setVisibility(View.GONE);
            }
        });
        loginSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFormLL.setVisibility(View.GONE);
                registerFormLL.setVisibility(View.VISIBLE);
            }
        });
        // Both forgot-password buttons build the same ACTION_VIEW intent, so the contact page
        // opens in whichever app handles that URI.
        loginForgotPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String url = "http://www.appmaker.example/contact.html";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            }
        });
        registerForgotPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String url = "http://www.appmaker.example/contact.html";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            }
        });
        loginLogInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogin();
            }
        });
        registerSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });
    }

    /**
     * Account creation was successful! Display a toast for success and change view back to login window
     */
    @Override
    public void createAccountSuccess() {
        // Switches to the login form after sign-up; the username typed during registration is not
        // copied into the login field.
        Toast.makeText(this, "Successfully created. You can now login.", Toast.LENGTH_LONG).show();
        loginFormLL.setVisibility(View.VISIBLE);
        registerFormLL.setVisibility(View.GONE);
    }

    /**
     * Account created exists, show toast about it
     */
    @Override
    public void createAccountExists() {
        Toast.makeText(this, "Account already exists.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Account creation returned with error
     */
    @Override
    public void createAccountError() {
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
    }
}
