package br.com.elmevan.yzzii.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageHelper {

    /**
     * Clips input to a width by height rectangle with rounded corners. A true corner flag keeps
     * that corner square. radiusDp is in dp: for example, 8 at density 2.0 gives a 16 px radius.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int radiusDp,
                                                int width, int height,
                                                boolean topLeft, boolean topRight,
                                                boolean bottomLeft, boolean bottomRight)
    {

        // The input is drawn unscaled at the origin, so any part beyond width or height is cut
        // off.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final float densityMultiplier = context.getResources().getDisplayMetrics().density;

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        //make sure that our rounded corner is scaled appropriately
        final float roundPx = radiusDp * densityMultiplier;

        paint.setAntiAlias(true);
        // Starts fully transparent, so everything outside the mask stays clear after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the opaque alpha of this colour matters. With SRC_IN it decides how much of the
        // input survives, and its RGB never shows.
        paint.setColor(color);

        // draw rectangle
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        //draw rectangles over the corners we want to be square
        if (topLeft){
            // Each patch fills one quadrant, squaring off the rounded corner there. This must
            // happen before the mask is applied.
            canvas.drawRect(0, 0, width/2, height/2, paint);
        }

        if (topRight){
            canvas.drawRect(width/2, 0, width, height/2, paint);
        }

        if (bottomLeft){
            canvas.drawRect(0, height/2, width/2, height, paint);
        }

        if (bottomRight){
            canvas.drawRect(width/2, height/2, width, height, paint);
        }

        //keep only the parts of the input bitmap that fall inside the shape
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the input's pixels only where the mask drawn above is opaque. Setting the
        // mode before the shape is drawn would clip against the empty canvas instead.
        canvas.drawBitmap(input, 0, 0, paint);

        return output;
    }

}
