/*
 * Hosts a four-page sign-up wizard in a ViewPager. Its state lives in static fields that onCreate
 * resets, so each new wizard starts empty and idle. The pages read and write these fields and move
 * mPager themselves, each page advancing to the next index once its input is accepted. onDestroy
 * releases the static context, activity and pager only when they still belong to this instance.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/**
 * Sign-up wizard. Its pages share their state through the static fields below: page 0 takes the
 * e-mail, 1 the password (SignupPasswordFrag, VALIDATE_USER), 2 the organization code
 * (SignupOrgCodeFrag, REQ_SIGNUP_TOKEN and SIGN_UP) and 3 the sign-up key of an existing
 * organization (SignupSignUpKeyFrag). The pages move the pager themselves.
 */
public class SignupSlideActivity extends AppCompatActivity {

    /** Non-null while the wizard exists; the pages and the request helpers call through it. */
    public static Context ctx;
    /**
     * Same instance as ctx, typed as an activity for callers that need one.
     */
    public static AppCompatActivity thisapp;
    /**
     * Shared pager; a page moves the wizard forward by calling setCurrentItem with the next index.
     */
    public static ViewPager mPager;
    /** Busy flags of the password, organization and sign-up key pages. */
    public static boolean reqSignup1 = false;
    public static boolean reqSignup2 = false;
    public static boolean reqSignup3 = false;
    /**
     * Values collected so far; later pages read what earlier pages stored.
     */
    public static String sEmail = "";
    public static String sOrgCode = "";
    public static String sPassword = "";
    public static String sSignupKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_signup_slide);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.start_signup_title);

        // Every new wizard overwrites the statics, so values and busy flags left by an earlier
        // sign-up are not carried over.
        ctx = this;
        thisapp = this;
        reqSignup1 = false;
        reqSignup2 = false;
        reqSignup3 = false;
        sEmail = "";
        sOrgCode = "";
        sPassword = "";
        sSignupKey = "";

        mPager = (ViewPager) findViewById(R.id.pagerSignup);
        // Tabs are added in page order, so their index matches the page numbers that the pages
        // pass to setCurrentItem.
        FPageAdapter adapter = new FPageAdapter(this, getSupportFragmentManager(), mPager, actionBar);
        adapter.addTab(new EmailFrag(), "", 0, false);
        adapter.addTab(new SignupPasswordFrag(), "", 0, false);
        adapter.addTab(new SignupOrgCodeFrag(), "", 0, false);
        adapter.addTab(new SignupSignUpKeyFrag(), "", 0, false);
        adapter.notifyDataSetChanged();
        // With three off-screen pages, all four pages stay alive while the user moves back and
        // forth, so typed text in their views is not lost.
        mPager.setOffscreenPageLimit(3);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The references are cleared only if no newer wizard has replaced them; otherwise the
        // newer instance's references are kept.
        if (ctx == this) {
            ctx = null;
            thisapp = null;
            mPager = null;
        }
    }

    /**
     * First page: the e-mail to sign up with.
     */
    public static class EmailFrag extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.frag_signup_email, container, false);
            final EditText edtEmail = (EditText) rootView.findViewById(R.id.editEmail);
            final TextView txtErrorMsg1 = (TextView) rootView.findViewById(R.id.textErrorMsg1);
            // Refills the field from the stored e-mail when the page view is recreated.
            edtEmail.setText(sEmail);
            rootView.findViewById(R.id.txtNext).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sTyped = edtEmail.getText().toString().trim();
                    // Only emptiness is checked after trimming; the error text stays on the page
                    // and the pager does not move.
                    if (sTyped.isEmpty()) {
                        txtErrorMsg1.setText(R.string.start_email_missing);
                        return;
                    }
                    txtErrorMsg1.setText("");
                    // The trimmed value is stored before moving to the password page, which reads
                    // sEmail.
                    sEmail = sTyped;
                    mPager.setCurrentItem(1);
                }
            });
            return rootView;
        }
    }
}
