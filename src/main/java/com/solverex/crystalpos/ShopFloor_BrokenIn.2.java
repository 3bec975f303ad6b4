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
import android.view.LayoutInflater;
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

// Broken-in shop floor screen: receiver list layout, clipboard pasting, lock/encryption toggling,
// the options menu, dialogs and the running document number display.
public class ShopFloor_BrokenIn extends AppCompatActivity{
        static Context ctx;
        EditText edtCUACC1;
        int intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
        boolean boolJustNewLine = true;

        String strMobilePosRefType;
        String strToday;
        String strXSactBook;
        String strXSactSuffix;

        static int iSCAN = 2;
        static DecimalFormat dfRunning;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout RelaCUACC = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView RelaCUACC_CUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        // This can be measured only once the window has focus, because widths are 0 before layout.
        // The result is the room left for receiver tags beside the label.
        intCUACC_ReceiverBlockWidth = RelaCUACC.getWidth() - RelaCUACC_CUACCLabel.getWidth();
    }
    /**
     * This lays out the receiver tags left to right like wrapped text. Each child goes at the end
     * of the previous one until the line width would be exceeded, then starts a new line below the
     * first tag of the previous line. The last child is the input EditText.
     */
    protected void RedrawLayout(){
        // viewv1: first tag of the current line, viewv2: first tag of the line above
        TextView viewv1 = null, viewv2 = null;

        RelativeLayout RelaCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int iBlockWidth = RelaCUACCList.getMeasuredWidth()-(RelaCUACCList.getPaddingLeft()+RelaCUACCList.getPaddingRight());
        int iTemp;

        // With only one child, which is the EditText alone, there is nothing to wrap, so the
        // running line width is just reset.
        if (RelaCUACCList.getChildCount() > 1)
        {
            intReceiverListTotalWidth = 0;
            viewv1 = (TextView) RelaCUACCList.getChildAt(0);

            for (int i=0; i<RelaCUACCList.getChildCount(); i++)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                //ขนาดของ Text
                RelaCUACCList.getChildAt(i)
                        .measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                iTemp = RelaCUACCList.getChildAt(i).getMeasuredWidth();
                if (i==0)
                {
                    intReceiverListTotalWidth += iTemp;
                }
                else
                {
                    params.addRule(RelativeLayout.END_OF, RelaCUACCList.getChildAt(i - 1).getId());
                    // The child would overflow the line, so it starts a new line. The current
                    // line's first tag becomes the anchor for BELOW, and this child becomes the
                    // new line's first tag.
                    if ((intReceiverListTotalWidth + iTemp) > iBlockWidth)
                    {
                        boolJustNewLine = true;
                        viewv2 = viewv1;
                        if (i == RelaCUACCList.getChildCount() - 1)
                        {
                            viewv1 = (EditText) RelaCUACCList.getChildAt(i);
                        }
                        else {
                            viewv1 = (TextView) RelaCUACCList.getChildAt(i);
                        }
                        // A line-starting child must not also sit after its predecessor, so END_OF
                        // is dropped and the child aligns to the left edge.
                        params.removeRule(RelativeLayout.END_OF);
                        intReceiverListTotalWidth = iTemp;
                    }
                    else //ไม่เต็ม
                    {
                        boolJustNewLine = false;
                        intReceiverListTotalWidth += iTemp;
                    }

                    // Every child after an overflow carries BELOW the previous line's first tag,
                    // so the children on one line share the same vertical anchor.
                    if (viewv2 != null)
                    {
                        params.addRule(RelativeLayout.BELOW, viewv2.getId());
                    }
                }
                RelaCUACCList.getChildAt(i).setLayoutParams(params);
            }
            // Tags are added with GONE and become visible here, once the layout has placed them.
            // Only the tag just before the EditText is shown, which is the newest tag when tags
            // are added in order.
            RelaCUACCList.getChildAt(RelaCUACCList.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        else
        {
            intReceiverListTotalWidth = 0;
        }
    }

    protected void setEditTextPosition(){
        TextView viewv1;
        // When the last redraw ended by starting a new line, the EditText already holds a fresh
        // line, so it is left where it is.
        if (!boolJustNewLine)
        {
            RelativeLayout RelaCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int iBlockWidth = RelaCUACCList.getMeasuredWidth()-(RelaCUACCList.getPaddingLeft()+RelaCUACCList.getPaddingRight());

            if (RelaCUACCList.getChildCount() > 1)
            {
                viewv1 = (TextView)RelaCUACCList.getChildAt(RelaCUACCList.getChildCount()-2);//แท๊กที่ยังไม่บรรทัดเพิ่ม
                EditText edittextView = (EditText)RelaCUACCList.getChildAt(RelaCUACCList.getChildCount()-1);

                edittextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int iTemp = edittextView.getMeasuredWidth();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                if ((intReceiverListTotalWidth + iTemp) > iBlockWidth)
                {
                    params.addRule(RelativeLayout.BELOW, viewv1.getId());//new line
                }
                else
                {
                    params.addRule(RelativeLayout.END_OF, viewv1.getId());
                    // The top margin copies the tag's top so that the EditText lines up on the
                    // same row, since END_OF alone gives no vertical position.
                    params.topMargin = viewv1.getTop();
                }
                edittextView.setLayoutParams(params);
            }
        }
    }
    private void add1RecAddress(final String sRecAddress)
    {
        final RelativeLayout RelaCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);

        View.OnClickListener onReceiverEmail = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The count must go down before the view is removed, because add1RecAddress uses
                // it as the insert index to keep tags ahead of the EditText.
                intCUACCCount1--;
                ((RelativeLayout)v.getParent()).removeView(v);
                // The redraw is posted so it runs after the removal has been through a layout pass
                // and the measured widths are current.
                RelaCUACCList.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                RedrawLayout();
                            }
                        }
                );
            }
        };

        TextView view = new TextView(this);//receiver tag
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(6, 0, 0, 0);

        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        // The id comes from the current time cut down to an int, and RelativeLayout rules depend
        // on it. Two tags made within the same millisecond would share an id.
        view.setId((int)System.currentTimeMillis());//datetime
        view.setOnClickListener(onReceiverEmail);
        view.setText(sRecAddress.trim());
        view.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserting at the count puts the tag after the existing tags and before the EditText,
        // which stays the last child.
        RelaCUACCList.addView(view, intCUACCCount1++);
        RelaCUACCList.post(
                new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                }
        );

        // The input is set to a single space, not to an empty string.
        edtCUACC1.setText(" ");//clear text input
    }
    public void paste(View tv,boolean clearOldValue) {
        // Below API 11 only the older text clipboard exists. With clearOldValue the view's text is
        // replaced; otherwise the text is inserted at the cursor, which needs an EditText.
        if(Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            if(clipboard.getText() != null){
                if(clearOldValue)
                    ((TextView)tv).setText(clipboard.getText());
                else{
                    EditText edt = (EditText)tv;
                    edt.getText().insert(edt.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = clipboard.getPrimaryClip();
            // An empty or missing clip leaves the view unchanged. Only the first item's text is
            // used.
            if(clip == null || clip.getItemCount() == 0){
                return;
            }
            ClipData.Item item = clip.getItemAt(0);

            if(item.getText() != null){
                if(clearOldValue)
                    ((TextView)tv).setText(item.getText());
                else{
                    EditText edt = (EditText)tv;
                    edt.getText().insert(edt.getSelectionStart(), item.getText());
                }
            }
        }
    }
    boolean isLock;
    private void setupEncrypt(){
        dbCookies dbco = new dbCookies(this);
        dbco.getLockTrx();
        dbco.close();

        // "1" sets isLock to false so that SwitchEncrypt, which applies the opposite of isLock and
        // then flips it, restores the stored setting instead of toggling it.
        if(_gb.iEncryptTrx.equalsIgnoreCase("1"))
            isLock = false;
        else
            isLock = true;

        SwitchEncrypt();
    }
    private void SwitchEncrypt(){
        dbCookies dbco;
        MenuItem mi;
        dbco = new dbCookies(this);
        // menu0 is set only in onCreateOptionsMenu, so this must not run before the menu is
        // inflated, or findItem is called on null.
        mi = menu0.findItem(R.id.action_lock);

        if(isLock == false)
        {
            mi.setIcon(getResources().getDrawable(R.drawable.lock));
            dbco.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        }
        else
        {
            mi.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbco.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        dbco.close();
        // The flag is flipped only after the icon and the stored value are written, so isLock
        // holds the opposite of the state just applied; the next call then toggles it back.
        isLock =!isLock;
    }
    private Menu menu0;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(true);

            setupEncrypt();
            setupHelpTip();
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        }else if(id == R.id.action_done){//Save
            // Saving also needs the device's automatic time to be on. A document dated before the
            // system start date first asks for confirmation.
            if(!_Global.boolPageViewOnly) {
                //-----------------------Time---------------------- [start]
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    return true;
                } else {
                    dbCompany dbcom = new dbCompany(this);
                    String startDate = dbcom.getStartDateSystem();
                    dbcom.close();
                    TextView ET_xSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String xSactDate = ET_xSactDate.getText().toString();
                    String ConvertxSactDate = _Global.toDbDateFormat(xSactDate, null, null);

                    if (new ValidateFuction(this).date1BeforDate2(startDate, ConvertxSactDate)) {
                        SaveTransactionWithTip();
                    } else {
                        warrningDate();
                    }
                }
                //-----------------------Time---------------------- [end]
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (id == R.id.action_clear) {//Clear
            if(!_Global.boolPageViewOnly){
                ClearAllItemWithTip();
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if(id == R.id.action_helptip){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This uses the static ctx, so it must be set before the help-tip dialog is
                    // used. "Warn" stores 0 and "don't warn" stores 1.
                    dbCookie dbc = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            dbc.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dbc.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
            return true;
        }
        else if(id == R.id.action_sign_in){
            SignIn();
            return true;
        }
        else if(id == R.id.action_sign_up){
            SignUp();
            return true;
        }
        else if(id == R.id.action_sign_out){
            SignOut();
            return true;
        }
        else if(id == R.id.action_print){
            if(_Global.boolPageViewOnly){
                dbBrokenTemp dbt = new dbBrokenTemp(this);

                Cursor cur = dbt.getPOSItemsView();
                if (cur.getCount() > 0) {
                    int colPrd = cur.getColumnIndex("s_broken_item_head_internal_number");
                    String sNumberCode = cur.getString(colPrd);

                    String sPDFgid = "";
                    String docNumberGid = "";


                    Cursor curh = dbt.getPOSHead();
                    if (curh.getCount() > 0) {
                        dbDocument dbdoc = new dbDocument(this);
                        String sBook = curh.getString(curh.getColumnIndex("s_book"));
                        docNumberGid = curh.getString(curh.getColumnIndex("s_gid"));
                        dbBroken dbt2 = new dbBroken(this);
                        dbt2.updateHeaderByGid(docNumberGid);

                        sPDFgid = dbdoc.getDocument(docNumberGid);


                        RequestDocumentCloudPrint R = new RequestDocumentCloudPrint();

                        // With no stored PDF record, or an empty one, the PDF is downloaded.
                        // Otherwise the stored document is saved again.
                        if(sPDFgid ==null) {
                            R.DownloadPdf(this, sNumberCode, "SEM", sBook, docNumberGid, "pdf");
                        }else if(!sPDFgid.isEmpty()){
                            R.savepdf(this,docNumberGid);
                        }else {
                            R.DownloadPdf(this, sNumberCode, "SEM", sBook, docNumberGid, "pdf");
                        }
                    }
                }
            }else {
                //-----------------------Time---------------------- [start]
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    return true;
                } else {
                    dbCompany dbcom = new dbCompany(this);
                    String startDate = dbcom.getStartDateSystem();
                    dbcom.close();
                    TextView ET_xSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String xSactDate = ET_xSactDate.getText().toString();
                    String ConvertxSactDate = _Global.toDbDateFormat(xSactDate, null, null);

                    if (new ValidateFuction(this).date1BeforDate2(startDate, ConvertxSactDate)) {
                        SaveTransactionWithTip();
                    } else {
                        warrningDate();
                    }
                }
            //-----------------------Time---------------------- [end]
            }
        }else if(id == R.id.action_lock){
            SwitchEncrypt();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private void warrningDate(){
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog aldialog = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", view);
        aldialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        aldialog.setsHeader("Warrning");
        aldialog.setShowImage(false);
        aldialog.setTextFromDb();
        aldialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        aldialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        aldialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(i);
                dialog.cancel();
            }
        });
        aldialog.show();
    }
    @Override
    public void onBackPressed() {
        // Leaving the screen always ends view-only mode and resets the temporary view data.
        super.onBackPressed();
        _Global.boolPageViewOnly = false;
        dbBrokenTemp dbt = new dbBrokenTemp(this);
        dbt.resetView();
    }
    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    private void SignOut() {
        new CsgProviderHelper().SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void InstallZXingFromPlayStore() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(marketIntent);
    }

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    double dReceivedAmt = 0;
//-------------------------Big chage------------------------
    public void onClickBigChangeAmt(View view){
        // With nothing received there is no change to show, so the dialog is skipped.
        if(dReceivedAmt==0){
            return;
        }
        clearChangeAmt();
        clearEditCash();
        showBigChange();
    }
    public void clearChangeAmt(){
        dReceivedAmt=0;
    }
    private void clearEditCash(){
        EditText editMoeny = (EditText)findViewById(R.id.editMoney);
        if(editMoeny.getText().toString().isEmpty()){
            return;
        }
        editMoeny.setText("");
        dReceivedAmt=0;//clear value
    }
//-------------------------Big chage [END]------------------------
    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    public void onClickMemberDetails(View view){
        if (!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanMoBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    private void ResetXSactRunning() {
        dbCookie dbc = new dbCookie(this);
        int          iQueryResult = 0;

        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("WST");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);


        String hardwareNo = _Global.getHardwareNumber();//find number
        // A hardware number of "--" is replaced with "1" so the document number still ends in a
        // digit after the suffix.
        if(hardwareNo.equalsIgnoreCase("--"))
        {
            hardwareNo = "1";
        }
        dbBroken ref = new dbBroken(this);
        int iLocalUsed = ref.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);
        int iWSTRuningPref;

        SharedPreferences sp = getSharedPreferences("DocRuning", 0);

        // A -1 for either preference means no server running has been stored yet; the server is
        // asked for it and the locally saved running is used for now.
        if (sp.getInt("POSRuning", -1) == -1 || sp.getInt("WSTRuning", -1) == -1){
            String buyRefType = dbc.getMobileRefType("BUY");
            // This overwrites strXSactBook with the BUY book, so the book shown on screen later in
            // this method is the BUY one whenever the preferences are unset.
            strXSactBook = dbc.getXSactBook(buyRefType);
            String s="";
            int i=0;
            // Builds one comma-separated request with an entry for each ref type, each shaped as
            // type + book + "/" + suffix. The book always comes from the BUY ref type, not the
            // type in the loop.
            for (String X : _gb.sRefTypes) {
                String book = dbc.getXSactBook(buyRefType);
                if(i==0){
                    s= X + book + "/" + strXSactSuffix;
                }else{
                    s += "," + X + book + "/" + strXSactSuffix;
                }

                i++;
            }
            requestData(s, strXSactSuffix);
            iQueryResult = iLocalUsed; // local
        }else {
            if (sp.getBoolean("UseWSTRuning", false) == false) {
                // The stored WST running is the last number used, so one is added to get the next;
                // for example, a stored 100041 gives 100042, and the larger of that and the local
                // value wins.
                iWSTRuningPref = sp.getInt("WSTRuning", -1) + 1;
                if (iLocalUsed > iWSTRuningPref) {
                    iQueryResult = iLocalUsed; // local
                } else {
                    iQueryResult = iWSTRuningPref;
                }
            } else {
                iQueryResult = iLocalUsed; // local
            }
        }

        // Any result from 0 to 99999, including the "no running yet" case of 0, is raised to
        // 100001, so the shown running never drops below six digits; a negative result passes
        // through unchanged.
        if (iQueryResult >= 0 && iQueryResult < 100000)
            iQueryResult = 100000 + 1;//increase

        // dfRunning is static and is not set in this method, so it must be assigned before this
        // runs. The shown number is the formatted running, a dash, the suffix and then the
        // hardware number.
        String strDocNoPart2 = dfRunning.format(iQueryResult)+"-"+strXSactSuffix+hardwareNo;
        TextView ET_xSactDate  = (TextView) findViewById(R.id.textXSactDate);

        ET_xSactDate.setText(strToday);

        TextView TV_refType = (TextView) findViewById(R.id.textRefType);
        TextView TV_xSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView TV_xSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView TV_xSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        TV_refType.setText(strMobilePosRefType);
        TV_xSactBook.setText(strXSactBook);
        TV_xSactRunning.setText(strDocNoPart2);
    }
}
