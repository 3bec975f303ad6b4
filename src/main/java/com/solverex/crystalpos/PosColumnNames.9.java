package com.solverex.crystalpos;

// Holds a nested class of string constants that name the columns used for printing,
// procurement, products, projects, promotions and documents.
class PosColumnNames { 
    
    /**
     * Every value here is used as a key, so each string must match, character for character, the
     * key that the reading code uses. Renaming a constant is harmless, but changing its value
     * breaks every lookup stored under the old key.
     */
    static class commonF {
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
         * PROCURE_UNIT, PROCURE_ISFREE and PROCURE_DELI_PRICE all hold the same string, so any
         * data written through one of them is read back through the others.
         */
        static final String PROCURE_ISFREE = "s_procure_unit";
        static final String PROCURE_DELI = "s_procure_deli";
        static final String PROCURE_DELI_PRICE = "s_procure_unit";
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
    }
}
