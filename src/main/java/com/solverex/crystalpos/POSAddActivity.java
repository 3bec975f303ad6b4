package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment step for the sale held in dbPOSTemp: total of its lines, the customer (CustomerMetro
 * "SelectMetroPosAdd", which writes the POS head and signals mHandlerCustomerMetro), received
 * cash and credit (TextWatcher_Bath_Add modes 0 and 13 set dReceivedCashAmt / dReceivedCreditAmt
 * and call showBigChange), and a deposit (mode 5 calls setDeposit, capped by the customer's
 * deposit balance and the total). Nothing starts this screen and its callers show no save step,
 * so it only shows what is due and the change; POS1Activity saves sales.
 */
public class POSAddActivity extends AppCompatActivity {

    public static Handler mHandlerCustomerMetro;
    double dReceivedCashAmt = 0, dReceivedCreditAmt = 0;
    double dTotalPaidAmt = 0, dDeposit = 0, dDepositBalance = 0, dChangeAmt = 0;
    EditText editDeposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_pos_add);
        setTitle(getString(R.string.scr_title_pos_add));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        EditText editCash = (EditText) findViewById(R.id.editMoney);
        EditText editCredit = (EditText) findViewById(R.id.editMoneyCredit);
        editDeposit = (EditText) findViewById(R.id.textDepositNum);
        editCash.addTextChangedListener(new TextWatcher_Bath_Add(editCash, 9, 2, 0, this));
        editCredit.addTextChangedListener(new TextWatcher_Bath_Add(editCredit, 9, 2, 13, this));
        editDeposit.addTextChangedListener(new TextWatcher_Bath_Add(editDeposit, 9, 2, 5, this));
        mHandlerCustomerMetro = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refresh();
            }
        };
        refresh();
    }

    /** Total, customer and deposit balance from the POS temp tables. */
    void refresh() {
        dTotalPaidAmt = 0;
        dbPOSTemp temp = new dbPOSTemp(this);
        List<ContentValues> items = getNewRows(temp, "pos_item");
        for (ContentValues cv : items) {
            dTotalPaidAmt += SimpleDocActivity.num(cv, "s_pos_item_qty") * SimpleDocActivity.num(cv, "s_pos_item_price");
        }
        List<ContentValues> heads = getNewRows(temp, "pos_head");
        temp.close();
        String sCode = heads.isEmpty() ? "" : SimpleDocActivity.str(heads.get(0), "s_pos_head_gperson_code");
        String sName = heads.isEmpty() ? "" : SimpleDocActivity.str(heads.get(0), "s_pos_head_gperson_name");
        ((TextView) findViewById(R.id.textCusName)).setText(sName.isEmpty() ? getString(R.string.scr_doc_no_customer) : sName);
        dbDeposit dep = new dbDeposit(this);
        dDepositBalance = sCode.isEmpty() ? 0 : dep.getDepositFromContact(sCode);
        dep.close();
        ((TextView) findViewById(R.id.textTotal)).setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        ((TextView) findViewById(R.id.textDepositBalance)).setText(CsgProviderHelper.Format(1, dDepositBalance));
        setDeposit(dDeposit);
        showBigChange();
    }

    static List<ContentValues> getNewRows(dbPOSTemp temp, String sTable) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        Cursor c = temp.getReadableDatabase().query(sTable, null,
                "s_orgcode =? AND IFNULL(my_pos_new_or_view,'') =?", new String[]{_Global.getOrgCode(), ""}, null, null, "_id");
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cv);
            rows.add(cv);
        }
        c.close();
        return rows;
    }

    public void onClickCustomer(View v) {
        Intent intent = new Intent(this, CustomerMetro.class);
        intent.putExtra("SelectCustomer", "SelectMetroPosAdd");
        startActivity(intent);
    }

    public void clearChangeAmt() {
        dChangeAmt = 0;
        ((TextView) findViewById(R.id.textBigChange)).setText(CsgProviderHelper.Format(1, 0));
    }

    /** Change = cash + credit received - (total - deposit). */
    public void showBigChange() {
        dChangeAmt = dReceivedCashAmt + dReceivedCreditAmt - (dTotalPaidAmt - dDeposit);
        ((TextView) findViewById(R.id.textBigChange)).setText(CsgProviderHelper.Format(1, dChangeAmt));
    }

    /** The deposit used is capped by the deposit balance and by the total. */
    public void setDeposit(double dAmt) {
        double dCap = Math.max(0, Math.min(dAmt, Math.min(dDepositBalance, dTotalPaidAmt)));
        if (dCap != dAmt) {
            editDeposit.setText(CsgProviderHelper.Format(1, dCap));
        }
        dDeposit = dCap;
        showBigChange();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
