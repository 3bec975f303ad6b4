/*
 * Runs a purchase-entry screen for a QSBuy document. The action-bar menu leads to save, clear,
 * help-tip, print or share, lock and cancel flows. In view-only mode (_Global.boolPageViewOnly)
 * edits are refused with a toast, and the cancel and print flows read the stored head and items
 * from dbQSBuyTemp instead. Saving first requires automatic device time and a transaction date
 * after the company start date; otherwise warrningDate lets the user save anyway or open company
 * settings. Cash denomination buttons add to per-note counters and a running received amount,
 * which the clear methods reset and the show methods redraw.
 */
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

public class QSBuyActivity extends AppCompatActivity {
    static Context ctx;


    /**
     * Running total of cash received, built up by the denomination buttons. Zero means nothing has
     * been entered, and onClickBigChangeAmt then does nothing.
     */
    double dReceivedAmt = 0;
    int iMemRowCount = 0;
    /**
     * Per-note tap counts that move in step with dReceivedAmt. For example, two 500 taps and one
     * 100 tap give iReceived500 = 2, iReceived100 = 1 and dReceivedAmt = 1100.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * Every handled branch returns true except the print branch. The print branch, and any id not
     * matched here, reach the super call at the end.
     */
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
        } else if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                // A failed time check still consumes the event, so nothing is saved.
                if (!ValidateAutomaticTime.checkAutomaticTime(this)) {
                    return true;
                }
                // Runs before the date check, so it runs even when the save is later refused.
                CheckValidEmoji();
                dbCompany c = new dbCompany(this);
                String compStartDate = c.getStartDateSystem();
                c.close();
                // Converts the displayed transaction date into database format so it can be
                // compared with the company start date string.
                String tranDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString(), null, null);
                // Saves straight away only when the start date comes before the transaction date.
                // Otherwise the warning dialog decides, and it can still save.
                if (new ValidateFuction(this).date1BeforDate2(compStartDate, tranDate)) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_helptip) {
            // Stores the help-tip choice in two places: in dbCookie, keyed by the user's email,
            // and in _Global. Positive stores 0 and negative stores 1. setupHelpTip then reapplies
            // the setting after either button.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie c = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            c.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            c.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
            return true;
        } else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        } else if (id == R.id.action_print) {
            final CharSequence[] items = {"Print", "Save", "Share", "Cancel"};
            LayoutInflater li = this.getLayoutInflater();
            View promptsView = li.inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setView(promptsView);
            final RadioButton rdPicture = (RadioButton) promptsView.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) promptsView.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) promptsView.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) promptsView.findViewById(R.id.rdShare);
            // Each checked radio button triggers its own call: mode 0 prints, 1 saves and 2
            // shares. rdPicture selects jpg; any other choice gives pdf.
            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    boolean bPrint = rdPrint.isChecked();
                    boolean bSave = rdSave.isChecked();
                    boolean bShare = rdShare.isChecked();
                    String sFileType = rdPicture.isChecked() ? "jpg" : "pdf";
                    if (bPrint)
                        loadFileFromserver(0, sFileType); ///Print
                    if (bSave)
                        loadFileFromserver(1, sFileType); ///Save
                    if (bShare)
                        loadFileFromserver(2, sFileType); ///Share
                }
            });
            alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // No return follows, so after the dialog is shown control falls through to the super
            // call.
            alertDialog.show();

        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {
            // Cancel acts only on a document opened for viewing. In edit mode this branch does
            // nothing and the item goes on to super.
            if (_Global.boolPageViewOnly) {
                dbQSBuyTemp tb = new dbQSBuyTemp(this);
                dbQSBuy b = new dbQSBuy(this);
                // Reads the first head row of the temporary table. The cursor is closed only on
                // the path that finds a row.
                Cursor c = tb.getPOSHead();
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    final String sHeadNum = c.getString(c.getColumnIndex("s_qs_head_inumber"));
                    final String sReqCancel = c.getString(c.getColumnIndex("s_req_cancel"));
                    final String sReqClosed = c.getString(c.getColumnIndex("s_req_closed"));
                    final String sPOR = c.getString(c.getColumnIndex("s_ref_by_list"));
                    final String sAlterPos = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                    final String sPOR1 = sPOR == null ? "" : sPOR;
                    String sAlterPos1 = sAlterPos == null ? "" : sAlterPos;
                    // Looks up a key from the head's s_gid. Only the value "50" leads to a dialog,
                    // and null is treated as empty so it fails that test quietly.
                    String sTB_CMA_KEY = b.getPosByGID(c.getString(c.getColumnIndex("s_gid")));
                    c.close();
                    sTB_CMA_KEY = sTB_CMA_KEY == null ? "" : sTB_CMA_KEY;
                    if (sTB_CMA_KEY.equalsIgnoreCase("50")) {
                        String sHeader = ctx.getString(android.R.string.yes);
                        String sDetail = "";
                        // Picks the message. A document already closed or cancelled only gets a
                        // notice. One listed in s_ref_by_list gets a positive button labelled for
                        // closing. Any other document gets a plain cancel prompt.
                        if (sAlterPos1.equalsIgnoreCase("close") || sAlterPos1.equalsIgnoreCase("cancel")) {
                            sDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            if (!sPOR1.isEmpty()) {
                                sDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                sHeader = "ปิด";
                            } else {
                                sDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }
                        final String sPOReqCancel = sReqCancel == null ? "0" : sReqCancel;
                        final String sPOReqClosed = sReqClosed == null ? "0" : sReqClosed;
                        // A pending cancel or close request flag of "1" on an unaltered document
                        // forces sAlterPos1 to "close". The positive button then does nothing.
                        if (sAlterPos1.isEmpty() && (sPOReqCancel.equalsIgnoreCase("1") || sPOReqClosed.equalsIgnoreCase("1"))) {
                            sDetail = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sAlterPos1 = "close";
                        }
                        // Final copies are needed because the anonymous listener below captures
                        // them.
                        final String sAlterPO2 = sAlterPos1;
                        final String sPOR2 = sPOR1;
                        LayoutInflater factory = (LayoutInflater) ctx.getSystemService(this.LAYOUT_INFLATER_SERVICE);
                        View warningAlert = factory.inflate(R.layout.alert_dialog_warning, null);
                        final AlertWarningDialog ad = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", warningAlert);
                        ad.setsDetail1(sDetail);
                        ad.setShowImage(false);
                        ad.setTextFromDb();
                        // Unless the document is already closed or cancelled, this closes a
                        // referenced document and cancels an unreferenced one. It then resets the
                        // dbSOTemp tables, returns the outcome as the "status" extra with
                        // RESULT_OK, and finishes the screen.
                        ad.setPositiveButton(sHeader, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String sStatus = "close";
                                if (!sAlterPO2.equalsIgnoreCase("close") && !sAlterPO2.equalsIgnoreCase("cancel")) {
                                    dbQSBuy h = new dbQSBuy(ctx);
                                    if (!sPOR2.isEmpty()) {
                                        h.ClosePos(sHeadNum);
                                    } else {
                                        h.CancelPos(sHeadNum);
                                        sStatus = "cancel";
                                    }
                                    dbSOTemp c = new dbSOTemp(ctx);
                                    c.resetTables();
                                    getIntent().putExtra("status", sStatus);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });
                        ad.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        ad.show();
                    }
                } else {
                    // No head row was found, so the dialog only informs the user and offers a
                    // single dismiss button.
                    String sHeader = ctx.getString(android.R.string.yes);
                    String sDetail = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                    LayoutInflater factory = (LayoutInflater) ctx.getSystemService(this.LAYOUT_INFLATER_SERVICE);
                    View warningAlert = factory.inflate(R.layout.alert_dialog_warning, null);
                    final AlertWarningDialog ad = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", warningAlert);
                    ad.setsDetail1(sDetail);
                    ad.setShowImage(false);
                    ad.setTextFromDb();
                    ad.setPositiveButton(sHeader, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In view mode it takes the first item's head internal number and the head's s_gid, and only
     * the jpg choice leads anywhere, to genInvJPG. In edit mode it runs the same date-checked save
     * as the done action instead. Every path returns true.
     */
    private boolean loadFileFromserver(int status, String sFileType) {
        if (_Global.boolPageViewOnly) {
            dbQSBuyTemp tb = new dbQSBuyTemp(this);///dtl
            Cursor c = tb.getPOSItemsView();
            String sDocCode = "";
            // With no item rows, sDocCode stays empty and nothing happens.
            if (c.getCount() > 0) {
                c.moveToFirst();
                sDocCode = c.getString(c.getColumnIndex("s_qs_item_head_internal_number"));
                Cursor ch = tb.getPOSHead();///head
                if (ch.getCount() > 0) {
                    ch.moveToFirst();
                    String sGID = ch.getString(ch.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint requestDocumentCloud = new RequestDocumentCloudPrint();
                    requestDocumentCloud.setiStatus(status);
                    if (sFileType.equalsIgnoreCase("jpg")) {
                        genInvJPG(sGID, sDocCode);
                    }
                }
            }
        } else {
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                return true;
            }
            dbCompany c = new dbCompany(this);
            String compStartDate = c.getStartDateSystem();
            c.close();
            String tranDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString(), null, null);
            if (new ValidateFuction(this).date1BeforDate2(compStartDate, tranDate)) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }

        }
        return true;
    }

    /**
     * Opens PrinterQSActivity for the document. Slashes are removed only from the display file
     * name, so "PO/001" becomes "PO001" while doccode keeps "PO/001".
     */
    private void genInvJPG(final String sGID, final String sDocReff) {
        final String sFileName = sDocReff.replace("/", "");
        Intent i = new Intent(this, PrinterQSActivity.class);
        i.putExtra("s_gid", sGID);
        i.putExtra("s_file_display_name", sFileName);
        i.putExtra("doccode", sDocReff);
        i.putExtra("s_ref_type", "POM");
        this.startActivity(i);
    }

    /**
     * Offers three choices when the transaction date is before the company start date. Yes saves
     * anyway, but unlike the normal path it does not call showButtonOK. No closes the dialog. Edit
     * opens Company2Activity.
     */
    private void warrningDate() {
        LayoutInflater li = this.getLayoutInflater();
        View msgView = li.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog myDia = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", msgView);
        myDia.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        myDia.setsHeader(("Warrning"));
        myDia.setShowImage(false);
        myDia.setTextFromDb();
        myDia.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This path skips the start-date rule by design of the dialog, so a save can
                // happen here with an early date.
                SaveTransactionWithTip();
            }
        });
        myDia.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        myDia.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        myDia.show();
    }

    @Override
    // Override method onBackPressed
    public void onBackPressed() {
        // The temporary view data is reset after the screen has begun to close, so a later visit
        // starts from a clean view.
        super.onBackPressed();
        dbQSBuyTemp tb = new dbQSBuyTemp(this);
        tb.resetView();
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
     * Signs out through CsgProviderHelper and then starts MainActivity. This screen is not
     * finished here.
     */
    private void SignOut() {
        CsgProviderHelper csgproviderhelper = new CsgProviderHelper();
        csgproviderhelper.SignOut(this);
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        // Opens the store details page for the package named in the URI. This throws if no app can
        // handle the market scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    ///Customer Lookup
    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing when no cash has been entered. Otherwise it clears the counters and any typed
     * amount before redrawing, so showBigChange sees a zero total. It then re-enables the OK
     * state.
     */
    public void onClickBigChangeAmt(View view) {
        if (dReceivedAmt == 0) {
            return;
        }
        clearChangeAmt();
        clearEditCash();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * Only expands the total panel and switches its icon to the reduce image. It never collapses
     * the panel. requestLayout runs in both cases.
     */
    public void showTotal() {
        ImageView b = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal);
        if (rl.getVisibility() == View.INVISIBLE || rl.getVisibility() == View.GONE) {

            rl.setVisibility(View.VISIBLE);
            b.setImageResource(R.drawable.reduce);

        }
        rl.requestLayout();
    }

    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    private void clearEditCash() {
        EditText et = (EditText) findViewById(R.id.editMoney);
        // The empty statement skips an already empty field. Only a non-empty field clears its text
        // and resets dReceivedAmt.
        if (et.getText().toString().isEmpty()) ;
        else {
            et.setText("");
            dReceivedAmt = 0;
        }
    }

    ///Button 1000 baht
    public void onClick1000(View view) {
        // The typed cash amount is cleared first so it is never mixed with the button total. Each
        // tap then adds one note and 1000 to the total, redraws, and passes false to showButtonOK.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived1000 += 1;
            dReceivedAmt += 1000.0D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ///Button 500 baht
    public void onClick500(View view) {
        // Same sequence as onClick1000 for a 500 note. For example, after one 1000 tap, one 500
        // tap leaves dReceivedAmt at 1500.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived500 += 1;
            dReceivedAmt += 500.0D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ///Button 100 baht
    public void onClick100(View view) {
        // Same sequence for a 100 note. Only the iReceived100 counter changes, along with the
        // running total.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived100 += 1;
            dReceivedAmt += 100.0D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ///Button 50 baht
    public void onClick50(View view) {
        // Same sequence for a 50 note. The total is a double, so small sums such as 50 + 20 stay
        // exact.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived50 += 1;
            dReceivedAmt += 50.00D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ///Button 20 baht
    public void onClick20(View view) {
        // Same sequence for a 20 note. In view-only mode a long toast is shown and no counter
        // changes.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived20 += 1;
            dReceivedAmt += 20.0D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
}
