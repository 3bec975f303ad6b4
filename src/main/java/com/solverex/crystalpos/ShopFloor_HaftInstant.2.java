package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFloor_HaftInstant extends AppCompatActivity {

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        }else if (id == R.id.action_done) {
            // Saving is blocked in view-only mode. Otherwise it requires automatic device time,
            // and a transaction dated before the system start date asks the user for confirmation
            // first.
            if (_Global.boolPageViewOnly==false){
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    dbCompany db = new dbCompany(this);
                    String startDate = db.getStartDateSystem();
                    db.close();

                    TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String XsactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    if (validateFuction.date1BeforDate2(startDate, XsactDate)) {
                        SaveTransactionWithTip();
                    } else {
                        warrningDate();
                    }
                }
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if(id == R.id.action_clear){
            if (_Global.boolPageViewOnly==false){
                ClearAllItemWithTip();
            }else {
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if(id == R.id.action_helptip){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String helpTipValue = "1";
                    dbCookie db = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // The positive button turns the tips on (0) and the negative button
                            // turns them off (1); the value is stored per user and in the global
                            // state.
                            helpTipValue = "0";
                            db.setHelpTip(_Global.getUserEmail(),Integer.parseInt(helpTipValue));
                            _Global.setHelpTip(Integer.parseInt(helpTipValue));
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            helpTipValue = "1";
                            db.setHelpTip(_Global.getUserEmail(),Integer.parseInt(helpTipValue));
                            _Global.setHelpTip(Integer.parseInt(helpTipValue));
                            break;
                    }
                    setupHelpTip();
                }
            };
            String sMsg = "แจ้งเตือน\n" +
                          "1.เมื่อทำการ save\n" +
                          "2.เมื่อทำการลบรายการ";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(sMsg).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
            return true;
        }else if(id == R.id.action_sign_in){
            SignIn();
            return true;
        }else if(id == R.id.action_sign_up){
            SignUp();
            return true;
        }else if(id == R.id.action_sign_out){
            SignOut();
            return true;
        }else if(id == R.id.action_print) {
            // In view-only mode this prints the viewed document, downloading the PDF when none is
            // stored or the stored one is empty. Otherwise it saves with the same checks as
            // action_done. Either path falls through to the superclass call.
            if (_Global.boolPageViewOnly == true){
                dbSemiFinishTemp db = new dbSemiFinishTemp(this);
                Cursor cursor = db.getPOSItemsView();
                if (cursor.getCount() > 0) {
                    String strDocumentNumber = cursor.getString(cursor.getColumnIndex("s_semi_item_head_internal_number"));
                    Cursor cursorSemi = db.getPOSHead();
                    if (cursorSemi.getCount() > 0) {
                        dbDocument dbDoc = new dbDocument(this);
                        String strBook = cursorSemi.getString(cursorSemi.getColumnIndex("s_book"));
                        String strGid = cursorSemi.getString(cursorSemi.getColumnIndex("s_gid"));

                        dbSemiFinish dbSemi = new dbSemiFinish(this);
                        // Updates the header by gid before the document is looked up for printing.
                        dbSemi.updateHeaderByGid(strGid);

                        String strDocument = dbDoc.getDocument(strGid);
                        RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();

                        if (strDocument == null) {
                            requestDocumentCloudPrint.DownloadPdf(this, strDocumentNumber, "SEM", strBook, strGid, "pdf");
                        } else if (!strDocument.isEmpty()) {
                            requestDocumentCloudPrint.savepdf(this, strGid);
                        } else {
                            requestDocumentCloudPrint.DownloadPdf(this, strDocumentNumber, "SEM", strBook, strGid, "pdf");
                        }
                    }
                }
            }else {
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    dbCompany db = new dbCompany(this);
                    String startDate = db.getStartDateSystem();
                    db.close();

                    TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String XsactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    if (validateFuction.date1BeforDate2(startDate, XsactDate)) {
                        SaveTransactionWithTip();
                    } else {
                        warrningDate();
                    }
                }
            }
        }else if(id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void warrningDate(){
        View content = (View)getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",content);
        alertWarningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertWarningDialog.setsHeader("Warrning");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();

        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Saves despite the date warning when the user accepts it.
                SaveTransactionWithTip();
            }
        });

        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });

        alertWarningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent newIntent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(newIntent);
                dialog.cancel();
            }
        });

        alertWarningDialog.show();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the screen clears view-only mode and resets the temporary view, so the next
        // opening starts in edit mode.
        _Global.boolPageViewOnly = false;
        dbSemiFinishTemp db = new dbSemiFinishTemp(this);
        db.resetView();
    }


    private void SignIn() {
        Intent callSubActivity = new Intent(this, SignInActivity.class);
        startActivity(callSubActivity);
    }

    private void SignUp() {
        Intent callSubActivity = new Intent(this, SignUpActivity.class);
        startActivity(callSubActivity);
    }

    private void SignOut() {
        CsgProviderHelper appHelper = new CsgProviderHelper();
        appHelper.SignOut(this);
        Intent callSubActivity = new Intent(this, MainActivity.class);
        startActivity(callSubActivity);
    }

    private void About() {
        Intent callSubActivity = new Intent(this, AboutActivity.class);
        startActivity(callSubActivity);
    }

    /**
     * The request code passed to the scanner: 2 for a product barcode and 3 for a member or
     * customer barcode.
     */
    static int iSCAN = 2;
    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("market://details?id=com.google.zxing.client.android");
        intent.setData(uri);
        startActivity(intent);
    }

    public void ClickCustomerLookup(android.view.View imageButton) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    int intCUACC_ReceiverBlockWidth = 0;
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout relaCUACCreceiver = (RelativeLayout) this.findViewById(R.id.relaCUACCreceiver);
        TextView textXSactDateLabel = (TextView) this.findViewById(R.id.textCUACCLabel);
        // Width left for the receiver list after its label, refreshed every time the window gains
        // focus.
        intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textXSactDateLabel.getWidth();
    }

    int intCUACCCount1 = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    protected void RedrawLayout() {
        //-- display address name
        RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
        int desiredWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

        int intTotalUiWidth = 0;
        TextView tvABLast;
        int iLastID;

        //-- first item of the previous row; items on later rows are placed below it
        TextView ll = null;
        // Rows are packed left to right, and a child that would overflow the usable width starts a
        // new row placed below the first child of the previous row.
        if (llCUACCList1.getChildCount() > 1) {
            tvABLast = (TextView) llCUACCList1.getChildAt(0);
            for (int i = 0; i < llCUACCList1.getChildCount(); i++) {
                RelativeLayout.LayoutParams loparmsR1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // measure(0, 0) measures each child at its unconstrained wrap-content size, since
                // the children are repositioned before layout gives them real sizes.
                llCUACCList1.getChildAt(i).measure(0, 0);
                int tvN_Width = llCUACCList1.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    intTotalUiWidth += tvN_Width;
                } else {
                    iLastID = llCUACCList1.getChildAt(i - 1).getId();
                    loparmsR1.addRule(RelativeLayout.END_OF, iLastID);
                    int intTotalWidth = intTotalUiWidth + tvN_Width;

                    //-- Test if greater than measured width
                    if (intTotalWidth > desiredWidth) {
                        boolJustNewLine = true;

                        //-- add a new line
                        TextView tvRowFirst;
                        // The last child is treated as an EditText here, so the input box must
                        // always stay the final child of llCUACCList1.
                        if (i == llCUACCList1.getChildCount() - 1) {
                            tvRowFirst = (EditText) llCUACCList1.getChildAt(i);
                        } else {
                            tvRowFirst = (TextView) llCUACCList1.getChildAt(i);
                        }
                        // The new row's width starts with just this child; for example, widths 100
                        // and 150 in a usable width of 200 put the second child on a row of its
                        // own with a running total of 150.
                        intTotalWidth = tvN_Width;
                        loparmsR1.removeRule(RelativeLayout.END_OF);
                        ll = tvABLast;
                        tvABLast = tvRowFirst;
                    } else {
                        boolJustNewLine = false;
                    }
                    if (ll != null) {
                        loparmsR1.addRule(RelativeLayout.BELOW, ll.getId());
                    }
                    intTotalUiWidth = intTotalWidth;
                }
                llCUACCList1.getChildAt(i).setLayoutParams(loparmsR1);
            }
            // Makes the child just before the EditText visible; each address TextView is added as
            // GONE and only appears after this pass.
            llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2).setVisibility(View.VISIBLE);
        }

        // Keeps the width of the last row so setEditTextPosition can decide whether the input box
        // still fits on it.
        intReceiverListTotalWidth = intTotalUiWidth;
    }

    protected void setEditTextPosition() {
        // Runs only when the last placement did not start a new row; otherwise the EditText has
        // already been placed below by RedrawLayout.
        if (boolJustNewLine == false) {
            RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
            int desiredWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

            TextView tvABLast;
            if (llCUACCList1.getChildCount() > 1) {
                tvABLast = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                EditText tvChild = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);
                RelativeLayout.LayoutParams loparmsR1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                //-- ADJUST POSITION OF TEST EDIT BOX

                tvChild.measure(0, 0);
                int intTotalWidth = intReceiverListTotalWidth + tvChild.getMeasuredWidth();
                if (intTotalWidth > desiredWidth) {
                    //-- add a new line
                    loparmsR1.addRule(RelativeLayout.BELOW, tvABLast.getId());
                } else {
                    loparmsR1.addRule(RelativeLayout.END_OF, tvABLast.getId());
                    // Aligns the input box with the top of the last address so that it sits on the
                    // same row.
                    loparmsR1.topMargin = tvABLast.getTop();
                }
                tvChild.setLayoutParams(loparmsR1);

            }
        }
    }

    EditText edtCUACC1;
    private void add1RecAddress(String sData) {
        final RelativeLayout fLayout1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);

        final TextView tv = new TextView(this);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(6, 0, 0, 0);
        tv.setLayoutParams(lparams);
        tv.setVisibility(View.GONE);
        // The view id is derived from the current time, truncated to an int; RelativeLayout rules
        // refer to these ids, so two addresses added in the same millisecond would share an id.
        tv.setId((int) System.currentTimeMillis());
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Keeps intCUACCCount1 equal to the number of address views, because it is used as
                // the insert index that keeps the EditText last.
                intCUACCCount1--;
                RelativeLayout layout = (RelativeLayout) v.getParent();
                layout.removeView(v);

                // Relayout is posted so that it runs after the view removal has taken effect.
                fLayout1.post(new Runnable() {
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tv.setText(sData.trim());
        tv.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // Inserting at intCUACCCount1 rather than appending keeps the EditText after every address
        // view.
        fLayout1.addView(tv, intCUACCCount1++);

        fLayout1.post(new Runnable() {
            public void run() {
                RedrawLayout();
            }
        });

        // The input box is reset to a single space rather than left empty.
        edtCUACC1.setText(" ");
    }

    public void paste(View view, boolean isTextView) {
        EditText editText;

        // Before Honeycomb only the text-only android.text.ClipboardManager exists; from then on
        // ClipData is used and only its first item is pasted.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (isTextView) {
                    TextView tv = (TextView) view;
                    tv.setText(clipboard.getText());
                } else {
                    editText = (EditText) view;
                    editText.getText().insert(editText.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            // Gets a handle to the clipboard service.
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {
                android.content.ClipData.Item item = clip.getItemAt(0);
                if (item.getText() != null) {
                    if (isTextView) {
                        TextView tv = (TextView) view;
                        tv.setText(item.getText());
                    } else {
                        editText = (EditText) view;
                        editText.getText().insert(editText.getSelectionStart(), item.getText());
                    }
                }
            }
        }
    }

    boolean isLock;
    private void setupEncrypt() {
        dbCookies db = new dbCookies(this);
        db.getLockTrx();
        db.close();

        // The stored flag is inverted here because SwitchEncrypt flips it; "1" ends with
        // encryption on and the lock icon shown.
        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }

        SwitchEncrypt();
    }

    private void SwitchEncrypt() {
        dbCookies db = new dbCookies(this);

        // Depends on optionsMenu, so this may only run after onCreateOptionsMenu has assigned it.
        final MenuItem alarmMenuItem = optionsMenu.findItem(R.id.action_lock);
        if (!isLock) {
            alarmMenuItem.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            alarmMenuItem.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }

        db.close();
        // Toggled after saving, so the next call applies the opposite state.
        isLock = !isLock;
    }

    private Menu optionsMenu;
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (_Global.boolPageViewOnly==false) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            optionsMenu = menu;
            optionsMenu.findItem(R.id.action_lock).setVisible(true);
            setupEncrypt();

            setupHelpTip();
        }
        return true;
    }

    double dReceivedAmt = 0.0;
    public void onClickBigChangeAmt(View view) {
        // Runs only when an amount has been received; clearing the change resets both the stored
        // amount and the cash field.
        if (dReceivedAmt!=0){
            clearChangeAmt();
            clearEditCash();
            showBigChange();
        }
    }
    public void clearChangeAmt(){
        dReceivedAmt = 0;
    }
    private void clearEditCash(){
        EditText etMoney = (EditText) this.findViewById(R.id.editMoney);
        if (!etMoney.getText().toString().isEmpty()){
            etMoney.setText("");
            dReceivedAmt = 0;
        }
    }
    //-------------------------------------------------------------------------
    public void ClickProductLookup(android.view.View imageButton) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(android.view.View imageButton) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view){
        if (_Global.boolPageViewOnly==false) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode(){
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickMemberDetails(View view){
        if (_Global.boolPageViewOnly==false) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view){
        if (_Global.boolPageViewOnly==false) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void ScanMoBarcode(){
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    static Context ctx;

    String strToday,strXSactSuffix,strXSactBook,strMobilePosRefType;
    static DecimalFormat dfRunning;
    private void ResetXSactRunning() {
        dbCookie db = new dbCookie(this);
        int iD = 2;
        int iEdit = 2;
        CsgProviderHelper.setDecimalDigit(iD, iEdit, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        //get default refcode from setting
        strMobilePosRefType = db.getMobileRefType("SEM");
        strXSactBook = db.getXSactBook(strMobilePosRefType);

        dbSemiFinish dbSemi = new dbSemiFinish(this);
        String strShopCode = _Global.getHardwareNumber();
        if (strShopCode.equalsIgnoreCase("--")) {
            strShopCode = "1";
        }
        // The highest stored running number for this reference type, book and suffix; it seeds the
        // next document number before the shared preference is consulted.
        int i_max_running = dbSemi.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);
        int iGet_Buy_Last_Number = i_max_running;

        SharedPreferences pref = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // -1 means no running number has been cached yet, so the last document numbers are fetched
        // from the server instead of being computed locally.
        int iGetRuning = pref.getInt("SEMRuning", -1);
        
        // On a first run the number shown here is still the local maximum; once requestData
        // completes it calls ResetXSactRunning again, which then takes the cached branch.
        if (iGetRuning == -1){
            String strRefTypeBuy = db.getMobileRefType("BUY");
            strXSactBook = db.getXSactBook(strRefTypeBuy);

            String[] sRefTypes = _gb.sRefTypes;
            String sArgs = "";

            for (int i = 0; i < sRefTypes.length; i++) {
                String strRefB = sRefTypes[i];
                String strXSactBook = db.getXSactBook(strRefTypeBuy);
                if (i == 0){
                    // Builds a comma-separated list of prefixes in the form reference type + book
                    // + "/" + suffix, one per entry of sRefTypes, for example "AB01/X,CD01/X".
                    sArgs = strRefB + strXSactBook + "/" + strXSactSuffix;
                }else{
                    sArgs += "," + strRefB + strXSactBook + "/" + strXSactSuffix;
                }
            }

            requestData(sArgs, strXSactSuffix);
        }else {
            // When UseSEMRuning is false the cached value is the last number used, so the next one
            // is one higher, but never lower than the local maximum: cached 100010 and local
            // 100015 give 100015.
            if(pref.getBoolean("UseSEMRuning",false) == false){
                iGet_Buy_Last_Number = pref.getInt("SEMRuning", -1) + 1;
                if (i_max_running > iGet_Buy_Last_Number) {
                    iGet_Buy_Last_Number = i_max_running;
                }
            }else{
                iGet_Buy_Last_Number = i_max_running;
            }
        }

        // Any value from 0 to 99999 is raised to 100001, so the first document always starts at
        // 100001; negative values and values of 100000 or more pass through unchanged.
        if ((iGet_Buy_Last_Number >= 0) && (iGet_Buy_Last_Number < 100000)) {
            iGet_Buy_Last_Number = 100000 + 1;
        }
        // The displayed number is the formatted running number, a dash, then the suffix and the
        // shop code; a shop code of "--" has already been replaced by "1".
        String sNextDocumentNumber = dfRunning.format(iGet_Buy_Last_Number) + "-" + strXSactSuffix + strShopCode;

        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        textXSactDate.setText(strToday);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(sNextDocumentNumber);
    }

    public void requestData(final String requestLastDocuments, String strSuffix) {
        // Without a secure key no request is sent, and the running number stays at whatever
        // ResetXSactRunning computed locally.
        if(CsgProviderHelper.getSecureKey().isEmpty()){
            return;
        }

        JSONObject request = new JSONObject();
        try {
            request.put("s_cuacc",_Global.getUserEmail());
            request.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException ex) {

        }
        String body = request.toString();

        Bundle webRequest = new Bundle();
        _Global.getGID("request");

        webRequest.putString("s_prefix", requestLastDocuments);
        webRequest.putString("xsact_suffix", strSuffix);
        webRequest.putString("s_function", "s_get_last_doc_number_v2");
        webRequest.putString("s_get_last_doc_number", body);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, webRequest, "รอค้นเลขที่เอกสาร", 15);

        final Handler handler = new Handler(Looper.getMainLooper());
        // Polls the request every 300 ms on the main thread until it either completes or fails;
        // there is no upper bound on the number of polls apart from what the request object itself
        // enforces.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    // Stores the server's last numbers before ResetXSactRunning runs again, so
                    // that the second pass finds a cached value and does not request again.
                    rr.setRunning(jResult, getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                    // The activity is closed only when the failed request reports that it should
                    // close; otherwise polling simply stops.
                    if (rr.isClose()) finish();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

}
