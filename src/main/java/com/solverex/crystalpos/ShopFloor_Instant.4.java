/*
 * Runs a point-of-sale item screen where the user adds items by hand or by scan, views or edits
 * item rows, deletes one or all rows, and saves the pending transaction. Actions the user starts
 * pass through a help-tip gate. When tips are on (value 0), a dialog explains the action and sends
 * the answer back through a handler message; otherwise the action runs at once. Saving copies
 * every line of the temporary POS table into finished item rows under a document number, then
 * copies the head row, sets a running-number preference and closes the screen. Item dialogs report
 * back through static handlers that refresh the list, and a shared bundle holds the row to delete
 * until the help-tip dialog answers.
 */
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class ShopFloor_Instant extends AppCompatActivity {

      /**
       * Written into the head row's xsact_suffix column when the transaction is saved.
       */
      String strXSactSuffix;
      /**
       * CheckChangeAmt computes dChangeAmt from this field as dReceivedAmt minus dTempAmt.
       */
      double dReceivedAmt = 0;
      /**
       * Holds the last computed change. For example, 100 received against 85.5 gives 14.5, while
       * 80 received gives -5.5.
       */
      double dChangeAmt = 0;
      private Menu menu0;
      double dTempAmt = 0;
      /**
       * A 1-based row sequence; the table child index used for it is this value minus 1.
       */
      int intSelectedItem = 0;
      /**
       * Reused for every help-tip request, so keys from earlier calls, such as PARAM1, stay in it
       * until they are overwritten.
       */
      Bundle bundleHelpTipSet = new Bundle();
      /**
       * Static so the item-details dialog can post to it; each manual add replaces it with a new
       * handler that starts another barcode scan.
       */
      public static Handler mHandlerScanMore;

      static Handler mHandlerItemDetails;
      static Handler mHandlerHelpTip;
      /**
       * Must run after the options menu is created, because it looks up the help-tip item in
       * menu0. It reads the per-user setting from dbCookie and copies it into _Global so later
       * checks need no database access. It also sets the icon (0 means tips on) and installs the
       * handler that openHelpTip passes to the dialog.
       */
      private void setupHelpTip(){
            String strUserEmail = _Global.getUserEmail();
            dbCookie c = new dbCookie(this);
            int iHelpTip = c.getHelpTip(strUserEmail);
            MenuItem myItem = (MenuItem) menu0.findItem(R.id.action_helptip);

            _Global.setHelpTip(iHelpTip);
            if(iHelpTip == 0) {
                  myItem.setIcon(getResources().getDrawable(R.drawable.info_96));
            }else{
                  myItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            }

            // handler waiting for change helptip...
            mHandlerHelpTip = new Handler(){
                  @Override
                  public void handleMessage(Message msg){
                        Bundle bundle = (Bundle) msg.obj;
                        int iClickOnButton = bundle.getInt("CLICK");

                        // 2: help tips switched off, then continue as 0: run the action
                        if(iClickOnButton == 2){
                              iClickOnButton = 0;
                              // The menu item is looked up again here because the outer myItem
                              // belongs to the enclosing method and is not kept.
                              MenuItem myItem = (MenuItem) menu0.findItem(R.id.action_helptip);
                              myItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                        }
                        if(iClickOnButton == 0){
                              // The action code comes back from the dialog's bundle, which is the
                              // same bundle RunByHelpTip filled, so runAction receives the code
                              // that opened the dialog.
                              String strActionCode = bundle.getString("ACTION_CODE");

                              runAction(strActionCode);
                        }
                  }
            };
      }
      /**
       * Either shows the explanation dialog, when tips are on, or runs the action directly. Null
       * texts are replaced with defaults so the dialog always gets all four strings.
       */
      private void RunByHelpTip(String s_ActionCode, String s_ClickedOn,
                                String s_Explain, String s_Confirmation){
            if(_Global.getHelpTip() == 0){
                  if(s_ActionCode == null){
                        s_ActionCode = "None";
                  }
                  if(s_ClickedOn == null){
                        s_ClickedOn = "Clicked on : ??";
                  }
                  if(s_Explain == null){
                        s_Explain = "That mean...";
                  }
                  if(s_Confirmation == null){
                        s_Confirmation = getString(R.string.helptips_confirm);
                  }
                  // The values go into the shared bundle instead of a new one, so extra parameters
                  // that a caller set beforehand, such as PARAM1, travel with the request.
                  bundleHelpTipSet.putString("ACTION_CODE", s_ActionCode);
                  bundleHelpTipSet.putString("CLICKED_ON", s_ClickedOn);
                  bundleHelpTipSet.putString("EXPLAINATION", s_Explain);
                  bundleHelpTipSet.putString("CONFIRMATION", s_Confirmation);

                  openHelpTip(bundleHelpTipSet);
            }else{
                  runAction(s_ActionCode);
            }
      }
      /**
       * Unknown action codes fall through the switch and do nothing.
       */
      private void runAction(String s_ActionCode){
            switch(s_ActionCode){
                  case "save_trans":
                        // Saving is posted 100 ms later on the current thread's looper rather than
                        // run inline.
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(SaveLoopRunnable, 100);
                  break;
                  case "clear_1_item":
                        Clear1Item();
                  break;
                  case "clear_all_item":
                        ClearAllItem();
                  break;
            }
      }
      /**
       * Any fragment already shown under the "dialog" tag is removed first, so only one such
       * dialog is open at a time. Adding the transaction to the back stack lets Back close the
       * dialog. mHandlerHelpTip must already exist, which means setupHelpTip has to have run.
       */
      private void openHelpTip(Bundle bundle){
            // show dialog fragment
            FragmentTransaction myFT = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if(prev != null){
                  myFT.remove(prev);
            }
            myFT.addToBackStack(null);
            // create & show dialog with fragment
            HelpTipDialog.newInstance(this, mHandlerHelpTip, 0,
                        android.R.style.Theme_Holo_Light_Dialog, bundle)
                        .show(myFT, "dialog");
      }
      // Called when the user taps the delete button of an item row
      public void onClickDeleteItem(View view) {
            // In view-only mode every edit path is blocked and only a toast is shown.
            if(_Global.boolPageViewOnly == false) {
                  // The button's tag carries the item sequence as text. The direct path parses it
                  // at once, while the tip path stores it and parses it later.
                  String str_vDeleteItem = (String) view.getTag();
                  if (_Global.getHelpTip() == 0) {
                        DeleteItemWithTip(str_vDeleteItem);
                  } else {
                        deleteItem(Integer.parseInt(str_vDeleteItem));
                        Toast.makeText(getApplicationContext(), "Delete item " + str_vDeleteItem, Toast.LENGTH_LONG).show();
                  }
            }else{
                  Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            }
      }
      private void ClearAllItemWithTip(){
            RunByHelpTip("clear_all_item",
                         getString(R.string.helptips_click_delete_all_item),
                         getString(R.string.helptips_click_delete_all_item_exp),
                         null);
      }
      /**
       * Clears the item rows, then the change amount, then refreshes the large change display, so
       * the display shows the cleared value.
       */
      private void ClearAllItem(){
            ResetItems();   // Reset line item
            clearChangeAmt();
            showBigChange();
      }
      /**
       * PARAM1 is stored before the dialog opens because Clear1Item runs later, from the handler,
       * and reads the row from the shared bundle.
       */
      private void DeleteItemWithTip(String str_DelItem){
            // show helptip fragment
            bundleHelpTipSet.putString("PARAM1", str_DelItem);
            RunByHelpTip("clear_1_item",
                         getString(R.string.helptips_click_delete_item),
                         getString(R.string.helptips_click_delete_item_exp),
                         null);
      }
      /**
       * Runs after the help-tip confirmation. Integer.parseInt throws if PARAM1 is missing or not
       * a number.
       */
      private void Clear1Item(){
            // get parameter
            String str_DelItem = bundleHelpTipSet.getString("PARAM1");

            deleteItem(Integer.parseInt(str_DelItem));
            Toast.makeText(getApplicationContext(), "Delete item " + str_DelItem, Toast.LENGTH_LONG).show();
      }
      private void SaveTransactionWithTip(){
            RunByHelpTip("save_trans",
                         getString(R.string.helptips_click_save_transaction),
                         getString(R.string.helptips_click_save_transaction_exp),
                         null);
      }
      /**
       * Returns true when the received amount covers the total, including exact payment. For
       * example, 50 received against 50 gives change 0, which passes.
       */
      private boolean CheckChangeAmt(){
            dChangeAmt = dReceivedAmt - dTempAmt;
            if(dChangeAmt >= 0){
                  return true;
            }else{
                  Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
                  return false;
            }
      }
      /**
       * Yes posts the same delayed save as the save_trans action and then closes the dialog; No
       * only closes it.
       */
      private void warrningDialog(){
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog builder = new AlertWarningDialog(this, "ALERT_DOC_SAVE", dialogLayout);
            builder.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
            builder.setsHeader("Warning");
            builder.setShowImage(false);
            builder.setTextFromDb();
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(SaveLoopRunnable, 100);
                        dialog.cancel();
                  }
            });

            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                  }
            });
            builder.show();
      }

      private Runnable SaveLoopRunnable;
      /**
       * Returns a value above 0 only when every item row and the head row were inserted. That
       * value is the new head id cast to int. It returns 0 for view-only mode, an empty or null
       * cursor, a failed insert or a missing MO reference.
       */
      private int SaveTransaction(){
            int intResult = 0;

            if(_Global.boolPageViewOnly == false) {
                  dbFinishTemp dbTemp = new dbFinishTemp(this);
                  Cursor cursor = dbTemp.getPOSItems();
                  int iTotalLineItems = 0;
                  // A null cursor leaves the count at 0, which leads to the no-items toast.
                  if(cursor != null) {
                        iTotalLineItems = cursor.getCount();
                        // move cursor to start point
                        cursor.moveToFirst();
                  }

                  if(iTotalLineItems > 0){
                        TextView txtRefType = (TextView) findViewById(R.id.textRefType);
                        TextView txtBook = (TextView) findViewById(R.id.textXSactBook);
                        TextView txtRunning = (TextView) findViewById(R.id.textXSactRunning);
                        TextView txtSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                        EditText txtCusTid = (EditText) findViewById(R.id.textCusTid);
                        String strCusTid = txtCusTid.getText().toString().trim();
                        String s_RefType = txtRefType.getText().toString().trim();
                        String s_Book = txtBook.getText().toString().trim();
                        String s_Running = txtRunning.getText().toString().trim();
                        String s_Suffix = txtSuffix.getText().toString().trim();
                        // The document number joins the reference type, book and running number.
                        // For example, "AB", "01" and "0005-1" give "AB01/0005-1". Every copied
                        // item and head row is keyed by this number.
                        String s_NumberSet = s_RefType + s_Book + "/" + s_Running;
                        TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);
                        String dbDate = txtDocDate.getText().toString().trim();
                        String d_DocDate = _Global.toDbDateFormat(dbDate, null, null);
                        String s_xsactYear = "";
                        String s_xsactMonth = "";
                        if(d_DocDate != null){
                              // Takes characters 5–6 as the month and 0–3 as the year of the
                              // database-formatted date. The first 10 characters are used as the
                              // report date.
                              s_xsactMonth = d_DocDate.substring(5, 7);
                              s_xsactYear = d_DocDate.substring(0, 4);
                        }

                        dbFinish dbFinish = new dbFinish(this);
                        dbFinish.resetItemTables(s_NumberSet);     // make sure item table is clean
                        // copy data from POS table to data table
                        for (int i=0; i < iTotalLineItems; i++){
                              ContentValues values = new ContentValues();
                              // Copies every column of the POS row first, then overrides the
                              // document fields below.
                              DatabaseUtils.cursorRowToContentValues(cursor, values);
                              values.put("s_finish_item_head_internal_number", s_NumberSet);
                              // The sequence is 0-based and follows cursor order.
                              values.put("s_finish_item_seq", i);
                              values.put("my_finish_new_or_view", "V");
                              values.put("finish_item_date_report", d_DocDate.substring(0,10));
                              values.put("s_docdate", d_DocDate);
                              values.put("s_cuacc", _Global.getUserEmail());
                              values.put("s_orgcode", _Global.getOrgCode());
                              values.put("s_company", _Global.getCompanyCode());
                              String s_Barcode = cursor.getString(cursor.getColumnIndex("s_finish_item_barcode"));
                              double dQty = cursor.getDouble(cursor.getColumnIndex("s_finish_item_qty"));
                              double dPrice = cursor.getDouble(cursor.getColumnIndex("s_finish_item_price"));
                              // Price is stored with 2 decimals and quantity with 4. For example,
                              // 12.5 becomes "12.50" and 3 becomes "3.0000".
                              values.put("s_finish_item_price", String.format("%.2f", dPrice));
                              values.put("s_finish_item_qty", String.format("%.4f", dQty));
                              // _id is dropped so the target table assigns its own key instead of
                              // reusing the temporary row's id.
                              values.remove("_id");
                              intResult = dbFinish.AddItemsInDb(s_NumberSet, values);
                              // The loop stops at the first insert that returns 0 or less. The
                              // cursor advances only after a successful insert, and the head is
                              // then not written.
                              if(intResult <= 0){
                                    break;
                              }else{
                                    cursor.moveToNext();
                              }
                        }
                        if(intResult > 0){
                              // copy header table from POS table to data head table
                              Cursor cursorHead = dbTemp.getPosHead();
                              String moRef = cursorHead.getString(cursorHead.getColumnIndex("s_finish_head_mo_ref_number"));
                              if(moRef == null){moRef = "";}
                              // A head without an MO reference ends the save with 0 before the
                              // head insert, so the screen stays open and nothing is reset.
                              if(moRef.isEmpty() == true){
                                    Toast.makeText(this, "ไม่มี MO อ้างอิง กรุณาแสกน QRCode", Toast.LENGTH_LONG).show();
                                    return 0;
                              }else {
                                    ContentValues headValues = new ContentValues();
                                    DatabaseUtils.cursorRowToContentValues(cursorHead, headValues);
                                    // A reference number already present in the head is kept; only
                                    // a null or empty one is replaced by the document number.
                                    if (headValues.getAsString("s_ref_number") == null || headValues.getAsString("s_ref_number").isEmpty()) {
                                       headValues.put("s_ref_number", s_NumberSet);
                                    }
                                    headValues.put("s_ref_type", "FRM");
                                    headValues.put("s_hasret", "Y");
                                    // Keeps the text before the first '-'. For example, "0005-1"
                                    // becomes "0005" for the head's running columns, while the
                                    // item rows and s_NumberSet keep the full value.
                                    s_Running = s_Running.substring(0, s_Running.indexOf("-"));
                                    headValues.put("xsact_suffix", strXSactSuffix);
                                    headValues.put("s_book", "@" + s_Book);
                                    headValues.put("s_finish_head_running", s_Running);
                                    headValues.put("finish_head_get_running", s_Running);
                                    headValues.put("s_finish_head_currency", _Global.getXSactBookCurrencyCode());
                                    headValues.put("finish_head_month", s_xsactMonth);
                                    headValues.put("finish_head_year", s_xsactYear);
                                    headValues.put("finish_head_tid", strCusTid);
                                    headValues.put("my_finish_new_or_view", "V");
                                    headValues.put("s_addchgdelcancel", "");
                                    headValues.put("s_finish_head_inumber", s_NumberSet);
                                    headValues.put("s_code_inumber", s_NumberSet);
                                    headValues.put("s_orgcode", _Global.getOrgCode());
                                    headValues.put("s_company", _Global.getCompanyCode());
                                    headValues.put("s_cuacc", _Global.getUserEmail());
                                    headValues.put("s_activity_name", this.getClass().getSimpleName());
                                    headValues.put("s_docdate", d_DocDate);
                                    headValues.put("finish_head_date_report", d_DocDate.substring(0, 10));
                                    headValues.put("s_receive_by", _Global.getUserEmail());
                                    // The key and the image columns are removed before the head
                                    // row is inserted.
                                    headValues.remove("_id");
                                    headValues.remove("finish_head_main_image_data");
                                    headValues.remove("finish_head_customer_image_data");
                                    headValues.remove("finish_head_transfer_image_data");
                                    long newHeadId = dbFinish.InsertPosHead(s_NumberSet, headValues);
                                    intResult = (int) newHeadId;
                                    if (intResult > 0) {
                                          // This flag is set only after the head insert returns a
                                          // positive id.
                                          SharedPreferences myPrefs1 = getSharedPreferences("DocRuning", MODE_PRIVATE);
                                          SharedPreferences.Editor prefsEditor = myPrefs1.edit();
                                          prefsEditor.putBoolean("UseFRMRuning", true);
                                          prefsEditor.commit();
                                    }
                              }
                        }

                  }else{
                        Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
                  }
                  // After a successful save, the totals, items and running number are reset, the
                  // display is refreshed, and the activity closes.
                  if(intResult > 0){
                        clearChangeAmt();
                        ResetItems();
                        ResetXSactRunning();
                        showBigChange();
                        // Save transaction successful
                        Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();

                        finish();
                  }
            }else{
                  Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            }

            return intResult;
      }
      // Called when the user adds an item manually
      public void onClickAddItemFromBar(View view) {
            if(_Global.boolPageViewOnly == false) {
                  // for manual add
                  mHandlerItemDetails = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                              RefreshAllItems();
                        }
                  };
                  mHandlerScanMore = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                              ScanProdBarcode();
                        }
                  };
                  Bundle b = new Bundle();
                  b.putString("barcode", "");
                  b.putString("pdname", "");
                  b.putString("price", "");
                  b.putString("qty", "");
                  b.putString("unit", "");
                  b.putString("code", "");
                  getItemDetailsDialog(b);
            }else{
                  Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            }
      }

      /**
       * Public entry point that records the sequence, replaces the refresh handler and opens the
       * details dialog with the given bundle.
       */
      public void GetItemDetails(int iSeq, final Bundle b){
            intSelectedItem = iSeq;

            mHandlerItemDetails = new Handler(){
                  @Override
                  public void handleMessage(Message msg){
                        RefreshAllItems();
                  }
            };
            getItemDetailsDialog(b);
      }
      // Called when the user taps an item row
      public void onClickItemDetails(View view) {
            if(_Global.boolPageViewOnly == false) {
                  // The row sequence is read from the tag of the view's grandparent TableRow.
                  intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());
                  mHandlerItemDetails = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                              RefreshAllItems();
                        }
                  };

                  final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                  // Converts the 1-based sequence to a child index. For example, sequence 3 reads
                  // table child 2.
                  int row = intSelectedItem - 1;

                  String s_ItemBarcode = ""; // barcode in unit for double check
                  String s_ItemCode = "";    // system code of product in unit double check
                  String s_ItemName = "";    // product name
                  String s_ItemUnit = "";    // unit name

                  TableRow tbr = (TableRow) tl.getChildAt(row);

                  TextView tvValBarcode = (TextView) tbr.findViewById(R.id.textItemBarcode);
                  TextView tvValName = (TextView) tbr.findViewById(R.id.textItemName);
                  TextView tvValQty = (TextView) tbr.findViewById(R.id.textItemQtyAndPrice);
                  TextView tvValUnit = (TextView) tbr.findViewById(R.id.textUnitname);
                  TextView tvValBarcode2 = (TextView) tbr.findViewById(R.id.textValBarcode);
                  TextView tvValCode = (TextView) tbr.findViewById(R.id.textValCode);

                  s_ItemBarcode = tvValBarcode2.getText().toString().trim();
                  s_ItemCode = tvValCode.getText().toString().trim();
                  s_ItemName = tvValName.getText().toString().trim();
                  s_ItemUnit = tvValUnit.getText().toString().trim();

                  // The quantity text is passed as shown, without trimming.
                  String s_ItemQty = String.valueOf(tvValQty.getText());

                  Bundle b = new Bundle();
                  b.putString("barcode", s_ItemBarcode);
                  b.putString("pdname", s_ItemName);
                  // Price is left empty for editing. The view-only branch sends "0" instead.
                  b.putString("price", "");
                  b.putString("qty", s_ItemQty);
                  b.putString("unit", s_ItemUnit);
                  b.putString("code", s_ItemCode);

                  getItemDetailsDialog(b);
            }else{
                  // Page view only
                  intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());
                  mHandlerItemDetails = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                              RefreshAllItems();
                        }
                  };

                  final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                  int row = intSelectedItem - 1;

                  String s_ItemBarcode = ""; // barcode in unit for double check
                  String s_ItemCode = "";    // system code of product in unit double check
                  String s_ItemName = "";    // product name
                  String s_ItemUnit = "";    // unit name

                  TableRow tbr = (TableRow) tl.getChildAt(row);

                  TextView tvValBarcode = (TextView) tbr.findViewById(R.id.textItemBarcode);
                  TextView tvValName = (TextView) tbr.findViewById(R.id.textItemName);
                  TextView tvValQty = (TextView) tbr.findViewById(R.id.textItemQtyAndPrice);
                  TextView tvValUnit = (TextView) tbr.findViewById(R.id.textUnitname);
                  TextView tvValBarcode2 = (TextView) tbr.findViewById(R.id.textValBarcode);
                  TextView tvValCode = (TextView) tbr.findViewById(R.id.textValCode);

                  s_ItemBarcode = tvValBarcode2.getText().toString().trim();
                  s_ItemCode = tvValCode.getText().toString().trim();
                  s_ItemName = tvValName.getText().toString().trim();
                  s_ItemUnit = tvValUnit.getText().toString().trim();

                  String s_ItemQty = String.valueOf(tvValQty.getText());

                  Bundle b = new Bundle();
                  b.putString("barcode", s_ItemBarcode);
                  b.putString("pdname", s_ItemName);
                  b.putString("price", "0");
                  b.putString("qty", s_ItemQty);
                  b.putString("unit", s_ItemUnit);
                  b.putString("code", s_ItemCode);

                  ViewItemDetails(b);
            }
      }
      /**
       * Builds a simple message from the bundle's barcode, code, name, quantity and unit. OK only
       * dismisses the dialog.
       */
      private void ViewItemDetails(Bundle b){
            String strBarcodeSet = b.getString("barcode");
            String strCodeSet = b.getString("code");
            String strItemnameSet = b.getString("pdname");
            String strPriceSet = b.getString("price");
            String strQtySet = b.getString("qty");
            String strUnitSet = b.getString("unit");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Item Detail");
            alertDialogBuilder.setMessage("Barcode : "+strBarcodeSet
                                        +"\nCode : "+strCodeSet
                                        +"\nProduct : "+strItemnameSet
                                        +"\nQTY : "+strQtySet
                                        +"\nUNIT : "+strUnitSet);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                  @Override
                  public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                  }
            });
            alertDialogBuilder.show();
      }
      /**
       * Uses the same "dialog" tag as openHelpTip, so opening item details replaces a help-tip
       * dialog that is still showing, and the reverse.
       */
      private void getItemDetailsDialog(Bundle bundle){
            // show dialog fragment
            FragmentTransaction myFT = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if(prev != null){
                  myFT.remove(prev);
            }
            myFT.addToBackStack(null);

            // Create a new itemDetails and show it with fragment
            ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle)
                             .show(myFT, "dialog");
      }
}
