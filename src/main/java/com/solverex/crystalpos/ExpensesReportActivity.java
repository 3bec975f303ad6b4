package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

/**
 * Expenses list (dbExpenses, written by ExpensesActivity): one row a day, numbered by its date
 * (s_code_inumber), with the day's total; a tapped day opens in ExpensesActivity on that date.
 * A day is not a document that is cancelled, so a long press does nothing.
 */
public class ExpensesReportActivity extends XSactListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_expenses_report));
    }

    @Override
    String getDocCode() {
        return "expenses";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbExpenses(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbExpenses(this);
        return ((dbExpenses) mPageDb).getReadableDatabase().query("expenses_head", null, "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()}, null, null, "s_code_inumber DESC", offset + " , " + limit);
    }

    /** The day's total of its expense lines. */
    @Override
    double getRowAmount(Cursor c) {
        dbExpenses db = new dbExpenses(this);
        Cursor cItem = db.getReadableDatabase().rawQuery("SELECT SUM(s_expenses_total_amt) FROM expenses_item"
                + " WHERE s_orgcode =? COLLATE NOCASE AND s_code_inumber =?", new String[]{_Global.getOrgCode(), getStr(c, "s_code_inumber")});
        double d = cItem.moveToFirst() ? cItem.getDouble(0) : 0;
        cItem.close();
        db.close();
        return d;
    }

    @Override
    void openDocument(int position, ContentValues cvHead) {
        Intent intent = new Intent(ctx, ExpensesActivity.class);
        intent.setData(Uri.parse("crystalpos://expenses/" + cvHead.getAsString("s_code_inumber")));
        startActivity(intent);
    }

    @Override
    void askCancel(modelSalesXSact2 xsact) {
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbExpenses(this);
    }

    @Override
    Class<?> getDocActivity() {
        return ExpensesActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
    }
}
