/*
 * Adds one bank account. onCreate binds the seven fields and attaches the balance formatter.
 * onClickSave checks the required fields, asks dbBookBank whether the account number exists,
 * builds the bookbank row and inserts it. It sets the new-data flag and closes the screen only
 * when the insert reports a row.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds a bank account to dbBookBank (opened from BankMetroPOS): account number, name, type, bank,
 * branch and opening balance. The balance field is formatted by TextWatcher_Bath_AOF (isPos 12).
 * An account number already on file is refused.
 */
public class BankAccountPOSActivity extends AppCompatActivity {

    /**
     * The form fields are read only in onClickSave, each trimmed; the fields other than account
     * number and name may be empty and are then stored as empty strings.
     */
    EditText editAccNo, editAccName, editAccType, editBankName, editBranchNo, editBranchName, editOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_bank_account);
        setTitle(getString(R.string.scr_title_bank_account));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        editAccNo = (EditText) findViewById(R.id.editAccNo);
        editAccName = (EditText) findViewById(R.id.editAccName);
        editAccType = (EditText) findViewById(R.id.editAccType);
        editBankName = (EditText) findViewById(R.id.editBankName);
        editBranchNo = (EditText) findViewById(R.id.editBranchNo);
        editBranchName = (EditText) findViewById(R.id.editBranchName);
        editOpen = (EditText) findViewById(R.id.editAccOpen);
        editOpen.addTextChangedListener(new TextWatcher_Bath_AOF(editOpen, 12, 2, 12, this));
    }

    public void onClickSave(View v) {
        String sAccNo = editAccNo.getText().toString().trim();
        // Only the account number and the account name are required; the check comes before the
        // database is opened, so a refused form opens no helper.
        if (sAccNo.isEmpty() || editAccName.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.scr_bank_required), Toast.LENGTH_SHORT).show();
            return;
        }
        dbBookBank db = new dbBookBank(this);
        // The helper is closed on this early return as well as after the insert, so each path
        // closes the one helper it opened.
        if (db.CheckCode(sAccNo)) {
            db.close();
            Toast.makeText(this, getString(R.string.scr_bank_duplicate), Toast.LENGTH_SHORT).show();
            return;
        }
        // The formatter's separators are removed, e.g. "1,250.00" becomes "1250.00"; the text is
        // not parsed, so an empty balance is stored as an empty string.
        String sOpen = editOpen.getText().toString().replace(",", "").trim();
        ContentValues cv = new ContentValues();
        cv.put("s_bookbank_acc_no", sAccNo);
        // The account number is also stored as the account's barcode.
        cv.put("s_bookbank_acc_barcode", sAccNo);
        cv.put("s_bookbank_acc_name", editAccName.getText().toString().trim());
        cv.put("s_bookbank_acc_type", editAccType.getText().toString().trim());
        cv.put("s_bookbank_bank_name", editBankName.getText().toString().trim());
        cv.put("s_bookbank_bank_branch_no", editBranchNo.getText().toString().trim());
        cv.put("s_bookbank_bank_branch_name", editBranchName.getText().toString().trim());
        cv.put("s_bookbank_orgcode", _Global.getOrgCode());
        cv.put("s_bookbank_acc_open", sOpen);
        // The second balance column starts out equal to the opening balance.
        cv.put("s_bookbank_acc_summit", sOpen);
        int iRow = db.InsertProd(cv);
        db.close();
        // A result of 0 or less leaves the screen open with its input and shows no message.
        if (iRow > 0) {
            _Global.boolHasNewDataToBePost = true;
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up arrow behaves like the back key and returns no result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
