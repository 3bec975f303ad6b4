package com.solverex.crystalpos;
import android.database.sqlite.SQLiteDatabase;

/**
 * Each screen's texts are written in two forms. A gen*TextFrom* method writes English rows into
 * the database it is given. A genEmpty* method writes blank rows, with a null database, once for
 * each entry in listLanguage.
 */
public class dbTranslate extends dbKlass{
    /**
     * Writes a blank CREDIT_ACTIVITY row for every language in listLanguage. The database argument
     * is null and both text values are empty. appName is not read here.
     */
    public  void genEmptyTextActivityCredit(String appName) {
        for(String tmpHeader:listLanguage) {
            // The last argument is passed through as given for each key. Keys sharing a kind of
            // control share a code here, for example the three rdVat* keys all use "6". When
            // adding a key, copy the code used for the same kind of control.
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","editMoney","0");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtChangeAmt","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textDepositDoc","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtHeader1","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtHeader2","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtHeader3","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","Payment","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textDocLabel","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textTotalQty","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","rdVatIN","6");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","rdVatOut","6");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","rdOutVat","6");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtDate","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","texInv","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","selectprod","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textSearhProd","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","edtProdSearch","0");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","ProductList","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textView12","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textDiscount","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textTotalWht","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtList","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","textDepositBalance","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","txtDeposit","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","vendorNo","1");
            addDefaultBlankText(null,"CREDIT_ACTIVITY", tmpHeader,"","","remarkVendor","1");
        }
    }

    /**
     * Writes English ("en") defaults for TRANSFER_STOCK_ACTIVITY into db. Each row's text comes
     * from app.cvTransferStockDefaultValue under the same key as the one written, so a key added
     * here must also exist in that map.
     */
    public  void genTextFromActivityTransferStock(SQLiteDatabase db) {
        _text app= new _text();
        // The default-value map is read in every call below, so it is prepared before any of them.
        app.initListTransferStock();
        // The activity header is written before any of its texts.
        addHeaderActivity(db,"TRANSFER_STOCK_ACTIVITY");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","", app.cvTransferStockDefaultValue.getAsString("editMoney"),"editMoney","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtHeader1"),"txtHeader1","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("Payment"),"Payment","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textDocLabel"),"textDocLabel","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textTotalQty"),"textTotalQty","1");
        // TRANSFER_STOCK_ACTIVITY has texRefNo, which the CREDIT_ACTIVITY list does not.
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("texRefNo"),"texRefNo","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("selectprod"),"selectprod","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textSearhProd"),"textSearhProd","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("edtProdSearch"),"edtProdSearch","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("ProductList"),"ProductList","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textDiscount"),"textDiscount","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textTotalWht"),"textTotalWht","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("radioCash"),"radioCash","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("radioCredit"),"radioCredit","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("radioPrompt"),"radioPrompt","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("edtCredit"),"edtCredit","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("edtAccNo"),"edtAccNo","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("edtAccRef"),"edtAccRef","0");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtProdFor"),"txtProdFor","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("texInv"),"texInv","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("rdVatIN"),"rdVatIN","6");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("rdVatOut"),"rdVatOut","6");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("rdOutVat"),"rdOutVat","6");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("changAmt"),"changAmt","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtDeafultIn"),"txtDeafultIn","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtDeafultOut"),"txtDeafultOut","4");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textCusNameOut"),"textCusNameOut","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("textCusNameIn"),"textCusNameIn","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtCusNameOut"),"txtCusNameOut","1");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("txtCusNameIn"),"txtCusNameIn","1");
        // The two button keys, btApprove and btReject, are the only ones with code "2" in this
        // class.
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","",app.cvTransferStockDefaultValue.getAsString("btApprove"),"btApprove","2");
        addDefaultBlankText(db,"TRANSFER_STOCK_ACTIVITY", "en","", app.cvTransferStockDefaultValue.getAsString("btReject"),"btReject","2") ;
    }

    /**
     * Blank counterpart of genTextFromActivityTransferStock, with one pass per language and a null
     * database. The keys and codes match the English list one for one, so a key added to one
     * method should be added to the other with the same code. appName is not read.
     */
    public  void genEmptyTextActivityTransferStock(String appName) {
        // Unlike the English variant, no header row is written here. Only text rows are added.
        for(String tmpHeader:listLanguage) {
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","editMoney","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtChangeAmt","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtHeader1","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","Payment","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textDocLabel","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textTotalQty","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","texRefNo","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtDate","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","selectprod","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textSearhProd","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","edtProdSearch","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","ProductList","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textDiscount","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textTotalWht","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","radioCash","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","radioCredit","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","radioPrompt","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","edtCredit","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","edtAccNo","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","edtAccRef","0");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtProdFor","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","texInv","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","rdVatIN","6");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","rdVatOut","6");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","rdOutVat","6");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","changAmt","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtDeafultIn","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtDeafultOut","4");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textCusNameOut","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","textCusNameIn","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtCusNameOut","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","txtCusNameIn","1");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","btApprove","2");
            addDefaultBlankText(null,"TRANSFER_STOCK_ACTIVITY", tmpHeader,"","","btReject","2") ;
        }
    }

    /**
     * Writes English defaults for STATEMENT_LIST_ACTIVITY into db. Each text is looked up in
     * app.cvStatementListDefaultValue under the key being written.
     */
    public  void genTextFromActivityStatementList(SQLiteDatabase db) {
        _text app= new _text();
        // Fills cvStatementListDefaultValue before any of the lookups below.
        app.initListStatementList();
        addHeaderActivity(db,"STATEMENT_LIST_ACTIVITY");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtRegister"),"txtRegister","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtFor"),"txtFor","1");
        // The radio keys on this screen (rdMonth, rdYear, rdNo, rdYes) all use "6", like the
        // rdVat* keys on the other screens.
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("rdMonth"),"rdMonth","6");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("rdYear"),"rdYear","6");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("textEndMY"),"textEndMY","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtYesNo"),"txtYesNo","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("rdNo"),"rdNo","6");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("rdYes"),"rdYes","6");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("startCaldate"),"startCaldate","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("inputstartCaldate"),"inputstartCaldate","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("selectreportoutput"),"selectreportoutput","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("startDate"),"startDate","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("todate"),"todate","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtRequest"),"txtRequest","1");
        addDefaultBlankText(db,"STATEMENT_LIST_ACTIVITY", "en","",app.cvStatementListDefaultValue.getAsString("txtHeader"),"txtHeader","1");
        // The key spellings, such as slectprint, are stored exactly as written here. Changing one
        // creates a different key rather than renaming this one.
        addDefaultBlankText(db, "STATEMENT_LIST_ACTIVITY", "en","", app.cvStatementListDefaultValue.getAsString("slectprint"),"slectprint","1") ;
    }

    /**
     * Blank counterpart of genTextFromActivityStatementList. It writes the same sixteen keys with
     * the same codes for each language, with a null database and empty text. appName is not read.
     */
    public  void genEmptyTextActivityStatementList(String appName) {
        for(String tmpHeader:listLanguage) {
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtRegister","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtFor","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "rdMonth","6");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "rdYear","6");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "textEndMY","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtYesNo","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "rdNo","6");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "rdYes","6");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "startCaldate","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "inputstartCaldate","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "selectreportoutput","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "startDate","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "todate","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtRequest","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "txtHeader","1");
            addDefaultBlankText(null,"STATEMENT_LIST_ACTIVITY", tmpHeader, "", "", "slectprint","1") ;
        }
    }
    /**
     * Read by every genEmpty* method to decide how many times its key list is written. An empty
     * array writes nothing.
     */
    private String[] listLanguage;
}
