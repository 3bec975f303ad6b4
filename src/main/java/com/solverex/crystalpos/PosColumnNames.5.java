package com.solverex.crystalpos;

/**
 * Holds the string keys the app uses for stored and passed values. Each constant's value, not its
 * name, is the real key, so changing a string makes values saved under the old text unreachable.
 */
class PosColumnNames {


    /**
     * Keys shared across screens. Several constants here map to the same string, so they read and
     * write one slot. Check for duplicates before giving a key new meaning.
     */
    static class commonF {

        static final String GET_LANGUAGE = "s_get_language";


        // Start of Expenses Head
        static final String EXPENSES_SUPPLIER_CODE = "s_expenses_supplier_code";
        static final String EXPENSES_SUPPLIER_NAME = "s_expenses_supplier_name";
        static final String EXPENSES_SUPPLIER_BRANCH = "s_expenses_supplier_branch";
        static final String EXPENSES_SUPPLIER_BRANCH_NAME = "s_expenses_supplier_branch_name";
        static final String EXPENSES_SUPPLIER_TAX_ID = "s_expenses_supplier_tax_id";
        static final String EXPENSES_TYPE = "s_prod_type_expenses";
        /**
         * The key is the generic "s_barcode", not the "s_expenses_" form of its neighbours. Any
         * other use of "s_barcode" shares this value.
         */
        static final String EXPENSES_CODE = "s_barcode";
        static final String EXPENSES_CODE_INUMBER = "s_expenses_code_inumber";
        static final String EXPENSES_NAME = "s_expenses_name";
        static final String EXPENSES_REF_NUMBER = "s_expenses_ref_number";
        static final String EXPENSES_DATE_START = "s_expenses_date_start";
        static final String EXPENSES_DATE_END = "s_expenses_date_end";
        static final String EXPENSES_BEFORE_VAT_AMT = "s_expenses_before_vat_amt";
        static final String EXPENSES_VAT_AMT = "s_expenses_vat_amt";
        static final String EXPENSES_VAT_INCLUDED = "s_expenses_vat_included";
        static final String EXPENSES_VAT_RATE = "s_expenses_vat_rate";
        static final String EXPENSES_WHT_AMT = "s_expenses_wht_amt";
        static final String EXPENSES_TOTAL_AMT = "s_expenses_total_amt";
        static final String EXPENSES_TAX_DETAIL = "s_expenses_tax_detail";
        // End of Expenses Head

        // Start of ETax item
        static final String ETAX_NEW_OR_VIEW = "s_payment_new_or_view";
        static final String ETAX_TOTAL_LY = "etax_total_ly";
        static final String ETAX_YTD_AMT = "etax_ytd_amt";
        /**
         * The string is "etax_ly_ltd", which differs from the constant name. Renaming either side
         * alone splits readers from writers.
         */
        static final String ETAX_LY_YTD = "etax_ly_ltd";
        static final String ETAX_PAYMENT_CARD = "s_etax_payment_card_number";
        /**
         * This is a separate key from ETAX_PAYMENT_CARD. The two never alias, so a value written
         * under one is not seen through the other.
         */
        static final String ETAX_PAYMENT_CARD_OLD = "s_etax_payment_card";
        static final String ETAX_PAYMENT_AMOUNT = "s_etax_payment_amt";
        static final String ETAX_PAYMENT_TYPE = "s_etax_payment_type";
        static final String ETAX_HEAD_TID = "etax_head_tid";
        static final String ETAX_ITEM_SEQ = "s_etax_item_seq";
        static final String ETAX_ITEM_HEAD_INTERNAL_NUMBER = "s_etax_item_head_internal_number";
        static final String ETAX_ITEM_DATE_REPORT = "etax_item_date_report";
        static final String ETAX_ITEM_AMT = "s_etax_item_amt";
        static final String ETAX_ITEM_BARCODE = "s_etax_item_barcode";
        static final String ETAX_ITEM_PRICE = "s_etax_item_price";
        static final String ETAX_ITEM_QTY = "s_etax_item_qty";
        static final String ETAX_ITEM_CURRENCY = "s_etax_item_currency";
        static final String ETAX_ITEM_NAME = "s_etax_item_name";
        static final String ETAX_ITEM_CODE = "s_etax_item_code";
        static final String ETAX_ITEM_QUEUE_TYPE = "s_etax_item_queue_type";
        static final String ETAX_ITEM_DIFF = "etax_item_diff";
        static final String ETAX_ITEM_VAT_RATE = "s_etax_item_vat_rate";
        static final String ETAX_ITEM_VAT_AMT = "s_etax_item_vat_amt";
        static final String ETAX_ITEM_VAT_INCLUDE = "s_etax_item_vat_included";
        static final String ETAX_ITEM_XSACT_TYPE = "s_etax_item_xsact_type";
        static final String ETAX_ITEM_ORDER_TYPE_ONLY = "s_etax_item_order_type_only";
        /**
         * This is the same key as GPRODUCT_TYPE and FINISH_ITEM_TYPE. All three read and write one
         * value.
         */
        static final String ETAX_ITEM_TYPE = "s_gprod_type";
        static final String ETAX_ITEM_YTD_AMT = "etax_item_ytd_amt";
        static final String ETAX_ITEM_LY_YTD = "etax_item_ly_ytd";
        static final String ETAX_ITEM_TOTAL_LY = "etax_item_total_ly";

