package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class ShopFloor_BrokenIn extends AppCompatActivity {

    /**
     * dReceivedAmt and dTempAmt feed CheckChangeAmt. dChangeAmt holds their difference after each
     * check.
     */
    double dReceivedAmt = 0.0d;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0d;

    int intSelectedItem = 0;

    String strXSactSuffix;

    Bundle bundleHelpTipSet = new Bundle();


    private Runnable SaveLoopRunnable;
    static Handler mHandlerItemDetails;
    static Handler mHandlerHelpTip;
    public static Handler mHandlerScanMore;


    private void openHelpTip(Bundle bundleHelpTipSet) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The same "dialog" tag is used as for the item dialog, so opening a tip replaces an item
        // dialog and the reverse.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        HelpTipDialog newFragment = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog,bundleHelpTipSet);
        newFragment.show(ft, "dialog");
    }


    public void onClickDeleteItem(View view){
        if (!_Global.boolPageViewOnly) {
            String strValue = (String) view.getTag();

            // A help-tip setting of 0 sends the delete through the tip dialog. The row number
            // waits in bundleHelpTipSet under "PARAM1" until Clear1Item reads it back. Any other
            // setting deletes at once.
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(strValue);
            } else {
                deleteItem(Integer.parseInt(strValue));
                Toast.makeText(getApplicationContext(), "Delete item " + strValue, Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    private void DeleteItemWithTip(String strValue) {
        // PARAM1 is overwritten on each call, so only the latest row waits for confirmation.
        bundleHelpTipSet.putString("PARAM1", strValue);
        RunByHelpTip(
                "clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null
        );
    }

    private void Clear1Item() {
        String strValue = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(strValue));
        Toast.makeText(getApplicationContext(), "Delete item " + strValue, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip(
                "clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null
        );
    }

    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
    }

    private void SaveTransactionWithTip() {
        RunByHelpTip(
                "save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp),
                null
        );
    }

    private boolean CheckChangeAmt()
    {
        boolean bolResult = true;

        // The change is the received amount minus the running total, e.g. 100 received against 120
        // gives -20. Any negative value counts as unpaid, and false is returned.
        dChangeAmt = dReceivedAmt - dTempAmt;

        if (dChangeAmt<0) {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();

            bolResult=false;
        }

        return bolResult;
    }

    private void warrningDialog() {
        LayoutInflater layoutinflater = getLayoutInflater();
        View view2 = layoutinflater.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog dialog = new AlertWarningDialog(ShopFloor_BrokenIn.this,"ALERT_DOC_SAVE",view2);
        dialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which)
            {

                Handler mHandlerSaveLoop = new Handler(Looper.myLooper());
                // The save is posted 100 ms later on the current thread's looper, so it runs after
                // this click handler has returned.
                mHandlerSaveLoop.postDelayed(SaveLoopRunnable,100);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

                dialog.cancel();
            }
        });
        dialog.show();
    }

    private int SaveTransaction() {

        int intInserted=0;

        if (!_Global.boolPageViewOnly) {
            dbBrokenTemp dbTmp = new dbBrokenTemp(this);

            Cursor c = dbTmp.getPOSItems();
            int counts = 0;
            if (c != null) {
                counts = c.getCount();
                c.moveToFirst();
            }
            if (counts>0) {
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                String strCusTid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
                String strRefType = textRefType.getText().toString().trim();
                String strXSactBook = textXSactBook.getText().toString().trim();
                String strXSactRuning = textXSactRunning.getText().toString().trim();
                // The document number is the reference type, then the book, then "/" and the
                // running text, e.g. type "A", book "01" and running "0012-3" give "A01/0012-3".
                // Every item row and the head are keyed by it.
                String strXSactFull = strRefType + strXSactBook + "/" + strXSactRuning;
                textXSactSuffix.getText().toString().trim();
                String docDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();

                //Doc Date
                String strXSactDate = _Global.toDbDateFormat(docDate, null, null);
                String strMonth = "";
                String strYear = "";
                // The database date is read by position as "YYYY-MM-DD…": characters 0–3 are the
                // year and 5–6 the month. When the conversion returns null, month and year stay
                // empty strings.
                if(strXSactDate!=null){
                    strMonth = strXSactDate.substring(5,7);
                    strYear = strXSactDate.substring(0,4);
                }


                dbBroken dbBrk = new dbBroken(this);
                // Rows already stored under this document number are cleared first, so a repeated
                // save rewrites the items with sequence numbers starting again from 0.
                dbBrk.resetItemTables(strXSactFull);

                for (int counter = 0; counter < counts; counter++) {
                    ContentValues cv = new ContentValues();

                    DatabaseUtils.cursorRowToContentValues(c, cv);

                    //Give Seq Number
                    cv.put("s_broken_item_head_internal_number", strXSactFull);
                    // The sequence number follows the cursor order of the temporary items,
                    // starting at 0.
                    cv.put("s_broken_item_seq", counter);
                    cv.put("my_broken_new_or_view", "V");
                    // The first 10 characters are the date part of the database date, with any
                    // time dropped.
                    cv.put("broken_item_date_report", strXSactDate.substring(0,10));
                    cv.put("s_docdate", strXSactDate);
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());

                    //Doc Data
                    String strItemBarcode = c.getString(c.getColumnIndex("s_broken_item_barcode"));
                    double intQtyNo = c.getDouble(c.getColumnIndex("s_broken_item_qty"));
                    double intPrice = c.getDouble(c.getColumnIndex("s_broken_item_price"));
                    // Price and quantity are stored as text with 2 and 4 decimals, e.g. 12.5
                    // becomes "12.50" and 3 becomes "3.0000". String.format uses the default
                    // locale here.
                    cv.put("s_broken_item_price", String.format("%.2f", intPrice));
                    cv.put("s_broken_item_qty", String.format("%.4f", intQtyNo));

                    // _id is dropped so the target table assigns its own key instead of reusing
                    // the key of the temporary row.
                    cv.remove("_id");

                    //Add product to document table
                    intInserted = dbBrk.AddItemsInDb(strXSactFull, cv);

                    //if there is an error
                    if (intInserted <= 0) {
                        break;
                    }
                    c.moveToNext();
                }

                //if there is no error, save head doc
                if (intInserted > 0) {

                    //Before Add the Head, check MO number
                    Cursor cHead = dbTmp.getPosHead();
                    String strMORefInum = cHead.getString(cHead.getColumnIndex("s_broken_head_mo_ref_number"));
                    if (strMORefInum==null){
                        strMORefInum="";
                    }

                    // Without an MO reference the method returns 0 and leaves the screen as it is.
                    // Item rows already written above stay in the table.
                    if (strMORefInum.isEmpty()){
                        Toast.makeText(this, "ไม่มี MO อ้างอิง กรุณาแสกน QRCode", Toast.LENGTH_LONG).show();
                        return 0;
                    }else {

                        ContentValues cvHead = new ContentValues();

                        DatabaseUtils.cursorRowToContentValues(cHead, cvHead);

                        // An existing reference number on the head is kept. Only a null or empty
                        // one falls back to the document number.
                        if (cvHead.getAsString("s_ref_number") == null || cvHead.getAsString("s_ref_number").isEmpty()) {
                            cvHead.put("s_ref_number", strXSactFull);
                        }
                        cvHead.put("s_ref_type", "WRM");
                        cvHead.put("s_hasret", "Y");

                        //Runing (split)
                        String strDSplit = strXSactRuning;
                        // The running number must contain "-". Only the part before the first dash
                        // is stored, so "0012-3" becomes "0012". Without a dash, indexOf returns
                        // -1 and substring throws.
                        String strXSactRunningOld = strDSplit.substring(0, strDSplit.indexOf("-"));

                        cvHead.put("xsact_suffix", strXSactSuffix);
                        // The book is stored with a leading "@".
                        cvHead.put("s_book", "@" + strXSactBook);
                        cvHead.put("s_broken_head_running", strXSactRunningOld);
                        cvHead.put("broken_head_get_running", strXSactRunningOld);
                        cvHead.put("s_broken_head_currency", _Global.getXSactBookCurrencyCode());
                        cvHead.put("broken_head_month", strMonth);
                        cvHead.put("broken_head_year", strYear);
                        cvHead.put("broken_head_tid", strCusTid);

                        cvHead.put("my_broken_new_or_view", "V");
                        cvHead.put("s_addchgdelcancel", "");

                        cvHead.put("s_broken_head_inumber", strXSactFull);
                        cvHead.put("s_code_inumber", strXSactFull);
                        cvHead.put("s_orgcode", _Global.getOrgCode());
                        cvHead.put("s_company", _Global.getCompanyCode());
                        cvHead.put("s_cuacc", _Global.getUserEmail());

                        cvHead.put("s_activity_name", this.getClass().getSimpleName());

                        cvHead.put("s_docdate", strXSactDate);
                        cvHead.put("broken_head_date_report", strXSactDate.substring(0,10));
                        cvHead.put("broken_head_remark", ((EditText) findViewById(R.id.editRemark)).getText().toString().trim());

                        cvHead.put("s_receive_by", _Global.getUserEmail());

                        cvHead.remove("_id");
                        // The image columns are left out of the copied head, so those images are
                        // not written with this insert.
                        cvHead.remove("broken_head_main_image_data");
                        cvHead.remove("broken_head_customer_image_data");
                        cvHead.remove("broken_head_transfer_image_data");

                        intInserted = (int) dbBrk.InsertPosHead(strXSactFull, cvHead);

                        // The flag is set only after the head insert succeeds.
                        if (intInserted > 0) {
                            SharedPreferences prefRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefRuning.edit();
                            edit.putBoolean("UseWSTRuning", true);
                            edit.commit();
                        }
                    }

                }

            }else{
                intInserted=0;
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // Clearing, resetting the running number and closing the screen happen only when both
            // the items and the head were saved.
            if (intInserted > 0) {
                clearChangeAmt();
                this.ResetItems();
                this.ResetXSactRunning();

                this.showBigChange();
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();

                finish();
            }

        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

        return intInserted;
    }

    public void onClickAddItemFromBar(View view){
        if (!_Global.boolPageViewOnly) {
            // The handlers are static and are replaced on every call, so the dialog's messages
            // reach the most recent activity.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    RefreshAllItems();
                }
            };

            mHandlerScanMore = new Handler(){
                @Override
                public void handleMessage(Message message){
                    ScanProdBarcode();
                }
            };

            Bundle bundleDefaultVal = new Bundle();
            bundleDefaultVal.putString("barcode", "");
            bundleDefaultVal.putString("pdname", "");
            bundleDefaultVal.putString("price", "");
            bundleDefaultVal.putString("qty", "");
            bundleDefaultVal.putString("unit", "");
            bundleDefaultVal.putString("code", "");
            getItemDetailsDialog(bundleDefaultVal);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ////Get Item From List////
    public void GetItemDetails(int intSelectedItem, Bundle bundleSend) {
        this.intSelectedItem = intSelectedItem;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message message) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bundleSend);
    }

    public void onClickItemDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // The row tag holds a 1-based position, hence getChildAt(position - 1) below. The tag
            // must parse as an integer.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    RefreshAllItems();
                }
            };

            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

            TableRow text = (TableRow) tl.getChildAt(intSelectedItem - 1);
            TextView textItemBarcode = (TextView) text.findViewById(R.id.textItemBarcode); //barcode
            TextView textItemName = (TextView) text.findViewById(R.id.textItemName); //name
            TextView textItemPrice = (TextView) text.findViewById(R.id.textItemQtyAndPrice); //price
            TextView textItemUnitName = (TextView) text.findViewById(R.id.textUnitname); //UNIT
            TextView textItemValBarcode = (TextView) text.findViewById(R.id.textValBarcode);
            TextView textItemValCode = (TextView) text.findViewById(R.id.textValCode);

            String strItemBarcode = textItemValBarcode.getText().toString().trim();
            String strItemCode = textItemValCode.getText().toString().trim();
            String strItemName = textItemName.getText().toString().trim();
            String strItemUnitName = textItemUnitName.getText().toString().trim();
            String strItemPrice = String.valueOf(textItemPrice.getText());

            Bundle bundleSend = new Bundle();
            bundleSend.putString("barcode", strItemBarcode);
            bundleSend.putString("pdname", strItemName);
            // In edit mode price is sent empty. The qty key carries the text of the combined
            // quantity-and-price view.
            bundleSend.putString("price", "");
            bundleSend.putString("qty", strItemPrice);
            bundleSend.putString("unit", strItemUnitName);
            bundleSend.putString("code", strItemCode);

            getItemDetailsDialog(bundleSend);
        }else{
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    RefreshAllItems();
                }
            };

            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

            TableRow text = (TableRow) tl.getChildAt(intSelectedItem - 1);
            TextView textItemBarcode = (TextView) text.findViewById(R.id.textItemBarcode); //barcode
            TextView textItemName = (TextView) text.findViewById(R.id.textItemName); //name
            TextView textItemPrice = (TextView) text.findViewById(R.id.textItemQtyAndPrice); //price
            TextView textItemUnitName = (TextView) text.findViewById(R.id.textUnitname); //UNIT
            TextView textItemValBarcode = (TextView) text.findViewById(R.id.textValBarcode);
            TextView textItemValCode = (TextView) text.findViewById(R.id.textValCode);

            String strItemBarcode = textItemValBarcode.getText().toString().trim();
            String strItemCode = textItemValCode.getText().toString().trim();
            String strItemName = textItemName.getText().toString().trim();
            String strItemUnitName = textItemUnitName.getText().toString().trim();
            String strItemPrice = String.valueOf(textItemPrice.getText());

            Bundle bundleSend = new Bundle();
            bundleSend.putString("barcode", strItemBarcode);
            bundleSend.putString("pdname", strItemName);
            // In view-only mode price is "0", and a read-only alert is shown instead of the edit
            // dialog.
            bundleSend.putString("price", "0");
            bundleSend.putString("qty", strItemPrice);
            bundleSend.putString("unit", strItemUnitName);
            bundleSend.putString("code", strItemCode);

            ViewItemDetails(bundleSend);
        }

    }

    private void ViewItemDetails(Bundle bundleSend) {

        String strItemBarcode = bundleSend.getString("barcode");
        String strItemCode = bundleSend.getString("code");
        String strItemName = bundleSend.getString("pdname");
        String strItemPrice = bundleSend.getString("price");
        String strItemQty = bundleSend.getString("qty");
        String strItemUnit = bundleSend.getString("unit");


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Item Detail");
        builder.setMessage("Barcode : "+strItemBarcode+"\nCode : "+strItemCode+"\nProduct : "+strItemName+"\nQTY : "+strItemQty+"\nUNIT : "+strItemUnit);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    private void getItemDetailsDialog(Bundle bundleDefaultVal) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // All dialogs share the tag "dialog". Any one already showing is removed first, so only
        // one is open at a time, and Back returns through the back stack entry.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.

        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundleDefaultVal);
        newFragment.show(ft, "dialog");


    }

}//main activity
