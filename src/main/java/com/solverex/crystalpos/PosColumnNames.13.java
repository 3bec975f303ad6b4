package com.solverex.crystalpos;

/**
 * Holds the key names used for sales orders, transfers, approvals, statements and related records.
 */
class PosColumnNames {
    /**
     * Nested holder for every key string. Members are package-private, so only classes in this
     * package can refer to them. The string value is the key that gets used, not the constant's
     * name, so renaming a constant is harmless but editing a value changes the key.
     */
    static class commonF {
        /**
         * The constant name is spelled differently from its value; search by the value when
         * looking for this key.
         */
        static final String TEAM_PRODUTION_NUMBER = "team_production_number";
        static final String TEAM_SALE_NUMBER = "team_sale_number";
        static final String TEAM_SALE_ADMIN_NUMBER = "team_sale_admin_number";
        static final String TEAM_CONSULT_NUMBER = "team_consult_number";
        static final String TEAM_BACKUP_NUMBER = "team_backup_number";
        static final String TEAM_APPROVE_NUMBER = "team_approve_number";
        static final String TEAM_ACC_CONSULT_NUMBER = "team_acc_consult_number";
        static final String TEAM_ACCROBOT_NUMBER = "team_acc_robot_number";
        static final String TEAM_POS_NUMBER = "team_pos_number";
        static final String TEMPLE_NAME = "s_temple_name";
        static final String TEMPLE_CODE = "s_temple_code";
        static final String TEMPLE_ORGCODE = "s_temple_orgcode";
        static final String SO_HEAD_RUNNING = "so_head_running";
        /**
         * The value uses the short form "inumber" rather than "internal_number", unlike
         * SO_ITEM_HEAD_INTERNAL_NUMBER below. Both spellings must stay as written.
         */
        static final String SO_HEAD_INTERNAL_NUMBER = "so_head_inumber";
        static final String SO_HEAD_GPERSON_CODE = "so_head_gperson_code";
        static final String SO_HEAD_GPERSON_NAME = "so_head_gperson_name";
        static final String SO_HEAD_CURRENCY = "so_head_currency";
        static final String SO_HEAD_DISC_AMT = "so_head_disc_amt";
        static final String SO_HEAD_VAT_TYPE = "so_head_vat_type";
        static final String SO_HEAD_VAT_RATE = "so_head_vat_rate";
        static final String SO_HEAD_VAT_INCLUDED = "so_head_vat_included";
        static final String SO_HEAD_VAT_AMT = "so_head_vat_amt";
        static final String SO_HEAD_CREDIT_CARD = "so_head_credit_card";
        static final String SO_HEAD_MEMBER_BARCODE = "so_head_member_barcode";
        static final String SO_HEAD_TOTAL_PAID_AMT = "so_head_total_paid_amt";
        static final String SO_HEAD_TOTAL_EARNED_AMT = "so_head_total_earned_amt";
        static final String SO_HEAD_GPERSON_TAXID = "so_head_gperson_taxid";
        static final String SO_HEAD_PAYMENT_TYPE = "so_head_payment_type";
        static final String SO_ITEM_HEAD_INTERNAL_NUMBER = "so_item_head_internal_number";
        static final String SO_ITEM_SEQ = "so_item_seq";
        static final String SO_ITEM_BARCODE = "so_item_barcode";
        static final String SO_ITEM_CODE = "so_item_code";
        static final String SO_ITEM_NAME = "so_item_name";
        static final String SO_ITEM_PRICE = "so_item_price";
        static final String SO_ITEM_CURRENCY = "so_item_currency";
        static final String SO_ITEM_QTY = "so_item_qty";
        static final String SO_ITEM_AMT = "so_item_amt";
        static final String SO_ITEM_XSACT_TYPE = "so_item_xsact_type";
        static final String SO_ITEM_DATA_QTY = "so_item_data_qty";
        /**
         * This is the only value here in mixed case. If the key is compared case-sensitively, it
         * must be written exactly as "SO_Backorder".
         */
        static final String SO_Backorder = "SO_Backorder";
        /**
         * Each ticket key has a paired "_old" key that differs only by that suffix. The Thai notes
         * keep the document meaning from the original comments.
         */
        static final String TICKET_REQ_NEW = "s_ticket_req";//ใบขอทำบัตร
        static final String TICKET_REQ_OLD = "s_ticket_req_old";
        static final String TICKET_USER_DK_NEW = "s_ticket_user_dk";//ใบลงทะเบียน
        static final String TICKET_USER_DK_OLD = "s_ticket_user_dk_old";
        static final String TICKET_DOWNLOAD_NEW = "s_ticket_download";//ใบดาวโหลดบัตร
        static final String TICKET_DOWNLOAD_OLD = "s_ticket_download_old";//ใบดาวโหลดบัตร
        static final String TICKET_UPLOAD_NEW = "s_ticket_upload";//ใบอัพโหลดรูป
        static final String TICKET_UPLOAD_OLD = "s_ticket_upload_old";//ใบอัพโหลดรูป
        static final String TARGET_NAME_TH = "target_name_th";
        static final String TARGET_NAME = "target_name";
        static final String TOTAL_2LY = "total_2ly";
        /**
         * The name says REPROT but the value says "report". Go by the value.
         */
        static final String TOTAL_LY2Y_REPROT = "total_ly2y_report";
        static final String TOTAL_LY_REPORT = "total_ly_report";
        static final String TOTAL_LY = "total_ly";
        static final String STOCK_PROD_FOR_BUY = "s_stock_prod_for_buy";
        static final String STOCK_PROD_FOR_SALE = "s_stock_prod_for_sale";

