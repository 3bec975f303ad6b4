package com.solverex.crystalpos;

// Column and table name constants for transfer, voucher, user, wallet, warehouse and
// withholding-tax records.
class PosColumnNames {


    /**
     * Field and column keys for voucher, transfer, withholding-tax, warehouse, user, role, wallet
     * and translation records. Most values carry an "s_" prefix, but some do not (for example
     * voucher_head_tid and voucher_head_year). Copy each value exactly as written rather than
     * rebuilding it from the constant's name.
     */
    static class commonF {

        //voucher head
        static final String _OBJECTIVE = "s_objective";

        /**
         * One of the keys without the "s_" prefix, along with the *_GET_RUNNING, *_DATE_REPORT,
         * *_YEAR, *_MONTH and *_IMAGE_DATA keys. Keep the spelling as it stands.
         */
        static final String VOUCHER_HEAD_TID = "voucher_head_tid";
        static final String VOUCHER_HEAD_RUNNING = "s_voucher_head_running";
        static final String TRANSFER_HEAD_RUNNING = "s_transfer_head_running";

        static final String VOUCHER_HEAD_GET_RUNNING = "voucher_head_get_running";

        static final String WHT_HEAD_RUNNING = "s_wht_head_running";

        static final String WHT_HEAD_GET_RUNNING = "wht_head_get_running";

        static final String VOUCHER_HEAD_DATE_REPORT = "voucher_head_date_report";
        static final String VOUCHER_HEAD_INTERNAL_NUMBER = "s_voucher_head_inumber";
        static final String VOUCHER_HEAD_DOCUMENT_TYPE = "s_voucher_head_doc_type";
        static final String VOUCHER_HEAD_GPERSON_CODE = "s_voucher_head_gperson_code";
        static final String VOUCHER_HEAD_GPERSON_NAME = "s_voucher_head_gperson_name";
        static final String VOUCHER_HEAD_GPERSON_TAXID = "s_voucher_head_gperson_taxid";
        static final String VOUCHER_HEAD_GPERSON_BRANCH = "s_voucher_head_gperson_branch";
        /**
         * The value is "s_contact_id", which does not follow the s_voucher_head_ pattern of its
         * neighbours. Lookups must use this exact string.
         */
        static final String VOUCHER_HEAD_GPERSON_CONTACT_ID = "s_contact_id";

        static final String VOUCHER_HEAD_GPERSON_QRCODE = "s_voucher_head_gperson_qrcode";

        static final String VOUCHER_HEAD_GPERSON_BRANCH_NAME = "s_voucher_head_gperson_branch_name";
        static final String VOUCHER_HEAD_MEMBER_BARCODE = "s_voucher_head_member_barcode";
        static final String VOUCHER_HEAD_RECEIVE_BY = "s_receive_by";
        static final String VOUCHER_HEAD_ID_CARD = "s_voucher_head_id_card";
        static final String VOUCHER_HEAD_TOTAL_PAID_AMT = "s_voucher_head_total_paid_amt";
        static final String TRANSFER_HEAD_TOTAL_PAID_AMT = "s_transfer_head_total_paid_amt";
        /**
         * The value is the short key "s_hasret", not a name built from the constant.
         */
        static final String VOUCHER_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String VOUCHER_HEAD_VAT_AMT = "s_voucher_head_vat_amt";
        static final String VOUCHER_HEAD_VAT_RATE = "s_voucher_head_vat_rate";
        static final String VOUCHER_HEAD_VAT_TYPE = "s_voucher_head_vat_type";
        static final String VOUCHER_HEAD_VAT_INCLUDED = "s_voucher_head_vat_included";
        static final String VOUCHER_HEAD_CURRENCY = "s_voucher_head_currency";
        /**
         * The value uses the s_voucher_ prefix without "head", unlike the other head fields.
         * DISCOUNT_NUMBER below does the same.
         */
        static final String VOUCHER_HEAD_DISCOUNT_PERCENT = "s_voucher_discount_percent";
        static final String VOUCHER_HEAD_DISCOUNT_NUMBER = "s_voucher_discount_number";
        static final String VOUCHER_HEAD_DISC_AMT = "s_voucher_head_disc_amt";
        static final String VOUCHER_HEAD_CUSTOMER_IMAGE = "s_voucher_head_customer_image";
        static final String VOUCHER_HEAD_TRANSFER_IMAGE = "s_voucher_head_transfer_image";
        static final String VOUCHER_HEAD_DELIVERY = "s_voucher_head_delivery";
        static final String VOUCHER_HEAD_PAYMENT_CREDIT = "s_voucher_head_payment_credit";
        static final String VOUCHER_HEAD_PAYMENT_PROMPTPAY = "s_voucher_head_payment_promptpay";
        /**
         * The constant is named PAYMENT, but its value is "s_voucher_head_payment_cash". Code that
         * reads this field gets the cash key.
         */
        static final String VOUCHER_HEAD_PAYMENT = "s_voucher_head_payment_cash";
        static final String VOUCHER_HEAD_TRANSFER_IMAGE_DATA = "voucher_head_transfer_image_data";
        static final String VOUCHER_HEAD_CUSTOMER_IMAGE_DATA = "voucher_head_customer_image_data";

