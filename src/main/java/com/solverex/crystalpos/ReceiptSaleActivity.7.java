/*
 * Builds a sale receipt as rows in a TableLayout, each row matched by a record in the temporary
 * table behind dbRITemp. addItems either merges a scanned item into an existing row with the same
 * barcode or adds a new row, then recomputes the running totals, VAT, net and change held in
 * instance fields and shows them in the footer labels. Deleting works on the temporary table
 * first, and RefreshAllItems then clears the rows and rebuilds them. Item dialogs report back
 * through two static Handlers that refresh the rows or start another scan. When
 * _Global.boolPageViewOnly is set, clicks open read-only alerts instead of editable dialogs.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Instance fields hold the receipt totals between calls, so every add recalculates from the
 * previous values rather than from the rows on screen.
 */
public class ReceiptSaleActivity extends AppCompatActivity {

	/**
	 * Static context passed to dbProduct in onClickItemDetails instead of the activity itself.
	 */
	static Context ctx;

    /**
     * Replaced each time onClickAddItemFromBar runs; any message it receives calls
     * ScanProdBarcode. Being static, it is reachable through the class name without an activity
     * reference.
     */
    public static Handler mHandlerScanMore;
    /**
     * Reassigned by every add or detail click; any message it receives rebuilds the item rows
     * through RefreshAllItems.
     */
    static Handler mHandlerItemDetails;
    
    double dSumQty = 0;
    /**
     * After addItems this holds the gross amount minus the invoice discount, and it is the base
     * for VAT and the big total.
     */
    double dTotalPaidAmt = 0.00;
    double dTotalEarnedAmt = 0.00;
    /**
     * Percentage used by both VAT formulas in addItems, so 7 means 7%.
     */
    double dVATRate = 7;
    double dVATAmt = 0.00;
    double dTotalDiffDeposit = 0.00;
    /**
     * Gross sum of qty * price over every add, before any discount; ResetItems sets it back to 0.
     */
    double dTotalNet = 0.00;
    /**
     * Cash received; the change is this minus dTempAmt, so it stays negative while the customer
     * has paid less than the total.
     */
    double dReceivedAmt = 0.00;
    double dChangeAmt = 0.00;
    double dTempAmt = 0.00;
    double dDeposit = 0.00;
    /**
     * Item-level discount, subtracted only when computing dTotalDiffDeposit.
     */
    double dDiscountNumber = 0;
    /**
     * Invoice-level discount, subtracted from dTotalPaidAmt after each add.
     */
    double dDiscountInvNumber = 0;
    
    // to keep track the number of items before place the order.
    int iMemRowCount = 0;
    
    /**
     * Counters for received banknotes; ResetItems zeroes all five.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * 1-based position of the row last opened, taken from the row's tag.
     */
    int intSelectedItem=0;
    
    /**
     * Chooses between the VAT-inclusive formula (VAT taken out of the price) and the exclusive one
     * (VAT added on top) in addItems.
     */
    boolean boolInclude = true;  // whether the price includes VAT or not

    // update the document reference of the credit record using the POS head's ID
    public void updateDocRef(String strDocRef, String strPosDocNo) {
        // Both helpers are opened here and closed at the end whatever the lookup returns, and the
        // cursor is closed whenever it is non-null.
        dbPOSCredit credit = new dbPOSCredit(this);
        dbRI ri = new dbRI(this);
        Cursor posHead = ri.getPosHead(strPosDocNo);
        // With no head row for strPosDocNo, or an empty cursor, no credit record is updated.
        if (posHead != null) {
            if (posHead.getCount() > 0) {
                posHead.moveToFirst();
                credit.UpdateDocRef(strDocRef, posHead.getString(posHead.getColumnIndex("s_gid")), strPosDocNo);
            }
            posHead.close();
        }
        credit.close();
        ri.close();
    }
    
