/*
 * Holds promotion lookup data as package-private fields, with no accessors.
 */
package com.solverex.crystalpos;

public class modelFindPromotion {

    String sBarcode="";
    String sCode="";
    String sQty="";


    String sProSale="";
    String sProFree="";

    //คอลัมน์สำหรับโปรแบบซื้อครบจำนวนแล้วลด %
    double dTotalQty = 0;

    /**
     * Five quantity and discount pairs, all starting at zero.
     */
    double dQty1 = 0;
    double dQty2 = 0;
    double dQty3 = 0;
    double dQty4 = 0;
    double dQty5 = 0;

    double dDiscount1 = 0;
    double dDiscount2 = 0;
    double dDiscount3 = 0;
    double dDiscount4 = 0;
    double dDiscount5 = 0;
}
