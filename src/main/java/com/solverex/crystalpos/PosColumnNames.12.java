package com.solverex.crystalpos;

// Column and extra-key names for sale, sale order, credit note, semi-sale,
// service, shop, invoice and SMS records.
class PosColumnNames {

    /**
     * The class holds nothing but static final String constants, so each value is a compile-time
     * constant. Code compiled against an older value keeps that inlined value until it is rebuilt.
     */
    static class commonF {
        static final String SALEORDER_FOR_WHOM = "s_for_whom";
        static final String SALEORDER_PERSON_NAME = "s_person_name";

        /**
         * Several SMS keys ("company_name", "amount", "tracking_number", "order_number") have no
         * prefix. They are generic enough to collide with a same-named entry from another record
         * kind in a shared container.
         */
        static final String SMS_COMPANY_NAME = "company_name";
        static final String SMS_MOBILE = "s_mobile";
        static final String SMS_EMAIL = "s_email";
        static final String SMS_TRACKING_NUMBER = "tracking_number";
        static final String SMS_ORDER_NUMBER = "order_number";
        static final String SMS_AMOUNT = "amount";
        static final String SMS_TEMPLATE_CODE = "s_template_code";
        static final String SMS_SEND_VIA = "s_send_via";
        static final String SMS_TEMPLATE = "s_template";

        static final String SHOP_ITEM_ROLE = "s_shop_item_role";
        static final String SHOP_ITEM_ACCESS_SIGNIN = "s_access_signin";
        static final String SHOP_ITEM_NICK_NAME = "s_shop_item_nick_name";
        static final String SHOP_ITEM_SHOP_CODE = "s_shop_item_shop_code";
        static final String SHOP_ITEM_CUACC = "s_shop_item_cuacc";
        static final String SHOP_ITEM_BRANCH_CODE = "s_shop_item_branch_code";
        static final String SHOP_ITEM_TEAM_CODE = "s_shop_item_team_code";

        /**
         * This holds the same string as SHOP_ITEM_SHOP_CODE, so in any one map or bundle the
         * set-time shop code and the shop-item shop code share a single entry. Writing either one
         * replaces the other. Give it its own string before the two ever need to hold different
         * values.
         */
        static final String SET_TIME_SHOP_CODE = "s_shop_item_shop_code";
        static final String SET_TIME_SHOP_CUACC = "s_set_time_cuacc";
        static final String SET_TIME_START_TIME = "s_set_time_start_time";
        static final String SET_TIME_END_TIME = "s_set_time_end_time";

        /**
         * The "sim_" prefix differs from the "s_semi_" prefix used by the other semi-sale head
         * keys. Keys must be matched by their exact string, so the prefix cannot be normalised
         * without moving the stored entries too.
         */
        static final String SIM_VAT_IS_OUT = "sim_vat_is_out";
        static final String SIM_VAT_IN_VAT = "sim_in_vat";
        static final String SEMI_HEAD_INTERNAL_NUMBER = "s_semi_head_inumber";
        static final String SEMI_HEAD_INV_REF_NUMBER = "s_semi_head_mo_ref_number";
        static final String SEMI_HEAD_INV_REF_GID = "s_semi_head_mo_ref_gid";
        /**
         * Unlike the "s_" column keys, this key and the other "_new_or_view" keys start with "my_"
         * or "buy_". Keep the prefix as written when looking them up.
         */
        static final String SEMI_NEW_OR_VIEW = "my_semi_new_or_view";
        static final String SEMI_HEAD_RUNNING = "s_semi_head_running";
        static final String SEMI_HEAD_DATE_REPORT = "semi_head_date_report";
        static final String SEMI_HEAD_MONTH = "semi_head_month";
        static final String SEMI_HEAD_YEAR = "semi_head_year";
        static final String SEMI_HEAD_DATE_MONTH_YEAR = "semi_head_month_year";
        static final String SEMI_HEAD_GET_RUNNING = "semi_head_get_running";
        static final String SEMI_HEAD_CURRENCY = "s_semi_head_currency";
        static final String SEMI_HEAD_DISC_AMT = "s_semi_head_disc_amt";
        static final String SEMI_HEAD_TOTAL_PAID_AMT = "s_semi_head_total_paid_amt";
        static final String SEMI_HEAD_TOTAL_EARNED_AMT = "s_semi_head_total_earned_amt";
        static final String SEMI_HEAD_VAT_TYPE = "s_semi_head_vat_type";
        static final String SEMI_HEAD_VAT_AMT = "s_semi_head_vat_amt";
        static final String SEMI_HEAD_VAT_RATE = "s_semi_head_vat_rate";
        static final String SEMI_HEAD_VAT_INCLUDED = "s_semi_head_vat_included";
        static final String SEMI_HEAD_PAYMENT_TYPE = "s_semi_head_payment_type";
        /**
         * The name says PAYMENT, but the string ends in "_cash". Code that builds key strings from
         * field names will not arrive at this value, so always use the constant.
         */
        static final String SEMI_HEAD_PAYMENT = "s_semi_head_payment_cash";
        static final String SEMI_HEAD_CHANGE_AMT = "s_semi_head_change_amt";
        static final String SEMI_HEAD_PAYMENT_CREDIT = "s_semi_head_payment_credit";
        static final String SEMI_HEAD_OTP_PROMPTPAY = "s_semi_head_otp_promptpay";
        static final String SEMI_HEAD_DELIVERY = "s_semi_head_delivery";
        /**
         * SCN_HEAD_RECEIVE_BY uses this same string. The receiver field is therefore one entry
         * wherever both record kinds share a container.
         */
        static final String SEMI_HEAD_RECEIVE_BY = "s_receive_by";
        static final String SEMI_HEAD_TID = "semi_head_tid";