    /**
     * Builds one fragment transaction that removes any earlier dialog and shows the new one.
     */
    private void getItemDetailsDialog(Bundle args) {
        // custom dialog

        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removing the earlier fragment tagged "dialog" in the same transaction means at most one
        // item dialog is on screen at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the Back key pop this transaction and close the dialog.
        ft.addToBackStack(null);
        
        // Create and show the dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(1,android.R.style.Theme_Holo_Light_Dialog,args);
        
        // show commits the transaction under the tag "dialog", which is the tag the next call
        // looks up and removes.
        newFragment.show(ft, "dialog");
    }

    // ------------------------------------------------------------ //
    // process when confirm adding an item to the receipt before payment
    // ------------------------------------------------------------ //
    private void addItems(String barcode, String name, double qty, double price, String procode, String proType) {        
        // Updates the on-screen row first, records the item in the temporary table, then
        // recomputes every total and refreshes all footer labels, the change display and the OK
        // button.
        final LayoutInflater inflater = getLayoutInflater();
        final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        boolean boolMerge = false;

        // Items of type "3" call ShowWht before any row is touched.
        if (proType.equalsIgnoreCase("3"))
        {
            ShowWht(); 
        }

        dbRITemp tmp = new dbRITemp(this);
                
        // if duplicate item from the previous record, merge qty
        int childCount = tl.getChildCount();
        // Scans the rows for a barcode match, ignoring case; the first match is merged and the
        // loop stops.
        for (int i = 0; i < childCount; i++) {
            View v = tl.getChildAt(i);
            if (v instanceof TableRow) {
                final TableRow row = (TableRow) v;
                TextView rowBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
                if (rowBarcode.getText().toString().equalsIgnoreCase(barcode)) {
                    TextView rowQTYPrice = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
                    TextView rowAmt = (TextView)row.findViewById(R.id.textItemAmt);
                    // The row text has the form "qty @price", so after the commas are removed the
                    // quantity is everything before the "@"; for "1,200.00 @5.00" this gives
                    // "1200.00 @5.00", "@" at index 8, quantity 1200.0.
                    String strQTYPrice = String.valueOf(rowQTYPrice.getText()).replace(",","");  // remove the comma
                    int iPosition = strQTYPrice.indexOf("@");
                    double iQty = Double.parseDouble(strQTYPrice.substring(0, iPosition).trim());
                    // Adding 2 to 1200 gives 1202, and the row amount becomes 1202 times the newly
                    // passed price, so the new price applies to the whole merged quantity.
                    iQty = iQty + qty;
                    rowQTYPrice.setText(CsgProviderHelper.Format(1, iQty) + " @" + CsgProviderHelper.Format(2, price));
                    rowAmt.setText(CsgProviderHelper.Format(1, iQty * price));
                    
                    // when merging, set the IDs and get the unit name
            		TextView h_Currency = (TextView) row.findViewById(R.id.textCurrency);
	            	TextView hBKA_ID = (TextView) row.findViewById(R.id.textValBarcode);
	            	TextView hITE_ID = (TextView) row.findViewById(R.id.textValCode);
	            	hBKA_ID.setText(barcode);
	            	hITE_ID.setText(procode);
	            	h_Currency.setText(_Global.getXSactBookCurrencyCode());
	            	
	            	dbProduct pd = new dbProduct(this);
        			String strUnitName = pd.getUnitSale(barcode);
        			TextView hUnitName = (TextView) row.findViewById(R.id.textUnitname);
        			hUnitName.setText(strUnitName);
        			
	            	// add item record to the temporary table
	            	tmp.AddPosItem(barcode, name, 1, qty, price, strUnitName, strUnitName, null, procode, proType);
	            	
	            	// Stops the new-row branch below from also creating a row.
	            	boolMerge = true;
	            	break;
                }
            }
        }        
        
        // create new record
	    if (!boolMerge) {
	        // inflate the table row from the XML
	        final TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

	        // define attribute
            row.setTag(Integer.toString(tl.getChildCount()+1));

	        // Tags are computed before the row is added, so childCount + 1 is the new row's
	        // 1-based position; with 3 rows present the tag is "4". The detail click handlers
	        // parse this tag and subtract 1 to find the row again.
	        TextView hBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            hBarcode.setText(barcode);
            hBarcode.setTag(Integer.toString(tl.getChildCount()+1));
            
	        TextView hName = (TextView) row.findViewById(R.id.textItemName);
	        hName.setText(name);
            hName.setTag(Integer.toString(tl.getChildCount()+1));
            
	        TextView hQTYPrice = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
	        TextView hAmt = (TextView)row.findViewById(R.id.textItemAmt);
            hAmt.setTag(Integer.toString(tl.getChildCount()+1));
	        
            TextView h_Currency = (TextView) row.findViewById(R.id.textCurrency);
            h_Currency.setText(_Global.getXSactBookCurrencyCode());

            ImageView hImgDet = (ImageView) row.findViewById(R.id.imageItemsDetails);
            hImgDet.setTag(Integer.toString(tl.getChildCount()+1));

            ImageView hImgDel = (ImageView) row.findViewById(R.id.imageDeleteItem);
            hImgDel.setTag(Integer.toString(tl.getChildCount()+1));

            // New rows use the same "qty @price" layout that the merge branch and
            // onClickItemDetails parse.
            hQTYPrice.setText(CsgProviderHelper.Format(1, qty) + " @" + CsgProviderHelper.Format(1, price));
            hQTYPrice.setTag(Integer.toString(tl.getChildCount()+1));
            
            hAmt.setText(CsgProviderHelper.Format(1, (qty * price)));
	        
            TextView hBKA_ID = (TextView) row.findViewById(R.id.textValBarcode);
            TextView hITE_ID = (TextView) row.findViewById(R.id.textValCode);
            hBKA_ID.setText(barcode);
            hITE_ID.setText(procode);

            // AddItemNumber reads the row tag set above, so it must run after setTag; tag "4"
            // shows as "4.".
            AddItemNumber(row);  // auto numbering
            
            // Once added, the row counts in getChildCount, so later position tags in this branch
            // come out one higher.
            tl.addView(row);

        	dbProduct pd = new dbProduct(this);
            String strUnitName = pd.getUnitSale(barcode);
            TextView hUnitName = (TextView) row.findViewById(R.id.textUnitname);
            hUnitName.setTag(Integer.toString(tl.getChildCount()+1));
            hUnitName.setText(strUnitName);
            
            // Add an item record to the temporary table
        	tmp.AddPosItem(barcode, name, 1, qty, price, strUnitName, strUnitName, null, procode, proType);

        	 // The add-item hint is hidden as soon as any new row exists.
        	 RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
            // Hide hints for add an item
        	rl.setVisibility(View.GONE);
        	
        	// Counts new rows only, not merges; onResume treats 0 as "rows not loaded yet".
        	iMemRowCount = iMemRowCount + 1;  // add one row
	    }
	    
	    // update amount
	    dSumQty = dSumQty + qty;
	    // Both fields receive the same gross sum here; the footer labels below show it before the
	    // invoice discount is taken off.
	    dTotalNet = dTotalPaidAmt = dTotalNet + (qty * price);

	    TextView hTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

	    TextView txtNet = (TextView) findViewById(R.id.txtTotalNet);
	    txtNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
	    hTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
	    
	    // get Total Paid Amount after the invoice discount
        dTotalPaidAmt = dTotalPaidAmt - dDiscountInvNumber;
	    
	    // Amount due after deposit and item discount; for a paid amount of 107, deposit 10 and
	    // discount 5 the big total is 92.
	    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;  // total paid amount less deposit and discount
	    
	    // Inclusive VAT is P * rate / (100 + rate): for P = 107 and rate 7, 7.49 / 1.07 = 7.00 and
	    // the earned amount is 100. Exclusive VAT is added on top: for P = 100 the VAT is 7 and
	    // the earned amount is 107.
	    if (boolInclude) {
	    	// total earned amount
	    	dVATAmt = ((dVATRate * dTotalPaidAmt) / 100.0) / ((100 + dVATRate)/100);  // price includes VAT
	    	dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
	    	// dTempAmt is the amount the change is measured against, so receiving 100 against 107
	    	// gives a change of -7.
	    	dTempAmt = dTotalEarnedAmt;
	    	
	    } else {
	    	dVATAmt = ((dVATRate * dTotalPaidAmt) / 100.0);  // vat amount	    	
	    	dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
	    	dTempAmt = dTotalEarnedAmt;
	    }
	    
	    // CHANGE AMOUNT RELATED TO NET PRICE
	    dChangeAmt = dReceivedAmt - dTempAmt;
	    
	    TextView hSumQty = (TextView) findViewById(R.id.textSumQty);
	    TextView hVATAmt = (TextView) findViewById(R.id.textVATAmt);
	    TextView hTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
	    TextView hBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
	    TextView hNetAmt = (TextView) findViewById(R.id.textNetAmt);

	    // The net label shows the paid amount when VAT is included, and the VAT-added amount
	    // otherwise.
	    if(boolInclude){
	    	hNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
	    }else{
	    	hNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
	    }
	    	
	    hSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
	    hVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
	    if(boolInclude)
	    {
	    	hTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
	    }else
	    {
	    	hTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
	    }
	    // The big total shows the deposit- and discount-adjusted figure, without the VAT
	    // adjustment.
	    hBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
	    
	    TextView hTotalQty = (TextView) findViewById(R.id.txtTotalQty);
	    hTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
	
	    // Show Cash Change
	    showBigChange();	    
	    	    
	    // showButtonOK always hides the button, so every add hides it.
	    showButtonOK(false);
	    
	    // If WHT is not yet selected, display it.
	    checkWht();
	}
	
