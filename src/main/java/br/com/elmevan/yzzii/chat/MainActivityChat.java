package br.com.elmevan.yzzii.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.adapters.Message;
import br.com.elmevan.yzzii.adapters.MessageAdapter;
import br.com.elmevan.yzzii.domain.PushMessage;
import br.com.elmevan.yzzii.domain.User;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.DBController;
import br.com.elmevan.yzzii.utils.SessionManager;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * A conversation with one user. Extras: USER_KEY (me), USER_TO_KEY (the other user) and NAME_TO
 * (the other user's nickname, the title).
 */
public class MainActivityChat extends AppCompatActivity {

    public static boolean IS_ON_TOP = false;

    SessionManager session;
    private User mUser;
    private User mUserTo;
    private String listKey;
    private ArrayList<Message> mList;
    private MessageAdapter adapter;
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        session = new SessionManager(this);
        Bundle extras = getIntent().getExtras();
        mUser = extras.getParcelable("USER_KEY");
        mUserTo = extras.getParcelable("USER_TO_KEY");
        User nameTo = extras.getParcelable("NAME_TO");
        setTitle(nameTo != null ? AndroidUtilities.decodeString(nameTo.getNickname()) : "");

        listKey = "br.com.elmevan.yzzii.LIST_KEY_" + mUserTo.getId();
        mList = session.readListChat(listKey);
        adapter = new MessageAdapter(this, mList, mUser, this);

        recycler = (RecyclerView) findViewById(R.id.recycler_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The stored list is read newest first; the newest row goes at the bottom.
        layoutManager.setReverseLayout(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        DBController dbHelper = new DBController(this);
        dbHelper.checkTable(this, "CHAT_USERS_n2");
        dbHelper.updateNewMessage(String.valueOf(mUserTo.getId()), "CHAT_USERS_n2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        IS_ON_TOP = true;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        IS_ON_TOP = false;
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(PushMessage pushMessage) {
        if (!MainActivityChat.class.getName().equals(pushMessage.getListenerLabel())) {
            return;
        }
        Message message = pushMessage.getBundle() != null
                ? pushMessage.getBundle().getParcelable("br.com.elmevan.yzzii.MESSAGE_KEY") : null;
        if (message == null) {
            return;
        }
        switch (pushMessage.getCode()) {
            case 9986:
                if (message.getUserFrom() != null && message.getUserFrom().getId() == mUserTo.getId()) {
                    adapter.addListItem(message, 0);
                    recycler.scrollToPosition(0);
                }
                break;
            case 9987:
            case 9988:
                int position = AndroidUtilities.getItemListPosition(mList, message);
                if (position > -1) {
                    mList.get(position).setWasRead(1);
                    session.updateListChat(mList, listKey, position);
                    adapter.notifyItemChanged(position);
                }
                break;
            case 9989:
            case 9911:
                if (message.getUserTo() != null && message.getUserTo().getId() == mUserTo.getId()) {
                    getSupportActionBar().setSubtitle(message.getUserTo().isTyping()
                            ? R.string.chat_typing : R.string.chat_online);
                }
                break;
            case 9911444:
                if (message.getUserFrom() != null && message.getUserFrom().getId() == mUserTo.getId()) {
                    Toast.makeText(this, AndroidUtilities.decodeString(message.getUserFrom().getNickname())
                            + " " + getString(R.string.text_live_0043), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
