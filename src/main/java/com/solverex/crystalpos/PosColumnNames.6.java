package com.solverex.crystalpos;

/**
 * Column-name and key constants for POS data.
 */
class PosColumnNames{

    /**
     * Every value here is a key string, so its exact spelling is what matters. Renaming a constant
     * is safe, but changing its value changes which column or key is read and written, and data
     * saved under the old spelling is no longer found.
     */
    static class commonF{
        // 1. Common
        static final String LITE_CALL_TAXID = "gperson";
        /**
         * The notify keys share the "s_notify_" prefix, except for NOTIFY_TARTGET_CUACC and
         * NOTIFY_COMPANY_CONTACT_ID just below. Look up the value here rather than building it
         * from the prefix.
         */
        static final String NOTIFY_GID_REF = "s_notify_gid";
        static final String NOTIFY_DB_REF = "s_notify_db";
        static final String NOTIFY_TYPE = "s_notify_type";
        static final String NOTIFY_FLAG = "s_notify_flag";
        static final String NOTIFY_CODE = "s_notify_code";
        static final String NOTIFY_URI = "s_notify_uri";
        static final String NOTIFY_URI_PARAMS = "s_notify_uri_params";
        static final String NOTIFY_ALERT = "s_notify_alert";
        /**
         * The value is "s_target_cuacc", without "notify". The constant name's spelling does not
         * affect the key.
         */
        static final String NOTIFY_TARTGET_CUACC = "s_target_cuacc";
        static final String NOTIFY_SENDER_CUACC = "s_notify_sender_cuacc";
        static final String NOTIFY_ALAM = "s_notify_alam";
        static final String NOTIFY_STATUS_CLIENT = "s_notify_status_client";
        static final String NOTIFY_STATUS_ANSWER = "s_notify_status_answer";
        /**
         * The value is "s_company_contact_id", without the notify prefix, although the name groups
         * it with the notify keys.
         */
        static final String NOTIFY_COMPANY_CONTACT_ID = "s_company_contact_id";
        static final String NOTIFY_CHOICE = "s_notify_choice";
        static final String NOTIFY_ATTACHMENT = "s_notify_attachment";
        static final String NOTIFY_CREATED_TIMESTAMP = "s_notify_created_timestamp";
        static final String NOTIFY_SHOW_ON_BAR = "s_notify_show_on_bar";
        static final String NOTIFY_DESC = "s_notify_desc";
        static final String NOTIFY_SENDER_DISPLAY_NAME = "s_notify_sender_display_name";
        /**
         * This key has no "s_" prefix, unlike the other notify keys, so the prefix cannot be used
         * to tell which keys belong together.
         */
        static final String NOTIFY_AFTER_ALERT = "notify_after_alert";
        static final String Net_Qty = "Net_Qty";
        static final String INV_PROCESS_STATUS = "s_inv_process_status";
        static final String INV_PRINT_STATUS = "inv_print_status";
        static final String INV_CANCEL_TIME_STAMP = "s_cancel_time_stamp";
        static final String INV_CLOSE_TIME_STAMP = "s_close_time_stamp";
        static final String INVOICE_CONTACT_BRANCH = "s_contact_branch";
        static final String INVOICE_CONTACT_REMARK = "s_contact_remark";
        static final String IOTYPE = "s_iotype";
        static final String ITEM_CODE = "s_item_code";
        static final String ITEM_BARCODE = "s_item_barcode";
        static final String ITEM_NAME = "s_item_name";
        static final String ITEM_QTY = "s_item_qty";
        static final String ITEM_PRICE = "s_item_price";
        static final String ITEM_AMT = "s_item_amt";
        /**
         * ITEM_TYPE and MATERIAL_ITEM_TYPE both hold "s_gprod_type". Both resolve to the same key,
         * and writing through one overwrites a value written through the other in the same record.
         */
        static final String ITEM_TYPE = "s_gprod_type";
        static final String ITEM_SEQ = "s_item_seq";
        static final String ITEM_VAT_INCLUDE = "s_item_vat_included";
        static final String ITEM_VAT_AMT = "s_item_vat_amt";
        static final String ITEM_VAT_RATE = "s_item_vat_rate";
        static final String ITEM_CURRENCY = "s_item_currency";
        static final String ITEM_HEAD_INTERNAL_NUMBER = "s_item_head_internal_number";
        static final String ITEM_XSACT_TYPE = "s_item_xsact_type";
        static final String HEAD_YEAR = "head_year";
        static final String HEAD_MONTH = "head_month";
        static final String HEAD_TID = "head_tid";
        static final String HEAD_RUNNING = "s_head_running";
        static final String HEAD_INTERNAL_NUMBER = "s_head_inumber";
        static final String HEAD_TOTAL_PAID_AMT = "s_head_total_paid_amt";
        static final String HEAD_TOTAL_EARNED_AMT = "s_head_total_earned_amt";
        /**
         * Card payments are stored under HEAD_PAID_BY_CARD. HEAD_PAYMENT, just below, maps to the
         * "cash" key even though its name does not say so.
         */
        static final String HEAD_PAID_BY_CARD = "s_head_paid_by_card"; //credit card
        static final String HEAD_PAID_BY_BANK_NOTE = "s_head_paid_by_bank_note";
        static final String HEAD_PAYMENT_CREDIT = "s_head_payment_credit";
        static final String HEAD_PAYMENT = "s_head_payment_cash";
        static final String HEAD_PAYMENT_PROMPTPAY = "s_head_payment_promptpay";
        static final String HEAD_PAYMENT_TYPE = "s_head_payment_type";
        static final String HEAD_OTP_PROMPTPAY = "s_head_otp_promptpay";
        static final String HEAD_PAID_PROMPTPAY_CODE = "s_head_paid_by_promptpay_code";
        /**
         * HEAD_HASRETRUN_VAT and MATERIAL_HEAD_HASRETRUN_VAT share the short key "s_hasret", so
         * sale heads and material heads use the same key for this flag.
         */
        static final String HEAD_HASRETRUN_VAT="s_hasret";
        static final String HOW2DELIVERY_CODE="s_how2delivery_code";
        static final String HOW2DELIVERY_NAME="s_how2delivery_name";
        static final String HOW2DELIVERY_PRICE="s_how2delivery_price";
        static final String HOW2DELIVERY_PRICE_PER_UNIT="s_how2delivery_price_per_unit";
        static final String HOW2DELIVERY_FOR_SALE = "s_how2delivery_for_sale";
        static final String HOW2DELIVERY_FOR_BUY = "s_how2delivery_for_buy";

