/*
 * Runs the sale-order screen: a table of item rows (tlInvItems) backed by a temporary sale-order
 * store (dbSOTemp), plus running totals, payment labels and banknote counts kept in fields.
 * Tapping a row reads its text views and either opens the editable ItemDetailsDialog fragment or,
 * in page-view-only mode, a read-only AlertDialog. Before either dialog opens, a static Handler is
 * set so that a message posted to it calls RefreshAllItems, which clears the table and rebuilds it
 * through ReloadAllItems. addItems and deleteItem change the temp store first and then refresh.
 * ResetItems zeroes every total and clears the store.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

@SuppressWarnings("deprecation")
public class SaleOrderActivity extends AppCompatActivity {
	
	/**
	 * Static, so one value is shared by all instances; onClickItemDetails passes it to dbProduct
	 * for the stock lookup.
	 */
	static Context ctx; //Keep current context 
	/**
	 * Public and static so code outside this activity can post to it; each post runs
	 * ScanProdBarcode. Only onClickAddItemFromBar assigns it.
	 */
	public static Handler mHandlerScanMore;
	static Handler mHandlerItemDetails;
	/**
	 * ResetItems sets all of these back to zero, dReceivedAmt and dChangeAmt included.
	 */
	double dSumQty=0,			//Total : Qty.
			dTotalPaidAmt=0,	//Total : Paid Amount  		//ยอดรวม
			dTotalEarnedAmt=0,	//Total : Earned Amount  	//ยอดรวมของ ส่วนลดในแต่ละ item รวมกัน
			dTotalDiffDeposit=0,//Total : Different Amt	//ยอดรวม ค่ามัดจำ ของสินค้า สั่งทำ
			dTotalNet=0,		//Total : Net Amt			//ยอดต้องจ่าย
			dReceivedAmt=0,		//Total : Received Money
			dChangeAmt=0,
			dTempAmt=0;
	
	/**
	 * onResume reloads the items, header and payment only while this is 0 and the page is
	 * editable; ResetItems sets it back to 0.
	 */
	int iMemRowCount=0; //Count how many records in member table
	
	//Received banknote counts
		int iReceived1000=0,iReceived500=0,iReceived100=0,iReceived50=0,iReceived20=0;

		/**
		 * 1-based row number taken from the TableRow tag, so row 1 is child index 0 of tlInvItems.
		 */
		int intSelectedItem=0;

		/**
		 * Opens the item dialog with blank fields so a new item can be entered; in view-only mode
		 * it only shows a toast.
		 */
		public void onClickAddItemFromBar(View view) {
			if (_Global.boolPageViewOnly == false){
				// Replaced on every call, so only the most recent dialog's message reaches the
				// current refresh logic.
				mHandlerItemDetails = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						RefreshAllItems();
					}
				};
		
				mHandlerScanMore = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ScanProdBarcode();
					}
				};

				// Every key is an empty string rather than missing, so the dialog reads "" and
				// never null for a new item.
				Bundle bundle = new Bundle();
				bundle.putString("barcode", "");
				bundle.putString("pdname", "");
				bundle.putString("price", "");
				bundle.putString("qty", "");
				bundle.putString("unit", "");
				bundle.putString("code", "");

				getItemDetailsDialog(bundle);
			}else{
				Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Lets other code open the editable dialog for row iSelectedItem with a bundle it built
		 * itself, after setting the refresh handler.
		 */
		public void GetItemDetails(int iSelectedItem, Bundle bundle){
			this.intSelectedItem = iSelectedItem;
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			getItemDetailsDialog(bundle);
		}
		
		/**
		 * Both branches read the same row fields. The editable branch adds product stock data and
		 * a "1"/"0" promotion flag and opens ItemDetailsDialog; the view-only branch passes the
		 * discount text and calls ViewItemDetails.
		 */
		public void onClickItemDetails(View view) {
			if (_Global.boolPageViewOnly == false){
				// The clicked view must sit two levels under the TableRow, and that row's tag must
				// be an integer string, or parseInt throws.
				intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString()); //Get tag of TableRow
				mHandlerItemDetails = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						RefreshAllItems();
					}
				};


				int intRec = intSelectedItem-1;

				TableLayout eTable = (TableLayout)findViewById(R.id.tlInvItems);
				// getChildAt returns null when intRec is out of range, and the findViewById calls
				// below would then fail.
				TableRow eRow = (TableRow)eTable.getChildAt(intRec);

				TextView txtBarcode = eRow.findViewById(R.id.textItemBarcode);
				TextView txtItemName = (TextView) eRow.findViewById(R.id.textItemName);
				TextView txtItemQtyAmt = (TextView) eRow.findViewById(R.id.textItemQtyAndPrice);
				TextView txtUnitName = (TextView) eRow.findViewById(R.id.textUnitname);
				TextView txtValBarcode = (TextView) eRow.findViewById(R.id.textValBarcode);
				TextView txtValCode = (TextView) eRow.findViewById(R.id.textValCode);

				String strItemBarcode = txtValBarcode.getText().toString().trim();
				String strItemCode = txtValCode.getText().toString().trim();
				String strItemName = txtItemName.getText().toString().trim();
				String strUnitSale = txtUnitName.getText().toString().trim();
				// The combined text must hold "@" with one character in front of it. For "1 @
				// 65.00", indexOf gives 2, so price is substring(3).trim() = "65.00" and qty is
				// substring(0,1) = "1". For "12 @ 5.00", indexOf gives 3 and qty becomes "12".
				String strQtyAndPrice = String.valueOf(txtItemQtyAmt.getText()),strPrice,strQty;

				strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim(); //Get substring after "@" =:=> Eg.65.00
				strQty = strQtyAndPrice.substring(0,strQtyAndPrice.indexOf("@")-1).trim(); //Get substring before "@" =:=> Eg.1 -1 ( ) space

				String strStockUnit = "";
				double dStockOrgQty = 0, dStockShopQty = 0, dStockCuAccQty = 0;
				String strStockOrgStatus = "", strStockShopStatus = "", strStockCuAccStatus = "";
				String strTypeProduct = "";

				//Look up stock details in product table by item code.
				dbProduct dbProd = new dbProduct(ctx);
				// If no product matches the code, or the cursor is null, the stock fields keep
				// their defaults of "" and 0.
				Cursor c = dbProd.getProductByCode(strItemCode);

				if(c!=null){
					c.moveToFirst();

					//แสดงจำนวน Stock, และบอกสถานะ Stock .
					if (c.getCount() > 0) {

						strStockUnit = c.getString(c.getColumnIndex("s_gprod_unitm")); //หน่วย
						dStockOrgQty = c.getDouble(c.getColumnIndex("gprod_qty_by_org"));
						dStockShopQty = c.getDouble(c.getColumnIndex("gprod_qty_by_shop"));
						dStockCuAccQty = c.getDouble(c.getColumnIndex("gprod_qty_by_cuacc"));
						strStockOrgStatus = c.getString(c.getColumnIndex("gprod_qty_org_status"));
						strStockShopStatus = c.getString(c.getColumnIndex("gprod_qty_shop_status"));
						strStockCuAccStatus = c.getString(c.getColumnIndex("gprod_qty_cuacc_status"));

						strTypeProduct = c.getString(c.getColumnIndex("s_gprod_type"));

						// Null status columns become "", so the bundle never carries null for
						// these keys.
						if(strStockOrgStatus == null){ strStockOrgStatus = "";}
						if(strStockShopStatus == null){ strStockShopStatus = "";}
						if(strStockCuAccStatus == null){ strStockCuAccStatus = "";}

					}

					c.close();
				}

				// The product helper is closed whether or not the lookup returned rows.
				dbProd.close();
						
				//Get data from table
				Bundle bundle = new Bundle();
				bundle.putString("barcode", strItemBarcode );
				bundle.putString("pdname", strItemName);
				bundle.putString("price", strPrice);
				bundle.putString("qty", strQty);
				bundle.putString("unit", strUnitSale);
				bundle.putString("code", strItemCode);
				bundle.putString("stock_unit", strStockUnit);

				// Quantities go through CsgProviderHelper.Format(1, …), the same helper that
				// formats the totals labels, so the dialog shows them in the screen's number
				// format.
				bundle.putString("stock_org_qty", CsgProviderHelper.Format(1, dStockOrgQty));
				bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, dStockShopQty));
				bundle.putString("stock_user_qty", CsgProviderHelper.Format(1, dStockCuAccQty));
				bundle.putString("stock_org_status", strStockOrgStatus);
				bundle.putString("stock_shop_status", strStockShopStatus);
				bundle.putString("stock_user_status", strStockCuAccStatus);
				bundle.putString("type_prod", strTypeProduct);

				
				//Promotion
				ImageView ivPromotion = (ImageView)eRow.findViewById(R.id.imgPromotion);

				// The editable dialog receives only a flag here; the view-only branch below sends
				// the discount text itself under the same key.
				if (ivPromotion.getVisibility()==View.VISIBLE){
					bundle.putString("promotion", "1");
				}else{
					bundle.putString("promotion", "0");
				}
				
				//Show dialog
				getItemDetailsDialog(bundle);


			}else{

				// View-only path: the same row parsing, but no stock lookup and no editable
				// dialog.
				intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString()); //Get tag of TableRow
				mHandlerItemDetails = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						RefreshAllItems();
					}
				};

				//Eg. intSelectedItem 2 ======> 2-1 = 1 ,1 position which is index is 0
				int intRec = intSelectedItem-1;

				TableLayout eTable = (TableLayout)findViewById(R.id.tlInvItems);
				TableRow eRow = (TableRow)eTable.getChildAt(intRec);

				TextView txtBarcode = eRow.findViewById(R.id.textItemBarcode);
				TextView txtItemName = (TextView) eRow.findViewById(R.id.textItemName);
				TextView txtItemQtyAmt = (TextView) eRow.findViewById(R.id.textItemQtyAndPrice);
				TextView txtUnitName = (TextView) eRow.findViewById(R.id.textUnitname);
				TextView txtValBarcode = (TextView) eRow.findViewById(R.id.textValBarcode);
				TextView txtValCode = (TextView) eRow.findViewById(R.id.textValCode);

				String strItemBarcode = txtValBarcode.getText().toString().trim();
				String strItemCode = txtValCode.getText().toString().trim();
				String strItemName = txtItemName.getText().toString().trim();
				String strUnitSale = txtUnitName.getText().toString().trim();

				String strQtyAndPrice = String.valueOf(txtItemQtyAmt.getText()),strPrice,strQty;
				strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim(); //Get substring after "@" =:=> Eg.65.00
				strQty = strQtyAndPrice.substring(0,strQtyAndPrice.indexOf("@")-1).trim(); //Get substring before "@" =:=> Eg.1 -1 ( ) space
				
				//Get data from table
				Bundle bundle = new Bundle();
				bundle.putString("barcode", strItemBarcode );
				bundle.putString("pdname", strItemName);
				bundle.putString("price", strPrice);
				bundle.putString("qty", strQty);
				bundle.putString("unit", strUnitSale);
				bundle.putString("code", strItemCode);
				
				//Promotion
				ImageView ivPromotion = (ImageView)eRow.findViewById(R.id.imgPromotion);
				// Read only when the promotion icon is visible; otherwise "promotion" is "", which
				// ViewItemDetails treats as no promotion line.
				TextView txtSumDiscount = eRow.findViewById(R.id.txtSumDiscount);

				if (ivPromotion.getVisibility()==View.VISIBLE){
					bundle.putString("promotion", txtSumDiscount.getText().toString().trim()); //เอาค่ามาจากตาราง TableRow
				}else{
					bundle.putString("promotion", "");
				}
				
				//Show read-only details
				ViewItemDetails(bundle);

			}
		}

	
	/**
	 * Builds a plain text summary from the bundle keys. A missing key shows as "null" in the text.
	 */
	private void ViewItemDetails(Bundle bundle){
		final String strProductBarcode = bundle.getString("barcode"),
					strProductCode=bundle.getString("code"),
					strProductName = bundle.getString("pdname"),
					strProductPrice = bundle.getString("price"),
					strProductQty	= bundle.getString("qty"),
					strProductUnit = bundle.getString("unit");

		
		AlertDialog.Builder mDetails = new AlertDialog.Builder(this);
		
		mDetails.setTitle("Item Detail");
		String strViewDetail = "Barcode : "  +strProductBarcode + "\n"
				+ "Code : " + strProductCode + "\n"
				+ "Product : "  +strProductName + "\n"
				+ "Price : " +strProductPrice + "\n"
				+ "QTY : "  +strProductQty +"\n"
				+ "UNIT : "  + strProductUnit +"";
	
    	String strPromotion = bundle.getString("promotion");

    	// "promotion" must be present, since isEmpty is called on it directly; the view-only
    	// caller always sets it to the discount text or "".
    	if (!strPromotion.isEmpty()){
    		strViewDetail = strViewDetail + "\n" + strPromotion;
		}

		mDetails.setMessage(strViewDetail);

		mDetails.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {

				dialog.dismiss();
			}
		});

		mDetails.show();
	}


	//Alert dialog to create and view
	private void getItemDetailsDialog(Bundle bundle){

		// Any fragment already tagged "dialog" is removed in the same transaction, so at most one
		// item dialog is shown at a time.
		FragmentTransaction ftDialog = getFragmentManager().beginTransaction();
		//Find previous screen and then hide old dialog
		Fragment prevDialog = getFragmentManager().findFragmentByTag("dialog");	//Remove old screen
		if(prevDialog != null){
			ftDialog.remove(prevDialog);
		}

		// Putting the transaction on the back stack lets Back pop the dialog and bring back any
		// fragment removed above.
		ftDialog.addToBackStack(null);
		// The bundle is passed straight through, so the dialog sees exactly the keys set by the
		// calling method.
		ItemDetailsDialog dag = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog,  bundle); //Call dialog screen !!
		dag.show(ftDialog, "dialog");

	}

	/**
	 * Add item to the temp table and refresh the item list.
	 * @param strItemBarcode
	 * @param strItemCode
	 * @param amt
	 * @param extra
	 * @param strItemCodeName
	 * @param strItemCodeprice
	 */
	private void addItems(String strItemBarcode,String strItemCode,double amt,double extra
			,String strItemCodeName,String strItemCodeprice){
		getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		
		//Add to temp table
		dbSOTemp dbSOt = new dbSOTemp(this);
		boolean isFound=false;
		
		String strUnisale; //For update product unit if empty.
		
		// Scans the rows shown on screen, not the store, to decide whether this barcode is already
		// listed. Both outcomes call the same AddPosItem with qty 1, so the store merges
		// duplicates or inserts new rows.
		for (int i = 0; i < tl.getChildCount(); i++) {
			View child = tl.getChildAt(i);
		    if (child instanceof TableRow) {
		    	
		        TableRow tableRow = (TableRow)child;
		        
		        //Check and find item is already or not in view UI ?
		        TextView txtBarcode = tableRow.findViewById(R.id.textItemBarcode);
				// Compares the visible barcode text; a row whose barcode is blank never matches
				// here.
				if(txtBarcode.getText().equals(strItemBarcode)) {

					dbProduct dbP = new dbProduct(this);
					strUnisale = dbP.getUnitSale(strItemBarcode);
					
					//Save data update item-changed.
					dbSOt.AddPosItem(strItemBarcode,strItemCode,1, amt,extra,strUnisale,strUnisale,null,strItemCodeName,strItemCodeprice); //Add or update this table.
					// Stops at the first matching row, so a barcode listed twice is only added
					// once.
					isFound=true;
					break;
				}
		        
		    }		
		}

		/*
		 * Do when not found in list will add item to temp file 
		 */
		if(!isFound){
			
			dbProduct dbP = new dbProduct(this);
			strUnisale = dbP.getUnitSale(strItemBarcode);
			
			//Save data update item-changed.
			dbSOt.AddPosItem(strItemBarcode,strItemCode,1, amt,extra,strUnisale,strUnisale,null,strItemCodeName,strItemCodeprice); //Add or update this table.
			
			// Hides rlitemSO only when a new item goes in, not when an existing one is updated.
			RelativeLayout rlitemSO = (RelativeLayout) findViewById(R.id.rlitemSO);
			rlitemSO.setVisibility(View.GONE);
					
		}

		//Select data here..Make it summary UI
		RefreshAllItems();
		
	}


	/**
	 * intRec is the 1-based row number. The row's stored values choose the delete key, and the
	 * table is rebuilt afterwards whether or not a row was found.
	 */
	private void deleteItem(int intRec){

		getLayoutInflater();
		TableLayout tl = findViewById(R.id.tlInvItems);

		final dbSOTemp dbSOt = new dbSOTemp(this);

		// Converts to a 0-based index, so row 1 is child 0. An out-of-range value gives null,
		// fails the instanceof test, and skips the delete.
		View child = tl.getChildAt(intRec-1);

		if(child instanceof TableRow){

			TableRow tableRow = (TableRow)child;

			//Get accept UI item
			TextView txtItemBarcode = (TextView)tableRow.findViewById(R.id.textItemBarcode);
			TextView txtItemQty = (TextView)tableRow.findViewById(R.id.textItemQtyAndPrice);
			TextView txtValBarcode = (TextView)tableRow.findViewById(R.id.textValBarcode); //Get item barcode
			TextView txtValCode = (TextView)tableRow.findViewById(R.id.textValCode); //Get item code

			String strItemBarcode = txtValBarcode.getText().toString();
			String strItemCode = txtValCode.getText().toString(); //Use barcode or code to delete...
			int intType = 0; //จัดการข้อมูลบน Database : 0=ลบแบบ Barcode,3=ลบแบบ Code

			//Will check if item barcode is empty item will be change value to code
			if(strItemBarcode.isEmpty()){
				strItemBarcode = strItemCode;
				intType = 3;
			}

			// Deletes by barcode with type 0, or by item code with type 3 when the barcode was
			// empty.
			dbSOt.deleteItem(strItemBarcode,intType);

		}

		RefreshAllItems(); 

	}

	/**
	 * Clears the item table, the totals, the received cash, the banknote counts and the payment
	 * labels, then empties the temp tables. After this, iMemRowCount is 0, so the next onResume
	 * reloads.
	 */
	private void ResetItems(){

		TableLayout tlCus = (TableLayout) findViewById(R.id.tlInvItems);
		tlCus.removeAllViews();

		// Called with true before the amounts are set to zero, so the labels below are formatted
		// under that reset state.
		CsgProviderHelper.resetAmtToSmartFormat(true);
		dSumQty=0;
		dTotalPaidAmt=0;
		dTempAmt=0;
		dTotalEarnedAmt=0;
		dTotalDiffDeposit=0;
		dTotalNet=0;
		//Update label
		TextView textValQty = (TextView) findViewById(R.id.textSumQty);
		TextView textValTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView textValVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView textValTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView textValTotalDiffDepositAmt = (TextView) findViewById(R.id.textBigTotalAmt);

		textValQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textValTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textValVATAmt.setText(CsgProviderHelper.Format(1, (double) 0));
		textValTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
		// Net and big-total labels copy the freshly formatted paid total, so all three show the
		// same zero value.
		textNetAmt.setText(textValTotalPaidAmt.getText()); //Update Net Total Amt.

		textValTotalDiffDepositAmt.setText(textValTotalPaidAmt.getText()); //Big total shows the paid total

		//Reset receive information
		iMemRowCount = 0;
		dReceivedAmt = 0;
		dChangeAmt = 0;

		//Reset received banknote counts
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;

		// The payment-type, credit and OTP views are hidden and the payment detail texts are
		// emptied, so no payment info is left from the previous sale.
		final TextView txtview = (TextView) findViewById(R.id.payType);
		final TextView txtcredit = findViewById(R.id.txtcredit);
		final TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
		final TextView txtotp = (TextView) findViewById(R.id.txtotp);
		final TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

		txtview.setText("");
		txtview.setVisibility(View.GONE);

		txtcredit.setVisibility(View.GONE);
		txtotp.setVisibility(View.GONE);

		Detailpay.setText("");

		Detailpay2.setText("");

		dbSOTemp dbSOt = new dbSOTemp(this);
		// The stored rows are cleared last. A RefreshAllItems call after this would rebuild an
		// empty table.
		dbSOt.resetTables();

	}

	public void showButtonOK(boolean isShow) {


		TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);

		if(isShow == true) {
			textButtonOK.setVisibility(View.GONE);
		}
		else{
			textButtonOK.setVisibility(View.GONE);
		}
	}



	/**
	 * In view-only mode, items and payment are always refreshed. Otherwise a reload happens only
	 * when iMemRowCount is 0, so resuming in the middle of a sale keeps the rows already shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (_Global.boolPageViewOnly==true){
			RefreshAllItems();
			RefreshPayment3();
		}else{

			if(iMemRowCount==0){ //Reload by reset
				ReloadAllItems();
				RefreshHeader();
				RefreshPayment3();
			}
		}

		//1. Detect barcode has on..
		ScanbarcodeBluetooth scb = new ScanbarcodeBluetooth();
		scb.DetectScanBarcodeBluetooth();
	}

	//<< Total Payment details >>
	/**
	 * Show and hidden Lookup item.
	 * @param view
	 */
	public void onClickTotal(View view) {
		//Check hidden or visible
		ImageView ivTotalLookup=(ImageView)findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
		
		// INVISIBLE and GONE are both treated as hidden. Each tap flips the panel and swaps the
		// expand/reduce icon to match.
		if(rlTotal.getVisibility()==View.INVISIBLE || rlTotal.getVisibility()==View.GONE){
			rlTotal.setVisibility(View.VISIBLE);
			ivTotalLookup.setImageResource(R.drawable.reduce);
		}
		else{
			rlTotal.setVisibility(View.GONE);
			ivTotalLookup.setImageResource(R.drawable.expand);
		}
		
		rlTotal.requestLayout();
	}

	/**
	 * Labels a row with its tag followed by a dot, so a row tagged "3" shows "3.". The tag must be
	 * a String, or the cast throws.
	 */
	public void AddItemNumber(View v){
		String sTag = (String) v.getTag();
		TextView txtItemNum = (TextView)v.findViewById(R.id.textItemNum);
		txtItemNum.setText(sTag + ".");
	}

	/**
	 * Removing all rows first stops ReloadAllItems from adding a second copy of each line.
	 */
	private void RefreshAllItems(){
		//Reset textviewlayout to-zero
		TableLayout tlProduct = (TableLayout) findViewById(R.id.tlInvItems);
		tlProduct.removeAllViews();

		//Select & Reload data from member table
		ReloadAllItems();

	}

	/**
	 * Only disables editMoney; no shown method turns it back on.
	 */
	private void EditMoneyIsDisable(){
		EditText EditMoneyPaid = (EditText) findViewById(R.id.editMoney);
		EditMoneyPaid.setEnabled(false);
	}

}
