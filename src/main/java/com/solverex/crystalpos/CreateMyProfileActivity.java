/*
 * Sets up the profile-creation screen: onCreate loads its layout, turns on the action bar title
 * and Up button, and looks up the llView and llColor containers.
 */
package com.solverex.crystalpos;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class CreateMyProfileActivity extends AppCompatActivity

{

    LinearLayout llView;
    LinearLayout llColor;
    View vCurrent;
    boolean isSelectEdit = true;
    ImageView  ivImage, image1;

    int r = 0;
    int g = 0;
    int b = 0;
    int a = 0;
    private ArrayList<String> listSize = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String sUserEmail = CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_create_my_profile);



        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // The lookups come after setContentView, since these views exist only once the layout is
        // inflated.
        llView = (LinearLayout) findViewById(R.id.llView);
        llColor = (LinearLayout) findViewById(R.id.llColor);


    }
}
