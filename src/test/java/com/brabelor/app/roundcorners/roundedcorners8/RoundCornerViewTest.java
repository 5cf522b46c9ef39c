/*
 * Renders RoundCornerView into a 200 by 200 bitmap and checks single pixels. Enabled corners take
 * the stored color, while disabled corners and the centre stay transparent.
 */
package com.brabelor.app.roundcorners.roundedcorners8;

import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.app;
import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.render;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.brabelor.app.roundcorners.roundedcorners8.ui.RoundCornerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundCornerViewTest {
    private static final int GREEN = 0xFF00FF00;

    @Test
    public void paintsAllOrOnlyTheChosenCornersAndLeavesTheMiddleClear() {
        // With no stored settings, the defaults apply: opaque black on all four corners.
        Bitmap all = render(new RoundCornerView(app()));
        assertEquals(0xFF000000, all.getPixel(0, 0));
        assertEquals(0xFF000000, all.getPixel(199, 199));
        assertEquals(0, all.getPixel(100, 100));

        // Sets green and turns off the top-right and bottom-left corners. The new view is built
        // after the write, so it sees these values.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("color", GREEN)
                .putBoolean("corner_top_right", false).putBoolean("corner_bottom_left", false).apply();
        Bitmap chosen = render(new RoundCornerView(app()));
        assertEquals(GREEN, chosen.getPixel(0, 0));
        assertEquals(GREEN, chosen.getPixel(199, 199));
        // (199,0) lies in the top-right corner, which is now switched off.
        assertEquals(0, chosen.getPixel(199, 0));
        assertEquals(0, chosen.getPixel(100, 100));
    }
}
