/*
 * Shows the credits screen and opens a tapped credit link in a browser.
 * CsgProviderHelper.getDefaultUser is called before the layout is set. goToCredit takes the tapped
 * view's text as the URL and passes it to goToUrl.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class CreditActivity extends AppCompatActivity {
    CompanyAdapter adapter;
    public ArrayList<modelCompany> aCustomListViewValues = new ArrayList<>();
    static boolean isLogin = false;
    Context ctx;
    TextView txtOutput;
    TextView txtOSVersion;
    TextView txtCopyrights;
    ImageView imgCompanyLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_credit);
    }

    // Opens the link shown as the text of the tapped view
    public void goToCredit(View view) {
        // The cast needs a TextView; any other view type throws ClassCastException.
        TextView txtView = (TextView) view;
        String url = txtView.getText().toString();
        goToUrl(url);
    }

    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        // If no installed app can handle ACTION_VIEW for this URI, startActivity throws
        // ActivityNotFoundException.
        startActivity(launchBrowser);
    }
}
