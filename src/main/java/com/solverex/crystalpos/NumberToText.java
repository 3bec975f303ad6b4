/*
 * Spells a number out in Thai or English words, either as a currency amount with a fractional
 * "satang" part or as a plain decimal read digit by digit after the point. Text pads the value to
 * a fixed width, cuts the integer part into a six-digit millions group and a six-digit units
 * group, and pads the fraction to six digits. It hands each group to TranNum for Thai or ETranNum
 * and ETran for English, and plain-mode fractions to TranDot or ETranDot. Text first stores the
 * value, currency name and decimal count in static fields that the helpers read, so the helpers
 * depend on that order and every call shares this state.
 */
package com.solverex.crystalpos;

public class NumberToText {

    static double numValue = 0.0;
    static int minDot = 0;
    static String numText = "";
    static String millionPart = "";
    static String bahtPart = "";
    static String satangPart = "";
    static String satangCheck = "0";
    static String monName = "";
    static int lengthCal = 15;

    static String englishUnits =" ONE TWO THREE FOUR FIVE SIX SEVEN EIGHT NINE ";
    static String englishTeens =" TEN ELEVEN TWELVE THIRTEEN FOURTEEN FIFTEEN SIXTEEN SEVENTEEN EIGHTEEN NINETEEN ";
    static String englishTens = "  TWENTY THIRTY FORTY FIFTY SIXTY SEVENTY EIGHTY NINETY ";

    static String thaiUnits = " หนึ่ง สอง สาม สี่ ห้า หก เจ็ด แปด เก้า ";
    static String thaiPositions = " สิบ ร้อย พัน หมื่น แสน ";

    /**
     * Shortcut for Thai currency text with the default name บาท, e.g. 1234.5 gives
     * หนึ่งพันสองร้อยสามสิบสี่บาทห้าสิบสตางค์.
     */
    public static String Text(Object numIn) {
        return Text(numIn, true,false,"",false);
    }

