/*
 * Approves a stock transfer and saves it to the local database. SaveTransaction reads the approved
 * and main quantities from the screen, rewrites the warehouse lot rows for the head keyed by
 * sHeadGID, writes the approve quantity onto every item row of the internal order number, then
 * marks the head approved along with any changed images and returns RESULT_OK to the caller. A
 * help-tip flag is stored per user email through dbCookie and mirrored in _Global; it decides
 * whether delete and save actions first go through a HelpTipDialog. The dialog answers through
 * mHandlerHelpTip, which runs the action code held in the shared bundleHelpTipSet, and
 * setupHelpTip needs menu0 to be set before it is called.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class ApproveTransferActivity extends AppCompatActivity {
    /**
     * Static so the first-run dialog listener in SaveTransactionWithTip can build a dbCookie from
     * it, so it must hold a live Context by the time that dialog is answered.
     */
    static Context ctx;

    boolean[] boolChangeImg; // 0=main image, 1=customer image, 2=transfer image

    //Custom Dialog
    Bundle bundleHelpTipSet = new Bundle() ;
    /**
     * Replaced on every setupHelpTip call and passed to each HelpTipDialog, which replies to it
     * with a Bundle in msg.obj.
     */
    static Handler mHandlerHelpTip;
    /**
     * Both setupHelpTip and the handler look up the action_helptip item here, so it must be
     * assigned before either runs.
     */
    private Menu menu0;

    /**
     * Save is allowed without a warning when dChangeAmt >= 0 or |dChangeAmt| equals
     * |dTotalPaidAmt|; for example, total 100, received 0 and dTempAmt 100 give a change of -100,
     * which matches the total and passes.
     */
    double dTotalPaidAmt = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;

    /**
     * Key shared by the warehouse-row reset, every lot row and the head update in SaveTransaction.
     */
    String sHeadGID = "";
    /**
     * Indexed like boolChangeImg; SaveTransaction reads img.get(i) only when flag i is true, so an
     * entry must exist at every flagged index.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    /**
     * Set to true only after a successful save, just before the activity finishes.
     */
    boolean isSave = false;
    String s = "";

    /**
     * A stored flag of 0 means tips are on and shows the info icon; any other value shows the
     * info_no icon. The method also rebuilds the static handler, so it is called again after the
     * first-run choice to refresh both.
     */
    private void setupHelpTip(){
        String email = _Global.getUserEmail();
        dbCookie _dbCookie = new dbCookie(this);
        int iHelpTip = _dbCookie.getHelpTip(email);
        MenuItem mi = menu0.findItem(R.id.action_helptip) ;
        _Global.setHelpTip(iHelpTip);
        if(iHelpTip == 0){
            mi.setIcon(getResources().getDrawable(R.drawable.info_96));
        }else{
            mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }


        // msg.obj must be a Bundle carrying CLICK. CLICK 2 only switches the icon to off here and
        // is then treated like 0, so the stored action still runs; any other value drops the
        // action.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle) msg.obj;
                int iClick = bundle.getInt("CLICK") ;
                if(iClick == 2){
                    iClick = 0 ;
                    MenuItem mi = menu0.findItem(R.id.action_helptip) ;
                    mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if(iClick == 0){
                    String sActionCode = bundle.getString("ACTION_CODE");
                    runAction(sActionCode) ;
                }
            }
        };
    }

    /**
     * With tips on (0), fills bundleHelpTipSet and opens the dialog, and the action only runs
     * later if the handler gets CLICK 0 or 2. Null texts fall back to placeholder strings and a
     * null code to "None", which runAction ignores. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String _sActionCode, String _sClickedOn, String _sExplaination, String _sConfirmation){
        int iHelpTip = _Global.getHelpTip();
        if(iHelpTip == 0){
            String sActionCode = "None" ;
            if(_sActionCode != null){
                sActionCode = _sActionCode ;
            }
            String sClickedOn = "Clicked on : ??";
            if(_sClickedOn != null){
                sClickedOn = _sClickedOn;
            }
            String sExpail = "That mean...";
            if(_sExplaination != null){
                sExpail = _sExplaination ;
            }
            String sConfirm = getString(R.string.helptips_confirm);
            if(_sConfirmation != null){
                sConfirm = _sConfirmation ;
            }
            // The bundle is a reused field, so keys set earlier, such as PARAM1, stay in it and go
            // to the dialog too.
            bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExpail);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);
            openHelpTip(bundleHelpTipSet);
        }else{
            runAction(_sActionCode);
        }
    }

    /**
     * Dispatches on string codes that come either straight from RunByHelpTip or back from the
     * dialog handler; unknown codes do nothing.
     */
    private void runAction(String _SActionCode){
        switch (_SActionCode){
            case "clear_all_item" : ClearAllItem(); break;
            case "clear_1_item" : Clear1Item(); break;
            case "save_trans" :
                // A non-negative change means enough was received. The absolute-value match also
                // lets a save through when the change equals the whole total, for example when
                // nothing was received against a total of 100.
                if(dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt)) {
                    // Posts SaveLoopRunnable on the current thread's looper after 100 ms instead
                    // of saving inline.
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(SaveLoopRunnable, 100);
                }else{
                    warrningDialog();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Removes any fragment already tagged "dialog" so only one tip dialog is shown, and adds the
     * transaction to the back stack so Back pops it.
     */
    private void openHelpTip(Bundle _bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this,mHandlerHelpTip,0,android.R.style.Theme_Holo_Light_Dialog,_bundle).show(ft, "dialog");
    }

    // onclick Delete item
    public void onClickDeleteItem(View view) {

        // In page-view-only mode deletes are blocked and only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            // The view's tag holds the item index as a numeric string; Integer.parseInt throws
            // NumberFormatException for anything else.
            final String tag = (String) view.getTag();
            int iHelpTip = _Global.getHelpTip() ;
            // With tips on, the delete is deferred until the dialog confirms; otherwise it happens
            // immediately.
            if(iHelpTip == 0){
                DeleteItemWithTip(tag) ;
            }else{
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String _TagID){
        // runAction only receives an action code, so the item tag is parked in the shared bundle
        // for Clear1Item to read back.
        bundleHelpTipSet.putString("PARAM1", _TagID) ;
        RunByHelpTip("clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null) ;
    }

    private void Clear1Item(){
        String tag = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(tag));
        Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip(){
        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null) ;

    }
    /**
     * Resets the item list, zeroes the change, redraws the big change display and re-enables the
     * OK button, in that order.
     */
    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * The "firstTime" key in the "HelpTip" preferences is -1 until set. On that first save the
     * user picks tips on (0) or off (1) in a dialog; the choice is stored in dbCookie and _Global,
     * the save runs through RunByHelpTip, and setupHelpTip refreshes the icon and handler. Later
     * saves go straight to RunByHelpTip.
     */
    private void SaveTransactionWithTip(){
        SharedPreferences sharedpreferences = getSharedPreferences("HelpTip", 0);
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        int iChk = sharedpreferences.getInt("firstTime", -1) ;
        if(iChk == -1){
            DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener(){
                @Override
                public void onClick( DialogInterface dialog, int which) {
                    dbCookie dbC = new dbCookie(ctx);
                    switch( which ) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dbC.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans",
                                    getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break ;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dbC.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans",
                                    getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break ;
                    }
                    setupHelpTip();

                }
            };
            new AlertDialog.Builder(ApproveTransferActivity.this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton( "เตือน", okButton )
                    .setNegativeButton( "ไม่เตือน", okButton )
                    .show() ;
        }else{
            RunByHelpTip("save_trans",
                    getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp),
                    null);
        }
        // Written right after the non-blocking dialog is shown, not when it is answered, so
        // dismissing it without choosing still prevents it from appearing again.
        editor.putInt("firstTime", 1);
        editor.commit();
    }

    /**
     * Also updates the dChangeAmt field that runAction checks. For example, received 50 against
     * dTempAmt 80 gives -30, which shows a Thai toast and returns false.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt = dReceivedAmt-dTempAmt;
        if(!(dChangeAmt >= 0)){
            Toast.makeText(ApproveTransferActivity.this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Yes continues to SaveTransactionWithTip, No just closes, and edit opens Company2Activity.
     * "ALERT_DOC_START_DATE" is the key passed to AlertWarningDialog.
     */
    private void warrningDate(){
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", dialogLayout);
        alert.setsDetail1("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e34\u0e48\u0e21\u0e23\u0e30\u0e1a\u0e1a");
        alert.setsHeader("Warrning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent myIntent = new Intent(getApplicationContext()
                        , Company2Activity.class);
                startActivity(myIntent);
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Shown when runAction's change check fails. Yes posts the same delayed SaveLoopRunnable as
     * the unchecked path, so the user can save anyway.
     */
    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", dialogLayout);
        alert.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e17\u0e35\u0e48\u0e0b\u0e37\u0e49\u0e2d \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
        alert.setsHeader("Warning");
        alert.setShowImage(false);
        alert.setTextFromDb();

        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {dialog.cancel();}
        });
        alert.show();
    }

    /**
     * Returns the status of the last database write, or 0 when page-view-only mode or a validation
     * check stops the save.
     */
    private int SaveTransaction() {

        int status = 0;
        if (!_Global.boolPageViewOnly){


            TextView mainNoView = (TextView) findViewById(R.id.editTranNo);
            TextView saleNoView = (TextView) findViewById(R.id.editSaleTranNo);
            String sMainNoView = mainNoView.getText().toString().trim();
            String sSaleNoView = saleNoView.getText().toString().trim();

            // Both values stay 0 when parsing fails. The default-locale NumberFormat accepts
            // grouping separators, so "1,200" parses to 1200 in an English locale.
            double main_view = 0,sale_view=0;
            try {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                main_view = Double.parseDouble(nf.parse(sMainNoView).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                sale_view = Double.parseDouble(nf.parse(sSaleNoView).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The transfer quantity may not exceed the main quantity; for example, main 100 and
            // sale 120 show a Thai toast and return 0 before anything is written.
            if(sale_view > main_view){
                Toast.makeText(ApproveTransferActivity.this, "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e44\u0e14\u0e49 \u0e43\u0e2b\u0e49\u0e40\u0e01\u0e34\u0e19\u0e08\u0e33\u0e19\u0e27\u0e19\u0e17\u0e35\u0e48\u0e02\u0e2d", Toast.LENGTH_LONG).show();

                return 0;

            }

            TextView ref_type = (TextView) findViewById(R.id.textRefType);
            TextView book = (TextView) findViewById(R.id.textXSactBook);
            TextView running = (TextView) findViewById(R.id.textXSactRunning);
            TextView suffix = (TextView) findViewById(R.id.textXSactSuffix);
            EditText cuacc = (EditText) findViewById(R.id.textCusTid);
            String sCuacc = cuacc.getText().toString().trim();
            String sRefType = ref_type.getText().toString().trim();
            String sBook = book.getText().toString().trim();
            String sRunning = running.getText().toString().trim();
            String sSuffix = suffix.getText().toString().trim();
            // Combines type, book and running number; for example "TR", "01" and "0005" give
            // "TR01/0005". This same key is used to write the lot rows and to look up the item
            // rows.
            String internal_order_number = sRefType + sBook + "/" + sRunning;


            dbApproveTransfer mDdApproveTransfer = new dbApproveTransfer(ApproveTransferActivity.this);

            LinearLayout llLot = (LinearLayout)findViewById(R.id.llLot);
            int totalChildCount = llLot.getChildCount();

            // Deletes this head's warehouse rows first, then inserts one row per lot view, so a
            // save replaces the lot rows rather than adding to them.
            if (totalChildCount > 0) {
                mDdApproveTransfer.resetItemWH(sHeadGID);

                for (int i = 0; i < totalChildCount; i++) {
                    LinearLayout item = (LinearLayout) llLot.getChildAt(i);

                    TextView lot = (TextView) item.findViewById(R.id.valLot);
                    TextView whcode = (TextView) item.findViewById(R.id.valCode);
                    TextView name = (TextView) item.findViewById(R.id.valName);
                    TextView qty = (TextView) item.findViewById(R.id.edtWhNumber);
                    TextView itemNumber = (TextView) item.findViewById(R.id.txtNumber);

                    String sWhCode = whcode.getText().toString().trim();
                    String sLot = lot.getText().toString().trim();
                    String sName = name.getText().toString().trim();

                    // Commas are stripped before Double.valueOf; an empty quantity field throws
                    // NumberFormatException.
                    String sQty = qty.getText().toString().replace(",", "");
                    String sItemNumber = itemNumber.getText().toString().trim().replaceAll(",","");


                    double dQtySale = Double.valueOf(sQty).doubleValue();

                    ContentValues contentValuesWh = new ContentValues();
                    contentValuesWh.put("s_transfer_item_head_internal_number", internal_order_number);
                    contentValuesWh.put("my_transfer_new_or_view", "V");
                    contentValuesWh.put("s_lot", sLot);
                    contentValuesWh.put("s_whouse_code", sWhCode);
                    contentValuesWh.put("s_whouse_name", sName);
                    contentValuesWh.put("s_qty", sItemNumber);
                    contentValuesWh.put("s_transfer_sale_qty", String.format("%.2f", dQtySale));
                    contentValuesWh.put("s_cuacc", _Global.getUserEmail());
                    contentValuesWh.put("s_orgcode", _Global.getOrgCode());
                    contentValuesWh.put("s_head_gid", sHeadGID);
                    status = mDdApproveTransfer.AddItemsWhInDb(contentValuesWh);
                    // Stops at the first failed insert, leaving status at zero or below.
                    if(status <= 0) break;

                }
            }

            // sizeView stays 0 when the cursor is null, and that falls to the no-items toast.
            Cursor cursor = mDdApproveTransfer.getPosViewItems(internal_order_number);
            int sizeView = 0;
            if(cursor != null){
                sizeView = cursor.getCount();
                cursor.moveToFirst();
            }
            if (sizeView > 0) {


                // Checked only once item rows exist; a zero or unparsable transfer quantity stops
                // the save here.
                if(sale_view<=0){
                    Toast.makeText(ApproveTransferActivity.this, "จำนวนโอนต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                String sOrderDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                String argOrderDate = _Global.toDbDateFormat(sOrderDate, null, null);
                dbApproveTransfer mDbApproveTransfer = new dbApproveTransfer(ApproveTransferActivity.this);

                ContentValues contentValues;
                // Every item row gets the same approve quantity, formatted to four decimals (12.5
                // becomes "12.5000"). The cursor only advances after a successful update, and the
                // loop breaks on the first failure.
                for(int i = 0; i < sizeView; i++){
                    contentValues = new ContentValues();
                    contentValues.put("my_transfer_new_or_view", "V");
                    contentValues.put("s_transfer_item_approve_qty", String.format("%.4f",sale_view));
                    status = mDbApproveTransfer.AddItemsInDbByID(cursor.getString(cursor.getColumnIndex("_id")), contentValues);
                    if(status <= 0){
                        break;
                    } else {
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                // The head is updated only if every item update succeeded.
                if(status> 0){
                    mDdApproveTransfer.getPosHead();

                    TextView memBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    String cusCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString().trim();
                    String cusName = ((TextView)  findViewById(R.id.textCusName)).getText().toString().trim();
                    String cusTaxID = ((TextView) findViewById(R.id.textCusTaxID)).getText().toString().trim();
                    String cusBranch = ((TextView) findViewById(R.id.textCusBranch)).getText().toString().trim();
                    String cusBranchName = ((TextView) findViewById(R.id.textCusBranchName)).getText().toString().trim();
                    String cusContactID = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
                    String cusQrcode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();
                    String payType = ((TextView) findViewById(R.id.payType)).getText().toString().trim();
                    String setDetailPay =  ((TextView) findViewById(R.id.Detailpay)).getText().toString().trim();
                    String setDetailPay2=  ((TextView) findViewById(R.id.Detailpay2)).getText().toString().trim();

                    ContentValues contentValues1;

                    contentValues1 = new ContentValues();
                    // Only images flagged as changed are Base64-encoded and saved through dbImage,
                    // and the returned ID is written to the head; unchanged images keep their
                    // stored values.
                    if(boolChangeImg[0]){
                        // get image data base64
                        String mainImageString = Base64.encodeToString(img.get(0), Base64.DEFAULT);

                        // save image DB
                        dbImage mDbImage = new dbImage(ApproveTransferActivity.this);
                        String mainImageID = mDbImage.saveImage(mainImageString);
                        contentValues1.put("s_main_image", mainImageID);
                    }
                    if(boolChangeImg[1]){
                        String customerImageString = Base64.encodeToString(img.get(1), Base64.DEFAULT);

                        // save image DB
                        dbImage mDbImage = new dbImage(ApproveTransferActivity.this);
                        String customerImageID = mDbImage.saveImage(customerImageString);
                        contentValues1.put("s_transfer_head_customer_image", customerImageID);
                    }

                    if(boolChangeImg[2]){
                        String transferImageString = Base64.encodeToString(img.get(2), Base64.DEFAULT);

                        // save image DB
                        dbImage mDbImage = new dbImage(ApproveTransferActivity.this);
                        String transferImageID = mDbImage.saveImage(transferImageString);
                        contentValues1.put("s_transfer_head_transfer_image", transferImageID);
                    }
                    // make is Approve
                    contentValues1.put("s_transfer_head_is_approve","1");
                    contentValues1.put("my_transfer_new_or_view", "V");


                    // The head's cuacc column receives the customer name read from textCusName.
                    contentValues1.put("s_transfer_head_cuacc", cusName);
                    contentValues1.put("s_transfer_head_approve_qty", sale_view);

                    contentValues1.remove("_id");

                    contentValues1.remove("transfer_head_main_image_data");
                    contentValues1.remove("transfer_head_customer_image_data");
                    contentValues1.remove("transfer_head_transfer_image_data");

                    EditText rqty = (EditText) findViewById(R.id.editPOQty);

                    TextView minrqty = (TextView) findViewById(R.id.txtPOQty);
                    TextView refmainno = (TextView) findViewById(R.id.editSaleTranNo);


                    TextView s_po_list = (TextView) findViewById(R.id.txtPOList);
                    String sMinrqty = minrqty.getText().toString().trim().replace(",", "");
                    String sRqty = rqty.getText().toString().trim().replace(",", "");
                    String sS_po_list = s_po_list.getText().toString().trim();


                    // Values come from the PO fields with commas stripped; an empty field makes
                    // Double.valueOf throw. The requested PO quantity is stored to four decimals
                    // together with the PO list text.
                    double minRqty = Double.valueOf(sMinrqty);
                    double rQty =Double.valueOf(sRqty);
                    contentValues1.put("s_transfer_head_sale_approve_po_qty",String.format("%.4f",rQty));
                    contentValues1.put("s_transfer_head_sale_approve_po_list",sS_po_list);


                    // The long result is cast to int. A positive value puts the approve flag on
                    // the launching intent and returns it with RESULT_OK, so the calling screen
                    // can see the transfer was approved.
                    status = (int) mDbApproveTransfer.InsertPosHeadByGID(sHeadGID, contentValues1);
                    if(status > 0) {
                        // mark as update parent
                        getIntent().putExtra("s_transfer_head_is_approve","1");
                        setResult(Activity.RESULT_OK,getIntent());
                    }
                }

            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
            // On success, clears the change, items and display, then finishes the activity, so the
            // result set above is what the caller receives.
            if (status > 0) {
                isSave = true;
                clearChangeAmt();
                ResetItems();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                finish();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        return status;
    }


}
