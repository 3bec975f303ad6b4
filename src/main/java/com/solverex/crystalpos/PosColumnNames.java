package com.solverex.crystalpos;

import android.content.ContentValues;

class PosColumnNames {
    /**
     * Kept as a boxed Integer, so comparing it with == against another Integer object compares
     * references, not values.
     */
    final static Integer YMDHMS = 6;
    /**
     * "N" and "Y" are stored as text in columns and compared as strings. Other code must use these
     * exact single letters.
     */
    final static String NO_DISABLED= "N";
    final static String YES_ENABLED = "Y";
    final static String FOLEDERXLS = "xls";
    final static String FOLEDERPDF = "pdf";
    final static String FOLEDERLOG = "log";
    final static String FOLEDER_BACKUP = "backup";
    final static String FOLEDERWATER = "copy";
    /**
     * Version string kept as text. It is not a number, so compare it as a string.
     */
    final static String JDATA_VERSION2= "1.0.0";
    /**
     * Names of the local classes whose data is uploaded, compared as exact strings.
     * "dbcustomerservice" is lower-case unlike the rest, so it only matches a lookup spelled the
     * same way.
     */
    static String[] strUploadDbKlass = {
            "dbQRCmd","dbRequestQ","dbBUY","dbCompany","dbExpenses","dbImage","dbPartner",
            "dbPOS","dbProduct","dbAsset","dbAdjust","dbUserRole","dbDeposit",
            "dbPOSCredit","dbTranslate","dbSCN","dbRecruit","dbSaleOnCloud","dbProcureOnCloud",
            "dbStatement","dbUserProfile","dbVoucher","dbCountStock","dbSO","dbQS",
            "dbRI","dbPI","dbBuyCredit","dbReqCloudReport", "dbModelPageProfile","dbRequest","dbBOM",
            "dbPO","dbPOSBill","dbWhtNormal","dbWhtCorporate","dbConfigShop","dbPromotion","dbWLM","dbWPM",
            "dbPromotionDoc","dbSetTime","dbDeliveryOrderM","dbDocControl","dbBCN","dbPR","dbTransfer",
            "dbReserv","dbApproveTransfer","dbForwardBuy","dbBookBank","dbOndemand","dbApproveReserv",
            "dbApprove","dbConfigEtaxController","dbConfigEtaxControllerApprove","dbConfigEtaxControllerVerify",
            "dbTransferStock","dbTransferTRI","dbTransferTRX","dbcustomerservice","dbPartnerBranch","dbOnlineProd",
            "dbHow2Delivery","dbWarehouse","dbCommission"};

    /**
     * Subset of class names whose images are downloaded. Each name here also appears as a value in
     * cvDownloadTableName.
     */
    static String[] strDownloadImage = {
            "dbPartner","dbProduct"
    };
    /**
     * Stays null until InitDownloadList runs. Code that reads it directly before then gets null
     * rather than an empty map.
     */
    static ContentValues cvDownloadTableName = null;

    /**
     * Builds the server-name to local-class map on the first call only. Later calls return at
     * once, so entries added here after the first call in a process are never seen until the
     * process restarts.
     */
    void InitDownloadList(){
        if(cvDownloadTableName == null) {
            // ContentValues is a map keyed by string, so a key put twice keeps only the last
            // value. Several keys below are put twice with the same value, so the second put
            // leaves the map unchanged. A later put with a different value would silently replace
            // the earlier one.
            cvDownloadTableName = new ContentValues();
            // Keys are server table names and values are local class names as plain strings. A
            // value only has meaning to callers that match it against names such as those in
            // strUploadDbKlass, so spelling and case must match exactly.
            cvDownloadTableName.put("partner", "dbPartner");
            cvDownloadTableName.put("product", "dbProduct");
            cvDownloadTableName.put("point_of_sale0001","dbPOS");
            cvDownloadTableName.put("buy_0001","dbBUY");
            cvDownloadTableName.put("local_cloudreport","dbCloudReport");
            cvDownloadTableName.put("adj_head","dbAdjust");
            cvDownloadTableName.put("local_all_image","dbImage");
            cvDownloadTableName.put("company_profile","dbCompany");
            cvDownloadTableName.put("document_pdf","dbDocument");
            cvDownloadTableName.put("pos_credit_head","dbPOSCredit");
            cvDownloadTableName.put("pos_deposit_head","dbDeposit");
            cvDownloadTableName.put("recruit","dbRecruit");
            cvDownloadTableName.put("statement","dbStatement");
            cvDownloadTableName.put("prosale","dbSaleOnCloud");
            cvDownloadTableName.put("procure","dbProcureOnCloud");
            cvDownloadTableName.put("csgsys_req","dbCsgSysReq");
            cvDownloadTableName.put("userprofile","dbUserProfile");
            cvDownloadTableName.put("csgsys_payment","dbCsgsysPayment");
            cvDownloadTableName.put("voucher","dbVoucher");
            cvDownloadTableName.put("sale_order","dbSO");
            cvDownloadTableName.put("quotation","dbQS");
            cvDownloadTableName.put("ri","dbRI");
            cvDownloadTableName.put("pi","dbPI");
            cvDownloadTableName.put("buy_credit","dbBuyCredit");
            cvDownloadTableName.put("alltab","dbAlltab");
            cvDownloadTableName.put("report_db","dbDailyReport");
            cvDownloadTableName.put("notify","dbNotify");
            cvDownloadTableName.put("report_org_stock_on_hand", "dbStockOnHand");
            cvDownloadTableName.put("report_org_purchase_prod_between_date","dbDailyBuy");
            cvDownloadTableName.put("report_org_sale_prod_between_date","dbDailySale");
            cvDownloadTableName.put("report_org_sale_summary","dbDailySummary");
            cvDownloadTableName.put("report_org_sale_off_shift","dbDailyOffShift");
            cvDownloadTableName.put("report_org_sale_by_cuacc","dbDailySaleByCuacc");
            cvDownloadTableName.put("org_tx_data","dbOrgTrx");
            cvDownloadTableName.put("cuacc_tx_data","dbCuaccTrx");
            cvDownloadTableName.put("report_sale_off_shift_org_tx_data","dbDailyOffShiftOrg");
            cvDownloadTableName.put("report_org_sale_grp_by_cuacc","dbDailySaleGroupCuacc");
            cvDownloadTableName.put("report_org_stock_movement","dbDailyStockMovement");
            cvDownloadTableName.put("shop","dbConfigShop");
            cvDownloadTableName.put("promotion_head","dbPromotion");
            cvDownloadTableName.put("quotation_buy","dbQSBuy");
            cvDownloadTableName.put("set_time","dbSetTime");
            cvDownloadTableName.put("org_profile","dbOrgProfile");
            cvDownloadTableName.put("transfer_head","dbApproveTransfer");
            cvDownloadTableName.put("bankacct","dbBookBank");
            cvDownloadTableName.put("delivery_order","dbDeliveryOrderM");
            cvDownloadTableName.put("my_role","dbMyRole");
            cvDownloadTableName.put("user_role","dbUserRole");
            cvDownloadTableName.put("local_on_demand","dbOndemand");
            cvDownloadTableName.put("s_get_reserv_prod_qty","dbStockLot");
            cvDownloadTableName.put("apprv_reserv","dbApproveReserv");
            cvDownloadTableName.put("s_get_reserv_sale_list","dbStockSale");
            cvDownloadTableName.put("config_etax","dbConfigEtaxController");
            cvDownloadTableName.put("config_etax_approve","dbConfigEtaxControllerApprove");
            cvDownloadTableName.put("config_etax_verify","dbConfigEtaxControllerVerify");
            cvDownloadTableName.put("s_get_sale_receipt","dbEtax1");
            cvDownloadTableName.put("count_stock","dbCountStockStock");
            cvDownloadTableName.put("link_pdf","dbLinkPDF");
            cvDownloadTableName.put("stock_on_hand","dbStockOnHandBalance");
            cvDownloadTableName.put("partner_branch_head","dbPartnerBranch");
            cvDownloadTableName.put("transfer_trm","dbTransferStock");
            cvDownloadTableName.put("online_product","dbOnlineProd");
            // From here on, the entries repeat keys already put above with the same values, and
            // add a few keys not yet in the map. Changing a value in one copy but not the other
            // means the later copy wins.
            cvDownloadTableName.put("point_of_sale0001","dbPOS");
            cvDownloadTableName.put("quotation","dbQS");
            cvDownloadTableName.put("sale_order","dbSO");
            cvDownloadTableName.put("pos_deposit_head","dbDeposit");
            cvDownloadTableName.put("pos_credit_head","dbPOSCredit");
            cvDownloadTableName.put("sale_credit_note","dbSCN");
            cvDownloadTableName.put("ri","dbRI");
            cvDownloadTableName.put("buy_0001","dbBUY");
            cvDownloadTableName.put("buy_credit","dbBuyCredit");
            cvDownloadTableName.put("pi","dbPI");
            cvDownloadTableName.put("delivery_order","dbDeliveryOrderM");
            cvDownloadTableName.put("transfer_trm","dbTransferStock");
            cvDownloadTableName.put("partner_pdmap","dbPartnerPDMap");
            cvDownloadTableName.put("app_translater","dbTranslate");
            cvDownloadTableName.put("how2delivery","dbHow2Delivery");
            cvDownloadTableName.put("warehouse_branch","dbWarehouse");
            cvDownloadTableName.put("report_control_stock","dbReportControlStock");
            cvDownloadTableName.put("commission","dbCommission");
        }
    }

    /**
     * Both counters start at -1, not 0, so a value of 0 or more shows that something has assigned
     * them since start-up.
     */
    static int DocBuyRuning = -1;
    static int DocPOSRuning = -1;
    /**
     * Process-wide flag shared by every user of this class. Nothing here sets or clears it.
     */
    static boolean isDownloadRunning = false;

    /**
     * Every field is a static final String initialised with a literal, so it is a compile-time
     * constant that javac copies into each class using it. Changing a value therefore takes effect
     * only in classes that are recompiled afterwards. The fields have no access modifier, so only
     * code in this package can use them.
     */
    static class commonF{
        //Common Field Name For Transaction
        final static String BIM_VAT_IN_VAT = "bim_in_vat";
        final static String BIM_VAT_IS_OUT = "bim_vat_is_out";
        final static String BRM_VAT_IN_VAT = "brm_in_vat";
        final static String APPROVE_LIST_INAPPROVE = "s_approve_list_inapprove";
        final static String APPROVE_TIME_STAMP  = "s_approve_time_stamp";
        final static String APPROVE_TIME_MILLI = "s_approve_time_millisec";
        final static String ALLTAB_TIME_MILIIS = "altab_time_milli";
        final static String ALLTAB_COMMONTAB = "altab_comtab";
        final static String BCN_VAT_IS_OUT = "bcn_vat_is_out";
        //BookBank Payment
        final static String BOOKBANK_WAT_TARGET = "s_bookbank_target";
        final static String BOOKBANK_WAT_ORGCODE = "s_bookbank_orgcode";
        final static String BOOKBANK_WAT_BANK_NAME = "s_bookbank_bank_name";
        final static String BOOKBANK_WAT_BANK_BRANCH_NO = "s_bookbank_bank_branch_no";
        final static String BOOKBANK_WAT_BANK_BRANCH_NAME = "s_bookbank_bank_branch_name";
        final static String BOOKBANK_WAT_ACCOUNT_NO = "s_bookbank_acc_no";
        final static String BOOKBANK_WAT_ACCOUNT_NAME = "s_bookbank_acc_name";
        final static String BOOKBANK_WAT_ACCOUNT_TYPE = "s_bookbank_acc_type";
        final static String BOOKBANK_WAT_ACCOUNT_BARCODE = "s_bookbank_acc_barcode";
        final static String BOOKBANK_WAT_ACCOUNT_SUMMIT = "s_bookbank_acc_summit";
        final static String BOOKBANK_WAT_ACCOUNT_OPEN = "s_bookbank_acc_open";

        //Broken head
        final static String BROKEN_HEAD_RUNNING = "s_broken_head_running";
        final static String BROKEN_HEAD_GET_RUNNING = "broken_head_get_running";
        final static String BROKEN_HEAD_TID = "broken_head_tid";
        final static String BROKEN_HEAD_MONTH = "broken_head_month";
        final static String BROKEN_HEAD_DATE_REPORT = "broken_head_date_report";
        final static String BROKEN_HEAD_DATE_MONTH_YEAR = "broken_head_month_year";
        final static String BROKEN_HEAD_INTERNAL_NUMBER = "s_broken_head_inumber";
        /**
         * Same key "s_receive_by" as BCN_HEAD_RECEIVE_BY. The two document types read and write
         * one shared name.
         */
        final static String BROKEN_HEAD_RECEIVE_BY = "s_receive_by";
        /**
         * Same key "s_hasret" as BCN_HEAD_HASRETRUN_VAT. Changing one changes the other.
         */
        final static String BROKEN_HEAD_HASRETRUN_VAT = "s_hasret";
        final static String BROKEN_HEAD_PAYMENT_TYPE = "s_broken_head_payment_type";
        final static String BROKEN_HEAD_PAYMENT_PROMPTPAY = "s_broken_head_payment_promptpay";
        final static String BROKEN_HEAD_OTP_PROMPTPAY = "s_broken_head_otp_promptpay";
        final static String BROKEN_HEAD_PAYMENT_CREDIT = "s_broken_head_payment_credit";
        /**
         * The constant name has no "_CASH" suffix, but the stored key does.
         */
        final static String BROKEN_HEAD_PAYMENT = "s_broken_head_payment_cash";
        final static String BROKEN_HEAD_TOTAL_PAID_AMT = "s_broken_head_total_paid_amt";
        final static String BROKEN_HEAD_TOTAL_EARNED_AMT = "s_broken_head_total_earned_amt";
        final static String BROKEN_HEAD_DELIVERY = "s_broken_head_delivery";
        final static String BROKEN_HEAD_CHANGE_AMT = "s_broken_head_change_amt";
        final static String BROKEN_HEAD_DISC_AMT = "s_broken_head_disc_amt";
        final static String BROKEN_HEAD_VAT_AMT = "s_broken_head_vat_amt";
        /**
         * The constant says INV_REF while the key says mo_ref. Code that reads the column must use
         * the key string as written.
         */
        final static String BROKEN_HEAD_INV_REF_NUMBER = "s_broken_head_mo_ref_number";
        final static String BROKEN_HEAD_ID_CARD = "s_broken_head_id_card";
        final static String BROKEN_HEAD_CREDIT_CARD = "s_broken_head_credit_card";
        final static String BROKEN_HEAD_CUSTOMER_IMAGE = "s_broken_head_customer_image";
        /**
         * The keys ending in _data have no "s_" prefix, unlike their image-name partners, so the
         * two are separate columns.
         */
        final static String BROKEN_HEAD_CUSTOMER_IMAGE_DATA = "broken_head_customer_image_data";
        final static String BROKEN_HEAD_TRANSFER_IMAGE = "s_broken_head_transfer_image";
        final static String BROKEN_HEAD_TRANSFER_IMAGE_DATA = "broken_head_transfer_image_data";
        final static String BROKEN_HEAD_MAIN_IMAGE_DATA = "broken_head_main_image_data";
        final static String BROKEN_HEAD_INV_REF_GID = "s_broken_head_mo_ref_gid";
        final static String BROKEN_HEAD_CURRENCY = "s_broken_head_currency";
        final static String BROKEN_HEAD_REMARK = "broken_head_remark";

        //BomB head
        final static String BOMB_NUMBER = "bomb_number";
        final static String BOMB_PERIOD = "bomb_period";
        //BOM head
        final static String BOM_HEAD_PROD_BARCODE ="s_prod_barcode";
        final static String BOM_HEAD_PROD_NAME ="s_prod_name";
        final static String BOM_HEAD_PROD_PRICE ="s_prod_price";
        final static String BOM_HEAD_PROD_QTY ="s_prod_qty";
        final static String BOM_HEAD_PROD_CODE ="s_prod_code";
        final static String BOM_HEAD_PROD_UNIT ="s_prod_unit";
        /**
         * "s_remark" is also ADJUST_HEAD_REMARK, so BOM and adjustment heads share one remark key.
         */
        final static String BOM_HEAD_REMARK ="s_remark";
        //BOM Item
        final static String BOM_ITEM_HEAD_PROD_BARCODE ="s_bom_head_barcode";
        final static String BOM_ITEM_PROD_CODE ="s_bom_item_code";
        final static String BOM_ITEM_PROD_NAME ="s_bom_item_name";
        final static String BOM_ITEM_PROD_COST ="s_bom_item_cost";
        final static String BOM_ITEM_PROD_BARCODE ="s_bom_item_barcode";
        final static String BOM_ITEM_PROD_QTY ="s_bom_item_qty";
        final static String BOM_ITEM_PROD_TYPE ="s_bom_item_type";
        /**
         * Same "s_prod_unit" key as BOM_HEAD_PROD_UNIT, so head and item rows store the unit under
         * one name.
         */
        final static String BOM_ITEM_PROD_UNIT ="s_prod_unit";

        //Bill Credit Note Header
        final static String BCN_HEAD_CREDIT_NOTE = "s_bcn_head_credit_note";
        final static String BCN_HEAD_GET_RUNNING = "bcn_head_get_running";
        final static String BCN_HEAD_TID = "bcn_head_tid";
        final static String BCN_HEAD_MONTH = "bcn_head_month";
        final static String BCN_HEAD_YEAR = "bcn_head_year";
        final static String BCN_HEAD_DATE_REPORT = "bcn_head_date_report";
        final static String BCN_HEAD_DATE_MONTH_YEAR = "bcn_head_month_year";
        final static String BCN_HEAD_INTERNAL_NUMBER = "s_bcn_head_inumber";
        final static String BCN_HEAD_RUNNING = "s_bcn_head_running";
        final static String BCN_HEAD_INV_REF = "s_bcn_head_inv_ref";
        final static String BCN_HEAD_DISC_AMT = "s_bcn_head_disc_amt";
        final static String BCN_HEAD_GPERSON_QRCODE = "s_bcn_head_gperson_qrcode";
        final static String BCN_HEAD_GPERSON_NAME = "s_bcn_head_gperson_name";
        final static String BCN_HEAD_GPERSON_CODE = "s_bcn_head_gperson_code";
        final static String BCN_HEAD_ID_CARD = "s_bcn_head_id_card";
        final static String BCN_HEAD_GPERSON_BRANCH_NAME = "s_bcn_head_gperson_branch_name";
        final static String BCN_HEAD_GPERSON_BRANCH   = "s_bcn_head_gperson_branch";
        /**
         * This value is "s_contact_id" with no bcn prefix, unlike the other BCN head keys.
         */
        final static String BCN_HEAD_GPERSON_CONTACT_ID   = "s_contact_id";
        final static String BCN_HEAD_GPERSON_TAXID   = "s_bcn_head_gperson_taxid";
        final static String BCN_HEAD_CUSTOMER_IMAGE   = "s_bcn_head_customer_image";
        final static String BCN_HEAD_CURRENCY   = "s_bcn_head_currency";
        final static String BCN_HEAD_INV_GID = "s_bcn_head_inv_gid";
        final static String BCN_HEAD_MEMBER_BARCODE = "s_bcn_head_member_barcode";
        final static String BCN_HEAD_VAT_RATE = "s_bcn_head_vat_rate";
        final static String BCN_HEAD_VAT_TYPE = "s_bcn_head_vat_type";
        final static String BCN_HEAD_VAT_INCLUDED = "s_bcn_head_vat_included";
        final static String BCN_HEAD_IS_CASH_OR_CREDIT = "s_bcn_head_cash_or_credit";
        final static String BCN_HEAD_PAYMENT_TYPE ="s_bcn_head_payment_type";
        final static String BCN_HEAD_PAYMENT_PROMPTPAY ="s_bcn_head_payment_promptpay";
        final static String BCN_HEAD_OTP_PROMPTPAY ="s_bcn_head_otp_promptpay";
        final static String BCN_HEAD_PAYMENT_CREDIT="s_bcn_head_payment_credit";
        /**
         * As with BROKEN_HEAD_PAYMENT, the cash amount key ends in "_cash" while the constant name
         * does not.
         */
        final static String BCN_HEAD_PAYMENT ="s_bcn_head_payment_cash";
        final static String BCN_HEAD_TOTAL_PAID_AMT = "s_bcn_head_total_paid_amt";
        final static String BCN_HEAD_TOTAL_EARNED_AMT = "s_bcn_head_total_earned_amt";
        final static String BCN_HEAD_CHANGE_AMT = "s_bcn_head_change_amt";
        final static String BCN_HEAD_CREDIT_CARD = "s_bcn_head_credit_card";
        final static String BCN_HEAD_TRANSFER_IMAGE="s_bcn_head_transfer_image";
        final static String BCN_HEAD_VAT_AMT="s_bcn_head_vat_amt";
        final static String BCN_HEAD_RETURN_REMARK="s_bcn_head_return_remark";
        final static String BCN_HEAD_IS_BILL="s_bcn_head_is_bill";
        final static String BCN_HEAD_IS_RETURN_PRODUCT="s_bcn_head_is_return_prod";
        final static String BCN_HEAD_TRANSFER_IMAGE_DATA= "bcn_head_transfer_image_data";
        final static String BCN_HEAD_MAIN_IMAGE_DATA= "bcn_head_main_image_data";
        final static String BCN_HEAD_CUSTOMER_IMAGE_DATA= "bcn_head_customer_image_data";
        final static String BCN_HEAD_RECEIVE_BY = "s_receive_by";
        final static String BCN_HEAD_DELIVERY = "s_bcn_head_delivery";
        final static String BCN_HEAD_HASRETRUN_VAT = "s_hasret";
        //Bill Credit Note Payment
        final static String BCN_PAYMENT_TYPE = "s_bcn_payment_type";
        final static String BCN_PAYMENT_ACC_REF = "s_bcn_payment_acc_ref";
        final static String BCN_PAYMENT_ACC_NO = "s_bcn_payment_acc_no";
        final static String BCN_PAYMENT_AMOUNT = "s_bcn_payment_amt";
        final static String BCN_PAYMENT_CARD    = "s_bcn_payment_card_number";
        //Bill Credit Note Item
        final static String BCN_ITEM_TYPE = "s_gprod_type";
        final static String BCN_ITEM_SEQ = "s_bcn_item_seq";
        final static String BCN_ITEM_BARCODE ="s_bcn_item_barcode";
        final static String BCN_ITEM_NAME = "s_bcn_item_name";
        final static String BCN_ITEM_PRICE = "s_bcn_item_price";
        final static String BCN_ITEM_QTY = "s_bcn_item_qty";
        final static String BCN_ITEM_CODE = "s_bcn_item_code";
        final static String BCN_ITEM_XSACT_TYPE = "s_bcn_item_xsact_type";
        final static String BCN_ITEM_AMT = "s_bcn_item_amt";
        final static String BCN_ITEM_CURRENCY  = "s_bcn_item_currency";
        final static String BCN_ITEM_HEAD_INTERNAL_NUMBER  ="s_bcn_item_head_internal_number";
        final static String BCN_ITEM_INV_GID = "s_bcn_item_inv_gid";
        final static String BCN_ITEM_INV_REF ="s_bcn_item_inv_ref";
        final static String BCN_ITEM_DATE_REPORT = "bcn_item_date_report";
        /**
         * A view-mode key stored with the other BCN keys. It has a "my_" prefix rather than "s_".
         */
        final static String BCN_NEW_OR_VIEW = "my_bcn_new_or_view";

