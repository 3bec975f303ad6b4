package com.solverex.crystalpos;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes the rows of translatable screen text: one for each control of an activity, keyed by
 * activity name, language and control name. The genTextFor methods seed English defaults through a
 * given database handle. The genEmptyText methods add blank rows for each language in listLanguage
 * and pass null as the database argument.
 */
public class dbTranslate extends dbKlass {

    /**
     * Languages that the genEmptyText methods loop over. It must be set before any of them runs,
     * or the loop throws a NullPointerException; an empty array makes them add nothing.
     */
    private String[] listLanguage;

    // Adds a blank product text row of every screen item for each language.
    // The last argument of addDefaultBlankText is the item's control type code.
    public void genEmptyTextProduct(String activityName) {

        // One pass per language, so each call adds the number of languages times the 24 controls
        // below. A duplicate language code in the array gives its rows twice, as far as this loop
        // is concerned.
        for (int i = 0; i < listLanguage.length; i++) {

            // Both the default text and the other text argument are empty here. Only the control
            // name and its type code vary between the calls in this loop.
            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInBarcodeProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCodeProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInNameProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInGroupProd",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInStorage",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInDes",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtProdFor",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInServiceCode",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInUnitmPurch",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInUnitmSold",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCostPrice",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInSalePrice",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInStdQty",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforBuy",
                    "4");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforSale",
                    "4");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforRent",
                    "4");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "ckActive",
                    "4");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInStdBarcode",
                    "3");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforAlert",
                    "4");

            // The next four controls take type "1", the same code the other label-like controls in
            // this method use.
            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "srcproducttion",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "barcodemodel",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtPrefixStockOrg",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtPrefixStockShop",
                    "1");

            addDefaultBlankText(
                    null,
                    "PRODUCT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtPrefixStockCuacc",
                    "1");
        }
    }

    /**
     * Seeds the English text of the service screen. Its controls are the product controls in the
     * same order, minus storage, description, purchase unit, standard quantity, barcode settings
     * and the extra check boxes. Keep this list in step with genEmptyTextService so every language
     * has the same set of control names.
     */
    public void genTextForService(SQLiteDatabase db) {
        // The instance exists only to fill the static defaults. The values below are read through
        // the class, not through this variable.
        _text text = new _text();
        // Must run before the getAsString calls below, since they read
        // _text.cvServiceDefaultValue. If a key is absent, ContentValues.getAsString gives null,
        // and that null is passed on as the default text.
        text.initListService();

        // The header row is added before any control row of this activity, through the same
        // database handle.
        addHeaderActivity(db, "SERVICE_ACTIVITY");

        // Only "en" rows are seeded here. Other languages get blank rows from genEmptyTextService.
        // The key passed to getAsString must match the control name in the next argument exactly,
        // since ContentValues keys are case-sensitive.
        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInBarcodeProduct"),
                "editInBarcodeProduct",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInCodeProduct"),
                "editInCodeProduct",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInNameProduct"),
                "editInNameProduct",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInGroupProd"),
                "editInGroupProd",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInUnitmSold"),
                "editInUnitmSold",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInCostPrice"),
                "editInCostPrice",
                "3");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("editInSalePrice"),
                "editInSalePrice",
                "3");

        // The check boxes use type "4", like the check boxes of the product screen.
        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("checkBoxforBuy"),
                "checkBoxforBuy",
                "4");

        addDefaultBlankText(
                db,
                "SERVICE_ACTIVITY",
                "en",
                "",
                _text.cvServiceDefaultValue.getAsString("checkBoxforSale"),
                "checkBoxforSale",
                "4");
    }


    /**
     * Blank service rows for every language, with the same nine controls and type codes as
     * genTextForService. It writes through a null database handle, like the other genEmptyText
     * methods.
     */
    public void genEmptyTextService(String activityName) {

        // Adds nine rows per language. For example, three languages give 27 rows.
        for (int i = 0; i < listLanguage.length; i++) {

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInBarcodeProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCodeProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInNameProduct",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInGroupProd",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInUnitmSold",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCostPrice",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInSalePrice",
                    "3");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforBuy",
                    "4");

            addDefaultBlankText(
                    null,
                    "SERVICE_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforSale",
                    "4");
        }
    }

    /**
     * Seeds the English text of the contact screen: a header row and then 29 control rows. Each
     * control name must also appear in genEmptyTextContact with the same type code, so every
     * language carries the same set.
     */
    public void genTextForContact(SQLiteDatabase db) {
        _text text = new _text();
        // Fills _text.cvContactDefaultValue. It must come before the reads below, or every default
        // is null.
        text.initListContact();

        addHeaderActivity(db, "CONTACT_ACTIVITY");

        // Title labels use type "1" in every screen of this class.
        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("txtTitle"),
                "txtTitle",
                "1");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusName"),
                "editInCusName",
                "3");

        // This is the only control in the class with type "5", though it shares the check-box
        // prefix of the type "4" controls. genEmptyTextContact repeats the "5", and any change
        // must be made in both places.
        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("checkBoxforPersonty"),
                "checkBoxforPersonty",
                "5");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("txtPersonty"),
                "txtPersonty",
                "1");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusTaxId"),
                "editInCusTaxId",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusBranch"),
                "editInCusBranch",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusBranchName"),
                "editInCusBranchName",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusCode"),
                "editInCusCode",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInConPerson"),
                "editInConPerson",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInAddressNo"),
                "editInAddressNo",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInFloor"),
                "editInFloor",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInRoom"),
                "editInRoom",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInBuilding"),
                "editInBuilding",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInVillageNo"),
                "editInVillageNo",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInLane"),
                "editInLane",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInRoad"),
                "editInRoad",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInSubDistrict"),
                "editInSubDistrict",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInDistrict"),
                "editInDistrict",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInProvince"),
                "editInProvince",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusZipcode"),
                "editInCusZipcode",
                "3");

        // The phone list is given the same type "3" as the text inputs around it.
        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("contactListPhone"),
                "contactListPhone",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusFax"),
                "editInCusFax",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusEmail"),
                "editInCusEmail",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusOrganize"),
                "editInCusOrganize",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("editInCusTel"),
                "editInCusTel",
                "3");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("txtIs"),
                "txtIs",
                "1");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("checkBoxforCustomer"),
                "checkBoxforCustomer",
                "4");

        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("checkBoxforSupplier"),
                "checkBoxforSupplier",
                "4");

        // The map button is the only control in the class with type "2".
        addDefaultBlankText(
                db,
                "CONTACT_ACTIVITY",
                "en",
                "",
                _text.cvContactDefaultValue.getAsString("btMarkMap"),
                "btMarkMap",
                "2");
    }


    /**
     * Blank contact rows for each language. The control order and type codes mirror
     * genTextForContact one for one, 29 controls per language.
     */
    public void genEmptyTextContact(String activityName) {

        // Each language adds 29 rows. For example, two languages give 58 rows.
        for (int i = 0; i < listLanguage.length; i++) {

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtTitle",
                    "1");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusName",
                    "3");

            // The "5" must match the code used for this control in genTextForContact.
            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforPersonty",
                    "5");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtPersonty",
                    "1");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusTaxId",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusBranch",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusBranchName",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusCode",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInConPerson",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInAddressNo",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInFloor",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInRoom",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInBuilding",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInVillageNo",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInLane",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInRoad",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInSubDistrict",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInDistrict",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInProvince",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusZipcode",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "contactListPhone",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusFax",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusEmail",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusOrganize",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "editInCusTel",
                    "3");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtIs",
                    "1");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforCustomer",
                    "4");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "checkBoxforSupplier",
                    "4");

            addDefaultBlankText(
                    null,
                    "CONTACT_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "btMarkMap",
                    "2");
        }
    }

    /**
     * Seeds the English text of the adjust screen: a header row and three label rows, all of type
     * "1".
     */
    public void genTextForAdjust(SQLiteDatabase db) {
        _text text = new _text();
        // Fills _text.cvAdjustDefaultValue before the three reads below.
        text.initListAdjust();

        addHeaderActivity(db, "ADJUST_ACTIVITY");

        addDefaultBlankText(
                db,
                "ADJUST_ACTIVITY",
                "en",
                "",
                _text.cvAdjustDefaultValue.getAsString("txtTitle"),
                "txtTitle",
                "1");

        addDefaultBlankText(
                db,
                "ADJUST_ACTIVITY",
                "en",
                "",
                _text.cvAdjustDefaultValue.getAsString("txtDate"),
                "txtDate",
                "1");

        addDefaultBlankText(
                db,
                "ADJUST_ACTIVITY",
                "en",
                "",
                _text.cvAdjustDefaultValue.getAsString("txtRemark"),
                "txtRemark",
                "1");
    }

    /**
     * Blank adjust rows for each language, with the same three labels as genTextForAdjust, three
     * rows per language.
     */
    public void genEmptyTextAdjust(String activityName) {
        for (int i = 0; i < listLanguage.length; i++) {
            addDefaultBlankText(
                    null,
                    "ADJUST_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtTitle",
                    "1");

            addDefaultBlankText(
                    null,
                    "ADJUST_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtDate",
                    "1");

            addDefaultBlankText(
                    null,
                    "ADJUST_ACTIVITY",
                    listLanguage[i],
                    "",
                    "",
                    "txtRemark",
                    "1");
        }
    }

    /**
     * Seeds the English text of the deposit screen. There is no matching genEmptyText method for
     * this activity in this class, so only "en" rows come from here.
     */
    public void genTextFromActivityDeposit(SQLiteDatabase db) {
        _text text = new _text();
        // Fills _text.cvDepositDefaultValue. This must come before the reads below.
        text.initListDeposit();

        // The header goes in first, as in the other genTextFor methods.
        addHeaderActivity(db, "DEPOSIT_ACTIVITY");


        // "txtChangeAmt" and "txtchangamt" near the end differ only in letter case. ContentValues
        // keys are case-sensitive, so these are two separate keys and two separate rows. Renaming
        // one so the two names match would give both rows the same name.
        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtChangeAmt"),
                "txtChangeAmt",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("textDocLabel"),
                "textDocLabel",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtHeader1"),
                "txtHeader1",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtDeposit"),
                "txtDeposit",
                "1");


        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtMoneyDeposit"),
                "txtMoneyDeposit",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("Payment"),
                "Payment",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("textTotalQty"),
                "textTotalQty",
                "1");

        // The input fields of this screen use type "0", where the other screens give their input
        // fields "3". The four fields from here on, and edtProdSearch, all share this "0".
        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("editMoney"),
                "editMoney",
                "0");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("edtCredit"),
                "edtCredit",
                "0");
        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("edtAccNo"),
                "edtAccNo",
                "0");
        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("edtAccRef"),
                "edtAccRef",
                "0");


        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("selectprod"),
                "selectprod",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("textSearhProd"),
                "textSearhProd",
                "1");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("edtProdSearch"),
                "edtProdSearch",
                "0");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("ProductList"),
                "ProductList",
                "1");

        // The three payment radio buttons use type "4", the same code used for check boxes
        // elsewhere in this class.
        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("radioCash"),
                "radioCash",
                "4");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("radioCredit"),
                "radioCredit",
                "4");

        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("radioPrompt"),
                "radioPrompt",
                "4");

        // This is the lowercase key, a distinct row from txtChangeAmt at the top of this method.
        addDefaultBlankText(
                db,
                "DEPOSIT_ACTIVITY",
                "en",
                "",
                _text.cvDepositDefaultValue.getAsString("txtchangamt"),
                "txtchangamt",
                "1");
    }


}
