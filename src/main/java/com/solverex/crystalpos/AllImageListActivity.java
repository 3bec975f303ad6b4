/*
 * Lists the stored images through the SimpleRowListActivity hooks. loadRows fills the rows from
 * dbImage, and each row's title, detail line and picture are then read from that row's
 * ContentValues. A row's picture comes from its thumbnail, or from the full data decoded at
 * reduced size. A tap decodes the full data, or the thumbnail when the data is too long, and
 * starts FullImageActivity with the bytes.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

/**
 * Maintenance list of the images stored in dbImage (local_all_image), opened from Hidden_menu:
 * thumbnail, display name, gid and size. A tapped image opens in FullImageActivity ("fullimage"
 * bytes); images too large for an Intent pass their thumbnail.
 */
public class AllImageListActivity extends SimpleRowListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_image_list));
    }

    @Override
    void loadRows() {
        dbImage db = new dbImage(this);
        addRows(db.getAllImage());
        db.close();
    }

    @Override
    String getRowTitle(ContentValues cv) {
        return str(cv, "s_file_display_name");
    }

    @Override
    String getRowDetail(ContentValues cv) {
        // The size shown is the number of Base64 characters, not bytes: 3 bytes encode as 4
        // characters, so 4000 shown is roughly 3000 bytes of image.
        return str(cv, "s_gid") + "  " + str(cv, "s_file_type") + "  " + str(cv, "s_file_data").length() + " b64";
    }

    /**
     * Gives null both for empty text and for malformed Base64, so each caller tests for null
     * instead of catching an exception.
     */
    static byte[] decode(String sData) {
        try {
            return sData.isEmpty() ? null : Base64.decode(sData, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    Bitmap getRowImage(ContentValues cv) {
        String sThumb = str(cv, "s_get_thumbnail1");
        byte[] b = decode(sThumb.isEmpty() ? str(cv, "s_file_data") : sThumb);
        if (b == null) return null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 8 keeps every 8th pixel in each direction (1/64 of the pixels), so a
        // 4000x3000 full image decodes as 500x375; a stored thumbnail is decoded at full size.
        opt.inSampleSize = sThumb.isEmpty() ? 8 : 1;
        return BitmapFactory.decodeByteArray(b, 0, b.length, opt);
    }

    @Override
    void onRowClick(ContentValues cv) {
        String sData = str(cv, "s_file_data");
        // 500000 Base64 characters is about 375000 bytes; longer data sends the thumbnail instead,
        // and when that is empty too nothing opens.
        byte[] b = decode(sData.length() < 500000 ? sData : str(cv, "s_get_thumbnail1"));
        if (b != null) {
            Intent intent = new Intent(this, FullImageActivity.class);
            intent.putExtra("fullimage", b);
            startActivity(intent);
        }
    }
}