        /**
         * This is the item-side copy of the head's internal number; the head side uses
         * SEMI_HEAD_INTERNAL_NUMBER ("s_semi_head_inumber"). The two strings are different keys.
         */
        static final String SEMI_ITEM_HEAD_INTERNAL_NUMBER = "s_semi_item_head_internal_number";
        static final String SEMI_ITEM_SEQ = "s_semi_item_seq";
        static final String SEMI_ITEM_DATE_REPORT = "semi_item_date_report";
        static final String SEMI_ITEM_CODE = "s_semi_item_code";
        static final String SEMI_ITEM_NAME = "s_semi_item_name";
        static final String SEMI_ITEM_CURRENCY = "s_semi_item_currency";
        static final String SEMI_ITEM_QTY = "s_semi_item_qty";
        static final String SEMI_ITEM_PRICE = "s_semi_item_price";
        static final String SEMI_ITEM_AMT = "s_semi_item_amt";
        static final String SEMI_ITEM_BARCODE = "s_semi_item_barcode";
        static final String SEMI_ITEM_XSACT_TYPE = "s_semi_item_xsact_type";
        /**
         * SCN_ITEM_TYPE has the same string, so item-type values for semi-sale and credit-note
         * items land under one key. Renaming this one alone separates them.
         */
        static final String SEMI_ITEM_TYPE = "s_gprod_type";
        /**
         * This string is also used by SCN_HEAD_HASRETRUN_VAT. A semi-sale record and a credit-note
         * record that pass through the same container will therefore read and write one shared
         * flag.
         */
        static final String SEMI_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String SEMI_HEAD_ID_CARD = "s_semi_head_id_card";

        static final String SCN_HEAD_ID_CARD = "s_scn_head_id_card";
        static final String SCN_NEW_OR_VIEW = "my_scn_new_or_view";
        static final String SCN_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        static final String SCN_VAT_IS_OUT = "scm_vat_is_out";
        static final String SCN_VAT_IN_VAT = "scn_vat_in_vat";
        /**
         * This is the same string as SEMI_HEAD_HASRETRUN_VAT. Changing one constant alone splits a
         * key that the two record types now share.
         */
        static final String SCN_HEAD_HASRETRUN_VAT = "s_hasret";

