package com.solverex.crystalpos;

// Column and report name constants for daily reports and the document, deposit, donation,
// delivery, DOA and e-tax heads and items.
class PosColumnNames {

    /**
     * Holds only string keys, grouped by Mark comments per head or item. The string value, not the
     * constant name, is what gets matched. Renaming a constant is harmless, but editing a value
     * breaks any lookup of data stored under the old string.
     */
    static class commonF{

        /**
         * Same text as the name, so this key reads like a plain label. Keep it distinct from
         * DIFF_REPORT and ETAX_DIFF, which are separate keys.
         */
        static final String Diff = "Diff";

        /**
         * EMPLY_NAME and EMPLY_NAME_REPORT are two different keys. One is not derived from the
         * other.
         */
        static final String EMPLY_NAME = "employee_name";
        static final String EMPLY_NAME_REPORT = "employee_name_report";
        static final String DOC_LIST = "s_ja_doc_list";

        /**
         * The WHT keys all share the "s_wht_" prefix. A new withholding key should follow it so
         * the group stays recognisable.
         */
        static final String DOC_TAX_ID = "s_wht_tax_id";
        static final String DOC_WHT_DOC = "s_wht_doc";
        static final String DOC_WHT_RATE = "s_wht_rate";
        static final String DOC_WHT_AMT = "s_wht_amt";
        static final String DOC_WHT_EARN_AMT = "s_wht_total_earned_amt";
        static final String DOC_WHT_BEFORE_DISCOUNT_AMT = "s_wht_before_discount";
        static final String DOC_WHT_DC_NUMBER = "s_wht_dc_number";
        static final String DOC_WHT_DC_PERCENT = "s_wht_dc_percent";

        static final String DIFF_REPORT = "diff_report";
        static final String ETAX_DIFF = "etax_diff";
        static final String DAILY_REPORT_SALE_ZOOM = "report_sale_zoom";
        static final String DAILY_REPORT_STOCK_MOVEMENT_ZOOM = "report_stock_movement_zoom";
        static final String DAILY_REPORT_STOCK_BALANCE_ZOOM = "report_stock_balance_zoom";
        /**
         * This value does not follow the "donation" naming of its constant. Code that matches on
         * the string must use "buy_new_or_view" exactly.
         */
        static final String DONATION_NEW_OR_VIEW = "buy_new_or_view";
        /**
         * The value is spelled differently from the constant name. Matching depends on the exact
         * string, so keep it unchanged.
         */
        static final String DEPOSIT_NEW_OR_VIEW= "my_desposit_new_or_view";

        static final String DOCUMENT_DOCNO = "doccode";
        static final String DOCUMENT_TYPE = "doctype";
        static final String ETAX_HEAD_QS_REF_NUM = "s_etax_head_qs_ref_num";
        static final String ETAX_HEAD_QS_REF_GID = "s_etax_head_qs_ref_gid";
        static final String ETAX_HEAD_DEPOSIT_BALANCE = "s_etax_head_deposit_balance";