        //TABLE ASSET
        final static String ASSET_NAME = "s_asset_name";
        final static String ASSET_SERVICE = "s_asset_service";
        final static String ASSET_OWNER = "s_asset_owner";
        final static String ASSET_IMAGE = "asset_image";
        final static String ASSET_SN = "s_asset_sn";

        //TABLE ADJUSTMENT HEAD
        final static String ADJUST_HEAD_REMARK = "s_remark";
        final static String ADJUST_HEAD_CHECK_TYPE = "s_adj_head_check_type";
        final static String ADJUST_HEAD_IOTYPE = "s_iotype";
        final static String ADJUST_HEAD_DOCDATE = "s_docdate";

        //TABLE ADJUSTMENT ITEM
        final static String ADJUST_ITEM_PROD_NAME = "s_adj_item_name";
        final static String ADJUST_ITEM_PROD_BARCODE = "s_adj_item_barcode";
        final static String ADJUST_ITEM_PROD_CODE = "s_adj_item_code";
        /**
         * The unit keys have no adj prefix, so other tables using "s_unitm_code" or "s_unitm_name"
         * share them.
         */
        final static String ADJUST_ITEM_UNITM_CODE = "s_unitm_code";
        final static String ADJUST_ITEM_UNITM_NAME = "s_unitm_name";
        final static String ADJUST_ITEM_PROD_PRICE = "s_adj_item_price";
        final static String ADJUST_ITEM_PROD_QTY = "s_adj_item_qty";
        final static String ADJUST_ITEM_IS_CHECK = "s_adj_item_is_check";
        final static String ADJUST_ITEM_DOC_DATE = "s_adj_item_doc_date";
        /**
         * Differs from ADJUST_HEAD_DOCDATE ("s_docdate"). The head and item rows keep the document
         * date under different keys.
         */
        final static String ADJUST_ITEM_HEAD_DOCDATE = "s_adj_head_docdate";

        // Holds a nested class of string constants naming buy-side database columns and related keys.

        /**
         * Plain buy-side head keys. The bill, credit and broken groups below repeat most of these
         * names with their own prefixes, so a change made here may need matching changes there.
         */
        static final String BUY_HEAD_INTERNAL_NUMBER = "s_buy_head_inumber";
        static final String BUY_NEW_OR_VIEW = "buy_new_or_view";
        static final String BUY_HEAD_YEAR = "buy_head_year";
        static final String BUY_HEAD_MONTH = "buy_head_month";
        static final String BUY_HEAD_GET_RUNNING = "buy_head_get_running";
        static final String BUY_HEAD_RUNNING = "s_buy_head_running";
        static final String BUY_HEAD_DISCOUNT_PERCENT = "s_buy_head_discount_percent";
        static final String BUY_HEAD_DISCOUNT_NUMBER = "s_buy_head_discount_number";
        static final String BUY_HEAD_DISC_AMT = "s_buy_head_disc_amt";
        static final String CHAR_FOR_ORDER_BY = "char_for_order_by";
        static final String BUY_HEAD_TOTAL_EARNED_AMT = "s_buy_head_total_earned_amt";
        static final String BUY_HEAD_VAT_RATE = "s_buy_head_vat_rate";
        static final String BUY_HEAD_VAT_TYPE = "s_buy_head_vat_type";
        static final String BUY_HEAD_VAT_AMT = "s_buy_head_vat_amt";
        static final String BUY_HEAD_VAT_INCLUDED = "s_buy_head_vat_included";
        static final String BUY_HEAD_TOTAL_PAID_AMT = "s_buy_head_total_paid_amt";
        static final String BUY_HEAD_CHANGE_AMT = "s_buy_head_change";
        static final String BUY_HEAD_ID_CARD = "s_buy_head_id_card";
        static final String BUY_HEAD_PAID_BY_CARD = "s_buy_head_paid_by_card";
        static final String BUY_HEAD_PAID_BY_BANK_NOTE = "s_buy_head_paid_by_bank_note";
        static final String BUY_HEAD_CURRENCY = "s_buy_head_currency";
        static final String BUY_HEAD_GPERSON_CODE = "s_buy_head_gperson_code";
        static final String BUY_HEAD_GPERSON_TAXID = "s_buy_head_gperson_taxid";
        static final String BUY_HEAD_GPERSON_NAME = "s_buy_head_gperson_name";
        static final String BUY_HEAD_GPERSON_BRANCH = "s_buy_head_gperson_branch";
        static final String BUY_HEAD_MEMBER_BARCODE = "s_buy_head_member_barcode";
        static final String BUY_HEAD_PO_REF_NUMBER = "s_buy_head_po_ref_number";
        static final String BUY_HEAD_PO_REF_GID = "s_buy_head_po_ref_gid";
        static final String BUY_HEAD_TID = "buy_head_tid";
        /**
         * The same literal "s_hasret" is also used by BUY_BILL_HEAD_HASRETRUN_VAT and
         * BUY_CREDIT_HEAD_HASRETRUN_VAT. All three name one key, so changing this value alone
         * would split them.
         */
        static final String BUY_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String BUY_HEAD_PAYMENT_TYPE = "s_buy_head_payment_type";
        static final String BUY_HEAD_PAYMENT_PROMPTPAY = "s_buy_head_payment_promptpay";
        static final String BUY_HEAD_OTP_PROMPTPAY = "s_buy_head_otp_promptpay";
        static final String BUY_HEAD_PAYMENT_CREDIT = "s_buy_head_payment_credit";
        /**
         * This value does not follow the "s_buy_head_" prefix of its neighbours. Any stored data
         * or lookup that uses it depends on the exact literal, so it should not be aligned without
         * migrating that data.
         */
        static final String BUY_HEAD_PAID_PROMPTPAY_CODE = "s__head_paid_by_promptpay_code";
        /**
         * This shares the literal "s_contact_id" with BUY_CREDIT_HEAD_GPERSON_CONTACT_ID, so both
         * constants address the same key.
         */
        static final String BUY_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        static final String BUY_HEAD_GPERSON_QRCODE = "s_buy_head_gperson_qrcode";
        static final String BUY_HEAD_GPERSON_BRANCH_NAME = "s_buy_head_gperson_branch_name";
        static final String CANCEL_REMARK = "s_cancel_remark";

        static final String BUY_ITEM_HEAD_INTERNAL_NUMBER = "s_buy_item_head_internal_number";
        /**
         * "s_gprod_type" is shared with BUY_BILL_ITEM_TYPE, BUY_CREDIT_ITEM_TYPE and
         * BROKEN_ITEM_TYPE. Four item groups read and write one key through different names.
         */
        static final String BUY_ITEM_TYPE = "s_gprod_type";
        static final String BUY_ITEM_BARCODE = "s_buy_item_barcode";
        static final String BUY_ITEM_CODE = "s_buy_item_code";
        static final String BUY_ITEM_NAME = "s_buy_item_name";
        static final String BUY_ITEM_XSACT_TYPE = "s_buy_item_xsact_type";
        static final String BUY_ITEM_QTY = "s_buy_item_qty";
        static final String BUY_ITEM_PRICE = "s_buy_item_price";
        static final String BUY_ITEM_AMT = "s_buy_item_amt";
        static final String BUY_ITEM_CURRENCY = "s_buy_item_currency";
        static final String BUY_ITEM_SEQ = "s_buy_item_seq";
        /**
         * This is the only constant with mixed case. Its value equals its name exactly, so both
         * must keep that casing wherever the key is matched.
         */
        static final String Bal_QTY = "Bal_QTY";

        static final String BUY_PAYMENT_TYPE = "s_buy_payment_type";
        static final String BUY_PAYMENT_CARD = "s_buy_payment_card_number";
        static final String BUY_PAYMENT_AMOUNT = "s_buy_payment_amt";
        static final String BUY_PAYMENT_ACC_REF = "s_buy_payment_acc_ref";
        static final String BUY_PAYMENT_ACC_NO = "s_buy_payment_acc_no";
        static final String BUY_VAT_IS_OUT = "buy_vat_is_out";
        static final String BUY_HEAD_PAYMENT = "s_buy_head_payment";
        static final String BUY_HEAD_PAYMENT_CASH = "s_buy_head_payment_cash";
        static final String BUY_ITEM_DATE_REPORT = "buy_item_date_report";
        static final String BUY_HEAD_DATE_REPORT = "s_buy_head_date_report";
        static final String BUY_HEAD_MAIN_IMAGE_DATA = "pos_head_main_image_data";
        static final String BUY_HEAD_CREDIT_CARD = "buy_head_credit_card";
        static final String BUY_HEAD_DEBIT_CARD = "buy_head_dedit_card";
        static final String BUY_ITEM_VENDOR = "buy_item_vendor";

        /**
         * Bill constants use "lay" in their values rather than "bill". Code must use the constant,
         * not a guessed literal built from the field name.
         */
        static final String BUY_BILL_HEAD_INTERNAL_NUMBER = "s_buy_lay_head_inumber";
        static final String BUY_BILL_NEW_OR_VIEW = "my_buy_lay_new_or_view";
        static final String BUY_BILL_HEAD_YEAR = "buy_lay_head_year";
        static final String BUY_BILL_HEAD_MONTH = "buy_lay_head_month";
        static final String BUY_BILL_HEAD_GET_RUNNING = "buy_lay_head_get_running";
        static final String BUY_BILL_HEAD_RUNNING = "s_buy_lay_head_running";
        static final String BUY_BILL_HEAD_DISCOUNT_PERCENT = "s_buy_lay_head_discount_percent";
        static final String BUY_BILL_HEAD_DISCOUNT_NUMBER = "s_buy_lay_head_discount_number";
        static final String BUY_BILL_HEAD_TOTAL_EARNED_AMT = "s_buy_lay_head_total_earned_amt";
        static final String BUY_BILL_HEAD_VAT_RATE = "s_buy_lay_head_vat_rate";
        static final String BUY_BILL_HEAD_VAT_TYPE = "s_buy_lay_head_vat_type";
        static final String BUY_BILL_HEAD_VAT_AMT = "s_buy_lay_head_vat_amt";
        static final String BUY_BILL_HEAD_VAT_INCLUDED = "s_buy_lay_head_vat_included";
        static final String BUY_BILL_HEAD_TOTAL_PAID_AMT = "s_buy_lay_head_total_paid_amt";
        static final String BUY_BILL_HEAD_CHANGE_AMT = "s_buy_lay_head_change_amt";
        static final String BUY_BILL_HEAD_ID_CARD = "s_buy_lay_head_id_card";
        static final String BUY_BILL_HEAD_PAID_BY_CARD = "s_buy_lay_head_paid_by_card";
        static final String BUY_BILL_HEAD_PAID_BY_BANK_NOTE = "s_buy_lay_head_paid_by_bank_note";
        static final String BUY_BILL_HEAD_CURRENCY = "s_buy_lay_head_currency";
        static final String BUY_BILL_HEAD_GPERSON_CODE = "s_buy_lay_head_gperson_code";
        static final String BUY_BILL_HEAD_GPERSON_TAXID = "s_buy_lay_head_gperson_taxid";
        static final String BUY_BILL_HEAD_GPERSON_NAME = "s_buy_lay_head_gperson_name";
        static final String BUY_BILL_HEAD_GPERSON_BRANCH = "s_buy_lay_head_gperson_branch";
        static final String BUY_BILL_HEAD_MEMBER_BARCODE = "s_buy_lay_head_member_barcode";
        static final String BUY_BILL_HEAD_TID = "buy_lay_head_tid";
        /**
         * This is the shared "s_hasret" key; see BUY_HEAD_HASRETRUN_VAT.
         */
        static final String BUY_BILL_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String BUY_BILL_HEAD_CUSTOMER_IMAGE_DATA = "buy_lay_head_customer_image_data";
        static final String BUY_BILL_HEAD_GPERSON_BRANCH_NAME = "s_buy_lay_head_gperson_branch_name";
        static final String BUY_BILL_HEAD_GPERSON_QRCODE = "s_buy_lay_head_gperson_qrcode";
        static final String BUY_BILL_HEAD_OTP_PROMPTPAY = "s_buy_lay_head_otp_promptpay";
        static final String BUY_BILL_HEAD_PAYMENT_TYPE = "s_buy_lay_head_payment_type";
        /**
         * The field name omits "CASH", but the value ends in "_payment_cash". It plays the same
         * role as BUY_HEAD_PAYMENT_CASH in the plain buy group.
         */
        static final String BUY_BILL_HEAD_PAYMENT = "s_buy_lay_head_payment_cash";
        static final String BUY_BILL_HEAD_PAYMENT_PROMPTPAY = "s_buy_lay_head_payment_promptpay";
        static final String BUY_BILL_HEAD_PAID_PROMPTPAY_CODE = "s_buy_lay_head_paid_by_promptpay_code";
        static final String BUY_BILL_HEAD_PAYMENT_CREDIT = "s_buy_lay_head_payment_credit";
        static final String BUY_BILL_HEAD_CREDIT_CARD = "s_buy_lay_head_credit_card";
        static final String BUY_BILL_HEAD_INV_REF_NUMBER = "s_buy_lay_head_inv_ref_number";
        static final String BUY_BILL_HEAD_INV_REF_GID = "s_buy_lay_head_inv_ref_gid";
        static final String BUY_BILL_HEAD_DATE_REPORT = "buy_lay_head_date_report";
        static final String BUY_BILL_HEAD_CUSTOMER_IMAGE = "s_buy_lay_head_customer_image";
        static final String BUY_BILL_HEAD_TRANSFER_IMAGE = "s_buy_lay_head_transfer_image";
        static final String BUY_BILL_HEAD_TRANSFER_IMAGE_DATA = "buy_lay_head_transfer_image_data";
        static final String BUY_BILL_HEAD_DATE_MONTH_YEAR = "buy_lay_head_month_year";

        static final String BUY_BILL_PAYMENT_TYPE = "s_buy_lay_payment_type";
        static final String BUY_BILL_PAYMENT_CARD = "s_buy_lay_payment_card_number";
        static final String BUY_BILL_PAYMENT_AMOUNT = "s_buy_lay_payment_amt";
        /**
         * These two values use "buy_bill" rather than the "buy_lay" prefix of the surrounding bill
         * payment keys. Renaming either one changes which key is addressed.
         */
        static final String BUY_BILL_PAYMENT_ACC_REF = "s_buy_bill_payment_acc_ref";
        static final String BUY_BILL_PAYMENT_ACC_NO = "s_buy_bill_payment_acc_no";
        static final String BUY_BILL_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_buy_lay_head_deposit_total_paid_amt";
        static final String BUY_BILL_HEAD_DEPOSIT_DOC = "s_buy_lay_head_deposit_doc";
        static final String BUY_BILL_HEAD_DEPOSIT_VAT_RATE = "s_buy_lay_head_deposit_vat_rate";
        static final String BUY_BILL_HEAD_DEPOSIT_GID = "s_buy_lay_head_deposit_gid";
        static final String BUY_BILL_HEAD_DEPOSIT_BALANCE = "s_buy_lay_head_deposit_balance";
        static final String BUY_BILL_ITEM_DATE_REPORT = "buy_lay_item_date_report";
        static final String BUY_BILL_HEAD_INV_DISCOUNT_PERCENT = "s_buy_lay_invoice_discount_percent";
        static final String BUY_BILL_HEAD_INV_DISCOUNT_NUMBER = "s_buy_lay_invoice_discount_number";
        static final String BUY_BILL_HEAD_DISC_AMT = "s_buy_lay_head_disc_amt";

        static final String BUY_BILL_ITEM_HEAD_INTERNAL_NUMBER = "s_buy_lay_item_head_internal_number";
        /**
         * This is the shared "s_gprod_type" key; see BUY_ITEM_TYPE.
         */
        static final String BUY_BILL_ITEM_TYPE = "s_gprod_type";
        static final String BUY_BILL_ITEM_BARCODE = "s_buy_lay_item_barcode";
        static final String BUY_BILL_ITEM_CODE = "s_buy_lay_item_code";
        static final String BUY_BILL_ITEM_NAME = "s_buy_lay_item_name";
        static final String BUY_BILL_ITEM_XSACT_TYPE = "s_buy_lay_item_xsact_type";
        static final String BUY_BILL_ITEM_QTY = "s_buy_lay_item_qty";
        static final String BUY_BILL_ITEM_PRICE = "s_buy_lay_item_price";
        static final String BUY_BILL_ITEM_AMT = "s_buy_lay_item_amt";
        static final String BUY_BILL_ITEM_CURRENCY = "s_buy_lay_item_currency";
        static final String BUY_BILL_ITEM_SEQ = "s_buy_lay_item_seq";

        static final String BUY_BILL_HEAD_MAIN_IMAGE_DATA = "buy_lay_head_main_image_data";

        static final String BUY_CREDIT_HEAD_INTERNAL_NUMBER = "s_buy_credit_head_inumber";
        static final String BUY_CREDIT_NEW_OR_VIEW = "my_buy_credit_new_or_view";
        static final String BUY_CREDIT_HEAD_YEAR = "buy_credit_head_year";
        static final String BUY_CREDIT_HEAD_MONTH = "buy_credit_head_month";
        static final String BUY_CREDIT_HEAD_GET_RUNNING = "buy_credit_head_get_running";
        static final String BUY_CREDIT_HEAD_RUNNING = "s_buy_credit_head_running";
        static final String BUY_CREDIT_HEAD_DISCOUNT_PERCENT = "s_buy_credit_discount_percent";
        static final String BUY_CREDIT_HEAD_DISCOUNT_NUMBER = "s_buy_credit_discount_number";
        static final String BUY_CREDIT_HEAD_TOTAL_EARNED_AMT = "s_buy_credit_head_total_earned_amt";
        static final String BUY_CREDIT_HEAD_VAT_RATE = "s_buy_credit_head_vat_rate";
        static final String BUY_CREDIT_HEAD_VAT_TYPE = "s_buy_credit_head_vat_type";
        static final String BUY_CREDIT_HEAD_VAT_AMT = "s_buy_credit_head_vat_amt";
        static final String BUY_CREDIT_HEAD_VAT_INCLUDED = "s_buy_credit_head_vat_included";
        static final String BUY_CREDIT_HEAD_TOTAL_PAID_AMT = "s_buy_credit_head_total_paid_amt";
        static final String BUY_CREDIT_HEAD_CHANGE_AMT = "s_buy_credit_head_change_amt";
        static final String BUY_CREDIT_HEAD_ID_CARD = "s_buy_credit_head_id_card";
        static final String BUY_CREDIT_HEAD_CURRENCY = "s_buy_credit_head_currency";
        static final String BUY_CREDIT_HEAD_GPERSON_CODE = "s_buy_credit_head_gperson_code";
        static final String BUY_CREDIT_HEAD_GPERSON_TAXID = "s_buy_credit_head_gperson_taxid";
        static final String BUY_CREDIT_HEAD_GPERSON_NAME = "s_buy_credit_head_gperson_name";
        static final String BUY_CREDIT_HEAD_GPERSON_BRANCH = "s_buy_credit_head_gperson_branch";
        static final String BUY_CREDIT_HEAD_MEMBER_BARCODE = "s_buy_credit_head_member_barcode";
        static final String BUY_CREDIT_HEAD_PO_REF_NUMBER = "s_buy_credit_head_po_ref_number";
        static final String BUY_CREDIT_HEAD_PO_REF_GID = "s_buy_credit_head_po_ref_gid";
        static final String BUY_CREDIT_HEAD_TID = "buy_credit_head_tid";
        /**
         * This is the shared "s_hasret" key; see BUY_HEAD_HASRETRUN_VAT.
         */
        static final String BUY_CREDIT_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String BUY_CREDIT_HEAD_PAYMENT_TYPE = "s_buy_credit_head_payment_type";
        static final String BUY_CREDIT_HEAD_PAYMENT_CREDIT = "s_buy_credit_head_payment_credit";
        /**
         * This value carries the "s_pos_head_" prefix rather than "s_buy_credit_head_", so it
         * addresses a key outside the credit naming pattern.
         */
        static final String BUY_CREDIT_HEAD_DEPOSIT_DOC = "s_pos_head_deposit_doc";
        static final String BUY_CREDIT_HEAD_DEPOSIT_VAT_RATE = "s_buy_credit_head_deposit_vat_rate";
        static final String BUY_CREDIT_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_buy_credit_head_deposit_total_paid_amt";
        static final String BUY_CREDIT_HEAD_DEPOSIT_BALANCE = "s_buy_credit_head_deposit_balance";
        /**
         * The field name omits "CASH", but the value ends in "_payment_cash", matching
         * BUY_BILL_HEAD_PAYMENT.
         */
        static final String BUY_CREDIT_HEAD_PAYMENT = "s_buy_credit_head_payment_cash";
        static final String BUY_CREDIT_ITEM_DATE_REPORT = "buy_credit_item_date_report";
        static final String BUY_CREDIT_HEAD_DATE_REPORT = "buy_credit_head_date_report";
        static final String BUY_CREDIT_HEAD_MAIN_IMAGE_DATA = "buy_credit_head_main_image_data";
        static final String BUY_CREDIT_HEAD_CREDIT_CARD = "s_buy_credit_head_credit_card";
        static final String BUY_CREDIT_HEAD_DATE_MONTH_YEAR = "buy_credit_head_month_year";
        /**
         * This is the shared "s_contact_id" key; see BUY_HEAD_GPERSON_CONTACT_ID.
         */
        static final String BUY_CREDIT_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        static final String BUY_CREDIT_HEAD_RECEIVE_BY = "s_receive_by";
        static final String BUY_CREDIT_HEAD_CUSTOMER_IMAGE_DATA = "buy_credit_head_customer_image_data";
        static final String BUY_CREDIT_HEAD_CUSTOMER_IMAGE = "s_buy_credit_head_customer_image";
        static final String BUY_CREDIT_HEAD_GPERSON_BRANCH_NAME = "s_buy_credit_head_gperson_branch_name";
        static final String BUY_CREDIT_HEAD_GPERSON_QRCODE = "s_buy_credit_head_gperson_qrcode";
        static final String BUY_CREDIT_HEAD_TRANSFER_IMAGE = "s_buy_credit_head_transfer_image";
        static final String BUY_CREDIT_HEAD_TRANSFER_IMAGE_DATA = "buy_credit_head_transfer_image_data";
        static final String BUY_CREDIT_HEAD_OTP_PROMPTPAY = "s_buy_credit_head_otp_promptpay";
        static final String BUY_CREDIT_HEAD_PAYMENT_PROMPTPAY = "s_buy_credit_head_payment_promptpay";
        static final String BUY_CREDIT_HEAD_DISC_AMT = "s_buy_credit_head_disc_amt";

