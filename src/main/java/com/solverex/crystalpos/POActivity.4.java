/*
 * Drives a purchase-order screen that loads the current document's header and payment rows from
 * dbPO into its views and builds the next document number. ResetXSactRunning derives the running
 * number from the local database and the "DocRuning" shared preferences. When no PO running number
 * has been stored yet, it asks the server through requestData, whose polling callback runs
 * ResetXSactRunning again once the reply arrives. RefreshHeader needs strToday from
 * ResetXSactRunning and fills the image list through setImgBillFromData. RefreshPayment switches
 * the payment views between cash, credit card and PromptPay layouts, with separate edit and
 * view-only sources.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the document number parts, decoded images, discount and reference values that the refresh
 * methods fill and share.
 */
public class POActivity extends AppCompatActivity {

    /**
     * Customer code of the loaded header. It is static, so every instance shares it, and
     * RefreshHeader overwrites it on each load.
     */
    static String sCode;
    /**
     * Formats the running number at the front of the displayed document number. It is not assigned
     * in this class, so it must be set before ResetXSactRunning runs.
     */
    static DecimalFormat dfRunning;
    String strMobilePosRefType;
    String strXSactBook;
    String strXSactSuffix;
    String strToday;
    /**
     * Cash amount of the viewed payment, read only in the view-only branch of RefreshPayment.
     */
    double dReceivedAmt;
    /**
     * Request code passed by CropImage; the cropped picture comes back to onActivityResult under
     * this code.
     */
    int CROPED_IMAGE_OK = 13;

    /**
     * Decoded bill images by slot: 0 main, 1 customer, 2 transfer. The list starts empty, so three
     * entries must be added before setImgBillFromData calls set, or set throws
     * IndexOutOfBoundsException.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Parallel to img and true for each slot filled from stored data. It must be allocated with at
     * least three elements before RefreshHeader runs.
     */
    boolean[] boolChangeImg;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    String s="";
    String sInvSelect="";
    /**
     * Both start as the header's stored reference GID, so the loaded value is kept in
     * gidReferenceOld apart from any later choice held in gidReferenceNew.
     */
    String gidReferenceOld = "";
    String gidReferenceNew = "";


    /**
     * Builds and shows the next document number as running number, "-", suffix and device index.
     * It reads the PO reference type and book, then takes the larger of the database maximum and
     * the stored preference running plus one; when UsePORuning is set, the database value stands.
     * With no stored preference it starts a server request and meanwhile shows the number from the
     * database.
     */
    private void ResetXSactRunning() {

        int dMax = -1;
        dbCookie dbc = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("PO");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);

        dbPO sos = new dbPO(this);
        // A hardware number of "--" is replaced by "1", so the document number always ends with a
        // device index.
        String dIIndex = _Global.getHardwareNumber();
        if (dIIndex.equalsIgnoreCase("--")) {
            dIIndex = "1";
        }
        String dGen = strMobilePosRefType + strXSactBook + "/1";
        // dMax starts at -1 but is replaced by whatever getXsactRunning returns for this key, book
        // and suffix.
        dMax = sos.getXsactRunning(dGen, strXSactBook, strXSactSuffix);
        SharedPreferences prefs = getSharedPreferences("DocRuning", MODE_PRIVATE);