        static final String VOUCHER_HEAD_DEPOSIT_VAT_RATE = "s_voucher_head_deposit_vat_rate";

        static final String VOUCHER_HEAD_DEPOSIT_DOC = "s_voucher_head_deposit_doc";

        static final String VOUCHER_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_voucher_head_deposit_total_paid_amt";

        static final String VOUCHER_HEAD_DEPOSIT_BALANCE = "s_voucher_head_deposit_balance";

        static final String VOUCHER_HEAD_MAIN_IMAGE_DATA = "voucher_head_main_image_data";
        static final String VOUCHER_HEAD_YEAR = "voucher_head_year";
        static final String VOUCHER_HEAD_PAYMENT_TYPE = "s_voucher_head_payment_type";
        static final String TRANSFER_HEAD_PAYMENT_TYPE = "s_transfer_head_payment_type";

        static final String VOUCHER_HEAD_MONTH = "voucher_head_month";
        static final String VOUCHER_HEAD_DATE_MONTH_YEAR = "voucher_head_month_year";
        static final String VOUCHER_HEAD_TOTAL_EARNED_AMT = "s_voucher_head_total_earned_amt";
        static final String TRANSFER_HEAD_TOTAL_EARNED_AMT = "s_transfer_head_total_earned_amt";
        static final String VOUCHER_HEAD_CREDIT_CARD = "s_voucher_head_credit_card";

        static final String VOUCHER_HEAD_OTP_PROMPTPAY = "s_voucher_head_otp_promptpay";

        static final String VOUCHER_HEAD_CHANGE_AMT = "s_voucher_head_change_amt";

        //voucher item
        static final String VOUCHER_ITEM_SEQ = "s_voucher_item_seq";
        static final String VOUCHER_ITEM_CODE = "s_voucher_item_code";
        static final String VOUCHER_ITEM_NAME = "s_voucher_item_name";
        static final String VOUCHER_ITEM_QTY = "s_voucher_item_qty";
        static final String VOUCHER_ITEM_PRICE = "s_voucher_item_price";
        static final String VOUCHER_ITEM_AMT = "s_voucher_item_amt";
        static final String VOUCHER_ITEM_BARCODE = "s_voucher_item_barcode";
        static final String VOUCHER_ITEM_CURRENCY = "s_voucher_item_currency";
        /**
         * Has the same value, "s_gprod_type", as TRANSFER_ITEM_TYPE. A voucher item and a transfer
         * item share this key, so a map holding both kinds keeps only one entry under it.
         */
        static final String VOUCHER_ITEM_TYPE = "s_gprod_type";
        static final String VOUCHER_ITEM_DATE_REPORT = "voucher_item_date_report";
        static final String VOUCHER_ITEM_HEAD_INTERNAL_NUMBER = "s_voucher_item_head_internal_number";
        static final String VOUCHER_ITEM_XSACT_TYPE = "s_voucher_item_xsact_type";

