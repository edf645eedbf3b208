/*
 * Checks three helpers: GetMatch turns names and numeric keys into codes and string resource ids,
 * ImageHelper cuts bitmap corners with a radius given in dp, and Preconditions throws
 * IllegalArgumentException carrying the caller's message.
 */
package br.com.elmevan.yzzii.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import br.com.elmevan.yzzii.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    @Test
    public void getMatchCodesAndTexts() {
        Context context = RuntimeEnvironment.getApplication();
        // A matching name and colour give 12; the same icon in another colour gives -1.
        assertEquals(12, GetMatch.getCod("br.com.elmevan.yzzii.R.drawable.ic_games_white_48dp", "white"));
        assertEquals(-1, GetMatch.getCod("br.com.elmevan.yzzii.R.drawable.ic_games_blue_48dp", "white"));
        // The lookups return a resource id as decimal text, parsed and resolved here; an unknown
        // key or null gives null.
        assertEquals("Music", context.getString(Integer.parseInt(GetMatch.getResumeMatch("3"))));
        assertEquals("People who love technology", context.getString(Integer.parseInt(GetMatch.getDescription("10"))));
        assertNull(GetMatch.getResumeMatch("13"));
        assertNull(GetMatch.getDescription(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xhdpi")
    public void roundedCornersFollowDensity() {
        Bitmap input = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        input.eraseColor(Color.RED);
        // 8 dp at density 2 is a 16 px radius: (3, 3) lies outside it, not outside an 8 px one
        Bitmap output = ImageHelper.getRoundedCornerBitmap(RuntimeEnvironment.getApplication(), input, 8, 40, 40,
                false, true, false, false);
        assertEquals(Color.TRANSPARENT, output.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, output.getPixel(3, 3));
        assertEquals(Color.TRANSPARENT, output.getPixel(39, 39));
        assertEquals(Color.RED, output.getPixel(39, 0));
        assertEquals(Color.RED, output.getPixel(20, 20));
    }

    @Test
    public void preconditionsThrowWithCallersMessage() {
        // Valid values return without throwing.
        Preconditions.checkNotNull("x", "unused");
        Preconditions.checkIfPositive(1, "unused");
        // Zero counts as not positive, just like -3.
        for (Runnable bad : new Runnable[]{() -> Preconditions.checkNotNull(null, "no value"),
                () -> Preconditions.checkIfPositive(0, "no value"), () -> Preconditions.checkIfPositive(-3, "no value")}) {
            try {
                bad.run();
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("no value", e.getMessage());
            }
        }
    }
}