        static final String SI_HEAD_NUM_PO = "si_head_numpo";
        static final String SI_HEAD_CURRENCY = "si_head_currency";
        static final String SI_HEAD_PROJECT = "si_head_project";
        static final String SI_HEAD_BRANCH = "si_head_branch";
        static final String SI_HEAD_VAT_RATE = "si_head_vat_rate";
        static final String SI_HEAD_VAT_AMT = "si_head_vat_amt";
        static final String SI_HEAD_RUNNING = "si_head_running";
        static final String SI_HEAD_DATE = "si_head_date";
        static final String SI_HEAD_TAX_ID = "si_head_tax_id";
        static final String SI_HEAD_TOTAL_PAID_AMT = "si_head_total_paid_amt";
        static final String SI_HEAD_DISCOUNT_MONEY = "si_head_discount_money";
        static final String SI_HEAD_DISCOUNT = "si_head_discount";
        static final String SI_HEAD_DISCOUNT_AMT = "si_head_discount_amt";
        static final String SI_HEAD_TOTAL_DISCOUNT = "si_head_total_discount";
        static final String SI_HEAD_TOTAL_EARNED_AMT = "si_head_total_earned_amt";
        static final String SI_HEAD_MEMBER_COMPANY = "si_head_member_company";
        static final String SI_HEAD_MEMBER_CONTACT = "si_head_member_contact";
        static final String SI_HEAD_MEMBER_ADDRESS5 = "si_head_member_address5";
        static final String SI_HEAD_MEMBER_ADDRESS4 = "si_head_member_address4";
        static final String SI_HEAD_MEMBER_ADDRESS3 = "si_head_member_address3";
        static final String SI_HEAD_MEMBER_ADDRESS2 = "si_head_member_address2";
        static final String SI_HEAD_MEMBER_ADDRESS1 = "si_head_member_address1";
        static final String SI_HEAD_MEMBER_EMAIL = "si_head_member_email";
        static final String SI_HEAD_MEMBER_POSITION = "si_head_member_position";
        static final String SI_HEAD_MEMBER_PHONE = "si_head_member_phone";
        static final String SI_HEAD_INTERNAL_NUMBER = "si_head_inumber";

        /**
         * Item rows point back to their head through this key, and the head's own number sits
         * under SI_HEAD_INTERNAL_NUMBER ("si_head_inumber"). The two strings differ, so a join has
         * to copy the value across instead of reusing one key.
         */
        static final String SI_ITEM_HEAD_INTERNAL_NUMBER = "si_item_head_internal_number";
        static final String SI_ITEM_DETAIL = "si_item_detail";
        static final String SI_ITEM_BARCODE = "si_item_barcode";
        static final String SI_ITEM_NAME = "si_item_name";
        static final String SI_ITEM_SEQ = "si_item_seq";
        static final String SI_ITEM_QTY = "si_item_qty";
        static final String SI_ITEM_PRICE = "si_item_price";
        static final String SI_ITEM_AMT = "si_item_amt";

        static final String SALE_HEAD_IS_USE = "s_sale_head_is_use";
        static final String SALE_DELI_FREE = "s_sale_deli_free";
        static final String SALE_DELI_FREE_AREA = "s_sale_deli_free_area";
        static final String SALE_DELI_FAR = "s_sale_deli_far";
        static final String SALE_DELI_GET_MYSELF = "s_sale_deli_get_myself";
        static final String SALE_DELI_POST = "s_sale_deli_post";
        static final String SALE_DELI_STAFF = "s_sale_deli_staff";
        static final String SALE_DELI_KEEP_DEST = "s_sale_deli_keep_dest";
        static final String SALE_DELI_OTHER = "s_sale_deli_other";

        static final String SERVICE_POS_CODE = "s_service_pos_code";
        static final String SERVICE_PARTNER_CODE = "s_service_partner_code";
        static final String SERVICE_PARTNER_ORGANIZE = "s_service_partner_organize";
        static final String SERVICE_PARTNER_NAME = "s_service_partner_name";
        static final String SERVICE_CONTRATOR_EMAIL = "s_service_contrator_email";
        static final String SERVICE_ASSET_OWNER = "s_service_asset_owner";
        static final String SERVICE_ASSET_SN = "s_service_asset_sn";
        static final String SERVICE_PRODUCT_NAME = "s_service_product_name";
        static final String SERVICE_SKIP = "s_service_skip";
        static final String SERVICE_NUMBER = "s_service_number";
        /**
         * SERVICE_DETAIL_DAY shares this string, so both constants address one entry.
         */
        static final String SERVICE_DATE = "s_service_date";
        static final String SERVICE_DETAIL = "s_service_detail";
        static final String SERVICE_PRODUCT_BARCODE = "s_service_product_barcode";
        /**
         * Unlike most keys here, this string has capital letters and no "s_" prefix. Java string
         * keys match case-sensitively, so "service_description" would be treated as a different
         * key.
         */
        static final String SERVICE_DESCRIPTION = "Service_Description";
        static final String SERVICE_CODE = "Service_Code";

