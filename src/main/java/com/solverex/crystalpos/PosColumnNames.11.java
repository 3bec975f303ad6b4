package com.solverex.crystalpos;

// String constants naming the report, reservation, receipt, invoice and voucher columns and roles used by the POS.
class PosColumnNames {

    /**
     * Each value is a lookup key, so a caller must pass it exactly as written, with the same case
     * and underscores. Several constants share one string. Changing a value changes it for every
     * constant that shares it, and for every stored or bound column that uses it.
     */
    static class commonF {
        /**
         * role access
         */

        static final String  ROLE_ACCESS = "s_role_access";
        /**
         * report summary
         */
        static final String  REPORT_SUMMARY = "Summary";
        /**
         * REPORT_TOTAL_MONTH below holds the same "Total" string, so both constants refer to the
         * same column.
         */
        static final String  REPORT_TOTAL = "Total";

        /**
         * The "_LY" suffix keys sit next to their plain or "_YTD" partners, such as
         * REPORT_TOTAL_LY with REPORT_TOTAL and REPORT_YTD_LY with REPORT_YTD. Renaming one key in
         * such a pair does not rename the other.
         */
        static final String  REPORT_TOTAL_SALES_LY = "Total_Sale_LY";
        static final String  REPORT_TOTAL_PUR_LY = "Total_Purchase_LY";
        static final String  REPORT_TOTAL_AR = "Total_AR";
        static final String  REPORT_TOTAL_AP = "Total_AP";

        static final String  REPORT_TOTAL_LY = "Total_LY";
        /**
         * This is the same value as REPORT_TOTAL. Giving one of them a new value splits a key that
         * is now shared.
         */
        static final String  REPORT_TOTAL_MONTH = "Total";
        static final String  REPORT_YTD_LY = "YTD_LY";

        /*        SALES AND VOLUMN */
        static final String REPORT_SALES_QTY_LY = "Sale_QTY_LY" ;
        /**
         * This key uses the prefix "Sales_", while REPORT_SALES_QTY_LY above uses "Sale_". The two
         * keys do not share a common stem.
         */
        static final String REPORT_SALES_QTY_YTD = "Sales_QTY_YTD";
        /**
         * This key differs from REPORT_SALES_VOL_YTD ("Sales_volume_YTD") in both its prefix and
         * its case, so the two keys never match.
         */
        static final String REPORT_SALES_VOLYTD = "Sale_Volume_YTD";
        static final String REPORT_YTD = "YTD";
        /**
         * This key differs from REPORT_PUR_VOL_YTD ("Purchase_volume_YTD") only in the case of one
         * letter. Any lookup that compares case would treat them as two separate columns.
         */
        static final String REPORT_PUR_VOLYTD = "Purchase_Volume_YTD";
        static final String REPORT_VOLUMN_YTD = "ValumnYTD";
        static final String REPORT_STANDARD_COST = "Standard_Cost";
        static final String REPORT_TURNOVER_RATE = "Turnover_Rate";
        /**
         * REPORT_TURN0VER_P holds the same "Turnover" value, so the two constants name the same
         * column.
         */
        static final String REPORT_TURNOVER = "Turnover";
        /**
         *     report vendor
         */
        static final String REPORT_VENDOR_NAME = "Vendor_Name";
        /**
         * REPORT_VENDOR_NAME, REPORT_VENDOR_NAME_VD and REPORT_VENDOR_NAME2 all hold
         * "Vendor_Name". Any one of them reaches the same column.
         */
        static final String REPORT_VENDOR_NAME_VD = "Vendor_Name";
        /**
         * The vendor and customer reports use the same "Telephone" and "Zone" keys: REPORT_TEL
         * with REPORT_TEL_VD, and REPORT_ZONE with REPORT_ZONE_VD.
         */
        static final String REPORT_TEL_VD = "Telephone";
        static final String REPORT_ZONE_VD = "Zone";
        static final String REPORT_VENDOR_NAME2 = "Vendor_Name";

