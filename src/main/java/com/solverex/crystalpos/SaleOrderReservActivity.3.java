package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

// Sale order reservation screen: menu actions, printing and cancellation of the order, date checks,
// and the cash-received counters with their totals.
public class SaleOrderReservActivity extends AppCompatActivity {
    static Context ctx;
    double dReceivedAmt = 0.00;
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    String sRefGID;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        //---Menu bar items
        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {
            //on Done Button
            if (!_Global.boolPageViewOnly) {
                if(!ValidateAutomaticTime.checkAutomaticTime(this)){
                    return true;
                }

                //----
                if (!ValidateInput())
                    return true;//---Validate Input

                //----check created date < system setup date
                dbCompany company = new dbCompany(this);
                String sStartDate = company.getStartDateSystem();
                company.close();
                TextView txtDocDate = findViewById(R.id.textXSactDate);
                String sDocDate = _Global.toDbDateFormat(txtDocDate.getText().toString(), null, null);

                ValidateFuction vf = new ValidateFuction(this);
                // Saving goes ahead only when the start date comes before the document date;
                // otherwise the warning dialog offers saving anyway, editing company setup, or
                // backing out.
                if (vf.date1BeforDate2(sStartDate, sDocDate)) {
                    SaveTransactionWithTip(); // when press save
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
                // The line item check counter is reset after every Done attempt, whether the save
                // happened or the date warning was shown.
                _Global.checklineitem = 0;
                //----
            } else
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly)
                ClearAllItemWithTip();
            else
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return true;
        }