        /**
         * The capital C in this string is part of the key. Lookups with an all-lowercase spelling
         * will not find the entry.
         */
        static final String SERVICE_HEAD_CODE = "s_service_head_Code";
        static final String SERVICE_DETAIL_RUNNO = "s_service_runno";
        static final String SERVICE_DETAIL_MONTH = "s_service_month";
        /**
         * This is the same string as SERVICE_DATE. A service detail day and a service date stored
         * in one container overwrite each other.
         */
        static final String SERVICE_DETAIL_DAY = "s_service_date";
        static final String SERVICE_DETAIL_DESCRIPTION = "s_service_detail_description";
        static final String SERVICE_NAME = "s_service_name";

        static final String SCN_HEAD_INTERNAL_NUMBER = "s_scn_head_inumber";
        static final String SCN_HEAD_INV_REF = "s_scn_head_inv_ref";
        static final String SCN_HEAD_INV_GID = "s_scn_head_inv_gid";
        static final String SCN_HEAD_IS_CASH_OR_CREDIT = "s_scn_head_cash_or_credit";
        static final String SCN_HEAD_RUNNING = "s_scn_head_running";
        static final String SCN_HEAD_GET_RUNNING = "scn_head_get_running";
        static final String SCN_HEAD_DATE_REPORT = "scn_head_date_report";
        static final String SCN_HEAD_MONTH = "scn_head_month";
        static final String SCN_HEAD_YEAR = "scn_head_year";
        static final String SCN_HEAD_DATE_MONTH_YEAR = "scn_head_month_year";
        static final String SCN_HEAD_CURRENCY = "s_scn_head_currency";
        static final String SCN_HEAD_MEMBER_BARCODE = "s_scn_head_member_barcode";
        static final String SCN_HEAD_TOTAL_PAID_AMT = "s_scn_head_total_paid_amt";
        static final String SCN_HEAD_TOTAL_EARNED_AMT = "s_scn_head_total_earned_amt";
        static final String SCN_HEAD_CHANGE_AMT = "s_scn_head_change_amt";
        static final String SCN_HEAD_DELIVERY = "s_scn_head_delivery";
        static final String SCN_HEAD_VAT_INCLUDED = "s_scn_head_vat_included";
        static final String SCN_HEAD_IS_BILL = "s_scn_head_is_bill";
        static final String SCN_HEAD_VAT_TYPE = "s_scn_head_vat_type";
        static final String SCN_HEAD_VAT_RATE = "s_scn_head_vat_rate";
        static final String SCN_HEAD_VAT_AMT = "s_scn_head_vat_amt";
        static final String SCN_HEAD_DISC_AMT = "s_scn_head_disc_amt";
        /**
         * This is the same string as SEMI_HEAD_RECEIVE_BY. A value stored through either name is
         * visible through the other.
         */
        static final String SCN_HEAD_RECEIVE_BY = "s_receive_by";
        static final String SCN_HEAD_TID = "scn_head_tid";
        static final String SCN_HEAD_IS_CONVERT_DEPOSIT = "s_scn_head_is_convert_to_deposit";
        static final String SCN_HEAD_PAYMENT_TYPE = "s_scn_head_payment_type";
        static final String SCN_HEAD_CREDIT_NOTE = "s_scn_head_credit_note";

        static final String SCN_HEAD_GPERSON_BRANCH_NAME = "s_scn_head_gperson_branch_name";
        static final String SCN_HEAD_GPERSON_BRANCH = "s_scn_head_gperson_branch";
        static final String SCN_HEAD_GPERSON_TAXID = "s_scn_head_gperson_taxid";
        static final String SCN_HEAD_GPERSON_NAME = "s_scn_head_gperson_name";
        static final String SCN_HEAD_GPERSON_QRCODE = "s_scn_head_gperson_qrcode";
        static final String SCN_HEAD_GPERSON_CODE = "s_scn_head_gperson_code";
        /**
         * This is the item-side link to SCN_HEAD_INTERNAL_NUMBER ("s_scn_head_inumber"), stored
         * under a separate key string.
         */
        static final String SCN_ITEM_HEAD_INTERNAL_NUMBER = "s_scn_item_head_internal_number";
        static final String SCN_ITEM_SEQ = "s_scn_item_seq";
        static final String SCN_ITEM_DATE_REPORT = "scn_item_date_report";
        static final String SCN_ITEM_INV_REF = "s_scn_item_inv_ref";
        static final String SCN_ITEM_INV_GID = "s_scn_item_inv_gid";
        static final String SCN_ITEM_CODE = "s_scn_item_code";
        static final String SCN_ITEM_NAME = "s_scn_item_name";
        static final String SCN_ITEM_CURRENCY = "s_scn_item_currency";
        static final String SCN_ITEM_QTY = "s_scn_item_qty";
        static final String SCN_ITEM_PRICE = "s_scn_item_price";
        static final String SCN_ITEM_AMT = "s_scn_item_amt";
        static final String SCN_ITEM_BARCODE = "s_scn_item_barcode";
        static final String SCN_ITEM_XSACT_TYPE = "s_scn_item_xsact_type";
        /**
         * This is the same string as SEMI_ITEM_TYPE. Keep the two in step unless the entries are
         * meant to diverge.
         */
        static final String SCN_ITEM_TYPE = "s_gprod_type";