        static final String HEAD_MEMBER_BARCODE = "s_head_member_barcode";
        /**
         * The "_DATA" keys (no "s_" prefix) and the "s_" image keys, such as HEAD_TRANSFER_IMAGE,
         * are separate keys. A value stored under one is not visible under the other.
         */
        static final String HEAD_MAIN_IMAGE_DATA = "head_main_image_data";
        static final String HEAD_TRANSFER_IMAGE_DATA = "head_transfer_image_data";
        static final String HEAD_TRANSFER_IMAGE = "s_head_transfer_image";
        static final String HEAD_VAT_TYPE = "s_head_vat_type";
        static final String HEAD_VAT_RATE = "s_head_vat_rate";
        static final String HEAD_VAT_AMT = "s_head_vat_amt";
        static final String HEAD_VAT_INCLUDED = "s_head_vat_included";
        static final String HEAD_ID_CARD = "s_head_id_card";
        static final String ONE_TIME_LINK_DC_URL = "target_dc_url_address";
        static final String ONE_TIME_LINK_DC_HOST = "target_dc_hostname";
        static final String ONE_TIME_LINK_URL_ADDRESS = "target_url_address";
        static final String ONE_TIME_LINK_URL_PARAM = "target_ws_download_params";
        static final String ONE_TIME_LINK_URL_FOLDER = "target_ws_download_folder";
        static final String ONE_TIME_LINK_DOWNLOAD_COMPLETE = "target_download_complete";
        static final String LINK_PDF_URL = "s_doc_url";
        static final String LINK_PDF_DOC_GID = "s_doc_gid";
        static final String LINK_PDF_COM_TABNAME = "s_doc_common_tabname";
        static final String LINK_PDF_DOC_CODE_INUM = "s_doc_code_inumber";
        static final String LINK_PDF_DOC_SAVE_TIME = "s_doc_save_timestamp_upd_edit";
        static final String LINK_PDF_TOP_MESSAGE = "s_doc_top_message";
        static final String LINK_PDF_BOTTOM_MESSAGE = "s_doc_bottom_message";
        static final String HEAD_GPERSON_CODE = "s_head_gperson_code";
        static final String HEAD_GPERSON_NAME = "s_head_gperson_name";
        static final String HEAD_GPERSON_TAXID = "s_head_gperson_taxid";
        static final String HEAD_GPERSON_BRANCH = "s_head_gperson_branch";
        static final String HEAD_GPERSON_BRANCH_NAME = "s_head_gperson_branch_name";
        //item data
        static final String JDATA1 = "data1";
        static final String JDATA2 = "data2";
        static final String JDATA3 = "data3";
        static final String JDATA4 = "data4";
        static final String JDATA5 = "data5";
        static final String IMAGE_THUMBNAIL1 = "s_get_thumbnail1";
        static final String IMAGE_REQUEST_LAW = "s_request_law";
        static final String PARTNER_AS_CUSTOMER = "s_partner_as_customer";
        static final String PARTNER_AS_SUPPLIER = "s_partner_as_supplier";
        static final String PARTNER_AS_PERSONTY = "s_personty";
        static final String PARTNER_ADDRESS_NUMBER = "s_partner_address_number";
        static final String PARTNER_ADDRESS1 = "s_partner_address1";
        static final String PARTNER_ADDRESS2 = "s_partner_address2";
        static final String PARTNER_ADDRESS3 = "s_partner_address3";
        static final String PARTNER_ADDRESS4 = "s_partner_address4";
        static final String PARTNER_ADDRESS5 = "s_partner_address5";
        static final String PARTNER_BUILDING = "s_partner_building";
        static final String PARTNER_FLOOR = "s_partner_floor";
        static final String PARTNER_LANE = "s_partner_lane";
        static final String PARTNER_LATITUDE = "s_partner_latitude";
        /**
         * The value spells "longtitude" exactly as stored. Reads must use this spelling to match.
         */
        static final String PARTNER_LONGTITUDE = "s_partner_longtitude";
        static final String PARTNER_CONTACT_PERSON = "s_contact_person";
        static final String PARTNER_EMAIL = "s_partner_email";
        static final String PARTNER_FAX = "s_partner_fax";
        static final String PARTNER_DISTRICT = "s_partner_district";
        static final String PARTNER_ORGANIZE = "s_partner_organize";
        static final String PARTNER_NAME = "s_partner_name";
        static final String PARTNER_BRANCH_NAME = "s_partner_branch_name";
        static final String PARTNER_BRANCH = "s_partner_branch";
        /**
         * The partner keys from here through PARTNER_NUM_PO have no "s_" prefix, unlike the
         * partner keys above.
         */
        static final String PARTNER_CONTACT_NAME = "contact_name";
        static final String PARTNER_BUY = "partner_buy";
        static final String PARTNER_BUY_LY = "partner_buy_ly";
        static final String PARTNER_COMPANY = "partner_company";
        static final String PARTNER_CONTACT = "partner_contact";
        static final String PARTNER_NUM_PO = "partner_numpo";
        static final String PARTNER_BRANCH_ITEM_ROW_ID = "s_partner_branch_item_row_id";
        static final String PARTNER_BRANCH_ITEM_CODE = "s_partner_branch_item_code";
        static final String PARTNER_BRANCH_ITEM_NAME = "s_partner_branch_item_name";
        /**
         * These map to "s_gperson_code" and "s_gperson_name", without the "partner_pdmap" part
         * that appears in the neighbouring PDMAP keys.
         */
        static final String PARTNER_PDMAP_GPERSON_CODE = "s_gperson_code";
        static final String PARTNER_PDMAP_GPERSON_NAME = "s_gperson_name";
        static final String PARTNER_PDMAP_ITEM_PARTNER_CODE = "s_partner_pdmap_item_partner_code";
        static final String PARTNER_PDMAP_ITEM_PARTNER_NAME = "s_partner_pdmap_item_partner_name";
        static final String PARTNER_PDMAP_ITEM_CODE = "s_partner_pdmap_item_code";
        static final String PARTNER_PDMAP_ITEM_NAME = "s_partner_pdmap_item_name";
        static final String OPTION_ITEM_GROUP_CODE = "s_option_item_group_code";
        static final String OPTION_ITEM_CODE = "s_option_item_code";
        static final String OPTION_ITEM_NAME = "s_option_item_name";
        static final String OPTION_ITEM_NAME1 = "s_option_item_name1";
        static final String OPTION_ITEM_NAME2 = "s_option_item_name2";
        static final String OPTION_ITEM_NAME3 = "s_option_item_name3";
        static final String OPTION_ITEM_NAME4 = "s_option_item_name4";
        static final String OPTION_ITEM_STATUS1 = "s_option_item_status1";
        static final String OPTION_ITEM_STATUS2 = "s_option_item_status2";
        static final String OPTION_ITEM_STATUS3 = "s_option_item_status3";
        static final String OPTION_ITEM_STATUS4 = "s_option_item_status4";
        static final String MORE_DESCRIPTION = "s_more_desc1";

