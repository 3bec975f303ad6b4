/*
 * Holds a company's code, name, image file name, extra details and a selectable flag, kept in
 * private fields reached only through the setters and getters. Text fields start empty and the
 * flag starts false, so the getters return empty text before any setter runs.
 */
package com.solverex.crystalpos;

public class modelCompany {
    private String sCompanyCode = "" ;
    private String sCompanyName = "" ;
    private String sImageFileName = "";
    private String sMoreDetails = "";
    private boolean bSelectable = false ;

    public void setCompanyCode(String sParaCode){
        this.sCompanyCode = sParaCode ;
    }
    public void setCompanyName(String sParaName){
        this.sCompanyName = sParaName ;
    }
    public void setImageFileName(String sParaFileName){
        this.sImageFileName = sParaFileName ;
    }
    /**
     * Writes sMoreDetails, which getCompanyDetails returns.
     */
    public void setCompanyDetails(String sParaDetails){
        this.sMoreDetails = sParaDetails ;
    }
    public void setSelectable(boolean b){
        this.bSelectable = b ;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public String getCompanyCode(){
        return this.sCompanyCode ;
    }
    public String getCompanyName(){
        return this.sCompanyName  ;
    }
    public String getImageFileName(){
        return this.sImageFileName  ;
    }
    public String getCompanyDetails(){
        return this.sMoreDetails  ;
    }
    public boolean getSelectable(){
        return this.bSelectable  ;
    }

}
