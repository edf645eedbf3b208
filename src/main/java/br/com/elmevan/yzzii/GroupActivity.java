package br.com.elmevan.yzzii;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.elmevan.yzzii.adapters.Message;
import br.com.elmevan.yzzii.adapters.MessageAdapter;
import br.com.elmevan.yzzii.adapters.dataGroups;
import br.com.elmevan.yzzii.domain.PushMessage;
import br.com.elmevan.yzzii.domain.User;
import br.com.elmevan.yzzii.utils.SessionManager;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * A group conversation. Extras: id_group, img_group, title_group and count_members.
 */
public class GroupActivity extends AppCompatActivity {

    public static boolean IS_ON_TOP = false;

    SessionManager session;
    private String idGroup;
    private int countMembers;
    private ArrayList<Message> mList;
    private MessageAdapter adapter;
    private RecyclerView recycler;
    private TextView group_members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        session = new SessionManager(this);
        Bundle extras = getIntent().getExtras();
        idGroup = extras.getString("id_group");
        setTitle(extras.getString("title_group"));
        String count = extras.getString("count_members");
        countMembers = count != null ? Integer.parseInt(count.trim()) : 0;
        group_members = (TextView) findViewById(R.id.group_members);
        showMembers();

        User me = new User();
        String iduser = session.getUserDetails().get(SessionManager.KEY_ID);
        if (iduser != null) {
            me.setId(Integer.parseInt(iduser.trim()));
        }
        mList = session.readListChat("GROUP_KEY_" + idGroup);
        adapter = new MessageAdapter(this, mList, me, this);
        recycler = (RecyclerView) findViewById(R.id.recycler_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The stored list is read newest first; the newest row goes at the bottom.
        layoutManager.setReverseLayout(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        dataGroups group = new dataGroups();
        group.group_id = Integer.parseInt(idGroup.trim());
        session.updateSumarytGroup(group, "my_feed_002");
    }

    private void showMembers() {
        group_members.setText(getString(R.string.group_members, String.valueOf(countMembers)));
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
        if (!GroupActivity.class.getName().equals(pushMessage.getListenerLabel())) {
            return;
        }
        if (pushMessage.getCode() == 9986 && pushMessage.getBundle() != null) {
            Message message = pushMessage.getBundle().getParcelable("br.com.elmevan.yzzii.MESSAGE_KEY_GROUP");
            if (message != null && idGroup.equals(message.getId_group())) {
                adapter.addListItem(message, 0);
                recycler.scrollToPosition(0);
            }
        } else if (pushMessage.getCode() == 32476198 && idGroup.equals(pushMessage.getMessage())) {
            countMembers++;
            showMembers();
        }
    }
}
