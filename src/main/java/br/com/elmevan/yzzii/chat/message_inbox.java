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

import br.com.elmevan.yzzii.GroupActivity;
import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.adapters.Message;
import br.com.elmevan.yzzii.adapters.dataGroups;
import br.com.elmevan.yzzii.domain.PushMessage;
import br.com.elmevan.yzzii.domain.User;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.DBController;
import br.com.elmevan.yzzii.utils.SessionManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * The conversations of table CHAT_USERS_n2, newest first, then the groups of the feed
 * "my_feed_002" in their stored order; a row opens the conversation or the group.
 */
public class message_inbox extends AppCompatActivity {

    public static boolean IS_ON_TOP = false;

    SessionManager session;
    private DBController dbHelper;
    private final ArrayList<User> conversations = new ArrayList<User>();
    private final ArrayList<dataGroups> groups = new ArrayList<dataGroups>();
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
        groups.clear();
        String feed = session.readList("my_feed_002");
        if (feed != null) {
            groups.addAll(Arrays.asList(new Gson().fromJson(feed, dataGroups[].class)));
        }
        adapter.notifyDataSetChanged();
        inbox_empty.setVisibility(conversations.isEmpty() && groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * While the inbox is in front the push services leave the feed as it is and hand the group's
     * message here: it goes to the top of the feed with the group's unread count up by one.
     */
    private void keepGroupMessage(Message message) {
        dataGroups group = new dataGroups();
        group.group_id = Integer.parseInt(message.getId_group());
        group.group_name = message.getUserTo().getNickname();
        group.group_img = message.getUserTo().getthumbUser();
        group.group_members = 1;
        group.group_notifi = session.getCounterNotifyGroups(group.group_id, "my_feed_002") + 1;
        group.group_time = group.timestamp = String.valueOf(new Date().getTime());
        group.group_last_msg = "TXT".equals(message.getUserType()) ? message.getMessage() : getString(R.string.text_live_0075);
        session.updateListGroupUser(Collections.singletonList(group), "my_feed_002");
    }

    public void onEventMainThread(PushMessage pushMessage) {
        if (message_inbox.class.getName().equals(pushMessage.getListenerLabel())) {
            switch (pushMessage.getCode()) {
                case 998688:
                    keepGroupMessage(pushMessage.getBundle().getParcelable("br.com.elmevan.yzzii.MESSAGE_KEY_GROUP"));
                case 9986:
                case 9989:
                case 9911:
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

    private void openGroup(dataGroups group) {
        Intent intent = new Intent(this, GroupActivity.class);
        intent.putExtra("id_group", String.valueOf(group.group_id));
        intent.putExtra("img_group", group.group_img);
        intent.putExtra("title_group", group.group_name);
        intent.putExtra("count_members", String.valueOf(group.group_members));
        startActivity(intent);
    }

    private class InboxAdapter extends RecyclerView.Adapter<InboxHolder> {

        @Override
        public InboxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InboxHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false));
        }

        @Override
        public void onBindViewHolder(InboxHolder holder, int position) {
            if (position >= conversations.size()) {
                final dataGroups group = groups.get(position - conversations.size());
                holder.show(group.group_name, group.group_last_msg, group.group_notifi);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGroup(group);
                    }
                });
                return;
            }
            final User user = conversations.get(position);
            holder.show(AndroidUtilities.decodeString(user.getNickname()), user.getlastMsgUser(), user.getNumberNewMessages());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChat(user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size() + groups.size();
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

        /** The name, the last message and the unread count, hidden at 0. */
        void show(String name, String last, int unread) {
            nickname.setText(name);
            lastMessage.setText(last);
            count.setText(String.valueOf(unread));
            count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