        // -1 is the default and means no PO running number has been saved in the "DocRuning"
        // preferences yet.
        if (prefs.getInt("PORuning", -1) == -1) {
            String DOC = strXSactSuffix + dIIndex;
            String normalRefMobile = dbc.getMobileRefType("POS");
            String normalRefBook = dbc.getXSactBook(normalRefMobile);

            // From here on the displayed book is the one for the "POS" reference type, not the PO
            // book read above.
            strXSactBook = normalRefBook;

            String dRefType = "";
            // Builds a comma-separated prefix list with one entry per sRefTypes element: type +
            // POS book + "/" + suffix. For types "X" and "Y", book "B" and suffix "S", this gives
            // "XB/S,YB/S".
            for (int i = 0; i < _gb.sRefTypes.length; i++) {
                String s = _gb.sRefTypes[i];
                String ds = dbc.getXSactBook(normalRefMobile);
                if (i == 0) {
                    dRefType = s + ds + "/" + strXSactSuffix;
                } else {
                    dRefType += "," + s + ds + "/" + strXSactSuffix;
                }
            }

            // This call is asynchronous: the method carries on below with the database value, and
            // the number is rebuilt when the reply arrives.
            requestData(dRefType, DOC);

        } else {
            // When UsePORuning is true, the preference counter is ignored and dMax keeps the
            // database value.
            boolean usePORuning = prefs.getBoolean("UsePORuning", false);
            if (!usePORuning) {
                int iRuning = prefs.getInt("PORuning", -1);
                // Example: stored PORuning 41 gives 42. A database maximum of 50 is kept, while
                // one of 30 is raised to 42.
                int iDrawerRunning = iRuning + 1;
                if (dMax > iDrawerRunning) {
                    dMax = dMax;
                } else {
                    dMax = iDrawerRunning;
                }
            }
        }
        // Any value from 0 to 99999 is lifted to 100001, so 42 becomes 100001. A value of -1, or
        // of 100000 and above, passes unchanged.
        if ((dMax >= 0) && (dMax < 100000)) {
            dMax = 100001;
        }
        // Example: dMax 100001 with suffix "S" and index "1" shows as the formatted running
        // followed by "-S1".
        String strMobilePosDocNo = dfRunning.format(dMax) + "-" + strXSactSuffix + dIIndex;

        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        textXSactDate.setText(strToday);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(strMobilePosDocNo);
    }

    /**
     * Asks the server for the last document number for the given comma-separated prefixes and
     * device suffix, then polls the request on the main thread. On success the JSON result goes to
     * rr.setRunning and ResetXSactRunning runs again. On an error the activity finishes only when
     * rr.isClose() is true; otherwise polling just stops.
     */
    public void requestData(String s_prefix, String xsact_suffix) {

        JSONObject requestObj = new JSONObject();

        // A JSONException is swallowed here, so the token may lack one or both fields but the
        // request is still sent.
        try {
            requestObj.put("s_cuacc", _Global.getUserEmail());
            requestObj.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException j) {

        }

        // The user and organisation travel as a JSON string under "s_get_last_doc_number", apart
        // from the plain bundle fields.
        String tkn = requestObj.toString();
        final Bundle data = new Bundle();
        data.putString("s_prefix", s_prefix);
        data.putString("s_company", _Global.getCompanyCode());
        data.putString("xsact_suffix", xsact_suffix);
        data.putString("s_function", "s_get_last_doc_number_v2");
        data.putString("s_get_last_doc_number", tkn);
        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // The text is the message shown while waiting; 15 is passed through as given.
        rr.DownloadingContinue(POActivity.this, data,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);
        // Posting to the main looper keeps the checks and the view updates in ResetXSactRunning on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Poll the request until it completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (rr.isComplete) {
                    JSONObject tt = rr.jResult;
                    rr.setRunning(tt, POActivity.this.getApplicationContext());
                    ResetXSactRunning();
                } else {
                    if (rr.isError()) {
                        if (rr.isClose()) {
                            POActivity.this.finish();
                        }
                    } else {
                        // While the request is still running, it is checked again after 300 ms.
                        // The same Runnable reposts itself, so only one check is ever pending.
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }

    /**
     * Shows the first payment row in the payment zone, or hides the zone when there is none. Edit
     * mode reads getPosPayment, turns null columns into empty strings and shows an empty type as
     * "Cash". View-only mode reads getPosPaymentView and also writes the stored cash amount into
     * editMoney.
     */
    private void RefreshPayment() {

        dbPO me = new dbPO(this);
        // These values replace the detail texts for any type other than CreditCard and PromptPay.
        final String sDefaultCredit = "";
        final String sDefaultDetailpay = "";
        if (!_Global.boolPageViewOnly) {

            Cursor cr = me.getPosPayment();
            TextView payType = (TextView) findViewById(R.id.payType);
            TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtOTP = (TextView) findViewById(R.id.txtotp);
            TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
            EditText editPayMoney = (EditText) findViewById(R.id.editMoney);

            if (cr.getCount() > 0) {
                cr.moveToFirst();
                LinearLayout reczHeadPayment= (LinearLayout) findViewById(R.id.reczonePayment);
                reczHeadPayment.setVisibility(LinearLayout.VISIBLE);
                String sType = cr.getString(cr.getColumnIndex("s_po_head_payment_type"));
                String sCredit = cr.getString(cr.getColumnIndex("s_po_head_credit_card"));
                String sDetailpay = cr.getString(cr.getColumnIndex("s_po_head_id_card"));
                String sOTP = cr.getString(cr.getColumnIndex("s_po_head_otp_promptpay"));
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);

                if (sType == null) {
                    sType = "";
                }

                if (sCredit == null) {
                    sCredit = "";
                }

                if (sDetailpay == null) {
                    sDetailpay = "";
                }

                if (sOTP == null) {
                    sOTP = "";
                }

                // Example: a null or empty payment type is shown as "Cash" and handled by the
                // default case.
                if (sType.isEmpty()) {
                    sType = "Cash";
                }

                payType.setText(sType);

                // CreditCard shows only the card text. PromptPay shows labelled ID and OTP rows.
                // Every other type hides those rows and shows the money entry field. The bank
                // block is hidden in all three.
                switch (sType) {
                    case "CreditCard":
                        txtCredit.setVisibility(LinearLayout.GONE);
                        txtOTP.setVisibility(LinearLayout.GONE);
                        txtDetailPay.setText(sCredit);
                        txtDetailPay2.setVisibility(LinearLayout.GONE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        editPayMoney.setVisibility(LinearLayout.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(LinearLayout.VISIBLE);
                        txtOTP.setVisibility(LinearLayout.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        txtDetailPay.setText(sDetailpay);
                        txtDetailPay2.setText(sOTP);
                        txtDetailPay2.setVisibility(LinearLayout.VISIBLE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        editPayMoney.setVisibility(LinearLayout.GONE);
                        break;
                    default:
                        txtCredit.setVisibility(LinearLayout.GONE);
                        txtOTP.setVisibility(LinearLayout.GONE);
                        txtDetailPay.setText(sDefaultCredit);
                        txtDetailPay2.setText(sDefaultDetailpay);
                        rlBank.setVisibility(LinearLayout.GONE);
                        editPayMoney.setVisibility(LinearLayout.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczHeadPayment= (LinearLayout) findViewById(R.id.reczonePayment);
                reczHeadPayment.setVisibility(LinearLayout.GONE);
            }
        } else {

            // Uses the same layout rules as the edit branch, but the row comes from the view
            // source and also carries the cash amount.
            Cursor cr = me.getPosPaymentView();
            if (cr.getCount() > 0) {
                cr.moveToFirst();

                LinearLayout lnReczHeaderPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);
                lnReczHeaderPayment.setVisibility(LinearLayout.VISIBLE);

                TextView payType = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtOTP = (TextView) findViewById(R.id.txtotp);
                TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editPayMoney = (EditText) findViewById(R.id.editMoney);

                String sType = cr.getString(cr.getColumnIndex("s_po_head_payment_type"));
                String sCredit = cr.getString(cr.getColumnIndex("s_po_head_credit_card"));
                String sDetailpay = cr.getString(cr.getColumnIndex("s_po_head_id_card"));
                String sOTP = cr.getString(cr.getColumnIndex("s_po_head_otp_promptpay"));
                // The amount is stored in the field as well as shown, so it stays available after
                // the refresh.
                dReceivedAmt = cr.getDouble(cr.getColumnIndex("s_po_head_payment_cash"));
                new CsgProviderHelper();
                editPayMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                payType.setText(sType);

                switch (sType) {
                    case "CreditCard":
                        txtCredit.setVisibility(LinearLayout.GONE);
                        txtOTP.setVisibility(LinearLayout.GONE);
                        txtDetailPay.setText(sCredit);
                        txtDetailPay2.setVisibility(LinearLayout.GONE);
                        editPayMoney.setVisibility(LinearLayout.GONE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(LinearLayout.VISIBLE);
                        txtOTP.setVisibility(LinearLayout.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        txtDetailPay.setText(sDetailpay);
                        txtDetailPay2.setText(sOTP);
                        txtDetailPay2.setVisibility(LinearLayout.VISIBLE);
                        editPayMoney.setVisibility(LinearLayout.GONE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        break;
                    default:
                        payType.setVisibility(LinearLayout.VISIBLE);
                        txtCredit.setVisibility(LinearLayout.GONE);
                        txtOTP.setVisibility(LinearLayout.GONE);
                        txtDetailPay.setText(sDefaultCredit);
                        txtDetailPay2.setText(sDefaultDetailpay);
                        editPayMoney.setVisibility(LinearLayout.VISIBLE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        break;
                }
            } else {
                LinearLayout reczHeadPayment= (LinearLayout) findViewById(R.id.reczonePayment);
                reczHeadPayment.setVisibility(LinearLayout.GONE);
            }
        }
    }

    /**
     * Copies the first header row from getPosHead into the customer, image, discount, reference,
     * delivery, receiver and warehouse views; nothing happens when there is no row.
     * ResetXSactRunning must run first, because a missing delivery date falls back to strToday.
     */
    private void RefreshHeader() {

        dbPO me = new dbPO(this);

        Cursor cr = me.getPosHead();
        if (cr.getCount() > 0) {

            cr.moveToFirst();

            // This local TextView shadows the static field sCode, so the field is reached through
            // this.sCode below.
            TextView sName = (TextView) findViewById(R.id.textCusName);
            TextView sCode = (TextView) findViewById(R.id.textCusCode);
            TextView sBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView sTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView sBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView sBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView sContactID = (TextView) findViewById(R.id.textCusContactID);
            TextView sQrcode = (TextView) findViewById(R.id.textCusQrcode);

            String sMemBarcode = cr.getString(cr.getColumnIndex("s_po_head_member_barcode"));
            this.sCode = cr.getString(cr.getColumnIndex("s_po_head_gperson_code"));
            String strName = cr.getString(cr.getColumnIndex("s_po_head_gperson_name"));
            String strTaxID = cr.getString(cr.getColumnIndex("s_po_head_gperson_taxid"));
            String strBranch = cr.getString(cr.getColumnIndex("s_po_head_gperson_branch"));
            String strBranchName = cr.getString(cr.getColumnIndex("s_po_head_gperson_branch_name"));
            String strContactID = cr.getString(cr.getColumnIndex("s_contact_id"));
            sQrcode.setText(cr.getString(cr.getColumnIndex("s_po_head_gperson_qrcode")));

            // The code, tax ID, branch, contact and QR code views are filled but hidden, so they
            // hold the values without showing them.
            sQrcode.setVisibility(View.GONE);
            sName.setText(strName);
            sBarcode.setText(sMemBarcode);
            sCode.setText(this.sCode);
            sCode.setVisibility(View.GONE);
            sTaxID.setText(strTaxID);
            sTaxID.setVisibility(View.GONE);
            sBranch.setText(strBranch);
            sBranch.setVisibility(View.GONE);
            sBranchName.setText(strBranchName);
            sBranchName.setVisibility(View.GONE);
            sContactID.setText(strContactID);
            sContactID.setVisibility(View.GONE);


            String strMainImg = cr.getString(cr.getColumnIndex("po_head_main_image_data"));
            String strCustomerImg = cr.getString(cr.getColumnIndex("po_head_customer_image_data"));
            String strTransferImg = cr.getString(cr.getColumnIndex("po_head_transfer_image_data"));

            // Slots 0, 1 and 2 take the main, customer and transfer images. A null or empty column
            // leaves its slot untouched.
            setImgBillFromData(strMainImg, 0);
            setImgBillFromData(strCustomerImg, 1);
            setImgBillFromData(strTransferImg, 2);

            dDiscountPercent = cr.getDouble(cr.getColumnIndex("s_po_head_discount_percent"));
            dDiscountNumber = cr.getDouble(cr.getColumnIndex("s_po_head_discount_number"));

            EditText dis_number=((EditText) findViewById(R.id.edtNumber));
            dis_number.setText(CsgProviderHelper.Format(2, dDiscountNumber));

            String strInvNo = cr.getString(cr.getColumnIndex("s_po_head_pr_ref_number"));
            String strInvGID = cr.getString(cr.getColumnIndex("s_po_head_pr_ref_gid"));

            // Null reference columns become empty, so sInvSelect and both GID fields never hold
            // null.
            if (strInvGID == null) {
                strInvGID = "";
            }
            if (strInvNo == null) {
                strInvNo = "";
            }
            sInvSelect = strInvNo;
            gidReferenceOld = strInvGID;
            gidReferenceNew = strInvGID;

            EditText edtInvNo = (EditText) findViewById(R.id.editInv);
            TextView txtInvGID = (TextView) findViewById(R.id.txtInvGID);
            edtInvNo.setText(strInvNo);
            txtInvGID.setText(strInvGID);

            EditText edtDeliName= (EditText) findViewById(R.id.edtDeliveryName);
            EditText edtDeliveryPrice= (EditText) findViewById(R.id.edtDeliveryPrice);
            EditText edtDeliveryTrackno= (EditText) findViewById(R.id.edtDeliveryTrackno);
            TextView txtdeliveryDate= (TextView) findViewById(R.id.txtDeliveryDate);
            CheckBox ckVat= (CheckBox) findViewById(R.id.ckDeliveryVat);
            EditText edtReceivedName= (EditText) findViewById(R.id.edtReceivedName);
            EditText edtReceivedEmail= (EditText) findViewById(R.id.edtReceivedEmail);
            EditText edtReceivedTel= (EditText) findViewById(R.id.edtReceivedTel);
            EditText edtReceivedAdd= (EditText) findViewById(R.id.edtReceivedAddress);
            RadioButton rdTransfered= (RadioButton)  findViewById(R.id.rdTransfered);
            RadioButton rdWaitTransfered= (RadioButton)  findViewById(R.id.rdWaitTransfer);

            String strdeliveryName= cr.getString(cr.getColumnIndex("s_po_head_delivery_name"));
            String strdeliveryDate= cr.getString(cr.getColumnIndex("s_po_head_delivery_date"));
            String strdeliveryVat= cr.getString(cr.getColumnIndex("s_po_head_delivery_is_vat"));
            String strdeliveryTracNo= cr.getString(cr.getColumnIndex("s_po_head_delivery_tracking_no"));
            double delivery_price= cr.getDouble(cr.getColumnIndex("s_po_head_delivery_price"));

            String strReceivedName= cr.getString(cr.getColumnIndex("s_po_head_received_name"));
            String strReceivedTel= cr.getString(cr.getColumnIndex("s_po_head_received_phone"));
            String strReceivedEmail= cr.getString(cr.getColumnIndex("s_po_head_received_email"));
            String strReceivedAdd= cr.getString(cr.getColumnIndex("s_po_head_received_adddress"));

            // A stored date is converted to the input format; with none, today's date from
            // ResetXSactRunning is shown.
            if(strdeliveryDate==null){
                strdeliveryDate=strToday;
            }else{
                strdeliveryDate=_Global.toInputDateFormat(strdeliveryDate,null,null);
            }

            edtDeliName.setText(strdeliveryName);
            txtdeliveryDate.setText(strdeliveryDate);

            if(strdeliveryVat==null){strdeliveryVat="";}
            // Only "1" (in any case) ticks the VAT box. The box is never unticked here, so it
            // keeps any earlier checked state.
            if(strdeliveryVat.equalsIgnoreCase("1")){
                ckVat.setChecked(true);
            }

            edtDeliveryPrice.setText(CsgProviderHelper.Format(2, delivery_price));
            edtDeliveryTrackno.setText(strdeliveryTracNo);
            edtReceivedName.setText(strReceivedName);
            edtReceivedEmail.setText(strReceivedEmail);
            edtReceivedTel.setText(strReceivedTel);
            edtReceivedAdd.setText(strReceivedAdd);

            String strWarehouseBranchCode=cr.getString(cr.getColumnIndex("s_po_head_warehouse_branch_code"));
            String strWarehouseBranchName=cr.getString(cr.getColumnIndex("s_po_head_warehouse_branch_name"));
            String strWarehouseBranchStatus=cr.getString(cr.getColumnIndex("s_po_head_warehouse_branch_status"));
            if(strWarehouseBranchStatus==null){strWarehouseBranchStatus="";}

            // Only the status "Transfer" checks rdTransfered; any other status leaves both radio
            // buttons as they were.
            if(strWarehouseBranchStatus.equalsIgnoreCase("Transfer")){
                rdTransfered.setChecked(true);
            }

            // The stored warehouse branch code is passed on to set the warehouse spinner and
            // autocomplete.
            setSpinnerWHAndAutoComplete(strWarehouseBranchCode);

        }
    }

    /**
     * Decodes a Base64 image string into slot idx of img and marks that slot in boolChangeImg;
     * null or empty input changes neither. Base64.decode throws IllegalArgumentException on
     * malformed input, and this method does not catch it.
     */
    private void setImgBillFromData(String strData, int idx) {

        if (strData != null) {
            if (!strData.isEmpty()) {
                if (strData != null) {
                    byte[] bytesMainImage = Base64.decode(strData, Base64.DEFAULT);
                    img.set(idx, bytesMainImage);
                    boolChangeImg[idx] = true;
                }
            }
        }
    }

    /**
     * Replaces any fragment tagged "dialog" with a new CustomerDetailDialog in one transaction.
     * Adding the transaction to the back stack lets Back dismiss the dialog and restore the
     * earlier state. The bundle is passed through to newInstance.
     */
    private void getCustomerDetailsDialog(Bundle saveInstance) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, saveInstance).show(ft, "dialog");
    }

    /**
     * Sends the picture URI through a chooser to any app that handles the camera crop action; the
     * result returns under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri picUri) {

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);

    }

}
