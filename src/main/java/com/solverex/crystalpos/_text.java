package com.solverex.crystalpos;

import android.content.ContentValues;

public class _text {

    static final String ALERT_BUILDER = "txtAlert";
    static final String BUTTON_VIEW = "2";
    static final String CHECK_BOX = "4";
    static final String EDIT_VIEW = "0";
    static final String IN_VAT_SYSTEM = "\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21";
    static final String MAIN_LANGUAGE = "en";
    static final String OUT_VAT_SYSTEM = "\u0e44\u0e21\u0e48\u0e16\u0e36\u0e07\u0e40\u0e01\u0e13\u0e11\u0e4c\u0e08\u0e14\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21";
    static final String RADIO_BUTTON = "6";
    static final String SWITCH_VIEW = "5";
    static final String TEXT_INPUT_LAYOUT = "3";
    static final String TEXT_VIEW = "1";

    static ContentValues cvMainDefaultValue = null;
    public void initMainActivity(){
        if (cvMainDefaultValue == null){
            cvMainDefaultValue = new ContentValues();
            cvMainDefaultValue.put(main_activity.TXT_TAB_1,"Sales");
            cvMainDefaultValue.put(main_activity.TXT_TAB_2,"Purchase");
            cvMainDefaultValue.put(main_activity.TXT_TAB_3,"Stock");
            cvMainDefaultValue.put(main_activity.TXT_TAB_4,"E-Commerce");
            cvMainDefaultValue.put(main_activity.TXT_TAB_5,"Management");
            cvMainDefaultValue.put(main_activity.TXT_TAB_6,"Master File");
            cvMainDefaultValue.put(main_activity.TXT_TAB_7,"Tester");
        }
    }

    static class main_activity {
        final static String TXT_TAB_1 = "text_tab1";
        final static String TXT_TAB_2 = "text_tab2";
        final static String TXT_TAB_3 = "text_tab3";
        final static String TXT_TAB_4 = "text_tab4";
        final static String TXT_TAB_5 = "text_tab5";
        final static String TXT_TAB_6 = "text_tab6";
        static final String TXT_TAB_7 = "text_tab7";
        static final String TXT_TAB_8 = "text_tab8";
        final static int VIEW_NUMBER = 6;
    }


    public void initListSignUp() {
        if (cvListSignUpDefaultValue == null){
            cvListSignUpDefaultValue = new ContentValues();
            cvListSignUpDefaultValue.put(signup.TXT_WELCOME_NAME,"You are welcome");
        }
    }

    static ContentValues cvListSignUpDefaultValue = null;
    public void initListLost() {
        if (cvListLostDefaultValue == null) {
            cvListLostDefaultValue = new ContentValues();
            cvListLostDefaultValue.put(lost.TXT_WELCOME_NAME, "You are welcome");
            cvListLostDefaultValue.put(lost.TXT_BUTTON_REQ, "Send");
            cvListLostDefaultValue.put(lost.TXT_SEND_REQ, "Send");
            cvListLostDefaultValue.put(lost.TXT_SEND_MAIL, "After click send your E-mail.");
        }
    }
    static ContentValues cvListLostDefaultValue = null;
    public void initListChange(){
        if (cvListChangeDefaultValue == null){
            cvListChangeDefaultValue = new ContentValues();
            cvListChangeDefaultValue.put(change.TXT_WELCOME_NAME,"You are welcome");
            cvListChangeDefaultValue.put(change.TXT_BUTTON_REQ, "Send");
            cvListChangeDefaultValue.put(change.TXT_SEND_REQ, "Send");
            cvListChangeDefaultValue.put(change.TXT_SEND_MAIL, "After click send your E-mail.");
        }
    }
    static class signup{
        final static String TXT_WELCOME_NAME = "txtWelcome";
        static final int VIEW_NUMBER = 1;
    }
    static class lost{
        final static String TXT_WELCOME_NAME = "txtWelcome";
        final static String TXT_BUTTON_REQ = "btSend";
        final static String TXT_SEND_REQ = "txtSend";
        final static String TXT_SEND_MAIL = "txtSendMail";
        static final int VIEW_NUMBER = 4;
    }
    static class change{
        final static String TXT_WELCOME_NAME = "txtWelcome";
        final static String TXT_BUTTON_REQ = "btSend";
        final static String TXT_SEND_REQ = "txtSend";
        final static String TXT_SEND_MAIL = "txtSendMail";
        final static int VIEW_NUMBER = 4;
    }

    static class user_profile {
        final static String EDIT_CONTACT_ID = "edit_IDcontact";
        final static String EDIT_DISPLAY_NAME = "editInDisplayname";
        final static String EDIT_PHONE = "editInPhone";
        final static String TXT_INCUS_TAXID = "editInCusTaxId";
        final static String EDIT_INMONPERMONT = "editInMonPerMont";
        final static String EDIT_INPAYPERMONT = "editInPayPerMont";
        final static String EDIT_REG_SERAIL = "editInRegisterSerail";
        final static String EDIT_REG_POSITION = "editInRegisterPosition";
        final static String TXT_WORK_AT = "txtWorkAt";
        final static String TXT_MY_ROLE = "textMyRole";
        final static String TXT_POSITION = "txtPosition";
        static final String TXT_LANGUAGE = "txtLanguage";
        static final String TXT_ENCRYPT = "txtEncrypt";
        final static String TXT_REGISTER_COMPANY = "txtRegisterCompany";
        final static String TXT_SIGNUP_KEY = "txtSignUpKeyCom";
        final static String TXT_REG_ORG = "txtRegisterOrg";
        final static String BT_VERIFY = "btVerify";
        final static String BT_SIGN = "btSign";
        static final int VIEW_NUMBER = 18;
    }
    public void initListUserProfile(){
        if (cvUserProfileDefaultValue == null){
            cvUserProfileDefaultValue = new ContentValues();
            cvUserProfileDefaultValue.put(user_profile.EDIT_DISPLAY_NAME, "Display Name");
            cvUserProfileDefaultValue.put(user_profile.EDIT_CONTACT_ID, "Contact ID");
            cvUserProfileDefaultValue.put(user_profile.EDIT_PHONE, "Mobile Phone Number");
            cvUserProfileDefaultValue.put(user_profile.TXT_INCUS_TAXID, "ID card Number");
            cvUserProfileDefaultValue.put(user_profile.EDIT_INMONPERMONT, "Monthly spending limit");
            cvUserProfileDefaultValue.put(user_profile.EDIT_INPAYPERMONT, "Sales target per month");
            cvUserProfileDefaultValue.put(user_profile.EDIT_REG_SERAIL, "Serial number");
            cvUserProfileDefaultValue.put(user_profile.EDIT_REG_POSITION, "Machine location");
            cvUserProfileDefaultValue.put(user_profile.TXT_WORK_AT, "Work at organization");
            cvUserProfileDefaultValue.put(user_profile.TXT_MY_ROLE, "My Role");
            cvUserProfileDefaultValue.put(user_profile.TXT_POSITION, "My Position");
            cvUserProfileDefaultValue.put(user_profile.TXT_LANGUAGE, "My Language");
            cvUserProfileDefaultValue.put(user_profile.TXT_ENCRYPT, "Private code");
            cvUserProfileDefaultValue.put(user_profile.TXT_REGISTER_COMPANY, "Register to attend");
            cvUserProfileDefaultValue.put(user_profile.TXT_SIGNUP_KEY, "Signup key");
            cvUserProfileDefaultValue.put(user_profile.TXT_REG_ORG, "Establish business");
            cvUserProfileDefaultValue.put(user_profile.BT_VERIFY, "Verify");
            cvUserProfileDefaultValue.put(user_profile.BT_SIGN, "Signature");
        }
    }
    static ContentValues cvUserProfileDefaultValue = null;
    public void initListStockProd(){
        if (cvStockProdDefaultValue == null){
            cvStockProdDefaultValue = new ContentValues();
            cvStockProdDefaultValue.put(stock.EDIT_NUMBER, "Sale point number");
            cvStockProdDefaultValue.put(stock.EDIT_STOCK_BUY, "Stock for buy");
            cvStockProdDefaultValue.put(stock.EDIT_STOCK_SALE, "Stock for sale");
        }
    }
    static ContentValues cvStockProdDefaultValue = null;
    static class stock {
        final static String EDIT_NUMBER = "editInNumber";
        final static String EDIT_STOCK_SALE = "editInStockForSale";
        final static String EDIT_STOCK_BUY = "editInStockForBuy";
        static final int VIEW_NUMBER = 3;
    }

    public void initListExecutive(){
        if (cvExecutiveDefaultValue == null){
            cvExecutiveDefaultValue = new ContentValues();
            cvExecutiveDefaultValue.put(r_exec.TXT_COM_NAME, "Company");
            cvExecutiveDefaultValue.put(r_exec.TXT_DATE_DOC, "Date");
        }
    }
    public void initListOSS(){
        if (cvOSSDefaultValue == null){
            cvOSSDefaultValue = new ContentValues();
            cvOSSDefaultValue.put(r_oss.TXT_COM_NAME, "Company");
            cvOSSDefaultValue.put(r_oss.TXT_DATE_DOC, "Date");
        }
    }
    public void initListSC(){
        if (cvSCDefaultValue == null){
            cvSCDefaultValue = new ContentValues();
            cvSCDefaultValue.put(r_sc.TXT_COM_NAME, "Company");
            cvSCDefaultValue.put(r_sc.TXT_DATE_DOC, "Date");
        }
    }
    public void initListSP(){
        if (cvSPDefaultValue == null){
            cvSPDefaultValue = new ContentValues();
            cvSPDefaultValue.put(r_sp.TXT_COM_NAME, "Company");
            cvSPDefaultValue.put(r_sp.TXT_DATE_DOC, "Date");
        }
    }
    public void initListOIS(){
        if (cvOISDefaultValue == null){
            cvOISDefaultValue = new ContentValues();
            cvOISDefaultValue.put(r_ois.TXT_COM_NAME, "Company");
            cvOISDefaultValue.put(r_ois.TXT_DATE_DOC, "Date");
        }
    }
    public void initListIT(){
        if (cvITDefaultValue == null){
            cvITDefaultValue = new ContentValues();
            cvITDefaultValue.put(r_it.TXT_COM_NAME, "Company");
            cvITDefaultValue.put(r_it.TXT_DATE_DOC, "Date");
        }
    }
    public void initListPV(){
        if (cvPVDefaultValue == null){
            cvPVDefaultValue = new ContentValues();
            cvPVDefaultValue.put(r_pv.TXT_COM_NAME, "Company");
            cvPVDefaultValue.put(r_pv.TXT_DATE_DOC, "Date");
        }
    }
    public void initListOFS(){
        if (cvOFSDefaultValue == null){
            cvOFSDefaultValue = new ContentValues();
            cvOFSDefaultValue.put(r_ofs.TXT_COM_NAME, "Company");
            cvOFSDefaultValue.put(r_ofs.TXT_DATE_DOC, "Date");
        }
    }
    public void initListAR(){
        if (cvARDefaultValue == null){
            cvARDefaultValue = new ContentValues();
            cvARDefaultValue.put(r_ar.TXT_COM_NAME, "Company");
            cvARDefaultValue.put(r_ar.TXT_DATE_DOC, "Date");
        }
    }
    public void initListAP(){
        if (cvAPDefaultValue == null){
            cvAPDefaultValue = new ContentValues();
            cvAPDefaultValue.put(r_ap.TXT_COM_NAME, "Company");
            cvAPDefaultValue.put(r_ap.TXT_DATE_DOC, "Date");
        }
    }
    public void initListCD(){
        if (cvCDDefaultValue == null){
            cvCDDefaultValue = new ContentValues();
            cvCDDefaultValue.put(r_cd.TXT_COM_NAME, "Company");
            cvCDDefaultValue.put(r_cd.TXT_DATE_DOC, "Date");
        }
    }
    public void initListPD(){
        if (cvPDDefaultValue == null){
            cvPDDefaultValue = new ContentValues();
            cvPDDefaultValue.put(r_pd.TXT_COM_NAME, "Company");
            cvPDDefaultValue.put(r_pd.TXT_DATE_DOC, "Date");
        }
    }
    public void initListVD(){
        if (cvVDDefaultValue == null){
            cvVDDefaultValue = new ContentValues();
            cvVDDefaultValue.put(r_vd.TXT_COM_NAME, "Company");
            cvVDDefaultValue.put(r_vd.TXT_DATE_DOC, "Date");
        }
    }
    static ContentValues cvExecutiveDefaultValue = null;
    static class r_exec{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvOSSDefaultValue = null;
    static class r_oss{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvSCDefaultValue = null;
    static class r_sc{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvSPDefaultValue = null;
    static class r_sp{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvOISDefaultValue = null;
    static class r_ois{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvITDefaultValue = null;
    static class r_it{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvPVDefaultValue = null;
    static class r_pv{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvOFSDefaultValue = null;
    static class r_ofs{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvARDefaultValue = null;
    static class r_ar{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvAPDefaultValue = null;
    static class r_ap{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvCDDefaultValue = null;
    static class r_cd{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvPDDefaultValue = null;
    static class r_pd{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }
    static ContentValues cvVDDefaultValue = null;
    static class r_vd{
        final static String TXT_COM_NAME = "txtComName";
        final static String TXT_DATE_DOC = "txtDateDoc";
        static final int VIEW_NUMBER = 2;
    }

    static ContentValues cvTaxDocDefaultValue = null;
    static class tax {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_MENU_NAME = "txtMenuName";
        final static String TXT_DATE_DOC = "txtDocDate";
        final static String EDIT_NAME = "editInName";
        final static String EDIT_TAX_ID = "editInTaxid";
        final static String EDIT_BRANCH_CODE = "editInBranchCode";
        final static String EDIT_BRANCH_NAME = "editInBranchName";
        final static String EDIT_DETAIL_TAX = "editInDetailTax";
        final static String TXT_BEFORE_VAT = "txtBeforeVat";
        final static String TXT_TOTAL = "txtTotal";
        final static String TXT_ALLOCAT = "txtAllowcat";
        final static String TXT_DATE_START = "textdatestart";
        final static String TXT_DATE_END = "txtDateEnd";
        final static String TXT_PHOTO_1 = "txtHeader1";
        static final int VIEW_NUMBER = 14;
    }

    public void initListTaxDoc(){
        if (cvTaxDocDefaultValue == null){
            cvTaxDocDefaultValue = new ContentValues();
            cvTaxDocDefaultValue.put(tax.TXT_HEADER, "Save tax invoice");
            cvTaxDocDefaultValue.put(tax.TXT_MENU_NAME, "Menu Name");
            cvTaxDocDefaultValue.put(tax.TXT_DATE_DOC, "Document Date");
            cvTaxDocDefaultValue.put(tax.EDIT_NAME, "Supplier");
            cvTaxDocDefaultValue.put(tax.EDIT_TAX_ID, "Tax ID");
            cvTaxDocDefaultValue.put(tax.EDIT_BRANCH_CODE, "Branch code");
            cvTaxDocDefaultValue.put(tax.EDIT_BRANCH_NAME, "Branch name");
            cvTaxDocDefaultValue.put(tax.EDIT_DETAIL_TAX, "Detail for tax report");
            cvTaxDocDefaultValue.put(tax.TXT_BEFORE_VAT, "Amount before vat");
            cvTaxDocDefaultValue.put(tax.TXT_TOTAL, "Total");
            cvTaxDocDefaultValue.put(tax.TXT_ALLOCAT, "Allocat expenses for duration time");
            cvTaxDocDefaultValue.put(tax.TXT_DATE_START, "Start date");
            cvTaxDocDefaultValue.put(tax.TXT_DATE_END, "End date");
            cvTaxDocDefaultValue.put(tax.TXT_PHOTO_1, "Attach Document");
        }
    }

