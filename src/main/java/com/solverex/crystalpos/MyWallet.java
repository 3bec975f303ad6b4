package com.solverex.crystalpos;

/**
 * The wallet id of a user profile, written to user_wallet and carried in the wallet QR codes
 * (GenWalletQrcode tag 09, whose length field allows at most 99 characters). Each profile has one
 * wallet, named by the profile's gid, so the id stays the same each time it is worked out again.
 */
public class MyWallet {

    public String genWallet(String gid) {
        if (gid == null)
            return "";
        return gid.length() > 99 ? gid.substring(0, 99) : gid;
    }
}
