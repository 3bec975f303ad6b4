package com.solverex.crystalpos;

/**
 * Holds the name strings the app uses for its tables, records and reports. Each value is a
 * compile-time constant, so classes that read it get a copy baked in when they are compiled; after
 * changing a value, rebuild every class that uses it.
 */
class PosColumnNames {

    /**
     * Both this class and the outer one are package-private, so the few members marked public can
     * still only be reached from inside this package.
     */
    static class commonT {

        /**
         * The "0001" suffix is part of the stored name. It must be kept when the value is used or
         * compared.
         */
        static final String POS = "point_of_sale0001";
        //sale header
        static final String SO = "sale_order";
        static final String QS = "quotation";
        static final String SCN = "sale_credit_note";
        static final String TICKET = "ticket";
        static final String VOUCHER = "voucher";
        static final String RVOUCHER = "rvoucher";
        // buy header
        static final String QS_BUY = "quotation_buy";
        static final String SHOP = "shop";
        static final String RI = "ri";
        static final String RECEIPT = "receipt";
        // other
        static final String MARKET_GROUP = "market_group";
        static final String OPTION = "option";
        static final String REQUEST = "request";
        static final String PROJECT = "project";
        static final String ORG_ROLE = "org_role";
        static final String USER_ROLE = "user_role";
        static final String USER_PROFILE = "userprofile";
        static final String USER_ROLE_CONFIG = "role_config";
        static final String LINK_CONFIG_MESSAGE = "link_config_message";
        static final String LINK_PDF = "link_pdf";
        static final String PAY_SERVICE = "pay_service";
        static final String SET_TIME = "set_time";
        static final String LOG_IMPORT = "log_import";
        static final String RECRUIT = "recruit";
        static final String PARTNER = "partner";
        /**
         * The constant name is spelled BRACH while the value says "branch". The value is what gets
         * stored.
         */
        static final String PARTNER_BRACH = "partner_branch";
        static final String PARTNER_QRCODE = "partner_qrcode";
        static final String PERSON_ENTITY = "person_entity";
        static final String WALLET = "wallet";
        static final String ORG_TRANSACTION_DATA = "org_tx_data";
        static final String REPORT_OFF_SHIFT_ORG_TRX_DATA = "report_sale_off_shift_org_tx_data";

        static final String ONLINE_PRODUCT = "online_product";

        /**
         * LOCAL_PRODUCT_CATALOG holds the same string as LOCAL_PRODUCT.
         */
        static final String LOCAL_PRODUCT_CATALOG = "local_product";
        static final String WAREHOUSE_BRANCH = "warehouse_branch";
        /**
         * The s_get_* values are passed as names of calls that return stock quantities, not as
         * table names. Renaming them here must match the name on the side that runs them.
         */
        static final String GET_STOCK_LOT = "s_get_reserv_prod_qty";
        static final String GET_STOCK_LOT_LIST = "s_get_reserv_prod_list_qty";
        static final String GET_STOCK_SALE_ITEM = "s_get_sale_wh_lot";
        static final String GET_STOCK_SALE_LIST = "s_get_reserv_sale_list";

        static final String IMPORT_TEMP_DATA = "import_temp_data";
        /**
         * This value is mixed case, unlike most names here. If names are compared with case
         * sensitivity, keep the exact capitals.
         */
        static final String UNIT = "UnitOfMeasure";
        static final String ORG_PROFILE_ITEM = "org_profile_item";
        static final String PI = "pi";
        static final String SEMI = "semi";
        static final String LOCAL_SO_ITEM_PROMOTION = "so_item_promotion";
        static final String LOCAL_SO_ITEM_MEMBER_PROMOTION = "so_item_member_promotion";
        static final String SO_ITEM_RESERV = "so_item_reserv";
        static final String SO_ITEM_RESERV_LOT = "so_item_reserv_lot";
        static final String QR_COMMAND = "qr_command";
        /**
         * Public report names are used the same way as the rest; public adds no reach outside the
         * package.
         */
        public static final String REPORT_ORG_SALE_SUMMARY = "report_org_sale_summary";
        public static final String REPORT_ORG_SALE_OFF_SHIFT = "report_org_sale_off_shift";
        public static final String REPORT_ORG_SALE_BY_CUACC = "report_org_sale_by_cuacc";
        static final String REPORT_ORG_SALE_GROUP_BY_CUACC = "report_org_sale_grp_by_cuacc";
        public static final String REPORT_ORG_SALE = "report_org_sale_prod_between_date";
        public static final String REPORT_ORG_BUY = "report_org_purchase_prod_between_date";
        static final String REPORT_ORG_STOCK_ON_HAND = "report_org_stock_on_hand";