    static ContentValues cvImportPosDefaultValue = null;
    static class posimport {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_Menu = "txtMenu";
        final static String TXT_TOTAL_VAT = "txtTotalVat";
        final static String TXT_TOTAL = "txtTotal";
        final static String TXT_TOTAL_AMT = "txtTotalAmt";
        final static String TXT_DATE = "txtDate";
        final static String RADION_TXT_rdLazada = "rdLazada";
        final static String RADION_TXT_rdShopee = "rdShopee";
        final static String TXT_TXT = "txt";
        final static String RADION_TXT_rdNotOver = "rdNotOver";
        final static String RADION_TXT_rdOver = "rdOver";
        final static String TXT_txtShowPath = "txtShowPath";
        final static String TXT_textSignIn1 = "textSignIn1";
        final static String TXT_historyImport = "historyImport";
        static final int VIEW_NUMBER = 14;
    }


    public void initListPOSImport(){

        if (cvImportPosDefaultValue == null){
            cvImportPosDefaultValue = new ContentValues();
            cvImportPosDefaultValue.put(posimport.TXT_HEADER, "Save expenses");
            cvImportPosDefaultValue.put(posimport.TXT_DATE, "Date");
            cvImportPosDefaultValue.put(posimport.TXT_Menu, "Menu");
            cvImportPosDefaultValue.put(posimport.TXT_TOTAL_VAT, "Including vat");
            cvImportPosDefaultValue.put(posimport.TXT_TOTAL, "Total");
            cvImportPosDefaultValue.put(posimport.TXT_TOTAL_AMT, "Total amount" );
            cvImportPosDefaultValue.put(posimport.RADION_TXT_rdLazada, "Lazada" );
            cvImportPosDefaultValue.put(posimport.RADION_TXT_rdShopee, "Shopee" );
            cvImportPosDefaultValue.put(posimport.TXT_TXT, "Free trial version 5 items at a time.\nContact : Acme Ltd  Tel: 0200000000" );
            cvImportPosDefaultValue.put(posimport.RADION_TXT_rdNotOver, "Sme" );
            cvImportPosDefaultValue.put(posimport.RADION_TXT_rdOver, "Income more than \n 3 hundred thousand" );
            cvImportPosDefaultValue.put(posimport.TXT_txtShowPath, "Select File" );
            cvImportPosDefaultValue.put(posimport.TXT_textSignIn1, "Import Now" );
            cvImportPosDefaultValue.put(posimport.TXT_historyImport, "Import history" );
        }



    }


    static ContentValues cvExpenseDefaultValue = null;
    static class expense {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_Menu = "txtMenu";
        final static String TXT_TOTAL_VAT = "txtTotalVat";
        final static String TXT_TOTAL = "txtTotal";
        final static String TXT_TOTAL_AMT = "txtTotalAmt";
        final static String TXT_DATE = "txtDate";
        static final int VIEW_NUMBER = 6;
    }

    public void initListExpense(){

        if (cvExpenseDefaultValue == null){
            cvExpenseDefaultValue = new ContentValues();
            cvExpenseDefaultValue.put(expense.TXT_HEADER, "Save expenses");
            cvExpenseDefaultValue.put(expense.TXT_DATE, "Date");
            cvExpenseDefaultValue.put(expense.TXT_Menu, "Menu");
            cvExpenseDefaultValue.put(expense.TXT_TOTAL_VAT, "Including vat");
            cvExpenseDefaultValue.put(expense.TXT_TOTAL, "Total");
            cvExpenseDefaultValue.put(expense.TXT_TOTAL_AMT, "Total amount" );
        }
    }
    static ContentValues cvExpenseReportDefaultValue = null;
    static class expense_report {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_Menu = "txtMenu";
        final static String TXT_TOTAL_VAT = "txtTotalVat";
        final static String TXT_TOTAL = "txtTotal";
        final static String TXT_TOTAL_AMT = "txtTotalAmt";
        final static String CHECK_SHOW = "checkShow";
        final static String TXT_DATE_START = "txtStartDate";
        final static String TXT_DATE_END = "txtEndDate";
        static final int VIEW_NUMBER = 8;
    }

    public void initListExpenseReport(){

        if (cvExpenseReportDefaultValue == null){
            cvExpenseReportDefaultValue = new ContentValues();
            cvExpenseReportDefaultValue.put(expense_report.TXT_HEADER, "Expenses report");
            cvExpenseReportDefaultValue.put(expense_report.TXT_DATE_START, "Date");
            cvExpenseReportDefaultValue.put(expense_report.TXT_DATE_END, "To");
            cvExpenseReportDefaultValue.put(expense_report.TXT_Menu, "Menu");
            cvExpenseReportDefaultValue.put(expense_report.TXT_TOTAL_VAT, "Including vat");
            cvExpenseReportDefaultValue.put(expense_report.TXT_TOTAL, "Total");
            cvExpenseReportDefaultValue.put(expense_report.TXT_TOTAL_AMT, "Total amount" );
            cvExpenseReportDefaultValue.put(expense_report.CHECK_SHOW, "Show item has expenses" );
        }
    }

    static ContentValues cvCompanyDefaultValue = null;
    static class company {
        final static String EDIT_ADDRESS_NO = "editInAddressNo";
        final static String EDIT_FLOOR = "editInFloor";
        final static String EDIT_ROOM = "editInRoom";
        final static String EDIT_BUILDING = "editInBuilding";
        final static String EDIT_VILLAGE_NO = "editInVillageNo";
        final static String EDIT_LANE = "editInLane";
        final static String EDIT_ROAD = "editInRoad";
        final static String EDIT_SUB_DISTRICT = "editInSubDistrict";
        final static String EDIT_DISTRICT = "editInDistrict";
        final static String EDIT_PROVINCE = "editInProvince";
        final static String EDIT_ZIPCODE = "editInCusZipcode";
        final static String EDIT_HOLDER = "editInHolder";
        final static String EDIT_TRADENO = "editInTradeno";
        final static String EDIT_TAX_ID = "editInTaxid";
        final static String EDIT_COMPANY_PHONE = "editInCompanyPhone";
        final static String EDIT_COMPANY_FAX = "editInCompanyFAX";
        final static String TXT_IN_VAT_RATE = "vatInRate";
        final static String TXT_TYPE_BUSINESS = "txtTpeBusiness";
        final static String TXT_VAT_SYSTEM = "txtVatSystem";
        final static String TXT_VAT_IS_OUT = "txtVatIsOut";
        final static String TXT_START_SYSTEM = "txtStartSystem";
        final static String TXT_DAY_START = "txtDayStart";
        final static String TXT_MONTH_START = "txtMonthStart";
        final static String TXT_GOOD_TYPE = "txtGoodType";
        final static String TXT_RAW_TYPE = "txtRawType";
        final static String TXT_GOOD_SCOS = "txtGoodScos";
        final static String TXT_RAW_COST = "txtRawCost";
        final static String TXT_EXEC_REPORT = "txtExecreport";
        final static String TXT_LOCK = "txtLock";
        final static String TXT_ADD_BOOKACC = "txtAddBookAccount";
        final static String TXT_SERVICE_ID = "textServiceId";
        final static String CHECK_ACC_TRIAL = "ckTestErp";
        final static String TXT_DAY_MONTH = "txtDayMonth";
        final static String TXT_ADDRESS_TAX ="txtAddressTaxInvoice";
        final static String EDIT_INCOM_CODE = "edit_Incomcode";
        final static String EDIT_CONPANY_BRANCH = "editInCompanyBranch";
        final static String EDIT_CON_ID = "edit_Inconid";
        final static String EDIT_CONPANY_NAME = "edit_Incompanyname";
        final static String EDIT_CONPANY_NAME2 = "edit_Incompanyname2";
        static final int VIEW_NUMBER = 39;
    }

    public void initListCompany(){

        if (cvCompanyDefaultValue == null){
            cvCompanyDefaultValue = new ContentValues();
            cvCompanyDefaultValue.put(company.CHECK_ACC_TRIAL, "Accounting trial");
            cvCompanyDefaultValue.put(company.EDIT_CONPANY_NAME2, "Company Name (English)");
            cvCompanyDefaultValue.put(company.EDIT_CONPANY_NAME, "Company Name");
            cvCompanyDefaultValue.put(company.EDIT_CONPANY_BRANCH, "Branch code * Do not edit");
            cvCompanyDefaultValue.put(company.EDIT_INCOM_CODE, "Company code * Do not edit");
            cvCompanyDefaultValue.put(company.EDIT_CON_ID, "User ID");
            cvCompanyDefaultValue.put(company.EDIT_ADDRESS_NO, "House number");
            cvCompanyDefaultValue.put(company.EDIT_FLOOR, "Floor");
            cvCompanyDefaultValue.put(company.EDIT_ROOM, "Room");
            cvCompanyDefaultValue.put(company.EDIT_BUILDING, "Building Village");
            cvCompanyDefaultValue.put(company.EDIT_VILLAGE_NO, "Village No");
            cvCompanyDefaultValue.put(company.EDIT_LANE, "Alley");
            cvCompanyDefaultValue.put(company.EDIT_ROAD, "Road");
            cvCompanyDefaultValue.put(company.EDIT_SUB_DISTRICT, "Subdistrict");
            cvCompanyDefaultValue.put(company.EDIT_DISTRICT, "District");
            cvCompanyDefaultValue.put(company.EDIT_PROVINCE, "Province");
            cvCompanyDefaultValue.put(company.EDIT_ZIPCODE, "Zipcode");
            cvCompanyDefaultValue.put(company.EDIT_HOLDER, "Holder");
            cvCompanyDefaultValue.put(company.EDIT_TRADENO, "Trade No");
            cvCompanyDefaultValue.put(company.EDIT_TAX_ID, "Tax ID");
            cvCompanyDefaultValue.put(company.EDIT_COMPANY_PHONE, "Phone");
            cvCompanyDefaultValue.put(company.EDIT_COMPANY_FAX, "FAX");
            cvCompanyDefaultValue.put(company.TXT_IN_VAT_RATE, "Vat Rate");
            cvCompanyDefaultValue.put(company.TXT_TYPE_BUSINESS, "Business Type");
            cvCompanyDefaultValue.put(company.TXT_VAT_IS_OUT, "Format Vat");
            cvCompanyDefaultValue.put(company.TXT_VAT_SYSTEM, "Vat System");
            cvCompanyDefaultValue.put(company.TXT_START_SYSTEM, "Start Date System");
            cvCompanyDefaultValue.put(company.TXT_DAY_START, "Accounting period");
            cvCompanyDefaultValue.put(company.TXT_MONTH_START, "Month of accounting period");
            cvCompanyDefaultValue.put(company.TXT_GOOD_TYPE, "Goods type");
            cvCompanyDefaultValue.put(company.TXT_RAW_TYPE, "Raw material type");
            cvCompanyDefaultValue.put(company.TXT_GOOD_SCOS, "Appraiser goods");
            cvCompanyDefaultValue.put(company.TXT_RAW_COST, "Appraiser raw material");
            cvCompanyDefaultValue.put(company.TXT_EXEC_REPORT, "Executive Report From");
            cvCompanyDefaultValue.put(company.TXT_LOCK, "Lock transaction");
            cvCompanyDefaultValue.put(company.TXT_ADD_BOOKACC, "Add Book");
            cvCompanyDefaultValue.put(company.TXT_SERVICE_ID, "Service id");
            cvCompanyDefaultValue.put(company.TXT_DAY_MONTH, "(Day / month)");
            cvCompanyDefaultValue.put(company.TXT_ADDRESS_TAX, "Tax invoice Address");
        }
    }
    static ContentValues cvListAnalystReportDefaultValue = null;
    static class analyticalreport{
        final static String TXT_SalesReport = "SalesReport";
        final static String TXT_ProductSalesReport = "ProductSalesReport";
        final static String TXT_ProductPurchaseReport = "ProductPurchaseReport";
        final static String TXT_InventoryReport = "InventoryReport";
        final static String TXT_SalesReportEmp = "SalesReportEmp";
        final static String TXT_SalesSummary = "SalesSummary";
        final static String TXT_SalesReportProdGroups = "SalesReportProdGroups";
        final static String TXT_IndividualSaleReport = "IndividualSaleReport";
        final static String TXT_CloseShift = "CloseShift";
        final static String TXT_InventoryMovementReport = "InventoryMovementReport";
        final static String TXT_arreport = "arreport";
        final static String TXT_apreport = "apreport";
        static final int VIEW_NUMBER = 12;
    }
    public void initListLvAnalystReport(){

        if (cvListAnalystReportDefaultValue == null){
            cvListAnalystReportDefaultValue = new ContentValues();
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_SalesReport, "Sales Report");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_ProductSalesReport, "Product Sales Report");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_ProductPurchaseReport, "Product Purchase Report");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_InventoryReport, "Inventory Report");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_SalesReportEmp, "Sales Report by Employee");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_SalesSummary, "Sales Summary");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_SalesReportProdGroups, "Sales Report by ProdGroups");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_IndividualSaleReport, "SaleReport by Individual");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_CloseShift, "Close Shift");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_InventoryMovementReport, "Inventory Movement Report");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_arreport, "AR Report");
            cvListAnalystReportDefaultValue.put(analyticalreport.TXT_apreport, "AP Report");
        }
    }

    static ContentValues cvListServiceCardDefaultValue = null;
    static class l_serviceCard {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_number = "number";
        final static String TXT_details = "details";
        final static String TXT_textView1 = "textView1";
        final static String TXT_textView2 = "textView2";
        final static String TXT_textView3 = "textView3";
        static final int VIEW_NUMBER = 1;
    }
    public void initListLvServiceCard(){

        if (cvListServiceCardDefaultValue == null){
            cvListServiceCardDefaultValue = new ContentValues();
            cvListServiceCardDefaultValue.put(l_serviceCard.TXT_HEADER, "Service record");
            cvListServiceCardDefaultValue.put(l_serviceCard.TXT_number, "Number");
            cvListServiceCardDefaultValue.put(l_serviceCard.TXT_details, "Details");
            cvListServiceCardDefaultValue.put(l_serviceCard.TXT_textView1, "day");
            cvListServiceCardDefaultValue.put(l_serviceCard.TXT_textView2, "month");
            cvListServiceCardDefaultValue.put(l_serviceCard.TXT_textView3, "Details");
        }
    }

    static ContentValues cvListServiceDefaultValue = null;
    static class l_service {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }
    public void initListLvService(){

        if (cvListServiceDefaultValue == null){
            cvListServiceDefaultValue = new ContentValues();
            cvListServiceDefaultValue.put(l_service.TXT_HEADER, "Service List");
        }
    }

    static ContentValues cvListReportalldetailsDefaultValue = null;
    static class l_reportalldetail {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_startdate1 = "startdate1";
        final static String TXT_slectedday = "slectedday";
        final static String RADIO_rdAll = "rdAll";           //แสดงรายการทั้งสิ้น
        final static String RADIO_rdNoPay = "rdNoPay";       //แสดงรายการค้าง
        final static String RADIO_rdPayment = "rdPayment";
        final static String RADIO_rdNotComplete = "rdNotComplete";
        final static String RADIO_rdDeposit = "rdDeposit";
        static final int VIEW_NUMBER = 8;
    }
    public void initListLvReportAllDetails(){

        if (cvListReportalldetailsDefaultValue == null){
            cvListReportalldetailsDefaultValue = new ContentValues();
            cvListReportalldetailsDefaultValue.put(l_reportalldetail.TXT_HEADER, "Source");
            cvListReportalldetailsDefaultValue.put(l_reportalldetail.TXT_startdate1, "Start date :");
            cvListReportalldetailsDefaultValue.put(l_reportalldetail.TXT_slectedday, "Date :");
            cvListReportalldetailsDefaultValue.put(l_reportalldetail.RADIO_rdAll, "Show all bills. ");
            cvListReportalldetailsDefaultValue.put(l_reportalldetail.RADIO_rdNoPay, "Show unpaid bills. ");
            cvListReportalldetailsDefaultValue.put(l_reportalldetail.RADIO_rdPayment, "Show paid bills.");
            cvListReportalldetailsDefaultValue.put(l_reportalldetail.RADIO_rdNotComplete, "Partial payment bill. ");
            cvListReportalldetailsDefaultValue.put(l_reportalldetail.RADIO_rdDeposit, "Deposit. ");

        }
    }

