/*
 * Renders Player once without a device. The media info is registered first, because Player creates
 * its MediaPlayers while setup() runs. The activity is then built from extras read from system
 * properties, work already due on the main looper is run, and the decor view is drawn into a
 * bitmap and saved.
 */
package com.quameren.deeprelax4u;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The start of the app (README): Robolectric takes Android's place and does the host's part. It
 * opens Player with the intent that a track list would send (-Dtrack, -Dtitle), lets the device's
 * media stack answer MediaPlayer, and writes the screen to target/player.png. It asserts nothing,
 * so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerLauncher {

    @Test
    public void launch() throws Exception {
        // Every source gets a 60000 ms clip that prepares at once; with no info, ShadowMediaPlayer
        // rejects setDataSource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Integer.getInteger falls back to 1 when -Dtrack is missing or not a number.
        Intent intent = new Intent()
                .putExtra("iCancao", Integer.getInteger("track", 1))
                .putExtra("nmCancao", System.getProperty("title", "Relax"));
        Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = player.getWindow().getDecorView();
        // NATIVE mode really rasterises; at the default mdpi density the qualifier gives 360 by
        // 640 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/player.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
