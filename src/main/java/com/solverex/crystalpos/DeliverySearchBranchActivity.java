/*
 * Lets the user pick a branch of the customer passed in as s_gperson_code. getBranchCode rebuilds
 * the table on start and after every edit of the search box, asking dbPartnerBranch for up to 50
 * matching branches. If a branch has a temporary row with the same _id, that row's code and name
 * replace the stored ones and the row is tinted; if it is marked delete, the branch is hidden.
 * Tapping a branch code puts that code and name on the launching intent and finishes with
 * RESULT_OK.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class DeliverySearchBranchActivity extends AppCompatActivity {

    String sCusCode = "";
    String sCusName = "";
    ContentValues cvText;
    Context ctx;
    int iDefaultRow = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get Default User
        CsgProviderHelper.getDefaultUser(DeliverySearchBranchActivity.this);

        //set layout
        setContentView(R.layout.activity_do_search_branch);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("ค้นสาขา");

        // s_gperson_code scopes every branch query that getBranchCode makes.
        sCusCode = getIntent().getStringExtra("s_gperson_code");
        sCusName = getIntent().getStringExtra("s_partner_name");

        this.ctx = DeliverySearchBranchActivity.this;

        TextView edtCus = (TextView) findViewById(R.id.edtSearch);
        edtCus.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Each change runs a full query and table rebuild, so every keystroke reads the
                // database again.
                getBranchCode();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        getBranchCode();
    }

    /**
     * Clears the table and fills it with one row per visible branch, numbered by iRow. Both
     * cursors are closed on every path: the temp cursor when it is empty or after it is read, and
     * the branch cursor after the loop, even when it has no rows.
     */
    public void getBranchCode() {

        LayoutInflater mInflater = getLayoutInflater();
        TableRow trItems;

        TableLayout tbLayout = (TableLayout) findViewById(R.id.tbLayout);
        tbLayout.removeAllViews();

        dbPartnerBranch pPartnerBranch = new dbPartnerBranch(DeliverySearchBranchActivity.this);

        //Search branches
        TextView edtSearch  = (TextView) findViewById(R.id.edtSearch);
        String sSearch  	= edtSearch.getText().toString().trim();
        // The search text is trimmed, so surrounding spaces do not narrow the match.
        Cursor cursorBranch = pPartnerBranch.getAllBranch(sCusCode,sSearch,"50");
        //Initial count
        int iRow = 0;

        if (cursorBranch != null) {
            int cursorCount = cursorBranch.getCount();
            if (cursorCount > 0) {
                cursorBranch.moveToFirst();
                for (int i = 0; i < cursorCount; i++) {
                    String s_partner_branch_item_code = cursorBranch.getString(cursorBranch.getColumnIndex("s_partner_branch_item_code"));
                    String s_partner_branch_item_name = cursorBranch.getString(cursorBranch.getColumnIndex("s_partner_branch_item_name"));
                    String iRowID = cursorBranch.getString(cursorBranch.getColumnIndex("_id"));
                    trItems = (TableRow) mInflater.inflate(R.layout.tablerow_do_search_branch, tbLayout, false);
                    TextView txtNo = (TextView) trItems.findViewById(R.id.txtNo);
                    TextView txtBranchCode = (TextView) trItems.findViewById(R.id.edtBranchCode);
                    TextView txtBranchName = (TextView) trItems.findViewById(R.id.edtBranchName);
                    TextView txtRowID = (TextView) trItems.findViewById(R.id.txtRowID);
                    TextView txtTempRowID = (TextView) trItems.findViewById(R.id.txtTempRowID);
                    txtTempRowID.setText("");

                    // A temporary row with this _id takes precedence over the stored branch
                    // values.
                    Cursor cursorBranchTmp = pPartnerBranch.getAllBranchTempByID(iRowID);

                    int cursorCountTmp = 0;
                    if (cursorBranchTmp != null) {
                        cursorCountTmp = cursorBranchTmp.getCount();
                        if (cursorCountTmp == 0) {
                            cursorBranchTmp.close();
                        }
                    }
                    if (cursorCountTmp > 0) {
                        cursorBranchTmp.moveToFirst();
                        s_partner_branch_item_code = cursorBranchTmp.getString(cursorBranchTmp.getColumnIndex("s_partner_branch_item_code"));
                        s_partner_branch_item_name = cursorBranchTmp.getString(cursorBranchTmp.getColumnIndex("s_partner_branch_item_name"));
                        String sUpdateFromTmp = cursorBranchTmp.getString(cursorBranchTmp.getColumnIndex("s_addchgdelcancel"));
                        trItems.setBackgroundColor(Color.parseColor("#fffdce"));
                        cursorBranchTmp.close();
                        // A null action flag is treated as empty so the delete test below cannot
                        // throw.
                        if(sUpdateFromTmp==null){
                            sUpdateFromTmp = "";
                        }
                        if(sUpdateFromTmp.equalsIgnoreCase("delete")){
                            // The cursor must advance before continue, or the next pass would read
                            // this branch again. iRow is not incremented for skipped rows, so with
                            // three branches and the second marked delete, the rows show 1 and 2.
                            cursorBranch.moveToNext();
                            continue;
                        }
                    }

                    txtBranchCode.setText(s_partner_branch_item_code);
                    txtBranchName.setText(s_partner_branch_item_name);
                    txtRowID.setText(iRowID);
                    // Final copies let the click listener return the code and name, including any
                    // replaced by the temp row.
                    final String sFinalBranchCode = s_partner_branch_item_code;
                    final String sFinalBranchName = s_partner_branch_item_name;

                    txtBranchCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The result extras go on the launching intent, which is then passed
                            // to setResult.
                            getIntent().putExtra("s_partner_branch_item_code", sFinalBranchCode);
                            getIntent().putExtra("s_partner_branch_item_name", sFinalBranchName);
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        }
                    });
                    iRow++;
                    txtNo.setText(String.valueOf(iRow));
                    tbLayout.addView(trItems);
                    cursorBranch.moveToNext();

                }//end for

            }
            cursorBranch.close();
        }

    }
    /**
     * Every item is reported as handled; home goes back, and other ids do nothing further.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
        }


        return true;
    }
}