        static final String REPORT_ORG_STOCK_MOVEMENT = "report_org_stock_movement";
        static final String LOCAL_POS_CREDIT_HEAD = "pos_credit_head";
        static final String LOCAL_POS_CREDIT_ITEM = "pos_credit_item";
        static final String LOCAL_BUY_CREDIT_HEAD = "buy_credit_head";
        static final String LOCAL_BUY_CREDIT_ITEM = "buy_credit_item";

        static final String LOCAL_POS_CUS_SORT = "pos_cus_sort";
        static final String LOCAL_ETAX_CUS_SORT = "etax_cus_sort";
        static final String LOCAL_POS_HEAD = "pos_head";
        static final String LOCAL_POS_ITEM = "pos_item";
        static final String LOCAL_POS_ITEM_REPORT = "pos_item_report";
        static final String LOCAL_ETAX_ITEM_REPORT = "etax_item_report";
        static final String LOCAL_POS_PAYMENT = "pos_item_payment";
        static final String LOCAL_POS_BILL_HEAD = "pos_lay_head";
        static final String LOCAL_POS_BILL_ITEM = "pos_lay_item";
        static final String LOCAL_POS_BILL_PAYMENT = "pos_lay_item_payment";
        /**
         * The *_TEMP names hold drafts next to their final tables. Each head, item and payment
         * trio keeps the same stem, so code that builds one name from another relies on these
         * patterns matching.
         */
        static final String LOCAL_POS_BILL_HEAD_TEMP = "pos_lay_head_temp";
        static final String LOCAL_POS_BILL_ITEM_TEMP = "pos_lay_item_temp";
        static final String LOCAL_POS_BILL_PAYMENT_TEMP = "pos_lay_item_payment_temp";
        static final String LOCAL_CUSTOMER_SERVICE = "customer_service";
        static final String LOCAL_CUSTOMER_SERVICE_HEAD = "customer_service_head";
        static final String LOCAL_CUSTOMER_SERVICE_ITEM = "customer_service_item";
        static final String LOCAL_BUY_HEAD = "buy_head";
        static final String LOCAL_BUY_ITEM = "buy_item";
        static final String LOCAL_BUY_PAYMENT = "buy_item_payment";

        /**
         * Buy bills follow the same lay_head, lay_item and lay_item_payment pattern as the POS
         * bill names above.
         */
        static final String LOCAL_BUY_BILL_HEAD = "buy_lay_head";
        static final String LOCAL_BUY_BILL_ITEM = "buy_lay_item";
        static final String LOCAL_BUY_BILL_PAYMENT = "buy_lay_item_payment";
        static final String LOCAL_BUY_BILL_HEAD_TEMP = "buy_lay_head_temp";
        static final String LOCAL_BUY_BILL_ITEM_TEMP = "buy_lay_item_temp";
        static final String LOCAL_BUY_BILL_PAYMENT_TEMP = "buy_lay_item_payment_temp";

        /**
         * Transfers, POs, PRs and reservations below repeat the head, item, payment and temp
         * layout. Keep new names in the same form.
         */
        static final String LOCAL_TRANSFER_HEAD = "transfer_head";
        static final String LOCAL_TRANSFER_ITEM = "transfer_item";
        static final String LOCAL_TRANSFER_PAYMENT = "transfer_item_payment";
        static final String LOCAL_TRANSFER_HEAD_TEMP = "transfer_head_temp";
        static final String LOCAL_TRANSFER_ITEM_TEMP = "transfer_item_temp";
        static final String LOCAL_TRANSFER_PAYMENT_TEMP = "transfer_item_payment_temp";
        static final String LOCAL_TRANSFER_REQ_HEAD = "transfer_req_head";

        static final String LOCAL_PO_HEAD = "po_head";
        static final String LOCAL_PO_ITEM = "po_item";
        static final String LOCAL_PO_PAYMENT = "po_item_payment";
        static final String LOCAL_PO_HEAD_TEMP = "po_head_temp";
        static final String LOCAL_PO_ITEM_TEMP = "po_item_temp";
        static final String LOCAL_PO_PAYMENT_TEMP = "po_item_payment_temp";