        // Start of ETax head
        static final String ETAX_HEAD_VAT_TYPE = "s_etax_head_vat_type";
        static final String ETAX_HEAD_YEAR = "etax_head_year";
        static final String ETAX_HEAD_TRANSFER_IMAGE = "s_etax_head_transfer_image";
        static final String ETAX_HEAD_TRANSFER_IMAGE_DATA = "etax_head_transfer_image_data";
        static final String ETAX_HEAD_VAT_RATE = "s_etax_head_vat_rate";
        static final String ETAX_HEAD_VAT_INCLUDED = "s_etax_head_vat_included";
        static final String ETAX_HEAD_VAT_AMT = "s_etax_head_vat_amt";
        static final String ETAX_HEAD_TOTAL_PAID_AMT = "s_etax_head_total_paid_amt";
        static final String ETAX_HEAD_TOTAL_EARNED_AMT = "s_etax_head_total_earned_amt";
        static final String ETAX_HEAD_TOTAL_NET_AMT = "s_etax_head_total_net_amt";
        static final String ETAX_HEAD_SERVICE_RATE = "s_etax_head_service_rate";
        static final String ETAX_HEAD_SERVICE_TOTAL_PAID_AMT = "s_etax_head_service_total_paid_amt";
        static final String ETAX_HEAD_RUNNING = "s_etax_head_running";
        static final String ETAX_HEAD_STATUS_APPROVE = "s_etax_head_status_approve";
        static final String ETAX_HEAD_SO_REF_NUM = "s_etax_head_so_ref_num";
        static final String ETAX_HEAD_SO_REF_GID = "s_etax_head_so_ref_gid";
        static final String ETAX_HEAD_SEND_AUTO_START_DAY = "s_etax_head_send_auto_start_day";
        static final String ETAX_HEAD_SEND_AUTO_END_DAY = "s_etax_head_send_auto_end_day";
        // End of ETax head

        // Product group.
        static final String GROUP_PRODUCT_CODE = "s_group_produt_code";
        static final String GROUP_PRODUCT_NAME = "s_group_produt_name";

        // Gold type + daily.
        static final String GOLD_TYPE_CODE = "s_gold_type_code";
        static final String GOLD_TYPE_NAME = "s_gold_type_name";
        static final String GOLD_TYPE_VAT_TYPE = "s_gold_type_vat_type";
        static final String GOLD_TYPE_VAT_RATE = "s_gold_type_vat_rate";
        static final String GOLD_TYPE_DESCRIPTION = "s_gold_type_description";

        static final String GOLD_DAILY_ITEM_GOLD_TYPE_CODE = "s_gold_daily_item_gold_type_code";
        static final String GOLD_DAILY_ITEM_GOLD_TYPE_NAME = "s_gold_daily_item_gold_type_name";
        static final String GOLD_DAILY_ITEM_GOLD_TYPE_VAT_TYPE = "s_gold_daily_item_gold_type_vat_type";
        static final String GOLD_DAILY_ITEM_GOLD_TYPE_VAT_RATE = "s_gold_daily_item_gold_type_vat_rate";
        static final String GOLD_DAILY_ITEM_GOLD_TYPE_PRICE_PER_G = "s_gold_daily_item_gold_type_price_per_g";
        /**
         * The key lacks the "type" segment its constant name has. Use the constant rather than
         * rebuilding the string from the name.
         */
        static final String GOLD_DAILY_ITEM_GOLD_TYPE_PRICE_PER_BAHT = "s_gold_daily_item_gold_price_per_baht";
        static final String GOLD_DAILY_ITEM_GOLD_TYPE_DESCRIPTION = "s_gold_daily_item_gold_type_description";