	// ------------------------------------------------------------ //
	// process when view an item before deleting from the receipt
	// ------------------------------------------------------------ //
	private void ViewItemDetails(Bundle args) {
		// Only the six listed keys are read; a missing key is concatenated into the message as the
		// text "null".
		String barcode = args.getString("barcode");
		String itemcode = args.getString("code");
		String pdName = args.getString("pdname");
		String price = args.getString("price");
		String qty = args.getString("qty");
		String unit = args.getString("unit");
		
		// show an alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(ReceiptSaleActivity.this);
		builder.setTitle("Item Detail");
		
		String dialogBody = "";
		dialogBody += "Barcode : " + barcode;
		dialogBody += "\nCode : " + itemcode;
		dialogBody += "\nProduct : " + pdName;
		dialogBody += "\nPrice : " + price;
		dialogBody += "\nQTY : " + qty;
		dialogBody += "\nUNIT : " + unit;
			
		builder.setMessage(dialogBody);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The alert is read-only; OK only dismisses it and nothing is refreshed.
		builder.show();
	}
	
	/**
	 * selected is the row's 1-based tag. The delete is keyed by the txtRowID text in the temporary
	 * table, and the rows are then rebuilt from scratch.
	 */
	private void deleteItem(int selected) {
		// delete item that has been touched from listview
		final LayoutInflater inflater = getLayoutInflater();
		final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		String strRowID;  // item's id
		
		dbRITemp tmp = new dbRITemp(this);
        
		// An index outside the table gives null, which fails the instanceof test, so nothing is
		// deleted but the rows are still refreshed.
		View v = tl.getChildAt(selected - 1);
		if (v instanceof TableRow) {
       		final TableRow row = (TableRow) v;
        	TextView hRowID = (TextView) row.findViewById(R.id.txtRowID);
        	strRowID = hRowID.getText().toString().trim();
        	
        	// delete the item
        	tmp.deleteItemByID(strRowID);
		}		
		
        // refresh items
        RefreshAllItems();
	}
	