        static final String TRANSFER_ITEM_XSACT_TYPE = "s_transfer_item_xsact_type";

        //withholding tax
        static final String WHT_HEAD_INTERNAL_NUMBER = "s_wht_head_inumber";
        static final String WHT_HEAD_PERCENT = "s_wht_head_percent";
        static final String WHT_HEAD_AMT = "s_wht_head_amt";
        static final String WHT_HEAD_TOTAL_EARN_AMT = "s_wht_head_total_earned_amt";
        static final String WHT_HEAD_REF_INV_GID = "s_wht_head_inv_gid";
        static final String WHT_HEAD_REF_INV_NUMBER = "s_wht_head_inv_number";


        //TRANSFER ITEM
        static final String TRANSFER_ITEM_SEQ = "s_transfer_item_seq";
        static final String TRANSFER_ITEM_CODE = "s_transfer_item_code";
        static final String TRANSFER_ITEM_NAME = "s_transfer_item_name";
        static final String TRANSFER_ITEM_QTY = "s_transfer_item_qty";
        static final String TRANSFER_ITEM_APP_QTY = "s_transfer_item_approve_qty";
        static final String TRANSFER_ITEM_PRICE = "s_transfer_item_price";
        static final String TRANSFER_ITEM_AMT = "s_transfer_item_amt";
        static final String TRANSFER_ITEM_BARCODE = "s_transfer_item_barcode";
        static final String TRANSFER_ITEM_CURRENCY = "s_transfer_item_currency";
        /**
         * Same value as VOUCHER_ITEM_TYPE, "s_gprod_type".
         */
        static final String TRANSFER_ITEM_TYPE = "s_gprod_type";
        static final String TRANSFER_ITEM_DATE_REPORT = "transfer_item_date_report";
        static final String TRANSFER_ITEM_HEAD_INTERNAL_NUMBER = "s_transfer_item_head_internal_number";

        //TRANSFER HEAD
        static final String TRANSFER_HEAD_TRANSFER_IMAGE_DATA = "transfer_head_transfer_image_data";
        static final String TRANSFER_HEAD_TRANSFER_IMAGE = "s_transfer_head_transfer_image";

        static final String TRANSFER_HEAD_TRM_GID = "s_transfer_head_trm_gid";
        static final String TRANSFER_HEAD_TRM_NUMBER = "s_transfer_head_trm_number";


        /**
         * TRANSFER_HEAD_TRX_GID and TRANSFER_HEAD_REF_GID_TRX both hold "s_transfer_head_trx_gid",
         * so they name one column. The same holds for TRANSFER_HEAD_TRX_NUMBER and
         * TRANSFER_HEAD_REF_DOC_TRX.
         */
        static final String TRANSFER_HEAD_TRX_GID = "s_transfer_head_trx_gid";
        static final String TRANSFER_HEAD_TRX_NUMBER = "s_transfer_head_trx_number";

        static final String TRANSFER_HEAD_TID = "transfer_head_tid";
        static final String TRANSFER_HEAD_YEAR = "transfer_head_year";
        static final String TRANSFER_HEAD_VAT_TYPE = "s_transfer_head_vat_type";
        static final String TRANSFER_HEAD_VAT_RATE = "s_transfer_head_vat_rate";
        static final String TRANSFER_HEAD_VAT_INCLUDED = "s_transfer_head_vat_included";

        static final String TRANSFER_HEAD_VAT_AMT = "s_transfer_head_vat_amt";

        static final String TRANSFER_HEAD_RESERV_REF_NUMBER = "s_transfer_head_reserv_ref_number";
        static final String TRANSFER_HEAD_RESERV_REF_GID = "s_transfer_head_reserv_ref_gid";
        static final String TRANSFER_HEAD_RESERV_QTY = "s_transfer_head_reserv_qty";

