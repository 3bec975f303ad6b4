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
     * Column and key names shared by transaction tables. Several constants point at the same
     * string, so renaming that string changes every column that uses it.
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

    }

}
