/*
 * Sends an error request as a Bundle to another app's content provider through
 * ContentResolver.call, passing the key from CsgProviderHelper. It returns false when that key is
 * empty or the call throws. It returns true whenever the call completes, whether or not a result
 * bundle comes back. When a result bundle does arrive, it posts a Runnable to the main thread.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class sendErrorToServer {
	private boolean RequestGProduct(Context actContext, final String strSWCode, String strB64Image, String strOrgCode,
			String strCallBackErrorFunction) {
		String strSecureKey = CsgProviderHelper.getSecureKey();
		// With an empty key, no request is built and the method returns false at once.
		if (!strSecureKey.isEmpty()) {

			Bundle bundleGetSWDescription = new Bundle();

			// The same request number goes into the outgoing bundle and into the extras of the
			// posted Runnable.
			final String strQuestForGProduct = _Global.getGID("request");

			// the strOrgCode is not used at this stage
			bundleGetSWDescription.putString("package_name", _Global.getPackageName());
			bundleGetSWDescription.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
			
			bundleGetSWDescription.putString("s_quest_num", strQuestForGProduct);
			bundleGetSWDescription.putString("s_priority", "000");

			bundleGetSWDescription.putString("s_cuacc", _Global.getUserEmail());
			bundleGetSWDescription.putString("s_orgcode", _Global.getOrgCode());
			
			bundleGetSWDescription.putString("s_function", "s_g_product_barcode");
			bundleGetSWDescription.putString("error_message_receiver", "retail_shop_team");

			Uri mUriLookupGProduct_ = Uri.parse(
					"content://com.solverex.csgaccount.contentprovider/" + "SEND_ERROR");

			// Any exception thrown by the provider call is caught here and turned into a false
			// result.
			try {
				// send the error through the account app's content provider
				Bundle b = actContext.getContentResolver().call(mUriLookupGProduct_,
						"SEND_ERROR", strSecureKey, bundleGetSWDescription);

				if (b != null) {
					
					final long lTimeStampStarted = System.currentTimeMillis();
										
					// Posting through the main Looper makes the Runnable run on the UI thread,
					// whatever thread made the call.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							String strSecureKey = CsgProviderHelper.getSecureKey();
								
							Bundle extras = new Bundle();
								
							extras.putString("s_quest_num", strQuestForGProduct);			
							extras.putString("s_cuacc", _Global.getUserEmail());

							Uri mUriLookupResult_ = Uri.parse(
									"content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
						}
					});
					
				}
			} catch (Exception ex) {
				return false;
			}
			return true;
		}
		return false;

	}
}
