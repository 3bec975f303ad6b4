package com.solverex.crystalpos;

/**
 * One warranty entry of WarrantyActivity: one per unit sold, with its warranty number, the product
 * name and barcode, and the 1-based unit number kept as text.
 */
public class modelWarranty {

    private String strWarrantyCode;
    private String strProductName;
    private String strProductCode;
    private String strQty;

    public modelWarranty(String strWarrantyCode, String strProductName, String strProductCode, String strQty) {
        this.strWarrantyCode = strWarrantyCode;
        this.strProductName = strProductName;
        this.strProductCode = strProductCode;
        this.strQty = strQty;
    }

    public String getWanrrantyCode() {
        return strWarrantyCode;
    }

    public String getProductCode() {
        return strProductCode;
    }

    public String getProductName() {
        return strProductName;
    }
}