        static final String BUY_CREDIT_ITEM_HEAD_INTERNAL_NUMBER = "s_buy_credit_item_head_internal_number";
        /**
         * This is the shared "s_gprod_type" key; see BUY_ITEM_TYPE.
         */
        static final String BUY_CREDIT_ITEM_TYPE = "s_gprod_type";
        static final String BUY_CREDIT_ITEM_BARCODE = "s_buy_credit_item_barcode";
        static final String BUY_CREDIT_ITEM_CODE = "s_buy_credit_item_code";
        static final String BUY_CREDIT_ITEM_NAME = "s_buy_credit_item_name";
        static final String BUY_CREDIT_ITEM_XSACT_TYPE = "s_buy_credit_item_xsact_type";
        static final String BUY_CREDIT_ITEM_QTY = "s_buy_credit_item_qty";
        static final String BUY_CREDIT_ITEM_PRICE = "s_buy_credit_item_price";
        static final String BUY_CREDIT_ITEM_AMT = "s_buy_credit_item_amt";
        static final String BUY_CREDIT_ITEM_CURRENCY = "s_buy_credit_item_currency";
        static final String BUY_CREDIT_ITEM_SEQ = "s_buy_credit_item_seq";

        /**
         * The broken group defines only a few head keys here, unlike the full head sets of the
         * other groups.
         */
        static final String BROKEN_NEW_OR_VIEW = "my_broken_new_or_view";
        static final String BROKEN_HEAD_YEAR = "broken_head_year";

        static final String BROKEN_ITEM_HEAD_INTERNAL_NUMBER = "s_broken_item_head_internal_number";
        /**
         * This is the shared "s_gprod_type" key; see BUY_ITEM_TYPE.
         */
        static final String BROKEN_ITEM_TYPE = "s_gprod_type";
        static final String BROKEN_ITEM_BARCODE = "s_broken_item_barcode";
        static final String BROKEN_ITEM_CODE = "s_broken_item_code";
        static final String BROKEN_ITEM_NAME = "s_broken_item_name";
        static final String BROKEN_ITEM_XSACT_TYPE = "s_broken_item_xsact_type";
        static final String BROKEN_ITEM_QTY = "s_broken_item_qty";
        static final String BROKEN_ITEM_PRICE = "s_broken_item_price";
        static final String BROKEN_ITEM_AMT = "s_broken_item_amt";
        static final String BROKEN_ITEM_CURRENCY = "s_broken_item_currency";
        static final String BROKEN_ITEM_SEQ = "s_broken_item_seq";
        static final String BROKEN_ITEM_DATE_REPORT = "broken_item_date_report";

        static final String BROKEN_HEAD_VAT_INCLUDED = "s_broken_head_vat_included";
        static final String BROKEN_HEAD_VAT_RATE = "s_broken_head_vat_rate";
        static final String BROKEN_HEAD_VAT_TYPE = "s_broken_head_vat_type";

        static final String BUDGET_ITEM_STEP = "s_budget_item_step";
        /**
         * The field name says AMOUNT, but the value is "s_budget_item_limit_amount". Lookups must
         * use the value as written.
         */
        static final String BUDGET_ITEM_AMOUNT = "s_budget_item_limit_amount";
        static final String BUDGET_ITEM_RESET_DAY = "s_budget_item_reset_day";
        static final String BUDGET_ITEM_START_DATE = "s_budget_item_start_date";
        /**
         * The field name is spelt CONFRIM, while the value ends in "confirm". Keep the field name
         * as it is when referring to it from code.
         */
        static final String BUDGET_ITEM_CUACC_CONFRIM = "s_budget_item_cuacc_confirm";

        /**
         * String constants that name database columns and data keys
         * for company, stock, conversation, customer service and daily report data.
         */
        static final String COMPANY_CODE = "s_company_code";
        static final String COMPANY_NAME = "s_company_name";
        static final String COMPANY_NAME2 = "s_company_name2";
        static final String COMPANY_LOGO = "company_logo";
        static final String COMPANY_IN_VAT_SYSTEM = "s_company_in_vat_system";
        static final String COMPANY_VAT_RATE = "s_company_vat_rate";
        static final String COMPANY_VAT_IS_OUT = "s_company_vat_is_out";
        static final String COMPANY_VAT_CODE = "s_company_vat_code";
        static final String COMPANY_TAX_ID = "s_company_tax_id";
        static final String COMPANY_AS_PERSONTY = "s_personty";
        static final String COMPANY_SUB_DISTRICT = "s_company_sub_district";
        static final String COMPANY_DISTRICT = "s_company_district";
        static final String COMPANY_PROVINCE = "s_company_province";
        static final String COMPANY_ZIP_CODE = "s_company_zip_code";
        static final String COMPANY_BRANCH = "s_company_branch";
        static final String COMPANY_ADDRESS_NUMBER = "s_company_address_number";
        static final String COMPANY_BUILDING = "s_company_building";
        static final String COMPANY_VILLAGE_NO = "s_company_village_no";
        static final String COMPANY_FLOOR = "s_company_floor";
        static final String COMPANY_ROOM = "s_company_room";
        static final String COMPANY_LANE = "s_company_lane";
        static final String COMPANY_ROAD = "s_company_road";
        static final String COMPANY_ADDRESS1 = "s_company_address1";
        static final String COMPANY_ADDRESS2 = "s_company_address2";
        static final String COMPANY_ADDRESS21 = "s_company_address21";
        static final String COMPANY_ADDRESS22 = "s_company_address22";
        static final String COMPANY_PHONE = "s_company_phone";
        static final String COMPANY_FAX = "s_company_fax";
        /**
         * The key holds "baccdmth", which is not spelled the same as the constant name. Stored
         * data uses the value exactly as written, so any change to the string stops existing rows
         * and maps from being found.
         */
        static final String COMPANY_BACCMTH = "s_company_baccdmth";
        static final String COMPANY_BACCDATE = "s_company_baccdate";
        static final String COMPANY_TRADE_NO = "s_company_trade_no";
        static final String COMPANY_CONTACT = "s_company_contact";
        static final String COMPANY_GOODSTYP = "s_company_goodstyp";
        static final String COMPANY_GOODSCOS = "s_company_goodcos";
        static final String COMPANY_RAWTYPE = "s_company_rawtype";
        static final String COMPANY_RAWCOST = "s_company_rawcost";
        static final String COMPANY_CAL_DATE = "s_company_cal_date";
        static final String COMPANY_IS_TEST_ACCOUNTING = "s_company_is_test_accounting";
        static final String COMPANY_SERVICE_ID = "s_service_id_by_csg";
        static final String COMPANY_LOCK_TRANSECTION = "s_lock_transaction";
        /**
         * COMPANY_SERVIC holds "company_servic" and COMPANY_SERVIC_RATE holds "s_company_servic".
         * The two keys differ only by the prefix, so they are separate fields and cannot be used
         * in place of each other.
         */
        static final String COMPANY_SERVIC = "company_servic";
        static final String COMPANY_HOLDER = "s_company_holder";
        static final String COMPANY_JOIN_BAAC = "s_company_join_baac";
        /**
         * The value is spelled "compay" and must stay that way to match the column that already
         * exists.
         */
        static final String COMPANY_BACKUP_BY = "s_compay_backup_by";

        static final String COMPANY_NAME_EN = "s_company_name_en";
        static final String COMPANY_NAME_TH = "s_company_name_th";
        static final String COMPANY_BUSINESS_TYPE = "s_company_business_type";
        static final String COMPANY_TEL = "s_company_tel";

        /**
         * This value has no "_rate" suffix, so the constant name and the key do not match. Look up
         * the value here before searching stored data for it.
         */
        static final String COMPANY_SERVIC_RATE = "s_company_servic";
        static final String COMPANY_EXECUTIVE_FROM = "s_exec_report_source";



        //tb system AppData
        static final String CSG_SYS_APPDATA = "s_appdata";
        //tb cuacc
        static final String CUACC_PASSWORD = "s_pwd";
        static final String CUACC_IS_OWNER = "s_is_owner";
        static final String CUACC_REGISTER_TYPE = "s_register_type";
        static final String CUACC_TARGET_GID = "s_target_gid";
        static final String CUACC_TARGET_CUACC = "s_target_cuacc";
        static final String CUACC_TARGET_ORG = "s_target_orgcode";
        /**
         * CUACC_PASSWORD and CUACC_NEW_PASSWORD are separate keys, "s_pwd" and "s_new_pwd", so a
         * password change can carry both the old and the new value in one map.
         */
        static final String CUACC_NEW_PASSWORD = "s_new_pwd";
        static final String CUACC_PACKAGE_NAME = "s_package_name";
        static final String CUACC_SHOP = "s_shop";

        //Conversation
        static final String CONVERSATION_SUBJECT_GID = "conversation_subject_gid";
        static final String CONVERSATION_SUBJECT_CODE = "conversation_subject_code";
        static final String CONVERSATION_SUBJECT_DESC = "conversation_subject_desc";
        static final String CONVERSATION_TOPIC_CLOSED = "conversation_topic_closed";
        static final String CONVERSATION_TOPIC_GID = "conversation_topic_gid";
        static final String CONVERSATION_TOPIC_CODE = "conversation_topic_code";
        static final String CONVERSATION_STARED = "conversation_stared";
        /**
         * The value is spelled "deiliver", and stored data depends on that exact spelling.
         */
        static final String CONVERSATION_DELIVER_DATETIME = "conversation_deiliver_datetime";
        /**
         * The key ends in "read_subject", not "read_status". Search stored data by the value, not
         * by the constant name.
         */
        static final String CONVERSATION_READ_STATUS = "conversation_read_subject";
        static final String CONVERSATION_READ_TIMESTAMP = "conversation_read_timestamp";

        /**
         * The source-document keys together identify the record a conversation was started from:
         * its table name, internal number, gid, sender and extra info.
         */
        static final String CONVERSATION_SOURCE_DOC_TABLE_NAME = "conversation_source_doc_table_name";
        static final String CONVERSATION_SOURCE_DOC_INTERNAL_NUMBER = "conversation_source_doc_internal_number";
        static final String CONVERSATION_SOURCE_DOC_GID = "conversation_source_doc_gid";
        static final String CONVERSATION_SOURCE_DOC_SENDER = "conversation_source_doc_sender";
        static final String CONVERSATION_SOURCE_DOC_MORE_INFO = "conversation_source_doc_more_info";
        static final String CONVERSATION_SUBJECT_READ_ALL = "conversation_subject_read_all";
        static final String CONVERSATION_SUBJECT_MEMBER_CHANGED = "conversation_subject_member_changed";

        /**
         * The previous and next keys link a topic to the one before or after it, and they must use
         * the same gid forms as CONVERSATION_TOPIC_GID and CONVERSATION_SOURCE_DOC_GID.
         */
        static final String CONVERSATION_PREVIOUS_TOPIC_GID = "conversation_previous_topic_gid";
        static final String CONVERSATION_PREVIOUS_ACTION = "conversation_prev_action";
        /**
         * The value ends in "subject_id" while the sibling keys end in "_gid", so match this one
         * by its exact string.
         */
        static final String CONVERSATION_PREVIOUS_SUBJECT_GID = "conversation_prev_subject_id";
        static final String CONVERSATION_NEXT_SOURCE_DOC_GID = "conversation_next_source_doc_gid";
        //conversation
        static final String CONVERSATION_BODY = "conversation_body";
        static final String CONVERSATION_CC = "conversation_cc";
        static final String CONVERSATION_BCC = "conversation_bcc";

        static final String CONVERSATION_ENC_BODY = "conversation_enc_body";
        static final String CONVERSATION_ATTACH = "conversation_attach";

        static final String CONVERSATION_FROM_ORG_CODE = "conversation_from_org_code";
        static final String CONVERSATION_FROM_CUACC = "conversation_from_cuacc";
        static final String CONVERSATION_TO = "conversation_to";

        static final String CONVERSATION_STICKER_GID = "conversation_sticker_gid";
        /**
         * The reply, reply-all and forward keys are three different strings, so each action can be
         * told apart when read back.
         */
        static final String CONVERSATION_ACTION_REPLY_ONE = "conversation_action_reply";
        static final String CONVERSATION_ACTION_REPLY_ALL = "conversation_action_reply_all";
        static final String CONVERSATION_ACTION_FORWARD = "conversation_action_fw";

        //tab Service
        static final String CUSTOMER_SERVICE_HEAD_TIME_DATE = "s_customer_service_head_time_date";
        static final String CUSTOMER_SERVICE_HEAD_NO = "s_customer_service_head_no";
        static final String CUSTOMER_SERVICE_HEAD_TOPIC_MESSAGE = "s_customer_service_head_topic_message";
        static final String CUSTOMER_SERVICE_HEAD_MESSAGE = "s_customer_service_head_message";
        static final String CUSTOMER_SERVICE_NEW_OR_VIEW = "s_customer_service_new_or_view";
        static final String CUSTOMER_SERVICE_HEAD_IMAGES = "s_customer_service_head_images";

        //tb cookie
        static final String COOKIE_SIGNIN_STATUC = "cookie_signin_status";

        //Daily Report head
        static final String DAILY_REPORT_HEAD_DOC_DATE = "s_report_docdate";
        static final String DAILY_REPORT_HEAD_DOC_TIME = "s_report_doctime";
        static final String DAILY_REPORT_HEAD_NAME = "s_report_name";
        static final String DAILY_REPORT_HEAD_TIME_REQUEST = "s_report_time_request";
        static final String DAILY_REPORT_HEAD_AT_TIME = "s_report_at_time";
        static final String DAILY_REPORT_HEAD_CODE = "s_report_code";
        static final String DAILY_REPORT_HEAD_REPORT_BEGIN = "s_report_begdate";
        static final String DAILY_REPORT_HEAD_REPORT_END = "s_report_enddate";
        static final String DAILY_REPORT_HEAD_DOC_BEG = "s_report_doccode_beg";
        static final String DAILY_REPORT_HEAD_DOC_END = "s_report_doccode_end";
        static final String DAILY_REPORT_HEAD_NET_AMT = "s_report_netamt";
        static final String DAILY_REPORT_HEAD_CUS_CODE = "s_report_cus_code";
        static final String DAILY_REPORT_HEAD_CUS_NAME = "s_report_cus_name";
        static final String DAILY_REPORT_HEAD_COMPANY_TAX_ID = "s_head_company_tax_id";
        static final String DAILY_REPORT_HEAD_COMPANY_NAME = "s_head_company_name";
        static final String DAILY_REPORT_HEAD_SUM_AMT = "s_sum_amount";
        static final String DAILY_REPORT_HEAD_DISCOUNT_NUMBER = "s_pos_head_discount_number";
        static final String DAILY_REPORT_HEAD_SUM_DISC = "s_sum_disc_amount";
        static final String DAILY_REPORT_HEAD_SUM_VAT = "s_sum_vat_amount";
        static final String DAILY_REPORT_HEAD_SUM_NET = "s_sum_net_amount";
        static final String DAILY_REPORT_HEAD_CREDIT_AMOUNT = "s_sum_credit_amount";
        static final String DAILY_REPORT_HEAD_CASH_AMOUNT = "s_sum_cash_amount";
        static final String DAILY_REPORT_HEAD_PAYMENT_CASH = "s_pos_head_payment_cash";
        static final String DAILY_REPORT_HEAD_PAYMENT_CREDIT = "s_pos_head_payment_credit";
        static final String DAILY_REPORT_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_pos_head_deposit_total_paid_amt";
        static final String DAILY_REPORT_HEAD_REFUND_AMT = "s_refund_amt";
        static final String DAILY_REPORT_HEAD_CASH_IN_DRAWER = "s_cash_in_drawer";
        static final String DAILY_REPORT_HEAD_LAYOUT = "s_report_layout";
        /**
         * DAILY_REPORT_ITEM_NET_AMT and Current_Debt sit under the head block but have their own
         * values. Current_Debt has no "s_" prefix and matches its constant name exactly.
         */
        static final String DAILY_REPORT_ITEM_NET_AMT = "s_netamt";
        static final String Current_Debt = "Current_Debt";


        //Daily Report item
        static final String DAILY_REPORT_ITEM_PROD_SUM_NET_AMT = "s_item_sum_net_amt";
        static final String DAILY_REPORT_ITEM_BALANCE_QTY = "s_balance_qty";
        static final String DAILY_REPORT_ITEM_T_SALE_CREDIT_AMT = "s_sale_credit_amt";
        static final String DAILY_REPORT_ITEM_T_CREDIT_DISC_AMT = "s_sale_credit_disc_amt";
        static final String DAILY_REPORT_ITEM_T_SALE_DISC = "s_total_sale_disc";
        static final String DAILY_REPORT_ITEM_T_SALE_NORMAL = "s_total_sale_normal";
        static final String DAILY_REPORT_ITEM_T_SALE_DEPOSIT = "s_total_sale_deposit";
        static final String DAILY_REPORT_ITEM_T_SALE_CANCEL = "s_total_sale_cancel";
        static final String DAILY_REPORT_ITEM_T_DOC_SALE_CREDIT = "s_total_doc_sale_credit";
        static final String DAILY_REPORT_ITEM_T_DISC_AMT = "s_total_disc_amt";
        static final String DAILY_REPORT_ITEM_PROD_NAME = "s_gprod_name";
        /**
         * DAILY_REPORT_ITEM_HEAD_CODE holds the same key as DAILY_REPORT_HEAD_CODE and
         * CONTROL_STOCK_REPORT_CODE, "s_report_code". An item row can therefore be matched to its
         * head by that one key, and changing any one of the three breaks the match.
         */
        static final String DAILY_REPORT_ITEM_HEAD_CODE = "s_report_code";
        static final String DAILY_REPORT_ITEM_CODE = "s_code";
        static final String DAILY_REPORT_ITEM_END_DATE = "s_enddate";
        static final String DAILY_REPORT_ITEM_BEGIN_DATE = "s_begdate";
        static final String DAILY_REPORT_ITEM_DOC_DOCDATE = "s_docdate";
        static final String DAILY_REPORT_ITEM_DOC_DOCTIME = "s_doctime";
        static final String DAILY_REPORT_ITEM_DOC_BEG = "s_doccode_beg";
        static final String DAILY_REPORT_ITEM_DOC_END = "s_doccode_end";
        static final String DAILY_REPORT_ITEM_SALE_AMT = "s_sale_price";
        static final String DAILY_REPORT_ITEM_DIS_AMT = "s_discamt";
        static final String DAILY_REPORT_ITEM_VAT_AMT = "s_vatamt";
        static final String DAILY_REPORT_ITEM_AMT = "s_amt";
        static final String DAILY_REPORT_ITEM_COST_AMT = "s_cost_amt";
        static final String DAILY_REPORT_ITEM_CUT_QTY = "s_sum_cut_out_qty";
        static final String DAILY_REPORT_ITEM_IN_QTY = "s_in_qty";
        static final String DAILY_REPORT_ITEM_IN_FLOW = "s_in_flow_inum_from";
        static final String DAILY_REPORT_ITEM_OUT_QTY = "s_out_qty";
        static final String DAILY_REPORT_ITEM_OUT_FLOW = "s_out_flow_inum_list";
        static final String DAILY_REPORT_ITEM_REAL_PRICE_CUR = "s_real_price_org_cur";
        static final String DAILY_REPORT_ITEM_OUT_AMT_FIFO = "s_out_amt_fifo_org_cur";
        static final String DAILY_REPORT_ITEM_PROD_CODE = "s_gprod_code";
        static final String DAILY_REPORT_ITEM_PROD_BARCODE = "s_gprod_barcode";
        static final String DAILY_REPORT_ITEM_PROD_PRICE = "s_price";
        static final String DAILY_REPORT_ITEM_PROD_UM = "s_gprod_umpurch";
        static final String DAILY_REPORT_ITEM_PROD_QTY = "s_qty";
        static final String DAILY_REPORT_ITEM_DEP_AMT = "s_dep_amt";
        static final String DAILY_REPORT_ITEM_PROD_UNIT = "s_gprod_unitm";
        static final String DAILY_REPORT_ITEM_PROD_AMT_PERIOD = "s_amt_period";
        static final String DAILY_REPORT_ITEM_PROD_AMT_DAILY = "s_amt_daily";
        static final String DAILY_REPORT_ITEM_PROD_AMT_ANNUAL = "s_amt_annual";
        static final String DAILY_REPORT_ITEM_PROD_QTY_PERIOD = "s_qty_period";
        static final String DAILY_REPORT_ITEM_PROD_QTY_DAILY = "s_qty_daily";
        static final String DAILY_REPORT_ITEM_PROD_QTY_ANNUAL = "s_qty_annual";
        /**
         * DAILY_REPORT_ITEM_CASH_AMOUNT and DAILY_REPORT_ITEM_CREDIT_AMOUNT repeat the head keys
         * "s_sum_cash_amount" and "s_sum_credit_amount". On one map, head and item values written
         * under these names replace each other.
         */
        static final String DAILY_REPORT_ITEM_CASH_AMOUNT = "s_sum_cash_amount";
        static final String DAILY_REPORT_ITEM_CREDIT_AMOUNT = "s_sum_credit_amount";
        static final String DAILY_REPORT_ITEM_DOC_DATE = "s_doc_date";
        static final String DAILY_REPORT_ITEM_CASH_AMT = "s_cash_amt";
        static final String DAILY_REPORT_ITEM_CREDIT_AMT = "s_credit_amt";
        static final String DAILY_REPORT_ITEM_REMARK = "s_remark";

        static final String DAILY_REPORT_ITEM_PAY_TYPE = "s_pay_type";
        static final String DAILY_REPORT_FUNCTION = "s_report_function";



        /**
         * The value reads "report_but_zoom". Code that reads or writes this key must use the
         * constant, not a spelled-out literal.
         */
        static final String DAILY_REPORT_BUY_ZOOM = "report_but_zoom";
        static final String DAILY_REPORT_OFF_SHIFT_ZOOM = "report_off_shift_zoom";


        /**
         * This reserve-end key is the only check-stock entry in the class and uses the "s_prod_"
         * prefix.
         */
        static final String CHECK_STOCK_RESERV_TIME_END = "s_prod_reserv_time_end";


