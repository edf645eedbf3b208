/*
 * Signs a user in. The phone and name typed on screen go to the server's /signin address on a
 * background thread, and the first line of a 200 reply is taken as the user id. signIn checks the
 * input and starts the thread, and requestUserId makes the HTTP call. signedIn runs back on the UI
 * thread and either shows a failure toast, or saves phone, name and id in the session, opens
 * MainActivity and closes itself.
 */
package br.com.elmevan.yzzii.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.elmevan.yzzii.MainActivity;
import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sign-in, where checkLogin and logoutUser send a signed-out user: the phone number and the name.
 * The app's server gives the user id of the phone number.
 */
public class SplashScreen extends Activity {

    SessionManager session;
    private EditText edit_phone;
    private EditText edit_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        session = new SessionManager(this);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_name = (EditText) findViewById(R.id.edit_name);

        findViewById(R.id.bt_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * Both fields are trimmed; only an empty phone stops here, and an empty name is still sent.
     */
    private void signIn() {
        final String phone = edit_phone.getText().toString().trim();
        final String name = edit_name.getText().toString().trim();
        if (phone.isEmpty()) {
            Toast.makeText(this, R.string.sign_in_empty_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // The server address is read on the UI thread before the worker starts, so the thread
        // works only with captured strings.
        final String server = AndroidUtilities.getServerAddress(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    id = requestUserId(server, phone, name);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String userId = id;
                // The session and the views are touched only on the UI thread, so the result is
                // handed back through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        signedIn(phone, name, userId);
                    }
                });
            }
        }).start();
    }

    private void signedIn(String phone, String name, String userId) {
        // Null covers a failed request, a non-200 reply and an empty body; an empty first line
        // also counts as a failure.
        if (userId == null || userId.isEmpty()) {
            Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        session.createLoginSession(phone);
        session.createFullNameSession(name);
        session.createIdUser(userId);
        startActivity(new Intent(this, MainActivity.class));
        // finish() removes the sign-in screen from the back stack, so Back on the home screen does
        // not return here.
        finish();
    }

    private static String requestUserId(String server, String phone, String name) throws IOException {
        // Both values are URL-encoded as UTF-8, so a phone of "+55 11" is sent as "%2B55+11".
        URL url = new URL(server + "/signin?phone=" + URLEncoder.encode(phone, "UTF-8")
                + "&name=" + URLEncoder.encode(name, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Any status other than 200 gives null without reading the body; getResponseCode
            // itself throws IOException when the connection fails.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                // Only the first line of the body is used as the id; readLine returns null on an
                // empty body.
                return reader.readLine();
            } finally {
                reader.close();
            }
        } finally {
            // The finally block disconnects on every return and exception path, including the
            // early null return.
            connection.disconnect();
        }
    }
}
