package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class dbTranslate extends dbKlass{
    private static int isTranslater = -1;

    private String[] listLanguage;

    /**
     * Seeds one blank row per deposit-screen view id for every language in listLanguage. Because
     * addDefaultBlankText skips existing rows, rerunning it leaves earlier text untouched.
     * listLanguage must be set before the call or the loop throws on a null array. aTxReq is not
     * read.
     */
    public void genEmptyTextActivityDeposit(String aTxReq) {
        for(int i = 0 ; i < listLanguage.length ; i++) {
            String currentLanguage = listLanguage[i];

            // The last argument is stored as s_translate_item_type; in this file "1", "0", "3" and
            // "4" are used per view id, and the same view id keeps the same type in every seeding
            // method.
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtChangeAmt", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "textDocLabel", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtHeader1", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtDeposit", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtMoneyDeposit", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "Payment", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "textTotalQty", "1");

            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "editMoney", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "edtCredit", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "edtAccNo", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "edtAccRef", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "selectprod", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "textSearhProd", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "edtProdSearch", "0");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "ProductList", "1");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "radioCash", "4");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "radioCredit", "4");
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "radioPrompt", "4");
            // txtchangamt differs only in case from txtChangeAmt; the lookup compares r_id with =,
            // which is case-sensitive in SQLite for ASCII by default, so both rows are created.
            addDefaultBlankText(null, "DEPOSIT_ACTIVITY", currentLanguage, "", "", "txtchangamt", "1");
        }
    }

    /**
     * Seeds the English rows with real default text; the _text instance is created only so
     * initListLvAnalystReport fills the static cvListAnalystReportDefaultValue before it is read
     * below.
     */
    public void genTextForAnalystReport(SQLiteDatabase db) {
        new _text().initListLvAnalystReport();
        // The header row is added before the item rows; the item rows go in through
        // addDefaultBlankText, so existing English text for a view id is never overwritten.
        addHeaderActivity(db, "ANALYST_REPORT_ACTIVITY");
        // If the key is missing from the default map, getAsString returns null and the row is
        // stored with null text.
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("SalesReport"), "SalesReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("ProductSalesReport"), "ProductSalesReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("ProductPurchaseReport"), "ProductPurchaseReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("InventoryReport"), "InventoryReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("SalesReportEmp"), "SalesReportEmp", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("SalesSummary"), "SalesSummary", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("SalesReportProdGroups"), "SalesReportProdGroups", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("IndividualSaleReport"), "IndividualSaleReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("CloseShift"), "CloseShift", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("InventoryMovementReport"), "InventoryMovementReport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("arreport"), "arreport", "1");
        addDefaultBlankText(db, "ANALYST_REPORT_ACTIVITY", "en", "", _text.cvListAnalystReportDefaultValue.getAsString("apreport"), "apreport", "1");
    }

    /**
     * Blank counterpart of genTextForAnalystReport for every language; it has the same view ids,
     * so for "en" it only adds rows the English seeding has not already written.
     */
    public void genEmptyTextAnalystReport(String aTxReq) {
        for(int i = 0 ; i < listLanguage.length ; i++) {
            String currentLanguage = listLanguage[i];
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "SalesReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "ProductSalesReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "ProductPurchaseReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "InventoryReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "SalesReportEmp", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "SalesSummary", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "SalesReportProdGroups", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "IndividualSaleReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "CloseShift", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "InventoryMovementReport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "arreport", "1");
            addDefaultBlankText(null, "ANALYST_REPORT_ACTIVITY", currentLanguage, "", "", "apreport", "1");
        }
    }

    /**
     * Type "3" marks the editable company fields, "1" the labels and "4" the checkbox; the order
     * of calls does not matter because each row is keyed independently by activity, language and
     * view id.
     */
    public void genTextForCompany(SQLiteDatabase db) {
        // initListCompany must run first so cvCompanyDefaultValue is populated before the lookups
        // below.
        new _text().initListCompany();
        addHeaderActivity(db,"COMPANY_ACTIVITY");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("edit_Incompanyname2"),"edit_Incompanyname2","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("edit_Incompanyname"),"edit_Incompanyname","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInCompanyBranch"),"editInCompanyBranch","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("edit_Incomcode"),"edit_Incomcode","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("edit_Inconid"),"edit_Inconid","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInAddressNo"),"editInAddressNo","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInFloor"),"editInFloor","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInRoom"),"editInRoom","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInBuilding"),"editInBuilding","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInVillageNo"),"editInVillageNo","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInLane"),"editInLane","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInSubDistrict"),"editInSubDistrict","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInDistrict"),"editInDistrict","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInProvince"),"editInProvince","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInCusZipcode"),"editInCusZipcode","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInHolder"),"editInHolder","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInTradeno"),"editInTradeno","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInTaxid"),"editInTaxid","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInCompanyPhone"),"editInCompanyPhone","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("editInCompanyFAX"),"editInCompanyFAX","3");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("vatInRate"),"vatInRate","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtTpeBusiness"),"txtTpeBusiness","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtVatIsOut"),"txtVatIsOut","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtVatSystem"),"txtVatSystem","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtStartSystem"),"txtStartSystem","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtDayStart"),"txtDayStart","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtMonthStart"),"txtMonthStart","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtGoodType"),"txtGoodType","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtRawType"),"txtRawType","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtGoodScos"),"txtGoodScos","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtRawCost"),"txtRawCost","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtExecreport"),"txtExecreport","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtDayMonth"),"txtDayMonth","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtAddressTaxInvoice"),"txtAddressTaxInvoice","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtLock"),"txtLock","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("txtAddBookAccount"),"txtAddBookAccount","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("textServiceId"),"textServiceId","1");
        addDefaultBlankText(db,"COMPANY_ACTIVITY","en","",_text.cvCompanyDefaultValue.getAsString("ckTestErp"),"ckTestErp","4");
    }

    /**
     * Covers the same view ids as genTextForCompany, though txtDayMonth and txtAddressTaxInvoice
     * appear later in the list; the order has no effect on the stored rows.
     */
    public void genEmptyTextCompany(String aTxReq) {
        for(int i = 0 ; i < listLanguage.length ; i++) {
            String currentLanguage = listLanguage[i];
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","edit_Incompanyname2","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","edit_Incompanyname","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInCompanyBranch","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","edit_Incomcode","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","edit_Inconid","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInAddressNo","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInFloor","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInRoom","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInBuilding","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInVillageNo","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInLane","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInSubDistrict","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInDistrict","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInProvince","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInCusZipcode","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInHolder","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInTradeno","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInTaxid","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInCompanyPhone","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","editInCompanyFAX","3");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","vatInRate","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtTpeBusiness","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtVatIsOut","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtVatSystem","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtStartSystem","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtDayStart","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtMonthStart","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtGoodType","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtRawType","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtGoodScos","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtRawCost","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtExecreport","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtLock","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtAddBookAccount","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","textServiceId","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtDayMonth","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","txtAddressTaxInvoice","1");
            addDefaultBlankText(null,"COMPANY_ACTIVITY",currentLanguage,"","","ckTestErp","4");
        }


    }

    private long addTextDefault(SQLiteDatabase db,String Activity,String s_language,String TAG,String inputText,String s_id,String type) {
        long mc;
        ContentValues cv = new ContentValues();
        cv.put("s_language", s_language);
        cv.put("s_translate_item_head_activity",Activity);
        cv.put("s_translate_item_tag",TAG);
        cv.put("s_translate_item_text",inputText);
        cv.put("s_translate_item_r_id",s_id);
        cv.put("s_translate_item_type",type);
        // Inserts unconditionally, with no duplicate check, so calling it twice for the same
        // activity, language and view id yields two rows; addDefaultBlankText is the variant that
        // skips existing rows.
        mc = db.insert("translate_item", null, cv);
        return mc;
    }

    public Cursor getAllItemFromActivity(String aActivity, String aLangId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cAtv =  db.query("translate_item", null, "s_translate_item_head_activity =? AND s_language =? "
                , new String[]{aActivity, aLangId}, null, null, null, null);
        // An empty result is kept and returned only when the current account is a translater
        // (isTranslater == 1); for everyone else the cursor is closed and null is returned, so
        // callers must handle null as "no translations".
        if(cAtv != null && cAtv.getCount() == 0) {
            // isTranslater starts at -1 meaning "not yet checked"; the check runs once and the
            // static result is then shared by every instance for the life of the process.
            if(isTranslater == -1) {
                checkCuaccIsTranslater();
            }
            if(isTranslater != 1) {
                cAtv.close();
                return null;
            }
        }
        return cAtv;
    }

    /**
     * Matches across all languages, so it can return one row per language for the same view id.
     */
    public Cursor getItemFromActivityView(String aActivity, String aViewId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cAtv =  db.query("translate_item", null, "s_translate_item_head_activity =? AND s_translate_item_r_id =? "
                , new String[]{aActivity, aViewId}, null, null, null, null);
        return cAtv;
    }

    public Cursor getItemFromActivityView(String aActivity, String aViewId, String aLangId) {
        // Unlike the two-argument overload, this one returns null for non-translaters even when
        // matching rows exist, so translations per language are only served to a translater
        // account.
        if(isTranslater == -1) {
            checkCuaccIsTranslater();
        }
        if(isTranslater == 1) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cAtv = db.query("translate_item", null, "s_translate_item_head_activity =? AND s_translate_item_r_id =? AND s_language =? "
                    , new String[]{aActivity, aViewId, aLangId}, null, null, null, null);
            return cAtv;
        }
        return null;
    }

    // Inserts the text only when no row exists yet for this activity, language and view id;
    // otherwise returns the number of existing rows.
    public long addDefaultBlankText(SQLiteDatabase db,String Activity,String s_language,String TAG,String inputText,String s_id,String type) {
        // A null db means the call opens the writable database itself; the seeding loops pass null
        // so every row goes through this path.
        if(db == null) {
            db = this.getWritableDatabase();
        }
        long mc;
        Cursor cAtv =  db.query("translate_item", null, "s_translate_item_head_activity =? AND "
                + "s_language =? AND " + "s_translate_item_r_id =? "
                , new String[]{Activity, s_language,s_id}, null, null, null, null);
        // The return value mixes meanings: a row id from insert (or -1 if insert fails), the count
        // of rows already present, or -1 when the query yields no cursor. Callers cannot tell an
        // existing single row (1) from a freshly inserted row id 1.
        if(cAtv != null) {
            if (cAtv.getCount() == 0) {
                ContentValues cv = new ContentValues();
                // Only this insert path stamps s_save_milisec; rows written by addTextDefault
                // leave it unset.
                cv.put("s_save_milisec", System.currentTimeMillis());
                cv.put("s_language", s_language);
                cv.put("s_translate_item_head_activity",Activity);
                cv.put("s_translate_item_tag",TAG);
                cv.put("s_translate_item_text",inputText);
                cv.put("s_translate_item_r_id",s_id);
                cv.put("s_translate_item_type",type);
                mc = db.insert("translate_item", null, cv);
            }
            else {
                mc = cAtv.getCount();
            }
            cAtv.close();
        }
        else {
            mc = -1;
        }
        return mc;
    }

}