        static final String LOCAL_PR_HEAD = "pr_head";
        static final String LOCAL_PR_ITEM = "pr_item";
        static final String LOCAL_PR_PAYMENT = "pr_item_payment";
        static final String LOCAL_PR_HEAD_TEMP = "pr_head_temp";
        static final String LOCAL_PR_ITEM_TEMP = "pr_item_temp";
        static final String LOCAL_PR_PAYMENT_TEMP = "pr_item_payment_temp";

        static final String LOCAL_RESERV_HEAD = "reserv_head";
        static final String LOCAL_RESERV_ITEM = "reserv_item";
        static final String LOCAL_RESERV_PAYMENT = "reserv_item_payment";
        static final String LOCAL_RESERV_SALE = "reserv_item_sale";
        static final String LOCAL_RESERV_HEAD_TEMP = "reserv_head_temp";
        static final String LOCAL_RESERV_ITEM_TEMP = "reserv_item_temp";
        static final String LOCAL_RESERV_PAYMENT_TEMP = "reserv_item_payment_temp";
        static final String LOCAL_RESERV_SALE_TEMP = "reserv_item_sale_temp";

        // receipt
        static final String LOCAL_RECEIPT_HEAD = "receipt_head";
        static final String LOCAL_RECEIPT_ITEM = "receipt_item";

        static final String LOCAL_RVOUCHER_HEAD = "rvoucher_head";
        static final String LOCAL_RVOUCHER_ITEM = "rvoucher_item";
        static final String LOCAL_VOUCHER_HEAD = "voucher_head";
        static final String LOCAL_VOUCHER_ITEM = "voucher_item";

        static final String LOCAL_BROKEN_HEAD = "broken_head";
        static final String LOCAL_BROKEN_ITEM = "broken_item";
        static final String LOCAL_SEMI_HEAD = "semi_head";
        static final String LOCAL_SEMI_ITEM = "semi_item";
        /**
         * Names are matched exactly as stored. Keep the spelling of "materail" as it stands here
         * and in MATERIAL_OUT, or existing data under the old name will no longer be found.
         */
        static final String LOCAL_MATERIAL_HEAD = "materail_head";
        static final String LOCAL_MATERIAL_ITEM = "materail_item";
        static final String LOCAL_FINISH_HEAD = "finish_head";
        static final String LOCAL_FINISH_ITEM = "finish_item";

        static final String LOCAL_QS_HEAD = "qs_head";
        static final String LOCAL_QS_ITEM = "qs_item";

        static final String LOCAL_SO_HEAD = "so_head";
        static final String LOCAL_SO_ITEM = "so_item";
        static final String LOCAL_SO_PAYMENT = "so_item_payment";

        static final String LOCAL_SERVICE_HEAD = "service_head";
        /**
         * The item name ends in "detail", not "item", as WARRANTY_ITEM does too. Do not assume an
         * _item suffix when pairing a head with its items.
         */
        static final String LOCAL_SERVICE_ITEM = "service_detail";

        /**
         * LOCAL_SI_HEAD holds the same string as LOCAL_QS_HEAD, so both point at one name, and
         * rows stored under either share the same place. Changing only one of them splits the two
         * apart.
         */
        static final String LOCAL_SI_HEAD = "qs_head";
        /**
         * LOCAL_SI_ITEM matches LOCAL_QS_ITEM in the same way; keep these two pairs in step unless
         * they are meant to separate.
         */
        static final String LOCAL_SI_ITEM = "qs_item";

        static final String LOCAL_PI_HEAD = "pi_head";
        static final String LOCAL_PI_ITEM = "pi_item";
        static final String LOCAL_PI_PAYMENT = "pi_item_payment";


        static final String LOCAL_RI_HEAD = "ri_head";
        static final String LOCAL_RI_ITEM = "ri_item";
        static final String LOCAL_RI_PAYMENT = "ri_item_payment";

        /**
         * The stored names use "preemption" even though the constants say DONATION. Use the string
         * when looking up stored data.
         */
        static final String LOCAL_DONATION_HEAD = "preemption_head";
        static final String LOCAL_DONATION_ITEM = "preemption_item";

        static final String LOCAL_BCN_HEAD = "bcn_head";
        static final String LOCAL_BCN_ITEM = "bcn_item";
        static final String LOCAL_BCN_PAYMENT = "bcn_item_payment";

        static final String LOCAL_BCN_TEMP_ITEM = "bcn_temp_item";
        static final String LOCAL_SCN_TEMP_ITEM = "scn_temp_item";