    static ContentValues cvListUserroleDefaultValue = null;
    static class l_authorization {
        final static String TXT_HEADER = "AddEmp";
        final static String TXT_textView1 = "ckShowAll";
        final static String TXT_textView2 = "rdOrg";
        final static String TXT_textView3  = "rdUser";
        final static String TXT_textView4 = "rdTeam";
        static final int VIEW_NUMBER = 5;
    }
    public void initListLvUserrole(){

        if (cvListUserroleDefaultValue == null){
            cvListUserroleDefaultValue = new ContentValues();
            cvListUserroleDefaultValue.put(l_authorization.TXT_HEADER, "+ Add staff");
            cvListUserroleDefaultValue.put(l_authorization.TXT_textView1, "Show All");
            cvListUserroleDefaultValue.put(l_authorization.TXT_textView3, "Head ");
            cvListUserroleDefaultValue.put(l_authorization.TXT_textView4, "Team ");
            cvListUserroleDefaultValue.put(l_authorization.TXT_textView2, "Outsource ");
        }
    }

    static ContentValues cvListSigninOrgDefaultValue = null;
    static class l_signinorg {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_textStatus = "textStatus";
        static final int VIEW_NUMBER = 1;
    }
    public void initListLvSigninOrg(){

        if (cvListSigninOrgDefaultValue == null){
            cvListSigninOrgDefaultValue = new ContentValues();
            cvListSigninOrgDefaultValue.put(l_signinorg.TXT_HEADER, "Signin");
            cvListSigninOrgDefaultValue.put(l_signinorg.TXT_textStatus, "Signin");
        }
    }

    static ContentValues cvListClearDataDefaultValue = null;
    static class l_deletedata {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_cleardata = "cleardata";
        final static String TXT_txtShowPath = "txtShowPath";
        final static String TXT_beforedate = "beforedate";
        final static String TXT_textTime = "textTime";
        final static String CHECKBOX_ckDelAll = "ckDelAll";
        final static String TXT_ownerOnly = "ownerOnly";
        final static String TXT_textDateStamp = "textDateStamp";
        final static String TXT_textDate = "textDate";
        final static String TXT_textDelAllApp = "textDelAllApp";
        static final int VIEW_NUMBER = 5;
    }
    public void initListLvClearData(){

        if (cvListClearDataDefaultValue == null){
            cvListClearDataDefaultValue = new ContentValues();
            cvListClearDataDefaultValue.put(l_deletedata.TXT_HEADER, "History");
            cvListClearDataDefaultValue.put(l_deletedata.TXT_cleardata, "Clear Data");
            cvListClearDataDefaultValue.put(l_deletedata.TXT_txtShowPath, "Clear");
            cvListClearDataDefaultValue.put(l_deletedata.TXT_beforedate, "Before date :");
            cvListClearDataDefaultValue.put(l_deletedata.TXT_textTime, "Time :");
            cvListClearDataDefaultValue.put(l_deletedata.CHECKBOX_ckDelAll, "Clear all app for Org :");
            cvListClearDataDefaultValue.put(l_deletedata.TXT_ownerOnly, "Only the owner can clear every app.");
            cvListClearDataDefaultValue.put(l_deletedata.TXT_textDateStamp, "Date of clearing :");
            cvListClearDataDefaultValue.put(l_deletedata.TXT_textDate, "Wipe data before :");
            cvListClearDataDefaultValue.put(l_deletedata.TXT_textDelAllApp, "Clear all app.");
        }
    }

    static ContentValues cvListConfigPeroidDefaultValue = null;
    static class  l_configPeroid {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_textView1 = "textView1";
        final static String TXT_textView3 = "textView3";
        final static String TXT_textView4 = "textView4";
        static final int VIEW_NUMBER = 5;
    }

    public void initListLvConfigPeroid(){

        if (cvListConfigPeroidDefaultValue == null){
            cvListConfigPeroidDefaultValue = new ContentValues();
            cvListConfigPeroidDefaultValue.put( l_configPeroid.TXT_HEADER, "Set time to attend");
            cvListConfigPeroidDefaultValue.put( l_configPeroid.TXT_textView1, "Member");
            cvListConfigPeroidDefaultValue.put( l_configPeroid.TXT_textView3, "Time attendance");
            cvListConfigPeroidDefaultValue.put( l_configPeroid.TXT_textView4, "Time off");
        }
    }
    static ContentValues cvListPrintSettingDefaultValue = null;
    static class l_printsetting {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_textView1 = "textView1";
        final static String TXT_textView2 = "textView2";
        final static String TXT_textView3 = "textView3";
        final static String TXT_textView4 = "textView4";
        static final int VIEW_NUMBER = 5;
    }

    public void initListLvPrintSetting(){

        if (cvListPrintSettingDefaultValue == null){
            cvListPrintSettingDefaultValue = new ContentValues();
            cvListPrintSettingDefaultValue.put( l_printsetting.TXT_HEADER, "Setting Printer");
            cvListPrintSettingDefaultValue.put( l_printsetting.TXT_textView1, "Printer Name");
            cvListPrintSettingDefaultValue.put( l_printsetting.TXT_textView3, "Wifi/Bluetooth");
            cvListPrintSettingDefaultValue.put( l_printsetting.TXT_textView4, "Width");
            cvListPrintSettingDefaultValue.put( l_printsetting.TXT_textView2, "Test");
        }
    }
    static ContentValues cvListCustomerBranchDefaultValue = null;
    static class l_CustomerBranch {
        final static String TXT_HEADER = "passcode";
        final static String TXT_textView1 = "passname";
        final static String TXT_textView2 = "passBranchname";
        final static String TXT_textView3 = "search";
        final static String TXT_textView4 ="txtCode";
        final static String TXT_NumberNo ="NumberNo";
        final static String TXT_branchcode ="branchcode";
        final static String TXT_branchname ="branchname";
        static final int VIEW_NUMBER = 8;
    }

    public void initListLvCustomerBranch(){


        if (cvListCustomerBranchDefaultValue == null){
            cvListCustomerBranchDefaultValue = new ContentValues();
            cvListCustomerBranchDefaultValue.put(l_CustomerBranch.TXT_HEADER, "Code :");
            cvListCustomerBranchDefaultValue.put(l_CustomerBranch.TXT_textView1, "Name :");
            cvListCustomerBranchDefaultValue.put(l_CustomerBranch.TXT_textView3, "Search :");
            cvListCustomerBranchDefaultValue.put(l_CustomerBranch.TXT_textView4, "Branch code :");
            cvListCustomerBranchDefaultValue.put(l_CustomerBranch.TXT_textView2, "Branch name :");

            cvListCustomerBranchDefaultValue.put(l_CustomerBranch.TXT_NumberNo, "No ");
            cvListCustomerBranchDefaultValue.put(l_CustomerBranch.TXT_branchcode, "Branch code ");
            cvListCustomerBranchDefaultValue.put(l_CustomerBranch.TXT_branchname, "Branch name ");
        }

    }
    static ContentValues cvListRegOrgListDefaultValue = null;
    static class l_regorglist {
        final static String TXT_HEADER = "txtRegOrg";
        final static String TXT_textView1 = "textView1";
        final static String TXT_textView2 = "textView2";
        final static String TXT_textView3 = "textView3";
        final static String TXT_textView4 = "textView4";
        final static String TXT_txtRegister ="txtRegister";
        static final int VIEW_NUMBER = 6;
    }

    public void initListLvRegOrgList(){


        if (cvListRegOrgListDefaultValue== null){
            cvListRegOrgListDefaultValue = new ContentValues();
            cvListRegOrgListDefaultValue.put( l_regorglist.TXT_HEADER, "List of accounting projects");
            cvListRegOrgListDefaultValue.put( l_regorglist.TXT_textView1, "Printer Name");
            cvListRegOrgListDefaultValue.put( l_regorglist.TXT_textView3, "Wifi/Bluetooth");
            cvListRegOrgListDefaultValue.put( l_regorglist.TXT_textView4, "Width");
            cvListRegOrgListDefaultValue.put( l_regorglist.TXT_textView2, "Test");
            cvListRegOrgListDefaultValue.put( l_regorglist.TXT_txtRegister, "List of accountants ");
        }
    }
    static ContentValues cvListConfigShopDefaultValue = null;
    static class l_configshop {
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_textView1 = "textView1";
        final static String TXT_textView3 = "textView3";
        final static String TXT_textView4 = "textView4";
        static final int VIEW_NUMBER = 4;
    }

    public void initListLvConfigShop(){

        if (cvListConfigShopDefaultValue== null){
            cvListConfigShopDefaultValue = new ContentValues();
            cvListConfigShopDefaultValue.put( l_configshop.TXT_HEADER, "Setting Shop");
            cvListConfigShopDefaultValue.put( l_configshop.TXT_textView1, "Member");
            cvListConfigShopDefaultValue.put( l_configshop.TXT_textView3, "Branch code");
            cvListConfigShopDefaultValue.put( l_configshop.TXT_textView4, "Shop Code");
        }
    }
    static ContentValues cvListProdDefaultValue = null;
    static class l_prod {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }

    public void initListLvProduct(){

        if (cvListProdDefaultValue== null){
            cvListProdDefaultValue = new ContentValues();
            cvListProdDefaultValue.put(l_prod.TXT_HEADER, "Product List");
        }
    }
    static ContentValues cvListChangeDefaultValue = null;

    static ContentValues cvListContactDefaultValue = null;
    static class l_contact {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }
    public void initListLvContact(){

        if (cvListContactDefaultValue== null){
            cvListContactDefaultValue = new ContentValues();
            cvListContactDefaultValue.put(l_contact.TXT_HEADER, "ContactList");
        }
    }

    static ContentValues cvListPosDefaultValue = null;
    static class l_pos {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }

    public void initListLvPos(){

        if (cvListPosDefaultValue== null){
            cvListPosDefaultValue = new ContentValues();
            cvListPosDefaultValue.put(l_pos.TXT_HEADER, "List Sale for cash");
        }
    }
    static ContentValues cvListPIDefaultValue = null;
    static class l_PI {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }

    public void initListLvPI(){

        if (cvListPIDefaultValue== null){
            cvListPIDefaultValue = new ContentValues();
            cvListPIDefaultValue.put(l_PI.TXT_HEADER, "List Purchase Receipt");
        }
    }
    static ContentValues cvListRIDefaultValue = null;
    static class l_RI {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }

    public void initListLvRI(){

        if (cvListRIDefaultValue== null){
            cvListRIDefaultValue = new ContentValues();
            cvListRIDefaultValue.put(l_RI.TXT_HEADER, "List Sale Receipt ");
        }
    }

    static ContentValues cvListQSDefaultValue = null;
    static class l_qs {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }

    public void initListLvQS(){

        if (cvListQSDefaultValue== null){
            cvListQSDefaultValue = new ContentValues();
            cvListQSDefaultValue.put(l_qs.TXT_HEADER, "List QS ");
        }
    }


    static ContentValues cvListSODefaultValue = null;
    static class l_SO {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }

    public void initListLvSO(){

        if (cvListSODefaultValue== null){
            cvListSODefaultValue = new ContentValues();
            cvListSODefaultValue.put(l_SO.TXT_HEADER, "List Sale Order ");
        }
    }

    static ContentValues cvListDODefaultValue = null;
    static class l_DO {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }

    public void initListLvDO(){

        if (cvListDODefaultValue== null){
            cvListDODefaultValue = new ContentValues();
            cvListDODefaultValue.put(l_DO.TXT_HEADER, "List Delivery Order ");
        }
    }


    static ContentValues cvListCreditDefaultValue = null;
    static class l_credit {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }

    public void initListLvCredit(){

        if (cvListCreditDefaultValue == null){
            cvListCreditDefaultValue = new ContentValues();
            cvListCreditDefaultValue.put(l_credit.TXT_HEADER, "List Sale for credit");
        }
    }

    static ContentValues cvListInvDefaultValue = null;
    static class l_inv {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }

    public void initListLvInv() {

        if (cvListInvDefaultValue == null) {
            cvListInvDefaultValue = new ContentValues();
            cvListInvDefaultValue.put(l_inv.TXT_HEADER, "List pos");
        }
    }

    static ContentValues cvListSCNDefaultValue = null;
    static class l_scn {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }


    public void initListLvSCN() {

        if (cvListSCNDefaultValue == null) {
            cvListSCNDefaultValue = new ContentValues();
            cvListSCNDefaultValue.put(l_scn.TXT_HEADER, "List Sale Credit Note");
        }
    }



    static ContentValues cvListTransferDefaultValue = null;
    static class l_TransferStock {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }


    public void initListLvTransfer() {

        if (cvListTransferDefaultValue == null) {
            cvListTransferDefaultValue = new ContentValues();
            cvListTransferDefaultValue.put(l_TransferStock.TXT_HEADER, "List Transfer Stock");
        }
    }


    static ContentValues cvListBuyDefaultValue = null;
    static class l_buy {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }


    public void initListLvBuy() {

        if (cvListBuyDefaultValue == null) {
            cvListBuyDefaultValue = new ContentValues();
            cvListBuyDefaultValue.put(l_buy.TXT_HEADER, "List Buy");
        }
    }

    static ContentValues cvListDepositDefaultValue = null;
    static class l_deposit {
        final static String TXT_HEADER = "txtHeader";
        static final int VIEW_NUMBER = 1;
    }


    public void initListLvDeposit() {

        if (cvListDepositDefaultValue == null) {
            cvListDepositDefaultValue = new ContentValues();
            cvListDepositDefaultValue.put(l_deposit.TXT_HEADER, "List Deposit");
        }
    }


    static ContentValues cvSaleMenuDefaultValue = null;
    static class salemenu {
        final static String TXT_SUMMARY_REPORT = "textView6";
        final static String TXT_STATEMENT = "txtStatement";
        final static String TXT_Authorization = "textView7";
        final static String TXT_TIME_ATTEND = "timeattend";
        final static String TXT_CONTACT_ACC_FIRM = "contactaccfirm";
        final static String TXT_Accounting_Notice = "AccNotice";
        final static String TXT_Notification = "Notification";
        final static String TXT_SignERP = "SignERP";
        final static String TXT_COMPANY_PROFILE = "textView3";
        final static String TXT_PRODUCT = "txtProduct";
        final static String TXT_CONTACT = "textContact";
        final static String TXT_SIGN_COMPANY = "textChangeOrg";
        final static String TXT_USERPROFILE = "textView5";
        final static String TXT_SETUPPRINTER = "setupPrinter";
        final static String TXT_CLEAR_DATA = "cleardata";
        final static String TXT_SETTING_SHOP = "settingshop";
        final static String TXT_CONFIG_BRANCH = "branchconfig";
        final static String TXT_DO = "txtDO";
        final static String TXT_PRODUCT_BRING = "textProductBring";
        final static String TXT_TRNASFER_SLIP = "txtTRM";
        final static String TXT_IMPORT_SHOPING = "importshoping";
        final static String TXT_QS = "TextQS";
        final static String TXT_SO = "txtSaleOrder";
        final static String TXT_SCN = "txtSCN";
        final static String TXT_MONEY_IN = "TextMoneyIn";
        final static String TXT_CREDIT = "txtSaleCredit";
        final static String TXT_BUY = "txtBuy";
        final static String TXT_DEPOSIT = "txtDeposit";
        final static String TXT_LIST_DEPOSIT = "txtListDeposit";
        final static String TXT_LIST_BUY = "txtListBuy";
        final static String TXT_LIST_DO = "txtListDO";
        final static String TXT_TRNASFER_SLIP_LIST = "txtListTRM";
        final static String TXT_LIST_CREDIT = "txtListCredit";
        final static String txtPIList = "txtPIList";
        final static String txtฺPI = "txt\u0e3aPI";
        final static String txtListBuyCredit = "txtListBuyCredit";
        final static String txtฺBuyCredit = "txt\u0e3aBuyCredit";
        final static String txtReportSale = "txtReportSale";
        final static String txtRV1 = "txtRV1";
        final static String TXT_LIST_SO = "txtListSaleOrder";
        final static String txtRV1List = "txtRV1List";
        final static String TXT_LIST_MONEY = "txtListMoney";
        final static String TXT_LIST_QS = "txtQS";
        final static String TXT_EXPENSES = "txtExpenses";
        final static String TXT_SCN_REPORT = "txtListSCN";
        final static String TXT_EXPENSES_REPORT = "txtExpensesReport";
        final static String TXT_POS_CLOSE= "txtPosClose";
        static final int VIEW_NUMBER = 47;
    }