        /**
         * The SO and SRM VAT keys follow the same pattern: "is_out" spelled in full, and "in_vat"
         * without "vat" in front.
         */
        static final String SO_VAT_IS_OUT = "so_vat_is_out";
        static final String SO_VAT_IN_VAT = "so_in_vat";
        /**
         * Same value as SO1_PAYMENT_ACC_NO, so both constants name one key. Changing either one
         * alone would split them.
         */
        static final String SO_PAYMENT_ACC_NO = "s_so_payment_acc_no";
        /**
         * Same value as SO1_PAYMENT_ACC_REF, so both constants name one key.
         */
        static final String SO_PAYMENT_ACC_REF = "s_so_payment_acc_ref";

        static final String SORT_DEADSTOCK_PRODUCT_NAME = "sort_deadstock_product_name";
        static final String SORT_DEADSTOCK_LAST_SALE_DATE = "sort_deadstock_last_sale_date";
        static final String SORT_DEADSTOCK_BALANCE_QTY = "sort_deadstock_balance_qty";
        static final String SORT_DEADSTOCK_SALE_QTY_LY = "sort_deadstock_sale_qty_ly";
        static final String SORT_DEADSTOCK_SALES_QTY_YTD = "sort_deadstock_sales_qty_ytd";

        static final String SRM_VAT_IS_OUT = "srm_vat_is_out";
        static final String SRM_VAT_IN_VAT = "srm_in_vat";

        //statement
        static final String STATEMENT_START_DATE = "s_statement_start_date";
        static final String STATEMENT_END_DATE = "s_statement_end_date";
        static final String STATEMENT_IS_YEAR = "s_statement_is_year";
        static final String STATEMENT_SINE_YEAR = "s_statement_sine_year";
        static final String STATEMENT_COMPARE_BEFORE_YEAR = "s_statement_compare_before_year";
        static final String STATEMENT_START_MONTH_YEAR = "s_statement_start_month_year";
        static final String STATEMENT_END_MONTH_YEAR = "s_statement_end_month_year";
        static final String STATEMENT_STATUS = "s_statement_status";
        static final String STATEMENT_TYPE = "s_statement_type";
        static final String STATEMENT_DOC_TYPE = "s_statement_doc_type";
        static final String S_REPORT_SOURCE = "s_report_source";
        //find contact

        static final String SO1_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        /**
         * SO1 keys are the SO_HEAD_* and SO_ITEM_* keys with an "s_" prefix added. Each pair holds
         * distinct strings, so an SO1 key never matches its SO counterpart.
         */
        static final String SO1_HEAD_GPERSON_NAME = "s_so_head_gperson_name";
        static final String SO1_HEAD_GPERSON_CODE = "s_so_head_gperson_code";
        static final String SO1_HEAD_GPERSON_TAXID = "s_so_head_gperson_taxid";
        static final String SO1_HEAD_RUNNING = "s_so_head_running";
        static final String SO1_HEAD_INTERNAL_NUMBER = "s_so_head_inumber";
        static final String SO1_HEAD_ID_CARD = "s_so_head_id_card";