	/**
	 * Clears the rows, the totals, the cash counters, the payment labels and the temporary tables
	 * for a new sale.
	 */
	private void ResetItems() {
		final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		
		tl.removeAllViews();
		CsgProviderHelper.resetAmtToSmartFormat(true);
		
		// reset variables
	    dSumQty = 0;
	    dTotalPaidAmt = 0.00;
	    dTempAmt = 0.00;
	    dTotalEarnedAmt = 0.00;
	    dTotalDiffDeposit = 0.00;
	    dTotalNet = 0;

	    TextView hSumQty = (TextView) findViewById(R.id.textSumQty);
	    TextView hTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
	    TextView hVATAmt = (TextView) findViewById(R.id.textVATAmt);
	    TextView hTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
	    TextView hBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
	
	    hSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
	    hTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
	    hVATAmt.setText(CsgProviderHelper.Format(1, 0.00));
	    hTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
	    TextView hNetAmt = (TextView) findViewById(R.id.textNetAmt);
	    // The net and big total labels copy the formatted zero text of the paid amount label so
	    // all three read the same.
	    hNetAmt.setText(hTotalPaidAmt.getText());

	    hBigTotalAmt.setText(hTotalPaidAmt.getText());
	    
	    // reset Item Row Count
	    iMemRowCount = 0;
	    
	    // reset Currency Notes
	    dReceivedAmt = 0.00;
	    dChangeAmt = 0.00;
	    
	    iReceived1000 = 0;
	    iReceived500 = 0;
	    iReceived100 = 0;
	    iReceived50 = 0;
	    iReceived20 = 0;
	    
	    // remove credit card data
	    TextView hppt1 = (TextView) findViewById(R.id.payType);
    	TextView hppt2 = (TextView) findViewById(R.id.txtcredit);
    	TextView hppt3 = (TextView) findViewById(R.id.Detailpay);
    	TextView hppt4 = (TextView) findViewById(R.id.txtotp);
    	TextView hppt5 = (TextView) findViewById(R.id.Detailpay2);
    	
    	hppt1.setText("");  // pay type
    	hppt1.setVisibility(View.GONE);
    	hppt2.setVisibility(View.GONE);
    	hppt4.setVisibility(View.GONE);

    	hppt3.setText("");
    	hppt5.setText("");
    	
	    // delete all items in tables
	    dbRITemp tmp = new dbRITemp(this);
	    // The temporary tables are cleared last, after the screen is already empty.
	    tmp.resetTables();
	}
	
