package com.solverex.crystalpos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(AndroidNumberFormatRunner.class)
public class MainMenuTilesTest {

    /** Every tile of the main menu opens a screen that comes up, or says that it has none. */
    @Test
    public void everyTileOpensItsScreenForTheOwner() throws Exception {
        TestSession.signIn();
        List<String> failed = new ArrayList<>();
        int opened = 0;
        for (Method m : MainActivity.class.getMethods()) {
            if (!m.getName().startsWith("onClick_")) continue;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null
                    && next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("PaymentWarrningActivity")) {
                // the subscription notice comes first for an unpaid org
            }
            ShadowDialog.reset();
            m.invoke(main, (View) null);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                if (ShadowDialog.getLatestDialog() == null && main.getSupportFragmentManager().getBackStackEntryCount() == 0)
                    failed.add(m.getName() + ": nothing opened");
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(cls, next).setup();
                shadowOf(Looper.getMainLooper()).idle();
                opened++;
            } catch (Throwable t) {
                failed.add(m.getName() + " -> " + next.getComponent().getShortClassName() + ": " + t);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        assertTrue(opened > 50);
    }
}
