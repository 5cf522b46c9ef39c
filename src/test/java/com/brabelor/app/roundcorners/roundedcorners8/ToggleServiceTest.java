/*
 * Checks that the Quick Settings tile toggles the corners. Each click flips the tile's state and
 * label and sends the stop or start Intent, and onStartListening refreshes the tile from the
 * stored enabled flag.
 */
package com.brabelor.app.roundcorners.roundedcorners8;

import static com.brabelor.app.roundcorners.roundedcorners8.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.service.quicksettings.Tile;

import com.brabelor.app.roundcorners.roundedcorners8.service.ToggleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CornerPrefs;

@RunWith(RobolectricTestRunner.class)
public class ToggleServiceTest {
    @Test
    public void clickFlipsCornersAndTileAndListeningRefreshesIt() {
        ToggleService service = Robolectric.buildService(ToggleService.class).create().get();

        // Corners are enabled by default, so the first click turns them off and queues the stop
        // action.
        service.onClick();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());
        assertEquals(app().getString(R.string.qs_tile_off), service.getQsTile().getLabel());
        assertEquals("com.brabelor.app.roundcorners.roundedcorners8_stop_action",
                shadowOf(app()).getNextStartedService().getAction());

        // A second click turns the corners back on, marks the tile active and queues the start
        // action.
        service.onClick();
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());
        assertEquals("com.brabelor.app.roundcorners.roundedcorners8_start_action",
                shadowOf(app()).getNextStartedService().getAction());

        // When the flag is changed outside the tile, onStartListening picks it up and shows the
        // off label.
        CornerPrefs.setEnabled(app(), false);
        service.onStartListening();
        assertEquals(app().getString(R.string.qs_tile_off), service.getQsTile().getLabel());
    }
}
