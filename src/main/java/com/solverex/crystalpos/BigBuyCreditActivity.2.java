package com.solverex.crystalpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class BigBuyCreditActivity extends AppCompatActivity {
    static Context ctx;

    public static Handler mHandlerCustomerMetro;

    private Menu menu0;
    boolean isLock;

    public void OnclickCusMetro(View v) {

        if (!_Global.boolPageViewOnly) {
            Intent redirect = new Intent(getApplicationContext(), CustomerMetro.class);
            redirect.putExtra("SelectCustomer", "SelectMetroBigBuyCredit");
            redirect.putExtra("SecondSupplier", "Second");
            startActivity(redirect);

            //  handler redirect success
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(BigBuyCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(View v) {
        Toast.makeText(this, "Do not Edit", Toast.LENGTH_SHORT).show();
    }

    boolean boolInclude = true;

    public void onClickCheckInclude(View v) {
        CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);


        if (!_Global.boolPageViewOnly) {
            if (CheckInclude.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {

                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            CheckInclude.setEnabled(false);
        }
    }

    //region Receiver Address
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    EditText edtCUACC1;
    boolean boolJustNewLine = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);

        intCUACC_ReceiverBlockWidth = (relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth());
    }

    protected void RedrawLayout() {
        int current_width = 0;   // This is the width of the current row .. used to calculate if the next view will fit in

        // Display receiver address list
        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int intCUACC_ReceiverBlockWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

        RelativeLayout.LayoutParams lp;
        int loop = 0;

        TextView last_tv = null;
        TextView second_last_tv = null;

        if (llCUACCList1.getChildCount() > 1) {
            int intWidth = 0;
            last_tv = (TextView) llCUACCList1.getChildAt(loop);

            while (loop < llCUACCList1.getChildCount()) {

                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                llCUACCList1.getChildAt(loop).measure(0, 0);
                intWidth = llCUACCList1.getChildAt(loop).getMeasuredWidth();

                if (loop == 0) {
                    current_width = intWidth;
                } else {

                    lp.addRule(RelativeLayout.END_OF, llCUACCList1.getChildAt(loop - 1).getId());

                    // add textWidth to actual width
                    intWidth = intWidth + current_width;

                    if (intWidth > intCUACC_ReceiverBlockWidth) {
                        boolJustNewLine = true;
                        current_width = intWidth - current_width;

                        second_last_tv = last_tv;

                        if (loop == (llCUACCList1.getChildCount() - 1))
                            last_tv = (EditText) llCUACCList1.getChildAt(loop);
                        else
                            last_tv = (TextView) llCUACCList1.getChildAt(loop);

                        lp.removeRule(RelativeLayout.END_OF);

                    } else {
                        current_width = intWidth;

                        boolJustNewLine = false;
                    }

                    if (second_last_tv != null)
                        lp.addRule(RelativeLayout.BELOW, second_last_tv.getId());
                }

                llCUACCList1.getChildAt(loop).setLayoutParams(lp);
                loop = loop + 1;
            }
            llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2).setVisibility(View.VISIBLE);
        }

        intReceiverListTotalWidth = current_width;
    }

    protected void setEditTextPosition() {

        int intWidth = 0;

        if (!boolJustNewLine) {

            // Display receiver address list
            RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int intCUACC_ReceiverBlockWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

            RelativeLayout.LayoutParams lp;

            TextView last_tv = null;
            TextView second_last_tv = null;

            if (llCUACCList1.getChildCount() > 1) {

                second_last_tv = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                last_tv = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);

                last_tv.measure(0, 0);
                intWidth = last_tv.getMeasuredWidth();

                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + intWidth > intCUACC_ReceiverBlockWidth) {
                    lp.addRule(RelativeLayout.BELOW, second_last_tv.getId());
                } else {
                    lp.addRule(RelativeLayout.END_OF, second_last_tv.getId());
                    lp.topMargin = second_last_tv.getTop();
                }
                last_tv.setLayoutParams(lp);
            }
        }
    }

    private void add1RecAddress(String strRecAddr) {
        // Adds a receiver address
        final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView tv = new TextView(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int intMargin = 3 * 2;
        p.setMargins(intMargin, 0, 0, 0);
        tv.setLayoutParams(p);
        tv.setVisibility(View.GONE);

        tv.setId((int) System.currentTimeMillis()); // assign tv a unique id

        tv.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View tv) {
                                      intCUACCCount1 = intCUACCCount1 - 1;
                                      ((RelativeLayout) (tv.getParent())).removeView(tv);

                                      llCUACCList1.post(new Runnable() {
                                          public void run() {
                                              RedrawLayout();
                                          }
                                      });
                                  }
                              }
        );

        tv.setText(strRecAddr.trim());

        // Display style approach 2: Border colour set in drawable
        Drawable drawable = this.getResources().getDrawable(R.drawable.csg_enabled_input_border);
        tv.setBackground(drawable);

        llCUACCList1.addView(tv, intCUACCCount1++);

        llCUACCList1.post(new Runnable() {
            public void run() {
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" ");

    }

    public void paste(View textView, boolean singleLine) {

        if (Build.VERSION.SDK_INT < 11) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (singleLine) {
                    ((TextView) textView).setText(clipboard.getText());
                } else {
                    ((EditText) textView).getText().insert(((EditText) textView).getSelectionStart(), clipboard.getText());
                }
            }

        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = clipboard.getPrimaryClip();
            // Nothing to paste when the clipboard is empty
            if (primaryClip == null || primaryClip.getItemCount() == 0) {
                return;
            }
            ClipData.Item clip = primaryClip.getItemAt(0);
            if (clip.getText() != null) {
                if (singleLine) {
                    ((TextView) textView).setText(clip.getText());
                } else {
                    ((EditText) textView).getText().insert(((EditText) textView).getSelectionStart(), clip.getText());
                }
            }
        }

    }
    private void setupEncrypt() {
        dbCookies mCookies = new dbCookies(this);
        mCookies.getLockTrx();
        mCookies.close();

        if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            isLock = false;
        } else {
            isLock = true;
        }
        SwitchEncrypt();
    }

    private void SwitchEncrypt() {
        dbCookies mCookies = new dbCookies(this);
        MenuItem iconLock = menu0.findItem(R.id.action_lock);
        if (!isLock) {
            iconLock.setIcon(getResources().getDrawable(R.drawable.lock));
            mCookies.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            iconLock.setIcon(getResources().getDrawable(R.drawable.unlock));
            mCookies.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        mCookies.close();

        isLock = !isLock;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            MenuItem iconLock = menu.findItem(R.id.action_lock);
            iconLock.setVisible(true);
            setupEncrypt();
            setupHelpTip();
        }else{
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem iconLock = menu.findItem(R.id.action_cancel);
            iconLock.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {

                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(BigBuyCreditActivity.this)) {
                    return true;
                } else {

                    //region Check Date  dbCompany
                    dbCompany env = new dbCompany(this);
                    String sStartDateSystem = env.getStartDateSystem();
                    env.close();

                    TextView def_xsactdate = (TextView) findViewById(R.id.textXSactDate);
                    String sCompareDate = _Global.toDbDateFormat(def_xsactdate.getText().toString(), null, null);

                    if (new ValidateFuction(this).date1BeforDate2(sStartDateSystem, sCompareDate)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        warrningDate();
                    }
                    //endregion

                }
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_helptip) {

            DialogInterface.OnClickListener DialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", DialogClickListener)
                    .setNegativeButton("ไม่เตือน", DialogClickListener).show();
            return true;
        }
        //region Sign
        else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        //endregion

        else if (id == R.id.action_print) {
            if(_Global.boolPageViewOnly) {

                    dbBigBuyCredit dbCom = new dbBigBuyCredit(BigBuyCreditActivity.this);
                    Cursor getHeadAddress = dbCom.getPOSItemsView();
                    Cursor getHead;
                    String  sWeight = "";
                    if (getHeadAddress.getCount() > 0) {

                        sWeight = getHeadAddress.getString(getHeadAddress.getColumnIndex("s_bigstore_buy_credit_item_head_internal_number"));

                        getHead = dbCom.getPOSHead();

                        if (getHead.getCount() > 0) {

                            dbDocument document_db = new dbDocument(this);
                            String document = null;
                            String book = "";
                            String gid = "";
                            book = getHead.getString(getHead.getColumnIndex("s_book"));
                            gid = getHead.getString(getHead.getColumnIndex("s_gid"));

                            dbBigBuyCredit dbHead = new dbBigBuyCredit(this);
                            dbHead.updateHeaderByGid(gid);
                            document = document_db.getDocument(gid);
                            RequestDocumentCloudPrint mRequestDocumentCloudPrint = new RequestDocumentCloudPrint();
                            if (document == null) {

                                mRequestDocumentCloudPrint.DownloadPdf(BigBuyCreditActivity.this, sWeight, "BIM", book, gid, "pdf");


                            } else if (!document.isEmpty()) {

                                    mRequestDocumentCloudPrint.savepdf(BigBuyCreditActivity.this, gid);

                            } else {
                                mRequestDocumentCloudPrint.DownloadPdf(BigBuyCreditActivity.this, sWeight, "BIM", book, gid, "pdf");
                            }
                        }
                    }
            }else {

                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(BigBuyCreditActivity.this)) {
                    return true;
                } else {

                    //region Check Date  dbCompany
                    dbCompany env = new dbCompany(this);
                    String sStartDateSystem = env.getStartDateSystem();
                    env.close();

                    TextView def_xsactdate = (TextView) findViewById(R.id.textXSactDate);
                    String sCompareDate = _Global.toDbDateFormat(def_xsactdate.getText().toString(), null, null);

                    if (new ValidateFuction(this).date1BeforDate2(sStartDateSystem, sCompareDate)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        warrningDate();
                    }
                    //endregion

                }
            }
        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }else if (id == R.id.action_cancel) {
            if(_Global.boolPageViewOnly) {
                dbBigBuyCredit DbPos = new dbBigBuyCredit(BigBuyCreditActivity.this);
                Cursor POSHead = DbPos.getPOSHead();
                if (POSHead.getCount() > 0) {
                    POSHead.moveToFirst();
                    final String sHeadNum = POSHead.getString(POSHead.getColumnIndex("s_bigstore_buy_credit_head_inumber"));

                    String sReqCancel = POSHead.getString(POSHead.getColumnIndex("s_req_cancel"));
                    String sReqClose = POSHead.getString(POSHead.getColumnIndex("s_req_closed"));
                    String sRefByList = POSHead.getString(POSHead.getColumnIndex("s_ref_by_list"));
                    String sAddChgDelCancel = POSHead.getString(POSHead.getColumnIndex("s_addchgdelcancel"));


                    if (sRefByList == null) {
                        sRefByList = "";
                    }
                    if (sAddChgDelCancel == null) {
                        sAddChgDelCancel = "";
                    }

                    String sDocStatus = DbPos.getPosByGID(POSHead.getString(POSHead.getColumnIndex("s_gid")));
                    POSHead.close();

                    if (sDocStatus == null) {
                        sDocStatus = "";
                    }
                    if (sDocStatus .equalsIgnoreCase("50") ) {

                        String sDetail = "";
                        String sbutPositive = BigBuyCreditActivity.ctx.getString(android.R.string.yes);

                        //region Check doc ref
                        if (sAddChgDelCancel.equalsIgnoreCase("close") || sAddChgDelCancel.equalsIgnoreCase("cancel")) {
                            //region doc status close or cancel
                            sDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                            //endregion

                        } else if (!sRefByList.isEmpty()) {
                            sDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sbutPositive = "ปิด";

                        } else {
                            sDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }
                        //endregion

                        sReqCancel = sReqCancel != null ? sReqCancel : "0";
                        sReqClose = sReqClose != null ? sReqClose : "0";

                        if (sAddChgDelCancel.isEmpty() && (sReqCancel.equalsIgnoreCase("1") || sReqClose.equalsIgnoreCase("1"))) {
                            sDetail = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sAddChgDelCancel = "close";
                        }

                        LayoutInflater factory = (LayoutInflater) BigBuyCreditActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View Layout = factory.inflate(R.layout.alert_dialog_warning, null);

                        AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(BigBuyCreditActivity.ctx, "ALERT_DOC_CANCEL", Layout);

                        mAlertWarningDialog.setsDetail1(sDetail);

                        mAlertWarningDialog.setShowImage(false);

                        mAlertWarningDialog.setTextFromDb();
                        String sACDC = sAddChgDelCancel;
                        String sRefList = sRefByList;
                        mAlertWarningDialog.setPositiveButton(sbutPositive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String sCheckDoc = sACDC;
                                String sKeyActionDetail = "close";
                                // Only documents not yet closed or cancelled can be closed or cancelled
                                if (!sCheckDoc.equalsIgnoreCase("close") && !sACDC.equalsIgnoreCase("cancel")) {
                                    dbBigBuyCredit DbPos = new dbBigBuyCredit(BigBuyCreditActivity.ctx);
                                    if (!sRefList.isEmpty()) {
                                        //Close All Item Doc #
                                        DbPos.ClosePos(sHeadNum);
                                    } else {
                                        //Cancel All Item Doc #
                                        DbPos.CancelPos(sHeadNum);
                                        sKeyActionDetail = "cancel";
                                    }
                                    //Send result to caller
                                    getIntent().putExtra("status", sKeyActionDetail);
                                    setResult(Activity.RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });


                        mAlertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });

                        mAlertWarningDialog.show();
                    }
                } else {
                    String sDetail = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                    String sbutPositive = BigBuyCreditActivity.ctx.getString(android.R.string.yes);

                    LayoutInflater factory = (LayoutInflater) BigBuyCreditActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View Layout = factory.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(BigBuyCreditActivity.ctx, "ALERT_DOC_CANCEL", Layout);

                    mAlertWarningDialog.setsDetail1(sDetail);

                    mAlertWarningDialog.setShowImage(false);

                    mAlertWarningDialog.setTextFromDb();

                    mAlertWarningDialog.setPositiveButton(sbutPositive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    mAlertWarningDialog.show();

                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void warrningDate(){
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",view);
        mAlertWarningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        mAlertWarningDialog.setsHeader("Warrning");
        mAlertWarningDialog.setShowImage(false);
        mAlertWarningDialog.setTextFromDb();
        mAlertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveTransactionWithTip();
            }
        });
        mAlertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mAlertWarningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent redirect = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(redirect);
                dialog.cancel();
            }
        });
        mAlertWarningDialog.show();
    }


}
