/*
 * Holds state shared across the whole process through static fields: the current role, role names,
 * per-screen role lists, reference and numbering key lists, and assorted flags and counters. Each
 * ACCESS_ array holds only the extra roles for one screen. getAccessRole, and getAccessRoleComma
 * with bAskAll true, put the owner and administrator roles in front of those roles when building
 * text, while getAccessRoleNoOwner leaves them out. resetDocRuning walks sUseRunning and sRunning
 * to overwrite every numbering entry in the DocRuning preferences in a single commit.
 * isTableExists asks the SQLite schema table whether a name is present.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class _gb {
    /**
     * Static, so setLastBarcode and getLastBarcode on any instance read and write this one shared
     * value; it stays empty until a set call.
     */
    public static String lastBarcode="";

    public void setLastBarcode(String sVal){
        lastBarcode=sVal;
    }

    public String getLastBarcode(){
        return lastBarcode;
    }


    /**
     * The values mix lower case ("accountant", "administrator") with title case ("Owner", "Sale
     * manager"), and String.equals is case-sensitive, so they must be kept spelled exactly as
     * written.
     */
    public final static String ROLE_CEO="CEO";
    public final static String ROLE_COO="COO";
    public final static String ROLE_CFO="CFO";

    public final static String ROLE_ACCOUNTANT="accountant";   //accountant
    public final static String ROLE_ACCOUNT_RECEIVABLE="Account receivable";
    public final static String ROLE_ACCOUNT_PAYABLE="Account payable";
    public final static String ROLE_ACCOUNTANT_MANAGER="Accounting manager";
    public final static String ROLE_SALE_MANAGER="Sale manager";
    public final static String ROLE_PURC_MANAGER="Purchasing manager";
    public final static String ROLE_FACTORY_MANAGER="Factory manager";
    public final static String ROLE_WAREHOUSE_MANAGER="Warehouse manager";
    public final static String ROLE_LOGISTIC="Logistic";
    public final static String ROLE_ADMINISTRATOR="administrator";
    public final static String ROLE_OWNER="Owner";
    public final static String ROLE_BACKUP="backup data";
    public final static String ROLE_AUDITOR="auditor";     //auditor

    /**
     * Nothing in this class assigns these two, so they keep their initial values until other code
     * sets them.
     */
    public static String myRole="";
    public static boolean boolDbCookiesBusy=false;

    /**
     * Owner and administrator are absent from every array because the text builders below add them
     * when asked; an array lists only the roles granted on top of those two.
     */
    public static final String[] ACCESS_COMPANY={ROLE_ACCOUNTANT};
    /**
     * An empty array turns into just the owner and administrator lines through getAccessRole, and
     * into an empty string through getAccessRoleNoOwner or through getAccessRoleComma with bAskAll
     * false.
     */
    public static final String[] ACCESS_ORGANIZATION={};
    public static final String[] ACCESS_ROLE_ASSIGN={};
    /**
     * Team names such as "team sale" and "team pos" are literals rather than ROLE_ constants, so
     * renaming one means editing every array that spells it.
     */
    public static final String[] ACCESS_PRODUCT={ROLE_SALE_MANAGER,"team sale","team pos",ROLE_PURC_MANAGER,ROLE_FACTORY_MANAGER,"team production"};
    public static final String[] ACCESS_CONTACT={ROLE_SALE_MANAGER,"team sale","team pos",ROLE_ACCOUNT_RECEIVABLE,ROLE_ACCOUNT_PAYABLE,ROLE_ACCOUNTANT,ROLE_PURC_MANAGER};
    public static final String[] ACCESS_ADJUST={ROLE_ACCOUNTANT};
    public static final String[] ACCESS_CONTACT_LIST={ROLE_SALE_MANAGER,"team sale","team pos",ROLE_ACCOUNT_RECEIVABLE,ROLE_ACCOUNT_PAYABLE,ROLE_ACCOUNTANT,ROLE_PURC_MANAGER};
    public static final String[] ACCESS_SR_MAIN={ROLE_SALE_MANAGER,"team sale","team pos"};
    public static final String[] ACCESS_SR_LIST={ROLE_SALE_MANAGER,"team sale","team pos",ROLE_ACCOUNTANT,ROLE_AUDITOR};
    public static final String[] ACCESS_BR_MAIN={ROLE_PURC_MANAGER};
    public static final String[] ACCESS_BR_LIST={ROLE_ACCOUNTANT,ROLE_PURC_MANAGER,ROLE_AUDITOR};
    public static final String[] ACCESS_EXPENCE={ROLE_ACCOUNTANT};
    public static final String[] ACCESS_EXPENCE_LIST={ROLE_ACCOUNTANT,ROLE_AUDITOR};
    public static final String[] ACCESS_SCN_MAIN={ROLE_SALE_MANAGER,"team pos","team sale",ROLE_ACCOUNT_RECEIVABLE};
    public static final String[] ACCESS_SCN_LIST={ROLE_SALE_MANAGER,"team pos","team sale",ROLE_ACCOUNT_RECEIVABLE,ROLE_ACCOUNTANT,ROLE_AUDITOR};
    public static final String[] ACCESS_VOUCHER_MAIN={ROLE_WAREHOUSE_MANAGER};
    public static final String[] ACCESS_VOUCHER_LIST={ROLE_WAREHOUSE_MANAGER};
    public static final String[] ACCESS_CLOUD_REPORT ={};
    public static final String[] ACCESS_STATEMENT ={ROLE_ACCOUNTANT,ROLE_AUDITOR};
    public static final String[] ACCESS_QS_MAIN={ROLE_SALE_MANAGER,"team sale","team pos"};
    public static final String[] ACCESS_QS_LIST={ROLE_SALE_MANAGER,"team sale","team pos"};
    public static final String[] ACCESS_SO_MAIN={ROLE_SALE_MANAGER,"team sale"};
    public static final String[] ACCESS_SO_LIST={ROLE_SALE_MANAGER,"team sale"};
    public static final String[] ACCESS_DEPOSIT={ROLE_SALE_MANAGER,"team sale"};
    public static final String[] ACCESS_DEPOSIT_LIST={ROLE_SALE_MANAGER,"team sale"};
    public static final String[] ACCESS_SI_MAIN={ROLE_SALE_MANAGER,"team sale"};
    public static final String[] ACCESS_SI_LIST={ROLE_SALE_MANAGER,"team sale",ROLE_ACCOUNTANT,ROLE_AUDITOR};
    public static final String[] ACCESS_RI_MAIN={ROLE_SALE_MANAGER,"team sale",ROLE_ACCOUNT_RECEIVABLE};
    public static final String[] ACCESS_RI_LIST={ROLE_SALE_MANAGER,"team sale",ROLE_ACCOUNT_RECEIVABLE,ROLE_ACCOUNTANT,ROLE_AUDITOR};
    public static final String[] ACCESS_BI_MAIN={ROLE_PURC_MANAGER};
    public static final String[] ACCESS_BI_LIST={ROLE_ACCOUNTANT,ROLE_PURC_MANAGER,ROLE_AUDITOR};
    public static final String[] ACCESS_PI_MAIN={ROLE_ACCOUNT_PAYABLE};
    public static final String[] ACCESS_PI_LIST={ROLE_ACCOUNT_PAYABLE,ROLE_ACCOUNTANT,ROLE_AUDITOR};
    public static final String[] ACCESS_BUY_ON_CLOUD={ROLE_PURC_MANAGER};
    public static final String[] ACCESS_CONTACT_LIST_RESP_QS={ROLE_PURC_MANAGER};
    public static final String[] ACCESS_SALE_ON_CLOUD={ROLE_SALE_MANAGER,"team sale"};
    public static final String[] ACCESS_CONTACT_LIST_REQ_QS={ROLE_SALE_MANAGER,"team sale"};
    public static final String[] ACCESS_ADS={ROLE_SALE_MANAGER};
    public static final String[] ACCESS_WAREHOUSE_BR={ROLE_PURC_MANAGER};
    public static final String[] ACCESS_WAREHOUSE_BR_LIST={ROLE_PURC_MANAGER,ROLE_AUDITOR};
    public static final String[] ACCESS_WAREHOUSE_BI={ROLE_PURC_MANAGER};
    public static final String[] ACCESS_WAREHOUSE_BI_LIST={ROLE_PURC_MANAGER,ROLE_AUDITOR};
    public static final String[] ACCESS_WAREHOUSE_VOUCHER={ROLE_WAREHOUSE_MANAGER,ROLE_FACTORY_MANAGER};
    public static final String[] ACCESS_WAREHOUSE_VOUCHER_LIST={ROLE_WAREHOUSE_MANAGER,ROLE_FACTORY_MANAGER};
    public static final String[] ACCESS_MATERIAL_OUT_MAIN={ROLE_FACTORY_MANAGER,"team production"};
    public static final String[] ACCESS_MATERIAL_OUT_LIST={ROLE_FACTORY_MANAGER,"team production",ROLE_AUDITOR};
    public static final String[] ACCESS_HALF_INSTANT_MAIN={ROLE_FACTORY_MANAGER,"team production"};
    public static final String[] ACCESS_HALF_INSTANT_LIST={ROLE_FACTORY_MANAGER,"team production",ROLE_AUDITOR};
    public static final String[] ACCESS_BROKEN_MAIN={ROLE_FACTORY_MANAGER,"team production"};
    public static final String[] ACCESS_BROKEN_LIST={ROLE_FACTORY_MANAGER,"team production",ROLE_AUDITOR};
    public static final String[] ACCESS_INSTANT_MAIN={ROLE_FACTORY_MANAGER};
    public static final String[] ACCESS_INSTANT_LIST={ROLE_FACTORY_MANAGER,ROLE_AUDITOR};
    public static final String[] ACCESS_BUDGET={};
    public static final String[] ACCESS_REPORT_STOCK={};
    public static final String[] ACCESS_REPORT_DAILY_BUY={};
    public static final String[] ACCESS_REPORT_DAILY_SALE={"team sale","team pos"};
    public static final String[] ACCESS_REPORT_DAILY_STOCK_BALANCE={"team sale","team pos"};
    public static final String[] ACCESS_REPORT_DAILY_STOCK_MOVEMENT={};
    public static final String[] ACCESS_REPORT_CONTROL_STOCK={};

    /**
     * "team sale admin" appears only in this group and is a string of its own, not equal to "team
     * sale".
     */
    public static final String[] ACCESS_SOP_SO_RESERV_MAIN={ROLE_SALE_MANAGER,"team sale admin"};
    public static final String[] ACCESS_SOP_SO_RESERV_LIST={ROLE_SALE_MANAGER,"team sale admin"};
    public static final String[] ACCESS_SOP_RESERV_LIST={ROLE_SALE_MANAGER,"team sale admin"};
    public static final String[] ACCESS_SOP_REQ_TRANSFER_LIST={ROLE_SALE_MANAGER,"team sale admin"};
    public static final String[] ACCESS_SOP_APPROVE_TRANSFER={ROLE_SALE_MANAGER,"team sale admin"};
    public static final String[] ACCESS_PO_LIST={ROLE_SALE_MANAGER,"team sale admin",ROLE_PURC_MANAGER,ROLE_ACCOUNTANT,ROLE_AUDITOR};
    public static final String[] ACCESS_PO_MAIN={ROLE_SALE_MANAGER,ROLE_PURC_MANAGER};
    public static final String[] ACCESS_PR_LIST={ROLE_SALE_MANAGER,"team sale admin",ROLE_PURC_MANAGER,ROLE_ACCOUNTANT,ROLE_AUDITOR};
    public static final String[] ACCESS_PR_MAIN={ROLE_SALE_MANAGER,ROLE_PURC_MANAGER};
    public static final String[] ACCESS_SOP_APPROVE={ROLE_SALE_MANAGER,"team approve"};

    public static final String[] ACCESS_COMMISSION={ROLE_SALE_MANAGER,ROLE_ACCOUNTANT_MANAGER};



    /**
     * Builds a newline-separated list headed by the owner and administrator lines, each of those
     * followed by a space before its newline. Example: ACCESS_COMPANY gives " \nOwner
     * \nadministrator\naccountant", and an empty array stops after "administrator".
     */
    public static String getAccessRole(String[] aRole){
        String sRet=" \n"+ROLE_OWNER+" \n"+ROLE_ADMINISTRATOR;
        for(int i=0;i<aRole.length;i++){
            sRet+="\n"+aRole[i];
        }
        return sRet;
    }

    /**
     * Puts a newline before every role, so the text starts with a newline unless the array is
     * empty; ACCESS_BR_MAIN gives "\nPurchasing manager".
     */
    public static String getAccessRoleNoOwner(String[] aRole){
        String sRet="";
        for(int i=0;i<aRole.length;i++){
            sRet+="\n"+aRole[i];
        }
        return sRet;
    }

    /**
     * With bAskAll false, the first role is assigned without a comma and each later role gets one.
     * ACCESS_BR_LIST gives "accountant,Purchasing manager,auditor". With bAskAll true, the same
     * array gives "Owner,administrator,accountant,Purchasing manager,auditor".
     */
    public static String getAccessRoleComma(String[] aRole, boolean bAskAll){
        String sRet="";
        if (bAskAll){
            sRet=ROLE_OWNER+","+ROLE_ADMINISTRATOR;
        }
        for(int i=0;i<aRole.length;i++){
            // When bAskAll is true, index 0 must fall into the append branch, or it would
            // overwrite the owner and administrator prefix.
            if (!bAskAll && i==0){
                sRet=aRole[i];
            }else{
                sRet+=","+aRole[i];
            }
        }
        return sRet;
    }

    /**
     * Matches on tbl_name, so any schema row naming that table counts, including a view of that
     * name. A null tableName goes through String.valueOf and is looked up as the text "null".
     */
    public static boolean isTableExists(SQLiteDatabase db, String tableName){
        Cursor cursor=db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",new String[]{String.valueOf(tableName)});
        if (cursor!=null){
            // The cursor is closed on both the found and the not-found path before returning; only
            // a null cursor skips the close.
            if (cursor.getCount()>0){
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public static final String IS_PRODUCT="1";
    public static final String IS_SERVICE="3";


    public static final String HWID="Hwid";
    public static final String METHOD_NAME="MethodName";
    public static final String TOKEN="Token";
    public static final String OTHER_TAG_DATA="other_tag_data";

    public static String[]
            sRefTypes={"SRM","BRM","SOM","QSM","SIM","SDP","SCN","RV1",
            "PE1","RIM","PIM","FTM","BIM","POM","SLM","XLM","XPM","WLM","WPM","PRM","DOA","GRN","BCN",
               "STR","PRM","WRM",
               "WST","FRM","SEM",
               "SRV","TRM","TRX","TRI"};

    /**
     * A single-entry array holding the first code of sRefTypes.
     */
    public static String[]
            sRefTypes2={"SRM"};

    /**
     * These strings are SharedPreferences keys that resetDocRuning writes as ints, so their
     * spelling must stay exactly as it is; a changed key would leave the stored value under the
     * old name.
     */
    public static String[] sRunning = {"POSRuning","BuyRuning","SORuning","QSRuning","CreditRuning","DepositRuning"
            ,"SCNRuning","DonateRuning","RIRuning","PIRuning","VOCRuning","BuyCreditRuning","BigBuyRuning","BigBuyCreditRuning","BigVOCRuning"
            ,"PORuning","SLRuning","XLMRuning","XPMRuning","WLMRuning","WPMRuning","ProRuning","DOARuning","GRNRuning","BCNRuning","TraRuning","PRRuning",
            "WRMRuning","WSTRuning","FRMRuning","SEMRuning","ResRuning","PLRuning","TRMRuning","TRXRuning","TRIRuning"};

    /**
     * This list also contains "DonateRuning", which is an int key in sRunning; resetDocRuning
     * writes it first as a boolean and then as an int, and the later int write wins in the
     * same edit.
     */
    public static String[] sUseRunning = {"UseBuyRuning","UsePOSRuning","UseSORuning","UsePOSCreditRuning","UseDepositRuning","UseDonate","UseSCNRuning"
            ,"UseRIRuning","UseVOCRuning","DonateRuning","UseBuyCreditRuning","UsePIRuning","UseBigBuyRuning","UseBigBuyCreditRuning","UseBigVOCRuning"
            ,"UsePORuning","UseSLRuning","UseXLMRuning","UseXPMRuning","UseWLMRuning","UseWPMRuning","UseProRuning","UseDOARuning","UseGRNRuning"
            ,"UseBCNRuning","UseTraRuning","UsePRRuning","UseWRMRuning","UseWSTRuning","UseFRMRuning","UseSEMRuning","UseResRuning","UsePLRuning","UseTRMRuning"
            ,"UseTRXRuning","UseTRIRuning"};

    /**
     * Overwrites every flag in sUseRunning with bRun and every counter in sRunning with iVal in
     * the "DocRuning" preferences file, all through one editor.
     */
    public static void resetDocRuning(Context c, int iVal, boolean bRun){
        SharedPreferences shared = c.getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        for (String s:sUseRunning){
            editor.putBoolean(s, bRun);
        }
        for (String s:sRunning){
            editor.putInt(s, iVal);
        }
        // commit writes synchronously before returning, unlike apply; its boolean result is
        // discarded here.
        editor.commit();
    }


    public static String[] listSPUSer = { "user01@mail.example","user02@mail.example",
            "user03@mail.example","user04@mail.example","user05@mail.example","user06@mail.example","user07@mail.example"
            ,"user08@mail.example","user09@mail.example","user10@mail.example","user11@mail.example"
            ,"user12@mail.example","user13@mail.example","user14@mail.example","user15@mail.example","user16@mail.example","user17@mail.example"
            ,"user18@mail.example","user19@mail.example","user20@mail.example","user20@mail.example"
            ,"user21@mail.example","user16@mail.example","user22@mail.example"
            ,"@org06","user15@mail.example","user23@mail.example","user24@mail.example"};

    public static String[] listOrgPayment={"@org01","@org02","@org03","@demo","@org04","@org05","@org06","@org07","@org08","@org09","@org10","@org11","@org12"};
    /**
     * Holds the last five entries of listOrgPayment, in the same order.
     */
    public static String[] listOrgPromotion={"@org08","@org09","@org10","@org11","@org12"};
    /**
     * Empty, so a loop over it finds nothing.
     */
    public static String[] listTestApp={};

    public static String[] listAdmin={"user01@mail.example","user02@mail.example"};
    public static String[] listAcessSignin={"user01@mail.example","user02@mail.example","user04@mail.example","user05@mail.example"
            ,"user06@mail.example","user07@mail.example","user08@mail.example","user09@mail.example"
            ,"user10@mail.example","user11@mail.example","user12@mail.example","user13@mail.example","user25@mail.example"
            ,"user26@mail.example","user27@mail.example","user28@mail.example","user29@mail.example","user14@mail.example"
            ,"user30@mail.example","user31@mail.example","user32@mail.example","user33@mail.example"
            ,"user34@mail.example","user35@mail.example","user19@mail.example","user20@mail.example","user36@mail.example","user18@mail.example"};

    /**
     * Static counters, flags and strings that live as long as the process and start again from
     * these initial values when it restarts.
     */
    public static int countUpload=0;
    public static int countNewData=0;

    public static String iEncryptTrx="";

    public static final int DATE_BEFORE=-60;
    public static final int DATE_AFTER=7;

    public static boolean bPrinter=false;

    public static String sKick="";
    public static boolean afterSignin=false;
    public static String keyEncode="";




}
