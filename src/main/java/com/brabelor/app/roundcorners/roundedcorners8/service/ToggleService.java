package com.brabelor.app.roundcorners.roundedcorners8.service;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.brabelor.app.roundcorners.roundedcorners8.R;

import unnamed.CornerPrefs;

/**
 * Quick Settings tile that flips the enabled flag; the tile API exists only from Android N.
 */
@TargetApi(Build.VERSION_CODES.N)
public class ToggleService extends TileService {
    @Override
    public void onClick() {
        super.onClick();
        Tile tile = getQsTile();
        if (tile != null) {
            boolean isChecked = CornerPrefs.isEnabled(getApplicationContext());
            // The flag is written before start or stop, because the overlay's show() reads it.
            CornerPrefs.setEnabled(getApplicationContext(), !isChecked);
            refreshTile(tile);
            if (!isChecked) {
                RoundCornerService.start(this);
            } else {
                RoundCornerService.stop(this);
            }
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        refreshTile(getQsTile());
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        // Refreshing on stop as well leaves the tile's last drawn state matching the stored flag.
        refreshTile(getQsTile());
    }

    private void refreshTile(Tile tile) {
        if (tile != null) {
            boolean checked = CornerPrefs.isEnabled(getApplicationContext());
            tile.setState(checked ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            Resources resources = getApplication().getResources();
            if (resources != null) {
                tile.setLabel(resources.getString(checked ? R.string.qs_tile_on : R.string.qs_tile_off));
            }
            tile.updateTile();
        }
    }
}
