package com.solverex.crystalpos;

/**
 * Spinner row for InvoiceAssetListActivity / SpnAdapterAsset: a name, its code (shown as the
 * owner line) and an optional logo; a null logo shows the placeholder image.
 */
public class modelShop {

    private String sName = null;
    private String sORG = null;
    private byte[] image = null;

    public String getName() {
        return sName;
    }

    public void setName(String sName) {
        this.sName = sName;
    }

    public String getsORG() {
        return sORG;
    }

    public void setsORG(String sORG) {
        this.sORG = sORG;
    }

    public byte[] getImage() {
        return image;
    }
}
