package com.solverex.crystalpos;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds translation rows for each activity: an English pass filled from the _text default tables,
 * and a blank pass per language in listLanguage. Every row goes through addDefaultBlankText with
 * the activity name, language, key and code.
 */
public class dbTranslate extends dbKlass {
    private String[] listLanguage;

    /**
     * Seeds the English ("en") texts for BUY_ACTIVITY. The header row is added first, then one row
     * per screen key, with its default text taken from _text.cvBuyDefaultValue.
     */
    public void genTextFromActivityBuy(SQLiteDatabase idb){
        _text text = new _text();
        // initListBuy must run before any read of _text.cvBuyDefaultValue below. Those reads go
        // through the static field, so if the call is skipped or moved later, getAsString can
        // return null for every key.
        text.initListBuy();
        // The header for the activity is written before any of its text rows.
        addHeaderActivity(idb, "BUY_ACTIVITY");
        // Each key appears twice: once to fetch its English default and once as the row key. If
        // the two copies drift apart, getAsString returns null for the lookup and the row is
        // stored without the default text.
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("editMoney"), "editMoney","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("txtChangeAmt"), "txtChangeAmt","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("txtHeader1"), "txtHeader1","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("Payment"), "Payment","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textDocLabel"), "textDocLabel","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textTotalQty"), "textTotalQty","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("texRefNo"), "texRefNo","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("txtDate"), "txtDate","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("selectprod"), "selectprod","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textSearhProd"), "textSearhProd","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("edtProdSearch"), "edtProdSearch","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("ProductList"), "ProductList","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textDiscount"), "textDiscount","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("textTotalWht"), "textTotalWht","1");
        // The trailing code differs by key ("0", "1", "4", "6"). The same key gets the same code
        // in genEmptyTextActivityBuy, so a change here must be made there too.
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("radioCash"), "radioCash","4");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("radioCredit"), "radioCredit","4");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("radioPrompt"), "radioPrompt","4");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("edtCredit"), "edtCredit","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("edtAccNo"), "edtAccNo","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("edtAccRef"), "edtAccRef","0");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("txtProdFor"), "txtProdFor","1");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("texInv"), "texInv","1");
        // These three keys share code "6". Keep them aligned with their entries in
        // genEmptyTextActivityBuy.
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("rdVatIN"), "rdVatIN","6");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("rdVatOut"), "rdVatOut","6");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("rdOutVat"), "rdOutVat","6");
        addDefaultBlankText(idb,"BUY_ACTIVITY", "en", "",_text.cvBuyDefaultValue.getAsString("changAmt"), "changAmt","1");
    }


    /**
     * Adds one blank row per BUY_ACTIVITY key for every entry in listLanguage. The key list and
     * codes mirror genTextFromActivityBuy, so a key added to one method needs adding to the other.
     * listLanguage must be set before this runs, or the loop throws on a null array; an empty
     * array adds nothing.
     */
    public void genEmptyTextActivityBuy(String threadLang){
        for(int i = 0;i< listLanguage.length;i++){
            String lang = listLanguage[i];
            // Here the database argument is null and both text fields are empty, unlike the
            // English pass, which writes through idb with real defaults.
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "editMoney","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "txtChangeAmt","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "txtHeader1","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "Payment","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textDocLabel","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textTotalQty","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "texRefNo","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "txtDate","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "selectprod","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textSearhProd","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "edtProdSearch","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "ProductList","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textDiscount","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "textTotalWht","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "radioCash","4");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "radioCredit","4");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "radioPrompt","4");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "edtCredit","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "edtAccNo","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "edtAccRef","0");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "txtProdFor","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "texInv","1");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "rdVatIN","6");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "rdVatOut","6");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "rdOutVat","6");
            addDefaultBlankText(null,"BUY_ACTIVITY", lang, "","", "changAmt","1");
        }
    }

    /**
     * Seeds the English ("en") texts for SALE_MENU_ACTIVITY in the same pattern as the buy screen.
     * Defaults come from _text.cvSaleMenuDefaultValue, which initListSaleMenu fills first. Every
     * key here uses code "1".
     */
    public void genTextFromActivitySaleMenu(SQLiteDatabase idb){
        _text text = new _text();
        text.initListSaleMenu();
        // The header is added before the rows, matching the order in genTextFromActivityBuy.
        addHeaderActivity(idb, "SALE_MENU_ACTIVITY");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textView3"), "textView3","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtProduct"), "txtProduct","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textContact"), "textContact","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textChangeOrg"), "textChangeOrg","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textView5"), "textView5","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("setupPrinter"), "setupPrinter","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("cleardata"), "cleardata","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("settingshop"), "settingshop","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("branchconfig"), "branchconfig","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textView6"), "textView6","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtStatement"), "txtStatement","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textView7"), "textView7","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("timeattend"), "timeattend","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("contactaccfirm"), "contactaccfirm","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("AccNotice"), "AccNotice","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("Notification"), "Notification","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("SignERP"), "SignERP","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListDO"), "txtListDO","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtDO"), "txtDO","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("textProductBring"), "textProductBring","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListTRM"), "txtListTRM","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtTRM"), "txtTRM","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("importshoping"), "importshoping","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtPIList"), "txtPIList","1");
        // The key here contains an escaped non-ASCII character. Both the lookup into
        // cvSaleMenuDefaultValue and the stored key use this exact string, so retyping it as plain
        // ASCII would make the lookup miss and return null.
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txt\u0e3aPI"), "txt\u0e3aPI","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListBuyCredit"), "txtListBuyCredit","1");
        // This key carries the same escaped character as the one above, and the lookup and the
        // stored key must stay byte-for-byte identical.
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txt\u0e3aBuyCredit"), "txt\u0e3aBuyCredit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtReportSale"), "txtReportSale","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtRV1"), "txtRV1","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtSaleOrder"), "txtSaleOrder","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("TextQS"), "TextQS","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("TextMoneyIn"), "TextMoneyIn","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtPosClose"), "txtPosClose","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtSaleCredit"), "txtSaleCredit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtDeposit"), "txtDeposit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtBuy"), "txtBuy","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListMoney"), "txtListMoney","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtQS"), "txtQS","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListSaleOrder"), "txtListSaleOrder","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtRV1List"), "txtRV1List","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListCredit"), "txtListCredit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListDeposit"), "txtListDeposit","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListBuy"), "txtListBuy","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtExpenses"), "txtExpenses","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtExpensesReport"), "txtExpensesReport","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtSCN"), "txtSCN","1");
        addDefaultBlankText(idb,"SALE_MENU_ACTIVITY", "en", "",_text.cvSaleMenuDefaultValue.getAsString("txtListSCN"), "txtListSCN","1");
    }



}
