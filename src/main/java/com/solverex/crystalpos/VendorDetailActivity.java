/*
 * Shows a table of vendor partners read through dbPartner, lets the user filter it from a search
 * box, re-sort it by tapping column headers, and fill a detail panel by tapping a view whose text
 * is a vendor code. LoadData, SearchVendor and SortData each take a cursor from dbPartner and
 * inflate one tablerow_ven_detail row per record into the tbReport table; the latter two first
 * strip the existing data rows after index 0. onCreate sets up the action bar, fills the table
 * once and then wires the search box so every text change re-queries. Seven boolean fields
 * remember each header's next sort direction between clicks.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The table views in the layout are the only copy of the listed data; no list of records is kept
 * in memory, so every refill rebuilds the rows from a fresh cursor.
 */
public class VendorDetailActivity extends AppCompatActivity {
    Context ctx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(VendorDetailActivity.this);
        setContentView(R.layout.activity_ven_detail);
        // The calls below dereference the action bar without a check, so the activity needs a
        // theme that supplies one.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        // Showing the up arrow makes taps on it arrive in onOptionsItemSelected as
        // android.R.id.home, which is handled there as back.
        ab.setDisplayHomeAsUpEnabled(true);

        ctx =this;

        // LoadData runs before the search listener exists and only appends rows, so it suits this
        // single first fill; calling it again would add a second copy of every row.
        LoadData();
        SearchView searchView_code = (SearchView) findViewById(R.id.searchVendor);
        searchView_code.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView carry out its default submit handling;
                // filtering has already happened on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke, including clearing the box, trims the query and rebuilds the
                // table; a query of only spaces reaches SearchVendor as an empty string.
                String code= s.trim();
                SearchVendor(code);
                return  false;
            }
        });
    }

    /**
     * Replaces the table's data rows with the records dbPartner.SearchVendor returns for code.
     * Removal walks from the last index down to 1 so each removeViewAt leaves the indices still to
     * visit unchanged; an ascending loop would skip rows as later children shift left.
     */
    private void SearchVendor(String code) {
        TableLayout ll = (TableLayout) findViewById(R.id.tbReport);
        int childCount = ll.getChildCount();
        // Index 0 is skipped so the header row stays in place. The rows after it are removed
        // before the table is refilled.
        for (int i = childCount - 1; i >= 1; i--) {
            View child = ll.getChildAt(i);
            // Only TableRow children are removed; any other view after the header stays and raises
            // the child count used for the new tags.
            if (child instanceof TableRow) ll.removeViewAt(i);
        }
        // When the cursor is null, NumRow stays 0, no rows are added and only the header remains.
        Cursor cursor1 = new dbPartner(VendorDetailActivity.this).SearchVendor(code);
        int NumRow = 0;
        if (cursor1 != null) {
            NumRow = cursor1.getCount();
            // The loop reads the current record and then advances, so starting from the first
            // record it reads exactly NumRow records.
            cursor1.moveToFirst();
        }
        LayoutInflater inflater = getLayoutInflater();
        if (NumRow > 0) {
            for (int i = 0; i < NumRow; i++) {
                // k is the 1-based sequence number shown in the first column and counts records in
                // this result, unlike the tags, which count table children. Example: with only the
                // header left, the third record gets k "3" and tags "4".
                String k = String.valueOf(i + 1);
                // With attachToRoot false the inflater returns the row itself rather than the
                // table, so the cast to TableRow holds and the row is attached explicitly at the
                // end of the loop.
                TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_ven_detail, ll, false);
                // The tag is the table's child count plus one at the moment of inflation. The
                // count includes the header and the rows already added in this fill, so the first
                // new row is tagged "2".
                row.setTag(Integer.toString(ll.getChildCount() + 1));
                TextView textseq = (TextView) row.findViewById(R.id.textseq);
                TextView textvencode = (TextView) row.findViewById(R.id.textVencode);
                TextView texvenName = (TextView) row.findViewById(R.id.textVenName);
                TextView textConPerson = (TextView) row.findViewById(R.id.textConPerson);
                TextView textPhone = (TextView) row.findViewById(R.id.textPhone);
                TextView customerEmail = (TextView) row.findViewById(R.id.textEmail);
                TextView textPurche = (TextView) row.findViewById(R.id.textPurYTD);
                TextView textCurrentDebt = (TextView) row.findViewById(R.id.textCurrentDeb);
                // Every cell tag below is computed before ll.addView(row), so all of them equal
                // the row's own tag.
                textseq.setTag(Integer.toString(ll.getChildCount() + 1));
                textseq.setText(k);

                // getString and getDouble read the record the cursor is on, so all reads for a row
                // must come before moveToNext.
                String vencode = cursor1.getString(cursor1.getColumnIndex("s_gperson_code"));
                textvencode.setTag(Integer.toString(ll.getChildCount() + 1));
                textvencode.setText(vencode);

                String venName = cursor1.getString(cursor1.getColumnIndex("s_partner_name"));
                texvenName.setTag(Integer.toString(ll.getChildCount() + 1));
                texvenName.setText(venName);

                textConPerson.setTag(Integer.toString(ll.getChildCount() + 1));
                textConPerson.setText(venName);

                String venPhone = cursor1.getString(cursor1.getColumnIndex("s_partner_phone"));
                textPhone.setTag(Integer.toString(ll.getChildCount() + 1));
                textPhone.setText(venPhone);

                String venEmail = cursor1.getString(cursor1.getColumnIndex("s_partner_email"));
                customerEmail.setTag(Integer.toString(ll.getChildCount() + 1));
                customerEmail.setText(venEmail);

                // PurYTD is read as a double and formatted through CsgProviderHelper.Format with
                // the argument 1 before display.
                double topven = cursor1.getDouble(cursor1.getColumnIndex("PurYTD"));
                textPurche.setTag(Integer.toString(ll.getChildCount() + 1));
                textPurche.setText(CsgProviderHelper.Format(1, topven));

                double currentBalance = 0;
                textCurrentDebt.setTag(Integer.toString(ll.getChildCount() + 1));
                textCurrentDebt.setText(CsgProviderHelper.Format(1, currentBalance));


                cursor1.moveToNext();
                // The row is attached only after its tags are set; attaching it first would raise
                // the child count and give the row and its cells different tags.
                ll.addView(row);
            }
        }
        // The cursor is closed on every path, including an empty result.
        if (cursor1 != null) cursor1.close();
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on resume; the table keeps whatever the last load, search or sort
        // built.
        super.onResume();
    }

    /**
     * Builds the first table from dbPartner.getVendorDetail with the same row layout and column
     * mapping as SearchVendor and SortData, so a column added to one loop must be added to all
     * three. It removes nothing before appending.
     */
    private void LoadData() {
        Cursor cursor1 = new dbPartner(VendorDetailActivity.this).getVendorDetail();
        int NumRow = 0;
        if (cursor1 != null) {
            NumRow = cursor1.getCount();
            cursor1.moveToFirst();
        }

        TableLayout ll = (TableLayout) findViewById(R.id.tbReport);
        LayoutInflater inflater = getLayoutInflater();

        if (NumRow > 0) {
            for (int i = 0; i < NumRow; i++) {
                String k = String.valueOf(i + 1);
                TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_ven_detail, ll, false);
                // Tags start one past the table's existing child count, so with a lone header row
                // the first record is tagged "2", its cells too.
                row.setTag(Integer.toString(ll.getChildCount() + 1));
                TextView textseq = (TextView) row.findViewById(R.id.textseq);
                TextView textvencode = (TextView) row.findViewById(R.id.textVencode);
                TextView texvenName = (TextView) row.findViewById(R.id.textVenName);
                TextView textConPerson = (TextView) row.findViewById(R.id.textConPerson);
                TextView textPhone = (TextView) row.findViewById(R.id.textPhone);
                TextView customerEmail = (TextView) row.findViewById(R.id.textEmail);
                TextView textPurche = (TextView) row.findViewById(R.id.textPurYTD);
                TextView textCurrentDebt = (TextView) row.findViewById(R.id.textCurrentDeb);
                textseq.setTag(Integer.toString(ll.getChildCount() + 1));
                textseq.setText(k);

                String vencode = cursor1.getString(cursor1.getColumnIndex("s_gperson_code"));
                textvencode.setTag(Integer.toString(ll.getChildCount() + 1));
                textvencode.setText(vencode);

                String venName = cursor1.getString(cursor1.getColumnIndex("s_partner_name"));
                texvenName.setTag(Integer.toString(ll.getChildCount() + 1));
                texvenName.setText(venName);

                textConPerson.setTag(Integer.toString(ll.getChildCount() + 1));
                textConPerson.setText(venName);

                String venPhone = cursor1.getString(cursor1.getColumnIndex("s_partner_phone"));
                textPhone.setTag(Integer.toString(ll.getChildCount() + 1));
                textPhone.setText(venPhone);

                String venEmail = cursor1.getString(cursor1.getColumnIndex("s_partner_email"));
                customerEmail.setTag(Integer.toString(ll.getChildCount() + 1));
                customerEmail.setText(venEmail);

                double topven = cursor1.getDouble(cursor1.getColumnIndex("PurYTD"));
                textPurche.setTag(Integer.toString(ll.getChildCount() + 1));
                textPurche.setText(CsgProviderHelper.Format(1, topven));

                double currentBalance = 0;
                textCurrentDebt.setTag(Integer.toString(ll.getChildCount() + 1));
                textCurrentDebt.setText(CsgProviderHelper.Format(1, currentBalance));


                cursor1.moveToNext();
                // As in SearchVendor, attaching after the tags are set keeps a row's tags and its
                // cells' tags equal.
                ll.addView(row);
            }
        }
        if (cursor1 != null) cursor1.close();
    }
    /**
     * Reloads the table in the order dbPartner.VendorSort gives for Colname and asc; Colname is a
     * database column name passed by onClickSortVendor, not the id of a displayed cell. The search
     * text is not passed on, so the sorted table holds every record VendorSort returns while the
     * search box keeps its text.
     */
    private  void SortData(String Colname, boolean asc){
        TableLayout ll = (TableLayout) findViewById(R.id.tbReport);
        int childCount = ll.getChildCount();
        // Index 0 is skipped so the header row stays in place. The rows after it are removed
        // before the table is refilled.
        for (int i = childCount - 1; i >= 1; i--) {
            View child = ll.getChildAt(i);
            if (child instanceof TableRow) ll.removeViewAt(i);
        }
        dbPartner temp = new dbPartner(VendorDetailActivity.this);
        Cursor cursor1 = temp.VendorSort(Colname,asc);
        int NumRow = 0;
        // A null cursor leaves the count at zero, so the table is left with only its header.
        if (cursor1 != null) {
            NumRow = cursor1.getCount();
            cursor1.moveToFirst();
        }
        LayoutInflater inflater = getLayoutInflater();
        if (NumRow > 0) {
            // Sequence numbers restart at 1 on each sort, so they follow the new order rather than
            // staying with a vendor.
            for (int i = 0; i < NumRow; i++) {
                String k = String.valueOf(i + 1);
                TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_ven_detail, ll, false);
                // The tag comes from the current child count, which includes the header and the
                // rows already added in this sort, so it is one more than the row's position in
                // the result.
                row.setTag(Integer.toString(ll.getChildCount() + 1));
                TextView textseq = (TextView) row.findViewById(R.id.textseq);
                TextView textvencode = (TextView) row.findViewById(R.id.textVencode);
                TextView texvenName = (TextView) row.findViewById(R.id.textVenName);
                TextView textConPerson = (TextView) row.findViewById(R.id.textConPerson);
                TextView textPhone = (TextView) row.findViewById(R.id.textPhone);
                TextView customerEmail = (TextView) row.findViewById(R.id.textEmail);
                TextView textPurche = (TextView) row.findViewById(R.id.textPurYTD);
                TextView textCurrentDebt = (TextView) row.findViewById(R.id.textCurrentDeb);
                textseq.setTag(Integer.toString(ll.getChildCount() + 1));
                textseq.setText(k);

                String vencode = cursor1.getString(cursor1.getColumnIndex("s_gperson_code"));
                textvencode.setTag(Integer.toString(ll.getChildCount() + 1));
                textvencode.setText(vencode);

                String venName = cursor1.getString(cursor1.getColumnIndex("s_partner_name"));
                texvenName.setTag(Integer.toString(ll.getChildCount() + 1));
                texvenName.setText(venName);

                textConPerson.setTag(Integer.toString(ll.getChildCount() + 1));
                textConPerson.setText(venName);

                String venPhone = cursor1.getString(cursor1.getColumnIndex("s_partner_phone"));
                textPhone.setTag(Integer.toString(ll.getChildCount() + 1));
                textPhone.setText(venPhone);

                String venEmail = cursor1.getString(cursor1.getColumnIndex("s_partner_email"));
                customerEmail.setTag(Integer.toString(ll.getChildCount() + 1));
                customerEmail.setText(venEmail);

                double topven = cursor1.getDouble(cursor1.getColumnIndex("PurYTD"));
                textPurche.setTag(Integer.toString(ll.getChildCount() + 1));
                textPurche.setText(CsgProviderHelper.Format(1, topven));

                double currentBalance = 0;
                textCurrentDebt.setTag(Integer.toString(ll.getChildCount() + 1));
                textCurrentDebt.setText(CsgProviderHelper.Format(1, currentBalance));


                // After the last record the cursor sits past the end and is not read again before
                // it is closed.
                cursor1.moveToNext();
                ll.addView(row);
            }
        }
        if (cursor1 != null) cursor1.close();
    }
    /**
     * Per-column toggles read and flipped only by onClickSortVendor. false means the next click on
     * that header shows the reduce icon and calls SortData with asc false; true means the next
     * click shows expand and calls it with asc true. Each column keeps its own flag, so clicking
     * one header does not reset the others.
     */
    boolean  boolSortCode= false;
    boolean  boolSortName= false;
    boolean  boolSortCon= false;
    boolean  boolSortTel= false;
    boolean  boolSortMail= false;
    boolean  boolSortVol= false;
    boolean  boolSortCurdebt= false;

    /**
     * Handles clicks on the column header views, chosen by the clicked view's id; an unmatched id
     * falls through the switch and changes nothing. Example: tap the code header (asc false,
     * reduce), then the name header, then the code header again: the third tap finds boolSortCode
     * still true and sorts with asc true and the expand icon.
     */
    public void onClickSortVendor(View View){
        ImageView imgsortCode = (ImageView) findViewById(R.id.imgsortVcode);
        ImageView imgsortname = (ImageView) findViewById(R.id.imgsortVname);
        ImageView imgsortcon = (ImageView) findViewById(R.id.imgsortvcon);
        ImageView imgsorttel = (ImageView) findViewById(R.id.imgsortvtel);
        ImageView imgsorteMail = (ImageView) findViewById(R.id.imgsortvmail);
        ImageView imgsortvolpur = (ImageView) findViewById(R.id.imgsortVolPur);
        ImageView imgsortdebt = (ImageView) findViewById(R.id.imgsortvcurdebt);
        // The parameter is named View, which hides the View type inside this method, so the
        // visibility constants are written as android.view.View.GONE and VISIBLE. Each case hides
        // the six other sort icons before showing its own, so after a matched click exactly one
        // icon is visible.
        switch (View.getId()){
            case R.id.textheadVencode:
                if(!boolSortCode){
                    boolSortCode=true;
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsortCode.setVisibility(android.view.View.VISIBLE);
                    imgsortCode.setImageResource(R.drawable.reduce);
                    SortData("s_gperson_member_barcode",false);
                }else{
                    boolSortCode=false;
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsortCode.setVisibility(android.view.View.VISIBLE);
                    imgsortCode.setImageResource(R.drawable.expand);
                    SortData("s_gperson_member_barcode",true);
                }
                break;

            case R.id.textheadVenname:
                if(!boolSortName){
                    boolSortName=true;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.VISIBLE);
                    imgsortname.setImageResource(R.drawable.reduce);
                    SortData("s_partner_name",false);
                }else{
                    boolSortName=false;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.VISIBLE);
                    imgsortname.setImageResource(R.drawable.expand);
                    SortData("s_partner_name",true);
                }
                break;

            case R.id.textheadvcon:
                if(!boolSortCon){
                    boolSortCon=true;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.VISIBLE);
                    imgsortcon.setImageResource(R.drawable.reduce);
                    SortData("s_partner_name",false);
                }else{
                    boolSortCon=false;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.VISIBLE);
                    imgsortcon.setImageResource(R.drawable.expand);
                    SortData("s_partner_name",true);
                }
                break;

            case R.id.textheadvtel:
                if(!boolSortTel){
                    boolSortTel=true;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.VISIBLE);
                    imgsorttel.setImageResource(R.drawable.reduce);
                    SortData("s_partner_phone",false);
                }else{
                    boolSortTel=false;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.VISIBLE);
                    imgsorttel.setImageResource(R.drawable.expand);
                    SortData("s_partner_phone",true);
                }
                break;

            case R.id.textheadvmail:
                if(!boolSortMail){
                    boolSortMail=true;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.VISIBLE);
                    imgsorteMail.setImageResource(R.drawable.reduce);
                    SortData("s_partner_email",false);
                }else{
                    boolSortMail=false;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.VISIBLE);
                    imgsorteMail.setImageResource(R.drawable.expand);
                    SortData("s_partner_email",true);
                }
                break;

            case R.id.textheadvpur:
                if(!boolSortVol){
                    boolSortVol=true;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.VISIBLE);
                    imgsortvolpur.setImageResource(R.drawable.reduce);
                    SortData("partner_buy",false);
                }else{
                    boolSortVol=false;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.VISIBLE);
                    imgsortvolpur.setImageResource(R.drawable.expand);
                    SortData("partner_buy",true);
                }
                break;

            case R.id.textheadvcurdebt:
                if(!boolSortCurdebt){
                    boolSortCurdebt=true;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.VISIBLE);
                    imgsortdebt.setImageResource(R.drawable.reduce);
                }else{
                    boolSortCurdebt=false;
                    imgsortCode.setVisibility(android.view.View.GONE);
                    imgsortname.setVisibility(android.view.View.GONE);
                    imgsortcon.setVisibility(android.view.View.GONE);
                    imgsorttel.setVisibility(android.view.View.GONE);
                    imgsorteMail.setVisibility(android.view.View.GONE);
                    imgsortvolpur.setVisibility(android.view.View.GONE);
                    imgsortdebt.setVisibility(android.view.View.VISIBLE);
                    imgsortdebt.setImageResource(R.drawable.expand);
                }
                break;
        }
    }

    /**
     * Treats the clicked view as a TextView and uses its text as the vendor code; a view of any
     * other type would throw ClassCastException at the cast.
     */
    public void onClickVenDetails(View v) {
        TextView vendorcode = (TextView)v;
        LoadCustomerDetails(vendorcode.getText().toString());
    }

    /**
     * Fills the detail panel from the first record of dbPartner.getCustomerDetails(vendorcode);
     * further records are ignored. The cursor is used without a null or empty check, so it needs a
     * non-null cursor with at least one record.
     */
    private void LoadCustomerDetails(String vendorcode) {
        dbPartner VenObj = new dbPartner(VendorDetailActivity.this);
        Cursor VendetailCursor = VenObj.getCustomerDetails(vendorcode);
        VendetailCursor.moveToFirst();

        TextView VendorCode = (TextView)findViewById(R.id.textVendorCode);
        TextView VendorName = (TextView)findViewById(R.id.textVendorName);
        TextView VendorAddress = (TextView)findViewById(R.id.textAddress);
        TextView VendorTelephone = (TextView)findViewById(R.id.textTelePhone);
        TextView VendorEmail = (TextView)findViewById(R.id.textEmailD);

        String venCode = VendetailCursor.getString(VendetailCursor.getColumnIndex("s_gperson_code"));
        String vendName = VendetailCursor.getString(VendetailCursor.getColumnIndex("s_partner_name"));
        String vendPhone = VendetailCursor.getString(VendetailCursor.getColumnIndex("s_partner_phone"));
        String vendEmail = VendetailCursor.getString(VendetailCursor.getColumnIndex("s_partner_email"));
        String vendAddress1 = VendetailCursor.getString(VendetailCursor.getColumnIndex("s_partner_address1"));
        String vendAddress2 = VendetailCursor.getString(VendetailCursor.getColumnIndex("s_partner_address2"));
        String vendAddress3 = VendetailCursor.getString(VendetailCursor.getColumnIndex("s_partner_address3"));
        String vendAddress4 = VendetailCursor.getString(VendetailCursor.getColumnIndex("s_partner_address4"));
        String vendAddress5 = VendetailCursor.getString(VendetailCursor.getColumnIndex("s_partner_address5"));
        // All values are copied into strings before close, since a closed cursor can no longer be
        // read; the views are filled only afterwards.
        VendetailCursor.close();

        // The five address parts are joined with single spaces into one line that also ends with a
        // space.
        String Address = vendAddress1 + " " + vendAddress2 + " " + vendAddress3 + " " + vendAddress4 + " " + vendAddress5 + " " ;

        VendorCode.setText(venCode);
        VendorName.setText(vendName);
        VendorTelephone.setText(vendPhone);
        VendorEmail.setText(vendEmail);
        VendorAddress.setText(Address);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_piechart1, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action, so the base class never sees it.
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            // The up arrow goes through the activity's back handling, the same path as the back
            // button.
            super.onBackPressed();
            return true;
        }

        // Any other item is left to the base class.
        return super.onOptionsItemSelected(item);
    }
}