	/**
	 * Only disables the cash entry field; nothing here enables it again.
	 */
	private void EditMoneyIsDisable() {
		EditText edMoney = (EditText) findViewById(R.id.editMoney);
		edMoney.setEnabled(false);
	}
	
	// the OK button is always hidden, whatever is passed in
	public void showButtonOK(boolean boolShow) {
		TextView iButtonOK = (TextView)findViewById(R.id.textButtonOK);
	
		iButtonOK.setVisibility(View.GONE);
	}

    @Override
    protected void onResume() {
    	// called after popup dialog from another class
    	
        super.onResume();
    	
        // View-only mode always reloads payment and rows. Edit mode reloads only when no rows are
        // counted, so returning from a dialog keeps the current rows until mHandlerItemDetails is
        // messaged.
        if (_Global.boolPageViewOnly) {
        	
        	// load items that have been inputed in the last time.
        	RefreshPayment3();  // update payment type and change
        	RefreshAllItems();
        	
        } else {
        	if (iMemRowCount == 0) {  // not yet loaded
                ReloadAllItems();        	
                RefreshHeader();    		
                RefreshPayment3();  // payment info (e.g. pay type, credit au detail, etc)    		
        	}
        }
    }

	//--------------------------------------------------------//
	//	Function:	For auto numbering by tag				//
	//	Param:		the row view holding the number tag		//
	//	Return:		None									//
	//--------------------------------------------------------//
	public void  AddItemNumber( View view  ) {
		TextView tItemCur;
		String strTag;
		// The view's tag is cast to String, so a non-String tag throws ClassCastException and a
		// null tag shows as "null.".
		strTag = (String) view.getTag();
		
		tItemCur =(TextView)view.findViewById(R.id.textItemNum);   
		tItemCur.setText(strTag+".");
	}
	
