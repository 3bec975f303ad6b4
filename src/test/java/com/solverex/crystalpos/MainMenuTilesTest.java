/*
 * Signs in, then walks every page of the main activity's pager and taps each shown clickable view
 * on a fresh activity, checking that the tap starts an activity that can be built, or else shows a
 * dialog or pushes a fragment back-stack entry. It also checks by reflection that each public
 * onClick_ method of MainActivity was reached by some tapped tile. Failures are gathered in one
 * list, so a single run reports all of them at once.
 */
package com.solverex.crystalpos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

@RunWith(AndroidNumberFormatRunner.class)
public class MainMenuTilesTest {

    /** The main menu, each subscription notice it starts for an unpaid org passed by. */
    private static MainActivity newMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so that any started activities are queued before the loop below drains
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // The loop body is empty because the condition itself pops each queued intent, dropping
        // those aimed at PaymentWarrningActivity and stopping after the first other intent or when
        // the queue is empty.
        while ((next = shadowOf(main).getNextStartedActivity()) != null
                && next.getComponent() != null
                && next.getComponent().getClassName().endsWith("PaymentWarrningActivity")) {
        }
        return main;
    }

    /** The page's shown views that answer a tap, depth first. */
    private static void tiles(View v, ArrayList<View> out) {
        // A hidden view's whole subtree is skipped, so children of hidden views are never
        // collected.
        if (!v.isShown()) return;
        if (v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tiles(((ViewGroup) v).getChildAt(i), out);
    }

    private static ArrayList<View> page(MainActivity main, int p) {
        // The page's fragment view is read only after the pager selects it and the looper idles.
        main.mPager.setCurrentItem(p);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> out = new ArrayList<>();
        tiles(main.mPageAdapter.getItem(p).getView(), out);
        return out;
    }

    /** The handler an android:onClick names. */
    private static String handler(View v) throws Exception {
        Object l = shadowOf(v).getOnClickListener();
        // Reads the method name held by the listener that android:onClick installs; a listener of
        // any other class throws NoSuchFieldException and fails the test.
        Field f = l.getClass().getDeclaredField("mMethodName");
        f.setAccessible(true);
        return (String) f.get(l);
    }

    /**
     * Every tile that the seven tabs show opens a screen that comes up, or says that it has none;
     * every onClick_ handler of the main menu is called by such a tile.
     */
    @Test
    public void everyShownTileOpensItsScreenForTheOwner() throws Exception {
        TestSession.signIn();
        ArrayList<String> failed = new ArrayList<>();
        Set<String> called = new TreeSet<>();
        int opened = 0;
        int pages = newMain().mPageAdapter.getCount();
        for (int p = 0; p < pages; p++) {
            // Each tile is tapped on its own new activity so earlier taps leave no trace; index t
            // relies on tiles returning the same order each time.
            int n = page(newMain(), p).size();
            for (int t = 0; t < n; t++) {
                MainActivity main = newMain();
                View tile = page(main, p).get(t);
                String name = handler(tile);
                called.add(name);
                // Clears earlier dialog records so getLatestDialog reflects only this tap.
                ShadowDialog.reset();
                tile.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    // A tap that starts no activity still counts when it shows a dialog or pushes
                    // a back-stack entry.
                    if (ShadowDialog.getLatestDialog() == null && main.getSupportFragmentManager().getBackStackEntryCount() == 0)
                        failed.add(name + ": nothing opened");
                    continue;
                }
                try {
                    // The target activity is built from the same intent, so its extras reach it;
                    // any throwable during setup is recorded.
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    Robolectric.buildActivity(cls, next).setup();
                    shadowOf(Looper.getMainLooper()).idle();
                    opened++;
                } catch (Throwable e) {
                    failed.add(name + " -> " + next.getComponent().getShortClassName() + ": " + e);
                }
            }
        }
        // getMethods lists only public methods, inherited ones included.
        for (Method m : MainActivity.class.getMethods()) {
            if (m.getName().startsWith("onClick_") && !called.contains(m.getName()))
                failed.add(m.getName() + ": no shown tile calls it");
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        // Counts only launches whose setup succeeded, so at least 51 tiles must open a working
        // screen.
        assertTrue(opened > 50);
    }
}