        /**
         *  report customer
         */
        static final String REPORT_ZONE = "Zone";
        static final String REPORT_TEL = "Telephone";

        /**
         *  report sales
         */
        static final String REPORT_TURN0VER_P = "Turnover";
        static final String REPORT_SOURCE = "Source";

        /**
         * vendor
         */
        static final String REPORT_VENDOR_GROUP = "Vendor_Group";
        static final String REPORT_VENDOR_CODE = "Vendor_Code";
        static final String REPORT_YEAR = "Year";
        static final String REPORT_PUR_VOL_YTD = "Purchase_volume_YTD";
        static final String REPORT_SALES_VOL_YTD = "Sales_volume_YTD";
        static final String REPORT_S_AMOUNT = "Amount";




        /**
         * RESERVATION all
         */

        static final String RESERV_HEAD_TID = "reserv_head_tid";
        /**
         * Keys that lack the "s_" prefix, such as the tid, date, running, month, year, view-mode
         * and image-data keys, follow a separate naming pattern from the "s_"-prefixed field keys.
         * Keep each key in its own pattern when you add a sibling key.
         */
        static final String RESERV_HEAD_DATE_REPORT = "reserv_head_date_report";
        static final String RESERV_HEAD_GET_RUNNING = "reserv_head_get_running";
        static final String RESERV_HEAD_MONTH = "reserv_head_month";
        static final String RESERV_HEAD_YEAR = "reserv_head_year";
        static final String RESERV_HEAD_DATE_MONTH_YEAR = "reserv_head_month_year";
        static final String RESERV_ITEM_DATE_REPORT = "reserv_item_date_report";
        /**
         * The reservation and invoice view-mode keys both begin with "my_", unlike the other keys
         * in this group.
         */
        static final String RESERV_NEW_OR_VIEW = "my_reserv_new_or_view";
        static final String RESERV_ITEM_BARCODE = "s_reserv_item_barcode";
        static final String RESERV_ITEM_NAME = "s_reserv_item_name";
        static final String RESERV_ITEM_WH_CODE = "s_reserv_item_wh_code";
        static final String RESERV_ITEM_WH_NAME = "s_reserv_item_wh_name";

        static final String RESERV_ITEM_LOT = "s_reserv_item_lot";
        static final String RESERV_ITEM_QTY = "s_reserv_item_qty";
        static final String RESERV_ITEM_PRICE = "s_reserv_item_price";
        static final String RESERV_ITEM_AMT = "s_reserv_item_amt";
        static final String RESERV_ITEM_SEQ = "s_reserv_item_seq";
        static final String RESERV_ITEM_BASE_ID = "reserv_item_base_id";

        static final String RESERV_ITEM_CURRENCY = "s_reserv_item_currency";
        static final String RESERV_ITEM_CODE = "s_reserv_item_code";
        static final String RESERV_ITEM_XSACT_TYPE = "s_reserv_item_xsact_type";
        /**
         * This value is not prefixed with "reserv". RI_ITEM_TYPE holds the same "s_gprod_type", so
         * the item type key is shared by reservations and invoices.
         */
        static final String RESERV_ITEM_TYPE = "s_gprod_type";

        /* deposit */
        static final String RESERV_HEAD_DEPOSIT_GID = "s_reserv_head_deposit_gid";
        static final String RESERV_HEAD_DEPOSIT_DOC = "s_reserv_head_deposit_doc";
        static final String RESERV_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_reserv_head_deposit_total_paid_amt";
        static final String RESERV_HEAD_DEPOSIT_VAT_RATE  = "s_reserv_head_deposit_vat_rate";

        static final String RESERV_HEAD_DEPOSIT_BALANCE = "s_reserv_head_deposit_balance";

        static final String RESERV_HEAD_TOTAL_PAID_AMT = "s_reserv_head_total_paid_amt";
        static final String RESERV_HEAD_TOTAL_EARNED_AMT = "s_reserv_head_total_earned_amt";
        static final String RESERV_HEAD_CHANGE_AMT = "s_reserv_head_change_amt";