        if (id == R.id.action_helptip) {
            SwitchHelpTip();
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
            //----
            CharSequence[] options = {"Print", "Save", "Share", "Cancel"};

            int layout = R.layout.alert_dialog_file;
            final View checkboxLayout = this.getLayoutInflater().inflate(layout, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(checkboxLayout);
            final RadioButton rdPicture = (RadioButton) checkboxLayout.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) checkboxLayout.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) checkboxLayout.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) checkboxLayout.findViewById(R.id.rdShare);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    //---
                    boolean bln1 = rdPrint.isChecked();
                    boolean bln2 = rdSave.isChecked();
                    boolean bln3 = rdShare.isChecked();
                    //---1 jpg else pdf
                    final String sExtension = !rdPicture.isChecked() ? "pdf" : "jpg";
                    // The three choices are checked one by one, so more than one action can run
                    // from a single confirm.
                    if (bln1)
                        loadFileFromserver(0, sExtension); //--Print
                    if (bln2)
                        loadFileFromserver(1, sExtension); //--Save
                    if (bln3)
                        loadFileFromserver(2, sExtension); //--Share
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    dialog.cancel();
                }
            });
            builder.show();
            //----
        } else if (id == R.id.action_cancel) {
            // Cancellation is handled only in page-view-only mode, where the stored document is
            // being shown rather than edited.
            if (_Global.boolPageViewOnly) {
                dbSOTemp daoT = new dbSOTemp(this);
                dbSO dao = new dbSO(this);
                Cursor c = daoT.getPOSHead();
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    final String sHeadNum = c.getString(c.getColumnIndex("s_so_head_inumber"));
                    //-- check s_req_cancel, s_req_closed, s_so_head_inv_gid, s_addchgdelcancel, s_ref_by_list, s_gid,
                    String sReqCancel = c.getString(c.getColumnIndex("s_req_cancel"));
                    String sReqClosed = c.getString(c.getColumnIndex("s_req_closed"));
                    String sRefByList = c.getString(c.getColumnIndex("s_ref_by_list"));
                    String sAddChgDelCancel = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                    String sRefGID = c.getString(c.getColumnIndex("s_so_head_inv_gid"));
                    // Null columns are turned into empty strings so the equalsIgnoreCase and
                    // isEmpty checks below never meet null.
                    sRefGID = sRefGID == null ? "" : sRefGID;
                    sRefByList = sRefByList == null ? "" : sRefByList;
                    sAddChgDelCancel = sAddChgDelCancel == null ? "" : sAddChgDelCancel;
                    String sPending = dao.getPosByGID(c.getString(c.getColumnIndex("s_gid")));
                    c.close();
                    //---
                    sPending = sPending == null ? "" : sPending;
                    // Cancellation is offered only when the server-side status for this GID is
                    // "50"; a null status counts as empty and falls through with no dialog.
                    if (sPending.equalsIgnoreCase("50")) {
                        //----
                        String sMsg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        String sBtnTrue = ctx.getString(android.R.string.yes);
                        // Once the document is already closed or cancelled, the confirm button
                        // below does nothing; the dialog only shows the message.
                        if (sAddChgDelCancel.equalsIgnoreCase("close") || sAddChgDelCancel.equalsIgnoreCase("cancel")) {
                            sMsg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else if (!sRefByList.isEmpty()) {
                            sMsg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sBtnTrue = "ปิด";
                        }

                        sReqCancel = sReqCancel == null ? "0" : sReqCancel;
                        sReqClosed = sReqClosed == null ? "0" : sReqClosed;
                        // A pending cancel or close request with no local close/cancel flag is
                        // treated as closed, so the confirm button will not close or cancel it
                        // again.
                        if ((sAddChgDelCancel.isEmpty()) && (sReqCancel.equalsIgnoreCase("1") || sReqClosed.equalsIgnoreCase("1"))) {
                            sMsg = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sAddChgDelCancel = "close";
                        }

                        //----
                        LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertView = li.inflate(R.layout.alert_dialog_warning, null);
                        final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertView);
                        alert.setsDetail1(sMsg);
                        alert.setShowImage(false);
                        alert.setTextFromDb();

                        // Final copies are needed because the dialog callback captures them after
                        // this method returns.
                        final String sACDC = sAddChgDelCancel;
                        final String sRefList = sRefByList;
                        final String sHeadGID = sRefGID;

                        alert.setPositiveButton(sBtnTrue, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                if (!(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel"))) {
                                    //---check refer ordered
                                    dbSO soDao = new dbSO(ctx);
                                    String sCancel = "close";
                                    // A document already referenced by another list can only be
                                    // closed, not cancelled; only a real cancel clears the invoice
                                    // reference and reports "cancel".
                                    if (!sRefList.isEmpty()) {
                                        soDao.ClosePos(sHeadNum);
                                    } else {
                                        soDao.CancelPos(sHeadNum);
                                        // The invoice reference is cleared only when the head
                                        // carries an invoice GID; an empty GID skips the call.
                                        if (!sHeadGID.isEmpty()) {
                                            dbQS dx = new dbQS(ctx);
                                            dx.clearINVRef(sHeadGID, sHeadNum);
                                        }
                                        sCancel = "cancel";
                                    }

                                    //---POSTemp
                                    dbPOSTemp dTmp = new dbPOSTemp(ctx);
                                    dbPOSCreditTemp dCTmp = new dbPOSCreditTemp(ctx);
                                    // Both temp tables are reset for this head number before
                                    // finishing, so the caller sees the status extra on an emptied
                                    // working copy.
                                    dTmp.resetTables(sHeadNum);
                                    dCTmp.resetTables(sHeadNum);
                                    //---
                                    // return back to screen
                                    getIntent().putExtra("status", sCancel);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });

                        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();
                    }

                } else { //--reject pos
                    //----
                    String sMsg = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                    String sBtnTrue = ctx.getString(android.R.string.yes);
                    //----
                    LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertView = li.inflate(R.layout.alert_dialog_warning, null);
                    final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertView);
                    alert.setsDetail1(sMsg);
                    alert.setShowImage(false);
                    alert.setTextFromDb();

                    alert.setPositiveButton(sBtnTrue, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                    //----
                }
            }
        } else if (id == R.id.action_refresh) {
            RequestQtyFromServer();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In page-view-only mode the stored document is opened as an image; otherwise the current
     * transaction is saved after the same date check used by Done. Always returns true.
     */
    private boolean loadFileFromserver(int iStatus, final String sExtension) {
        if (_Global.boolPageViewOnly) {
            //----Page view only
            dbSOTemp dT = new dbSOTemp(this);
            Cursor c = dT.getPOSItemsView();
            boolean bln = c.getCount() > 0;
            // Check item selected
            if (bln) {
                String sBookingDoc = c.getString(c.getColumnIndex("s_so_item_head_internal_number"));
                c = dT.getPOSHead();
                bln = c.getCount() > 0;
                if (bln) {
                    String sGID = c.getString(c.getColumnIndex("s_gid"));
                    //---gen SO jpg
                    RequestDocumentCloudPrint prt = new RequestDocumentCloudPrint();
                    prt.setiStatus(iStatus);
                    // Only the jpg path opens a screen; for pdf the print request is created and
                    // given its status but nothing else happens.
                    if (sExtension.equalsIgnoreCase("jpg"))
                        genInvJPG(sGID, sBookingDoc);
                }
            }
        } else if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
            return true;
        else {
            //----
            dbCompany company = new dbCompany(this);
            String sStartDate = company.getStartDateSystem();
            company.close();
            TextView txtDocDate = findViewById(R.id.textXSactDate);
            String sDocDate = _Global.toDbDateFormat(txtDocDate.getText().toString(), null, null);

            ValidateFuction vf = new ValidateFuction(this);
            if (vf.date1BeforDate2(sStartDate, sDocDate)) {
                SaveTransactionWithTip(); // when press save
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }
        return true;
    }

    private void genInvJPG(String sGID, String sDocCode) {
        // Slashes are removed so the document code can be used as a file display name, e.g.
        // "SO/0001" becomes "SO0001".
        String sName = sDocCode.replace("/", "");
        Intent it1 = new Intent(this, PrinterSOActivity.class);
        it1.putExtra("s_gid", sGID);
        it1.putExtra("s_file_display_name", sName);
        it1.putExtra("doccode", sDocCode);
        it1.putExtra("s_ref_type", "POM");
        startActivity(it1);
    }

    private void warrningDate() {
        LayoutInflater li = this.getLayoutInflater();
        View alertView = li.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", alertView);
        alert.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alert.setsHeader("Warrning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        // Confirming saves the transaction even though its date is earlier than the system start
        // date.
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SaveTransactionWithTip();
            }
        });

        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent cpySetUp = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(cpySetUp);
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * The view temp table is reset after returning so the next open starts with an empty view.
     */
    public void onBackPressed() {
        // Back key pressed
        super.onBackPressed();
        //---
        new dbSOTemp(this).resetView();
    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        CsgProviderHelper cld = new CsgProviderHelper();
        cld.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onClickBigChangeAmt(View view) {
        // With nothing received there is no change to show, so the counters and cash field are
        // left unchanged.
        if (dReceivedAmt == 0) return;
        //-----
        clearChangeAmt();
        clearEditCash();
        //---
        showBigChange();
        //---
        showButtonOK(true);
    }

    public void showTotal() {
        final ImageView im = (ImageView) findViewById(R.id.imgTotalLookup);
        //---Total
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal); //-- Total
        // The total panel is only ever expanded here; an already visible panel is just re-laid
        // out.
        if (rl.getVisibility() == View.INVISIBLE || rl.getVisibility() == View.GONE) {
            rl.setVisibility(View.VISIBLE);
            im.setImageResource(R.drawable.reduce);
        }
        rl.requestLayout();
    }

    /**
     * Resets every note counter and the received amount together so the counters and the total
     * stay consistent.
     */
    public void clearChangeAmt() {
        //---clear received counters and amount to zero
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0.00;
    }

    private void clearEditCash() {
        EditText et = (EditText) findViewById(R.id.editMoney);
        // Typed cash and note buttons are mutually exclusive: pressing a note discards a typed
        // amount first. An empty field leaves the running note total untouched.
        if (!et.getText().toString().isEmpty()) {
            et.setText("");
            dReceivedAmt = 0.00;
        }
    }


    /**
     * Each press adds one note to its counter and its face value to the received amount; for
     * example 1000 then 500 twice gives 2000.00. These handlers and the ones below have no effect
     * in page-view-only mode.
     */
    public void onClick1000(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived1000 += 1;
            dReceivedAmt += 1000.00;
            //---
            showBigChange();
            showTotal();
            // The OK button is hidden while notes are still being added and shown again after the
            // change has been worked out.
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void onClick500(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived500 += 1;
            dReceivedAmt += 500.00;
            //---
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void onClick100(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived100 += 1;
            dReceivedAmt += 100.00;
            //---
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void onClick50(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived50 += 1;
            dReceivedAmt += 50.00;
            //---
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }


    public void onClick20(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived20 += 1;
            dReceivedAmt += 20.00;
            //---
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }
}
