/*
 * A plain data holder for one product's profile page: organisation and product identity, five
 * image slots, five comment slots plus a JSON comment field, a rating scale, and two sets of text
 * styling and tab colour values. Each setter stores its argument unchanged and each getter returns
 * it, so nothing here validates, converts or links one field to another. Callers fill it through
 * the setters and read it back through the getters. Every field is package-private, so classes in
 * this package can also read or write them directly and bypass the accessors.
 */
package com.solverex.crystalpos;

public class modelPageProfile {

    /**
     * Each String field starts as "" rather than null, so a fresh instance can be read and
     * compared without null checks. That holds only until a setter is given null, because no
     * setter guards against it.
     */
    String sOrgCode = "";
    String sType = "";
    String sProductBarcode = "";
    String sProductGID = "";
    String sProductCode = "";
    String sProductName = "";
    /**
     * Five numbered image slots kept as separate fields rather than a list, so a sixth image would
     * need a new field plus its getter and setter.
     */
    String sImg1 = "";
    String sImg2 = "";
    String sImg3 = "";
    String sImg4 = "";
    String sImg5 = "";
    /**
     * Five numbered comment slots sit beside the single sCommentsJSON field below; no code here
     * keeps the numbered slots and the JSON text in step.
     */
    String sComments1 = "";
    String sComments2 = "";
    String sComments3 = "";
    String sComments4 = "";
    String sComments5 = "";
    String sCommentsJSON = "";
    /**
     * The rating scale is held as text; nothing here checks that it is numeric or in any range.
     */
    String sRatingScale = "";
    /**
     * The main text block is styled by text, size, alignment and four colour channels (A, R, G,
     * B). The channels are stored as separate strings and are never parsed or range-checked in
     * this class.
     */
    String sText = "";
    String sTextSize = "";
    String sTextAlignment = "";
    String sText_colorA = "";
    String sText_colorR = "";
    String sText_colorG = "";
    String sText_colorB = "";
    /**
     * These "_line" fields repeat the text styling group one for one. Changing one group leaves
     * the other untouched, so each must be set on its own.
     */
    String sText_line = "";
    String sTextSize_line = "";
    String sTextAlignment_line = "";
    String sText_colorA_line = "";
    String sText_colorR_line = "";
    String sText_colorG_line = "";
    String sText_colorB_line = "";
    /**
     * Tab colour is also split into A, R, G, B strings, with a matching "_line" set of four below.
     * Again, nothing here validates the values.
     */
    String TAB_COLOR_a = "";
    String TAB_COLOR_r = "";
    String TAB_COLOR_g = "";
    String TAB_COLOR_b = "";
    String TAB_COLOR_a_line = "";
    String TAB_COLOR_r_line = "";
    String TAB_COLOR_g_line = "";
    String TAB_COLOR_b_line = "";

    public String getsOrgCode() {
        return sOrgCode;
    }

    public void setsOrgCode(String sOrgCode) {
        this.sOrgCode = sOrgCode;
    }

    public String getsType() {
        return sType;
    }

    public void setsType(String sType) {
        this.sType = sType;
    }

    public String getsProductBarcode() {
        return sProductBarcode;
    }

    public void setsProductBarcode(String sProductBarcode) {
        this.sProductBarcode = sProductBarcode;
    }

    public String getsProductGID() {
        return sProductGID;
    }

    public void setsProductGID(String sProductGID) {
        this.sProductGID = sProductGID;
    }

    public String getsImg1() {
        return sImg1;
    }

    public void setsImg1(String sImg1) {
        this.sImg1 = sImg1;
    }

    public String getsImg2() {
        return sImg2;
    }

    public void setsImg2(String sImg2) {
        this.sImg2 = sImg2;
    }

    public String getsImg3() {
        return sImg3;
    }

    public void setsImg3(String sImg3) {
        this.sImg3 = sImg3;
    }

    public String getsImg4() {
        return sImg4;
    }

    public void setsImg4(String sImg4) {
        this.sImg4 = sImg4;
    }

    public String getsImg5() {
        return sImg5;
    }

    public void setsImg5(String sImg5) {
        this.sImg5 = sImg5;
    }

    public String getsComments1() {
        return sComments1;
    }

    public void setsComments1(String sComments1) {
        this.sComments1 = sComments1;
    }

    public String getsComments2() {
        return sComments2;
    }

    public void setsComments2(String sComments2) {
        this.sComments2 = sComments2;
    }

    public String getsComments3() {
        return sComments3;
    }

    public void setsComments3(String sComments3) {
        this.sComments3 = sComments3;
    }

    public String getsComments4() {
        return sComments4;
    }

    public void setsComments4(String sComments4) {
        this.sComments4 = sComments4;
    }

    public String getsComments5() {
        return sComments5;
    }

    public void setsComments5(String sComments5) {
        this.sComments5 = sComments5;
    }

    public String getsCommentsJSON() {
        return sCommentsJSON;
    }

    public void setsCommentsJSON(String sCommentsJSON) {
        this.sCommentsJSON = sCommentsJSON;
    }

    public String getsRatingScale() {
        return sRatingScale;
    }

