/*
 * Runs the screen for approving a transfer document, which has an edit mode and a view-only mode
 * chosen by _Global.boolPageViewOnly. Receiver entries are shown as clickable chips inside a
 * RelativeLayout, and the code wraps them into rows itself by measuring each child and setting
 * END_OF/BELOW rules. The action-bar menu drives saving, clearing, help-tip settings, printing,
 * cancelling the document and sign-in navigation. The layout methods share state: RedrawLayout
 * writes boolJustNewLine and intReceiverListTotalWidth, and setEditTextPosition reads them, so
 * RedrawLayout has to run first. intCUACCCount1 is both the number of chips and the index where
 * the next chip is inserted.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ApproveTransferActivity extends AppCompatActivity{

    /**
     * Input box that add1RecAddress resets to a single space after each chip is added.
     */
    EditText edtCUACC1;
    /**
     * Number of chips now in llCUACC List1, used as the insertion index for the next chip, so
     * chips stay ahead of any trailing views; a chip click decrements it.
     */
    int intCUACCCount1 = 0;
    /**
     * Static context that the help-tip and cancel dialog handlers use in place of the activity
     * reference.
     */
    static Context ctx;


    /**
     * True when the last child placed by RedrawLayout started a new row; setEditTextPosition only
     * moves the input when this is false; starts true.
     */
    boolean boolJustNewLine = true;
    /**
     * Space left for receivers beside the label, e.g. a 720 px block with a 120 px label leaves
     * 600.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last laid-out row, written by RedrawLayout and compared in setEditTextPosition.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * Kept only when the edit menu is inflated.
     */
    private Menu menu0;
    /**
     * The cancel branch of onOptionsItemSelected declares its own local sHeadGID, so CancelPos
     * receives that local value and not this field.
     */
    String sHeadGID = "";
    String s = "";

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        final RelativeLayout rl_1 = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = rl_1.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Flow layout over the children of llCUACCList1: each child is placed to the right of the one
     * before it, and it starts a new row when it no longer fits. For example, with 300 px
     * available and widths 100, 120, 90, 50, the rows run 100 then 220; 90 would make 310, so it
     * wraps and the row restarts at 90; 50 then brings the row to 140, placed END_OF the 90 child.
     */
    protected void RedrawLayout()
    {
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        // Measured width is zero before the first layout pass, which is why callers run this
        // through post().
        int rowWidth = linearLayout.getMeasuredWidth() - (linearLayout.getPaddingLeft() + linearLayout.getPaddingRight());

        int intAvailableWidth = rowWidth;
        int intRowWidth = 0;

        int intViewNodeView = linearLayout.getChildCount();

        // With fewer than two children nothing is moved and intRowWidth stays 0.
        if (intViewNodeView > 1) {
            TextView relativePrivious =  null;
            TextView relativeCurrent = (TextView) linearLayout.getChildAt(0);

            for(int i = 0; i < linearLayout.getChildCount(); i++) {
                // Fresh params on every pass, so rules from an earlier redraw cannot pile up on a
                // child.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // measure(0,0) uses UNSPECIFIED specs, so each child reports its natural width
                // whatever the parent's size.
                linearLayout.getChildAt(i).measure(0,0);
                int intChildWidth = linearLayout.getChildAt(i).getMeasuredWidth();

                if (i == 0) { //first one
                    intRowWidth = intRowWidth + intChildWidth;
                } else {
                    // Default placement is right after the previous sibling, so every child needs
                    // a distinct id for the rule to resolve.
                    lp.addRule(RelativeLayout.END_OF, linearLayout.getChildAt(i - 1).getId());
                    // The child would overflow the row, so the END_OF rule is dropped and the
                    // child opens a new row.
                    if (intRowWidth + intChildWidth > intAvailableWidth) {
                        boolJustNewLine = true;

                        // Both branches do the same thing apart from the cast; the last child is
                        // expected to be the EditText.
                        if (i == (linearLayout.getChildCount() - 1)) {
                            relativePrivious = relativeCurrent;
                            relativeCurrent = (EditText) linearLayout.getChildAt(i);

                            lp.removeRule(RelativeLayout.END_OF);

                        } else {
                            relativePrivious = relativeCurrent;
                            relativeCurrent = (TextView) linearLayout.getChildAt(i);

                            lp.removeRule(RelativeLayout.END_OF);
                        }
                        // The new row's width begins with the width of the child that opened it.
                        intRowWidth = intChildWidth;
                    }
                    else
                    {
                        boolJustNewLine = false;
                        intRowWidth = intRowWidth + intChildWidth;
                    }

                    // After the first wrap, every later child is also placed BELOW the first child
                    // of the previous row, so children on the same row share that vertical anchor.
                    if (relativePrivious != null) {
                        lp.addRule(RelativeLayout.BELOW, relativePrivious.getId());
                    }
                }
                linearLayout.getChildAt(i).setLayoutParams(lp);
            }
            // Chips are created GONE in add1RecAddress; this makes the second-to-last child
            // visible once the rules are set.
            linearLayout.getChildAt(linearLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Width of the last row, used by setEditTextPosition
        intReceiverListTotalWidth = intRowWidth;
    }
    /**
     * Places the last child (the input) after the second-to-last one, or under it when it does not
     * fit. It uses the row width saved by RedrawLayout and does nothing when that pass ended on a
     * fresh row.
     */
    protected void setEditTextPosition()
    {
        //Relocated EditText to follow the last TextView
        if (!boolJustNewLine) {

            RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int rowWidth = linearLayout.getMeasuredWidth() - (linearLayout.getPaddingLeft() + linearLayout.getPaddingRight());

            int intAvailableWidth = rowWidth;

            int intViewNodeView = linearLayout.getChildCount();

            if (intViewNodeView > 1) {

                TextView relativePrivious = (TextView) linearLayout.getChildAt(linearLayout.getChildCount() - 2);
                TextView childAt = (EditText) linearLayout.getChildAt(linearLayout.getChildCount() - 1);

                childAt.measure(0, 0);
                int intChildWidth = childAt.getMeasuredWidth();

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // For example, a last row of 220 px plus a 100 px input gives 320, which is more
                // than 300 available, so the input goes BELOW.
                if ((intReceiverListTotalWidth + intChildWidth) > intAvailableWidth) {
                    //Go to below
                    lp.addRule(RelativeLayout.BELOW, relativePrivious.getId());
                } else {
                    //Align this box after the previous box
                    lp.addRule(RelativeLayout.END_OF, relativePrivious.getId());
                    // END_OF sets only horizontal position, so the top margin copies the previous
                    // child's top to keep the input on the same row.
                    lp.topMargin = relativePrivious.getTop();
                }
                childAt.setLayoutParams(lp);
            }
        }
    }
    /**
     * Builds one receiver chip from recID, inserts it at index intCUACCCount1, and schedules a
     * redraw. Clicking the chip removes it and redraws again.
     */
    private void add1RecAddress( String recID) {

        final RelativeLayout  tlItems = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView addParentDocNode = new TextView(this);
        // These LinearLayout params only hold the 6 px left margin until RedrawLayout replaces
        // them with RelativeLayout rules.
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(6, 0,0,0);
        addParentDocNode.setLayoutParams(vp);
        // Hidden until RedrawLayout has placed it, so it never shows at a stale position.
        addParentDocNode.setVisibility(View.GONE);
        // The END_OF and BELOW rules refer to this id; the millisecond time is cast to int.
        addParentDocNode.setId((int) System.currentTimeMillis());

        addParentDocNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Destroy the Current Node
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);

                // Posted so the redraw runs after the removal has gone through the view tree and
                // the widths are current.
                tlItems.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        addParentDocNode.setText(recID.trim());
        addParentDocNode.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserting at the counter and then incrementing puts each new chip after the earlier ones
        // and before any views that follow them.
        tlItems.addView(addParentDocNode, intCUACCCount1++);

        tlItems.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        //Clear the EditText
        edtCUACC1.setText(" ");
    }
    /**
     * Pastes clipboard text into v: a TextView has its text replaced, while an EditText gets the
     * text inserted at its selection start. Below Honeycomb the older text-only ClipboardManager
     * is used; otherwise only the first ClipData item is read.
     */
    public void paste(View v, boolean isTextView) {
        int sdk = Build.VERSION.SDK_INT;
        if(sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() != null)
            {
                if (isTextView) ((TextView) v).setText(clipboard.getText());
                else((EditText) v).getText().insert(((EditText) v).getSelectionStart(), clipboard.getText());
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // Nothing to paste when the clipboard is empty
            if (clip == null || clip.getItemCount() == 0) {
                // An empty or missing clip leaves the view unchanged.
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null)
            {
                if (isTextView) ((TextView) v).setText(item.getText());
                else((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Edit mode gets the edit menu with the lock item hidden; view-only mode gets the print
        // menu with print and cancel hidden.
        if (!_Global.boolPageViewOnly) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // The menu is stored before the setup calls that follow.
            this.menu0 = menu;

            RefreshPayment3();
            menu.findItem(R.id.action_lock).setVisible(false);

            setupEncrypt();
            setupHelpTip();
        } else {
            //Page View Only
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_print).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(false);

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



            // Settings is consumed without any action.
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == (R.id.action_about)) {
            About();
            return true;
        }


        // Saving requires edit mode, the automatic-time check, ValidateInput, and then the date
        // rule below; any failed check ends the click with true and nothing saved.
        if (id==R.id.action_done) {
            if (!_Global.boolPageViewOnly) {

                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    return true;
                }

                if (ValidateInput()) {


                    dbCompany dbCompany = new dbCompany(this);
                    // The company start date is read and the database closed before the
                    // comparison.
                    String strDateLastSystem = dbCompany.getStartDateSystem();
                    dbCompany.close();

                    String strValue = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                    // The displayed date is converted to database format so both dates compare in
                    // the same form.
                    String strNewValue = _Global.toDbDateFormat(strValue, null, null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    // Saves only when date1BeforDate2 holds for the system start date and the
                    // entered date; otherwise warrningDate runs.
                    boolean boolStatus = validateFuction.date1BeforDate2(strDateLastSystem, strNewValue);

                    if (boolStatus) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        warrningDate();
                    }
                }
            }
            else {
                //Page in View Only Mode
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        if (id==R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }
            else {
                //Page in View Only Mode
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        if (id==R.id.action_helptip) {
            // The positive button stores help-tip 0 and the negative button stores 1, both for the
            // current user email in dbCookie and in _Global. setupHelpTip runs after any button.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbCookie = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n" +
                            "2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener);
            builder.show();
            return true;
        }

        if  (id == (R.id.action_sign_in)) {
            SignIn();
            return true;
        }

        if  (id == (R.id.action_sign_up)) {
            SignUp();
            return true;
        }

        if  (id == (R.id.action_sign_out)) {
            SignOut();
            return true;
        }

        // The dialog maps radio choices to loadFileFromserver status codes: print 0, save 1, share
        // 2. The file type is jpg when rdPicture is checked and pdf otherwise. This branch has no
        // return, so control reaches the later checks and super.
        if (id == R.id.action_print) {
            LayoutInflater inflater = this.getLayoutInflater();
            final View alertLayout = inflater.inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(alertLayout);

            final RadioButton rdPicture = (RadioButton) alertLayout.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) alertLayout.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) alertLayout.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) alertLayout.findViewById(R.id.rdShare);


            alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean _boolPrint = rdPrint.isChecked();
                    boolean _boolSave = rdSave.isChecked();
                    boolean _boolShare = rdShare.isChecked();
                    // Preset to jpg and then set again by the radio check, so only the if/else
                    // decides the type.
                    String iStatusPicType = "jpg";
                    if (rdPicture.isChecked()) {
                        iStatusPicType = "jpg";
                    } else {
                        //rdPdf
                        iStatusPicType = "pdf";
                    }

                    if (_boolPrint) {
                        loadFileFromserver(0, iStatusPicType);
                    }
                    if (_boolSave) {
                        loadFileFromserver(1, iStatusPicType);
                    }
                    if (_boolShare) {
                        loadFileFromserver(2, iStatusPicType);
                    }
                }
            });

            alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();

        }

        if (id == R.id.action_lock)
        {

            SwitchEncrypt();
            return true;
        }

        if (id == R.id.action_cancel) {
            // Cancel works only in view-only mode; in edit mode the click falls through to super.
            if (_Global.boolPageViewOnly) {
                //Page in View Only Mode

                dbApproveTransfer dbApproveTransfer = new dbApproveTransfer(this);
                String sDoCloseCancel="";

                // Reads the first head row to decide which message and buttons the cancel dialog
                // shows.
                Cursor tCursor = dbApproveTransfer.getPOSHead();

                if (tCursor.getCount() > 0) {
                    tCursor.moveToFirst();
                    String DocNumber = tCursor.getString(tCursor.getColumnIndex("s_transfer_head_inumber"));

                    final String iApprove = tCursor.getString(tCursor.getColumnIndex("s_transfer_head_is_approve")); //1=อนุมัติ ,0=ยังไม่ approve
                    String s_req_cancel = tCursor.getString(tCursor.getColumnIndex("s_req_cancel"));
                    String s_req_closed = tCursor.getString(tCursor.getColumnIndex("s_req_closed"));
                    String s_ref_by_list = tCursor.getString(tCursor.getColumnIndex("s_ref_by_list"));
                    String sAdChgDelClocl = tCursor.getString(tCursor.getColumnIndex("s_addchgdelcancel"));
                    final String sHeadGID = tCursor.getString(tCursor.getColumnIndex("s_gid"));

                    // Null columns become empty strings so the isEmpty and equalsIgnoreCase calls
                    // below can run.
                    if(s_ref_by_list==null)
                        s_ref_by_list = "";
                    if(sAdChgDelClocl == null)
                        sAdChgDelClocl = "";
                    sDoCloseCancel = sAdChgDelClocl;

                    // The editable status is looked up by the head GID, and the cursor is closed
                    // once every column is read.
                    String sDocEditable = dbApproveTransfer.getPosByGID(tCursor.getString(tCursor.getColumnIndex("s_gid")));
                    tCursor.close();
                    if(sDocEditable == null)
                        sDocEditable = "";

                    // The dialog appears only for status 50; a head row with any other status
                    // shows nothing.
                    if (sDocEditable.equalsIgnoreCase("50")) {

                        String _mess;
                        String _yes = ctx.getString(android.R.string.yes);
                        // An already closed or cancelled document gets an information message. A
                        // referenced document gets an offer to close, with the positive label
                        // changed. Any other document gets a plain cancel confirmation.
                        if (sAdChgDelClocl.equalsIgnoreCase("close") ||sAdChgDelClocl.equalsIgnoreCase("cancel") ) {
                            _mess = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {

                            if(!s_ref_by_list.isEmpty()){
                                //มีการอ้างอิงยกเลิกไม่ได้
                                _mess = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                _yes = "ปิด";
                            }else{
                                _mess = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }

                        }
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertLayout = inflater.inflate(R.layout.alert_return_prod_trx, null);
                         // Approved documents use the layout with warehouse/sale radio buttons;
                         // others use the plain warning layout.
                         if (!iApprove.equalsIgnoreCase("1"))
                               alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

                        final AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertLayout);
                        alertWarningDialog.setsDetail1(_mess);
                        alertWarningDialog.setShowImage(false);
                        alertWarningDialog.setTextFromDb();

                        final RadioButton rdIsWareHouse  = (RadioButton)
                                alertLayout.findViewById(R.id.rdIsWarehouse);
                        final RadioButton rdIsSale = (RadioButton)
                                alertLayout.findViewById(R.id.rdIsSale);
                        // Final copy so the click handler can read the close/cancel status.
                        final String statusCopy = sDoCloseCancel;
                        alertWarningDialog.setPositiveButton(_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // For a document already closed or cancelled, the positive button
                                // does nothing beyond closing the dialog.
                                if(statusCopy.equalsIgnoreCase("close") ||statusCopy.equalsIgnoreCase("cancel") ){
                                    //ไม่มี

                                }else{
                                    //มี
                                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                                    String sIsSale = "";
                                    String sIsWareHouse = "";
                                    if (rdIsSale.isChecked())
                                        sIsSale = "1";
                                    else
                                        sIsSale = "0";

                                    if (rdIsWareHouse.isChecked())
                                        sIsWareHouse = "1";
                                    else
                                        sIsWareHouse = "0";
                                    // Only approved documents pass the radio choices ("1" when
                                    // checked, else "0"); others always cancel with "0","0".
                                    if (iApprove.equalsIgnoreCase("1"))
                                        db.CancelPos(sHeadGID, sIsWareHouse, sIsSale);
                                    else
                                        db.CancelPos(sHeadGID, "0", "0");
                                    // Tells the caller through the result extra status=cancel and
                                    // then closes this screen.
                                    getIntent().putExtra("status", "cancel");
                                    setResult(RESULT_OK, getIntent());
                                    finish();


                                }
                            }
                        });
                        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        alertWarningDialog.show();

                    }
                } else {
                    // No head row found: only an information message with a dismiss button is
                    // shown.
                    String _mess = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                    String _yes = ctx.getString(android.R.string.yes);
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

                    final AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertLayout);
                    alertWarningDialog.setsDetail1(_mess);
                    alertWarningDialog.setShowImage(false);
                    alertWarningDialog.setTextFromDb();

                    alertWarningDialog.setPositiveButton(_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alertWarningDialog.show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In view-only mode, reads the document number from the items view and the GID from the head,
     * and opens the printer screen only for jpg. _iStatus is set on a RequestDocumentCloudPrint
     * object but is not used further here. In edit mode it runs the same time, date and save path
     * as the done action. It always returns true.
     */
    private boolean loadFileFromserver(int _iStatus,String iStatusPicType) {

        if(_Global.boolPageViewOnly)
        {
            // Page View Only
            dbApproveTransfer dbApproveTransfer = new dbApproveTransfer(this);
            Cursor tCursor1 = dbApproveTransfer.getPOSItemsView();
            String DocNumber = "";
            String sGID = "";

            if(tCursor1.getCount() > 0) {
                // DocNumber comes from the internal-number column of the items view.
                DocNumber = tCursor1.getString(tCursor1.getColumnIndex("s_transfer_item_head_internal_number"));

                Cursor tCursor2 = dbApproveTransfer.getPOSHead();
                if (tCursor2.getCount() > 0) {
                    sGID = tCursor2.getString(tCursor2.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint mRequestDocumentCSGApi = new RequestDocumentCloudPrint();

                    mRequestDocumentCSGApi.setiStatus(_iStatus);
                    if ( iStatusPicType.equalsIgnoreCase("jpg")) {
                        //jpg type
                        genInvJPG(sGID, DocNumber);
                    }

                }
            }
        }
        else {
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                return true;
            }

            dbCompany dbCompany = new dbCompany(this);
            String strDateLastSystem = dbCompany.getStartDateSystem();
            dbCompany.close();

            String strValue = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
            String strNewValue = _Global.toDbDateFormat(strValue, null, null);

            ValidateFuction validateFuction = new ValidateFuction(this);
            boolean boolStatus = validateFuction.date1BeforDate2(strDateLastSystem, strNewValue);

            if (boolStatus) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }

        return true;
    }


    private void genInvJPG(String sGID, String InvNo) {
        // Slashes are removed for the file name only; "AB/12" becomes "AB12", while doccode keeps
        // "AB/12".
        String sFileName = InvNo.replace("/", "");
        Intent intent = new Intent(this, PrinterPOActivity.class);
        intent.putExtra("s_gid", sGID);
        intent.putExtra("s_file_display_name", sFileName);
        intent.putExtra("doccode", InvNo);
        // Marks the print request with reference type POM for PrinterPOActivity.
        intent.putExtra("s_ref_type", "POM");
        startActivity(intent);
    }


    /**
     * Reads every line and appends "\n" after each, including the last, so "a\nb" comes back as
     * "a\nb\n" and an empty stream gives "". Closing the reader also closes the stream it wraps.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        // Any read error propagates to the caller as an Exception.
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    @Override
    public void onBackPressed() {
        // super runs first, and the view reset follows while the activity is already finishing.
        super.onBackPressed();

        dbApproveTransfer dbApproveTransfer = new dbApproveTransfer(this);
         dbApproveTransfer.resetView();

    }

    private void SignIn() {
        final Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        final Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        // The session is signed out before MainActivity starts.
        CsgProviderHelper mSignout = new CsgProviderHelper();
        mSignout.SignOut(this);

        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        final Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

}
