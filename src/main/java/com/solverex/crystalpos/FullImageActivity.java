/*
 * Shows, full screen, an image passed as encoded bytes in the "fullimage" intent extra, with an up
 * button in the action bar.
 */
package com.solverex.crystalpos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class FullImageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_full_image);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);


        Intent it = getIntent();
        byte[] byteArray = it.getByteArrayExtra("fullimage");
        // Without the extra, the image view keeps what the layout gave it; bytes that
        // BitmapFactory cannot decode give a null bitmap.
        if(byteArray!=null){
            Bitmap  bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            ImageView img = findViewById(R.id.imgFull);
            img.setImageBitmap(bmp);
        }
    }
}
