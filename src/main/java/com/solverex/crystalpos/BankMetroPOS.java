package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Bank accounts of the organisation (dbBookBank, table bookbank). The payment steps open it with
 * "Select" for request 51: the tapped account returns RESULT_OK with s_bookbank_acc_no (plus the
 * account and bank names). Company2Activity opens it to keep the accounts; the add button opens
 * BankAccountPOSActivity.
 */
public class BankMetroPOS extends SimpleRowListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_bank_list));
    }

    @Override
    void loadRows() {
        dbBookBank db = new dbBookBank(this);
        addRows(db.getUmHead());
        db.close();
    }

    @Override
    String getRowTitle(ContentValues cv) {
        return str(cv, "s_bookbank_acc_no") + "  " + str(cv, "s_bookbank_acc_name");
    }

    @Override
    String getRowDetail(ContentValues cv) {
        return str(cv, "s_bookbank_bank_name") + "  " + str(cv, "s_bookbank_bank_branch_name");
    }

    @Override
    boolean hasAdd() {
        return true;
    }

    @Override
    void onRowClick(ContentValues cv) {
        if (getIntent().getStringExtra("Select") != null) {
            Intent data = new Intent();
            data.putExtra("s_bookbank_acc_no", str(cv, "s_bookbank_acc_no"));
            data.putExtra("s_bookbank_acc_name", str(cv, "s_bookbank_acc_name"));
            data.putExtra("s_bookbank_bank_name", str(cv, "s_bookbank_bank_name"));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClickAdd(View v) {
        startActivity(new Intent(this, BankAccountPOSActivity.class));
    }
}