        static final String GOLD_DAILY_HEAD_DOC_NO = "s_gold_daily_head_doc_no";
        static final String GOLD_DAILY_HEAD_DOC_DATE = "s_gold_daily_head_doc_date";
        static final String GOLD_DAILY_HEAD_START_TIME = "s_gold_daily_head_start_time";
        static final String GOLD_DAILY_HEAD_END_TIME = "s_gold_daily_head_end_time";
        static final String GOLD_DAILY_HEAD_REMARK = "s_gold_daily_head_remark";
        static final String GOLD_DAILY_NEW_OR_VIEW = "s_gold_daily_new_or_view";
        /**
         * The key ends in "doc_running", unlike the constant name.
         */
        static final String GOLD_DAILY_HEAD_RUNNING = "s_gold_daily_head_doc_running";


        // Start of Gold Product.
        static final String GOLD_PRODUCT_TYPE = "s_prod_gold_type";
        static final String GOLD_PRODUCT_VAT_RATE_CODE = "s_prod_gold_vat_code";
        static final String GOLD_PRODUCT_VAT_TYPE = "s_prod_gold_vat_type";
        static final String GOLD_PRODUCT_VAT_RATE = "s_prod_gold_vat_rate";
        // End of Gold Product.

        // Start of Product.
        static final String GPRODUCT_CODE = "s_gprod_code";
        static final String GPRODUCT_BARCODE = "s_gprod_barcode";
        /**
         * Several "...1" constants in this block repeat an earlier key exactly. They are aliases
         * of one value, not second fields.
         */
        static final String GPRODUCT_BARCODE1 = "s_gprod_barcode";        // same key as GPRODUCT_BARCODE.
        static final String GPRODUCT_ORGCODE = "s_gprod_orgcode";
        static final String GPRODUCT_NAME = "s_gprod_name";
        static final String GPRODUCT_NAME1 = "s_gprod_name";        // same key as GPRODUCT_NAME.
        static final String GPRODUCT_UNITM = "s_gprod_unitm";
        static final String GPRODUCT_STD_UNIT = "s_gprod_std_unit";
        static final String GPRODUCT_UM_PURCH = "s_gprod_umpurch";
        static final String GPRODUCT_UM_PURCH1 = "s_gprod_umpurch";   // same key as GPRODUCT_UM_PURCH.
        static final String GPRODUCT_UM_SOLD = "s_gprod_umsold";
        static final String GPRODUCT_UM_SOLD1 = "s_gprod_umsold";     // same key as GPRODUCT_UM_SOLD.
        static final String GPRODUCT_COST_PRICE = "s_gprod_cost_price";
        static final String GPRODUCT_COST_PRICE1 = "s_gprod_cost_price";    // same key as GPRODUCT_COST_PRICE.
        static final String GPRODUCT_PRICE = "s_gprod_price";
        static final String GPRODUCT_TYPE = "s_gprod_type";
        static final String GPRODUCT_STORAGE = "s_gprod_storage_qty";
        /**
         * The key is the generic "s_in_vat", not the "s_gprod_" form. The same holds for
         * GPRODUCT_VAT_RATE's "s_vat_rate" below.
         */
        static final String GPRODUCT_IN_VAT = "s_in_vat";
        static final String GPRODUCT_IS_ACTIVE = "s_gprod_is_active";
        static final String GPRODUCT_IS_EDIT = "s_gprod_is_edit";
        static final String GPRODUCT_IS_PACK = "s_gprod_is_pack";
        static final String GPRODUCT_IS_ONLINE = "s_gprod_is_online";
        /**
         * The constant says "group code", but the key text is "s_gprod_group_hashtag".
         */
        static final String GPRODUCT_GROUP_CODE = "s_gprod_group_hashtag";
        static final String GPRODUCT_VAT_RATE = "s_vat_rate";
        static final String GPRODUCT_SERVICE_CODE = "s_gprod_service_code";

        // Start Model of Size 1 - many (SubModel)
        static final String GPRODUCT_MODEL_LIST = "s_gprod_model_list";
        static final String GPRODUCT_MODEL_NAME = "s_gprod_model_name";

        static final String GPRODUCT_MODEL_PRODUCT_BARCODE = "s_gprod_model_barcode";

