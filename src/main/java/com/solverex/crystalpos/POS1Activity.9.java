/*
 * Drives a point-of-sale screen that lists sale items in a table, opens item-detail dialogs and
 * stores payment rows. Item rows are added or removed in the dbPOSTemp store, and each change ends
 * in RefreshAllItems. Two static handlers are the way back from the item dialog: one calls
 * RefreshAllItems and the other calls ScanProdBarcode. Payment rows go to dbPOS or dbPOSTemp
 * depending on the save mode, with amounts chosen from the four amount fields. The
 * document-reference helpers and the customer sales report read POS head and report rows from
 * dbPOS and write results back through the database helper classes.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class POS1Activity extends AppCompatActivity {

	/**
	 * Context handed to dbProduct in onClickItemDetails, where it is used instead of the activity
	 * itself.
	 */
	static Context ctx;

    /**
     * Amount that SavePaymentItem records for a single payment method, for transfer and wallet,
     * and in place of a zero received amount.
     */
    double dTotalDiffDeposit = 0.00;
    double dReceivedCashAmt = 0.00;
    double dReceivedCreditAmt = 0.00;
    /**
     * Change due to the customer. When it is above zero, SavePaymentItem records dTotalDiffDeposit
     * for cash instead of the received cash amount.
     */
    double dChangeAmt = 0.00;

    /**
     * Counts rows that addItems created for barcodes not yet in the table. It is not decreased
     * when a row is deleted.
     */
    int iMemRowCount = 0;
    /**
     * One-based row position in tlInvItems; callers subtract 1 before calling getChildAt.
     */
    int intSelectedItem = 0;

    String s;

    /**
     * Handler that calls ScanProdBarcode. onClickAddItemFromBar replaces it on each use, so a
     * message sent to it reaches the current activity instance.
     */
    public static Handler mHandlerScanMore;
    /**
     * Handler that calls RefreshAllItems. It is replaced each time an item dialog is opened.
     */
    static Handler mHandlerItemDetails;

	/**********************************************************************************************/
    

    private void SavePaymentItem(String rowID, boolean boolSaveMode, String QS_id) {

        // Each checked payment box adds its own row, so a split payment such as cash plus card
        // stores two rows.
        boolean boolCrash = false;
        boolean boolCredit = false;
        boolean boolTranfer = false;
        boolean boolWallet = false;
        dbPOS db1;
        dbPOSTemp db2;
        String Cash = "";
        String CreditCard = "";
        String money = "";

        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox chkCrash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox chkTranfer = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCreditCard = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolCrash = chkCrash.isChecked();
        boolCredit = chkCredit.isChecked();
        boolTranfer = chkTranfer.isChecked();
        boolWallet = chkWallet.isChecked();

        EditText PromtPayAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText PromtPayName = (EditText) findViewById(R.id.edtAccRef);
    	
        String sPromptPayAccNo = PromtPayAccNo.getText().toString().trim();
        String sPromPayName = PromtPayName.getText().toString().trim();
        
		// Save mode writes final rows to dbPOS, flagged "V" and linked to QS_id. The other branch
		// writes draft rows to dbPOSTemp with no head link and amounts taken mostly from the text
		// fields.
		if (boolSaveMode) {
			db1 = new dbPOS(this);
			// Existing payment rows for this header are deleted first, so saving again replaces
			// them and does not add duplicates.
			db1.deleteItemByHeaderKey(rowID,
					"pos_item_payment");

			if (boolCrash) {
				Cash = edtMoney.getText().toString().trim().replace(",", "");
				String _money = "";
				// Cash on its own: record the received cash, or the amount due if nothing was
				// entered. If change is due, record the amount due. Example: due 450.00, received
				// 500, change 50 stores "450.00", not "500.00".
				if (!boolCredit) {
					if (this.dReceivedCashAmt == 0) {
						_money = String.format("%.2f", dTotalDiffDeposit);
					} else {
						_money = String.format("%.2f", this.dReceivedCashAmt);
					}
					if (dChangeAmt > 0) {
						_money = String.format("%.2f", dTotalDiffDeposit);
					}
				} else {
					_money = String.format("%.2f", this.dReceivedCashAmt);
					if (this.dReceivedCreditAmt == 0) {
						if (dChangeAmt > 0) {
							_money = String.format("%.2f", dTotalDiffDeposit);
						}
					}
				}
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "V");
				tmpValues.put("s_pos_payment_type", "Cash");
				tmpValues.put("s_pos_payment_amt", _money);
				tmpValues.put("s_head_gid", QS_id);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db1.AddPaymentsInDb(rowID, tmpValues);
			}
			if (boolCredit) {
				money = editMoneyCredit.getText().toString().trim()
						.replace(",", "");
				String _money = "";
				// Card on its own: record the received card amount, or the amount due if it is
				// zero. With cash, record the card amount, but if the cash amount is zero the
				// whole amount due goes on the card.
				if (!boolCrash) {
					if (this.dReceivedCreditAmt == 0) {
						_money = String.format("%.2f", dTotalDiffDeposit);
					} else {
						_money = String.format("%.2f", dReceivedCreditAmt);
					}
				} else {
					_money = String.format("%.2f", dReceivedCreditAmt);
					if (this.dReceivedCashAmt == 0) {
						_money = String.format("%.2f", dTotalDiffDeposit);
					}
				}

				CreditCard = edtCreditCard.getText().toString().trim();

				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "V");
				tmpValues.put("s_pos_payment_type", "CreditCard");
				tmpValues.put("s_pos_payment_amt", _money);
				tmpValues.put("s_pos_payment_card_number", CreditCard);
				tmpValues.put("s_head_gid", QS_id);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());

				db1.AddPaymentsInDb(rowID, tmpValues);
			}
			if (boolTranfer) {
				// Transfer and wallet always record the full dTotalDiffDeposit and never a typed
				// amount.
				money = String.format("%.2f", dTotalDiffDeposit);
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "V");
				tmpValues.put("s_pos_payment_type", "Transfer");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_pos_payment_acc_no", sPromptPayAccNo);
				tmpValues.put("s_pos_payment_acc_ref", sPromPayName);
				tmpValues.put("s_head_gid", QS_id);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db1.AddPaymentsInDb(rowID, tmpValues);
			}
			if (boolWallet) {
				money = String.format("%.2f", dTotalDiffDeposit);
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "V");
				tmpValues.put("s_pos_payment_type", "Wallet");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_head_gid", QS_id);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db1.AddPaymentsInDb(rowID, tmpValues);
			}
			// The same dbPOS helper handles the delete and every insert above, and is closed once
			// at the end.
			db1.close();
		} else {
			db2 = new dbPOSTemp(this);
			db2.deleteItemByHeaderKey(rowID,
					"pos_item_payment");

			if (boolCrash) {
				// Draft cash amount is the text as typed, trimmed but with commas kept, unlike the
				// save branch.
				Cash = edtMoney.getText().toString().trim();
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "");
				tmpValues.put("s_pos_payment_type", "Cash");
				tmpValues.put("s_pos_payment_amt", Cash);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db2.AddPaymentsInDb(rowID, tmpValues);
			}

			if (boolCredit) {
				money = editMoneyCredit.getText().toString().trim();
				// A card-only draft stores the amount due. With cash, it stores the text typed in
				// editMoneyCredit.
				if (!boolCrash) {
					money = String.format("%.2f", dTotalDiffDeposit);
				}

				CreditCard = edtCreditCard.getText().toString().trim();

				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "");
				tmpValues.put("s_pos_payment_type", "CreditCard");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_pos_payment_card_number", CreditCard);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db2.AddPaymentsInDb(rowID, tmpValues);
			}
			if (boolTranfer) {
				money = String.format("%.2f", dTotalDiffDeposit);
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "");
				tmpValues.put("s_pos_payment_type", "Transfer");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_pos_payment_acc_no", sPromptPayAccNo);
				tmpValues.put("s_pos_payment_acc_ref", sPromPayName);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db2.AddPaymentsInDb(rowID, tmpValues);
			}

			if (boolWallet) {

				money = String.format("%.2f", dTotalDiffDeposit);
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "");
				tmpValues.put("s_pos_payment_type", "Wallet");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db2.AddPaymentsInDb(rowID, tmpValues);
			}
			db2.close();

		}
	}
    
	/**
	 * Finds the POS head for posGid, takes its s_gid and hands it, with docRef and posGid, to
	 * dbSO.UpdateDocRefAndClose. If the cursor is null or empty, no update is made, and both
	 * helpers are still closed.
	 */
	public void updateDocRef(String docRef, String posGid) {
		dbSO dbso = new dbSO(this);
		dbPOS dbpos = new dbPOS(this);
		Cursor cSo = dbpos.getPosHead(posGid);
		if (cSo != null) {
			if (cSo.getCount() > 0) {
				cSo.moveToFirst();
				dbso.UpdateDocRefAndClose(docRef, cSo.getString(cSo.getColumnIndex("s_gid")), posGid);
			}
			cSo.close();
		}
		dbso.close();
		dbpos.close();

	}

	/**
	 * Same lookup as updateDocRef, but the reference is written through dbQS instead of dbSO.
	 */
	public void updateDocRefQS(String docRef, String posGid) {
		dbQS dbso = new dbQS(this);
		dbPOS dbpos = new dbPOS(this);
		Cursor cSo = dbpos.getPosHead(posGid);
		if (cSo != null) {
			if (cSo.getCount() > 0) {
				cSo.moveToFirst();
				dbso.UpdateDocRefAndClose(docRef, cSo.getString(cSo.getColumnIndex("s_gid")), posGid);
			}
			cSo.close();
		}
		dbso.close();
		dbpos.close();

	}

	/**
	 * Reads every row of the POS report, computes a growth figure for each customer and writes it
	 * back through InsertPosReport on the same helper.
	 */
	private void getDataSaveReportSaleByCus() {
		dbPOS db = new dbPOS(this);
		Cursor cRe = db.getPosReport();
		if (cRe != null) {
			int icCount = cRe.getCount();
			// The cursor is moved to the first row before the count check, and moveToNext then
			// advances it once per loop pass.
			cRe.moveToFirst();
			if (icCount > 0) {
				for (int i = 0; i < icCount; i++) {
					String cusName = cRe.getString(cRe
							.getColumnIndex("s_pos_head_gperson_name"));
					double YTD = cRe.getDouble(cRe.getColumnIndex("SaveYTD"));
					double L_YTD = cRe.getDouble(cRe
							.getColumnIndex("SaveLY_YTD"));
					double TOTAL_L_YTD = cRe.getDouble(cRe
							.getColumnIndex("SaveTOTAL_LY"));
					double GROWTH_DAY = 0;

					// Growth is a fraction, since multiplying by 100 and then dividing by 100
					// cancels out. Example: YTD 1200 and last year 1000 gives (200/1000*100)/100 =
					// 0.2. When last year is zero or negative, growth stays 0, which avoids
					// dividing by zero.
					if (L_YTD > 0)
						GROWTH_DAY = ((((YTD - L_YTD) / L_YTD) * 100)) / 100;

					db.InsertPosReport(cusName, YTD, L_YTD, TOTAL_L_YTD,
							GROWTH_DAY);
					cRe.moveToNext();
				}

			}

		}
	}

	/**********************************************************************************************/
    // Add item from barcode
    public void onClickAddItemFromBar(View view) {

        // In view-only mode no handlers are set and no dialog opens; only a toast is shown.
        if(!_Global.boolPageViewOnly)
        {
            mHandlerItemDetails = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    RefreshAllItems();
                }
            };
            //
            mHandlerScanMore = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    ScanProdBarcode();
                }
            };

            // All fields are empty so the dialog opens for a new item instead of an existing row.
            Bundle infoBundle = new Bundle();
            infoBundle.putString("barcode", "");
            infoBundle.putString("pdname", "");
            infoBundle.putString("price", "");
            infoBundle.putString("qty", "");
            infoBundle.putString("unit", "");
            infoBundle.putString("code", "");
            infoBundle.putString("prod_row", "");
            getItemDetailsDialog(infoBundle);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }
	
	/**********************************************************************************************/
	public void GetItemDetails(int modelRow, Bundle BundleName)
	{
  		// Records which row the dialog is for before opening it with the caller's bundle.
  		intSelectedItem = modelRow;
  		
        mHandlerItemDetails = new Handler()
        {
            public void handleMessage(Message msg)
            {
            	RefreshAllItems();
            }
        };
  		
        getItemDetailsDialog(BundleName);
	}

	public void onClickItemDetails(View v) {

        String strProdDesc = "";
        String stock_unit = "";
        double stock_org_qty = 0;
        double stock_shop_qty = 0;
        double stock_user_qty = 0;
        String stock_org_status = "";
        String stock_shop_status = "";
        String stock_user_status = "";
        String type_prod = "";

        if(!_Global.boolPageViewOnly)
        {
            // The clicked view sits two levels below its TableRow, and the row's tag holds its
            // one-based position as text. A tag that is not numeric makes parseInt throw.
            intSelectedItem = Integer.parseInt(((TableRow) v
                    .getParent().getParent()).getTag().toString());


            mHandlerItemDetails = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    RefreshAllItems();
                }
            };

            int row = intSelectedItem - 1;
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tableRow = (TableRow)tl.getChildAt(row);
            TextView tvBarcode = (TextView)tableRow.findViewById(R.id.textItemBarcode);
            TextView tvName = (TextView)tableRow.findViewById(R.id.textItemName);
            TextView tvPriceQty = (TextView)tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnit = (TextView)tableRow.findViewById(R.id.textUnitname);
            TextView tvDesc = (TextView)tableRow.findViewById(R.id.textDetail);
            strProdDesc = tvDesc.getText().toString();
            TextView tvBarcodeValue = (TextView)tableRow.findViewById(R.id.textValBarcode);
            TextView tvCodeValue = (TextView)tableRow.findViewById(R.id.textValCode);
            String barcode = tvBarcodeValue.getText().toString().trim();
            String code = tvCodeValue.getText().toString().trim();
            String unitName = tvName.getText().toString().trim();
            String unit = tvUnit.getText().toString().trim();
            // The quantity-and-price text must contain "@" with one separator character before it.
            // Example: "2 @ 35.00" gives index 2, price "35.00" from position 3 and qty "2" from
            // positions 0 to 1. Text without "@" makes substring throw.
            String strPriceQty = String.valueOf(tvPriceQty.getText());
            int intLastQty =  strPriceQty.indexOf("@");
            String price = strPriceQty.substring(intLastQty + 1).trim();
            String qty   = strPriceQty.substring(0, intLastQty - 1).trim();


            // Stock figures come from the product record for the row's code. If no product
            // matches, the stock fields stay empty or zero.
            dbProduct db = new dbProduct(ctx);
            Cursor cPd = db.getProductByCode(code);
            if(cPd != null)
            {
                cPd.moveToFirst();
                if(cPd.getCount() > 0)
                {
                    stock_unit = cPd.getString(cPd.getColumnIndex("s_gprod_unitm"));
                    stock_org_qty = cPd.getDouble(cPd.getColumnIndex("gprod_qty_by_org"));
                    stock_shop_qty = cPd.getDouble(cPd.getColumnIndex("gprod_qty_by_shop"));
                    stock_user_qty = cPd.getDouble(cPd.getColumnIndex("gprod_qty_by_cuacc"));
                    stock_org_status = cPd.getString(cPd.getColumnIndex("gprod_qty_org_status"));
                    stock_shop_status = cPd.getString(cPd.getColumnIndex("gprod_qty_shop_status"));
                    stock_user_status = cPd.getString(cPd.getColumnIndex("gprod_qty_cuacc_status"));
                    type_prod = cPd.getString(cPd.getColumnIndex("s_gprod_type"));
                    // Null status columns are turned into empty strings so the bundle never
                    // carries null statuses.
                    if(stock_org_status == null) stock_org_status = "";
                    if(stock_shop_status == null) stock_shop_status = "";
                    if(stock_user_status == null) stock_user_status = "";
                }
                cPd.close();
            }
            db.close();

            Bundle infoBundle = new Bundle();
            infoBundle.putString("barcode", barcode);
            infoBundle.putString("code", code);
            infoBundle.putString("pdname", unitName);
            infoBundle.putString("price", price);
            infoBundle.putString("qty", qty);
            infoBundle.putString("unit", unit);
            infoBundle.putString("description", strProdDesc);
            infoBundle.putString("stock_unit", stock_unit);
            infoBundle.putString("stock_org_qty", CsgProviderHelper.Format(1, stock_org_qty));
            infoBundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, stock_shop_qty));
            infoBundle.putString("stock_user_qty", CsgProviderHelper.Format(1, stock_user_qty));
            infoBundle.putString("stock_org_status", stock_org_status);
            infoBundle.putString("stock_shop_status", stock_shop_status);
            infoBundle.putString("stock_user_status", stock_user_status);
            infoBundle.putString("type_prod", type_prod);

            TextView tvRow = (TextView)tableRow.findViewById(R.id.txtRowID);
            String prod_row = tvRow.getText().toString().trim();
            infoBundle.putString("prod_row", prod_row);

            ImageView iconPromotion = (ImageView)tableRow.findViewById(R.id.imgPromotion);
            // In edit mode the promotion entry is only a "1"/"0" flag, taken from whether the
            // row's promotion icon is shown.
            if(iconPromotion.getVisibility() == View.VISIBLE)
            {
                infoBundle.putString("promotion", "1");
            }
            else
            {
                infoBundle.putString("promotion", "0");
            }

            getItemDetailsDialog(infoBundle);
        }
        else
        {
            // View-only path: reads the same row fields but shows a plain alert through
            // ViewItemDetails instead of the edit dialog.
            intSelectedItem = Integer.parseInt(((TableRow) v
                    .getParent().getParent()).getTag().toString());


            mHandlerItemDetails = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    RefreshAllItems();
                }
            };

            int row = intSelectedItem - 1;
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tableRow = (TableRow)tl.getChildAt(row);
            TextView tvBarcode = (TextView)tableRow.findViewById(R.id.textItemBarcode);
            TextView tvName = (TextView)tableRow.findViewById(R.id.textItemName);
            TextView tvPriceQty = (TextView)tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnit = (TextView)tableRow.findViewById(R.id.textUnitname);
            TextView tvBarcodeValue = (TextView)tableRow.findViewById(R.id.textValBarcode);
            TextView tvCodeValue = (TextView)tableRow.findViewById(R.id.textValCode);
            String barcode = tvBarcodeValue.getText().toString().trim();
            String code = tvCodeValue.getText().toString().trim();
            String unitName = tvName.getText().toString().trim();
            String unit = tvUnit.getText().toString().trim();
            String strPriceQty = String.valueOf(tvPriceQty.getText());
            int intLastQty =  strPriceQty.indexOf("@");
            String price = strPriceQty.substring(intLastQty + 1).trim();
            String qty   = strPriceQty.substring(0, intLastQty - 1).trim();

            Bundle infoBundle = new Bundle();
            infoBundle.putString("barcode", barcode);
            infoBundle.putString("pdname", unitName);
            infoBundle.putString("price", price);
            infoBundle.putString("qty", qty);
            infoBundle.putString("unit", unit);
            infoBundle.putString("code", code);

            TextView tvRemark = (TextView)tableRow.findViewById(R.id.txtSumDiscount);
            ImageView iconPromotion = (ImageView)tableRow.findViewById(R.id.imgPromotion);
            // Here the promotion entry carries the row's discount text, or an empty string.
            // ViewItemDetails needs this key set, because it calls isEmpty on the value.
            if(iconPromotion.getVisibility() == View.VISIBLE)
            {
                infoBundle.putString("promotion", tvRemark.getText().toString().trim());
            }
            else
            {
                infoBundle.putString("promotion", "");
            }

            ViewItemDetails(infoBundle);
        }
	}

	/**
	 * Builds a read-only alert from the bundle's item fields. The promotion text is added as a
	 * last line only when it is not empty.
	 */
	private void ViewItemDetails(Bundle infoBundle)
	{
		String barCode = infoBundle.getString("barcode");
		String code = infoBundle.getString("code");
		String name = infoBundle.getString("pdname");
		String price = infoBundle.getString("price");
		String qty = infoBundle.getString("qty");
		String unit = infoBundle.getString("unit");

		AlertDialog.Builder adb = new AlertDialog.Builder(POS1Activity.this);
        adb.setTitle("Item Detail");
        String strDetail = "Barcode : " + barCode + "\nCode : " + code + "\nProduct : "
			+ name + "\nPrice : " + price + "\nQTY : "
			+ qty + "\nUNIT : " + unit;
        adb.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
        });
        String promotionRemark = infoBundle.getString("promotion");
        if(!promotionRemark.isEmpty())
        {
            strDetail = strDetail + "\n" + promotionRemark;
        }
        adb.setMessage(strDetail);
        adb.show();
	}
	
	/**********************************************************************************************/
	/**
     * Show the dialog
     */
    private void getItemDetailsDialog(Bundle infoBundle) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction. We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A dialog already shown under the "dialog" tag is removed in the same transaction, so
        // only one item dialog is on screen at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack means Back undoes it and restores any dialog
        // that was removed.
        ft.addToBackStack(null);

        // Create the fragment and show it as a dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, infoBundle);
        newFragment.show(ft, "dialog");

    }
    /**********************************************************************************************/

	private void addItems(String barcode, String code, double price, double qty, String unit, String _product_type, String productDesc) {

		getLayoutInflater();

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        boolean isItemAdded = false;

        // Product type "3" also calls ShowWht before the item is stored.
        if (_product_type.equalsIgnoreCase("3")) {
            ShowWht();
        }

        dbPOSTemp dbPosTemp = new dbPOSTemp(
                POS1Activity.this);

        // Scans the table rows for one whose barcode text matches, ignoring case. Children that
        // are not TableRows are skipped.
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {
            View child = tlInvItems.getChildAt(i);
            if (child instanceof TableRow) {
                TextView Tmpbar = (TextView) ((TableRow) child)
                        .findViewById(R.id.textItemBarcode);
                if (Tmpbar.getText().toString().equalsIgnoreCase(barcode)) {
                    isItemAdded = true;
                    dbProduct db = new dbProduct(this);
                    String gprod_unitm = db.getUnitSale(barcode);

                    // findViewById on the activity returns the first textDetail view in the
                    // layout, which is not necessarily the matched row's view.
                    TextView prodDesc = (TextView) findViewById(R.id.textDetail);
                    prodDesc.setText(productDesc);

                    // A match still stores a new temp item with the product's sale unit for both
                    // unit arguments; the loop stops at the first match.
                    dbPosTemp.AddPosItem(barcode, code, 1,
                            price, qty, gprod_unitm, gprod_unitm, null, unit,
                            _product_type, productDesc);
                    break;
                }
            }
        }
        // Only a barcode with no row yet hides the empty-table hint and raises iMemRowCount. Both
        // paths store the item the same way.
        if (!isItemAdded) {
            dbProduct db = new dbProduct(this);
            String gprod_unitm = db.getUnitSale(barcode);

            dbPosTemp.AddPosItem(barcode, code, 1, price,
                    qty, gprod_unitm, gprod_unitm, null, unit, _product_type,
                    productDesc);

            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
            iMemRowCount++;
        }
        //
        RefreshAllItems();
    }
	
    /**********************************************************************************************/

	public void onClickTotal(View view) 
	{
		
		ImageView close = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal); 	
		// INVISIBLE and GONE both count as collapsed, so the first tap always expands. Collapsing
		// uses GONE so the panel stops taking space.
		if(rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE){
			rlTotal.setVisibility(View.VISIBLE);
			close.setImageResource(R.drawable.reduce);
		}else{
			rlTotal.setVisibility(View.GONE);
			close.setImageResource(R.drawable.expand);
		}
		rlTotal.requestLayout();
	}
	
	/**********************************************************************************************/	
	private void deleteItem(int intRowIndex)
	{
		// delete at tableRow
		getLayoutInflater();
		TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
		dbPOSTemp dbPosTemp = new dbPOSTemp(POS1Activity.this);
        
		// The position is one-based, like intSelectedItem. The temp item is deleted by the key in
		// the row's txtRowID text, not by its position in the table.
		int row = intRowIndex -1;
		View child = tlInvItems.getChildAt(row);
		// A position with no TableRow deletes nothing, but the table is still refreshed.
		if (child instanceof TableRow) {
			TextView rowID = (TextView) ((TableRow) child)
					.findViewById(R.id.txtRowID);
			String str = rowID.getText().toString().trim();
			dbPosTemp.deleteItemByID(str);
		}
        
        RefreshAllItems();
	}
	
	/**********************************************************************************************/

}