	private void RefreshAllItems() {
		
		// Rows are removed first so the reload starts from an empty table.
		final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);  // remove first!
		tl.removeAllViews();

		// LOAD ALL ITEMS FROM TABLE	
		ReloadAllItems();
	}
	
	public void onClickAddItemFromBar(View v) {
		// Both handlers are installed before the dialog opens, and the dialog receives a bundle of
		// empty strings for a new item.
		if (!_Global.boolPageViewOnly)   {
			// handler
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();  // refresh
				}	
			};
			
			mHandlerScanMore = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ScanProdBarcode();
				}
			};

			// add new item
			Bundle args = new Bundle();
			args.putString("barcode", "");
			args.putString("pdname", "");
			args.putString("price", "");
			args.putString("qty", "");
			args.putString("unit", "");
			args.putString("code", "");
			getItemDetailsDialog(args);  // new item detail
			
		}	else   {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
    
	/**
	 * Stores the row index and installs only the refresh handler; unlike the bar button it neither
	 * checks view-only mode nor replaces mHandlerScanMore.
	 */
	public void GetItemDetails(int iRowIndex,Bundle b) 
	{
		intSelectedItem =iRowIndex;
		
		// handler
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				RefreshAllItems();  // refresh
			}	
		};

		getItemDetailsDialog(b);  // item detail
	}


	public void onClickTotal(View v) {
		// fired when clicking on the lookup button
		
		ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
			
    	// INVISIBLE and GONE both count as hidden, so the first click on a hidden panel always
    	// shows it.
    	if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
    		rlTotal.setVisibility(View.VISIBLE);
    		imgTotalLookup.setImageResource(R.drawable.reduce);
    	} else {
    		rlTotal.setVisibility(View.GONE);
    		imgTotalLookup.setImageResource(R.drawable.expand);
    	}
    	rlTotal.requestLayout();
	}
	
	public void onClickItemDetails(View v) {
		
    	if (!_Global.boolPageViewOnly) {
		
            // get selected row number
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
            
            // handler
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) 
				{
					RefreshAllItems();  // refresh
				}	
			};
			
			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
			
			String strBarcode;
			String strCode;
			String strItemName;
			String strQtyAndPrice;
			String strItemPrice;
			String strItemQty;
			String strItemUnit;
			TextView hBarcode;
			TextView hName;
			TextView hPrice;
			TextView hUnit;
			TextView hValBarcode;
			TextView hItemCode;
			
       		// The tag is 1-based and child indexes are 0-based, hence the minus 1.
       		final TableRow row = (TableRow) tl.getChildAt(intSelectedItem - 1);
       		
           	hBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
           	hName = (TextView) row.findViewById(R.id.textItemName);
           	hPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
            hUnit = (TextView) row.findViewById(R.id.textUnitname);
            hValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            hItemCode = (TextView) row.findViewById(R.id.textValCode);
            
           	strBarcode = hValBarcode.getText().toString().trim();  // item's barcode
           	strCode = hItemCode.getText().toString().trim();  // item's code
           	strItemName = hName.getText().toString().trim();
           	strItemUnit = hUnit.getText().toString().trim();
           	strQtyAndPrice = String.valueOf(hPrice.getText());  // the text field holds "qty @ price"
           	// For "2.00 @5.00", "@" is at index 5: the price is the text from index 6 on ("5.00"),
           	// and the quantity ends at index 4, dropping the space before "@" ("2.00").
           	strItemPrice = strQtyAndPrice.substring((strQtyAndPrice.indexOf("@") + 1)).trim();
           	strItemQty = strQtyAndPrice.substring(0, (strQtyAndPrice.indexOf("@")-1)).trim();

    		// Reads the product's unit and alert thresholds by item code; the cursor is closed
    		// when non-null and pd is always closed.
    		dbProduct pd = new dbProduct(ReceiptSaleActivity.ctx);
    		Cursor c = pd.getProductByCode(strCode);
    		
    		if (c != null) {
    			c.moveToFirst();
    			// moveToFirst runs before the count check, but the columns are read only when a
    			// row exists.
    			if (c.getCount() > 0) {    			
    	    		double dQtyByOrg;
    	    		double dQtyByShop;
    	    		double dQtyByCuacc;
    	    		String strOrgStatus;
    	    		String strShopStatus;
    	    		String strCUACCStatus;
    	    		String strProType;
    	    		String strUnitCode;
    	    		
    	    		// get threshold
    	    		strUnitCode = c.getString(c.getColumnIndex("s_gprod_unitm"));  // get unit code
    	    		dQtyByOrg = c.getDouble(c.getColumnIndex("gprod_qty_by_org"));  // quantity by group code
    	    		dQtyByShop = c.getDouble(c.getColumnIndex("gprod_qty_by_shop"));  // quantity by shop code
    	    		dQtyByCuacc = c.getDouble(c.getColumnIndex("gprod_qty_by_cuacc"));  // quantity by global code (account ID)
    	    		strOrgStatus = c.getString(c.getColumnIndex("gprod_qty_org_status"));  // alert status by group code
    	    		strShopStatus = c.getString(c.getColumnIndex("gprod_qty_shop_status"));  // alert status by shop code
    	    		strCUACCStatus = c.getString(c.getColumnIndex("gprod_qty_cuacc_status"));  // alert status by global code
    	    		strProType = c.getString(c.getColumnIndex("s_gprod_type"));  
    	    		
    			}  // if array > 0
    			c.close();
    		}  // if not null
    		pd.close();
			
    	}else{
            // get selected row number
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
		
            // handler
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) 
				{
					RefreshAllItems();  // refresh
				}	
			};
			
			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
			
			String strBarcode;
			String strCode;
			String strItemName;
			String strQtyAndPrice;
			String strItemPrice;
			String strItemQty;
			String strItemUnit;
			TextView hBarcode;
			TextView hName;
			TextView hPrice;
			TextView hUnit;
			TextView hValBarcode;
			TextView hItemCode;
			
       		final TableRow row = (TableRow) tl.getChildAt(intSelectedItem - 1);
       		
           	hBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
           	hName = (TextView) row.findViewById(R.id.textItemName);
           	hPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
            hUnit = (TextView) row.findViewById(R.id.textUnitname);
            hValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            hItemCode = (TextView) row.findViewById(R.id.textValCode);
            
           	strBarcode = hValBarcode.getText().toString().trim();  // item's barcode
           	strCode = hItemCode.getText().toString().trim();  // item's code
           	strItemName = hName.getText().toString().trim();
           	strItemUnit = hUnit.getText().toString().trim();
           	strQtyAndPrice = String.valueOf(hPrice.getText());  // the text field holds "qty @ price"
           	strItemPrice = strQtyAndPrice.substring((strQtyAndPrice.indexOf("@") + 1)).trim();
           	strItemQty = strQtyAndPrice.substring(0, (strQtyAndPrice.indexOf("@")-1)).trim();
           	
           	// The bundle keys match the ones ViewItemDetails and getItemDetailsDialog read.
           	Bundle args = new Bundle();
    		args.putString("barcode", strBarcode);
    		args.putString("pdname", strItemName);
    		args.putString("price", strItemPrice);
    		args.putString("qty", strItemQty);
    		args.putString("unit", strItemUnit);
    		args.putString("code", strCode);
    		
    		ViewItemDetails(args);  // view item detail
    	}
	}
    
}
