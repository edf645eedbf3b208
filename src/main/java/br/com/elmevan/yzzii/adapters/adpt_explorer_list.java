/*
 * Shows story or status rows from the item_contact_stories layout, one per dataPoples entry. The
 * constructor builds a DBController and a SessionManager from the context, and binding uses both.
 * Binding looks up each row's display name through the database helper by user id and shows the
 * status text. If the session holds a scene name for the logged-in user, both texts are then
 * tinted with the dominant color of that scene's drawable. The adapter needs a non-null context:
 * without one, the inflater, database helper and session stay null and creating or binding a row
 * fails.
 */
package br.com.elmevan.yzzii.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.domain.User;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.DBController;
import br.com.elmevan.yzzii.utils.SessionManager;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class adpt_explorer_list extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    List<dataPoples> data = Collections.emptyList();
    dataPoples current;
    int currentPos = 0;
    private Integer url;
    private static Vibrator vb;
    private Context mContext;
    private DBController dbHelper;
    public TextDrawable drawable2;
    public boolean status = false;
    private User tokenTo;
    private User namuserTo;
    private ProgressDialog pDialog;
    private Boolean statusmTask1 = false;
    private Boolean statusmTask2 = false;
    private Handler updateBarHandler;
    private User mUserTo;
    private User mUser;
    private LayoutInflater mLayoutInflater;
    private List<User> mList;
    SessionManager session;

    // init the context and data
    public adpt_explorer_list(Context context, List<dataPoples> data) {
        // Every field this adapter uses while creating or binding rows is set only inside this
        // branch.
        if (context != null) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.data = data;
            drawable2 = null;
            dbHelper = new DBController(mContext);
            session = new SessionManager(mContext);
        }
    }

    // Inflate the layout when view holder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact_stories, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        System.out.println("result 8888 it:" + data);
        // Positions beyond the list are skipped, so no row is bound for them.
        if (position < data.size()) {
            System.out.println("result 8888 ii:" + data);
            // Get current position of item in recyclerview to bind data and assign values from list
            MyHolder myHolder = (MyHolder) holder;
            final dataPoples current = data.get(position);
            // The name is shown only when the lookup returns a value other than null or the text
            // "0", and a trailing comma and space are added; otherwise the name is left empty.
            if ((dbHelper.getNameUser(String.valueOf(current.ccuserid_user), "CHAT_USERS_n2") != null) && !"0".equals(dbHelper.getNameUser(String.valueOf(current.ccuserid_user), "CHAT_USERS_n2"))) {
                System.out.println("result 8888 il:" + dbHelper.getNameUser(String.valueOf(current.ccuserid_user), "CHAT_USERS_n2"));
                // Bind data
                myHolder.Name.setText(String.valueOf(dbHelper.getNameUser(String.valueOf(current.ccuserid_user), "CHAT_USERS_n2")) + ", ");
            } else {
                myHolder.Name.setText("");
            }
            // The status text is set on every bind, whether or not a name was found.
            myHolder.Text.setText(current.STATUS);

            // The scene key joins SHARED_SCENES_USER with the current user's "iduser" value, so
            // each logged-in user has a separate saved scene.
            HashMap<String, String> user = session.getUserDetails();
            String scene = session.readList(AndroidUtilities.SHARED_SCENES_USER + user.get("iduser"));

            // With no saved scene the texts keep the layout's default colors, or whatever color a
            // recycled holder had.
            if(scene != null) {
                // The saved scene must name a drawable resource in this package, and that drawable
                // must be a BitmapDrawable for the cast below to succeed.
                int identifier = mContext.getResources().getIdentifier(
                        scene,
                        "drawable", mContext.getPackageName());
                Bitmap bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(identifier)).getBitmap();
                Log.e("code color", "color" + AndroidUtilities.getDominantColor(bitmap));
                // The name and the status get the same dominant color, so both texts match the
                // chosen scene.
                myHolder.Text.setTextColor(AndroidUtilities.getDominantColor(bitmap));
                myHolder.Name.setTextColor(AndroidUtilities.getDominantColor(bitmap));
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    public List<dataPoples> getItems() {
        return data;
    }

    /**
     * Holds the name and status views, found once per inflated row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        TextView Text;
        TextView Name;

        public MyHolder(View itemView) {
            super(itemView);
            Name = (TextView) itemView.findViewById(R.id.name);
            Text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