        static final String MARKET_PLACE_CATALOG = "s_modelpageprofile_product_catalog";
        static final String ON_DEMAND_IS_FML = "s_on_demand_is_fml";
        static final String IMPORT_DOC_NUMBER = "import_doc_number";
        static final String IMPORT_DOC_NAME = "import_doc_name";
        static final String IMPORT_DOC_TIME = "import_doc_time";
        static final String IMPORT_DOC_TOTAL_ROW = "import_doc_total_row";
        static final String IMPORT_DOC_LAST_ROW = "import_doc_last_row";
        /**
         * The value is "import_doc_status". Only the constant name differs in spelling.
         */
        static final String IMPORT_DOC_STAUS = "import_doc_status";
        static final String IMPORT_START_TIME = "import_start_time";
        static final String IMPORT_END_TIME = "import_end_time";
        static final String IMPORT_START_DOC = "import_start_doc";
        static final String IMPORT_END_DOC = "import_end_doc";
        static final String IMPORT_TOTAL_EXPENSE = "import_total_expense";
        static final String IMPORT_EXPENSE_NUMBER = "import_exp_number";
        static final String IMPORT_TOTAL_PRICE = "import_total_price";
        static final String IMPORT_TOTAL_ALL = "import_total_all";
        static final String IMPORT_ORDER_NUMBER = "import_order_number";
        static final String IMPORT_TEMP_DATE = "import_temp_date";
        static final String IMPORT_TEMP_DETAIL = "import_temp_detail";
        static final String IMPORT_TEMP_AMT = "import_temp_amt";
        static final String IMPORT_TEMP_QTY = "import_temp_qty";
        static final String IMPORT_TEMP_TYPE = "import_temp_type";
        static final String IMPORT_TEMP_CODE = "import_temp_code";
        static final String IMPORT_TEMP_ORDER_NO = "import_temp_order_no";
        static final String IMPORT_TEMP_USER_NAME = "import_temp_user_name";
        static final String LY_YTD = "ly_ytd";
        static final String LY_YTD_REPORT = "ly_ytd_report";
        static final String ON_DEMAND_STATUS_BRANCH = "s_on_demand_status_branch";
        static final String ON_DEMAND_STATUS_PROMOTION = "s_on_demand_status_promotion";
        static final String ON_DEMAND_STATUS_POS_PRICE = "s_on_demand_status_pos_price";
        static final String ON_DEMAND_OPEN_POS_PRICE = "s_on_demand_open_pos_price";
        static final String ON_DEMAND_OPEN_PROMOTION = "s_on_demand_open_promotion";
        static final String ON_DEMAND_OPEN_MASTER_BRANCH = "s_on_demand_open_master_branch";
        /**
         * The name ends in "2", but the value "s_on_demand_open_running_code" has no suffix.
         */
        static final String ON_DEMAND_OPEN_RUNNING_CODE2 = "s_on_demand_open_running_code";
        /**
         * The value uses "origin", not "original". These keys keep the originating org code and
         * account.
         */
        static final String ORIGINAL_ORG = "s_origin_orgcode";
        static final String ORIGINAL_CUACC = "s_origin_cuacc";
        static final String ON_DEMAND_STATUS_PRODUCT_SET = "s_on_demand_status_product_set";
        static final String ON_DEMAND_PAYMENT_COMPLETE = "s_on_demand_payment_complete";
        static final String ON_DEMAND_STATUS_RUNNING = "s_on_demand_status_running";
        static final String ORG_ROLE_HEAD_ORG = "s_org_role_org";
        static final String ORG_ROLE_HEAD_ROLE = "s_org_role_role";
        /**
         * The value is "s_org_role_status", spelled normally despite the constant's name.
         */
        static final String ORG_ROLE_HEAD_STAUTS = "s_org_role_status";
        static final String ORG_ROLE_IS_CHANGE = "org_role_change";
        static final String LOT_REQ_ITEM = "s_ja_prod_list";
        static final String LOT_PO_LIST = "s_po_list";
        static final String LOT_PO_QTY = "s_po_qty";
        /**
         * LOT_IS_USE and LOT_ITEM_IS_USE hold the same value, "s_lot_is_use". Both read and write
         * one key, so they cannot hold different values in the same record.
         */
        static final String LOT_IS_USE = "s_lot_is_use";
        static final String LOT_ITEM_IS_USE = "s_lot_is_use";
        // organization payment
        static final String ORG_PAYMENT_HEAD_PRICE_PER_MONTH = "s_price_per_month";
        static final String ORG_PAYMENT_EXPIRE_DATE = "s_org_expire_date";
        static final String ORG_PAYMENT_STATUS = "s_org_payment_status";
        static final String ORG_PAYMENT_ITEM_ROLE = "s_role";
        /**
         * Each item period has both a date key and a "_milisec" key: start, end, pay and expire.
         * Keep each pair in step when writing, because the two are separate keys.
         */
        static final String ORG_PAYMENT_ITEM_START_DATE = "s_start_date";
        static final String ORG_PAYMENT_ITEM_END_DATE = "s_end_date";
        static final String ORG_PAYMENT_ITEM_PAY_DATE = "s_pay_date";
        static final String ORG_PAYMENT_ITEM_EXPIRE_DATE = "s_expired_date";
        /**
         * The value spells "milisec" with one "l". Lookups must use this exact spelling.
         */
        static final String ORG_PAYMENT_ITEM_START_MILLIS = "s_start_milisec";
        static final String ORG_PAYMENT_ITEM_END_MILLIS = "s_end_milisec";
        static final String ORG_PAYMENT_ITEM_PAY_MILLIS = "s_pay_milisec";
        static final String ORG_PAYMENT_ITEM_EXPIRE_MILLIS = "s_expired_milisec";
        static final String ORG_PAYMENT_ITEM_ACTIVE = "s_active";
        static final String LAST_TIME_SEND_CONTROL_LOG = "last_time_send_control_log";
        // lot item wh
        static final String LOT_WH_LOT = "s_stocks_lot";
        static final String LOT_WH_QTY = "s_bal_qty";
        static final String LOT_ITEM_WH_LOT = "s_lot";
        static final String LOT_ITEM_WH_QTY = "s_qty";
        static final String LOT_ITEM_WH_NAME = "s_whouse_name";
        static final String LOT_ITEM_WH_CODE = "s_whouse_code";
        // date report
        static final String ITEM_DATE_REPORT="item_date_report";

