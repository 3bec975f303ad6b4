package com.solverex.crystalpos;
import android.database.sqlite.SQLiteDatabase;

/**
 * Generates the translatable text rows for each screen, keyed by an activity tag. Each screen has
 * a pair of methods: genTextFrom* writes the English defaults and genEmptyText* writes blank rows
 * for every other language.
 */
public class dbTranslate extends dbKlass {

    private String[] listLanguage;

    /**
     * Registers the list-product activity and stores its English header text from the defaults
     * that _text loads for this screen.
     */
    public void genTextFromListProduct(SQLiteDatabase db)
    {
        _text text = new _text();
        // This must run before cvListProdDefaultValue is read. Otherwise the lookup returns
        // nothing and the English row gets no default text.
        text.initListLvProduct();

        // The activity header is added before its text rows, and every screen method below keeps
        // this order.
        addHeaderActivity(db,"LIST_PRODUCT_ACTIVITY");
        // Arguments are activity tag, language, an empty string, the default text, the widget key
        // and a type code. The key and type code must match the blank rows in
        // genEmptyTextListProduct so every language has the same set of keys.
        addDefaultBlankText(db,"LIST_PRODUCT_ACTIVITY","en","",text.cvListProdDefaultValue.getAsString("txtHeader"),"txtHeader","1");
    }
    /**
     * Writes one blank row per entry in listLanguage, passing a null database so
     * addDefaultBlankText chooses its own handle. listLanguage must be set first, and an empty
     * array writes nothing.
     */
    public void genEmptyTextListProduct (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {

            // The text and the third argument are both empty, so only the key structure is seeded
            // for each language.
            addDefaultBlankText(null, "LIST_PRODUCT_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
        }
    }

    /**
     * Same pattern as the product list, but for the service list screen.
     */
    public void genTextFromListService(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvService();

        addHeaderActivity(db,"LIST_SERVICE_ACTIVITY");
        addDefaultBlankText(db,"LIST_SERVICE_ACTIVITY","en","",text.cvListServiceDefaultValue.getAsString("txtHeader"),"txtHeader","1");
    }
    /**
     * Blank counterpart of genTextFromListService. It must list the same keys with the same type
     * codes.
     */
    public void genEmptyTextListService (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {

            addDefaultBlankText(null, "LIST_SERVICE_ACTIVITY", listLanguage[i], "","", "txtHeader", "1");
        }
    }

    /**
     * Seeds six keys for the service card screen. The English defaults come from
     * cvListServiceCardDefaultValue after initListLvServiceCard.
     */
    public void genTextFromServiceCard(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvServiceCard();

        addHeaderActivity(db,"SERVICE_CARD_ACTIVITY");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("number"),"number","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("details"),"details","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("textView1"),"textView1","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("textView2"),"textView2","1");
        addDefaultBlankText(db,"SERVICE_CARD_ACTIVITY","en","",text.cvListServiceCardDefaultValue.getAsString("textView3"),"textView3","1");
    }

    /**
     * Writes six blank rows for each language, in the same key order as genTextFromServiceCard.
     * Three languages therefore produce 18 rows.
     */
    public void genEmptyTextServiceCard (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "number", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "details", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "textView1", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "textView2", "1");
            addDefaultBlankText(null, "SERVICE_CARD_ACTIVITY", listLanguage[i],"","", "textView3", "1");
        }
    }

    /**
     * The report detail screen uses two type codes: "1" for the first three keys and "6" for the
     * rd* keys. The blank rows in genEmptyTextreportalldetail repeat the same codes.
     */
    public void genTextFromreportalldetail(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvReportAllDetails();

        addHeaderActivity(db,"REPORTALL_DETAILS_ACTIVITY");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("startdate1"),"startdate1","1");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("slectedday"),"slectedday","1");

        // From here on the rows take type code "6", unlike the "1" rows above. The same split
        // appears in the blank method.
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdAll"),"rdAll","6");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdNoPay"),"rdNoPay","6");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdPayment"),"rdPayment","6");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdNotComplete"),"rdNotComplete","6");
        addDefaultBlankText(db,"REPORTALL_DETAILS_ACTIVITY","en","",text.cvListReportalldetailsDefaultValue.getAsString("rdDeposit"),"rdDeposit","6");

    }

    /**
     * Writes eight blank rows for each language, mirroring genTextFromreportalldetail key for key
     * and code for code.
     */
    public void genEmptyTextreportalldetail (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "startdate1", "1");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "slectedday", "1");

            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdAll", "6");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdNoPay", "6");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdPayment", "6");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdNotComplete", "6");
            addDefaultBlankText(null, "REPORTALL_DETAILS_ACTIVITY", listLanguage[i],"","", "rdDeposit", "6");

        }
    }

    /**
     * Seeds the sign-in organisation screen with two keys, txtHeader and textStatus.
     */
    public void genTextFromListSigninOrg(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvSigninOrg();

        addHeaderActivity(db,"SIGNIN_ORG_ACTIVITY");
        addDefaultBlankText(db,"SIGNIN_ORG_ACTIVITY","en","",text.cvListSigninOrgDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"SIGNIN_ORG_ACTIVITY","en","",text.cvListSigninOrgDefaultValue.getAsString("textStatus"),"textStatus","1");
    }
    /**
     * Blank rows for the two sign-in organisation keys, one pair per language.
     */
    public void genEmptyTextListSigninOrg (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "SIGNIN_ORG_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "SIGNIN_ORG_ACTIVITY", listLanguage[i],"","", "textStatus", "1");
        }
    }

    /**
     * Seeds ten keys for the clear-data screen. Only ckDelAll uses type code "4"; the rest use
     * "1".
     */
    public void genTextFromListClearData(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvClearData();

        addHeaderActivity(db,"CLEAR_DATA_ACTIVITY");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("cleardata"),"cleardata","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("txtShowPath"),"txtShowPath","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("beforedate"),"beforedate","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("textTime"),"textTime","1");
        // This row takes type code "4", and the blank row for ckDelAll must use the same code.
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("ckDelAll"),"ckDelAll","4");

        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("ownerOnly"),"ownerOnly","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("textDateStamp"),"textDateStamp","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("textDate"),"textDate","1");
        addDefaultBlankText(db,"CLEAR_DATA_ACTIVITY","en","",text.cvListClearDataDefaultValue.getAsString("textDelAllApp"),"textDelAllApp","1");
    }
    /**
     * Writes ten blank rows for each language, matching genTextFromListClearData including the "4"
     * on ckDelAll.
     */
    public void genEmptyTextListClearData (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "cleardata", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "txtShowPath", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "beforedate", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "textTime", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "ckDelAll", "4");

            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "ownerOnly", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "textDateStamp", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "textDate", "1");
            addDefaultBlankText(null, "CLEAR_DATA_ACTIVITY", listLanguage[i],"","", "textDelAllApp", "1");
        }
    }

    /**
     * The print setting keys are written in the order textView1, textView3, textView4, textView2.
     * The blank method keeps the same order.
     */
    public void genTextFromListprintSetting(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvPrintSetting();

        addHeaderActivity(db,"PRINT_SETTING_ACTIVITY");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("textView1"),"textView1","1");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("textView3"),"textView3","1");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("textView4"),"textView4","1");
        addDefaultBlankText(db,"PRINT_SETTING_ACTIVITY","en","",text.cvListPrintSettingDefaultValue.getAsString("textView2"),"textView2","1");
    }
    /**
     * Blank counterpart of genTextFromListprintSetting, with five keys per language.
     */
    public void genEmptyTextListprintSetting (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "txtHeader", "1");
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "textView1", "1");
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "textView3", "1");
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "textView4", "1");
            addDefaultBlankText(null, "PRINT_SETTING_ACTIVITY", listLanguage[i],"","", "textView2", "1");
        }
    }

    /**
     * The customer branch screen has no txtHeader key. Its eight keys all use type code "1".
     */
    public void genTextFromCustomerBranch(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvCustomerBranch();

        addHeaderActivity(db,"CUSTOMER_BRANCH_ACTIVITY");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("passcode"),"passcode","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("passname"),"passname","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("search"),"search","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("txtCode"),"txtCode","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("passBranchname"),"passBranchname","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("NumberNo"),"NumberNo","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("branchcode"),"branchcode","1");
        addDefaultBlankText(db,"CUSTOMER_BRANCH_ACTIVITY","en","",text.cvListCustomerBranchDefaultValue.getAsString("branchname"),"branchname","1");
    }

    /**
     * Writes eight blank rows for each language, matching the keys in genTextFromCustomerBranch.
     */
    public void genEmptyTextCustomerBranch (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "passcode", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "passname", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "search", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "txtCode", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "passBranchname", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "NumberNo", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "branchcode", "1");
            addDefaultBlankText(null, "CUSTOMER_BRANCH_ACTIVITY", listLanguage[i],"","", "branchname", "1");
        }
    }



    /**
     * The user role screen mixes three type codes: "1" for AddEmp, "4" for ckShowAll and "6" for
     * the three rd* keys.
     */
    public void genTextFromUserrole(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvUserrole();

        addHeaderActivity(db,"USER_ROLE_ACTIVITY");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("AddEmp"),"AddEmp","1");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("ckShowAll"),"ckShowAll","4");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("rdUser"),"rdUser","6");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("rdTeam"),"rdTeam","6");
        addDefaultBlankText(db,"USER_ROLE_ACTIVITY","en","",text.cvListUserroleDefaultValue.getAsString("rdOrg"),"rdOrg","6");
    }

    /**
     * The blank rows must carry the same per-key codes as genTextFromUserrole: "1", "4" and then
     * "6" three times.
     */
    public void genEmptyTextUserrole (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "AddEmp", "1");
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "ckShowAll", "4");
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "rdUser", "6");
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "rdTeam", "6");
            addDefaultBlankText(null, "USER_ROLE_ACTIVITY", listLanguage[i],"","", "rdOrg", "6");
        }
    }

    /**
     * This screen uses txtRegOrg as its header key rather than txtHeader, and it ends with
     * txtRegister.
     */
    public void genTextFromListRegOrgList(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvRegOrgList();

        addHeaderActivity(db,"REG_ORG_LIST_ACTIVITY");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("txtRegOrg"),"txtRegOrg","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("textView1"),"textView1","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("textView3"),"textView3","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("textView4"),"textView4","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("textView2"),"textView2","1");
        addDefaultBlankText(db,"REG_ORG_LIST_ACTIVITY","en","",text.cvListRegOrgListDefaultValue.getAsString("txtRegister"),"txtRegister","1");

    }

    /**
     * Writes six blank rows for each language, matching genTextFromListRegOrgList.
     */
    public void genEmptyTextListRegOrgList (String langNameSMS)
    {
        for (int i = 0 ; i < listLanguage.length ; i++) {
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "txtRegOrg", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "textView1", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "textView3", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "textView4", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "textView2", "1");
            addDefaultBlankText(null, "REG_ORG_LIST_ACTIVITY", listLanguage[i],"","", "txtRegister", "1");

        }
    }

    /**
     * Seeds four keys for the period configuration screen. Unlike the other screens, this class
     * has no genEmptyText method that writes blank rows for it.
     */
    public void genTextFromListConfigPeroid(SQLiteDatabase db)
    {
        _text text = new _text();
        text.initListLvConfigPeroid();

        addHeaderActivity(db,"CONFIG_PEROID_ACTIVITY");
        addDefaultBlankText(db,"CONFIG_PEROID_ACTIVITY","en","",text.cvListConfigPeroidDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"CONFIG_PEROID_ACTIVITY","en","",text.cvListConfigPeroidDefaultValue.getAsString("textView1"),"textView1","1");
        addDefaultBlankText(db,"CONFIG_PEROID_ACTIVITY","en","",text.cvListConfigPeroidDefaultValue.getAsString("textView3"),"textView3","1");
        addDefaultBlankText(db,"CONFIG_PEROID_ACTIVITY","en","",text.cvListConfigPeroidDefaultValue.getAsString("textView4"),"textView4","1");

    }

}
