package com.solverex.crystalpos;

// Holds a nested class of string constants naming buy-side database columns and related keys.
class PosColumnNames {

    /**
     * Every field is a static final String initialised with a literal, so it is a compile-time
     * constant that javac copies into each class using it. Changing a value therefore takes effect
     * only in classes that are recompiled afterwards. The fields have no access modifier, so only
     * code in this package can use them.
     */
    static class commonF {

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

    }

}