        /**
         * The value contains "reserv", although the constant name does not.
         */
        static final String TRANSFER_HEAD_ROW_PROD = "s_transfer_head_reserv_row_prod";

        /**
         * The constant is named QTY, but its value is "s_transfer_head_req_qty".
         */
        static final String TRANSFER_HEAD_QTY = "s_transfer_head_req_qty";
        static final String TRANSFER_HEAD_WAIT_APPROVE_SALE = "s_transfer_head_wait_approve_sale";

        static final String TRANSFER_HEAD_WAIT_APPROVE_DEST_SALE = "s_transfer_head_wait_approve_dest_sale";


        /**
         * The value spells out "warehouse" and the next one spells out "logistic", though the
         * constant names are abbreviated.
         */
        static final String TRANSFER_HEAD_WAIT_APPROVE_WH = "s_transfer_head_wait_approve_warehouse";
        static final String TRANSFER_HEAD_WAIT_APPROVE_LOGIS = "s_transfer_head_wait_approve_logistic";

        static final String TRANSFER_HEAD_RETURN_SALE = "s_transfer_head_return_sale";
        static final String TRANSFER_HEAD_RETURN_WAREHOUSE = "s_transfer_head_return_warehouse";

        static final String TRANSFER_HEAD_SO_REF_GID = "s_transfer_head_so_ref_gid";
        static final String TRANSFER_HEAD_SO_REF_NUMBER = "s_transfer_head_so_ref_number";

        /**
         * Same value as TRANSFER_HEAD_TRX_NUMBER above for the TRX variant. The TRI variant has
         * its own value.
         */
        static final String TRANSFER_HEAD_REF_DOC_TRI = "s_transfer_head_tri_number";
        static final String TRANSFER_HEAD_REF_DOC_TRX = "s_transfer_head_trx_number";

        static final String TRANSFER_HEAD_REF_GID_TRI = "s_transfer_head_tri_gid";
        static final String TRANSFER_HEAD_REF_GID_TRX = "s_transfer_head_trx_gid";

        static final String TRANSFER_HEAD_REVISE_SRC_INV = "s_transfer_head_revise_src_inv";
        static final String TRANSFER_HEAD_REVISE_DEST_INV = "s_transfer_head_revise_dest_inv";

        static final String TRANSFER_HEAD_REVISE_SRC_GID = "s_transfer_head_revise_src_gid";
        static final String TRANSFER_HEAD_REVISE_DEST_GID = "s_transfer_head_revise_dest_gid";

        static final String TRANSFER_HEAD_SALE_PO_LIST = "s_transfer_head_sale_po_list";
        static final String TRANSFER_HEAD_SALE_APPROVE_PO_LIST = "s_transfer_head_sale_approve_po_list";

        static final String TRANSFER_HEAD_SALE_PO_QTY = "s_transfer_head_sale_po_qty";
        static final String TRANSFER_HEAD_SALE_APPROVE_PO_QTY = "s_transfer_head_sale_approve_po_qty";

        static final String TRANSFER_HEAD_SALE_JA_LOT = "s_transfer_head_sale_ja_lot";

        /**
         * The value is spelled "Volumn_YTD" with mixed case, like the other report keys (YTD,
         * Total_LY, YTD_LY, Vendor_Name). Matching is case-sensitive.
         */
        static final String Volumn_YTD = "Volumn_YTD";

        //Warehouse

        static final String WAREHOUSE_BRANCH_CODE = "s_warehouse_branch_code";
        static final String WAREHOUSE_BRANCH_NAME = "s_warehouse_branch_name";
        static final String WAREHOUSE_BRANCH_ADDRESS = "s_warehouse_branch_address";
        static final String WAREHOUSE_BRANCH_CITY = "s_warehouse_branch_city";
        static final String WAREHOUSE_BRANCH_TYPE = "s_warehouse_branch_type";