        //tb commission
        static final String COMMISSION_HEAD_REMARK = "s_remark";
        static final String COMMISSION_HEAD_PROD_CODE = "s_com_prod_code";
        static final String COMMISSION_HEAD_PROD_BARCODE = "s_com_prod_barcode";
        static final String COMMISSION_HEAD_PROD_NAME = "s_com_prod_name";
        static final String COMMISSION_HEAD_PROD_AMOUNT = "s_com_prod_amount";
        static final String COMMISSION_HEAD_PROD_QTY = "s_com_prod_qty";
        static final String COMMISSION_HEAD_PROD_PERCENT = "s_com_prod_percent";
        static final String COMMISSION_HEAD_PROD_PRICE = "s_com_prod_price";
        static final String COMMISSION_HEAD_PROD_UNIT = "s_com_prod_unit";
        static final String COMMISSION_HEAD_PROD_GROUP_COM = "s_com_prod_group_com";
        static final String COMMISSION_HEAD_PROD_GROUP_SPECIAL = "s_com_prod_group_special";
        static final String COMMISSION_HEAD_PROD_SPECIAL_TOTAL_SALE = "s_com_prod_special_total_sale";
        static final String COMMISSION_HEAD_PROD_SPECIAL_COMVALUE = "s_com_prod_special_comvalue";
        /**
         * COMMISSION_ITEM_HEAD_PROD_BARCODE, "s_com_head_barcode", is the only link from a
         * commission item back to its head product, and it is separate from
         * COMMISSION_HEAD_PROD_BARCODE.
         */
        static final String COMMISSION_ITEM_HEAD_PROD_BARCODE = "s_com_head_barcode";
        static final String COMMISSION_ITEM_PROD_AMOUNT = "s_com_item_amount";
        static final String COMMISSION_ITEM_PROD_PERCENT = "s_com_item_percent";
        static final String COMMISSION_ITEM_PROD_SPECIAL_TOTAL_SALE = "s_com_item_special_total_sale";
        static final String COMMISSION_ITEM_PROD_SPECIAL_COMVALUE = "s_com_item_special_comvalue";

        /**
         * The count-stock item keys carry their own "s_count_stock_item_" prefix, except the unit
         * keys "s_unitm_code" and "s_unitm_name", which are not prefixed.
         */
        static final String COUNT_STOCK_ITEM_HEAD_DOCDATE = "s_count_stock_head_docdate";
        static final String COUNT_STOCK_ITEM_PROD_CODE = "s_count_stock_item_code";
        static final String COUNT_STOCK_ITEM_PROD_BARCODE = "s_count_stock_item_barcode";
        static final String COUNT_STOCK_ITEM_PROD_NAME = "s_count_stock_item_name";
        static final String COUNT_STOCK_ITEM_PROD_PRICE = "s_count_stock_item_price";
        static final String COUNT_STOCK_ITEM_PROD_QTY = "s_count_stock_item_qty";
        static final String COUNT_STOCK_ITEM_IS_CHECK = "s_count_stock_item_is_check";
        static final String COUNT_STOCK_ITEM_UNITM_CODE = "s_unitm_code";
        static final String COUNT_STOCK_ITEM_UNITM_NAME = "s_unitm_name";

        static final String COUNT_STOCK_HEAD_TIME = "s_check_head_date_time";
        /**
         * COUNT_STOCK_HEAD_DOCDATE, CONTROL_ITEM_STOCK_DOC_DATE and DAILY_REPORT_ITEM_DOC_DOCDATE
         * all hold "s_docdate". COUNT_STOCK_ITEM_HEAD_DOCDATE is a separate key,
         * "s_count_stock_head_docdate", so the count head date and the date copied onto each count
         * item are two different fields.
         */
        static final String COUNT_STOCK_HEAD_DOCDATE = "s_docdate";
        static final String COUNT_STOCK_HEAD_REMARK = "s_remark";
        static final String COUNT_STOCK_HEAD_IOTYPE = "s_iotype";
        static final String COUNT_STOCK_HEAD_TYPE = "s_check_head_type";

        /**
         * CONTROL_ITEM_STOCK_CODE holds the same "s_code" as DAILY_REPORT_ITEM_CODE, while CODE_2
         * is a separate key, "s_code2".
         */
        static final String CONTROL_ITEM_STOCK_CODE = "s_code";
        static final String CONTROL_ITEM_STOCK_ORGCODE = "s_orgcode";
        static final String CONTROL_ITEM_STOCK_CUACC = "s_cuacc";
        static final String CONTROL_ITEM_STOCk_PRODUCT_PD_MAP = "s_partner_pdmap_code";
        static final String CONTROL_ITEM_STOCk_PRODUCT_PD_MAP_NAME = "s_partner_pdmap_name";
        static final String CONTROL_ITEM_STOCK_DOC_DATE = "s_docdate";
        /**
         * CONTROL_ITEM_STOCK_JSON names the field that holds the product list for a control-stock
         * document, and the totals below sit beside it on the same head.
         */
        static final String CONTROL_ITEM_STOCK_JSON = "s_ja_prod";
        static final String CONTROL_ITEM_STOCK_PARTNER_BRANCH = "s_gperson_branch";
        static final String CONTROL_ITEM_STOCK_PARTNER_BRANCH_NAME = "s_gperson_branch_name";

        static final String CONTROL_ITEM_STOCK_TOTAL_QTY = "s_total_qty";
        static final String CONTROL_ITEM_STOCK_TOTAL_PRICE = "s_total_price";
        static final String CONTROL_ITEM_STOCK_TOTAL_AMT = "s_total_amt";

        /**
         * CONTROL_ITEM_BOTTOM_STOCK_PRODUCT_CODE holds the same "s_gprod_code" as
         * DAILY_REPORT_ITEM_PROD_CODE. CONTROL_ITEM_BOTTOM_STOCK_PRICE holds the same "s_price" as
         * DAILY_REPORT_ITEM_PROD_PRICE, and that key is separate from
         * CONTROL_ITEM_BOTTOM_STOCK_PRODUCT_PRICE, "s_gprod_price".
         */
        static final String CONTROL_ITEM_BOTTOM_STOCK_PRODUCT_CODE = "s_gprod_code";
        static final String CONTROL_ITEM_BOTTOM_STOCK_PRODUCT_PRICE = "s_gprod_price";
        static final String CONTROL_ITEM_BOTTOM_STOCK_BEGIN_BALANCE = "s_begin_balance";
        static final String CONTROL_ITEM_BOTTOM_STOCK_TRANSFER_IN = "s_transfer_in";
        static final String CONTROL_ITEM_BOTTOM_STOCK_DELIVERY_BALANCE = "s_delivery_balance";
        static final String CONTROL_ITEM_BOTTOM_STOCK_TRANSFER_OUT = "s_transfer_out";
        static final String CONTROL_ITEM_BOTTOM_STOCK_BALANCE = "s_balance";
        static final String CONTROL_ITEM_BOTTOM_STOCK_PRICE = "s_price";

        /**
         * CONTROL_STOCK_REPORT_NAME, AT_TIME, TIME_REQUEST, BEGIN_DATE and END_DATE hold the same
         * values as the matching DAILY_REPORT_HEAD constants. One head reader can therefore pull
         * these fields from both report kinds, but only while the values stay equal.
         */
        static final String CONTROL_STOCK_REPORT_NAME = "s_report_name";
        static final String CONTROL_STOCK_REPORT_CODE = "s_report_code";
        static final String CONTROL_STOCK_REPORT_SOURCE = "s_report_source";
        static final String CONTROL_STOCK_REPORT_AT_TIME = "s_report_at_time";
        static final String CONTROL_STOCK_REPORT_TIME_REQUEST = "s_report_time_request";
        static final String CONTROL_STOCK_PERSON_CODE = "s_gperson_code";
        static final String CONTROL_STOCK_PERSON_NAME = "s_gperson_name";

        static final String CONTROL_STOCK_BEGIN_DATE = "s_report_begdate";
        static final String CONTROL_STOCK_END_DATE = "s_report_enddate";

        static final String CODE_2 = "s_code2";

        // Column and report name constants for daily reports and the document, deposit, donation,
        // delivery, DOA and e-tax heads and items.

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

        /**
         * Holds the string keys the app uses for stored and passed values. Each constant's value, not its
         * name, is the real key, so changing a string makes values saved under the old text unreachable.
         */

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

        /**
         * Column-name and key constants for POS data.
         */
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

        // Holds a nested group of string constants that name partner, purchase-invoice,
        // and POS bill and credit column fields.

        // ==========================================
        // 📝 PARTNER
        // ==========================================
        static final String PARTNER_PIC = "partner_pic";
        /**
         * PARTNER_PIC, PARTNER_POSITION, PARTNER_PROJECT, PARTNER_SALES, PARTNER_SALES_LY and the
         * two QRCODE keys carry no "s_" prefix. The address, phone and tax id keys do carry it.
         * Keep each value as written when adding a partner key.
         */
        static final String PARTNER_POSITION = "partner_position";
        static final String PARTNER_TAX_ID = "s_partner_tax_id";
        static final String PARTNER_PHONE = "s_partner_phone";
        static final String PARTNER_ROOM = "s_partner_room";
        static final String PARTNER_VILLAGE_NO = "s_partner_village_no";
        static final String PARTNER_ROAD = "s_partner_road";
        static final String PARTNER_SUB_DISTRICT = "s_partner_sub_district";
        static final String PARTNER_PROVINCE = "s_partner_province";
        static final String PARTNER_ZIP_CODE = "s_partner_zip_code";
        static final String PARTNER_PROJECT = "partner_project";
        static final String PARTNER_SALES = "partner_sales";
        static final String PARTNER_SALES_LY = "partner_sales_ly";
        static final String PARTNER_QRCODE_CODE = "partner_qrcode_code";
        static final String PARTNER_QRCODE_PARTNER_CODE = "partner_qrcode_partner_code";
        /**
         * The PDMAP item values use short "s_" keys with no partner or pdmap part, except the two
         * "s_partner_unitm_..." ones.
         */
        static final String PARTNER_PDMAP_ITEM_PROD_PRICE = "s_price";
        static final String PARTNER_PDMAP_ITEM_PROD_DIS_AMT = "s_discamt";
        static final String PARTNER_PDMAP_ITEM_UNITM_NAME = "s_unitm_name";
        static final String PARTNER_PDMAP_ITEM_UNITM_CODE = "s_unitm_code";
        static final String PARTNER_PDMAP_ITEM_PARTNER_UNITM_NAME = "s_partner_unitm_name";
        /**
         * The name ends in UNITM_CODE, but the value ends in "unitm_qty". Match by value, not by
         * name, when finding this key.
         */
        static final String PARTNER_PDMAP_ITEM_PARTNER_UNITM_CODE = "s_partner_unitm_qty";

        // ==========================================
        // 📝 PI HEAD & ITEM
        // ==========================================
        // 👤 Sales Info
        static final String PI_HEAD_GPERSON_QRCODE = "s_pi_head_gperson_qrcode";
        /**
         * PI_HEAD_GPERSON_CONTACT_ID and POS_CREDIT_HEAD_GPERSON_CONTACT_ID both hold
         * "s_contact_id". PI_HEAD_RECEIVE_BY and POS_CREDIT_HEAD_RECEIVE_BY both hold
         * "s_receive_by". Changing one value without the other splits a key the PI and credit
         * groups now have in common.
         */
        static final String PI_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        static final String PI_HEAD_RECEIVE_BY = "s_receive_by";
        static final String PI_HEAD_GPERSON_CODE = "s_pi_head_gperson_code";
        static final String PI_HEAD_GPERSON_NAME = "s_pi_head_gperson_name";
        static final String PI_HEAD_GPERSON_BRANCH_NAME = "s_pi_head_gperson_branch_name";
        static final String PI_HEAD_GPERSON_TAXID = "s_pi_head_gperson_taxid";
        static final String PI_HEAD_ID_CARD = "s_pi_head_id_card";
        static final String PI_HEAD_GPERSON_BRANCH = "s_pi_head_gperson_branch";
        static final String PI_HEAD_CUSTOMER_IMAGE = "s_pi_head_customer_image";
        static final String PI_HEAD_TRANSFER_IMAGE = "s_pi_head_transfer_image";

        // 💰 Amount & Payment
        static final String PI_HEAD_CURRENCY = "s_pi_head_currency";
        static final String PI_HEAD_CHANGE_AMT = "s_pi_head_change_amt";
        static final String PI_HEAD_CREDIT_CARD = "s_pi_head_credit_card";
        static final String PI_HEAD_DISC_AMT = "s_pi_head_disc_amt";
        static final String PI_HEAD_VAT_TYPE = "s_pi_head_vat_type";
        static final String PI_HEAD_TOTAL_PAID_AMT = "s_pi_head_total_paid_amt";
        static final String PI_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_pi_head_deposit_total_paid_amt";
        static final String PI_HEAD_TOTAL_EARNED_AMT = "s_pi_head_total_earned_amt";
        static final String PI_HEAD_VAT_INCLUDED = "s_pi_head_vat_included";
        static final String PI_HEAD_DEPOSIT_VAT_RATE = "s_pi_head_deposit_vat_rate";
        static final String PI_HEAD_VAT_RATE = "s_pi_head_vat_rate";
        static final String PI_HEAD_VAT_AMT = "s_pi_head_vat_amt";
        static final String PI_HEAD_DELIVERY = "s_pi_head_delivery";
        /**
         * PI_HEAD_HASRETRUN_VAT, POS_BILL_HEAD_HASRETRUN_VAT and POS_CREDIT_HEAD_HASRETRUN_VAT all
         * hold "s_hasret". A value stored under one name is read back under the other two. Giving
         * one group its own key separates it from the others.
         */
        static final String PI_HEAD_HASRETRUN_VAT = "s_hasret";
        /**
         * The INTERNAL_NUMBER head keys end in "inumber". The item keys that point back to a head
         * spell it out as "internal_number".
         */
        static final String PI_HEAD_INTERNAL_NUMBER = "s_pi_head_inumber";
        static final String PI_HEAD_INV_REF_NUMBER = "s_pi_head_inv_ref_number";
        static final String PI_HEAD_INV_REF_GID = "s_pi_head_inv_ref_gid";

        // 💳 Payment Details
        static final String PI_HEAD_PAYMENT_TYPE = "s_pi_head_payment_type";
        /**
         * PI_HEAD_PAYMENT holds the "cash" key, even though its name does not say so. The same
         * holds for POS_BILL_HEAD_PAYMENT and POS_CREDIT_HEAD_PAYMENT.
         */
        static final String PI_HEAD_PAYMENT = "s_pi_head_payment_cash";
        static final String PI_HEAD_PAYMENT_CREDIT = "s_pi_head_payment_credit";
        static final String PI_HEAD_PAYMENT_PROMPTPAY = "s_pi_head_payment_promptpay";
        static final String PI_HEAD_OTP_PROMPTPAY = "s_pi_head_otp_promptpay";

        // #️⃣ Reference Numbers
        static final String PI_HEAD_RUNNING = "s_pi_head_running";
        /**
         * In every group, the GET_RUNNING and TID values have no "s_" prefix, while RUNNING does.
         */
        static final String PI_HEAD_GET_RUNNING = "pi_head_get_running";
        static final String PI_HEAD_TID = "pi_head_tid";

        // 🔖 Discounts
        static final String PI_HEAD_DISCOUNT_PERCENT = "s_pi_discount_percent";
        static final String PI_HEAD_DISCOUNT_NUMBER = "s_pi_discount_number";
        /**
         * As with the bill group, the PI invoice discount keys drop "head" ("s_pi_invoice_...").
         * PI_HEAD_DISCOUNT_PERCENT and PI_HEAD_DISCOUNT_NUMBER also drop it ("s_pi_discount_...").
         */
        static final String PI_HEAD_INV_DISCOUNT_PERCENT = "s_pi_invoice_discount_percent";
        static final String PI_HEAD_INV_DISCOUNT_NUMBER = "s_pi_invoice_discount_number";

        // 📦 Deposit & Balance
        static final String PI_HEAD_DEPOSIT_BALANCE = "s_pi_head_deposit_balance";
        static final String PI_HEAD_DEPOSIT_DOC = "s_pi_head_deposit_doc";

        // 🏦 Payment Deposits/Credits
        static final String PI_PAYMENT_TYPE = "s_pi_payment_type";
        /**
         * PI_PAYMENT_CARD holds "card_number", and PI_PAYMENT_AMOUNT holds "amt". The bill group
         * follows the same pattern.
         */
        static final String PI_PAYMENT_CARD = "s_pi_payment_card_number";
        static final String PI_PAYMENT_AMOUNT = "s_pi_payment_amt";
        static final String PI_PAYMENT_ACC_NO = "s_pi_payment_acc_no";
        static final String PI_PAYMENT_ACC_REF = "s_pi_payment_acc_ref";

        // 📅 date
        static final String PI_HEAD_DATE_REPORT = "pi_head_date_report";
        static final String PI_HEAD_MONTH = "pi_head_month";
        static final String PI_HEAD_YEAR = "pi_head_year";

        /**
         * In each group, the member barcode key follows that group's head prefix.
         */
        static final String PI_HEAD_MEMBER_BARCODE = "s_pi_head_member_barcode";



        // ==========================================
        // 📝 BILL HEAD & ITEM
        // ==========================================
        // 📝 Customer Info
        static final String POS_BILL_HEAD_GPERSON_QRCODE = "s_pos_lay_head_gperson_qrcode";
        /**
         * Every POS_BILL_* constant holds a value built on "pos_lay", not "pos_bill". Code that
         * builds or matches keys from the constant name will not find these values.
         */
        static final String POS_BILL_HEAD_GPERSON_CODE = "s_pos_lay_head_gperson_code";
        static final String POS_BILL_HEAD_GPERSON_NAME = "s_pos_lay_head_gperson_name";
        static final String POS_BILL_HEAD_GPERSON_BRANCH_NAME = "s_pos_lay_head_gperson_branch_name";
        static final String POS_BILL_HEAD_GPERSON_TAXID = "s_pos_lay_head_gperson_taxid";
        static final String POS_BILL_HEAD_ID_CARD = "s_pos_lay_head_id_card";
        static final String POS_BILL_HEAD_GPERSON_BRANCH = "s_pos_lay_head_gperson_branch";
        static final String POS_BILL_HEAD_CUSTOMER_IMAGE = "s_pos_lay_head_customer_image";
        static final String POS_BILL_HEAD_TRANSFER_IMAGE = "s_pos_lay_head_transfer_image";

        // 💰 Amount & Payment
        static final String POS_BILL_HEAD_CURRENCY = "s_pos_lay_head_currency";
        static final String POS_BILL_HEAD_CHANGE_AMT = "s_pos_lay_head_change_amt";
        static final String POS_BILL_HEAD_CREDIT_CARD = "s_pos_lay_head_credit_card";
        static final String POS_BILL_HEAD_DISC_AMT = "s_pos_lay_head_disc_amt";
        static final String POS_BILL_HEAD_VAT_TYPE = "s_pos_lay_head_vat_type";
        static final String POS_BILL_HEAD_TOTAL_PAID_AMT = "s_pos_lay_head_total_paid_amt";
        static final String POS_BILL_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_pos_lay_head_deposit_total_paid_amt";
        static final String POS_BILL_HEAD_TOTAL_EARNED_AMT = "s_pos_lay_head_total_earned_amt";
        static final String POS_BILL_HEAD_VAT_INCLUDED = "s_pos_lay_head_vat_included";
        static final String POS_BILL_HEAD_DEPOSIT_VAT_RATE = "s_pos_lay_head_deposit_vat_rate";
        static final String POS_BILL_HEAD_VAT_RATE = "s_pos_lay_head_vat_rate";
        static final String POS_BILL_HEAD_VAT_AMT = "s_pos_lay_head_vat_amt";
        /**
         * Same value as PI_HEAD_HASRETRUN_VAT and POS_CREDIT_HEAD_HASRETRUN_VAT, so bill, PI and
         * credit share this one key.
         */
        static final String POS_BILL_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String POS_BILL_HEAD_INTERNAL_NUMBER = "s_pos_lay_head_inumber";
        static final String POS_BILL_HEAD_INV_REF_NUMBER = "s_pos_lay_head_inv_ref_number";
        static final String POS_BILL_HEAD_INV_REF_GID = "s_pos_lay_head_inv_ref_gid";

        // 💳 Payment Details
        static final String POS_BILL_HEAD_PAYMENT_TYPE = "s_pos_lay_head_payment_type";
        /**
         * This constant holds the bill "payment_cash" key.
         */
        static final String POS_BILL_HEAD_PAYMENT = "s_pos_lay_head_payment_cash";
        static final String POS_BILL_HEAD_PAYMENT_CREDIT = "s_pos_lay_head_payment_credit";
        static final String POS_BILL_HEAD_PAYMENT_PROMPTPAY = "s_pos_lay_head_payment_promptpay";
        static final String POS_BILL_HEAD_OTP_PROMPTPAY = "s_pos_lay_head_otp_promptpay";

        // #️⃣ Reference Numbers
        static final String POS_BILL_HEAD_RUNNING = "s_pos_lay_head_running";
        static final String POS_BILL_HEAD_GET_RUNNING = "pos_lay_head_get_running";
        static final String POS_BILL_HEAD_TID = "pos_lay_head_tid";
        /**
         * Only the bill group has this scn reference key. The PI and credit groups have no such
         * field.
         */
        static final String POS_BILL_HEAD_INV_SCN_REF_NO = "s_pos_lay_head_scn_ref";

        // 🔖 Discounts
        static final String POS_BILL_HEAD_DISCOUNT_PERCENT = "s_pos_lay_head_discount_percent";
        static final String POS_BILL_HEAD_DISCOUNT_NUMBER = "s_pos_lay_head_discount_number";
        /**
         * The invoice discount keys put "invoice" right after "s_pos_lay_", with no "head" part,
         * unlike the discount keys above them.
         */
        static final String POS_BILL_HEAD_INV_DISCOUNT_PERCENT = "s_pos_lay_invoice_discount_percent";
        static final String POS_BILL_HEAD_INV_DISCOUNT_NUMBER = "s_pos_lay_invoice_discount_number";

        // 📦 Deposit & Balance
        static final String POS_BILL_HEAD_DEPOSIT_BALANCE = "s_pos_lay_head_deposit_balance";
        static final String POS_BILL_HEAD_DEPOSIT_DOC = "s_pos_lay_head_deposit_doc";
        /**
         * Only the bill and credit groups define a deposit gid key. The PI group has only a
         * deposit balance and a deposit doc.
         */
        static final String POS_BILL_HEAD_DEPOSIT_GID = "s_pos_lay_head_deposit_gid";

        // 💵 Lay Specific Fields
        static final String POS_BILL_HEAD_PAID_BY_CARD = "s_pos_lay_head_paid_by_card";
        static final String POS_BILL_HEAD_PAID_BY_BANK_NOTE = "s_pos_lay_head_paid_by_bank_note";
        static final String POS_BILL_HEAD_PAID_PROMPTPAY_CODE = "s_pos_lay_head_paid_by_promptpay_code";

        // 🏦 Payment Deposits/Credits
        static final String POS_BILL_PAYMENT_TYPE = "s_pos_lay_payment_type";
        static final String POS_BILL_PAYMENT_CARD = "s_pos_lay_payment_card_number";
        static final String POS_BILL_PAYMENT_AMOUNT = "s_pos_lay_payment_amt";
        /**
         * These two values use "s_pos_bill_payment_" while the other POS_BILL_PAYMENT_* values use
         * "s_pos_lay_payment_". A rename of the lay keys by text pattern would leave these two
         * behind.
         */
        static final String POS_BILL_PAYMENT_ACC_NO = "s_pos_bill_payment_acc_no";
        static final String POS_BILL_PAYMENT_ACC_REF = "s_pos_bill_payment_acc_ref";

        // 📅 date
        static final String POS_BILL_HEAD_DATE_REPORT = "pos_lay_head_date_report";
        static final String POS_BILL_HEAD_MONTH = "pos_lay_head_month";
        static final String POS_BILL_HEAD_YEAR = "pos_lay_head_year";

