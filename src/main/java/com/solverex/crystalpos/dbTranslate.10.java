package com.solverex.crystalpos;

import android.database.sqlite.SQLiteDatabase;

/*
 * Generates the default and blank translated UI text rows for the sale menu,
 * master menu, product activity and item dialogs.
 */
public class dbTranslate extends dbKlass {
    /**
     * Each genEmpty* loop reads this array, so it must be set before any of them runs; if it is
     * still null they throw NullPointerException, and an empty array adds no rows.
     */
    private String[] listLanguage;

    /**
     * Adds one blank row per sale menu key for every language in listLanguage. Unlike the default
     * generators, no database handle is passed and no header row is written, so the header must
     * already exist. The newLang argument is not read; every listed language gets rows.
     */
    public void genEmptyTextActivitySaleMenu(String newLang) {
        for (int i = 0;  i < listLanguage.length; i++) {
            String langName = listLanguage[i];
            // Every sale menu key uses kind "1". A key added here should also get a default row
            // wherever the "en" defaults for this activity are generated.
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textView3", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtProduct", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textContact", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textChangeOrg", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textView5", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "setupPrinter", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "cleardata", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "settingshop", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "branchconfig", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textView6", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtStatement", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textView7", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "timeattend", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "contactaccfirm", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "AccNotice", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "Notification", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "SignERP", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListDO", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtDO", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "textProductBring", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListTRM", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtTRM", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "importshoping", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtPIList", "1");
            // This key and the one two lines down contain a non-ASCII character. It must match the
            // key used when the text is looked up, or the row will never be found.
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txt\u0e3aPI", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListBuyCredit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txt\u0e3aBuyCredit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtReportSale", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtRV1", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtSaleOrder", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "TextQS", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "TextMoneyIn", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtPosClose", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtSaleCredit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtDeposit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtBuy","1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListMoney", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtQS", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtListSaleOrder", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtRV1List", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtListCredit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtListDeposit", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "","txtListBuy", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtExpenses", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtExpensesReport", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtSCN", "1");
            addDefaultBlankText(null, "SALE_MENU_ACTIVITY", langName, "", "", "txtListSCN", "1");
        }
    }

