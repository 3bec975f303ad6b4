package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class POSWatActivity extends AppCompatActivity {
    public static Handler mHandlerDel = new Handler();

    EditText edtCUACC1;
    double dSumQty = 0d;
    double dTotalPaidAmt = 0d;
    double dReceivedAmt = 0d;
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    int intCUACCCount1 = 0;

    public static Handler mHandlerCustomerMetro;
    static Context ctx;

    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;

    public void OnclickSellList(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent myIntent = new Intent(POSWatActivity.this, ProductMetro.class);
            myIntent.putExtra("SelectProduct", "ProductMetro");
            myIntent.putExtra("ListProduct", "ProductList");
            myIntent.putExtra("FirstProduct", "Product");
            startActivityForResult(myIntent, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 0;
        } else {
            Toast.makeText(POSWatActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // delete the last item row
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int loopCount = iMemRowCount - 1;
                double dPrice = 0;
                double dQty = 0;
                double dLineTotal = 0d;

                getLayoutInflater();
                TableLayout tl;
                tl = (TableLayout) findViewById(R.id.tlInvItems);
                dbBUYTemp db = new dbBUYTemp(ctx);

                View childView = tl.getChildAt(loopCount);
                if (childView instanceof TableRow) {
                    TableRow tableRowChild = (TableRow) childView;
                    String s;
                    TextView textItemQtyAndPrice = (TextView) tableRowChild.findViewById(R.id.textItemQtyAndPrice);
                    s = String.valueOf(textItemQtyAndPrice.getText());
                    String sAmt = s.substring(s.indexOf("@")+1).trim();
                    dQty = Double.parseDouble(s.substring(0, s.indexOf("@")).trim());
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sAmt).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView(tableRowChild);

                    // update all image button tag
                    for (int i2 = 0; i2 < tl.getChildCount(); i2++) {
                        TableRow moveToView = (TableRow) tl.getChildAt(i2);
                        ImageView imageItemsDetails = (ImageView) moveToView.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i2+1));
                        ImageView imageDeleteItem = (ImageView) moveToView.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i2+1));
                    }
                }

                // update quantity and amount
                dSumQty -= dQty;
                dLineTotal = dQty * dPrice;
                dTotalPaidAmt -= dLineTotal;

                // refresh item list
                RefreshAllItems();
            }
        };
    }

    public void OnclickCusMetro(View v){
        if(!_Global.boolPageViewOnly) {
            Intent myIntent = new Intent(getApplicationContext(), CustomerMetro.class);
            myIntent.putExtra("SelectCustomer", "SelectMetroPos");
            myIntent.putExtra("FirstCustomer", "Customer");
            startActivity(myIntent);

            // refresh header on message
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }
        else{
            Toast.makeText(POSWatActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    public void onClickDate(View v){
        Toast.makeText(this, "Do not Edit",Toast.LENGTH_SHORT).show();
    }

    public void onClickCheckInclude(View v){
        CheckBox checkInclude= (CheckBox) findViewById(R.id.CheckInclude);
        TextView textVat = (TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (checkInclude.isChecked()){
                boolInclude = true;
                // refresh item list
                RefreshAllItems();
            }else {
                boolInclude = false;
                // refresh item list
                RefreshAllItems();
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            checkInclude.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = llCUACCList1.getWidth() - textCUACCLabel.getWidth();
    }

    protected void RedrawLayout() {
        RelativeLayout linearLayoutParent = null;
        TextView textViewLast = null;
        TextView textViewPivot = null;
        int intRowWidth = 0;

        // find parent layout
        linearLayoutParent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        // get layout width
        int width = linearLayoutParent.getMeasuredWidth() - (linearLayoutParent.getPaddingLeft()+linearLayoutParent.getPaddingRight());

        // has minimum one row
        if (linearLayoutParent.getChildCount() > 1) {
            textViewPivot = (TextView) linearLayoutParent.getChildAt(0);
            for (int i = 0; i < linearLayoutParent.getChildCount(); i++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParent.getChildAt(i).measure(0, 0);
                int wText = linearLayoutParent.getChildAt(i).getMeasuredWidth();
                if (i == 0) {
                    intRowWidth += wText;
                }
                else {
                    layoutParams.addRule(RelativeLayout.END_OF, linearLayoutParent.getChildAt(i-1).getId());
                    if (intRowWidth + wText > width) {
                        boolJustNewLine = true;
                        textViewLast = textViewPivot;
                        layoutParams.removeRule(RelativeLayout.END_OF);
                        textViewPivot = (i == linearLayoutParent.getChildCount()-1)?(EditText) linearLayoutParent.getChildAt(i):(TextView) linearLayoutParent.getChildAt(i);
                        intRowWidth = wText;
                    }
                    else {
                        boolJustNewLine = false;
                        intRowWidth += wText;
                    }
                    if (textViewLast != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, textViewLast.getId());
                    }
                }
                linearLayoutParent.getChildAt(i).setLayoutParams(layoutParams);
            }
            linearLayoutParent.getChildAt(linearLayoutParent.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = intRowWidth;
    }

    protected void setEditTextPosition() {
        RelativeLayout linearLayoutParent = null;
        TextView textViewLast = null;
        TextView lastAdded = null;

        if (boolJustNewLine == false) {
            linearLayoutParent = (RelativeLayout) findViewById(R.id.llCUACCList1);
            // get layout width
            int width = linearLayoutParent.getMeasuredWidth() - (linearLayoutParent.getPaddingLeft()+linearLayoutParent.getPaddingRight());

            // has minimum one row
            if (linearLayoutParent.getChildCount() > 1) {
                lastAdded = (TextView) linearLayoutParent.getChildAt(linearLayoutParent.getChildCount() - 2);
                textViewLast = (EditText) linearLayoutParent.getChildAt(linearLayoutParent.getChildCount() - 1);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textViewLast.measure(0, 0);
                int wText = textViewLast.getMeasuredWidth();
                if (intReceiverListTotalWidth + wText > width) {
                    layoutParams2.addRule(RelativeLayout.BELOW, lastAdded.getId());
                }
                else {
                    layoutParams2.addRule(RelativeLayout.END_OF, lastAdded.getId());
                    layoutParams2.topMargin = lastAdded.getTop();
                }
                textViewLast.setLayoutParams(layoutParams2);
            }
        }
    }

    private void add1RecAddress(String sAddressCode) {
        // find parent layout
        final RelativeLayout linearLayoutParent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        // create new TextView
        final TextView textViewChild = new TextView(POSWatActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeftPX = 6;
        layoutParams.setMargins(marginLeftPX, 0, 0, 0);
        textViewChild.setLayoutParams(layoutParams);
        textViewChild.setVisibility(View.GONE);

        textViewChild.setId((int) System.currentTimeMillis());

        textViewChild.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intCUACCCount1--; // reset 1 row
                RelativeLayout vg = (RelativeLayout)v.getParent();
                vg.removeView(v);
                linearLayoutParent.post(new Runnable(){
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        // set value
        textViewChild.setText(sAddressCode.trim());

        textViewChild.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        linearLayoutParent.addView(textViewChild, intCUACCCount1++);

        linearLayoutParent.post(new Runnable(){
            public void run() {
                RedrawLayout();
            }
        });
        edtCUACC1.setText(" ");
    }

    @SuppressWarnings("deprecation")
    public void paste(View v, boolean editable) {
        if(Build.VERSION.SDK_INT < 11){
            ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            if(cm.getText() != null) {
                if (editable) {
                    ((TextView) v).setText(cm.getText());
                }
                else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), cm.getText());
                }
            }
        }
        else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // clipboard may be empty
            if (clip != null) {
                ClipData.Item item = clip.getItemAt(0);
                if(item.getText() != null) {
                    if (editable) {
                        ((TextView) v).setText(item.getText());
                    }
                    else {
                        ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
                    }
                }
            }
        }
    }

    // top right action menu
    private Menu optionsMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.optionsMenu = menu;
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (id == R.id.action_about) {
            About();
            return true;
        }
        else if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                // validate automatic time
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POSWatActivity.this)) return true;

                // วันที่เริ่มระบบ
                String sCompanyStartSystemDate;
                dbCompany dbObj = new dbCompany(POSWatActivity.this);
                sCompanyStartSystemDate = dbObj.getStartDateSystem();
                dbObj.close();

                // date form client format
                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                String s1 = textXSactDate.getText().toString();
                // date to db format
                s1 = _Global.toDbDateFormat(s1,null,null);
                if(new ValidateFuction(POSWatActivity.this).date1BeforDate2(sCompanyStartSystemDate, s1) ) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            }
            else {
                Toast.makeText(POSWatActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }
            else {
                Toast.makeText(POSWatActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (id == R.id.action_helptip) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbo = new dbCookie(ctx);

                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // ยินยอมเสนอแนะ
                            dbo.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // ปฏิเสธ
                            dbo.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    // refresh menu items
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                    "แจ้งเตือน\n" +
                            "1.เมื่อทำการ save\n" +
                            "2.เมื่อทำการลบรายการ"
            ).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
            return true;
        }
        else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }
        else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        else if (id == R.id.action_print){
            dbBUYTemp dbo = new dbBUYTemp(POSWatActivity.this);
            Cursor cShowItems = dbo.getPOSItemsView();
            if (cShowItems.getCount() > 0){
                String sHeadInternalNumber = cShowItems.getString(
                        cShowItems.getColumnIndex("s_pos_item_head_internal_number"));
                Cursor cHeads = dbo.getPOSHead();

                if (cHeads.getCount() > 0) {
                    dbDocument dbDocObj = new dbDocument(POSWatActivity.this);
                    String sDocBook = cHeads.getString(cHeads.getColumnIndex("s_book"));
                    String sGid = cHeads.getString(cHeads.getColumnIndex("s_gid"));

                    String sDocPath = dbDocObj.getDocument(sGid);
                    RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();

                    if (sDocPath == null){
                        requestDocumentCloudPrint.DownloadPdf(POSWatActivity.this, sHeadInternalNumber, "SRM", sDocBook, sGid, "jpg");
                    }else if (!sDocPath.isEmpty()){
                        requestDocumentCloudPrint.DownloadPdf(POSWatActivity.this, sHeadInternalNumber, "SRM", sDocBook, sGid, "jpg");
                    }else {
                        requestDocumentCloudPrint.DownloadPdf(POSWatActivity.this, sHeadInternalNumber, "SRM", sDocBook, sGid, "jpg");
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    // warn that the transaction date is before the system start date
    private void warrningDate() {
        // set layout for this dialog
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(POSWatActivity.this,
                "ALERT_DOC_START_DATE", v);
        dialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        dialog.setsHeader("Warrning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // save data anyway
                SaveTransactionWithTip();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // edit start date system
                Intent intentToC2a = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intentToC2a);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolPageViewOnly = false;
        new dbBUYTemp(POSWatActivity.this).resetView();
    }


    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        CsgProviderHelper callHelper = new CsgProviderHelper();
        // sign out
        callHelper.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    public void onClickBigChangeAmt(View v) {
        if(dReceivedAmt == 0) {
            if (iMemRowCount > 0) {
                // nothing received yet
            }
        } else {
            // clear received notes
            clearChangeAmt();
            // clear receiver cash
            clearEditCash();
            // show change
            showBigChange();
            showButtonOK(true);
        }
    }

    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    private void clearEditCash() {
        EditText editMoper = (EditText) findViewById(R.id.editMoney);
        if (!editMoper.getText().toString().isEmpty()) {
            editMoper.setText("");
            dReceivedAmt = 0;
        }
    }

    public void onClick1000(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }

    private void calBank() {
        dReceivedAmt = iReceived20 * 20 + iReceived50 * 50 + iReceived100 * 100 + iReceived500 * 500 + iReceived1000 * 1000;
    }

    public void onClick500(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived500++;
            dReceivedAmt += 500d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }

    public void onClick100(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived100++;
            dReceivedAmt += 100d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }

    public void onClick50(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived50++;
            dReceivedAmt += 50d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }

    public void onClick20(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived20++;
            dReceivedAmt += 20d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }
}
