package br.com.elmevan.yzzii.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.domain.PushMessage;
import br.com.elmevan.yzzii.domain.User;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.DBController;
import br.com.elmevan.yzzii.utils.SessionManager;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The conversations of table CHAT_USERS_n2, newest first; a row opens the conversation.
 */
public class message_inbox extends AppCompatActivity {

    public static boolean IS_ON_TOP = false;

    SessionManager session;
    private DBController dbHelper;
    private final ArrayList<User> conversations = new ArrayList<User>();
    private InboxAdapter adapter;
    private TextView inbox_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);

        session = new SessionManager(this);
        dbHelper = new DBController(this);
        dbHelper.checkTable(this, "CHAT_USERS_n2");

        inbox_empty = (TextView) findViewById(R.id.inbox_empty);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_inbox);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InboxAdapter();
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IS_ON_TOP = true;
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onPause() {
        IS_ON_TOP = false;
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private void refresh() {
        conversations.clear();
        conversations.addAll(dbHelper.getConversations());
        adapter.notifyDataSetChanged();
        inbox_empty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(PushMessage pushMessage) {
        if (message_inbox.class.getName().equals(pushMessage.getListenerLabel())) {
            switch (pushMessage.getCode()) {
                case 9986:
                case 9989:
                case 9911:
                case 998688:
                    refresh();
                    break;
            }
        }
    }

    private void openChat(User user) {
        User me = new User();
        String iduser = session.getUserDetails().get(SessionManager.KEY_ID);
        if (iduser != null) {
            me.setId(Integer.parseInt(iduser.trim()));
        }
        User userTo = new User();
        userTo.setId(user.getId());
        User nameTo = new User();
        nameTo.setNickname(user.getNickname());

        Intent intent = new Intent(this, MainActivityChat.class);
        intent.putExtra("USER_KEY", me);
        intent.putExtra("USER_TO_KEY", userTo);
        intent.putExtra("NAME_TO", nameTo);
        startActivity(intent);
    }

    private class InboxAdapter extends RecyclerView.Adapter<InboxHolder> {

        @Override
        public InboxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InboxHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false));
        }

        @Override
        public void onBindViewHolder(InboxHolder holder, int position) {
            final User user = conversations.get(position);
            holder.nickname.setText(AndroidUtilities.decodeString(user.getNickname()));
            holder.lastMessage.setText(user.getlastMsgUser());
            holder.count.setText(String.valueOf(user.getNumberNewMessages()));
            holder.count.setVisibility(user.getNumberNewMessages() > 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChat(user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }

    private static class InboxHolder extends RecyclerView.ViewHolder {
        final TextView nickname;
        final TextView lastMessage;
        final TextView count;

        InboxHolder(View itemView) {
            super(itemView);
            nickname = (TextView) itemView.findViewById(R.id.inbox_nickname);
            lastMessage = (TextView) itemView.findViewById(R.id.inbox_last_message);
            count = (TextView) itemView.findViewById(R.id.inbox_count);
        }
    }
}
