package com.solverex.crystalpos;

/**
 * One language row of TranslateTextDialog: the language, the text typed for it and the rid of the
 * text being translated.
 */
public class modelTranslateText {

    private String sLanguage = "";
    private String sText = "";
    private String sRid = "";

    public String getsLanguage() {
        return sLanguage;
    }

    public void setsLanguage(String sLanguage) {
        this.sLanguage = sLanguage;
    }

    public String getsText() {
        return sText;
    }

    public void setsText(String sText) {
        this.sText = sText;
    }

    public void setsRid(String sRid) {
        this.sRid = sRid;
    }
}