        //Member
        static final String MEMBER_COMPANY_CONTACT_ID = "s_member_company_contact_id";
        static final String MEMBER_COMPANY_ORGCODE = "s_member_company_orgcode";
        static final String MEMBER_CONTACT_ID = "s_member_contact_id";
        static final String MEMBER_NAME = "s_member_name";
        static final String MEMBER_CARD = "s_member_card";
        static final String MEMBER_DISCOUNT_CODE = "s_member_discount_code";
        //Material
        static final String MATERIAL_HEAD_TID = "material_head_tid";
        static final String MATERIAL_HEAD_CURRENCY = "s_material_head_currency"; // money unit
        static final String MATERIAL_HEAD_HASRETRUN_VAT="s_hasret";
        /**
         * The name says INV_REF, but the value says "mo_ref". The value is what is stored.
         */
        static final String MATERIAL_HEAD_INV_REF_GID = "s_material_head_mo_ref_gid";
        static final String MATERIAL_HEAD_INV_REF_NUMBER = "s_material_head_mo_ref_number";
        static final String MATERIAL_HEAD_INTERNAL_NUMBER ="s_material_head_inumber";
        static final String MATERIAL_HEAD_CHANGE_AMT = "s_material_head_change_amt";
        static final String MATERIAL_HEAD_DISC_AMT = "s_material_head_disc_amt";
        static final String MATERIAL_HEAD_TOTAL_PAID_AMT = "s_material_head_total_paid_amt";
        static final String MATERIAL_HEAD_TOTAL_EARNED_AMT = "s_material_head_total_earned_amt";
        static final String MATERIAL_HEAD_PAYMENT = "s_material_head_payment_cash";
        static final String MATERIAL_HEAD_PAYMENT_CREDIT = "s_material_head_payment_credit";
        static final String MATERIAL_HEAD_PAYMENT_PROMPTPAY = "s_material_head_payment_promptpay";
        static final String MATERIAL_HEAD_PAYMENT_TYPE = "s_material_head_payment_type";
        static final String MATERIAL_HEAD_OTP_PROMPTPAY = "s_material_head_otp_promptpay";
        /**
         * For material heads, card payment is stored under "credit_card". Sale heads use
         * HEAD_PAID_BY_CARD ("paid_by_card") instead.
         */
        static final String MATERIAL_HEAD_CREDIT_CARD = "s_material_head_credit_card";
        static final String MATERIAL_HEAD_DELIVERY = "s_material_head_delivery";
        static final String MATERIAL_HEAD_RUNNING = "s_material_head_running";
        static final String MATERIAL_HEAD_CUSTOMER_IMAGE_DATA = "material_head_customer_image_data";