        static final String SCN_PAYMENT_TYPE = "s_scn_payment_type";
        static final String SCN_PAYMENT_AMOUNT = "s_scn_payment_amt";
        static final String SCN_PAYMENT_CARD = "s_scn_payment_card_number";
        static final String SCN_PAYMENT_ACC_NO = "s_scn_payment_acc_no";
        static final String SCN_PAYMENT_ACC_REF = "s_scn_payment_acc_ref";

        /**
         * "deat" appears in both send-by key strings and is part of the key. Keep it as written
         * when matching stored entries.
         */
        static final String SEND_BY_EMAIL = "s_deat_send_by_email";
        static final String SEND_BY_APP = "s_deat_send_by_app";

        static final String SEMI_HEAD_CUSTOMER_IMAGE = "s_semi_head_customer_image";
        static final String SEMI_HEAD_TRANSFER_IMAGE = "s_semi_head_transfer_image";
        static final String SEMI_HEAD_CREDIT_CARD = "s_semi_head_credit_card";
        static final String SEMI_HEAD_PAYMENT_PROMPTPAY = "s_semi_head_payment_promptpay";
        /**
         * These "_data" keys drop the leading "s_" that their plain image counterparts carry. Each
         * image has two distinct keys, for example "s_semi_head_customer_image" and
         * "semi_head_customer_image_data".
         */
        static final String SEMI_HEAD_CUSTOMER_IMAGE_DATA = "semi_head_customer_image_data";
        static final String SEMI_HEAD_TRANSFER_IMAGE_DATA = "semi_head_transfer_image_data";
        static final String SEMI_HEAD_MAIN_IMAGE_DATA = "semi_head_main_image_data";
        /**
         * This has the same "_cash" ending as SEMI_HEAD_PAYMENT. The credit-note payment amount
         * lives under "s_scn_head_payment_cash".
         */
        static final String SCN_HEAD_PAYMENT = "s_scn_head_payment_cash";
        static final String SCN_HEAD_CUSTOMER_IMAGE = "s_scn_head_customer_image";
        static final String SCN_HEAD_TRANSFER_IMAGE = "s_scn_head_transfer_image";
        static final String SCN_HEAD_CREDIT_CARD = "s_scn_head_credit_card";
        static final String SCN_HEAD_PAYMENT_CREDIT = "s_scn_head_payment_credit";
        static final String SCN_HEAD_PAYMENT_PROMPTPAY = "s_scn_head_payment_promptpay";
        static final String SCN_HEAD_OTP_PROMPTPAY = "s_scn_head_otp_promptpay";
        static final String SCN_HEAD_CUSTOMER_IMAGE_DATA = "scn_head_customer_image_data";
        static final String SCN_HEAD_TRANSFER_IMAGE_DATA = "scn_head_transfer_image_data";
        static final String SCN_HEAD_MAIN_IMAGE_DATA = "scn_head_main_image_data";
        static final String SCN_HEAD_RETURN_REMARK = "s_scn_head_return_remark";
        static final String SCN_HEAD_IS_RETURN_PRODUCT = "s_scn_head_is_return_prod";

        static final String RVOUCHER_NEW_OR_VIEW = "buy_new_or_view";
        static final String RVOUCHER_ITEM_SEQ = "s_rvoucher_item_seq";
        static final String RVOUCHER_ITEM_HEAD_INTERNAL_NUMBER = "s_rvoucher_item_head_internal_number";
        static final String RVOUCHER_ITEM_XSACT_TYPE = "s_rvoucher_item_xsact_type";
        static final String RVOUCHER_ITEM_NAME = "s_rvoucher_item_name";
        static final String RVOUCHER_ITEM_QTY = "s_rvoucher_item_qty";
        static final String RVOUCHER_ITEM_PRICE = "s_rvoucher_item_price";
        static final String RVOUCHER_ITEM_CURRENCY = "s_rvoucher_item_currency";
        static final String RVOUCHER_ITEM_VENDOR = "rvoucher_item_vendor";
        static final String RVOUCHER_ITEM_DATE_REPORT = "rvoucher_item_date_report";