    public void initListSaleMenu(){
        if (cvSaleMenuDefaultValue == null){
            cvSaleMenuDefaultValue = new ContentValues();
            cvSaleMenuDefaultValue.put(salemenu.TXT_SUMMARY_REPORT, "Management report");
            cvSaleMenuDefaultValue.put(salemenu.TXT_STATEMENT, "Financial statement");
            cvSaleMenuDefaultValue.put(salemenu.TXT_Authorization, "Role assignment");
            cvSaleMenuDefaultValue.put(salemenu.TXT_TIME_ATTEND, "Set work hours");
            cvSaleMenuDefaultValue.put(salemenu.TXT_CONTACT_ACC_FIRM, "Contact accountant");
            cvSaleMenuDefaultValue.put(salemenu.TXT_Accounting_Notice, "Accounting services");
            cvSaleMenuDefaultValue.put(salemenu.TXT_Notification, "Notification");
            cvSaleMenuDefaultValue.put(salemenu.TXT_SignERP, "Sign in ERP");
            cvSaleMenuDefaultValue.put(salemenu.TXT_COMPANY_PROFILE, "Company Profile");
            cvSaleMenuDefaultValue.put(salemenu.TXT_PRODUCT, "Producst & BOM");
            cvSaleMenuDefaultValue.put(salemenu.TXT_CONTACT, "Contacts");
            cvSaleMenuDefaultValue.put(salemenu.TXT_SIGN_COMPANY, "Sign in company");
            cvSaleMenuDefaultValue.put(salemenu.TXT_USERPROFILE, "User profile");
            cvSaleMenuDefaultValue.put(salemenu.TXT_SETUPPRINTER, "Add printer");
            cvSaleMenuDefaultValue.put(salemenu.TXT_CLEAR_DATA, "Delete data");
            cvSaleMenuDefaultValue.put(salemenu.TXT_SETTING_SHOP, "Setup shop");
            cvSaleMenuDefaultValue.put(salemenu.TXT_CONFIG_BRANCH, "Define branch");
            cvSaleMenuDefaultValue.put(salemenu.TXT_LIST_DO, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.TXT_DO, "Delivery order");
            cvSaleMenuDefaultValue.put(salemenu.TXT_PRODUCT_BRING, "Stock  brought forward");
            cvSaleMenuDefaultValue.put(salemenu.TXT_TRNASFER_SLIP, "Stock transfer note");
            cvSaleMenuDefaultValue.put(salemenu.TXT_TRNASFER_SLIP_LIST, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.TXT_IMPORT_SHOPING, "Import from lazada ,shoppee");
            cvSaleMenuDefaultValue.put(salemenu.txtPIList, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.txtฺPI, "Purchases receipt");
            cvSaleMenuDefaultValue.put(salemenu.txtListBuyCredit, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.txtฺBuyCredit, "Credit purchases");
            cvSaleMenuDefaultValue.put(salemenu.txtReportSale, "Analysis Report");
            cvSaleMenuDefaultValue.put(salemenu.txtRV1, "Sales receipt");
            cvSaleMenuDefaultValue.put(salemenu.TXT_SO, "Sales order");
            cvSaleMenuDefaultValue.put(salemenu.TXT_QS, "Quotation");
            cvSaleMenuDefaultValue.put(salemenu.TXT_MONEY_IN, "Cash  sales");
            cvSaleMenuDefaultValue.put(salemenu.TXT_CREDIT, "Credit sales");
            cvSaleMenuDefaultValue.put(salemenu.TXT_DEPOSIT, "Deposit");
            cvSaleMenuDefaultValue.put(salemenu.TXT_BUY, "Cash purchases");
            cvSaleMenuDefaultValue.put(salemenu.TXT_LIST_MONEY, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.TXT_LIST_QS, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.TXT_LIST_SO, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.txtRV1List, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.TXT_LIST_CREDIT, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.TXT_LIST_DEPOSIT, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.TXT_LIST_BUY, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.TXT_EXPENSES, "Expenses entry");
            cvSaleMenuDefaultValue.put(salemenu.TXT_EXPENSES_REPORT, "Lisitng");
            cvSaleMenuDefaultValue.put(salemenu.TXT_SCN, "Sales credit note");
            cvSaleMenuDefaultValue.put(salemenu.TXT_SCN_REPORT, "Listing");
            cvSaleMenuDefaultValue.put(salemenu.TXT_POS_CLOSE, "Open shift");
        }
    }

    static ContentValues cvMasterDefaultValue = null;
    static class master {
        final static String TXT_PRODUCT = "txtProduct";
        final static String TXT_ADJUST = "textProductBring";
        final static String TXT_LIST_PRODUCT = "txtListProduct";
        final static String TXT_LIST_CONTACT = "txtListContact";
        final static String TXT_OTHER = "txtOther";
        final static String TXT_SERVICE = "TextService";
        final static String TXT_CONTACT = "textContact";
        static final int VIEW_NUMBER = 7;
    }

    public void initListMasterMenu(){
        if (cvMasterDefaultValue == null){
            cvMasterDefaultValue = new ContentValues();
            cvMasterDefaultValue.put(master.TXT_PRODUCT, "Product");
            cvMasterDefaultValue.put(master.TXT_ADJUST, "Adjust");
            cvMasterDefaultValue.put(master.TXT_LIST_PRODUCT, "Product List");
            cvMasterDefaultValue.put(master.TXT_LIST_CONTACT, "Contact List");
            cvMasterDefaultValue.put(master.TXT_OTHER, "Other menu");
            cvMasterDefaultValue.put(master.TXT_SERVICE, "Service");
            cvMasterDefaultValue.put(master.TXT_CONTACT, "Contact");
        }
    }

    static ContentValues cvProItemDefaultValue = null;
    static class proItem {
        final static String EDIT_NAME = "editInName";
        final static String EDIT_PRICE = "editInPrice";
        final static String EDIT_QTY = "editInQty";
        final static String EDIT_UNIT = "editInUnitM";
        static final int VIEW_NUMBER = 4;
    }

    public void initListProItem(){
        if (cvProItemDefaultValue == null){
            cvProItemDefaultValue = new ContentValues();
            cvProItemDefaultValue.put(proItem.EDIT_NAME, "Product Name");
            cvProItemDefaultValue.put(proItem.EDIT_PRICE, "Product Price");
            cvProItemDefaultValue.put(proItem.EDIT_QTY, "Product Qty");
            cvProItemDefaultValue.put(proItem.EDIT_UNIT, "Product Unit");
        }
    }

    static ContentValues cvProItemSCNDefaultValue = null;
    static class proItemScn {
        final static String EDIT_NAME = "editInName";
        final static String EDIT_PRICE = "editInPrice";
        final static String EDIT_QTY = "editInQty";
        final static String EDIT_UNIT = "editInUnitM";
        static final int VIEW_NUMBER = 4;
    }

    public void initListProItemScn(){
        if (cvProItemSCNDefaultValue == null){
            cvProItemSCNDefaultValue = new ContentValues();
            cvProItemSCNDefaultValue.put(proItemScn.EDIT_NAME, "Product Name");
            cvProItemSCNDefaultValue.put(proItemScn.EDIT_PRICE, "Unit Price");
            cvProItemSCNDefaultValue.put(proItemScn.EDIT_QTY, "Product Qty");
            cvProItemSCNDefaultValue.put(proItemScn.EDIT_UNIT, "Product Unit");
        }
    }

    static ContentValues cvPosItemDefaultValue = null;
    static class posItem {
        final static String EDIT_BARCODE = "editInBarcode";
        final static String EDIT_CODE = "editInCode";
        final static String EDIT_NAME = "editInName";
        final static String EDIT_PRICE = "editInPrice";
        final static String EDIT_QTY = "editInQty";
        final static String EDIT_UNIT = "editInUnitM";
        final static String TXT_txtOrgStock = "txtOrgStock";
        final static String TXT_txtShopStock = "txtShopStock";
        final static String TXT_txtUserStock = "txtUserStock";
        final static String TXT_textTotal = "textTotal";
        final static String TXT_textDiscount = "textDiscount";
        final static String TXT_textSalePro = "textSalePro";
        final static String TXT_textFree= "textFree";
        final static String TXT_textDialogButtonYes= "textDialogButtonYes";
        final static String TXT_textDialogButtonNo= "textDialogButtonNo";
        static final int VIEW_NUMBER = 15;
    }

    public void initListPosItem(){
        if (cvPosItemDefaultValue == null){
            cvPosItemDefaultValue = new ContentValues();
            cvPosItemDefaultValue.put(posItem.EDIT_BARCODE, "Product Barcode");
            cvPosItemDefaultValue.put(posItem.EDIT_CODE, "Product Code");
            cvPosItemDefaultValue.put(posItem.EDIT_NAME, "Product Name");
            cvPosItemDefaultValue.put(posItem.EDIT_PRICE, "Product Price");
            cvPosItemDefaultValue.put(posItem.EDIT_QTY, "Product Qty");
            cvPosItemDefaultValue.put(posItem.EDIT_UNIT, "Product Unit");
            cvPosItemDefaultValue.put(posItem.TXT_txtOrgStock, "Stock by Org");
            cvPosItemDefaultValue.put(posItem.TXT_txtShopStock, "Stock by Shop");
            cvPosItemDefaultValue.put(posItem.TXT_txtUserStock, "Stock by User");
            cvPosItemDefaultValue.put(posItem.TXT_textTotal, "Total");
            cvPosItemDefaultValue.put(posItem.TXT_textDiscount, "Discount");
            cvPosItemDefaultValue.put(posItem.TXT_textSalePro, "Sale promotion");
            cvPosItemDefaultValue.put(posItem.TXT_textFree, "Free promotion");
            cvPosItemDefaultValue.put(posItem.TXT_textDialogButtonYes, " Y ");
            cvPosItemDefaultValue.put(posItem.TXT_textDialogButtonNo, " N ");
        }
    }

    static ContentValues cvProductDefaultValue = null;
    static class product {
        final static String EDIT_BARCODE = "editInBarcodeProduct";
        final static String EDIT_CODE = "editInCodeProduct";
        final static String EDIT_NAME = "editInNameProduct";
        final static String EDIT_GROUP_PRODUCT = "editInGroupProd";
        final static String EDIT_IN_STORAGE = "editInStorage";
        final static String EDIT_IN_DES = "editInDes";
        final static String TEXT_PROD_FOR = "txtProdFor";

        final static String EDIT_SERVICE = "editInServiceCode";
        final static String EDIT_UNIT_PURCH = "editInUnitmPurch";
        final static String EDIT_UNIT_SOLD = "editInUnitmSold";
        final static String EDIT_COST = "editInCostPrice";
        final static String EDIT_SALE = "editInSalePrice";
        final static String EDIT_STD_QTY = "editInStdQty";

        final static String EDIT_STD_BARCODE = "editInStdBarcode";

        final static String CHECK_BUY = "checkBoxforBuy";
        final static String CHECK_SALE = "checkBoxforSale";
        final static String CHECK_RENT = "checkBoxforRent";
        final static String CHECK_ACTIVATE = "ckActive";
        final static String CHECKBOX_checkBoxforAlert = "checkBoxforAlert";
        final static String TXT_srcproducttion = "srcproducttion";
        final static String TXT_barcodemodel = "barcodemodel";
        final static String TXT_txtPrefixStockOrg = "txtPrefixStockOrg";
        final static String TXT_txtPrefixStockShop = "txtPrefixStockShop";
        final static String TXT_txtPrefixStockCuacc = "txtPrefixStockCuacc";


        static final int VIEW_NUMBER = 24;
    }

    public void initListProduct(){
        if (cvProductDefaultValue == null){
            cvProductDefaultValue = new ContentValues();
            cvProductDefaultValue.put(product.EDIT_BARCODE, "Barcode");
            cvProductDefaultValue.put(product.EDIT_CODE, "Product Code");
            cvProductDefaultValue.put(product.EDIT_NAME, "Product Name");
            cvProductDefaultValue.put(product.EDIT_GROUP_PRODUCT, "Product Group");
            cvProductDefaultValue.put(product.EDIT_IN_STORAGE, "Product Storage");
            cvProductDefaultValue.put(product.EDIT_IN_DES, "Product details");
            cvProductDefaultValue.put(product.TEXT_PROD_FOR, "Choose purpose");
            cvProductDefaultValue.put(product.EDIT_SERVICE, "Service Number");
            cvProductDefaultValue.put(product.EDIT_UNIT_PURCH, "Unit for purchase ");
            cvProductDefaultValue.put(product.EDIT_UNIT_SOLD, "Unit for sale");
            cvProductDefaultValue.put(product.EDIT_COST, "COST");
            cvProductDefaultValue.put(product.EDIT_SALE, "Sale price");
            cvProductDefaultValue.put(product.EDIT_STD_QTY, "Include barcode how many unit");
            cvProductDefaultValue.put(product.CHECK_BUY, "For purchase");
            cvProductDefaultValue.put(product.CHECK_SALE, "For sale");
            cvProductDefaultValue.put(product.CHECK_RENT, "For rent");
            cvProductDefaultValue.put(product.CHECK_ACTIVATE, "Activate");
            cvProductDefaultValue.put(product.EDIT_STD_BARCODE, "Barcode sub unit");
            cvProductDefaultValue.put(product.CHECKBOX_checkBoxforAlert, "alert out of stock");
            cvProductDefaultValue.put(product.TXT_srcproducttion, " production source barcode");
            cvProductDefaultValue.put(product.TXT_barcodemodel, "barcode model");
            cvProductDefaultValue.put(product.TXT_txtPrefixStockOrg, "Group stocks by ORG code :");
            cvProductDefaultValue.put(product.TXT_txtPrefixStockShop, "Group stocks by shop :");
            cvProductDefaultValue.put(product.TXT_txtPrefixStockCuacc, "Group stocks by User Account :");
        }
    }

    static ContentValues cvServiceDefaultValue = null;
    static class service {
        final static String EDIT_BARCODE = "editInBarcodeProduct";
        final static String EDIT_CODE = "editInCodeProduct";
        final static String EDIT_NAME = "editInNameProduct";
        final static String EDIT_GROUP_SERVICE = "editInGroupProd";
        final static String EDIT_UNIT_SOLD = "editInUnitmSold";
        final static String EDIT_COST = "editInCostPrice";
        final static String EDIT_SALE = "editInSalePrice";
        final static String CHECK_BUY = "checkBoxforBuy";
        final static String CHECK_SALE = "checkBoxforSale";
        static final int VIEW_NUMBER = 9;
    }

    public void initListService(){
        if (cvServiceDefaultValue == null){
            cvServiceDefaultValue = new ContentValues();
            cvServiceDefaultValue.put(service.EDIT_BARCODE, "Service Barcode");
            cvServiceDefaultValue.put(service.EDIT_CODE, "Service Code");
            cvServiceDefaultValue.put(service.EDIT_NAME, "Service Name");
            cvServiceDefaultValue.put(service.EDIT_GROUP_SERVICE, "Service Group");
            cvServiceDefaultValue.put(service.EDIT_UNIT_SOLD, "Unit");
            cvServiceDefaultValue.put(service.EDIT_COST, "Labor cost");
            cvServiceDefaultValue.put(service.EDIT_SALE, "Service charge");
            cvServiceDefaultValue.put(service.CHECK_BUY, "For purchase");
            cvServiceDefaultValue.put(service.CHECK_SALE, "For sale");
        }
    }

