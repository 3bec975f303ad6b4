package com.solverex.crystalpos;

import android.database.sqlite.SQLiteDatabase;

/**
 * Writes the text rows for the buy-credit and QS screens, in one filled pass and one blank pass
 * for each screen.
 */
public class dbTranslate extends dbKlass {
    private String[] listLanguage;

    /**
     * Fills the "en" rows of BUY_CREDIT_ACTIVITY from _text.cvBuyCreditDefaultValue. Other
     * languages get only blank rows, from genEmptyTextActivityBuyCredit.
     */
    public void genTextFromActivityBuyCredit(SQLiteDatabase db) {
        _text m = new _text();
        // This must run before any cvBuyCreditDefaultValue lookup below. That map is read only
        // after this call, and ContentValues.getAsString returns null for a key it does not hold.
        m.initListBuyCredit();
        String activityID = "BUY_CREDIT_ACTIVITY";
        // The activity header row is written before its text rows. The blank variants never write
        // it, so they rely on it already being there.
        addHeaderActivity(db, activityID);
        String language = "en";
        // Each key appears twice: once as the map lookup and once as the control id. Change both
        // together. A mismatch stores another control's text, or null, under this id.
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("editMoney"), "editMoney", "0");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtChangeAmt"), "txtChangeAmt", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textDepositDoc"), "textDepositDoc", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtHeader1"), "txtHeader1", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtHeader2"), "txtHeader2", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtHeader3"), "txtHeader3", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("Payment"), "Payment", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textDocLabel"), "textDocLabel", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textTotalQty"), "textTotalQty", "1");
        // The three rdVat/rdOutVat rows share the last argument "6", where most rows use "1". Keep
        // that value if these rows are reordered or copied.
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("rdVatIN"), "rdVatIN", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("rdVatOut"), "rdVatOut", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("rdOutVat"), "rdOutVat", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtDate"), "txtDate", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("texInv"), "texInv", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("selectprod"), "selectprod", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textSearhProd"), "textSearhProd", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("edtProdSearch"), "edtProdSearch", "0");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("ProductList"), "ProductList", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textView12"), "textView12", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textDiscount"), "textDiscount", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textTotalWht"), "textTotalWht", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtList"), "txtList", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("textDepositBalance"), "textDepositBalance", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("txtDeposit"), "txtDeposit", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("vendorNo"), "vendorNo", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("remarkVendor"), "remarkVendor", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvBuyCreditDefaultValue.getAsString("texRefNo"), "texRefNo", "1");
    }

    /**
     * Precondition: listLanguage must be set before this call, or the loop throws
     * NullPointerException. An empty array writes nothing.
     */
    public void genEmptyTextActivityBuyCredit(String gActivity) {
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            // The activity id is fixed here and does not depend on gActivity.
            String activityID = "BUY_CREDIT_ACTIVITY";
            // db is passed as null in every blank row, so addDefaultBlankText must accept a null
            // database on this path.
            addDefaultBlankText(null, activityID, language, "", "", "editMoney", "0");
            addDefaultBlankText(null, activityID, language, "", "", "txtChangeAmt", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDepositDoc", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader1", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader2", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader3", "1");
            addDefaultBlankText(null, activityID, language, "", "", "Payment", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDocLabel", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textTotalQty", "1");
            addDefaultBlankText(null, activityID, language, "", "", "rdVatIN", "6");
            addDefaultBlankText(null, activityID, language, "", "", "rdVatOut", "6");
            addDefaultBlankText(null, activityID, language, "", "", "rdOutVat", "6");
            addDefaultBlankText(null, activityID, language, "", "", "txtDate", "1");
            addDefaultBlankText(null, activityID, language, "", "", "texInv", "1");
            addDefaultBlankText(null, activityID, language, "", "", "selectprod", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textSearhProd", "1");
            addDefaultBlankText(null, activityID, language, "", "", "edtProdSearch", "0");
            addDefaultBlankText(null, activityID, language, "", "", "ProductList", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textView12", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDiscount", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textTotalWht", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtList", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDepositBalance", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtDeposit", "1");
            addDefaultBlankText(null, activityID, language, "", "", "vendorNo", "1");
            addDefaultBlankText(null, activityID, language, "", "", "remarkVendor", "1");
            addDefaultBlankText(null, activityID, language, "", "", "texRefNo", "1");
        }
    }

    //QS_ACTIVITY
    public void genTextFromActivityQS(SQLiteDatabase db) {
        _text m = new _text();
        // This must run before the cvQSDefaultValue lookups below. Without it those lookups can
        // return null text.
        m.initListQS();

        String activityID = "QS_ACTIVITY";
        // As in the buy-credit pass, the header row comes before the text rows for this activity.
        addHeaderActivity(db, activityID);
        String language = "en";
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("editMoney"), "editMoney", "0");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtChangeAmt"), "txtChangeAmt", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textDepositDoc"), "textDepositDoc", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtHeader1"), "txtHeader1", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtHeader2"), "txtHeader2", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtHeader3"), "txtHeader3", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("Payment"), "Payment", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textDocLabel"), "textDocLabel", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textTotalQty"), "textTotalQty", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("rdVatIN"), "rdVatIN", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("rdVatOut"), "rdVatOut", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("rdOutVat"), "rdOutVat", "6");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtDate"), "txtDate", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("texInv"), "texInv", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("selectprod"), "selectprod", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textSearhProd"), "textSearhProd", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("edtProdSearch"), "edtProdSearch", "0");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("ProductList"), "ProductList", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textView12"), "textView12", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textDiscount"), "textDiscount", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textTotalWht"), "textTotalWht", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtList"), "txtList", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textDepositBalance"), "textDepositBalance", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("txtDeposit"), "txtDeposit", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("vendorNo"), "vendorNo", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("remarkVendor"), "remarkVendor", "1");
        // howdelivery, textOrgcode, textSearch and textCusCuacc exist only for QS. They must also
        // appear in genEmptyTextActivityQS so that every language gets them.
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("howdelivery"), "howdelivery", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textOrgcode"), "textOrgcode", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textSearch"), "textSearch", "1");
        addDefaultBlankText(db, activityID, language, "", _text.cvQSDefaultValue.getAsString("textCusCuacc"), "textCusCuacc", "1");

    }

    /**
     * Precondition: listLanguage must be non-null, as in the buy-credit blank pass. This writes
     * one blank row per control id for each language, 30 rows each, so three languages give 90
     * calls.
     */
    public void genEmptyTextActivityQS(String gActivity) {
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            // The id is fixed to QS_ACTIVITY and does not depend on gActivity.
            String activityID = "QS_ACTIVITY";
            // The order and last arguments follow genTextFromActivityQS exactly. Keep the two
            // lists in step when a control is added or removed.
            addDefaultBlankText(null, activityID, language, "", "", "editMoney", "0");
            addDefaultBlankText(null, activityID, language, "", "", "txtChangeAmt", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDepositDoc", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader1", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader2", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtHeader3", "1");
            addDefaultBlankText(null, activityID, language, "", "", "Payment", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDocLabel", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textTotalQty", "1");
            addDefaultBlankText(null, activityID, language, "", "", "rdVatIN", "6");
            addDefaultBlankText(null, activityID, language, "", "", "rdVatOut", "6");
            addDefaultBlankText(null, activityID, language, "", "", "rdOutVat", "6");
            addDefaultBlankText(null, activityID, language, "", "", "txtDate", "1");
            addDefaultBlankText(null, activityID, language, "", "", "texInv", "1");
            addDefaultBlankText(null, activityID, language, "", "", "selectprod", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textSearhProd", "1");
            addDefaultBlankText(null, activityID, language, "", "", "edtProdSearch", "0");
            addDefaultBlankText(null, activityID, language, "", "", "ProductList", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textView12", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDiscount", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textTotalWht", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtList", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textDepositBalance", "1");
            addDefaultBlankText(null, activityID, language, "", "", "txtDeposit", "1");
            addDefaultBlankText(null, activityID, language, "", "", "vendorNo", "1");
            addDefaultBlankText(null, activityID, language, "", "", "remarkVendor", "1");
            // These four QS-only ids close the list, as in the filled pass. Leaving them out here
            // would leave non-"en" languages without rows for them.
            addDefaultBlankText(null, activityID, language, "", "", "howdelivery", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textOrgcode", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textSearch", "1");
            addDefaultBlankText(null, activityID, language, "", "", "textCusCuacc", "1");

        }
    }

}