        static final String GPRODUCT_MODEL_PATTERN_A = "s_gprod_model_pattern_a";
        static final String GPRODUCT_MODEL_OPTION_A = "s_gprod_model_option_a";
        static final String GPRODUCT_MODEL_SIZE = "s_gprod_model_size";
        // End Model of size

        // Start Model of Color 1 - many
        static final String GPRODUCT_MODEL_COLOR = "s_gprod_model_color";
        static final String GPRODUCT_MODEL_PATTERN_B = "s_gprod_model_pattern_b";
        static final String GPRODUCT_MODEL_OPTION_B = "s_gprod_model_option_b";
        // End Model of Color

        // Start Model of Submodel of Product Model
        static final String GPRODUCT_MODEL_SUB_MODEL = "s_gprod_model_sub_model";
        static final String GPRODUCT_MODEL_PATTERN_C = "s_gprod_model_pattern_c";
        static final String GPRODUCT_MODEL_OPTION_C = "s_gprod_model_option_c";
        // End Model of Submodel

        // Start Show in online shop
        static final String GPRODUCT_ONLINE_DATE_END = "s_gprod_online_date_end";
        // End Show in online shop

        // Original Product
        static final String GPRODUCT_SRC_PRODUCT_LIST = "s_gprod_src_product_list";
        static final String GPRODUCT_SRC_PRODUCT_BARCODE = "s_gprod_src_product_barcode";
        static final String GPRODUCT_SRC_PRODUCT_NAME = "s_gprod_src_product_name";
        // End of Original Product

        // Start of Product Standard Template
        static final String GPRODUCT_BARCODE_UM = "gprod_barcode_um";
        static final String GPRODUCT_BARCODE_CHECK = "gprod_barcode_check";
        static final String GPRODUCT_STD_UM = "gprod_std_um";
        static final String GPRODUCT_UM_PORTION = "gprod_um_portion";
        static final String GPRODUCT_BALANCE_QTY = "gprod_balance_qty";
        static final String GPRODUCT_PUR_QTY = "gprod_pur_qty";
        static final String GPRODUCT_SOLD_QTY = "gprod_sold_qty";
        static final String GPRODUCT_NET_QTY = "gprod_net_qty";
        static final String GPRODUCT_AVAIL_QTY = "gprod_avail_qty";
        /**
         * The key "a_qccorp" follows none of the prefixes used in this block.
         */
        static final String GPRODUCT_CORP = "a_qccorp";
        // End of Product Standard Template


        // Start of GPERSON Standard Template
        static final String GPERSON_CODE = "s_gperson_code";
        /**
         * This is the same key as GPRTSON_NAME. Likewise, GPERSON_PROVINCE and GPERSON_ZIPCODE
         * equal their GPRTSON counterparts, so the two templates share those values.
         */
        static final String GPERSON_NAME = "gperson_name";
        static final String GPERSON_MOBILE_PHONE = "gperson_mobile_phone";
        static final String GPERSON_OFFICE_PHONE = "gperson_office_phone";
        static final String GPERSON_ADDR1 = "gperson_addr1";
        static final String GPERSON_ADDR2 = "gperson_addr2";
        static final String GPERSON_CITY = "gperson_city";
        static final String GPERSON_STATE = "gperson_state";
        static final String GPERSON_ZIPCODE = "gperson_zipcode";
        static final String GPERSON_COUNTRY = "gperson_country";
        static final String GPERSON_EMAIL1 = "gperson_email1";
        static final String GPERSON_WEBSITE = "gperson_official_website";
        static final String GPERSON_REG_ID = "gperson_reg_id";
        static final String GPERSON_PROVINCE = "gperson_province";
        static final String GPERSON_PIC_PATH = "gperson_pic_path";
        static final String GPERSON_MEMBER_CODE = "gperson_member_code";
        static final String GPERSON_MEMBER_BARCODE = "s_gperson_member_barcode";
        static final String GPERSON_MEMBER_CLIENT_POINT = "gperson_member_client_point";
        static final String GPERSON_MEMBER_SERVER_POINT = "gperson_member_server_point";

        static final String GPERSON_TIMESTAMP_CREATED = "gperson_timestamp_created";
        /**
         * The constant names and keys do not line up: SENT maps to "last_send" and SAVE maps to
         * "wait_send". Match on the key text.
         */
        static final String GPERSON_SENT_TIMESTAMP = "gperson_last_send";
        static final String GPERSON_SAVE_TIMESTAMP = "gperson_wait_send";
        // End of GPERSON Standard Template