        static final String SO1_HEAD_VAT_TYPE = "s_so_head_vat_type";
        static final String SO1_HEAD_VAT_RATE = "s_so_head_vat_rate";
        static final String SO1_HEAD_VAT_INCLUDED = "s_so_head_vat_included";
        static final String SO1_HEAD_VAT_AMT = "s_so_head_vat_amt";
        /**
         * Same value "s_hasret" as TRANSFER_HEAD_HASRETRUN_VAT. A value stored under one constant
         * is read back under the other.
         */
        static final String SO1_HEAD_HASRETRUN_VAT = "s_hasret";
        /**
         * The value contains "adddress" with three d's. Lookups must use this exact spelling.
         */
        static final String SO1_HEAD_RECEIVED_ADDRESS = "s_so_head_received_adddress";
        static final String SO1_HEAD_RECEIVED_PHONE = "s_so_head_received_phone";
        static final String SO1_HEAD_RECEIVED_EMAIL = "s_so_head_received_email";
        static final String SO1_HEAD_RECEIVED_NAME = "s_so_head_received_name";
        static final String SO1_HEAD_RECEIVE_BY = "s_receive_by";
        /**
         * Carries the "my_" prefix rather than "s_". It is the only key here with that prefix.
         */
        static final String  SO1_NEW_OR_VIEW= "my_so_new_or_view";
        static final String SO1_HEAD_MEMBER_BARCODE= "s_so_head_member_barcode";

        static final String SO1_HEAD_OLD_RESERV_DATE1= "s_so_head_old_reserv_date1";
        static final String SO1_HEAD_OLD_RESERV_DATE2= "s_so_head_old_reserv_date2";
        static final String SO1_HEAD_TOTAL_PAID_AMT = "s_so_head_total_paid_amt";
        static final String SO1_HEAD_TOTAL_EARNED_AMT = "s_so_head_total_earned_amt";
        static final String SO1_HEAD_WAREHOUSE_BRANCH_CODE = "s_so_head_warehouse_branch_code";
        static final String SO1_HEAD_WAREHOUSE_BRANCH_NAME = "s_so_head_warehouse_branch_name";
        static final String SO1_HEAD_WAREHOUSE_BRANCH_STATUS = "s_so_head_warehouse_branch_status";
        static final String SO1_HEAD_GPERSON_QRCODE = "s_so_head_gperson_qrcode";
        static final String SO1_HEAD_OTP_PROMPTPAY = "s_so_head_otp_promptpay";
        /**
         * The name has no "cash", but the value ends in "payment_cash". It sits beside the
         * PROMPTPAY and CREDIT payment keys.
         */
        static final String SO1_HEAD_PAYMENT = "s_so_head_payment_cash";
        static final String SO1_HEAD_PAYMENT_PROMPTPAY = "s_so_head_payment_promptpay";
        static final String SO1_HEAD_PAYMENT_CREDIT = "s_so_head_payment_credit";
        static final String SO1_HEAD_PAYMENT_TYPE = "s_so_head_payment_type";
        static final String SO1_HEAD_TRANSFER_IMAGE = "s_so_head_transfer_image";
        /**
         * The image-data, year, month, report-date and tid keys in this group have no "s_" prefix,
         * unlike the other SO1 keys around them.
         */
        static final String SO1_HEAD_MAIN_IMAGE_DATA = "so_head_main_image_data";
        static final String SO1_HEAD_TRANSFER_IMAGE_DATA = "so_head_transfer_image_data";
        static final String SO1_HEAD_YEAR = "so_head_year";
        static final String SO1_HEAD_MONTH = "so_head_month";
        static final String SO1_ITEM_HEAD_INTERNAL_NUMBER = "s_so_item_head_internal_number";
        static final String SO1_ITEM_SEQ = "s_so_item_seq";
        static final String SO1_ITEM_BARCODE = "s_so_item_barcode";
        static final String SO1_ITEM_CODE = "s_so_item_code";
        static final String SO1_ITEM_NAME = "s_so_item_name";
        static final String SO1_ITEM_PRICE = "s_so_item_price";
        static final String SO1_ITEM_QTY = "s_so_item_qty";
        static final String SO1_ITEM_CURRENCY = "s_so_item_currency";
        static final String SO1_ITEM_AMT = "s_so_item_amt";
        static final String SO1_ITEM_XSACT_TYPE = "s_so_item_xsact_type";
        /**
         * Same value "s_gprod_type" as STD_APPROVE_ITEM_TYPE, so sale items and approval items
         * share one product-type key.
         */
        static final String SO1_ITEM_TYPE = "s_gprod_type";

