package br.com.elmevan.yzzii;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.elmevan.yzzii.chat.message_inbox;
import br.com.elmevan.yzzii.domain.PushMessage;
import br.com.elmevan.yzzii.interfaces.main_config;
import br.com.elmevan.yzzii.utils.DBController;
import br.com.elmevan.yzzii.utils.SessionManager;

import de.greenrobot.event.EventBus;

/**
 * Home screen, opened by the start-up splash: the friend request count and the way to the
 * conversations and the settings.
 */
public class MainActivity extends AppCompatActivity {

    public static boolean IS_ON_TOP = false;

    SessionManager session;
    private TextView text_add_friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        session = new SessionManager(this);
        session.checkLogin();
        if (!session.isLoggedIn()) {
            finish();
        }

        new DBController(this).checkTable(this, "CHAT_USERS_n2");

        text_add_friends = (TextView) findViewById(R.id.text_add_friends);
        showFriendRequests();
    }

    private void showFriendRequests() {
        String count = session.readList("COD_ADD_FRIENDS");
        text_add_friends.setText(getString(R.string.home_friend_requests,
                count != null ? Integer.parseInt(count) : 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        IS_ON_TOP = true;
        EventBus.getDefault().register(this);
        showFriendRequests();
    }

    @Override
    protected void onPause() {
        IS_ON_TOP = false;
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(PushMessage pushMessage) {
        if (MainActivity.class.getName().equals(pushMessage.getListenerLabel())
                && pushMessage.getCode() == 992771552) {
            showFriendRequests();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_inbox) {
            startActivity(new Intent(this, message_inbox.class));
            return true;
        }
        if (item.getItemId() == R.id.action_config) {
            startActivity(new Intent(this, main_config.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
