/*
 * Holds one quotation entry: a number, a company name, two date strings and a selectable flag,
 * each private with a paired setter and getter. The strings start as null and the flag starts as
 * false. The flag is read through getSelectable rather than an is-prefixed name.
 */
package com.solverex.crystalpos;

public class modelQuotation {

    private String sQsNumber = null;
    private String sCompanyName = null;
    private String sQsDate = null;
    private String sQsDateEx = null;

    private boolean bSelectable = false;


    public void setQsNumber (String _sQsNumber){
        this.sQsNumber = _sQsNumber;
    }

    public void setCompanyName (String _sCompanyName){
        this.sCompanyName = _sCompanyName;
    }

    public void setQsDate (String _sQsDate){
        this.sQsDate = _sQsDate;
    }

    public void setQsDateEx (String _sQsDateEx){
        this.sQsDateEx = _sQsDateEx;
    }

    public void setSelectable(boolean _Selectable){
        this.bSelectable = _Selectable;
    }

    public String getQsNumber(){
        return sQsNumber;
    }

    public String getCompanyName(){
        return sCompanyName;
    }

    public String getQsDate(){
        return sQsDate;
    }

    public String getQsDateEx(){
        return sQsDateEx;
    }

    public boolean getSelectable(){
        return bSelectable;
    }

}
