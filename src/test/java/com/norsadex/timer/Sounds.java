package com.norsadex.timer;

import android.media.MediaPlayer;

import com.norsadex.timer.item.ItemSound;
import com.norsadex.timer.until.OtherUntil;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric's MediaPlayer.create returns null for a data source it has no media info for: this
 * registers the 23 raw sounds, as the device's media framework would find them. The returned slot
 * holds the last MediaPlayer the app creates after the call.
 */
public class Sounds {

    public static MediaPlayer[] register() {
        for (ItemSound itemSound : OtherUntil.arrSound()) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://com.norsadex.timer/" + itemSound.getSound()),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        return created;
    }
}