        static final String DATA_AUTO_GEN = "auto_gen";
        /**
         * The value is "year" even though the constant is DATE. Anything keyed by DATE reads and
         * writes the "year" entry.
         */
        static final String DATE = "year";
        static final String ETAX_HEAD_DEPOSIT_DOC = "s_etax_head_deposit_doc";
        static final String ETAX_HEAD_DEPOSIT_GID = "s_etax_head_deposit_gid";
        static final String ETAX_HEAD_DEPOSIT_TOTAL_PAID_AMT="s_etax_head_deposit_total_paid_amt";
        static final String ETAX_HEAD_DEPOSIT_VAT_RATE="s_etax_head_deposit_vat_rate";
        static final String ETAX_HEAD_INTERNAL_NUMBER = "s_etax_head_inumber";
        static final String ETAX_HEAD_MEMBER_BARCODE  = "s_etax_head_member_barcode";
        static final String ETAX_HEAD_ID_CARD = "s_etax_head_id_card";
        static final String ETAX_HEAD_RECEIVE_BY = "s_etax_receive_by";
        static final String ETAX_HEAD_OTP_PROMPTPAY = "s_etax_head_otp_promptpay";
        /**
         * The same value, "s_contact_id", is also assigned to DEPOSIT_HEAD_GPERSON_CONTACT_ID.
         * Both constants address one shared entry, so writing through either one changes what the
         * other reads.
         */
        static final String ETAX_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        static final String ETAX_HEAD_REF_GID = "s_etax_head_ref_gid";
        static final String ETAX_HEAD_REF_CODE_INUM = "s_etax_head_ref_code_inum";
        static final String ETAX_HEAD_REF_COMMON_TABNAME = "s_etax_head_ref_common_tabname";
        /**
         * Unlike most e-tax head keys, the next four values have no "s_" prefix. Do not add one
         * when matching them.
         */
        static final String ETAX_HEAD_DATE_REPORT = "etax_head_date_report";
        static final String ETAX_HEAD_DATE_MONTH_YEAR = "etax_head_month_year";
        static final String ETAX_HEAD_MONTH = "etax_head_month";
        static final String ETAX_HEAD_GET_RUNNING = "etax_head_get_running";
        static final String ETAX_HEAD_GPERSON_TAXID = "s_etax_head_gperson_taxid";
        static final String ETAX_HEAD_GPERSON_NAME = "s_etax_head_gperson_name";
        static final String ETAX_HEAD_GPERSON_QRCODE = "s_etax_head_gperson_qrcode";
        static final String ETAX_HEAD_GPERSON_CODE = "s_etax_head_gperson_code";
        static final String ETAX_HEAD_GPERSON_BRANCH = "s_etax_head_gperson_branch";
        static final String ETAX_HEAD_GPERSON_BRANCH_NAME = "s_etax_head_gperson_branch_name";
        static final String ETAX_HEAD_GPERSON_DESCRIPTION = "s_etax_head_gperson_description";
        static final String ETAX_HEAD_DISC_AMT = "s_etax_head_disc_amt";
        static final String ETAX_HEAD_PAYMENT_TYPE = "s_etax_head_payment_type";
        /**
         * The value ends in "_cash" while the constant is just PAYMENT. The card, bank note,
         * credit and PromptPay amounts have their own keys below.
         */
        static final String ETAX_HEAD_PAYMENT = "s_etax_head_payment_cash";
        static final String ETAX_HEAD_PAID_BY_CARD = "s_etax_head_paid_by_card";
        static final String ETAX_HEAD_PAID_BY_BANK_NOTE = "s_etax_head_paid_by_bank_note";
        static final String ETAX_HEAD_PAYMENT_CREDIT = "s_etax_head_payment_credit";
        static final String ETAX_HEAD_CHANGE_AMT = "s_etax_head_change_amt";
        static final String ETAX_HEAD_CURRENCY = "s_etax_head_currency";
        /**
         * "s_hasret" is also the value of DONATION_HEAD_HASRETRUN_VAT and
         * DEPOSIT_HEAD_HASRETRUN_VAT. All three constants resolve to one key, so e-tax, donation
         * and deposit heads share one stored flag. If they must be kept apart, they need distinct
         * strings.
         */
        static final String ETAX_HEAD_HASRETRUN_VAT = "s_hasret";

