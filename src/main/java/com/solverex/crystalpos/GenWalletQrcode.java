/*
 * Builds and parses a tag-prefixed text for wallet QR codes. GenQrcode joins two-digit tags with
 * values from the fields; most values carry a two-digit length, while partner, currency and type
 * are fixed width. GenQrcodePay and GenQrcodeTopUp prefix a type pair. DecodeQrcode walks the
 * qrcode field, sending each tag to setValFromTag, whose handlers fill the same fields and return
 * how many characters they took, or -1 to stop.
 */
package com.solverex.crystalpos;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class GenWalletQrcode {
    /**
     * Tags 05, 07, 09, 11 and 12 are followed by a two-digit length and then the value; 06 carries
     * two characters, 08 three and 40 two, with no length.
     */
    private final String TAG_CONTACT = "05";
    private final String TAG_PARTNER = "06";
    private final String TAG_PRICE = "07";
    private final String TAG_CURRENCY = "08";
    private final String TAG_WALLET = "09";
    private final String TAG_CUACC = "11";
    private final String TAG_ORGCODE = "12";
    private final String TAG_TYPE = "40";
    /**
     * Values for TAG_TYPE; GenQrcodePay and GenQrcodeTopUp write the same pairs as the literals
     * "4002" and "4001".
     */
    private final String TAG_PAY = "02";
    private final String TAG_TOPUP = "01";

    /**
     * Only DecodeQrcode reads this; the other fields are both the source for GenQrcode and the
     * target of decoding, so decoding overwrites what the object held.
     */
    private String qrcode = "";
    private String contactid = "";
    private String partner = "";
    private double price = 0;
    private String currency = "thb";
    private String walletid = "";
    private String cuacc = "";
    private String orgcode = "";
    /**
     * Filled only by decoding or its setter; GenQrcode never writes a type pair.
     */
    private String typeid = "00";


    public GenWalletQrcode(){

    }
    public GenWalletQrcode(String qrcodeAll){
        this.qrcode = qrcodeAll;
    }
    public GenWalletQrcode(String Contactid, String PartnerCode){
        this.contactid = Contactid;
        this.partner = PartnerCode;

    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getCuacc() {
        return cuacc;
    }

    public void setCuacc(String cuacc) {
        this.cuacc = cuacc;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getWalletid() {
        return walletid;
    }

    public void setWalletid(String walletid) {
        this.walletid = walletid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    //====================
    public String GenQrcode(){
        String vRes = "";
        // With an empty contactid nothing else is written and the result is "", so GenQrcodePay
        // then yields just "4002".
        if (!contactid.isEmpty()){
            String vContact = "";
            String vLen = "";
            String vTmp = "";
            //------------ Qrcode Contact ID ------------------
            vLen = String.format("%02d",contactid.length());
            vContact = TAG_CONTACT + vLen + contactid;
            //-------------- PartnerCode-------------------------
            vRes = vContact;
            // Written without a length, so the decoder takes exactly two characters; a partner of
            // another length shifts every later tag.
            if (!partner.isEmpty())  vRes = vRes + TAG_PARTNER + partner;
            //------------- Price (Amount) ----------------------
            vTmp = String.format("%.2f",price);
            vLen = String.format("%02d",vTmp.length()); //Total Decimal
            vRes = vRes + TAG_PRICE + vLen + vTmp;
            //------------ CurrentcyCode ----------------------
            if (!currency.isEmpty() && currency.length()==3){
                vRes = vRes + TAG_CURRENCY + currency;
            }
            //------------ walletid ------------------
            vLen = String.format("%02d",walletid.length());
            if (!walletid.isEmpty()){
                vRes = vRes + TAG_WALLET + vLen + walletid;
            }
            //------------ orgcode ------------------
            vLen = String.format("%02d",orgcode.length());
            if (!orgcode.isEmpty()){
                vRes = vRes + TAG_ORGCODE + vLen + orgcode;
            }
            //------------ company email cuacc ------------------
            vLen = String.format("%02d",cuacc.length());
            if (!cuacc.isEmpty()){
                vRes = vRes + TAG_CUACC + vLen + cuacc;
            }
        }
        return vRes;
    }
    public String GenQrcodePay(){
        return "4002" + GenQrcode();
    }
    public String GenQrcodeTopUp(){
        return "4001" + GenQrcode();
    }
    //====================
    public boolean DecodeQrcode(){
        // Returns true when the whole text was consumed; an empty qrcode returns true with no
        // field changed, and fields set before a failure keep their new values.
        boolean vRes = false;
        int vErr = 0;
        String vQrTmp = this.qrcode; //---- Qr value Tmp (to substring)

        if (!vQrTmp.isEmpty()){

            while (vQrTmp.length() > 0 && vErr != -1){

                // Any remainder needs more than two characters: a tag plus at least one value
                // character.
                if (vQrTmp.length() > 2){
                    String vTmpTag = vQrTmp.substring(0,2);
                    try {
                        // Integer.valueOf throws on a length that is not digits, which ends
                        // parsing as a failure.
                        vErr = this.setValFromTag( vTmpTag, vQrTmp.substring(2) );
                    } catch (NumberFormatException e) {
                        vErr = -1;
                    }
                    if (vErr != -1){
                        int vRem = vErr;
                        // The handler's count already includes the tag, so the next tag starts
                        // right after this value. Example: "4002" + "0504AB12" consumes 4 and then
                        // 8.
                        vQrTmp = vQrTmp.substring(vRem);
                    }
                } else {
                    // a remainder too short for a tag and a value cannot be parsed
                    vErr = -1;
                }

            }


        }

        //----- Return Result ---------
        vRes = (vErr != -1);

        return vRes;
    }
    /**
     * The case labels are the TAG_ constants; an unknown tag returns -1 and stops the decode.
     */
    public int setValFromTag(String sTag, String sVal){
        int vRes = 2;

        switch (sTag){
            case TAG_CONTACT:
                vRes = this.setContactID(sVal);
                break;
            case TAG_PARTNER:
                vRes = this.setPartnerCode(sVal);
                break;
            case TAG_PRICE:
                vRes = this.setPriceQR(sVal);
                break;
            case TAG_CURRENCY:
                vRes = this.setCurrentcyCode(sVal);
                break;
            case TAG_WALLET:
                vRes = this.setWalletID(sVal);

                break;
            case TAG_ORGCODE:
                vRes = this.setDeOrgcode(sVal);

                break;
            case TAG_CUACC:
                vRes = this.setDeCUACC(sVal);

                break;
            case TAG_TYPE:
                vRes = this.setDeType(sVal);

                break;
            default:
                vRes = -1;

        }


        // Adds the two tag characters to the count the handler returned.
        if (vRes != -1) vRes += 2; //-- For Tag (+Len)
        return vRes;
    }
    //====================
    private int setContactID(String sVal){
        int vRes = 1;

        // Reads the two-digit length, then that many characters; "04AB12..." sets "AB12" and
        // returns 6. An empty value "00" at the very end fails the length check.
        if (sVal.length() > 2){
            String sLen = sVal.substring(0,2);
            int vLen = Integer.valueOf(sLen);
            String sVal2 = sVal.substring(2);
            if (sVal2.length() >= vLen){
                contactid = sVal2.substring(0,vLen);
                vRes = vLen + 2;
            }else{
                vRes = -1;
            }
        }else{
            vRes = -1;
        }

        return vRes;
    }

    private int setPartnerCode(String sVal){
        int vRes = 1;

        if (sVal.length() >= 2){
            partner = sVal.substring(0,2);
            vRes = 2;
        }else{
            vRes = -1;
        }

        return vRes;
    }

    private int setPriceQR(String sVal){
        int vRes = 1;

        if (sVal.length() > 2){
            String sLen = sVal.substring(0,2);
            int vLen = Integer.valueOf(sLen);
            String sVal2 = sVal.substring(2);
            if (sVal2.length() >= vLen){
                double vPrice = 0.0;
                String sPrice = sVal2.substring(0, vLen);
                try {
                    // Parses with the default locale's separators, so text written in another
                    // locale's format can yield a different amount; a ParseException sets the
                    // price to 0 yet still consumes the field.
                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                    Number number = format.parse(sPrice);
                    vPrice = Double.parseDouble( number.toString() );
                } catch (ParseException e) {
                    e.printStackTrace();
                    vPrice = 0.0;
                }
                price = vPrice;

                vRes = vLen + 2;
            }else{
                vRes = -1;
            }
        }else{
            vRes = -1;
        }

        return vRes;
    }

    private int setCurrentcyCode(String sVal){
        int vRes = 1;

        // Takes exactly three characters with no length prefix and returns 3.
        if (sVal.length() >= 3){
            currency = sVal.substring(0,3);
            vRes = 3;
        }else{
            vRes = -1;
        }

        return vRes;
    }

    private int setWalletID(String sVal){
        int vRes = 1;

        if (sVal.length() > 2){
            String sLen = sVal.substring(0,2);
            int vLen = Integer.valueOf(sLen);
            String sVal2 = sVal.substring(2);
            if (sVal2.length() >= vLen){
                walletid = sVal2.substring(0,vLen);
                vRes = vLen + 2;
            }else{
                vRes = -1;
            }
        }else{
            vRes = -1;
        }

        return vRes;
    }

    private int setDeCUACC(String sVal){
        int vRes = 1;

        if (sVal.length() > 2){
            String sLen = sVal.substring(0,2);
            int vLen = Integer.valueOf(sLen);
            String sVal2 = sVal.substring(2);
            if (sVal2.length() >= vLen){
                cuacc = sVal2.substring(0,vLen);
                vRes = vLen + 2;
            }else{
                vRes = -1;
            }
        }else{
            vRes = -1;
        }

        return vRes;
    }

    private int setDeOrgcode(String sVal){
        int vRes = 1;

        if (sVal.length() > 2){
            String sLen = sVal.substring(0,2);
            int vLen = Integer.valueOf(sLen);
            String sVal2 = sVal.substring(2);
            if (sVal2.length() >= vLen){
                orgcode = sVal2.substring(0,vLen);
                vRes = vLen + 2;
            }else{
                vRes = -1;
            }
        }else{
            vRes = -1;
        }

        return vRes;
    }


    private int setDeType(String sVal){
        int vRes = 1;

        // Takes exactly two characters and returns 2; "02" after tag 40 gives 2 + 2 = 4 characters
        // consumed.
        if (sVal.length() >= 2){
            typeid = sVal.substring(0,2);
            vRes = 2;
        }else{
            vRes = -1;
        }

        return vRes;
    }
}