    static ContentValues cvContactDefaultValue = null;
    static class contact {
        final static String TXT_TITLE = "txtTitle";
        final static String CHECK_PERSONTY = "checkBoxforPersonty";
        final static String TXT_PERSONTY = "txtPersonty";
        final static String EDIT_TAXID = "editInCusTaxId";
        final static String EDIT_BRANCH_CODE = "editInCusBranch";
        final static String EDIT_BRANCH_NAME = "editInCusBranchName";
        final static String EDIT_CUS_CODE = "editInCusCode";
        final static String EDIT_NAME = "editInCusName";
        final static String EDIT_CON_PERSON = "editInConPerson";
        final static String EDIT_ADDRESS_NO = "editInAddressNo";
        final static String EDIT_FLOOR = "editInFloor";
        final static String EDIT_ROOM = "editInRoom";
        final static String EDIT_BUILDING = "editInBuilding";
        final static String EDIT_VILLAGE_NO = "editInVillageNo";
        final static String EDIT_LANE = "editInLane";
        final static String EDIT_ROAD = "editInRoad";
        final static String EDIT_SUB_DISTRICT = "editInSubDistrict";
        final static String EDIT_DISTRICT = "editInDistrict";
        final static String EDIT_PROVINCE = "editInProvince";
        final static String EDIT_ZIPCODE = "editInCusZipcode";
        final static String EDIT_CONTACT_LIST_PHONE = "contactListPhone";
        final static String EDIT_CUS_FAX = "editInCusFax";
        final static String EDIT_CUS_EMAIL = "editInCusEmail";
        final static String EDIT_CUS_TEL = "editInCusTel";
        final static String EDIT_INCUS_ORG = "editInCusOrganize";
        final static String TXT_IS = "txtIs";
        final static String CHECK_CUSTOMER = "checkBoxforCustomer";
        final static String CHECK_SUPPLIER = "checkBoxforSupplier";
        final static String BUTTON_MARK_MAP = "btMarkMap";


        static final int VIEW_NUMBER = 29;
    }

    public void initListContact(){
        if (cvContactDefaultValue == null){
            cvContactDefaultValue = new ContentValues();
            cvContactDefaultValue.put(contact.TXT_TITLE, "Contact");
            cvContactDefaultValue.put(contact.EDIT_NAME, "Contact Name");
            cvContactDefaultValue.put(contact.CHECK_PERSONTY, "Ordinary person");
            cvContactDefaultValue.put(contact.TXT_PERSONTY, "Corporate");
            cvContactDefaultValue.put(contact.EDIT_TAXID, "Tax ID");
            cvContactDefaultValue.put(contact.EDIT_BRANCH_CODE, "Branch code");
            cvContactDefaultValue.put(contact.EDIT_BRANCH_NAME, "Branch name");
            cvContactDefaultValue.put(contact.EDIT_CUS_CODE, "Code");
            cvContactDefaultValue.put(contact.EDIT_CON_PERSON, "Contact Person");
            cvContactDefaultValue.put(contact.EDIT_ADDRESS_NO, "House number");
            cvContactDefaultValue.put(contact.EDIT_FLOOR, "Floor");
            cvContactDefaultValue.put(contact.EDIT_ROOM, "Room");
            cvContactDefaultValue.put(contact.EDIT_BUILDING, "Building Village");
            cvContactDefaultValue.put(contact.EDIT_VILLAGE_NO, "Village No");
            cvContactDefaultValue.put(contact.EDIT_LANE, "Alley");
            cvContactDefaultValue.put(contact.EDIT_ROAD, "Road");
            cvContactDefaultValue.put(contact.EDIT_SUB_DISTRICT, "Subdistrict ");
            cvContactDefaultValue.put(contact.EDIT_DISTRICT, "District");
            cvContactDefaultValue.put(contact.EDIT_PROVINCE, "Province");
            cvContactDefaultValue.put(contact.EDIT_ZIPCODE, "Zipcode");
            cvContactDefaultValue.put(contact.EDIT_CONTACT_LIST_PHONE, "Contact List");
            cvContactDefaultValue.put(contact.EDIT_CUS_FAX, "FAX");
            cvContactDefaultValue.put(contact.EDIT_CUS_EMAIL, "EMAIL");
            cvContactDefaultValue.put(contact.EDIT_CUS_TEL, "Tel");
            cvContactDefaultValue.put(contact.EDIT_INCUS_ORG, "Organization Code");
            cvContactDefaultValue.put(contact.TXT_IS, "Status");
            cvContactDefaultValue.put(contact.CHECK_CUSTOMER, "Customer");
            cvContactDefaultValue.put(contact.CHECK_SUPPLIER, "Supplier");
            cvContactDefaultValue.put(contact.BUTTON_MARK_MAP, "Map");
        }
    }

    static ContentValues cvAdjustDefaultValue = null;
    static class adjust {
        final static String TXT_TITLE = "txtTitle";
        final static String TXT_DATE = "txtDate";
        final static String TXT_REMARK = "txtRemark";
        static final int VIEW_NUMBER = 3;
    }

    public void initListAdjust(){
        if (cvAdjustDefaultValue == null){
            cvAdjustDefaultValue = new ContentValues();
            cvAdjustDefaultValue.put(adjust.TXT_TITLE, "Adjust");
            cvAdjustDefaultValue.put(adjust.TXT_DATE, "Date");
            cvAdjustDefaultValue.put(adjust.TXT_REMARK, "Remark");
        }
    }

    static ContentValues cvDepositDefaultValue = null;
    static class deposit {
        final static String BT_PAYMENT = "Payment";
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_DOC_LABEL = "textDocLabel";

        final static String TXT_PROD_SEARCH = "textSearhProd";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_PROD_SELECT = "selectprod";
        final static String TXT_PROD_LIST = "ProductList";

        final static String CHECKBOX_CASH = "radioCash";
        final static String CHECKBOX_CREDIT = "radioCredit";
        final static String CHECKBOX_prompt = "radioPrompt";

        final static String EDIT_CREDIT = "edtCredit";
        final static String EDIT_ACCNO = "edtAccNo";
        final static String EDIT_ACCREF = "edtAccRef";
        final static String TXT_MONEY_DEPOSIT = "txtMoneyDeposit";
        final static String TXT_DEPOSIT = "txtDeposit";

        final static String EDIT_MONEY = "editMoney";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
        final static String TXT_PHOTO_1 = "txtHeader1";
        final static String TXT_txtchangamt = "txtchangamt";
        static final int VIEW_NUMBER = 29;
    }

