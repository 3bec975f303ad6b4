/*
 * Parses a text payload made of tag–length–value fields (a two-character tag, a two-digit decimal
 * length, then that many characters) and can also build such a payload from its fields. The
 * constructor walks the top-level fields in order and passes each one except tag 63 to
 * mainGetData, which stores it. Tag 29 holds its own nested fields, which setPayment splits and
 * setSubPayment stores. Tag 63 triggers a CRC16 check over all text before its value.
 * genQrFromData reads the same fields to write a payload in a fixed order, ending with a CRC16
 * value. Parsing fills the fields and generation reads them, so the getters and setters act on
 * state both paths share.
 */
package com.solverex.crystalpos;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class PromptPay_QR {
    /*=============================   Variable   =================================*/
    String sPhoneNumber = "", sTaxID = "", sCountry = "", sCurrency = "", sAppID = "";
    int checkSum = 0;
    double dPrice = 0;
    /**
     * Both flags start false; isCheckSum turns true only when a tag 63 value matches the computed
     * CRC16.
     */
    boolean isOneTime = false, isCheckSum = false;

    /**
     * Top-level tags the parser knows; mainGetData ignores any other tag.
     */
    final String FIELD_HEAD_00  ="00";
    final String FIELD_HEAD_01  ="01";
    final String FIELD_HEAD_29  ="29";
    final String FIELD_HEAD_53  ="53";
    final String FIELD_HEAD_54  ="54";
    final String FIELD_HEAD_58  ="58";
    final String FIELD_HEAD_63  ="63";

    /**
     * Values of field 01: "11" marks a reusable code, and any other value is treated as one-time.
     */
    final String HEAD_01_11 = "11";
    final String HEAD_01_12 = "12";

    /**
     * Sub-tags inside field 29, mapped to sAppID, sPhoneNumber and sTaxID.
     */
    final String HEAD_29_00 = "00";
    final String HEAD_29_01 = "01";
    final String HEAD_29_02 = "02";

    /*============================   Constructor   ===============================*/
    //validate to Qr is PromptPay
    //Struct
    //00 -> 2 char, Version
    //00 -> 2 char, size
    //a+ -> .size char, Version Detail
    //01 -> 2 char, Onetime or not
    //00 -> 2char, size
    //a+ -> size char, detail
    //
    public PromptPay_QR(String pQrCode){
        // Parses the whole payload here, so the getters already hold their values after
        // construction; an empty string leaves every field at its default.
        int qrLen = pQrCode.length();
        int qrCurrent = 0;

        if (qrLen > 0) {

            String sFieldValue = "";

            // Each pass reads one field and moves qrCurrent past it, so qrCurrent always sits on
            // the next tag.
            while (qrCurrent < qrLen) {

                //start position of this field
                int iFieldStart = qrCurrent;

                //get field value
                String sFieldHeader = pQrCode.substring(qrCurrent, qrCurrent + 2);  //Header Field
                qrCurrent += 2;

                //get field length
                if (pQrCode.length() < (qrCurrent + 2)) {
                    // Stops early when fewer than two characters remain for the length; fields
                    // parsed so far stay set.
                    return;
                }

                String sFieldLength = pQrCode.substring(qrCurrent, qrCurrent + 2);  //Length Field
                qrCurrent += 2;

                int iFieldLen;
                try {
                    // A non-numeric length such as "0A" also ends parsing.
                    iFieldLen = Integer.parseInt(sFieldLength);    // change length string to integer
                } catch (NumberFormatException e) {
                    return;
                }
                // Example: for "000201…" the tag is "00" at index 0, the length "02" gives 2, the
                // value starts at 4, and iEndField is 6.
                int iEndField = (qrCurrent + iFieldLen);                           //End field position in QR code

                // Rejects a payload that does not start with tag 00, a zero-length field, or a
                // length that runs past the end; in each case isCheckSum stays false.
                if ((iFieldStart == 0 && !sFieldHeader.equalsIgnoreCase(FIELD_HEAD_00))
                        || (iFieldLen == 0)
                        || (iEndField > qrLen)) {
                    return;
                }

                //get field value from qr code
                sFieldValue = pQrCode.substring(qrCurrent, (qrCurrent + iFieldLen));  //value field
                qrCurrent += iFieldLen;

                // Tag 63 is kept out of mainGetData, so its value only feeds the check and is
                // never stored.
                if (!sFieldHeader.equalsIgnoreCase(FIELD_HEAD_63)) {

                    mainGetData(sFieldHeader, sFieldValue);    //set data to variable

                } else {

                    //get string for checksum (everything before the checksum value)
                    String getCheckSumText = pQrCode.substring(0, qrCurrent - iFieldLen);

                    //calculate checksum
                    CRC16 clCheckSum = new CRC16();
                    // The hashed prefix ends just before the value, so it includes the "6304" tag
                    // and length; genQrFromData hashes exactly this prefix.
                    String getCheckSum = clCheckSum.getCheckSum(getCheckSumText);

                    // Case is ignored, so a hex checksum matches in upper or lower case.
                    if (getCheckSum.equalsIgnoreCase(sFieldValue)) {
                        isCheckSum = true;
                    }
                }
            }
        }
    }

    private void mainGetData(String pHeadCode, String pDataField){
        // Tag 00 is accepted but not stored, and an unlisted tag falls through and is ignored.
        switch (pHeadCode){
            case FIELD_HEAD_00:
                break;

            case FIELD_HEAD_01:
                setTypeQrCode(pDataField);
                break;

            case FIELD_HEAD_29:
                setPayment(pDataField);
                break;

            case FIELD_HEAD_53:
                sCurrency = pDataField;
                break;

            case FIELD_HEAD_54:
                setPrice(pDataField, Locale.US);    // a QR amount always has a dot decimal
                break;

            case FIELD_HEAD_58:
                sCountry = pDataField;
                break;
        }
    }
    /*===============================   Method   ================================*/

    //Change string to double
    public void setPrice(String pPrice){
        // Public callers parse with the device locale, so "12,50" gives 12.5 where a comma is the
        // decimal separator; the QR path passes Locale.US instead.
        setPrice(pPrice, Locale.getDefault());
    }

    private void setPrice(String pPrice, Locale currentLocale){

        // Reset first, so a ParseException leaves the price at 0 rather than an older value.
        dPrice = 0;

        String sTemp = "";
        NumberFormat format = NumberFormat.getNumberInstance(currentLocale);

        try {
            // NumberFormat.parse reads the longest leading number, so "12.50THB" still gives 12.5;
            // a string with no leading number throws ParseException.
            Number number = format.parse(pPrice);
            sTemp = number.toString();
            // parse returns a Long or a Double; it goes through its string form to get a double,
            // e.g. Long 12 becomes "12" and then 12.0.
            dPrice = Double.parseDouble(sTemp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    //set onetime pay or not
    private void setTypeQrCode(String pCode){
        // Only the exact value "11" clears isOneTime; "12" or any other value sets it.
        if(HEAD_01_11.equals(pCode)){
            isOneTime = false;
        }else{
            isOneTime = true;
        }
    }

    //set information about payment
    private void setPayment(String pXmlData){

        // Uses the same tag–length–value layout as the top level, but without the header, length
        // or overrun checks the constructor performs.
        int qrLen = pXmlData.length();
        int qrCurrent = 0;

        if(qrLen > 0){

            String sFieldValue = "";

            while (qrCurrent < qrLen){

                //Get Field header
                String sFieldHeader =  pXmlData.substring(qrCurrent, qrCurrent+2);
                qrCurrent += 2;

                //Get Field length
                String sFieldLength =  pXmlData.substring(qrCurrent, qrCurrent+2);
                qrCurrent += 2;

                // Example: "0113…" gives sub-tag "01" with length 13, so the next 13 characters
                // become sPhoneNumber.
                int iFieldLen = Integer.parseInt(sFieldLength);
                int iEndField = (qrCurrent + iFieldLen);

                //get field value
                sFieldValue = pXmlData.substring(qrCurrent,iEndField);
                qrCurrent += iFieldLen;

                //Set to sub function
                setSubPayment(sFieldHeader, sFieldValue);
            }
        }
    }

    //set data to payment information
    private void setSubPayment(String pHeadCode, String pDataField){
        // Sub-tags other than 00, 01 and 02 are dropped.
        if (pHeadCode.equalsIgnoreCase(HEAD_29_00)){
            sAppID = pDataField;
        }else if (pHeadCode.equalsIgnoreCase(HEAD_29_01)){
            sPhoneNumber = pDataField;
        }else if (pHeadCode.equalsIgnoreCase(HEAD_29_02)){
            sTaxID = pDataField;
        }
    }

    /*=================================  Getter and Setter  ================================*/
    public String getsPhoneNumber() {
        return sPhoneNumber;
    }

    public void setsPhoneNumber(String sPhoneNumber) {
        this.sPhoneNumber = sPhoneNumber;
    }

    public String getsTaxID() {
        return sTaxID;
    }

    public void setsTaxID(String sTaxID) {
        this.sTaxID = sTaxID;
    }

    public String getsCountry() {
        return sCountry;
    }

    public void setsCountry(String sCountry) {
        this.sCountry = sCountry;
    }

    public String getsCurrency() {
        return sCurrency;
    }

    public void setsCurrency(String sCurrency) {
        this.sCurrency = sCurrency;
    }

    public String getsAppID() {
        return sAppID;
    }

    public void setsAppID(String sAppID) {
        this.sAppID = sAppID;
    }

    public double getdPrice() {
        return dPrice;
    }

    public void setdPrice(double dPrice) {
        this.dPrice = dPrice;
    }

    public boolean isOneTime() {
        return isOneTime;
    }

    public void setOneTime(boolean oneTime) {
        isOneTime = oneTime;
    }

    public boolean isCheckSum() {
        return isCheckSum;
    }

    public void setCheckSum(boolean checkSum) {
        isCheckSum = checkSum;
    }

    public String genQrFromData(){
        // Writes every length as two zero-padded digits, e.g. 5 becomes "05".
        String sRunFormat = "%02d";
        String sQR = "";
        String sData = "";
        String sCheckSum = "";

        // Locale.US keeps a dot decimal whatever the device locale, e.g. 12.5 becomes "12.50",
        // which has length 5 and is written as "5405" followed by "12.50".
        String spPrice = String.format(Locale.US, "%.2f", dPrice);

        sData = HEAD_29_00;
        sData+= String.format(sRunFormat, sAppID.length());
        sData+= sAppID;
        sData+= HEAD_29_01;
        sData+= String.format(sRunFormat, sPhoneNumber.length());
        sData+= sPhoneNumber;
        sData+= HEAD_29_02;
        sData+= String.format(sRunFormat, sTaxID.length());
        sData+= sTaxID;

        //Assemble struct
        String sOneTime = (isOneTime == false)? HEAD_01_11:HEAD_01_12;
        // Fields go in the order 00, 01, 29, 58, 53, 54, 63; the version field is always "000201".
        sQR = FIELD_HEAD_00;    //header
        sQR+= String.format(sRunFormat, "01".length());
        sQR+= "01";
        sQR+= FIELD_HEAD_01;
        sQR+= String.format(sRunFormat, sOneTime.length());
        sQR+= sOneTime;
        sQR+= FIELD_HEAD_29;
        // The nested field 29 is built first so its total length is known here.
        sQR+= String.format(sRunFormat, sData.length());
        sQR+= sData;
        sQR+= FIELD_HEAD_58;
        sQR+= String.format(sRunFormat, sCountry.length());
        sQR+= sCountry;
        sQR+= FIELD_HEAD_53;
        sQR+= String.format(sRunFormat, sCurrency.length());
        sQR+= sCurrency;
        sQR+= FIELD_HEAD_54;
        sQR+= String.format(sRunFormat, spPrice.length());
        sQR+= spPrice;
        sQR+= FIELD_HEAD_63;  //"6304"
        // Writes the length 4 for the checksum before the checksum exists, because the CRC16
        // covers the text up to and including "6304".
        sQR+= String.format(sRunFormat, 4);
        CRC16 objCks = new CRC16();
        // Appends the CRC16 of everything written so far, the same prefix the constructor checks.
        sCheckSum = objCks.getCheckSum(sQR);

        sQR += sCheckSum;

        return sQR;
    }

}