        static final String RESERV_HEAD_VAT_RATE = "s_reserv_head_vat_rate";
        static final String RESERV_HEAD_VAT_TYPE = "s_reserv_head_vat_type";
        static final String RESERV_HEAD_VAT_AMT = "s_reserv_head_vat_amt";
        static final String RESERV_HEAD_VAT_INCLUDED = "s_reserv_head_vat_included";
        static final String RESERV_HEAD_DISCOUNT_NUMBER = "s_reserv_head_discount_number";
        static final String RESERV_HEAD_DISCOUNT_PERCENT = "s_reserv_head_discount_percent";
        static final String RESERV_HEAD_DISC_AMT = "s_reserv_head_disc_amt";

        /**
         * The reservation, invoice and receipt voucher groups all use the "s_hasret" key. A value
         * stored under it is not tied to any single document type.
         */
        static final String RESERV_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String RESERV_PAYMENT_TYPE = "s_reserv_payment_type";
        static final String RESERV_PAYMENT_AMOUNT = "s_reserv_payment_amt";
        static final String RESERV_PAYMENT_CARD = "s_reserv_payment_card_number";

        static final String RESERV_HEAD_PAYMENT_TYPE = "s_reserv_head_payment_type";
        static final String RESERV_HEAD_PAYMENT = "s_reserv_head_payment_cash";
        static final String RESERV_HEAD_PAYMENT_CREDIT = "s_reserv_head_payment_credit";
        static final String RESERV_HEAD_PAYMENT_PROMPTPAY = "s_reserv_head_payment_promptpay";
        static final String RESERV_HEAD_OTP_PROMPTPAY = "s_reserv_head_otp_promptpay";
        static final String RESERV_HEAD_PAID_BY_BANK_NOTE = "s_reserv_head_paid_by_bank_note";
        static final String RESERV_HEAD_PAID_BY_CARD = "s_reserv_head_paid_by_card";
        static final String RESERV_HEAD_PAID_PROMPTPAY_CODE = "s_reserv_head_paid_by_promptpay_code";

        static final String RESERV_HEAD_QTY = "s_reserv_head_qty";
        static final String RESERV_HEAD_CREDIT_CARD = "s_reserv_head_credit_card";

        /* customer */
        static final String RESERV_HEAD_ID_CARD = "s_reserv_head_id_card";
        static final String RESERV_HEAD_GPERSON_NAME = "s_reserv_head_gperson_name";
        static final String RESERV_HEAD_GPERSON_QRCODE = "s_reserv_head_gperson_qrcode";
        static final String RESERV_HEAD_CUACC = "s_reserv_head_cuacc";
        /**
         * The "_IMAGE_DATA" keys have no "s_" prefix, while the matching "_IMAGE" keys do. The two
         * kinds of key stay distinct.
         */
        static final String RESERV_HEAD_CUSTOMER_IMAGE_DATA = "reserv_head_customer_image_data";
        static final String RESERV_HEAD_MAIN_IMAGE_DATA = "reserv_head_main_image_data";
        static final String RESERV_HEAD_RESERV_IMAGE_DATA = "reserv_head_reserv_image_data";
        static final String RESERV_HEAD_CUSTOMER_IMAGE = "s_reserv_head_customer_image";
        static final String RESERV_HEAD_RESERV_IMAGE = "s_reserv_head_reserv_image";

        static final String RESERV_HEAD_GPERSON_BRANCH = "s_reserv_head_gperson_branch";
        static final String RESERV_HEAD_GPERSON_BRANCH_NAME = "s_reserv_head_gperson_branch_name";
        static final String RESERV_HEAD_GPERSON_CODE = "s_reserv_head_gperson_code";
        static final String RESERV_HEAD_GPERSON_TAXID = "s_reserv_head_gperson_taxid";
        static final String RESERV_SALE_CUACC = "s_reserv_sale_cuacc";
        static final String RESERV_SALE_NAME = "s_reserv_sale_name";

