/*
 * Runs the app's launcher screen under Robolectric outside a normal test run and reports what it
 * shows. main starts a CourierServer, publishes its URL as the system property caex.server, runs
 * this class through JUnitCore, prints any failure traces and exits with 0 only on success. start
 * resolves the launcher activity from the package manager, builds it visible, prints its visible
 * view tree and writes target/screen.png. The NATIVE graphics mode and the qualifier string fix a
 * drawn screen at 360x640 dp, xhdpi.
 */
package com.almo.appcaexpaqueteria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stub.CourierServer;

/**
 * The start: runs the server stand-in, launches the manifest's launcher activity under
 * Robolectric, prints the views on the screen with their texts and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    public static void main(String[] args) throws Exception {
        // Port 0 leaves the choice of a free port to the system; url() reports the address
        // actually bound.
        CourierServer server = CourierServer.start(0);
        // Set before runClasses, in the same JVM as the tests it runs.
        System.setProperty("caex.server", server.url());
        System.out.println("server stand-in at " + server.url());
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The server is stopped before System.exit, which would otherwise end the JVM with it
        // still running.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the manifest's MAIN/LAUNCHER intent; its component
        // names the activity class loaded below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so the decor view gets a non-zero size for the bitmap.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + launcher.getSimpleName());
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first, one line per view, two extra spaces per level; a view that is
     * not VISIBLE is skipped along with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // Ids without a resource entry, such as generated ones, make the lookup throw; the
            // catch leaves the id part empty.
            if (view.getId() != View.NO_ID) id = " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generatedId) {
        }
        String text = "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Shows the text if present, otherwise the hint if there is one, otherwise nothing.
            text = tv.getText().length() > 0 ? " \"" + tv.getText() + "\"" : tv.getHint() != null ? " hint \"" + tv.getHint() + "\"" : "";
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