    /**
     * Builds the words from up to three parts: millions (with ล้าน or MILLION), units (with the
     * currency name), and the fraction. The currency form is chosen when isSatang is true, and the
     * digit-by-digit decimal form when it is false. With isMonetary, the name is written once as a
     * "NAME: " prefix instead of after the units.
     */
    public static String Text(Object numIn, boolean isSatang, boolean isEnglish,String monetary,boolean isMonetary) {
        String returnVal = "";
        // An empty name falls back to baht or บาท by language, and any other name is uppercased,
        // e.g. "usd" becomes "USD".
        monName = monetary.equalsIgnoreCase("")?(isEnglish?"baht":"บาท"):monetary.toUpperCase();
        numValue = Double.valueOf(String.valueOf(numIn));

        // Counts the decimals plus the dot, e.g. 12.5 prints as "12.5" and gives 4 - 2 = 2;
        // TranDot and ETranDot use it to decide which zeros to speak.
        if(String.valueOf(numValue).lastIndexOf(".")!=-1)
            minDot = String.valueOf(numValue).length() - String.valueOf(numValue).lastIndexOf(".");
        if (isSatang) {
            lengthCal = 15;
            // Two decimals in a 15-wide field, e.g. 1234.5 becomes "000000001234.50", so below one
            // trillion the integer part is exactly 12 digits.
            numText = String.format("%0" + String.valueOf(lengthCal) + ".02f", numValue);
            String[] numSat = numText.split("\\.");
            bahtPart = numSat[0].substring(6,12);
            millionPart = numSat[0].substring(0, 6);
            // Parsing drops leading zeros and %06d pads back to six digits, e.g. "50" becomes
            // "000050", so the helpers always get a six-digit group.
            satangPart = String.format("%06d", Integer.parseInt(numSat[1]));
            if (isEnglish) {
                if (monName.toLowerCase().equalsIgnoreCase("baht")) {
                    if (isMonetary) {
                        returnVal = "BAHT:"+ETranNum(millionPart,"MILLION",false)+ETranNum(bahtPart,"",false)+
                                (gmIntParse(satangPart, 0) == 0 ? (numValue==0?"":"ONLY") : ETranNum(satangPart, "SATANG",true));
                    } else {
                        // When millions are nonzero but the units group is zero, ETranNum on that
                        // group adds no name, so "BAHT " is inserted here; e.g. 2000000 reads TWO
                        // MILLION BAHT ONLY.
                        returnVal = ETranNum(millionPart,"MILLION",false)+(gmIntParse(millionPart, 0)!=0&&gmIntParse(bahtPart, 0)==0?"BAHT ":"")+ETranNum(bahtPart, "BAHT",false)+
                                (gmIntParse(satangPart, 0) == 0 ? (numValue==0?"":"ONLY") : ETranNum(satangPart, "SATANG",true));
                    }
                } else {
                    if (isMonetary) {
                        returnVal = monName + ": "+ETranNum(millionPart,"MILLION",false)+ETranNum(bahtPart,"",false)+
                                (gmIntParse(satangPart, 0) == 0 ? (numValue==0?"":"ONLY") : ETranNum(satangPart, "SATANG",true));
                    } else {
                        // For other currencies the fraction comes out as "NN/100", e.g. "usd" with
                        // 12.50 gives roughly TWELVE USD 50/100.
                        returnVal = ETranNum(millionPart,"MILLION",false)+(gmIntParse(millionPart, 0)!=0&&gmIntParse(bahtPart, 0)==0?monName:"")+ETranNum(bahtPart, monName,false)+
                                (gmIntParse(satangPart, 0) == 0 ? (numValue==0?"":"ONLY") : ETranNum(satangPart, "SATANG",true));
                    }
                }
            } else {
                if (isMonetary) {
                    returnVal = monName + ": "+TranNum(millionPart,"ล้าน") + TranNum(bahtPart,"") +
                            (gmIntParse(satangPart, 0) == 0 ? (numValue==0?"":"ถ้วน") : TranNum(satangPart, "สตางค์"));
                } else {
                    // Same gap filling as the English path: 2000000 gives สองล้านบาทถ้วน, since
                    // TranNum on "000000" returns an empty string with no name.
                    returnVal = TranNum(millionPart,"ล้าน") + (gmIntParse(millionPart, 0)!=0&&gmIntParse(bahtPart, 0)==0?monName:"") + TranNum(bahtPart,monName) +
                            (gmIntParse(satangPart, 0) == 0 ? (numValue==0?"":"ถ้วน") : TranNum(satangPart, "สตางค์"));
                }
            }
        } else {
            lengthCal = 18;
            // Builds the pattern "%018.05f": five decimals in an 18-character field.
            numText = String.format("%0" + String.valueOf(lengthCal) + ".0" + String.format("%01d", 5)+ "f", numValue);
            String[] numSat = numText.split("\\.");
            bahtPart = numSat[0].substring(6,12);
            millionPart = numSat[0].substring(0, 6);
            // Five decimals give at most 99999, which %06d pads with a leading zero to the six
            // digits the dot readers walk.
            satangPart = String.format("%06d", Integer.parseInt(numSat[1]));
            if (isEnglish) {
                // The point and its digits are added only when the fraction is nonzero.
                returnVal = ETranNum(millionPart,"MILLION",false)+ETranNum(bahtPart,"",false)+(gmIntParse(satangPart, 0) != 0 ? ETranDot(satangPart) : "");
            } else {
                returnVal = TranNum(millionPart,"ล้าน") + TranNum(bahtPart,"") + (gmIntParse(satangPart, 0) != 0 ? TranDot(satangPart) : "");
            }
        }

        return returnVal;
    }

    /**
     * Turns blank or null input into defVal, e.g. "000050" gives 50 and "" gives 0; text that is
     * not an integer throws NumberFormatException.
     */
    private static int gmIntParse(Object str, Object defVal) {
        return Integer.valueOf(gmNullOrEmpty(str, defVal));
    }

    /**
     * Returns str trimmed, or defVal as text when str is null or only whitespace.
     */
    private static String gmNullOrEmpty(Object str, Object defVal) {
        String returnVal = defVal.toString();
        if (str != null) {
            if (str.toString().trim().length() > 0) {
                returnVal = str.toString();
            }
        }
        return returnVal.trim();
    }