        static final String RESERV_SALE_QTY = "s_reserv_sale_qty";

        static final String RESERV_ITEM_SALE_CUACC = "s_reserv_item_sale_cuacc";
        static final String RESERV_ITEM_SALE_NAME = "s_reserv_item_sale_name";
        static final String RESERV_ITEM_SALE_QTY = "s_reserv_item_sale_qty";
        /**
         * The three end-reservation date keys differ only in their trailing digit, 1 to 3.
         */
        static final String RESERV_ITEM_SALE_END_RESERV_DATE1 = "s_reserv_item_end_reserv_date1";
        static final String RESERV_ITEM_SALE_END_RESERV_DATE2 = "s_reserv_item_end_reserv_date2";
        static final String RESERV_ITEM_SALE_END_RESERV_DATE3 = "s_reserv_item_end_reserv_date3";

        static final String RESERV_HEAD_CURRENCY = "s_reserv_head_currency";

        static final String RESERV_HEAD_MEMBER_BARCODE = "s_reserv_head_member_barcode";

        /**
         * The stored key is shortened to "inumber". The item-level key
         * RESERV_ITEM_HEAD_INTERNAL_NUMBER spells out "internal_number" in full.
         */
        static final String RESERV_HEAD_INTERNAL_NUMBER = "s_reserv_head_inumber";
        static final String RESERV_HEAD_RUNNING = "s_reserv_head_running";
        static final String RESERV_ITEM_HEAD_INTERNAL_NUMBER = "s_reserv_item_head_internal_number";


        /* warehouse */
        static final String RESERV_ITEM_APPROVE_QTY = "s_reserv_item_approve_qty";
        static final String RESERV_HEAD_IS_WH = "s_reserv_head_is_wh";
        static final String RESERV_HEAD_IS_PO = "s_reserv_head_is_po";
        static final String RESERV_HEAD_IS_APPROVE = "s_reserv_head_is_approve";
        static final String RESERV_HEAD_IS_FROM_TRNSFER = "s_reserv_head_is_from_transfer";
        static final String RESERV_HEAD_IS_PR = "s_reserv_head_is_pr";
        static final String RESERV_HEAD_RECEIVE_ALL = "s_reserv_head_receive_all";

        static final String RESERV_ITEM_RECEIVED = "s_reserv_item_received";

        /**
         * These warehouse and purchase-order keys have no reservation prefix ("s_whouse_code",
         * "s_qty", "s_lot" and so on). They can match the same names used outside reservations.
         */
        static final String RESERV_SALE_WH_CODE = "s_whouse_code";
        static final String RESERV_SALE_WH_NAME = "s_whouse_name";
        static final String RESERV_SALE_WH_QTY = "s_qty";
        static final String RESERV_SALE_WH_LOT = "s_lot";
        static final String RESERV_SALE_PO_QTY = "s_po_qty";
        static final String RESERV_SALE_PO_LIST = "s_po_list";



        static final String RESERV_HEAD_SO_REF_NUMBER = "s_reserv_head_so_ref_number";
        static final String RESERV_HEAD_SO_REF_GID = "s_reserv_head_so_ref_gid";


        static final String RESERV_HEAD_RETURN_SALE = "s_reserv_head_return_sale";
        static final String RESERV_HEAD_RETURN_WAREHOUSE = "s_reserv_head_return_warehouse";
        static final String RESERV_ITEM_RETURN_SALE = "s_reserv_item_return_sale";
        static final String RESERV_ITEM_RETURN_WAREHOUSE = "s_reserv_item_return_warehouse";