        static final String WAREHOUSE_BRANCH_DISTRICT = "s_warehouse_branch_district";
        static final String WAREHOUSE_BRANCH_LAST_UP_DATE = "s_warehouse_branch_last_up_date";
        static final String WAREHOUSE_BRANCH_TOTAL_AMT = "s_warehouse_branch_total_amt";


        //voucher head temp
        static final String VOUCHER_NEW_OR_VIEW = "my_voucher_new_or_view";


        //transfer head temp
        static final String TRANSFER_NEW_OR_VIEW = "my_transfer_new_or_view";

        /**
         * The value is "user_wallet", which differs from WALLET_ID ("s_wallet_id") further down.
         * The two keys are separate.
         */
        static final String USER_WALLET_ID = "user_wallet";
        static final String USER_ROLE_IS_CHANGE = "user_role_change";

        static final String TX_ID = "tx_id";

        static final String YTD_AMT = "ytd_amt";
        static final String YTD_AMT_REPORT = "ytd_amt_report";
        //report
        static final String YTD = "YTD";
        static final String Total_LY = "Total_LY";
        static final String YTD_LY = "YTD_LY";
        static final String Vendor_Name = "Vendor_Name";


        static final String TRANSFER_PAYMENT_AMOUNT = "s_transfer_payment_amt";
        static final String TRANSFER_PAYMENT_TYPE = "s_transfer_payment_type";
        static final String TRANSFER_PAYMENT_CARD = "s_transfer_payment_card_number";


        //SIGN
        static final String USER_ACCOUNT = "s_user_accout";
        static final String USER_PASS_ENCRYPT = "user_encrypt";
        static final String USER_TAX_ID = "s_user_tax_id";
        static final String USER_ORGANIZATION = "s_user_org";
        static final String USER_POSITION = "s_user_position";
        static final String USER_REGISTER_POSITION = "s_user_register_position";
        static final String USER_REGISTER_SERIAL = "s_user_register_serial";
        static final String USER_PHONE = "s_user_phone";

        static final String USER_NAME = "s_user_name";
        static final String USER_DISPLAY_NAME = "s_user_display_name";
        static final String USER_PIC = "s_user_pic";
        static final String USER_LINE_ZEN = "user_line_zen";


        static final String USER_ROLE_HEAD_CUACC = "s_user_role_cuacc";
        /**
         * The value is "s_name_xlate", not an s_user_role_ name.
         */
        static final String USER_ROLE_HEAD_NAME_XLATE = "s_name_xlate";
        static final String USER_ROLE_HEAD_NICKNAME = "s_user_nickname";
        static final String USER_ROLE_HEAD_ROLE = "s_user_role_role";
        static final String USER_ROLE_HEAD_SERVER_STATUS = "s_user_role_server_status";
        /**
         * The constant is spelled STAUTS, while the value is "s_user_role_status".
         */
        static final String USER_ROLE_HEAD_STAUTS = "s_user_role_status";
        static final String USER_ROLE_HEAD_IS_TEAM = "s_isteam";
        static final String USER_ROLE_HEAD_IS_ACCESS = "s_access_signin";
        static final String USER_ROLE_HEAD_OTP_PROVIDER = "s_otp_provider";


        //role last time update
        static final String USER_ROLE_LASTTIME_UPDATE = "role_last_time_update";
        static final String USER_ROLE_LASTTIME_SYNC_ROLE = "role_last_time_sync_role";
        static final String USER_ROLE_LASTTIME_SYNC_ORG = "role_last_time_sync_org";

        static final String UNITM_CODE = "s_unitm_code";
        static final String UNITM_NAME = "s_unitm_name";


