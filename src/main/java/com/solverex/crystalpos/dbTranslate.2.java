package com.solverex.crystalpos;

import android.database.sqlite.SQLiteDatabase;

/*
 * Generates default and blank translation rows for each alert and activity screen.
 */
public class dbTranslate extends dbKlass {

    /**
     * Language codes that the genEmpty methods loop over. Each entry gets one blank row per
     * control, so an empty array writes nothing, and a null array makes every genEmpty method
     * throw a NullPointerException before any row is written.
     */
    private String[] listLanguage;

    /**
     * Writes one blank translation row for txtDetail1 of ALERT_DOC_CANCEL for every language in
     * listLanguage. With three languages that is three rows. Unlike the other alerts, no default
     * English generator for this screen sits beside it.
     */
    public void genEmptyTextAlertDocCancel(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            // The db argument is null here, while the gen methods pass an open SQLiteDatabase. The
            // default text is also empty, so the row carries only the screen, language and control
            // keys. The control name and the trailing code must match the ones the paired
            // genTextAlertDocCancel-style method would use, or the blank row and the default row
            // will not line up.
            addDefaultBlankText(null,"ALERT_DOC_CANCEL",listLanguage[l],"","","txtDetail1","1");
        }
    }

    /**
     * Seeds the English default text for the single txtDetail1 control of ALERT_NO_CANCEL. The
     * screen header is added first, ahead of any of its text rows.
     */
    public void genTextAlertNoCancel(SQLiteDatabase db){
        _text textClass = new _text();
        // This init call must run before the getAsString read below. The defaults are read from
        // the static _text.cvAlertNoCancel, not from textClass, so skipping or reordering the init
        // would read whatever that static field held before.
        textClass.initListNoCancel();
        addHeaderActivity(db,"ALERT_NO_CANCEL");
        // ContentValues.getAsString returns null for a key that was never put. So a control name
        // missing from the init list passes a null default here instead of failing.
        addDefaultBlankText(db,"ALERT_NO_CANCEL","en","",_text.cvAlertNoCancel.getAsString("txtDetail1"),"txtDetail1","1");
    }
    /**
     * Pairs with genTextAlertNoCancel: the same screen key and control, but blank text for each
     * listed language.
     */
    public void genEmptyTextAlertNoCancel(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_NO_CANCEL",listLanguage[l],"","","txtDetail1","1");
        }
    }


    /**
     * Seeds English defaults for the header and first detail line of ALERT_DOC_SAVE from
     * _text.cvAlertDocSave.
     */
    public void genTextAlertDocSave(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListDocSave();
        addHeaderActivity(db,"ALERT_DOC_SAVE");
        addDefaultBlankText(db,"ALERT_DOC_SAVE","en","",_text.cvAlertDocSave.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"ALERT_DOC_SAVE","en","",_text.cvAlertDocSave.getAsString("txtDetail1"),"txtDetail1","1");
    }
    /**
     * Two blank rows per language, matching the two controls seeded by genTextAlertDocSave; with
     * two languages that is four rows.
     */
    public void genEmptyTextAlertDocSave(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_DOC_SAVE",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"ALERT_DOC_SAVE",listLanguage[l],"","","txtDetail1","1");
        }
    }

    /**
     * The method name says DocDate, but the screen key written is ALERT_DOC_START_DATE. Anything
     * that looks these rows up must use that key.
     */
    public void genTextAlertDocDate(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListDocStartDate();
        addHeaderActivity(db,"ALERT_DOC_START_DATE");
        addDefaultBlankText(db,"ALERT_DOC_START_DATE","en","",_text.cvAlertDocStartDate.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"ALERT_DOC_START_DATE","en","",_text.cvAlertDocStartDate.getAsString("txtDetail1"),"txtDetail1","1");
    }
    /**
     * Mirrors genTextAlertDocDate under the ALERT_DOC_START_DATE key, two blank rows per language.
     */
    public void genEmptyTextAlertDocDate(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_DOC_START_DATE",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"ALERT_DOC_START_DATE",listLanguage[l],"","","txtDetail1","1");
        }
    }

    /**
     * Seeds the English default for ALERT_HAS_COMPANY, which has only a txtDetail1 control.
     */
    public void genTextAlertHasCom(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListHasCompany();
        addHeaderActivity(db,"ALERT_HAS_COMPANY");
        addDefaultBlankText(db,"ALERT_HAS_COMPANY","en","",_text.cvAlertHasCompany.getAsString("txtDetail1"),"txtDetail1","1");
    }
    public void genEmptyTextAlertHasCom(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_HAS_COMPANY",listLanguage[l],"","","txtDetail1","1");
        }
    }

    /**
     * ALERT_START_DATE_COMPANY has three controls, header plus two detail lines, each seeded from
     * _text.cvAlertStartDateCompany.
     */
    public void genTextAlertStartDateCom(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListComStartDate();
        addHeaderActivity(db,"ALERT_START_DATE_COMPANY");
        addDefaultBlankText(db,"ALERT_START_DATE_COMPANY","en","",_text.cvAlertStartDateCompany.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"ALERT_START_DATE_COMPANY","en","",_text.cvAlertStartDateCompany.getAsString("txtDetail1"),"txtDetail1","1");
        addDefaultBlankText(db,"ALERT_START_DATE_COMPANY","en","",_text.cvAlertStartDateCompany.getAsString("txtDetail2"),"txtDetail2","1");
    }
    /**
     * Three blank rows per language, the same three controls and code as genTextAlertStartDateCom.
     */
    public void genEmptyTextAlertStartDateCom(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"ALERT_START_DATE_COMPANY",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"ALERT_START_DATE_COMPANY",listLanguage[l],"","","txtDetail1","1");
            addDefaultBlankText(null,"ALERT_START_DATE_COMPANY",listLanguage[l],"","","txtDetail2","1");
        }
    }
    /**
     * The stock product screen's controls use code "3" rather than "1". The blank rows in
     * genEmptyTextStockProd repeat that code per control.
     */
    public void genTextFromStockProd(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListStockProd();
        addHeaderActivity(db,"STOCK_PROD_ACTIVITY");
        addDefaultBlankText(db,"STOCK_PROD_ACTIVITY","en","",_text.cvStockProdDefaultValue.getAsString("editInNumber"),"editInNumber","3");
        addDefaultBlankText(db,"STOCK_PROD_ACTIVITY","en","",_text.cvStockProdDefaultValue.getAsString("editInStockForSale"),"editInStockForSale","3");
        addDefaultBlankText(db,"STOCK_PROD_ACTIVITY","en","",_text.cvStockProdDefaultValue.getAsString("editInStockForBuy"),"editInStockForBuy","3");
    }
    /**
     * Three blank rows per language, each keeping code "3" from genTextFromStockProd.
     */
    public void genEmptyTextStockProd(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"STOCK_PROD_ACTIVITY",listLanguage[l],"","","editInNumber","3");
            addDefaultBlankText(null,"STOCK_PROD_ACTIVITY",listLanguage[l],"","","editInStockForSale","3");
            addDefaultBlankText(null,"STOCK_PROD_ACTIVITY",listLanguage[l],"","","editInStockForBuy","3");
        }
    }

    /**
     * Seeds the two English labels of REPORT_EXECUTIVE from _text.cvExecutiveDefaultValue.
     */
    public void genTextFromExecutive(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListExecutive();
        addHeaderActivity(db,"REPORT_EXECUTIVE");
        addDefaultBlankText(db,"REPORT_EXECUTIVE","en","",_text.cvExecutiveDefaultValue.getAsString("txtComName"),"txtComName","1");
        addDefaultBlankText(db,"REPORT_EXECUTIVE","en","",_text.cvExecutiveDefaultValue.getAsString("txtDateDoc"),"txtDateDoc","1");
    }
    /**
     * Two blank rows per language for REPORT_EXECUTIVE.
     */
    public void genEmptyTextExecutive(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"REPORT_EXECUTIVE",listLanguage[l],"","","txtComName","1");
            addDefaultBlankText(null,"REPORT_EXECUTIVE",listLanguage[l],"","","txtDateDoc","1");
        }
    }

    /**
     * TAX_DOC_ACTIVITY mixes codes: the edit fields use "3" and the text labels use "1". A control
     * added here must be added to genEmptyTextTaxDoc with the same code.
     */
    public void genTextFromTaxDoc(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListTaxDoc();
        addHeaderActivity(db,"TAX_DOC_ACTIVITY");

        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtDocDate"),"txtDocDate","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtMenuName"),"txtMenuName","1");

        // Edit fields of the tax document, all under code "3".
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInName"),"editInName","3");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInTaxid"),"editInTaxid","3");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInBranchCode"),"editInBranchCode","3");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInBranchName"),"editInBranchName","3");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("editInDetailTax"),"editInDetailTax","3");


        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtBeforeVat"),"txtBeforeVat","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtTotal"),"txtTotal","1");

        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtAllowcat"),"txtAllowcat","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("textdatestart"),"textdatestart","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtDateEnd"),"txtDateEnd","1");
        addDefaultBlankText(db,"TAX_DOC_ACTIVITY","en","",_text.cvTaxDocDefaultValue.getAsString("txtHeader1"),"txtHeader1","1");
    }
    /**
     * Fourteen blank rows per language, one per control seeded in genTextFromTaxDoc, in the same
     * order and with the same codes.
     */
    public void genEmptyTextTaxDoc(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {

            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtDocDate","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtMenuName","1");

            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInName","3");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInTaxid","3");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInBranchCode","3");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInBranchName","3");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","editInDetailTax","3");


            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtBeforeVat","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtTotal","1");


            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtAllowcat","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","textdatestart","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtDateEnd","1");
            addDefaultBlankText(null,"TAX_DOC_ACTIVITY",listLanguage[l],"","","txtHeader1","1");
        }
    }

    /**
     * Seeds six English labels for EXPENSE_ACTIVITY from _text.cvExpenseDefaultValue.
     */
    public void genTextFromExpenses(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListExpense();
        addHeaderActivity(db,"EXPENSE_ACTIVITY");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtMenu"),"txtMenu","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtTotalVat"),"txtTotalVat","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtTotal"),"txtTotal","1");
        addDefaultBlankText(db,"EXPENSE_ACTIVITY","en","",_text.cvExpenseDefaultValue.getAsString("txtTotalAmt"),"txtTotalAmt","1");
    }
    /**
     * Six blank rows per language, one for each control in genTextFromExpenses.
     */
    public void genEmptyTextExpenses(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtDate","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtMenu","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtTotalVat","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtTotal","1");
            addDefaultBlankText(null,"EXPENSE_ACTIVITY",listLanguage[l],"","","txtTotalAmt","1");
        }
    }

    /**
     * The screen key is mixed case, Import_POS_Activity, unlike the upper-case keys of the other
     * screens. It has to be used exactly as written. Radio buttons here carry code "6".
     */
    public void genTextFromPosImport(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListPOSImport();
        addHeaderActivity(db,"Import_POS_Activity");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtMenu"),"txtMenu","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtTotalVat"),"txtTotalVat","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtTotal"),"txtTotal","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtTotalAmt"),"txtTotalAmt","1");
        // The radio button controls are the rows with code "6"; the labels keep "1".
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("rdLazada"),"rdLazada","6");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("rdShopee"),"rdShopee","6");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txt"),"txt","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("rdNotOver"),"rdNotOver","6");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("rdOver"),"rdOver","6");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("txtShowPath"),"txtShowPath","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("textSignIn1"),"textSignIn1","1");
        addDefaultBlankText(db,"Import_POS_Activity","en","",_text.cvImportPosDefaultValue.getAsString("historyImport"),"historyImport","1");
    }
    /**
     * Fourteen blank rows per language under the mixed-case Import_POS_Activity key. The codes "1"
     * and "6" follow genTextFromPosImport control by control.
     */
    public void genEmptyTextPosImport(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtDate","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtMenu","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtTotalVat","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtTotal","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtTotalAmt","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","rdLazada","6");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","rdShopee","6");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txt","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","rdNotOver","6");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","rdOver","6");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","txtShowPath","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","textSignIn1","1");
            addDefaultBlankText(null,"Import_POS_Activity",listLanguage[l],"","","historyImport","1");
        }
    }

    /**
     * EXPENSE_REPORT_ACTIVITY has seven labels under code "1" and one checkbox, checkShow, under
     * code "4".
     */
    public void genTextFromExpensesReport(SQLiteDatabase db){
        _text textClass = new _text();
        textClass.initListExpenseReport();
        addHeaderActivity(db,"EXPENSE_REPORT_ACTIVITY");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtStartDate"),"txtStartDate","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtMenu"),"txtMenu","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtTotalVat"),"txtTotalVat","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtTotal"),"txtTotal","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtTotalAmt"),"txtTotalAmt","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("txtEndDate"),"txtEndDate","1");
        addDefaultBlankText(db,"EXPENSE_REPORT_ACTIVITY","en","",_text.cvExpenseReportDefaultValue.getAsString("checkShow"),"checkShow","4");
    }
    /**
     * Eight blank rows per language; checkShow keeps code "4" to match genTextFromExpensesReport.
     */
    public void genEmptyTextExpensesReport(String machineCode){
        for (int l = 0; l < listLanguage.length; l++) {
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtHeader","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtStartDate","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtMenu","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtTotalVat","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtTotal","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtTotalAmt","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","txtEndDate","1");
            addDefaultBlankText(null,"EXPENSE_REPORT_ACTIVITY",listLanguage[l],"","","checkShow","4");
        }
    }

}
