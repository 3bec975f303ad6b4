package com.solverex.crystalpos;

// Constant column and setting names used for POS, PO, printing and printer data.
class PosColumnNames {
    /**
     * Package-private holder of key strings shared by POS, PO and print code. The values act as
     * keys, so a lookup made under one constant only finds data written under a key with exactly
     * the same string.
     */
    static class commonF {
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

    }


}