        //transfer sale
        static final String TRANSFER_SALE_NAME = "s_transfer_sale_name";
        static final String TRANSFER_SALE_CUACC = "s_transfer_sale_cuacc";
        static final String TRANSFER_SALE_QTY = "s_transfer_sale_qty";
        static final String TRANSFER_SALE_APPROVE_QTY = "s_transfer_sale_approve_qty";
        static final String TRANSFER_SALE_JA_LOT = "s_transfer_sale_ja_lot";
        static final String TRANSFER_SALE_PO_LIST = "s_transfer_sale_po_list";
        static final String TRANSFER_SALE_PO_QTY = "s_transfer_sale_po_qty";
        /**
         * These warehouse keys for transfer sales use short generic values ("s_whouse_code",
         * "s_qty", "s_lot"). Another record type that uses the same strings would share the column
         * names.
         */
        static final String TRANSFER_SALE_WH_CODE = "s_whouse_code";
        static final String TRANSFER_SALE_WH_NAME = "s_whouse_name";
        static final String TRANSFER_SALE_WH_QTY = "s_qty";
        static final String TRANSFER_SALE_WH_LOT = "s_lot";
        static final String TRANSFER_SALE_WH_JA_LOT = "s_ja_whlot";

        static final String WARRANTY_DATE = "s_warranty_date";

        static final String WALLET_ID = "s_wallet_id";
        static final String WALLET_CONTACT_ID = "s_wallet_contact_id";

        static final String WALLET_POINT = "s_wallet_point";
        static final String WALLET_MSG = "s_wallet_msg";
        static final String WALLET_CUACC = "s_wallet_cuacc";
        static final String WALLET_ORG = "s_wallet_org";

        static final String WHAT_ICODENUM = "s_what_icodenum";

        //translate
        static final String TRANSLATE_HEAD_ACTIVITY = "s_translate_head_activity";
        static final String TRANSLATE_ITEM_TAG = "s_translate_item_tag";
        static final String TRANSLATE_ITEM_TEXT = "s_translate_item_text";
        static final String TRANSLATE_ITEM_R_ID = "s_translate_item_r_id";
        /**
         * One of the translate keys without the "s_" prefix.
         */
        static final String TRANSLATE_ITEM_IS_UPDATE = "translate_item_is_update";
        /**
         * The constant is named VIEW_TYPE, but its value is "s_translate_item_type".
         */
        static final String TRANSLATE_ITEM_VIEW_TYPE = "s_translate_item_type";
        static final String TRANSLATE_ITEM_HEAD_ACTIVITY = "s_translate_item_head_activity";


    }

    /**
     * Table and service names. Several constants here hold the same string, so their values cannot
     * tell them apart. A switch over these values would fail to compile with duplicate case
     * labels.
     */
    static class commonT {

        static final String ALLTAB = "alltab";

        static final String CSG_ORG_LEVEL = "csg_org_level";



        /*-------------------------------    Config -------------------------------------------*/
        static final String DELETE_DATA = "delete_data";
        static final String BOOK_BANK = "bookbank";
        static final String EXPENSES = "expenses";
        static final String COMMISSION = "commission";
        static final String DOC_CONTROL_LOG = "doc_control_log";
        static final String DOC_CONTROL_ITEM = "doc_control_item";
        /**
         * The constant is named BOOK_TEMP, but the value is "banktemp".
         */
        static final String BOOK_TEMP = "banktemp";
        /**
         * The value is "report_db", not a name built from DAILY_REPORT.
         */
        static final String DAILY_REPORT = "report_db";
        static final String CLOUD_REPORT = "cloud_report";
        static final String CUACC_TRANSACTION_DATA = "cuacc_tx_data";

        static final String CHECK_STOCK_HEAD = "check_stock_head";
        static final String CHECK_STOCK_ITEM = "check_stock_item";

        static final String CUSTOMER = "customer";
        static final String GET_SALE_RECEIPT = "s_get_sale_receipt";


        static final String ETAX = "config_etax";
        static final String ETAX_ITEM = "config_etax_item";
        static final String ETAX_LIST = "s_get_list_config_etax";
        static final String ETAX_VERIFY = "config_etax_verify";
        static final String ETAX_APPROVE = "config_etax_approve";
        static final String FINISH = "finish";