        static final String ETAX_HEAD_PAYMENT_PROMPTPAY = "s_etax_head_payment_promptpay";
        static final String ETAX_HEAD_PAID_PROMPTPAY_CODE = "s_etax_head_paid_by_promptpay_code";
        /**
         * Off-shift and open-shift keys come in pairs: shift, earned, paid, VAT amount and VAT
         * rate. Add or remove both sides of a pair together so they stay symmetric.
         */
        static final String ETAX_HEAD_OFF_SHIFT = "s_etax_head_off_shift";
        static final String ETAX_HEAD_OPEN_SHIFT = "s_etax_head_open_shift";
        static final String ETAX_HEAD_OFF_SHIFT_EARNED_AMT = "s_etax_head_off_shift_earned_amt";
        static final String ETAX_HEAD_OPEN_SHIFT_EARNED_AMT = "s_etax_head_open_shift_earned_amt";
        static final String ETAX_HEAD_OFF_SHIFT_PAID_AMT = "s_etax_head_off_shift_paid_amt";
        static final String ETAX_HEAD_OPEN_SHIFT_PAID_AMT = "s_etax_head_open_shift_paid_amt";
        static final String ETAX_HEAD_OFF_SHIFT_VAT_AMT = "s_etax_head_off_shift_vat_amt";
        static final String ETAX_HEAD_OPEN_SHIFT_VAT_AMT = "s_etax_head_open_shift_vat_amt";
        static final String ETAX_HEAD_OPEN_SHIFT_VAT_RATE = "s_etax_head_open_shift_vat_rate";
        static final String ETAX_HEAD_OFF_SHIFT_VAT_RATE = "s_etax_head_off_shift_vat_rate";
        /**
         * The image "data" keys have no "s_" prefix. ETAX_HEAD_CUSTOMER_IMAGE is a separate key
         * that does carry the prefix.
         */
        static final String ETAX_HEAD_CUSTOMER_IMAGE_DATA = "etax_head_customer_image_data";
        static final String ETAX_HEAD_MAIN_IMAGE_DATA = "etax_head_main_image_data";
        static final String ETAX_HEAD_CUSTOMER_IMAGE = "s_etax_head_customer_image";
        static final String ETAX_HEAD_DISCOUNT_NUMBER = "s_etax_head_discount_number";
        static final String ETAX_HEAD_DISCOUNT_PERCENT = "s_etax_head_discount_percent";

        static final String DOC_HEAD_GID = "s_head_gid";
        static final String ETAX_HEAD_CREDIT_CARD = "etax_head_credit_card";

        /**
         * The period and limit keys sit together with the invoice reference key for the SCN head.
         */
        static final String DOWNLOAD_POS_HEAD_PERIOD = "s_get_period";
        static final String DOWNLOAD_POS_HEAD_LIMIT = "s_get_limit";
        static final String DOWNLOAD_SCN_HEAD_INV_REF = "s_scn_head_inv_ref";

        // Mark: DOC
        static final String DOC_CONTROL_DATE = "s_doc_control_date";
        static final String DOC_CONTROL_COMMON_TAB = "s_doc_commontabname";
        static final String DOC_CONTROL_CREATE_TIME_BEGIN = "s_createtime_begin";
        static final String DOC_CONTROL_CREATE_TIME_END = "s_createtime_end";
        static final String DOC_CONTROL_CREATE_DOC_COUNT = "s_createdoc_count";
        static final String DOC_CONTROL_SAVE_TIME_BEGIN = "s_savetime_begin";
        static final String DOC_CONTROL_SAVE_TIME_END = "s_savetime_end";
        static final String DOC_CONTROL_SAVE_DOC_COUNT = "s_savedoc_count";
        static final String DOC_CONTROL_SEND_TO_SERVER = "doc_send_to_server";
        // Mark: SCN HEAD
        static final String DAILY_REPORT_SCN_CASH_OR_CREDIT = "s_scn_head_cash_or_credit";
        static final String DAILY_REPORT_SHOW_BILL = "show_bill";
        static final String DAILY_REPORT_SCN_IS_BILL = "s_scn_head_is_bill";
        static final String DAILY_REPORT_SCN_IS_RETURN_PROD = "s_scn_head_is_return_prod";

