/*
 * Encodes member contact details into QR code text and parses such text back into the same fields.
 * The text is a run of two-digit tags: tag 01 is followed by a fixed five-character key, and each
 * other tag by a two-digit length and that many characters. GenQrcode writes this layout from the
 * fields. DecodeQrcode walks qrcode tag by tag, and setValFromTag picks one parser per tag and
 * returns how far to move on.
 */
package com.solverex.crystalpos;

public class GenMemberQrcode {
    private final String TAG_CONTACT = "05";
    private final String TAG_NAME = "06";
    private final String TAG_MEMBER = "01";
    private final String TAG_ORGCODE = "07";
    private final String TAG_PKNAME = "08";
    private final String S_MEMBER = "CSG00";
    private String contactid="",qrcode="",sName="",sKey="",sOrgCode="",sPKName="",typeid="00",walletid="";

    public GenMemberQrcode() {}

    public GenMemberQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public GenMemberQrcode(String contactid, String sName) {
        this.contactid = contactid;
        this.sName = sName;
    }

    public String getWalletid() {
        return walletid;
    }

    public void setWalletid(String walletid) {
        this.walletid = walletid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getsPKName() {
        return sPKName;
    }

    public void setsPKName(String sPKName) {
        this.sPKName = sPKName;
    }

    public String getsOrgCode() {
        return sOrgCode;
    }

    public void setsOrgCode(String sOrgCode) {
        this.sOrgCode = sOrgCode;
    }

    public String getsKey() {
        return sKey;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getQRFormat(){
        return S_MEMBER;
    }

    // member tag and key, then each set field as tag + two-digit length + value
    public String GenQrcode(){
        // Name, org code and package name are written only when contactid is set. For example,
        // contactid "123" and name "Ann" give "01CSG0005031230603Ann". Decoding reads exactly two
        // length digits, so values must stay within 99 characters to round-trip.
        String s = TAG_MEMBER + S_MEMBER;
        if(!contactid.isEmpty()){
            s+="05"+String.format("%02d", contactid.length()) + contactid;
            if(!sName.isEmpty())
                s+=TAG_NAME+String.format("%02d", sName.length()) + sName;
            if(!sOrgCode.isEmpty())
                s+=TAG_ORGCODE+String.format("%02d", sOrgCode.length()) + sOrgCode;
            if(!sPKName.isEmpty())
                s+=TAG_PKNAME+String.format("%02d",sPKName.length()) + sPKName;
        }
        return s;
    }

    /**
     * An empty qrcode returns true without touching any field. Each pass strips one tag and its
     * value; for example, "01CSG0005031230603Ann" loses 7 characters three times, giving key
     * "CSG00", contact "123" and name "Ann". An unknown tag, a leftover of two or fewer
     * characters, or a bad length returns false, and fields set by earlier tags stay set.
     */
    public boolean DecodeQrcode(){
        int index;
        if(!qrcode.isEmpty()){
            String s=qrcode;
            while(s.length()>0){
                if(s.length()>2){
                    try{
                        index=setValFromTag(s.substring(0,2),s.substring(2));
                    }catch(NumberFormatException | IndexOutOfBoundsException e){
                        return false;
                    }
                    if(index!=-1){
                        s=s.substring(index);
                    }else return false;
                }else return false;
            }
        }
        return true;
    }

    public int setValFromTag(String tag,String val){
        int index = -1;
        switch (tag){
            case TAG_CONTACT:index=setContactID(val);break;
            case TAG_NAME:index=setName(val);break;
            case TAG_ORGCODE:index=setOrgCode(val);break;
            case TAG_PKNAME:index=setPKName(val);break;
            case TAG_MEMBER:index=setKey(val);break;
        }
        // The parsers count only what follows the tag, so the two tag characters are added here. A
        // -1 from an unknown tag or a short value passes through unchanged.
        if(index!=-1)index+=2;
        return index;
    }
    private int setKey(String val) {
        int size = -1;
        // The key is taken as the next five characters without being compared to S_MEMBER.
        if(val.length()>=5){
            size = 5;
            sKey = val.substring(0,5);
        }
        return size;
    }
    private int setPKName(String val) {
        int size = -1,naMeSize;
        // The same rules hold in setOrgCode, setName and setContactID. There must be more than the
        // two length characters, so "0600" at the end fails, and a non-numeric length throws
        // NumberFormatException, which DecodeQrcode turns into false.
        if(val.length()>2){
            naMeSize = Integer.valueOf(val.substring(0,2));
            val = val.substring(2);
            if(val.length()>=naMeSize){
                this.sPKName =val.substring(0,naMeSize);
                // The returned size covers the two length digits plus the value.
                size = naMeSize + 2;
            }
        }
        return size;
    }
    private int setOrgCode(String val) {
        int size = -1,naMeSize;
        if(val.length()>2){
            naMeSize = Integer.valueOf(val.substring(0,2));
            val = val.substring(2);
            if(val.length()>=naMeSize){
                this.sOrgCode =val.substring(0,naMeSize);
                size = naMeSize + 2;
            }
        }
        return size;
    }
    private int setName(String val) {
        int size = -1,naMeSize;
        if(val.length()>2){
            naMeSize = Integer.valueOf(val.substring(0,2));
            val = val.substring(2);
            if(val.length()>=naMeSize){
                this.sName =val.substring(0,naMeSize);
                size = naMeSize + 2;
            }
        }
        return size;
    }

    private int setContactID(String val) {
        int size = -1,naMeSize;
        if(val.length()>2){
            naMeSize = Integer.valueOf(val.substring(0,2));
            val = val.substring(2);
            if(val.length()>=naMeSize){
                this.contactid =val.substring(0,naMeSize);
                size = naMeSize + 2;
            }
        }
        return size;
    }
}
