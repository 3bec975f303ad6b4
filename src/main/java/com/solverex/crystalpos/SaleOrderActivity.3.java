/*
 * Drives a sale order screen that works in two modes chosen by _Global.boolPageViewOnly: edit mode
 * offers save and clear actions, and view-only mode offers print, save-file, share and cancel
 * actions. Receiver addresses appear as clickable chips in a RelativeLayout, and RedrawLayout
 * arranges them into wrapped rows. RedrawLayout leaves boolJustNewLine and
 * intReceiverListTotalWidth behind, and setEditTextPosition reads them to place the input after
 * the last chip. Saving first checks automatic time, then the input, then whether the company
 * start date falls before the document date. Cancelling reads the head row of the temporary order
 * table and returns "close" or "cancel" to the caller through the result intent.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class SaleOrderActivity extends AppCompatActivity {

    /**
     * Receiver input field; add1RecAddress resets its text to a single space after each receiver
     * chip is added.
     */
    EditText edtCUACC1;

    /**
     * Shared static context used by the cancel dialogs to inflate layouts and to open dbSO, dbQS
     * and the temp tables; it must be assigned before the action_cancel path runs, or those calls
     * fail with a NullPointerException.
     */
    static Context ctx;

    /**
     * Holds the options menu, but only in edit mode; in view-only mode it stays null.
     */
    private Menu menu0;

    /**
     * Cash received on the cash and change screen; onClickBigChangeAmt does nothing while it is
     * zero, and clearChangeAmt and clearEditCash set it back to zero.
     */
    double dReceivedAmt = 0.0; //สำหรับหน้าจอ เงินสด-เงินทอน
    int iMemRowCount = 0;

    /**
     * Counts of received notes per denomination; clearChangeAmt zeroes all of them together with
     * dReceivedAmt.
     */
    int iReceived1000   = 0;
    int iReceived500    = 0;
    int iReceived100    = 0;
    int iReceived50     = 0;
    int iReceived20     = 0;

    /**
     * Number of receiver chips, which is also the child index where the next chip is inserted, so
     * chips always stay ahead of any later children such as the input field; a chip click
     * decrements it.
     */
    int intCUACCCount1           = 0 ;   //Count in CUACC1
    /**
     * Set in onWindowFocusChanged as the receiver block width minus the label width.
     */
    int intCUACC_ReceiverBlockWidth           = 0 ;   //Common width for receiver
    /**
     * Width of the final row as summed by RedrawLayout; setEditTextPosition compares it against
     * the available width.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * True when the last child RedrawLayout handled had to wrap to a new row; setEditTextPosition
     * does nothing while it is true, including before the first redraw.
     */
    boolean boolJustNewLine = true;
    /**
     * Mirrors the CheckInclude checkbox and is set before RefreshAllItems so the refresh sees the
     * new value.
     */
    boolean boolInclude = true;

    /**
     * In view-only mode the flag is left unchanged and the checkbox is disabled, so later clicks
     * cannot reach this handler.
     */
    public void onClickCheckInclude(View view) {
        CheckBox obj = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txt = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
         if(obj.isChecked()){
             boolInclude = true;
             RefreshAllItems();
         }else {
             boolInclude = false;
             RefreshAllItems();
         }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            obj.setEnabled(false);
        }
    }

    //Determine width of CUACC Edittext
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        //Get Max Width of Receiver
        RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);

        // Widths are read here because views report zero width until the window has been laid out;
        // for example, a 600px block with a 120px label leaves 480. This runs on both focus gain
        // and focus loss.
        intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - txtCUACCLabel.getWidth();
    }

    /**
     * Flow layout for the chips: each child goes END_OF the previous one until the summed natural
     * widths would pass the padded container width, and then it starts a new row BELOW the first
     * child of the row above. Example with 300px available and widths 120, 100, 90: the running
     * total reaches 220, and 220+90=310 is more than 300, so the third child wraps and the row
     * width restarts at 90.
     */
    protected void RedrawLayout() {
        RelativeLayout containerView = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int availableWidth = containerView.getMeasuredWidth() - (containerView.getPaddingLeft() + containerView.getPaddingRight());

        int rowWidth =0;
        if (containerView.getChildCount()>1)
        {
            // first child of the row above the current one
            TextView previousChild = null;
            // first child of the current row
            TextView rowStartChild = (TextView) containerView.getChildAt(0);

            for (int i=0; i < containerView.getChildCount(); i++)
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // measure(0, 0) asks for the unspecified size, which gives each child's natural
                // width whatever its current params are.
                containerView.getChildAt(i).measure(0, 0);
                int textViewWidth = containerView.getChildAt(i).getMeasuredWidth();

                if(i == 0){
                    rowWidth += textViewWidth;
                }
                else
                {
                    // END_OF is the default placement; it is removed below when the child wraps,
                    // so a wrapped child starts at the left edge of its new row.
                    layoutParams.addRule(RelativeLayout.END_OF, containerView.getChildAt(i-1).getId());

                    if (rowWidth + textViewWidth > availableWidth){
                        boolJustNewLine = true;
                        TextView currentChild;
                        // The last child is always handled as the EditText input, while every
                        // earlier child is a chip TextView.
                        if (i == containerView.getChildCount()-1){
                            currentChild = (EditText) containerView.getChildAt(i);
                        }
                        else {
                            currentChild = (TextView) containerView.getChildAt(i);
                        }

                        layoutParams.removeRule(RelativeLayout.END_OF);
                        // start a new row below the current one
                        previousChild = rowStartChild;
                        rowStartChild = currentChild;
                        rowWidth = textViewWidth;
                    }
                    else
                    {
                        boolJustNewLine = false;
                        rowWidth += textViewWidth;
                    }

                    // Children of the first row never get a BELOW rule because previousChild stays
                    // null until the first wrap.
                    if (previousChild != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, previousChild.getId());
                    }

                }

                containerView.getChildAt(i).setLayoutParams(layoutParams);
            }

        // Chips are created GONE in add1RecAddress, so this reveals the child just before the last
        // one; that is the newest chip when chips sit directly before the final input child.
        View line = containerView.getChildAt(containerView.getChildCount()-2);
        line.setVisibility(View.VISIBLE);
        }

       // Keeps the width of the final row, as summed above, for setEditTextPosition.
       intReceiverListTotalWidth = rowWidth ;
      }

    //Place keypad input after the last receiver
    protected void setEditTextPosition(){
        // Runs only when the last redraw did not wrap; it places the input (the last child)
        // relative to the child just before it.
        if (!boolJustNewLine){
            RelativeLayout containerView = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int availableWidth = containerView.getMeasuredWidth() - (containerView.getPaddingLeft() + containerView.getPaddingRight());

            TextView previousChild = null;
            if (containerView.getChildCount()>1)
            {
                TextView currentChild = null;
                previousChild = (TextView) containerView.getChildAt(containerView.getChildCount()-2);
                currentChild = (EditText) containerView.getChildAt(containerView.getChildCount()-1);

                currentChild.measure(0, 0);
                //Get TextView width
                int textViewWidth = currentChild.getMeasuredWidth();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // If the remaining row space cannot fit the input, it drops BELOW the preceding
                // child; otherwise it sits END_OF that child.
                if ((intReceiverListTotalWidth + textViewWidth) > availableWidth){
                    layoutParams.addRule(RelativeLayout.BELOW, previousChild.getId());
                }
                else
                {
                    layoutParams.addRule(RelativeLayout.END_OF, previousChild.getId());
                    // getTop reflects the last layout pass, so this margin aligns the input with
                    // the row of the preceding child only after layout has run.
                    layoutParams.topMargin = previousChild.getTop();
                }

                currentChild.setLayoutParams(layoutParams);
               }

        }

    }

    /**
     * Builds one receiver chip, inserts it ahead of the other children and schedules a redraw;
     * clicking the chip removes it again.
     */
    private void add1RecAddress(String saddress) {
        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView empty = new TextView(SaleOrderActivity.this);
        // RedrawLayout replaces these params with RelativeLayout params on every child, so this
        // 6px left margin lasts only until the first redraw.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(6, 0, 0, 0);
        empty.setLayoutParams(lp2);
        empty.setVisibility(View.GONE);
        // The id comes from the clock time in milliseconds cast to int; RedrawLayout's END_OF and
        // BELOW rules refer to children by this id.
        empty.setId((int)System.currentTimeMillis() );

        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing before removal keeps the insert index equal to the number of
                // remaining chips.
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                // Posting defers the redraw until the current event has finished, so RedrawLayout
                // measures the container without the removed chip.
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }});
                }
            });

        //Fill Receiver Address
        empty.setText(saddress.trim());
        empty.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // The chip is inserted at the current count and the count then increases; with 2 chips the
        // new one goes to index 2 and the count becomes 3.
        layout1.addView(empty, intCUACCCount1++);
        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" ");
    }

    /**
     * Pastes the clipboard text into v; when is_textview is true it replaces the text, otherwise
     * it inserts at the cursor. Below API 11 the older text ClipboardManager is used, and
     * otherwise only the first item of the primary clip is used; an empty or non-text clipboard
     * leaves v unchanged.
     */
    public void paste(View v, boolean is_textview) {

        if(Build.VERSION.SDK_INT< 11)
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if(clipboard.getText() != null) {
                if (is_textview)
                    ((TextView) v).setText(clipboard.getText());
                else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), clipboard.getText());
                }
            }
        }
        else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);

            if(item.getText() != null) {
                if (is_textview)
                    ((TextView) v).setText(item.getText());
                else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), item.getText());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
     // Edit mode inflates the edit menu and calls RefreshPayment3 and setupHelpTip after menu0 is
     // stored; view-only mode inflates the print menu and shows the cancel item.
     if(!_Global.boolPageViewOnly){
         MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.menu.menu_edit, menu);
             this.menu0 = menu;

             RefreshPayment3();
             setupHelpTip();

     } else {
         MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.menu.menu_print, menu);
         MenuItem item = menu.findItem(R.id.action_cancel);
         item.setVisible(true);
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
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {

            // The save path runs in a fixed order: view-only guard, automatic-time check,
            // ValidateInput, then a date check comparing the company start date with the document
            // date converted to database format.
            if(!_Global.boolPageViewOnly){
                if (ValidateAutomaticTime.checkAutomaticTime(this)==true) {

                    if(ValidateInput()){
                        dbCompany obj = new dbCompany(this);
                        String sPeriodDate1 = obj.getStartDateSystem();
                        obj.close();

                        TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);
                        String sDocDate = txtDocDate.getText().toString();
                        String sPeriodDate2 = _Global.toDbDateFormat(sDocDate, null, null);

                        // If the start date is before the document date, the transaction is saved
                        // and the OK button is shown; otherwise warrningDate lets the user save
                        // anyway, open the company screen or back out.
                        if(new ValidateFuction(this).date1BeforDate2(sPeriodDate1, sPeriodDate2) == true) {
                            SaveTransactionWithTip();
                            showButtonOK(true);
                        } else {
                            warrningDate();
                        }
                        // Reset once validation passes, whichever date branch was taken.
                        _Global.checklineitem = 0;
                    } else {
                        return true;
                    }

                } else {
                    return true;
                }
            } else {
                Toast.makeText(SaleOrderActivity.this, "Page View Only", Toast.LENGTH_SHORT ).show();
            }

            return true;
        }

        if (id == R.id.action_clear) {

            if(!_Global.boolPageViewOnly){
                ClearAllItemWithTip();
            } else {
                Toast.makeText(SaleOrderActivity.this, "Page View Only", Toast.LENGTH_SHORT ).show();
            }
            return true;
        }

        if(id == R.id.action_helptip) {
            SwitchHelpTip();
            return true;
        }

        if(id == R.id.action_sign_in) {
            SignIn();
            return true;
        }

        if(id == R.id.action_sign_up) {
            SignUp();
            return true;
        }

        if(id == R.id.action_sign_out) {
            SignOut();
            return true;
        }

        if (id == R.id.action_print) {
            final CharSequence[] items = {"Print", "Save", "Share", "Cancel"};


            LayoutInflater li = getLayoutInflater();
            View FileOptionView = li.inflate(R.layout.alert_dialog_file,  null);

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setView(FileOptionView);

            final RadioButton rdPicture = (RadioButton) FileOptionView.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) FileOptionView.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) FileOptionView.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) FileOptionView.findViewById(R.id.rdShare);


            builder .setPositiveButton(android.R.string.yes, new DialogInterface
                            .OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            boolean boolSharePrint = false;
                            boolean boolSaveFile = false;
                            boolean boolShare = false;
                            String sFileType = "";


                            // Each checked radio button starts its own loadFileFromserver call: 0
                            // to print, 1 to save and 2 to share. The file type is jpg when the
                            // picture option is checked and pdf otherwise.
                            boolSharePrint = rdPrint.isChecked();
                            boolSaveFile = rdSave.isChecked();
                            boolShare = rdShare.isChecked();
                            sFileType = "jpg";
                            if(!rdPicture.isChecked()){
                                sFileType = "pdf";
                            }

                            //Print
                            if(boolSharePrint){
                                loadFileFromserver(0, sFileType);
                            }
                            //Save
                            if(boolSaveFile){
                                loadFileFromserver(1, sFileType);
                            }
                            //Share
                            if(boolShare){
                                loadFileFromserver(2, sFileType);
                            }

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        } else if (id == R.id.action_cancel && _Global.boolPageViewOnly) {
            String sHelpTipCode = "ALERT_DOC_CANCEL";

            dbSOTemp objSOTemp = new dbSOTemp(this);
            dbSO objSO = new dbSO(this);

            Cursor obj = objSOTemp.getPOSHead();

            if (obj.getCount()>0){
                obj.moveToFirst();
                final String sPosHeadINumber = obj.getString(obj.getColumnIndex("s_so_head_inumber"));
                String sPosReqCancel = obj.getString(obj.getColumnIndex("s_req_cancel"));
                String sPosReqClosed = obj.getString(obj.getColumnIndex("s_req_closed"));
                String sPosRefByList = obj.getString(obj.getColumnIndex("s_ref_by_list"));
                String sPosAddChgDelCloseStatus = obj.getString(obj.getColumnIndex("s_addchgdelcancel"));
                String sDocRef = obj.getString(obj.getColumnIndex("s_so_head_inv_gid"));

                if (sDocRef == null){
                    sDocRef = "";
                }

                if(sPosRefByList == null)
                {
                    sPosRefByList = "";
                }

                if(sPosAddChgDelCloseStatus == null) {
                    sPosAddChgDelCloseStatus = "";
                }

                String sPosGID = obj.getString(obj.getColumnIndex("s_gid"));

                String sStatus = objSO.getPosByGID(sPosGID);
                obj.close();

                if(sStatus == null)sStatus = "";
                // The cancel dialog appears only when the stored order status is "50"; any other
                // status, including a missing one, does nothing.
                if (sStatus.equalsIgnoreCase("50")) {

                    String sDetail1 = "",  sOK = ctx.getString(android.R.string.yes);

                    // Message choice: a document already closed or cancelled gets an informational
                    // text; a referenced document gets a close offer and its button label changes;
                    // otherwise the user is asked to confirm the cancel.
                    if (sPosAddChgDelCloseStatus.equalsIgnoreCase("close") || sPosAddChgDelCloseStatus.equalsIgnoreCase("cancel")) {
                        sDetail1 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                    } else if(!sPosRefByList.isEmpty()) {
                        sDetail1 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                        sOK = "ปิด";
                    } else {
                        sDetail1 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                    }

                    if (sPosReqCancel == null) sPosReqCancel = "0";
                    if (sPosReqClosed == null) sPosReqClosed = "0";
                    // With no status recorded but a pending cancel or close request, the state is
                    // forced to "close", so the positive button below does nothing.
                    if (sPosAddChgDelCloseStatus.isEmpty()) {
                        if(sPosReqCancel.equalsIgnoreCase("1") || sPosReqClosed.equalsIgnoreCase("1")) {
                            sDetail1 = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sPosAddChgDelCloseStatus = "close";
                        }
                    }

                    final String sACDC = sPosAddChgDelCloseStatus;


                    //CANCEL POS
                    // get alert_dialog_warning.xml view
                    LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View promptsView = li.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog dialog = new AlertWarningDialog(ctx, sHelpTipCode, promptsView);

                    dialog.setsDetail1(sDetail1);
                    dialog.setShowImage(false);
                    dialog.setTextFromDb();
                    final String finalPosRefByList = sPosRefByList;
                    final String finalDocRef = sDocRef;
                    dialog.setPositiveButton(sOK, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The action runs only when the document is not already closed or
                            // cancelled: a referenced document is closed, and any other document
                            // is cancelled and, if it has a doc ref, has that reference cleared
                            // through clearINVRef.
                            if (!sACDC.equalsIgnoreCase("close") && !sACDC.equalsIgnoreCase("cancel")) {
                                dbSO objSO = new dbSO(ctx);
                                String sStatus = "close";
                                if(!finalPosRefByList.isEmpty()) {
                                    objSO.ClosePos(sPosHeadINumber);
                                } else {
                                    objSO.CancelPos(sPosHeadINumber);
                                    if(!finalDocRef.isEmpty()) {
                                        dbQS objQS = new dbQS(ctx);
                                        objQS.clearINVRef(finalDocRef, sPosHeadINumber);
                                    }
                                    sStatus = "cancel";
                                }

                                dbPOSTemp objPT = new dbPOSTemp(ctx);
                                dbPOSCreditTemp objPCT = new dbPOSCreditTemp(ctx);

                                // Resets the temp tables for this order number, then returns
                                // "close" or "cancel" in the "status" extra and finishes the
                                // activity.
                                objPT.resetTables(sPosHeadINumber);
                                objPCT.resetTables(sPosHeadINumber);

                                getIntent().putExtra("status", sStatus);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }

                        }

                    });

                    dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }


            } else {

                // With no head row in the temp table, only a message is shown saying an upload is
                // in progress and the document cannot be cancelled.
                String sBtnOK = ctx.getString(android.R.string.yes);

                String sDetail1 = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";

                //Show alert_dialog_warning.xml view
                LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promptsView = li.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog dialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", promptsView);

                dialog.setsDetail1(sDetail1);
                dialog.setShowImage(false);
                dialog.setTextFromDb();
                dialog.setPositiveButton(sBtnOK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                dialog.show();


            }
        }

        // The print and cancel branches, along with unknown ids, fall through to the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * In view-only mode it reads the item head number and the head gid, and only the jpg file type
     * leads on to genInvJPG. In edit mode it ignores both arguments and runs the same time and
     * date checks and save as the done action. It always returns true.
     */
    private boolean loadFileFromserver(int iStatus, String sFileType) {

        if(_Global.boolPageViewOnly){
            dbSOTemp objSOTemp = new dbSOTemp(this);
            Cursor obj = objSOTemp.getPOSItemsView();

            if ( obj.getCount()>0){
                obj.moveToFirst();
                String sPosItemHeadINumber = obj.getString(obj.getColumnIndex("s_so_item_head_internal_number"));
                Cursor obj2 = objSOTemp.getPOSHead();

                if (obj2.getCount()>0){
                    obj2.moveToFirst();
                    String sGID = obj2.getString(obj2.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint objRDCP = new RequestDocumentCloudPrint();
                    objRDCP.setiStatus(iStatus);

                    if (sFileType.equalsIgnoreCase("jpg")) {
                        genInvJPG(sGID, sPosItemHeadINumber);
                    }

                }
            }

       } else {
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this) == false) {
                return true;
            }

            dbCompany obj = new dbCompany(this);
            String sPeriodDate1 = obj.getStartDateSystem();
            obj.close();

            TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);
            String sDocDate = txtDocDate.getText().toString();
            String sPeriodDate2 = _Global.toDbDateFormat(sDocDate, null, null);

            if (new ValidateFuction(this).date1BeforDate2(sPeriodDate1, sPeriodDate2)) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }

            return true;
    }

    private void genInvJPG(String sGID, String sPosItemHeadINumber) {


        //Generate JPG in next activity
        String sPDFName  = "";

        // Slashes are stripped for the display file name, so "SO/001" becomes "SO001", while
        // doccode keeps the original number.
        sPDFName = sPosItemHeadINumber.replace("/","");

        Intent intentPrinter = new Intent(this, PrinterSOActivity.class);
        intentPrinter.putExtra("s_gid", sGID);
        intentPrinter.putExtra("s_file_display_name", sPDFName);
        intentPrinter.putExtra("doccode", sPosItemHeadINumber);
        intentPrinter.putExtra("s_ref_type", "POM");
        startActivity(intentPrinter);
    }

    private void warrningDate() {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", promptsView);

        // The message says the transaction date is earlier than the system start date; unlike the
        // done action, confirming here saves without calling showButtonOK.
        String  sDetail1 = "วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ";
        String sHeader = "Warrning";

        dialog.setsDetail1(sDetail1);
        dialog.setsHeader(sHeader);
        dialog.setShowImage(false);
        dialog.setTextFromDb();

        dialog.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveTransactionWithTip();
            }
        });

        dialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intentPrinter = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intentPrinter);

                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {

        // The superclass call comes first and the temp view is reset after it, so leaving the
        // screen always clears that view state.
        super.onBackPressed();

        dbSOTemp objPOST = new dbSOTemp(this);
        objPOST.resetView();

    }

    private void SignIn(){
        startActivity(new Intent(this, SignInActivity.class));
    }
    private void SignUp(){
        startActivity(new Intent(this, SignUpActivity.class));
    }
    private void SignOut(){
        // Signs out through CsgProviderHelper and then opens MainActivity.
        CsgProviderHelper obj = new CsgProviderHelper();
        obj.SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About(){
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v){
        Toast.makeText(getApplicationContext(),"customer lookup", Toast.LENGTH_LONG).show();
    }

    //For BigChange Function
    public void onClickBigChangeAmt(View v) {
        // The received amount and note counts are zeroed and the cash field is cleared before
        // showBigChange runs, so showBigChange sees zero cash received.
        if(dReceivedAmt==0) {
            return ;
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    public void showTotal () {
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup) ;
        RelativeLayout rlLayout2 = (RelativeLayout) findViewById(R.id.rlTotal);

        // Only expands the total panel and switches its icon to reduce; nothing here collapses it
        // again.
        if(rlLayout2.getVisibility() == View.INVISIBLE || rlLayout2.getVisibility() == View.GONE ){
            rlLayout2.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        }

        rlLayout2.requestLayout();

    }

    public void clearChangeAmt() {

        iReceived1000   = 0;
        iReceived500    = 0;
        iReceived100    = 0;
        iReceived50     = 0;
        iReceived20     = 0;
        dReceivedAmt = 0;

    }

    private void clearEditCash() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        // The received amount is reset only when the cash field had text; an empty field leaves
        // dReceivedAmt as it is.
        if (editMoney.getText().toString().isEmpty() == false) {
            editMoney.setText("");
            dReceivedAmt = 0;
        }
    }


}