        // Mark: DONATION_HEAD
        static final String DONATION_HEAD_INTERNAL_NUMBER = "s_donation_head_inumber";
        static final String DONATION_HEAD_MEMBER_BARCODE = "s_donation_head_member_barcode";
        static final String DONATION_HEAD_ID_CARD = "s_donation_head_id_card";
        static final String DONATION_HEAD_DATE_REPORT = "s_donation_head_date_report";
        static final String DONATION_HEAD_VAT_TYPE = "s_donation_head_vat_type";
        static final String DONATION_HEAD_VAT_RATE = "s_donation_head_vat_rate";
        static final String DONATION_HEAD_VAT_AMT = "s_donation_head_vat_amt";
        static final String DONATION_HEAD_PERSON_NAME = "s_donation_head_person_name";
        static final String DONATION_HEAD_VAT_INCLUDED = "s_donation_head_vat_included";
        static final String DONATION_HEAD_DISC_AMT = "s_donation_head_disc_amt";
        /**
         * The credit and debit card keys have no "s_" prefix. The debit value is spelled
         * differently from its constant and must be matched exactly.
         */
        static final String DONATION_HEAD_CREDIT_CARD = "donation_head_credit_card";
        static final String DONATION_HEAD_DEBIT_CARD= "donation_head_dedit_card";
        static final String DONATION_HEAD_PAYMENT = "s_donation_head_payment";
        static final String DONATION_HEAD_PAYMENT_TYPE= "s_donation_head_payment_type";
        static final String DONATION_HEAD_PAYMENT_CREDIT = "s_donation_head_payment_credit";
        static final String DONATION_HEAD_PAYMENT_PROMPTPAY= "s_donation_head_payment_promptpay";
        static final String DONATION_HEAD_OTP_PROMPTPAY = "s_donation_head_otp_promptpay";
        static final String DONATION_HEAD_MONTH = "donation_head_month";
        static final String DONATION_HEAD_YEAR = "donation_head_year";
        static final String DONATION_HEAD_TID = "donation_head_tid";
        static final String DONATION_HEAD_GET_RUNNING = "donation_head_get_running";
        static final String DONATION_HEAD_GPERSON_TAXID = "s_donation_head_gperson_taxid";
        static final String DONATION_HEAD_GPERSON_NAME = "s_donation_head_gperson_name";
        static final String DONATION_HEAD_GPERSON_QRCODE = "s_donation_head_gperson_qrcode";
        static final String DONATION_HEAD_GPERSON_CODE = "s_donation_head_gperson_code";
        static final String DONATION_HEAD_GPERSON_BRANCH = "s_donation_head_gperson_branch";
        static final String DONATION_HEAD_GPERSON_BRANCH_NAME = "s_donation_head_gperson_branch_name";
        static final String DONATION_HEAD_CURRENCY= "s_donation_head_currency";
        /**
         * This is the same key as ETAX_HEAD_HASRETRUN_VAT and DEPOSIT_HEAD_HASRETRUN_VAT.
         */
        static final String DONATION_HEAD_HASRETRUN_VAT = "s_hasret";
        /**
         * The value has no "_amt" suffix, unlike the matching e-tax and deposit change keys.
         */
        static final String DONATION_HEAD_CHANGE_AMT = "s_donation_head_change";
        static final String DONATION_HEAD_MAIN_IMAGE_DATA = "donation_head_main_image_data";
        static final String DONATION_HEAD_RUNNING = "s_donation_head_running";
        static final String DONATION_HEAD_TOTAL_PAID_AMT = "s_donation_head_total_paid_amt";
        static final String DONATION_HEAD_TOTAL_EARNED_AMT = "s_donation_head_total_earned_amt";
        /**
         * The donator, dedicate, temple and project values have no "donation" prefix. Anything
         * else using these short strings would address the same entries.
         */
        static final String DONATION_HEAD_DONATOR = "s_donator";
        static final String DONATION_HEAD_DEDICATE = "s_dedicate";
        static final String DONATION_HEAD_TEMPLE_CODE = "s_temple_code";
        static final String DONATION_HEAD_TEMPLE_NAME = "s_temple_name";
        static final String DONATION_HEAD_TEMPLE_ORGCODE = "s_temple_orgcode";
        static final String DONATION_HEAD_PROJECT_CODE = "s_project_code";
        static final String DONATION_HEAD_PROJECT_NAME = "s_project_name";
        // Mark: DONATION_ITEM
        static final String DONATION_ITEM_SEQ = "s_donation_item_seq";
        static final String DONATION_ITEM_HEAD_INTERNAL_NUMBER = "s_donation_item_head_internal_number";
        static final String DONATION_ITEM_NAME= "s_donation_item_name";
        static final String DONATION_ITEM_CODE = "s_donation_item_code";
        static final String DONATION_ITEM_PRICE = "s_donation_item_price";
        static final String DONATION_ITEM_AMT = "s_donation_item_amt";
        static final String DONATION_ITEM_QTY = "s_donation_item_qty";
        static final String DONATION_ITEM_CURRENCY= "s_donation_item_currency";
        /**
         * The date report and vendor item keys have no "s_" prefix, unlike the other item keys.
         */
        static final String DONATION_ITEM_DATE_REPORT = "donation_item_date_report";
        static final String DONATION_ITEM_VENDOR= "donation_item_vendor";
        static final String DONATION_ITEM_BARCODE= "s_donation_item_barcode";
        static final String DONATION_ITEM_XSACT_TYPE = "s_donation_item_xsact_type";

