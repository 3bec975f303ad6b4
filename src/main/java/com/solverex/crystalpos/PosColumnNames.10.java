package com.solverex.crystalpos;

// Column and key names used by the point-of-sale records, reports and receipts.
class PosColumnNames {
    /**
     * Holds only compile-time String constants, so Java inlines each value into the classes that
     * use it. After changing a value, recompile every user, or they keep the old string. Several
     * constants share one value, so a record or report row keyed by one name is read just as well
     * through its twin.
     */
    static class commonF {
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
    }
}
