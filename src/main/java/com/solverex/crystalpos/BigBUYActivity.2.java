package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public class BigBUYActivity extends AppCompatActivity {
    static Context ctx;
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerDel = new Handler();
    EditText edtCUACC1;
    int mDay;
    int mMonth;
    int mYear;
    private Menu menu0;
    String strToday;
    double dSumQty=0;
    double dTotalPaidAmt=0;
    int iMemRowCount=0;
    int intCUACCCount1 =0, intCUACC_ReceiverBlockWidth =0, intReceiverListTotalWidth =0;
    boolean boolJustNewLine =true;
    boolean boolInclude =true;
    String s = "";

    public void OnclickSellList(View v){
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(BigBUYActivity.this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("SecondProduct", "Product");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 10;
        } else {
            Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        //delete
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                TableRow tableRow = null;
                // Only the row at index iMemRowCount - 1 is removed, so whoever sends this message
                // must set iMemRowCount to the 1-based position of the row first. An index past
                // the end gives a null view, and then only the totals refresh.
                int iSgIndex = iMemRowCount -1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                dbBigBUY dbBigBUY = new dbBigBUY(ctx);
                View view = table.getChildAt(iSgIndex);
                double dQty=0,dPrice=0;
                if (view instanceof TableRow) {
                    tableRow = (TableRow) view;
                    String strQtyPrice = String.valueOf(((TextView) tableRow.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // The qty/price text is read as "qty @ price". If there is no "@", indexOf
                    // returns -1, so the price becomes the whole string and substring(0, -1)
                    // throws before the row is removed.
                    String strPrice =strQtyPrice.substring(strQtyPrice.indexOf("@")+1).trim();
                    dQty = Double.parseDouble(strQtyPrice.substring(0, strQtyPrice.indexOf("@")).trim());
                    //convert a string to a number according to the locale of the device
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    table.removeView(tableRow);
                    // After a removal, each remaining row's detail and delete icons are retagged
                    // with their new 1-based position. The tags then match the row order again,
                    // and the first row gets tag "1".
                    for(int i = 0; i < table.getChildCount(); i++) {
                        view = table.getChildAt(i);
                        TableRow row = (TableRow)view;
                        ImageView imgAddItems =row.findViewById(R.id.imageItemsDetails);
                        imgAddItems.setTag(Integer.toString(i+1));
                        ImageView imageDeleteItem =row.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i+1));
                    }
                }
                // The totals are reduced by the removed row's quantity and by quantity times unit
                // price. For example, a row reading "2 @ 15.00" lowers dSumQty by 2 and
                // dTotalPaidAmt by 30.
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dPrice*dQty);
                RefreshAllItems();
            }
        };
    }
    public void OnclickCusMetro(View view){
        if (!_Global.boolPageViewOnly) {
            Intent intentCusMetro = new Intent(getApplicationContext(), CustomerMetro.class);
            intentCusMetro.putExtra("SelectCustomer", "SelectMetroBigBuy");
            intentCusMetro.putExtra("SecondSupplier", "Second");
            this.startActivity(intentCusMetro);

            // The header is refreshed only when the customer screen posts to this handler. The
            // handler is replaced on every click, and only while editing is allowed.
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(final View v) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate;
            txtdate = (TextView) v;
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            // The result of this call is discarded, and the picker opens on the device's current
            // date rather than on the date already shown.
            _Global.ToDate1(strToday, null, null);
            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // The dialog reports a 0-based monthOfYear, the same range
                            // Calendar.MONTH uses, so it is stored without adjustment. The fields
                            // mDay, mMonth and mYear keep the last picked date.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String currentDateTime = _Global.toInputDateFormat(cal.getTime(), null, null);
                            txtdate.setText(currentDateTime);
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay
            );
            datePickerDialog.show();
        } else {
            Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }
    public void onClickCheckInclude(View v){
        CheckBox chBoxSup=(CheckBox) findViewById(R.id.CheckInclude);
        TextView txtVat=(TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (chBoxSup.isChecked()) {
                boolInclude = true;
                // The label is set only when the box is checked. Unchecking leaves the previous
                // text in place.
                txtVat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            // In view-only mode the box is disabled after the first tap, so its state cannot
            // change after that.
            chBoxSup.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout llCUACCList=(RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel=(TextView) findViewById(R.id.textCUACCLabel);
        // The receiver area's width is only known once the window is laid out. The space left for
        // receivers is the container width minus the label width.
        intCUACC_ReceiverBlockWidth = llCUACCList.getWidth() - textCUACCLabel.getWidth();
    }
    //这个是计算横向占用的宽给下面加还是上面算一次放到这边
    protected void RedrawLayout(){
        // This flows the receiver chips left to right and wraps to a new row when the next chip
        // would overflow the usable width, which excludes padding. Each chip is anchored END_OF
        // the previous chip and BELOW the first chip of the previous row. With one child or none,
        // nothing is repositioned and the running width reported is 0.
        RelativeLayout llCUACCList=(RelativeLayout) findViewById(R.id.llCUACCList1);

        int intBoxWidth=0, paddingWidth, intTotalWidth=0;
        int intWidthAvailable = llCUACCList.getMeasuredWidth() - (llCUACCList.getPaddingLeft() + llCUACCList.getPaddingRight());
        if (llCUACCList.getChildCount() >1) {
            TextView textEDITList = (TextView) llCUACCList.getChildAt(0);
            TextView tvStartVew = null;
            for (int j = 0; j < llCUACCList.getChildCount(); j++) {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // measure(0, 0) asks for the unconstrained natural size, so the chip's own content
                // width decides the wrap, not its current parent bounds.
                llCUACCList.getChildAt(j).measure(0, 0);

                TextView text;

                paddingWidth = llCUACCList.getChildAt(j).getMeasuredWidth();
                if (j == 0) {
                    intBoxWidth = paddingWidth;
                    intTotalWidth += intBoxWidth;
                } else {
                    relativeParams.addRule(RelativeLayout.END_OF, llCUACCList.getChildAt(j - 1).getId());//后一个组件位于前一个组件的右侧
                    int nextWidth=intTotalWidth + paddingWidth;
                    // On a wrap, the running width restarts at this chip's width. For example,
                    // with 300 px available and chips of 120, 120 and 100 px, the third chip goes
                    // to a new row with a running width of 100.
                    if (nextWidth > intWidthAvailable) {//一排写满了，换就换
                        boolJustNewLine = true;
                        // The last child is the input EditText, and every earlier child is a
                        // receiver TextView.
                        if(j == (llCUACCList.getChildCount()-1))
                            text = (EditText) llCUACCList.getChildAt(j);
                        else
                            text = (TextView) llCUACCList.getChildAt(j);
                        intBoxWidth = paddingWidth;
                        intTotalWidth = intBoxWidth;
                        relativeParams.removeRule(RelativeLayout.END_OF);
                        tvStartVew = textEDITList;
                        textEDITList = text;
                    } else {
                        boolJustNewLine = false;
                        // nextWidth already includes this chip, so the running total just
                        // advances.
                        intBoxWidth = nextWidth;
                        intTotalWidth = intBoxWidth;
                    }
                    if (tvStartVew != null) {
                        relativeParams.addRule(RelativeLayout.BELOW, tvStartVew .getId());
                    }
                }
                llCUACCList.getChildAt(j).setLayoutParams(relativeParams);
            }
            // The receiver just before the input is made visible. New receivers are added as GONE,
            // so each one appears only after the first redraw.
            llCUACCList.getChildAt(llCUACCList.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // The final row's used width is kept so setEditTextPosition can decide whether the input
        // fits beside the last receiver.
        intReceiverListTotalWidth = intTotalWidth;
    }

    protected void setEditTextPosition(){
        // This only runs when the last redraw did not just wrap, because after a wrap the input is
        // already placed on the new row.
        if (!boolJustNewLine) {
            TextView t;
            EditText ed;
            // 需要取得框内最后一个Recipient Id是多少
            RelativeLayout llCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int intWidthAvailable = llCUACCList.getMeasuredWidth() - (llCUACCList.getPaddingLeft() + llCUACCList.getPaddingRight());
            if (llCUACCList.getChildCount() > 1) {
                t = (TextView) llCUACCList.getChildAt(llCUACCList.getChildCount() - 2);
                ed = (EditText) llCUACCList.getChildAt(llCUACCList.getChildCount() - 1);
                ed.measure(0, 0);
                int paddingWidth = ed.getMeasuredWidth();
                RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // If the input would overflow the row, it goes below the last receiver. Otherwise
                // it sits at the receiver's end, aligned to that receiver's top.
                if ((intReceiverListTotalWidth + paddingWidth) > intWidthAvailable) {
                    tParams.addRule(RelativeLayout.BELOW, t.getId());
                } else {
                    tParams.addRule(RelativeLayout.END_OF, t.getId());
                    tParams.topMargin=t.getTop();
                }
                ed.setLayoutParams(tParams);
            }
        }
    }

    private void add1RecAddress(String sAddressText){
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.llCUACCList1);
        final TextView NewView = new TextView(BigBUYActivity.this);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(6, 0, 0, 0);
        NewView.setLayoutParams(llParams);
        NewView.setVisibility(View.GONE);
        // The millisecond clock is used as the view id, truncated to int. The RelativeLayout rules
        // in RedrawLayout refer to chips by id, so two receivers added within the same millisecond
        // would share an id.
        NewView.setId((int) System.currentTimeMillis());
        // Tapping a receiver removes it and redraws the list
        NewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count must drop before the view goes, because the next receiver is inserted
                // at index intCUACCCount1. That keeps the input as the last child.
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                // The redraw is posted so it runs after the removal has been laid out.
                ll.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        NewView.setText(sAddressText.trim());
        NewView.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // Receivers are inserted at the current count and the count is then incremented, so the
        // input field after them always stays last.
        ll.addView(NewView, intCUACCCount1++);

        ll.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // The input is reset to a single space rather than an empty string.
        edtCUACC1.setText(" ");
    }

    public void paste(View v, boolean bView) {
        // Before Honeycomb only the text clipboard API exists. Later versions read the first item
        // of the primary clip and do nothing for an empty clip. bView replaces the whole text of a
        // TextView, while false inserts at an EditText's cursor.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager myClipboard;
            myClipboard = (android.text.ClipboardManager) (this
                    .getSystemService(this.CLIPBOARD_SERVICE));
            if (myClipboard.getText() != null) {
                if (bView) {
                    ((TextView) v).setText(myClipboard.getText());
                } else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), myClipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager myClipboard;
            myClipboard = (android.content.ClipboardManager) (this
                    .getSystemService(this.CLIPBOARD_SERVICE));
            ClipData clip = myClipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (bView) {
                    ((TextView) v).setText(item.getText());
                } else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(true);
            // Encrypt and help-tip setup only apply to the editable menu. The view-only menu shows
            // just cancel.
            setupEncrypt();
            setupHelpTip();
        }else{
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_print).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button.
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
            if (!_Global.boolPageViewOnly) {
                // Saving is blocked unless the device uses automatic time, so document dates come
                // from network time.
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(BigBUYActivity.this)) {
                    return true;
                }

                dbCompany dbCompany = new dbCompany(this);
                String startDateSystem = dbCompany.getStartDateSystem();
                dbCompany.close();
                String sToday = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString(), null, null);
                ValidateFuction vali = new ValidateFuction(BigBUYActivity.this);
                        // A document dated before the company's system start date is not saved; a
                        // date warning is shown instead.
                        if (vali.date1BeforDate2(startDateSystem, sToday)){
                            SaveTransactionWithTip();
                            showButtonOK(true);
                        }else{
                            warrningDate();
                        }
            }else{
                Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }else{
                Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.action_helptip) {

            DialogInterface.OnClickListener HelpTipListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {
                        // Positive turns help tips back on (0), and negative turns them off (1).
                        // The choice is stored per user and in the global setting.
                        case DialogInterface.BUTTON_POSITIVE://恢复HelpTip
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE://关闭HelpTip
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();//Help Tip setup
                }
            };
            new AlertDialog.Builder(BigBUYActivity.this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", HelpTipListener)
                    .setNegativeButton("ไม่เตือน", HelpTipListener)
                    .show();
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
            dbBigBUY dbBigBUY =new dbBigBUY(this);
            Cursor cItem =  dbBigBUY.getPOSItemsView();

            // The cursor is read without moveToFirst. Printing needs both an item row and a head
            // row.
            if(cItem.getCount() > 0){
                String strRefNum = cItem.getString(cItem.getColumnIndex("s_bigstore_buy_item_head_internal_number"));

                Cursor cPoshead = dbBigBUY.getPOSHead();
                if(cPoshead.getCount() > 0){
                    String strDoccode = cPoshead.getString(cPoshead.getColumnIndex("s_book"));
                    String strGid = cPoshead.getString(cPoshead.getColumnIndex("s_gid"));
                    //Print PDF
                    String strMenType = "BRM";
                    String strFormat = "pdf";
                    RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();
                    requestDocumentCloudPrint.DownloadPdf(BigBUYActivity.this,strRefNum,strMenType,strDoccode,strGid,strFormat);

                }
            }
        }else if(id == R.id.action_lock){
            SwitchEncrypt();
            return true;
        }else if(id == R.id.action_cancel){
            if ((_Global.boolPageViewOnly)) {
                String strUpdateTime;
                String strRef_Num = "";
                String strRefList = "";
                String strAddChgDelCancel = "";
                dbBigBUY db = new dbBigBUY(BigBUYActivity.this);

                Cursor cPosHead = db.getPOSHead();
                if (cPosHead.getCount() > 0) {
                    cPosHead.moveToFirst();
                    strRef_Num = cPosHead.getString(cPosHead.getColumnIndex("s_bigstore_buy_head_inumber"));
                    cPosHead.getString(cPosHead.getColumnIndex("s_req_cancel"));
                    cPosHead.getString(cPosHead.getColumnIndex("s_req_closed"));
                    strRefList = cPosHead.getString(cPosHead.getColumnIndex("s_ref_by_list"));
                    strAddChgDelCancel = cPosHead.getString(cPosHead.getColumnIndex("s_addchgdelcancel"));
                    if (strRefList == null) strRefList = "";
                    if (strAddChgDelCancel == null) strAddChgDelCancel = "";
                    strUpdateTime = db.getPosByGID(cPosHead.getString(cPosHead.getColumnIndex("s_gid")));
                    cPosHead.close();

                    if (strUpdateTime == null) strUpdateTime = "";
                    // Cancelling is offered only when the upload status is "50". Otherwise nothing
                    // happens, and an empty head gets the upload-in-progress alert.
                    if (strUpdateTime.equalsIgnoreCase("50")) {
                        String strConfirm = ctx.getString(android.R.string.yes);
                        String strMsg2;
                        String strTitele = "ALERT_DOC_CANCEL";
                        if (strAddChgDelCancel.equalsIgnoreCase("close") || strAddChgDelCancel.equalsIgnoreCase("cancel")) {
                            //ปิดเอกสาร
                            strMsg2 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            // A document already referenced by others cannot be cancelled, only
                            // closed. The confirm button is relabelled to match.
                            if (!strRefList.isEmpty()) {
                                strMsg2 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                strConfirm = "ปิด";
                            } else {
                                strMsg2 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                        final View v1 = inflater.inflate(R.layout.alert_dialog_warning, null);
                        final AlertWarningDialog aa = new AlertWarningDialog(ctx, strTitele, v1);
                        aa.setsDetail1(strMsg2);
                        aa.setShowImage(false);
                        aa.setTextFromDb();
                        final String sACDC = strAddChgDelCancel;
                        final String finalStrRef_Num = strRef_Num;
                        final String sRefList =  strRefList ;
                        aa.setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String TitleStatus="close";
                                // A document already closed or cancelled is left unchanged when
                                // confirmed. Otherwise the caller gets RESULT_OK with a status of
                                // "close" or "cancel".
                                if (!sACDC.equalsIgnoreCase("close") && !sACDC.equalsIgnoreCase("cancel")) {
                                    dbBigBUY db = new dbBigBUY(ctx) ;
                                    if (!sRefList.isEmpty()) {
                                        db.ClosePos(finalStrRef_Num);
                                    } else {
                                        db.CancelPos(finalStrRef_Num);
                                        TitleStatus="cancel";
                                    }
                                    getIntent().putExtra("status",TitleStatus);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });
                        aa.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        aa.show();
                    }
                } else {
                    String strConfirm = ctx.getString(android.R.string.yes);
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                    final View v1 = inflater.inflate(R.layout.alert_dialog_warning, null);
                    final AlertWarningDialog aa = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v1);
                    aa.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    aa.setShowImage(false);
                    aa.setTextFromDb();
                    aa.setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    aa.show();
                }
            }

        }

        return super.onOptionsItemSelected(item);
    }
}