        // Mark: DEPOSIT_HEAD
        static final String DEPOSIT_HEAD_INTERNAL_NUMBER = "s_deposit_head_inumber";
        static final String DEPOSIT_HEAD_MEMBER_BARCODE = "s_deposit_head_member_barcode";
        /**
         * This is the same key as ETAX_HEAD_HASRETRUN_VAT and DONATION_HEAD_HASRETRUN_VAT.
         */
        static final String DEPOSIT_HEAD_HASRETRUN_VAT= "s_hasret";
        static final String DEPOSIT_HEAD_ID_CARD = "s_deposit_head_id_card";
        /**
         * The deposit date, month, year, tid, running and month-year keys use the
         * "pos_credit_head_" prefix instead of "s_deposit_head_". Look them up under that prefix.
         */
        static final String DEPOSIT_HEAD_DATE_REPORT = "pos_credit_head_date_report";
        static final String DEPOSIT_HEAD_VAT_TYPE = "s_deposit_head_vat_type";
        static final String DEPOSIT_HEAD_VAT_RATE = "s_deposit_head_vat_rate";
        static final String DEPOSIT_HEAD_VAT_AMT = "s_deposit_head_vat_amt";
        static final String DEPOSIT_HEAD_VAT_INCLUDED = "s_deposit_head_vat_included";
        static final String DEPOSIT_HEAD_DISC_AMT = "s_deposit_head_disc_amt";
        static final String DEPOSIT_HEAD_CHANGE_AMT = "s_deposit_head_change_amt";
        static final String DEPOSIT_HEAD_CREDIT_CARD = "s_deposit_head_credit_card";
        static final String DEPOSIT_HEAD_CURRENCY= "s_deposit_head_currency";
        /**
         * The value is "s_receive_by", which differs from ETAX_HEAD_RECEIVE_BY
         * ("s_etax_receive_by"). Deposit and e-tax receivers are kept under different keys.
         */
        static final String DEPOSIT_HEAD_RECEIVE_BY= "s_receive_by";
        /**
         * The value uses the "pos_head_" prefix, not a deposit prefix.
         */
        static final String DEPOSIT_HEAD_MAIN_IMAGE_DATA= "pos_head_main_image_data";
        static final String DEPOSIT_HEAD_TOTAL_PAID_AMT= "s_deposit_head_total_paid_amt";
        static final String DEPOSIT_HEAD_TOTAL_EARNED_AMT= "s_deposit_head_total_earned_amt";
        /**
         * Balance and before-balance are separate keys, so both figures can be held at once.
         */
        static final String DEPOSIT_HEAD_BALANCE= "s_deposit_head_balance";
        static final String DEPOSIT_HEAD_BEFORE_BALANCE= "s_deposit_head_before_balance";
        static final String DEPOSIT_HEAD_PAYMENT = "s_deposit_head_payment_cash";
        static final String DEPOSIT_HEAD_PAYMENT_TYPE= "s_deposit_head_payment_type";
        static final String DEPOSIT_HEAD_PAYMENT_CREDIT = "s_deposit_head_payment_credit";
        static final String DEPOSIT_HEAD_PAYMENT_PROMPTPAY= "s_deposit_head_payment_promptpay";
        static final String DEPOSIT_HEAD_OTP_PROMPTPAY = "s_deposit_head_otp_promptpay";
        static final String DEPOSIT_HEAD_MONTH = "pos_credit_head_month";
        static final String DEPOSIT_HEAD_YEAR = "pos_credit_head_year";
        static final String DEPOSIT_HEAD_TID = "pos_credit_head_tid";
        static final String DEPOSIT_HEAD_GET_RUNNING = "pos_credit_head_get_running";
        static final String DEPOSIT_HEAD_GPERSON_TAXID = "s_deposit_head_gperson_taxid";
        static final String DEPOSIT_HEAD_GPERSON_NAME = "s_deposit_head_gperson_name";
        static final String DEPOSIT_HEAD_GPERSON_QRCODE = "s_deposit_head_gperson_qrcode";
        static final String DEPOSIT_HEAD_GPERSON_CODE = "s_deposit_head_gperson_code";
        static final String DEPOSIT_HEAD_GPERSON_BRANCH = "s_deposit_head_gperson_branch";
        static final String DEPOSIT_HEAD_GPERSON_BRANCH_NAME = "s_deposit_head_gperson_branch_name";
        /**
         * This is the same key as ETAX_HEAD_GPERSON_CONTACT_ID.
         */
        static final String DEPOSIT_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        static final String DEPOSIT_HEAD_DATE_MONTH_YEAR = "pos_credit_head_month_year";
        /**
         * These keys link a deposit head to the document it came from, by number and by gid. The
         * deposit VAT and totals below are kept apart from the head's own VAT and totals.
         */
        static final String DEPOSIT_HEAD_DEPOSIT_FROM_DOC_NUM= "s_deposit_head_deposit_from_doc_num";
        static final String DEPOSIT_HEAD_DEPOSIT_FROM_DOC_GID= "s_deposit_head_deposit_from_doc_gid";
        static final String DEPOSIT_HEAD_DEPOSIT_VAT_RATE = "s_deposit_head_deposit_vat_rate";
        static final String DEPOSIT_HEAD_DEPOSIT_VAT_AMT= "s_deposit_head_deposit_vat_amt";
        static final String DEPOSIT_HEAD_DEPOSIT_TOTAL_PAID_AMT= "s_deposit_head_deposit_total_paid_amt";
        static final String DEPOSIT_HEAD_DEPOSIT_TOTAL_EARNED_AMT= "s_deposit_head_deposit_total_earned_amt";
        static final String DEPOSIT_HEAD_RUNNING= "s_deposit_head_running";

// Mark: DEPOSIT_ITEM
        static final String DEPOSIT_ITEM_HEAD_INTERNAL_NUMBER= "s_deposit_item_head_internal_number";
        static final String DEPOSIT_ITEM_SEQ= "s_deposit_item_seq";
        static final String DEPOSIT_ITEM_NAME= "s_deposit_item_name";
        static final String DEPOSIT_ITEM_CODE= "s_deposit_item_code";
        static final String DEPOSIT_ITEM_BARCODE= "s_deposit_item_barcode";
        static final String DEPOSIT_ITEM_PRICE= "s_deposit_item_price";
        static final String DEPOSIT_ITEM_QTY= "s_deposit_item_qty";
        static final String DEPOSIT_ITEM_CURRENCY = "s_deposit_item_currency";
        static final String DEPOSIT_ITEM_XSACT_TYPE= "s_deposit_item_xsact_type";
        /**
         * The value is spelled differently from the constant name and has no "s_" prefix. Matching
         * depends on the exact string.
         */
        static final String DEPOSIT_ITEM_DATE_REPORT = "desposit_item_date_report";
        /**
         * The value "s_gprod_type" has no deposit prefix.
         */
        static final String DEPOSIT_ITEM_TYPE= "s_gprod_type";
        static final String DEPOSIT_ITEM_AMT= "s_deposit_item_amt";

// Mark: DEPOSIT_PAYMENT
        static final String DEPOSIT_PAYMENT_ACC_NO = "s_deposit_payment_acc_no";
        static final String DEPOSIT_PAYMENT_ACC_REF = "s_deposit_payment_acc_ref";
        static final String DEPOSIT_PAYMENT_TYPE= "s_deposit_payment_type";
        static final String DEPOSIT_PAYMENT_AMOUNT= "s_deposit_payment_amt";
        /**
         * The deposit and DOA card keys end in "_card_number". DOA_PAYMENT_CARD_OLD keeps a
         * separate key ending in "_card".
         */
        static final String DEPOSIT_PAYMENT_CARD= "s_deposit_payment_card_number";