    /**
     * True only when Integer.parseInt accepts the whole string.
     */
    boolean tryParseInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Reads the fraction digits from right to left, prepending words. A zero is spoken as ศูนย์
     * only once a nonzero digit to its right has been seen, or when its index is at most minDot.
     * Characters that are not digits are handled like zeros.
     */
    private static String TranDot(String dotPart )
    {
        String[] units = thaiUnits.split(" ");
        String returnVal = "";
        boolean zeroCheck = false;
        int chkNum;
        for(int inc =dotPart.length() - 1; inc >= 0; inc-- )
        {
            String cert = dotPart.substring(inc,inc+1);
            try {
                chkNum = Integer.parseInt(cert);
                if(chkNum > 0)   {
                    zeroCheck = true;
                    // The leading space in thaiUnits makes units[0] empty, so units[d] is the word
                    // for digit d.
                    returnVal = units[chkNum] + returnVal;
                }
                else if(zeroCheck || inc<=minDot) {returnVal =  "ศูนย์"+ returnVal;}
            } catch (NumberFormatException e) {
                if(zeroCheck || inc<=minDot) {returnVal =  "ศูนย์"+ returnVal;}
            }
        }

        return "จุด"+ returnVal;
    }

    /**
     * English twin of TranDot, with "O" for zero and words separated by spaces.
     */
    private static String ETranDot(String dotPart )
    {
        String[] units = englishUnits.split(" ");
        String returnVal = "";
        boolean zeroCheck = false;
        int chkNum;
        for(int inc =dotPart.length() - 1; inc >= 0; inc-- )
        {
            String cert = dotPart.substring(inc,inc+1);
            try {
                chkNum = Integer.parseInt(cert);
                if(chkNum > 0) {
                    zeroCheck = true;
                    returnVal = units[chkNum] + " " + returnVal;
                }
                else if(zeroCheck || inc<=minDot){returnVal =  "O "+ returnVal;}

            } catch (NumberFormatException e) {
                if(zeroCheck || inc<=minDot){returnVal =  "O "+ returnVal;}
            }
        }
        return "POINT "+ returnVal;
    }

    /**
     * Reads a six-digit group as thousands plus hundreds through two ETran calls and appends name
     * when the group is nonzero. For example, a millions group of "001500" gives ONE THOUSAND FIVE
     * HUNDRED MILLION.
     */
    private static String ETranNum(String oriVal, String name, boolean isSatang)
    {
        int valNum = Integer.valueOf(oriVal);

        String returnVal = "";

        switch (name){
            case "SATANG":
                if(monName.toLowerCase().equalsIgnoreCase("baht")) {
                    // For baht, satang are spelled out after AND, e.g. 50 gives AND FIFTY SATANG.
                    returnVal = ( valNum == 0?"":"AND ")+ETran(Integer.valueOf(valNum % 1000),"", false) + (valNum == 0 || name.equalsIgnoreCase("")?"":name);
                } else {
                    returnVal = valNum != 0 ? String.format("%02d",valNum) +"/100": "";
                }
                break;

            case "MILLION":
                returnVal = (valNum != 0 && isSatang && !name.equalsIgnoreCase("") ? name + " " : "") +
                        ETran(Integer.valueOf(valNum / 1000), "THOUSAND",false) + ETran(Integer.valueOf(valNum % 1000), "", false)+
                        (valNum != 0 && !isSatang && !name.equalsIgnoreCase("") ? name + " " : "");
                break;

            default:
                if(monName.toLowerCase().equalsIgnoreCase("baht")) {
                    // An empty name (the monetary and decimal paths) passes isDot true to the last
                    // three digits, which lets ETran insert AND, e.g. 105 reads ONE HUNDRED AND
                    // FIVE.
                    returnVal = (valNum != 0 && isSatang && !name.equalsIgnoreCase("") ? name + " " : "") + ETran(Integer.valueOf(valNum / 1000), "THOUSAND",false) + ETran(Integer.valueOf(valNum % 1000), "", name.equalsIgnoreCase("")) + (valNum != 0 && !isSatang && !name.equalsIgnoreCase("") ? name + " " : "");
                } else {
                    returnVal = (valNum != 0 && isSatang && !name.equalsIgnoreCase("") ? name + " " : "") + ETran(Integer.valueOf((valNum / 1000)), "THOUSAND",false) +
                            ETran(Integer.valueOf(valNum % 1000), "", name.equalsIgnoreCase("")) + (valNum != 0 && !isSatang && !name.equalsIgnoreCase("") ? name + " " : "");
                }
                break;
        }

        return returnVal;
    }