        static final String LOCAL_BUY_REPORT = "buy_report";
        static final String LOCAL_SCN_HEAD = "scn_head";
        static final String LOCAL_SCN_ITEM = "scn_item";
        static final String LOCAL_SCN_PAYMENT = "scn_item_payment";
        static final String LOCAL_EMPLOYEE = "local_employee";
        static final String LOCAL_EMPLOYEE_REPORT = "local_employee_report";

        static final String LOCAL_TRANSFER_SALE_TEMP = "transfer_item_sale_temp";
        static final String LOCAL_TRANSFER_SALE = "transfer_item_sale";


        static final String LOCAL_EXPENSES_HEAD = "expenses_head";
        static final String LOCAL_EXPENSES_ITEM = "expenses_item";

        /**
         * LOCAL_PRODUCT and LOCAL_PRODUCT_CATALOG both hold "local_product", so they name the same
         * place. Changing one breaks code that expects them to be equal.
         */
        static final String LOCAL_PRODUCT = "local_product";
        static final String LOCAL_GPRODUCT = "gprod";
        static final String LOCAL_GPERSON = "gperson";
        static final String LOCAL_COMPANY = "local_company";
        static final String LOCAL_UNITM = "local_unitm";
        static final String LOCAL_ASSET = "local_asset";
        //img
        static final String GLOBAL_PRODUCT = "g_product";
        static final String GROUP_PRODUCT = "group_product";
        static final String LOCAL_ALL_IMAGE = "local_all_image";
        static final String PRODUCT = "product";
        static final String PRODUCT_CURE_CLOUD = "procure";
        static final String PRODUCT_SALE_CLOUD = "prosale";
        static final String SERVICE = "service";
        /**
         * SERVICE_TAB holds the same "service" value as SERVICE, so the two cannot be told apart
         * by value. A lookup keyed on this string gets one entry for both.
         */
        static final String SERVICE_TAB = "service";
        static final String LOOK_FOR_PROD = "look_for_prod";
        static final String PRODUCT_DELIVERY = "delivery";
        static final String PRODUCT_DELIVERY_DEFAULT = "deli_default";
        static final String STATEMENT = "statement";
        //requisition
        static final String MATERIAL_OUT = "materail_out";
        // report
        static final String LOCAL_CLOUDREPORT = "local_cloudreport";
        /**
         * The report keys from here down are upper case and are matched as written. The _2, _3 and
         * _4 variants are separate keys, not aliases of the base key.
         */
        static final String LOCAL_REPORT_OVERALLSALE = "OVERALL_SALES_SUMMARY";

        static final String LOCAL_REPORT_SALES_BY_PERSON = "SALES_BY_PERSON";
        static final String LOCAL_REPORT_PROD_DETAIL = "PRODUCT_DETAIL";
        static final String LOCAL_REPORT_PROD_DETAIL_2 = "PRODUCT_DETAIL_2";

        static final String LOCAL_REPORT_CUS_DETAIL = "CUSTOMER_DETAIL";

        static final String LOCAL_REPORT_VENDOR_DETAIL = "VENDOR_DETAIL";

        static final String LOCAL_REPORT_OVERALL_INVENTORY = "OVERALL_INVENTORY_SUMMARY";

        static final String LOCAL_REPORT_OVERALL_FINANCIAL = "OVERALL_FINANCIAL_SUMMARY";
        static final String LOCAL_REPORT_OVERALL_FINANCIAL_2 = "OVERALL_FINANCIAL_SUMMARY_2";
        static final String LOCAL_REPORT_OVERALL_FINANCIAL_3 = "OVERALL_FINANCIAL_SUMMARY_3";
        static final String LOCAL_REPORT_OVERALL_FINANCIAL_4 = "OVERALL_FINANCIAL_SUMMARY_4";

