package com.solverex.crystalpos;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes the default text rows for the SCN and POS activities. Each "gen...FromActivity" method
 * writes English defaults through a given database, and each "genEmpty..." method writes blank
 * rows for every entry of listLanguage.
 */
public class dbTranslate extends dbKlass{
    /**
     * Must be assigned before either genEmpty method runs. Both loops read its length directly, so
     * a null array throws NullPointerException, and an empty array writes nothing.
     */
    private String[] listLanguage;

    /**
     * The key list here must stay in step with genEmptyTextActivitySCN. Each key added here also
     * needs a blank row there with the same trailing code, or other languages lack that entry.
     */
    public void genTextFromActivitySCN(SQLiteDatabase db){
        // Runs before the lookups below read _text.cvSCNDefaultValue. Each key used below must be
        // present there, because ContentValues.getAsString returns null for a missing key.
        new _text().initListSCN();

        // Adds the header for the activity before any of its text rows.
        addHeaderActivity(db,"SCN_ACTIVITY");
        // Each call passes the activity name, the language, an empty field, the default text, the
        // key and a code. The key appears twice, once for the lookup and once as the row key, so a
        // rename must change both.
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("editMoney"),"editMoney","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtHeader1"),"txtHeader1","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtHeader2"),"txtHeader2","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtHeader3"),"txtHeader3","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("Payment"),"Payment","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textDocLabel"),"textDocLabel","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("texInv"),"texInv","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckReturn"),"ckReturn","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckNoReturn"),"ckNoReturn","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textReturnRemark"),"textReturnRemark","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckCash"),"ckCash","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckCredit"),"ckCredit","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textTotalQty"),"textTotalQty","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckIsBill"),"ckIsBill","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("rdVatIN"),"rdVatIN","6");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("rdVatOut"),"rdVatOut","6");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("rdOutVat"),"rdOutVat","6");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("selectprod"),"selectprod","1");
        // "textSearhProd" and "texInv" are spelled as they stand because they act as lookup and
        // row keys.
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textSearhProd"),"textSearhProd","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("edtProdSearch"),"edtProdSearch","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ProductList"),"ProductList","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("textMember"),"textMember","1");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("radioCash"),"radioCash","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("radioCredit"),"radioCredit","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("radioPrompt"),"radioPrompt","4");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("edtCredit"),"edtCredit","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("edtAccNo"),"edtAccNo","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("edtAccRef"),"edtAccRef","0");
        addDefaultBlankText(db,"SCN_ACTIVITY","en","",_text.cvSCNDefaultValue.getAsString("ckToDep"),"ckToDep","4");

    }
    /**
     * Writes one blank row per key for every language in listLanguage. The database argument is
     * null and the text is empty. The key set and codes must match genTextFromActivitySCN.
     */
    public void genEmptyTextActivitySCN(String actsrc){
        // An empty listLanguage writes nothing at all.
        for(int i=0;i<listLanguage.length;i++){
            String lang = listLanguage[i];

            // Passes null instead of a database, unlike the English generator, which passes db.
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","editMoney","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtChangeAmt","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtHeader1","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtHeader2","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtHeader3","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","Payment","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textDocLabel","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","texInv","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckReturn","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckNoReturn","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textReturnRemark","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckCash","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckCredit","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textTotalQty","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckIsBill","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","rdVatIN","6");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","rdVatOut","6");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","rdOutVat","6");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","txtDate","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","selectprod","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textSearhProd","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","edtProdSearch","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ProductList","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","textMember","1");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","radioCash","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","radioCredit","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","radioPrompt","4");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","edtCredit","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","edtAccNo","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","edtAccRef","0");
            addDefaultBlankText(null,"SCN_ACTIVITY",lang,"","","ckToDep","4");
        }
    }

    /**
     * The key list here must stay in step with genEmptyTextActivityPOS. It overlaps the SCN list
     * but is not the same: it adds deposit, send-to, organisation, discount, remark and branch
     * keys, and drops the return, cash/credit check and deposit-flag keys.
     */
    public void genTextFromActivityPOS(SQLiteDatabase db){
        // Runs before the lookups below read _text.cvPosDefaultValue. A key missing from that map
        // yields a null default through getAsString.
        new _text().initListPOS();
        // Adds the header for the activity before any of its text rows.
        addHeaderActivity(db,"POS_ACTIVITY");

        // The key is passed twice, once for the lookup and once as the row key, so a rename must
        // change both.
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("editMoney"),"editMoney","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtChangeAmt"),"txtChangeAmt","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textDepositDoc"),"textDepositDoc","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtHeader1"),"txtHeader1","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtHeader2"),"txtHeader2","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtHeader3"),"txtHeader3","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("Payment"),"Payment","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textDocLabel"),"textDocLabel","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textTotalQty"),"textTotalQty","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtDate"),"txtDate","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("texQS"),"texQS","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("rdVatIN"),"rdVatIN","6");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("rdVatOut"),"rdVatOut","6");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("rdOutVat"),"rdOutVat","6");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("sendTo"),"sendTo","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("ckApp"),"ckApp","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("ckEmail"),"ckEmail","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textOrgcode"),"textOrgcode","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textCusCuacc"),"textCusCuacc","1");
        // textMember1 and textMember are separate keys, and each gets its own row.
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textMember1"),"textMember1","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textMember"),"textMember","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("selectprod"),"selectprod","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textSearhProd"),"textSearhProd","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("edtProdSearch"),"edtProdSearch","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("ProductList"),"ProductList","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textDiscount"),"textDiscount","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textTotalWht"),"textTotalWht","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("edtCredit"),"edtCredit","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("edtAccNo"),"edtAccNo","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("edtAccRef"),"edtAccRef","0");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("radioCash"),"radioCash","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("radioCredit"),"radioCredit","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("radioPrompt"),"radioPrompt","4");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtList"),"txtList","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("textDepositBalance"),"textDepositBalance","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtDeposit"),"txtDeposit","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("texInv"),"texInv","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("texInvSO"),"texInvSO","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtRemark"),"txtRemark","1");
        addDefaultBlankText(db,"POS_ACTIVITY","en","",_text.cvPosDefaultValue.getAsString("txtcustomerbranchcode"),"txtcustomerbranchcode","1");

    }

    /**
     * Writes blank rows for every language in listLanguage, with the same keys and codes as
     * genTextFromActivityPOS. It passes null in place of a database.
     */
    public void genEmptyTextActivityPOS(String actSrc){
        String lang;
        // Throws NullPointerException if listLanguage was never assigned. An empty array writes
        // nothing.
        for(int i=0;i<listLanguage.length;i++){
            lang = listLanguage[i];
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","editMoney","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtChangeAmt","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textDepositDoc","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtHeader1","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtHeader2","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtHeader3","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","Payment","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textDocLabel","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textTotalQty","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtDate","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","texQS","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","rdVatIN","6");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","rdVatOut","6");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","rdOutVat","6");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","sendTo","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","ckApp","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","ckEmail","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textOrgcode","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textCusCuacc","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textMember1","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textMember","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","selectprod","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textSearhProd","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","edtProdSearch","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","ProductList","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textDiscount","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textTotalWht","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","edtCredit","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","edtAccNo","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","edtAccRef","0");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","radioCash","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","radioCredit","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","radioPrompt","4");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtList","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","textDepositBalance","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtDeposit","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","texInv","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","texInvSO","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtRemark","1");
            addDefaultBlankText(null,"POS_ACTIVITY",lang,"","","txtcustomerbranchcode","1");
        }
    }
}
