package com.solverex.crystalpos;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class ProductMetro extends AppCompatActivity {


    /**
     * The Context is static and shared by every adapter helper and dialog in this class. It must
     * be set before any row is tapped.
     */
    static Context ctx;
    private RecyclerView mRecyclerView;
    boolean isProd = true;


    /**
     * The adapter is an inner class because onClick needs the activity's intent, mRecyclerView,
     * isProd and startActivity.
     */
    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder>
            implements View.OnClickListener {
        public ArrayList<modelProductXSact> items;

        /*
         * Reads the tapped row, then either adds the item to the temporary table of the
         * current page and shows its count, or opens the product or service screen.
         */
        @Override
        public void onClick(View view) {

            // The position comes from the tapped view's layout position in mRecyclerView and
            // indexes straight into items, so items has to match what the list is showing.
            int position = mRecyclerView.getChildLayoutPosition(view);

            String p_s_gprod_barcode = items.get(position).getBarcode();
            String p_s_gprod_code = items.get(position).getStrCode();
            String p_s_gprod_name = items.get(position).getProductName();
            String p_s_gprod_price = items.get(position).getPrice();
            String p_s_gprod_prodtype = items.get(position).getsProdType();
            String p_s_gprod_OBJECTIVE = items.get(position).getsObjective();
            // The row id is turned into text because it travels as the "_id" string extra and is
            // also the key given to getProd.
            String p_s_g_ID = String.valueOf(items.get(position).getiRowID());
            String p_s_description = String.valueOf(items.get(position).getsDescription());
            dbProduct helper = new dbProduct(ctx);

            String barcode;
            int code_type;
            // A null barcode is handled the same way as an empty one, so the code lookup below
            // never sees null here.
            if (p_s_gprod_barcode == null) barcode = "";
            else barcode = p_s_gprod_barcode;
            // Without a barcode the item is looked up by its code (type 3), else by barcode (type 0)
            if (barcode.isEmpty()) {
                // With code_type 3, every later lookup in this method uses the product code as its
                // key.
                barcode = p_s_gprod_code;
                code_type = 3;
            } else code_type = 0;


            // Only one outcome uses the buying unit: FirstPOS and FirstProduct are both absent,
            // and at least one of SecondBUY, SecondProduct, FTRProduct, BIProduct, POProduct,
            // GRNProduct or PRProduct is present. Every other combination of extras, including
            // none at all, falls through to getUnitSale. The same unit is passed twice to
            // AddPosItem on every page, so this choice sets both unit arguments.
            String productUnit = (getIntent().getStringExtra("FirstPOS") == null) && (getIntent().getStringExtra("FirstProduct") == null) ?
                    (getIntent().getStringExtra("SecondBUY") == null) && (getIntent().getStringExtra("SecondProduct") == null) && (getIntent().getStringExtra("FTRProduct") == null) && (getIntent().getStringExtra("BIProduct") == null) && (getIntent().getStringExtra("POProduct") == null) && (getIntent().getStringExtra("GRNProduct") == null) && (getIntent().getStringExtra("PRProduct") == null) ?
                            (getIntent().getStringExtra("ThirdCredit") == null) && (getIntent().getStringExtra("ThirdProduct") == null) ?
                                    (getIntent().getStringExtra("FourthDeposit") == null) && (getIntent().getStringExtra("FourthProduct") == null) ?
                                            (getIntent().getStringExtra("FiveQS") == null) && (getIntent().getStringExtra("FiveProduct") == null) ?
                                                    (getIntent().getStringExtra("SixSCN") == null) && (getIntent().getStringExtra("SixProduct") == null) ?
                                                            getIntent().getStringExtra("FirstProduct_so") != null ? helper.getUnitSale(barcode, code_type) :
                                                                    getIntent().getStringExtra("BrokenProduct") != null ? helper.getUnitSale(barcode, code_type) :
                                                                            helper.getUnitSale(barcode, code_type)
                                                            : helper.getUnitSale(barcode, code_type)
                                                    : helper.getUnitSale(barcode, code_type)
                                            : helper.getUnitSale(barcode, code_type)
                                    : helper.getUnitSale(barcode, code_type)
                            : helper.getUnitBuy(barcode, code_type)
                    : helper.getUnitSale(barcode, code_type);


            // The SelectProduct extra switches this screen from opening records to adding the
            // tapped item to the current page's temporary table.
            if (getIntent().getStringExtra("SelectProduct") != null) {
                Dialog dialog = new Dialog(ctx);
                dialog.setContentView(R.layout.frag_dialog_itemmetro);
                dialog.setTitle("Item Detail");
                EditText editBarcode = (EditText) dialog.findViewById(R.id.editBarcode);
                EditText editName = (EditText) dialog.findViewById(R.id.editName);
                EditText editPrice = (EditText) dialog.findViewById(R.id.editPrice);
                EditText editQty = (EditText) dialog.findViewById(R.id.editQty);
                // Barcode, name and price are shown read-only. Removing the key listener and
                // disabling each field both block editing, and the values added are taken from the
                // item, not from these fields.
                editBarcode.setKeyListener(null);
                editName.setKeyListener(null);
                editPrice.setKeyListener(null);
                editBarcode.setEnabled(false);
                editName.setEnabled(false);
                editPrice.setEnabled(false);
                editPrice.setText(p_s_gprod_price);
                editBarcode.setText(p_s_gprod_barcode);
                editName.setText(p_s_gprod_name);
                editQty.setText("1");


                // Both values default to 0, so if either parse throws, the item is added with
                // price 0 and quantity 0 instead of failing. The quantity is read right after it
                // is set to "1", so it normally parses to 1.
                Number d = 0, c = 0;
                try {
                    // The price is parsed with the device locale's number format. For example,
                    // under a German locale "1.234,5" becomes 1234.5, and under an English locale
                    // "1,234.5" gives the same value. Parsing stops at the first character it
                    // cannot use, so trailing text is dropped.
                    d = NumberFormat.getNumberInstance(Locale.getDefault()).parse(p_s_gprod_price);
                    c = NumberFormat.getNumberInstance(Locale.getDefault()).parse(editQty.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // NumberFormat.parse returns a Long for whole numbers and a Double otherwise.
                // Going through toString gives one double in both cases, for example Long 12
                // becomes "12" and then 12.0.
                double dprice = Double.parseDouble(d.toString());
                double dQty = Double.parseDouble(c.toString());

                dbBUYTemp helper2 = new dbBUYTemp(ctx);
                dbPOSTemp helpers = new dbPOSTemp(ctx);
                dbPOSCreditTemp helpersC = new dbPOSCreditTemp(ctx);
                dbDepositTemp helperD = new dbDepositTemp(ctx);
                dbQSTemp helperFV = new dbQSTemp(ctx);
                dbSCNTemp helperSCN = new dbSCNTemp(ctx);
                dbVoucherTemp helperVoucher = new dbVoucherTemp(ctx);
                dbSOTemp helperSO = new dbSOTemp(ctx);
                dbBuyCreditTemp helperBuyCredit = new dbBuyCreditTemp(ctx);
                dbBrokenTemp helperBroken = new dbBrokenTemp(ctx);
                dbBigBUY helperBigBuy = new dbBigBUY(ctx);
                dbBigBuyCredit helperBigBuyCredit = new dbBigBuyCredit(ctx);
                dbBigVoucher helperBigVoucher = new dbBigVoucher(ctx);
                dbPO helperPO = new dbPO(ctx);
                // CrystalPosConstants.intPageProduct selects which temporary table receives the item, and
                // each table reads its quantity back from its own column. Pages 13 and 14, and any
                // value not listed here, add nothing and leave the row's count as it is.
                if (CrystalPosConstants.intPageProduct == 0) {
                    // AddPosItem gets the raw barcode, which may be null, together with the code.
                    // The quantity lookup that follows uses the derived barcode and code_type
                    // instead, so a row without a barcode is found by its code.
                    helpers.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype,p_s_description);
                    Cursor datelistItem = helpers.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    // The count shows the quantity held in the temporary table after the add, not
                    // just the 1 added now. If the lookup returns no row, the previous text stays.
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_pos_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 1) {
                    // The buy page passes the objective as its last argument, while pages 0 and 2
                    // pass the description, and the remaining pages pass neither.
                    helper2.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype, p_s_gprod_OBJECTIVE);
                    Cursor datelistItem = helper2.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_buy_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 2) {
                    helpersC.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype, p_s_description);
                    Cursor datelistItem = helpersC.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_pos_credit_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 3) {
                    helperD.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperD.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_deposit_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 4) {
                    helperFV.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperFV.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_qs_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 5) {
                    helperSCN.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperSCN.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_scn_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 6) {
                    helperVoucher.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperVoucher.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_voucher_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 7) {
                    helperSO.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperSO.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_so_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 8) {
                    helperBuyCredit.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBuyCredit.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_buy_credit_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 9) {
                    helperBroken.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBroken.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_broken_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 10) {
                    helperBigBuy.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBigBuy.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_bigstore_buy_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 11) {

                    helperBigBuyCredit.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBigBuyCredit.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_bigstore_buy_credit_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 12) {

                    helperBigVoucher.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBigVoucher.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_bigstore_voucher_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 15) {
                    helperPO.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperPO.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_po_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 16) {
                    dbDeliveryOrderMTemp helperDO = new dbDeliveryOrderMTemp(ctx);
                    helperDO.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperDO.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_doa_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 17) {
                    dbGoodReceivedNoteTemp helperGRN = new dbGoodReceivedNoteTemp(ctx);
                    helperGRN.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperGRN.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_grn_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 18) {
                    dbBCNTemp helperBCN = new dbBCNTemp(ctx);
                    helperBCN.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperBCN.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_bcn_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 19) {
                    dbTransfer helperTransfer = new dbTransfer(ctx);
                    helperTransfer.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperTransfer.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_transfer_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 20) {
                    dbPR helperPR = new dbPR(ctx);
                    helperPR.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperPR.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_pr_item_qty"))));
                    }
                    datelistItem.close();
                } else if (CrystalPosConstants.intPageProduct == 21) {
                    // This page reads the same s_transfer_item_qty column as page 19.
                    dbTransferStock helperTransferStock = new dbTransferStock(ctx);
                    helperTransferStock.AddPosItem(p_s_gprod_barcode, p_s_gprod_name, 1, dQty, dprice, productUnit, productUnit, null, p_s_gprod_code, p_s_gprod_prodtype);
                    Cursor datelistItem = helperTransferStock.getPOSItemsQty(barcode, code_type);
                    TextView count = (TextView) view.findViewById(R.id.count);
                    if (datelistItem.getCount() != 0) {
                        datelistItem.moveToFirst();
                        count.setText(CsgProviderHelper.Format(3,
                                datelistItem.getDouble(datelistItem.getColumnIndex("s_transfer_item_qty"))));
                    }
                    datelistItem.close();
                }
            } else {
                // isProd decides whether the tap opens the product screen or the service screen.
                // Only the product path prepares the temporary edit row.
                if (isProd) {
                    Intent intent = new Intent(ctx, ProductActivity.class);
                    intent.putExtra("s_gprod_barcode", p_s_gprod_barcode);
                    intent.putExtra("s_gprod_code", p_s_gprod_code);
                    intent.putExtra("_id", p_s_g_ID);
                    dbProductTemp helperProductTemp = new dbProductTemp(ctx);
                    // The edit table is cleared first, so ProductActivity only sees the single row
                    // copied below.
                    helperProductTemp.resetTablesEdit();
                    dbProduct helperProduct = new dbProduct(ctx);
                    Cursor datelist = helperProduct.getProd(p_s_g_ID);
                    // If getProd returns null or an empty cursor, nothing is copied, but the
                    // product screen still opens with the same extras.
                    if (datelist != null) {
                        if (datelist.getCount() > 0) {
                            datelist.moveToFirst();
                            ContentValues cv = new ContentValues();
                            DatabaseUtils.cursorRowToContentValues(datelist, cv);
                            // The copy is marked as an edit. Its _id and s_gid are removed so the
                            // inserted row does not reuse the source row's keys. The source row id
                            // is passed separately through the "_id" extra.
                            cv.put("s_gprod_is_edit", "1");
                            cv.remove("_id");
                            cv.remove("s_gid");
                            helperProductTemp.insertTempEdit(cv);
                        }
                        datelist.close();
                    }
                    helperProductTemp.close();
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ctx, ServiceActivity2.class);
                    intent.putExtra("s_gprod_barcode", p_s_gprod_barcode);
                    intent.putExtra("s_gprod_code", p_s_gprod_code);
                    intent.putExtra("_id", p_s_g_ID);
                    startActivity(intent);
                }
            }
        }

    }

}