        static final String MATERIAL_HEAD_MAIN_IMAGE_DATA = "material_head_main_image_data";
        static final String MATERIAL_HEAD_TRANSFER_IMAGE_DATA = "material_head_transfer_image_data";


        static final String MATERIAL_HEAD_CUSTOMER_IMAGE = "s_material_head_customer_image";


        static final String MATERIAL_HEAD_TRANSFER_IMAGE = "s_material_head_transfer_image";

        static final String MATERIAL_HEAD_VAT_AMT = "s_material_head_vat_amt";
        static final String MATERIAL_HEAD_VAT_TYPE = "s_material_head_vat_type";
        static final String MATERIAL_HEAD_VAT_RATE = "s_material_head_vat_rate";
        static final String MATERIAL_HEAD_VAT_INCLUDED = "s_material_head_vat_included";
        static final String MATERIAL_HEAD_ID_CARD = "s_material_head_id_card";
        /**
         * The value is "s_receive_by", with no material prefix, so it can coincide with a
         * same-named key used elsewhere.
         */
        static final String MATERIAL_HEAD_RECEIVE_BY = "s_receive_by";
        static final String MATERIAL_HEAD_DATE_REPORT="material_head_date_report";
        static final String MATERIAL_HEAD_YEAR = "material_head_year";
        static final String MATERIAL_HEAD_MONTH = "material_head_month";
        static final String MATERIAL_HEAD_GET_RUNNING = "material_head_get_running";
        static final String MATERIAL_HEAD_DATE_MONTH_YEAR = "material_head_month_year";