    public void initListDeposit(){
        if (cvDepositDefaultValue == null){
            cvDepositDefaultValue = new ContentValues();
            cvDepositDefaultValue.put(deposit.TXT_CHANGE_AMT, "Change");
            cvDepositDefaultValue.put(deposit.TXT_PHOTO_1, "Attach Document");
            cvDepositDefaultValue.put(deposit.TXT_DEPOSIT, "Deposit");
            cvDepositDefaultValue.put(deposit.TXT_MONEY_DEPOSIT, "Deposit");
            cvDepositDefaultValue.put(deposit.BT_PAYMENT, "Choose Cash / Transfer");
            cvDepositDefaultValue.put(deposit.TXT_DOC_LABEL, "Number");
            cvDepositDefaultValue.put(deposit.TXT_TOTAL_QTY, "Unit");
            cvDepositDefaultValue.put(deposit.EDIT_MONEY, "Add money");
            cvDepositDefaultValue.put(deposit.EDIT_CREDIT, "Credit card number");
            cvDepositDefaultValue.put(deposit.EDIT_ACCNO, "Account number");
            cvDepositDefaultValue.put(deposit.EDIT_ACCREF, "Reference number");
            cvDepositDefaultValue.put(deposit.TXT_PROD_SELECT, "select product");
            cvDepositDefaultValue.put(deposit.TXT_PROD_SEARCH, "search");
            cvDepositDefaultValue.put(deposit.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvDepositDefaultValue.put(deposit.TXT_PROD_LIST, "product list");
            cvDepositDefaultValue.put(deposit.CHECKBOX_CASH, "cash");
            cvDepositDefaultValue.put(deposit.CHECKBOX_CREDIT, "credit");
            cvDepositDefaultValue.put(deposit.CHECKBOX_prompt, "transfer");
            cvDepositDefaultValue.put(deposit.TXT_txtchangamt, "change");
        }
    }


    static ContentValues cvPosDefaultValue = null;
    static class pos {
        final static String BT_PAYMENT = "Payment";
        final static String TXT_MAMBER = "textMember";
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_DOC_LABEL = "textDocLabel";

        final static String TXT_PROD_SEARCH = "textSearhProd";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_PROD_SELECT = "selectprod";
        final static String TXT_PROD_LIST = "ProductList";

        final static String CHECKBOX_CASH = "radioCash";
        final static String CHECKBOX_CREDIT = "radioCredit";
        final static String CHECKBOX_prompt = "radioPrompt";

        final static String EDIT_CREDIT = "edtCredit";
        final static String EDIT_ACCNO = "edtAccNo";
        final static String EDIT_ACCREF = "edtAccRef";
        final static String TXT_DepositBalance = "textDepositBalance";
        final static String TXT_Discount = "textDiscount";
        final static String TXT_DEPOSIT_DOC = "textDepositDoc";
        final static String TXT_txtDeposit = "txtDeposit";
        final static String TXT_VAT_IN = "rdVatIN";
        final static String TXT_VAT_OUT = "rdVatOut";
        final static String TXT_OUT_VAT = "rdOutVat";
        final static String TXT_CHECK_BOX_EMAIL = "ckEmail";
        final static String TXT_CHECK_BOX_APP = "ckApp";
        final static String TXT_QS = "texQS";
        final static String TXT_SEND_TO = "sendTo";

        final static String TXT_ORGCODE = "textOrgcode";
        final static String TXT_EMAIL = "textCusCuacc";

        final static String TXT_DATE = "txtDate";
        final static String TXT_txtList = "txtList";
        final static String TXT_MAMBER_NO = "textMember1";
        final static String EDIT_MONEY = "editMoney";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
       final static String TXT_PHOTO_1 = "txtHeader1";
       final static String TXT_PHOTO_2 = "txtHeader2";
       final static String TXT_PHOTO_3 = "txtHeader3";
        final static String TXT_WHT = "textTotalWht";
        final static String TXT_texInv = "texInv";
        final static String TXT_texInvSO = "texInvSO";
        final static String TXT_txtRemark = "txtRemark";
        final static String TXT_txtcustomerbranchcode = "txtcustomerbranchcode";


        static final int VIEW_NUMBER = 39;
    }

    public void initListPOS(){
        if (cvPosDefaultValue == null){
            cvPosDefaultValue = new ContentValues();
            cvPosDefaultValue.put(pos.EDIT_MONEY, "Amount of money");
            cvPosDefaultValue.put(pos.TXT_CHANGE_AMT, "Change");
            cvPosDefaultValue.put(pos.TXT_DEPOSIT_DOC, "Deposit Document");
            cvPosDefaultValue.put(pos.TXT_PHOTO_1, "Attach Document");
            cvPosDefaultValue.put(pos.TXT_PHOTO_2, "Attach Customer");
            cvPosDefaultValue.put(pos.TXT_PHOTO_3, "Attach bill");
            cvPosDefaultValue.put(pos.BT_PAYMENT, "Choose \u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 / Payment");
            cvPosDefaultValue.put(pos.TXT_DOC_LABEL, "Number");
            cvPosDefaultValue.put(pos.TXT_TOTAL_QTY, "Unit");
            cvPosDefaultValue.put(pos.TXT_DATE, "Date");
            cvPosDefaultValue.put(pos.TXT_QS, "Quotation Sale");
            cvPosDefaultValue.put(pos.TXT_VAT_IN, "Vat Include");
            cvPosDefaultValue.put(pos.TXT_VAT_OUT, "Vat Exclude");
            cvPosDefaultValue.put(pos.TXT_OUT_VAT, "Non Vat");
            cvPosDefaultValue.put(pos.TXT_SEND_TO, "Send To");
            cvPosDefaultValue.put(pos.TXT_CHECK_BOX_APP, "App");
            cvPosDefaultValue.put(pos.TXT_CHECK_BOX_EMAIL, "Email");
            cvPosDefaultValue.put(pos.TXT_ORGCODE, "Orgcode");
            cvPosDefaultValue.put(pos.TXT_EMAIL, "Email");
            cvPosDefaultValue.put(pos.TXT_MAMBER_NO, "Member No");
            cvPosDefaultValue.put(pos.TXT_MAMBER, "Member");
            cvPosDefaultValue.put(pos.TXT_PROD_SELECT, "Product Select ");
            cvPosDefaultValue.put(pos.TXT_PROD_SEARCH, "Search");
            cvPosDefaultValue.put(pos.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvPosDefaultValue.put(pos.TXT_PROD_LIST, "Product list");
            cvPosDefaultValue.put(pos.TXT_Discount, "Discount");
            cvPosDefaultValue.put(pos.TXT_WHT, "Total Service");
            cvPosDefaultValue.put(pos.EDIT_CREDIT, "Credit card number");
            cvPosDefaultValue.put(pos.EDIT_ACCNO, "Account number");
            cvPosDefaultValue.put(pos.EDIT_ACCREF, "Reference number");
            cvPosDefaultValue.put(pos.CHECKBOX_CASH, "Cash");
            cvPosDefaultValue.put(pos.CHECKBOX_CREDIT, "Credit");
            cvPosDefaultValue.put(pos.CHECKBOX_prompt, "transfer");
            cvPosDefaultValue.put(pos.TXT_txtList, "Deposit list");
            cvPosDefaultValue.put(pos.TXT_DepositBalance, "Tatal deposits");
            cvPosDefaultValue.put(pos.TXT_txtDeposit, "Sales  deposit");
            cvPosDefaultValue.put(pos.TXT_texInv, "Amount of open shift");
            cvPosDefaultValue.put(pos.TXT_texInvSO, "Sale Order: ");
            cvPosDefaultValue.put(pos.TXT_txtcustomerbranchcode, "customer branch code: ");
            cvPosDefaultValue.put(pos.TXT_txtRemark, "Remark: ");
        }
    }

    static ContentValues cvPIDefaultValue = null;
    static class PI {
        final static String EDIT_MONEY = "editMoney";
        final static String EDIT_ACCNO = "edtAccNo";
        final static String EDIT_ACCREF = "edtAccRef";
        final static String TXT_DEPOSIT_DOC = "textDepositDoc";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
        final static String TXT_DepositBalance = "textDepositBalance";
        final static String TXT_Discount = "textDiscount";

        final static String BT_PAYMENT = "Payment";
        final static String TXT_TOTAL = "textView12";
        final static String TXT_texRefNo = "texRefNo";
        final static String TXT_OUT_VAT = "rdOutVat";

        final static String TXT_DOC_LABEL = "textDocLabel";

        final static String EDIT_CREDIT = "edtCredit";
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_PROD_SEARCH = "textSearhProd";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_WHT = "textTotalWht";
        final static String TXT_PROD_SELECT = "selectprod";
        final static String TXT_PROD_LIST = "ProductList";
        final static String TXT_VAT_IN = "rdVatIN";
        final static String TXT_VAT_OUT = "rdVatOut";

        final static String TXT_txtDeposit = "txtDeposit";
        final static String TXT_txtList = "txtList";

        final static String TXT_PHOTO_1 = "txtHeader1";
        final static String TXT_PHOTO_2 = "txtHeader2";
        final static String TXT_PHOTO_3 = "txtHeader3";

        final static String TXT_texInv = "texInv";
            final static String TXT_vendorNo = "vendorNo";
        final static String TXT_remarkVendor = "remarkVendor";
        final static String TXT_txtDate = "txtDate";
        final static String TXT_radioPrompt = "radioPrompt";
        final static String TXT_radioCash = "radioCash";
        final static String TXT_radioCredit = "radioCredit";
        final static String TXT_textInvDiscount = "textInvDiscount";



        static final int VIEW_NUMBER = 34;
    }

    public void initListPI(){
        if (cvPIDefaultValue == null){
            cvPIDefaultValue = new ContentValues();
            cvPIDefaultValue.put(PI.EDIT_MONEY, "Add Money");
            cvPIDefaultValue.put(PI.TXT_CHANGE_AMT, "Change");
            cvPIDefaultValue.put(PI.TXT_DEPOSIT_DOC, "Deposit Document");
            cvPIDefaultValue.put(PI.TXT_PHOTO_1, "Attach Document");
            cvPIDefaultValue.put(PI.TXT_PHOTO_2, "Attach Customer");
            cvPIDefaultValue.put(PI.TXT_PHOTO_3, "Attach bill");
            cvPIDefaultValue.put(PI.BT_PAYMENT, "Choose \u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 / Payment");
            cvPIDefaultValue.put(PI.TXT_TOTAL_QTY, "Unit");
            cvPIDefaultValue.put(PI.TXT_VAT_IN, "Vat Include");
            cvPIDefaultValue.put(PI.TXT_VAT_OUT, "Vat Exclude");
            cvPIDefaultValue.put(PI.TXT_OUT_VAT, "Non Vat");
            cvPIDefaultValue.put(PI.TXT_txtDate, "Date :");
            cvPIDefaultValue.put(PI.TXT_texInv, "document BIM :");
            cvPIDefaultValue.put(PI.TXT_PROD_SELECT, "Select product");
            cvPIDefaultValue.put(PI.TXT_PROD_SEARCH, "Search");
            cvPIDefaultValue.put(PI.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvPIDefaultValue.put(PI.TXT_PROD_LIST, "Product List");
            cvPIDefaultValue.put(PI.TXT_TOTAL, "Total");
            cvPIDefaultValue.put(PI.TXT_Discount, "discount");
            cvPIDefaultValue.put(PI.TXT_WHT, "Total Service");
            cvPIDefaultValue.put(PI.TXT_txtList, "Deposit list");
            cvPIDefaultValue.put(PI.TXT_DepositBalance, "Deposit Balance");
            cvPIDefaultValue.put(PI.TXT_txtDeposit, "Deposits in documents");
            cvPIDefaultValue.put(PI.TXT_vendorNo, "Customer No");
            cvPIDefaultValue.put(PI.TXT_remarkVendor, "Remark");
            cvPIDefaultValue.put(PI.TXT_radioCash, "Cash");
            cvPIDefaultValue.put(PI.TXT_radioCredit, "Credit");
            cvPIDefaultValue.put(PI.TXT_radioPrompt, "Transfer");
            cvPIDefaultValue.put(PI.EDIT_CREDIT, "Credit card number");
            cvPIDefaultValue.put(PI.EDIT_ACCNO, "Account number");
            cvPIDefaultValue.put(PI.EDIT_ACCREF, "Reference number");
            cvPIDefaultValue.put(PI.TXT_textInvDiscount, "Document discount");
            cvPIDefaultValue.put(PI.TXT_texRefNo, "Receipt number");
        }
    }



    static ContentValues cvCreditDefaultValue = null;
    static class credit {
        final static String BT_PAYMENT = "Payment";
        final static String TXT_DOC_LABEL = "textDocLabel";
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_DEPOSIT_DOC = "textDepositDoc";
        final static String TXT_PROD_SEARCH = "textSearhProd";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_PROD_SELECT = "selectprod";
        final static String TXT_PROD_LIST = "ProductList";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
        final static String EDIT_MONEY = "editMoney";
        final static String TXT_DepositBalance = "textDepositBalance";
        final static String TXT_Discount = "textDiscount";
        final static String TXT_TOTAL = "textView12";
        final static String TXT_PHOTO_1 = "txtHeader1";
        final static String TXT_PHOTO_2 = "txtHeader2";
        final static String TXT_PHOTO_3 = "txtHeader3";
         final static String TXT_txtDate = "txtDate";
        final static String TXT_texInv = "texInv";

        final static String TXT_vendorNo = "vendorNo";
        final static String TXT_remarkVendor = "remarkVendor";

        final static String TXT_txtDeposit = "txtDeposit";
        final static String TXT_txtList = "txtList";
        final static String TXT_OUT_VAT = "rdOutVat";

        final static String TXT_VAT_IN = "rdVatIN";
        final static String TXT_VAT_OUT = "rdVatOut";
        final static String TXT_WHT = "textTotalWht";

        static final int VIEW_NUMBER = 27;
    }

    public void initListPOSCredit(){
        if (cvCreditDefaultValue == null){
            cvCreditDefaultValue = new ContentValues();
            cvCreditDefaultValue.put(credit.EDIT_MONEY, "Add Money");
            cvCreditDefaultValue.put(credit.TXT_CHANGE_AMT, "Change");
            cvCreditDefaultValue.put(credit.TXT_DEPOSIT_DOC, "Deposit Document");
            cvCreditDefaultValue.put(credit.TXT_PHOTO_1, "Attach Document");
            cvCreditDefaultValue.put(credit.TXT_PHOTO_2, "Attach Customer");
            cvCreditDefaultValue.put(credit.TXT_PHOTO_3, "Attach bill");
            cvCreditDefaultValue.put(credit.BT_PAYMENT, "Choose \u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 / Payment");
            cvCreditDefaultValue.put(credit.TXT_TOTAL_QTY, "Unit");
            cvCreditDefaultValue.put(credit.TXT_VAT_IN, "Vat Include");
            cvCreditDefaultValue.put(credit.TXT_VAT_OUT, "Vat Exclude");
            cvCreditDefaultValue.put(credit.TXT_OUT_VAT, "Non Vat");
            cvCreditDefaultValue.put(credit.TXT_txtDate, "Date :");
            cvCreditDefaultValue.put(credit.TXT_texInv, "SaleOrder :");
            cvCreditDefaultValue.put(credit.TXT_PROD_SELECT, "Select product");
            cvCreditDefaultValue.put(credit.TXT_PROD_SEARCH, "Search");
            cvCreditDefaultValue.put(credit.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvCreditDefaultValue.put(credit.TXT_PROD_LIST, "Product List");
            cvCreditDefaultValue.put(credit.TXT_TOTAL, "Total");
            cvCreditDefaultValue.put(credit.TXT_Discount, "discount");
            cvCreditDefaultValue.put(credit.TXT_WHT, "Total Service");
            cvCreditDefaultValue.put(credit.TXT_txtList, "Deposit list");
            cvCreditDefaultValue.put(credit.TXT_DepositBalance, "Deposit Balance");
            cvCreditDefaultValue.put(credit.TXT_txtDeposit, "Deposits in documents");
            cvCreditDefaultValue.put(credit.TXT_vendorNo, "Customer No");
            cvCreditDefaultValue.put(credit.TXT_remarkVendor, "Remark");
        }
    }

    static ContentValues cvBuyCreditDefaultValue = null;
    static class Buycredit {
        final static String TXT_texRefNo = "texRefNo";
        final static String BT_PAYMENT = "Payment";
        final static String TXT_DOC_LABEL = "textDocLabel";
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_DEPOSIT_DOC = "textDepositDoc";
        final static String TXT_PROD_SEARCH = "textSearhProd";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_PROD_SELECT = "selectprod";
        final static String TXT_PROD_LIST = "ProductList";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
        final static String EDIT_MONEY = "editMoney";
        final static String TXT_DepositBalance = "textDepositBalance";
        final static String TXT_Discount = "textDiscount";
        final static String TXT_TOTAL = "textView12";
        final static String TXT_PHOTO_1 = "txtHeader1";
        final static String TXT_PHOTO_2 = "txtHeader2";
        final static String TXT_PHOTO_3 = "txtHeader3";
        final static String TXT_txtDate = "txtDate";
        final static String TXT_texInv = "texInv";

        final static String TXT_vendorNo = "vendorNo";
        final static String TXT_remarkVendor = "remarkVendor";

        final static String TXT_txtDeposit = "txtDeposit";
        final static String TXT_txtList = "txtList";
        final static String TXT_OUT_VAT = "rdOutVat";

        final static String TXT_VAT_IN = "rdVatIN";
        final static String TXT_VAT_OUT = "rdVatOut";
        final static String TXT_WHT = "textTotalWht";

        static final int VIEW_NUMBER = 28;
    }

    public void initListBuyCredit(){
        if (cvBuyCreditDefaultValue == null){
            cvBuyCreditDefaultValue = new ContentValues();
            cvBuyCreditDefaultValue.put(Buycredit.EDIT_MONEY, "Add Money");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_CHANGE_AMT, "Change");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_DEPOSIT_DOC, "Deposit Document");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_PHOTO_1, "Attach Document");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_PHOTO_2, "Attach Customer");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_PHOTO_3, "Attach bill");
            cvBuyCreditDefaultValue.put(Buycredit.BT_PAYMENT, "Choose \u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 / Payment");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_TOTAL_QTY, "Unit");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_VAT_IN, "Vat Include");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_VAT_OUT, "Vat Exclude");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_OUT_VAT, "Non Vat");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_txtDate, "Date :");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_texInv, "SaleOrder :");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_PROD_SELECT, "Select product");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_PROD_SEARCH, "Search");
            cvBuyCreditDefaultValue.put(Buycredit.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_PROD_LIST, "Product List");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_TOTAL, "Total");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_Discount, "discount");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_WHT, "Total Service");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_txtList, "Deposit list");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_DepositBalance, "Deposit Balance");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_txtDeposit, "Deposits in documents");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_vendorNo, "Customer No");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_remarkVendor, "Remark");
            cvBuyCreditDefaultValue.put(Buycredit.TXT_texRefNo, "Document number in the bill");
        }
    }

    static ContentValues cvBuyDefaultValue = null;
    static class buy {
        final static String BT_PAYMENT = "Payment";
        final static String EDIT_MONEY = "editMoney";
        final static String EDIT_ACCNO = "edtAccNo";
        final static String EDIT_ACCREF = "edtAccRef";
        final static String TXT_texInv = "texInv";
        final static String TXT_changAmt = "changAmt";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";

        final static String CHECKBOX_prompt = "radioPrompt";
        final static String CHECKBOX_CASH = "radioCash";
        final static String CHECKBOX_CREDIT = "radioCredit";

        final static String EDIT_CREDIT = "edtCredit";
        final static String TXT_DOC_LABEL = "textDocLabel";
        final static String TXT_txtDate = "txtDate";
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_WHT = "textTotalWht";
        final static String TXT_texRefNo = "texRefNo";
        final static String TXT_Discount = "textDiscount";
        final static String TXT_PROD_SEARCH = "textSearhProd";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_PROD_SELECT = "selectprod";
        final static String TXT_PROD_LIST = "ProductList";
        final static String TEXT_PROD_FOR = "txtProdFor";

        final static String TXT_VAT_IN = "rdVatIN";
        final static String TXT_VAT_OUT = "rdVatOut";
        final static String TXT_OUT_VAT = "rdOutVat";

        final static String TXT_PHOTO_1 = "txtHeader1";
        static final int VIEW_NUMBER = 26;
    }

    public void initListBuy(){
        if (cvBuyDefaultValue == null){
            cvBuyDefaultValue = new ContentValues();
            cvBuyDefaultValue.put(buy.EDIT_MONEY, "Add Money");
            cvBuyDefaultValue.put(buy.TXT_CHANGE_AMT, "Change");
            cvBuyDefaultValue.put(buy.TXT_PHOTO_1, "Attach Document");
            cvBuyDefaultValue.put(buy.BT_PAYMENT, "Choose \u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 / Payment");
            cvBuyDefaultValue.put(buy.TXT_DOC_LABEL, "Number");
            cvBuyDefaultValue.put(buy.TXT_TOTAL_QTY, "Unit");
            cvBuyDefaultValue.put(buy.TXT_texRefNo, "Document number in the bill:");
            cvBuyDefaultValue.put(buy.TXT_txtDate, "date");
            cvBuyDefaultValue.put(buy.TXT_PROD_SELECT, "select product");
            cvBuyDefaultValue.put(buy.TXT_PROD_SEARCH, "search");
            cvBuyDefaultValue.put(buy.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvBuyDefaultValue.put(buy.TXT_PROD_LIST, "Product list");
            cvBuyDefaultValue.put(buy.TXT_Discount, "discount");
            cvBuyDefaultValue.put(buy.TXT_WHT, "Total service");
            cvBuyDefaultValue.put(buy.CHECKBOX_CASH, "cash");
            cvBuyDefaultValue.put(buy.CHECKBOX_CREDIT, "credit");
            cvBuyDefaultValue.put(buy.CHECKBOX_prompt, "transfer");
            cvBuyDefaultValue.put(buy.EDIT_CREDIT, "Credit card number");
            cvBuyDefaultValue.put(buy.EDIT_ACCNO, "Account number");
            cvBuyDefaultValue.put(buy.EDIT_ACCREF, "Reference number");
            cvBuyDefaultValue.put(buy.TEXT_PROD_FOR, "Choose purpose");
            cvBuyDefaultValue.put(buy.TXT_texInv, "Purchase order :");
            cvBuyDefaultValue.put(buy.TXT_VAT_IN, "Vat Include :");
            cvBuyDefaultValue.put(buy.TXT_VAT_OUT, "Vat Exclude :");
            cvBuyDefaultValue.put(buy.TXT_OUT_VAT, "Non Vat :");
            cvBuyDefaultValue.put(buy.TXT_changAmt, "Receive :");
        }
    }

    static ContentValues cvQSDefaultValue = null;
    static class QS {
        final static String BT_PAYMENT = "Payment";
        final static String TXT_DEPOSIT_DOC = "textDepositDoc";
        final static String TXT_DOC_LABEL = "textDocLabel";
         final static String TXT_txtDate = "txtDate";
         final static String TXT_texInv = "texInv";

         final static String TXT_vendorNo = "vendorNo";
         final static String TXT_remarkVendor = "remarkVendor";

         final static String TXT_txtDeposit = "txtDeposit";
         final static String TXT_txtList = "txtList";
  final static String TXT_Discount = "textDiscount";
         final static String TXT_DepositBalance = "textDepositBalance";
         final static String TXT_EMAIL = "textCusCuacc";
        final static String TXT_ORGCODE = "textOrgcode";
         final static String EDIT_MONEY = "editMoney";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
        final static String TXT_PHOTO_1 = "txtHeader1";
        final static String TXT_PHOTO_2 = "txtHeader2";
        final static String TXT_PHOTO_3 = "txtHeader3";

        final static String TXT_WHT = "textTotalWht";
        final static String TXT_TOTAL = "textView12";
      final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_PROD_SELECT = "selectprod";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_PROD_SEARCH = "textSearhProd";
        final static String TXT_PROD_LIST = "ProductList";

        final static String TXT_VAT_IN = "rdVatIN";
        final static String TXT_VAT_OUT = "rdVatOut";
        final static String TXT_OUT_VAT = "rdOutVat";
        final static String TXT_SEARCH = "textSearch";
        final static String TXT_howdelivery = "howdelivery";

        static final int VIEW_NUMBER = 30;
    }

    public void initListQS(){
        if (cvQSDefaultValue == null){
            cvQSDefaultValue = new ContentValues();
            cvQSDefaultValue.put(QS.EDIT_MONEY, "Add Money");
            cvQSDefaultValue.put(QS.TXT_CHANGE_AMT, "Change");
            cvQSDefaultValue.put(QS.TXT_DEPOSIT_DOC, "Deposit Document");
            cvQSDefaultValue.put(QS.TXT_PHOTO_1, "Attach Document");
            cvQSDefaultValue.put(QS.TXT_PHOTO_2, "Attach Customer");
            cvQSDefaultValue.put(QS.TXT_PHOTO_3, "Attach bill");
            cvQSDefaultValue.put(QS.BT_PAYMENT, "Choose \u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 / Payment");
            cvQSDefaultValue.put(QS.TXT_TOTAL_QTY, "Unit");
            cvQSDefaultValue.put(QS.TXT_VAT_IN, "Vat Include");
            cvQSDefaultValue.put(QS.TXT_VAT_OUT, "Vat Exclude");
            cvQSDefaultValue.put(QS.TXT_OUT_VAT, "Non Vat");
            cvQSDefaultValue.put(QS.TXT_txtDate, "Date :");
            cvQSDefaultValue.put(QS.TXT_texInv, "SaleOrder :");
            cvQSDefaultValue.put(QS.TXT_PROD_SELECT, "Select product");
            cvQSDefaultValue.put(QS.TXT_PROD_SEARCH, "Search");
            cvQSDefaultValue.put(QS.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvQSDefaultValue.put(QS.TXT_PROD_LIST, "Product List");
            cvQSDefaultValue.put(QS.TXT_TOTAL, "Total");
            cvQSDefaultValue.put(QS.TXT_Discount, "discount");
            cvQSDefaultValue.put(QS.TXT_WHT, "Total Service");
            cvQSDefaultValue.put(QS.TXT_txtList, "Deposit list");
            cvQSDefaultValue.put(QS.TXT_DepositBalance, "Deposit Balance");
            cvQSDefaultValue.put(QS.TXT_txtDeposit, "Deposits in documents");
            cvQSDefaultValue.put(QS.TXT_vendorNo, "Customer No");
            cvQSDefaultValue.put(QS.TXT_remarkVendor, "Remark");
            cvQSDefaultValue.put(QS.TXT_howdelivery, "delivery");
            cvQSDefaultValue.put(QS.TXT_ORGCODE, "Organization Code :");
            cvQSDefaultValue.put(QS.TXT_SEARCH, "search :");
            cvQSDefaultValue.put(QS.TXT_EMAIL, "user email :");
        }
    }

    static ContentValues cvSODefaultValue = null;
    static class SO {
        final static String BT_PAYMENT = "Payment";
        final static String TXT_DEPOSIT_DOC = "textDepositDoc";
        final static String TXT_DOC_LABEL = "textDocLabel";
        final static String TXT_texInv = "texInv";
        final static String TXT_Discount = "textDiscount";
        final static String TXT_DepositBalance = "textDepositBalance";
        final static String TXT_textMember1 = "textMember1";

        final static String TXT_TOTAL = "textView12";
        final static String TXT_WHT = "textTotalWht";
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_PROD_SEARCH = "textSearhProd";
        final static String TXT_PROD_SELECT = "selectprod";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_PROD_LIST = "ProductList";
        final static String EDIT_MONEY = "editMoney";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
        final static String TXT_PHOTO_1 = "txtHeader1";
        final static String TXT_PHOTO_2 = "txtHeader2";
        final static String TXT_PHOTO_3 = "txtHeader3";
        final static String TXT_txtDate = "txtDate";

        final static String TXT_vendorNo = "vendorNo";
        final static String TXT_remarkVendor = "remarkVendor";

        final static String TXT_txtDeposit = "txtDeposit";
        final static String TXT_txtList = "txtList";


        final static String TXT_radioCash = "radioCash";
        final static String TXT_radioCredit = "radioCredit";
        final static String TXT_radioPrompt = "radioPrompt";

        final static String EDIT_CREDIT = "edtCredit";
        final static String EDIT_ACCNO = "edtAccNo";
        final static String EDIT_ACCREF = "edtAccRef";

        final static String TXT_VAT_IN = "rdVatIN";
        final static String TXT_VAT_OUT = "rdVatOut";
        final static String TXT_OUT_VAT = "rdOutVat";

        static final int VIEW_NUMBER = 34;
    }

    public void initListSO(){
        if (cvSODefaultValue == null){
            cvSODefaultValue = new ContentValues();
            cvSODefaultValue.put(SO.EDIT_MONEY, "Add Money");
            cvSODefaultValue.put(SO.TXT_CHANGE_AMT, "Change");
            cvSODefaultValue.put(SO.TXT_DEPOSIT_DOC, "Deposit Document");
            cvSODefaultValue.put(SO.TXT_PHOTO_1, "Attach Document");
            cvSODefaultValue.put(SO.TXT_PHOTO_2, "Attach Customer");
            cvSODefaultValue.put(SO.TXT_PHOTO_3, "Attach bill");
            cvSODefaultValue.put(SO.BT_PAYMENT, "Choose \u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 / Payment");
            cvSODefaultValue.put(SO.TXT_TOTAL_QTY, "Unit");
            cvSODefaultValue.put(SO.TXT_VAT_IN, "Vat Include");
            cvSODefaultValue.put(SO.TXT_VAT_OUT, "Vat Exclude");
            cvSODefaultValue.put(SO.TXT_OUT_VAT, "Non Vat");
            cvSODefaultValue.put(SO.TXT_txtDate, "Date :");
            cvSODefaultValue.put(SO.TXT_texInv, "QS Refer :");
            cvSODefaultValue.put(SO.TXT_PROD_SELECT, "Select product");
            cvSODefaultValue.put(SO.TXT_PROD_SEARCH, "Search");
            cvSODefaultValue.put(SO.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvSODefaultValue.put(SO.TXT_PROD_LIST, "Product List");
            cvSODefaultValue.put(SO.TXT_TOTAL, "Total");
            cvSODefaultValue.put(SO.TXT_Discount, "discount");
            cvSODefaultValue.put(SO.TXT_WHT, "Total Service");
            cvSODefaultValue.put(SO.TXT_txtList, "Deposit list");
            cvSODefaultValue.put(SO.TXT_DepositBalance, "Deposit Balance");
            cvSODefaultValue.put(SO.TXT_txtDeposit, "Deposits in documents");
            cvSODefaultValue.put(SO.TXT_vendorNo, "Customer No");
            cvSODefaultValue.put(SO.TXT_remarkVendor, "Remark");
            cvSODefaultValue.put(SO.TXT_textMember1, "Member");
            cvSODefaultValue.put(SO.TXT_radioCash, "Cash");
            cvSODefaultValue.put(SO.TXT_radioCredit, "Credit");
            cvSODefaultValue.put(SO.TXT_radioPrompt, "Transfer");
            cvSODefaultValue.put(SO.EDIT_CREDIT, "Credit card number");
            cvSODefaultValue.put(SO.EDIT_ACCNO, "Account number");
            cvSODefaultValue.put(SO.EDIT_ACCREF, "Reference number");
        }
    }

    static ContentValues cvSCNDefaultValue = null;
    static class scn {
        final static String BT_PAYMENT = "Payment";
        final static String TXT_DOC_LABEL = "textDocLabel";
        final static String TXT_DATE= "txtDate";
        final static String TXT_INVOICE = "texInv";
        final static String TXT_MAMBER = "textMember";

        final static String TXT_PROD_SEARCH = "textSearhProd";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_PROD_LIST = "ProductList";
        final static String TXT_PROD_SELECT = "selectprod";

        final static String EDIT_MONEY = "editMoney";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
        final static String TXT_PHOTO_1 = "txtHeader1";
        final static String TXT_PHOTO_2 = "txtHeader2";
        final static String TXT_PHOTO_3 = "txtHeader3";
        final static String TXT_RETURN_REMARK = "textReturnRemark";
        final static String CHECK_RETURN = "ckReturn";
        final static String CHECK_NO_RETURN = "ckNoReturn";

        final static String CHECK_CASH = "ckCash";
        final static String CHECK_CREDIT = "ckCredit";
        final static String CHECK_TO_DEP = "ckToDep";

        final static String CHECKBOX_CASH = "radioCash";
        final static String CHECKBOX_CREDIT = "radioCredit";
        final static String CHECKBOX_prompt = "radioPrompt";

        final static String EDIT_CREDIT = "edtCredit";
        final static String EDIT_ACCNO = "edtAccNo";
        final static String EDIT_ACCREF = "edtAccRef";

        final static String CHECK_BILL = "ckIsBill";

        final static String RD_VAT_IN= "rdVatIN";
        final static String RD_VAT_OUT= "rdVatOut";
        final static String RD_OUT_VAT = "rdOutVat";

        static final int VIEW_NUMBER = 31;
    }

    public void initListSCN(){
        if (cvSCNDefaultValue == null){
            cvSCNDefaultValue = new ContentValues();
            cvSCNDefaultValue.put(scn.EDIT_MONEY, "Add Money");
            cvSCNDefaultValue.put(scn.TXT_CHANGE_AMT, "Reduce debt");
            cvSCNDefaultValue.put(scn.TXT_PHOTO_1, "Attach Document");
            cvSCNDefaultValue.put(scn.TXT_PHOTO_2, "Attach Customer");
            cvSCNDefaultValue.put(scn.TXT_PHOTO_3, "Attach bill");
            cvSCNDefaultValue.put(scn.BT_PAYMENT, "Choose Payment");
            cvSCNDefaultValue.put(scn.TXT_DOC_LABEL, "Number");
            cvSCNDefaultValue.put(scn.TXT_INVOICE, "Invoice referrence :");
            cvSCNDefaultValue.put(scn.CHECK_RETURN, "Returns");
            cvSCNDefaultValue.put(scn.CHECK_NO_RETURN, "Not Returns");
            cvSCNDefaultValue.put(scn.TXT_RETURN_REMARK, "Cause returns");
            cvSCNDefaultValue.put(scn.CHECK_CASH, "Cash");
            cvSCNDefaultValue.put(scn.CHECK_CREDIT, "Credit");
            cvSCNDefaultValue.put(scn.TXT_TOTAL_QTY, "Unit");
            cvSCNDefaultValue.put(scn.CHECK_BILL, "document refer is tax invoice? ");
            cvSCNDefaultValue.put(scn.RD_VAT_IN, "Vat Include");
            cvSCNDefaultValue.put(scn.RD_VAT_OUT, "Vat Exclude");
            cvSCNDefaultValue.put(scn.RD_OUT_VAT, "Non Vat");
            cvSCNDefaultValue.put(scn.TXT_DATE, "Date: ");
            cvSCNDefaultValue.put(scn.TXT_PROD_SELECT, "Select Product");
            cvSCNDefaultValue.put(scn.TXT_PROD_SEARCH, "Search");
            cvSCNDefaultValue.put(scn.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvSCNDefaultValue.put(scn.TXT_PROD_LIST, "Product List");
            cvSCNDefaultValue.put(scn.TXT_MAMBER, "Member: ");
            cvSCNDefaultValue.put(scn.CHECKBOX_CASH, "Cash");
            cvSCNDefaultValue.put(scn.CHECKBOX_CREDIT, "Credit");
            cvSCNDefaultValue.put(scn.CHECKBOX_prompt, "Transfer");
            cvSCNDefaultValue.put(scn.EDIT_CREDIT, "Credit card number");
            cvSCNDefaultValue.put(scn.EDIT_ACCNO, "Account number");
            cvSCNDefaultValue.put(scn.EDIT_ACCREF, "Reference number");
            cvSCNDefaultValue.put(scn.CHECK_TO_DEP, "Change to deposit");
        }
    }


    static ContentValues cvRIDefaultValue = null;
    static class RI {
        final static String TXT_PROD_SELECT = "selectprod";
        final static String TXT_PROD_LIST = "ProductList";
        final static String TXT_Discount = "textDiscount";
        final static String EDIT_MONEY = "editMoney";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
        final static String TXT_DepositBalance = "textDepositBalance";
        final static String TXT_DEPOSIT_DOC = "textDepositDoc";
        final static String TXT_txtDeposit = "txtDeposit";
        final static String TXT_txtList = "txtList";

        final static String EDIT_ACCNO = "edtAccNo";
        final static String EDIT_ACCREF = "edtAccRef";
        final static String TXT_radioCash = "radioCash";
        final static String TXT_radioCredit = "radioCredit";
        final static String TXT_radioPrompt = "radioPrompt";
        final static String EDIT_CREDIT = "edtCredit";

        final static String TXT_OUT_VAT = "rdOutVat";
        final static String TXT_TOTAL = "textView12";
        final static String TXT_WHT = "textTotalWht";
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_VAT_IN = "rdVatIN";
        final static String TXT_VAT_OUT = "rdVatOut";
        final static String TXT_referri = "referri";
        final static String TXT_referscn = "referscn"; //อ้างอิงใบ ลดหนี้
        final static String TXT_textInvDiscount = "textInvDiscount";
        final static String TXT_txtDate = "txtDate";
        final static String TXT_texInv = "texInv";

        final static String TXT_textBalace = "textBalace";



        static final int VIEW_NUMBER = 27;

    }

    public void initListRI(){
        if (cvRIDefaultValue == null){
            cvRIDefaultValue = new ContentValues();
            cvRIDefaultValue.put(RI.EDIT_MONEY, "Add Money");
            cvRIDefaultValue.put(RI.TXT_CHANGE_AMT, "Change");
            cvRIDefaultValue.put(RI.TXT_DEPOSIT_DOC, "Deposit Document");
            cvRIDefaultValue.put(RI.TXT_TOTAL_QTY, "Unit");
            cvRIDefaultValue.put(RI.TXT_VAT_IN, "Vat Include");
            cvRIDefaultValue.put(RI.TXT_VAT_OUT, "Vat Exclude");
            cvRIDefaultValue.put(RI.TXT_OUT_VAT, "Non Vat");
            cvRIDefaultValue.put(RI.TXT_txtDate, "Date :");
            cvRIDefaultValue.put(RI.TXT_texInv, "Invoice refer :");
            cvRIDefaultValue.put(RI.TXT_PROD_SELECT, "Product");
            cvRIDefaultValue.put(RI.TXT_PROD_LIST, "Product List");
            cvRIDefaultValue.put(RI.TXT_TOTAL, "Total");
            cvRIDefaultValue.put(RI.TXT_Discount, "discount");
            cvRIDefaultValue.put(RI.TXT_WHT, "Total Service");
            cvRIDefaultValue.put(RI.TXT_txtList, "Deposit list");
            cvRIDefaultValue.put(RI.TXT_DepositBalance, "Deposit Balance");
            cvRIDefaultValue.put(RI.TXT_txtDeposit, "Deposits in documents");
            cvRIDefaultValue.put(RI.TXT_radioCash, "Cash");
            cvRIDefaultValue.put(RI.TXT_radioCredit, "Credit");
            cvRIDefaultValue.put(RI.TXT_radioPrompt, "Transfer");
            cvRIDefaultValue.put(RI.TXT_referscn, "Related credit memos");
            cvRIDefaultValue.put(RI.TXT_referri, "Related receipt");
            cvRIDefaultValue.put(RI.EDIT_CREDIT, "Credit card number");
            cvRIDefaultValue.put(RI.EDIT_ACCNO, "Account number");
            cvRIDefaultValue.put(RI.EDIT_ACCREF, "Reference number");
            cvRIDefaultValue.put(RI.TXT_textInvDiscount, "Document discount");
            cvRIDefaultValue.put(RI.TXT_textBalace, "Outstanding balance");
        }
    }

    static ContentValues cvTransferStockDefaultValue = null;
    static class Transfer_Stock {
        //bt
        final static String BT_PAYMENT = "Payment";
        final static String BT_btApprove = "btApprove";
        final static String BT_btReject = "btReject";

        //checkbox
        final static String CheckBox_txtDeafultOut = "txtDeafultOut";
        final static String CheckBox_txtDeafultIn = "txtDeafultIn";

        final static String TXT_textCusNameOut = "textCusNameOut";
        final static String TXT_textCusNameIn = "textCusNameIn";

        final static String TXT_txtCusNameOut  = "txtCusNameOut";
        final static String TXT_txtCusNameIn  = "txtCusNameIn";


        //radio
        final static String CHECKBOX_CASH = "radioCash";
        final static String CHECKBOX_CREDIT = "radioCredit";
        final static String CHECKBOX_prompt = "radioPrompt";

        //edit
        final static String EDIT_CREDIT = "edtCredit";
        final static String EDIT_ACCNO = "edtAccNo";
        final static String EDIT_ACCREF = "edtAccRef";
        final static String TXT_CHANGE_AMT = "txtChangeAmt";
        final static String EDIT_MONEY = "editMoney";
        final static String TXT_changAmt = "changAmt";
        final static String TXT_PROD_SELECT = "selectprod";
        final static String EDIT_TXT_PROD_SEARCH = "edtProdSearch";
        final static String TXT_PROD_LIST = "ProductList";
        final static String TXT_texRefNo = "texRefNo";
        final static String TEXT_PROD_FOR = "txtProdFor";
         final static String TXT_PHOTO_1 = "txtHeader1";
        final static String  TXT_txtDate="txtDate";
         final static String TXT_texInv = "texInv";

          //text view
        final static String TXT_TOTAL_QTY = "textTotalQty";
        final static String TXT_WHT = "textTotalWht";
        final static String TXT_Discount = "textDiscount";

        final static String TXT_DOC_LABEL = "textDocLabel";
        final static String TXT_OUT_VAT = "rdOutVat";

        final static String TXT_VAT_IN = "rdVatIN";
        final static String TXT_VAT_OUT = "rdVatOut";
        final static String TXT_PROD_SEARCH = "textSearhProd";
        static final int VIEW_NUMBER = 26;
    }

    public void initListTransferStock(){
        if (cvTransferStockDefaultValue == null){
            cvTransferStockDefaultValue = new ContentValues();
            cvTransferStockDefaultValue.put(Transfer_Stock.EDIT_MONEY, "Add Money");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_CHANGE_AMT, "Change");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_PHOTO_1, "Attach Document");
            cvTransferStockDefaultValue.put(Transfer_Stock.BT_PAYMENT, "Choose \u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 / Payment");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_DOC_LABEL, "Number");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_TOTAL_QTY, "Unit");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_texRefNo, "Document number in the bill:");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_txtDate, "date");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_PROD_SELECT, "select product");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_PROD_SEARCH, "search");
            cvTransferStockDefaultValue.put(Transfer_Stock.EDIT_TXT_PROD_SEARCH, "Barcode / Product Code / Product Name");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_PROD_LIST, "Product list");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_Discount, "discount");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_WHT, "Total service");
            cvTransferStockDefaultValue.put(Transfer_Stock.CHECKBOX_CASH, "cash");
            cvTransferStockDefaultValue.put(Transfer_Stock.CHECKBOX_CREDIT, "credit");
            cvTransferStockDefaultValue.put(Transfer_Stock.CHECKBOX_prompt, "transfer");
            cvTransferStockDefaultValue.put(Transfer_Stock.EDIT_CREDIT, "Credit card number");
            cvTransferStockDefaultValue.put(Transfer_Stock.EDIT_ACCNO, "Account number");
            cvTransferStockDefaultValue.put(Transfer_Stock.EDIT_ACCREF, "Reference number");
            cvTransferStockDefaultValue.put(Transfer_Stock.TEXT_PROD_FOR, "Choose purpose");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_texInv, "Purchase order :");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_VAT_IN, "Vat Include :");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_VAT_OUT, "Vat Exclude :");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_OUT_VAT, "Non Vat :");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_changAmt, "Receive :");
            cvTransferStockDefaultValue.put(Transfer_Stock.CheckBox_txtDeafultIn, "Input");
            cvTransferStockDefaultValue.put(Transfer_Stock.CheckBox_txtDeafultOut, "Transfer out");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_textCusNameOut, "Transfer out");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_textCusNameIn, "Input");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_txtCusNameOut, "Big warehouse");
            cvTransferStockDefaultValue.put(Transfer_Stock.TXT_txtCusNameIn, "Big warehouse");
            cvTransferStockDefaultValue.put(Transfer_Stock.BT_btApprove, "Approve");
            cvTransferStockDefaultValue.put(Transfer_Stock.BT_btReject, "Reject");
        }
    }

    static ContentValues cvStatementListDefaultValue = null;
    static class StatementList {
        final static String TXT_txtRegister = "txtRegister";
        final static String TXT_txtFor = "txtFor";
        final static String RD_rdMonth = "rdMonth";
        final static String RD_rdYear = "rdYear";
        final static String TXT_textEndMY = "textEndMY";
        final static String TXT_txtYesNo = "txtYesNo";
        final static String RD_rdNo = "rdNo";
        final static String RD_rdYes = "rdYes";
        final static String TXT_startCaldate = "startCaldate";
        final static String TXT_inputstartCaldate = "inputstartCaldate";
        final static String TXT_selectreportoutput = "selectreportoutput";
        final static String TXT_startDate = "startDate";
        final static String TXT_todate = "todate";
        final static String TXT_txtRequest = "txtRequest";
        final static String TXT_txtHeader = "txtHeader";
        final static String TXT_slectprint = "slectprint";
        static final int VIEW_NUMBER = 15;
    }

    public void initListStatementList(){
        if (cvStatementListDefaultValue == null){
            cvStatementListDefaultValue = new ContentValues();
            cvStatementListDefaultValue.put(StatementList.TXT_txtRegister, "Report");
            cvStatementListDefaultValue.put(StatementList.TXT_txtFor, "view statement");
            cvStatementListDefaultValue.put(StatementList.RD_rdMonth, "month");
            cvStatementListDefaultValue.put(StatementList.RD_rdYear, "year");
            cvStatementListDefaultValue.put(StatementList.TXT_textEndMY, "Budget of the month / Budget of the year :");
            cvStatementListDefaultValue.put(StatementList.TXT_txtYesNo, "view comparison statement ?");
            cvStatementListDefaultValue.put(StatementList.RD_rdNo, "No ");
            cvStatementListDefaultValue.put(StatementList.RD_rdYes, "Yes ");
            cvStatementListDefaultValue.put(StatementList.TXT_startCaldate, "Calculated from the date :");
            cvStatementListDefaultValue.put(StatementList.TXT_inputstartCaldate, " start date input");
            cvStatementListDefaultValue.put(StatementList.TXT_selectreportoutput, "Select the date of issue of the report.");
            cvStatementListDefaultValue.put(StatementList.TXT_startDate, "Since : ");
            cvStatementListDefaultValue.put(StatementList.TXT_todate, "To");
            cvStatementListDefaultValue.put(StatementList.TXT_txtRequest, "Send Request");
            cvStatementListDefaultValue.put(StatementList.TXT_txtHeader, "Request history");
            cvStatementListDefaultValue.put(StatementList.TXT_slectprint, "Selected Print");
        }
    }

    static class activity {
        static final int ACTIVITY_NUMBER = 56;
        static final String SIGNUP_ACTIVITY = "SIGNUP_ACTIVITY";
        static final String LOST_PASS_ACTIVITY = "LOST_PASS_ACTIVITY";
        static final String CHANGE_PASS_ACTIVITY = "CHANGE_PASS_ACTIVITY";
        static final String MAIN_ACTIVITY = "MAIN_ACTIVITY";
        static final String SALE_MENU_ACTIVITY = "SALE_MENU_ACTIVITY";
        static final String MASTER_MENU_ACTIVITY = "MASTER_MENU_ACTIVITY";
        static final String COMPANY_ACTIVITY = "COMPANY_ACTIVITY";
        static final String USER_PROFILE_ACTIVITY = "USER_PROFILE_ACTIVITY";
        static final String LIST_SERVICE_ACTIVITY = "LIST_SERVICE_ACTIVITY";
        static final String SERVICE_ACTIVITY = "SERVICE_ACTIVITY";
        static final String LIST_PRODUCT_ACTIVITY = "LIST_PRODUCT_ACTIVITY";
        static final String PRODUCT_ACTIVITY = "PRODUCT_ACTIVITY";
        static final String LIST_CONTACT_ACTIVITY = "LIST_CONTACT_ACTIVITY";
        static final String CONTACT_ACTIVITY = "CONTACT_ACTIVITY";
        static final String SIGNIN_ORG_ACTIVITY = "SIGNIN_ORG_ACTIVITY";
        static final String ADJUST_ACTIVITY = "ADJUST_ACTIVITY";
        static final String DEPOSIT_ACTIVITY = "DEPOSIT_ACTIVITY";
        static final String TRANSFER_STOCK_ACTIVITY = "TRANSFER_STOCK_ACTIVITY";
        static final String EXPENSE_ACTIVITY = "EXPENSE_ACTIVITY";

        static final String EXPENSE_REPORT_ACTIVITY = "EXPENSE_REPORT_ACTIVITY";
        static final String USER_ROLE_ACTIVITY = "USER_ROLE_ACTIVITY";
        static final String PRINT_SETTING_ACTIVITY = "PRINT_SETTING_ACTIVITY";
        static final String CONFIG_SHOP_ACTIVITY = "CONFIG_SHOP_ACTIVITY";
        static final String REG_ORG_LIST_ACTIVITY = "REG_ORG_LIST_ACTIVITY";
        static final String CONFIG_PEROID_ACTIVITY = "CONFIG_PEROID_ACTIVITY";
        static final String CUSTOMER_BRANCH_ACTIVITY = "CUSTOMER_BRANCH_ACTIVITY";
        static final String TAX_DOC_ACTIVITY = "TAX_DOC_ACTIVITY";
        static final String CLEAR_DATA_ACTIVITY = "CLEAR_DATA_ACTIVITY";
        static final String REPORTALL_DETAILS_ACTIVITY = "REPORTALL_DETAILS_ACTIVITY";


        static final String STATEMENT_LIST_ACTIVITY = "STATEMENT_LIST_ACTIVITY";
        static final String STOCK_PROD_ACTIVITY = "STOCK_PROD_ACTIVITY";


        static final String LIST_TRANSFER_STOCK_ACTIVITY = "LIST_TRANSFER_STOCK_ACTIVITY";
        static final String PRODUCT_ITEM_DIALOG = "PRODUCT_ITEM_DIALOG";
        static final String POS_ITEM_DIALOG = "POS_ITEM_DIALOG";
        static final String ALERT_HAS_COMPANY = "ALERT_HAS_COMPANY";
        static final String ALERT_START_DATE_COMPANY = "ALERT_START_DATE_COMPANY";
        static final String ALERT_HAS_STATEMENT = "ALERT_HAS_STATEMENT";
        static final String ALERT_DOC_SAVE = "ALERT_DOC_SAVE";
        static final String ALERT_NO_CANCEL = "ALERT_NO_CANCEL";
        static final String ALERT_DOC_CANCEL = "ALERT_DOC_CANCEL";
        static final String ALERT_COM_VAT = "ALERT_COM_VAT";
        static final String LIST_DO_ACTIVITY = "LIST_DO_ACTIVITY";
        static final String LIST_SO_ACTIVITY = "LIST_SO_ACTIVITY";
        static final String LIST_QS_ACTIVITY = "LIST_QS_ACTIVITY";
        static final String LIST_RI_ACTIVITY = "LIST_RI_ACTIVITY";
        static final String LIST_PI_ACTIVITY = "LIST_PI_ACTIVITY";
        static final String LIST_BUY_ACTIVITY = "LIST_BUY_ACTIVITY";
        static final String LIST_INV_ACTIVITY = "LIST_INV_ACTIVITY";
        static final String LIST_CREDIT_ACTIVITY = "LIST_CREDIT_ACTIVITY";
        static final String LIST_SCN_ACTIVITY = "LIST_SCN_ACTIVITY";
        static final String LIST_DEPOSIT_ACTIVITY = "LIST_DEPOSIT_ACTIVITY";
        static final String POS_ACTIVITY = "POS_ACTIVITY";
        static final String QS_ACTIVITY = "QS_ACTIVITY";
        static final String SO_ACTIVITY = "SO_ACTIVITY";
        static final String RI_ACTIVITY = "RI_ACTIVITY";
        static final String SCN_ACTIVITY = "SCN_ACTIVITY";
        static final String CREDIT_ACTIVITY = "CREDIT_ACTIVITY";
        static final String BUY_ACTIVITY = "BUY_ACTIVITY";
        static final String PI_ACTIVITY = "PI_ACTIVITY";
        static final String BUY_CREDIT_ACTIVITY = "BUY_CREDIT_ACTIVITY";
        static final String LIST_POS_ACTIVITY = "LIST_POS_ACTIVITY";
        static final String PRODUCT_ITEM_DIALOG_SCN = "PRODUCT_ITEM_DIALOG_SCN";
        static final String ANALYST_REPORT_ACTIVITY = "ANALYST_REPORT_ACTIVITY";
        static final String SERVICE_CARD_ACTIVITY = "SERVICE_CARD_ACTIVITY";
        static final String ALERT_DOC_START_DATE = "ALERT_DOC_START_DATE";

        static final String REPORT_SC_ACTIVITY = "REPORT_SC_ACTIVITY";
        static final String REPORT_AR_ACTIVITY = "REPORT_AR_ACTIVITY";
        static final String REPORT_IT_ACTIVITY = "REPORT_IT_ACTIVITY";
        static final String REPORT_OIS_ACTIVITY = "REPORT_OIS_ACTIVITY";
        static final String REPORT_SP_ACTIVITY = "REPORT_SP_ACTIVITY";
        static final String REPORT_AP_ACTIVITY = "REPORT_AP_ACTIVITY";
        static final String REPORT_OFS_ACTIVITY = "REPORT_OFS_ACTIVITY";
        static final String REPORT_PV_ACTIVITY = "REPORT_PV_ACTIVITY";
        static final String REPORT_OSS_ACTIVITY = "REPORT_OSS_ACTIVITY";
        static final String REPORT_VD_ACTIVITY = "REPORT_VD_ACTIVITY";
        static final String REPORT_PD_ACTIVITY = "REPORT_PD_ACTIVITY";
        static final String REPORT_CD_ACTIVITY = "REPORT_CD_ACTIVITY";
        static final String REPORT_EXECUTIVE = "REPORT_EXECUTIVE";

        static final String IMPORT_POS_ACTIVITY = "Import_POS_Activity";

    }


    static ContentValues cvAlertComVat = null;
    static class alert_warring{
        final static String TXT_HEADER = "txtHeader";
        final static String TXT_DETAIL1 = "txtDetail1";
        final static String TXT_DETAIL2 = "txtDetail2";
        final static int V_HAS_COM = 1;
        final static int V_COM_VAT = 2;
        final static int V_DOC_CANCEL = 1;
        final static int V_NO_CANCEL = 1;
        final static int V_DOC_SAVE = 1;
        final static int V_DOC_START = 2;
        final static int V_START_DATE = 3;
    }

    public void initListComVat(){
        if (cvAlertComVat == null){
            cvAlertComVat = new ContentValues();
            cvAlertComVat.put(alert_warring.TXT_HEADER,"Limitation");
            cvAlertComVat.put(alert_warring.TXT_DETAIL1,"This version support include vat only");
        }
    }
    static ContentValues cvAlertDocCancel = null;
    public void initListDocCancel(){
        if (cvAlertDocCancel == null){
            cvAlertDocCancel = new ContentValues();
            cvAlertDocCancel.put(alert_warring.TXT_DETAIL1,"Cancel this document");
        }
    }


    static ContentValues cvAlertNoCancel = null;
    public void initListNoCancel(){
        if (cvAlertNoCancel == null){
            cvAlertNoCancel = new ContentValues();
            cvAlertNoCancel.put(alert_warring.TXT_DETAIL1,"This document is cancel");
        }
    }

    static ContentValues cvAlertDocSave= null;
    public void initListDocSave(){
        if (cvAlertDocSave == null){
            cvAlertDocSave = new ContentValues();
            cvAlertDocSave.put(alert_warring.TXT_HEADER,"Warning");
            cvAlertDocSave.put(alert_warring.TXT_DETAIL1,"Confirm save ");
        }
    }

    static ContentValues cvAlertDocStartDate= null;
    public void initListDocStartDate(){
        if (cvAlertDocStartDate == null){
            cvAlertDocStartDate = new ContentValues();
            cvAlertDocStartDate.put(alert_warring.TXT_HEADER,"Warning");
            cvAlertDocStartDate.put(alert_warring.TXT_DETAIL1,"Document create befor start date system");
        }
    }

    static ContentValues cvAlertHasCompany= null;
    public void initListHasCompany(){
        if (cvAlertHasCompany == null){
            cvAlertHasCompany = new ContentValues();
            cvAlertHasCompany.put(alert_warring.TXT_DETAIL1,"Please dowload or add company profile");
        }
    }

    static ContentValues cvAlertStartDateCompany= null;
    public void initListComStartDate(){
        if (cvAlertStartDateCompany == null){
            cvAlertStartDateCompany = new ContentValues();
            cvAlertStartDateCompany.put(alert_warring.TXT_HEADER,"Confirm start date system");
            cvAlertStartDateCompany.put(alert_warring.TXT_DETAIL1,"Start date system is");
            cvAlertStartDateCompany.put(alert_warring.TXT_DETAIL2,"Document create befor start date system can not audit ");
        }
    }

}
