package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Service records (dbService service_head, written by ServiceActivity). A tapped record opens in
 * ServiceActivity with its Service_Code and Service_Description (edit mode); the add button opens
 * ServiceActivity for a new record.
 */
public class ServiceListActivity extends SimpleRowListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_service_list));
    }

    @Override
    void loadRows() {
        dbService db = new dbService(this);
        addRows(db.getHead());
        db.close();
    }

    @Override
    String getRowTitle(ContentValues cv) {
        return str(cv, "Service_Code");
    }

    @Override
    String getRowDetail(ContentValues cv) {
        return str(cv, "Service_Description");
    }

    @Override
    boolean hasAdd() {
        return true;
    }

    @Override
    void onRowClick(ContentValues cv) {
        Intent intent = new Intent(this, ServiceActivity.class);
        intent.putExtra("Service_Code", getRowTitle(cv));
        intent.putExtra("Service_Description", getRowDetail(cv));
        startActivity(intent);
    }

    @Override
    public void onClickAdd(View v) {
        startActivity(new Intent(this, ServiceActivity.class));
    }
}
