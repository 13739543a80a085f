package app.wm.beautyapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): what a phone does on launch, with Robolectric as the host. It starts the
 * store server stand-in, launches Splash, lets its timer run, prints the screen the app then shows
 * and draws it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @After
    public void tearDown() {
        // Stops the server even when the test fails part way through.
        AppTestSupport.stopServer();
    }

    @Test
    public void start() throws Exception {
        // Started here rather than before each test, as this class has only the one run.
        AppTestSupport.startServer();
        Activity screen = AppTestSupport.startApp();
        AppTestSupport.settle();
        View root = screen.getWindow().getDecorView();
        // Nothing lays out a window on this host. Without an exact measure and layout at phone
        // size (1080 x 1920) the view would draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Lossless PNG of the whole screen.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app shows " + screen.getClass().getSimpleName() + " (picture: " + file.getPath() + ")");
    }
}
