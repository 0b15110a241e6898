/*
 * main runs the nested Screen test through JUnitCore, prints each failure's trace and exits with 0
 * on success or 1 otherwise. Screen launches the first activity on a fixed-size screen, waits for
 * its login text, prints the texts found, renders the window's root view into a bitmap and saves
 * it as a PNG.
 */
package co.taltevio.weltalia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the launcher activity under Robolectric, its backend setting pointed at
 * the backend stand-in on loopback (user anna/secret); prints the screen's texts and writes target/screen.png.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        // Robolectric then instruments the Android classes at run time rather than loading
        // preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code lets a calling shell tell success from failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void show() throws Exception {
            System.out.println("Backend stand-in: " + AppTestHelper.BACKEND.getBackendUrl() + " (user anna, password secret)");
            Activity activity = AppTestHelper.launch();
            AppTestHelper.waitForText(activity, "Log in");
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            AppTestHelper.texts(activity).forEach(text -> System.out.println("  " + text));
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects a width or height of 0, so the root view must already be laid
            // out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must exist or
            // the stream fails to open.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        }
    }
}
