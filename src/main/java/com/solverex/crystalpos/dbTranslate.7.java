package com.solverex.crystalpos;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds the translation rows for the SO, RI and CREDIT activities. Each activity has one method
 * that seeds English defaults and one that seeds blank rows for every language in listLanguage,
 * and the two lists of keys are kept in the same order.
 */
public class dbTranslate extends dbKlass {
    /**
     * Language codes walked by the genEmptyText methods. Nothing in this class assigns it, so it
     * must be set before either of those methods runs, or the loop throws a NullPointerException.
     */
    private String[] listLanguage;

    /**
     * Seeds the English text rows for SO_ACTIVITY from _text.cvSODefaultValue. initListSO runs
     * first because the values are read from that static map. A key missing from the map comes
     * back from getAsString as null and is passed on as null.
     */
    public void genTextFromActivitySO(SQLiteDatabase db){
        // The new _text instance is thrown away. The call matters only for what initListSO puts
        // into the static cvSODefaultValue.
        new _text().initListSO();
        // The header row is written before any text rows, using the same activity name that the
        // rows use.
        addHeaderActivity(db,"SO_ACTIVITY");

        // The last argument of each row is a type code kept as a string: "0" for entry fields, "1"
        // for plain text, "4" for radio buttons and "6" for the rdVat rows. Changing a code
        // changes how that row is classed when it is read back.
        String input="0";
        String textView="1";
        String textDate="6";
        String radioButton="4";
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("editMoney"),"editMoney",input);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textDepositDoc"),"textDepositDoc",textView);//1 is normal text
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtHeader1"),"txtHeader1",textView);//1 is normal text
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtHeader2"),"txtHeader2",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtHeader3"),"txtHeader3",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("Payment"),"Payment",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textDocLabel"),"textDocLabel",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textTotalQty"),"textTotalQty",textView);
        // The three rdVat and rdOutVat rows take the "6" code, not the radio-button "4".
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("rdVatIN"),"rdVatIN",textDate);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("rdVatOut"),"rdVatOut",textDate);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("rdOutVat"),"rdOutVat",textDate);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtDate"),"txtDate",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("texInv"),"texInv",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("selectprod"),"selectprod",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textSearhProd"),"textSearhProd",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("edtProdSearch"),"edtProdSearch",input);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("ProductList"),"ProductList",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textView12"),"textView12",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textDiscount"),"textDiscount",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textTotalWht"),"textTotalWht",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtList"),"txtList",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textDepositBalance"),"textDepositBalance",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("txtDeposit"),"txtDeposit",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("vendorNo"),"vendorNo",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("remarkVendor"),"remarkVendor",textView);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("textMember1"),"textMember1",textView);
        // Only the radio rows for payment type use "4".
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("radioCash"),"radioCash",radioButton);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("radioCredit"),"radioCredit",radioButton);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("radioPrompt"),"radioPrompt",radioButton);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("edtCredit"),"edtCredit",input);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("edtAccNo"),"edtAccNo",input);
        addDefaultBlankText(db,"SO_ACTIVITY","en","",_text.cvSODefaultValue.getAsString("edtAccRef"),"edtAccRef",input);
    }

    /**
     * Adds a blank row for every key in every language in listLanguage, using the same keys as
     * genTextFromActivitySO. The language parameter is not read, and db is passed as null, so
     * where the rows end up depends on how addDefaultBlankText handles a null db. If listLanguage
     * is empty, nothing is added.
     */
    public void genEmptyTextActivitySO(String language){
        String input="0";
        String textView="1";
        String textDate="6";
        String radioButton="4";
        // There is one pass per language. Each pass adds 33 rows, so three languages give 99
        // calls.
        for(int cc=0;cc<listLanguage.length;cc++) {
            String lang=listLanguage[cc];
            // The default value is an empty string here, where the English method passes the
            // looked-up text. Only the type code is carried over from that method.
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","editMoney",input);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtChangeAmt",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textDepositDoc",textView);//1 is normal text
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtHeader1",textView);//1 is normal text
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtHeader2",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtHeader3",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","Payment",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textDocLabel",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textTotalQty",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","rdVatIN",textDate);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","rdVatOut",textDate);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","rdOutVat",textDate);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtDate",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","texInv",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","selectprod",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textSearhProd",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","edtProdSearch",input);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","ProductList",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textView12",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textDiscount",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textTotalWht",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtList",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textDepositBalance",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","txtDeposit",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","vendorNo",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","remarkVendor",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","textMember1",textView);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","radioCash",radioButton);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","radioCredit",radioButton);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","radioPrompt",radioButton);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","edtCredit",input);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","edtAccNo",input);
            addDefaultBlankText(null,"SO_ACTIVITY",lang,"", "","edtAccRef",input);
        }
    }




    /**
     * Same pattern as the SO method, but for RI_ACTIVITY and _text.cvRIDefaultValue, which
     * initListRI fills. RI has no txtHeader, Payment, textDocLabel, search, vendor or member rows.
     * It adds referscn, referri, textInvDiscount and textBalace.
     */
    public void genTextFromActivityRI(SQLiteDatabase db){
        // This must run before the cvRIDefaultValue lookups below.
        new _text().initListRI();
        addHeaderActivity(db,"RI_ACTIVITY");

        String input="0";
        String textView="1";
        String textDate="6";
        String radioButton="4";
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("editMoney"),"editMoney",input);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textDepositDoc"),"textDepositDoc",textView);//1 is normal text
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textTotalQty"),"textTotalQty",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("rdVatIN"),"rdVatIN",textDate);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("rdVatOut"),"rdVatOut",textDate);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("rdOutVat"),"rdOutVat",textDate);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("txtDate"),"txtDate",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("texInv"),"texInv",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("selectprod"),"selectprod",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("ProductList"),"ProductList",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textView12"),"textView12",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textDiscount"),"textDiscount",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textTotalWht"),"textTotalWht",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("txtList"),"txtList",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textDepositBalance"),"textDepositBalance",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("txtDeposit"),"txtDeposit",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("radioCash"),"radioCash",radioButton);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("radioCredit"),"radioCredit",radioButton);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("radioPrompt"),"radioPrompt",radioButton);
        // The referscn and referri rows appear only in RI. They use the plain-text code "1".
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("referscn"),"referscn",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("referri"),"referri",textView);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("edtCredit"),"edtCredit",input);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("edtAccNo"),"edtAccNo",input);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("edtAccRef"),"edtAccRef",input);
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textInvDiscount"),"textInvDiscount",textView);
        // The key textBalace is spelled as it is used elsewhere. It has to match exactly for the
        // lookup and the saved row to line up.
        addDefaultBlankText(db,"RI_ACTIVITY","en","",_text.cvRIDefaultValue.getAsString("textBalace"),"textBalace",textView);
    }

    /**
     * This is the blank counterpart of genTextFromActivityRI and has the same 27 keys. As in the
     * SO version, language is ignored and db is null. Any key added to the RI English list should
     * be added here as well, or that key will have no rows for the other languages.
     */
    public void genEmptyTextActivityRI(String language){
        String input="0";
        String textView="1";
        String textDate="6";
        String radioButton="4";
        // This fails if listLanguage has not been assigned.
        for(int cc=0;cc<listLanguage.length;cc++) {
            String lang=listLanguage[cc];
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","editMoney",input);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","txtChangeAmt",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textDepositDoc",textView);//1 is normal text
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textTotalQty",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","rdVatIN",textDate);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","rdVatOut",textDate);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","rdOutVat",textDate);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","txtDate",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","texInv",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","selectprod",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","ProductList",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textView12",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textDiscount",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textTotalWht",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","txtList",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textDepositBalance",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","txtDeposit",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","radioCash",radioButton);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","radioCredit",radioButton);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","radioPrompt",radioButton);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","referscn",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","referri",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","edtCredit",input);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","edtAccNo",input);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","edtAccRef",input);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textInvDiscount",textView);
            addDefaultBlankText(null,"RI_ACTIVITY",lang,"", "","textBalace",textView);
        }
    }


    /**
     * Seeds English rows for CREDIT_ACTIVITY from _text.cvCreditDefaultValue, which
     * initListPOSCredit fills. No radioButton code is declared, because this list has no radio
     * rows. It also has no credit, account or member rows, and there is no matching genEmptyText
     * method for CREDIT.
     */
    public void genTextFromActivityCredit(SQLiteDatabase db){
        // This must run before the cvCreditDefaultValue reads, which otherwise return whatever the
        // static map held before.
        new _text().initListPOSCredit();
        addHeaderActivity(db,"CREDIT_ACTIVITY");

        String input="0";
        String textView="1";
        String textDate="6";
        // The "0", "1" and "6" codes have the same meaning as in the SO and RI methods.
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("editMoney"),"editMoney",input);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textDepositDoc"),"textDepositDoc",textView);//1 is normal text
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtHeader1"),"txtHeader1",textView);//1 is normal text
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtHeader2"),"txtHeader2",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtHeader3"),"txtHeader3",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("Payment"),"Payment",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textDocLabel"),"textDocLabel",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textTotalQty"),"textTotalQty",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("rdVatIN"),"rdVatIN",textDate);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("rdVatOut"),"rdVatOut",textDate);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("rdOutVat"),"rdOutVat",textDate);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtDate"),"txtDate",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("texInv"),"texInv",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("selectprod"),"selectprod",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textSearhProd"),"textSearhProd",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("edtProdSearch"),"edtProdSearch",input);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("ProductList"),"ProductList",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textView12"),"textView12",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textDiscount"),"textDiscount",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textTotalWht"),"textTotalWht",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtList"),"txtList",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("textDepositBalance"),"textDepositBalance",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("txtDeposit"),"txtDeposit",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("vendorNo"),"vendorNo",textView);
        addDefaultBlankText(db,"CREDIT_ACTIVITY","en","",_text.cvCreditDefaultValue.getAsString("remarkVendor"),"remarkVendor",textView);
    }

}
