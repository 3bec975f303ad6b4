package com.solverex.crystalpos;

/**
 * String constants that name database columns and data keys
 * for company, stock, conversation, customer service and daily report data.
 */
class PosColumnNames {

    static class commonF {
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


    }
}