        /**
         * INVOICE ALL
         */
        static final String RI_HEAD_TID = "ri_head_tid";
        /**
         * The invoice keys copy the layout of the reservation keys, with "ri" in place of
         * "reserv". Where a key exists in both groups, its reservation counterpart has the same
         * suffix.
         */
        static final String RI_HEAD_DATE_REPORT = "ri_head_date_report";
        static final String RI_HEAD_GET_RUNNING = "ri_head_get_running";
        static final String RI_HEAD_MONTH = "ri_head_month";
        static final String RI_HEAD_YEAR = "ri_head_year";
        static final String RI_HEAD_DATE_MONTH_YEAR = "ri_head_month_year";
        static final String RI_ITEM_DATE_REPORT = "ri_item_date_report";
        static final String RI_NEW_OR_VIEW = "my_ri_new_or_view";
        static final String RI_ITEM_BARCODE = "s_ri_item_barcode";
        static final String RI_ITEM_NAME = "s_ri_item_name";
        static final String RI_ITEM_QTY = "s_ri_item_qty";
        static final String RI_ITEM_PRICE = "s_ri_item_price";
        static final String RI_ITEM_AMT = "s_ri_item_amt";
        static final String RI_ITEM_SEQ = "s_ri_item_seq";
        static final String RI_ITEM_CURRENCY = "s_ri_item_currency";
        static final String RI_ITEM_CODE = "s_ri_item_code";
        static final String RI_ITEM_XSACT_TYPE = "s_ri_item_xsact_type";
        /**
         * This is the same string as RESERV_ITEM_TYPE.
         */
        static final String RI_ITEM_TYPE = "s_gprod_type";
        static final String RI_HEAD_PAYMENT_TYPE = "s_ri_head_payment_type";
        static final String RI_HEAD_PAYMENT = "s_ri_head_payment_cash";

        static final String RI_HEAD_PAYMENT_CREDIT = "s_ri_head_payment_credit";
        static final String RI_HEAD_PAYMENT_PROMPTPAY = "s_ri_head_payment_promptpay";
        static final String RI_HEAD_OTP_PROMPTPAY = "s_ri_head_otp_promptpay";
        /* deposit */
        static final String RI_HEAD_DEPOSIT_GID = "s_ri_head_deposit_gid";
        static final String RI_HEAD_DEPOSIT_DOC = "s_ri_head_deposit_doc";
        static final String RI_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_ri_head_deposit_total_paid_amt";
        static final String RI_HEAD_DEPOSIT_VAT_RATE  = "s_ri_head_deposit_vat_rate";
        static final String RI_HEAD_DEPOSIT_BALANCE = "s_ri_head_deposit_balance";

        static final String RI_HEAD_DISC_AMT = "s_ri_head_disc_amt";
        static final String RI_HEAD_TOTAL_PAID_AMT = "s_ri_head_total_paid_amt";
        static final String RI_HEAD_TOTAL_EARNED_AMT = "s_ri_head_total_earned_amt";
        static final String RI_HEAD_CHANGE_AMT = "s_ri_head_change_amt";

        static final String RI_HEAD_VAT_RATE = "s_ri_head_vat_rate";
        static final String RI_HEAD_VAT_TYPE = "s_ri_head_vat_type";
        static final String RI_HEAD_VAT_AMT = "s_ri_head_vat_amt";
        static final String RI_HEAD_VAT_INCLUDED = "s_ri_head_vat_included";
        /**
         * Unlike RESERV_HEAD_DISCOUNT_NUMBER, this key has no "head" in its value
         * ("s_ri_discount_number"). The invoice-level discount keys use "s_ri_invoice_" instead.
         */
        static final String RI_HEAD_DISCOUNT_NUMBER = "s_ri_discount_number";
        static final String RI_HEAD_DISCOUNT_PERCENT = "s_ri_discount_percent";
        /**
         * This key is shared with RESERV_HEAD_HASRETRUN_VAT and RVOUCHER_HEAD_HASRETRUN_VAT.
         */
        static final String RI_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String RI_PAYMENT_TYPE = "s_ri_payment_type";
        static final String RI_PAYMENT_AMOUNT = "s_ri_payment_amt";
        static final String RI_PAYMENT_CARD = "s_ri_payment_card_number";
        static final String RI_PAYMENT_ACC_REF = "s_ri_payment_acc_ref";
        static final String RI_PAYMENT_ACC_NO = "s_ri_payment_acc_no";