        static final String SO1_PAYMENT_CARD = "s_so_payment_card_number";
        static final String SO1_PAYMENT_AMOUNT = "s_so_payment_amt";
        static final String SO1_PAYMENT_TYPE = "s_so_payment_type";
        /**
         * Same value as SO_PAYMENT_ACC_NO; see there.
         */
        static final String SO1_PAYMENT_ACC_NO = "s_so_payment_acc_no";
        /**
         * Same value as SO_PAYMENT_ACC_REF; see there.
         */
        static final String SO1_PAYMENT_ACC_REF = "s_so_payment_acc_ref";
        static final String SO1_ITEM_DATE_REPORT= "so_item_date_report";
        static final String SO1_HEAD_TID = "so_head_tid";
         /**
          * Transfer image keys. Only the first has the "s_" prefix; the two "_data" keys do not.
          */
         static final String TRANSFER_HEAD_CUSTOMER_IMAGE = "s_transfer_head_customer_image";
        static final String TRANSFER_HEAD_CUSTOMER_IMAGE_DATA = "transfer_head_customer_image_data";
        static final String TRANSFER_HEAD_MAIN_IMAGE_DATA = "transfer_head_main_image_data";

        //---------------------transfer
        static final String TRANSFER_HEAD_GPERSON_BRANCH = "s_transfer_head_gperson_branch";
        static final String TRANSFER_HEAD_GPERSON_BRANCH_NAME = "s_transfer_head_gperson_branch_name";
        /**
         * Like the SO keys, the value shortens "internal_number" to "inumber".
         */
        static final String TRANSFER_HEAD_INTERNAL_NUMBER = "s_transfer_head_inumber";
        static final String TRANSFER_HEAD_GPERSON_CODE = "s_transfer_head_gperson_code";
        static final String TRANSFER_HEAD_GPERSON_NAME = "s_transfer_head_gperson_name";
        static final String TRANSFER_HEAD_ID_CARD = "s_transfer_head_id_card";
        static final String TRANSFER_HEAD_GPERSON_TAXID = "s_transfer_head_gperson_taxid";
        static final String TRANSFER_HEAD_GPERSON_QRCODE = "s_transfer_head_gperson_qrcode";
        static final String TRANSFER_HEAD_CURRENCY = "s_transfer_head_currency";
        static final String TRANSFER_HEAD_DISC_AMT = "s_transfer_head_disc_amt";
        /**
         * The name says APP but the value says "approve".
         */
        static final String TRANSFER_HEAD_APP_QTY = "s_transfer_head_approve_qty";
        static final String TRANSFER_HEAD_DISCOUNT_PERCENT = "s_transfer_head_discount_percent";
        static final String TRANSFER_HEAD_CUACC = "s_transfer_head_cuacc";
        static final String TRANSFER_HEAD_CUACC_IN = "s_transfer_head_cuacc_in";
        static final String TRANSFER_HEAD_CUACC_OUT = "s_transfer_head_cuacc_out";
        static final String TRANSFER_HEAD_IS_APPROVE = "s_transfer_head_is_approve";
        /**
         * Same value as SO1_HEAD_HASRETRUN_VAT; see there.
         */
        static final String TRANSFER_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String TRANSFER_HEAD_DISCOUNT_NUMBER = "s_transfer_head_discount_number";
        /**
         * The name omits "reserv", but the value is "s_transfer_head_reserv_max_qty".
         */
        static final String TRANSFER_HEAD_MAX_QTY = "s_transfer_head_reserv_max_qty";

        static final String TRANSFER_HEAD_IS_GEN_RESERV = "s_transfer_head_is_gen_reserv";

        static final String TRANSFER_HEAD_PAID_BY_CARD = "s_transfer_head_paid_by_card";
        static final String TRANSFER_HEAD_PAID_BY_BANK_NOTE = "s_transfer_head_paid_by_bank_note";
        static final String TRANSFER_HEAD_PAID_PROMPTPAY_CODE = "s_transfer_head_paid_by_promptpay_code";
        /**
         * Has no "s_" prefix, unlike the transfer head keys around it.
         */
        static final String TRANSFER_HEAD_GET_RUNNING = "transfer_head_get_running";
        static final String TRANSFER_HEAD_MEMBER_BARCODE= "s_transfer_head_member_barcode";
        static final String TRANSFER_HEAD_PAYMENT= "s_transfer_head_payment_cash";
        static final String TRANSFER_HEAD_PAYMENT_PROMPTPAY= "s_transfer_head_payment_promptpay";

