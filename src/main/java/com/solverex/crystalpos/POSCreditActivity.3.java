/*
 * Drives a credit sale document screen. It flows removable tag views into rows inside a
 * RelativeLayout ahead of a trailing edit field, pastes from the clipboard, keeps an encryption
 * flag stored through dbCookies, and builds an options menu whose contents depend on
 * _Global.boolPageViewOnly. In edit mode the menu saves, clears, sets help tips and toggles the
 * lock; in view-only mode it exports, or cancels or closes the stored document. The layout methods
 * share state through fields: add1RecAddress posts RedrawLayout, which records the last row width
 * and a wrap flag that setEditTextPosition later reads. onCreateOptionsMenu must store the menu
 * before SwitchEncrypt can update it.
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

public class POSCreditActivity extends AppCompatActivity {
    static Context ctx;

    /**
     * Running amount passed into and returned from each dbDeposit.clearINVRef call when a document
     * is cancelled, so several deposit references update one total; it starts at 0.
     */
    double dDeposit=0;

    EditText edtCUACC1;
    /**
     * Number of tag views in llCUACCList1. It serves as the insertion index, so new tags go after
     * the existing tags and before the views that follow them, and it is decremented when a tag is
     * clicked away.
     */
    int intCUACCCount1 = 0;

    /**
     * Width of the receiver block minus its label, set in onWindowFocusChanged.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last row as computed by RedrawLayout, compared against the inner width in
     * setEditTextPosition.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * After each SwitchEncrypt call this is true exactly when the stored is_encrypt value is "1",
     * so the next toggle writes the other value.
     */
    boolean isLock = false;
    private Menu optionsMenu;

    /**
     * Set by RedrawLayout to whether the last child it placed started a new row; it starts true,
     * so setEditTextPosition does nothing before the first redraw.
     */
    boolean boolJustNewLine = true;
    /**
     * Include flag mirrored from the CheckInclude box before RefreshAllItems is called.
     */
    boolean boolInclude = true;

    String s;

    
    /**
     * Copies the CheckInclude state into boolInclude and rebuilds the items either way; in
     * view-only mode it only shows a toast and disables the box so it cannot be tapped again.
     */
    public void onClickCheckInclude(View v) {

        CheckBox chkBox = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtVat = (TextView) findViewById(R.id.txtNameVat);

        if(!_Global.boolPageViewOnly){

            if(chkBox.isChecked()){

                boolInclude = true;

                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();

            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            chkBox.setEnabled(false);
        }
    }


    /**
     * Runs once the window gains or loses focus, by which point layout has given the views real
     * widths; calling getWidth before layout would return 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView tv = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = rl.getWidth() - tv.getWidth();

    }


    /**
     * Flows the children of llCUACCList1 into rows that fit its inner width by rewriting each
     * child's RelativeLayout rules. A child that fits goes END_OF the previous child; one that
     * overflows starts a new row. Example with inner width 300 and widths 120, 150, 80: row one
     * grows to 120 and then 270; adding 80 gives 350, so the third child starts row two at width
     * 80, BELOW the first child.
     */
    protected void RedrawLayout() {

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int intRLWidth = rl.getMeasuredWidth() - (rl.getPaddingLeft() + rl.getPaddingRight());

        int intRowWidth = 0;
        int intTVWidth = 0;

        // With one child or none, nothing is repositioned and intReceiverListTotalWidth becomes 0.
        if(rl.getChildCount() > 1){

            // tv: first view of the row above, tv2: first view of the current row
            TextView tv = null;
            TextView tv2 = (TextView) rl.getChildAt(0);

            for (int i = 0; i < rl.getChildCount(); i++) {
                // A fresh params object for each child, so rules from an earlier pass never carry
                // over.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // measure(0, 0) is an UNSPECIFIED measure, giving each child its natural width
                // whatever the current layout.
                rl.getChildAt(i).measure(0, 0);
                intTVWidth = rl.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    // Add first add to row with its width
                    intRowWidth += intTVWidth;

                } else {

                    params.addRule(RelativeLayout.END_OF, rl.getChildAt(i - 1)
                            .getId());

                    if ((intRowWidth + intTVWidth) > intRLWidth) {

                        // Current add can not fit in current row
                        intRowWidth = intTVWidth;

                        boolJustNewLine = true;

                        TextView tvNewRow;
                        // The last child is cast to EditText, so the list must end with the input
                        // field or this cast throws.
                        if (i == rl.getChildCount() - 1) {

                            tvNewRow = (EditText) rl.getChildAt(i);

                        } else {

                            tvNewRow = (TextView) rl.getChildAt(i);

                        }

                        // A wrapped child starts at the left edge, so the END_OF rule added above
                        // is dropped.
                        params.removeRule(RelativeLayout.END_OF);

                        // The previous row's first view becomes the BELOW anchor, and this child
                        // becomes the first view of its own row.
                        tv = tv2;
                        tv2 = tvNewRow;

                    } else {

                        boolJustNewLine = false;
                        intRowWidth += intTVWidth;

                    }

                    // After the first wrap, every child in the row, not only the row starter, gets
                    // BELOW the first view of the row above; in the first row tv is still null and
                    // only END_OF applies.
                    if (tv != null) {

                        params.addRule(RelativeLayout.BELOW, tv.getId());

                    }

                }

                rl.getChildAt(i).setLayoutParams(params);

            }

            // Reveals the second-to-last child, the newest tag that add1RecAddress created as
            // GONE, assuming the edit field is last.
            rl.getChildAt(rl.getChildCount() - 2).setVisibility(View.VISIBLE);

        }

        // Records the width of the final row, counting every child placed on it, for
        // setEditTextPosition.
        intReceiverListTotalWidth = intRowWidth;

    }

    /**
     * Puts the trailing edit field after or below the last tag using the row width left by
     * RedrawLayout. It changes nothing when the last redraw ended by starting a new row, or when
     * the list has fewer than two children.
     */
    protected void setEditTextPosition() {

        if(!boolJustNewLine){

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int intRLWidth = rl.getMeasuredWidth() - (rl.getPaddingLeft() + rl.getPaddingRight());

            int intTVWidth = 0;


            if(rl.getChildCount() > 1) {

                TextView tv = (TextView) rl.getChildAt(rl.getChildCount() - 2);
                EditText et = (EditText) rl.getChildAt(rl.getChildCount() - 1);

                et.measure(0, 0);
                intTVWidth = et.getMeasuredWidth();


                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Example: inner width 300, last row 220 and an edit field 100 wide make 320, so
                // the field goes BELOW the tag; a field 60 wide makes 280 and stays on the row.
                if ((intReceiverListTotalWidth + intTVWidth) > intRLWidth) {

                    // Add new row
                    params.addRule(RelativeLayout.BELOW, tv.getId());

                } else {

                    // Add New Column
                    params.addRule(RelativeLayout.END_OF, tv.getId());
                    // Lines the field up vertically with the tag it follows, since END_OF alone
                    // sets no vertical position.
                    params.topMargin = tv.getTop();

                }

                et.setLayoutParams(params);

            }


        }

    }

    /**
     * Adds a clickable tag with the trimmed text just after the existing tags; clicking a tag
     * removes it and reflows the list.
     */
    private void add1RecAddress(String sText){

        final RelativeLayout rlAddress = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView tv = new TextView(POSCreditActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(6, 0, 0, 0);
        tv.setLayoutParams(params);
        // Stays hidden until RedrawLayout reveals it as the second-to-last child.
        tv.setVisibility(View.GONE);
        // RedrawLayout's END_OF and BELOW rules refer to views by id, so each tag gets an id taken
        // from the current time cast to int.
        tv.setId((int) System.currentTimeMillis());

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the insertion index in step with the number of tags left.
                intCUACCCount1--;

                RelativeLayout parent = (RelativeLayout)v.getParent();
                parent.removeView(v);

                // Posting the reflow runs it after the removal has been applied to the view tree.
                rlAddress.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        tv.setText(sText.trim());
        tv.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserts at index intCUACCCount1 and then increments it; with two tags, the third goes at
        // index 2, ahead of the edit field.
        rlAddress.addView(tv, intCUACCCount1++);

        // Posted for the same reason, so the new view is attached before it is measured.
        rlAddress.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" ");

    }


    /**
     * Copies the first clipboard text into view. boolReplaceText replaces the whole text;
     * otherwise the text is inserted at the cursor, which needs view to be an EditText. Nothing
     * happens when there is no text to paste.
     */
    public void paste(View view, boolean boolReplaceText) {

        // Below API 11 only the text-only android.text.ClipboardManager exists; from API 11 the
        // ClipData-based manager is used.
        if(Build.VERSION.SDK_INT < 11){

            // SDK < Api11
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);

            if (clipboard.getText() != null) {
                if (boolReplaceText){
                    ((TextView)view).setText(clipboard.getText());
                } else {
                    ((EditText)view).getText().insert(((EditText)view).getSelectionStart(), clipboard.getText());
                }
            }

        } else {

            // SDK >= Api11
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // No clip, or a clip with no items, ends the paste without touching the view.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);


            if (item.getText() != null) {
                if (boolReplaceText){
                    ((TextView)view).setText(item.getText());
                } else {
                    ((EditText)view).getText().insert(((EditText)view).getSelectionStart(), item.getText());
                }
            }

        }

    }


    /* Settings =============================================================================== */
    private void setupEncrypt() {
        // Loads the stored lock state and sets isLock to the opposite, so SwitchEncrypt rewrites
        // the same value and only sets the icon. For example, "1" gives isLock false;
        // SwitchEncrypt then keeps "1", shows the lock icon and leaves isLock true. The flag is
        // read only after getLockTrx has run.
        dbCookies dbCks = new dbCookies(this);
        dbCks.getLockTrx();
        dbCks.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        } else {
            isLock = true;
        }

        SwitchEncrypt();
    }

    /**
     * Writes the encryption flag to both dbCookies and _gb.iEncryptTrx, sets the matching lock or
     * unlock icon, then flips isLock so the next call writes the other value. optionsMenu must
     * already be set by onCreateOptionsMenu, or findItem throws on null.
     */
    private void SwitchEncrypt() {

        dbCookies dbCks = new dbCookies(this);

        MenuItem myMenuItem = optionsMenu.findItem(R.id.action_lock);

        if(!isLock){
            myMenuItem.setIcon(getResources().getDrawable(R.drawable.lock));
            dbCks.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            myMenuItem.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbCks.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        dbCks.close();

        isLock = !isLock;
    }
    /* End Settings =========================================================================== */


    /* Menu Implementation =========================================================================== */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Edit mode gets the edit menu with lock and clear hidden, and only here is optionsMenu
        // stored and the lock state loaded; view-only mode gets the print menu with its cancel
        // action shown.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);

            optionsMenu = menu;

            MenuItem item = menu.findItem(R.id.action_lock);
            item.setVisible(false);

            item = menu.findItem(R.id.action_clear);
            item.setVisible(false);

            // Must follow the assignment of optionsMenu, since SwitchEncrypt reads it.
            setupEncrypt();
            setupHelpTip();

        } else {

            getMenuInflater().inflate(R.menu.menu_print, menu);

            MenuItem item = menu.findItem(R.id.action_cancel);
            item.setVisible(true);

        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Settings is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_about :
                About();
                return true;


            // Saving needs edit mode, a passing automatic-time check, and date1BeforDate2
            // returning true for the system start date and the document date; otherwise
            // warrningDate offers to save anyway, cancel, or open company settings.
            case R.id.action_done:

                if (!_Global.boolPageViewOnly) {

                    if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;

                    dbCompany dbComp = new dbCompany(this);
                    String sStartDate = dbComp.getStartDateSystem();
                    dbComp.close();

                    TextView tvDocDate = (TextView) findViewById(R.id.textXSactDate);
                    // The on-screen date is converted to the database date format so it can be
                    // compared with the stored start date.
                    String dDate = _Global.toDbDateFormat(tvDocDate.getText().toString(), null, null);

                    ValidateFuction vali = new ValidateFuction(this);
                    boolean dateCheck = vali.date1BeforDate2(sStartDate,dDate);

                    if(dateCheck){
                        SaveTransactionWithTip();
                        // showButtonOK runs only on this path, not when saving from the date
                        // warning.
                        showButtonOK(true);
                    }else{
                        warrningDate();
                    }
                } else {
                    Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.action_clear:

                if (!_Global.boolPageViewOnly) {

                    ClearAllItemWithTip();

                } else {
                    Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.action_helptip:

                // Positive stores help tip 0 and negative stores 1, both under the current user
                // email and in _Global, and setupHelpTip then applies the setting again.
                DialogInterface.OnClickListener dialogHelpTipListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int btn) {
                        dbCookie dbCookie = new dbCookie(ctx);
                        switch (btn) {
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

                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                        .setPositiveButton("เตือน", dialogHelpTipListener)
                        .setNegativeButton("ไม่เตือน", dialogHelpTipListener).show();

                return true;

            case R.id.action_sign_in :
                SignIn();
                return true;
            case R.id.action_sign_up :
                SignUp();
                return true;
            case R.id.action_sign_out :
                SignOut();
                return true;

            case R.id.action_print :

                final CharSequence[] items = {"Print","Save","Share","Cancel"};
                final View viewFile = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(POSCreditActivity.this);
                alert.setView(viewFile);

                final RadioButton rdPicture = (RadioButton) viewFile.findViewById(R.id.rdPicture);
                final RadioButton rdPrint = (RadioButton) viewFile.findViewById(R.id.rdPrint);
                final RadioButton rdSave = (RadioButton) viewFile.findViewById(R.id.rdSave);
                final RadioButton rdShare = (RadioButton) viewFile.findViewById(R.id.rdShare);

                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        boolean boolPrint = rdPrint.isChecked();
                        boolean boolSave = rdSave.isChecked();
                        boolean boolShare = rdShare.isChecked();
                        boolean boolPicture = rdPicture.isChecked();
                        // A checked picture option selects jpg; anything else gives pdf.
                        String sType = (!boolPicture ? "pdf" : "jpg");

                        // loadFileFromserver's first argument picks the action: 0 print, 1 save, 2
                        // share. Each check is separate, so any checked option triggers its own
                        // call.
                        if(boolPrint) {
                            loadFileFromserver(0,sType);

                        }

                        if(boolSave) {
                            loadFileFromserver(1,sType);

                        }

                        if(boolShare) {
                            loadFileFromserver(2,sType);

                        }

                    }
                });
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                    }
                });
                alert.show();

                // This case leaves the switch instead of returning, so the result comes from the
                // superclass handler.
                break;

            case R.id.action_lock:

                SwitchEncrypt();
                return true;

            // Cancelling acts only in view-only mode and works on the first head row of the
            // temporary credit table.
            case R.id.action_cancel :

                if (_Global.boolPageViewOnly) {

                    dbPOSCreditTemp dbTmp = new dbPOSCreditTemp(this);
                    dbPOSCredit dbr = new dbPOSCredit(this);
                    Cursor AllHeadInv = dbTmp.getPOSHead();

                    // With no head row, the else branch shows a warning with only an acknowledge
                    // button.
                    if(AllHeadInv.getCount() > 0){
                        AllHeadInv.moveToFirst();

                        String sHeadDocNo = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_pos_credit_head_inumber"));
                        String sReqCancel = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_req_cancel"));
                        String sReqClosed = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_req_closed"));
                        String sRefByList = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_ref_by_list"));
                        String sAddChgDelCancel = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_addchgdelcancel"));
                        String sSO = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_pos_credit_head_so_ref_gid"));
                        String sDepGID = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_pos_head_deposit_gid"));

                        // Null columns become empty strings so the isEmpty and equalsIgnoreCase
                        // checks below cannot throw.
                        sSO = sSO == null? "":sSO;
                        sRefByList = sRefByList == null? "":sRefByList;
                        sAddChgDelCancel = sAddChgDelCancel == null? "":sAddChgDelCancel;

                        String sHeadGid = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_gid"));
                        // The bill status comes from the stored document looked up by gid; the
                        // cursor is closed only after this lookup.
                        String bill_status = dbr.getPosByGID(sHeadGid);
                        AllHeadInv.close();
                        bill_status = bill_status == null? "":bill_status;

                        // Only status "50" opens the cancel dialog; any other status ends the
                        // action without a message.
                        if(bill_status.equalsIgnoreCase("50")){
                            String txt = ctx.getString(android.R.string.yes);
                            String header = txt;
                            String Detail1;

                            // The message covers three cases: already closed or cancelled;
                            // referenced by other documents, where the button label changes and
                            // the action becomes closing; or free to cancel.
                            if (sAddChgDelCancel.equalsIgnoreCase("close") || sAddChgDelCancel.equalsIgnoreCase("cancel")) {

                                Detail1 ="คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";

                            } else {

                                if (!sRefByList.isEmpty()) {
                                    Detail1 ="เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                    header = "ปิด";
                                } else {
                                    Detail1 ="คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                                }

                            }

                            // Missing request flags count as "0".
                            sReqCancel = sReqCancel == null?"0":sReqCancel;
                            sReqClosed = sReqClosed == null?"0":sReqClosed;

                            // A pending cancel or close request on a document with no recorded
                            // action replaces the message and forces the action to "close", so the
                            // confirm button below does nothing.
                            if(sAddChgDelCancel.isEmpty() && ((sReqCancel.equalsIgnoreCase("1")) || (sReqClosed.equalsIgnoreCase("1")))){
                                Detail1 = "เอกสารนี้ไม่สามารถยกเลิกได้";
                                sAddChgDelCancel = "close";
                            }

                            LayoutInflater inflaters = (LayoutInflater) ctx
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View view = inflaters.inflate(R.layout.alert_dialog_warning, null);

                            final AlertWarningDialog alertDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

                            alertDialog.setsDetail1(Detail1);
                            alertDialog.setShowImage(false);
                            alertDialog.setTextFromDb();

                            // Final copies let the anonymous listener capture these values, since
                            // the originals are reassigned above.
                            final String sACDC = sAddChgDelCancel;
                            final String sRefList = sRefByList;
                            final String sSOGID = sSO;

                            alertDialog.setPositiveButton(header,new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {

                                    String sCanCel = "cancel";

                                    // An already closed or cancelled document leaves the dialog
                                    // with no change.
                                    if (!sACDC.equalsIgnoreCase("close") && !sACDC.equalsIgnoreCase("cancel")) {

                                        dbPOSCredit dbInv = new dbPOSCredit(ctx);

                                        if (!sRefList.isEmpty()) {
                                            dbInv.ClosePos(sHeadDocNo);
                                            sCanCel = "close";
                                        } else {
                                            dbInv.CancelPos(sHeadDocNo);
                                            sCanCel = "cancel";

                                            if(sDepGID != null) {
                                                String[] sDeposit = sDepGID.split(",");
                                                // sDepGID is a comma-separated list, and empty
                                                // entries are skipped: "a,,b" processes a and b.
                                                // Each clearINVRef call receives and returns the
                                                // running dDeposit.
                                                for (String s : sDeposit) {

                                                    if(!s.isEmpty()){
                                                        dbDeposit dbSO = new dbDeposit(ctx);
                                                        dDeposit = dbSO.clearINVRef(s,sHeadDocNo, dDeposit);
                                                    }

                                                }
                                            }

                                            // A linked SO reference is cleared only when one was
                                            // stored.
                                            if(!sSOGID.isEmpty()){
                                                dbSO dbSO = new dbSO(ctx);
                                                dbSO.clearINVRef(sSOGID,sHeadDocNo);
                                            }

                                        }
                                        // The SCN and RI temporary tables are reset on both the
                                        // close and the cancel path.
                                        dbSCNTemp dbSCN = new dbSCNTemp(ctx);
                                        dbSCN.resetTables(sHeadDocNo);

                                        dbRITemp dbRI = new dbRITemp(ctx);
                                        dbRI.resetTables();

                                        // The calling activity receives "close" or "cancel" in the
                                        // status extra.
                                        Intent intent = getIntent();
                                        intent.putExtra("status",sCanCel);
                                        setResult(RESULT_OK, intent);
                                        finish();

                                    }
                                }
                            });

                            alertDialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });

                            alertDialog.show();
                        }

                    } else {

                        String txt = ctx.getString(android.R.string.yes);
                        String header = txt;
                        String Detail1 = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";

                        LayoutInflater inflaters = (LayoutInflater) ctx
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View view = inflaters.inflate(R.layout.alert_dialog_warning, null);

                        final AlertWarningDialog alertDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

                        alertDialog.setsDetail1(Detail1);
                        alertDialog.setShowImage(false);
                        alertDialog.setTextFromDb();
                        alertDialog.setPositiveButton(header,new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();

                    }
                }

            }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Warns that the document date failed the start-date check. Yes saves anyway, no dismisses,
     * and edit opens Company2Activity.
     */
    private void warrningDate(){

        LayoutInflater li = getLayoutInflater();
        View vi = li.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog alertDialog = new AlertWarningDialog(POSCreditActivity.this, "ALERT_DOC_START_DATE", vi);
        alertDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertDialog.setsHeader("Warrning");
        alertDialog.setShowImage(false);
        alertDialog.setTextFromDb();

        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SaveTransactionWithTip();

            }
        });
        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        alertDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                final Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);

                dialog.cancel();

            }
        });
        alertDialog.show();

    }

}
