package com.solverex.crystalpos;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class BigBUYActivity extends AppCompatActivity {

    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;

    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;

    double dVATRate = 7;
    double dVATAmt = 0;

    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;

    // received banknote counts
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    int iMemRowCount = 0;
    boolean boolInclude = true;

    ImageView image1;
    byte[] img1 = null;
    String s = "";

    private void ReloadAllItems(){

        // View-only mode rebuilds a saved document from its stored head and item view. The other
        // branch lists the items of the transaction being edited.
        if (_Global.boolPageViewOnly) {

            dbBigBUY db = new dbBigBUY(this);

            Cursor c = db.getPOSItemsView();

            String internal_number, docdate;

            // Reads from the items cursor before it is moved to a row. If the cursor has no row,
            // this read fails.
            internal_number = c.getString(c.getColumnIndex("s_bigstore_buy_item_head_internal_number"));
            docdate = c.getString(c.getColumnIndex("s_docdate"));

            docdate = _Global.toInputDateFormat(docdate, null, null);
            ((TextView) findViewById(R.id.textXSactDate)).setText(docdate);

            TextView vatLabel = (TextView) findViewById(R.id.textVATRate);

            Cursor head = db.getPOSHead();

            int rowCount = 0;

            if (head != null) {
                rowCount = head.getCount();

                /** Move cursor to first row */
                head.moveToFirst();
            }

            // Head fields are only read when the head cursor returned at least one row. Otherwise
            // the screen keeps its default fields and no items are listed.
            if (rowCount > 0) {

                String book, refType;

                book = head.getString(head.getColumnIndex("s_book"));
                // Any "@" is stripped from the book code before it is shown.
                book = book.replace("@", "");
                refType = head.getString(head.getColumnIndex("s_ref_type"));
                String refNo = head.getString(head.getColumnIndex("s_ref_number"));
                ((EditText) findViewById(R.id.editRefNo)).setText(refNo);
                EditMoneyIsDisable();
                ((TextView) findViewById(R.id.textRefType)).setText(refType);
                ((TextView) findViewById(R.id.textXSactBook)).setText(book);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(internal_number.substring(internal_number.indexOf("/") + 1));

                String pCode, pName, pTaxID, tid, pBranchNo, pBranchName, pVatIncluded;
                pCode = head.getString(head.getColumnIndex("s_bigstore_buy_head_gperson_code"));
                pName = head.getString(head.getColumnIndex("s_bigstore_buy_head_gperson_name"));
                pTaxID = head.getString(head.getColumnIndex("s_big_buystore_head_gperson_taxid"));
                tid = head.getString(head.getColumnIndex("bigstore_buy_head_tid"));
                pBranchNo = head.getString(head.getColumnIndex("s_bigstore_buy_head_gperson_branch"));
                pBranchName = head.getString(head.getColumnIndex("s_bigstore_buy_head_gperson_branch_name"));
                pVatIncluded = head.getString(head.getColumnIndex("s_bigstore_buy_head_vat_included"));

                TextView pCodeTv = (TextView) findViewById(R.id.textMemBarcode);
                TextView pTaxIdTv = (TextView) findViewById(R.id.textCusTaxID);
                TextView pNameTv = (TextView) findViewById(R.id.textCusName);
                TextView pBranchTv = (TextView) findViewById(R.id.textCusBranch);
                TextView pBranchNAmeTv = (TextView) findViewById(R.id.textCusBranchName);
                EditText tidTv = (EditText) findViewById(R.id.textCusTid);

                CheckBox tag_include = (CheckBox) findViewById(R.id.CheckInclude);

                TextView nameVat = (TextView) findViewById(R.id.txtNameVat);

                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                double pChange = head.getDouble(head.getColumnIndex("s_bigstore_buy_head_change"));
                // A negative stored change means the customer underpaid, so 0.00 is shown instead
                // of a negative amount.
                if (pChange < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, pChange));
                }


                // Only "Y", in either case, counts as VAT included. Any other value means VAT is
                // excluded. A null value throws here.
                if (pVatIncluded.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    tag_include.setChecked(true);
                } else {
                    boolInclude = false;
                    tag_include.setChecked(false);
                }

                // The stored document's rate replaces the default of 7, so the totals below use
                // the rate saved with the document.
                dVATRate = head.getDouble(head.getColumnIndex("s_bigstore_buy_head_vat_rate"));
                // The rate is shown with no decimals. For example, 7.5 is shown as "VAT 8%".
                vatLabel.setText(String.format("VAT %.0f", dVATRate) + "%");

                pCodeTv.setText(pCode);
                pTaxIdTv.setText(pTaxID);
                pNameTv.setText(pName);
                pBranchTv.setText(pBranchNo);
                pBranchNAmeTv.setText(pBranchName);
                tidTv.setFocusable(false);
                tidTv.setHint("");
                tidTv.setText(tid);

                String maintain_image = head.getString(head.getColumnIndex("s_main_image"));
                setImgBill(maintain_image);

                rowCount = 0;

                if (c != null) {
                    rowCount = c.getCount();

                    /** Move cursor to first row */
                    c.moveToFirst();
                }

                if (rowCount > 0) {

                    String _barcode, _code, _item_name, _unitm_code, _display_code;
                    double _qty, _price, _items_amount;

                    iMemRowCount = rowCount;

                    // get the layout inflater from the activity
                    LayoutInflater inflater = this.getLayoutInflater();
                    final TableLayout TL = (TableLayout) findViewById(R.id.tlInvItems);

                    // The running totals are reset before summing, so reloading does not add to
                    // the amounts from an earlier load.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;

                    (findViewById(R.id.rlitemHint)).setVisibility(RelativeLayout.GONE);

                    for (int i = 0; i < rowCount; i++) {

                        TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, TL, false);

                        // The tag is the 1-based position the row will take. It is read before
                        // addView, so the first row gets "1".
                        row.setTag(Integer.toString(TL.getChildCount() + 1));

                        _barcode = c.getString(c.getColumnIndex("s_bigstore_buy_item_barcode"));
                        _code = c.getString(c.getColumnIndex("s_bigstore_buy_item_code"));

                        // An empty barcode falls back to the item code for display. A null barcode
                        // throws here.
                        if (_barcode.isEmpty()) _display_code = _code;
                        else _display_code = _barcode;
                        TextView cellItemBarcodeValView = (TextView) row.findViewById(R.id.textValBarcode);
                        TextView cellItemCodeValView = (TextView) row.findViewById(R.id.textValCode);
                        cellItemBarcodeValView.setText(_barcode);
                        cellItemCodeValView.setText(_code);

                        TextView cellItemBarcodeView = (TextView) row.findViewById(R.id.textItemBarcode);
                        cellItemBarcodeView.setText(_display_code);
                        // Each cell carries the same row-position tag, so a click on any cell can
                        // find its row.
                        cellItemBarcodeView.setTag(Integer.toString(TL.getChildCount() + 1));

                        TextView cellItemNameView = (TextView) row.findViewById(R.id.textItemName);
                        _item_name = c.getString(c.getColumnIndex("s_bigstore_buy_item_name"));
                        cellItemNameView.setText(_item_name);
                        cellItemNameView.setTag(Integer.toString(TL.getChildCount() + 1));

                        TextView itemUnitmNameView = (TextView) row.findViewById(R.id.textUnitname);
                        _unitm_code = c.getString(c.getColumnIndex("s_unitm_name"));
                        itemUnitmNameView.setText(_unitm_code);
                        itemUnitmNameView.setTag(Integer.toString(TL.getChildCount() + 1));

                        TextView cellItemQtyNPriceView = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                        cellItemQtyNPriceView.setTag(Integer.toString(TL.getChildCount() + 1));

                        TextView cellItemAmountView = (TextView) row.findViewById(R.id.textItemAmt);
                        cellItemAmountView.setTag(Integer.toString(TL.getChildCount() + 1));

                        ((TextView) row.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                        _qty = c.getDouble(c.getColumnIndex("s_bigstore_buy_item_qty"));
                        _price = c.getDouble(c.getColumnIndex("s_bigstore_buy_item_price"));
                        cellItemQtyNPriceView.setText(CsgProviderHelper.Format(1, _qty) + " @" + CsgProviderHelper.Format(2, _price));
                        // The line amount is quantity times price, worked out here from the cursor
                        // values, not from a stored amount.
                        _items_amount = _qty * _price;
                        cellItemAmountView.setText(CsgProviderHelper.Format(1, _items_amount));

                        ((ImageView) row.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(TL.getChildCount() + 1));

                        ImageView doc_delete = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        doc_delete.setTag(Integer.toString(TL.getChildCount() + 1));

                        // This branch already runs only in view-only mode, so this check always
                        // passes. Delete is hidden, and it is the member code view that turns
                        // black, not the row barcode.
                        if (_Global.boolPageViewOnly) {
                            pCodeTv.setTextColor(Color.BLACK);
                            cellItemNameView.setTextColor(Color.BLACK);
                            cellItemQtyNPriceView.setTextColor(Color.BLACK);
                            doc_delete.setVisibility(ImageView.GONE);
                        }

                        AddItemNumber(row);

                        TL.addView(row);

                        dSumQty += _qty;
                        dTotalPaidAmt += _items_amount;

                        c.moveToNext();
                    }

                    // calculate total amount
                    if (boolInclude) {
                        // VAT-inclusive: the line total already contains VAT, so the VAT share is
                        // total * rate / (100 + rate). Example: 107.00 at 7% gives 7.00 VAT and
                        // 100.00 net.
                        dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((dVATRate + 100.00) / 100.00);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        // VAT-exclusive: VAT is added on top of the line total. Example: 100.00 at
                        // 7% gives 7.00 VAT and 107.00 total.
                        dVATAmt = (dVATRate * dTotalPaidAmt / 100.00);
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    // Change is what was received minus the amount due. It goes negative while the
                    // received amount is short, and stays negative when nothing has been received
                    // yet.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    // update value
                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView pNet = (TextView) findViewById(R.id.textNetAmt);

                    // With VAT included, the net shown is the gross sum. With VAT excluded, it is
                    // the sum plus VAT.
                    if (boolInclude) {
                        pNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    } else {
                        pNet.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    if (boolInclude) {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    // The big total and the summary total copy the already formatted net text, so
                    // all three always match.
                    textBigTotalAmt.setText(pNet.getText());

                    TextView tqty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView tTotalinvoice = (TextView) findViewById(R.id.txtTotalNet);
                    tqty.setText(CsgProviderHelper.Format(1, dSumQty));
                    tTotalinvoice.setText(pNet.getText());

                    // Called with false on every reload, in both branches.
                    showButtonOK(false);

                } else {
                    (findViewById(R.id.rlitemHint)).setVisibility(RelativeLayout.VISIBLE);
                }
            }

        } else {
            dbBigBUY db = new dbBigBUY(this);

            Cursor c = db.getPOSItems();

            int rowCount = 0;

            // A null cursor is treated the same as an empty one, and the hint row is shown.
            if (c != null) {
                rowCount = c.getCount();

                /** Move cursor to first row */
                c.moveToFirst();
            }

            if (rowCount > 0) {

                String _barcode, _code, _item_name, _unitm_code, _display_code;
                double _qty, _price, _items_amount;

                iMemRowCount = rowCount;

                // get the layout inflater from the activity
                LayoutInflater inflater = this.getLayoutInflater();
                final TableLayout TL = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;

                (findViewById(R.id.rlitemHint)).setVisibility(RelativeLayout.GONE);

                for (int i = 0; i < rowCount; i++) {

                    TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, TL, false);

                    row.setTag(Integer.toString(TL.getChildCount() + 1));

                    _barcode = c.getString(c.getColumnIndex("s_bigstore_buy_item_barcode"));
                    _code = c.getString(c.getColumnIndex("s_bigstore_buy_item_code"));

                    if (_barcode.isEmpty()) _display_code = _code;
                    else _display_code = _barcode;

                    TextView cellItemBarcodeValView = (TextView) row.findViewById(R.id.textValBarcode);
                    TextView cellItemCodeValView = (TextView) row.findViewById(R.id.textValCode);
                    cellItemBarcodeValView.setText(_barcode);
                    cellItemCodeValView.setText(_code);

                    TextView cellItemBarcodeView = (TextView) row.findViewById(R.id.textItemBarcode);
                    cellItemBarcodeView.setText(_display_code);
                    cellItemBarcodeView.setTag(Integer.toString(TL.getChildCount() + 1));

                    TextView cellItemNameView = (TextView) row.findViewById(R.id.textItemName);
                    _item_name = c.getString(c.getColumnIndex("s_bigstore_buy_item_name"));
                    cellItemNameView.setText(_item_name);
                    cellItemNameView.setTag(Integer.toString(TL.getChildCount() + 1));

                    TextView itemUnitmNameView = (TextView) row.findViewById(R.id.textUnitname);
                    _unitm_code = c.getString(c.getColumnIndex("s_unitm_name"));
                    itemUnitmNameView.setText(_unitm_code);
                    itemUnitmNameView.setTag(Integer.toString(TL.getChildCount() + 1));

                    TextView cellItemQtyNPriceView = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    cellItemQtyNPriceView.setTag(Integer.toString(TL.getChildCount() + 1));

                    TextView cellItemAmountView = (TextView) row.findViewById(R.id.textItemAmt);
                    cellItemAmountView.setTag(Integer.toString(TL.getChildCount() + 1));

                    ((TextView) row.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                    _qty = c.getDouble(c.getColumnIndex("s_bigstore_buy_item_qty"));
                    _price = c.getDouble(c.getColumnIndex("s_bigstore_buy_item_price"));
                    cellItemQtyNPriceView.setText(CsgProviderHelper.Format(1, _qty) + " @" + CsgProviderHelper.Format(2, _price));
                    _items_amount = _qty * _price;
                    cellItemAmountView.setText(CsgProviderHelper.Format(1, _items_amount));

                    ((ImageView) row.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(TL.getChildCount() + 1));

                    ImageView doc_delete = (ImageView) row.findViewById(R.id.imageDeleteItem);
                    doc_delete.setTag(Integer.toString(TL.getChildCount() + 1));


                    if (_Global.boolPageViewOnly) {
                        cellItemBarcodeView.setTextColor(Color.BLACK);
                        cellItemNameView.setTextColor(Color.BLACK);
                        cellItemQtyNPriceView.setTextColor(Color.BLACK);
                        doc_delete.setVisibility(ImageView.GONE);
                    }

                    AddItemNumber(row);

                    TL.addView(row);

                    dSumQty += _qty;
                    dTotalPaidAmt += _items_amount;

                    c.moveToNext();
                }
            } else {
                (findViewById(R.id.rlitemHint)).setVisibility(RelativeLayout.VISIBLE);
            }

            // calculate total amount
            if (boolInclude) {
                // Same formula as the view-only branch: with VAT included, 107.00 at 7% splits
                // into 7.00 VAT and 100.00 net.
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((dVATRate + 100.00) / 100.00);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // With VAT excluded, 100.00 at 7% gives 7.00 VAT, so the amount due is 107.00.
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00);
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // Recomputed after every reload, so change always follows the current received amount
            // and total.
            dChangeAmt = dReceivedAmt - dTempAmt;

            // update value
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView pNet = (TextView) findViewById(R.id.textNetAmt);

            if (boolInclude) {
                pNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                pNet.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(pNet.getText());

            TextView tqty = (TextView) findViewById(R.id.txtTotalQty);
            TextView tTotalinvoice = (TextView) findViewById(R.id.txtTotalNet);
            tqty.setText(CsgProviderHelper.Format(1, dSumQty));
            tTotalinvoice.setText(pNet.getText());

            // Change is only redrawn in edit mode. In view-only mode it comes from the stored head
            // value.
            showBigChange();

            showButtonOK(false);
        }
    }

    private void setImgBill(String image_guid) {

        // Null or empty ids are skipped, which leaves any image loaded earlier in place.
        if (image_guid != null && !image_guid.isEmpty()) {

            String cimg = "";

            dbImage db = new dbImage(this);
            cimg = db.getImage(image_guid);

            if (cimg != null) {
                // The stored image is Base64 text, which is decoded to raw bytes for setPicTemp.
                img1 = Base64.decode(cimg, Base64.DEFAULT);
            }

            db.close();
        }
    }

    public void onClickPayment(View view) {

        if (!_Global.boolPageViewOnly) {

            // Static handlers let the payment dialog call back into this activity. They are
            // replaced on each click, so only the newest activity instance receives the callbacks.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };

            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            TextView id_card = (TextView) findViewById(R.id.Detailpay);
            TextView otp = (TextView) findViewById(R.id.Detailpay2);

            TextView payType = (TextView) findViewById(R.id.payType);
            String payment_type = payType.getText().toString();

            Bundle args = new Bundle();

            // Each payment type fills only its own fields. All four keys are always present, and
            // the unused ones are empty.
            switch (payment_type) {
                case "CreditCard":
                    args.putString("payment_type", payment_type);
                    args.putString("credit_number", id_card.getText().toString());
                    args.putString("id_card", "");
                    args.putString("otp", "");
                    break;

                case "PromptPay":
                    args.putString("payment_type", payment_type);
                    args.putString("credit_number", "");
                    args.putString("id_card", id_card.getText().toString());
                    args.putString("otp", otp.getText().toString());
                    break;

                default:
                    args.putString("payment_type", payment_type);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");
            }

            getPaymentDetailsDialog(args);

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void getPaymentDetailsDialog(Bundle paymentArgs) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already showing under the "dialog" tag is removed first, so only one payment
        // dialog is ever shown.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }

        // Adding to the back stack means Back closes the dialog instead of the activity.
        ft.addToBackStack(null);

        // Create and show the dialog.

        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, paymentArgs);

        newFragment.show(ft, "dialog");
    }

    public void onClickSupplier(View view) {
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);

        if (llCus.getVisibility() == LinearLayout.GONE) {
            llCus.setVisibility(LinearLayout.VISIBLE);
        } else {
            llCus.setVisibility(LinearLayout.GONE);
        }
    }

    private void setMoney() {
        // ------------------ Edit Money ----------------
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        // Limits input to the configured integer and decimal digits, with an overall length of 16.
        editMoney.addTextChangedListener(new TextWatcher_Bath(
                editMoney,
                _Global.getPriceFrontDigit(),
                _Global.getPriceDecimalDigit(),
                16,
                BigBUYActivity.this));

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // When a cash amount is typed and confirmed with Done, the banknote counts are
                // cleared. This stops the typed amount and banknote taps from being counted
                // together.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();

                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    handled = true;
                }
                return handled;
            }
        });
    }

    public void setPicTemp() {
        // Nothing is drawn until setImgBill has loaded image bytes.
        if (img1 != null) {
            Bitmap bitmap1;
            bitmap1 = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(bitmap1, 700));
        }
    }

}