        static final String LOCAL_REPORT_SALES_BY_PRODUCT_DATA1 = "SALES_BY_PRODUCT";
        static final String LOCAL_REPORT_SALES_BY_PRODUCT_DATA2 = "SALES_BY_PRODUCT_DATA2";
        static final String LOCAL_REPORT_SALESBYCUSTOMER = "SALES_BY_CUSTOMER";
        /**
         * The key AP_AGING is spelled differently from the constant name LOCAL_REPORT_ACC_PAYABLE.
         * Search for the string value, not the constant name, when tracing where it is stored.
         */
        static final String LOCAL_REPORT_ACC_PAYABLE = "AP_AGING";
        static final String LOCAL_REPORT_ACC_PAYABLE_2 = "ACCOUNT_PAYABLE_2";
        static final String LOCAL_REPORT_ACC_PAYABLE_3 = "ACCOUNT_PAYABLE_3";
        /**
         * The key AR_AGING does not match the naming of the _2 and _3 variants below it. Each key
         * is a separate, independent name.
         */
        static final String LOCAL_REPORT_ACC_RECEIVABLE = "AR_AGING";
        static final String LOCAL_REPORT_ACC_RECEIVABLE_2 = "ACCOUNT_RECEIVABLE_2";
        static final String LOCAL_REPORT_ACC_RECEIVABLE_3 = "ACCOUNT_RECEIVABLE_3";
        static final String LOCAL_REPORT_PURCHASE_BY_VENDOR = "PURCHASE_BY_VENDOR";
        static final String LOCAL_DEADSTOCK_REPORT = "REPORT_DEAD_STOCK";
        static final String LOCAL_INVENTORY_REPORT = "INVENTORY_TURNOVER";

        static final String SHOP_ITEM = "shop_item";

        /**
         * Despite the _TEMP in their constant names, the print values carry no "_temp" suffix.
         */
        static final String PRINT_HEAD_TEMP = "print_head";
        static final String PRINT_ITEM_TEMP = "print_item";
        static final String PRINT_PAY_TEMP = "print_payment";

        static final String LOCAL_USER_PROFILE = "local_userprofile";
        static final String LOCAL_ORGCODE_REGISTER = "org_register";
        static final String LOCAL_CUACC_REGISTER = "cuacc_register";

        static final String LOCAL_NOTIFY = "notify";

        static final String ORG_PROFILE = "org_profile";
        static final String LOCAL_CONVERSATION = "conversation";
        static final String LOCAL_CONVERSATION_TOPIC = "conversation_topic";
        static final String LOCAL_CONVERSATION_READ = "conversation_read";
        static final String PRINTER_SETTING = "printer_setting";

        static final String PRINTER_ACTIVITY = "printer_activity";

        static final String PRINTER_ALERT_ACTIVITY = "printer_alert_activity";

        static final String GOLD_TYPE = "gold_type";
        /**
         * GOLD_REDEMPTION and GOLD_REDEMPTION_HEAD are different names, "gold_price_tb" and
         * "gold_price", even though the head stem matches GOLD_REDEMPTION_ITEM.
         */
        static final String GOLD_REDEMPTION = "gold_price_tb";
        static final String GOLD_REDEMPTION_HEAD = "gold_price";
        static final String GOLD_REDEMPTION_ITEM = "gold_price_item";

        static final String GOLD_DAILY = "gold_daily_price";
        static final String GOLD_DAILY_HEAD = "gold_daily_head";
        static final String GOLD_DAILY_ITEM = "gold_daily_item";
        static final String GOLD_DAILY_HEAD_TEMP = "gold_daily_head_temp";
        static final String GOLD_DAILY_ITEM_TEMP = "gold_daily_item_temp";

        static final String PROMOTION_SELECT_SO_MEMBER_ITEM_TEMP = "promotion_select_so_member_temp";
        static final String PROMOTION_SELECT_SO_ITEM_TEMP = "promotion_select_so_temp";
        static final String PROMOTION_SELECT_POS_MEMBER_ITEM_TEMP = "promotion_select_pos_member_temp";
        static final String PROMOTION_SELECT_POS_ITEM_TEMP = "promotion_select_pos_temp";

        static final String PROMOTION_PRODUCT_LINE = "m_product_line";

        static final String PROMOTION_PRODUCT_FREE_HEAD = "m_product_free_head";
        static final String PROMOTION_PRODUCT_FREE_ITEM = "m_product_free_item";
        static final String PROMOTION_PRODUCT_FREE_HEAD_TEMP = "m_product_free_head_temp";
        static final String PROMOTION_PRODUCT_FREE_ITEM_TEMP = "m_product_free_item_temp";

        static final String PROMOTION_PRODUCT_SALE_HEAD = "m_product_sale_head";
        static final String PROMOTION_PRODUCT_SALE_ITEM = "m_product_sale_item";
        static final String PROMOTION_PRODUCT_SALE_HEAD_TEMP = "m_product_sale_head_temp";
        static final String PROMOTION_PRODUCT_SALE_ITEM_TEMP = "m_product_sale_item_temp";

