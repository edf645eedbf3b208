/*
 * A settings screen. It shows the signed-in user's name and server-hosted profile picture from
 * SessionManager, a toolbar with an up arrow, and rows that open the notifications, terms,
 * privacy, about and scenes screens or a delete-account popup. The theme panel is handed to
 * get_scenes.onRun and given the background named by the scene saved for this user. All wiring
 * happens once in onCreate; the other lifecycle overrides only call through to the superclass.
 */
package br.com.elmevan.yzzii.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.SessionManager;
import br.com.elmevan.yzzii.utils.get_scenes;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class main_config extends AppCompatActivity{

	private Context mContext;
	private Toolbar mToolbarBottom,mToolbar;

	private ListView gridview;
	/**
	 * Set on each delete-account click; the popup's close button dismisses the instance stored
	 * here.
	 */
	private PopupWindow mPopupWindow;
	private Uri caminho;
	SessionManager session;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        
        session = new SessionManager(main_config.this);
		
		// The keys read are "fullname", "img_profile" and "iduser". "iduser" must be present,
		// because it is trimmed below and a null would throw.
		HashMap<String, String> user = session.getUserDetails();

		String fullname = user.get("fullname"); //nome do usuario
	    String img_profile = user.get("img_profile");

		ImageView group_photo = (ImageView) findViewById(R.id.group_photo);
		TextView group_name = (TextView) findViewById(R.id.group_name);


		// The picture URL is the server address plus "/img_user/" plus the stored file name, so a
		// name "u1.jpg" yields the server address followed by /img_user/u1.jpg.
		caminho = Uri.parse(AndroidUtilities.getServerAddress(this) + "/img_user/"+img_profile);

		// Picasso loads asynchronously, and bg_002j shows until the download completes.
		Picasso.with(main_config.this).load(caminho).placeholder(R.drawable.bg_002j).into(group_photo);

		group_name.setText(fullname);

        mToolbar = (Toolbar) findViewById(R.id.tb_main);
        mToolbar.setTitle(getString(R.string.nav_sub_menu_item04));
        setSupportActionBar(mToolbar);
        // Shows the up arrow; its android.R.id.home click is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         
        RelativeLayout notificationsRow = (RelativeLayout) findViewById(R.id.ok0029929933);
        
        RelativeLayout accountRow = (RelativeLayout) findViewById(R.id.ok00299299334);
        
        // Each row opens its screen on top of this one, so Back returns here.
        notificationsRow.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent( main_config.this, main_notif.class );
				startActivity( intent );
				
        	}

		});
        
        accountRow.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
				
        	}

		});
       
        RelativeLayout termsRow = (RelativeLayout) findViewById(R.id.ok002992993356);
        
        termsRow.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent( main_config.this, main_terms.class );
				startActivity( intent );
				
        	}

		});
        
        RelativeLayout privacyRow = (RelativeLayout) findViewById(R.id.ok002992993351);
        
        privacyRow.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent( main_config.this, main_priva.class );
				startActivity( intent );
				
        	}

		});
        
        
        RelativeLayout aboutRow = (RelativeLayout) findViewById(R.id.ok0029929933512);
        
        aboutRow.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent( main_config.this, main_about.class );
				startActivity( intent );
				
        	}

		});

        RelativeLayout deleteAccountRow = (RelativeLayout) findViewById(R.id.ok002992993351233);
        
        deleteAccountRow.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
         
        		LayoutInflater inflater = (LayoutInflater) main_config.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflate the custom popup layout
                final View inflatedView = inflater.inflate(R.layout.popup_delet_account, null);
                // Width and height of the popup
                int width = LinearLayout.LayoutParams.MATCH_PARENT;
                // With MATCH_PARENT on both sides the popup fills the whole window.
                int height = LinearLayout.LayoutParams.MATCH_PARENT;
                // Initialize a new instance of popup window
                mPopupWindow = new PopupWindow(
                        inflatedView, 
                        width, 
                        height
                );
               
                // API level 21+ check
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // Set an elevation value for popup window
                    // Call requires API level 21
                    mPopupWindow.setElevation(5.0f);
                }
                // The close button is looked up in the inflated popup view, not in the activity,
                // because the popup has its own view hierarchy.
                ImageButton ib_close = (ImageButton) inflatedView.findViewById(R.id.ib_close);
                ib_close.setOnClickListener(new OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				mPopupWindow.dismiss();
        			}
        		});
                
                // Anchor to the clicked view, which is attached to the window
                mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
        	}

		});
        
        
		RelativeLayout pn_theme = (RelativeLayout) findViewById(R.id.pn_theme);
		
         
		// Passes the user id and the panel to get_scenes.onRun. The saved scene below is read
		// under SHARED_SCENES_USER followed by the id.
		get_scenes.onRun(main_config.this, user.get("iduser").trim(), pn_theme);
		 
		 
		// A stored scene is a drawable name, which getIdentifier turns into a resource id. An
		// unknown name gives 0, which clears the panel background. With no stored scene, the
		// layout's own background stays.
		if(session.readList(AndroidUtilities.SHARED_SCENES_USER+user.get("iduser"))!=null){
		  String scene = session.readList(AndroidUtilities.SHARED_SCENES_USER+user.get("iduser"));
		  
		  System.out.println("scenes_view8888 r:"+scene);
		  
		  pn_theme.setBackgroundResource(getResources().getIdentifier(scene, "drawable", getPackageName()));
		}
		 
		// Tapping the panel opens main_scenes to pick a scene.
		pn_theme.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
           
           Intent i = new Intent(main_config.this,main_scenes.class);
           
      	   startActivity(i);
       
           }
        });
        
    }


    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes on the up arrow. Returning true for every item marks all selections as handled, so
     * none fall through to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
