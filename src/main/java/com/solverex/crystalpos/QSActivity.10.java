/*
 * Drives a quotation screen that scans or picks products into a temporary quotation held by
 * dbQSTemp and keeps running quantity and amount totals. It also keeps a discount amount and a
 * discount percentage in step with each other, measured against dTotalNet. Lifecycle callbacks
 * start a delayed refresh runnable on start and cancel it on destroy. On pause and on destroy they
 * write the discount back to the temporary header, unless isSave or view-only mode is set. A
 * static handler, installed when products are picked, removes the last item row and subtracts it
 * from the totals. Revision handling walks the revise chain in both directions, shows the history
 * and can turn the newest document into the next numbered revision.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class QSActivity extends AppCompatActivity {

    /**
     * When true, onPause and onDestroy skip writing the discount fields back to the temporary
     * header.
     */
    boolean isSave;

    /**
     * Static context read by the delete handler and by the Yes branch of the revise dialog to
     * build the restart intent.
     */
    static Context ctx;
    /**
     * Replaced with a new handler each time OnclickGroupProd runs, so a message posted to it
     * reaches the handler built by the latest call.
     */
    public static Handler mHandlerDel = new Handler();

    /**
     * Running item quantity and amount; the delete handler subtracts the removed row's quantity,
     * and its quantity times price, from these.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    /**
     * Discount as an amount and as a percent of dTotalNet; each discount watcher zeroes one,
     * parses the other and derives the first back from it.
     */
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dTotalNet = 0;
    /**
     * Count of item rows; the delete handler treats index iMemRowCount - 1 as the last row to
     * remove.
     */
    int iMemRowCount = 0;

    /**
     * Together with isRefresh, lets TimerRefresh schedule timerRunnable at most once until
     * onDestroy clears the flag and removes the callback.
     */
    final Handler timerHandler;
    Runnable timerRunnable;
    boolean isRefresh;

    /**
     * Set while one discount watcher is updating the other field, so the setText it triggers is
     * ignored instead of recalculating back.
     */
    boolean isEditDiscount;


    /**
     * Input filter that judges each edit by matching the field's current text, dest, against a
     * digits-and-decimal pattern; returning an empty string drops the inserted characters and
     * returning null accepts them unchanged.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int iBefore, int iAfter) {
            // With iBefore 6 and iAfter 2 the pattern allows up to five digits optionally followed
            // by a point and one digit; the empty middle alternative and the trailing (\.)? also
            // let the empty string or a lone point match.
            mPattern = Pattern.compile("[0-9]{0," + (iBefore - 1) + "}+((\\.[0-9]{0," + (iAfter - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only dest, the text before this edit, is tested; source and the edit positions play
            // no part in the decision.
            if (!mPattern.matcher(dest).matches()) {
                return "";
            }
            return null;
        }
    }

    /**
     * Opens the product picker for request code 4 unless the page is view-only, then installs a
     * new delete handler that removes the last item row.
     */
    public void OnclickGroupProd(View view) {
        Intent intent = null;
        if (!_Global.boolPageViewOnly) {
            intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("FiveProduct", "Product");
            intent.putExtra("HashTag", "");
            // The same request code 4 is stored in CrystalPosConstants.intPageProduct, and
            // _Global.boolPageProduct is set after the picker starts.
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 4;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is installed even in view-only mode; it ignores the message content and
        // always acts on the row at index iMemRowCount - 1.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                double qty = 0;
                double price = 0;
                int iLastRow = iMemRowCount - 1;
                LayoutInflater li = getLayoutInflater();
                final TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
                dbBUYTemp dbMemTemp = new dbBUYTemp(ctx);

                // If that index holds no TableRow, for example iMemRowCount 0 giving index -1,
                // nothing is removed and qty and price stay 0, so only the refresh runs.
                View row = tlItems.getChildAt(iLastRow);
                if (row instanceof TableRow) {
                    TableRow tr = (TableRow) row;
                    // The row text has the form quantity @ price; for "2 @ 1,500.00" the part
                    // after @ is "1,500.00", and the part before it, with commas stripped, parses
                    // to 2.
                    String sQtyPrice = String.valueOf(((TextView) tr
                            .findViewById(R.id.textItemQtyAndPrice))
                            .getText());
                    String sPrice = sQtyPrice.substring(sQtyPrice.indexOf("@") + 1).trim();
                    String sQty = sQtyPrice.replace(",", "");
                    qty = Double.parseDouble(sQty.substring(0, sQty.indexOf("@")).trim());
                    try {
                        // The price goes through the default-locale number parser so grouping
                        // separators are accepted, turning "1,500.00" into 1500; if parsing fails,
                        // price stays 0 and only the quantity is subtracted.
                        price = Double.parseDouble(NumberFormat
                                .getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tlItems.removeView(tr);
                    // After removal, the remaining rows' detail and delete icons are re-tagged
                    // 1..n, so each tag again equals its row position plus one.
                    for (int irow = 0; irow < tlItems.getChildCount(); irow++) {
                        TableRow trNew = (TableRow) tlItems.getChildAt(irow);
                        ((ImageView) trNew.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(irow + 1));
                        ((ImageView) trNew.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(irow + 1));
                    }
                }

                // With qty 2 and price 1500, dSumQty drops by 2 and dTotalPaidAmt by 3000 before
                // RefreshAllItems redraws.
                dSumQty = dSumQty - qty;
                dTotalPaidAmt = dTotalPaidAmt - (price * qty);
                RefreshAllItems();

            }

        };
    }


    /**
     * Starts the refresh timer each time the activity becomes visible; TimerRefresh itself
     * prevents double scheduling.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * Clears _gb.lastBarcode and schedules timerRunnable once, 3000 ms later; repeat calls
     * do nothing while isRefresh stays true.
     */
    private void TimerRefresh() {

        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Adds a scanned barcode to the quotation. Only codes for which CrystalPosConstants.isBarcodeFormat
     * returns 1 are looked up; for any other result nothing is added, but the barcode is still
     * shown in a toast.
     */
    private void SetNewItem(String BarCode) {
        if (CrystalPosConstants.isBarcodeFormat(BarCode, getApplicationContext()) == 1) {
            dbProduct db = new dbProduct(this);
            Cursor c = db.getProdDetail(BarCode, "Barcode");
            // A known product is added with quantity 1 at its stored price only when
            // s_prod_for_sale equals "1", ignoring case; otherwise a toast refuses it.
            if (c != null && c.moveToFirst()) {
                String sProdSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                if (sProdSale.equalsIgnoreCase("1")) {
                    double Price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                    String SProdCode = c.getString(c.getColumnIndex("s_gprod_code"));
                    String SProdName = c.getString(c.getColumnIndex("s_gprod_name"));
                    String SProdUnit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                    String SProdType = c.getString(c.getColumnIndex("s_gprod_type"));
                    addItems(BarCode, SProdName, 1, Price, SProdCode,SProdType);
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
            } else {
                // Unknown barcode: open the item details with default values
                Bundle mBundle = new Bundle();
                mBundle.putString("barcode", BarCode);
                mBundle.putString("pdname", BarCode);
                // The bundle uses the barcode as both name and code, with price formatted 0 and
                // quantity 1; the current temporary row count is passed as the position for the
                // details screen.
                mBundle.putString("price", CsgProviderHelper.Format(2, 0));
                mBundle.putString("qty", CsgProviderHelper.Format(2, 1));
                mBundle.putString("unit", "");
                mBundle.putString("code", BarCode);
                dbQSTemp dbMemTemp = new dbQSTemp(this);
                int rowCount = dbMemTemp.getPosItemRowCount();
                GetItemDetails(rowCount, mBundle);
            }

        }
        // Runs on every path, so the scanned code is always echoed and the money field loses
        // focus.
        Toast.makeText(this, BarCode, Toast.LENGTH_LONG).show();
        EditText edt = findViewById(R.id.editMoney);
        edt.clearFocus();
    }

    /**
     * Stops the refresh timer and, unless isSave is set or the page is view-only, stores only the
     * discount percent in the temporary header; the view-only flag is then reset to false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);

        dbQSTemp dbQSTemp = new dbQSTemp(this);
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues c = new ContentValues();
                // String.format uses the default locale, so the stored text follows its decimal
                // separator; 5.5 becomes "5.50" in a point-decimal locale.
                String formatted = String.format("%.2f", dDiscountPercent);
                c.put("s_qs_head_discount_percent", formatted);
                dbQSTemp.updatePosImage(c);
            }
        }
        _Global.boolPageViewOnly = false;
    }


    /**
     * Installs digit filters on the discount amount and percent fields, plus two watchers that
     * keep them consistent: editing one field rewrites the other through dTotalNet.
     */
    private void setEditDiscount() {

        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
        // The amount field takes DecimalDigitsInputFilter(6, 2) and the percent field (2, 2), so
        // their patterns differ only in how many digits they allow before the point.
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        final EditText edtPercentTemp = edtPercent;

        TextWatcher watchNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // isEditDiscount stops the percent watcher from reacting to the setText below;
                // this watcher also detaches itself from its own field while it works and
                // reattaches at the end.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    edtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    // Commas are stripped before parsing; an unparsable or empty entry throws
                    // ParseException and makes the amount 0.
                    String valueNumber = s.toString().replaceAll(",", "");
                    Number num = 0;
                    try {
                        num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(valueNumber);
                        dDiscountNumber = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    reCalculate();

                    // The percent is derived from dTotalNet after reCalculate has run: an amount
                    // of 50 on a net of 1000 gives 5.00. A net of 0 or less yields 0 instead of
                    // dividing.
                    if (dTotalNet > 0) {
                        dDiscountPercent = ((dDiscountNumber * 100) / dTotalNet);
                    } else {
                        dDiscountPercent = 0;
                    }
                    edtPercentTemp.setText(String.format("%.2f", dDiscountPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };
        TextWatcher watchpercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In view-only mode the percent watcher ignores edits entirely, leaving the amount
                // field and the totals untouched.
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    edtPercentTemp.removeTextChangedListener(this);
                    dDiscountNumber = 0;
                    String valueNumber = s.toString().replaceAll(",", "");
                    Number num = 0;
                    try {
                        num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(valueNumber);
                        dDiscountPercent = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }
                    EditText edtNumber = findViewById(R.id.edtNumber);
                    // The amount is rounded to two places through String.format and parsed back,
                    // so 5 percent of 1000 gives 50.00, which is shown via CsgProviderHelper.Format and
                    // then fed to reCalculate.
                    dDiscountNumber = Double.valueOf(String.format("%.2f", (dDiscountPercent * dTotalNet) / 100));
                    // This setText fires the amount watcher, which returns at once because
                    // isEditDiscount is still true.
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    reCalculate();
                    edtPercentTemp.addTextChangedListener(this);
                    isEditDiscount = false;
                }

            }
        };

        edtNumber.addTextChangedListener(watchNumber);
        edtPercent.addTextChangedListener(watchpercent);
    }

    /**
     * Unlike onDestroy, saves both the discount percent and the discount amount, each formatted to
     * two places, and only when isSave is false and the page is editable.
     */
    @Override
    public void onPause() {
        super.onPause();
        dbQSTemp dbQSTemp = new dbQSTemp(this);

    if (!isSave) {
        if (!_Global.boolPageViewOnly) {
            ContentValues c = new ContentValues();
            String formatted = String.format("%.2f", dDiscountPercent);
            c.put("s_qs_head_discount_percent", formatted);
            formatted = String.format("%.2f", dDiscountNumber);
            c.put("s_qs_head_discount_number", formatted);
            dbQSTemp.updatePosImage(c);
        }
       }
    }



    /**
     * Toggles the forward-to-organisation target on the temporary head. When either the
     * destination org code or the account name is empty, it stores the code from txtCusOrgcode
     * with role Purchasing manager and starts the send icon blinking; otherwise it clears both and
     * stops the blinking.
     */
    public void onClickFwOrg(View view) {
        TextView txtCusOrgCode = findViewById(R.id.txtCusOrgcode);
        String Orgcode = txtCusOrgCode.getText().toString().trim();
        ImageView imgSendInv = findViewById(R.id.imgSendInv);
        dbQSTemp db = new dbQSTemp(this);
        Cursor p = db.getPosHead();
        if (p != null) {
            if (p.getCount() > 0) {
                p.moveToFirst();
                String org_code = p.getString(p.getColumnIndex("s_dest_orgcode"));
                String org_name = p.getString(p.getColumnIndex("s_dest_cuacc"));
                // A null org code is treated as empty.
                org_code = (org_code == null) ? "" : org_code;
                ContentValues c = new ContentValues();

                if ((org_code.isEmpty()) || (org_name.isEmpty())) {
                    // Alpha runs from 0.2 to 1.0 over 800 ms after a 300 ms offset, reversing and
                    // repeating until clearAnimation in the other branch.
                    Animation animation = new AlphaAnimation(0.2f, 1.0f);
                    animation.setDuration(800);
                    animation.setStartOffset(300);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setRepeatCount(Animation.INFINITE);
                    c.put("s_dest_orgcode", Orgcode);
                    c.put("s_dest_role", "Purchasing manager");
                    imgSendInv.setAnimation(animation);
                    imgSendInv.startAnimation(animation);
                } else {
                    c.put("s_dest_orgcode", "");
                    c.put("s_dest_role", "");
                    imgSendInv.clearAnimation();
                }

                db.updatePosImage(c);
            }
            p.close();
        }
        db.close();
    }



    /**
     * Copies the name, second name line and tax ID of the first company row into the supplier text
     * views; nothing changes when the cursor is null or empty.
     */
    private void getCompanyDefault() {
        dbCompany dComp = new dbCompany(this);
        Cursor pd = dComp.getCompany();
        if (pd != null) {
            if (pd.getCount() > 0) {
                pd.moveToFirst();
                String SName = pd.getString(pd.getColumnIndex("s_company_name"));
                String SAdress = pd.getString(pd.getColumnIndex("s_company_name2"));
                String STAXID = pd.getString(pd.getColumnIndex("s_company_tax_id"));

                TextView tName = findViewById(R.id.txtSupplierName);
                TextView tAdr = findViewById(R.id.txtSupplierName2);
                TextView tTaxID = findViewById(R.id.txtSupplierTaxID);
                tName.setText(SName);
                tAdr.setText(SAdress);
                tTaxID.setText(STAXID);
            }
            pd.close();
        }
    }


    /**
     * Builds the revision history of the document in the temporary head, then either offers to
     * create the next revision (txtReviseGen) or just lists the history; in both dialogs, tapping
     * a listed number loads that document.
     */
    public void onClickRevise(final View view) {
        final int id = view.getId();

        final dbQSTemp db = new dbQSTemp(this);
        Cursor p = db.getPOSHead();

        if (p != null) {
            int c = p.getCount();
            // Nothing happens when the head has no rows; the cursor is closed either way.
            p.moveToFirst();
            if (c > 0) {
                final String DocumentNumber = p.getString(p.getColumnIndex("s_qs_head_inumber"));

                final String GID = p.getString(p.getColumnIndex("s_gid"));

                final dbQS dbv = new dbQS(this);

                // hasReviseFromGID returns the revision made from a GID; an empty s_gid in its
                // result ends the forward walk.
                ContentValues cv = dbv.hasReviseFromGID(GID);
                String cvGID = cv.getAsString("s_gid");
                String cvDocumentNUmber = cv.getAsString("s_qs_head_inumber");
                ArrayList<String> l = new ArrayList<String>();
                l.add(DocumentNumber);
                // Follow the revisions made from this document up to the latest one
                String sLastDoc = DocumentNumber;
                String sLastGID = GID;
                // Each step appends the revision just found and advances, so l holds the original
                // followed by later revisions in order, and sLastDoc and sLastGID name the newest;
                // for A revised into B and then C, l is [A, B, C] and sLastDoc is C.
                while (!cvGID.isEmpty()) {
                    cv = dbv.hasReviseFromGID(cvGID);
                    l.add(cvDocumentNUmber);
                    sLastDoc = cvDocumentNUmber;
                    sLastGID = cvGID;
                    cvGID = cv.getAsString("s_gid");
                    cvDocumentNUmber = cv.getAsString("s_qs_head_inumber");
                }

                // Follow the documents this one was revised from
                cv = dbv.hasReviseLogGID(GID);
                cvGID = cv.getAsString("s_gid");
                cvDocumentNUmber = cv.getAsString("s_qs_head_inumber");

                // hasReviseLogGID walks the other way; each earlier document is inserted at index
                // 0, so with an older document Z the list becomes [Z, A, B, C].
                while (!cvGID.isEmpty()) {
                    cv = dbv.hasReviseLogGID(cvGID);
                    cvGID = cv.getAsString("s_gid");

                    l.add(0, cvDocumentNUmber);
                    cvDocumentNUmber = cv.getAsString("s_qs_head_inumber");

                }

                int ll = l.size();

                String log = "\n";
                while (ll > 0) {
                    log += l.get(ll - 1) + "\n";
                    ll--;
                }

                // The next number comes from the newest document: "QS/001/2" has three parts and
                // becomes "QS/001/3", while "QS/001" becomes "QS/001/1".
                String[] spl = sLastDoc.split("/");
                String DocumentNumberRevise = "";
                if (spl.length > 2) {
                    int iR = Integer.valueOf(spl[2]) + 1;
                    DocumentNumberRevise = spl[0] + "/" + spl[1] + "/" + String.valueOf(iR);
                } else {
                    DocumentNumberRevise = sLastDoc + "/1";
                }

                if (id == R.id.txtReviseGen) {

                    // The dialog revises the newest document and GID in the chain, not necessarily
                    // the one on screen.
                    final String finalDocumentNumberRevise = DocumentNumberRevise;
                    final String finalDocumentNumber = sLastDoc;
                    final String finalGID = sLastGID;
                    final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    db.resetTables();
                                    long lg = db.ConvertViewToRevise(finalDocumentNumberRevise, finalDocumentNumber, finalGID);
                                    if (lg > 0) {
                                        Intent i = new Intent(ctx, QSActivity.class);
                                        _Global.boolPageViewOnly = false;
                                        startActivity(i);
                                        finish();
                                    }
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };
                    String sDetail1 = "ต้องการสร้าง Revise\n";
                    sDetail1 += DocumentNumberRevise + " ใหม่ใช่ไหม\n";

                    LayoutInflater inflater = this.getLayoutInflater();
                    final View dialoLayout = inflater.inflate(R.layout.alert_dialog_list, null);
                    LinearLayout llItem = (LinearLayout) dialoLayout.findViewById(R.id.llItem);
                    AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", dialoLayout);

                    // With history present, the dialog lists documents newest first; rows are
                    // added to llItem after dlg.show(), and each tap calls loadNewItem for that
                    // number and cancels the dialog.
                    if (l.size() > 1) {
                        sDetail1 += "ประวัติการ Revise ";
                        mAlertWarningDialog.setsDetail1(sDetail1);
                        mAlertWarningDialog.setShowImage(false);
                        mAlertWarningDialog.setTextFromDb();
                        mAlertWarningDialog.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);
                        final AlertDialog dlg = mAlertWarningDialog.create();
                        dlg.show();
                        ll = l.size();
                        while (ll > 0) {
                            final String sDocNumber = l.get(ll - 1);

                            View dialoLayoutItem = inflater.inflate(R.layout.alert_item, null);
                            TextView txt = (TextView) dialoLayoutItem.findViewById(R.id.txtView);
                            txt.setText(sDocNumber);
                            txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadNewItem(sDocNumber);
                                    dlg.cancel();
                                }
                            });
                            llItem.addView(dialoLayoutItem);
                            ll--;
                        }
                    } else {
                        mAlertWarningDialog.setsDetail1(sDetail1);
                        mAlertWarningDialog.setShowImage(false);
                        mAlertWarningDialog.setTextFromDb();
                        mAlertWarningDialog.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);
                        mAlertWarningDialog.create().show();
                    }

                } else {

                    // History-only mode: the close button's listener does nothing of its own.
                    final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    LayoutInflater inflater = this.getLayoutInflater();
                    final View dialoLayout = inflater.inflate(R.layout.alert_dialog_list, null);
                    LinearLayout llItem = (LinearLayout) dialoLayout.findViewById(R.id.llItem);
                    AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", dialoLayout);
                    mAlertWarningDialog.setsDetail1("ประวัติการ Revise ");
                    mAlertWarningDialog.setShowImage(false);
                    mAlertWarningDialog.setTextFromDb();
                    mAlertWarningDialog.setPositiveButton("ปิด", dialogClickListener);
                    final AlertDialog dlg = mAlertWarningDialog.create();

                    // With a single document the list stays empty and only the heading text is
                    // shown.
                    if (l.size() > 1) {
                        ll = l.size();
                        while (ll > 0) {
                            final String sDocNumber = l.get(ll - 1);
                            LinearLayout dialoLayoutItem = (LinearLayout) inflater.inflate(R.layout.alert_item, null);
                            TextView txt = (TextView) dialoLayoutItem.findViewById(R.id.txtView);
                            txt.setText(sDocNumber);
                            txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadNewItem(sDocNumber);
                                    dlg.cancel();
                                }
                            });
                            llItem.addView(dialoLayoutItem);
                            ll--;

                        }

                    }

                    dlg.show();

                }

            }
            p.close();
        }


    }

}