        static final String CSGSYSREQ = "csgsys_req";
        /**
         * Every CSGSYS_ constant from here to CSGSYS_CHANGE_SIGNUP_KEY holds "csgsys_signin",
         * except CSGSYSREQ, CSGSYS_PAYMENT and CSGSYS_CUACC. SIGNOUT, VALID_USER, SIGNUP, FORGOT,
         * LOST and the key constants all resolve to the same name.
         */
        static final String CSGSYS_SIGNIN = "csgsys_signin";
        static final String CSGSYS_SIGNOUT = "csgsys_signin";
        static final String CSGSYS_PAYMENT = "csgsys_payment";

        static final String CSGSYS_CUACC = "csgsys_cuacc";
        static final String CSGSYS_VALID_USER = "csgsys_signin";
        static final String CSGSYS_SIGNUP = "csgsys_signin";
        static final String CSGSYS_FORGOT = "csgsys_signin";
        static final String CSGSYS_LOST = "csgsys_signin";
        static final String CSGSYS_SIGUP_KEY = "csgsys_signin";
        static final String CSGSYS_CHANGE_SIGNUP_KEY = "csgsys_signin";

        static final String DAILY_REPORT_HEAD = "report_head";
        /**
         * The value has the s_ prefix, "s_report_data", unlike DAILY_REPORT_HEAD.
         */
        static final String DAILY_REPORT_ITEM = "s_report_data";

        static final String ASSET = "asset";

        /*-------------------------*  RESERVED  -----------------------------*/
        static final String APPROVE_DATA = "approve_data";
        /**
         * The value is abbreviated to "apprv_reserv".
         */
        static final String APPROVE_RESERV_HEAD = "apprv_reserv";
        /**
         * The constant is named GET_STOCK_ITEM, but its value is "s_get_reserv_wh_lot".
         */
        static final String GET_STOCK_ITEM = "s_get_reserv_wh_lot";


        /**
         * The value is "bankacct", which differs from BOOK_BANK's "bookbank". The two constants
         * name different tables.
         */
        static final String COMMONBOOK_BANK = "bankacct";


        static final String COMMON_TRANSLATE = "app_translater";
        static final String COMPANY = "company_profile";
        static final String BOM = "bom";
        static final String BOM_HEAD = "bom_head";
        static final String BOM_ITEM = "bom_item";
        /**
         * The constant is spelled BOMB_TEMP, and its value is "bomb_temp".
         */
        static final String BOMB_TEMP = "bomb_temp";
        static final String BUDGET = "budget";
        static final String BUDGET_ITEM = "budget_item";
        static final String BUDGET_ITEM_TEMP = "budget_item_temp";
        /**
         * The constant is named DONATION, but its value is "preemption". Lookups use that string.
         */
        static final String DONATION = "preemption";
        static final String DOCUMENT_PDF = "document_pdf";
        static final String ADJUST = "adjust";
        /**
         * The values are abbreviated to "adj_head" and "adj_item", unlike ADJUST's "adjust".
         */
        static final String ADJUST_HEAD = "adj_head";
        static final String ADJUST_ITEM = "adj_item";
        /**
         * The values carry a "_0001" suffix, which must be kept as written. FORWARD_BUY has the
         * same suffix.
         */
        static final String BUY = "buy_0001";
        static final String FORWARD_BUY = "forward_buy_0001";
        static final String BUY_CREDIT = "buy_credit";
        /**
         * The constant is named BCN, and its value is "buy_credit_note".
         */
        static final String BCN = "buy_credit_note";
        static final String BROKEN = "broken";
        static final String APPOINTMENT = "appointment";
        static final String COMMISSION_HEAD = "commission_head";
        static final String COMMISSION_ITEM = "commission_item";
        static final String COUNT_STOCK = "count_stock";
        static final String COUNT_STOCK_HEAD = "count_stock_head";
        static final String COUNT_STOCK_ITEM = "count_stock_item";


    }
}
