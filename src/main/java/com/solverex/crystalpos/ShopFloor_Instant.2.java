/*
 * Drives the instant-sale screen of the point-of-sale app. It works out the next document number
 * from the local database, stored preferences and a server lookup, and it lays out a list of
 * receiver entries that wraps onto new rows ahead of a trailing input box. Options-menu actions
 * come through onOptionsItemSelected: save and print both check the device clock and the company
 * start date first, lock toggles encryption, and help tips, sign-in and about open dialogs or
 * other activities. _Global.boolPageViewOnly switches the screen between editing and a read-only
 * view. In read-only mode, print fetches an existing document, and going back clears the read-only
 * state.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFloor_Instant extends AppCompatActivity {

    EditText edtCUACC1;

    /**
     * Cash received for the current sale; zero means nothing has been received, and
     * onClickBigChangeAmt then does nothing.
     */
    double dReceivedAmt = 0;

    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    String strMobilePosRefType;

    static Context ctx;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView tvCUACC2 = (TextView) findViewById(R.id.textCUACCLabel);
        // Sizes are only known after layout, so the space left for receivers is read here: the
        // receiver block's width minus its label's width, e.g. 600 - 150 = 450 pixels.
        intCUACC_ReceiverBlockWidth =  (relaCUACCreceiver.getWidth()-tvCUACC2.getWidth());
    }

    /**
     * Number of receiver entries; it is also the index where add1RecAddress inserts the next one,
     * which keeps the input box as the last child.
     */
    int intCUACCCount1 = 0;

    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last row after RedrawLayout, which setEditTextPosition uses to decide whether
     * the input still fits beside it.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * True when the last child RedrawLayout placed began a new row; setEditTextPosition does
     * nothing in that case.
     */
    boolean boolJustNewLine = true;

    /**
     * Flow layout for the receiver list, rebuilt from scratch on each call by giving every child
     * fresh RelativeLayout rules; it returns early with no changes when the list holds only the
     * input box.
     */
    protected void RedrawLayout(){
        final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        int intLayoutWidth = llCUACCList1.getMeasuredWidth();
        int intLayoutPadding = llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight();
        // Space usable on one row, e.g. measured 500 minus padding 10 + 10 gives 480.
        int totwidth = intLayoutWidth - intLayoutPadding;

        int width = 0;
        // Flow the children left to right, wrapping to a new row when the width runs out
        if(llCUACCList1.getChildCount()>1) {
            TextView btnAbove = null;
            // btnPrevious holds the first child of the current row and btnAbove the first child of
            // the row above, so every child in a row is anchored BELOW the same view.
            TextView btnPrevious = (TextView) llCUACCList1.getChildAt(0);
            for (int i = 0; i < llCUACCList1.getChildCount(); i++) {

                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                llCUACCList1.getChildAt(i).measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                int buttonwidth = llCUACCList1.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    width += buttonwidth;
                } else {
                    // By default each child follows the previous one on the same row.
                    buttonLayoutParams.addRule(RelativeLayout.END_OF,
                            llCUACCList1.getChildAt(i - 1).getId());

                    // Wrap check, e.g. with totwidth 300 and widths 120, 120, 120: child 1 gives
                    // 240, which fits, while child 2 would give 360, so it starts a new row and
                    // width restarts at 120.
                    if (width + buttonwidth > totwidth) {
                        boolJustNewLine = true;
                        TextView btnCurrent;
                        // The last child is always the input EditText, so it is cast to that type.
                        if( i == llCUACCList1.getChildCount() - 1)
                            btnCurrent = (EditText) llCUACCList1.getChildAt(i);
                        else
                            btnCurrent = (TextView) llCUACCList1.getChildAt(i);
                        width = buttonwidth;

                        // Dropping END_OF puts a wrapped child at the left edge of its new row.
                        buttonLayoutParams.removeRule(RelativeLayout.END_OF);

                        btnAbove = btnPrevious;
                        btnPrevious = btnCurrent;
                    } else {
                        boolJustNewLine = false;
                        width += buttonwidth;
                    }

                    // Children on the first row have no btnAbove and stay at the top.
                    if (btnAbove != null) {
                        buttonLayoutParams.addRule(RelativeLayout.BELOW,
                                btnAbove.getId());
                    }
                }

                llCUACCList1.getChildAt(i).setLayoutParams(
                        buttonLayoutParams);
            }
            // Entries are added GONE, so the newest one, second from the end just before the
            // input, is shown only after its position has been set.
            llCUACCList1.getChildAt(llCUACCList1.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        // Only the width of the final row is kept, not the total over all rows.
        intReceiverListTotalWidth = width;
    }

    /**
     * Repositions only the input box, using the row width that RedrawLayout stored last, so it
     * must run after RedrawLayout.
     */
    protected void setEditTextPosition(){
        if(!boolJustNewLine){
            final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int intLayoutWidth = llCUACCList1.getMeasuredWidth();
            int intLayoutPadding = llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight();
            int totwidth = intLayoutWidth - intLayoutPadding;

            // Place the input after the last entry, or below it when it no longer fits
            if(llCUACCList1.getChildCount()>1) {
                TextView btnPrevious = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                TextView btnCurrent = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);

                btnCurrent.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                int buttonwidth = btnCurrent.getMeasuredWidth();

                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // If the last row plus the input is wider than the row, the input drops below the
                // last entry; otherwise it sits to the right of it.
                if (intReceiverListTotalWidth + buttonwidth > totwidth) {
                    buttonLayoutParams.addRule(RelativeLayout.BELOW, btnPrevious.getId());
                } else {
                    buttonLayoutParams.addRule(RelativeLayout.END_OF, btnPrevious.getId());
                    // The top margin copies the last entry's top, so the input lines up with that
                    // entry's row.
                    buttonLayoutParams.topMargin = btnPrevious.getTop();
                }

                btnCurrent.setLayoutParams(buttonLayoutParams);
            }
        }
    }

    /**
     * Adds one receiver as a tappable TextView ahead of the input, and tapping the entry removes
     * it. Layout is posted rather than run at once, so the new view is attached before
     * RedrawLayout measures it.
     */
    private void add1RecAddress(String strRec){
        final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView tvRec2Delete = new TextView(this);
        LinearLayout.LayoutParams layoutparamsCUACC = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparamsCUACC.setMargins(6, 0, 0, 0);
        tvRec2Delete.setLayoutParams(layoutparamsCUACC);
        // The entry starts hidden and RedrawLayout makes it visible after placing it; the
        // LinearLayout params set here are replaced there by RelativeLayout ones.
        tvRec2Delete.setVisibility(View.GONE);
        // RedrawLayout anchors views by id, so each entry needs one; it is taken from the clock
        // truncated to int.
        tvRec2Delete.setId((int) System.currentTimeMillis());
        tvRec2Delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count is decremented so later inserts still land just before the input.
                --intCUACCCount1;
                RelativeLayout parent = (RelativeLayout) v.getParent();
                parent.removeView(v);
                // Flow is rebuilt after removal, so the remaining entries close the gap.
                llCUACCList1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tvRec2Delete.setText(strRec.trim());
        Drawable dDrawable =getResources().getDrawable(R.drawable.csg_enabled_input_border);
        tvRec2Delete.setBackground(dDrawable);

        // Inserts at the current count and then increments it, e.g. with two entries the new one
        // goes to index 2 and the input shifts to index 3.
        llCUACCList1.addView(tvRec2Delete,intCUACCCount1++);

        llCUACCList1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // The input is reset to a single space rather than to empty text.
        edtCUACC1.setText(" ");
    }

    /**
     * Pastes the first clipboard text into v: with is_set_text the text replaces v's content,
     * otherwise it is inserted at the cursor, in which case v must be an EditText. Devices below
     * Honeycomb use the older text-only clipboard API.
     */
    @SuppressWarnings("deprecation")
    public void paste(View v, boolean is_set_text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (is_set_text) {
                    TextView tv = (TextView) v;
                    tv.setText(clipboard.getText());
                } else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // Nothing to paste from an empty clipboard
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is used, and items without text are ignored.
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (is_set_text) {
                    TextView tv = (TextView) v;
                    tv.setText(item.getText());
                } else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), item.getText());
                }
            }
        }
    }

    private Menu menu;
    /**
     * Records the state the next SwitchEncrypt call will apply: false means lock, true means
     * unlock.
     */
    boolean isLock;

    /**
     * Re-applies the saved encryption setting through SwitchEncrypt. For example, when iEncryptTrx
     * is "1", isLock is set to false, SwitchEncrypt shows the lock icon and stores "1", then flips
     * isLock to true, so the next tap unlocks. getLockTrx is called before iEncryptTrx is read,
     * and menu must already be set.
     */
    private void setupEncrypt(){

        dbCookies cookies = new dbCookies(this);
        cookies.getLockTrx();
        cookies.close();
        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }

        SwitchEncrypt();
    }

    private void SwitchEncrypt(){
        dbCookies cookies = new dbCookies(this);
        MenuItem item = menu.findItem(R.id.action_lock);
        if (!isLock) {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            cookies.setString("is_encrypt","1");
            _gb.iEncryptTrx="1";
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            cookies.setString("is_encrypt","0");
            _gb.iEncryptTrx="0";
        }
        cookies.close();
        // Flipping after applying makes each menu tap alternate between the two states.
        isLock=!isLock;
    }

    //****************************************************************************************************************************
    //*
    //*                                                    Option Menu
    //*
    //****************************************************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In read-only mode no menu is inflated, so menu stays unset and setupEncrypt is not
        // called.
        if (!_Global.boolPageViewOnly) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // menu has to be stored before setupEncrypt, because SwitchEncrypt looks up the lock
            // item through it.
            this.menu = menu;
            MenuItem itemLock = menu.findItem(R.id.action_lock);
            itemLock.setVisible(true);
            setupEncrypt();
            setupHelpTip();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }

        if(id==R.id.action_about){
            About();
            return true;
        }

        if(id==R.id.action_done)
        {
            if(!_Global.boolPageViewOnly) {
                // Saving stops when the automatic-time check fails.
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;
                dbCompany company = new dbCompany(this);
                String d2 = company.getStartDateSystem();
                company.close();
                String sRealDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                String d1 = _Global.toDbDateFormat(sRealDate, null, null);

                ValidateFuction validate = new ValidateFuction(this);
                // d2 is the company's system start date and d1 is the transaction date shown on
                // screen, converted to database format; the sale is saved directly only when d2
                // comes before d1, otherwise warrningDate asks first.
                if(validate.date1BeforDate2(d2, d1)){
                    SaveTransactionWithTip();
                }else{
                    warrningDate();
                }

            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        if(id==R.id.action_clear){
            if(!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if(id==R.id.action_helptip){
            // The positive button stores help-tip value 0 and the negative button stores 1, both
            // for the current user's email and in _Global, then setupHelpTip refreshes the tips.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookies = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            cookies.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            cookies.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ");
            builder.setPositiveButton("เตือน", dialogClickListener);
            builder.setNegativeButton("ไม่เตือน", dialogClickListener);
            builder.show();
            return true;
        }
        if(id == R.id.action_sign_in){
            SignIn();
            return true;
        }

        if(id == R.id.action_sign_up){
            SignUp();
            return true;
        }

        if(id== R.id.action_sign_out){
            SignOut();
            return true;
        }

        if(id== R.id.action_print){
            if(_Global.boolPageViewOnly){
                // In read-only mode the displayed document is printed. Its head gives the book and
                // gid, and the header is updated by gid before the stored document is looked up.
                dbFinishTemp finishTemp = new dbFinishTemp(this);
                Cursor cursor = finishTemp.getPOSItemsView();
                if (cursor.getCount()>0){
                    String sfile = cursor.getString(cursor.getColumnIndex("s_finish_item_head_internal_number"));
                    Cursor c = finishTemp.getPOSHead();
                    if (c.getCount()>0){
                        dbDocument document = new dbDocument(this);
                        String sBook = c.getString(c.getColumnIndex("s_book"));
                        String pk_id = c.getString(c.getColumnIndex("s_gid"));
                        dbFinish finish = new dbFinish(this);
                        finish.updateHeaderByGid(pk_id);

                        String url_pdf = document.getDocument(pk_id);
                        RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();

                        // A null or empty stored document means the PDF is downloaded first; a
                        // non-empty one is saved again by gid.
                        if (url_pdf == null){
                            requestDocumentCloudPrint.DownloadPdf(this, sfile, "FRM", sBook, pk_id, "pdf");
                        }else if(!url_pdf.isEmpty()){
                            requestDocumentCloudPrint.savepdf(this, pk_id);
                        }else{
                            requestDocumentCloudPrint.DownloadPdf(this, sfile, "FRM", sBook, pk_id, "pdf");
                        }

                    }
                }
            }else {
                // Outside read-only mode, print runs the same date checks and save as the done
                // action; this branch does not return, so control reaches
                // super.onOptionsItemSelected.
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;
                dbCompany company = new dbCompany(this);
                String d2 = company.getStartDateSystem();
                company.close();
                String sRealDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                String d1 = _Global.toDbDateFormat(sRealDate, null, null);

                ValidateFuction validate = new ValidateFuction(this);
                if(validate.date1BeforDate2(d2, d1)){
                    SaveTransactionWithTip();
                }else{
                    warrningDate();
                }
            }
        }

        if(id==R.id.action_lock){
            SwitchEncrypt();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void warrningDate(){
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog builder = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", promptsView);
        builder.setsDetail1("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e34\u0e48\u0e21\u0e23\u0e30\u0e1a\u0e1a");
        builder.setsHeader("Warrning");
        builder.setShowImage(false);
        builder.setTextFromDb();
        // Yes saves despite the date warning, no only closes the dialog, and edit opens
        // Company2Activity so the start date can be changed.
        builder.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(i);
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving clears read-only mode and the finish-temp view, so the screen opens editable
        // next time.
        _Global.boolPageViewOnly=false;

        dbFinishTemp finishTemp = new dbFinishTemp(this);
        finishTemp.resetView();
    }


    //****************************************************************************************************************************
    //*                          End than Option Menu
    //****************************************************************************************************************************

    private void SignIn(){
        final Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp(){
        final Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    private void SignOut(){
        CsgProviderHelper provider = new CsgProviderHelper();
        provider.SignOut(this);
        final Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About(){
        final Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    private void InstallZXingFromPlayStore()
    {
        Intent downloadIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(downloadIntent);
    }

	/*
	 *
	 * Lookup Functions
	 *
	 * */

    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts only when a received amount exists: it clears the amount and the cash input, then shows
     * the change display.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt != 0) {

            clearChangeAmt();
            // Clear input cash
            clearEditCash();

            showBigChange();
        }
    }
    public void clearChangeAmt(){
        dReceivedAmt=0;
    }
    // Clear input cash
    private void clearEditCash(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        String sMoney = editMoney.getText().toString();
        // An already empty cash field is left as it is, and the amount is then not reset here.
        if(!sMoney.isEmpty()) {
            editMoney.setText("");
            dReceivedAmt=0;
        }
    }
    public void ClickProductLookup(View v) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }
    public void ClickPaymentLookup(View v) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }


	/*
	* Which barcode is being scanned:
	* 2 = product
	* 3 = member*/
    static int iSCAN = 2; // initial for product

    public void onClickScanProdBarcode(View v) {
        if(!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode() {

        // iSCAN records the kind of scan last started, 2 for product and 3 for member, matching
        // the code passed to BarcodeLibZxing.onScan.
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, 2, false);
    }

    public void onClickMemberDetails(View v) {
        if(!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View v) {
        if(!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void ScanMoBarcode() {
        iSCAN=3;
        BarcodeLibZxing.onScan(this, 3, false);
    }

    /**
     * Formats the running number in ResetXSactRunning; it is static, so all instances share it.
     */
    static DecimalFormat dfRunning;

    /**
     * Builds and displays the next document number from the ref type, book, running number, suffix
     * and hardware id. The running number is the larger of the local database maximum and the
     * stored preference plus one; when no preference is stored yet, a server lookup is started as
     * well, and its callback calls this method again.
     */
    private void ResetXSactRunning()
    {
        dbCookie db=new dbCookie(this);
        int usePrefix=0;
        CsgProviderHelper.setDecimalDigit(2, 2, usePrefix);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix= _Global.getXSactSuffix();
        strMobilePosRefType=db.getMobileRefType("FRM");
        strXSactBook= db.getXSactBook(strMobilePosRefType);

        dbFinish dbFinish = new dbFinish(this);

        String hardwareId = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the number always ends with a value.
        if(hardwareId.equalsIgnoreCase("--"))
            hardwareId= "1";

        // Local maximum running number, looked up by ref type plus book with "/1" appended.
        int iMaxLocal = dbFinish.getXsactRunning(strMobilePosRefType+strXSactBook+"/1", strXSactBook, strXSactSuffix);

        //----------------------------------------------------------------------------------------------------------------------------------------
        SharedPreferences share = getSharedPreferences("DocRuning", MODE_PRIVATE);

        // A value of -1 means no running number has been stored yet.
        if(share.getInt("FRMRuning", -1) == -1){

            // Builds a comma-separated prefix list, one entry per ref type, each using the book
            // for the "BUY" ref type and the suffix. For two ref types R1 and R2 with book B and
            // suffix S, it gives "R1B/S,R2B/S". strXSactBook is also switched to that book and is
            // shown on screen.
            String[] itemsPrefix = _gb.sRefTypes;
            String tmpPrefix="";
            String refType = db.getMobileRefType("BUY");
            strXSactBook= db.getXSactBook(refType);
            int i = 0;
            for (String item : itemsPrefix) {
                String book = db.getXSactBook(refType);

                if (i == 0)
                    tmpPrefix = item + book + "/" + strXSactSuffix;
                else
                    tmpPrefix = tmpPrefix + "," + item + book + "/" + strXSactSuffix;
                i++;
            }

            // requestData returns at once and polls later, so this method goes on to display the
            // local number.
            requestData(tmpPrefix, strXSactSuffix);
        }else {
            // When UseFRMRuning is true, the stored number is ignored and only the local maximum
            // is used.
            boolean useBoth = share.getBoolean("UseFRMRuning",false);

            if(!useBoth) {
                int runningNumber = share.getInt("FRMRuning", -1);

                runningNumber ++;

                // The stored value is incremented before the comparison, e.g. local 100003 and
                // stored 100007 give 100008.
                iMaxLocal = (iMaxLocal>runningNumber) ? iMaxLocal : runningNumber;
            }

        }
        //----------------------------------------------------------------------------------------------------------------------------------------

        int runningNumber = iMaxLocal;
        // Running numbers from 0 to 99999 are raised to 100001, e.g. 42 becomes 100001; negative
        // values and values of 100000 or more pass through unchanged.
        if (runningNumber >= 0 && runningNumber < 100000) {
            runningNumber = 100001;
        }

        // The result is the formatted number, a dash, then the suffix and the hardware id, e.g.
        // suffix S and hardware 1 give "<number>-S1".
        String sRunning = dfRunning.format(runningNumber)+"-"+strXSactSuffix+hardwareId;

        ((TextView) findViewById(R.id.textXSactDate)).setText(strToday);
        TextView tvXSactRefType = (TextView) findViewById(R.id.textRefType);
        TextView tvXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tvXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView tvXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        tvXSactRefType.setText(strMobilePosRefType);
        tvXSactBook.setText(strXSactBook);
        tvXSactRunning.setText(sRunning);
    }

    /**
     * Asks the server for the last document numbers for the given prefixes, then polls for the
     * result on the main thread. It does nothing when there is no secure key, so ResetXSactRunning
     * keeps the local number.
     */
    public void requestData(final String tmpPrefix, final String strXSactSuffix) {
        // Without a secure key there is nothing to request
        String secureKey = CsgProviderHelper.getSecureKey();

        if(secureKey.isEmpty())
            return;

        final JSONObject jSon = new JSONObject();
        try {
            jSon.put("s_cuacc", _Global.getUserEmail());
            jSon.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        final String sData = jSon.toString();
        final Bundle params = new Bundle();
        _Global.getGID("request");

        params.putString("s_prefix", tmpPrefix);
        params.putString("xsact_suffix", strXSactSuffix);
        // The server function name and the JSON of user email and org code go in the bundle
        // together with the prefixes and the suffix.
        params.putString("s_function", "s_get_last_doc_number_v2");
        params.putString("s_get_last_doc_number", sData);

        // A main-looper handler is needed because the polling callback touches views and may
        // finish the activity.
        final Handler handler = new Handler(Looper.getMainLooper());

        //**********************************************************************************************************************************


        final RequestLiteCallWaitLiteResult callwait = new RequestLiteCallWaitLiteResult();

        // Starts the download with a progress message and the value 15; the result is read later
        // through isComplete, isError and jResult.
        callwait.DownloadingContinue(this, params, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);
        handler.post(new Runnable() {
            @Override
            public void run() {

                // On success the returned numbers are stored through setRunning and the document
                // number is rebuilt, so the server value can raise the shown running number.
                if (callwait.isComplete) {
                    JSONObject jResult = callwait.jResult;
                    callwait.setRunning(jResult, getApplicationContext());

                    // get running no
                    ResetXSactRunning();


                } else if (callwait.isError()) {
                    // On an error the activity finishes only when isClose is set; while neither
                    // complete nor failed, the check repeats every 300 ms with no limit.
                    if(callwait.isClose())
                        finish();
                } else {
                    // not done yet, poll again
                    handler.postDelayed(this, 300);
                }
            }
        });

        //**********************************************************************************************************************************
    }
}
