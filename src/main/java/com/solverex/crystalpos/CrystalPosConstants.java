/*
 * Holds string and integer constants grouped by topic into static nested classes: map keys, status
 * words, package ids, remote function names, payment labels and screen titles. It also has three
 * small helpers. isBarcodeFormat checks a barcode's length and shows a Toast when the check fails.
 * sTrim and stringNullToEmpty handle null strings in two different ways. A few non-final static
 * fields (downloadImage, userToast, thispage and the two page counters) are shared state for the
 * whole process, so their values depend on which caller assigned them last. Several constants in
 * different groups share the same value, so a string comparison cannot tell those groups apart.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.widget.Toast;

public class CrystalPosConstants {

   /**
    * This key is public and top-level, so callers outside the package can reach it directly,
    * unlike the keys in the package-private nested classes below.
    */
   public static final String SYSTEM_MSG = "s_system_msg";

    /**
     * This class and its fields are package-private, so only classes in this package can use these
     * keys. All three keys share the s_resp_ prefix.
     */
    static class tally{
        static final String RESP_CUACC = "s_resp_cuacc";
        static final String RESP_ORGCODE = "s_resp_orgcode";
        static final String RESP_PACKAGE_NAME = "s_resp_package_name";
    }


    /**
     * The class is package-private, so its public fields can still be reached only from inside
     * this package.
     */
    static class signup {
        public static final String SIGNUP_CUACC_ONLY = "sign_up_cuacc_only";
        public static final String REGISTER_NEW_ORG = "register_new_org";
        public static final String REGISTER_TO_ORG = "register_to_org";

    }

    /**
     * Each value is an Android application id, which can be compared against a package name or
     * appended to MARKET. ESHOP and E_CS_SHOP hold the same value, as do SHOP_FLOOR and SHOPFLOOR,
     * so a check against either constant of a pair matches the same package.
     */
    public static class pkName {
        public static final String CRYSTAL_PAY          = "com.solverex.crystalpay";
        public static final String NAMECARD             = "com.solverex.namecard";
        public static final String JAIBOON              = "com.solverex.jaiboon";
        public static final String BAEW                 = "com.solverex.baew";
        public static final String NEXT_GROVE           = "com.solverex.nextgovworkflow";
        public static final String GOLD_SHOP            = "com.solverex.goldshop";
        public static final String WATTHAI              = "com.solverex.watthai";
        public static final String CSG_ACCOUNT          = "com.solverex.csgaccount";
        public static final String HOME_DECORSHOP       = "com.solverex.homedecorshop";
        public static final String THANYAWAT            = "com.solverex.thunyawatplace";
        public static final String ESHOP                = "com.solverex.eshop";
        public static final String LOCALSTORAGE         = "com.solverex.localstorage";
        public static final String ACCROBOT             = "com.solverex.accrobot";
        public static final String CLOUD_ERP            = "com.solverex.clouderp";
        public static final String E_CS_SHOP            = "com.solverex.eshop";
        public static final String EACCDITOR            = "com.solverex.eaccditor";
        public static final String SHOP_FLOOR           = "com.solverex.shopfloor";
        public static final String TECHNO_POS           = "com.solverex.technopos2";
        public static final String CBS                  = "com.solverex.cbs_online";
        public static final String PROMPTSERVICE        = "com.solverex.promptservice";
        public static final String SOPP                 = "com.solverex.sopp";
        public static final String SHOPFLOOR            = "com.solverex.shopfloor";
        public static final String RESTAURANTS          = "com.solverex.restaurants";
        /**
         * RETAIL is equal to this class's own package name, so comparing it with the running app's
         * package identifies this app.
         */
        public static final String RETAIL               = "com.solverex.crystalpos";
        public static final String ETIM_POS             = "com.solverex.etim_pos";
        public static final String ETIM_E_SHOP          = "com.solverex.etim_eshop";
        public static final String WMS                  = "com.solverex.wms";
    }

    /**
     * _ROLE and _STATUS here have the same values as org_2._ROLE and org_2._STATUS, so one map key
     * serves both user and organisation records.
     */
    public static class user{
        public static final String _ROLE        = "s_role";
        public static final String _CUACC       = "s_cuacc";
        public static final String _STATUS      = "s_status";
    }

    /**
     * _ORG and _TARGET_ORG differ only by the target_ part. Swapping them would point a lookup at
     * the other organisation code without any error.
     */
    public static class org_2{
        public static final String _ORG         = "s_orgcode";
        public static final String _TARGET_ORG  = "s_target_orgcode";
        public static final String _STATUS      = "s_status";
        public static final String _ROLE        = "s_role";
    }

    /**
     * TRAGET_STATUS has the same value as user._STATUS and org_2._STATUS. The other target keys
     * lack the s_ prefix that PROJECT_NAME, PROJECT_NAME_TH and SHOW carry, so copy each exactly
     * when building a request.
     */
    public static class project{
        public static final String TragetOrg            = "target_orgcode";
        public static final String TARTGET_ORG_NAME     = "target_orgcode_name";
        public static final String TARTGET_ORG_FROM     = "target_orgcode_from";
        public static final String TARTGET_COMPANY_NAME = "target_company_name";
        public static final String TARTGET_COMPANY_TEL  = "target_company_tel";
        public static final String TARTGET_COMPANY_FAX  = "target_company_fax";
        public static final String TARTGET_COMPANY_CONTACT = "target_company_contact";
        public static final String PROJECT_NAME         = "s_project_name";
        public static final String PROJECT_NAME_TH      = "s_project_name_th";
        public static final String TRAGET_STATUS        = "s_status";
        public static final String PRIORITY             = "priority";
        public static final String SHOW                 = "s_show";

    }

    /**
     * The class is final, so it cannot be subclassed. Its single key is package-private.
     */
    static final class system_tag {
        static final String _ID = "_id";

    }

    static final String _CHAT_TOPIC_GID     = "chat_topic_gid";
    static final String _BACKBONE_GID       = "backbone_gid";
    static final String MSG_BACKBONE_OWNER  = "chat_backbone_owner";
    public static final String MSG_PLEASE_WAIT = "please wait...";

    public static final String TIMEOUT_THAI = "การสื่อสารมีปัญหา กรุณากดอีกครั้ง";

    /**
     * STATUS_ACDC has the same value as cuacc.STATUS.
     */
    public static final String STATUS_ACDC  = "status";
    public static final String RESP_CREATE  = "create";
    public static final String TEST_SEND_ECHO = "test_echo";

    public static final String TEAM_APPROVE = "team approve";
    public static final String TEAM_POS = "team pos";
    public static final String TEAM_BACKUP = "team backup";
    public static final String TEAM_SALE_ADMIN = "team sale admin";
    public static final String TEAM_SALE = "team sale";
    public static final String TEAM_PRODUCTION = "team production";

    public static final String TEAM_ACCOUNTING_CONSULT = "team accounting consult";
    public static final String TEAM_ACCOUNTING_ROBOT = "team accounting robot";

    public static final String CRYSTAL_MEMBER = "crystal_member";
    public static final String REGISTER = "REGISTER";
    public static final String UNREGISTER = "UNREGISTER";

    /**
     * REQUEST, ACCEPT and REJECT have the same values as the matching fields in noti and recruit,
     * so a status read from data matches all three sets.
     */
    public static final String REQUEST  = "request";
    public static final String ACCEPT   = "accept";
    public static final String REJECT   = "reject";

    public static final String STATUS_CANCEL    = "cancel";
    public static final String STATUS_CLOSE     = "close";


    /**
     * The first two values name the printer link type. The middle four name output actions. The
     * three WARRNING_ values each pair an alert choice with a print choice, and their spelling
     * must match exactly wherever they are compared.
     */
    static class print{
        static final String PRINTER_BLUETOOTH   = "bluetooth";
        static final String PRINTER_WIFI        = "wifi";

        static final String PRINT_CLOUD         = "print_cloud";
        static final String SAVE_FILE           = "save_file";
        static final String SHARE_FILE          = "share_file";
        static final String PRINT_SLIP          = "print_slip";

        static final String WARRNING_PRINT      = "AlertPrint";
        static final String WARRNING_NO_ALERT   = "NoAlertPrint";
        static final String WARRNING_ALERT      = "AlertNoPrint";

    }

    /**
     * The first four values name notification kinds. The last three repeat the top-level REQUEST,
     * ACCEPT and REJECT strings.
     */
    static class noti {
        static final String DAILY_REPORT                    = "daily_report";
        static final String REQUEST_REGISTER                = "request_register";
        static final String CONFIRM_REGISTER                = "confirm_register";
        static final String REJECT_REGISTER                 = "reject_register";

        static final String ACCEPT   = "accept";
        static final String REJECT   = "reject";
        static final String REQUEST   = "request";
    }

    /**
     * All nine keys use the s_ prefix. Each _BEFORE_TIME key extends the key above it with a
     * _before_time suffix.
     */
    static class cut {

        static final String _USER_EVER_READ             = "s_user_ever_read";
        static final String _STARRED                    = "s_starred";
        static final String _REQ_STATUS                 = "s_req_status";
        static final String _REQ_MORE_INFO              = "s_req_moreinfo";
        static final String _REQ_RESPONSE               = "s_req_response";

        static final String _NEED_RESPONSE              = "s_need_response";
        static final String _NEED_RESPONSE_BEFORE_TIME  = "s_need_response_before_time";
        static final String _NEED_APPROVE               = "s_need_approve";
        static final String _NEED_APPROVE_BEFORE_TIME   = "s_need_approve_before_time";
    }

    /**
     * These are option keys. The three *_SOURCE keys end in _source, while REPORT_DAILY and
     * STATEMENT_TYPE do not.
     */
    static class option{
        static final String ETAX_SOURCE              = "etax_source";
        static final String EXECUTIVE_SOURCE         = "executive_source";
        static final String STATEMENT_SOURCE         = "statement_source";
        static final String REPORT_DAILY                    = "report_daily";

        static final String STATEMENT_TYPE                  = "statement_type";

    }



    /**
     * The themes are plain ints rather than an enum, so any other int passed where a theme is
     * expected compiles without complaint.
     */
    static final int THEME_BLUE                = 1;
    static final int THEME_RED                 = 2;

    /**
     * The payment labels are case-sensitive strings, so "Cash" and "cash" do not match. QRCODE
     * uses mixed case ("qrCode"), unlike the other labels.
     */
    static final String CASH                   = "Cash";
    static final String PROMPTPAY              = "PromptPay";
    static final String WALLET                 = "Wallet";
    static final String CREDIT                 = "Credit";
    static final String CREDIT_CARD            = "CreditCard";
    static final String TRANSFER               = "Transfer";
    static final String QRCODE                 = "qrCode";
    static final String QRCODE_PRICE           = "q_price";

    /**
     * A store URI is formed by appending a package id to this prefix. For example, MARKET +
     * pkName.CSG_ACCOUNT gives exactly the same string as CSGACCOUNT_ON_MARKET.
     */
    static final String MARKET                 = "market://details?id=";

    static final String MEMBER_SOD             = "ไม่ระบุ";

    /*Download Image*/
    static final int iTimeloop = 1000;
    /**
     * This is a mutable, package-private static flag that starts as false. Any class in the
     * package can set or read it, so it carries state between callers for the life of the process.
     */
    static boolean downloadImage = false;

    /**
     * QRTRAN_ID is in camel case, while CONFIRMED_BY_SERVER is in snake case. Each must be copied
     * exactly when used as a key.
     */
    static final String QRTRAN_ID              = "transactionId";
    static final String CONFIRMED_BY_SERVER    = "confirmed_by_server";

    /**************** Source Request *****************/
    static final String SOURCE_PROD_TYPE       = "SOURCE_PROD_TYPE";
    /**
     * SOURCE_PROD_TYPE and SOURCE_PROD hold their own names in upper case, but this key uses a
     * lower-case value that differs from its name.
     */
    static final String SOURCE_PARTNER_TYPE    = "src_partner_type";
    static final String SOURCE_PROD            = "SOURCE_PROD";
    static final String SOURCE_DBD = "dbd";
    static final String SOURCE_MAKRO = "makro";
    static final String SOURCE_DEMO = "demo";

    /**
     * This string is the same as MARKET followed by pkName.CSG_ACCOUNT.
     */
    public static final String CSGACCOUNT_ON_MARKET = "market://details?id=com.solverex.csgaccount";

    /**
     * The array is neither final nor copied, so any class in the package can replace it or change
     * its elements. Every reader sees those changes.
     */
    static String[] userToast = {
            "tester1@mail.example",
            "tester2@mail.example",
        "tester3@mail.example"
    };

    /**
     * The method returns one of the barcode class codes. Null gives -1 (BARCODE_FAIL) plus a
     * Toast. A length from 1 to 127 gives 1 (BARCODE_OK) with no Toast. Every other length gives
     * 100 (BARCODE_OUT_OF_LENGTH) plus a Toast. For example, a 13-character code returns 1, and a
     * 128-character code returns 100. Because the two failure branches show a Toast, call this
     * from the main thread with a usable context.
     */
    static int isBarcodeFormat(String sBarcode, Context context){
        int iResult = -1;

        // Checking for null first keeps length() from being called on a null reference.
        if(sBarcode!=null){
            int length = sBarcode.length();
            // Both bounds are strict. Length 0 also falls to the else branch, so an empty string
            // returns 100 rather than -1.
            if(length> 0 && length < 128){
                iResult = 1;

            }else
            {//barcode out of length.
                Toast.makeText(context, "Barcode เกิน 128 ตัวอักษร", Toast.LENGTH_LONG).show();
                iResult = 100;
            }
        }else {//barcode is null.
            Toast.makeText(context, "ไม่เจอ Barcode", Toast.LENGTH_LONG).show();
        }

        return iResult;
    }

    /**
     * These values match the ints returned by isBarcodeFormat, so callers can compare its result
     * against these names.
     */
    public static class barcode{
        public static final int BARCODE_FAIL            = -1;
        public static final int BARCODE_OK              = 1; //หาบาร์โค้ดได้
        public static final int BARCODE_OUT_OF_LENGTH   = 100;  //บาร์โค้ดเกิน 128 ตัว
    }

    /**
     * A promotion type can only be compared with these strings; nothing here turns a type into a
     * calculation.
     */
    static class promotion{
        static final String TYPE_NUMBER             = "number";
        static final String TYPE_PERCENT            = "percent";
        static final String TYPE_SPECIAL            = "special";
    }

    /**
     * The values are bare extensions with no leading dot.
     */
    public static class document{
        public static final String FILEPDF        = "pdf";
        public static final String FILEJPG        = "jpg";
    }

    /**
     * DELIVERY_PROSALE and DELIVERY_PROCURE look like variants of DELIVERY. The last three values
     * are data keys with the deli_ prefix.
     */
    public static class oncloud{
        public static final String DELIVERY         = "delivery";
        public static final String DELIVERY_PROSALE = "prosale";
        public static final String DELIVERY_PROCURE = "procure";

        public static final String DELIVERY_DATA = "deli_data";
        public static final String DELI_CHECK    = "deli_check";
        public static final String DELI_LIST      = "deli_list";
    }

    static class com_2{
        static final String MYCOM        = "my_com";
        static final String INET         = "inet";
    }


    /**
     * This class holds the field keys for the old and new password in a password change.
     */
    static class login {
        static final String OLD_PASSWORD = "old_password";
        static final String NEW_PASSWORD = "new_password";
    }

    /**
     * The class is package-private, so these public fields are reachable only inside this package.
     */
    static class objective{
        public static final String ACC_TAG = "acc";
        public static final String OP_TAG  = "op";
    }


    /**
     * These status words include the same request, accept, reject and cancel strings used
     * elsewhere in this class. ADMIN_ACCEPT and USER_ACCEPT keep acceptance by an admin separate
     * from acceptance by a user.
     */
    static class recruit{
        static final String PENDING = "pending";
        static final String ACCEPT = "accept";
        static final String REQUEST = "request";
        static final String REJECT = "reject";
        static final String CANCEL = "cancel";
        static final String ACTIVE = "active";
        static final String INACTIVE = "inactive";
        static final String ACCOUNTING_ROLE =  "accounting firm";
        static final String HOLD = "hold";
        static final String BLOCK = "block";

        static final String ADMIN_ACCEPT = "admin_accept";
        static final String USER_ACCEPT = "user_accept";


    }

    /**
     * Each field is named after a screen or report and holds that screen's display title.
     */
    static class exec_title {
        static final String PurchaseByVendorActivity2 = "ซื้อสินค้าจากใครสูงสุด 10 อันดับแรก";
        static final String OverallinventoryActivity2 = "ภาพรวมสินค้าคงเหลือทั้งหมด";
        static final String ReportAccountReceivableActivity = "ยอดลูกหนี้คงค้างและช่วงอายุหนี้(Aging)";
        static final String ReportAccountPayableActivity= "ยอดเจ้าหนี้คงค้างและช่วงอายุหนี้(Aging)";
        static final String ReportInventory = "Inventory Turnover";
        static final String ReportCustomerDetailActivity = "รายชื่อลูกค้าทั้งหมด";
        static final String ReportVendorDetailActivity = "รายชื่อผู้จำหน่ายทั้งหมด";
        static final String ReportProductDetailActivity = "รายการสินค้าที่ซื้อสูงสุด-ต่ำสุดในรอบปี";
        static final String ReportSalesByCustomer = "ยอดขายลูกค้าสูงสุด 10 อันดับแรก";
        static final String ReportProduct2 = "สินค้าขายดี10 อันดับแรก";
        static final String ReportOverallFinancialActivity = "Overall Financial Summary";

        static final String ReportOverallActivity3= "กราฟสรุปยอดขายเปรียบเทียบ 12 เดือน";
    }

    /**
     * SUCCESS is the string "1", not an int, so a response value must be compared with equals
     * against this constant rather than parsed and compared to 1.
     */
    public static class cuacc{
        public static final String FOUND_ORG    = "s_target_orgcode_found";
        public static final String SUCCESS      = "1";
        public static final String ERR_MSG      = "err_msg";
        public static final String STATUS       = "status";
        public static final String ROLE_LIST    = "role_list";
    }

    /**
     * These are the possible wallet result strings. NOT_ENOUGH and NO_DATA contain spaces, so they
     * must be matched exactly.
     */
    static class wallet{
        static final String SUCCESS             = "success";
        static final String NOT_ENOUGH          = "not enough";
        static final String NO_DATA             = "no data";
    }

    /**
     * Most values are function names with the s_get_ prefix. DOCUMENT_CODE, DOCUMENT_TYPE, _SOURCE
     * and BRANCH_NUMBER look like parameter keys instead. GET_DAILY_REPORT_SALE_2 and
     * GET_DAILY_REPORT_SALE2 hold different values, so pick the one whose name matches the
     * intended function exactly.
     */
    public static class lite_call{
        public static final String DOCUMENT_FUNCTION           = "s_get_document";
        public static final String DOCUMENT_CODE        = "doccode";
        public static final String DOCUMENT_TYPE        = "doctype";

        public static final String GET_CONTROL_STOCK            = "s_get_report_stock_cuacc_prohero";
        public static final String GET_CLOUDREPORT             = "s_get_cloud_report";
        public static final String GET_DAILY_REPORT_SALE       = "s_get_report_sales_daily_period_annual";
        public static final String GET_DAILY_REPORT_SALE_2       = "s_get_report_salebyprodbetweendate_2";
        public static final String GET_DAILY_REPORT_SALE2       = "s_get_report_salebyprodbetweendate";
        public static final String GET_DAILY_REPORT_BUY        = "s_get_report_purchase_daily_period_annual";
        public static final String GET_DAILY_REPORT_BUY2        = "s_get_report_purchasebyprodbetweendate";
        public static final String GET_RESERV_SALE_LIST         = "s_get_reserv_sale_list";
        public static final String JO_DATA                      =  "s_jo_data";
        public static final String SEARCH_ORG_BY_FULL_TEXT      =  "search_org_by_full_text";
        public static final String GET_DAILY_SALE_OFF_SHIFT     = "s_get_report_sale_off_shift";
        public static final String GET_DAILY_SALE_OFF_SHIFT_OWNER = "s_get_report_sale_off_shift_owner";
        public static final String GET_DAILY_SALE_BY_CUACC      = "s_get_report_sale_by_cuacc";
        public static final String GET_DAILY_SALE_GROUP_BY_CUACC = "s_get_report_sale_group_by_cuacc";
        public static final String GET_DAILY_SALE_SUMMARY       = "s_get_report_salesummary";
        public static final String GET_HOW2DELIVERY             = "s_get_how2delivery";
        public static final String GET_PARTNER_BRANCH           = "s_get_partner_branch_head";
        public static final String GET_WAREHOUSE_BRANCH         = "s_get_warehouse_branch";

        public static final String GET_TRM_BY_DEST_ROLE         = "s_get_trm_by_dest_role";
        public static final String GET_RESERV_PROD_QTY          = "s_get_reserv_prod_qty";
        public static final String GET_CHECK_PROD_LIST_QTY      = "s_get_check_stock_prod_list";
        public static final String GET_RESERV_PROD_LIST_QTY     = "s_get_reserv_prod_list_qty";



        public static final String GET_STOCK_BALANCE = "s_get_report_stock_ending_balance";
        public static final String GET_GPROD_BY_SOURCE = "s_get_gprod_by_source";
        public static final String GET_MY_PRODUCT = "s_get_my_product";
        public static final String GET_PARTNER_PD_MAP = "s_get_partner_pd_map";


        public static final String _SOURCE               = "s_source";
        public static final String BRANCH_NUMBER         = "s_branch_number";
        public static final String GET_STOCK_MOVE_MENT_FIFO = "s_get_report_stock_movement_fifo";
        public static final String GET_TX_OLD_DATA              = "s_get_tx_old_data";
        public static final String GET_LAST_DOCUMENT_V2         = "s_get_last_doc_number_v2";
        public static final String GET_ETAX_PROVIDER            = "s_get_etax_provider";
        public static final String GET_TRANSLATE_BY_LANGUAGE    = "s_get_translate_by_language";
        public static final String GET_SALE_TX                  = "s_get_sale_tx";
        public static final String GET_BUY_TX                   = "s_get_buy_tx";
        public static final String GET_STOCK_MOVE_MENT          = "s_get_stock_movement";
        public static final String GET_GPERSON_BY_CONTACT_ID    = "s_g_person_contact_id";
        public static final String GET_STOCK_ON_HAND            = "s_get_stock_on_hand";
        public static final String GET_REQUEST_LIST_IMAGE       = "s_get_image_list";
    }

    /**
     * SEARCH_ORG_BY_FULL_TEXT has the same value as lite_call.SEARCH_ORG_BY_FULL_TEXT.
     */
    public static class function{
        public static final String MY_LISTORG = "s_get_org_role";
        public static final String MY_LISTCUACC = "s_get_user_in_org";
        public static final String MY_POSITION = "s_get_my_role";

        public static final String GET_STAFF_WORKING_TIME = "s_get_staff_working_time";
        public static final String GET_COMPANY_ACCOUNTANT = "s_get_company_acc";
        public static final String CHECK_HAS_RECRUIT = "s_check_has_recruit";

        public static final String GET_ORG_PROFILE      = "s_get_org_profile";
        public static final String SIGNUP_STAFF         = "signup_staff";
        public static final String GET_MEMBER_ACC_LIST  =  "s_get_orgmember_acc_list";
        public static final String GET_MEMBER_YOUNG_LIST = "s_get_orgmember_youngsmart_list";
        public static final String GET_TEAM_NUMBER_LIST = "s_get_team_number_list";
        public static final String GET_PROMOTION        = "s_get_promotion";
        public static final String GET_ORG_ACC_LIST     = "s_get_org_acc_list";
        public static final String GET_SIGNUP_KEY       = "s_get_signup_key";
        public static final String GET_SCN_BY_INV       = "s_get_sale_credit_note_by_inv";

        public static final String GET_SHOP             = "s_get_shop";
        public static final String GET_SALE             = "s_get_sale_receipt";
        public static final String REQUEST_SEND_SMS     = "s_req_send_msg";

        public static final String GET_ONDEMAND         = "s_get_on_demand";

        public static final String STATEMENT_REPORT     = "s_get_my_accounting_report";
        public static final String EXECUTIVE_REPORT     = "s_get_my_executive_report";

        public static final String GET_PROJECT_LIST     = "s_get_business_project";
        public static final String GET_DEPOSIT          = "s_get_deposit";
        public static final String GET_AUTHORIZED       = "s_get_authorized";
        public static final String SEARCH_ORG_BY_FULL_TEXT = "search_org_by_full_text";

    }
    //จัดการข้อมูลของ vat
    static class vat{
        /**
         * These two pairs are display labels: one pair for how tax is applied, the other for
         * whether a party is in the tax system. Code comparing against them must match the text
         * character for character.
         */
        static final String VAT_IN = "ภาษีรวมใน";
        static final String VAT_OUT = "ภาษีแยกนอก";
        static final String VAT_IN_SYSTEM = "อยู่ในระบบภาษีมูลค่าเพิ่ม";
        static final String VAT_OUT_SYSTEM = "ไม่อยู่ระบบภาษีมูลค่าเพิ่ม";
    }

    /**
     * Null is returned as null rather than turned into an empty string. Any other value has its
     * leading and trailing whitespace removed, so "  A1 " becomes "A1".
     */
    public static String sTrim(String str){
        String sReturn = str;
        if(str != null) sReturn = sReturn.trim();
        return sReturn;
    }

    /**
     * Null becomes "", and any other value, including a blank one, is returned unchanged. Unlike
     * sTrim, it never returns null.
     */
    public static String stringNullToEmpty(String s) {
        return (s == null) ? "" : s;
    }

    /**
     * This is a public, mutable static field, so any class can assign it. Readers get whatever
     * Context was assigned last, or null if nothing has assigned it yet.
     */
    public static Context thispage;

    /**
     * This counter and the one below start at 0 and are shared by every class that reads them. A
     * screen that changes them affects every other reader of the product paging state.
     */
    public static int intPageProduct = 0; //Page Of Product
    public static int intIndexPage = 0; //Show Index Page Product

}
