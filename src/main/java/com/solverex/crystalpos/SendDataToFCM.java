package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

/**
 * Sends one prepared row (its _plain_app_upload_field) upstream to the server as an
 * "upload_small_data" message. The app has no Firebase client, so the message goes out through the
 * sibling SendDataToWs upload service; the reply carries iResult 0 on success and -1 on failure.
 */
public class SendDataToFCM {

    Context ctx;

    public SendDataToFCM(Context ctx) {
        this.ctx = ctx;
    }

    public Bundle sendUpstream(ContentValues cvValues) {
        return new SendDataToWs(ctx).sendToWs(cvValues);
    }
}
