/*
 * Runs the real start screen and then the game in Robolectric, with native graphics on a 640x360
 * dp landscape xhdpi screen, and writes a PNG of each into target. The start screen is drawn
 * straight from its decor view. The game draws on a SurfaceView, so it is captured through
 * PixelSurfaceView, a shadow whose holder hands out a canvas on one bitmap and records that bitmap
 * as the frame on each post. Keys named in the keys system property are pressed in order, with
 * short waits between them.
 */
package com.music.bomberman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the game in its host, Robolectric: mvn -q test -Dtest=Launch -Dkeys=D,SPACE,A,S
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi", shadows = Launch.PixelSurfaceView.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // Sends log output to the console so the app's logs show during the run.
        ShadowLog.stream = System.out;
        Host.install();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // A condition that is already true still idles the main looper once, so posted work runs
        // before the screenshot.
        Host.await(() -> true);
        save(main, "start-screen.png");

        main.findViewById(R.id.buttonPlay).performClick();
        // The intent fired by the play button is used to build PlayActivity, so the game starts
        // with whatever the start screen put into it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PlayActivity> playController = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        PlayActivity play = playController.get();
        // runFor waits in real time while idling the looper, giving the game 3 s to draw before
        // any key is pressed.
        runFor(3000);
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isEmpty())
                continue;
            // Each name is mapped by reflection to a KeyEvent constant, so D becomes KEYCODE_D; an
            // unknown name throws NoSuchFieldException and ends the run.
            int code = KeyEvent.class.getField("KEYCODE_" + key.trim().toUpperCase()).getInt(null);
            Host.press(play, code);
            runFor(250);
        }
        runFor(3000);
        // Both activities are torn down before writing; frame still holds the last bitmap that was
        // posted.
        playController.pause().stop().destroy();
        mainController.pause().stop().destroy();
        write(PixelSurfaceView.frame, "game-screen.png");
    }

    private static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        Host.await(() -> System.currentTimeMillis() >= end);
    }

    private static void save(Activity activity, String name) throws IOException {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The bitmap is sized to the display in pixels; at xhdpi, 640x360 dp gives 1280x720.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        write(bitmap, name);
    }

    private static void write(Bitmap bitmap, String name) throws IOException {
        // The file goes in target relative to the working directory; FileOutputStream does not
        // create missing directories.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }

    /** The host's screen: a surface that keeps the last frame drawn on it. */
    @Implements(SurfaceView.class)
    public static class PixelSurfaceView extends ShadowSurfaceView {
        /**
         * volatile because the game posts frames from its own drawing thread while the test thread
         * reads this field.
         */
        static volatile Bitmap frame;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private Bitmap drawing;

            @Override
            public Surface getSurface() {
                // The surface always reports itself valid, so a draw loop that checks isValid goes
                // on drawing.
                return new Surface() {
                    @Override
                    public boolean isValid() {
                        return true;
                    }
                };
            }

            @Override
            public Canvas lockCanvas() {
                // One bitmap, sized from the system display metrics, is made on the first lock and
                // reused, so each frame draws over the last one.
                if (drawing == null) {
                    DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
                    drawing = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
                }
                return new Canvas(drawing);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // frame points at the same bitmap that is drawn into, not a copy, so a later lock
                // draws into what frame shows.
                frame = drawing;
            }
        };

        /**
         * Every SurfaceView under this shadow returns this holder in place of the framework's.
         */
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }
}