        // Start of GPRTSON Standard Template
        static final String GPRTSON_NAME = "gperson_name";
        /**
         * The key has a capital N ("titleName"). Keys are case-sensitive, so this differs from
         * "gperson_branch_titlename" in more than prefix.
         */
        static final String GPRTSON_TITLENAME = "gperson_titleName";
        static final String GPRTSON_BUILDING_NAME = "gperson_building_name";
        static final String GPRTSON_VILLAGE_NAME = "gperson_village_name";
        static final String GPRTSON_ROOM_NUMBER = "gperson_room_number";
        static final String GPRTSON_FLOOR_NUMBER = "gperson_floor_number";
        static final String GPRTSON_SOI_NAME = "gperson_soi_name";
        static final String GPRTSON_HOUSE_NUMBER = "gperson_house_number";
        static final String GPRTSON_MOO_NUMBER = "gperson_moo_number";
        static final String GPRTSON_STREET_NAME = "gperson_street_name";
        static final String GPRTSON_THUMBOL = "gperson_thumbol";
        static final String GPRTSON_AMPHUR = "gperson_amphur";
        static final String GPRTSON_PROVINCE = "gperson_province";
        static final String GPRTSON_ZIPCODE = "gperson_zipcode";
        static final String GPRTSON_BRANCH_NUMBER = "gperson_branch_number";
        static final String GPRTSON_BRANCH_NAME = "gperson_branch_name";
        static final String GPRTSON_BRANCH_TITLENAME = "gperson_branch_titlename";
        // End of GPRTSON Standard Template


        // Start of HEAD Standard Template
        static final String FINISH_HEAD_GET_RUNNING = "finish_head_get_running";
        static final String HEAD_GET_RUNNING = "head_get_running";
        /**
         * The discount keys lack any head prefix. Other screens using "s_discount_percent" or
         * "s_discount_number" touch the same values.
         */
        static final String HEAD_DISCOUNT_PERCENT = "s_discount_percent";
        static final String HEAD_DISCOUNT_NUMBER = "s_discount_number";
        static final String HEAD_DISC_AMT = "s_head_disc_amt";
        static final String FINISH_HEAD_DISC_AMT = "s_finish_head_disc_amt";
        static final String FINISH_HEAD_PAYMENT_CREDIT = "s_finish_head_payment_credit";
        static final String FINISH_HEAD_PAYMENT_TYPE = "s_finish_head_payment_type";
        /**
         * The key ends in "_cash", while the constant name has no payment kind.
         */
        static final String FINISH_HEAD_PAYMENT = "s_finish_head_payment_cash";
        static final String FINISH_HEAD_CHANGE_AMT = "s_finish_head_change_amt";
        static final String FINISH_HEAD_CURRENCY = "s_finish_head_currency";
        static final String FINISH_HEAD_VAT_TYPE = "s_finish_head_vat_type";
        static final String FINISH_HEAD_TOTAL_EARNED_AMT = "s_finish_head_total_earned_amt";
        static final String FINISH_HEAD_TOTAL_PAID_AMT = "s_finish_head_total_paid_amt";
        static final String FINISH_HEAD_VAT_AMT = "s_finish_head_vat_amt";
        static final String FINISH_HEAD_VAT_INCLUDED = "s_finish_head_vat_included";
        static final String FINISH_HEAD_VAT_RATE = "s_finish_head_vat_rate";
        static final String FINISH_HEAD_CUSTOMER_IMAGE = "s_finish_head_customer_image";
        static final String FINISH_HEAD_CUSTOMER_IMAGE_DATA = "finish_head_customer_image_data";
        static final String FINISH_HEAD_TRANSFER_IMAGE_DATA = "finish_head_transfer_image_data";
        static final String FINISH_HEAD_TRANSFER_IMAGE = "s_finish_head_transfer_image";
        /**
         * The key is the short "s_hasret" and matches nothing else in this group.
         */
        static final String FINISH_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String FINISH_HEAD_DELIVERY = "s_finish_head_delivery";
        static final String FINISH_HEAD_ID_CARD = "s_finish_head_id_card";
        static final String FINISH_HEAD_RUNNING = "s_finish_head_running";
        static final String FINISH_HEAD_MAIN_IMAGE_DATA = "finish_head_main_image_data";
        /**
         * The INV constants map to "mo_ref" keys. Search by the key text when following the data.
         */
        static final String FINISH_HEAD_INV_REF_NUMBER = "s_finish_head_mo_ref_number";
        static final String FINISH_HEAD_INV_REF_GID = "s_finish_head_mo_ref_gid";
        static final String FINISH_HEAD_OTP_PROMPTPAY = "s_finish_head_otp_promptpay";
        static final String FINISH_HEAD_PAYMENT_PROMPTPAY = "s_finish_head_payment_promptpay";
        static final String FINISH_HEAD_CREDIT_CARD = "s_finish_head_credit_card";
        /**
         * The key "s_receive_by" has no finish-head prefix.
         */
        static final String FINISH_HEAD_RECEIVE_BY = "s_receive_by";
        static final String FINISH_HEAD_INTERNAL_NUMBER = "s_finish_head_inumber";
        static final String FINISH_HEAD_TID = "finish_head_tid";
        // End of  HEAD Standard Template

