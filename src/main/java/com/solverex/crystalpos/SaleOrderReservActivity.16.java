package com.solverex.crystalpos;
import android.content.ContentValues;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class SaleOrderReservActivity extends AppCompatActivity
{
    static DecimalFormat dfRunning;

    String strXSactSuffix;

    /**
     * The VAT rate is a percentage, 7 by default. dPrTotalPrice is the running sum of PR line
     * amounts from genItemPR.
     */
    double dVATRate = 7, dPrTotalPrice;
    /**
     * When true, dPrTotalPrice is taken to already include VAT.
     */
    boolean boolInclude = true;

    String sRefGID;


    /**
     * Builds one PR item row from a sale-order item and adds its price times quantity into the
     * running PR total. Returns the database helper's result.
     */
    private int genItemPR(String xsact_head_number, ContentValues orgData , double dblQty_Edit, String docdate, ContentValues cvSelectedUnit, String pr_gid){

        dbPR db_pr = new dbPR(this);
        String fieldCuacc = _Global.getUserEmail();
        ContentValues values = new ContentValues();
        String barcode = orgData.getAsString("s_so_item_barcode");
        String orgcode = orgData.getAsString("s_so_item_code");
        String name = orgData.getAsString("s_so_item_name");
        String isUnit = orgData.getAsString("s_unitm_name");
        String unquList = orgData.getAsString("s_unitm_code");

        double lPrice = 0.0;
        String tPrice = orgData.getAsString("s_so_item_price");
        try
        {
            // The price string is parsed with the device locale's number format, so grouping
            // separators such as "1,234.50" in an English locale are accepted. If parsing fails,
            // the exception is printed and lPrice stays 0.0, which adds nothing to the running
            // total.
            NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
            // A null tPrice is not caught by the ParseException handler here.
            Number n = f.parse(tPrice);

            String strPrice =  n.toString();
            lPrice = Double.parseDouble(strPrice);
        }
        catch (ParseException e) { e.printStackTrace(); }

        double lPriceQty = lPrice * dblQty_Edit;
        // dPrTotalPrice accumulates across every call to this method, and genReservPRHeader later
        // reads it as the PR total. It has to be reset between documents, or totals carry over
        // from earlier ones.
        dPrTotalPrice = dPrTotalPrice + lPriceQty;

        String sCurrency = orgData.getAsString("s_so_item_currency");

        values.put("s_pr_item_head_internal_number", xsact_head_number);

        values.put("s_pr_item_barcode", barcode);

        values.put("s_pr_item_name", name);

        // The quantity is stored with four decimals, and String.format uses the default locale, so
        // the decimal separator can differ by device.
        values.put("s_pr_item_qty", String.format("%.4f", dblQty_Edit));
        // The item amount is stored as the raw unit price string, not the price multiplied by the
        // quantity computed above.
        values.put("s_pr_item_price", tPrice);
        values.put("s_pr_item_currency", sCurrency);
        values.put("s_pr_item_amt", tPrice);
        values.put("my_pr_new_or_view", "V");
        values.put("s_cuacc", fieldCuacc);
        values.put("s_orgcode", _Global.getOrgCode());

        values.put("s_docdate", docdate);

        values.put("s_unitm_name", isUnit);

        values.put("s_unitm_code", unquList);

        values.put("s_pr_item_code", orgcode);

        values.put("s_head_gid", pr_gid);

        // Returns the result of AddItemsInDbPlus, which is keyed by the head number, barcode, code
        // and quantity.
        return db_pr.AddItemsInDbPlus(xsact_head_number, barcode, orgcode, dblQty_Edit, values);
    }

    /**
     * Builds and inserts a reservation header copied from the sale-order header in orgData, marked
     * as approved. It is flagged as WH or PO from flag_Type, compared without regard to case. Any
     * other value sets neither flag, and a null flag_Type throws.
     */
    private int genReservHeader(String actual_reserv_code, int iRunning, String docdate, String formatDate, String griReserv_head_so_ref_number_code, String griReserv_head_so_ref_number_gid, ContentValues orgData, String flag_Type, String pReserv_gid)
    {
        ContentValues values = new ContentValues();


        values.put("s_ref_number", orgData.getAsString("s_ref_number"));
        values.put("s_ref_type", "SRV");
        values.put("s_hasret", "Y");


        /*-----------------Head Data--------------------*/
        values.put("s_reserv_head_gperson_code", orgData.getAsString("s_so_head_gperson_code"));
        values.put("s_reserv_head_gperson_name", orgData.getAsString("s_so_head_gperson_name"));
        values.put("s_reserv_head_gperson_taxid", orgData.getAsString("s_so_head_gperson_taxid"));
        values.put("s_reserv_head_gperson_branch", orgData.getAsString("s_so_head_gperson_branch"));
        values.put("s_reserv_head_gperson_branch_name", orgData.getAsString("s_so_head_gperson_branch_name"));
        values.put("s_reserv_head_gperson_qrcode", orgData.getAsString("s_so_head_gperson_qrcode"));

        values.put("s_book", orgData.getAsString("s_book"));
        values.put("s_reserv_head_vat_rate", orgData.getAsString("s_so_head_vat_rate"));
        values.put("s_reserv_head_vat_type", orgData.getAsString("s_so_head_vat_type"));
        values.put("s_reserv_head_currency", _Global.getXSactBookCurrencyCode());
        values.put("s_reserv_head_vat_included", _Global.getCompanyXSactBookVatIncluded());

        values.put("s_reserv_head_total_earned_amt", orgData.getAsString("s_so_head_total_earned_amt"));
        values.put("s_reserv_head_vat_amt", orgData.getAsString("s_so_head_vat_amt"));

        values.put("s_reserv_head_total_paid_amt", orgData.getAsString("s_so_head_total_paid_amt"));
        values.put("s_reserv_head_disc_amt", orgData.getAsString("s_so_head_disc_amt"));
        values.put("s_reserv_head_payment_type", orgData.getAsString("s_so_head_payment_type"));
        values.put("s_reserv_head_credit_card", orgData.getAsString("s_so_head_credit_card"));
        values.put("s_reserv_head_payment_credit", orgData.getAsString("s_so_head_payment_credit"));
        values.put("s_reserv_head_id_card", orgData.getAsString("s_so_head_id_card"));
        values.put("s_reserv_head_otp_promptpay", orgData.getAsString("s_so_head_otp_promptpay"));
        values.put("s_reserv_head_payment_promptpay", orgData.getAsString("s_so_head_payment_promptpay"));
        values.put("s_reserv_head_payment_cash", orgData.getAsString("s_so_head_payment_cash"));
        values.put("s_reserv_head_change_amt", orgData.getAsString("s_so_head_change_amt"));


        values.put("reserv_head_month", orgData.getAsString("so_head_month"));
        values.put("reserv_head_year", orgData.getAsString("so_head_year"));
        values.put("reserv_head_tid", orgData.getAsString("so_head_tid"));
        values.put("my_reserv_new_or_view", orgData.getAsString("s_so_new_or_view"));
        values.put("s_addchgdelcancel", "");
        values.put("s_reserv_head_inumber", actual_reserv_code);
        values.put("s_code_inumber", actual_reserv_code);
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_company", _Global.getCompanyCode());

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_activity_name", this.getClass().getSimpleName());
        values.put("s_docdate", docdate);
        values.put("reserv_head_date_report", formatDate);
        values.put("s_reserv_head_so_ref_number", griReserv_head_so_ref_number_code);
        values.put("s_reserv_head_so_ref_gid", griReserv_head_so_ref_number_gid);

        // dfRunning must be set before this runs, because it is static and never assigned in this
        // class. The same formatted running number fills both running columns.
        values.put("s_reserv_head_running", dfRunning.format(iRunning));
        values.put("reserv_head_get_running", dfRunning.format(iRunning));

        if(flag_Type.equalsIgnoreCase("wh")){
            values.put("s_reserv_head_is_wh", "1");

        }else if(flag_Type.equalsIgnoreCase("po")){
            values.put("s_reserv_head_is_po", "1");
        }

        values.put("s_reserv_head_is_approve","1");

        values.put("xsact_suffix", strXSactSuffix);

        // Removes any "_id" key so the insert can never carry a fixed row id.
        values.remove("_id");

        dbReserv db_Reserve = new dbReserv(this);


        values.put("s_gid", pReserv_gid);

        // Appends this reservation's code and gid pair to the shared comma-separated sRefGID list,
        // before the insert result is known. sRefGID must already be initialised, because isEmpty
        // on null throws.
        if(sRefGID.isEmpty()){
            sRefGID = actual_reserv_code +","+pReserv_gid;
        }else{
            sRefGID += ","+actual_reserv_code +","+pReserv_gid;
        }
        // The long insert result is narrowed to int.
        return (int)db_Reserve.InsertPosHead(actual_reserv_code, values);
    }

    /**
     * Inserts a PR header and a linked reservation header. Call it after all genItemPR calls for
     * the document, because the VAT and totals come from the accumulated dPrTotalPrice. The
     * reservation header points to the PR through s_ref_by_list, and the PR header points back
     * through the reservation ref fields.
     */
    private int genReservPRHeader(String actual_reserv_head_code, int iRunning, String docdate, String formatDate, String griReserv_head_so_ref_number_code, String griReserv_head_so_ref_number_gid, ContentValues orgData, String actual_pr_head_code, int iRunningPR, String pReserv_gid, String pr_gid)
    {
        dbPR db_pr1 = new dbPR(this);

        ContentValues values = new ContentValues();


        values.put("s_ref_number", orgData.getAsString("s_ref_number"));
        values.put("s_ref_type", "SRV");
        values.put("s_hasret", "Y");


        /*-----------------Head Data--------------------*/
        values.put("s_reserv_head_gperson_code", orgData.getAsString("s_so_head_gperson_code"));
        values.put("s_reserv_head_gperson_name", orgData.getAsString("s_so_head_gperson_name"));
        values.put("s_reserv_head_gperson_taxid", orgData.getAsString("s_so_head_gperson_taxid"));
        values.put("s_reserv_head_gperson_branch", orgData.getAsString("s_so_head_gperson_branch"));
        values.put("s_reserv_head_gperson_branch_name", orgData.getAsString("s_so_head_gperson_branch_name"));
        values.put("s_reserv_head_gperson_qrcode", orgData.getAsString("s_so_head_gperson_qrcode"));

        values.put("s_book", orgData.getAsString("s_book"));
        values.put("s_reserv_head_vat_rate", orgData.getAsString("s_so_head_vat_rate"));
        values.put("s_reserv_head_vat_type", orgData.getAsString("s_so_head_vat_type"));
        values.put("s_reserv_head_currency", _Global.getXSactBookCurrencyCode());
        values.put("s_reserv_head_vat_included", _Global.getCompanyXSactBookVatIncluded());

        values.put("s_reserv_head_total_earned_amt", orgData.getAsString("s_so_head_total_earned_amt"));
        values.put("s_reserv_head_vat_amt", orgData.getAsString("s_so_head_vat_amt"));

        values.put("s_reserv_head_total_paid_amt", orgData.getAsString("s_so_head_total_paid_amt"));
        values.put("s_reserv_head_disc_amt", orgData.getAsString("s_so_head_disc_amt"));
        values.put("s_reserv_head_payment_type", orgData.getAsString("s_so_head_payment_type"));
        values.put("s_reserv_head_credit_card", orgData.getAsString("s_so_head_credit_card"));
        values.put("s_reserv_head_payment_credit", orgData.getAsString("s_so_head_payment_credit"));
        values.put("s_reserv_head_id_card", orgData.getAsString("s_so_head_id_card"));
        values.put("s_reserv_head_otp_promptpay", orgData.getAsString("s_so_head_otp_promptpay"));
        values.put("s_reserv_head_payment_promptpay", orgData.getAsString("s_so_head_payment_promptpay"));
        values.put("s_reserv_head_payment_cash", orgData.getAsString("s_so_head_payment_cash"));
        values.put("s_reserv_head_change_amt", orgData.getAsString("s_so_head_change_amt"));

        values.put("reserv_head_month", orgData.getAsString("so_head_month"));
        values.put("reserv_head_year", orgData.getAsString("so_head_year"));
        values.put("reserv_head_tid", orgData.getAsString("so_head_tid"));
        values.put("my_reserv_new_or_view", orgData.getAsString("s_so_new_or_view"));
        values.put("s_reserv_head_is_pr", "1");

        values.put("s_addchgdelcancel", "");
        values.put("s_reserv_head_inumber", actual_reserv_head_code);
        values.put("s_code_inumber", actual_reserv_head_code);
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_company", _Global.getCompanyCode());

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_activity_name", this.getClass().getSimpleName());
        values.put("s_docdate", docdate);
        values.put("reserv_head_date_report", formatDate);
        values.put("s_reserv_head_so_ref_number", griReserv_head_so_ref_number_code);
        values.put("s_reserv_head_so_ref_gid", griReserv_head_so_ref_number_gid);

        values.put("s_reserv_head_running", dfRunning.format(iRunning));
        values.put("reserv_head_get_running", dfRunning.format(iRunning));

        values.put("s_reserv_head_is_approve","1");

        // Stored as "prCode,prGid", the same pair format used in sRefGID.
        values.put("s_ref_by_list", actual_pr_head_code+","+pr_gid);

        values.put("xsact_suffix", strXSactSuffix);

        values.remove("_id");

        dbReserv db_Reserve = new dbReserv(this);


        values.put("s_gid", pReserv_gid);
        /* VAT is taken out of the PR total when included, otherwise added on top */

        double dVatAmt, dVatEarned;

        if(boolInclude){
            // With VAT included, the VAT share is total*rate/(100+rate); at the default rate of 7,
            // a total of 107.00 gives 7.00 VAT and 100.00 earned. dPrTotalPrice is left unchanged
            // here.
            dVatAmt = (( (dPrTotalPrice*dVATRate)/100.00 ) / ((dVATRate+100.00)/100.00) );
            dVatEarned = dPrTotalPrice - dVatAmt;
        }else{
            // With VAT excluded, the accumulated total is treated as the net amount and VAT is
            // added on top, so at rate 7 a total of 100.00 becomes 107.00. dPrTotalPrice is
            // overwritten, so running this method twice without resetting it would add VAT a
            // second time.
            dVatEarned = dPrTotalPrice;
            dVatAmt = (dVATRate*dVatEarned)/100.0;
            dPrTotalPrice = dVatEarned + dVatAmt;
        }

        ContentValues values_pr = new ContentValues();

        values_pr.put("s_ref_number", orgData.getAsString("s_ref_number"));
        values_pr.put("s_ref_type", "PRM");
        values_pr.put("s_hasret", "Y");


        /*-----------------Head Data--------------------*/
        values_pr.put("s_pr_head_gperson_code", orgData.getAsString("s_so_head_gperson_code"));
        values_pr.put("s_pr_head_gperson_name", orgData.getAsString("s_so_head_gperson_name"));
        values_pr.put("s_pr_head_gperson_taxid", orgData.getAsString("s_so_head_gperson_taxid"));
        values_pr.put("s_pr_head_gperson_branch", orgData.getAsString("s_so_head_gperson_branch"));
        values_pr.put("s_pr_head_gperson_branch_name", orgData.getAsString("s_so_head_gperson_branch_name"));
        values_pr.put("s_pr_head_gperson_qrcode", orgData.getAsString("s_so_head_gperson_qrcode"));

        values_pr.put("s_book", orgData.getAsString("s_book"));
        // The PR uses this activity's dVATRate and the computed amounts, not the sale order's VAT
        // fields. The reservation header above copies its VAT and amount fields straight from the
        // sale order.
        values_pr.put("s_pr_head_vat_rate", String.format("%.2f",dVATRate));
        values_pr.put("s_pr_head_vat_type", orgData.getAsString("s_so_head_vat_type"));
        values_pr.put("s_pr_head_currency", _Global.getXSactBookCurrencyCode());
        values_pr.put("s_pr_head_vat_included", _Global.getCompanyXSactBookVatIncluded());

        values_pr.put("s_pr_head_total_earned_amt", String.format("%.2f",dVatEarned));
        values_pr.put("s_pr_head_vat_amt", String.format("%.2f",dVatAmt));

        values_pr.put("s_pr_head_total_paid_amt", String.format("%.2f",dPrTotalPrice));
        values_pr.put("s_pr_head_disc_amt", orgData.getAsString("s_so_head_disc_amt"));
        values_pr.put("s_pr_head_payment_type", orgData.getAsString("s_so_head_payment_type"));
        values_pr.put("s_pr_head_credit_card", orgData.getAsString("s_so_head_credit_card"));
        values_pr.put("s_pr_head_payment_credit", orgData.getAsString("s_so_head_payment_credit"));
        values_pr.put("s_pr_head_id_card", orgData.getAsString("s_so_head_id_card"));
        values_pr.put("s_pr_head_otp_promptpay", orgData.getAsString("s_so_head_otp_promptpay"));
        values_pr.put("s_pr_head_payment_promptpay", orgData.getAsString("s_so_head_payment_promptpay"));
        // The whole PR total is recorded as cash with zero change.
        values_pr.put("s_pr_head_payment_cash", String.format("%.2f",dPrTotalPrice));
        values_pr.put("s_pr_head_change_amt", String.format("%.2f",0.00));


        values_pr.put("pr_head_month", orgData.getAsString("so_head_month"));
        values_pr.put("pr_head_year", orgData.getAsString("so_head_year"));
        values_pr.put("pr_head_tid", orgData.getAsString("so_head_tid"));
        values_pr.put("my_pr_new_or_view", orgData.getAsString("s_so_new_or_view"));
        values_pr.put("s_addchgdelcancel", "");
        // The PR header takes the reservation code as its inumber, while the insert itself is
        // keyed by actual_pr_head_code.
        values_pr.put("s_pr_head_inumber", actual_reserv_head_code);
        values_pr.put("s_code_inumber", actual_reserv_head_code);
        values_pr.put("s_orgcode", _Global.getOrgCode());
        values_pr.put("s_company", _Global.getCompanyCode());

        values_pr.put("s_cuacc", _Global.getUserEmail());
        values_pr.put("s_activity_name", this.getClass().getSimpleName());
        values_pr.put("s_docdate", docdate);
        values_pr.put("pr_head_date_report", formatDate);
        values_pr.put("s_pr_head_reserv_ref_number", actual_reserv_head_code);
        values_pr.put("s_pr_head_reserv_ref_gid", pReserv_gid);

        // The PR running number comes from iRunningPR, which is separate from the reservation's
        // iRunning.
        values_pr.put("s_pr_head_running", dfRunning.format(iRunningPR));
        values_pr.put("pr_head_get_running", dfRunning.format(iRunningPR));

        values_pr.put("xsact_suffix", strXSactSuffix);

        values_pr.put("s_gid", pr_gid);

        values_pr.remove("_id");


        /*ForPR*/
        if(sRefGID.isEmpty()){
            sRefGID = actual_reserv_head_code+","+pReserv_gid+","+actual_pr_head_code +","+pr_gid;
        }else{
            sRefGID += ","+actual_reserv_head_code+","+pReserv_gid+","+actual_pr_head_code +","+pr_gid;
        }

        // The PR header is inserted first, and the reservation header is written only if that
        // insert returns a positive result. On failure the PR result is returned and no
        // reservation header is written.
        int iResultPR =  (int)db_pr1.InsertPosHead(actual_pr_head_code, values_pr);

        if(iResultPR > 0){
            return (int)db_Reserve.InsertPosHead(actual_reserv_head_code, values);
        }else{
            return iResultPR;
        }

    }

}
