package com.solverex.crystalpos;

import android.net.Uri;

/**
 * Paths of the companion account app's ContentProvider that CsgProviderHelper queries.
 */
public class ProviderContract {

    public static final String AUTHORITY = "com.solverex.csgaccount.contentprovider";

    public static class pv_path {
        public static final Uri INBOXS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/INBOXS");
    }
}
