/*
 * Lets the user enter receiver entries as removable chips that wrap into rows in front of a
 * trailing edit box, pastes clipboard text, and handles the action-bar commands for a sale
 * document. In edit mode, Done checks the automatic time, the input and the dates before saving,
 * and Clear removes all items. In view-only mode, a print menu and a cancel command are shown
 * instead. add1RecAddress inserts a hidden chip and posts RedrawLayout, which rebuilds every
 * child's RelativeLayout rules, reveals the chip and leaves the last row's width and a wrap flag
 * for setEditTextPosition. The cancel flow reads the document head from the temporary table and
 * shows a warning with a message chosen from its status; confirming clears its references and
 * opens a remark dialog that cancels the document and returns "status"="cancel" to the caller.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class POS1Activity extends AppCompatActivity {
    /**
     * Must be non-null before the help-tip and cancel handlers run, because they build database
     * helpers, inflaters and dialogs from ctx rather than from this activity.
     */
    static Context ctx;

    /**
     * Running value passed into each dbDeposit.clearINVRef call in the cancel flow and replaced by
     * what that call returns.
     */
    double dDeposit = 0;
    EditText edtCUACC1;
    /**
     * Number of chips in the list, and also the index where the next chip is inserted, which keeps
     * every chip ahead of the trailing EditText.
     */
    int intCUACCCount1 = 0;

    /*ทำขนาดความกว้างส่วนได้รับ*/
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last row as measured by RedrawLayout, including the last child;
     * setEditTextPosition adds the edit box width to it.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * Ends up describing only the last child RedrawLayout visited: true if that child started a
     * new row. It stays true when the list holds just one child, because the loop never runs.
     */
    boolean boolJustNewLine = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        // getWidth returns 0 until the views are laid out, so the space left beside the label is
        // computed on a focus change, after the first layout pass.
        intCUACC_ReceiverBlockWidth = llCUACCList1.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Rebuilds a flow layout by hand. Each child is placed after the previous one until the row
     * would overflow, and then it starts a new row below the first item of the row above.
     */
    protected void RedrawLayout() {
        RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
        int iPx = llCUACCList1.getMeasuredWidth();

        // Usable row width is the measured width minus the horizontal padding; a child fits while
        // the running row width stays within it.
        iPx = iPx - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
        RelativeLayout.LayoutParams ll = null;
        int iTotalWidth = 0;
        // vSource: first item of the previous line, vTarget: first item of the current line
        TextView vSource = null;
        TextView vTarget = null;
        // With one child, only the edit box is present, so there is nothing to wrap; this check
        // also makes index count-2 below valid.
        if (llCUACCList1.getChildCount() > 1) {
            vTarget = (TextView) llCUACCList1.getChildAt(0);
            for (int z = 0; z < llCUACCList1.getChildCount(); z++) {
                ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A measure spec of 0 is UNSPECIFIED mode, so the measured width is the child's
                // natural content width, whatever its current params.
                llCUACCList1.getChildAt(z).measure(0, 0);
                int iLen = llCUACCList1.getChildAt(z).getMeasuredWidth();
                int iTempX = 0;
                if (z == 0) {
                    iTotalWidth = iTotalWidth + iLen;
                } else {
                    // By default the child sits to the right of its predecessor, which requires
                    // every child to have a distinct id.
                    ll.addRule(RelativeLayout.END_OF, llCUACCList1.getChildAt(z - 1).getId());
                    iTempX = iTotalWidth + iLen;
                    // Example: usable width 300 and widths 120, 100, 90: 120, then 220 fits, then
                    // 310 > 300, so the third child wraps and the row total restarts at 90.
                    if (iTempX > iPx) {
                        boolJustNewLine = true;
                        TextView vNewLine;
                        // The last child is the edit box; the casts only pick the view that
                        // becomes the first item of the new row.
                        if (z == llCUACCList1.getChildCount() - 1) {
                            vNewLine = (EditText) llCUACCList1.getChildAt(z);
                        } else {
                            vNewLine = (TextView) llCUACCList1.getChildAt(z);
                        }
                        // Dropping END_OF puts the wrapped child at the left edge; vSource moves
                        // to the first item of the row just closed.
                        ll.removeRule(RelativeLayout.END_OF);
                        vSource = vTarget;
                        vTarget = vNewLine;
                        iTotalWidth = iLen;
                    } else {
                        boolJustNewLine = false;
                        iTotalWidth = iTempX;
                    }
                    // vSource stays null until the first wrap, so first-row children get no BELOW
                    // rule. Every child on a later row, not only its first, is placed BELOW the
                    // first item of the row above.
                    if (vSource != null) {
                        ll.addRule(RelativeLayout.BELOW, vSource.getId());
                    }
                }
                // Fresh params are set on every pass, so rules from an earlier arrangement, such
                // as after a chip is removed, never linger.
                llCUACCList1.getChildAt(z).setLayoutParams(ll);
            }
            // the item before the last child is added hidden; show it once laid out
            llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = iTotalWidth;
    }//RedrawLayout

    /**
     * Re-anchors only the edit box against the chip before it, using the width left by the last
     * RedrawLayout. It does nothing when that pass ended by starting a new row.
     */
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
            int iPx = llCUACCList1.getMeasuredWidth();

            iPx = iPx - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
            RelativeLayout.LayoutParams ll = null;

            if (llCUACCList1.getChildCount() > 1) {
                TextView vSource = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                TextView vTarget = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);
                vTarget.measure(0, 0);
                int iLen = vTarget.getMeasuredWidth();
                int iTempX = 0;

                ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Example: row total 200, edit box 120, usable 300: 320 > 300, so the box goes
                // below the last chip; with a row total of 150 it would stay beside the chip.
                iTempX = intReceiverListTotalWidth + iLen;
                if (iTempX > iPx) {
                    ll.addRule(RelativeLayout.BELOW, vSource.getId());
                } else {
                    ll.addRule(RelativeLayout.END_OF, vSource.getId());
                    // END_OF sets only the horizontal position, so the top margin copies the
                    // chip's top to keep the box on the same row.
                    ll.topMargin = vSource.getTop();
                }
                vTarget.setLayoutParams(ll);
            }
        }
    }//setEditTextPosition

    /**
     * Adds one receiver chip holding the trimmed name. Tapping the chip removes it, and a deferred
     * redraw reflows the rows.
     */
    private void add1RecAddress(String sRecName) {
        final RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
        //สร้าง TextView
        TextView vCUACCItem = new TextView(this);
        //กำหนด Layout
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These LinearLayout params are temporary; the first RedrawLayout replaces them with
        // RelativeLayout params.
        ll.setMargins(6, 0, 0, 0);
        vCUACCItem.setLayoutParams(ll);
        // Created GONE so it does not flash in an unpositioned place; RedrawLayout shows it after
        // setting its rules.
        vCUACCItem.setVisibility(View.GONE);
        // The id is what END_OF and BELOW rules refer to, so it comes from the clock cast to int.
        vCUACCItem.setId((int) System.currentTimeMillis());
        vCUACCItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Decrementing keeps the insert index equal to the chip count, so later chips
                // still land before the edit box.
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                // Posting the redraw runs it after the removal has been applied to the hierarchy
                // and measured widths reflect it.
                llCUACCList1.post(new Runnable() {

                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }//onClick
        });
        //กำหนดค่าให้กับ TextView
        vCUACCItem.setText(sRecName.trim());
        //background เป็น border
        vCUACCItem.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        //add textview into parent layout
        llCUACCList1.addView(vCUACCItem, intCUACCCount1++);

        // Deferred so that the new child is attached and the container has a measured width before
        // rows are computed.
        llCUACCList1.post(new Runnable() {

            @Override
            public void run() {
                RedrawLayout();
            }
        });

        //ลบข้อความใน EditText
        edtCUACC1.setText(" ");
    }//add1RecAddress

    /**
     * Copies the first clipboard text. With asLabel it replaces the text of a TextView; otherwise
     * it inserts at the EditText's cursor.
     */
    public void paste(View view, boolean asLabel) {
        // Below API 11, only the legacy text clipboard exists, and it returns plain text directly.
        if (Build.VERSION.SDK_INT < 11) {
            //วางด้วย ClipboardManager เวอร์ชั่น เก่า
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                //วางที่เดิม
                if (asLabel)
                    ((TextView) view).setText(clipboard.getText());
                else {
                    EditText edt = (EditText) view;
                    edt.getText().insert(edt.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            //วางด้วย ClipboardManager เวอร์ชั่น ใหม่
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard or a clip without items ends the paste with no change.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            // Non-text clip items (for example a bare URI) return null text and are ignored.
            if (item.getText() != null) {
                if (asLabel)
                    ((TextView) view).setText(item.getText());
                else {
                    EditText edt = (EditText) view;
                    edt.getText().insert(edt.getSelectionStart(), item.getText());
                }
            }
        }
    }

    private Menu menu0;
    String s;

    /**
     * Edit mode shows the edit menu and hides lock and clear; view-only mode shows the print menu
     * with its cancel item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // Stored before RefreshPayment3 and the setup calls below run.
            menu0 = menu;
            RefreshPayment3();
            MenuItem miLock   = menu0.findItem(R.id.action_lock);
            MenuItem miDone   = menu0.findItem(R.id.action_done);
            CheckBox checkDue = (CheckBox) findViewById(R.id.radioPrompt);
            CheckBox checkWallet = (CheckBox) findViewById(R.id.radioWallet);
            // Done is hidden while the wallet option is checked.
            if (checkWallet.isChecked()) {
                miDone.setVisible(false);
            }

            miLock.setVisible(false);
            menu0.findItem(R.id.action_clear).setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_cancel).setVisible(true);
        }
        return true;
    }//onCreateOptionsMenu

    /**
     * Handled items return true; the print and cancel branches and unknown ids fall through to the
     * superclass result at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            return true;
        }

        if (id == (android.R.id.home)) {
            // app icon in action bar clicked; goto parent activity.
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {

            dbCompany dbCompany = new dbCompany(this);
            // Companies where checkJoinBaac is true go through CheckQRCommand, skipping the local
            // validation and save below.
            if (dbCompany.checkJoinBaac()) {
                CheckQRCommand();
            } else {
                if (!_Global.boolPageViewOnly) {

                    // Each guard returns true on failure so the item counts as handled and nothing
                    // is saved.
                    if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                        return true;
                    }

                    if (!ValidateInput()) {
                        return true;
                    }

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    String sSaleDate = dbCompany.getStartDateSystem();
                    TextView textXSactDate = (TextView) this.findViewById(R.id.textXSactDate);
                    String sSact = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);
                    // Saves only when the company's system start date comes before the transaction
                    // date, which is converted to database format first; otherwise a date warning
                    // is shown.
                    if (validateFuction.date1BeforDate2(sSaleDate, sSact) == true) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        warrningDate();
                    }
                } else {
                    Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
                }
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
            // The positive button stores 0 and the negative stores 1 in both the cookie table and
            // _Global; setupHelpTip then applies the new setting.
            DialogInterface.OnClickListener dialogClickListener4 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbCookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }

                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
            builder4.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener4)
                    .setNegativeButton("ไม่เตือน", dialogClickListener4).show();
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
            LayoutInflater inflater = this.getLayoutInflater();
            // The chosen output is sent to loadFileFromserver as a mode: 0 print, 1 save, 2 share,
            // 3 slip.
            View view = inflater.inflate(R.layout.alert_dialog_file, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setView(view);
            final RadioButton rdPicture = (RadioButton) view.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) view.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) view.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) view.findViewById(R.id.rdShare);

            final RadioButton rdSlip = (RadioButton) view.findViewById(R.id.rdSlip);
            rdSlip.setVisibility(View.VISIBLE);
            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean printPOS   = rdPrint.isChecked();
                    boolean savePOS    = rdSave.isChecked();
                    boolean sharePOS   = rdShare.isChecked();
                    boolean picturePOS = rdPicture.isChecked();
                    boolean printSlip  = rdSlip.isChecked();

                    // The picture option selects a jpg; every other choice uses pdf.
                    String sExtendImg = "";
                    if (!picturePOS) {
                        sExtendImg = "pdf";
                    } else {
                        sExtendImg = "jpg";
                    }


                    if (printPOS) loadFileFromserver(0, sExtendImg);
                    if (savePOS) loadFileFromserver(1, sExtendImg);
                    if (sharePOS) loadFileFromserver(2, sExtendImg);
                    if (printSlip) loadFileFromserver(3, sExtendImg);
                }
            });

            alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            // This branch has no return, so after showing the dialog it falls through to
            // super.onOptionsItemSelected.
            alertDialog.show();
        }
        //lock
        else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel && _Global.boolPageViewOnly) {
            // Cancel is only reachable in view-only mode; in edit mode the same id falls through
            // to the superclass.
            dbPOSTemp dbPOSTemp = new dbPOSTemp(this);
            dbPOS     dbPOS = new dbPOS(this);

            String s_i_number = "";
            String s_docgid = "";
            String s_req_cancel = "";
            String s_req_closed = "";
            String s_ref_list = "";
            String s_addchgdelcancel = "";
            String s_gid_so = "";
            String s_gid_qs = "";
            String s_dep_gid = "";
            String s_remark = "";
            final String sGIDDocument = "50";

            // If the temporary head table has no row, the else branch below only shows a warning
            // that the document is still uploading.
            Cursor clsCursor = dbPOSTemp.getPOSHead();
            if (clsCursor.getCount() > 0) {
                clsCursor.moveToFirst();

                s_i_number = clsCursor.getString(clsCursor.getColumnIndex("s_pos_head_inumber"));
                s_req_cancel = clsCursor.getString(clsCursor.getColumnIndex("s_req_cancel"));
                s_req_closed = clsCursor.getString(clsCursor.getColumnIndex("s_req_closed"));
                s_ref_list = clsCursor.getString(clsCursor.getColumnIndex("s_ref_by_list"));
                s_addchgdelcancel = clsCursor.getString(clsCursor.getColumnIndex("s_addchgdelcancel"));
                s_gid_so = clsCursor.getString(clsCursor.getColumnIndex("s_pos_head_so_ref_gid"));
                s_gid_qs = clsCursor.getString(clsCursor.getColumnIndex("s_pos_head_qs_ref_gid"));
                s_remark = clsCursor.getString(clsCursor.getColumnIndex("s_cancel_remark"));

                // Null text columns become empty strings so the isEmpty and equalsIgnoreCase
                // checks below cannot throw.
                if (s_remark == null) {
                    s_remark = "";
                }
                if (s_gid_qs == null) {
                    s_gid_qs = "";
                }
                if (s_gid_so == null) {
                    s_gid_so = "";
                }
                if (s_ref_list == null) {
                    s_ref_list = "";
                }
                if (s_addchgdelcancel == null) {
                    s_addchgdelcancel = "";
                }

                // s_dep_gid is not defaulted, so the deposit loop below checks it for null.
                s_dep_gid = clsCursor.getString(clsCursor.getColumnIndex("s_pos_head_deposit_gid"));
                s_docgid = dbPOS.getPosByGID(clsCursor.getString(clsCursor.getColumnIndex("s_gid")));
                clsCursor.close();

                if (s_docgid == null) {
                    s_docgid = "";
                }
                // The dialog is shown only when the type from getPosByGID equals sGIDDocument; any
                // other value ends the handler silently.
                if (s_docgid.equalsIgnoreCase(sGIDDocument)) {
                    String sMessage = "";
                    String sConfirm = ctx.getString(android.R.string.yes);

                    // The message is chosen in order: already closed or cancelled (with the remark
                    // if one exists), referenced by a list (button relabelled), or a plain
                    // confirmation.
                    if (s_addchgdelcancel.equalsIgnoreCase("close") || s_addchgdelcancel.equalsIgnoreCase("cancel")) {
                        sMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";

                        if (!s_remark.isEmpty()) {
                            sMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว\nหมายเหตุ:" + s_remark;
                        }
                    } else if (s_ref_list.isEmpty() == false) {
                        sConfirm = "ปิด";
                        sMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ ";

                    } else {
                        sMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                    }

                    // Missing request flags count as "0", meaning not requested.
                    if (s_req_cancel == null)
                        s_req_cancel = "0";
                    if (s_req_closed == null)
                        s_req_closed = "0";
                    //กรณีไม่สามารถยกเลิกได้หรือปิดได้
                    if (s_addchgdelcancel.isEmpty() == true) {
                        // With no status recorded, a request flag of "1" changes the message and
                        // sets the status to "close", which makes the positive button do nothing.
                        if (s_req_cancel.equalsIgnoreCase("1") || s_req_closed.equalsIgnoreCase("1")) {

                            sMessage = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            s_addchgdelcancel = "close";
                        }
                    }

                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertView = inflater.inflate(R.layout.alert_dialog_warning, null);
                    // setTextFromDb runs after the detail text is set and may replace the dialog
                    // text from stored data for the "ALERT_DOC_CANCEL" key.
                    AlertWarningDialog alertWarning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertView);
                    alertWarning.setsDetail1(sMessage);
                    alertWarning.setShowImage(false);
                    alertWarning.setTextFromDb();
                    final String sHeadNum = s_i_number;
                    final String sSOGID = s_gid_so;
                    final String sQSGID = s_gid_qs;
                    final String sDepGID = s_dep_gid;
                    final String sRefList = s_ref_list;
                    // Final copies are needed because the listener runs later, after these locals
                    // go out of scope.
                    final String sACDC = s_addchgdelcancel;

                    alertWarning.setPositiveButton(sConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closed or cancelled documents, including those marked "close" above,
                            // stop here without any change.
                            if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
                                return;
                            }

                            //ลบรายการอ้างอิง
                            if (!sSOGID.isEmpty()) {
                                // Sales order and quotation links to this document number are
                                // cleared only when their ids are present.
                                dbSO              dbSO = new dbSO(ctx);
                                dbSO.clearINVRef(sSOGID, sHeadNum);
                            }
                            if (!sQSGID.isEmpty()) {
                                dbQS              dbQS = new dbQS(ctx);
                                dbQS.clearINVRef(sQSGID, sHeadNum);
                            }

                            if (sDepGID != null) {
                                // The deposit id is a comma-separated list; empty pieces such as
                                // one after a trailing comma are skipped, and dDeposit is carried
                                // through each clearing call.
                                String[] arrayDepGID = sDepGID.split(",");
                                for (String sDeposit : arrayDepGID) {
                                    if (!sDeposit.isEmpty()) {
                                        dbDeposit dbDeposit = new dbDeposit(ctx);
                                        dDeposit = dbDeposit.clearINVRef(sDeposit, sHeadNum, dDeposit);
                                    }
                                }
                            }
                            //ยกเลิกเอกสาร
                            final dbPOS dbPOS = new dbPOS(ctx);
                            // The remark and cancel step runs only when no list references the
                            // document; the references above have already been cleared either way.
                            if (sRefList.isEmpty() == true) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                                builder.setTitle("ระบุหมายเหตุ");

                                LayoutInflater vInflater = inflater;
                                View view = vInflater.inflate(R.layout.dialog_edit_remark, null);
                                final EditText editRemark = (EditText) view.findViewById(R.id.editRemark);
                                builder.setView(view);
                                // The dialog cannot be dismissed by touching outside it; only yes
                                // or no close it.
                                builder.setCancelable(false);

                                editRemark.requestFocus();

                                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String sRemark = editRemark.getText().toString().trim();

                                        // Cancels the document with the trimmed remark, which may
                                        // be empty, then resets the SCN temporary tables for the
                                        // same number.
                                        dbPOS.CancelPos(sHeadNum, sRemark);

                                        dbSCNTemp dbSCNTemp = new dbSCNTemp(ctx);
                                        dbSCNTemp.resetTables(sHeadNum);

                                        // Reuses the launching intent as the result so the caller
                                        // receives "status"="cancel" with RESULT_OK.
                                        Intent it = getIntent();
                                        it.putExtra("status", "cancel");
                                        setResult(RESULT_OK, it);
                                        finish();
                                    }
                                });

                                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.show();
                            }
                        }
                    });

                    alertWarning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertWarning.show();
                }//if docgid
            } else {
                // This dialog only informs the user; its single button dismisses it without
                // touching any data.
                String sMessage = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                String sConfirm = ctx.getString(android.R.string.yes);

                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertView = inflater.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alertWarning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertView);
                alertWarning.setsDetail1(sMessage);
                alertWarning.setShowImage(false);
                alertWarning.setTextFromDb();

                alertWarning.setPositiveButton(sConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertWarning.show();
            }

        }
        // Reached by the print branch, by cancel in either mode, and by ids not matched above.
        return super.onOptionsItemSelected(item);
    }
}
