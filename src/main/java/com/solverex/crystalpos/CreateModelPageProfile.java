/*
 * Edits one product's page, or in view-only mode just shows it: five picture slots, a header and a
 * footer text with size, alignment and ARGB color, a background color for each band, and up to ten
 * product groups. Each edit is written at once into the working row through
 * dbModelPageProfileTemp.updatePageImage, and ReloadModelPage redraws the screen from that row.
 * RefreshAllItems draws a read-only copy instead when _Global.boolPageViewOnly is set. Pictures
 * leave through startActivityForResult and return in onActivityResult, which stores them in the
 * slot recorded in Image1. The done action validates, copies the working rows into
 * dbModelPageProfile through SaveTransaction, then resets the working table.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class CreateModelPageProfile extends AppCompatActivity {

    /**
     * 1-based number of the picture slot the user last tapped, set by the listeners in
     * setImageDefault. onActivityResult and the Remove action index arrImage, img and
     * boolChangeImg with Image1-1, then set it back to 0 once the slot has been stored or cleared.
     */
    int Image1;
    /**
     * The activity itself, assigned in onCreate and passed to the dialogs, the database helpers
     * and the static handler.
     */
    Context ctx;
    /**
     * Checked group names, each stored with the name as both key and value, so a second put of the
     * same name collapses into one entry. genGroup replaces it with a new instance before
     * GenCheckBox fills it, and the confirm button turns its keys into the "#name" string.
     */
    ContentValues cvCheck;

    /**
     * Panel that the imgClose branch of both color click listeners hides.
     */
    LinearLayout llColor;

    /**
     * The five picture slots, looked up in setImageDefault. ReloadModelPage and RefreshAllItems
     * look the same ids up again, so both sets of references point at the same views.
     */
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    /**
     * The same five views in slot order, so slot n is arrImage[n-1]; its size comes from maxImage.
     */
    ImageView arrImage[];
    /**
     * Per-slot flag, set true when a new picture is stored and false when the slot is cleared.
     */
    boolean boolChangeImg[];
    /**
     * Last view tapped to edit the header; thisFocus_line holds the footer counterpart.
     */
    View thisFocus;
    View thisFocus_line;

    /**
     * selectModifyTextHeader and selectModifyTextFooter set both of these to the tapped view.
     */
    View vCurrentText;
    View vCurrentColor;

    /**
     * 1 while the text dialog edits the header and 2 while it edits the footer. The confirm button
     * uses it to choose between the plain text columns and the ones ending in _footer.
     */
    int TextValues;
    /**
     * The same 1 or 2 choice for the band color columns. It is set together with TextValues, so in
     * the shown callers the two always agree.
     */
    int TextValuesColor;


    /**
     * Group picker image; both it and the group label open genGroup.
     */
    ImageView mOrder;
    /**
     * Label that holds the chosen groups as "#name" tokens joined by spaces, for example "#A #B".
     * genGroup splits its text on '#' to decide which boxes start checked.
     */
    TextView mItemSelected;

    ArrayList<Integer> mUserItems = new ArrayList<Integer>();
    /**
     * Spinner index for "small", "medium" or "large", derived in popupChangeText from the current
     * text size. When the size matches none of them, the index from the previous dialog is kept.
     */
    int spinnerPosition;
    /**
     * Slot count that sizes arrImage, boolChangeImg and img. The database code names exactly five
     * image columns, so this value cannot grow on its own.
     */
    int maxImage=5;
    /**
     * JPEG bytes per slot. setImageDefault seeds it with maxImage nulls, so img.set(Image1-1, ...)
     * always has an element to replace.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Scratch buffer for the most recent JPEG encoding. resizePic also overwrites it while it
     * tests sizes, so its value only means something right after it is assigned.
     */
    byte[] img1 = null;
    /**
     * Request codes 0, 1, 3 and 4 are kept distinct from SCAN_BARCODE (2), so onActivityResult can
     * tell which screen is answering.
     */
    int CAMERA_CAPTURE = 0;
    int SELECT_FILE = 1;
    int CROPED_IMAGE_OK = 3;
    int REQ_CODE_PICK_IMAGE = 4;
    /**
     * Output file for the gallery picker, or the camera file copied from
     * CameraAndGallery.fileUri1. It is static and serves as the fallback when a returned intent
     * carries no data Uri.
     */
    private static Uri fileUri;
    /**
     * Name of the file under the external storage root that onActivityResult reads as a thumbnail
     * fallback and copies into CSG_DATA/PICS.
     */
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    /**
     * Components of the text color being edited, each 0 to 255. popupChangeText loads them from
     * the editor's current color, and the color controls change them and repaint the editor.
     */
    int textRed = 0;
    int textGreen =0;
    int textBlue = 0;
    int textAlpha = 0;

    /**
     * Components of the band color being edited. popupChangeText loads them from the band's
     * ColorDrawable, or uses white when the band has none, and the confirm button saves them.
     * RefreshAllItems and ReloadModelPage declare locals with the same names, so those two methods
     * never change these fields.
     */
    int bgRed = 0;
    int bgGreen =0;
    int bgBlue = 0;
    int bgAlpha = 0;

    /**
     * Base64 text of each slot's picture as returned by dbImage.getImage in RefreshAllItems.
     * Because these are fields, a slot whose image key is null keeps the string an earlier call
     * stored.
     */
    String ImgByte1;
    String ImgByte2;
    String ImgByte3;
    String ImgByte4;
    String ImgByte5;
    /**
     * Fixed list of group labels, shown as check boxes in this order. Saved tokens are matched
     * against it ignoring case. A saved name that is not in this list does not appear checked and
     * is dropped on the next confirm, because only matched names enter cvCheck.
     */
    String[] sGroups = {"อุปโภคบริโภค","อาหาร","ของใช้สำนักงาน","บริการทำความสะอาด","บริการส่งของ",
            "รถเช่า","โรงแรม ที่พัก","บ้านเช่า","ห้องเช่า","อพาร์ทเมนท์","ทำบัญชี","ที่ปรึกษาธุรกิจ","ที่ปรึกษากฏหมาย",
            "เครื่องสำอาง","อุปกรณ์ทางการแพทย์","พืชผลทางเกษตร","ผลิตภัณฑ์พื้นบ้าน","อาหารเสริม","วัสดุก่อสร้าง",
            "อุปกรณ์แต่งสวน","อุปกรณ์แต่งบ้าน"};

    /**
     * Number of boxes currently checked, including those GenCheckBox pre-checks; the click handler
     * keeps it at 10 or less.
     */
    int iChoose =0;

    /**
     * Size label last reported by the spinner. It stays empty until the spinner's first selection
     * callback, and the text dialog saves it unchanged as the size type.
     */
    String iSize = "";
    /**
     * Delay in milliseconds between repeated color steps while a control is held. It is reset to
     * 1000 on each press and halved by every step, never going below 20.
     */
    int iFast = 1000;
    int xMove = 0;
    float yMove = 0.0F;
    /**
     * True from ACTION_DOWN to ACTION_UP on a color control; the repeating runnables re-post
     * themselves only while it is true.
     */
    boolean isLongPress = false;

    /**
     * Decoded picture bytes per slot from the last ReloadModelPage.
     */
    byte outImage_Edit[] = null;
    byte outImage2_Edit[] = null;
    byte outImage3_Edit[] = null;
    byte outImage4_Edit[] = null;
    byte outImage5_Edit[] = null;

    /**
     * Wires the picture slots first, then loads the working row for editing, or the view row in
     * view-only mode. onResume repeats the same load, so a fresh start reads the tables twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_create_model_page_profile);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        llColor = (LinearLayout)findViewById(R.id.llColor);

        // Must run before any picture result can arrive, because onActivityResult relies on
        // arrImage and on img already holding five elements.
        setImageDefault();

        // Edit mode reads the working row and the header. View mode reads the view row instead,
        // which stores pictures in a different form.
        if(!_Global.boolPageViewOnly){
            ReloadModelPage();
            RefreshHeader();
        }else{
            RefreshAllItems();
        }
        // Assigned after the loads; RefreshHeader finds the same label by id itself, so it does
        // not need this field.
        mItemSelected = (TextView)findViewById(R.id.tvItemSelected);


        mOrder=(ImageView)findViewById(R.id.MetroCategory);
        // The image and the label lead to the same group dialog.
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                genGroup();

            }
        });
        TextView tvItemSelected = (TextView) findViewById(R.id.tvItemSelected);
        tvItemSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genGroup();
            }
        });

    }

    /**
     * Fills layout with one check box per sGroup entry, flowing them left to right into rows that
     * wrap once the summed measured width reaches the screen width minus 100 pixels. Entries that
     * appear in myGroup start checked and are added to cvCheck and iChoose, so cvCheck must exist
     * before the call, as genGroup ensures. Each box's listener keeps cvCheck and iChoose in step
     * with the ticks afterwards.
     */
    private void GenCheckBox(Context ctx, LinearLayout layout, String sGroup[], String myGroup[])
    {
        int iWidth;
        Display display = getWindowManager().getDefaultDisplay();
        // Width in pixels. After taking off 100, a 1080-pixel screen gives each row a budget of
        // 980.
        iWidth = display.getWidth();

        iWidth -= 100;
        CheckBox chkC;
        // Width used so far in the current row; this local hides the String field of the same
        // name.
        int iSize = 0;

        // Drops any earlier boxes so a rebuilt list starts empty.
        layout.removeAllViews();

        // Row currently being filled; it is added to layout when it overflows and once more after
        // the loop.
        LinearLayout view = new LinearLayout(ctx);
        LinearLayout.LayoutParams lp0=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp0);
        view.setGravity(Gravity.LEFT);
        view.setOrientation(LinearLayout.HORIZONTAL);
        for(int i = 0; i < sGroup.length; i++)
        {
            LinearLayout llInside = new LinearLayout(ctx);
            llInside.setOrientation(LinearLayout.HORIZONTAL);
            llInside.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            AbsListView.LayoutParams lp1=new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            llInside.setLayoutParams(lp1);

            chkC = new CheckBox(this);
            chkC.setText(sGroup[i]);
            chkC.setTextColor(Color.BLACK);

            // Tokens are trimmed because splitting "#A #B" on '#' yields "", "A " and "B". The
            // empty first token never matches a label, and neither does the "Catalog" placeholder
            // that RefreshHeader can leave in the label.
            for(int ii = 0; ii < myGroup.length; ii++)
            {
                if(sGroup[i].equalsIgnoreCase(myGroup[ii].trim()))
                {
                    chkC.setChecked(true);
                    cvCheck.put(myGroup[ii].trim(), myGroup[ii].trim());
                    iChoose++;
                    break;
                }

            }

            // Copy of the loop index for the listener, which reads sGroup[j] when it fires.
            final int j=i;
            chkC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox chkTemp = (CheckBox) v;
                    // isChecked already reflects the new state when the click listener runs, so
                    // checked means the user has just ticked the box.
                    if (chkTemp.isChecked()) {
                        iChoose++;

                        cvCheck.put(sGroup[j],sGroup[j]);

                    } else {
                        iChoose--;
                        cvCheck.remove(sGroup[j]);

                    }

                    // at most 10 groups can be checked
                    if(iChoose>10)
                    {
                        // Undoes the tick that raised the count to 11: the count returns to 10,
                        // the name leaves cvCheck, and the box is unticked again.
                        iChoose--;
                        cvCheck.remove(sGroup[j]);

                        chkTemp.setChecked(false);

                    }
                }
            });

            // measure(0,0) measures without a limit, which gives each box its natural width for
            // the row arithmetic.
            chkC.measure(0,0);
            llInside.addView(chkC, new LinearLayout.LayoutParams(chkC.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
            llInside.measure(0,0);
            // The width is added before the test, so the box that crosses the budget starts the
            // next row. With 980 available and 700 used, a 350-pixel box brings the total to 1050,
            // so the old row is closed and the new row starts at that box's width. If the first
            // box alone reaches the budget, an empty row is added ahead of it.
            iSize += chkC.getMeasuredWidth();


            // wrap to a new row when the current one is full
            if(iSize >= iWidth)
            {
                layout.addView(view);
                view = new LinearLayout(ctx);
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                view.setOrientation(LinearLayout.HORIZONTAL);
                view.setGravity(Gravity.LEFT);
                view.addView(llInside, new LinearLayout.LayoutParams(llInside.getMeasuredWidth(), llInside.getMeasuredHeight()));
                iSize = llInside.getMeasuredWidth();
            }
            else {

                view.addView(llInside);
            }
        }
        // Adds the last, partly filled row; with an empty sGroup this adds one empty row.
        layout.addView(view);
    }

    /**
     * Opens the group dialog, pre-filled from the label's current text. The confirm button
     * rebuilds the label from cvCheck and writes the same string to the working row and to
     * dbMKPGroup under the user's email. The back button restores the original text and writes
     * nothing.
     */
    private void genGroup()
    {
        // Both are reset because GenCheckBox counts the pre-checked boxes again. A count left over
        // from an earlier dialog would reach the cap of 10 too soon.
        iChoose =0;
        cvCheck = new ContentValues();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
        mBuilder.setTitle("เลือกกลุ่มสินค้า");
        // Kept final so the back button can restore exactly this text.
        final String sMyGroup = mItemSelected.getText().toString().trim();
        final String sTmp[] = sMyGroup.split("#");

        View view = getLayoutInflater().inflate(R.layout.alert_group_view,null);
        LinearLayout llGroup = (LinearLayout)view.findViewById(R.id.llGroup);
        GenCheckBox(ctx, llGroup, sGroups, sTmp);

        mBuilder.setView(view);
        mBuilder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                cvCheck.size();

                mItemSelected.setText("");
                String sTmp = "";
                // Key order follows the map inside ContentValues, not the order of sGroups. Keys A
                // and B give "#A #B ", which becomes "#A #B" after trim. With nothing checked, the
                // result is an empty string.
                Set set = cvCheck.keySet();
                for(Iterator iter = set.iterator(); iter.hasNext();)
                {
                    String sS = (String)iter.next();
                    sTmp += "#"+sS + " ";
                }
                sTmp = sTmp.trim();
                mItemSelected.setText(sTmp);

                // The same string goes to the working row, which is shown while editing, and to
                // the group table, which RefreshHeader and SaveTransaction read back by user
                // email.
                dbModelPageProfileTemp dbImage = new dbModelPageProfileTemp(ctx);

                ContentValues cvImage = new ContentValues();
                cvImage.put("s_modelpageprofile_product_catalog", sTmp);
                dbImage.updatePageImage(cvImage);

                dbMKPGroup dbGroup = new dbMKPGroup(ctx);

                cvImage = new ContentValues();
                cvImage.put("s_modelpageprofile_product_catalog", sTmp);
                dbGroup.InsertMarketGroup(_Global.getUserEmail(), cvImage);



                dialog.cancel();
            }
        });
        mBuilder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing was stored before this point, so restoring the label is all the back
                // button needs to do; changes made to cvCheck in the dialog are discarded.
                mItemSelected.setText(sMyGroup);

                dialog.cancel();
            }
        });
        mBuilder.setView(view);
        mBuilder.show();
    }

    /**
     * Reloads every time the screen returns to the front. This is how pictures, texts and groups
     * written by other screens or by onActivityResult show up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Same split as onCreate: the view-only row, or the working row plus the header.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
        } else {
            if(!_Global.boolPageViewOnly){
                ReloadModelPage();
                RefreshHeader();
            }
        }
    }
    /**
     * View-only load from the first row of getPOSItemsView: the name, the barcode, five pictures,
     * and the header and footer styling, with defaults for missing values. Unlike ReloadModelPage,
     * the image columns here hold keys, which are looked up through dbImage.getImage to get the
     * Base64 text. When there is no row, nothing on screen changes.
     */
    private void RefreshAllItems() {
        int count = 0;
        TextView memBarcodeView;
        TextView cusNameView;

        dbModelPageProfileTemp dbModel = new dbModelPageProfileTemp(CreateModelPageProfile.this);
        Cursor modelCursor = dbModel.getPOSItemsView();
        // A null cursor leaves count at 0, which keeps the code below from touching it.
        if(modelCursor != null) {
            modelCursor.moveToFirst();
            count = modelCursor.getCount();
        }

        if (count > 0) {
            memBarcodeView = (TextView) findViewById(R.id.textMemBarcode);
            cusNameView = (TextView) findViewById(R.id.textCusName);
            String sbarcode = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_barcode"));
            String scode = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_code"));
            String sproduct = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_name"));
            // Six asterisks mark a product without a name.
            if(sproduct==null){sproduct="******";}
            cusNameView.setText(sproduct);

            // A null barcode falls back to the product code; an empty barcode is shown as it is.
            if(sbarcode==null){
                sbarcode = scode;
            }
            memBarcodeView.setText(sbarcode);

            String PROImage1 ;
            String PROImage2 ;
            String PROImage3 ;
            String PROImage4 ;
            String PROImage5 ;

            String PROtext_header ;
            String PROtextsize_type ;
            String PROtextalignment ;
            String PROtextcolorA ;
            String PROtextcolorR ;
            String PROtextcolorG ;
            String PROtextcolorB ;


            String PROtext_footer ;
            String PROtextsize_type_footer ;
            String PROtextalignment_footer ;
            String PROtextcolorA_footer ;
            String PROtextcolorR_footer ;
            String PROtextcolorG_footer ;
            String PROtextcolorB_footer ;

            String PROtabcolorA;
            String PROtabcolorR;
            String PROtabcolorG;
            String PROtabcolorB;

            String PROtabcolorA_footer;
            String PROtabcolorR_footer;
            String PROtabcolorG_footer;
            String PROtabcolorB_footer;


            PROImage1       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image1"));
            PROImage2       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image2"));
            PROImage3       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image3"));
            PROImage4       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image4"));
            PROImage5       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image5"));

            PROtext_header       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text"));
            PROtextsize_type       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_size_type"));
            PROtextalignment       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_Alignment"));
            PROtextcolorA       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorA"));
            PROtextcolorR       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorR"));
            PROtextcolorG       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorG"));
            PROtextcolorB       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorB"));


            PROtext_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_footer"));
            PROtextsize_type_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_size_type_footer"));
            PROtextalignment_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_Alignment_footer"));
            PROtextcolorA_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorA_footer"));
            PROtextcolorR_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorR_footer"));
            PROtextcolorG_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorG_footer"));
            PROtextcolorB_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorB_footer"));


            PROtabcolorA_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorA_footer"));
            PROtabcolorR_footer      = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorR_footer"));
            PROtabcolorG_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorG_footer"));
            PROtabcolorB_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorB_footer"));

            PROtabcolorA       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorA"));
            PROtabcolorR       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorR"));
            PROtabcolorG      = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorG"));
            PROtabcolorB       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorB"));


            ImageView ivIcon1;
            ivIcon1 = (ImageView) findViewById(R.id.imageModel1);

            ImageView ivIcon2;
            ivIcon2 = (ImageView) findViewById(R.id.imageModel2);

            ImageView ivIcon3;
            ivIcon3 = (ImageView) findViewById(R.id.imageModel3);

            ImageView ivIcon4;
            ivIcon4 = (ImageView) findViewById(R.id.imageModel4);

            ImageView ivIcon5;
            ivIcon5 = (ImageView) findViewById(R.id.imageModel5);


            // The column value is a lookup key; the dbImage helper is closed right after the
            // single read.
            if(PROImage1!=null) {

                dbImage dbImage = new dbImage(ctx);
                ImgByte1 = dbImage.getImage(PROImage1);
                dbImage.close();
            }

            // Base64.decode turns the text into JPEG bytes. decodeByteArray yields null for bytes
            // that are not an image. Both that case and a missing string show the change_picture
            // placeholder.
            if(ImgByte1 != null)
            {outImage = Base64.decode(ImgByte1, Base64.DEFAULT);}
            else
            {outImage = null;}

            if(outImage == null)
            { ivIcon1.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage, 0, outImage.length);
                if (outdecode != null) {
                    ivIcon1.setImageBitmap(outdecode);}else{ivIcon1.setImageResource(R.drawable.change_picture); }
            }

            // Slots 2 to 5 repeat the same key lookup, decode and placeholder steps, each with its
            // own fields.
            if(PROImage2!=null) {

                dbImage dbImage = new dbImage(ctx);
                ImgByte2 = dbImage.getImage(PROImage2);
                dbImage.close();
            }

            if(ImgByte2 != null)
            {outImage2 = Base64.decode(ImgByte2, Base64.DEFAULT);}
            else
            {outImage2 = null;}

            if(outImage2 == null)
            { ivIcon2.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage2, 0, outImage2.length);
                if (outdecode != null) {
                    ivIcon2.setImageBitmap(outdecode);}else{ivIcon2.setImageResource(R.drawable.change_picture); }
            }

            if(PROImage3!=null) {

                dbImage dbImage = new dbImage(ctx);
                ImgByte3 = dbImage.getImage(PROImage3);
                dbImage.close();
            }

            if(ImgByte3 != null)
            {outImage3 = Base64.decode(ImgByte3, Base64.DEFAULT);}
            else
            {outImage3 = null;}

            if(outImage3== null)
            { ivIcon3.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage3, 0, outImage3.length);
                if (outdecode != null) {
                    ivIcon3.setImageBitmap(outdecode);}else{ivIcon3.setImageResource(R.drawable.change_picture); }
            }

            if(PROImage4!=null) {

                dbImage dbImage = new dbImage(ctx);
                ImgByte4 = dbImage.getImage(PROImage4);
                dbImage.close();
            }

            if(ImgByte4 != null)
            {outImage4 = Base64.decode(ImgByte4, Base64.DEFAULT);}
            else
            {outImage4 = null;}

            if(outImage4== null)
            { ivIcon4.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage4, 0, outImage4.length);
                if (outdecode != null) {
                    ivIcon4.setImageBitmap(outdecode);}else{ivIcon4.setImageResource(R.drawable.change_picture); }
            }

            if(PROImage5!=null) {

                dbImage dbImage = new dbImage(ctx);
                ImgByte5 = dbImage.getImage(PROImage5);
                dbImage.close();
            }

            if(ImgByte5 != null)
            {outImage5 = Base64.decode(ImgByte5, Base64.DEFAULT);}
            else
            {outImage5 = null;}

            if(outImage5 == null)
            { ivIcon5.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage5, 0, outImage5.length);
                if (outdecode != null) {
                    ivIcon5.setImageBitmap(outdecode);}else{ivIcon5.setImageResource(R.drawable.change_picture); }
            }


            // Missing style values fall back to medium size, alignment 4
            // (View.TEXT_ALIGNMENT_CENTER), opaque black text (255,0,0,0) and an opaque white band
            // (255,255,255,255). ReloadModelPage and SaveTransaction use the same defaults.
            if(PROtext_header==null){PROtext_header="";}


            if(PROtextsize_type==null){PROtextsize_type = "medium";}
            if(PROtextalignment==null){PROtextalignment = "4";}
            if(PROtextcolorA==null){PROtextcolorA = "255";}
            if(PROtextcolorR==null){PROtextcolorR = "0";}
            if(PROtextcolorG==null){PROtextcolorG = "0";}
            if(PROtextcolorB==null){PROtextcolorB = "0";}

            if(PROtabcolorA==null){PROtabcolorA = "255";}
            if(PROtabcolorR==null){PROtabcolorR = "255";}
            if(PROtabcolorG==null){PROtabcolorG = "255";}
            if(PROtabcolorB==null){PROtabcolorB = "255";}

            TextView txtShow_header = (TextView) findViewById(R.id.txtShow_header);
            txtShow_header.setText(PROtext_header);

            // small, medium and large map to 14, 18 and 22 sp. Any other stored text leaves the
            // size the layout set.
            if (PROtextsize_type.equals("small")) {
                txtShow_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (PROtextsize_type.equals("medium")) {
                txtShow_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (PROtextsize_type.equals("large")) {
                txtShow_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
            // Stored values are strings, so a non-numeric one makes Integer.parseInt throw, and
            // nothing here catches it.
            txtShow_header.setTextAlignment(Integer.parseInt(PROtextalignment));
            // Color.argb packs the four components, so the defaults give 0xFF000000.
            txtShow_header.setTextColor(Color.argb(Integer.parseInt(PROtextcolorA),Integer.parseInt(PROtextcolorR),Integer.parseInt(PROtextcolorG),Integer.parseInt(PROtextcolorB)));

            RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.ImageProduct1);
            // These locals hide the bg fields of the class, so drawing a band here does not change
            // what the color dialog edits. The starting values of 255 are overwritten on the next
            // lines.
            int bgBlue = 255;
            int bgGreen= 255;
            int bgRed= 255;
            int bgAlpha= 255;
            bgBlue =Integer.parseInt(PROtabcolorB);
            bgAlpha=Integer.parseInt(PROtabcolorA);
            bgGreen =Integer.parseInt(PROtabcolorG) ;
            bgRed =Integer.parseInt(PROtabcolorR);
            bgLayout.setBackgroundColor(Color.argb(bgAlpha, bgRed,bgGreen, bgBlue));

            // The footer repeats the header steps with the _footer columns and R.id.ImageProduct2.
            if(PROtext_footer==null){PROtext_footer="";}
            if(PROtextsize_type_footer==null){PROtextsize_type_footer = "medium";}


            if(PROtextalignment_footer==null){PROtextalignment_footer = "4";}
            if(PROtextcolorA_footer==null){PROtextcolorA_footer = "255";}
            if(PROtextcolorR_footer==null){PROtextcolorR_footer = "0";}
            if(PROtextcolorG_footer==null){PROtextcolorG_footer = "0";}
            if(PROtextcolorB_footer==null){PROtextcolorB_footer = "0";}

            if(PROtabcolorA_footer==null){PROtabcolorA_footer = "255";}
            if(PROtabcolorR_footer==null){PROtabcolorR_footer = "255";}
            if(PROtabcolorG_footer==null){PROtabcolorG_footer = "255";}
            if(PROtabcolorB_footer==null){PROtabcolorB_footer = "255";}



            TextView txtShow_footer = (TextView) findViewById(R.id.txtShow_footer);
            txtShow_footer.setText(PROtext_footer);

            if (PROtextsize_type_footer.equals("small")) {
                txtShow_footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (PROtextsize_type_footer.equals("medium")) {
                txtShow_footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (PROtextsize_type_footer.equals("large")) {
                txtShow_footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
            txtShow_footer.setTextAlignment(Integer.parseInt(PROtextalignment_footer));
            txtShow_footer.setTextColor(Color.argb(Integer.parseInt(PROtextcolorA_footer),Integer.parseInt(PROtextcolorR_footer),Integer.parseInt(PROtextcolorG_footer),Integer.parseInt(PROtextcolorB_footer)));

            RelativeLayout bgLayout2 = (RelativeLayout) findViewById(R.id.ImageProduct2);
            int bgBlue2 = 255;
            int bgGreen2= 255;
            int bgRed2= 255;
            int bgAlpha2= 255;
            bgBlue2 =Integer.parseInt(PROtabcolorB_footer) ;
            bgAlpha2=Integer.parseInt(PROtabcolorA_footer) ;
            bgGreen2 =Integer.parseInt(PROtabcolorG_footer) ;
            bgRed2 =Integer.parseInt(PROtabcolorR_footer) ;
            bgLayout2.setBackgroundColor(Color.argb(bgAlpha2, bgRed2, bgGreen2, bgBlue2));

        }
        if(modelCursor != null) modelCursor.close();


    }
    /**
     * Binds the five picture views and fills arrImage, boolChangeImg and img. Each view gets a
     * listener that records its 1-based slot in Image1 before offering the photo menu.
     */
    private void setImageDefault(){


        image1 = (ImageView) findViewById(R.id.imageModel1);
        image2 = (ImageView) findViewById(R.id.imageModel2);
        image3 = (ImageView) findViewById(R.id.imageModel3);
        image4 = (ImageView) findViewById(R.id.imageModel4);
        image5 = (ImageView) findViewById(R.id.imageModel5);


        arrImage= new ImageView[maxImage];
        arrImage[0] =image1;
        arrImage[1] =image2;
        arrImage[2] =image3;
        arrImage[3] =image4;
        arrImage[4] =image5;

        boolChangeImg = new boolean[maxImage];
        // Clearing first and then adding nulls at 0 to 4 leaves exactly five elements, even when
        // this runs again.
        img.clear();
        for(int i=0; i< maxImage; i++){
            img.add(i,null);
            // Final copy of i+1 for the listener, since i itself keeps changing as the loop goes
            // on.
            final int imageNumber = i+1;
            arrImage[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Image1 = imageNumber;
                    // In view mode the tap only shows a toast, although Image1 is still updated.
                    if(!_Global.boolPageViewOnly) {
                        onClickAddPhoto(v);
                    }else{
                        Toast.makeText(ctx, "Page View Only", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            boolChangeImg[i] = false;

        }

 }

    /**
     * Shows a menu with Take photo, Choose from gallery, Remove and Cancel for the slot in Image1.
     * The two picture choices launch the camera or the gallery, whose answer arrives in
     * onActivityResult. Remove clears the slot at once, both on screen and in the working row.
     */
    public void onClickAddPhoto(View v){
        final CharSequence[] items = {"Take photo","Choose from gallery","Remove","Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Choices are matched by comparing their labels with the same literals used in
                // items, so a label must be changed in both places.
                if(items[item].toString().equalsIgnoreCase("Take photo")){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // From API 23 on, the launch needs READ_EXTERNAL_STORAGE already granted.
                        // When it is not granted, the choice has no further effect here, because
                        // no permission request is made.
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED){
                            cameraIntent();
                        }
                    }else{
                        cameraIntent();
                    }
                }else if(items[item].toString().equalsIgnoreCase("Choose from gallery")){
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED){
                            galleryIntent();
                        }
                    }else{
                        galleryIntent();
                    }
                }else if(items[item].toString().equalsIgnoreCase("Remove")){
                    // Shows the placeholder straight away instead of waiting for a reload.
                    arrImage[Image1-1].setImageResource(R.drawable.change_picture);
                    Drawable drawable = arrImage[Image1-1].getDrawable();
                    Bitmap decodeB = ((BitmapDrawable) drawable).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    decodeB.compress(Bitmap.CompressFormat.JPEG , 100, stream);
                    img1 = stream.toByteArray();


                    // Writes an empty string rather than null. ReloadModelPage then decodes "" to
                    // an empty byte array, decodeByteArray returns null, and the placeholder is
                    // drawn.
                    final int indexshow = Image1-1;

                    ContentValues cv = new ContentValues();

                    // Only the column for the chosen slot is put, so updatePageImage leaves the
                    // other four pictures as they are.
                    if(indexshow==0){cv.put("s_modelpageprofile_image1","");}
                    if(indexshow==1){cv.put("s_modelpageprofile_image2","");}
                    if(indexshow==2){cv.put("s_modelpageprofile_image3","");}
                    if(indexshow==3){cv.put("s_modelpageprofile_image4","");}
                    if(indexshow==4){cv.put("s_modelpageprofile_image5","");}

                    dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(getApplicationContext());
                    dbModelTemp.updatePageImage(cv);
                    dbModelTemp.close();

                    // Clears the cached bytes and the flag and resets Image1, the same end state a
                    // failed picture load reaches.
                    img1 = null;
                    img.set(Image1-1,img1);
                    boolChangeImg[Image1-1] = false;
                    Image1 = 0;
                } else if(items[item].toString().equalsIgnoreCase("Cancel")){
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Offers a chooser for the crop action on the given image; the answer comes back as
     * CROPED_IMAGE_OK.
     */
    private void CropImage(Uri data) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setData(data);
        cropIntent.setDataAndType(data, "image/*");
        CreateModelPageProfile.this.startActivityForResult(Intent.createChooser(cropIntent,"Crop a picture with"), CROPED_IMAGE_OK);

    }

    /**
     * Opens a chooser for picking an image and asks for crop and JPEG output into a new file; the
     * answer comes back as REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent(){

        Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPicker.setType("image/*");
        photoPicker.putExtra("crop","true");
        // Kept in the static field so onActivityResult can use this file when the picker returns
        // no data Uri.
        fileUri = getOutputMediaFileUri();
        photoPicker.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        photoPicker.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(photoPicker,"Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }
    /**
     * The helper starts the camera with CAMERA_CAPTURE and leaves the output Uri in
     * CameraAndGallery.fileUri1, which the result branch reads.
     */
    private void cameraIntent(){

        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);

    }


    /**
     * Wraps getOutputMediaFile's path in a file Uri.
     */
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Names a new JPEG in a subfolder of the public Pictures directory and creates the folder when
     * it is missing. Returns null when the folder cannot be made.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        // The name is IMG_ plus the time to the second, so two calls within one second give the
        // same name. The file itself is not created here.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" +  timeStamp + ".jpg");

        return mediaFile;
    }
    /**
     * Request code for the barcode scan, kept apart from the picture codes.
     */
    static final int SCAN_BARCODE = 2;
    public void onClickScanProdBarcode(View view) {
        ScanProdBarcode();
    }

    /**
     * Starts the scan through BarcodeLibZxing with SCAN_BARCODE as the request code.
     */
    public void ScanProdBarcode() {
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
    }




    /**
     * Opens a store details page through ACTION_VIEW.
     */
    private void InstallZXingFromPlayStore() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(marketIntent);

    }




    /**
     * Decoded picture bytes per slot from the last RefreshAllItems; the Base64 source is in
     * ImgByte1 to ImgByte5.
     */
    byte outImage[] = null;
    byte outImage2[] = null;
    byte outImage3[] = null;
    byte outImage4[] = null;
    byte outImage5[] = null;

    /**
     * Handles only RESULT_OK answers; cancelled ones fall out of the switch. SELECT_FILE forwards
     * to cropping. REQ_CODE_PICK_IMAGE and CROPED_IMAGE_OK resize, show and store the picture in
     * slot Image1. CAMERA_CAPTURE opens ImageBeforeCropActivity, whose answer returns as
     * CROPED_IMAGE_OK. Image1 must still hold the slot from the tap that started the round trip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (resultCode) {
            case RESULT_OK:
                if(requestCode == SELECT_FILE && resultCode == RESULT_OK){
                    Uri selectedImage = imageReturnedIntent.getData();
                    if (selectedImage != null) {

                        Log.i("TAG", "Start Crop!!");

                        // The crop screen answers with CROPED_IMAGE_OK, which the branch further
                        // down handles.
                        CropImage(selectedImage);
                    }
                }
                else if(requestCode == REQ_CODE_PICK_IMAGE){

                    // Without a returned intent, the gallery answer is ignored.
                    if(imageReturnedIntent != null){
                        Uri selectedImage = imageReturnedIntent.getData();

                        // Some pickers only write to EXTRA_OUTPUT and return no data, so the file
                        // chosen in galleryIntent is used instead.
                        if(selectedImage == null){
                            selectedImage = fileUri;
                        }
                        String[] filePath = { MediaStore.Images.Media.DATA };
                        boolean isNotNull = true;

                        // The query only checks whether the content resolver can read the Uri. Any
                        // exception sets isNotNull to false, including a null cursor failing on
                        // moveToFirst.
                        try{
                            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                            cursor.moveToFirst();

                            cursor.close();
                        }catch(Exception ex){
                            isNotNull = false;
                        }
                        // Thumbnail of the temporary file, used only when there is no Uri at all.
                        String abspath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
                        System.out.println("path "+abspath);
                        try {
                            Bitmap bmp = new CsgProviderHelper().getThumbNailByPath(abspath,2);
                            Bitmap scaledBmp = null;

                            // The first two branches do the same work, so any non-null Uri is
                            // loaded from the Uri. Only a null Uri falls back to the thumbnail.
                            if(isNotNull) {
                                arrImage[Image1-1].setLayoutParams(new RelativeLayout.LayoutParams
                                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                // resizePic shrinks the picture until it is small, then upsizePic
                                // grows it until it is at least 400 pixels wide. A picture that is
                                // already 400 or wider keeps its width.
                                scaledBmp = resizePic(getBitmapFromUri(CreateModelPageProfile.this,selectedImage),400);
                                scaledBmp = upsizePic(scaledBmp,400);
                                arrImage[Image1-1].setImageBitmap(scaledBmp);
                            } else if (selectedImage != null){
                                arrImage[Image1-1].setLayoutParams(new RelativeLayout.LayoutParams
                                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                scaledBmp = resizePic(getBitmapFromUri(CreateModelPageProfile.this,selectedImage),400);
                                scaledBmp = upsizePic(scaledBmp, 400);
                                arrImage[Image1-1].setImageBitmap(scaledBmp);
                            }else if (bmp != null){
                                arrImage[Image1-1].setLayoutParams(new RelativeLayout.LayoutParams
                                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                scaledBmp = resizePic(bmp,400);
                                scaledBmp = upsizePic(scaledBmp, 400);
                                arrImage[Image1-1].setImageBitmap(scaledBmp);
                            }
                            // Encodes as JPEG at quality 100. The size in the toast is rounded up:
                            // 153,600 bytes shows 151, because 153600 / 1024 = 150, plus 1.
                            if(scaledBmp != null) {
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                scaledBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                img1 = out.toByteArray();
                                int kb = img1.length/1024+1;
                                Toast.makeText(getApplicationContext(),String.valueOf(kb)+"Kilobyte",Toast.LENGTH_LONG).show();
                                boolChangeImg[Image1-1] = true;
                                // The bytes are cached per slot and stored Base64-encoded in the
                                // slot's column, which is the form ReloadModelPage decodes.
                                img.set(Image1-1,img1);
                                final int indexshow = Image1-1;
                                String ImgByte = Base64.encodeToString(img.get(indexshow), Base64.DEFAULT);

                                ContentValues cv = new ContentValues();

                                if(indexshow==0){cv.put("s_modelpageprofile_image1",ImgByte);}
                                if(indexshow==1){cv.put("s_modelpageprofile_image2",ImgByte);}
                                if(indexshow==2){cv.put("s_modelpageprofile_image3",ImgByte);}
                                if(indexshow==3){cv.put("s_modelpageprofile_image4",ImgByte);}
                                if(indexshow==4){cv.put("s_modelpageprofile_image5",ImgByte);}

                                dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(getApplicationContext());
                                dbModelTemp.updatePageImage(cv);
                                dbModelTemp.close();

                                // Resetting Image1 ends the round trip for this slot.
                                Image1 = 0;
                            }else {
                                // No bitmap could be made, so the slot is cleared exactly as the
                                // Remove action does.
                                final int indexshow = Image1 - 1;

                                ContentValues cv = new ContentValues();
                                if (indexshow == 0) {
                                    cv.put("s_modelpageprofile_image1", "");
                                }
                                if (indexshow == 1) {
                                    cv.put("s_modelpageprofile_image2", "");
                                }
                                if (indexshow == 2) {
                                    cv.put("s_modelpageprofile_image3", "");
                                }
                                if (indexshow == 3) {
                                    cv.put("s_modelpageprofile_image4", "");
                                }
                                if (indexshow == 4) {
                                    cv.put("s_modelpageprofile_image5", "");
                                }

                                dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(getApplicationContext());
                                dbModelTemp.updatePageImage(cv);
                                dbModelTemp.close();

                                img1 = null;
                                img.set(Image1 - 1, img1);
                                boolChangeImg[Image1 - 1] = false;
                                Image1 = 0;
                            }
                        }catch(IOException e){
                            e.printStackTrace();
                        }
                    }
                }
                else if(requestCode == CROPED_IMAGE_OK){
                    // Same fallback to fileUri as the pick branch. This also covers camera
                    // pictures, whose Uri came from CameraAndGallery.fileUri1.
                    Uri selectedImage = imageReturnedIntent.getData();
                    Log.i("TAG", "Start Crop!!");
                    imageReturnedIntent.getExtras();
                    if(selectedImage == null){
                        selectedImage = fileUri;
                    }
                    String abspath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
                    Bitmap bmp = null;
                    Bitmap scaledBitmap = null;
                    // This thumbnail is used only for the copy written at the end of the branch; a
                    // failed read leaves bmp null.
                    try {
                        bmp = new CsgProviderHelper().getThumbNailByPath(abspath,2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {

                        // Unlike the pick branch, there is no readability check and no thumbnail
                        // fallback here: the picture always comes from the Uri.
                        arrImage[Image1-1].setLayoutParams(new RelativeLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        scaledBitmap = resizePic(getBitmapFromUri(CreateModelPageProfile.this,selectedImage),400);
                        scaledBitmap = upsizePic(scaledBitmap,400);
                        arrImage[Image1-1].setImageBitmap(scaledBitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Same storage as the pick branch: cache the bytes, Base64-encode them into
                    // the slot column, and reset Image1.
                    if(scaledBitmap != null){
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        img1 = out.toByteArray();
                        int kb = img1.length/1024+1;
                        Toast.makeText(getApplicationContext(),String.valueOf(kb)+"Kilobyte",Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1-1] = true;
                        img.set(Image1-1,img1);
                        final int indexshow = Image1-1;
                        String ImgByte = Base64.encodeToString(img.get(indexshow), Base64.DEFAULT);

                        ContentValues cv = new ContentValues();

                        if(indexshow==0){cv.put("s_modelpageprofile_image1",ImgByte);}
                        if(indexshow==1){cv.put("s_modelpageprofile_image2",ImgByte);}
                        if(indexshow==2){cv.put("s_modelpageprofile_image3",ImgByte);}
                        if(indexshow==3){cv.put("s_modelpageprofile_image4",ImgByte);}
                        if(indexshow==4){cv.put("s_modelpageprofile_image5",ImgByte);}

                        dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(getApplicationContext());
                        dbModelTemp.updatePageImage(cv);
                        dbModelTemp.close();

                        Image1 = 0;
                    }else {
                        // Same clearing of the slot as the Remove action.
                        final int indexshow = Image1 - 1;

                        ContentValues cv = new ContentValues();
                        if (indexshow == 0) {
                            cv.put("s_modelpageprofile_image1", "");
                        }
                        if (indexshow == 1) {
                            cv.put("s_modelpageprofile_image2", "");
                        }
                        if (indexshow == 2) {
                            cv.put("s_modelpageprofile_image3", "");
                        }
                        if (indexshow == 3) {
                            cv.put("s_modelpageprofile_image4", "");
                        }
                        if (indexshow == 4) {
                            cv.put("s_modelpageprofile_image5", "");
                        }

                        dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(getApplicationContext());
                        dbModelTemp.updatePageImage(cv);
                        dbModelTemp.close();

                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;
                    }

                    // Copies the thumbnail into CSG_DATA/PICS/test and publishes that path in
                    // _Global.strPicFileName. The file is opened, and so created or truncated,
                    // even when bmp is null and nothing gets written.
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File (sdCard.getAbsolutePath() + "/CSG_DATA/PICS");
                    dir.mkdirs();

                    //Create a file to save the image
                    File file = new File(dir, "");
                    File myPicFile = new File (file, "test");
                    FileOutputStream outStream = null;
                    _Global.strPicFileName = String.valueOf(myPicFile);

                    try {
                        outStream = new FileOutputStream(myPicFile);
                        if(bmp != null) {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing in finally releases the stream on every path out of the write.
                        try {
                            if (outStream != null) {
                                outStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(requestCode==CAMERA_CAPTURE){
                    // CameraAndGallery leaves the output Uri in fileUri1. Copying it here lets the
                    // crop branch fall back to it.
                    fileUri = CameraAndGallery.fileUri1;
                    if(fileUri != null) {
                        Intent intent = new Intent(this, ImageBeforeCropActivity.class);
                        intent.putExtra("s_main_image", fileUri.toString());
                        // Requested as CROPED_IMAGE_OK, so the answer from the pre-crop screen is
                        // handled by the crop branch above.
                        startActivityForResult(intent,CROPED_IMAGE_OK);
                    }
                }
                break;
        }
    }
    /**
     * Checks the preconditions for saving. The working row must have a barcode, or failing that a
     * product code, and ValidateAutomaticTime.checkAutomaticTime must pass. Returns false, with a
     * toast, when both codes are empty.
     */
    private boolean CheckValidEditText(){

        dbModelPageProfileTemp dbTrans = new dbModelPageProfileTemp(this);
        String barcode = dbTrans.getBarcodeFromOrgcode();
        // An empty barcode falls back to the product code; the save is refused only when both are
        // empty.
        if(barcode.equals(""))
            barcode = dbTrans.getCodeFromOrgcode();

        if(barcode.equals("")){
            Toast.makeText(this,"กรุณาเลือกรายการสินค้าก่อน save", Toast.LENGTH_LONG).show();
            return false;
        }

        if(!ValidateAutomaticTime.checkAutomaticTime(this)){
            return false;
        }
        return true;
    }

    /**
     * The menu is inflated only in edit mode, so view mode shows no menu items. Of the two items,
     * done is shown and action_done_temp is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!_Global.boolPageViewOnly) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_myprofile, menu);
            MenuItem Item1 = menu.findItem(R.id.action_done);
            Item1.setVisible(true);

            MenuItem Item2 = menu.findItem(R.id.action_done_temp);
            Item2.setVisible(false);
        }
        return true;
    }

    /**
     * Every branch returns true, so no item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // The Up arrow in the action bar goes through onBackPressed, so in view-only mode it also
        // resets the view.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        // finish runs only when validation passes; it does not wait for the outcome of
        // SaveTransaction.
        if (id == R.id.action_done) {
            if(!_Global.boolPageViewOnly) {
                if (CheckValidEditText()) {
                    SaveTransaction();
                    finish();
                }
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Resets the working rows through ResetItems. The screen keeps showing the old values
        // until the next reload.
        if(id == R.id.action_done_temp) {
            if(!_Global.boolPageViewOnly){
                ResetItems();
                Toast.makeText(this, "Clear success", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (id == R.id.action_about) {
            About();
        }
        return true;
    }
    /**
     * super runs first and finishes the activity. In view mode, resetView is then called on the
     * working-table helper.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(_Global.boolPageViewOnly){
            dbModelPageProfileTemp dbTrans = new dbModelPageProfileTemp(this);
            dbTrans.resetView();
        }
    }

    /**
     * Opens AboutActivity.
     */
    private void About() {

        Intent myIntent = new Intent(this, AboutActivity.class);
        this.startActivity(myIntent);
    }
    //ค่าสีและตัวหนังสือ

    private void SaveTransaction(){

        // Copies every working row from getProductFromOrgcode into dbModelPageProfile, keyed by
        // barcode. Each row keeps its own columns and gets defaults for missing styles, the
        // catalog from dbMKPGroup, the mode "V", and pictures converted through dbImage.saveImage.
        // The working table is reset only when the last insert returned a positive row id.
        dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(this);
        Cursor modelCursor = dbModelTemp.getProductFromOrgcode();
        int count = 0;
        // A null cursor leaves count at 0, which leads straight to the nothing-to-save toast.
        if(modelCursor != null) {
            count = modelCursor.getCount();
            modelCursor.moveToFirst();
        }
        long rowId = 0;

        String barcode;
        String code;
        String product_name;
        if(count > 0){
            dbModelPageProfile dbModelPage = new dbModelPageProfile(this);
            for(int i=0; i<count; i++) {
                ContentValues cv = new ContentValues();

                // Copies all columns first; the explicit puts below then overwrite the style,
                // text, catalog, identity and picture columns.
                DatabaseUtils.cursorRowToContentValues(modelCursor,cv);

                // This local Image1 hides the slot field of the same name. Here the five names
                // hold the Base64 text of the pictures.
                String Image1,Image2,Image3,Image4,Image5;
                String text_header,tsize_header,talignment_header,tcolorA_header,tcolorR_header,tcolorG_header,tcolorB_header;
                String text_footer,tsize_footer,talignment_footer,tcolorA_footer,tcolorR_footer,tcolorG_footer,tcolorB_footer;
                String tabcolorA_header,tabcolorR_header,tabcolorG_header,tabcolorB_header;
                String tabcolorA_footer,tabcolorR_footer,tabcolorG_footer,tabcolorB_footer;
                barcode = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_barcode"));
                String product_gid = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_gid"));
                code = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_code"));

                product_name = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_name"));

                Image1 = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image1"));
                Image2 = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image2"));
                Image3 = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image3"));
                Image4 = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image4"));
                Image5 = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image5"));

                text_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text"));
                tsize_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_size_type"));
                talignment_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_Alignment"));
                tcolorA_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorA"));
                tcolorR_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorR"));
                tcolorG_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorG"));
                tcolorB_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorB"));

                text_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_footer"));
                tsize_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_size_type_footer"));
                talignment_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_Alignment_footer"));
                tcolorA_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorA_footer"));
                tcolorR_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorR_footer"));
                tcolorG_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorG_footer"));
                tcolorB_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorB_footer"));

                tabcolorA_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorA"));
                tabcolorR_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorR"));
                tabcolorG_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorG"));
                tabcolorB_header = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorB"));

                tabcolorA_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorA_footer"));
                tabcolorR_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorR_footer"));
                tabcolorG_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorG_footer"));
                tabcolorB_footer = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorB_footer"));

                TextView txtShow_header = (TextView) findViewById(R.id.txtShow_header);
                // A null header text takes what is on screen, which ReloadModelPage filled with
                // the product name. Only null triggers this; an empty string is saved as empty.
                if(text_header==null){text_header=txtShow_header.getText().toString();}

                // Same defaults as RefreshAllItems and ReloadModelPage: medium size, alignment 4,
                // opaque black text and an opaque white band.
                if(tsize_header==null){tsize_header = "medium";}

                if(talignment_header==null){talignment_header = "4";}

                if(tcolorA_header==null){tcolorA_header = "255";}
                if(tcolorR_header==null){tcolorR_header = "0";}
                if(tcolorG_header==null){tcolorG_header = "0";}
                if(tcolorB_header==null){tcolorB_header = "0";}

                if(tabcolorA_header==null){tabcolorA_header = "255";}
                if(tabcolorR_header==null){tabcolorR_header = "255";}
                if(tabcolorG_header==null){tabcolorG_header = "255";}
                if(tabcolorB_header==null){tabcolorB_header = "255";}


                TextView txtShow_footer = (TextView) findViewById(R.id.txtShow_footer);
                // A null footer takes whatever the screen shows, normally the code, unit and price
                // line that ReloadModelPage generated from dbProduct.
                if(text_footer==null){text_footer=txtShow_footer.getText().toString();}

                if(tsize_footer==null){tsize_footer = "medium";}

                if(talignment_footer==null){talignment_footer = "4";}

                if(tcolorA_footer==null){tcolorA_footer = "255";}
                if(tcolorR_footer==null){tcolorR_footer = "0";}
                if(tcolorG_footer==null){tcolorG_footer = "0";}
                if(tcolorB_footer==null){tcolorB_footer = "0";}

                if(tabcolorA_footer==null){tabcolorA_footer = "255";}
                if(tabcolorR_footer==null){tabcolorR_footer = "255";}
                if(tabcolorG_footer==null){tabcolorG_footer = "255";}
                if(tabcolorB_footer==null){tabcolorB_footer = "255";}

                cv.put("s_modelpageprofile_text",text_header);
                cv.put("s_modelpageprofile_text_size_type",tsize_header);
                cv.put("s_modelpageprofile_text_Alignment",talignment_header);
                cv.put("s_modelpageprofile_text_colorA",tcolorA_header);
                cv.put("s_modelpageprofile_text_colorR",tcolorR_header);
                cv.put("s_modelpageprofile_text_colorG",tcolorG_header);
                cv.put("s_modelpageprofile_text_colorB",tcolorB_header);

                cv.put("s_modelpageprofile_text_footer",text_footer);
                cv.put("s_modelpageprofile_text_size_type_footer",tsize_footer);
                cv.put("s_modelpageprofile_text_Alignment_footer",talignment_footer);
                cv.put("s_modelpageprofile_text_colorA_footer",tcolorA_footer);
                cv.put("s_modelpageprofile_text_colorR_footer",tcolorR_footer);
                cv.put("s_modelpageprofile_text_colorG_footer",tcolorG_footer);
                cv.put("s_modelpageprofile_text_colorB_footer",tcolorB_footer);

                cv.put("s_modelpageprofile_tab_colorA",tabcolorA_header);
                cv.put("s_modelpageprofile_tab_colorR",tabcolorR_header);
                cv.put("s_modelpageprofile_tab_colorG",tabcolorG_header);
                cv.put("s_modelpageprofile_tab_colorB",tabcolorB_header);

                cv.put("s_modelpageprofile_tab_colorA_footer",tabcolorA_footer);
                cv.put("s_modelpageprofile_tab_colorR_footer",tabcolorR_footer);
                cv.put("s_modelpageprofile_tab_colorG_footer",tabcolorG_footer);
                cv.put("s_modelpageprofile_tab_colorB_footer",tabcolorB_footer);

                // The catalog is read on each pass, but its key is the user's email, so every row
                // gets the same value. It stays empty when the table has no row or the value is
                // null.
                dbMKPGroup dbGroup = new dbMKPGroup(ctx);
                Cursor row = dbGroup.getMarketByCUACC(_Global.getUserEmail());
                String sCatalog = "";
                if (row.getCount() > 0) {
                    row.moveToFirst();
                    sCatalog = row.getString(row.getColumnIndex("s_modelpageprofile_product_catalog"));
                    if (sCatalog == null) sCatalog = "";

                }
                row.close();
                cv.put("s_modelpageprofile_product_catalog", sCatalog);

                cv.put("s_modelpageprofile_product_barcode",barcode);
                cv.put("s_modelpageprofile_product_gid",product_gid);
                cv.put("s_modelpageprofile_product_code",code);
                cv.put("s_modelpageprofile_product_name",product_name);
                // Every saved row is marked "V".
                cv.put("s_modelpageprofile_new_or_view","V");
                // Removes the working row's key so the insert does not reuse it.
                cv.remove("_id");


                // saveImage takes the Base64 text and returns what gets stored in the column.
                // RefreshAllItems later passes such stored values to dbImage.getImage to get the
                // text back.
                dbImage dbTempImage = new dbImage(this);

                cv.put("s_modelpageprofile_image1",dbTempImage.saveImage(Image1));
                dbTempImage.close();

                dbTempImage = new dbImage(this);
                cv.put("s_modelpageprofile_image2",dbTempImage.saveImage(Image2));
                dbTempImage.close();

                dbTempImage = new dbImage(this);
                cv.put("s_modelpageprofile_image3",dbTempImage.saveImage(Image3));
                dbTempImage.close();

                dbTempImage = new dbImage(this);
                cv.put("s_modelpageprofile_image4",dbTempImage.saveImage(Image4));
                dbTempImage.close();

                dbTempImage = new dbImage(this);
                cv.put("s_modelpageprofile_image5",dbTempImage.saveImage(Image5));
                dbTempImage.close();

                // rowId is overwritten on every pass, so only the last row's insert decides the
                // reset below.
                rowId = dbModelPage.InsertModel(barcode, cv);
                // The loop runs count times, so advancing here visits each working row once.
                modelCursor.moveToNext();
            }
        }else{
            Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
        }
        if(modelCursor != null) modelCursor.close();



        // The working rows are reset only after a positive id.
        if(rowId > 0) {
            ResetItems();
            Toast.makeText(getApplicationContext(),"Saving",Toast.LENGTH_LONG).show();
        }
    }
    private void ResetItems(){
        dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(this);
        dbModelTemp.resetTemp();
    }

    // Resizing the picture
    private Bitmap resizePic(Bitmap bm, int maxSize){
        if(bm == null) return null;
        // Shrinks the bitmap until its area is at most 180,000 pixels. Over 1,000,000 each side is
        // halved; over 600,000 each side goes to 70%; otherwise each side goes to 90%, followed by
        // a JPEG test that stops early once the rounded-up size is under 150 KB. A 2000 by 1500
        // picture goes to 1000x750, 700x525, 630x472, 567x424 and 510x381, and stops at 459x342
        // unless a JPEG test stopped it sooner.
        while(true) {

            if(bm.getWidth() * bm.getHeight() > 180000){
                int size = (bm.getWidth() * bm.getHeight());
                if (size > 1000000) {
                    bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.5), (int) (bm.getHeight() * 0.5), true);
                } else if (size > 600000) {
                    bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.7), (int) (bm.getHeight() * 0.7), true);
                } else {
                    bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.9), (int) (bm.getHeight() * 0.9), true);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    img1 = out.toByteArray();
                    // As a side effect, img1 holds the last test encoding.
                    if (img1.length / 1024 + 1 < 150)
                        break;
                }
            } else {
                break;
            }

        }
        return bm;
    }


    /**
     * Grows each side by 20% until the width reaches maxSize: a width of 300 becomes 360 and then
     * 432. Each step truncates, so this requires a width of at least 5. Widths from 1 to 4 round
     * back to themselves (4 × 1.2 = 4.8, truncated to 4), so the loop cannot end for them.
     */
    private Bitmap upsizePic(Bitmap bm, int maxSize){
        if(bm == null) return null;
        while(true){
            if(bm.getWidth() < maxSize){
                bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 1.2), (int)(bm.getHeight()* 1.2), true);
            } else {
                break;
            }
        }
        return bm;
    }
    /**
     * Opens the Uri twice: the first pass reads only the bounds, and the second decodes the whole
     * picture at full size. Open and read failures are logged and return null instead of an
     * exception. Null also comes back when the content cannot be decoded.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws FileNotFoundException {

        Bitmap bmap=null;

        try{
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            InputStream in = context.getContentResolver().openInputStream(uri);
            if(in != null) {

                //Bounds
                bmpFactoryOptions.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeStream fills the size fields of the options
                // and returns null, so bmap stays null after this pass.
                bmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);

                in.close();
            }
            in = context.getContentResolver().openInputStream(uri);
            // The stream is reopened because the bounds pass used up the first one.
            if(in != null) {

                //Decode
                bmpFactoryOptions.inSampleSize = 1;
                // A sample size of 1 decodes at full resolution; the bounds read above do not
                // change it.
                bmpFactoryOptions.inJustDecodeBounds = false;
                bmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
                in.close();
            }
        }catch(FileNotFoundException e){
            Log.d("TAG","Could not open bitmap URI for input stream");
        }catch(IOException e){
            Log.d("TAG", "Problem while reading bitmap");
        }
        return bmap;
    }

    /**
     * Opens the text dialog for the header in edit mode; in view mode it only shows a toast.
     */
    public void onClickTextHeader(View v){
        if(!_Global.boolPageViewOnly){
            selectModifyTextHeader(v);
        }else{
            Toast.makeText(ctx,"Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Footer counterpart of onClickTextHeader.
     */
    public void onClickTextFooter(View v){
        if(!_Global.boolPageViewOnly){
            selectModifyTextFooter(v);
        }else{
            Toast.makeText(ctx,"Page View Only",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * v must contain both the header text and the header band, because both are looked up inside
     * it.
     */
    private void selectModifyTextHeader(View v) {
        thisFocus = v;

        TextView tvModify = (TextView) v.findViewById(R.id.txtShow_header);

        vCurrentText = v;
        // 1 routes the dialog's save to the header columns.
        TextValues = 1;

        RelativeLayout bgLayout = (RelativeLayout) v.findViewById(R.id.ImageProduct1);
        vCurrentColor = v;
        TextValuesColor=1;

        popupChangeText(tvModify,bgLayout);
    }

    /**
     * Footer counterpart: looks up the footer text and band inside v and routes the save to the
     * _footer columns with 2.
     */
    private void selectModifyTextFooter(View v) {
        thisFocus_line = v;

        TextView tvModify = (TextView) v.findViewById(R.id.txtShow_footer);

        vCurrentText = v;
        TextValues = 2;

        RelativeLayout bgLayout = (RelativeLayout) v.findViewById(R.id.ImageProduct2);
        vCurrentColor = v;
        TextValuesColor=2;
        popupChangeText(tvModify,bgLayout);
    }

    /**
     * Builds the text editor dialog, pre-filled from the given text view and band. The spinner,
     * the alignment icons and the color controls change only the editor, except that band color
     * changes also repaint the band itself. The confirm button writes the text, size, alignment
     * and text color, then the band color, to the working row, and applies them to the text view.
     */
    private void popupChangeText(final View v1,final View v2) {


        TextView tvModify = (TextView) v1;
        RelativeLayout bgLayout = (RelativeLayout) v2;


        // Converts the pixel size back to dp: 18 sp at density 2 is 36 px, and 36 / 2 = 18 selects
        // medium. Because this divides by density rather than by the font scale, it only matches
        // when the system font scale is 1.
        float scaledFont = getApplicationContext().getResources().getDisplayMetrics().density;
        float realPixel = tvModify.getTextSize() / scaledFont;

        String showMsg = tvModify.getText().toString();
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(CreateModelPageProfile.this);
        final View mView = getLayoutInflater().inflate(R.layout.lv_create_my_profile_edit, null);

        final EditText etModify = (EditText) mView.findViewById(R.id.editShow);

        // setBackgroundColor leaves a ColorDrawable, which ReloadModelPage sets on both bands.
        // When there is no background, the fields fall back to opaque white.
        final ColorDrawable backgroundD = (ColorDrawable) bgLayout.getBackground();


        if (backgroundD != null) {
            int colorN = backgroundD.getColor();

            bgAlpha = backgroundD.getAlpha();
            bgRed = Color.red(colorN);
            bgGreen = Color.green(colorN);
            bgBlue = Color.blue(colorN);


        }else{
            bgAlpha = 255;
            bgRed =255;
            bgGreen =255;
            bgBlue =255;
        }


        // Wires the band color controls; they change the bg fields and repaint the band on screen
        // at once.
        setColorEvent(bgLayout, mView);



        ImageView imgLeft = (ImageView) mView.findViewById(R.id.imgLeft);
        ImageView imgRigth = (ImageView) mView.findViewById(R.id.imgRigth);
        ImageView imgCenter = (ImageView) mView.findViewById(R.id.imgCenter);

        Spinner mySpinner = (Spinner) mView.findViewById(R.id.spSize);
        String[] Size = new String[]{"small", "medium", "large"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateModelPageProfile.this, android.R.layout.simple_dropdown_item_1line, Size);
        mySpinner.setAdapter(adapter);
        // When the size is none of 14, 18 or 22, spinnerPosition keeps the index from the last
        // dialog.
        if(realPixel == 14){spinnerPosition = 0;}else if(realPixel == 18){spinnerPosition = 1;}else if(realPixel == 22){spinnerPosition = 2;}
        // The spinner reports this selection once it is laid out, which fills iSize before the
        // user touches the spinner.
        mySpinner.setSelection(spinnerPosition);

        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label sets the editor's size with the same 14, 18, 22 mapping used for the
                // page.
                iSize = mySpinner.getItemAtPosition(i).toString();

                if (iSize.equals("small")) {
                    etModify.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else if (iSize.equals("medium")) {
                    etModify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else if (iSize.equals("large")) {
                    etModify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The icons set the editor's alignment to start, center or end; the confirm button saves
        // whatever alignment the editor then holds.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etModify.setTextAlignment(ViewGroup.TEXT_ALIGNMENT_TEXT_START);
            }
        });
        imgCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etModify.setTextAlignment(ViewGroup.TEXT_ALIGNMENT_CENTER);
            }
        });
        imgRigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etModify.setTextAlignment(ViewGroup.TEXT_ALIGNMENT_TEXT_END);
            }
        });

        // Starts the editor with the page's color, text and alignment.
        etModify.setTextColor(tvModify.getTextColors());
        etModify.setText(showMsg);

        etModify.setTextAlignment(tvModify.getTextAlignment());
        etModify.setTextSize(TypedValue.COMPLEX_UNIT_SP,tvModify.getTextSize());

        //set Content
        final int color = etModify.getTextColors().getDefaultColor();

        // The text color fields start from the editor's color, so the controls count up from what
        // the page shows.
        textAlpha = Color.alpha(color);
        textRed = Color.red(color);
        textGreen = Color.green(color);
        textBlue = Color.blue(color);

        setColorEditTextEvent(etModify, mView);

        mBuilder.setView(mView);
        mBuilder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int itextSize;
                String strText_size;
                String strAlignment;

                String strText_colorA;
                String strText_colorR;
                String strText_colorG;
                String strText_colorB;


                String strTab_colorA;
                String strTab_colorR;
                String strTab_colorG;
                String strTab_colorB;



                // TextValues picks the header or footer columns; otherwise both branches do the
                // same work.
                if(TextValues == 1){
                    strText_size = iSize;
                    strAlignment = Integer.toString(etModify.getTextAlignment());

                    // Holds the editor's packed ARGB color, which is split into four decimal
                    // strings.
                    itextSize = etModify.getTextColors().getDefaultColor();

                    strText_colorA = Integer.toString(Color.alpha(itextSize));
                    strText_colorR = Integer.toString(Color.red(itextSize));
                    strText_colorG = Integer.toString(Color.green(itextSize));
                    strText_colorB = Integer.toString(Color.blue(itextSize));

                    ContentValues cv = new ContentValues();
                    cv.put("s_modelpageprofile_text", etModify.getText().toString());
                    cv.put("s_modelpageprofile_text_size_type", strText_size);
                    cv.put("s_modelpageprofile_text_Alignment", strAlignment);
                    cv.put("s_modelpageprofile_text_colorA", strText_colorA);
                    cv.put("s_modelpageprofile_text_colorR", strText_colorR);
                    cv.put("s_modelpageprofile_text_colorG", strText_colorG);
                    cv.put("s_modelpageprofile_text_colorB", strText_colorB);

                    dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(v1.getContext());
                    dbModelTemp.updatePageImage(cv);
                    dbModelTemp.close();
                }else if(TextValues == 2){
                    strText_size = iSize;
                    strAlignment = Integer.toString(etModify.getTextAlignment());

                    itextSize = etModify.getTextColors().getDefaultColor();

                    strText_colorA = Integer.toString(Color.alpha(itextSize));
                    strText_colorR = Integer.toString(Color.red(itextSize));
                    strText_colorG = Integer.toString(Color.green(itextSize));
                    strText_colorB = Integer.toString(Color.blue(itextSize));

                    ContentValues cv = new ContentValues();
                    cv.put("s_modelpageprofile_text_footer", etModify.getText().toString());
                    cv.put("s_modelpageprofile_text_size_type_footer", strText_size);
                    cv.put("s_modelpageprofile_text_Alignment_footer", strAlignment);
                    cv.put("s_modelpageprofile_text_colorA_footer", strText_colorA);
                    cv.put("s_modelpageprofile_text_colorR_footer", strText_colorR);
                    cv.put("s_modelpageprofile_text_colorG_footer", strText_colorG);
                    cv.put("s_modelpageprofile_text_colorB_footer", strText_colorB);

                    dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(v1.getContext());
                    dbModelTemp.updatePageImage(cv);
                    dbModelTemp.close();
                }


                // The band color comes from the bg fields that setColorEvent changed;
                // TextValuesColor picks the header or footer columns.
                if (TextValuesColor == 1) {
                    strTab_colorA = Integer.toString(bgAlpha);
                    strTab_colorR = Integer.toString(bgRed);
                    strTab_colorG = Integer.toString(bgGreen);
                    strTab_colorB = Integer.toString(bgBlue);

                    ContentValues cv = new ContentValues();
                    cv.put("s_modelpageprofile_tab_colorA", strTab_colorA);
                    cv.put("s_modelpageprofile_tab_colorR", strTab_colorR);
                    cv.put("s_modelpageprofile_tab_colorG", strTab_colorG);
                    cv.put("s_modelpageprofile_tab_colorB", strTab_colorB);
                    dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(v1.getContext());
                    dbModelTemp.updatePageImage(cv);
                    dbModelTemp.close();
                }else if(TextValuesColor == 2){

                    strTab_colorA = Integer.toString(bgAlpha);
                    strTab_colorR = Integer.toString(bgRed);
                    strTab_colorG = Integer.toString(bgGreen);
                    strTab_colorB = Integer.toString(bgBlue);

                    ContentValues cv = new ContentValues();
                    cv.put("s_modelpageprofile_tab_colorA_footer", strTab_colorA);
                    cv.put("s_modelpageprofile_tab_colorR_footer", strTab_colorR);
                    cv.put("s_modelpageprofile_tab_colorG_footer", strTab_colorG);
                    cv.put("s_modelpageprofile_tab_colorB_footer", strTab_colorB);
                    dbModelPageProfileTemp dbModelTemp;
                    dbModelTemp = new dbModelPageProfileTemp(v1.getContext());
                    dbModelTemp.updatePageImage(cv);
                    dbModelTemp.close();

                }


                // Applied to the page only after the database writes. An empty iSize leaves the
                // size unchanged.
                if (iSize.equals("small")) {
                    tvModify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if (iSize.equals("medium")) {
                    tvModify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else if (iSize.equals("large")) {
                    tvModify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                // Copies the text, color and alignment from the editor to the page, matching what
                // was just saved.
                tvModify.setText(etModify.getText().toString());
                tvModify.setTextColor(etModify.getTextColors());
                tvModify.setTextAlignment(etModify.getTextAlignment());


                dialog.cancel();
            }
        });
        // The back button only closes the dialog; the band may already show colors changed while
        // it was open.
        mBuilder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mBuilder.setView(mView);
        mBuilder.show();

    }

    /**
     * Wires the four text color controls in the dialog. A press starts updateColorDialog, which
     * adds 1 to the touched component and keeps repeating while the control is held. Every touch
     * and click repaints the editor from the text fields.
     */
    private void setColorEditTextEvent(final View v,final View dialog) {

        final EditText editText = (EditText) v;

        final TextView txtRed = (TextView) dialog.findViewById(R.id.txtRed);
        final TextView txtGreen = (TextView) dialog.findViewById(R.id.txtGreen);
        final TextView txtBlue = (TextView) dialog.findViewById(R.id.txtBlue);
        // Alpha is shown in the view with id txtBlack.
        final TextView txtAlpha = (TextView) dialog.findViewById(R.id.txtBlack);

        txtRed.setText(String.valueOf(textRed));
        txtGreen.setText(String.valueOf(textGreen));
        txtBlue.setText(String.valueOf(textBlue));
        txtAlpha.setText(String.valueOf(textAlpha));

        // Returns false so the view's own handling continues and the click listener still fires
        // after the release.
        View.OnTouchListener longPressListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isLongPress = true;
                        updateColorDialog(v,dialog);
                        // iFast is reset after updateColorDialog posts its runnable. The runnable
                        // runs later, so its first halving starts from 1000.
                        iFast = 1000;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isLongPress = false;
                        break;
                    default:
                        break;
                }
                // Repaints on every touch event, so the editor follows the count as it climbs.
                editText.setTextColor(Color.argb(textAlpha, textRed, textGreen, textBlue));
                return false;
            }

        };

        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imgClose:
                        llColor.setVisibility(View.GONE);
                        break;
                    case R.id.rlRed:
                        // setIntColor only wraps values above 255, so a click leaves an in-range
                        // number as it is; the visible +1 comes from the press.
                        textRed = setIntColor(textRed);
                        txtRed.setText(String.valueOf(textRed));
                        break;
                    case R.id.rlBlue:
                        textBlue = setIntColor(textBlue);
                        txtBlue.setText(String.valueOf(textBlue));
                        break;
                    case R.id.rlGreen:
                        textGreen = setIntColor(textGreen);
                        txtGreen.setText(String.valueOf(textGreen));
                        break;
                    case R.id.rlAlpha:
                        textAlpha = setIntColor(textAlpha);
                        txtAlpha.setText(String.valueOf(textAlpha));
                        break;
                }
                editText.setTextColor(Color.argb(textAlpha, textRed, textGreen, textBlue));
            }
        };

        //layout
        RelativeLayout rlRed = (RelativeLayout) dialog.findViewById(R.id.rlRed);
        RelativeLayout rlBlue = (RelativeLayout) dialog.findViewById(R.id.rlBlue);
        RelativeLayout rlGreen = (RelativeLayout) dialog.findViewById(R.id.rlGreen);
        RelativeLayout rlAlpha = (RelativeLayout) dialog.findViewById(R.id.rlAlpha);
        // Each control gets both the click listener and the touch listener.
        rlRed.setOnClickListener(onclick);
        rlBlue.setOnClickListener(onclick);
        rlGreen.setOnClickListener(onclick);
        rlAlpha.setOnClickListener(onclick);
        rlRed.setOnTouchListener(longPressListener);
        rlBlue.setOnTouchListener(longPressListener);
        rlGreen.setOnTouchListener(longPressListener);
        rlAlpha.setOnTouchListener(longPressListener);

    }

    // Repeats the color step while the button is held, speeding up each time
    private void updateColorDialog(final View v,final View view) {
        final TextView txtRed = (TextView) view.findViewById(R.id.txtRed);
        final TextView txtGreen = (TextView) view.findViewById(R.id.txtGreen);
        final TextView txtBlue = (TextView) view.findViewById(R.id.txtBlue);
        final TextView txtAlpha = (TextView) view.findViewById(R.id.txtBlack);
        // Runs on the main thread. The first step is posted at once, and each step then re-posts
        // itself with the halved delay: 500, 250, 125, 62 and 31 ms, then 20 ms from there on,
        // since 15 is raised to 20.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                iFast /= 2;
                if (iFast <= 20) {
                    iFast = 20;
                }
                switch (v.getId()) {
                    case R.id.rlRed:
                        textRed = setIntLongColorUp(textRed);
                        txtRed.setText(String.valueOf(textRed));
                        break;
                    case R.id.rlBlue:
                        textBlue = setIntLongColorUp(textBlue);
                        txtBlue.setText(String.valueOf(textBlue));
                        break;
                    case R.id.rlGreen:
                        textGreen = setIntLongColorUp(textGreen);
                        txtGreen.setText(String.valueOf(textGreen));
                        break;
                    case R.id.rlAlpha:
                        textAlpha = setIntLongColorUp(textAlpha);
                        txtAlpha.setText(String.valueOf(textAlpha));
                        break;
                }
                // After ACTION_UP, a runnable that is already queued still runs once and adds one
                // more step before it stops re-posting.
                if (isLongPress)
                    handler.postDelayed(this, iFast);
            }
        });
    }

    /**
     * Band counterpart of setColorEditTextEvent. Controls with ids ending in 1 change bgRed,
     * bgGreen, bgBlue and bgAlpha through updateText and repaint the band passed in as v.
     */
    private void setColorEvent(final View v,final View dialog) {

        final RelativeLayout editText = (RelativeLayout) v;

        // Starts the counters from the band color that popupChangeText loaded.
        final TextView txtRed = (TextView) dialog.findViewById(R.id.txtRed1);
        final TextView txtGreen = (TextView) dialog.findViewById(R.id.txtGreen1);
        final TextView txtBlue = (TextView) dialog.findViewById(R.id.txtBlue1);
        final TextView txtAlpha = (TextView) dialog.findViewById(R.id.txtBlack1);

        txtRed.setText(String.valueOf(bgRed));
        txtGreen.setText(String.valueOf(bgGreen));
        txtBlue.setText(String.valueOf(bgBlue));
        txtAlpha.setText(String.valueOf(bgAlpha));

        View.OnTouchListener longPressListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isLongPress = true;
                        updateText(v,dialog);
                        iFast = 1000;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isLongPress = false;
                        break;
                    default:
                        break;
                }
                // Repaints the band on every touch event.
                editText.setBackgroundColor(Color.argb(bgAlpha, bgRed, bgGreen, bgBlue));
                return false;
            }

        };

        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imgClose:
                        llColor.setVisibility(View.GONE);
                        break;
                    case R.id.rlRed1:
                        // As with the text controls, setIntColor leaves an in-range value
                        // unchanged; the press does the counting.
                        bgRed = setIntColor(bgRed);
                        txtRed.setText(String.valueOf(bgRed));
                        break;
                    case R.id.rlBlue1:
                        bgBlue = setIntColor(bgBlue);
                        txtBlue.setText(String.valueOf(bgBlue));
                        break;
                    case R.id.rlGreen1:
                        bgGreen = setIntColor(bgGreen);
                        txtGreen.setText(String.valueOf(bgGreen));
                        break;
                    case R.id.rlAlpha1:
                        bgAlpha = setIntColor(bgAlpha);
                        txtAlpha.setText(String.valueOf(bgAlpha));
                        break;
                }
                editText.setBackgroundColor(Color.argb(bgAlpha, bgRed, bgGreen, bgBlue));
                editText.setAlpha(1f);

            }
        };

        //layout
        RelativeLayout rlRed = (RelativeLayout) dialog.findViewById(R.id.rlRed1);
        RelativeLayout rlBlue = (RelativeLayout) dialog.findViewById(R.id.rlBlue1);
        RelativeLayout rlGreen = (RelativeLayout) dialog.findViewById(R.id.rlGreen1);
        RelativeLayout rlAlpha = (RelativeLayout) dialog.findViewById(R.id.rlAlpha1);
        rlRed.setOnClickListener(onclick);
        rlBlue.setOnClickListener(onclick);
        rlGreen.setOnClickListener(onclick);
        rlAlpha.setOnClickListener(onclick);
        rlRed.setOnTouchListener(longPressListener);
        rlBlue.setOnTouchListener(longPressListener);
        rlGreen.setOnTouchListener(longPressListener);
        rlAlpha.setOnTouchListener(longPressListener);

    }

    /**
     * Band counterpart of updateColorDialog, with the same halving delay and the same wrap from
     * 255 to 0, applied to the bg fields.
     */
    private void updateText(final View v,final View view) {
        final TextView txtRed = (TextView) view.findViewById(R.id.txtRed1);
        final TextView txtGreen = (TextView) view.findViewById(R.id.txtGreen1);
        final TextView txtBlue = (TextView) view.findViewById(R.id.txtBlue1);
        final TextView txtAlpha = (TextView) view.findViewById(R.id.txtBlack1);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                iFast /= 2;
                if (iFast <= 20) {
                    iFast = 20;
                }
                switch (v.getId()) {
                    case R.id.rlRed1:
                        bgRed = setIntLongColorUp(bgRed);
                        txtRed.setText(String.valueOf(bgRed));
                        break;
                    case R.id.rlBlue1:
                        bgBlue = setIntLongColorUp(bgBlue);
                        txtBlue.setText(String.valueOf(bgBlue));
                        break;
                    case R.id.rlGreen1:
                        bgGreen = setIntLongColorUp(bgGreen);
                        txtGreen.setText(String.valueOf(bgGreen));
                        break;
                    case R.id.rlAlpha1:
                        bgAlpha = setIntLongColorUp(bgAlpha);
                        txtAlpha.setText(String.valueOf(bgAlpha));
                        break;
                }
                // Stops re-posting once isLongPress is false; the flag is shared with the text
                // controls.
                if (isLongPress)
                    handler.postDelayed(this, iFast);
            }
        });
    }

    /**
     * The step grows by 1 per call and is capped at 10, because iFast is incremented first and
     * then limited, so starting from 1000 the first call already steps by 10. Results above 255
     * wrap to 0: 250 + 10 = 260 gives 0. This also overwrites iFast, which the repeating runnables
     * use as their delay.
     */
    private int setIntLongColorPress(int i){
        iFast++;
        if(iFast>=10){
            iFast = 10;
        }
        i = i + iFast;
        if (i > 255) {
            i = 0;
        }
        return i;
    }


    /**
     * Values above 255 become 0; anything from 0 to 255 is returned unchanged.
     */
    private int setIntColor(int i){
        if (i > 255) {
            i = 0;
        }
        return i;
    }

    /**
     * One step down, with 0 - 1 wrapping to 255.
     */
    private int setIntLongColorDown(int i){
        i -= 1;
        if (i < 0) {
            i = 255;
        }
        return i;
    }
    /**
     * One step up, with 255 + 1 wrapping to 0; this is the step the held controls repeat.
     */
    private int setIntLongColorUp(int i){
        i += 1;
        if (i > 255) {
            i = 0;
        }
        return i;
    }


   /**
    * Static handler that receives the product chosen in ProductMetroForAd; every call of
    * OnclickCusMetro in edit mode replaces it.
    */
   public static Handler mHandlerCustomerMetro;
    /**
     * In edit mode, opens ProductMetroForAd and installs mHandlerCustomerMetro. A message whose
     * obj is a barcode copies that product's saved page into the working row and reloads the
     * screen.
     */
    public void OnclickCusMetro(View v) {

        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(getApplicationContext(), ProductMetroForAd.class);
            intent.putExtra("SelectCustomer", "SelectMetroPos");
            intent.putExtra("FirstCustomer", "Customer");
            CrystalPosConstants.intPageProduct = 10;
            startActivity(intent);

            // Built with the no-argument Handler constructor, so it delivers on the looper of the
            // thread that runs this click, which is the main thread.
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A missing or empty barcode skips the copy, but RefreshHeader still runs.
                    String sBarcode = (String) msg.obj;
                    if (sBarcode == null) sBarcode = "";
                    if (!sBarcode.isEmpty()) {
                        dbModelPageProfile dbModel = new dbModelPageProfile(ctx);
                        Cursor row = dbModel.getAdsViewHead(sBarcode);

                        if (row.getCount() > 0) {
                            ContentValues cvImage = new ContentValues();
                            String sImage1 = row.getString(row.getColumnIndex("s_modelpageprofile_image1"));
                            String sImage2 = row.getString(row.getColumnIndex("s_modelpageprofile_image2"));
                            String sImage3 = row.getString(row.getColumnIndex("s_modelpageprofile_image3"));
                            String sImage4 = row.getString(row.getColumnIndex("s_modelpageprofile_image4"));
                            String sImage5 = row.getString(row.getColumnIndex("s_modelpageprofile_image5"));
                            if (sImage1 == null) sImage1 = "";
                            if (sImage2 == null) sImage2 = "";
                            if (sImage3 == null) sImage3 = "";
                            if (sImage4 == null) sImage4 = "";
                            if (sImage5 == null) sImage5 = "";

                            // Saved rows hold picture keys. getImage turns each key into the
                            // Base64 text that the working row and ReloadModelPage use. An empty
                            // key leaves the working column untouched.
                            if (!sImage1.isEmpty())
                                cvImage.put("s_modelpageprofile_image1", new dbImage(ctx).getImage(sImage1));
                            if (!sImage2.isEmpty())
                                cvImage.put("s_modelpageprofile_image2", new dbImage(ctx).getImage(sImage2));
                            if (!sImage3.isEmpty())
                                cvImage.put("s_modelpageprofile_image3", new dbImage(ctx).getImage(sImage3));
                            if (!sImage4.isEmpty())
                                cvImage.put("s_modelpageprofile_image4", new dbImage(ctx).getImage(sImage4));
                            if (!sImage5.isEmpty())
                                cvImage.put("s_modelpageprofile_image5", new dbImage(ctx).getImage(sImage5));

                            // Text and color values are copied as they are, nulls included;
                            // ReloadModelPage supplies the defaults when it draws.
                            String PROtext_header = row.getString(row.getColumnIndex("s_modelpageprofile_text"));
                            String PROtextsize_type = row.getString(row.getColumnIndex("s_modelpageprofile_text_size_type"));
                            String PROtextalignment = row.getString(row.getColumnIndex("s_modelpageprofile_text_Alignment"));
                            String PROtextcolorA = row.getString(row.getColumnIndex("s_modelpageprofile_text_colorA"));
                            String PROtextcolorR = row.getString(row.getColumnIndex("s_modelpageprofile_text_colorR"));
                            String PROtextcolorG = row.getString(row.getColumnIndex("s_modelpageprofile_text_colorG"));
                            String PROtextcolorB = row.getString(row.getColumnIndex("s_modelpageprofile_text_colorB"));


                            cvImage.put("s_modelpageprofile_text", PROtext_header);
                            cvImage.put("s_modelpageprofile_text_size_type", PROtextsize_type);
                            cvImage.put("s_modelpageprofile_text_Alignment", PROtextalignment);
                            cvImage.put("s_modelpageprofile_text_colorA", PROtextcolorA);
                            cvImage.put("s_modelpageprofile_text_colorR", PROtextcolorR);
                            cvImage.put("s_modelpageprofile_text_colorG", PROtextcolorG);
                            cvImage.put("s_modelpageprofile_text_colorB", PROtextcolorB);

                            String PROtext_footer = row.getString(row.getColumnIndex("s_modelpageprofile_text_footer"));
                            String PROtextsize_type_footer = row.getString(row.getColumnIndex("s_modelpageprofile_text_size_type_footer"));
                            String PROtextalignment_footer = row.getString(row.getColumnIndex("s_modelpageprofile_text_Alignment_footer"));
                            String PROtextcolorA_footer = row.getString(row.getColumnIndex("s_modelpageprofile_text_colorA_footer"));
                            String PROtextcolorR_footer = row.getString(row.getColumnIndex("s_modelpageprofile_text_colorR_footer"));
                            String PROtextcolorG_footer = row.getString(row.getColumnIndex("s_modelpageprofile_text_colorG_footer"));
                            String PROtextcolorB_footer = row.getString(row.getColumnIndex("s_modelpageprofile_text_colorB_footer"));


                            cvImage.put("s_modelpageprofile_text_footer", PROtext_footer);
                            cvImage.put("s_modelpageprofile_text_size_type_footer", PROtextsize_type_footer);
                            cvImage.put("s_modelpageprofile_text_Alignment_footer", PROtextalignment_footer);
                            cvImage.put("s_modelpageprofile_text_colorA_footer", PROtextcolorA_footer);
                            cvImage.put("s_modelpageprofile_text_colorR_footer", PROtextcolorR_footer);
                            cvImage.put("s_modelpageprofile_text_colorG_footer", PROtextcolorG_footer);
                            cvImage.put("s_modelpageprofile_text_colorB_footer", PROtextcolorB_footer);

                            String PROtabcolorA = row.getString(row.getColumnIndex("s_modelpageprofile_tab_colorA"));
                            String PROtabcolorR = row.getString(row.getColumnIndex("s_modelpageprofile_tab_colorR"));
                            String PROtabcolorG = row.getString(row.getColumnIndex("s_modelpageprofile_tab_colorG"));
                            String PROtabcolorB = row.getString(row.getColumnIndex("s_modelpageprofile_tab_colorB"));

                            cvImage.put("s_modelpageprofile_tab_colorA", PROtabcolorA);
                            cvImage.put("s_modelpageprofile_tab_colorR", PROtabcolorR);
                            cvImage.put("s_modelpageprofile_tab_colorG", PROtabcolorG);
                            cvImage.put("s_modelpageprofile_tab_colorB", PROtabcolorB);

                            String PROtabcolorA_footer = row.getString(row.getColumnIndex("s_modelpageprofile_tab_colorA_footer"));
                            String PROtabcolorR_footer = row.getString(row.getColumnIndex("s_modelpageprofile_tab_colorR_footer"));
                            String PROtabcolorG_footer = row.getString(row.getColumnIndex("s_modelpageprofile_tab_colorG_footer"));
                            String PROtabcolorB_footer = row.getString(row.getColumnIndex("s_modelpageprofile_tab_colorB_footer"));

                            cvImage.put("s_modelpageprofile_tab_colorA_footer", PROtabcolorA_footer);
                            cvImage.put("s_modelpageprofile_tab_colorR_footer", PROtabcolorR_footer);
                            cvImage.put("s_modelpageprofile_tab_colorG_footer", PROtabcolorG_footer);
                            cvImage.put("s_modelpageprofile_tab_colorB_footer", PROtabcolorB_footer);


                            dbModelPageProfileTemp dbTempTemplate = new dbModelPageProfileTemp(ctx);
                            dbTempTemplate.UpdateHead(cvImage);
                            // UpdateHead writes first, so the reload shows the copied page.
                            ReloadModelPage();

                        }
                    }
                    RefreshHeader();
                }

            };
        }else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reacts only in view mode, with a toast.
     */
    public void OnclickCategoryMetro(View v) {

        if(_Global.boolPageViewOnly) {
            Toast.makeText(this, "Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Edit-mode load from the first working row. Picture columns hold Base64 text directly. The
     * header falls back to the product name, and an empty footer is replaced by a code, unit and
     * price line looked up in dbProduct. Styles default as in RefreshAllItems.
     */
    private void ReloadModelPage() {

        int count = 0;

        dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(this);
        // Same query that SaveTransaction copies from, so the screen shows the first of the rows
        // that will be saved.
        Cursor modelCursor = dbModelTemp.getProductFromOrgcode();
        if(modelCursor != null) {
            modelCursor.moveToFirst();
            count = modelCursor.getCount();
        }

        // Without a working row, the screen keeps what the layout drew.
        if(count > 0){

            // Kept for the header and footer fallbacks further down.
            String datanameM = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_name"));
            String databarcodeM = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_barcode"));
            String datacodeM = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_code"));

            String PROImage1 ;
            String PROImage2 ;
            String PROImage3 ;
            String PROImage4 ;
            String PROImage5 ;

            String PROtext_header ;
            String PROtextsize_type ;
            String PROtextalignment ;
            String PROtextcolorA ;
            String PROtextcolorR ;
            String PROtextcolorG ;
            String PROtextcolorB ;


            String PROtext_footer ;
            String PROtextsize_type_footer ;
            String PROtextalignment_footer ;
            String PROtextcolorA_footer ;
            String PROtextcolorR_footer ;
            String PROtextcolorG_footer ;
            String PROtextcolorB_footer ;

            String PROtabcolorA;
            String PROtabcolorR;
            String PROtabcolorG;
            String PROtabcolorB;

            String PROtabcolorA_footer;
            String PROtabcolorR_footer;
            String PROtabcolorG_footer;
            String PROtabcolorB_footer;

            PROImage1       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image1"));
            PROImage2       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image2"));
            PROImage3       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image3"));
            PROImage4       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image4"));
            PROImage5       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_image5"));

            PROtext_header       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text"));
            PROtextsize_type       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_size_type"));
            PROtextalignment       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_Alignment"));
            PROtextcolorA       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorA"));
            PROtextcolorR       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorR"));
            PROtextcolorG       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorG"));
            PROtextcolorB       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorB"));


            PROtext_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_footer"));
            PROtextsize_type_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_size_type_footer"));
            PROtextalignment_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_Alignment_footer"));
            PROtextcolorA_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorA_footer"));
            PROtextcolorR_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorR_footer"));
            PROtextcolorG_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorG_footer"));
            PROtextcolorB_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_text_colorB_footer"));


            PROtabcolorA_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorA_footer"));
            PROtabcolorR_footer      = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorR_footer"));
            PROtabcolorG_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorG_footer"));
            PROtabcolorB_footer       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorB_footer"));

            PROtabcolorA       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorA"));
            PROtabcolorR       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorR"));
            PROtabcolorG      = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorG"));
            PROtabcolorB       = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_tab_colorB"));

            ImageView ivIcon1;
            ivIcon1 = (ImageView) findViewById(R.id.imageModel1);

            ImageView ivIcon2;
            ivIcon2 = (ImageView) findViewById(R.id.imageModel2);

            ImageView ivIcon3;
            ivIcon3 = (ImageView) findViewById(R.id.imageModel3);

            ImageView ivIcon4;
            ivIcon4 = (ImageView) findViewById(R.id.imageModel4);

            ImageView ivIcon5;
            ivIcon5 = (ImageView) findViewById(R.id.imageModel5);


            // A malformed Base64 string makes Base64.decode throw IllegalArgumentException. An
            // empty string decodes to no bytes, decodeByteArray then returns null, and the
            // placeholder is shown.
            if(PROImage1!=null) {
                outImage_Edit = Base64.decode(PROImage1, Base64.DEFAULT);
            }else
            {outImage_Edit = null;}

            if(outImage_Edit == null)
            { ivIcon1.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage_Edit, 0, outImage_Edit.length);
                if (outdecode != null) {
                    ivIcon1.setImageBitmap(outdecode);}else{ivIcon1.setImageResource(R.drawable.change_picture); }
            }

            // Slots 2 to 5 repeat the same decode and placeholder steps.
            if(PROImage2!=null) {
                outImage2_Edit = Base64.decode(PROImage2, Base64.DEFAULT);
            }else
            {outImage2_Edit = null;}

            if(outImage2_Edit == null)
            { ivIcon2.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage2_Edit, 0, outImage2_Edit.length);
                if (outdecode != null) {
                    ivIcon2.setImageBitmap(outdecode);}else{ivIcon2.setImageResource(R.drawable.change_picture); }
            }

            if(PROImage3!=null) {
                outImage3_Edit = Base64.decode(PROImage3, Base64.DEFAULT);
            }else
            {outImage3_Edit = null;}

            if(outImage3_Edit == null)
            { ivIcon3.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage3_Edit, 0, outImage3_Edit.length);
                if (outdecode != null) {
                    ivIcon3.setImageBitmap(outdecode);}else{ivIcon3.setImageResource(R.drawable.change_picture); }
            }

            if(PROImage4!=null) {
                outImage4_Edit = Base64.decode(PROImage4, Base64.DEFAULT);
            }else
            {outImage4_Edit = null;}

            if(outImage4_Edit== null)
            { ivIcon4.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage4_Edit, 0, outImage4_Edit.length);
                if (outdecode != null) {
                    ivIcon4.setImageBitmap(outdecode);}else{ivIcon4.setImageResource(R.drawable.change_picture); }
            }

            if(PROImage5!=null) {
                outImage5_Edit = Base64.decode(PROImage5, Base64.DEFAULT);
            }else
            {outImage5_Edit = null;}

            if(outImage5_Edit == null)
            { ivIcon5.setImageResource(R.drawable.change_picture); }
            else
            {
                Bitmap outdecode = BitmapFactory.decodeByteArray(outImage5_Edit, 0, outImage5_Edit.length);
                if (outdecode != null) {
                    ivIcon5.setImageBitmap(outdecode);}else{ivIcon5.setImageResource(R.drawable.change_picture); }
            }

            TextView txtShow_header = (TextView) findViewById(R.id.txtShow_header);
            if(PROtextsize_type==null){PROtextsize_type = "medium";}
            if(PROtextalignment==null){PROtextalignment = "4";}
            if(PROtextcolorA==null){PROtextcolorA = "255";}
            if(PROtextcolorR==null){PROtextcolorR = "0";}
            if(PROtextcolorG==null){PROtextcolorG = "0";}
            if(PROtextcolorB==null){PROtextcolorB = "0";}

            if(PROtabcolorA==null){PROtabcolorA = "255";}
            if(PROtabcolorR==null){PROtabcolorR = "255";}
            if(PROtabcolorG==null){PROtabcolorG = "255";}
            if(PROtabcolorB==null){PROtabcolorB = "255";}


            // A null or empty header shows the product name, which SaveTransaction then saves if
            // the column is still null.
            if(PROtext_header==null || PROtext_header.isEmpty()){
                txtShow_header.setText(datanameM);
            }else{
                txtShow_header.setText(PROtext_header);
            }

            if (PROtextsize_type.equals("small")) {
                txtShow_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (PROtextsize_type.equals("medium")) {
                txtShow_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (PROtextsize_type.equals("large")) {
                txtShow_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }



            txtShow_header.setTextAlignment(Integer.parseInt(PROtextalignment));
            txtShow_header.setTextColor(Color.argb(Integer.parseInt(PROtextcolorA),Integer.parseInt(PROtextcolorR),Integer.parseInt(PROtextcolorG),Integer.parseInt(PROtextcolorB)));

            RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.ImageProduct1);
            // Locals that hide the bg fields, as in RefreshAllItems.
            int bgBlue = 255;
            int bgGreen= 255;
            int bgRed= 255;
            int bgAlpha= 255;
            bgBlue =Integer.parseInt(PROtabcolorB);
            bgAlpha=Integer.parseInt(PROtabcolorA);
            bgGreen =Integer.parseInt(PROtabcolorG) ;
            bgRed =Integer.parseInt(PROtabcolorR);
            bgLayout.setBackgroundColor(Color.argb(bgAlpha, bgRed,bgGreen, bgBlue));

            if(PROtext_footer==null){PROtext_footer="";}
            if(PROtextsize_type_footer==null){PROtextsize_type_footer = "medium";}


            if(PROtextalignment_footer==null){PROtextalignment_footer = "4";}
            if(PROtextcolorA_footer==null){PROtextcolorA_footer = "255";}
            if(PROtextcolorR_footer==null){PROtextcolorR_footer = "0";}
            if(PROtextcolorG_footer==null){PROtextcolorG_footer = "0";}
            if(PROtextcolorB_footer==null){PROtextcolorB_footer = "0";}

            if(PROtabcolorA_footer==null){PROtabcolorA_footer = "255";}
            if(PROtabcolorR_footer==null){PROtabcolorR_footer = "255";}
            if(PROtabcolorG_footer==null){PROtabcolorG_footer = "255";}
            if(PROtabcolorB_footer==null){PROtabcolorB_footer = "255";}



            TextView txtShow_footer = (TextView) findViewById(R.id.txtShow_footer);
            // Null code and barcode become empty strings, so the footer lookup below never works
            // with null.
            if(datacodeM == null) {datacodeM = "";}
            if(databarcodeM == null) {databarcodeM = "";}

            if (PROtext_footer == null || PROtext_footer.isEmpty()) {
                // no footer text yet: show the product's code, unit and price
                if(databarcodeM == null) databarcodeM="";
                // The barcode is preferred as the lookup key, with iFindType 0; without a barcode,
                // the product code is used with iFindType 2.
                int iFindType = 0;
                if(databarcodeM.isEmpty()){iFindType=2;}else{datacodeM = databarcodeM;}
                dbProduct dbPro = new dbProduct(ctx);
                // A null row leaves the footer with whatever text it had.
                Cursor row = dbPro.getCustomer(datacodeM,iFindType);
                if(row != null) {

                    String sbarcode = row.getString(row.getColumnIndex("s_gprod_barcode"));
                    String scode = row.getString(row.getColumnIndex("s_gprod_code"));
                    String sunitm = row.getString(row.getColumnIndex("s_gprod_unitm"));
                    String sprice = row.getString(row.getColumnIndex("s_gprod_price"));


                    // An empty barcode shows the product code instead.
                    if(sbarcode == null) sbarcode="";
                    if(sbarcode.isEmpty()){
                        sbarcode = scode;
                    }
                    // The price string is parsed as a double and formatted through
                    // CsgProviderHelper.Format; a non-numeric price makes parseDouble throw.
                    txtShow_footer.setText("รหัสสินค้า " + sbarcode +" หน่วยนับ " + sunitm + " ราคา " + CsgProviderHelper.Format(1,Double.parseDouble(sprice)));

                }
            } else {
                txtShow_footer.setText(PROtext_footer);
            }

            if (PROtextsize_type_footer.equals("small")) {
                txtShow_footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (PROtextsize_type_footer.equals("medium")) {
                txtShow_footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (PROtextsize_type_footer.equals("large")) {
                txtShow_footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }

            // Same parsing as for the header, so stored values must be numeric.
            txtShow_footer.setTextAlignment(Integer.parseInt(PROtextalignment_footer));
            txtShow_footer.setTextColor(Color.argb(Integer.parseInt(PROtextcolorA_footer),Integer.parseInt(PROtextcolorR_footer),Integer.parseInt(PROtextcolorG_footer),Integer.parseInt(PROtextcolorB_footer)));

            RelativeLayout bgLayout2 = (RelativeLayout) findViewById(R.id.ImageProduct2);
            int bgBlue2 = 255;
            int bgGreen2= 255;
            int bgRed2= 255;
            int bgAlpha2= 255;

            bgBlue2 =Integer.parseInt(PROtabcolorB_footer) ;
            bgAlpha2=Integer.parseInt(PROtabcolorA_footer) ;
            bgGreen2 =Integer.parseInt(PROtabcolorG_footer) ;
            bgRed2 =Integer.parseInt(PROtabcolorR_footer) ;
            bgLayout2.setBackgroundColor(Color.argb(bgAlpha2, bgRed2, bgGreen2, bgBlue2));
        }
        if(modelCursor != null) modelCursor.close();
    }


    /**
     * Shows the product name and barcode from the first row of getPOSItems, then the group string
     * from dbMKPGroup for the user's email, using "Catalog" when that value is null. When either
     * query has no rows, the matching views keep their text.
     */
    private void RefreshHeader() {

        dbModelPageProfileTemp dbModelTemp = new dbModelPageProfileTemp(this);
        Cursor modelCursor = dbModelTemp.getPOSItems();
        if(modelCursor.getCount() > 0) {
            modelCursor.moveToFirst();
            TextView memBarcodeView;
            TextView cusNameView;
            memBarcodeView = (TextView) findViewById(R.id.textMemBarcode);
            cusNameView = (TextView) findViewById(R.id.textCusName);
            String sbarcode = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_barcode"));
            String scode = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_code"));
            String sproduct = modelCursor.getString(modelCursor.getColumnIndex("s_modelpageprofile_product_name"));
            // Same placeholder and barcode fallback as RefreshAllItems.
            if(sproduct==null){sproduct="******";}
            cusNameView.setText(sproduct);

            if(sbarcode==null){
                sbarcode = scode;
            }
            memBarcodeView.setText(sbarcode);
        }
        modelCursor.close();

        TextView tvMetroCategory = (TextView) findViewById(R.id.tvItemSelected);
        dbMKPGroup dbGroup = new dbMKPGroup(ctx);
        Cursor row = dbGroup.getMarketByCUACC(_Global.getUserEmail());
        if(row.getCount() > 0) {
            row.moveToFirst();
            String sIid = row.getString(row.getColumnIndex("s_modelpageprofile_product_catalog"));
            // The "Catalog" fallback matches no label, so genGroup then starts with every box
            // unticked.
            if (sIid == null) sIid = "Catalog";

            tvMetroCategory.setText(sIid);
        }
        row.close();
    }


    /**
     * Scales to a height of 300 dp and a width equal to the screen's pixel width times the density
     * factor, without filtering. At 480 dpi on a 1080-pixel screen this gives a height of 900 (480
     * * 300 / 160) and a width of 3240. Any exception returns null.
     */
    private Bitmap getScaledBitMapBaseOnScreenSize(Bitmap bm)
    {
        Bitmap bBitmap;
        try
        {
            Display display = getWindowManager().getDefaultDisplay();
            int myDPI = getResources().getDisplayMetrics().densityDpi;
            int myHeight = (myDPI * 300) / 160;
            int myWidth = (display.getWidth() * myDPI) / 160;
            bBitmap = Bitmap.createScaledBitmap(bm, myWidth, myHeight, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            bBitmap = null;
        }
        return bBitmap;
    }
}