        /**
         * The SO1_ names map to "so" strings, for example "s_so_head_delivery". The digit appears
         * only in the Java name, not in any key.
         */
        static final String SO1_HEAD_GPERSON_BRANCH_NAME = "s_so_head_gperson_branch_name";
        static final String SO1_HEAD_GPERSON_BRANCH = "s_so_head_gperson_branch";
        static final String SO1_HEAD_END_RESERV_DATE = "s_so_head_end_reserv_date";
        static final String SO1_HEAD_GET_RUNNING = "so_head_get_running";
        static final String SO1_HEAD_DATE_REPORT = "so_head_date_report";
        static final String SO1_HEAD_DATE_MONTH_YEAR = "so_head_month_year";
        static final String SO1_HEAD_DELIVERY = "s_so_head_delivery";
        static final String SO1_HEAD_CHANGE_AMT = "s_so_head_change_amt";
        static final String SO1_HEAD_DELIVERY_NAME = "s_so_head_delivery_name";
        static final String SO1_HEAD_DELIVERY_DATE = "s_so_head_delivery_date";
        static final String SO1_HEAD_DELIVERY_IS_VAT = "s_so_head_delivery_is_vat";
        static final String SO1_HEAD_DELIVERY_TRACKING_NO = "s_so_head_delivery_tracking_no";
        static final String SO1_HEAD_DELIVERY_PRICE = "s_so_head_delivery_price";
        static final String SO1_HEAD_CUSTOMER_IMAGE = "s_so_head_customer_image";
        static final String SO1_HEAD_CUSTOMER_IMAGE_DATA = "so_head_customer_image_data";
        static final String SO1_HEAD_CREDIT_CARD = "s_so_head_credit_card";
        static final String SO1_HEAD_DISCOUNT_NUMBER = "s_so_head_discount_number";
        static final String SO1_HEAD_DISCOUNT_PERCENT = "s_so_head_discount_percent";
        static final String SO1_HEAD_DISC_AMT = "s_so_head_disc_amt";
        static final String SO1_HEAD_CURRENCY = "s_so_head_currency";

        /**
         * The warehouse keys below ("s_lot", "s_qty", "s_whouse_code") are short and unscoped. A
         * container that also holds other "s_qty" or "s_lot" data would share those entries.
         */
        static final String SALE_ITEM_QTY = "s_sale_item_qty";
        static final String SALE_ITEM_CUACC = "s_sale_cuacc";
        static final String SALE_FML_NAME = "s_sale_fml_name";
        static final String SALE_FML_CODE = "s_sale_fml_code";
        static final String SALE_FML_DEPARTMENT_CODE = "s_sale_fml_department_code";
        static final String SALE_FML_PROJECT_CODE = "s_sale_fml_department_name";
        static final String SALE_ITEM_JA_LOT = "s_sale_item_ja_lot";
        static final String SALE_ITEM_JA_WH_LOT = "s_ja_whlot";
        static final String SALE_ITEM_PO_LIST = "s_po_list";
        static final String SALE_ITEM_PO_QTY = "s_po_qty";
        static final String SALE_ITEM_WH_CODE = "s_whouse_code";
        static final String SALE_ITEM_WH_NAME = "s_whouse_name";
        static final String SALE_ITEM_WH_LOT = "s_lot";
        static final String SALE_ITEM_WH_QTY = "s_qty";

        static final String SALE_CLOUD_COMPANY_NAME = "s_sale_cloud_com_name";
        static final String SALE_CLOUD_COMPANY_PHONE = "s_sale_cloud_com_phone";
        static final String SALE_CLOUD_EXPIREDATE = "s_sale_cloud_expire_date";
        static final String SALE_CLOUD_UNIT = "s_sale_cloud_unit";
        static final String SALE_CLOUD_NAME = "s_sale_cloud_name";
        static final String SALE_CLOUD_BARCODE = "s_sale_cloud_barcode";
        static final String SALE_CLOUD_PRICE = "s_sale_cloud_price";
        static final String SALE_CLOUD_PRICE_TOTAL = "s_sale_cloud_price_total";
        static final String SALE_CLOUD_AMT1 = "s_sale_cloud_amt1";

    }

}