        // Start of HEAD Standard Template
        static final String HEAD_CUSTOMER_IMAGE_DATA = "head_customer_image_data";
        static final String HEAD_DEPOSIT_DOC = "s_head_deposit_doc";

        static final String HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_head_deposit_total_paid_amt";
        static final String HEAD_DEPOSIT_VAT_RATE = "s_head_deposit_vat_rate";
        static final String HEAD_DEPOSIT_BALANCE = "s_head_deposit_balance";
        static final String HEAD_DEPOSIT_GID = "s_head_deposit_gid";
        static final String HEAD_CURRENCY = "s_head_currency";
        static final String HEAD_CREDIT_CARD = "s_head_credit_card";
        static final String HEAD_CUSTOMER_IMAGE = "s_head_customer_image";
        static final String HEAD_CHANGE_AMT = "s_head_change_amt";

        // End of HEAD Standard Template

        // Start of Item Standard Template
        static final String FINISH_ITEM_DATE_REPORT = "finish_item_date_report";

        static final String FINISH_ITEM_QTY = "s_finish_item_qty";
        static final String FINISH_ITEM_AMT = "s_finish_item_amt";
        static final String FINISH_ITEM_PRICE = "s_finish_item_price";
        static final String FINISH_ITEM_NAME = "s_finish_item_name";
        // End of Item Standard Template

        // Start of Report Head month
        static final String FINISH_HEAD_DATE_REPORT = "finish_head_date_report";
        static final String FINISH_HEAD_DATE_MONTH_YEAR = "finish_head_month_year";

        static final String FINISH_HEAD_MONTH = "finish_head_month";
        static final String FINISH_HEAD_YEAR = "finish_head_year";

        // Start of Report Head month
        static final String HEAD_DATE_REPORT = "head_date_report";
        static final String HEAD_DATE_MONTH_YEAR = "head_month_year";


        // Start of GPRODUCT Standard Template
        static final String GPRODUCT_WAIT_SEND = "gprod_wait_send";

        /**
         * The key is the bare "searchData", with no prefix. Any other code using that literal
         * shares it.
         */
        static final String GPRODUCT_KEY_SEARCH = "searchData";
        static final String GPRODUCT_LAST_SEND = "gprod_last_send";
        static final String GPRODUCT_PIC_PATH = "gprod_pic_path";
        static final String GPRODUCT_STD_BARCODE = "s_gprod_std_unit_barcode";
        static final String GPRODUCT_STD_QTY = "s_gprod_std_unit_qty";
        static final String GPRODUCT_DATE_PUR = "gprod_date_pur";
        static final String GPRODUCT_DATE_SOLD = "gprod_date_sold";
        static final String GPRODUCT_TIMESTAMP_CREATED = "gprod_timestamp_created";
        // End of GPRODUCT Standard Template

        static final String FINISH_ITEM_XSACT_TYPE = "s_finish_item_xsact_type";

        static final String FINISH_ITEM_CODE = "s_finish_item_code";
        static final String FINISH_ITEM_BARCODE = "s_finish_item_barcode";
        /**
         * This is the same key as GPRODUCT_TYPE and ETAX_ITEM_TYPE.
         */
        static final String FINISH_ITEM_TYPE = "s_gprod_type";

        /**
         * The key uses a "my_" prefix, unlike the other new-or-view keys.
         */
        static final String FINISH_NEW_OR_VIEW = "my_finish_new_or_view";

        static final String FINISH_ITEM_SEQ = "s_finish_item_seq";
        static final String FINISH_ITEM_HEAD_INTERNAL_NUMBER = "s_finish_item_head_internal_number";

        static final String FINISH_ITEM_CURRENCY = "s_finish_item_currency";

    }


}
