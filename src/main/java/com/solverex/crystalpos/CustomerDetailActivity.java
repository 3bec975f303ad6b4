/*
 * Shows a table of customers built from dbPartner cursors, with one inflated row per record placed
 * below a header row, and lets the user filter it from a search box or reorder it by tapping
 * column headers. LoadData fills the table once in onCreate. SearchCustomer and SortData first
 * remove every TableRow after index 0 and then refill from their own query, so all three paths
 * build rows the same way under the same header. Seven boolean fields keep a sort direction for
 * each header between taps. onClickDetails passes a tapped TextView's text as a partner code to
 * LoadCustomerDetails, which fills a separate detail panel.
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

public class CustomerDetailActivity extends AppCompatActivity {

    Context ctx;

    /**
     * Each flag stores the direction for one header and starts false, so the first tap on a header
     * takes the else branch, sets it true and sorts with col_desc false; the second tap sorts with
     * col_desc true and resets it. Tapping one header never resets the other flags, so going back
     * to an earlier header continues that header's own toggle.
     */
    boolean boolSortCode=false;
    boolean boolSortName=false;
    boolean boolSortCon=false;
    boolean boolSortTel=false;
    boolean boolSortMail=false;
    boolean boolSortVol=false;
    boolean boolSortCurdebt=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_cus_detail);

        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        // The theme must supply an action bar here; these calls dereference the result of
        // getSupportActionBar without a null check.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;

        // LoadData has to run after setContentView because it looks up R.id.tbReport. It appends
        // rows without clearing, so it runs only once here.
        LoadData();

        SearchView sv = (SearchView) findViewById(R.id.searchCustomer);
        // Each text change, including clearing the box, rebuilds the table through SearchCustomer,
        // so results follow typing without a submit.
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to the SearchView's default handling; the table
                // has already been refreshed by onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Trimming makes "  ab " and "ab" run the same search; a box holding only spaces
                // is passed on as an empty string.
                String Name = newText.trim();
                SearchCustomer(Name);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces every body row with the rows that bpt.SearchCustomer returns for Name, building
     * each row exactly as LoadData and SortData do.
     */
    private void SearchCustomer(String Name)
    {
        TableLayout tl = (TableLayout) findViewById(R.id.tbReport);

        // Clear the cells of every row after the header row
        int tblrowcount = tl.getChildCount();
        // Index 0 is the header row and is kept. Later rows are removed, so new rows follow the
        // header.
        if (tblrowcount>1) {
            // Counting down keeps the indexes not yet visited stable while views are removed. With
            // 4 children this removes 3, 2 and then 1, and index 0 stays. A child that is not a
            // TableRow is skipped and stays in place.
            for (int i = tblrowcount - 1; i >= 1; i--) {
                View child = tl.getChildAt(i);
                if (child instanceof TableRow) tl.removeViewAt(i);
            }
        }

        dbPartner bpt = new dbPartner(this);

        Cursor c = bpt.SearchCustomer(Name);
        int rows = 0;
        // A null cursor leaves rows at 0, so the table stays empty after clearing and the close at
        // the end is skipped.
        if (c != null)
        {
            rows = c.getCount();
            // The cursor has to be positioned on its first record before the first read; each loop
            // pass then ends with moveToNext.
            c.moveToFirst();
        }
        LayoutInflater inflater = this.getLayoutInflater();
        if(rows > 0)
        {
            for (int i=0;i<rows;i++)
            {
                // The sequence shown is 1-based and comes from the loop index, so it starts at 1
                // again on every refill whatever the query or sort.
                int recno = i + 1;
                String i_s = String.valueOf(recno);
                // Inflating with attachToRoot false applies tl's layout params but does not add
                // the row; it joins the table only at the tl.addView call at the end of the pass.
                TableRow tr = (TableRow)inflater.inflate(R.layout.tablerow_cus_detail, tl, false);
                // The tag is the child count plus one, read before this row is added. With only
                // the header present the count is 1, so the first new row is tagged "2" and the
                // next "3". Every cell below gets the same tag as its row.
                tr.setTag(Integer.toString(tl.getChildCount() + 1));

                TextView col_seq = (TextView)tr.findViewById(R.id.textseq);
                TextView col_code = (TextView)tr.findViewById(R.id.textCuscode);
                TextView col_name = (TextView)tr.findViewById(R.id.textCusName);
                TextView col_con = (TextView)tr.findViewById(R.id.textConPerson);
                TextView col_tele = (TextView)tr.findViewById(R.id.textPhone);
                TextView col_email = (TextView)tr.findViewById(R.id.textEmail);
                TextView col_salesYTD = (TextView)tr.findViewById(R.id.textSalesYTD);
                TextView col_curdebt = (TextView)tr.findViewById(R.id.textCurrentDeb);

                col_seq.setTag(Integer.toString(tl.getChildCount() + 1));
                col_seq.setText(i_s);

                // getColumnIndex gives -1 for a column the cursor lacks, so the query must return
                // s_gperson_code, s_partner_name, s_partner_phone, s_partner_email and SaleYTD.
                String Code = c.getString(c.getColumnIndex("s_gperson_code"));
                col_code.setTag(Integer.toString(tl.getChildCount() + 1));
                col_code.setText(Code);

                String PartnerName = c.getString(c.getColumnIndex("s_partner_name"));
                col_name.setTag(Integer.toString(tl.getChildCount() + 1));
                col_name.setText(PartnerName);
                // The contact cell shows the partner name, the same value as the name cell.
                col_con.setTag(Integer.toString(tl.getChildCount() + 1));
                col_con.setText(PartnerName);

                String Tele = c.getString(c.getColumnIndex("s_partner_phone"));
                col_tele.setTag(Integer.toString(tl.getChildCount() + 1));
                col_tele.setText(Tele);

                String Email = c.getString(c.getColumnIndex("s_partner_email"));
                col_email.setTag(Integer.toString(tl.getChildCount() + 1));
                col_email.setText(Email);

                // The year-to-date sales value is read as a double and shown through
                // CsgProviderHelper.Format with 1 as its first argument.
                double vol = c.getDouble(c.getColumnIndex("SaleYTD"));
                col_salesYTD.setTag(Integer.toString(tl.getChildCount() + 1));
                col_salesYTD.setText(CsgProviderHelper.Format(1,vol));

                // No cursor column is read for this cell; every row shows the formatted value of
                // 0.00.
                col_curdebt.setTag(Integer.toString(tl.getChildCount() + 1));
                col_curdebt.setText(CsgProviderHelper.Format(1,0.00));

                // The row is already filled, so moving the cursor before addView changes nothing;
                // the last pass moves past the end, and the loop stops at rows first.
                c.moveToNext();
                tl.addView(tr);
            }
        }
        // The cursor is closed only after every row has been read from it.
        if (c != null) c.close();

    }

    /**
     * Fills the table with every customer from bpt.getCustomerDetail. It does not clear earlier
     * rows, so a second call would add a duplicate set after them.
     */
    private void LoadData()
    {
        dbPartner bpt = new dbPartner(this);

        Cursor c = bpt.getCustomerDetail();
        int rows = 0;
        if (c != null)
        {
            rows = c.getCount();
            c.moveToFirst();
        }
        TableLayout tl = (TableLayout) findViewById(R.id.tbReport);
        LayoutInflater inflater = this.getLayoutInflater();
        if(rows > 0)
        {
            for (int i=0;i<rows;i++)
            {
                int recno = i + 1;
                String i_s = String.valueOf(recno);
                TableRow tr = (TableRow)inflater.inflate(R.layout.tablerow_cus_detail, tl, false);
                tr.setTag(Integer.toString(tl.getChildCount() + 1));

                TextView col_seq = (TextView)tr.findViewById(R.id.textseq);
                TextView col_code = (TextView)tr.findViewById(R.id.textCuscode);
                TextView col_name = (TextView)tr.findViewById(R.id.textCusName);
                TextView col_con = (TextView)tr.findViewById(R.id.textConPerson);
                TextView col_tele = (TextView)tr.findViewById(R.id.textPhone);
                TextView col_email = (TextView)tr.findViewById(R.id.textEmail);
                TextView col_salesYTD = (TextView)tr.findViewById(R.id.textSalesYTD);
                TextView col_curdebt = (TextView)tr.findViewById(R.id.textCurrentDeb);

                col_seq.setTag(Integer.toString(tl.getChildCount() + 1));
                col_seq.setText(i_s);

                String Code = c.getString(c.getColumnIndex("s_gperson_code"));
                col_code.setTag(Integer.toString(tl.getChildCount() + 1));
                col_code.setText(Code);

                String PartnerName = c.getString(c.getColumnIndex("s_partner_name"));
                col_name.setTag(Integer.toString(tl.getChildCount() + 1));
                col_name.setText(PartnerName);
                col_con.setTag(Integer.toString(tl.getChildCount() + 1));
                col_con.setText(PartnerName);

                String Tele = c.getString(c.getColumnIndex("s_partner_phone"));
                col_tele.setTag(Integer.toString(tl.getChildCount() + 1));
                col_tele.setText(Tele);

                String Email = c.getString(c.getColumnIndex("s_partner_email"));
                col_email.setTag(Integer.toString(tl.getChildCount() + 1));
                col_email.setText(Email);

                double vol = c.getDouble(c.getColumnIndex("SaleYTD"));
                col_salesYTD.setTag(Integer.toString(tl.getChildCount() + 1));
                col_salesYTD.setText(CsgProviderHelper.Format(1,vol));

                col_curdebt.setTag(Integer.toString(tl.getChildCount() + 1));
                col_curdebt.setText(CsgProviderHelper.Format(1,0.00));

                c.moveToNext();
                tl.addView(tr);
            }
        }
        if (c != null) c.close();

    }

    /**
     * Rebuilds the body rows in the order that bpt.CustomerSort returns for column col_field, with
     * col_desc true for descending as chosen by onClickSortCustomer. The row-building steps repeat
     * those in SearchCustomer and LoadData, so a change to the row layout has to be made in all
     * three.
     */
    private void SortData(String col_field,boolean col_desc)
    {
        TableLayout tl = (TableLayout) findViewById(R.id.tbReport);

        // Clear the cells of every row after the header row
        int tblrowcount = tl.getChildCount();
        if (tblrowcount>1) {
            // Same clearing rule as in SearchCustomer: the header at index 0 stays, and the
            // other rows are removed.
            for (int i = tblrowcount - 1; i >= 1; i--) {
                View child = tl.getChildAt(i);
                if (child instanceof TableRow) tl.removeViewAt(i);
            }
        }

        dbPartner bpt = new dbPartner(this);

        // Sorting queries the data again rather than reordering the rows on screen, so a search
        // filter typed earlier is not kept in the sorted result.
        Cursor c = bpt.CustomerSort(col_field,col_desc);

        int rows = 0;
        // A null cursor leaves the table empty after clearing, the same as in SearchCustomer.
        if (c != null)
        {
            rows = c.getCount();
            c.moveToFirst();
        }

        LayoutInflater inflater = this.getLayoutInflater();
        if(rows > 0)
        {
            for (int i=0;i<rows;i++)
            {
                int recno = i + 1;
                String i_s = String.valueOf(recno);
                TableRow tr = (TableRow)inflater.inflate(R.layout.tablerow_cus_detail, tl, false);
                tr.setTag(Integer.toString(tl.getChildCount() + 1));

                TextView col_seq = (TextView)tr.findViewById(R.id.textseq);
                TextView col_code = (TextView)tr.findViewById(R.id.textCuscode);
                TextView col_name = (TextView)tr.findViewById(R.id.textCusName);
                TextView col_con = (TextView)tr.findViewById(R.id.textConPerson);
                TextView col_tele = (TextView)tr.findViewById(R.id.textPhone);
                TextView col_email = (TextView)tr.findViewById(R.id.textEmail);
                TextView col_salesYTD = (TextView)tr.findViewById(R.id.textSalesYTD);
                TextView col_curdebt = (TextView)tr.findViewById(R.id.textCurrentDeb);

                col_seq.setTag(Integer.toString(tl.getChildCount() + 1));
                col_seq.setText(i_s);

                String Code = c.getString(c.getColumnIndex("s_gperson_code"));
                col_code.setTag(Integer.toString(tl.getChildCount() + 1));
                col_code.setText(Code);

                String PartnerName = c.getString(c.getColumnIndex("s_partner_name"));
                col_name.setTag(Integer.toString(tl.getChildCount() + 1));
                col_name.setText(PartnerName);
                col_con.setTag(Integer.toString(tl.getChildCount() + 1));
                col_con.setText(PartnerName);

                String Tele = c.getString(c.getColumnIndex("s_partner_phone"));
                col_tele.setTag(Integer.toString(tl.getChildCount() + 1));
                col_tele.setText(Tele);

                String Email = c.getString(c.getColumnIndex("s_partner_email"));
                col_email.setTag(Integer.toString(tl.getChildCount() + 1));
                col_email.setText(Email);

                double vol = c.getDouble(c.getColumnIndex("SaleYTD"));
                col_salesYTD.setTag(Integer.toString(tl.getChildCount() + 1));
                col_salesYTD.setText(CsgProviderHelper.Format(1,vol));

                col_curdebt.setTag(Integer.toString(tl.getChildCount() + 1));
                col_curdebt.setText(CsgProviderHelper.Format(1,0.00));

                c.moveToNext();
                tl.addView(tr);
            }
        }
        if (c != null) c.close();

    }

    /**
     * Handles a tap on a column header by its view id. Every case except current debt hides the
     * six other sort images, shows its own with the expand image when sorting descending (col_desc
     * true) or the reduce image when ascending, and calls SortData. An id matching no case changes
     * nothing.
     */
    public void onClickSortCustomer(View v)
    {
        ImageView imgCode = (ImageView)findViewById(R.id.imgsortcode);
        ImageView imgName = (ImageView)findViewById(R.id.imgsortname);
        ImageView imgCon = (ImageView)findViewById(R.id.imgsortcon);
        ImageView imgTel = (ImageView)findViewById(R.id.imgsorttel);
        ImageView imgMail = (ImageView)findViewById(R.id.imgsortmail);
        ImageView img_Vol = (ImageView)findViewById(R.id.imgsortVolSales);
        ImageView img_Curdebt = (ImageView)findViewById(R.id.imgsortcurdebt);

        switch (v.getId())
        {
            // The code header sorts on s_gperson_member_barcode, a different column from the
            // s_gperson_code shown in the code cells.
            case R.id.textheadCuscode :
            {
                // A flag that is true means the last tap here sorted ascending, so this tap sorts
                // descending and clears the flag for the next tap.
                if (boolSortCode) {
                    boolSortCode = false;
                    imgName.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgCode.setVisibility(View.VISIBLE);
                    imgCode.setImageResource(R.drawable.expand);
                    SortData("s_gperson_member_barcode",true);
                } else {
                    boolSortCode = true;
                    imgName.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgCode.setVisibility(View.VISIBLE);
                    imgCode.setImageResource(R.drawable.reduce);
                    SortData("s_gperson_member_barcode",false);
                }
                break;
            }
            case R.id.textheadCusName:
            {
                if (boolSortName) {
                    boolSortName = false;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgName.setVisibility(View.VISIBLE);
                    imgName.setImageResource(R.drawable.expand);
                    SortData("s_partner_name",true);
                } else {
                    boolSortName = true;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgName.setVisibility(View.VISIBLE);
                    imgName.setImageResource(R.drawable.reduce);
                    SortData("s_partner_name",false);
                }
                break;
            }
            // The contact header sorts on s_partner_name, the same column as the name header; this
            // matches the contact cells, which show the partner name.
            case R.id.textheadCuscon:
            {
                if (boolSortCon) {
                    boolSortCon = false;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgCon.setVisibility(View.VISIBLE);
                    imgCon.setImageResource(R.drawable.expand);
                    SortData("s_partner_name",true);
                } else {
                    boolSortCon = true;
                    imgCode.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgCon.setVisibility(View.VISIBLE);
                    imgCon.setImageResource(R.drawable.reduce);
                    SortData("s_partner_name",false);
                }
                break;
            }
            // The phone header sorts on s_partner_phone, the column shown in the phone cells.
            case R.id.textheadCustel:
            {
                if (boolSortTel) {
                    boolSortTel = false;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgTel.setVisibility(View.VISIBLE);
                    imgTel.setImageResource(R.drawable.expand);
                    SortData("s_partner_phone",true);
                } else {
                    boolSortTel = true;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgTel.setVisibility(View.VISIBLE);
                    imgTel.setImageResource(R.drawable.reduce);
                    SortData("s_partner_phone",false);
                }
                break;
            }
            case R.id.textheadCusmail:
            {
                if (boolSortMail) {
                    boolSortMail = false;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgMail.setVisibility(View.VISIBLE);
                    imgMail.setImageResource(R.drawable.expand);
                    SortData("s_partner_email",true);
                } else {
                    boolSortMail = true;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    imgMail.setVisibility(View.VISIBLE);
                    imgMail.setImageResource(R.drawable.reduce);
                    SortData("s_partner_email",false);
                }
                break;
            }
            // The sales header sorts on partner_sales, while the sales cells show the SaleYTD
            // column.
            case R.id.textheadCusVolsale:
            {
                if (boolSortVol) {
                    boolSortVol = false;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.VISIBLE);
                    img_Vol.setImageResource(R.drawable.expand);
                    SortData("partner_sales",true);
                } else {
                    boolSortVol = true;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.VISIBLE);
                    img_Vol.setImageResource(R.drawable.reduce);
                    SortData("partner_sales",false);
                }
                break;
            }
            case R.id.textheadCusCurdebt:
            {
                // Only the indicator changes; the current debt column is not sorted
                if (boolSortCurdebt) {
                    // The flag and the image toggle the same way as the other headers, but with no
                    // SortData call the rows keep their current order.
                    boolSortCurdebt = false;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.VISIBLE);
                    img_Curdebt.setImageResource(R.drawable.expand);
                } else {
                    boolSortCurdebt = true;
                    imgCode.setVisibility(View.GONE);
                    imgCon.setVisibility(View.GONE);
                    imgTel.setVisibility(View.GONE);
                    imgMail.setVisibility(View.GONE);
                    img_Vol.setVisibility(View.GONE);
                    imgName.setVisibility(View.GONE);
                    img_Curdebt.setVisibility(View.VISIBLE);
                    img_Curdebt.setImageResource(R.drawable.reduce);
                }
                break;
            }
        }
    }

    /**
     * The tapped view must be a TextView; its displayed text is passed on unchanged as the partner
     * code to look up.
     */
    public void onClickDetails(View v)
    {
        TextView TextDetails = (TextView)v;
        String DetailsData = TextDetails.getText().toString();

        LoadCustomerDetails(DetailsData);
    }

    /**
     * Copies one customer's code, name, phone, email and joined address into the detail views,
     * using the first row that bpt.getCustomerDetails returns for partnerCode.
     */
    private void LoadCustomerDetails(String partnerCode)
    {
        dbPartner bpt = new dbPartner(this);

        Cursor c = bpt.getCustomerDetails(partnerCode);
        // The code must match at least one row, because the reads that follow need the cursor to
        // be on a record. If several rows match, only the first is shown.
        c.moveToFirst();

        TextView text_code = (TextView)findViewById(R.id.textCode);
        TextView text_name = (TextView)findViewById(R.id.textName);
        TextView text_address = (TextView)findViewById(R.id.textAddress);
        TextView text_tel = (TextView)findViewById(R.id.textTelePhone);
        TextView text_email = (TextView)findViewById(R.id.textEmailD) ;

        String partnercode = c.getString(c.getColumnIndex("s_gperson_code"));
        String partnername = c.getString(c.getColumnIndex("s_partner_name"));
        String partnertel = c.getString(c.getColumnIndex("s_partner_phone"));
        String partneremail = c.getString(c.getColumnIndex("s_partner_email"));

        // The five address parts are joined with one space between them and one at the end. For
        // example, "12 Main St", "Block B", "", "Town", "" gives "12 Main St Block B  Town  ". A
        // null part becomes the text "null" in the join.
        String partneradd =  c.getString(c.getColumnIndex("s_partner_address1"))  + " " +c.getString(c.getColumnIndex("s_partner_address2"))  + " " +
                            c.getString(c.getColumnIndex("s_partner_address3"))  + " " +c.getString(c.getColumnIndex("s_partner_address4"))  + " " +
                            c.getString(c.getColumnIndex("s_partner_address5")) + " ";
        // All values have already been copied into strings, so closing the cursor here does not
        // affect the setText calls below.
        c.close();
        text_code.setText(partnercode);
        text_name.setText(partnername);
        text_tel.setText(partnertel);
        text_email.setText(partneremail);
        text_address.setText(partneradd);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the items from menu_piechart1 to the action bar; returning true shows the menu.
        getMenuInflater().inflate(R.menu.menu_piechart1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            // The up arrow behaves like the back button and leaves this screen through
            // onBackPressed.
            super.onBackPressed();
            return true;
        }
        // Any other item goes to the default AppCompatActivity handling.
        return super.onOptionsItemSelected(item);
    }
}