        static final String MATERIAL_ITEM_HEAD_INTERNAL_NUMBER = "s_material_item_head_internal_number";

        static final String MATERIAL_ITEM_CODE = "s_material_item_code";
        static final String MATERIAL_ITEM_BARCODE = "s_material_item_barcode";
        static final String MATERIAL_ITEM_NAME = "s_material_item_name";
        static final String MATERIAL_ITEM_QTY = "s_material_item_qty";
        static final String MATERIAL_ITEM_PRICE = "s_material_item_price";
        static final String MATERIAL_ITEM_AMT = "s_material_item_amt";
        static final String MATERIAL_ITEM_CURRENCY = "s_material_item_currency";
        static final String MATERIAL_ITEM_TYPE = "s_gprod_type";
        static final String MATERIAL_ITEM_SEQ = "s_material_item_seq";
        static final String MATERIAL_ITEM_XSACT_TYPE = "s_material_item_xsact_type";
        static final String MATERIAL_ITEM_DATE_REPORT= "material_item_date_report";

        // keep value for material new or view
        static final String MATERIAL_NEW_OR_VIEW = "my_material_new_or_view";


        /**
         * HEAD_INV_REF, HEAD_INV_REF_GID and HEAD_INV_REF_NUMBER are three separate keys. Storing
         * the gid does not fill the number or the plain ref.
         */
        static final String HEAD_INV_REF = "s_head_inv_ref";
        static final String HEAD_INV_REF_GID = "s_head_inv_ref_gid";
        static final String HEAD_INV_REF_NUMBER = "s_head_inv_ref_number";

        /**
         * The quotation (QS) and sales order (SO) references each keep a number key and a gid key.
         * Set both when linking a head to its source document.
         */
        static final String HEAD_QS_REF_NUM = "s_head_qs_ref_num";
        static final String HEAD_QS_REF_GID = "s_head_qs_ref_gid";
        static final String HEAD_SO_REF_NUM = "s_head_so_ref_num";
        static final String HEAD_SO_REF_GID = "s_head_so_ref_gid";
    }
}
