package com.solverex.crystalpos;

// Holds a nested group of string constants that name partner, purchase-invoice,
// and POS bill and credit column fields.
class PosColumnNames {

    /**
     * Every constant here is a static final String, so the compiler copies its value into each
     * class that reads it. After changing a value, rebuild all the classes that use it, or they
     * keep the old key. Several constants share one value, so a value change can reach more than
     * one group.
     */
    static class commonF {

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
    }

}
