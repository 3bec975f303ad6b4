/*
 * Two dialog fragments for a deposit screen. One looks up a product by barcode through another
 * app's content provider and fills an item form. The other picks Cash or Transfer as the payment
 * type. The lookup sends one request call, then polls a result call once a second on the main
 * looper and shows a countdown against _Global.intGCM_Timeout. Both dialogs share the static ctx
 * and mHandlerPaymentDetails, which must be non-null before either dialog uses them. The payment
 * choice is written to dbDepositTemp and also posted as a Bundle to mHandlerPaymentDetails.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositActivity extends AppCompatActivity {
	
	/**
	 * Used by both nested static dialogs for content resolver calls, Toasts and database helpers,
	 * because a static nested class cannot reach an activity instance.
	 */
	static Context ctx;
	static AppCompatActivity thisapp;

	/**
	 * Receives one Message per confirmed payment choice; its obj is a Bundle with payment_type,
	 * credit_number, id_card and otp.
	 */
	static Handler mHandlerPaymentDetails;
	
	ImageView imgRefreshGProduct;

	LinearLayout llRequestGProduct;
	TextView txtErrorMsg,txtCountDown;
	ProgressBar gProdProgressBar;
	
	boolean reqLitecall = false;
	
	public static class ItemDetailsDialog extends myDialogFragment {
		

		/**
		 * Result values are copied into the form only while this is true, and a pending (-3)
		 * result keeps polling only while this is true.
		 */
		boolean boolDialogOpen=false;
		
		/**
		 * Root view that is searched for the edit fields when a lookup result is applied.
		 */
		View vFragDialog;

		EditText edtProdName,edtPrice,edtQty,	edtUnit,edtCode,edtBarcode;
		
		ImageView imgRefreshGProduct;

		LinearLayout llRequestGProduct;
		TextView txtErrorMsg,txtCountDown;
		ProgressBar gProdProgressBar;
		
		/**
		 * Sent with the request and later compared, ignoring case, with the barcode the provider
		 * echoes back in the result.
		 */
		String strBarcodeForSearch;
		
		/**
		 * Fresh id for each request; every poll sends it back so the provider can return the
		 * result for this request.
		 */
		String strQuestForGProduct=null;
		/**
		 * Set from the start of a lookup until the poll reaches an outcome, so a second lookup
		 * cannot start while one is in flight.
		 */
		boolean reqLitecall = false;
		public void clearItem(){
		}
		
		/**
		 * Returns false when a lookup is already running, when the secure key is empty, or when
		 * the first provider call throws. Otherwise it returns true, even if the provider's first
		 * reply was null and an error is shown.
		 */
		boolean RequestGProduct(){
			if(reqLitecall){return false;}
			reqLitecall = true;

			String strSecureKey = CsgProviderHelper.getSecureKey();
			if (strSecureKey.isEmpty()) {
				return false;
			}
			
			Bundle bundle = new Bundle();

			strQuestForGProduct=_Global.getGID("request");
			bundle.putString("package_name", _Global.getPackageName());
			bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
			bundle.putString("s_quest_num", strQuestForGProduct);
			bundle.putString("s_priority", "000");
			
			bundle.putString("s_common_tabname", "gprod");
			bundle.putString("s_g_product_barcode", strBarcodeForSearch);
			
			bundle.putString("s_function", "s_g_product_barcode");
			bundle.putString("s_cuacc", _Global.getUserEmail());
			bundle.putString("s_orgcode", _Global.getOrgCode());

            // The URI path and the method name are both REQ_LOOKUP_LITE_CALL, and the secure key
            // travels as the call's arg string.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try{
            	Bundle bundle_lited = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKey, bundle);
                // A null reply means the provider gave no answer, so the error text gets the "(n)"
                // suffix and the guard flag is cleared so the user can retry.
                if(bundle_lited==null){
					gProdProgressBar.setVisibility(View.GONE);
					imgRefreshGProduct.setVisibility(View.VISIBLE);
					txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
					
					reqLitecall = false;
                }else{
                	// Captured once, so every later poll measures elapsed time from the original
                	// request rather than from the previous poll.
                	final long lStartTimeLoop = System.currentTimeMillis();
    				final Handler handler = new Handler(Looper.getMainLooper());
    				// poll for the lookup result once a second until it arrives or times out
    				handler.post(
					new Runnable(){
						@Override
						public void run() {
							if(reqLitecall){
								// The key is fetched again on every poll instead of reusing the
								// one from the request.
								String strSecureKeyLoop = CsgProviderHelper.getSecureKey();
								
								Bundle bundle = new Bundle();
								bundle.putString("s_quest_num", strQuestForGProduct);
								bundle.putString("s_cuacc", _Global.getUserEmail());

					            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
					            Bundle bundle_lited = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKeyLoop, bundle);
				                if(bundle_lited==null){
									gProdProgressBar.setVisibility(View.GONE);
									imgRefreshGProduct.setVisibility(View.VISIBLE);
									txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
									reqLitecall = false;

				                }else{
					                // Codes handled here are 8 for not found, 0 for done and -3
					                // for still pending. Any other code ends the polling without
					                // rescheduling or changing the views.
					                int iRes = bundle_lited.getInt("iResult");
					                String s_quest_num = bundle_lited.getString("s_quest_num");
					                
					                if(iRes==8){
					                	Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

										gProdProgressBar.setVisibility(View.GONE);
										txtCountDown.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
										reqLitecall = false;
										
					                }else  if(iRes==0){
										reqLitecall = false;
										gProdProgressBar.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);
										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
										
							        	String s_g_product_barcode_loop = bundle_lited.getString("s_g_product_barcode");
										
							        	String ja_list_data = bundle_lited.getString("ja_list_data");
				                		if(ja_list_data==null){
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
											reqLitecall = false;
				                			return;
				                		}

				                		// Rejects a result whose echoed barcode differs from the
				                		// one searched, and marks the error with "(b)".
				                		if(!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode_loop)){
    										txtCountDown.setVisibility(View.GONE);
	    									llRequestGProduct.setVisibility(View.VISIBLE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
											reqLitecall = false;
				                			return;
				                		}
				                		
				                		// An empty JSON array from the provider means no product
				                		// matched the barcode.
				                		if(ja_list_data.equalsIgnoreCase("[]")){
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
											clearItem();
											reqLitecall = false;
				                			return;
				                		}
							            ContentValues cv = new ContentValues();
				    					ContentValues cv_ret = new ContentValues();
										try {
											// The expected shape is an array whose first element
											// has a string field _plain_app_upload_field holding
											// JSON text. The value under that object's first key
											// is the product record. Because "[]" has already
											// returned above, index 0 exists for a non-empty
											// array. A JSONException is only printed, which leaves
											// cv_ret empty.
											JSONArray jo_ret = new JSONArray( ja_list_data );
											JSONObject joTemp = jo_ret.getJSONObject(0);
		                					if (jo_ret.length() > 0) {
		                						JSONObject joGetData = new JSONObject((String) joTemp.get("_plain_app_upload_field"));
		                						JSONObject joForReadList = null;
		                						Iterator<?> keys = joGetData.keys();
		    
     											// Only the first key is read, so any further records
     											// in the object are ignored.
     											if (keys.hasNext()) {
     												String key = (String) keys.next();
     												joForReadList = (JSONObject) joGetData.get(key);
     												cv_ret = new CsgProviderHelper().toContentValues(joForReadList);
     											}
		                					}
										} catch (JSONException e) {
											e.printStackTrace();
										}

				                		// Empty here covers both a parse failure and a record that
				                		// converted to no values; both show "not found" and clear
				                		// the item.
				                		if(cv_ret.size()==0){
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
											clearItem();
											reqLitecall = false;
				                			return;
				                		}

				    					cv.clear();
				    					cv = cv_ret;
				
			            				if(cv.size()==0){
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
											clearItem();
											reqLitecall = false;
		                			        return;
			            				}
			            				
			            				dbProduct dbPOSProd = new dbProduct(ctx);
			            				
										// The fields are looked up again from vFragDialog each
										// time. Price is reset to "0" and quantity to "1", and the
										// code field receives the product's barcode.
										if(boolDialogOpen){
											llRequestGProduct.setVisibility(EditText.GONE);
											
											edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
											edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
											edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
											edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
											edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
											edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

							    			edtProdName.setText(cv.getAsString("s_gprod_name"));
							    			
							    			edtPrice.setText("0");
							    			
							    			edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
							    			
							    			edtCode.setText(cv.getAsString("s_gprod_barcode"));
							    			
							    			edtQty.setText("1");
										}
										reqLitecall = false;
					                }else  if(iRes==-3){

										if(boolDialogOpen){
											// Example: with intGCM_Timeout = 30 and 12.4 s
											// elapsed, integer division gives 12, so the countdown
											// shows 18 and the same Runnable is posted again after
											// 1000 ms.
											if((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)){
												int secs = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
												txtCountDown.setText(String.valueOf(secs).trim());
												txtCountDown.setVisibility(View.VISIBLE);
												
												handler.postDelayed(this, 1000);
											}else{
												gProdProgressBar.setVisibility(View.GONE);
												imgRefreshGProduct.setVisibility(View.VISIBLE);
												txtCountDown.setVisibility(View.GONE);
												txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
												// Each timeout raises the wait for later lookups by
												// intGCM_UP while the current value is below
												// intGCM_MaxTimeout. For example, 30 with a step of
												// 10 and a max of 35 becomes 40, because only the
												// value before the step is checked.
												if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout){
													_Global.intGCM_Timeout += _Global.intGCM_UP;
												}
												reqLitecall = false;
											}
											
										}
					                	
					                }
				                }
							}
						}
					});
                }
			}catch (Throwable e) {

				// Only exceptions from the first provider call land here. The polled Runnable runs
				// later on the looper, outside this try block.
				AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
			}
			return true;
		}

	  }
	  public static class PaymentDetailsDialog extends myDialogFragment {
		  String sPayType;
		  /**
		   * iStyle and iTheme are assigned from a static method, so they are static fields.
		   * Creating one dialog therefore sets the style and theme for every instance that reads
		   * them.
		   */
		  static PaymentDetailsDialog newInstance(int style, int theme, Bundle bundle){
			  PaymentDetailsDialog f = new PaymentDetailsDialog();
		        iStyle = style;
		        iTheme = theme;
		        f.setArguments(bundle);
		        return f;
		    }

		  @Override
		    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		        super.onCreateView(inflater, container, savedInstanceState);
		        View v = inflater.inflate(R.layout.frag_dialog_deposit_payment, container, false);
		        Bundle bundle = getArguments();
		        if(bundle==null){
					sPayType="";
		        }else{
					sPayType=bundle.getString("payment_type");
					bundle.getString("credit_number");
					bundle.getString("id_card");
					bundle.getString("otp");
		        }
		        
		        getDialog().setTitle("Payment Details");
				getDialog().setCanceledOnTouchOutside(false);
		        // The window is sized to wrap its content and is centred horizontally.
		        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		        params.gravity = Gravity.CENTER_HORIZONTAL;
		        getDialog().getWindow().setAttributes(params);

		        
		      	final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
				final RadioButton radioTransfer = (RadioButton) v.findViewById(R.id.radioTransfer);

				// Any value other than "Transfer", such as "", falls through to Cash, so sPayType
				// always ends up as either "Cash" or "Transfer".
				switch (sPayType) {
		  	        case "Transfer":
						radioTransfer.setChecked(true);
		  	        	sPayType = "Transfer";
		  	            break;
		  	        case "Cash":
		  	        default:
						radioCash.setChecked(true);
						sPayType = "Cash";
		  	            break;
		  	    }
				// Tapping a radio button commits at once, exactly as the Yes button does: it saves
				// the choice, notifies the handler and closes the dialog. credit_number, id_card
				// and otp are always sent empty.
				radioCash.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						radioCash.setChecked(true);
						sPayType = "Cash";
						dbDepositTemp dbPOSTemp = new dbDepositTemp(ctx);
						dbPOSTemp.updatePosPayment(sPayType, "", "", "");
						
						Bundle bundle = new Bundle();
						bundle.putString("payment_type", sPayType);
						bundle.putString("credit_number", "");
						bundle.putString("id_card", "");
						bundle.putString("otp", "");
						Message msg = new Message(); msg.obj = bundle;
						mHandlerPaymentDetails.sendMessage(msg);
						
						PaymentDetailsDialog.this.dismiss();

					}
				});
				// Same commit sequence as the Cash button, with "Transfer" as the payment type.
				radioTransfer.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						radioTransfer.setChecked(true);
						sPayType = "Transfer";
						dbDepositTemp dbPOSTemp = new dbDepositTemp(ctx);
						dbPOSTemp.updatePosPayment(sPayType, "", "", "");
						
						Bundle bundle = new Bundle();
						bundle.putString("payment_type", sPayType);
						bundle.putString("credit_number", "");
						bundle.putString("id_card", "");
						bundle.putString("otp", "");
						Message msg = new Message(); msg.obj = bundle;
						mHandlerPaymentDetails.sendMessage(msg);
						
						PaymentDetailsDialog.this.dismiss();

					}
				});

				// Commits whatever sPayType currently holds, which is the preselected value if no
				// radio button was tapped.
				TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
				textDialogButtonYes.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dbDepositTemp dbPOSTemp = new dbDepositTemp(ctx);
						dbPOSTemp.updatePosPayment(sPayType, "", "", "");
						
						Bundle bundle = new Bundle();
						bundle.putString("payment_type", sPayType);
						bundle.putString("credit_number", "");
						bundle.putString("id_card", "");
						bundle.putString("otp", "");
						Message msg = new Message(); msg.obj = bundle;
						mHandlerPaymentDetails.sendMessage(msg);
						
						PaymentDetailsDialog.this.dismiss();
						
					}
				});
			    
				// Closes the dialog without writing to dbDepositTemp or notifying
				// mHandlerPaymentDetails, so the previous payment type stays in effect.
				TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
				textDialogButtonNo.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						PaymentDetailsDialog.this.dismiss();
					}
				});
				return v;
		      	
		  }
						
		  
	  }

}
