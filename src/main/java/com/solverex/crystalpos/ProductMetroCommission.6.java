package com.solverex.crystalpos;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Product list screen whose tap handler either adds the tapped product to a temporary document
 * table (when the "SelectProduct" extra is present) or opens the product detail screen.
 */
public class ProductMetroCommission extends AppCompatActivity{
    static Context ctx;
    private RecyclerView mRecyclerView;

    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder>
            implements View.OnClickListener {
        public ArrayList<modelProductXSact> items;

        @Override
        public void onClick(View view) {
            // The tapped row is found from its layout position in mRecyclerView, so the listener
            // must be attached to direct children of that RecyclerView; any other view gives a
            // position that does not index items.
            int itemPosition = mRecyclerView.getChildLayoutPosition(view);
            String barcode    = items.get(itemPosition).getBarcode();
            String code    = items.get(itemPosition).getStrCode();
            String name        = items.get(itemPosition).getProductName();
            String price    = items.get(itemPosition).getPrice();
            String posttype    = items.get(itemPosition).getsProdType();
            String objective    = items.get(itemPosition).getsObjective();
            // The row id is converted to a string but the result is discarded; nothing later
            // depends on it.
            String.valueOf(items.get(itemPosition).getiRowID());
            String description = String.valueOf(items.get(itemPosition).getsDescription());
            dbProduct db = new dbProduct(ctx);

            // Look up by barcode (type 0), or by product code (type 3) when there is no barcode
            String uCode = "";
            int intS2 = 0;
            if (barcode == null) {
                uCode = "";
            } else {
                uCode = barcode;
            }
            // Both a null and an empty barcode fall back to the product code, with intS2 set to 3
            // so the unit and quantity lookups search by code instead of barcode (intS2 0).
            if(uCode.isEmpty())
            {
                uCode = code;
                intS2 = 3;
            }

            String unit = "";

            // Only the buy-side extras (SecondBUY, SecondProduct, FTR, BI, PO, GRN, PR) read the
            // buying unit; every other branch, including the final else, reads the selling unit.
            // Order matters: the first matching extra wins when several are set.
            if (getIntent().getStringExtra("FirstPOS") != null || getIntent().getStringExtra("FirstProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("SecondBUY") != null || getIntent().getStringExtra("SecondProduct") != null ||
                    getIntent().getStringExtra("FTRProduct") != null || getIntent().getStringExtra("BIProduct") != null || getIntent().getStringExtra("POProduct") != null ||
                    getIntent().getStringExtra("GRNProduct") != null || getIntent().getStringExtra("PRProduct") != null) {
                unit = db.getUnitBuy(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("ThirdCredit") != null || getIntent().getStringExtra("ThirdProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("FourthDeposit") != null || getIntent().getStringExtra("FourthProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("FiveQS") != null || getIntent().getStringExtra("FiveProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if (getIntent().getStringExtra("SixSCN") != null || getIntent().getStringExtra("SixProduct") != null) {
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if( getIntent().getStringExtra("FirstProduct_so") != null){
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            if( getIntent().getStringExtra("BrokenProduct") != null){
                unit = db.getUnitSale(uCode, intS2);
            }
            else
            {
                unit = db.getUnitSale(uCode, intS2);
            }
            // Held final so the value passed as both unit arguments of AddPosItem cannot change
            // between branches.
            final String productUnitName = unit;

            //SelectProduct
            if( getIntent().getStringExtra("SelectProduct") != null) {
                final Dialog dialog = new Dialog(ctx);
                dialog.setContentView(R.layout.frag_dialog_itemmetro);
                dialog.setTitle("Item Detail");
                final EditText barcodeTxt = (EditText) dialog.findViewById(R.id.editBarcode);
                final EditText nameTxt = (EditText) dialog.findViewById(R.id.editName);
                final EditText priceTxt = (EditText) dialog.findViewById(R.id.editPrice);
                final EditText qtyTxt = (EditText) dialog.findViewById(R.id.editQty);
                // Barcode, name and price are shown read-only; only the quantity field stays
                // editable, though it is read once below and not again.
                barcodeTxt.setKeyListener(null);
                nameTxt.setKeyListener(null);
                priceTxt.setKeyListener(null);
                barcodeTxt.setEnabled(false);
                nameTxt.setEnabled(false);
                priceTxt.setEnabled(false);

                priceTxt.setText(price);
                barcodeTxt.setText(barcode);
                //   Barcode and description
                nameTxt.setText(name);
                // Quantity starts at "1", so the quantity added to the temp table is always 1 from
                // this tap.
                qtyTxt.setText("1");
                Number price_Number = 0;
                Number Total_Number = 0;
                try {
                    // Parsing uses the device locale, so a price string like "1,234.50" parses as
                    // 1234.5 under an English locale but may parse differently where the comma is
                    // the decimal separator. On a ParseException the price stays 0 and a
                    // zero-priced line is added.
                    price_Number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(price);
                    Total_Number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qtyTxt.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The Number is turned back into text and reparsed to get a double; a Long result
                // such as 12 becomes 12.0.
                double unitTotal = Double.parseDouble(price_Number.toString());
                double qty_Total = Double.parseDouble(Total_Number.toString());

                // All these helpers are built on every tap even though only one is used by the
                // branch taken below.
                dbBUYTemp dbTemp = new dbBUYTemp(ctx);
                dbPOSTemp dbPOSTemp = new dbPOSTemp(ctx);
                dbPOSCreditTemp dbPOSCreditTemp = new dbPOSCreditTemp(ctx);
                dbDepositTemp dbDepositTemp = new dbDepositTemp(ctx);
                dbQSTemp dbQSTemp = new dbQSTemp(ctx);
                dbSCNTemp dbSCNTemp = new dbSCNTemp(ctx);
                dbVoucherTemp dbVoucherTemp = new dbVoucherTemp(ctx);
                dbSOTemp dbSOTemp = new dbSOTemp(ctx);
                dbBuyCreditTemp dbBuyCreditTemp = new dbBuyCreditTemp(ctx);
                dbBrokenTemp dbBrokenTemp = new dbBrokenTemp(ctx);
                dbBigBUY         dbBigBUY         = new dbBigBUY(ctx);
                dbBigBuyCredit   dbBigBuyCredit   = new dbBigBuyCredit(ctx);
                dbBigVoucher     dbBigVoucher     = new dbBigVoucher(ctx);
                dbPO             dbPO             = new dbPO(ctx);

                //Add Item
                if (CrystalPosConstants.intPageProduct == 0)  //  POS
                {
                    // Each branch adds the item, then re-reads that table's running quantity for
                    // the same lookup key and shows it in the tapped row's count view, formatted
                    // with 3 as its first argument. POS and credit pass description as the last
                    // argument, BUY passes objective, the rest take one argument fewer.
                    dbPOSTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype, description);
                    Cursor cur = dbPOSTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    // An empty cursor leaves the count view unchanged; the cursor is closed either
                    // way.
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_pos_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 1) //  BUY
                {
                    dbTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype, objective);
                    Cursor cur = dbTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_buy_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 2) //  CREDIT 2
                {
                    dbPOSCreditTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype, description);
                    Cursor cur = dbPOSCreditTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_pos_credit_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 3) //  DEPOSIT 3
                {
                    dbDepositTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbDepositTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_deposit_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 4) //  QS 4
                {
                    dbQSTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbQSTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_qs_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 5) //  SCN 5
                {
                    dbSCNTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbSCNTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_scn_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 6) //  Voucher 6
                {
                    dbVoucherTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbVoucherTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_voucher_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 7) //  SO 7
                {
                    dbSOTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbSOTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_so_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 8) //  BUY credit
                {
                    dbBuyCreditTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBuyCreditTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_buy_credit_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 9) //  Broken Stock
                {
                    dbBrokenTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBrokenTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_broken_item_qty"))));
                    }
                    cur.close();
                } else if (CrystalPosConstants.intPageProduct == 10) //  Big store BUY
                {
                    dbBigBUY.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBigBUY.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_bigstore_buy_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct == 11) //  Big store BUY credit
                {
                    dbBigBuyCredit.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBigBuyCredit.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct == 12) //  Big store voucher
                {
                    dbBigVoucher.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBigVoucher.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_bigstore_voucher_item_qty"))));
                    }
                    cur.close();
                }
                //  ====================  15 PO  ===============================
                else if (CrystalPosConstants.intPageProduct ==15) //  PO 15
                {
                    dbPO.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbPO.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_po_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==16) //  Metro DeliveryOrder 16
                {
                // This branch is indented differently from its siblings but is still one else-if
                // of the same chain.
                dbDeliveryOrderMTemp dbDeliveryOrderMTemp = new dbDeliveryOrderMTemp(ctx);
                dbDeliveryOrderMTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                Cursor cur = dbDeliveryOrderMTemp.getPOSItemsQty(uCode, intS2);
                TextView tv = (TextView) view.findViewById(R.id.count);
                if (cur.getCount() != 0) {
                    cur.moveToFirst();
                    tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_doa_item_qty"))));
                }
                cur.close();
            }
                else if (CrystalPosConstants.intPageProduct ==17) //  Good Received Note 17
                {
                    dbGoodReceivedNoteTemp dbGoodReceivedNoteTemp = new dbGoodReceivedNoteTemp(ctx);
                    dbGoodReceivedNoteTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbGoodReceivedNoteTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_grn_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==18) //  BCN 18
                {
                    dbBCNTemp dbBCNTemp = new dbBCNTemp(ctx);
                    dbBCNTemp.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbBCNTemp.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_bcn_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==19) //  Transfer 19
                {
                    dbTransfer dbTransfer = new dbTransfer(ctx);
                    dbTransfer.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbTransfer.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_transfer_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==20) //  PR 20
                {
                    dbPR dbPR = new dbPR(ctx);
                    dbPR.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbPR.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_pr_item_qty"))));
                    }
                    cur.close();
                }
                else if (CrystalPosConstants.intPageProduct ==21) //  Transfer Stock 21
                {
                    // Transfer Stock reads the column name "s_transfer_item_qty", the same name
                    // used by Transfer 19.
                    dbTransferStock dbTransferStock = new dbTransferStock(ctx);
                    dbTransferStock.AddPosItem(barcode, name, 1, qty_Total, unitTotal, productUnitName, productUnitName, null, code, posttype);
                    Cursor cur = dbTransferStock.getPOSItemsQty(uCode, intS2);
                    TextView tv = (TextView) view.findViewById(R.id.count);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        tv.setText(CsgProviderHelper.Format(3,cur.getDouble(cur.getColumnIndex("s_transfer_item_qty"))));
                    }
                    cur.close();
                }
            }
            else
            {
                // Without "SelectProduct", the tap opens the product detail screen keyed by
                // barcode and code instead of adding an item.
                Intent intent = new Intent(ctx, ProductCommissionActivity.class);
                intent.putExtra("s_gprod_barcode", barcode);
                intent.putExtra("s_gprod_code", code);

                //  Product screen is view-only if the user has the accounting manager role.
                _Global.boolPageViewOnly = false;
                dbUserRole dbUserRole = new dbUserRole(ctx);
                Cursor curUserRole = dbUserRole.getProd(_Global.getUserEmail());
                int ItemCount = 0;

                // A null cursor leaves ItemCount at 0, so the loop is skipped and the page stays
                // editable.
                if (curUserRole != null) {
                    curUserRole.moveToFirst();
                    ItemCount = curUserRole.getCount();
                }

                int i = 0;
                if (ItemCount > 0) {
                    for (i = 0; i < ItemCount; i++) {
                        String sUserRole = curUserRole.getString(curUserRole.getColumnIndex("s_user_role_role"));
                        // Roles are stored as a comma-separated list; each entry is compared
                        // case-insensitively with no trimming, so an entry with a space after the
                        // comma, such as " Accounting manager", does not match.
                        String[] arrayUserRole = sUserRole.split(",");

                        int j = 0;
                        for (j = 0; j < arrayUserRole.length; j++) {
                            if (arrayUserRole[j].equalsIgnoreCase("Accounting manager")) {
                                // Any matching role in any returned row makes the page view-only;
                                // later rows cannot clear it.
                                _Global.boolPageViewOnly = true;
                            }
                        }
                        curUserRole.moveToNext();
                    }
                }
                // The flag is set before startActivity so the launched screen can read
                // _Global.boolPageViewOnly when it starts.
                startActivity(intent);
            }
        }
    }
}
