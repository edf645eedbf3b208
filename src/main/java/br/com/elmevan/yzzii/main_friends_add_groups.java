/*
 * Lists the users returned by the local database in a RecyclerView. onCreate first calls
 * checkTable for table CHAT_USERS_n2, then copies each User's id, as text, and its status into a
 * dataPoples row. It then hands the whole list to adpt_explorer_list with a vertical linear
 * layout.
 */
package br.com.elmevan.yzzii;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.elmevan.yzzii.adapters.adpt_explorer_list;
import br.com.elmevan.yzzii.adapters.dataPoples;
import br.com.elmevan.yzzii.domain.User;
import br.com.elmevan.yzzii.utils.DBController;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends that can join a group (extra id_group): the users of table CHAT_USERS_n2 with their
 * status.
 */
public class main_friends_add_groups extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        DBController dbHelper = new DBController(this);
        dbHelper.checkTable(this, "CHAT_USERS_n2");
        List<dataPoples> friends = new ArrayList<dataPoples>();
        for (User user : dbHelper.getConversations()) {
            dataPoples friend = new dataPoples();
            // The numeric id is stored as text, so an id of 7 becomes "7".
            friend.ccuserid_user = String.valueOf(user.getId());
            friend.STATUS = user.getStatus();
            friends.add(friend);
        }

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new adpt_explorer_list(this, friends));
    }
}
