package com.ixvelio.hapiche;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.InfoServer;

/**
 * The README's start, no test: starts the stubs/ server, launches the app under Robolectric from
 * the manifest's launcher entry as a phone would (camera and storage granted, a back and a front
 * camera, the preview's surface ready), writes a picture of the screen to target/screen.png and
 * stops.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneStart {

    public static void main(String[] args) {
        // Lets the test run as a plain program under Robolectric's runner.
        Result result = JUnitCore.runClasses(PhoneStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only when the run passed, so a script can tell.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Started before launch so requests made at start-up find it.
        InfoServer.start();
        try {
            Phone.setUp();
            Phone.grant();
            MainActivity activity = Phone.launch();
            // The splash shows for 6 seconds on the first launch.
            Phone.wait(Duration.ofSeconds(7));
            // Drawn as the phone's hardware renderer draws the window.
            View screen = activity.getWindow().getDecorView();
            // At w360dp-h640dp-xhdpi the window is 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
            // PixelCopy answers on the main looper; idling lets it fill the bitmap before it is
            // written.
            Phone.idle();
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png");
        } finally {
            // Stopped even when the launch or the wait fails.
            InfoServer.stop();
        }
    }
}