        /**
         * These are declared "final static" instead of "static final". The two are equivalent in
         * Java.
         */
        final static String DELI_NAME = "deli_name";
        final static String DELI_CODE = "deli_code";
        final static String DELI_PRICE = "deli_price";
        final static String DELI_DESCRIPTION = "deli_description";

        static final String DELETE_ALL_APP = "s_delete_all_app";
        /**
         * The deletion time is kept under two keys, one in milliseconds and one as a stamp.
         */
        static final String DELETE_TIME_MILLI="s_delete_time_millisec";
        static final String DELETE_TIME_STAMP="s_delete_time_stamp";

        //doa_head
        static final String DOA_HEAD_STATUS_FROM_SALE="s_doa_head_gperson_status_from_sale";
        static final String DOA_HEAD_STATUS_FROM_CUSTOMER="s_doa_head_gperson_status_from_customer";
        static final String DOA_HEAD_IS_AUTO_GEN_INV="s_doa_head_gperson_is_auto_gen_inv";
        static final String DOA_HEAD_IS_FW_TEL="s_doa_head_gperson_is_fw_tel";
        static final String DOA_HEAD_IS_FW_EMAIL="s_doa_head_gperson_is_fw_email";
        static final String DOA_HEAD_HAS_TRACKING="s_doa_head_gperson_has_tracking";
        static final String DOA_HEAD_COPY="s_doa_head_copy";
        static final String DOA_HEAD_READY_SEND="s_doa_head_ready_send";
        static final String DOA_PAYMENT_TYPE = "s_doa_payment_type";
        static final String DOA_PAYMENT_AMOUNT= "s_doa_payment_amt";
        static final String DOA_PAYMENT_CARD= "s_doa_payment_card_number";
        /**
         * This key is separate from DOA_PAYMENT_CARD. A value stored under one is not visible
         * under the other.
         */
        static final String DOA_PAYMENT_CARD_OLD= "s_doa_payment_card";
        /**
         * This key has no "s_" prefix.
         */
        static final String DOA_VAT_IS_OUT= "doa_vat_is_out";

        static final String DOA_HEAD_GPERSON_EMAIL="s_doa_head_gperson_email";

        static final String DOA_HEAD_GPERSON_TEL="s_doa_head_gperson_tel";

        /**
         * The TRACING constants map to "track" values.
         */
        static final String DOA_HEAD_TRACING_COMPANY = "s_doa_head_gperson_track_company";
        static final String DOA_HEAD_TRACING_NUMBER = "s_doa_head_gperson_track_no";
        static final String DOA_HEAD_TRACING_URL = "s_doa_head_gperson_track_url";

    }

}
