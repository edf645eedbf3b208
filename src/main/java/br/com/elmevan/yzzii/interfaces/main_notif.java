/*
 * Ties two on-screen switches to two session keys, storing "yes" when a switch is on and "no" when
 * it is off. bind first sets each switch from its stored value, then writes every later change
 * straight back to the session.
 */
package br.com.elmevan.yzzii.interfaces;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.utils.SessionManager;

/**
 * Mutes chat and group notifications: "yes" (muted) or "no" under pref_notifi_all and
 * pref_notifi_groups, which the push services read.
 */
public class main_notif extends AppCompatActivity {

    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);

        session = new SessionManager(this);
        bind((Switch) findViewById(R.id.switch_notifi_all), "pref_notifi_all");
        bind((Switch) findViewById(R.id.switch_notifi_groups), "pref_notifi_groups");
    }

    private void bind(Switch toggle, final String key) {
        // Only the exact value "yes" checks the switch; a missing key or any other value shows it
        // off.
        toggle.setChecked("yes".equals(session.readList(key)));
        // The listener is attached after setChecked, so restoring the stored state does not write
        // it back.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                session.writeList(isChecked ? "yes" : "no", key);
            }
        });
    }
}
