/*
 * A fragment showing a profile header whose round picture comes from a local file path passed in
 * its arguments. onCreate builds a SessionManager and passes it, with the host activity, to
 * AndroidUtilities.getLanguage. onCreateView reads the "img_888", "id_888" and "name_888"
 * arguments, logs them, and fills the header image.
 */
package br.com.elmevan.yzzii.interfaces;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elmevan.yzzii.R;
import br.com.elmevan.yzzii.utils.AndroidUtilities;
import br.com.elmevan.yzzii.utils.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class fragment_profile extends Fragment{

	
	SessionManager session;
	
	public String img_888;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        session = new SessionManager(getActivity());
        
        super.onCreate(savedInstanceState);
        
        AndroidUtilities.getLanguage(session,getActivity());
        
    }
	
    /**
     * A public no-argument constructor lets the framework recreate the fragment. All data arrives
     * through arguments instead.
     */
    public fragment_profile() {

    	img_888 = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// An arguments Bundle must be set before display, since getArguments returns null
    	// otherwise. Absent keys give null strings.
    	img_888 = getArguments().getString("img_888");
     	String id_888 = getArguments().getString("id_888");		
     	String name_888 = getArguments().getString("name_888");
     	
     	Log.i("fragment_profile", "-> one"+img_888+"-id"+id_888+"name"+name_888);
      
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        View toolbarContainer = rootView.findViewById(R.id.photoHeader);
        CircleImageView iv = (CircleImageView) toolbarContainer.findViewById(R.id.civProfilePic);
         
        // img_888 is used as a file path. createFromPath returns null for a null or undecodable
        // path, which leaves the circle image empty.
        Drawable picture = Drawable.createFromPath(img_888);
        iv.setImageDrawable(picture);

        // translationZ exists only from API 21, so older devices get a header without that
        // elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        toolbarContainer.setTranslationZ(6);
        toolbarContainer.invalidate();
        }
        
        return rootView;
    }



}