        static final String PROMOTION_MAIN_HEAD = "promotion_head";
        static final String PROMOTION_MAIN_ITEM = "promotion_item";
        static final String PROMOTION_MAIN_HEAD_TEMP = "promotion_head_temp";
        static final String PROMOTION_MAIN_ITEM_TEMP = "promotion_item_temp";


        static final String PROMOTION_DOCUMENT_HEAD = "promotion_document_head";
        static final String PROMOTION_DOCUMENT_ITEM = "promotion_document_item";
        static final String PROMOTION_DOCUMENT_HEAD_TEMP = "promotion_document_head_temp";
        static final String PROMOTION_DOCUMENT_ITEM_TEMP = "promotion_document_item_temp";


        static final String LOCAL_APPOINTMENT = "local_appointment";

        /**
         * The deposit head and item carry a "pos_" prefix, but the payment name does not. Each
         * string is used exactly as written.
         */
        static final String LOCAL_DEPOSIT_HEAD = "pos_deposit_head";
        static final String LOCAL_DEPOSIT_ITEM = "pos_deposit_item";
        static final String LOCAL_DEPOSIT_PAYMENT = "deposit_item_payment";

        static final String LOCAL_DOA_PAYMENT = "delivery_order_item_payment";

        static final String LOCAL_ETAX_HEAD = "etax_head";
        static final String LOCAL_ETAX_ITEM = "etax_item";

        static final String LOCAL_ETAX_PAYMENT = "etax_item_payment";

        static final String TEMPLE = "temple";

        static final String OPTION_HEAD = "option_head";
        static final String OPTION_ITEM = "option_item";
        static final String OPTION_ITEM_TEMP = "option_item_temp";

        static final String REPORT_CONTROL_STOCK = "report_control_stock";
        static final String REPORT_CONTROL_STOCK_HEAD = "report_head";
        /**
         * Stock control report rows use "s_report" names, while the head uses the plain
         * "report_head". Each value stands on its own.
         */
        static final String REPORT_CONTROL_STOCK_BOTTOM = "s_report_bottom";
        static final String REPORT_CONTROL_STOCK_ITEM = "s_report_data";

        static final String PARTNER_PDMAP = "partner_pdmap";
        static final String PARTNER_PDMAP_ITEM = "partner_pdmap_item";

        static final String PARTNER_BRACH_HEAD = "partner_branch_head";
        static final String PARTNER_BRACH_TEMP_ITEM = "partner_branch_temp_item";
        static final String PARTNER_BRACH_ITEM = "partner_branch_item";

        static final String WHT_HEAD = "wht_head";
        /**
         * The four withholding tax kinds map to numbered names 3 to 6. The number picks the table,
         * so do not renumber these values.
         */
        static final String WHT_NORMAL = "withholding_tax3";
        static final String WHT_WLM = "withholding_tax4";
        static final String WHT_CORPORATE = "withholding_tax5";
        static final String WHT_WPM = "withholding_tax6";

        static final String STD_APPROVE_HEAD_TEMP = "std_approve_head_temp";
        static final String STD_APPROVE_HEAD = "std_approve_head";
        static final String STD_APPROVE_ITEM_TEMP = "std_approve_item_temp";
        static final String STD_APPROVE_ITEM = "std_approve_item";

        static final String SET_TIME_ITEM = "set_time_item";

        //translate
        static final String TRANSLATE_HEAD = "translate";
        static final String TRANSLATE_ITEM = "translate_item";

        static final String HOW2DELIVERY = "how2delivery";

        /**
         * These three names carry the "0001" suffix in their stored form, like POS, so the suffix
         * is needed for a match.
         */
        static final String SALE_QUOTATION = "sale_quotation0001";
        static final String SALE_ORDER = "sale_order0001";
        static final String SALE_INVOICE = "sale_invoice0001";

        static final String TRANSFER_STOCK = "transfer_stock";
        static final String TRANSFER_TRX = "transfer_trx";
        static final String TRANSFER_TRM = "transfer_trm";
        static final String TRANSFER_TRI = "transfer_tri";

        static final String WARRANTY = "warranty";
        static final String WARRANTY_HEAD = "warranty_head";
        /**
         * As with LOCAL_SERVICE_ITEM, the item stem here is "detail".
         */
        static final String WARRANTY_ITEM = "warranty_detail";

        static final String MY_ROLE = "my_role";

        static final String STOCK_PRODUCT = "stock_prod";
        static final String IMAGE_REQ = "image_req";
        static final String ONETIME_LINK = "one_time_link";
    }
}