        static final String POS_BILL_HEAD_MEMBER_BARCODE = "s_pos_lay_head_member_barcode";



        // ==========================================
        // 📝 CREDIT HEAD & ITEM
        // ==========================================
        // 📝 Customer Info
        static final String POS_CREDIT_HEAD_GPERSON_QRCODE = "s_pos_credit_head_gperson_qrcode";
        /**
         * Same value as PI_HEAD_GPERSON_CONTACT_ID.
         */
        static final String POS_CREDIT_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        /**
         * Same value as PI_HEAD_RECEIVE_BY.
         */
        static final String POS_CREDIT_HEAD_RECEIVE_BY = "s_receive_by";
        static final String POS_CREDIT_HEAD_GPERSON_CODE = "s_pos_credit_head_gperson_code";
        static final String POS_CREDIT_HEAD_GPERSON_NAME = "s_pos_credit_head_gperson_name";
        static final String POS_CREDIT_HEAD_GPERSON_BRANCH_NAME = "s_pos_credit_head_gperson_branch_name";
        static final String POS_CREDIT_HEAD_GPERSON_TAXID = "s_pos_credit_head_gperson_taxid";
        static final String POS_CREDIT_HEAD_ID_CARD = "s_pos_credit_head_id_card";
        static final String POS_CREDIT_HEAD_GPERSON_BRANCH = "s_pos_credit_head_gperson_branch";
        static final String POS_CREDIT_HEAD_CUSTOMER_IMAGE = "s_pos_credit_head_customer_image";
        static final String POS_CREDIT_HEAD_TRANSFER_IMAGE = "s_pos_credit_head_transfer_image";

        // 💰 Amount & Payment
        static final String POS_CREDIT_HEAD_CURRENCY = "s_pos_credit_head_currency";
        static final String POS_CREDIT_HEAD_CHANGE_AMT = "s_pos_credit_head_change_amt";
        static final String POS_CREDIT_HEAD_CREDIT_CARD = "s_pos_credit_head_credit_card";
        static final String POS_CREDIT_HEAD_DISC_AMT = "s_pos_credit_head_disc_amt";
        static final String POS_CREDIT_HEAD_VAT_TYPE = "s_pos_credit_head_vat_type";
        static final String POS_CREDIT_HEAD_TOTAL_PAID_AMT = "s_pos_credit_head_total_paid_amt";
        static final String POS_CREDIT_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_pos_credit_head_deposit_total_paid_amt";
        static final String POS_CREDIT_HEAD_TOTAL_EARNED_AMT = "s_pos_credit_head_total_earned_amt";
        static final String POS_CREDIT_HEAD_VAT_INCLUDED = "s_pos_credit_head_vat_included";
        static final String POS_CREDIT_HEAD_DEPOSIT_VAT_RATE = "s_pos_credit_head_deposit_vat_rate";
        static final String POS_CREDIT_HEAD_VAT_RATE = "s_pos_credit_head_vat_rate";
        static final String POS_CREDIT_HEAD_VAT_AMT = "s_pos_credit_head_vat_amt";
        /**
         * Shares "s_hasret" with the PI and bill constants of the same name. If the three are kept
         * apart in one map or bundle, the last value written wins.
         */
        static final String POS_CREDIT_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String POS_CREDIT_HEAD_INTERNAL_NUMBER = "s_pos_credit_head_inumber";
        /**
         * The credit group uses sales order reference keys (SO_REF_NUM, SO_REF_GID) where the PI
         * and bill groups use INV_REF_NUMBER and INV_REF_GID.
         */
        static final String POS_CREDIT_HEAD_SO_REF_NUM = "s_pos_credit_head_so_ref_num";
        static final String POS_CREDIT_HEAD_SO_REF_GID = "s_pos_credit_head_so_ref_gid";

        // 💳 Payment Details
        static final String POS_CREDIT_HEAD_PAYMENT_TYPE = "s_pos_credit_head_payment_type";
        /**
         * This constant holds the credit "payment_cash" key.
         */
        static final String POS_CREDIT_HEAD_PAYMENT = "s_pos_credit_head_payment_cash";
        static final String POS_CREDIT_HEAD_PAYMENT_CREDIT = "s_pos_credit_head_payment_credit";
        static final String POS_CREDIT_HEAD_PAYMENT_PROMPTPAY = "s_pos_credit_head_payment_promptpay";
        static final String POS_CREDIT_HEAD_OTP_PROMPTPAY = "s_pos_credit_head_otp_promptpay";

        // #️⃣ Reference Numbers
        static final String POS_CREDIT_HEAD_RUNNING = "s_pos_credit_head_running";
        static final String POS_CREDIT_HEAD_GET_RUNNING = "pos_credit_head_get_running";
        static final String POS_CREDIT_HEAD_TID = "pos_credit_head_tid";

        // 🔖 Discounts
        static final String POS_CREDIT_HEAD_DISCOUNT_PERCENT = "s_pos_credit_discount_percent";
        static final String POS_CREDIT_HEAD_DISCOUNT_NUMBER = "s_pos_credit_discount_number";


        // 📦 Deposit & Balance
        static final String POS_CREDIT_HEAD_DEPOSIT_BALANCE = "s_pos_credit_head_deposit_balance";
        /**
         * The credit deposit doc and gid values start with "s_pos_head_", not
         * "s_pos_credit_head_". Do not expect the credit prefix when searching for them.
         */
        static final String POS_CREDIT_HEAD_DEPOSIT_DOC = "s_pos_head_deposit_doc";
        static final String POS_CREDIT_HEAD_DEPOSIT_GID = "s_pos_head_deposit_gid";

        //check pay all
        static final String POS_CREDIT_HEAD_RI_IS_PAY_ALL = "s_pos_credit_head_ri_is_pay_all";
        //check pay amount
        static final String POS_CREDIT_HEAD_RI_PAID_AMT = "s_pos_credit_head_ri_paid_amt";
        //balance
        static final String POS_CREDIT_HEAD_BALANCE = "s_pos_credit_head_ri_balance";



        // 📅 date
        static final String POS_CREDIT_HEAD_DATE_REPORT = "pos_credit_head_date_report";
        static final String POS_CREDIT_HEAD_MONTH = "pos_credit_head_month";
        static final String POS_CREDIT_HEAD_YEAR = "pos_credit_head_year";

        static final String POS_CREDIT_HEAD_MEMBER_BARCODE = "s_pos_credit_head_member_barcode";



        // ==========================================
        // 📋 PI ITEMS
        // ==========================================
        // 🔖 Identification
        static final String PI_ITEM_HEAD_INTERNAL_NUMBER = "s_pi_item_head_internal_number";
        /**
         * Unlike the PI and bill item groups, the credit item group has no SEQ, TYPE or XSACT_TYPE
         * key.
         */
        static final String PI_ITEM_SEQ = "s_pi_item_seq";
        static final String PI_ITEM_CODE = "s_pi_item_code";
        static final String PI_ITEM_NAME = "s_pi_item_name";
        static final String PI_ITEM_BARCODE = "s_pi_item_barcode";
        /**
         * PI_ITEM_TYPE and POS_BILL_ITEM_TYPE both hold "s_gprod_type". Unlike the other item
         * keys, this one carries no pi or pos_lay prefix.
         */
        static final String PI_ITEM_TYPE = "s_gprod_type";
        static final String PI_ITEM_XSACT_TYPE = "s_pi_item_xsact_type";

        // 💰 Amount & Price
        static final String PI_ITEM_CURRENCY = "s_pi_item_currency";
        static final String PI_ITEM_QTY = "s_pi_item_qty";
        static final String PI_ITEM_PRICE = "s_pi_item_price";
        static final String PI_ITEM_AMT = "s_pi_item_amt";


        // 📅 date
        static final String PI_ITEM_DATE_REPORT = "pi_item_date_report";


        // ==========================================
        // 📋 POS CREDIT ITEMS
        // ==========================================
        // 🔖 Identification
        static final String POS_CREDIT_ITEM_HEAD_INTERNAL_NUMBER = "s_pos_credit_item_head_internal_number";
        /**
         * There is no credit item SEQ key, so credit items have no sequence field under these
         * names.
         */
        static final String POS_CREDIT_ITEM_CODE = "s_pos_credit_item_code";
        static final String POS_CREDIT_ITEM_NAME = "s_pos_credit_item_name";
        static final String POS_CREDIT_ITEM_BARCODE = "s_pos_credit_item_barcode";

        // 💰 Amount & Price
        static final String POS_CREDIT_ITEM_CURRENCY = "s_pos_credit_item_currency";
        static final String POS_CREDIT_ITEM_QTY = "s_pos_credit_item_qty";
        static final String POS_CREDIT_ITEM_PRICE = "s_pos_credit_item_price";
        static final String POS_CREDIT_ITEM_AMT = "s_pos_credit_item_amt";


        // 📅 date
        static final String POS_CREDIT_ITEM_DATE_REPORT = "pos_credit_item_date_report";


        // ==========================================
        // 📋 BILL ITEMS
        // ==========================================
        // 🔖 Identification
        static final String POS_BILL_ITEM_HEAD_INTERNAL_NUMBER = "s_pos_lay_item_head_internal_number";
        static final String POS_BILL_ITEM_SEQ = "s_pos_lay_item_seq";
        static final String POS_BILL_ITEM_CODE = "s_pos_lay_item_code";
        static final String POS_BILL_ITEM_NAME = "s_pos_lay_item_name";
        static final String POS_BILL_ITEM_BARCODE = "s_pos_lay_item_barcode";
        /**
         * Same value as PI_ITEM_TYPE. This is the one bill item key without the "pos_lay" part.
         */
        static final String POS_BILL_ITEM_TYPE = "s_gprod_type";
        static final String POS_BILL_ITEM_XSACT_TYPE = "s_pos_lay_item_xsact_type";

        // 💰 Amount & Price
        static final String POS_BILL_ITEM_CURRENCY = "s_pos_lay_item_currency";
        static final String POS_BILL_ITEM_QTY = "s_pos_lay_item_qty";
        static final String POS_BILL_ITEM_PRICE = "s_pos_lay_item_price";
        static final String POS_BILL_ITEM_AMT = "s_pos_lay_item_amt";


        // 📅 date
        static final String POS_BILL_ITEM_DATE_REPORT = "pos_lay_item_date_report";


        // ==========================================
        // 📝 MY - PI HEAD & ITEM
        // ==========================================
        // 🏷️ New / View Mode Flag
        static final String PI_NEW_OR_VIEW = "my_pi_new_or_view";
        static final String PI_HEAD_DATE_MONTH_YEAR = "pi_head_month_year";
        /**
         * The *_IMAGE_DATA keys have no "s_" prefix. They are separate from PI_HEAD_CUSTOMER_IMAGE
         * and PI_HEAD_TRANSFER_IMAGE, whose values start with "s_".
         */
        static final String PI_HEAD_MAIN_IMAGE_DATA = "pi_head_main_image_data";
        static final String PI_HEAD_CUSTOMER_IMAGE_DATA = "pi_head_customer_image_data";
        static final String PI_HEAD_TRANSFER_IMAGE_DATA = "pi_head_transfer_image_data";




        // ==========================================
        // 📝 MY - BILL HEAD & ITEM
        // ==========================================
        // 🏷️ New / View Mode Flag
        static final String POS_BILL_NEW_OR_VIEW = "my_pos_lay_new_or_view";
        /**
         * Same "my_" pattern as PI_NEW_OR_VIEW, using the pos_lay prefix.
         */
        static final String POS_BILL_HEAD_DATE_MONTH_YEAR = "pos_lay_head_month_year";
        static final String POS_BILL_HEAD_MAIN_IMAGE_DATA = "pos_lay_head_main_image_data";
        static final String POS_BILL_HEAD_CUSTOMER_IMAGE_DATA = "pos_lay_head_customer_image_data";
        static final String POS_BILL_HEAD_TRANSFER_IMAGE_DATA = "pos_lay_head_transfer_image_data";



        // ==========================================
        // 📝 MY - CREDIT HEAD & ITEM
        // ==========================================
        static final String POS_CREDIT_HEAD_DATE_MONTH_YEAR = "pos_credit_head_month_year";
        /**
         * The credit image data values start with "pos_head_", with no "credit". They are also
         * unlike the bill image data keys, which start with "pos_lay_head_".
         */
        static final String POS_CREDIT_HEAD_MAIN_IMAGE_DATA = "pos_head_main_image_data";
        static final String POS_CREDIT_HEAD_CUSTOMER_IMAGE_DATA = "pos_head_customer_image_data";
        static final String POS_CREDIT_HEAD_TRANSFER_IMAGE_DATA = "pos_head_transfer_image_data";

        // Constant column and setting names used for POS, PO, printing and printer data.
        final static String PRINT_HEAD_INV_DISCOUNT_NUMBER      = "s_print_inv_discount_number";
        final static String PRINT_HEAD_DISCOUNT_NUMBER          = "s_print_discount_number";
        final static String PRINT_HEAD_DISCOUNT_PERCENT         = "s_print_discount_percent";
        final static String PRINT_HEAD_GPERSON_BRANCH           = "s_print_head_gperson_branch";
        final static String PRINT_HEAD_GPERSON_BRANCH_NAME      = "s_print_head_gperson_branch_name";
        final static String PRINT_HEAD_GPERSON_NAME             = "s_print_head_gperson_name";
        final static String PRINT_HEAD_GPERSON_CODE             = "s_print_head_gperson_code";
        final static String PRINT_HEAD_IS_SERVICE               = "s_print_is_service";
        final static String PRINT_HEAD_ID_CARD                  = "s_print_head_id_card";
        final static String PRINT_HEAD_GPERSON_TAXID            = "s_print_head_gperson_taxid";
        final static String PRINT_HEAD_INTERNAL_NUMBER          = "s_print_head_inumber" ;
        final static String PRINT_HEAD_INV_REF_NUMBER1          = "s_print_inv_ref_number1";
        final static String PRINT_HEAD_INV_REF_NUMBER2          = "s_print_inv_ref_number2";
        final static String PRINT_HEAD_INV_REF_GID1             = "s_print_inv_ref_gid1";
        final static String PRINT_HEAD_INV_REF_GID2             = "s_print_inv_ref_gid2";
        /**
         * This value is also used by PO_HEAD_HASRETRUN_VAT and POS_HEAD_HASRETRUN_VAT. All three
         * constants name the same key, so a value stored through one can be read through the
         * others. Changing one of them separates it from the other two.
         */
        final static String PRINT_HEAD_HASRETRUN_VAT            = "s_hasret";
        final static String PRINT_HEAD_DISC_AMT                 = "s_print_head_disc_amt";
        final static String PRINT_HEAD_CHANGE_AMT               = "s_print_head_change_amt";
        final static String PRINT_HEAD_MEMBER_BARCODE           = "s_print_head_member_barcode";
        final static String PRINT_HEAD_CREDIT_CARD              = "s_print_head_credit_card";
        final static String PRINT_HEAD_DEPOSIT_TOTAL_PAID_AMT   = "s_print_head_deposit_total_paid_amt";
        final static String PRINT_HEAD_DEPOSIT_GID              = "s_print_head_deposit_gid";
        final static String PRINT_HEAD_DEPOSIT_DOC              = "s_print_head_deposit_doc";
        final static String PRINT_HEAD_DEPOSIT_VAT_RATE         = "s_print_head_deposit_vat_rate";
        final static String PRINT_HEAD_DEPOSIT_BALANCE          = "s_print_head_deposit_balance";
        final static String PRINT_HEAD_PAID_BY_CARD             = "s_print_head_paid_by_card";
        final static String PRINT_HEAD_PAID_BY_BANK_NOTE        = "s_print_head_paid_by_bank_note";
        final static String PRINT_HEAD_OTP_PROMPTPAY            = "s_print_head_otp_promptpay";
        final static String PRINT_HEAD_PAID_PROMPTPAY_CODE      = "s_print_head_paid_by_promptpay_code";
        final static String PRINT_HEAD_CURRENCY                 = "s_print_head_currency";
        /**
         * Same string as POS_HEAD_DATE_REPORT. Print and POS code therefore address one key here,
         * and the two constants have to change together to stay linked.
         */
        final static String PRINT_HEAD_DATE_REPORT              = "pos_head_date_report";
        /**
         * Same string as POS_HEAD_DATE_MONTH_YEAR, so both constants refer to one key.
         */
        final static String PRINT_HEAD_DATE_MONTH_YEAR          = "pos_head_month_year";
        /**
         * Same string as POS_HEAD_MONTH, so both constants refer to one key.
         */
        final static String PRINT_HEAD_MONTH                    = "pos_head_month";
        /**
         * Same string as POS_HEAD_CUSTOMER_IMAGE_DATA, so print and POS code share this key.
         */
        final static String PRINT_HEAD_CUSTOMER_IMAGE_DATA      = "pos_head_customer_image_data";
        /**
         * Same string as POS_HEAD_MAIN_IMAGE_DATA, so print and POS code share this key.
         */
        final static String PRINT_HEAD_MAIN_IMAGE_DATA          = "pos_head_main_image_data";
        /**
         * Same string as POS_HEAD_GET_RUNNING, so print and POS code share this key.
         */
        final static String PRINT_HEAD_GET_RUNNING              = "pos_head_get_running";
        /**
         * Unlike PRINT_HEAD_CUSTOMER_IMAGE_DATA, this value has the "s_print_" prefix. The two are
         * distinct keys and are not interchangeable.
         */
        final static String PRINT_HEAD_CUSTOMER_IMAGE           = "s_print_head_customer_image";
        /**
         * Printer setting keys. These have neither the "s_" nor the "pos_" prefix, so they never
         * match a head or item key.
         */
        final static String PRINTER_NAME_ALLIS                  = "printer_allis";
        final static String PRINTER_ALERT                       = "printer_alert";
        final static String PRINTER_CHOOSE                      = "printer_choose";
        final static String PRINTER_PRINT                       = "printer_print";
        final static String PRINTER_FUNCTION                    = "printer_function";
        final static String PRINTER_NAME                        = "printer_name";
        final static String PRINTER_NO                          = "printer_no";
        final static String PRINTER_TYPE                        = "printer_type";
        final static String PRINTER_WIDTH                       = "printer_width";
        final static String PRINTER_VAL                         = "printer_value";
        final static String PRINTER_SLIP                        = "printer_slip";


        /**
         * PO keys. They mostly mirror the POS head keys with "po" in place of "pos", but every
         * value shown here is distinct from its POS counterpart, except PO_HEAD_HASRETRUN_VAT and
         * PO_ITEM_TYPE.
         */
        final static String PO_HEAD_DISCOUNT_NUMBER             = "s_po_head_discount_number";
        final static String PO_HEAD_DATE_REPORT                 = "po_head_date_report";
        final static String PO_HEAD_DATE_MONTH_YEAR             = "po_head_month_year";
        final static String PO_HEAD_DISCOUNT_PERCENT            = "s_po_head_discount_percent";
        final static String PO_HEAD_PAYMENT_TYPE                = "s_po_head_payment_type";
        final static String PO_HEAD_PAYMENT                     = "s_po_head_payment_cash";
        final static String PO_HEAD_PAYMENT_PROMPTPAY           = "s_po_head_payment_promptpay";
        final static String PO_HEAD_PAYMENT_CREDIT              = "s_po_head_payment_credit";;
        final static String PO_HEAD_VAT_TYPE                    = "s_po_head_vat_type";
        final static String PO_HEAD_VAT_RATE                    = "s_po_head_vat_rate";
        final static String PO_HEAD_VAT_AMT                     = "s_po_head_vat_amt";
        final static String PO_HEAD_VAT_INCLUDED                = "s_po_head_vat_included";
        final static String PO_HEAD_GPERSON_BRANCH              = "s_po_head_gperson_branch";
        final static String PO_HEAD_GPERSON_BRANCH_NAME         = "s_po_head_gperson_branch_name";
        final static String PO_HEAD_GPERSON_NAME                = "s_po_head_gperson_name";
        final static String PO_HEAD_GPERSON_CODE                = "s_po_head_gperson_code";
        final static String PO_HEAD_ID_CARD                     = "s_po_head_id_card";
        final static String PO_HEAD_GPERSON_QRCODE              = "s_po_head_gperson_qrcode";
        final static String PO_HEAD_GPERSON_TAXID               = "s_po_head_gperson_taxid";
        final static String PO_HEAD_INTERNAL_NUMBER             = "s_po_head_inumber" ;
        final static String PO_HEAD_PR_REF_NUMBER               = "s_po_head_pr_ref_number";
        final static String PO_HEAD_PR_REF_GID                  = "s_po_head_pr_ref_gid";
        final static String PO_HEAD_HASRETRUN_VAT               = "s_hasret";
        final static String PO_HEAD_DISC_AMT                    = "s_po_head_disc_amt";
        final static String PO_HEAD_CHANGE_AMT                  = "s_po_head_change_amt";
        final static String PO_HEAD_MEMBER_BARCODE              = "s_po_head_member_barcode";
        final static String PO_HEAD_CREDIT_CARD                 = "s_po_head_credit_card";
        final static String PO_HEAD_DEPOSIT_TOTAL_PAID_AMT      = "s_po_head_deposit_total_paid_amt";
        final static String PO_HEAD_DEPOSIT_GID                 = "s_po_head_deposit_gid";
        final static String PO_HEAD_DEPOSIT_DOC                 = "s_po_head_deposit_doc";
        final static String PO_HEAD_DEPOSIT_VAT_RATE            = "s_po_head_deposit_vat_rate";
        final static String PO_HEAD_DEPOSIT_BALANCE             = "s_po_head_deposit_balance";
        final static String PO_HEAD_PAID_BY_CARD                = "s_po_head_paid_by_card";
        final static String PO_HEAD_PAID_BY_BANK_NOTE           = "s_po_head_paid_by_bank_note";
        final static String PO_HEAD_OTP_PROMPTPAY               = "s_po_head_otp_promptpay";
        final static String PO_HEAD_PAID_PROMPTPAY_CODE         = "s_po_head_paid_by_promptpay_code";
        final static String PO_HEAD_CURRENCY                    = "s_po_head_currency";
        final static String PO_HEAD_DELIVERY_NAME               = "s_po_head_delivery_name";
        final static String PO_HEAD_DELIVERY_PRICE              = "s_po_head_delivery_price";
        final static String PO_HEAD_DELIVERY_IS_VAT             = "s_po_head_delivery_is_vat";
        final static String PO_HEAD_DELIVERY_TRACKING_NO        = "s_po_head_delivery_tracking_no";
        /**
         * The stored key is exactly this string, spelling included. Editing it would stop reads
         * from finding data saved under the current value.
         */
        final static String PO_HEAD_RECEIVED_ADDRESS            = "s_po_head_received_adddress";
        final static String PO_HEAD_RECEIVED_NAME               = "s_po_head_received_name";
        final static String PO_HEAD_RECEIVED_PHONE              = "s_po_head_received_phone";
        final static String PO_HEAD_RECEIVED_EMAIL              = "s_po_head_received_email";
        final static String PO_HEAD_DELIVERY_DATE               = "s_po_head_delivery_date";
        final static String PO_HEAD_WAREHOUSE_BRANCH_CODE       = "s_po_head_warehouse_branch_code";
        final static String PO_HEAD_WAREHOUSE_BRANCH_NAME       = "s_po_head_warehouse_branch_name";
        final static String PO_HEAD_CUSTOMER_IMAGE              = "s_po_head_customer_image";
        final static String PO_HEAD_TRANSFER_IMAGE              = "s_po_head_transfer_image";
        /**
         * Image data keys have no "s_" prefix, while PO_HEAD_CUSTOMER_IMAGE and
         * PO_HEAD_TRANSFER_IMAGE do. The two groups are separate keys.
         */
        final static String PO_HEAD_CUSTOMER_IMAGE_DATA         = "po_head_customer_image_data";
        final static String PO_HEAD_TRANSFER_IMAGE_DATA         = "po_head_transfer_image_data";
        final static String PO_HEAD_MAIN_IMAGE_DATA             = "po_head_main_image_data";
        final static String PO_HEAD_WAREHOUSE_BRANCH_STATUS     = "s_po_head_warehouse_branch_status";
        final static String PO_HEAD_GET_RUNNING                 = "po_head_get_running";
        /**
         * Same "po_head_" style as PO_HEAD_GET_RUNNING, with no "s_" prefix.
         */
        final static String PO_HEAD_TID                         = "po_head_tid";
        final static String PO_VAT_IS_OUT                       = "po_vat_is_out";
        final static String PO_VAT_IN_VAT                       = "po_in_vat";