        static final String TRANSFER_HEAD_CREDIT_CARD = "s_transfer_head_credit_card";
        static final String TRANSFER_HEAD_PAYMENT_CREDIT= "s_transfer_head_payment_credit";
        static final String TRANSFER_HEAD_CHANGE_AMT= "s_transfer_head_change_amt";
        //approve
        static final String TRANSFER_HEAD_APPROVE_MODE= "s_transfer_head_approve_mode";
        static final String TRANSFER_HEAD_APPROVE_STATUS_DEST_SALE = "s_transfer_head_approve_status_dest_sale";
        static final String TRANSFER_HEAD_APPROVE_STATUS_WH= "s_transfer_head_approve_status_warehouse";
        static final String TRANSFER_HEAD_APPROVE_STATUS_LOGIS= "s_transfer_head_approve_status_logistic";
        static final String TRANSFER_HEAD_APPROVE_STATUS_SALE= "s_transfer_head_approve_status_sale";
        static final String TRANSFER_HEAD_APPROVE_ALL_STATUS= "s_transfer_head_approve_all_status";
        static final String TRANSFER_HEAD_APPROVE_CUACC_DEST_SALE= "s_transfer_head_approve_cuacc_dest_sale";
        static final String TRANSFER_HEAD_APPROVE_CUACC_WH= "s_transfer_head_approve_cuacc_warehouse";
        static final String TRANSFER_HEAD_APPROVE_CUACC_LOGIS= "s_transfer_head_approve_cuacc_logistic";
        /**
         * The name ends in SALE, but the value ends in "manager", so it does not follow the
         * pattern of APPROVE_STATUS_SALE.
         */
        static final String TRANSFER_HEAD_APPROVE_CUACC_SALE= "s_transfer_head_approve_cuacc_manager";

        static final String TRANSFER_HEAD_DEPOSIT_DOC= "s_transfer_head_deposit_doc";
        static final String TRANSFER_HEAD_DEPOSIT_GID= "s_transfer_head_deposit_gid";
        static final String TRANSFER_HEAD_DEPOSIT_TOTAL_PAID_AMT= "s_transfer_head_deposit_total_paid_amt";
        static final String TRANSFER_HEAD_DEPOSIT_BALANCE= "s_transfer_head_deposit_balance";
        static final String TRANSFER_HEAD_DEPOSIT_VAT_RATE= "s_transfer_head_deposit_vat_rate";
        static final String TRANSFER_HEAD_OTP_PROMPTPAY = "s_transfer_head_otp_promptpay";


        /**
         * These three report keys have no "s_" prefix. The name DATE_MONTH_YEAR maps to
         * "transfer_head_month_year", without "date".
         */
        static final String TRANSFER_HEAD_DATE_REPORT= "transfer_head_date_report";
        static final String TRANSFER_HEAD_DATE_MONTH_YEAR= "transfer_head_month_year";
        static final String TRANSFER_HEAD_MONTH = "transfer_head_month";




        /**
         * Approval item keys. Each EDIT key sits next to its APPROVE counterpart (qty and price)
         * as a separate key.
         */
        static final String STD_APPROVE_ITEM_CODE = "s_approve_item_code";
        static final String STD_APPROVE_ITEM_NAME = "s_approve_item_name";
        static final String STD_APPROVE_ITEM_PRICE = "s_approve_item_price";
        static final String STD_APPROVE_ITEM_AMT = "s_approve_item_amt";
        static final String STD_APPROVE_ITEM_CURRENCY = "s_approve_item_currency";
        static final String STD_APPROVE_ITEM_BARCODE = "s_approve_item_barcode";
        static final String STD_APPROVE_ITEM_QTY = "s_approve_item_qty";
        static final String STD_APPROVE_ITEM_APPROVE_QTY = "s_approve_item_approve_qty";
        static final String  STD_APPROVE_ITEM_EDIT_QTY= "s_approve_item_edit_qty";
        static final String STD_APPROVE_ITEM_APPROVE_PRICE = "s_approve_item_approve_price";
        static final String  STD_APPROVE_ITEM_EDIT_PRICE= "s_approve_item_edit_price";

