package com.solverex.crystalpos;

/**
 * Gold-type row of GoldTypeMetroActivity: code, name and the prices per baht weight and per gram,
 * all kept as text.
 */
public class modelGoldType {

    private String sCode = "";
    private String sName = "";
    private String sPriceBaht = "";
    private String sPriceG = "";

    public String getsCode() {
        return sCode;
    }

    public void setsCode(String sCode) {
        this.sCode = sCode;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsPriceBaht() {
        return sPriceBaht;
    }

    public void setsPriceBaht(String sPriceBaht) {
        this.sPriceBaht = sPriceBaht;
    }

    public String getsPriceG() {
        return sPriceG;
    }

    public void setsPriceG(String sPriceG) {
        this.sPriceG = sPriceG;
    }
}