    /**
     * Writes the header for MASTER_MENU_ACTIVITY, then one "en" row per master menu key. Each
     * row's text comes from _text.cvMasterDefaultValue.
     */
    public void genTextFromActivityMaster(SQLiteDatabase db) {
        _text le=new _text();
        // This must run before the static table below is read. ContentValues.getAsString returns
        // null for a missing key, so calling it too early would store null texts.
        le.initListMasterMenu();
        // The header goes in before any text row for the activity.
        addHeaderActivity(db, "MASTER_MENU_ACTIVITY");
        // For "en" the default text goes in the fifth argument. The blank generators pass "" there
        // instead.
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("txtProduct"), "txtProduct", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("textProductBring"), "textProductBring", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("txtListProduct"), "txtListProduct", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("txtListContact"), "txtListContact", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("txtOther"), "txtOther", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("TextService"), "TextService", "1");
        addDefaultBlankText(db, "MASTER_MENU_ACTIVITY", "en", "", _text.cvMasterDefaultValue.getAsString("textContact"), "textContact", "1");
    }
        /**
         * Adds blank rows for the same seven keys as genTextFromActivityMaster, for every language
         * in listLanguage. The two key lists must stay in step, or some languages will lack a row.
         * newLang is not read.
         */
        public void genEmptyTextActivityMaster(String newLang) {
            for (int i = 0; i < listLanguage.length; i++) {
                String langName = listLanguage[i];
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "txtProduct", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "textProductBring", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "txtListProduct", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "txtListContact", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "txtOther", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "TextService", "1");
                addDefaultBlankText(null, "MASTER_MENU_ACTIVITY", langName, "", "", "textContact", "1");
            }

        }

    /**
     * Writes the header for PRODUCT_ITEM_DIALOG, then "en" rows from _text.cvProItemDefaultValue.
     * All four keys are editIn* fields and use kind "3".
     */
    public void genTextForItemDialog(SQLiteDatabase db){
        _text le=new _text();
        // This fills the table read below, so it must come before the first getAsString call.
        le.initListProItem();
        addHeaderActivity(db, "PRODUCT_ITEM_DIALOG");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG", "en", "",
                _text.cvProItemDefaultValue.getAsString("editInName"), "editInName", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG", "en", "",
                _text.cvProItemDefaultValue.getAsString("editInPrice"), "editInPrice", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG", "en", "",
                _text.cvProItemDefaultValue.getAsString("editInQty"), "editInQty", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG", "en", "",
                _text.cvProItemDefaultValue.getAsString("editInUnitM"), "editInUnitM", "3");

    }

    /**
     * Adds blank rows for the four PRODUCT_ITEM_DIALOG keys. They use the same kind "3" as the
     * defaults, so each language's row has the same shape as the "en" row.
     */
    public void genEmptyTextItemDialog(String newLang){
        for(int i=0;i < listLanguage.length;i++) {
            String langName = listLanguage[i];
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG", langName, "", "", "editInName", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG", langName, "", "", "editInPrice", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG", langName, "", "", "editInQty", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG", langName, "", "", "editInUnitM", "3");
        }
    }

    /**
     * This is the same key set as the plain item dialog, but under its own activity name
     * PRODUCT_ITEM_DIALOG_SCN. Its defaults come from _text.cvProItemSCNDefaultValue, so the two
     * dialogs can have different "en" texts.
     */
    public void genTextForSCNItemDialog(SQLiteDatabase db){
        _text le=new _text();
        // This fills the SCN table read below, so it must come before the first getAsString call.
        le.initListProItemScn();
        addHeaderActivity(db, "PRODUCT_ITEM_DIALOG_SCN");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG_SCN", "en", "",
                _text.cvProItemSCNDefaultValue.getAsString("editInName"), "editInName", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG_SCN", "en", "",
                _text.cvProItemSCNDefaultValue.getAsString("editInPrice"), "editInPrice", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG_SCN", "en", "",
                _text.cvProItemSCNDefaultValue.getAsString("editInQty"), "editInQty", "3");
        addDefaultBlankText(db, "PRODUCT_ITEM_DIALOG_SCN", "en", "",
                _text.cvProItemSCNDefaultValue.getAsString("editInUnitM"), "editInUnitM", "3");

    }

    /**
     * Adds blank rows for the PRODUCT_ITEM_DIALOG_SCN keys. They mirror genTextForSCNItemDialog
     * key for key and kind for kind.
     */
    public void genEmptyTextSCNItemDialog(String newLang){
        for(int i=0;i < listLanguage.length;i++) {
            String langName = listLanguage[i];
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG_SCN", langName, "", "", "editInName", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG_SCN", langName, "", "", "editInPrice", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG_SCN", langName, "", "", "editInQty", "3");
            addDefaultBlankText(null, "PRODUCT_ITEM_DIALOG_SCN", langName, "", "", "editInUnitM", "3");

        }
    }

    /**
     * Writes the header for POS_ITEM_DIALOG, then "en" rows from _text.cvPosItemDefaultValue. The
     * editIn* input keys use kind "3". The stock, total, discount, free and button labels use kind
     * "1".
     */
    public void genTextForPOSItemDialog(SQLiteDatabase db){
        _text le=new _text();
        // This fills the POS table read below, so it must come before the first getAsString call.
        le.initListPosItem();
        addHeaderActivity(db, "POS_ITEM_DIALOG");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInName"), "editInName", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInPrice"), "editInPrice", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInQty"), "editInQty", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInUnitM"), "editInUnitM", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                _text.cvPosItemDefaultValue.getAsString("editInBarcode"), "editInBarcode", "3");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "",
                    _text.cvPosItemDefaultValue.getAsString("editInCode"), "editInCode", "3");

        // From here on the rows are labels rather than input fields, so the kind changes from "3"
        // to "1".
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("txtOrgStock"), "txtOrgStock", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("txtShopStock"), "txtShopStock", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("txtUserStock"), "txtUserStock", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textTotal"), "textTotal", "1");

                addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textDiscount"), "textDiscount", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textSalePro"), "textSalePro", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textFree"), "textFree", "1");

        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textDialogButtonYes"), "textDialogButtonYes", "1");
        addDefaultBlankText(db, "POS_ITEM_DIALOG", "en", "", _text.cvPosItemDefaultValue.getAsString("textDialogButtonNo"), "textDialogButtonNo", "1");

    }


    /**
     * Adds blank rows for all thirteen POS_ITEM_DIALOG keys for every language. They are in the
     * same order and use the same kinds as genTextForPOSItemDialog. A key added to one method must
     * be added to the other.
     */
    public void genEmptyTextPOSItemDialog(String newLang){
        for(int i=0;i < listLanguage.length;i++) {
            String langName = listLanguage[i];
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInName", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInPrice", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInQty", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInUnitM", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInBarcode", "3");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "editInCode", "3");

            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "txtOrgStock", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "txtShopStock", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "txtUserStock", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textTotal", "1");

            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textDiscount", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textSalePro", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textFree", "1");

            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textDialogButtonYes", "1");
            addDefaultBlankText(null, "POS_ITEM_DIALOG", langName, "", "", "textDialogButtonNo", "1");

        }
    }


    /**
     * Writes the header for PRODUCT_ACTIVITY, then "en" rows from _text.cvProductDefaultValue.
     * Three kinds are used: "3" for the editIn* fields, "4" for the checkBox* and ckActive keys,
     * and "1" for the plain labels.
     */
    public void genTextForProduct(SQLiteDatabase db){
        _text le=new _text();
        // This fills the product table read below, so it must come before the first getAsString
        // call.
        le.initListProduct();
        addHeaderActivity(db, "PRODUCT_ACTIVITY");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInBarcodeProduct"), "editInBarcodeProduct", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInCodeProduct"), "editInCodeProduct", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInNameProduct"), "editInNameProduct", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInGroupProd"), "editInGroupProd", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInStorage"), "editInStorage", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInDes"), "editInDes", "3");
        // txtProdFor is a label among the input fields, so it uses kind "1" rather than "3".
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("txtProdFor"), "txtProdFor", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInServiceCode"), "editInServiceCode", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInUnitmPurch"), "editInUnitmPurch", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInUnitmSold"), "editInUnitmSold", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInCostPrice"), "editInCostPrice", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInSalePrice"), "editInSalePrice", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInStdQty"), "editInStdQty", "3");
        // The checkbox keys use kind "4". The key name alone does not set the kind, so a new
        // checkbox row must pass "4" explicitly.
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("checkBoxforBuy"), "checkBoxforBuy", "4");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("checkBoxforSale"), "checkBoxforSale", "4");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("checkBoxforRent"), "checkBoxforRent", "4");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("ckActive"), "ckActive", "4");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("editInStdBarcode"), "editInStdBarcode", "3");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("checkBoxforAlert"), "checkBoxforAlert", "4");

        // The keys from here to the end are labels, so they use kind "1". The key strings,
        // including their spelling, must match the keys in the default table exactly, or
        // getAsString returns null.
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("srcproducttion"), "srcproducttion", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("barcodemodel"), "barcodemodel", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("txtPrefixStockOrg"), "txtPrefixStockOrg", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("txtPrefixStockShop"), "txtPrefixStockShop", "1");
        addDefaultBlankText(db, "PRODUCT_ACTIVITY", "en", "",
                _text.cvProductDefaultValue.getAsString("txtPrefixStockCuacc"), "txtPrefixStockCuacc", "1");


    }

}
