/*
 * Runs the payment step of a sale, where the cashier can pay by PromptPay QR, by scanning a wallet
 * code, or print the tax document. For QR, it stores a payment request under a new GID, then polls
 * an external account content provider on the main looper until it returns a QR code, an error or
 * a timeout. The shared flag reqLitecall and the request id sq tie QRPayment, the polling runnable
 * and the manual refresh together. The progress, countdown and error views are looked up again on
 * every polling start and updated by each outcome.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptBuyActivity extends AppCompatActivity {


    /**
     * Total used to gate the wallet flow; onClickWallet refuses to scan while it is zero or
     * negative.
     */
    double dTotalPaidAmt = 0.0;
    /**
     * Amount charged by QR: it is written to the payment request as text and passed to the QR
     * screen as "q_price". It must be above zero before a request is made.
     */
    double dTotalDiffDeposit = 0.0;

    /**
     * Starts a QR payment only if the PromptPay checkbox is ticked, the current sale has at least
     * one item row, and dTotalDiffDeposit is positive; each failing check shows its own toast and
     * stops.
     */
    public void onClickQRPrompt(View view) {

        CheckBox checkBoxPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        if (checkBoxPrompt.isChecked()) {

            /** get list_pos_items  **/
            dbPITemp objPosTemp = new dbPITemp(this);
            // A null cursor leaves number_of_row at 0, so a missing item list is handled the same
            // as an empty sale.
            Cursor list_pos_items = objPosTemp.getPOSItems();

            int number_of_row = 0;
            if (list_pos_items != null) {
                number_of_row = list_pos_items.getCount();
                list_pos_items.moveToFirst();
            }

            if (number_of_row > 0) {

                // Zero counts as invalid too, so a fully paid sale never reaches the QR request.
                if (dTotalDiffDeposit <= 0.0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return;
                }

                QRPayment();

            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Request code passed to startActivityForResult for the QR screen; it is never assigned here,
     * so it keeps the int default of 0.
     */
    int QR_PAYMENT ;
    /**
     * Creates one QR payment request and starts polling for its answer. Order matters: the access
     * gate, the pending-request check and the account check all run before reqLitecall is set, so
     * a refused call leaves no flag set and no row written.
     */
    private void QRPayment() {

        // QR payment is only offered to the listed user accounts and org codes; everyone else gets
        // a toast and nothing is stored.
        if((!_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example"))
                &&(!_Global.getUserEmail().equalsIgnoreCase("tester2@mail.example"))
                &&(!_Global.getUserEmail().equalsIgnoreCase("tester3@mail.example"))
                &&(!_Global.getOrgCode().equalsIgnoreCase("@demo"))
                &&(!_Global.getOrgCode().equalsIgnoreCase("@akk6"))) {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return ;
        }

        // reqLitecall is still true while an earlier request is being polled, so a second tap only
        // shows a wait toast instead of inserting a duplicate request.
        if (reqLitecall) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }

        // AppHelper.getUpCsgAccount decides whether the account app is usable; when it returns
        // false this method stops with reqLitecall still false.
        if (!(AppHelper.getUpCsgAccount(ctx,this))) {
            return;
        }

        // Set before LoadItemFromCloud because the polling runnable returns immediately whenever
        // this flag is false.
        reqLitecall = true;

        dbCsgsysPayment objPayment = new dbCsgsysPayment(this);

        String bGID = _Global.getGID( "request");

        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");
        // Amount is stored as text with two decimals, for example 1234.5 becomes "1234.50" in a
        // locale that uses a dot.
        cv.put( "s_total_price", String.format("%.2f", dTotalDiffDeposit));
        // The fresh GID is the key of this request row and is also sent to the provider as
        // "s_quest_num", so the answer can be matched to it.
        objPayment.InsertData(bGID,cv );

        LoadItemFromCloud(bGID);
        // Assigned after LoadItemFromCloud returns, but the runnable was only posted, so when this
        // runs on the main thread sq already holds the GID by the time the runnable reads it for
        // getDataConfirm.
        sq = bGID ;

    }
    /**
     * Manual refresh from the layout: polls again for the last request id in sq. Because it does
     * not set reqLitecall, the runnable does nothing unless a request started by QRPayment is
     * still pending.
     */
    public void getLoadItemFromCloud(View view) {

        LoadItemFromCloud(sq);
    }


    /**
     * True from the moment a QR request is stored until the polling runnable reaches a final
     * outcome; every final branch of the runnable sets it back to false.
     */
    boolean reqLitecall ;
    /**
     * GID of the most recent QR request, reused by getLoadItemFromCloud and by the confirmation
     * check during polling.
     */
    String sq;

    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct ;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg ;



    /**
     * Shows the waiting panel and posts a runnable on the main looper that asks the account
     * provider for the result of request sQuest. It returns true once the runnable is posted, not
     * when a result arrives; false only if setting up the post throws.
     */
    private boolean LoadItemFromCloud( String sQuest ) {

        llRequestGProduct =(LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct)
                ;
        txtCountDown =(TextView)findViewById(R.id.textCountDown);
        txtErrorMsg =(TextView)findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown first shows the global timeout value, while the loop below counts down
        // from its own fixed 30 seconds.
        txtCountDown.setText( String.valueOf( _Global.intGCM_Timeout).trim()) ;
        txtErrorMsg.setVisibility( View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility( View.GONE );
        llRequestGProduct.setVisibility( View.VISIBLE);

        try {
            // Captured once per call and closed over by the runnable, so every re-post measures
            // elapsed time from the first attempt, not from the previous poll.
            final long lStartTimeLoop = System.currentTimeMillis();
            Handler mHandler = new Handler(Looper.getMainLooper());
            // Polls the account provider until a result arrives or 30 seconds pass
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Lets any finished or abandoned request stop the loop: a queued re-post exits
                    // here once the flag has been cleared.
                    if (!reqLitecall)
                        return;

                    // Fetched again on each poll and passed as the call argument, so every
                    // provider call carries a current key.
                    final String secureToken = CsgProviderHelper.getSecureKey();

                    final Bundle bundle = new Bundle();

                    bundle.putString("s_quest_num", sQuest);
                    bundle.putString("s_cuacc",_Global.getUserEmail());
                    bundle.putString("s_orgcode",_Global.getOrgCode());


                    final String csuri = "content://com.solverex.csgaccount.contentprovider/";
                    final String pathGetDwn = "GET_DOWNLOADING_DATA";
                    final Uri acc_uri = Uri.parse( csuri + pathGetDwn);
                    final String key = pathGetDwn;

                    // ContentResolver.call runs synchronously on the main thread; the method name
                    // is the path itself and the bundle carries the request id, user email and org
                    // code.
                    Bundle bret = getContentResolver().
                            call(acc_uri, key, secureToken, bundle);

                    // No bundle means the provider could not answer; this is final, so the refresh
                    // icon is shown and polling stops.
                    if (bret == null) {

                        gProdProgressBar.setVisibility(
                                View.GONE);

                        imgRefreshGProduct.setVisibility( View.VISIBLE );
                        txtErrorMsg.setText( getResources().getString( R.string.respond_servererror) + "(rn)" );

                        reqLitecall = false ;

                        return ;
                    }

                    // iResult 0 means the provider has an answer for this request; every other
                    // value is treated as not ready yet and polled again below.
                    if (bret.getInt("iResult") == 0) {

                        gProdProgressBar.setVisibility(
                                View.GONE);
                        imgRefreshGProduct.setVisibility( View.VISIBLE );

                        llRequestGProduct.setVisibility( View.VISIBLE);
                        txtCountDown.setVisibility( View.GONE);
                        txtErrorMsg.setText( getResources().getString( R.string.respond_ok) );

                        // Answer payload is a JSON array serialized as a string.
                        String sj_list_data = bret.getString("ja_list_data");

                        RelativeLayout rlLinkPP = (RelativeLayout) findViewById(R.id.rlLinkPP);


                        // A missing payload ends polling with a server error marked "(a)", unlike
                        // the "(rn)" mark used for a missing bundle.
                        if (sj_list_data == null) {

                            txtCountDown.setVisibility( View.GONE);
                            llRequestGProduct.setVisibility( View.VISIBLE);
                            txtErrorMsg.setText( getResources().getString( R.string.respond_servererror) + "(a)" );

                            reqLitecall = false ;

                            return ;
                        }

                        // An empty array string is final and reported as not found, without being
                        // parsed.
                        if (sj_list_data.equalsIgnoreCase("[]")) {

                            gProdProgressBar.setVisibility( View.GONE);
                            llRequestGProduct.setVisibility( View.VISIBLE);
                            txtCountDown.setVisibility( View.GONE);
                            txtErrorMsg.setText( getResources().getString( R.string.respond_notfound) );

                            reqLitecall = false ;

                            return ;
                        }


                        try {
                            // Only the first element of the array is read; any further elements
                            // are ignored.
                            JSONArray jsonArray = new JSONArray(sj_list_data);

                            if (jsonArray.length() > 0) {

                                gProdProgressBar.setVisibility( View.GONE);
                                imgRefreshGProduct.setVisibility( View.GONE);
                                txtCountDown.setVisibility( View.GONE);
                                llRequestGProduct.setVisibility( View.GONE);

                                // All waiting views are hidden before the status is checked, so
                                // the error text set for an unknown status is only seen once the
                                // panel is shown again.
                                JSONObject object = jsonArray.getJSONObject(0);
                                String sStatus = object.getString("status");
                                String sErrMsg = object.getString("err_msg");

                                // Status "1" carries a QR code; "-1" means the account has no QR
                                // payment registration; any other status shows the server's
                                // err_msg.
                                if( sStatus.equalsIgnoreCase("1")){

                                    String sJsonWebView = object.getString("qrCode");
                                    String sTransactionId = object.getString("transactionId");

                                    Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                    intent.putExtra("transactionId",sTransactionId);
                                    intent.putExtra("s_quest_num",sQuest);
                                    intent.putExtra("qrCode",sJsonWebView);
                                    // The amount passed on is the current dTotalDiffDeposit, not
                                    // the text stored with the request.
                                    intent.putExtra("q_price", dTotalDiffDeposit );


                                    // The QR screen gets the transaction id, request id, QR
                                    // payload and price; its result returns with request code
                                    // QR_PAYMENT.
                                    startActivityForResult(intent, QR_PAYMENT);


                                }

                                else if( sStatus.equalsIgnoreCase("-1")){

                            //แจ้ง ให้ มาลงทะเบียน
                                    alertLinkRegister() ;

                                }
                                else{


                                    // Only the text is set here; the panel holding it was hidden
                                    // above.
                                    txtErrorMsg.setText( sErrMsg );

                                }





                            }

                        } catch (JSONException e) {
                            // A malformed payload is only logged; execution falls through to
                            // clearing the flag, so polling still ends.
                            e.printStackTrace();
                        }

                        // Reached after every parsed answer, including an empty array after
                        // parsing, so one answer always ends the request.
                        reqLitecall = false ;

                        return ;
                    }

                    // Not-ready path: shows any provider message, then either re-polls or times
                    // out.
                    if (bret.getInt("iResult") != 0) {

                        // The provider message replaces the status text only when it is present
                        // and non-empty; it may be overwritten below by the waiting text.
                        if (bret.getString("s_err_msg") != null  && !bret.getString("s_err_msg").isEmpty()) {

                            String  sErrMsg = bret.getString("s_err_msg");
                            Log.d("error_msg",  bret.getString("s_err_msg") );
                            txtErrorMsg.setText( sErrMsg );
                        }



                        // Polling window is 30000 ms from the first attempt in this call.
                        if ((System.currentTimeMillis() - lStartTimeLoop) < 30000) {

                            // Remaining whole seconds, for example after 12.5 s elapsed: 12500 /
                            // 1000 is 12, so 30 - 12 = 18 is shown.
                            int iCallWaitLoop = (int) ( 30 - ((System.currentTimeMillis()  - lStartTimeLoop)  / 1000) );

                            txtCountDown.setText(String.valueOf(iCallWaitLoop).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            dbCsgsysPayment csgpay = new dbCsgsysPayment(ctx);
                            // The wording depends on whether the local payment row for sq is
                            // already marked confirmed by getDataConfirm.
                            if (csgpay.getDataConfirm(sq)) {
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");

                            }
                            else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");

                            }

                            // Re-posts this same runnable after 300 ms; reqLitecall stays true so
                            // the next run continues the loop.
                            mHandler.postDelayed(this, 300);

                            return ;

                        }
                        else {

                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility( View.VISIBLE);
                            txtCountDown.setVisibility( View.GONE);
                            llRequestGProduct.setVisibility( View.VISIBLE);
                            // Timeout is final: polling stops and the refresh icon lets the user
                            // try again through getLoadItemFromCloud.
                            txtErrorMsg.setText( getResources().getString( R.string.respond_timeout) );

                            // Each timeout raises the shared global timeout by intGCM_UP while it
                            // is below intGCM_MaxTimeout, so later waits start from a larger
                            // displayed value.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;

                            reqLitecall = false ;

                            return ;

                        }


                    }

                }

            });

            // Returned right after posting; the outcome is only shown in the views.
            return true;

        } catch (Exception e) {

            // Setup failures, such as a missing view, go to the shared account-error handler with
            // this activity.
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());

        }

        return false;
    }

    /**
     * Offers the QR account registration page: Yes opens it in a browser, No closes this activity.
     */
    private void alertLinkRegister() {


        AlertWarningDialog alertWarningDialog;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:


                        goToUrl("http://www.payments.example/contact.html");

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        // Closing the activity abandons the current payment screen entirely.
                        finish();
                        //No button clicked
                        break;
                }
            }
        };

        final LayoutInflater inflater = getLayoutInflater();
        final View dialogview = inflater.inflate(R.layout.alert_dialog_warning, null);

        // The title is empty and the message text is set afterwards through setsDetail1 and
        // setTextFromDb.
        alertWarningDialog = new AlertWarningDialog(this, "", dialogview);

        alertWarningDialog.setsDetail1( "ท่านยังไม่มีบัญชี" + "เพื่อใช้ QRPayment" + " , \n\n" + "โปรดสมัครเพื่อเปิดบัญชีได้ที่"
        + "\n" + "http://www.payments.example/contact.html" );

        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();

        AlertDialog.Builder builder = alertWarningDialog
                .setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener);

        // The builder returned by the positive and negative setters is the one shown, so both
        // buttons share dialogClickListener and are told apart by which.
        builder.show();
    }

    /**
     * Uses the text of the tapped TextView as the link, so that text must be a full URL for the
     * browser intent.
     */
    public void goToPP(View view) {

        String strUrl = ((TextView) view).getText().toString();
        goToUrl (strUrl);

    }

    /**
     * Opens the URL with ACTION_VIEW; Android throws ActivityNotFoundException if no app can
     * handle it.
     */
    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Checks the cash and credit inputs before a payment is saved. Returns false after focusing
     * the field in error and showing a toast; it may also untick the credit box as a side effect.
     */
    private boolean ValidateInput() {

        EditText editcredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox check = (CheckBox) findViewById(R.id.radioCredit);

        String stredit = editcredit.getText().toString().trim();
        boolean bcheckCredit = check.isChecked();
        Number number = 0;

        // A ticked credit option needs a card number; the number is only checked for being
        // non-empty.
        if (bcheckCredit) {
            if (stredit.isEmpty()) {
                editcredit.requestFocus();
                Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox checkBoxCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox checkBoxCredit = (CheckBox) findViewById(R.id.radioCredit);

        // Amounts are only checked when both cash and credit are ticked; with a single method this
        // method returns true without reading amounts.
        if (checkBoxCash.isChecked() && checkBoxCredit.isChecked()) {

            String money = editMoney.getText().toString().trim();
            String credit = editMoneyCredit.getText().toString().trim();

            double dMoney = 0.0, dCredit = 0.0;
            try {
                // Parsed with the device locale, so "1,250.50" reads as 1250.5 in an English
                // locale. Empty or unparseable text throws ParseException, which leaves number at
                // 0.
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(money);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Going through toString turns the Long or Double returned by NumberFormat into a
            // double.
            dMoney = Double.parseDouble(number.toString());

            number = 0;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(credit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dCredit = Double.parseDouble(number.toString());

            // Both amounts zero is rejected; one non-zero amount is enough to pass.
            if ((dMoney == 0.0) && (dCredit == 0.0)) {
                editMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Zero credit with a non-zero cash amount unticks the credit box, so the payment
            // continues as cash only.
            if (dCredit == 0.0) {
                checkBoxCredit.setChecked(false);
            }

        }
        return true;
    }



    /**
     * Static request-code slot set by scanWallet; its value outlives this activity instance.
     */
    static int iSCAN = 2 ;
    /**
     * Static context used for the QR screen intent, the payment table during polling and the error
     * handler; polling fails with an exception caught in LoadItemFromCloud if it was never set.
     */
    static Context ctx ;
    static AppCompatActivity thisapp;


    /**
     * Starts a wallet scan only if the wallet checkbox is ticked, the sale has items,
     * dTotalPaidAmt is positive and the user or org code is on this list.
     */
    public void onClickWallet(View view) {

        CheckBox checkBoxwallet = (CheckBox) findViewById(R.id.radioWallet);
        if (checkBoxwallet.isChecked()) {

            /** get list_pos_items  **/
            dbPITemp objPosTemp = new dbPITemp(this);
            Cursor list_pos_items = objPosTemp.getPOSItems();

            int number_of_row = 0;
            if (list_pos_items != null) {
                number_of_row = list_pos_items.getCount();
                list_pos_items.moveToFirst();
            }

            if (number_of_row > 0) {

                // Checks dTotalPaidAmt, not the deposit difference used by the QR flow.
                if (dTotalPaidAmt <= 0.0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
                else if (((_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example"))
                        || (_Global.getUserEmail().equalsIgnoreCase("tester3@mail.example"))
                        || (_Global.getOrgCode().equalsIgnoreCase("@demo"))
                        || (_Global.getOrgCode().equalsIgnoreCase("@akk6")))
                        ) {

                    // The allow-list here is shorter than the one in QRPayment, so a user can pass
                    // one gate and not the other.
                    scanWallet();

                } else {

                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Launches the barcode scanner with request code 20 and records the same value in iSCAN.
     */
    private void scanWallet() {

        iSCAN = 20 ;
        BarcodeLibZxing.onScan(this, 20, false
        );

    }


   /**
    * Asks whether the document should be a picture or a PDF and whether to print, save or share
    * it, then calls loadFileFromserver once for each chosen action.
    */
   public void onclickPrintWht(View view) {

       LayoutInflater inflater = getLayoutInflater();
       final View dialogView = inflater.inflate(R.layout.alert_dialog_file, null);
       AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

       dialogBuilder.setView(dialogView);
       final RadioButton rdPicture = (RadioButton) dialogView.findViewById(R.id.rdPicture);

       final RadioButton rdPrint = (RadioButton) dialogView.findViewById(R.id.rdPrint);
       final RadioButton rdSave = (RadioButton) dialogView.findViewById(R.id.rdSave);
       final RadioButton rdShare = (RadioButton) dialogView.findViewById(R.id.rdShare);

       dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialog, int which) {

               boolean bPrint,bSave,bShare;
               String sExtName;
               bPrint = rdPrint.isChecked();   bSave = rdSave.isChecked();  bShare = rdShare.isChecked();
               // Any choice other than the picture button yields "pdf".
               sExtName = rdPicture.isChecked()? "jpg" : "pdf";

               // The action codes are 0 for print, 1 for save and 2 for share; each checked button
               // triggers its own call.
               if (bPrint)
                   loadFileFromserver(0,sExtName);

               if (bSave)
                   loadFileFromserver(1,sExtName);

               if (bShare)
                   loadFileFromserver(2,sExtName);


           }
       });

       dialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialog, int which) {

               dialog.cancel();
           }
       });

       dialogBuilder.show();

   }


    /**
     * In view-only mode it works with the stored sale; otherwise it checks the device clock and
     * date, then saves the transaction. It always returns true, including when a check fails.
     */
    private boolean loadFileFromserver( final int _istatus, final String _extName) {



        // View-only mode reads the sale number from the item view and the GID from the sale head;
        // only the "jpg" choice produces a file, through genInvJPG.
        if (_Global.boolPageViewOnly) {


            dbPITemp objposTemp = new dbPITemp(this);
            Cursor c_list =objposTemp.getPOSItemsView();
            String s_sale_number = "";
            // With no item rows nothing is generated and the method still returns true.
            if (c_list.getCount() > 0) {
                s_sale_number = c_list.getString(c_list.getColumnIndex("s_pi_item_head_internal_number"));
                Cursor c_list_obj =objposTemp.getPOSHead();

                if (c_list_obj.getCount() > 0) {

                    String s_gid = c_list_obj.getString(c_list_obj.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint RD = new RequestDocumentCloudPrint();
                    RD.setiStatus(_istatus);
                    if (_extName.equalsIgnoreCase("jpg")){
                        genInvJPG(s_gid,s_sale_number);

                    }

                }
            }

            return true;
        }

        // Stops without saving when ValidateAutomaticTime reports that the device's automatic time
        // setting is off.
        if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
            return true;

        dbCompany objComp = new dbCompany(this);
        String s_start_cp = objComp.getStartDateSystem();
        objComp.close();

        // The on-screen transaction date is converted to the database format so it can be compared
        // with the company start date.
        String sDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
        sDate = _Global.toDbDateFormat(sDate, null, null);

        ValidateFuction validateFuction = new ValidateFuction(this);

        // A transaction dated before the company start date is refused with a warning instead of
        // being saved.
        boolean bRet = validateFuction.date1BeforDate2(s_start_cp,sDate);

        if (bRet) {

                    // Saving happens before the OK button is shown, so the button only appears
                    // after a save attempt.
                    SaveTransactionWithTip();

                    showButtonOK(true);
                }
                else {
                    warrningDate();
                }

        return true;
    }


    }
