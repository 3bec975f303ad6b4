/*
 * Checks MainActivity's first start in two JUnit tests that run in name order. The first test
 * expects seven action-bar tabs from "Sales" to "Tester" and a start request for SignInActivity.
 * The second test signs in through TestSession and then expects the org code and email in _Global
 * and no redirect to sign-in.
 */
package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * NAME_ASCENDING sorts "freshInstall…" before "ownerSigns…" because 'f' comes before 'o'. The
 * statics left behind by the sign-in would otherwise break the fresh-install expectations.
 */
@RunWith(AndroidNumberFormatRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the fresh install first: the app keeps state in statics
public class StartTest {

    @Test
    public void freshInstallShowsTheTabsAndSendsToSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar bar = main.getSupportActionBar();
        assertNotNull(bar);
        // Tabs 0 and 6 are the first and last of the seven. Their custom views are cast to
        // TextView, so a tab built with another view type fails with ClassCastException rather
        // than an assertion error.
        assertEquals(7, bar.getTabCount());
        assertEquals("Sales", ((android.widget.TextView) bar.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Tester", ((android.widget.TextView) bar.getTabAt(6).getCustomView()).getText().toString());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ownerSignsUpAndInThenTheMenuStays() {
        TestSession.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The org code is expected to carry a leading "@" ahead of TestSession.ORG.
        assertEquals("@" + TestSession.ORG, _Global.getOrgCode());
        assertEquals(TestSession.EMAIL, _Global.getUserEmail());
        Intent next = shadowOf(main).getNextStartedActivity();
        // Passes when nothing was started, or when the started screen is anything other than
        // SignInActivity.
        assertTrue(next == null || !SignInActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