        /**
         * POS head keys. Several of them share values with the PRINT_HEAD constants above, and
         * those pairs must keep identical strings to stay linked.
         */
        final static String POS_HEAD_PAYMENT_TYPE               = "s_pos_head_payment_type";
        final static String POS_HEAD_PAYMENT                    = "s_pos_head_payment_cash";
        final static String POS_HEAD_PAYMENT_PROMPTPAY          = "s_pos_head_payment_promptpay";
        final static String POS_HEAD_PAYMENT_CREDIT             = "s_pos_head_payment_credit";;
        final static String POS_HEAD_VAT_TYPE                   = "s_pos_head_vat_type";
        final static String POS_HEAD_VAT_RATE                   = "s_pos_head_vat_rate";
        final static String POS_HEAD_VAT_AMT                    = "s_pos_head_vat_amt";
        final static String POS_HEAD_SERVICE_RATE               = "s_pos_head_service_rate";
        final static String POS_HEAD_SERVICE_TOTAL_PAID_AMT     = "s_pos_head_service_total_paid_amt";
        final static String POS_HEAD_DISC_AMT                   = "s_pos_head_disc_amt";
        final static String POS_HEAD_DISCOUNT_NUMBER            = "s_pos_head_discount_number";
        final static String POS_HEAD_DISCOUNT_PERCENT           = "s_pos_head_discount_percent";
        final static String POS_HEAD_VAT_INCLUDED               = "s_pos_head_vat_included";
        final static String POS_HEAD_GPERSON_BRANCH             = "s_pos_head_gperson_branch";
        final static String POS_HEAD_GPERSON_BRANCH_NAME        = "s_pos_head_gperson_branch_name";
        final static String POS_HEAD_GPERSON_NAME               = "s_pos_head_gperson_name";
        final static String POS_HEAD_GPERSON_CODE               = "s_pos_head_gperson_code";
        /**
         * This value drops the "s_pos_head_" prefix used by its neighbours, so it can match a key
         * written by code outside the POS head group.
         */
        final static String POS_HEAD_GPERSON_CONTACT_ID         = "s_contact_id";
        final static String POS_HEAD_GPERSON_TEL                = "s_pos_head_gperson_tel";
        final static String POS_HEAD_GPERSON_EMAIL              = "s_pos_head_gperson_email";
        final static String POS_HEAD_GPERSON_DESCRIPTION        = "s_pos_head_gperson_description";
        final static String POS_HEAD_ID_CARD                    = "s_pos_head_id_card";
        final static String POS_HEAD_GPERSON_QRCODE             = "s_pos_head_gperson_qrcode";
        final static String POS_HEAD_GPERSON_TAXID              = "s_pos_head_gperson_taxid";
        final static String POS_HEAD_INTERNAL_NUMBER            = "s_pos_head_inumber" ;
        final static String POS_HEAD_SO_REF_NUM                 = "s_pos_head_so_ref_num";
        final static String POS_HEAD_SO_REF_GID                 = "s_pos_head_so_ref_gid";
        final static String POS_HEAD_QS_REF_GID                 = "s_pos_head_qs_ref_gid";
        final static String POS_HEAD_QS_REF_NUM                 = "s_pos_head_qs_ref_num";
        /**
         * Shares "s_hasret" with PRINT_HEAD_HASRETRUN_VAT and PO_HEAD_HASRETRUN_VAT.
         */
        final static String POS_HEAD_HASRETRUN_VAT              = "s_hasret";
        final static String POS_HEAD_TID                        = "pos_head_tid";
        final static String POS_HEAD_STATUS_APPROVE             = "s_pos_head_status_approve";
        /**
         * "s_pos_head_running" and POS_HEAD_GET_RUNNING ("pos_head_get_running") are different
         * keys. They cannot be swapped for each other.
         */
        final static String POS_HEAD_RUNNING                    = "s_pos_head_running";
        final static String POS_HEAD_YEAR                       = "pos_head_year";
        final static String POS_HEAD_MONTH                      = "pos_head_month";
        final static String POS_HEAD_CHANGE_AMT                 = "s_pos_head_change_amt";
        final static String POS_HEAD_MEMBER_BARCODE             = "s_pos_head_member_barcode";
        final static String POS_HEAD_CREDIT_CARD                = "s_pos_head_credit_card";
        final static String POS_HEAD_PAID_BY_CARD               = "s_pos_head_paid_by_card";
        /**
         * This value has no "pos" segment, so it is not tied to the POS head prefix.
         */
        final static String POS_HEAD_RECEIVE_BY                 = "s_receive_by";
        final static String POS_HEAD_PAID_BY_BANK_NOTE          = "s_pos_head_paid_by_bank_note";
        final static String POS_HEAD_PAID_PROMPTPAY_CODE        = "s_pos_head_paid_by_promptpay_code";
        final static String POS_HEAD_OTP_PROMPTPAY              = "s_pos_head_otp_promptpay";
        final static String POS_HEAD_CURRENCY                   = "s_pos_head_currency";
        final static String POS_HEAD_DATE_REPORT                = "pos_head_date_report";
        final static String POS_HEAD_DATE_MONTH_YEAR            = "pos_head_month_year";
        final static String POS_HEAD_TOTAL_PAID_AMT             = "s_pos_head_total_paid_amt";
        final static String POS_HEAD_TOTAL_EARNED_AMT           = "s_pos_head_total_earned_amt";
        final static String POS_HEAD_TOTAL_NET_AMT              = "s_pos_head_total_net_amt";
        final static String POS_HEAD_CUSTOMER_IMAGE_DATA        = "pos_head_customer_image_data";
        final static String POS_HEAD_TRANSFER_IMAGE_DATA        = "pos_head_transfer_image_data";
        final static String POS_HEAD_MAIN_IMAGE_DATA            = "pos_head_main_image_data";
        final static String POS_HEAD_CUSTOMER_IMAGE             = "s_pos_head_customer_image";
        final static String POS_HEAD_TRANSFER_IMAGE             = "s_pos_head_transfer_image";
        final static String POS_HEAD_GET_RUNNING                = "pos_head_get_running";

        /**
         * Deposit keys. They parallel the PRINT_HEAD_DEPOSIT and PO_HEAD_DEPOSIT groups, but each
         * group uses its own prefix.
         */
        final static String POS_HEAD_DEPOSIT_TOTAL_PAID_AMT     = "s_pos_head_deposit_total_paid_amt";
        final static String POS_HEAD_DEPOSIT_GID                = "s_pos_head_deposit_gid";
        final static String POS_HEAD_DEPOSIT_DOC                = "s_pos_head_deposit_doc";
        final static String POS_HEAD_DEPOSIT_VAT_RATE           = "s_pos_head_deposit_vat_rate";
        final static String POS_HEAD_DEPOSIT_BALANCE            = "s_pos_head_deposit_balance";

        /**
         * Shift keys. The open-shift and off-shift groups overlap only in the paid, earned, VAT
         * amount and VAT rate fields. Cash, transfer, credit and discount exist only for
         * off-shift.
         */
        final static String POS_HEAD_OPEN_SHIFT                 = "s_pos_head_open_shift";
        final static String POS_HEAD_OPEN_SHIFT_PAID_AMT        = "s_pos_head_open_shift_paid_amt";
        final static String POS_HEAD_OPEN_SHIFT_EARNED_AMT      = "s_pos_head_open_shift_earned_amt";
        final static String POS_HEAD_OPEN_SHIFT_VAT_AMT         = "s_pos_head_open_shift_vat_amt";
        final static String POS_HEAD_OPEN_SHIFT_VAT_RATE        = "s_pos_head_open_shift_vat_rate";
        final static String POS_HEAD_OFF_SHIFT                  = "s_pos_head_off_shift";
        final static String POS_HEAD_OFF_SHIFT_PAID_AMT         = "s_pos_head_off_shift_paid_amt";
        final static String POS_HEAD_OFF_SHIFT_EARNED_AMT       = "s_pos_head_off_shift_earned_amt";
        final static String POS_HEAD_OFF_SHIFT_CASH             = "s_pos_head_off_shift_cash";
        final static String POS_HEAD_OFF_SHIFT_TRANSFER         = "s_pos_head_off_shift_transfer";
        final static String POS_HEAD_OFF_SHIFT_CREDIT           = "s_pos_head_off_shift_credit";
        final static String POS_HEAD_OFF_SHIFT_DISCOUNT         = "s_pos_head_off_shift_discount";
        final static String POS_HEAD_OFF_SHIFT_VAT_AMT          = "s_pos_head_off_shift_vat_amt";
        final static String POS_HEAD_OFF_SHIFT_VAT_RATE         = "s_pos_head_off_shift_vat_rate";

        final static String PO_HEAD_YEAR                        = "po_head_year";
        final static String PO_HEAD_MONTH                       = "po_head_month";



        final static String PO_HEAD_TOTAL_PAID_AMT              = "s_po_head_total_paid_amt";
        final static String PO_HEAD_TOTAL_EARNED_AMT            = "s_po_head_total_earned_amt";
        /**
         * The value equals the constant's own name and keeps its mixed case. Any code comparing
         * against it has to match that case exactly.
         */
        final static String PO_Backorder                        = "PO_Backorder" ;
        /**
         * PO counterpart of POS_HEAD_RUNNING.
         */
        final static String PO_HEAD_RUNNING                     = "s_po_head_running";
        /**
         * PO payment keys. Each one mirrors the POS payment key with the same suffix.
         */
        final static String PO_PAYMENT_TYPE                     = "s_po_payment_type";
        final static String PO_PAYMENT_AMOUNT                   = "s_po_payment_amt";
        final static String PO_PAYMENT_CARD                     = "s_po_payment_card_number";
        final static String PO_PAYMENT_ACC_NO                   = "s_po_payment_acc_no";
        final static String PO_PAYMENT_ACC_REF                  = "s_po_payment_acc_ref";

        final static String POS_PAYMENT_TYPE                    = "s_pos_payment_type";
        final static String POS_PAYMENT_AMOUNT                  = "s_pos_payment_amt";
        final static String POS_PAYMENT_CARD                    = "s_pos_payment_card_number";
        /**
         * A separate key from POS_PAYMENT_CARD ("s_pos_payment_card_number"). Code reading card
         * data has to pick one of the two explicitly, because neither falls back to the other.
         */
        final static String POS_PAYMENT_CARD_OLD                = "s_pos_payment_card";
        /**
         * Both PromptPay keys use the spelling "promtpay" inside the value, while PromptPay head
         * keys use "promptpay". Lookups must use the constants rather than a retyped string.
         */
        final static String POS_PAYMENT_PP_TEL                  = "s_pos_payment_promtpay_tel";
        final static String POS_PAYMENT_PP_TAX                  = "s_pos_payment_promtpay_tax_id";
        final static String POS_PAYMENT_ACC_NO                  = "s_pos_payment_acc_no";
        final static String POS_PAYMENT_ACC_REF                 = "s_pos_payment_acc_ref";
        /**
         * POS item keys.
         */
        final static String POS_ITEM_XSACT_TYPE                 = "s_pos_item_xsact_type";
        final static String POS_ITEM_QUEUE_TYPE                 = "s_pos_item_queue_type";
        final static String POS_ITEM_ORDER_TYPE_ONLY            = "s_pos_item_order_type_only";
        /**
         * Shares "s_gprod_type" with POS_CREDIT_ITEM_TYPE and PO_ITEM_TYPE. POS, POS credit and PO
         * items all read and write one type key.
         */
        final static String POS_ITEM_TYPE                       = "s_gprod_type";
        final static String POS_ITEM_SEQ                        = "s_pos_item_seq";
        final static String POS_ITEM_CODE                       = "s_pos_item_code";
        final static String POS_ITEM_NAME                       = "s_pos_item_name";
        final static String POS_ITEM_AMT                        = "s_pos_item_amt";
        final static String POS_ITEM_PRICE                      = "s_pos_item_price";
        final static String POS_ITEM_QTY                        = "s_pos_item_qty";
        final static String POS_ITEM_VAT_RATE                   = "s_pos_item_vat_rate";
        final static String POS_ITEM_VAT_INCLUDE                = "s_pos_item_vat_included";
        final static String POS_ITEM_VAT_AMT                    = "s_pos_item_vat_amt";
        final static String POS_ITEM_BARCODE                    = "s_pos_item_barcode";
        final static String POS_ITEM_HEAD_INTERNAL_NUMBER       = "s_pos_item_head_internal_number";
        final static String POS_ITEM_CURRENCY                   = "s_pos_item_currency";
        /**
         * The value is "pos_ly_ltd", which differs from the constant's name. Code must use the
         * constant rather than build the key from the name. POS_ITEM_LY_YTD uses "ytd" in its
         * value.
         */
        final static String POS_LY_YTD                          = "pos_ly_ltd";
        final static String POS_ITEM_TOTAL_LY                   = "pos_item_total_ly";
        final static String POS_TOTAL_LY                        = "pos_total_ly";
        final static String POS_ITEM_LY_YTD                     = "pos_item_ly_ytd";

        /**
         * Report keys without the "s_" prefix, like the date report and year/month keys.
         */
        final static String POS_ITEM_DIFF                       = "pos_item_diff";
        final static String POS_DIFF                            = "pos_diff";
        final static String POS_ITEM_YTD_AMT                    = "pos_item_ytd_amt";
        final static String POS_YTD_AMT                         = "pos_ytd_amt";
        final static String POS_ITEM_DATE_REPORT                = "pos_item_date_report";
        /**
         * POS credit item keys. Only the sequence and transaction-type keys are specific to credit
         * items, and the type key is shared with the other item types.
         */
        final static String POS_CREDIT_ITEM_SEQ                 = "s_pos_credit_item_seq";
        final static String POS_CREDIT_ITEM_TYPE                = "s_gprod_type";
        final static String POS_CREDIT_ITEM_XSACT_TYPE          = "s_pos_credit_item_xsact_type";
        /**
         * Both view-mode keys use the "my_" prefix, as does PO_NEW_OR_VIEW. They are separate from
         * every data key above.
         */
        final static String POS_NEW_OR_VIEW                     = "my_pos_new_or_view";
        final static String POS_CREDIT_NEW_OR_VIEW              = "my_pos_credit_new_or_view";

        final static String PO_ITEM_XSACT_TYPE                  = "s_po_item_xsact_type";
        /**
         * Same "s_gprod_type" value as POS_ITEM_TYPE.
         */
        final static String PO_ITEM_TYPE                        = "s_gprod_type";
        final static String PO_ITEM_SEQ                         = "s_po_item_seq";
        final static String PO_ITEM_CODE                        = "s_po_item_code";
        final static String PO_ITEM_NAME                        = "s_po_item_name";
        final static String PO_ITEM_AMT                         = "s_po_item_amt";
        final static String PO_ITEM_PRICE                       = "s_po_item_price";
        final static String PO_ITEM_QTY                         = "s_po_item_qty";
        final static String PO_ITEM_BARCODE                     = "s_po_item_barcode";

        /**
         * Counterpart of POS_ITEM_HEAD_INTERNAL_NUMBER. It uses the spelled-out "internal_number",
         * whereas the head keys use "inumber".
         */
        final static String PO_ITEM_HEAD_INTERNAL_NUMBER        = "s_po_item_head_internal_number";
        final static String PO_ITEM_CURRENCY                    = "s_po_item_currency";
        final static String PO_ITEM_DATE_REPORT                 = "po_item_date_report";
        final static String PO_NEW_OR_VIEW                      = "my_po_new_or_view";

        // Holds a nested class of string constants that name the columns used for printing,
        // procurement, products, projects, promotions and documents.
        /**
         * Some values have no "s_" prefix, and others use "pos_" or "my_". The prefix is part of
         * the key, so don't make prefixes uniform.
         */
        static final String PR_HEAD_GET_RUNNING = "pr_head_get_running";
        static final String PR_HEAD_DATE_MONTH_YEAR = "pr_head_month_year";
        static final String PR_HEAD_DATE_REPORT = "pr_head_date_report";
        /**
         * The head fields keep the same GPERSON, DISC_AMT and BRANCH pattern as the PRO_DOC_HEAD
         * group below, but each group has its own prefix, so a value from one group never finds
         * data stored under the other.
         */
        static final String PR_HEAD_GPERSON_CODE = "s_pr_head_gperson_code";
        
        static final String PR_HEAD_CURRENCY = "s_pr_head_currency";
        static final String PR_HEAD_CHANGE_AMT = "s_pr_head_change_amt";
        static final String PR_HEAD_CREDIT_CARD = "s_pr_head_credit_card";
        
        static final String PR_HEAD_DISCOUNT_NUMBER = "s_pr_head_discount_number";
        static final String PR_HEAD_DISCOUNT_PERCENT = "s_pr_head_discount_percent";
        static final String PR_HEAD_DISC_AMT = "s_pr_head_disc_amt";
        
        static final String PR_HEAD_GPERSON_BRANCH = "s_pr_head_gperson_branch";
        static final String PR_HEAD_GPERSON_BRANCH_NAME = "s_pr_head_gperson_branch_name";
        
        static final String PR_HEAD_DEPOSIT_DOC = "s_pr_head_deposit_doc";
        static final String PR_HEAD_DEPOSIT_GID = "s_pr_head_deposit_gid";
        static final String PR_HEAD_DEPOSIT_BALANCE = "s_pr_head_deposit_balance";
        static final String PR_HEAD_DEPOSIT_TOTAL_PAID_AMT = "s_pr_head_deposit_total_paid_amt";
        static final String PR_HEAD_DEPOSIT_VAT_RATE = "s_pr_head_deposit_vat_rate";
        
        static final String PR_HEAD_CUSTOMER_IMAGE = "s_pr_head_customer_image";
        /**
         * The value has no "s_" prefix, unlike PR_HEAD_CUSTOMER_IMAGE above, so the image and its
         * data are held under two separate keys.
         */
        static final String PR_HEAD_CUSTOMER_IMAGE_DATA = "pr_head_customer_image_data";
        
        static final String PRO_DOC_HEAD_GET_RUNNING = "pro_doc_head_get_running";
        /**
         * The constant name says INTERNAL_NUMBER but the value says "inumber". Match the value,
         * not the name, when looking for readers of this key.
         */
        static final String PRO_DOC_HEAD_INTERNAL_NUMBER = "s_pro_doc_head_inumber";
        static final String PRO_DOC_HEAD_RUNNING = "s_pro_doc_head_running";
        static final String PRO_DOC_HEAD_GPERSON_CODE = "s_pro_doc_head_gperson_code";
        static final String PRO_DOC_HEAD_GPERSON_NAME = "s_pro_doc_head_gperson_name";
        static final String PRO_DOC_HEAD_GPERSON_TAXID = "s_pro_doc_head_gperson_taxid";
        /**
         * The constant names end in DOC and GID, but the values end in "_doc_no" and "_doc_gid".
         * Search by value when tracing where these keys are used.
         */
        static final String PRO_DOC_HEAD_INV_DOC = "s_pro_doc_head_inv_doc_no";
        static final String PRO_DOC_HEAD_INV_GID = "s_pro_doc_head_inv_doc_gid";
        static final String PRO_DOC_HEAD_FROM_TYPE = "s_pro_doc_head_from_type";
        static final String PRO_DOC_HEAD_DISC_AMT = "s_pro_doc_head_disc_amt";
        static final String PRO_DOC_HEAD_WANT_SAVE = "s_pro_doc_head_want_save";
        static final String PRO_DOC_HEAD_FROM_DOCUMENT = "s_pro_doc_head_from_document";
        static final String PRO_DOC_HEAD_GPERSON_BRANCH = "s_pro_doc_head_gperson_branch";
        static final String PRO_DOC_HEAD_GPERSON_BRANCH_NAME = "s_pro_doc_head_gperson_branch_name";
        static final String PRO_DOC_HEAD_MEMBER_BARCODE = "s_pro_doc_head_member_barcode";
        static final String PRO_DOC_ITEM_SEQ = "s_pro_doc_item_seq";
        /**
         * This value does not follow the "s_pro_doc_item_" pattern of its neighbours, so a search
         * on that prefix will not find it.
         */
        static final String PRO_DOC_ITEM_TYPE = "s_gprod_type";
        static final String PRO_DOC_ITEM_CODE = "s_pro_doc_item_code";
        static final String PRO_DOC_ITEM_NAME = "s_pro_doc_item_name";
        static final String PRO_DOC_ITEM_QTY = "s_pro_doc_item_qty";
        static final String PRO_DOC_ITEM_CURRENCY = "s_pro_doc_item_currency";
        static final String PRO_DOC_ITEM_PRICE = "s_pro_doc_item_price";
        static final String PRO_DOC_ITEM_AMT = "s_pro_doc_item_amt";
        static final String PRO_DOC_ITEM_BALANCE = "s_pro_doc_item_balance";
        static final String PRO_DOC_ITEM_BARCODE = "s_pro_doc_item_barcode";
        static final String PRO_DOC_ITEM_FREE_CODE = "s_pro_doc_item_free_code";
        static final String PRO_DOC_ITEM_FREE_NAME = "s_pro_doc_item_free_name";
        /**
         * This is the only key in the class with the "my_" prefix. A search for "s_pro_doc" will
         * not find it.
         */
        static final String PRO_DOC_NEW_OR_VIEW = "my_pro_doc_new_or_view";
        static final String PRO_DOC_ITEM_DATE_REPORT = "pro_doc_item_date_report";
        static final String PRO_DOC_ITEM_XSACT_TYPE = "s_pro_doc_item_xsact_type";
        static final String PRO_DOC_ITEM_HEAD_INTERNAL_NUMBER = "s_pro_doc_item_head_internal_number";
        
