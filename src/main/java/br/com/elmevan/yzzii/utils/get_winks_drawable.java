package br.com.elmevan.yzzii.utils;

import android.content.Context;
import android.widget.ImageView;

import br.com.elmevan.yzzii.R;

/**
 * Puts a wink's picture into an ImageView. The indexes are those of MessageAdapter.setPlayWinks,
 * which plays the wink's video.
 */
public class get_winks_drawable {

    private static final int[] WINKS = {
            R.drawable.wink_00, R.drawable.wink_01, R.drawable.wink_02, R.drawable.wink_03,
            R.drawable.wink_04, R.drawable.wink_05, R.drawable.wink_06, R.drawable.wink_07,
            R.drawable.wink_08, R.drawable.wink_09, R.drawable.wink_10, R.drawable.wink_11,
            R.drawable.wink_12, R.drawable.wink_13, R.drawable.wink_14};

    public static void onRun(Context context, ImageView view, int index) {
        if (index >= 0 && index < WINKS.length) {
            view.setImageResource(WINKS[index]);
        }
    }
}