        static final String RI_HEAD_CREDIT_CARD = "s_ri_head_credit_card";

        /* customer */
        static final String RI_HEAD_ID_CARD = "s_ri_head_id_card";
        static final String RI_HEAD_GPERSON_NAME = "s_ri_head_gperson_name";
        static final String RI_HEAD_GPERSON_QRCODE = "s_ri_head_gperson_qrcode";
        static final String RI_HEAD_CUSTOMER_IMAGE_DATA = "ri_head_customer_image_data";
        static final String RI_HEAD_MAIN_IMAGE_DATA = "ri_head_main_image_data";
        static final String RI_HEAD_TRANSFER_IMAGE_DATA = "ri_head_transfer_image_data";
        static final String RI_HEAD_CUSTOMER_IMAGE = "s_ri_head_customer_image";
        static final String RI_HEAD_TRANSFER_IMAGE = "s_ri_head_transfer_image";

        static final String RI_HEAD_GPERSON_BRANCH = "s_ri_head_gperson_branch";
        static final String RI_HEAD_GPERSON_BRANCH_NAME = "s_ri_head_gperson_branch_name";
        static final String RI_HEAD_GPERSON_CODE = "s_ri_head_gperson_code";
        /**
         * This value is "s_contact_id", with no invoice prefix.
         */
        static final String RI_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        static final String RI_HEAD_GPERSON_TAXID = "s_ri_head_gperson_taxid";

        static final String RI_HEAD_RUNNING = "s_ri_head_running";
        static final String RI_HEAD_INV_DISCOUNT_NUMBER = "s_ri_invoice_discount_number";
        static final String RI_HEAD_INV_DISCOUNT_PERCENT = "s_ri_invoice_discount_percent";
        static final String RI_HEAD_SCN_REF_LIST = "s_ri_head_scn_ref_list";

        static final String RI_HEAD_CURRENCY = "s_ri_head_currency";
        static final String RI_HEAD_MEMBER_BARCODE = "s_ri_head_member_barcode";

        static final String RI_HEAD_INTERNAL_NUMBER = "s_ri_head_inumber";
        static final String RI_HEAD_INV_REF_NUMBER = "s_ri_head_inv_ref_number";
        static final String RI_HEAD_INV_REF_GID = "s_ri_head_inv_ref_gid";

        static final String RI_HEAD_DELIVERY = "s_ri_head_delivery";
        /**
         * This value is "s_receive_by", with no invoice prefix.
         */
        static final String RI_HEAD_RECEIVE_BY = "s_receive_by";
        static final String RI_HEAD_SIM_BALANCE = "s_ri_head_sim_balance";


        static final String RI_ITEM_HEAD_INTERNAL_NUMBER = "s_ri_item_head_internal_number";

        //        RECEIPT VOUCHER
        static final String RVOUCHER_HEAD_TID = "rvoucher_head_tid";
        /**
         * Only this date-report key in the receipt voucher group carries the "s_" prefix. The
         * reservation and invoice date-report keys do not.
         */
        static final String RVOUCHER_HEAD_DATE_REPORT = "s_rvoucher_head_date_report";
        static final String RVOUCHER_HEAD_GET_RUNNING = "rvoucher_head_get_running";
        static final String RVOUCHER_HEAD_MONTH = "rvoucher_head_month";
        static final String RVOUCHER_HEAD_YEAR = "rvoucher_head_year";
        static final String RVOUCHER_ITEM_BARCODE = "s_rvoucher_item_barcode";
        static final String RVOUCHER_ITEM_CODE = "s_rvoucher_item_code";
        static final String RVOUCHER_ITEM_AMT = "s_rvoucher_item_amt";

