/*
 * Draws the activity's first screen into a bitmap and writes it as target/screen.png, using the
 * same device setup as the tests.
 */
package com.cysatro.flashds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app on Robolectric, its host here, and saves its screen as target/screen.png.
 * Run it with: mvn -q test -Dtest=ScreenLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLauncher {

    @Test
    public void start() throws Exception {
        // With camera, flash and permission set, the activity opens on its torch screen.
        MainActivityTest.device(true, true, true);
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // The qualifiers give 360 × 640 dp at xhdpi, 2 px per dp, so about 720 × 1280 pixels;
        // NATIVE mode makes draw() paint real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and target must exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
