/*
 * Runs a material-out ("WRM") document screen: it shows the document date, ref type, book and
 * running number, lays out removable receiver chips that wrap across rows ahead of a trailing
 * input box, and routes menu actions to save, clear, print, sign-in, help-tip and encryption
 * toggles. Save, and print in edit mode, first check the device's automatic-time setting and
 * compare the document date with the company start date; a date before it raises a warning that
 * can still save. The running number comes from the local table and the "DocRuning" preferences,
 * and when none is stored the server is asked and the number is rebuilt once a polled reply
 * arrives. The static _Global.boolPageViewOnly flag puts the screen in view-only mode, where
 * editing actions show a toast and print opens or downloads the stored PDF; pressing back clears
 * that flag.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

public class ShopFloor_MaterialOut extends AppCompatActivity {
    /**
     * Receiver input box; add1RecAddress resets its text after each chip is added.
     */
    EditText edtCUACC1;
    /**
     * Menu kept from onCreateOptionsMenu; SwitchEncrypt reads the lock item from it, so it can
     * only run after the menu was inflated, which never happens in view-only mode.
     */
    private Menu menu0;

    static Context ctx;
    /**
     * Formats the numeric part of the running number in ResetXSactRunning; its pattern decides the
     * digits shown.
     */
    static DecimalFormat dfRunning;

    String strToday, strXSactSuffix,strXSactBook;
    String strMobilePosRefType;
    /**
     * Received cash amount; onClickBigChangeAmt only acts while it is non-zero.
     */
    double dReceivedAmt = 0;

    /**
     * Number of receiver chips, also used as the insert index so chips stay in front of the
     * trailing EditText; incremented on add, decremented when a chip is tapped away.
     */
    int intCUACCCount1 =0;

    int intCUACC_ReceiverBlockWidth =0;

    /**
     * Width of the last row computed by RedrawLayout, read by setEditTextPosition to decide
     * whether the EditText still fits beside it.
     */
    int intReceiverListTotalWidth =0;

    /**
     * Static record of which scan was started, 2 for product and 3 for member or customer,
     * matching the code passed to BarcodeLibZxing.onScan.
     */
    static int iSCAN=2;
    /**
     * True when the last child handled by RedrawLayout had to start a new row; setEditTextPosition
     * only repositions when it is false.
     */
    boolean boolJustNewLine=true;

    /**
     * After every SwitchEncrypt call this is true exactly when "is_encrypt" was stored as "1";
     * setupEncrypt seeds it inverted so the toggle lands on the stored state.
     */
    boolean isLock;

    /**
     * By the time focus changes the views have been laid out, so getWidth returns real sizes; the
     * receiver area is the container minus its caption, e.g. 600 - 150 = 450.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout llCUACC = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCCaption = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = llCUACC.getWidth() - textCUACCCaption.getWidth();
    }


    /**
     * Flows the children of llCUACCList1 into wrapping rows: each child is placed END_OF its
     * predecessor until the running row width would exceed the padded container width, then it
     * starts a new row BELOW the first view of the previous row. Example with working width 300
     * and widths 120, 100, 90: 120, then 220 fits, then 310 overflows so the third child wraps
     * below child 0 and the row width restarts at 90.
     */
    protected void RedrawLayout() {
        int intLineWidth = 0;
        View vPrevLine = null;

        RelativeLayout llCUACC1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int leftPadding = llCUACC1.getPaddingLeft();
        int rightPadding = llCUACC1.getPaddingRight();
        // Uses the measured width, so this must run after a layout pass, which is why callers post
        // it to the view instead of calling it directly.
        int lineWorkingWidth = llCUACC1.getMeasuredWidth() - (leftPadding + rightPadding);

        // With only one child (the EditText) nothing is repositioned and the stored row width ends
        // as 0.
        if (llCUACC1.getChildCount() > 1) {

            // vPrev1 tracks the first view of the current row and vPrevLine the first view of the
            // row above; child 0 must be a TextView or the cast fails.
            View vPrev1 = (TextView) llCUACC1.getChildAt(0);
            vPrevLine =null;
            intLineWidth = 0;

            for (int i = 0; i < llCUACC1.getChildCount(); i++) {

                // Fresh params on every pass so rules from an earlier layout, such as one made
                // before a chip was removed, do not linger.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Passing 0 for both specs means MeasureSpec UNSPECIFIED, so the view reports the
                // natural width of its content.
                llCUACC1.getChildAt(i).measure(0, 0);

                int iW = llCUACC1.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    intLineWidth += iW;
                } else {
                    // Rules refer to sibling ids, so every child needs a distinct id for END_OF
                    // and BELOW to resolve.
                    layoutParams1.addRule(RelativeLayout.END_OF, llCUACC1.getChildAt(i - 1).getId());
                    int largeLineWidth = intLineWidth + iW;
                    if (largeLineWidth > lineWorkingWidth) {
                        // Wrap to a new row: the row goes below the first view of the previous row.
                        boolJustNewLine = true;
                        // The last child must be an EditText and all others TextViews, otherwise
                        // these casts throw ClassCastException.
                        View vCurr = (i == llCUACC1.getChildCount() - 1) ? (EditText) llCUACC1.getChildAt(i)
                                : (TextView) llCUACC1.getChildAt(i);
                        layoutParams1.removeRule(RelativeLayout.END_OF);

                        vPrevLine = vPrev1;
                        vPrev1 = vCurr;

                        intLineWidth = iW;
                    } else {
                        boolJustNewLine = false;
                        intLineWidth = largeLineWidth;
                    }
                    // BELOW is added for every child on the second and later rows, including those
                    // that did not wrap, so a whole row stays under the first view of the row
                    // above.
                    if (vPrevLine!=null){
                        layoutParams1.addRule(RelativeLayout.BELOW, vPrevLine.getId());
                    }
                }

                llCUACC1.getChildAt(i).setLayoutParams(layoutParams1);
            }


            // The second-to-last child is the newest chip, inserted GONE by add1RecAddress; it
            // becomes visible only after all positions are set.
            llCUACC1.getChildAt((llCUACC1.getChildCount()) - 2).setVisibility(View.VISIBLE);

        }
        // Stores the width of the final row for setEditTextPosition.
        intReceiverListTotalWidth = intLineWidth;
    }


    /**
     * Places the trailing EditText after the last chip when the last row plus its width fits,
     * otherwise below it. Example: working width 300, row width 220, EditText 100 gives 320, so it
     * goes below.
     */
    protected void setEditTextPosition() {
        if (boolJustNewLine==false) {
            RelativeLayout llCUACCEdittextLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int leftPadding = llCUACCEdittextLayout.getPaddingLeft();
            int rightPadding = llCUACCEdittextLayout.getPaddingRight();

            int lineWorkingWidth = llCUACCEdittextLayout.getMeasuredWidth() - (leftPadding + rightPadding);

            if (llCUACCEdittextLayout.getChildCount() > 1) {
                View vPrev = (TextView) llCUACCEdittextLayout.getChildAt(llCUACCEdittextLayout.getChildCount() - 2);
                View v = (EditText) llCUACCEdittextLayout.getChildAt(llCUACCEdittextLayout.getChildCount() - 1);
                v.measure(0, 0);

                int iW = v.getMeasuredWidth();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                int largeLineWidth = intReceiverListTotalWidth + iW;
                if (largeLineWidth > lineWorkingWidth) {
                    layoutParams.addRule(RelativeLayout.BELOW, vPrev.getId());
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.addRule(RelativeLayout.END_OF, vPrev.getId());

                    // With END_OF but no BELOW rule the EditText would sit at the top of the
                    // container, so the chip's top is used as a margin to bring it down to that
                    // chip's row.
                    layoutParams.topMargin = vPrev.getTop();
                }

                v.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Adds one receiver as a tappable chip: it is inserted hidden in front of the EditText, and a
     * posted RedrawLayout lays it out and reveals it; tapping a chip removes it and redraws.
     */
    private void add1RecAddress(String strAddress) {
        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView v = new TextView(this);
        LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tparams.setMargins(6, 0, 0, 0);
        v.setLayoutParams(tparams);

        // Hidden until RedrawLayout has positioned it.
        v.setVisibility(View.GONE);
        // The id comes from the clock truncated to int; RedrawLayout's END_OF and BELOW rules
        // refer to these ids.
        v.setId((int) System.currentTimeMillis());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the insert index pointing just before the EditText once this chip is gone.
                intCUACCCount1--;

                final RelativeLayout parent1 = (RelativeLayout) view.getParent();

                parent1.removeView(view);

                // Posted so the redraw runs after the removal has been processed and measured.
                llCUACCList1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });

            }
        });

        v.setText(strAddress.trim());

        v.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserted at the chip count, i.e. in front of the trailing EditText, and the count is
        // then advanced.
        llCUACCList1.addView(v, intCUACCCount1++);

        llCUACCList1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // Resets the input to a single space, not to an empty string.
        edtCUACC1.setText(" ");
    }


    /**
     * Pastes the clipboard's text into pView: with bText true it replaces the text of a TextView,
     * otherwise it inserts at the cursor of an EditText, so pView must then be an EditText.
     */
    public void paste(View pView, boolean bText) {
        // Below API 11 only the legacy text-only clipboard exists.
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (bText)
                    ((TextView) pView).setText(clipboard.getText());
                else {
                    ((EditText) pView).getText().insert(((EditText) pView).getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // A null or empty clip, or a first item without text, leaves the view unchanged.
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item.getText() != null) {
                    if(bText) {
                        ((TextView)pView).setText(item.getText());
                    }
                    else{
                        ((EditText)pView).getText().insert(((EditText)pView).getSelectionStart(), item.getText());
                    }
                }
            }
        }

    }

    /**
     * Re-applies the stored encryption setting. Trace: a stored "1" makes isLock false,
     * SwitchEncrypt then shows the lock icon, writes "1" and flips isLock to true.
     */
    private void setupEncrypt() {
        dbCookies sp = new dbCookies(this);
        // Called before _gb.iEncryptTrx is read on the next line.
        sp.getLockTrx();
        sp.close();
        if (_gb.iEncryptTrx.equalsIgnoreCase("1"))
            isLock = false;
        else
            isLock = true;
        SwitchEncrypt();
    }

    /**
     * Toggles encryption: isLock false switches to the lock icon and "1", true to the unlock icon
     * and "0", writing both the cookie and _gb, then flips isLock so the next tap reverses
     * it.
     */
    private void SwitchEncrypt() {
        dbCookies sp = new dbCookies(this);
        MenuItem encrypt = menu0.findItem(R.id.action_lock);
        if (isLock == false) {
            encrypt.setIcon(getResources().getDrawable(R.drawable.lock));
            sp.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        }
        else{
            encrypt.setIcon(getResources().getDrawable(R.drawable.unlock));
            sp.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";

        }
        sp.close();
        isLock = !isLock;
    }

    /**
     * In view-only mode no items are inflated and menu0 stays unset, so the encryption and
     * help-tip setup are skipped; returning true still shows the (empty) menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // Must be assigned before setupEncrypt, because SwitchEncrypt looks up the lock item
            // through menu0.
            this.menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(true);
            setupEncrypt();
            setupHelpTip();
        }

        return true;
    }


    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////  MENU HANDLING  ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

    	if (id == android.R.id.home) {
    		this.onBackPressed();
    		return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {
            //Save Transaction
            if (!_Global.boolPageViewOnly){
                // When the automatic-time check fails the action is consumed without saving.
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
                    return true;
                dbCompany company = new dbCompany(this);
                String strDocStartDate = company.getStartDateSystem();
                company.close();


                TextView TextXSActDate = (TextView)findViewById(R.id.textXSactDate);
                String strXsactDate = TextXSActDate.getText().toString();
                // The displayed date is converted to the database format before it is compared
                // with the start date.
                strXsactDate = _Global.toDbDateFormat(strXsactDate,null,null);

                ValidateFuction validateFuction = new ValidateFuction(this);
                // True saves with the tip flow; false shows warrningDate, whose yes button can
                // still save.
                boolean isAfterStartDateSystem = validateFuction.date1BeforDate2(strDocStartDate,strXsactDate);
                if(isAfterStartDateSystem){
                    SaveTransactionWithTip();
                }else{
                    warrningDate();
                }
            }
            else
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

            return true;
        }

        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly){
                ClearAllItemWithTip();
            }
            else
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return true;
        }

        if (id == R.id.action_helptip) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // One listener serves both buttons; which tells them apart, and the choice is stored
            // per user email through the static ctx and mirrored in _Global before setupHelpTip
            // runs.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookies = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // The positive button stores 0 and the negative button stores 1.
                            cookies.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            cookies.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };
            // The message lists saving and deleting items as the occasions that show the tip.
            String strSaveTip = "\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage("แจ้งเตือน"+strSaveTip).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();

            return true;
        }

        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }

        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }

        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }

        if (id == R.id.action_print) {

            // View-only prints the document being viewed; in edit mode the same checks as done are
            // run and the document is saved instead.
            if(_Global.boolPageViewOnly){
                String xsact_internal_number = "";
                String docType = "WRM";
                String filetype = "pdf";
                String docBook = "";

                dbMaterailOutTemp dbHead = new dbMaterailOutTemp(this);
                // The items view supplies the internal number and the head supplies the book and
                // gid used for printing.
                Cursor cursors = dbHead.getPOSItemsView();
                if(cursors.getCount() > 0){
                    xsact_internal_number = cursors.getString(cursors.getColumnIndex("s_material_item_head_internal_number"));

                    cursors = dbHead.getPOSHead();
                    if(cursors.getCount() > 0){
                        // save gid, then print the file
                        docBook = cursors.getString(cursors.getColumnIndex("s_book"));
                        String mGid = cursors.getString(cursors.getColumnIndex("s_gid"));

                        dbMaterailOut dbPos = new dbMaterailOut(this);
                        // The header is updated by gid before the file is looked up.
                        dbPos.updateHeaderByGid(mGid);

                        dbDocument dbDod = new dbDocument(this);
                        String sFile = dbDod.getDocument(mGid);
                        RequestDocumentCloudPrint dsCloud = new RequestDocumentCloudPrint();

                        // A null or empty local document downloads the PDF from the cloud with
                        // type WRM, while a non-empty one is handed to savepdf by gid.
                        if(sFile==null){
                            dsCloud.DownloadPdf(this, xsact_internal_number, docType , docBook, mGid , filetype );
                        }else{
                            if(!sFile.isEmpty()){
                                dsCloud.savepdf(this,mGid);
                            }else{
                                dsCloud.DownloadPdf(this, xsact_internal_number, docType , docBook, mGid , filetype );
                            }
                        }
                    }
                }

            }else{
                // Neither print branch returns, so control continues past the lock check to the
                // result of super.onOptionsItemSelected.
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
                        return true;
                    dbCompany company = new dbCompany(this);
                    String strDocStartDate = company.getStartDateSystem();
                    company.close();


                    TextView TextXSActDate = (TextView)findViewById(R.id.textXSactDate);
                    String strXsactDate = TextXSActDate.getText().toString();
                    strXsactDate = _Global.toDbDateFormat(strXsactDate,null,null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    boolean isAfterStartDateSystem = validateFuction.date1BeforDate2(strDocStartDate,strXsactDate);
                    if(isAfterStartDateSystem){
                        SaveTransactionWithTip();
                }else{
                    warrningDate();
                }
            }
        }

        if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Warns that the document date is earlier than the system start date: yes saves anyway, no
     * cancels, and edit opens Company2Activity and closes the dialog.
     */
    private void warrningDate() {


        View inflatedLayout= getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog warningDialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",inflatedLayout);
        warningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        warningDialog.setsHeader("Warrning");
        warningDialog.setShowImage(false);
        warningDialog.setTextFromDb();
        warningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SaveTransactionWithTip();
            }
        });
        warningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        warningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        warningDialog.show();

    }


    /**
     * After the activity is closed the view-only flag is cleared and the temp table's view state
     * is reset, so the next opening starts in edit mode.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolPageViewOnly=false;
        dbMaterailOutTemp dbSaleTmp = new dbMaterailOutTemp(this);
        dbSaleTmp.resetView();

    }


    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }


    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Signs out through CsgProviderHelper and then opens MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper cProv = new CsgProviderHelper();
        cProv.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }


    /**
     * Opens the store listing of the ZXing scanner through a market URI; without a store app
     * startActivity throws ActivityNotFoundException.
     */
    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }


    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only acts while an amount has been received; it zeroes it and clears the cash field before
     * showBigChange.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt != 0) {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
        }
    }

    public void clearChangeAmt() {
        dReceivedAmt = 0;
    }

    /**
     * An already empty field is left alone; otherwise the field is emptied and the received amount
     * zeroed.
     */
    private void clearEditCash() {
        EditText cashfield = (EditText) ShopFloor_MaterialOut.this.findViewById(R.id.editMoney);
        if (!cashfield.getText().toString().isEmpty()) {
            cashfield.setText("");
            dReceivedAmt = 0;
        }
    }

    public void ClickProductLookup(View v) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View v) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View v) {
        if(!_Global.boolPageViewOnly){
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Records scan kind 2 before starting the product scan.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, 2, false);
    }

    public void onClickMemberDetails(View v) {
        if(!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View v) {
        if(!_Global.boolPageViewOnly){
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared by the member-details and customer-scan buttons; records scan kind 3.
     */
    public void ScanMoBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, 3, false);
    }

    /**
     * Builds the document number and shows it with the date, ref type and book. The running value
     * is taken from the local table, or from the stored "WRMRuning" preference plus one when that
     * is larger; when no preference exists a server request is started and this method runs again
     * once it completes.
     */
    private void ResetXSactRunning() {
        dbCookie cookie = new dbCookie(this);
        // Decimal and amount formatting is set up before anything is formatted.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookie.getMobileRefType("WRM");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);
        dbMaterailOut dbSaleTmp = new dbMaterailOut(this);
        String strHardNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" in the suffix.
        if (strHardNumber.equalsIgnoreCase("--")) {
            strHardNumber = "1";
        }
        // Highest running value in the local table for the key ref type + book + "/1".
        int iXsactRunning = dbSaleTmp.getXsactRunning(strMobilePosRefType+ strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);
        SharedPreferences sp = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        // -1 means no running number was ever stored.
        int lastRunning = sp.getInt("WRMRuning", -1);

        int iRuningCurr = iXsactRunning;
        if (lastRunning == -1) {
            // No stored running number yet: ask the server for the last document numbers.
            String _XSactSuffix = strXSactSuffix;

            // The book is re-read for the "BUY" ref type and kept in strXSactBook, which is what
            // the screen then shows.
            String _RefType = cookie.getMobileRefType("BUY");
            strXSactBook = cookie.getXSactBook(_RefType);
            String prefix = "";
            // Builds a comma-separated list, e.g. ref types A and B with book X and suffix 67 give
            // "AX/67,BX/67".
            for (int i = 0, size = _gb.sRefTypes.length; i < size; i++) {
                final String s = _gb.sRefTypes[i];
                final String bookAlphabet = cookie.getXSactBook(_RefType);
                if (i == 0)
                    prefix = s + bookAlphabet + "/" + _XSactSuffix;
                else
                    prefix += "," + s + bookAlphabet + "/" + _XSactSuffix;
            }

            // Asynchronous; meanwhile the local value is used below.
            requestData(prefix, _XSactSuffix);
        } else {
            // When UseWRMRuning is true the local table value is used as is.
            boolean useLastRunning = sp.getBoolean("UseWRMRuning", false);
            if (useLastRunning == false) {
                // Example: stored 100005 and local 100003 give 100006; a local 100009 would win
                // instead.
                iRuningCurr = (lastRunning + 1);
                if (iRuningCurr < iXsactRunning) {
                    iRuningCurr = iXsactRunning;
                }
            }
        }


        // Any value from 0 to 99999 becomes 100001, so every series starts there; negative values
        // pass unchanged.
        if ((iRuningCurr >= 0) && (iRuningCurr < 100000)) {
            iRuningCurr = 100001;
        }

        // Numeric part, a dash, then the suffix followed directly by the hardware number.
        String strXSactRunning = dfRunning.format(iRuningCurr) + "-" + strXSactSuffix + strHardNumber;

        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        TextView textxsactSymbol = (TextView) findViewById(R.id.textRefType);
        TextView textxsactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textxsactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textxsactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        textXSactDate.setText(strToday);
        textxsactSymbol.setText(strMobilePosRefType);
        textxsactBook.setText(strXSactBook);
        textxsactRunning.setText(strXSactRunning);
    }

    /**
     * Asks the server for the last document numbers matching the given prefixes, then polls on the
     * main thread until the reply arrives.
     */
    public void requestData(String fixnumber, String _suffix) {
        String sKey = CsgProviderHelper.getSecureKey();
        // Without a secure key no request is made and the number derived from local data stays on
        // screen.
        if (sKey.isEmpty())
            return;

        JSONObject j = new JSONObject();
        { //--- S_CUACC, S_ORGCODE ---
            try {
                j.put("s_cuacc", _Global.getUserEmail());
                j.put("s_orgcode", _Global.getOrgCode());
            } catch (JSONException ignore) {
            }
        }
        String filter = j.toString();

        Bundle b = new Bundle();
        String reqType = "request";
        _Global.getGID(reqType);
        b.putString("s_prefix", fixnumber);
        b.putString("xsact_suffix", _suffix);
        b.putString("s_function", "s_get_last_doc_number_v2");
        b.putString("s_get_last_doc_number", filter);


        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // Starts the request with a waiting message and a timeout of 15.
        rr.DownloadingContinue(this, b, "รอค้นเลขที่เอกสาร", 15 /*timeout*/);
        // Bound to the main looper so polling and the UI updates run on the UI thread.
        final Handler requestHandler = new Handler(Looper.getMainLooper());
        // Poll for the result every 300 ms until the request completes or fails.
        requestHandler.post(new Runnable() {
            @Override
            public void run() {
                // A completed reply is passed to setRunning and the number is rebuilt from
                // whatever that stored.
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult, getApplicationContext());
                    ResetXSactRunning();
                } else
                {
                    // On error the activity finishes only if isClose reports true; either way
                    // polling stops, while otherwise it repeats after 300 ms.
                    if (rr.isError()) {
                        if (rr.isClose())
                            finish();
                    } else
                        requestHandler.postDelayed(this, 300);
                }
            }
        });
    }

}