        static final String PRODUCT_IMAGES = "s_prod_images";
        static final String PRODUCT_FOR_ALERT = "s_prod_for_alert";
        /**
         * The constant name reads NUBER while the value reads "number". Code that refers to the
         * constant must keep the name exactly as it is spelled here.
         */
        static final String PRODUCT_NUBER_ALERT = "s_prod_number_alert";
        static final String PRODUCT_FOR_SALE = "s_prod_for_sale";
        static final String PRODUCT_FOR_PURCHASE = "s_prod_for_purch";
        static final String PRODUCT_FOR_RENT = "s_prod_for_rent";
        static final String PRODUCT_FOR_SEASON = "s_prod_for_season";
        
        /**
         * The "1"-suffixed keys in this group sit beside keys of the same stem without the suffix
         * (PROCURE_DELI1 and PROCURE_DELI). They are distinct keys and are not read in place of
         * each other.
         */
        static final String PROCURE_BARCODE = "s_procure_barcode";
        static final String PROCURE_NAME = "s_procure_name";
        static final String PROCURE_UNIT = "s_procure_unit";
        static final String PROCURE_DELI1 = "s_procure_deli1";
        static final String PROCURE_AMT1 = "s_procure_amt1";
        
        /**
         * PROCURE_UNIT, PROCURE_ISFREE and PROCURE_DELI_PRICE each hold their own string, so data
         * written through one of them is kept apart from the others.
         */
        static final String PROCURE_ISFREE = "s_procure_isfree";
        static final String PROCURE_DELI = "s_procure_deli";
        static final String PROCURE_DELI_PRICE = "s_procure_deli_price";
        static final String PROCURE_DELIAREA = "s_procure_deli_area";
        static final String PROCURE_DELICOST = "s_procure_deli_cost";
        static final String PROCURE_DELI_STAFF = "s_procure_deli_staff";
        static final String PROCURE_DELI_POST = "s_procure_deli_post";
        static final String PROCURE_DELI_FREE = "s_procure_deli_free";
        static final String PROCURE_DELI_FREE_AREA = "s_procure_deli_free_area";
        static final String PROCURE_DELI_FAR = "s_procure_deli_far";
        
        static final String PROCURE_DELI_GET_MYSELF = "s_procure_deli_get_myself";
        static final String PROCURE_DELI_KEEP_DEST = "s_procure_deli_keep_dest";
        static final String PROCURE_DELI_OTHER = "s_procure_deli_other";
        
        static final String PROCURE_COMPANY_NAME = "s_procure_com_name";
        static final String PROCURE_COMPANY_PHONE = "s_procure_com_phone";
        
        static final String PROCURE_EXPIREDATE = "s_procure_expire_date";
        static final String PROCURE_PRICELOW = "s_procure_price_low";
        /**
         * The value keeps "hight" exactly as written. Stored data under this key only matches that
         * spelling.
         */
        static final String PROCURE_PRICEHIGHT = "s_procure_price_hight";
        
        static final String PRINT_ITEM_HEAD_INTERNAL_NUMBER = "s_print_item_head_internal_number";
        static final String PRINT_ITEM_SEQ = "s_print_item_seq";
        static final String PRINT_ITEM_CODE = "s_print_item_code";
        static final String PRINT_ITEM_NAME = "s_print_item_name";
         
        static final String PRINT_ITEM_QTY = "s_print_item_qty";
        static final String PRINT_ITEM_CURRENCY = "s_print_item_currency";
        static final String PRINT_ITEM_PRICE = "s_print_item_price";
        static final String PRINT_ITEM_AMT = "s_print_item_amt";
        static final String PRINT_ITEM_BARCODE = "s_print_item_barcode";
        static final String PRINT_ITEM_XSACT_TYPE = "s_print_item_xsact_type";
        
        /**
         * The value ends in "_cash" while the constant name does not, so this key holds the cash
         * entry beside the credit and PromptPay keys below.
         */
        static final String PRINT_HEAD_PAYMENT = "s_print_head_payment_cash";
        static final String PRINT_HEAD_PAYMENT_CREDIT = "s_print_head_payment_credit";
        static final String PRINT_HEAD_PAYMENT_PROMPTPAY = "s_print_head_payment_promptpay";       
        
        static final String PRINT_HEAD_PAYMENT_TYPE = "s_print_head_payment_type";
        static final String PRINT_HEAD_REMARK = "s_print_remark";
        static final String PRINT_HEAD_RUNNING = "s_print_head_running";
        /**
         * Both the TID and YEAR values use the "pos_head_" prefix instead of "s_print_head_".
         * Search by the full value when tracing them.
         */
        static final String PRINT_HEAD_TID = "pos_head_tid";
        static final String PRINT_HEAD_YEAR = "pos_head_year";
        static final String PRINT_HEAD_TRANSFER_IMAGE = "s_print_head_transfer_image";
        /**
         * The value uses "pos_head_" while PRINT_HEAD_TRANSFER_IMAGE uses "s_print_head_", so the
         * image and its data are held under two different keys.
         */
        static final String PRINT_HEAD_TRANSFER_IMAGE_DATA = "pos_head_transfer_image_data";
        
        static final String PRINT_HEAD_TOTAL_PAID_AMT = "s_print_head_total_paid_amt";
        static final String PRINT_HEAD_TOTAL_EARNED_AMT = "s_print_head_total_earned_amt";
        
        static final String PRINT_HEAD_VAT_TYPE = "s_print_head_vat_type";
        static final String PRINT_HEAD_VAT_INCLUDED = "s_print_head_vat_included";
        static final String PRINT_HEAD_VAT_RATE = "s_print_head_vat_rate";
        static final String PRINT_HEAD_VAT_AMT = "s_print_head_vat_amt";

        /**
         * PRINT_PAYMENT_* names fields of a single payment line, while PRINT_HEAD_PAYMENT_* names
         * fields on the head. The two families are separate keys.
         */
        static final String PRINT_PAYMENT_TYPE = "s_print_payment_type";
        static final String PRINT_PAYMENT_AMOUNT = "s_print_payment_amt";
        /**
         * PRINT_PAYMENT_CARD and PRINT_PAYMENT_CARD_OLD are distinct keys ("_card_number" and
         * "_card"). A value stored under one is not found through the other.
         */
        static final String PRINT_PAYMENT_CARD = "s_print_payment_card_number";
        static final String PRINT_PAYMENT_CARD_OLD = "s_print_payment_card";
        static final String PRINT_PAYMENT_ACC_NO = "s_print_payment_acc_no";
        static final String PRINT_PAYMENT_ACC_REF = "s_print_payment_acc_ref";
        
        /**
         * The sale-item and free-item groups use the same five field suffixes, so code that
         * handles both can swap "sale" and "free" in the stem and find the matching field.
         */
        static final String PRODUCT_SALE_ITEM_BARCODE = "s_product_sale_item_barcode";
        static final String PRODUCT_SALE_ITEM_CODE = "s_product_sale_item_code";
        static final String PRODUCT_SALE_ITEM_NAME = "s_product_sale_item_name";
        static final String PRODUCT_SALE_ITEM_UNIT = "s_product_sale_item_unit";
        static final String PRODUCT_SALE_ITEM_PRICE = "s_product_sale_item_price";
        
        static final String PRODUCT_FREE_ITEM_BARCODE = "s_product_free_item_barcode";
        static final String PRODUCT_FREE_ITEM_CODE = "s_product_free_item_code";
        static final String PRODUCT_FREE_ITEM_NAME = "s_product_free_item_name";
        static final String PRODUCT_FREE_ITEM_UNIT = "s_product_free_item_unit";
        static final String PRODUCT_FREE_ITEM_PRICE = "s_product_free_item_price";
        
        static final String PROJECT_CODE = "s_project_code";
        static final String PROJECT_NAME = "s_project_name";
        static final String PROJECT_ORGCODE = "s_project_orgcode";
        static final String PROJECT_UNIT = "s_project_unit";
        static final String PROJECT_BARCODE = "s_project_barcode"; 
        
        static final String PROMOTION_HEAD_CODE = "s_promotion_head_code";
        static final String PROMOTION_HEAD_START_DATE = "s_promotion_head_start_date";
        static final String PROMOTION_HEAD_END_DATE = "s_promotion_head_end_date";
        static final String PROMOTION_HEAD_IS_ON_TOP = "s_promotion_head_is_on_top";
        /**
         * The value keeps "luanch" exactly as written. Stored data under this key only matches
         * that spelling.
         */
        static final String PROMOTION_HEAD_IS_LAUNCH = "s_promotion_head_is_luanch";
        static final String PROMOTION_HEAD_IS_MEMBER = "s_promotion_head_is_member";
        
        static final String PROMOTION_NEW_OR_VIEW = "s_promotion_new_or_view";
        static final String PROMOTION_ITEM_HEAD_GID = "s_promotion_item_head_gid";
        static final String PROMOTION_ITEM_HEAD_CODE = "s_promotion_item_head_code";
        
        static final String PROMOTION_ITEM_PRIORITY = "s_promotion_item_priority";
        static final String PROMOTION_ITEM_XSACT_TYPE = "s_promotion_item_xsact_type";
        
        static final String PROMOTION_ITEM_INV_GID = "s_promotion_item_inv_gid";
        static final String PROMOTION_ITEM_INV_REF = "s_promotion_item_inv_ref";
        
        static final String PROMOTION_ITEM_SUM_DISCOUNT = "s_promotion_item_sum_discount";
        static final String PROMOTION_ITEM_SUM_DISCOUNT_PERCENT = "s_promotion_item_sum_discount_percent";
        static final String PROMOTION_ITEM_SUM_DISCOUNT_NUMBER = "s_promotion_item_sum_discount_number";
        static final String PROMOTION_ITEM_SUM_STEP = "s_promotion_item_sum_step";
        
        static final String PROMOTION_ITEM_CODE = "s_promotion_item_code";
        static final String PROMOTION_ITEM_NAME = "s_promotion_item_name";
        static final String PROMOTION_ITEM_QTY = "s_promotion_item_qty";
        static final String PROMOTION_ITEM_CURRENCY = "s_promotion_item_currency";
        static final String PROMOTION_ITEM_PRICE = "s_promotion_item_price";
        static final String PROMOTION_ITEM_AMT = "s_promotion_item_amt";
        static final String PROMOTION_ITEM_BARCODE = "s_promotion_item_barcode";
        static final String PROMOTION_ITEM_BALANCE_PRICE = "s_promotion_item_balance_price";
        static final String PROMOTION_ITEM_MY_BALANCE = "s_promotion_item_my_balance";
        static final String PROMOTION_ITEM_DATE_REPORT = "promotion_item_date_report";
        
        /**
         * The "m_prod" keys here belong to the promotion item. The PROMOTION_M_PROD_* constants
         * further down use keys that start "s_m_product_", and the two sets do not share keys.
         */
        static final String PROMOTION_ITEM_M_PRODUCT_FREE_CODE = "s_promotion_item_m_prod_free_code";
        static final String PROMOTION_ITEM_M_PRODUCT_FREE_NAME = "s_promotion_item_m_prod_free_name";
        static final String PROMOTION_ITEM_M_PRODUCT_SALE_CODE = "s_promotion_item_m_prod_sale_code";
        static final String PROMOTION_ITEM_M_PRODUCT_SALE_NAME = "s_promotion_item_m_prod_sale_name";
        
        static final String PROMOTION_ITEM_PRODUCT_FREE_QTY = "s_promotion_item_prod_free_qty";
        static final String PROMOTION_ITEM_USE_QTY = "s_promotion_item_use_qty";
        static final String PROMOTION_ITEM_USE_PRICE = "s_promotion_item_use_price";
        
        static final String PROMOTION_ITEM_PRODUCT_SALE_BARCODE = "s_promotion_item_prod_sale_barcode";
        static final String PROMOTION_ITEM_PRODUCT_SALE_CODE = "s_promotion_item_prod_sale_code";
        static final String PROMOTION_ITEM_PRODUCT_SALE_NAME = "s_promotion_item_prod_sale_name";
        static final String PROMOTION_ITEM_PRODUCT_SALE_UNIT = "s_promotion_item_prod_sale_unit";
        static final String PROMOTION_ITEM_PRODUCT_SALE_PRICE = "s_promotion_item_prod_sale_price";
        static final String PROMOTION_ITEM_PRODUCT_SALE_QTY = "s_promotion_item_prod_sale_qty";
        
        static final String PROMOTION_ITEM_PROD_MAX_QTY = "s_promotion_item_prod_max_qty";
        /**
         * The constant name reads RELETION while the value reads "relation". Code that refers to
         * the constant must keep the name as it is spelled here.
         */
        static final String PROMOTION_ITEM_RELETION_NUM = "s_promotion_item_relation_num";
        static final String PROMOTION_ITEM_SELECT_NUM = "s_promotion_item_select_num";
        
        static final String PROMOTION_ITEM_NUMBER = "s_promotion_item_number";
        static final String PROMOTION_ITEM_SALE_IS_ON_TOP = "s_promotion_item_prod_sale_is_on_top";
        
        static final String PROMOTION_ITEM_SALE_TYPE = "s_promotion_item_prod_sale_type";
        /**
         * The price, discount, value and quantity keys each come in tiers 1 to 5, and each tier
         * number is the last character of the value. Code that builds these keys from a tier
         * number only works for 1 through 5, since no other tier keys exist.
         */
        static final String PROMOTION_ITEM_SALE_PRICE_1 = "s_promotion_item_prod_sale_price_amt_1";
        static final String PROMOTION_ITEM_SALE_PRICE_2 = "s_promotion_item_prod_sale_price_amt_2";
        static final String PROMOTION_ITEM_SALE_PRICE_3 = "s_promotion_item_prod_sale_price_amt_3";
        static final String PROMOTION_ITEM_SALE_PRICE_4 = "s_promotion_item_prod_sale_price_amt_4";
        static final String PROMOTION_ITEM_SALE_PRICE_5 = "s_promotion_item_prod_sale_price_amt_5";
        static final String PROMOTION_ITEM_SALE_PRICE_DIS_1 = "s_promotion_item_prod_sale_price_dis_1";
        static final String PROMOTION_ITEM_SALE_PRICE_DIS_2 = "s_promotion_item_prod_sale_price_dis_2";
        static final String PROMOTION_ITEM_SALE_PRICE_DIS_3 = "s_promotion_item_prod_sale_price_dis_3";
        static final String PROMOTION_ITEM_SALE_PRICE_DIS_4 = "s_promotion_item_prod_sale_price_dis_4";
        static final String PROMOTION_ITEM_SALE_PRICE_DIS_5 = "s_promotion_item_prod_sale_price_dis_5";
        static final String PROMOTION_ITEM_SALE_VALUE_1 = "s_promotion_item_prod_sale_value_1";
        static final String PROMOTION_ITEM_SALE_VALUE_2 = "s_promotion_item_prod_sale_value_2";
        static final String PROMOTION_ITEM_SALE_VALUE_3 = "s_promotion_item_prod_sale_value_3";
        static final String PROMOTION_ITEM_SALE_VALUE_4 = "s_promotion_item_prod_sale_value_4";
        static final String PROMOTION_ITEM_SALE_VALUE_5 = "s_promotion_item_prod_sale_value_5";
        static final String PROMOTION_ITEM_SALE_QTY_1 = "s_promotion_item_prod_sale_qty_1";
        static final String PROMOTION_ITEM_SALE_QTY_2 = "s_promotion_item_prod_sale_qty_2";
        static final String PROMOTION_ITEM_SALE_QTY_3 = "s_promotion_item_prod_sale_qty_3";
        static final String PROMOTION_ITEM_SALE_QTY_4 = "s_promotion_item_prod_sale_qty_4";
        static final String PROMOTION_ITEM_SALE_QTY_5 = "s_promotion_item_prod_sale_qty_5";
        
        static final String PROMOTION_ITEM_GROUP_PRICE = "s_promotion_item_group_price";
        static final String PROMOTION_ITEM_GROUP_BALANCE = "s_promotion_item_group_balance";
        /**
         * The value drops the "_sale_" part that the constant name carries ("prod_qty_or_price"),
         * unlike PROMOTION_M_PROD_SALE_QTY_OR_PRICE, which keeps it.
         */
        static final String PROMOTION_ITEM_SALE_QTY_OR_PRICE= "s_promotion_item_prod_qty_or_price";
            
        /**
         * The values in this group start with "s_m_product_" and carry no "promotion" part. A
         * search for "s_promotion" will not find them.
         */
        static final String PROMOTION_M_PROD_LINE_CODE = "s_m_product_line_code";
        static final String PROMOTION_M_PROD_LINE_NAME = "s_m_product_line_name";
        static final String PROMOTION_M_PROD_SALE_CODE = "s_m_product_sale_code";
        static final String PROMOTION_M_PROD_SALE_NAME = "s_m_product_sale_name";
        /**
         * The tiers 1 to 5 here mirror the PROMOTION_ITEM_SALE_* tiers above. A tier n key in one
         * set goes with the tier n key in the other only through code that pairs them, not through
         * any shared value.
         */
        static final String PROMOTION_M_PROD_SALE_QTY_1 = "s_m_product_sale_qty_1";
        static final String PROMOTION_M_PROD_SALE_QTY_2 = "s_m_product_sale_qty_2";
        static final String PROMOTION_M_PROD_SALE_QTY_3 = "s_m_product_sale_qty_3";
        static final String PROMOTION_M_PROD_SALE_QTY_4 = "s_m_product_sale_qty_4";
        static final String PROMOTION_M_PROD_SALE_QTY_5 = "s_m_product_sale_qty_5"; 
        static final String PROMOTION_M_PROD_FREE_CODE = "s_m_product_free_code";
        static final String PROMOTION_M_PROD_FREE_NAME = "s_m_product_free_name";
        static final String PROMOTION_M_PROD_SALE_PRICE_1 = "s_m_product_sale_price_amt_1";
        static final String PROMOTION_M_PROD_SALE_PRICE_2 = "s_m_product_sale_price_amt_2";
        static final String PROMOTION_M_PROD_SALE_PRICE_3 = "s_m_product_sale_price_amt_3";
        static final String PROMOTION_M_PROD_SALE_PRICE_4 = "s_m_product_sale_price_amt_4";
        static final String PROMOTION_M_PROD_SALE_PRICE_5 = "s_m_product_sale_price_amt_5";
        static final String PROMOTION_M_PROD_SALE_PRICE_DIS_1 = "s_m_product_sale_price_dis_1";
        static final String PROMOTION_M_PROD_SALE_PRICE_DIS_2 = "s_m_product_sale_price_dis_2";
        static final String PROMOTION_M_PROD_SALE_PRICE_DIS_3 = "s_m_product_sale_price_dis_3";
        static final String PROMOTION_M_PROD_SALE_PRICE_DIS_4 = "s_m_product_sale_price_dis_4";
        static final String PROMOTION_M_PROD_SALE_PRICE_DIS_5 = "s_m_product_sale_price_dis_5";
        static final String PROMOTION_M_PROD_SALE_VALUE_1 = "s_m_product_sale_value_1";
        static final String PROMOTION_M_PROD_SALE_VALUE_2 = "s_m_product_sale_value_2";
        static final String PROMOTION_M_PROD_SALE_VALUE_3 = "s_m_product_sale_value_3";
        static final String PROMOTION_M_PROD_SALE_VALUE_4 = "s_m_product_sale_value_4";
        static final String PROMOTION_M_PROD_SALE_VALUE_5 = "s_m_product_sale_value_5";
        static final String PROMOTION_M_PROD_SALE_TYPE = "s_m_product_sale_type";
        static final String PROMOTION_M_PROD_SALE_QTY_OR_PRICE = "s_m_product_sale_qty_or_price";
        static final String PROMOTION_M_PROD_SALE_IS_ON_TOP = "s_m_product_sale_is_on_top";

        // Column and key names used by the point-of-sale records, reports and receipts.
        /**
         * received by
         */
        static final String QS1_HEAD_RECEIVE_BY = "s_receive_by";
        /**
         * Has no "s_" prefix, while QS1_HEAD_RUNNING below is "s_qs_head_running". The two are
         * different keys and cannot be swapped.
         */
        static final String QS1_HEAD_GET_RUNNING = "qs_head_get_running";
        static final String PR_HEAD_RUNNING = "s_pr_head_running";
        /**
         * Differs from Product_Name below only in spelling. A lookup with the wrong one of the two
         * finds no column.
         */
        static final String ProdName = "ProdName";
        static final String Product_Name = "Product_Name";
        static final String QTY_Stock_Balance = "QTY_Stock_Balance";
        static final String REPORT_HEAD_GID = "s_report_head_gid";
        static final String REPORT_NAME = "report_name";
        static final String REPORT_HEADER = "report_header";
        static final String REPORT_2LY = "Total_2LY";
        static final String REPORT_INDEX_YEAR = "Index_year";
        static final String REPORT_LY_YTD = "LY_YTD";
        /**
         * Same value as REPORT_BALANCE_QTY and REPORT_DEADSTOCK_BALANCE_QTY, so all three read the
         * same "Balance_QTY" column.
         */
        static final String REPORT_BAL_QTY = "Balance_QTY";
        static final String REPORT_BALANCE_QTY = "Balance_QTY";
        static final String REPORT_AVAILABLE = "Available";
        /**
         * Deadstock report
         */
        static final String REPORT_DEADSTOCK_PRODUCT_NAME = "Product_Name";
        static final String REPORT_DEADSTOCK_BALANCE_QTY = "Balance_QTY";
        static final String REPORT_DEADSTOCK_SALES_QTY_YTD = "Sales_QTY_YTD";
        /**
         * The value reads "Sale_QTY_LY" without the "s" that REPORT_DEADSTOCK_SALES_QTY_YTD has.
         * The name of the constant does not show this.
         */
        static final String REPORT_DEADSTOCK_SALES_QTY_LY = "Sale_QTY_LY";
        static final String REPORT_PRODUCT_NAME = "Product_Name";
        /**
         * These unprefixed qs_item keys are distinct from the "s_qs_item_" keys further down, e.g.
         * QS1_ITEM_QTY. A value put under one prefix is not found under the other.
         */
        static final String QS_ITEM_QTY = "qs_item_qty";
        static final String QS_ITEM_SEQ = "qs_item_seq";
        static final String QS_ITEM_BARCODE = "qs_item_barcode";
        static final String QS_ITEM_NAME = "qs_item_name";
        static final String QS_ITEM_DETAIL = "qs_item_detail";
        static final String QS_ITEM_PRICE = "qs_item_price";
        static final String QS_ITEM_AMT = "qs_item_amt";
        static final String QS_ITEM_HEAD_INTERNAL_NUMBER = "qs_item_head_internal_number";
        static final String QS1_ITEM_QTY = "s_qs_item_qty";
        static final String PR_ITEM_QTY = "s_pr_item_qty";
        /**
         * qs1_head
         */
        static final String QS_HEAD_MEMBER_EMAIL = "qs_head_member_email";
        static final String QS_HEAD_MEMBER_PHONE = "qs_head_member_phone";
        static final String QS_HEAD_MEMBER_CONTACT = "qs_head_member_contact";
        static final String QS_HEAD_MEMBER_POSITION = "qs_head_member_position";
        static final String QS_HEAD_MEMBER_COMPANY = "qs_head_member_company";
        static final String QS_HEAD_MEMBER_ADDRESS1 = "qs_head_member_address1";
        static final String QS_HEAD_MEMBER_ADDRESS2 = "qs_head_member_address2";
        static final String QS_HEAD_MEMBER_ADDRESS3 = "qs_head_member_address3";
        static final String QS_HEAD_MEMBER_ADDRESS4 = "qs_head_member_address4";
        static final String QS_HEAD_MEMBER_ADDRESS5 = "qs_head_member_address5";
        /**
         * Differs from QS1_HEAD_RUNNING only by the missing "s_" prefix. The same split applies to
         * the other QS_HEAD / QS1_HEAD pairs, such as the date, currency and VAT keys.
         */
        static final String QS_HEAD_RUNNING = "qs_head_running";
        static final String QS_HEAD_DATE = "qs_head_date";
        static final String QS_HEAD_DATE_EXPIRE = "qs_head_date_expire";
        /**
         * The value is abbreviated to "inumber", not "internal_number", unlike
         * QS_ITEM_HEAD_INTERNAL_NUMBER.
         */
        static final String QS_HEAD_INTERNAL_NUMBER = "qs_head_inumber";
        static final String QS_HEAD_CURRENCY = "qs_head_currency";
        static final String QS_HEAD_TAX_ID = "qs_head_tax_id";
        static final String QS_HEAD_VAT_AMT = "qs_head_vat_amt";
        static final String QS_HEAD_NUM_PO = "qs_head_numpo";
        static final String QS_HEAD_PROJECT = "qs_head_project";
        static final String QS_HEAD_DISCOUNT = "qs_head_discount";
        static final String QS_HEAD_DISCOUNT_AMT = "qs_head_discount_amt";
        static final String QS_HEAD_TOTAL_DISCOUNT = "qs_head_total_discount";
        static final String QS_HEAD_TOTAL_EARNED_AMT = "qs_head_total_earned_amt";
        static final String QS_HEAD_VAT_RATE = "qs_head_vat_rate";
        static final String QS_HEAD_DISCOUNT_MONEY = "qs_head_discount_money";
        static final String QS_HEAD_BRANCH = "qs_head_branch";

