package com.solverex.crystalpos;

import android.database.sqlite.SQLiteDatabase;

/**
 * Generates and fills in the default translated text for the list and activity screens.
 */
public class dbTranslate extends dbKlass {

    private String[] listLanguage;

    /**
     * Adds blank rows for CONFIG_PEROID_ACTIVITY in every language in listLanguage. The spelling
     * "PEROID" is part of the activity name. Writing it differently would add rows under a
     * different activity.
     */
    public void genEmptyTextListConfigPeroid(String key) {
        String ACTIVITY = "CONFIG_PEROID_ACTIVITY";
        String value = "";
        String remark = "";
        // The loop reads listLanguage.length, so listLanguage has to be assigned before any
        // genEmpty method runs. With an empty array, no rows are added.
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            // A null database is passed here, unlike the genTextFrom methods, which pass the
            // caller's SQLiteDatabase. Each row has an empty value and an empty remark, so only
            // the activity, language, key and type code identify it.
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView1", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView3", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView4", "1");
        }
    }

    public void genTextFromListconfigshop(SQLiteDatabase database) {
        // _text is created and initListLvConfigShop is called before the static
        // cvListConfigShopDefaultValue is read below. That map is what this init call fills, so
        // moving the read above it would read the map before this method fills it.
        new _text().initListLvConfigShop();
        String ACTIVITY = "CONFIG_SHOP_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        // Defaults are seeded only for "en". The other languages in listLanguage get their rows,
        // with empty remarks, from genEmptyTextListconfigshop.
        String language = "en";

        //add key to detail table
        String type;
        // The value always starts empty. The English default text goes into remark, taken from the
        // _text map under the same name as the key. ContentValues.getAsString returns null for a
        // name the map lacks, so a key missing from the map is stored with a null remark.
        String value = "";
        // The four keys here, with type "1", match the keys in genEmptyTextListconfigshop. Adding
        // or renaming a key in one method needs the same change in the other.
        String remark = _text.cvListConfigShopDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvListConfigShopDefaultValue.getAsString("textView1");
        key = "textView1";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvListConfigShopDefaultValue.getAsString("textView3");
        key = "textView3";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvListConfigShopDefaultValue.getAsString("textView4");
        key = "textView4";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Adds blank rows for every language in listLanguage under the same four keys and type "1"
     * that genTextFromListconfigshop uses. This lets each language hold its own text for each
     * control.
     */
    public void genEmptyTextListconfigshop(String key) {
        String ACTIVITY = "CONFIG_SHOP_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView1", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView3", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView4", "1");
        }
    }

    /**
     * Seeds only txtHeader for the contact list screen. initListLvContact must run first, so that
     * cvListContactDefaultValue holds the default heading before it is read.
     */
    public void genTextFromListContact(SQLiteDatabase database) {
        new _text().initListLvContact();
        String ACTIVITY = "LIST_CONTACT_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListContactDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Blank txtHeader rows, one per language in listLanguage, matching the single key seeded by
     * genTextFromListContact.
     */
    public void genEmptyTextListContact(String key) {
        String ACTIVITY = "LIST_CONTACT_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Same pattern as the contact list: initListLvDO is called, then the header row is added, then
     * one "en" row for txtHeader whose remark comes from cvListDODefaultValue.
     */
    public void genTextFromListDO(SQLiteDatabase database) {
        new _text().initListLvDO();
        String ACTIVITY = "LIST_DO_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListDODefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListDO(String key) {
        String ACTIVITY = "LIST_DO_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Seeds txtHeader for LIST_QS_ACTIVITY from cvListQSDefaultValue, which initListLvQS fills.
     */
    public void genTextFromListQS(SQLiteDatabase database) {
        new _text().initListLvQS();
        String ACTIVITY = "LIST_QS_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListQSDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListQS(String key) {
        String ACTIVITY = "LIST_QS_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Seeds txtHeader for LIST_SO_ACTIVITY from cvListSODefaultValue, which initListLvSO fills.
     */
    public void genTextFromListSO(SQLiteDatabase database) {
        new _text().initListLvSO();
        String ACTIVITY = "LIST_SO_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListSODefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListSO(String key) {
        String ACTIVITY = "LIST_SO_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Seeds txtHeader for LIST_RI_ACTIVITY from cvListRIDefaultValue, which initListLvRI fills.
     */
    public void genTextFromListRI(SQLiteDatabase database) {
        new _text().initListLvRI();
        String ACTIVITY = "LIST_RI_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListRIDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListRI(String key) {
        String ACTIVITY = "LIST_RI_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * The init call here is initListLvPos, with that capitalization, and it fills
     * cvListPosDefaultValue, which is read for LIST_POS_ACTIVITY.
     */
    public void genTextFromListPOS(SQLiteDatabase database) {
        new _text().initListLvPos();
        String ACTIVITY = "LIST_POS_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListPosDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListPOS(String key) {
        String ACTIVITY = "LIST_POS_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Seeds txtHeader for LIST_INV_ACTIVITY from cvListInvDefaultValue, which initListLvInv fills.
     */
    public void genTextFromListInv(SQLiteDatabase database) {
        new _text().initListLvInv();
        String ACTIVITY = "LIST_INV_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListInvDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListInv(String key) {
        String ACTIVITY = "LIST_INV_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Seeds txtHeader for LIST_SCN_ACTIVITY from cvListSCNDefaultValue, which initListLvSCN fills.
     */
    public void genTextFromListSCN(SQLiteDatabase database) {
        new _text().initListLvSCN();
        String ACTIVITY = "LIST_SCN_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListSCNDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListSCN(String key) {
        String ACTIVITY = "LIST_SCN_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Seeds txtHeader for LIST_CREDIT_ACTIVITY from cvListCreditDefaultValue, which
     * initListLvCredit fills.
     */
    public void genTextFromListCredit(SQLiteDatabase database) {
        new _text().initListLvCredit();
        String ACTIVITY = "LIST_CREDIT_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListCreditDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListCredit(String key) {
        String ACTIVITY = "LIST_CREDIT_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * This is the PI list screen. It uses initListLvPI and cvListPIDefaultValue, which are
     * separate from initListPI and cvPIDefaultValue used by genTextFromActivityPI for the PI entry
     * screen.
     */
    public void genTextFromListPI(SQLiteDatabase database) {
        new _text().initListLvPI();
        String ACTIVITY = "LIST_PI_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListPIDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListPI(String key) {
        String ACTIVITY = "LIST_PI_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Seeds txtHeader for LIST_DEPOSIT_ACTIVITY from cvListDepositDefaultValue, which
     * initListLvDeposit fills.
     */
    public void genTextFromListDeposit(SQLiteDatabase database) {
        new _text().initListLvDeposit();
        String ACTIVITY = "LIST_DEPOSIT_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListDepositDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListDeposit(String key) {
        String ACTIVITY = "LIST_DEPOSIT_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Seeds txtHeader for LIST_BUY_ACTIVITY from cvListBuyDefaultValue, which initListLvBuy fills.
     */
    public void genTextFromListBuy(SQLiteDatabase database) {
        new _text().initListLvBuy();
        String ACTIVITY = "LIST_BUY_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListBuyDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListBuy(String key) {
        String ACTIVITY = "LIST_BUY_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * The activity name LIST_TRANSFER_STOCK_ACTIVITY is longer than the init and map names, which
     * use only "Transfer". genEmptyTextListTransfer must use the same activity string.
     */
    public void genTextFromListTransfer(SQLiteDatabase database) {
        new _text().initListLvTransfer();
        // Must be the same string as in genEmptyTextListTransfer, or the blank language rows end
        // up under a different activity.
        String ACTIVITY = "LIST_TRANSFER_STOCK_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvListTransferDefaultValue.getAsString("txtHeader");
        String key = "txtHeader";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    public void genEmptyTextListTransfer(String key) {
        String ACTIVITY = "LIST_TRANSFER_STOCK_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader", "1");
        }
    }

    /**
     * Seeds every text key of PI_ACTIVITY for "en". initListPI must run before cvPIDefaultValue is
     * read. The key list and the type code of each key must stay the same as in
     * genEmptyTextActivityPI.
     */
    public void genTextFromActivityPI(SQLiteDatabase database) {
        new _text().initListPI();
        String ACTIVITY = "PI_ACTIVITY";

        //add to header table
        addHeaderActivity(database, ACTIVITY);
        String language = "en";

        //add key to detail table
        String type;
        String value = "";
        String remark = _text.cvPIDefaultValue.getAsString("editMoney");
        String key = "editMoney";
        // Type codes in this method are "0", "1", "4" and "6". Each key carries one fixed code,
        // and genEmptyTextActivityPI repeats the same code for that key. Changing a code here
        // without changing it there gives the same key two different types.
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtChangeAmt");
        key = "txtChangeAmt";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textDepositDoc");
        key = "textDepositDoc";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtHeader1");
        key = "txtHeader1";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtHeader2");
        key = "txtHeader2";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtHeader3");
        key = "txtHeader3";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("Payment");
        key = "Payment";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textDocLabel");
        key = "textDocLabel";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textTotalQty");
        key = "textTotalQty";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("rdVatIN");
        key = "rdVatIN";
        // Three keys in a row use type "6": rdVatIN, rdVatOut and rdOutVat. Each still needs its
        // own entry in cvPIDefaultValue, or it gets a null remark.
        type = "6";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("rdVatOut");
        key = "rdVatOut";
        type = "6";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("rdOutVat");
        key = "rdOutVat";
        type = "6";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtDate");
        key = "txtDate";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        // Keys are taken exactly as spelled, including texInv, textSearhProd and texRefNo. They
        // are looked up under the same names in cvPIDefaultValue and genEmptyTextActivityPI, so
        // correcting the spelling in one place only breaks the match.
        remark = _text.cvPIDefaultValue.getAsString("texInv");
        key = "texInv";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("selectprod");
        key = "selectprod";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textSearhProd");
        key = "textSearhProd";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("edtProdSearch");
        key = "edtProdSearch";
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("ProductList");
        key = "ProductList";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textView12");
        key = "textView12";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textDiscount");
        key = "textDiscount";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textTotalWht");
        key = "textTotalWht";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtList");
        key = "txtList";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textDepositBalance");
        key = "textDepositBalance";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("txtDeposit");
        key = "txtDeposit";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("vendorNo");
        key = "vendorNo";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("remarkVendor");
        key = "remarkVendor";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("radioCash");
        key = "radioCash";
        // radioCash, radioCredit and radioPrompt share type "4".
        type = "4";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("radioCredit");
        key = "radioCredit";
        type = "4";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("radioPrompt");
        key = "radioPrompt";
        type = "4";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("edtCredit");
        key = "edtCredit";
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("edtAccNo");
        key = "edtAccNo";
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("edtAccRef");
        key = "edtAccRef";
        type = "0";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("textInvDiscount");
        key = "textInvDiscount";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);

        value = "";
        remark = _text.cvPIDefaultValue.getAsString("texRefNo");
        key = "texRefNo";
        type = "1";
        addDefaultBlankText(database, ACTIVITY, language, value, remark, key, type);
    }

    /**
     * Adds blank rows for every language in listLanguage across all the PI_ACTIVITY keys, in the
     * same order and with the same type codes as genTextFromActivityPI. With N languages, this
     * makes N times the number of keys seeded there.
     */
    public void genEmptyTextActivityPI(String key) {
        String ACTIVITY = "PI_ACTIVITY";
        String value = "";
        String remark = "";
        for (int i = 0; i < listLanguage.length; i++) {
            String language = listLanguage[i];
            // The type code of each key here must match the one in genTextFromActivityPI. For
            // example, editMoney is "0" in both methods.
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "editMoney", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtChangeAmt", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textDepositDoc", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader1", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader2", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtHeader3", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "Payment", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textDocLabel", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textTotalQty", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "rdVatIN", "6");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "rdVatOut", "6");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "rdOutVat", "6");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtDate", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "texInv", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "selectprod", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textSearhProd", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "edtProdSearch", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "ProductList", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textView12", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textDiscount", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textTotalWht", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtList", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textDepositBalance", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "txtDeposit", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "vendorNo", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "remarkVendor", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "radioCash", "4");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "radioCredit", "4");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "radioPrompt", "4");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "edtCredit", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "edtAccNo", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "edtAccRef", "0");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "textInvDiscount", "1");
            addDefaultBlankText(null, ACTIVITY, language, value, remark, "texRefNo", "1");
        }
    }
}
