package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class BigBUYActivity extends AppCompatActivity {
    static Context ctx;
    static Handler mHandlerHelpTip;
    private Menu menu0;
    double dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate =7, dVATAmt = 0, dReceivedAmt = 0, dChangeAmt=0, dTempAmt=0;
    Bundle bundleHelpTipSet = new Bundle();
    boolean boolInclude = true;
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    String s = "";

    private void setupHelpTip() {
        String sEmail = _Global.getUserEmail();
        dbCookie dbC = new dbCookie(this);
        int current_status = dbC.getHelpTip(sEmail);
        MenuItem mi = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(current_status);
        // A status of 0 means help tips are on. Any other value means they are off and actions run
        // straight away.
        if (current_status == 0) {
            mi.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Replaced every time setupHelpTip runs. The help dialog is given this static handler and
        // reports the user's choice back through it.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle) msg.obj;
                int nAction = bundle.getInt("CLICK");
                // Action code 2 is handled like 0 (run the action), and it also switches the menu
                // icon to the tips-off image.
                if (nAction == 2) {
                    nAction = 0;
                    MenuItem mi = menu0.findItem(R.id.action_helptip);
                    mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (nAction == 0) {
                    String sAction = bundle.getString("ACTION_CODE");
                    runAction(sAction);
                }
            }
        };
    }

    /**
     * With tips on, the texts are stored in the shared bundle and a dialog opens before the
     * action. With tips off, the action runs immediately. A null action becomes "None", which does
     * nothing.
     */
    private void RunByHelpTip(String sAction, String sClickedOn, String sExplanation, String sConfirmation) {
        if (_Global.getHelpTip() == 0) {
            if (sAction==null) { sAction = "None"; }
            if (sClickedOn==null) { sClickedOn = "Clicked on : ??"; }
            if (sExplanation==null) { sExplanation = "That mean..."; }
            if (sConfirmation==null) { sConfirmation = getString(R.string.helptips_confirm); }
            bundleHelpTipSet.putString("ACTION_CODE", sAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExplanation);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirmation);

            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sAction);
        }
    }

    private void runAction(String sAction) {
        switch (sAction) {
            case "None":
                break;
            case "save_trans":
                // Saving goes ahead when change is zero or positive. It also goes ahead when the
                // negative change has the same size as the total paid, which is the case when
                // nothing was received. Any other shortfall asks for confirmation first.
                if ((dChangeAmt >= 0)||(Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt))) {
                    Handler handler = new Handler(Looper.myLooper());
                    // The save runs 100 ms later on the current looper instead of inside this
                    // click.
                    handler.postDelayed(SaveLoopRunnable,1 * 100);
                } else {
                    warrningDialog();
                }
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
        }
    }

    private void openHelpTip(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any help dialog already showing under the same tag is removed first, so only one is open
        // at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        HelpTipDialog.newInstance(this, mHandlerHelpTip,0, android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft, "dialog");
    }

    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String vtag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(vtag);
            } else {
                // The view tag must hold the item index as a decimal string, or parseInt throws.
                int index = Integer.parseInt(vtag);
                deleteItem(index);
                Toast.makeText(getApplicationContext(),"Delete item " + vtag,Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String sIndex) {
        String sAction = "clear_1_item";
        // The index travels in the shared bundle, because Clear1Item reads it back after the tip
        // dialog is confirmed. A second delete that starts before then overwrites it.
        bundleHelpTipSet.putString("PARAM1",sIndex);
        RunByHelpTip(sAction,getString(R.string.helptips_click_delete_item),getString(R.string.helptips_click_delete_item_exp),null);
    }

    private void Clear1Item() {
        String sIndex = bundleHelpTipSet.getString("PARAM1");
        int index = Integer.parseInt(sIndex);
        deleteItem(index);
        Toast.makeText(getApplicationContext(),"Delete item " + sIndex,Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        String sAction = "clear_all_item";
        RunByHelpTip(sAction,getString(R.string.helptips_click_delete_all_item),getString(R.string.helptips_click_delete_all_item_exp),null);
    }

    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        // Show message for the first user
        SharedPreferences prefs = getSharedPreferences("HelpTip",MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        // -1 means the first save on this install. The user then chooses whether tips stay on, and
        // that choice is stored both for the user and globally before the save continues.
        int ifirstTime = prefs.getInt("firstTime",-1);
        if (ifirstTime == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbC = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dbC.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dbC.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
                            break;
                    }
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String sDialog = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage(sDialog).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {
            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
        }
        // Written after either branch, so the first-time question is only ever asked once.
        prefEditor.putInt("firstTime",1);
        prefEditor.commit();

    }

    private boolean CheckChangeAmt() {
        boolean bOK = false;
        // Change is received minus dTempAmt. For example, 100 received against 85.50 gives 14.50;
        // a negative result means the amount is not yet paid.
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            bOK = true;
        } else {
            Toast.makeText(this,"ยังไม่ได้ชำระเงิน",Toast.LENGTH_SHORT).show();
        }
        return bOK;
    }

    private void warrningDate() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning,null);
        AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",alertLayout);
        dialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        dialog.setsHeader("Warrning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                SaveTransactionWithTip();
            }
        });
        dialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            }
        });
        // Opens company settings so the start date can be edited. The save does not continue from
        // this button.
        dialog.setNeutralButton("edit",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(getApplicationContext(),Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void warrningDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning,null);
        AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_DOC_SAVE",alertLayout);
        dialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable,1 * 100);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private int SaveTransaction() {
        int iRows = 0;
        if (!_Global.boolPageViewOnly) {
            dbBigBUY db = new dbBigBUY(this);
            String sRefType = "";
            String sBook = "";
            String sRunning = "";
            String sSuffix = "";
            Cursor C = db.getPOSItems();
            int iCount = 0;
            if (C != null) {
                iCount = C.getCount();
                C.moveToFirst();
            }
            if (iCount>0) {
                //------------------------------------------------------------------------------
                // POS ITEMS
                //------------------------------------------------------------------------------
                String sItemBarcode;
                // A total of 0 or less is refused before anything is written.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this,"ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                    return 0;
                }
                TextView sDocRefType = findViewById(R.id.textRefType);
                TextView sDocBook = findViewById(R.id.textXSactBook);
                TextView sDocRunning = findViewById(R.id.textXSactRunning);
                TextView sDocSuffix = findViewById(R.id.textXSactSuffix);
                EditText sDTid = findViewById(R.id.textCusTid);
                String sDTidA = sDTid.getText().toString().trim();

                sRefType = sDocRefType.getText().toString().trim();
                sBook = sDocBook.getText().toString().trim();
                sRunning = sDocRunning.getText().toString().trim();
                sSuffix = sDocSuffix.getText().toString().trim();
                // The internal number joins the ref type, book and running, for example "BRN" +
                // "A1" + "/" + "BB-00012". It keys both the item rows and the head row, so all of
                // them must use the same value.
                String sInumber = sRefType + sBook + "/" + sRunning;
                String sSubRun = "";
                // Keeps the text after the first dash, for example "BB-00012" gives "00012". With
                // no dash, indexOf returns -1 and the whole running string is kept.
                sSubRun = sRunning.substring(sRunning.indexOf("-")+1);
                TextView sDate = findViewById(R.id.textXSactDate);
                String sDateA = sDate.getText().toString().trim();
                String sDocDate = _Global.toDbDateFormat(sDateA,null,null);
                String sMonth="",sYear="";
                if (sDocDate!=null) {
                    // Assumes a yyyy-MM-dd layout: characters 5 to 7 are the month and 0 to 4 the
                    // year, so "2024-03-15" gives month "03" and year "2024".
                    sMonth = sDocDate.substring(5,7);
                    sYear = sDocDate.substring(0,4);
                }
                dbProduct dbP = new dbProduct(this);
                dbBigBUY dbRig = new dbBigBUY(this);
                ContentValues cV;
                // Clears any rows already stored under this internal number before they are
                // re-inserted, so saving twice does not duplicate items.
                dbRig.resetItemTables(sInumber);
                // The cursor moves forward exactly once per pass, so row i of the cursor becomes
                // sequence number i.
                for (int i = 0; i < iCount; i++) {
                    cV = new ContentValues();
                    // Copies every column of the current row, then overrides some of them below.
                    // Price is written with 2 decimals and quantity with 4, for example 12.5
                    // becomes "12.50" and 3 becomes "3.0000".
                    DatabaseUtils.cursorRowToContentValues(C,cV);
                    cV.put("s_bigstore_buy_item_head_internal_number",sInumber);
                    cV.put("s_bigstore_buy_item_seq",i);
                    cV.put("bigstore_buy_new_or_view","V");
                    // sDocDate is null when the date text cannot be converted, and this line then
                    // throws; the month and year guard above does not protect it. The first 10
                    // characters are the date part, for example "2024-03-15" out of "2024-03-15
                    // 10:20:00".
                    cV.put("bigstore_buy_item_date_report",sDocDate.substring(0,10));
                    cV.put("s_docdate",sDocDate);
                    cV.put("s_cuacc",_Global.getUserEmail());
                    cV.put("s_orgcode",_Global.getOrgCode());

                    sItemBarcode = C.getString(C.getColumnIndex("s_bigstore_buy_item_barcode"));
                    double qty = C.getDouble(C.getColumnIndex("s_bigstore_buy_item_qty"));
                    double price = C.getDouble(C.getColumnIndex("s_bigstore_buy_item_price"));
                    cV.put("s_bigstore_buy_item_price",String.format("%.2f",price));
                    cV.put("s_bigstore_buy_item_qty",String.format("%.4f",qty));
                    // The source _id is dropped so the insert gets its own key instead of clashing
                    // with the source row.
                    cV.remove("_id");
                    iRows = dbRig.AddItemsInDb(sInumber,cV);
                    // Stops at the first failed insert. iRows stays at 0 or below, so the head is
                    // not written, although items inserted earlier stay in the table.
                    if (iRows <= 0) {
                        break;
                    }
                    C.moveToNext();
                }
                //------------------------------------------------------------------------------
                if (iRows > 0) {
                    EditText sRefNo;
                    Cursor C2 = db.getPosHead();
                    ContentValues cVH = new ContentValues();
                    TextView smemBarcode = findViewById(R.id.textMemBarcode);
                    TextView scusCode = findViewById(R.id.textCusCode);
                    TextView scusName = findViewById(R.id.textCusName);
                    TextView scusTaxId = findViewById(R.id.textCusTaxID);
                    TextView scusBranch = findViewById(R.id.textCusBranch);

                    TextView scusBranchName = findViewById(R.id.textCusBranchName);
                    TextView scusContactId = findViewById(R.id.textCusContactID);
                    TextView scusQrcode = findViewById(R.id.textCusQrcode);
                    String scusCodeA = scusCode.getText().toString().trim();
                    String scusNameA = scusName.getText().toString().trim();
                    String scusTaxIdA = scusTaxId.getText().toString().trim();
                    String scusBranchA = scusBranch.getText().toString().trim();
                    String scusBranchNameA = scusBranchName.getText().toString().trim();
                    String scusContactIdA = scusContactId.getText().toString().trim();
                    String scusQrcodeA = scusQrcode.getText().toString().trim();

                    TextView paytype = findViewById(R.id.payType);
                    TextView DetailPay = findViewById(R.id.Detailpay);
                    TextView DetailPay2 = findViewById(R.id.Detailpay2);
                    String strpaytype = paytype.getText().toString().trim();
                    String strpaytype1 = DetailPay.getText().toString().trim();
                    String strpaytype2 = DetailPay2.getText().toString().trim();

                    // The head starts from the stored POS head row, and the fields set below
                    // override it. C2 is read at its current position and is not moved first.
                    DatabaseUtils.cursorRowToContentValues(C2,cVH);
                    cVH.put("s_ref_type","BRN");
                    cVH.put("s_bigstore_hasret","Y");
                    cVH.put("s_bigstore_buy_head_gperson_code",scusCodeA);
                    cVH.put("s_bigstore_buy_head_gperson_name",scusNameA);
                    cVH.put("s_big_buystore_head_gperson_taxid",scusTaxIdA);
                    cVH.put("s_bigstore_buy_head_gperson_branch",scusBranchA);
                    cVH.put("s_bigstore_buy_head_gperson_branch_name",scusBranchNameA);
                    cVH.put("s_bigstore_buy_head_gperson_qrcode",scusQrcodeA);
                    cVH.put("s_book","@" + sBook);
                    cVH.put("s_bigstore_buy_head_running",sSubRun);
                    cVH.put("bigstore_buy_head_get_running",sSubRun);
                    cVH.put("s_bigstore_buy_head_vat_rate",String.format("%.2f",dVATRate));
                    cVH.put("s_bigstore_buy_head_vat_type",_Global.getCompanyVatType());
                    cVH.put("s_bigstore_buy_head_currency",_Global.getXSactBookCurrencyCode());
                    // When VAT is not included, the earned amount and the cash payment fall back
                    // to dTempAmt instead of the VAT-inclusive totals.
                    if (boolInclude) {
                        cVH.put("s_bigstore_buy_head_vat_included",_Global.getCompanyXSactBookVatIncluded());
                    }
                    else {
                        cVH.put("s_bigstore_buy_head_vat_included","N");
                    }
                    if (boolInclude) {
                        cVH.put("s_bigstore_buy_head_total_earned_amt",String.format("%.2f",dTotalEarnedAmt));
                    } else {
                        cVH.put("s_bigstore_buy_head_total_earned_amt",String.format("%.2f",dTempAmt));
                    }
                    cVH.put("s_bigstore_buy_head_vat_amt",String.format("%.2f",dVATAmt));
                    cVH.put("s_bigstore_buy_head_total_paid_amt",String.format("%.2f",dTotalPaidAmt));
                    cVH.put("s_bigstore_buy_head_disc_amt","0.0");
                    cVH.put("s_bigstore_buy_head_payment_type",strpaytype);
                    // Card and PromptPay pay the full total, so change is always "0". Only the
                    // cash branch uses the amount received.
                    if (strpaytype.equalsIgnoreCase("CreditCard")) {
                        cVH.put("bigstore_buy_head_credit_card",strpaytype1);
                        cVH.put("s_bigstore_buy_head_payment_credit",String.format("%.2f",dTotalPaidAmt));
                        cVH.put("s_bigstore_buy_head_change","0");
                    } else if (strpaytype.equalsIgnoreCase("PromptPay")) {
                        cVH.put("s_bigstore_buy_head_id_card",strpaytype1);
                        cVH.put("s_bigstore_buy_head_otp_promptpay",strpaytype2);
                        cVH.put("s_bigstore_buy_head_payment_promptpay",String.format("%.2f",dTotalPaidAmt));
                        cVH.put("s_bigstore_buy_head_change","0");
                    } else {
                        // A received amount of exactly 0 means nothing was entered, so the full
                        // amount is recorded as paid with no change.
                        if (dReceivedAmt == 0) {
                            if (boolInclude) {
                                cVH.put("s_bigstore_buy_head_payment",String.format("%.2f",dTotalPaidAmt));
                            } else {
                                cVH.put("s_bigstore_buy_head_payment",String.format("%.2f",dTempAmt));
                            }
                            cVH.put("s_bigstore_buy_head_change","0.00");
                        } else {
                            cVH.put("s_bigstore_buy_head_payment",String.format("%.2f",dReceivedAmt));
                            cVH.put("s_bigstore_buy_head_change",String.format("%.2f",dChangeAmt));
                        }
                    }
                    cVH.put("bigstore_buy_head_month",sMonth);
                    cVH.put("bigstore_buy_head_year",sYear);
                    cVH.put("bigstore_buy_head_tid",sDTidA);
                    cVH.put("bigstore_buy_new_or_view","V");
                    cVH.put("s_addchgdelcancel","");
                    cVH.put("s_bigstore_buy_head_inumber",sInumber);
                    cVH.put("s_code_inumber",sInumber);
                    cVH.put("s_orgcode",_Global.getOrgCode());
                    cVH.put("s_company",_Global.getCompanyCode());
                    cVH.put("s_cuacc",_Global.getUserEmail());
                    cVH.put("s_activity_name",BigBUYActivity.this.getClass().getSimpleName());
                    cVH.put("s_docdate",sDocDate);
                    cVH.put("s_bigstore_buy_head_date_report",sDocDate.substring(0,10));
                    sRefNo = findViewById(R.id.editRefNo);
                    cVH.put("s_ref_number",sRefNo.getText().toString().trim());
                    if (boolChangeImg1) {
                        String sImageBase64 = Base64.encodeToString(img1,Base64.DEFAULT);
                        cVH.put("s_main_image",new dbImage(BigBUYActivity.this).saveImage(sImageBase64));
                    }
                    cVH.remove("_id");
                    cVH.remove("bigstore_pos_head_main_image_data");
                    long id = dbRig.InsertPosHead(sInumber,cVH);
                    // The row id from the insert is narrowed to int. A result of 0 or below is
                    // treated as a failure, so the running flag is not set and the screen is not
                    // reset.
                    iRows = (int) id;
                    if (iRows > 0) {
                        // Set Using Runing
                        SharedPreferences sharedPreferences = getSharedPreferences("DocRuning",Context.MODE_PRIVATE);
                        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
                        // Marks the current document running number as used.
                        sharedPreferencesEdit.putBoolean("UseBigBuyRuning",true);
                        sharedPreferencesEdit.commit();

                    }
                }
                //------------------------------------------------------------------------------
            }
            else {
                Toast.makeText(getApplicationContext(),R.string.no_item_to_save,Toast.LENGTH_SHORT).show();
                iRows = 0;
            }
            // Only after a successful head insert are the totals, items and running number cleared
            // and the activity closed. On any failure the entered data stays on screen.
            if (iRows > 0) {
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(),"Saving",Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
        return iRows;
    }
}
