/*
 * Drives a POS payment screen. It wires the payment-type checkboxes so that each choice updates
 * on-screen fields and the temporary POS record. It polls an external account content provider for
 * a QR payment request and passes a successful answer to GenQrcodeActivity. When the screen
 * pauses, it writes the header fields of an unsaved sale back to the temporary record. The static
 * ctx and thisapp are shared with the callbacks, while reqLitecall, isRefresh and isSave gate the
 * polling loop, the refresh timer and the pause-time save. The poll loop and all listeners run on
 * the main thread, so they update views directly.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POS1Activity extends AppCompatActivity {

    /**
     * Static so that the anonymous listeners and runnables can reach a context. The field is
     * shared by every instance and holds whichever value was assigned last.
     */
    static Context ctx;
    static AppCompatActivity thisapp;
    /**
     * Cleared on every onStart.
     */
    static boolean isDownload = false;

    /**
     * Written to s_pos_head_so_ref_gid in onPause, so that column receives null if the field was
     * never assigned.
     */
    String gidReferenceNew;

    /**
     * Amount forwarded as q_price to GenQrcodeActivity when the provider returns a QR code.
     */
    double dTotalDiffDeposit = 0;
    /**
     * Saved with two decimals as s_pos_head_discount_number in onPause.
     */
    double dDiscountNumber = 0;
    /**
     * Saved with two decimals as s_pos_head_discount_percent in onPause.
     */
    double dDiscountPercent = 0;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown,txtErrorMsg;

    /**
     * When true, onPause skips writing the header fields back to the temporary record.
     */
    boolean isSave;

    /**
     * Menu whose action_done item the checkbox listeners show or hide. It must be assigned before
     * any checkbox is clicked, because the listeners call findItem on it without a null check.
     */
    private Menu menu0;
    /**
     * Request code passed to startActivityForResult for the QR screen. As an unassigned int field
     * it is 0.
     */
    int QR_PAYMENT ;
    String s,sq;
    /**
     * Gate for the poll loop. It must be true when LoadItemFromCloud starts, and every final
     * outcome sets it false. Setting it false from elsewhere stops the loop at its next tick.
     */
    boolean reqLitecall;
    /**
     * Guards TimerRefresh so the timer runnable is posted only while this is false.
     */
    boolean isRefresh;


    /**
     * Shows the waiting panel, then queues a runnable that asks the provider for downloading data
     * keyed by sQuest, the user email and the org code. Returns true once the runnable is queued.
     * It returns false only if finding views or posting throws, because exceptions thrown later
     * inside run() fall outside this try.
     */
    private boolean LoadItemFromCloud(final String sQuest) {

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts from _Global.intGCM_Timeout, but the loop below uses a fixed
        // 30-second limit and overwrites this text on its first retry.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // One start time is shared by all retries, so the 30-second limit covers the whole
            // loop rather than each provider call.
            final long lStartTimeLoop = (long) System.currentTimeMillis();
            final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            // Polls the account provider every 300 ms until a result arrives or 30 seconds pass
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 // A tick that finds the flag cleared does nothing and does not
                                 // reschedule, which ends the loop.
                                 if (!reqLitecall)
                                     return;
                                 String skey = CsgProviderHelper.getSecureKey();
                                 Bundle mapBundle = new Bundle();
                                 mapBundle.putString("s_quest_num", sQuest);
                                 mapBundle.putString("s_cuacc", _Global.getUserEmail());
                                 mapBundle.putString("s_orgcode", _Global.getOrgCode());
                                 Bundle bun = null;
                                 Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                                 // The secure key travels as the call's arg parameter. A null
                                 // bundle means the provider gave no answer, and the loop ends
                                 // with the "(rn)" server error.
                                 bun = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", skey, mapBundle);
                                 if (bun == null) {
                                     gProdProgressBar.setVisibility(View.GONE);
                                     imgRefreshGProduct.setVisibility(View.VISIBLE);
                                     txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                     reqLitecall = false;
                                 } else {
                                     // An iResult of 0 means the provider has a final answer. Any
                                     // other value means the request is still pending, so the loop
                                     // keeps waiting.
                                     if (bun.getInt("iResult") == 0) {
                                         gProdProgressBar.setVisibility(View.GONE);
                                         imgRefreshGProduct.setVisibility(View.VISIBLE);
                                         llRequestGProduct.setVisibility(View.VISIBLE);
                                         txtCountDown.setVisibility(View.GONE);
                                         txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                         String ja_list_data = bun.getString("ja_list_data");
                                         RelativeLayout rlQR = (RelativeLayout) findViewById(R.id.rlLinkPP);
                                         // The payload decides the outcome. A missing payload
                                         // gives the "(a)" server error, the literal "[]" gives
                                         // not found, and anything else is parsed as a JSON array.
                                         // Each of these paths ends the loop.
                                         if (ja_list_data == null) {
                                             txtCountDown.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                             reqLitecall = false;
                                         } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                             gProdProgressBar.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtCountDown.setVisibility(View.GONE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                             reqLitecall = false;
                                         } else {
                                             try {
                                                 JSONArray jsonArray = new JSONArray(ja_list_data);
                                                 // Only the first element is read. A status of "1"
                                                 // opens the QR screen, "-1" shows the registration
                                                 // prompt, and any other status shows err_msg. An
                                                 // array that parses but is empty leaves the
                                                 // respond_ok text on screen.
                                                 if (jsonArray.length() > 0) {
                                                     gProdProgressBar.setVisibility(View.GONE);
                                                     imgRefreshGProduct.setVisibility(View.GONE);
                                                     txtCountDown.setVisibility(View.GONE);
                                                     llRequestGProduct.setVisibility(View.GONE);

                                                     JSONObject jsonData = jsonArray.getJSONObject(0);
                                                     String status, err_msg;
                                                     status = jsonData.getString("status");
                                                     err_msg = jsonData.getString("err_msg");
                                                     if (status.equalsIgnoreCase("1")) {
                                                         String qrCode = jsonData.getString("qrCode");
                                                         String transactionId = jsonData.getString("transactionId");

                                                         Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                                         intent.putExtra("transactionId", transactionId);
                                                         intent.putExtra("s_quest_num", sQuest);
                                                         intent.putExtra("qrCode", qrCode);
                                                         intent.putExtra("q_price", dTotalDiffDeposit);
                                                         startActivityForResult(intent, QR_PAYMENT);
                                                     } else {
                                                         if (status.equalsIgnoreCase("-1")) {
                                                             alertLinkRegister();
                                                         } else {
                                                             txtErrorMsg.setText(err_msg);
                                                         }
                                                     }
                                                 }
                                             } catch (JSONException e) {
                                                 // A malformed payload is only logged. The loop still
                                                 // stops on the next statement, leaving the
                                                 // respond_ok text visible.
                                                 e.printStackTrace();
                                             }
                                             reqLitecall = false;
                                         }
                                     } else if (bun.getInt("iResult") != 0) {
                                         // While the request is pending, a non-empty provider
                                         // message replaces the status text. It stays visible
                                         // until the countdown branch below overwrites it on the
                                         // same tick.
                                         if (bun.getString("s_err_msg") != null && !bun.getString("s_err_msg").isEmpty()) {
                                             String sMsgText = bun.getString("s_err_msg");
                                             Log.d("error_msg", bun.getString("s_err_msg"));
                                             txtErrorMsg.setText(sMsgText);
                                         }
                                         // On timeout the wait panel shows a refresh icon, and the
                                         // shared timeout grows by intGCM_UP. The max is checked
                                         // before the addition, so the value can pass
                                         // intGCM_MaxTimeout by less than one step.
                                         if ((System.currentTimeMillis() - lStartTimeLoop) >= 30000L) {
                                             gProdProgressBar.setVisibility(View.GONE);
                                             imgRefreshGProduct.setVisibility(View.VISIBLE);
                                             txtCountDown.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                             if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                 _Global.intGCM_Timeout += _Global.intGCM_UP;

                                             reqLitecall = false;
                                         } else {
                                             // Remaining seconds use integer division. For
                                             // example, with 12,345 ms elapsed, 12345 / 1000 = 12,
                                             // and 30 − 12 = 18 is shown.
                                             int itimeout = (int) (30L - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                             txtCountDown.setText(String.valueOf(itimeout).trim());
                                             txtCountDown.setVisibility(View.VISIBLE);
                                            // The waiting message depends on whether
                                            // dbCsgsysPayment reports a confirmation for sq.
                                            if(new dbCsgsysPayment(ctx).getDataConfirm(sq)){
                                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                            }else {
                                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                            }
                                             // Reposting the same runnable keeps sQuest, the
                                             // handler and lStartTimeLoop across retries.
                                             handler.postDelayed(this, 300);
                                         }
                                     }
                                 }
                             }
                         }
            );

        } catch (Exception e) {
            // Setup failures are reported through AppHelper.errWaitCsgaccount instead of being
            // rethrown.
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Shows a warning that the user has no QR payment account. Yes opens the contact page through
     * goToUrl, and No closes the whole activity with finish().
     */
    private void alertLinkRegister(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.pos-vendor.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_warning,null);
        AlertWarningDialog ad = new AlertWarningDialog(POS1Activity.this,"",dialogView);
        ad.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.pos-vendor.example/contact.html");
        ad.setShowImage(false);
        ad.setTextFromDb();
        ad.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener)
                .show();

    }
    /**
     * Wires the payment checkboxes. In view-only mode they are only disabled and no listeners are
     * attached. Otherwise cash and credit can be combined, while transfer and wallet exclude every
     * other type. Each listener also stores the chosen type in the temporary POS record through
     * updatePosPayment.
     */
    private void setUpRadioType(){
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        final CheckBox radioDeposit = (CheckBox) findViewById(R.id.radioDeposit);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        String paytype = txtPaytype.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        if(_Global.boolPageViewOnly){
                radioCash.setEnabled(false);
                radioCredit.setEnabled(false);
                radioPrompt.setEnabled(false);
                radioWallet.setEnabled(false);
                // The null checks on radioDeposit, rlCredit and rlTransfer let the same code run
                // when the layout lacks those views.
                if(radioDeposit!=null) {
                    radioDeposit.setEnabled(false);
                }
        }else {
            final LinearLayout rlCredit = (LinearLayout) findViewById(R.id.rlCredit);
            final RelativeLayout rlTransfer = (RelativeLayout) findViewById(R.id.rlTransfer);

            final LinearLayout reczoneDeposit = (LinearLayout) findViewById(R.id.reczoneDeposit);
            if(radioDeposit!=null) {
                radioDeposit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deposit entry zone is visible exactly while the deposit box is
                        // checked.
                        if (radioDeposit.isChecked()) {
                            reczoneDeposit.setVisibility(View.VISIBLE);
                        } else {
                            reczoneDeposit.setVisibility(View.GONE);
                        }
                    }
                });
            }
            radioCash.setOnClickListener(new View.OnClickListener() { //Click Button Pay Cash
                @Override
                public void onClick(View v) {
                    // The listener runs after the box has toggled, so isChecked returns the new
                    // state. Selecting cash re-shows action_done, which wallet may have hidden.
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    // "Cash" is stored even when this click unchecked cash while credit stays
                    // checked.
                    dbpos.updatePosPayment("Cash", "", "", "");

                    editMoney.setEnabled(true);
                    boolean bCash = radioCash.isChecked();
                    boolean bCredit = radioCredit.isChecked();
                    // If credit is on and cash is now off, the cash amount is zeroed to "0.00" and
                    // locked. If credit is off, cash is forced back on, so at least one of the two
                    // always stays selected.
                    if (bCredit) {
                        if (bCash) {
                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }

                    // When both boxes are checked, the label shows Cash.
                    if (bCash) {
                        txtPaytype.setText("Cash");
                    } else if (bCredit) {
                        txtPaytype.setText("CreditCard");
                    }
                    // Choosing cash leaves transfer mode, so the bank panel and transfer area are
                    // hidden and the account fields are locked.
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    if (rlTransfer != null)
                        rlTransfer.setVisibility(View.GONE);
                }
            });

            radioCredit.setOnClickListener(new View.OnClickListener() { //Click Button Pay Credit
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean bCash = radioCash.isChecked();
                    boolean bCredit = radioCredit.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    dbpos.updatePosPayment("CreditCard", "", "", "");

                    // Mirrors the cash logic. With cash on and credit now off, the credit amount
                    // is zeroed and locked. With cash off, credit is forced back on.
                    if (bCash) {
                        if (bCredit) {
                            edtCredit.setEnabled(true);
                            editMoneyCredit.setEnabled(true);
                        } else {
                            editMoneyCredit.setText("0.00");
                            edtCredit.setEnabled(false);
                            editMoneyCredit.setEnabled(false);
                        }
                    } else {
                        edtCredit.setEnabled(true);
                        editMoneyCredit.setEnabled(true);
                        radioCredit.setChecked(true);
                    }

                    // Here credit takes precedence in the label, and the credit panel shows only
                    // while credit is checked.
                    if (bCredit) {
                        txtPaytype.setText("CreditCard");
                        if (rlCredit != null)
                            rlCredit.setVisibility(View.VISIBLE);
                    } else if (bCash) {
                        txtPaytype.setText("Cash");
                        if (rlCredit != null)
                            rlCredit.setVisibility(View.GONE);
                    }

                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    if (rlTransfer != null)
                        rlTransfer.setVisibility(View.GONE);
                }
            });

            radioPrompt.setOnClickListener(new View.OnClickListener() { //Click Button Pay Transfer
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    // Transfer is exclusive. Both amount fields are reset to Format(1, 0.0) and
                    // the cash amount is locked.
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    dbpos.updatePosPayment("Transfer", "", "", "");

                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText((new CsgProviderHelper()).Format(1, 0.0));
                    editMoney.setText((new CsgProviderHelper()).Format(1, 0.0));
                    editMoney.setEnabled(false);
                    imgQRPrompt.setVisibility(View.VISIBLE);

                    // The bank panel stays hidden while the account fields are enabled. Transfer
                    // details are shown in rlTransfer instead.
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);
                    String bookno = edtAccNo.getText().toString().trim();
                    // The account number is prefilled from dbBookBank, looked up by ctx's class
                    // name, only when the field is empty, so a value the user typed is kept.
                    if (bookno.isEmpty()) {
                        bookno = (new dbBookBank(ctx)).getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(bookno);
                    }
                    if (rlTransfer != null)
                        rlTransfer.setVisibility(View.VISIBLE);
                    if (rlCredit != null)
                        rlCredit.setVisibility(View.GONE);
                }
            });
            radioWallet.setOnClickListener(new View.OnClickListener() { //Click Button Pay Wallet
                @Override
                public void onClick(View v) {
                    // Wallet is the only choice that hides action_done. Any other checkbox click
                    // shows it again.
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);

                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    dbpos.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText((new CsgProviderHelper()).Format(1, 0.0));
                    editMoney.setText((new CsgProviderHelper()).Format(1, 0.0));
                    editMoney.setEnabled(false);
                    // Unlike transfer, wallet leaves the visibility of rlTransfer and rlCredit
                    // unchanged.
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });
        }
    }


    /**
     * Posts timerRunnable once, 3 seconds later. Nothing shown here resets isRefresh, so later
     * onStart calls do not post it again.
     */
    private void TimerRefresh(){
        if(!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Handler and runnable that TimerRefresh schedules.
     */
    final Handler timerHandler;
    Runnable timerRunnable;


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, but TimerRefresh itself allows only one posting while isRefresh
        // stays true.
        TimerRefresh();
        isDownload = false;
    }

    @Override
    public void onPause(){
        super.onPause();
        dbPOSTemp dbpos = new dbPOSTemp(this);

        // Each pause copies the header edits of a sale that has not been saved into the temporary
        // record, so they survive leaving the screen. The copy is skipped after isSave is set or
        // in view-only mode.
        if(!isSave && !_Global.boolPageViewOnly) {

            EditText editInv = (EditText) findViewById(R.id.editInv); //Client value
            String stredtInv = editInv.getText().toString().trim();
            EditText edtCusCuacc  = (EditText) findViewById(R.id.edtCusCuacc); //Client value
            String strCusCuacc = edtCusCuacc.getText().toString().trim();
            ContentValues values = new ContentValues();
            values.put("s_pos_head_so_ref_num", stredtInv);
            values.put("s_pos_head_so_ref_gid", gidReferenceNew);

            // The discounts are stored as two-decimal strings. For example, 12.5 becomes "12.50"
            // and 3.456 becomes "3.46".
            values.put("s_pos_head_discount_percent", String.format("%.2f",dDiscountPercent));
            values.put("s_pos_head_discount_number", String.format("%.2f",dDiscountNumber));

            EditText editRemark = (EditText)findViewById(R.id.editRemark);
            String strRemark = editRemark.getText().toString().trim();
            EditText edtBranch =  (EditText)findViewById(R.id.txtBranchCode);
            String strBranchCode = edtBranch.getText().toString().trim();

            values.put("s_contact_branch", strBranchCode);
            values.put("s_contact_remark", strRemark);
            values.put("s_dest_cuacc", strCusCuacc);
            // All collected header values are written in a single updatePosImage call.
            dbpos.updatePosImage(values);
        }
    }
}