        static final String STD_APPROVE_HEAD_CURRENCY = "s_approve_head_currency";
        static final String STD_APPROVE_HEAD_DISC_AMT = "s_approve_head_disc_amt";
        static final String STD_APPROVE_HEAD_VAT_TYPE = "s_approve_head_vat_type";
        static final String STD_APPROVE_HEAD_VAT_RATE = "s_approve_head_vat_rate";
        static final String STD_APPROVE_HEAD_VAT_INCLUDED = "s_approve_head_vat_included";
        static final String STD_APPROVE_HEAD_VAT_AMT = "s_approve_head_vat_amt";
        static final String STD_APPROVE_HEAD_TOTAL_PAID_AMT = "s_approve_head_total_paid_amt";
        static final String STD_APPROVE_HEAD_TOTAL_EARNED_AMT = "s_approve_head_total_earned_amt";
        static final String STD_APPROVE_HEAD_GPERSON_TAXID = "s_approve_head_gperson_taxid";
        static final String STD_APPROVE_HEAD_GPERSON_CODE = "s_approve_head_gperson_code";
        static final String STD_APPROVE_HEAD_GPERSON_NAME = "s_approve_head_gperson_name";
        static final String STD_APPROVE_HEAD_GPERSON_BRANCH_NAME = "s_approve_head_gperson_branch_name";
        static final String STD_APPROVE_HEAD_GPERSON_BRANCH = "s_approve_head_gperson_branch";
        static final String STD_APPROVE_HEAD_APPROVE_TIME_STAMP = "s_approve_head_approve_time_stamp";
        /**
         * The name has APPROVE_REMARK, but the value is just "s_approve_head_remark".
         */
        static final String STD_APPROVE_HEAD_APPROVE_REMARK = "s_approve_head_remark";

        static final String STD_APPROVE_HEAD_APPROVE_STATUS = "s_approve_head_approve_status";
        static final String STD_APPROVE_HEAD_DOC_NO = "s_approve_head_doc_no";
        static final String STD_APPROVE_HEAD_DOC_GID = "s_approve_head_doc_gid";
        static final String STD_APPROVE_HEAD_REF_DOC_GID = "s_approve_head_ref_doc_gid";
        static final String STD_APPROVE_HEAD_REF_DOC_NO = "s_approve_head_ref_doc_no";
        static final String STD_APPROVE_HEAD_LAYOUT_MODE = "s_approve_head_layout_mode";
        /**
         * Same value as SO1_ITEM_TYPE; see there.
         */
        static final String STD_APPROVE_ITEM_TYPE = "s_gprod_type";
        //so reserv
        static final String SO_RESERV_ITEM_ROW = "s_item_reserv_row";
        static final String SO_RESERV_ITEM_PROD_CODE = "s_item_reserv_item_code";
        static final String SO_RESERV_ITEM_PROD_BARCODE = "s_item_reserv_item_barcode";
        static final String SO_RESERV_ITEM_PROD_NAME = "s_item_reserv_item_name";
        static final String SO_RESERV_ITEM_PROD_UNIT = "s_item_reserv_item_unit";
        static final String SO_RESERV_ITEM_LOT = "s_item_reserv_lot";
        static final String SO_RESERV_ITEM_PR_QTY = "s_item_reserv_pr_qty";
        static final String SO_RESERV_ITEM_IN_PO = "s_item_reserv_in_po";
        static final String SO_RESERV_ITEM_GEN_PR = "s_item_reserv_gen_pr";
        static final String SO_RESERV_ITEM_PO_QTY = "s_item_reserv_po_qty";
        static final String SO_RESERV_ITEM_WAREHOUSE_QTY = "s_item_reserv_warehouse_qty";
        static final String SO_RESERV_ITEM_WH_CODE = "s_item_reserv_wh_code";
        static final String SO_RESERV_ITEM_WH_NAME = "s_item_reserv_wh_name";
        static final String SO_RESERV_ITEM_CUACC = "s_item_reserv_cuacc";
        static final String SO_RESERV_ITEM_ALL_QTY = "s_item_reserv_all_qty";
        static final String SO_RESERV_ITEM_IS_ACTIVE = "s_item_reserv_is_active";
        static final String SO_RESERV_ITEM_IN_WAREHOUSE = "s_item_reserv_in_warehouse";
        static final String SO_RESERV_ITEM_PO_LIST = "s_item_reserv_po_list";

        static final String STOCK_SALE_POINT = "s_stock_sale_point";
    }

}
