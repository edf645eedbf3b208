/*
 * Adapts a list of phone contacts to a RecyclerView, one row per entry inflated from the
 * item_contact layout. Each MyHolder finds its views once when the row is created. Binding then
 * writes the contact's name and number and draws a square tile showing the first character of the
 * name on a random Material color. DownloadImageTask fetches a bitmap from a URL on a background
 * thread and sets it on an ImageView on the UI thread.
 */
package br.com.elmevan.yzzii.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elmevan.yzzii.R;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class adpt_contactphone_list extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list and is replaced by the constructor's list; getItemCount also treats
     * null as zero rows.
     */
    List<dataPoplesPhone> data= Collections.emptyList();
    dataPoples current;
    int currentPos=0;
    private Integer url;
    private Context context;

    // init the context and data
    public adpt_contactphone_list(Context context, List<dataPoplesPhone> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.data=data;
    }

    // Inflate the layout when view holder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact, parent,false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows at or past the list size are left unbound instead of failing in data.get.
        if(position < data.size()){
            // Get current position of item in recyclerview to bind data and assign values from list
            MyHolder myHolder= (MyHolder) holder;

            final dataPoplesPhone current = data.get(position);


            // Bind data
            myHolder.Name_user.setText(current.UserName);
            // Appending "" turns the number into a String whatever its type, so setText always
            // gets text and never an int resource id.
            myHolder.phone_number.setText(current.phoneNumber + "");
            String initial;
            // A new random color is picked on every bind, so the same contact can get a different
            // tile color each time its row is rebound.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            String name = current.UserName;
            // With an empty name no tile is set, so a recycled holder keeps the image it showed
            // before.
            if(name.length() > 0) {
                // For example, the name "alice" gives the tile text "a".
                initial = new String(name.charAt(0)+"");
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .width(192)  // width in px
                        .height(192) // height in px
                        .endConfig()
                        .buildRect(initial, color);
                myHolder.img_user.setImageDrawable(drawable);
            }
        }

    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    public List<dataPoplesPhone> getItems() {
        return data;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is read; the stream is decoded straight into a Bitmap.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    // create Holder Class to contain inflated xml file elements
    class MyHolder extends RecyclerView.ViewHolder{

        TextView text_text;
        ImageView img_user;
        TextView Name_user;
        TextView phone_number;

        /**
         * The views are looked up once per inflated row so that binding does no searching.
         */
        public MyHolder(View itemView) {
            super(itemView);
            Name_user = (TextView) itemView.findViewById(R.id.group_name);
            img_user = (ImageView) itemView.findViewById(R.id.group_photo1);
            phone_number = (TextView) itemView.findViewById(R.id.phone_number);
            text_text = (TextView) itemView.findViewById(R.id.tv_brand920020229928);

        }

    }

}