    public void setsRatingScale(String sRatingScale) {
        this.sRatingScale = sRatingScale;
    }

    public String getsText() {
        return sText;
    }

    public void setsText(String sText) {
        this.sText = sText;
    }

    public String getsTextSize() {
        return sTextSize;
    }

    public void setsTextSize(String sTextSize) {
        this.sTextSize = sTextSize;
    }

    public String getsTextAlignment() {
        return sTextAlignment;
    }

    public void setsTextAlignment(String sTextAlignment) {
        this.sTextAlignment = sTextAlignment;
    }

    public String getsText_colorA() {
        return sText_colorA;
    }

    public void setsText_colorA(String sText_colorA) {
        this.sText_colorA = sText_colorA;
    }

    public String getsText_colorR() {
        return sText_colorR;
    }

    public void setsText_colorR(String sText_colorR) {
        this.sText_colorR = sText_colorR;
    }

    /**
     * The getter for sText_colorG is spelt getssText_colorG while its setter is setsText_colorG.
     * Callers and any reflection or bean-based mapping must use these exact names.
     */
    public String getssText_colorG() {
        return sText_colorG;
    }

    public void setsText_colorG(String sText_colorG) {
        this.sText_colorG = sText_colorG;
    }

    public String getsText_colorB() {
        return sText_colorB;
    }

    public void setsText_colorB(String sText_colorB) {
        this.sText_colorB = sText_colorB;
    }

    public String getsText_line() {
        return sText_line;
    }

    public void setsText_line(String sText_line) {
        this.sText_line = sText_line;
    }

    public String getsTextSize_line() {
        return sTextSize_line;
    }

    public void setsTextSize_line(String sTextSize_line) {
        this.sTextSize_line = sTextSize_line;
    }

    public String getsTextAlignment_line() {
        return sTextAlignment_line;
    }

    public void setsTextAlignment_line(String sTextAlignment_line) {
        this.sTextAlignment_line = sTextAlignment_line;
    }

    public String getsText_colorA_line() {
        return sText_colorA_line;
    }

    public void setsText_colorA_line(String sText_colorA_line) {
        this.sText_colorA_line = sText_colorA_line;
    }

    public String getsText_colorR_line() {
        return sText_colorR_line;
    }

    public void setsText_colorR_line(String sText_colorR_line) {
        this.sText_colorR_line = sText_colorR_line;
    }

    public String getsText_colorG_line() {
        return sText_colorG_line;
    }

    public void setsText_colorG_line(String sText_colorG_line) {
        this.sText_colorG_line = sText_colorG_line;
    }

    public String getsText_colorB_line() {
        return sText_colorB_line;
    }

    public void setsText_colorB_line(String sText_colorB_line) {
        this.sText_colorB_line = sText_colorB_line;
    }

    public String getTAB_COLOR_a() {
        return TAB_COLOR_a;
    }

    public void setTAB_COLOR_a(String TAB_COLOR_a) {
        this.TAB_COLOR_a = TAB_COLOR_a;
    }

    public String getTAB_COLOR_r() {
        return TAB_COLOR_r;
    }

    public void setTAB_COLOR_r(String TAB_COLOR_r) {
        this.TAB_COLOR_r = TAB_COLOR_r;
    }

    public String getTAB_COLOR_g() {
        return TAB_COLOR_g;
    }

    public void setTAB_COLOR_g(String TAB_COLOR_g) {
        this.TAB_COLOR_g = TAB_COLOR_g;
    }

    public String getTAB_COLOR_b() {
        return TAB_COLOR_b;
    }

    public void setTAB_COLOR_b(String TAB_COLOR_b) {
        this.TAB_COLOR_b = TAB_COLOR_b;
    }

    public String getTAB_COLOR_a_line() {
        return TAB_COLOR_a_line;
    }

    public void setTAB_COLOR_a_line(String TAB_COLOR_a_line) {
        this.TAB_COLOR_a_line = TAB_COLOR_a_line;
    }

    public String getTAB_COLOR_r_line() {
        return TAB_COLOR_r_line;
    }

    public void setTAB_COLOR_r_line(String TAB_COLOR_r_line) {
        this.TAB_COLOR_r_line = TAB_COLOR_r_line;
    }

    public String getTAB_COLOR_g_line() {
        return TAB_COLOR_g_line;
    }

    public void setTAB_COLOR_g_line(String TAB_COLOR_g_line) {
        this.TAB_COLOR_g_line = TAB_COLOR_g_line;
    }

    public String getTAB_COLOR_b_line() {
        return TAB_COLOR_b_line;
    }

    public void setTAB_COLOR_b_line(String TAB_COLOR_b_line) {
        this.TAB_COLOR_b_line = TAB_COLOR_b_line;
    }

    /**
     * The product code and name accessors come after the colour accessors but work the same way: a
     * plain store and return with no checks.
     */
    public String getsProductCode() {
        return sProductCode;
    }

    public void setsProductCode(String sProductCode) {
        this.sProductCode = sProductCode;
    }

    public String getsProductName() {
        return sProductName;
    }

    public void setsProductName(String sProductName) {
        this.sProductName = sProductName;
    }
}