        static final String QS1_ITEM_HEAD_INTERNAL_NUMBER = "s_qs_item_head_internal_number";
        static final String PR_ITEM_HEAD_INTERNAL_NUMBER = "s_pr_item_head_internal_number";
        /* recruit */
        static final String RECRUIT_ID = "s_recruit_id";
        static final String RECRUIT_TIME_CREATE = "s_recruit_time_create";
        static final String RECRUIT_MSG = "s_recruit_msg";
        static final String RECRUIT_STATUS = "s_recruit_status";
        static final String RECRUIT_STATUS_SERVER = "s_recruit_status_server";
        static final String RECRUIT_COMPANY_NAME_TH = "s_recruit_company_name_th";
        static final String RECRUIT_COMPANY_NAME_EN = "s_recruit_company_name_en";
        static final String RECRUIT_COMPANY_TAXID = "s_recruit_company_tax_id";
        static final String RECRUIT_COMPANY_CODE = "s_recruit_company_code";
        static final String RECRUIT_COMPANY_PHONE = "s_recruit_company_phone";
        static final String RECRUIT_COMPANY_CONTACT_NAME = "s_recruit_company_contact_name";
        static final String RECRUIT_COMPANY_CONTACT_TEL = "s_recruit_company_contact_tel";
        static final String RECRUIT_ORGCODE = "s_recruit_orgcode";
        /*
           gold redemption prices
         */
        static final String REDEMPTION_HEAD_ITEM_CODE = "gold_price_item_gold_code";
        static final String REDEMPTION_HEAD_CODE = "s_gold_code";
        static final String REDEMPTION_HEAD_NAME = "s_name";
        /**
         * The buy and sell values use the spelling "stab", not the "baht" used by the entries
         * below.
         */
        static final String REDEMPTION_ITEM_GOLD_BUY_BATH = "gold_stab_9650_buy";
        static final String REDEMPTION_ITEM_GOLD_SALE_BATH = "gold_stab_9650_sell";
        /**
         * Each purity level has one baht key and one gram key. The number in the value matches the
         * number in the constant name.
         */
        static final String REDEMPTION_ITEM_GOLD_5000_BATH = "gold_5000_baht";
        static final String REDEMPTION_ITEM_GOLD_5000_G = "gold_5000_gram";
        static final String REDEMPTION_ITEM_GOLD_9999_BATH = "gold_9999_baht";
        static final String REDEMPTION_ITEM_GOLD_9999_G = "gold_9999_gram";
        static final String REDEMPTION_ITEM_GOLD_9650_BATH = "gold_9650_baht";
        static final String REDEMPTION_ITEM_GOLD_9650_G = "gold_9650_gram";
        static final String REDEMPTION_ITEM_GOLD_9000_BATH = "gold_9000_baht";
        static final String REDEMPTION_ITEM_GOLD_9000_G = "gold_9000_gram";
        static final String REDEMPTION_ITEM_GOLD_8000_BATH = "gold_8000_baht";
        static final String REDEMPTION_ITEM_GOLD_8000_G = "gold_8000_gram";
        static final String REDEMPTION_ITEM_GOLD_4000_BATH = "gold_4000_baht";
        static final String REDEMPTION_ITEM_GOLD_4000_G = "gold_4000_gram";
        /**
         * QR command
         */
        static final String QRCOMMAND_DOC_NUMBER = "s_qr_command_doc_number";
        static final String QRCOMMAND_DOC_GID = "s_qr_command_doc_gid";
        static final String QRCOMMAND_TYPE = "s_qr_command_type";
        /**
         * The only member of this class with a mixed-case name. Its value still follows the
         * s_qr_command_ pattern.
         */
        static final String QRCOMMAND_quest_num = "s_qr_command_quest_num";


        /**
         * report column names
         */
        static final String REPORT_CUS_CODE_CD = "Customer_Code";
        static final String REPORT_CUS_NAME_CD = "Customer_Name";
        static final String REPORT_BFDUE = "BFDue";
        static final String REPORT_DUE = "Due";
        static final String REPORT_OVER_DUE1 = "Overdue1";
        static final String REPORT_OVER_DUE2 = "Overdue2";
        static final String REPORT_OVER_DUE3 = "Overdue3";
        static final String REPORT_OVERDUE = "Overdue";
        /**
         * REPORT_CUR_DEBT_CD, REPORT_CUR_DEBT, REPORT_CURRENT_DEBT, REPORT_CUR_DEBT_VD and
         * REPORT_CUR_DEBT_P all equal "Current_Debt".
         */
        static final String REPORT_CUR_DEBT_CD = "Current_Debt";
        static final String REPORT_CUR_DEBT = "Current_Debt";
        static final String REPORT_BOOK_BANK = "Book_Bank";
        static final String REPORT_CURRENT_DEBT = "Current_Debt";
        static final String REPORT_ADDRESS = "Address";
        static final String REPORT_MOBILE = "Mobile";
        static final String REPORT_FAX = "Fax";
        static final String REPORT_CON_PER = "Contact_Person";
        static final String REPORT_EMAIL = "Email";
        static final String REPORT_NUM_OF_VENDOR = "Number_of_Vendor";
        static final String REPORT_LAST_DATE_SALE = "Last_Sale_Date";
        static final String REPORT_LAST_S_PRICE = "Last_Sales_Price";
        static final String REPORT_LAST_P_PRICE = "Last_Purchase_Price";
        static final String REPORT_MIN_PRICE_L2Y = "Min_Price_L2Y";
        static final String REPORT_MAX_PRICE_L2Y = "Max_Price_L2Y";
        static final String REPORT_MIN_P_VEND_NAME = "Min_Price_Vendor_Name";
        /**
         * "CustCode" and "CustName" are separate columns from "Customer_Code" and "Customer_Name"
         * above.
         */
        static final String REPORT_CUST_CODE = "CustCode";
        static final String REPORT_CUST_NAME = "CustName";
        static final String REPORT_CUSTOMERGRP = "CustomerGrp";
        static final String REPORT_DESCRIPTION = "Description";
        static final String REPORT_AMOUNT = "Amount";
        static final String REPORT_PROD_CODE = "Product_Code";
        static final String REPORT_PROD_NAME = "Product_Name";
        static final String REPORT_PROD_GROUP = "Product_Group";
        static final String REPORT_PROD_CODE2 = "Product_Code";
        static final String REPORT_PROD_NAME2 = "Product_Name";
        static final String REPORT_PROD_GROUP2 = "Product_Group";
        static final String REPORT_CUS_NAME = "Customer_Name";
        static final String REPORT_CUS_NAME2 = "Customer_Name";
        static final String REPORT_CUS_GROUP = "Customer_Group";
        /**
         * REPORT_MONTH1 to REPORT_MONTH12 hold three-letter month column names in calendar order,
         * so REPORT_MONTH1 is "Jan" and REPORT_MONTH12 is "Dec". Index-based loops over these
         * depend on that order.
         */
        static final String REPORT_MONTH1 = "Jan";
        static final String REPORT_MONTH2 = "Feb";
        static final String REPORT_MONTH3 = "Mar";
        static final String REPORT_MONTH4 = "Apr";
        static final String REPORT_MONTH5 = "May";
        static final String REPORT_MONTH6 = "Jun";
        static final String REPORT_MONTH7 = "Jul";
        static final String REPORT_MONTH8 = "Aug";
        static final String REPORT_MONTH9 = "Sep";
        static final String REPORT_MONTH10 = "Oct";
        static final String REPORT_MONTH11 = "Nov";
        static final String REPORT_MONTH12 = "Dec";
        static final String REPORT_PERSONNAME = "Person_Name";
        static final String REPORT_ADDRESS_VD = "Address";
        static final String REPORT_CON_PER_VD = "Contact_Person";
        static final String REPORT_MOBILE_VD = "Mobile";
        static final String REPORT_FAX_VD = "Fax";
        static final String REPORT_EMAIL_VD = "Email";
        static final String REPORT_CUR_DEBT_VD = "Current_Debt";
        /**
         * REPORT_BF1_P to REPORT_BF6_P equal REPORT_BF1 to REPORT_BF6 one for one. Both sets read
         * the same BF1 to BF6 columns.
         */
        static final String REPORT_BF1_P = "BF1";
        static final String REPORT_BF2_P = "BF2";
        static final String REPORT_BF3_P = "BF3";
        static final String REPORT_BF4_P = "BF4";
        static final String REPORT_BF5_P = "BF5";
        static final String REPORT_BF6_P = "BF6";
        static final String REPORT_BF1 = "BF1";
        static final String REPORT_BF2 = "BF2";
        static final String REPORT_BF3 = "BF3";
        static final String REPORT_BF4 = "BF4";
        static final String REPORT_BF5 = "BF5";
        static final String REPORT_BF6 = "BF6";
        static final String REPORT_OVERDUE_P = "Overdue";
        static final String REPORT_CUR_DEBT_P = "Current_Debt";
        static final String REPORT_NUM_OVERDUE_P = "Num_of_Overdue";
        static final String REPORT_NUM_OVERDUE = "Num_of_Overdue";
        static final String REPORT_DIFF = "Diff";
        /**
         * Transfer image
         */
        static final String PR_HEAD_TRANSFER_IMAGE = "s_pr_head_transfer_image";
        /**
         * The prefixed keys hold the image reference. The unprefixed *_IMAGE_DATA keys are
         * separate keys.
         */
        static final String QS1_HEAD_TRANSFER_IMAGE = "s_qs_head_transfer_image";
        static final String QS1_HEAD_TRANSFER_IMAGE_DATA = "qs_head_transfer_image_data";
        static final String PR_HEAD_TRANSFER_IMAGE_DATA = "pr_head_transfer_image_data";

        /**
         * Main image
         */
        static final String PR_HEAD_MAIN_IMAGE_DATA = "pr_head_main_image_data";
        static final String PR_HEAD_MONTH = "pr_head_month";
        static final String PR_HEAD_YEAR = "pr_head_year";
        static final String QS1_HEAD_MAIN_IMAGE_DATA = "qs_head_main_image_data";
        static final String QS1_HEAD_MONTH = "qs_head_month";
        static final String QS1_HEAD_YEAR = "qs_head_year";

        static final String PR_HEAD_GPERSON_NAME = "s_pr_head_gperson_name";
        static final String PR_HEAD_INTERNAL_NUMBER = "s_pr_head_inumber";
        static final String PR_HEAD_GPERSON_TAXID = "s_pr_head_gperson_taxid";
        static final String PR_HEAD_VAT_RATE = "s_pr_head_vat_rate";
        static final String PR_HEAD_VAT_AMT = "s_pr_head_vat_amt";
        static final String PR_HEAD_VAT_TYPE = "s_pr_head_vat_type";
        static final String PR_HEAD_VAT_INCLUDED = "s_pr_head_vat_included";
        static final String PR_HEAD_PAYMENT_TYPE = "s_pr_head_payment_type";
        static final String PR_HEAD_PAYMENT_PROMPTPAY = "s_pr_head_payment_promptpay";
        static final String QS1_HEAD_RUNNING = "s_qs_head_running";
        static final String QS1_HEAD_GPERSON_NAME = "s_qs_head_gperson_name";

        static final String QS1_HEAD_GPERSON_ORGCODE = "s_qs_head_gperson_orgcode";
        static final String QS1_HEAD_INTERNAL_NUMBER = "s_qs_head_inumber";
        static final String QS1_HEAD_CURRENCY = "s_qs_head_currency";
        static final String QS1_HEAD_GPERSON_TAXID = "s_qs_head_gperson_taxid";
        static final String QS1_HEAD_VAT_RATE = "s_qs_head_vat_rate";
        static final String QS1_HEAD_VAT_AMT = "s_qs_head_vat_amt";
        static final String QS1_HEAD_VAT_TYPE = "s_qs_head_vat_type";
        static final String QS1_HEAD_VAT_INCLUDED = "s_qs_head_vat_included";
        static final String QS1_HEAD_PAYMENT_TYPE = "s_qs_head_payment_type";
        static final String REGISTER_NAME = "register_name";
        static final String REGISTER_APP_PROJECT = "is_register_project";
        /**
         * Same value as PR_ITEM_TYPE, "s_gprod_type", so item type shares one key for both record
         * kinds.
         */
        static final String QS1_ITEM_TYPE = "s_gprod_type";
        static final String QS1_HEAD_SUPPLIER_NAME = "s_qs_head_supplier_name";
        static final String QS1_HEAD_SUPPLIER_NAME2 = "s_qs_head_supplier_name2";

        static final String QS1_HEAD_DELIVERY = "s_qs_head_delivery";
        static final String QS1_HEAD_DISC_AMT = "s_qs_head_disc_amt";
        static final String QS1_HEAD_PAYMENT_CREDIT = "s_qs_head_payment_credit";
        /**
         * The name has no CASH suffix, but the value is "s_qs_head_payment_cash". PR_HEAD_PAYMENT
         * works the same way.
         */
        static final String QS1_HEAD_PAYMENT = "s_qs_head_payment_cash";
        static final String QS1_HEAD_CHANGE_AMT = "s_qs_head_change_amt";
        static final String QS1_HEAD_CREDIT_CARD = "s_qs_head_credit_card";
        static final String PR_HEAD_PAID_BY_BANK_NOTE = "s_pr_head_paid_by_bank_note";
        static final String PR_HEAD_PAID_BY_CARD = "s_pr_head_paid_by_card";
        static final String PR_HEAD_PAYMENT = "s_pr_head_payment_cash";
        static final String PR_HEAD_PAYMENT_CREDIT = "s_pr_head_payment_credit";
        static final String QS1_HEAD_CUSTOMER_IMAGE = "s_qs_head_customer_image";
        static final String QS1_HEAD_CUSTOMER_IMAGE_DATA = "qs_head_customer_image_data";
        static final String PR_HEAD_GPERSON_QRCODE = "s_pr_head_gperson_qrcode";
        static final String QS1_HEAD_GPERSON_QRCODE = "s_qs_head_gperson_qrcode";
        static final String QS1_HEAD_GPERSON_CODE = "s_qs_head_gperson_code";
        /**
         * The value has no qs_head part, unlike the other QS1_HEAD keys.
         */
        static final String QS1_HEAD_GPERSON_CONTACT_ID = "s_contact_id";
        /**
         * The value is "s_qs_head_tax_id", the prefixed form of QS_HEAD_TAX_ID. It is not a
         * separate supplier column.
         */
        static final String QS1_HEAD_SUPPLIER_TAX_ID = "s_qs_head_tax_id";
        static final String QS1_HEAD_GPERSON_BRANCH = "s_qs_head_gperson_branch";
        static final String QS1_HEAD_GPERSON_BRANCH_NAME = "s_qs_head_gperson_branch_name";
        static final String QS1_HEAD_MEMBER_BARCODE = "s_qs_head_member_barcode";
        static final String QS1_HEAD_TOTAL_EARNED_AMT = "s_qs_head_total_earned_amt";
        static final String QS1_HEAD_TOTAL_PAID_AMT = "s_qs_head_total_paid_amt";
        static final String QS1_HEAD_REVISE_DEST_GID = "s_qs_head_revise_dest_gid";
        static final String QS1_HEAD_REVISE_DEST_INV = "s_qs_head_revise_dest_inv";
        static final String QS1_HEAD_REVISE_SRC_GID = "s_qs_head_revise_src_gid";
        static final String QS1_HEAD_REVISE_SRC_INV = "s_qs_head_revise_src_inv";
        static final String PR_HEAD_TOTAL_PAID_AMT = "s_pr_head_total_paid_amt";
        static final String QS_HEAD_TOTAL_PAID_AMT = "qs_head_total_paid_amt";
        static final String QS1_HEAD_ID_CARD = "s_qs_head_id_card";
        /**
         * Unprefixed despite the QS1 name, as are QS1_HEAD_DATE_REPORT and QS1_ITEM_DATE_REPORT.
         * The same holds for QS1_HEAD_TID and PR_HEAD_TID.
         */
        static final String QS1_HEAD_DATE_MONTH_YEAR = "qs_head_month_year";
        static final String QS1_HEAD_DATE_REPORT = "qs_head_date_report";
        static final String QS1_ITEM_DATE_REPORT = "qs_item_date_report";
        static final String PR_ITEM_DATE_REPORT = "pr_item_date_report";
        static final String PR_NEW_OR_VIEW = "my_pr_new_or_view";

        static final String QS1_NEW_OR_VIEW = "my_qs_new_or_view";

        static final String PR_HEAD_TOTAL_EARNED_AMT = "s_pr_head_total_earned_amt";
        /**
         * Same value as QS1_HEAD_HASRETRUN_VAT, "s_hasret". A value stored for one record kind is
         * read back by the other.
         */
        static final String PR_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String QS_VAT_IN_VAT = "qs_in_vat";
        static final String QS_VAT_IS_OUT = "qs_vat_is_out";
        static final String QS1_HEAD_HASRETRUN_VAT = "s_hasret";
        static final String PR_HEAD_TID = "pr_head_tid";
        static final String QS1_HEAD_TID = "qs_head_tid";
        static final String QS1_ITEM_SEQ = "s_qs_item_seq";
        static final String QS1_ITEM_BARCODE = "s_qs_item_barcode";
        static final String QS1_ITEM_NAME = "s_qs_item_name";
        static final String QS1_ITEM_CODE = "s_qs_item_code";
        static final String QS1_ITEM_PRICE = "s_qs_item_price";
        static final String QS1_ITEM_AMT = "s_qs_item_amt";
        static final String QS1_ITEM_CURRENCY = "s_qs_item_currency";
        static final String QS1_ITEM_XSACT_TYPE = "s_qs_item_xsact_type";
        /**
         * The value ends in "bil" with one l. It must match exactly.
         */
        static final String REPORT_DAILY_TYPE_BILL = "s_report_type_bil";// for report
        static final String REPORT_MONTH = "s_report_month";// for report
        static final String REPORT_MONTHS = "s_report_months";// for report
        static final String PR_ITEM_SEQ = "s_pr_item_seq";
        static final String PR_ITEM_BARCODE = "s_pr_item_barcode";
        static final String PR_ITEM_NAME = "s_pr_item_name";
        static final String PR_ITEM_CODE = "s_pr_item_code";
        static final String PR_ITEM_PRICE = "s_pr_item_price";
        static final String PR_ITEM_AMT = "s_pr_item_amt";
        static final String PR_ITEM_CURRENCY = "s_pr_item_currency";
        static final String PR_ITEM_XSACT_TYPE = "s_pr_item_xsact_type";
        static final String PR_ITEM_TYPE = "s_gprod_type";

        /**
         * The value contains "paid_by_promptpay_code", unlike PR_HEAD_PAYMENT_PROMPTPAY, which is
         * "payment_promptpay".
         */
        static final String PR_HEAD_PAID_PROMPTPAY_CODE = "s_pr_head_paid_by_promptpay_code";
        static final String QS1_HEAD_PAYMENT_PROMPTPAY = "s_qs_head_payment_promptpay";
        static final String QS1_HEAD_OTP_PROMPTPAY = "s_qs_head_otp_promptpay";
        static final String PR_HEAD_OTP_PROMPTPAY = "s_pr_head_otp_promptpay";
        static final String QS1_HEAD_DISCOUNT_NUMBER = "s_qs_head_discount_number";
        static final String QS1_HEAD_DISCOUNT_PERCENT = "s_qs_head_discount_percent";

        static final String PR_HEAD_ID_CARD = "s_pr_head_id_card";
        static final String PR_HEAD_MEMBER_BARCODE = "s_pr_head_member_barcode";
        static final String PR_HEAD_RESERV_REF_NUMBER = "s_pr_head_reserv_ref_number";
        static final String PR_HEAD_RESERV_REF_GID = "s_pr_head_reserv_ref_gid";

        // cart qrcode
        static final String QRCODE_ROLE = "s_payment_role";
        /**
         * The value is spelled "teminal", the same as the constant name.
         */
        static final String QRCODE_TEMINAL_ID = "s_teminal_id";

        //payment บัตรเครดิต
        static final String PR_PAYMENT_CARD = "s_pr_payment_card_number";
        static final String PR_PAYMENT_AMOUNT = "s_pr_payment_amt";
        static final String PR_PAYMENT_TYPE = "s_pr_payment_type";

        static final String QRCODE_TOTAL_PRICE = "s_total_price";

        // String constants naming the report, reservation, receipt, invoice and voucher columns and roles used by the POS.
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

        // Column and extra-key names for sale, sale order, credit note, semi-sale,
        // service, shop, invoice and SMS records.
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

        /**
         * Holds the key names used for sales orders, transfers, approvals, statements and related records.
         */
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

        // Column and table name constants for transfer, voucher, user, wallet, warehouse and
        // withholding-tax records.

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

        /**
         * Holds the name strings the app uses for its tables, records and reports. Each value is a
         * compile-time constant, so classes that read it get a copy baked in when they are compiled; after
         * changing a value, rebuild every class that uses it.
         */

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