        static final String RVOUCHER_HEAD_TOTAL_PAID_AMT = "s_rvoucher_head_total_paid_amt";
        static final String RVOUCHER_HEAD_TOTAL_EARNED_AMT = "s_rvoucher_head_total_earned_amt";
        /**
         * This value ends in "_change", not "_change_amt" as in the reservation and invoice
         * groups.
         */
        static final String RVOUCHER_HEAD_CHANGE_AMT = "s_rvoucher_head_change";

        static final String RVOUCHER_HEAD_VAT_RATE = "s_rvoucher_head_vat_rate";
        static final String RVOUCHER_HEAD_VAT_TYPE = "s_rvoucher_head_vat_type";
        static final String RVOUCHER_HEAD_VAT_AMT = "s_rvoucher_head_vat_amt";
        static final String RVOUCHER_HEAD_VAT_INCLUDED = "s_rvoucher_head_vat_included";
        static final String RVOUCHER_HEAD_PERSON_NAME = "s_rvoucher_head_person_name";
        /**
         * This value is "s_for_whom", with no voucher prefix.
         */
        static final String RVOUCHER_HEAD_FOR_WHOM = "s_for_whom";
        static final String RVOUCHER_HEAD_DISC_AMT = "s_rvoucher_head_disc_amt";
        /**
         * This key is shared with the reservation and invoice "has return" keys.
         */
        static final String RVOUCHER_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String RVOUCHER_HEAD_PAYMENT_TYPE = "s_rvoucher_head_payment_type";

        /**
         * This value has no "_cash" suffix, unlike RESERV_HEAD_PAYMENT and RI_HEAD_PAYMENT.
         */
        static final String RVOUCHER_HEAD_PAYMENT = "s_rvoucher_head_payment";
        static final String RVOUCHER_HEAD_PAYMENT_CREDIT = "s_rvoucher_head_payment_credit";
        static final String RVOUCHER_HEAD_PAYMENT_PROMPTPAY = "s_rvoucher_head_payment_promptpay";
        static final String RVOUCHER_HEAD_OTP_PROMPTPAY = "s_rvoucher_head_otp_promptpay";

        /**
         * The two card keys in this group have no "s_" prefix, while the reservation and invoice
         * credit-card keys do.
         */
        static final String RVOUCHER_HEAD_CREDIT_CARD = "rvoucher_head_credit_card";
        static final String RVOUCHER_HEAD_DEBIT_CARD = "rvoucher_head_dedit_card";

        /* customer */
        static final String RVOUCHER_HEAD_ID_CARD = "s_rvoucher_head_id_card";
        static final String RVOUCHER_HEAD_GPERSON_NAME = "s_rvoucher_head_gperson_name";
        static final String RVOUCHER_HEAD_GPERSON_QRCODE = "s_rvoucher_head_gperson_qrcode";

        static final String RVOUCHER_HEAD_MAIN_IMAGE_DATA = "rvoucher_head_main_image_data";

        static final String RVOUCHER_HEAD_GPERSON_BRANCH = "s_rvoucher_head_gperson_branch";
        static final String RVOUCHER_HEAD_GPERSON_BRANCH_NAME = "s_rvoucher_head_gperson_branch_name";
        static final String RVOUCHER_HEAD_GPERSON_CODE = "s_rvoucher_head_gperson_code";
        static final String RVOUCHER_HEAD_GPERSON_TAXID = "s_rvoucher_head_gperson_taxid";

        static final String RVOUCHER_HEAD_CURRENCY = "s_rvoucher_head_currency";
        static final String RVOUCHER_HEAD_MEMBER_BARCODE = "s_rvoucher_head_member_barcode";

        static final String RVOUCHER_HEAD_INTERNAL_NUMBER = "s_rvoucher_head_inumber";

        static final String RVOUCHER_HEAD_RUNNING = "s_rvoucher_head_running";

        /**
         * response code
         */
        static final String RESP_CODE = "resp_code";
    }

}
