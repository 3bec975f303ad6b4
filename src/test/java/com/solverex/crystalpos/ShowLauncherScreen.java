/*
 * Launches the app's MAIN/LAUNCHER activity under Robolectric, follows at most one start request
 * to the screen that activity opened, prints that screen's view tree, and saves a PNG of it.
 * show() calls StandIns.start() and TestSession.deviceReady() before it launches anything. It then
 * resolves the launcher intent from the package manager, sets up the activity, and drains the main
 * looper so that work posted during setup runs. dump() walks the window's decor view depth first
 * and writes one indented line per view that is not GONE. The screenshot is drawn from the same
 * root view after the dump.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app's launcher activity under Robolectric and prints what the
 * screen shows (view tree with texts), and writes target/screen.png.
 * Run: mvn -q test -Dtest=ShowLauncherScreen   or   mvn -q test-compile exec:exec@run-app
 */
@RunWith(AndroidNumberFormatRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowLauncherScreen {

    /**
     * Runs as a JUnit test so that the Robolectric runner supplies the application and its
     * resources; it asserts nothing and fails only when something throws.
     */
    @Test
    public void show() throws Exception {
        StandIns.start();
        TestSession.deviceReady();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // getLaunchIntentForPackage returns null when no activity declares MAIN/LAUNCHER, so the
        // check below gives a clear message instead of a NullPointerException at getComponent().
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible;
        // try-with-resources closes the controller when the block ends.
        try (ActivityController<? extends Activity> controller =
                     Robolectric.buildActivity(cls, launch).setup()) {
            // Running the tasks posted during setup first means that any startActivity made from
            // them is recorded before it is read below.
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = controller.get();
            // the screen on top is the one the launcher started, if it started one (e.g. sign-in)
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only one hop is followed; if the second screen starts a third, the second is still
            // the one shown.
            if (next != null && next.getComponent() != null) {
                cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The decor view is the window root, so both the dump and the bitmap cover the whole
            // window, not just the content layout.
            View root = activity.getWindow().getDecorView();
            StringBuilder out = new StringBuilder();
            out.append("== ").append(cls.getName()).append(" (title: ").append(activity.getTitle()).append(")\n");
            dump(root, 0, out);
            System.out.println(out);

            // The output path comes from the screen.png system property, and a relative path
            // resolves against the working directory.
            String png = System.getProperty("screen.png", "target/screen.png");
            // The bitmap takes the root's laid-out size; Bitmap.createBitmap throws if either size
            // is 0, so the root must have been laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream os = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + new File(png).getAbsolutePath()
                    + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        }
    }

    /**
     * Output lines look like: Button #save "OK" [0,120 360x48]. GONE views return before anything
     * is written, so their whole subtree is skipped, while INVISIBLE views are still listed and
     * marked.
     */
    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids made at run time, for example by View.generateViewId(), have no resource
                // entry; the exception is swallowed, so such a view is printed without a #name.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated id
            }
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            out.append(" \"").append(tv.getText()).append('"');
            if (tv.getHint() != null) out.append(" hint=\"").append(tv.getHint()).append('"');
        }
        if (v.getContentDescription() != null) {
            out.append(" desc=\"").append(v.getContentDescription()).append('"');
        }
        if (v.getVisibility() == View.INVISIBLE) out.append(" (invisible)");
        // Left and top are relative to the parent view, which is why the indentation that shows
        // nesting is needed to read the positions.
        out.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, out);
            }
        }
    }
}