    /**
     * Spells 0 to 999: hundreds first, then a teen word or tens plus ones. posName is added only
     * when some word came out, so a zero thousands group adds no THOUSAND.
     */
    private static String ETran(int chkNum, String posName, boolean isDot)
    {
        String returnVal = "";
        String[] units = englishUnits.split(" ");
        String[] teens = englishTeens.split(" ");
        String[] tens = englishTens.split(" ");
        int chkNum2 = 0;
        int innerValue ;
        if(Integer.valueOf(chkNum / 100) > 0)
        {
            chkNum2 = Integer.valueOf(chkNum / 100);
            returnVal = units[chkNum2] + " HUNDRED "   ;
        }
        // AND goes only between a nonzero hundreds-or-more amount and nonzero last two digits, and
        // only on the isDot path when the whole value is at least 100.
        if(isDot && (chkNum % 100) != 0 && gmIntParse(satangCheck, 0)==0 && numValue>=100)
            returnVal =  returnVal + "AND "  ;

        innerValue = (chkNum % 100);
        if(innerValue>=10 && innerValue <= 19)
        {
            // Shifts 10 to 19 into the teens list, whose leading space puts TEN at index 1, e.g.
            // 13 - 9 = 4 gives THIRTEEN.
            innerValue =innerValue - 9;

            returnVal =  returnVal + teens[innerValue] + " "  ;
        }else {
            if(innerValue > 19) {
                chkNum2 = Integer.valueOf(innerValue / 10);
                // englishTens starts with two spaces, so tens[2] is TWENTY and the tens digit
                // indexes it directly.
                returnVal = returnVal + tens[chkNum2];
            }
            chkNum2 = Integer.valueOf(innerValue % 10);
            if(chkNum2 > 0)
                returnVal =  returnVal+   (innerValue>20?" ":"")  +  units[chkNum2] + " "  ;
            else
                returnVal =  returnVal + " "  ;
        }

        returnVal = returnVal.equalsIgnoreCase("")?"":returnVal;
        return  returnVal+ (returnVal.trim().equalsIgnoreCase("")?"":posName+(posName.equalsIgnoreCase("")?"":" "));
    }

    /**
     * Walks the six digits from right to left, pairing each nonzero digit with its place word
     * (none, สิบ, ร้อย, พัน, หมื่น, แสน) and prepending it. For example, "001234" builds
     * หนึ่งพันสองร้อยสามสิบสี่.
     */
    private static String TranNum(String oriVal, String name)
    {  String[] units = thaiUnits.split(" ");
        String[] positions = thaiPositions.split(" ");
        int posCount = String.format("%06d", Integer.parseInt(oriVal)).length();
        String returnVal = "";
        int chkNum = 0;

        for(int inc =0; inc < posCount; inc++ )
        {
            String cert = oriVal.substring(5- inc, 6 - inc);
            try {
                chkNum = Integer.parseInt(cert);
                if(chkNum > 0) {returnVal =  units[chkNum] + positions[inc] + returnVal;}

            } catch (NumberFormatException e) {}

        }
        // Thai says สิบ for ten and ยี่สิบ for twenty, e.g. 110 gives หนึ่งร้อยสิบ.
        returnVal = returnVal
                .replace("หนึ่งสิบ","สิบ")
                .replace("สองสิบ","ยี่สิบ");

        // a trailing "one" after higher digits is read as "เอ็ด"
        if(!returnVal.isEmpty() && returnVal.length() > 5 &&
                returnVal.substring(returnVal.length() - 5, returnVal.length()).equalsIgnoreCase("หนึ่ง") && Integer.valueOf(oriVal) >=11 ){
            // The value must be at least 11, so a lone 1 stays หนึ่ง while 101 becomes
            // หนึ่งร้อยเอ็ด.
            returnVal = xStuff(returnVal, 5, 5, "เอ็ด");
        }
        // The name follows only spoken digits, so an all-zero millions group adds no ล้าน.
        return returnVal + (returnVal == ""?"":name) ;
    }

    // Replaces the tail of the string, as selected by pos1 and pos2, with exchangText
    private static String xStuff(String strString, int pos1, int pos2, String exchangText)
    {
        // With pos1 = pos2 = 5, strHead keeps all but the last five characters and strTail is empty, so
        // the last five characters are replaced, e.g. "ยี่สิบหนึ่ง" -> "ยี่สิบเอ็ด".
        String strHead = strString.substring(0, strString.length() - 1 - (pos1-1));
        // In general the head ends pos1 characters before the end and the tail starts at length -
        // 5 + pos2, so a pos2 below 5 keeps 5 - pos2 trailing characters.
        String strTail = strString.substring(strString.length() - 4 + (pos2-1));
        return strHead+exchangText+strTail;
    }

    /**
     * Two language constants, Thai and English; Text itself selects the language with its
     * isEnglish flag.
     */
    public enum Langauge {

        Thai, English
    }

}
