package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProductMetro extends AppCompatActivity{
    static Context ctx;

    boolean isProd = true;
    boolean isList = true;

    static Handler mHandlerItemDetails;

    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder> implements View.OnClickListener{

        public ArrayList<modelProductXSact> items;

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int i) {
            final int position = i;
            // The item is read once per bind, and the click handlers below capture this instance,
            // so a price set later through setPrice shows up in those handlers.
            final modelProductXSact item = items.get(i);
            holder.name.setText(item.getProductName());
            holder.textGroupName.setText(item.getsGroup());
            holder.price.setText(item.getPrice());
            if(holder.txtUnit != null)
                holder.txtUnit.setText(item.getsUnit());

            //Set barcode text
            if(isList)
                holder.barcode.setText(item.getBarcode());

            if(isProd)
            {
                //Stock details
                holder.llStock.setVisibility(View.VISIBLE);
                holder.txtOrgStockQty.setText(item.getOrgStockQty());
                holder.txtStockUnit.setText(item.getUnitStock());
                if(!item.getOrgStockStatus().isEmpty())
                {
                    //Show stock status icon
                    holder.imgOrgStockStatus.setVisibility(View.VISIBLE);
                }
            }

            if (holder.barcode != null) {
                holder.barcode.setText(item.getBarcode());
            }

            // Load the image from the local image table, or queue a request for it
            String btCode = item.getStrGID();
            byte[] imageAsBytes = item.getImage();
            if (imageAsBytes == null) {
                // This branch is only reached when the value is already null. The assignment keeps
                // that state explicit before the lookups below.
                imageAsBytes = null;
                String imageDataString = null;
                boolean fetch = false;
                // A null GID skips the table lookup. imageDataString then stays null, and the
                // request branch below also declines to queue anything for a null GID.
                if (btCode != null) {
                    dbImage img = new dbImage(ProductMetro.this.getApplicationContext());
                    imageDataString = img.getImage(btCode);
                    img.close();
                }
                if (imageDataString != null) {
                    try {
                        // The table stores the image as Base64 text. A decode failure is swallowed
                        // and leaves imageAsBytes null, so the placeholder drawable is shown
                        // further down.
                        imageAsBytes = Base64.decode(imageDataString, Base64.DEFAULT);

                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // Only a non-empty GID queues a request. An empty GID falls through with null
                    // bytes and gets the placeholder picture.
                    if (btCode != null && !btCode.isEmpty()) {
                        fetch = true;
                        // stream is never written in this class, so this is an empty, non-null
                        // array. It sends the row into the DecodeTask branch instead of the
                        // placeholder while the request is pending.
                        imageAsBytes = stream.toByteArray();
                        dbImageRequest imgReq = new dbImageRequest(ctx);
                        imgReq.saveReq(btCode);
                        imgReq.close();
                    }
                }

                //Progress bar update
                if (fetch) {
                    if (holder.progressBar != null) {
                        // The spinner stays visible only while a request row for this GID still
                        // exists. Once the request count drops to zero it is hidden on the next
                        // bind.
                        if (new dbImageRequest(ctx).checlImage(item.getStrGID()) > 0) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Null here means no cached bytes, no stored image and no queued request, so the fixed
            // placeholder is used.
            if (imageAsBytes == null) {
                //Hide image progressbar
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                holder.image.setImageResource(R.drawable.change_picture);
            } else {
                // Create a new DecodeTask and attach it to the image view
                DecodeTask task = new DecodeTask(ctx, holder.image, imageAsBytes);
                task.execute(new String[0]);
                // The task is stored as the view's tag so a later bind of the recycled view can
                // find the task attached to this ImageView.
                holder.image.setTag(R.id.imageView4, task);
            }

            //Check Enable Resend icon
            if(holder.imgResend != null)
            {
                final int iRowID = item.getiRowID();
                final String sNeedConfirmSending = item.getStrNeedConf();
                String TimeUpload = item.getsTimeUpload();
                //Compare upload time
                if(TimeUpload == null)
                    TimeUpload = "";
                // A missing upload time is normalised to "" above, so rows never uploaded skip the
                // resend check entirely.
                if(!TimeUpload.isEmpty())
                {
                    String datetime = _Global.CurrentDbDate(0, 0, 0);
                    // Both timestamps must match this pattern, including milliseconds and a
                    // numeric zone offset. A value that fails to parse is only logged, and the
                    // resend icon is left as it was.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date CurrentDate = null;
                    Date UploadDate = null;
                    try {
                        UploadDate = sdf.parse(TimeUpload);
                        CurrentDate = sdf.parse(datetime);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(CurrentDate);
                        //(30) Seconds
                        cal.add(Calendar.SECOND, -30);

                        if ((UploadDate.getTime() < cal.getTime().getTime())) {
                            // Only send status "40" or "30" shows the icon. Tapping it writes
                            // status "30" back, so the row stays eligible until its status
                            // changes.
                            if((item.getStrSendStatus().equalsIgnoreCase("40"))
                                    || (item.getStrSendStatus().equalsIgnoreCase("30")))
                            {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener()
                                {
                                    public void onClick(View v)
                                    {
                                        //Mark the row for resending
                                        dbProduct dbTemp1 = new dbProduct(ProductMetro.this.getApplicationContext());
                                        dbTemp1.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        dbTemp1.close();
                                        // This flag signals that there are pending rows to post.
                                        // The icon hides right away so one tap marks the row only
                                        // once.
                                        _Global.boolHasNewDataToBePost = true;

                                        v.setVisibility(View.GONE);
                                    }
                                });
                            }
                            else
                            {
                                holder.imgResend.setVisibility(View.GONE);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            //Set Countable Item
            dbPOSTemp poTemp =  new dbPOSTemp(ctx);
            dbBUYTemp buyTemp = new dbBUYTemp(ctx);
            dbPOSCreditTemp  poCreditTemp = new dbPOSCreditTemp(ctx);

            //Deposit
            dbDepositTemp depositTemp =  new dbDepositTemp(ctx);
            //QS
            dbQSTemp qsTemp = new dbQSTemp(ctx);
            //SCN
            dbSCNTemp scnTemp = new dbSCNTemp(ctx);
            //Voucher
            dbVoucherTemp vctemp = new dbVoucherTemp(ctx);

            //Sale Order
            dbSOTemp soTemp = new dbSOTemp(ctx);

            //Buy Credit
            dbBuyCreditTemp bctemp = new dbBuyCreditTemp(ctx);

            //Broken
            dbBrokenTemp dbBktemp = new dbBrokenTemp(ctx);

            //Big Store
            dbBigBUY dbBigBuyTemp = new dbBigBUY(ctx);
            dbBigBuyCredit dbCredit = new dbBigBuyCredit(ctx);
            dbBigVoucher dbBigV = new dbBigVoucher(ctx);

            //PO
            dbPO dbPo = new dbPO(ctx);

            // qty stays 0 when the current page has no matching line, so the count shows zero
            // rather than a leftover value.
            double qty = 0;
            String sbar = item.getBarcode();
            if(sbar == null)
                sbar = "";
            int svchk = 0;
            // Rows without a barcode are matched by product code instead. svchk 3 tells the temp
            // tables to search the code column, and 0 means the barcode column.
            if(sbar.isEmpty()) {
                sbar = item.getStrCode();
                svchk = 3;
            }
            // intPageProduct selects which document's temp table feeds the count. Values 13, 14
            // and anything above 21 match no branch and leave count and price as bound above.
            if (CrystalPosConstants.intPageProduct == 0) {
                Cursor prod = poTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_pos_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_pos_item_price"));
                    // When the line is already in the current document, its stored price replaces
                    // the catalogue price, both on the item and on screen.
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                // Format mode 3 is used for quantities and mode 1 for prices throughout this
                // adapter.
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if (CrystalPosConstants.intPageProduct == 1) {
                Cursor prod = buyTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_buy_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_buy_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            } else if (CrystalPosConstants.intPageProduct == 2) {
                Cursor prod = poCreditTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_pos_credit_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_pos_credit_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            } else if (CrystalPosConstants.intPageProduct == 3) {
                Cursor prod = depositTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_deposit_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_deposit_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 4)
            {
                Cursor prod = qsTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_qs_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_qs_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 5)
            {
                Cursor prod = scnTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_scn_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_scn_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 6)
            {
                Cursor prod = vctemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_voucher_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_voucher_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 7)
            {
                Cursor prod = soTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_so_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_so_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 8)
            {
                Cursor prod = bctemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_buy_credit_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_buy_credit_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 9)
            {
                Cursor prod = dbBktemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_broken_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_broken_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 10)
            {
                Cursor prod = dbBigBuyTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 11)
            {
                Cursor prod = dbCredit.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_credit_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_credit_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 12)
            {
                Cursor prod = dbBigV.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_bigstore_voucher_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_bigstore_voucher_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 15)
            {
                Cursor prod = dbPo.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_po_item_qty"));

                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_po_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 16)
            {
                dbDeliveryOrderMTemp dbTemp = new dbDeliveryOrderMTemp(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_doa_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_doa_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 17)
            {
                dbGoodReceivedNoteTemp dbTemp = new dbGoodReceivedNoteTemp(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_grn_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_grn_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 18)
            {
                dbBCNTemp dbTemp = new dbBCNTemp(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_bcn_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_bcn_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 19)
            {
                dbTransfer dbTemp = new dbTransfer(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_transfer_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_transfer_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 20)
            {
                dbPR dbTemp = new dbPR(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    qty = prod.getDouble(prod.getColumnIndex("s_pr_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_pr_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }
            else if(CrystalPosConstants.intPageProduct == 21)
            {
                dbTransferStock dbTemp = new dbTransferStock(ctx);
                Cursor prod = dbTemp.getPOSItemsQty(sbar, svchk);

                if (prod.getCount() != 0) {
                    prod.moveToFirst();
                    // Pages 19 and 21 use different helper classes, but both read the
                    // s_transfer_item_* columns.
                    qty = prod.getDouble(prod.getColumnIndex("s_transfer_item_qty"));
                    double prodPrice = prod.getDouble(prod.getColumnIndex("s_transfer_item_price"));
                    item.setPrice(CsgProviderHelper.Format(1, prodPrice));
                    holder.price.setText(item.getPrice());
                }
                holder.count.setText(CsgProviderHelper.Format(3, qty));
                prod.close();
            }

            //Delete Item
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                // The minus button decrements the line by one step through updateQty and removes
                // the line once the whole-number quantity reaches 0.
                @Override
                public void onClick(View v) {
                    String bc = item.getBarcode();
                    if(bc == null)
                        bc = "";
                    double qty = 0;
                    int svType = 0;
                    if (bc.isEmpty()) {
                        bc = item.getStrCode();
                        svType = 3;
                    }

                    if (CrystalPosConstants.intPageProduct == 0) {
                        Cursor prod = poTemp.getPOSItemsQty(bc, svType);
                        // The guard reads the quantity with getInt, so a stored 0.5 counts as 0
                        // and skips the decrement entirely.
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_pos_item_qty")) : 0) > 0) {
                            poTemp.updateQty(bc, svType);
                            Cursor prodUpdated = poTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_pos_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            // The check truncates, so any quantity from 0 up to just below 1 (for
                            // example 0.75) deletes the line.
                            if ((int) qty == 0) {
                                poTemp.deleteItem(bc, svType);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 1) {
                        Cursor prod = buyTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_buy_item_qty")) : 0) > 0) {
                            buyTemp.updateQty(bc, svType);
                            Cursor prodUpdated = buyTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_buy_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                buyTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                // On most pages the owning screen's handler is told to rebuild its
                                // list after a deletion. Page 0 and page 21 send no such message.
                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    } else if (CrystalPosConstants.intPageProduct == 2) {
                        Cursor prod = poCreditTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_pos_credit_item_qty")) : 0) > 0) {
                            poCreditTemp.updateQty(bc, svType);
                            Cursor prodUpdated = poCreditTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_pos_credit_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                poCreditTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                POSCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 3) {
                        Cursor prod = depositTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_deposit_item_qty")) : 0) > 0) {
                            depositTemp.updateQty(bc, svType);
                            Cursor prodUpdated = depositTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_deposit_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                depositTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                // Page 3 notifies BUYActivity's handler, not a deposit screen.
                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 4) {
                        Cursor prod = qsTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_qs_item_qty")) : 0) > 0) {
                            qsTemp.updateQty(bc, svType);
                            Cursor prodUpdated = qsTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_qs_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                qsTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                QSActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    } else if(CrystalPosConstants.intPageProduct == 5) {
                    Cursor prod = scnTemp.getPOSItemsQty(bc, svType);
                    if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_scn_item_qty")) : 0) > 0) {
                        scnTemp.updateQty(bc, svType);
                        Cursor prodUpdated = scnTemp.getPOSItemsQty(bc, svType);
                        if (prodUpdated.getCount() != 0) {
                            prod.moveToFirst();
                            qty = prodUpdated.getDouble(prod.getColumnIndex("s_scn_item_qty"));

                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        if ((int) qty == 0) {
                            scnTemp.deleteItem(bc, svType);

                            //Refresh ListView if Qty = 0
                            Message msg = new Message();
                            SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                        }
                    }
                    holder.count.setText(CsgProviderHelper.Format(3, qty));
                    prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 6)
                    {
                        Cursor prod = vctemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_voucher_item_qty")) : 0) > 0) {
                            vctemp.updateQty(bc, svType);
                            Cursor prodUpdated = vctemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_voucher_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                vctemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 7) {
                        Cursor prod = soTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_so_item_qty")) : 0) > 0) {
                            soTemp.updateQty(bc, svType);
                            Cursor prodUpdated = soTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_so_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                soTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                SaleOrderActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 8) {
                        Cursor prod = bctemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_buy_credit_item_qty")) : 0) > 0) {
                            bctemp.updateQty(bc, svType);
                            Cursor prodUpdated = bctemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_buy_credit_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                bctemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                BuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 9) {
                        Cursor prod = dbBktemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_broken_item_qty")) : 0) > 0) {
                            dbBktemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbBktemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_broken_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                dbBktemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                ShopFloor_BrokenIn.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 10) {
                        Cursor prod = dbBigBuyTemp.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_bigstore_buy_item_qty")) : 0) > 0) {
                            dbBigBuyTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbBigBuyTemp.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_bigstore_buy_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                dbBigBuyTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 11) {
                        Cursor prod = dbCredit.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_bigstore_buy_credit_item_qty")) : 0) > 0) {
                            dbCredit.updateQty(bc, svType);
                            Cursor prodUpdated = dbCredit.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_bigstore_buy_credit_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                dbCredit.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                BuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 12) {
                        Cursor prod = dbBigV.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_bigstore_voucher_item_qty")) : 0) > 0) {
                            dbBigV.updateQty(bc, svType);
                            Cursor prodUpdated = dbBigV.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_bigstore_voucher_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                dbBigV.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if (CrystalPosConstants.intPageProduct == 15) {
                        Cursor prod = dbPo.getPOSItemsQty(bc, svType);
                        if (((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_po_item_qty")) : 0) > 0) {
                            dbPo.updateQty(bc, svType);
                            Cursor prodUpdated = dbPo.getPOSItemsQty(bc, svType);
                            if (prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_po_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if ((int) qty == 0) {
                                dbPo.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                POActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 16)
                    {
                        dbDeliveryOrderMTemp dbTemp = new dbDeliveryOrderMTemp(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_doa_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_doa_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                DeliveryOrderMActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 17)
                    {
                        dbGoodReceivedNoteTemp dbTemp = new dbGoodReceivedNoteTemp(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_grn_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_grn_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                GoodReceivedNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 18)
                    {
                        dbBCNTemp dbTemp = new dbBCNTemp(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_bcn_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_bcn_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                BuyCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 19)
                    {
                        dbTransfer dbTemp = new dbTransfer(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_transfer_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_transfer_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                TransferProdActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 20)
                    {
                        dbPR dbTemp = new dbPR(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_pr_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_pr_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);

                                //Refresh ListView if Qty = 0
                                Message msg = new Message();
                                PRActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 21)
                    {
                        dbTransferStock dbTemp = new dbTransferStock(ctx);
                        Cursor prod = dbTemp.getPOSItemsQty(bc, svType);
                        if(((prod.getCount() > 0) ? prod.getInt(prod.getColumnIndex("s_transfer_item_qty")) : 0) > 0) {
                            dbTemp.updateQty(bc, svType);
                            Cursor prodUpdated = dbTemp.getPOSItemsQty(bc, svType);
                            if(prodUpdated.getCount() != 0) {
                                prod.moveToFirst();
                                qty = prodUpdated.getDouble(prod.getColumnIndex("s_transfer_item_qty"));

                                holder.count.setText(CsgProviderHelper.Format(3, qty));
                            }
                            if((int) qty == 0)
                            {
                                dbTemp.deleteItem(bc, svType);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, qty));
                        prod.close();
                    }
                }
            });

            //Add New Item
            holder.imageAdd.setOnClickListener(new View.OnClickListener() {
                // The plus button adds one line with quantity 1 at the row's displayed price. The
                // dialog built here is filled in but never shown.
                @Override
                public void onClick(View v) {
                    String strbarcode = item.getBarcode();
                    String strcode = item.getStrCode();
                    String strname = item.getProductName();
                    String strprice = item.getPrice();
                    String sProdType = item.getsProdType();
                    String sObjective = item.getsObjective();
                    String sGpodID = String.valueOf(item.getiRowID());
                    String sDescription = String.valueOf(item.getsDescription());
                    dbProduct dbTemp = new dbProduct(ctx);

                    //Find Unit
                    String sFindBarcode = strbarcode;
                    if(sFindBarcode == null)
                        sFindBarcode = "";
                    int codeType = 0;
                    if (sFindBarcode.isEmpty()) {
                        sFindBarcode = strcode;
                        codeType = 3;
                    }
                    // The unit comes from the sale or the buy unit column, depending on which
                    // extra the calling screen put on the intent. Buy-side screens use getUnitBuy,
                    // and every other case falls back to getUnitSale.
                    String sUnit;
                    //Unit depends on the calling page
                    if((getIntent().getStringExtra("FirstPOS") != null) || (getIntent().getStringExtra("FirstProduct") != null)) //Adding Item from POS
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if ((getIntent().getStringExtra("SecondBUY") != null) || (getIntent().getStringExtra("SecondProduct") != null) ||(getIntent().getStringExtra("FTRProduct") != null) || (getIntent().getStringExtra("BIProduct") != null) || (getIntent().getStringExtra("POProduct") != null) || (getIntent().getStringExtra("GRNProduct") != null) || (getIntent().getStringExtra("PRProduct") != null))
                    {
                        sUnit = dbTemp.getUnitBuy(sFindBarcode, codeType);
                    }
                    else if((getIntent().getStringExtra("ThirdCredit") != null) || (getIntent().getStringExtra("ThirdProduct") != null)) //Adding Item from POS_Credit
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if ((getIntent().getStringExtra("FourthDeposit") != null) || (getIntent().getStringExtra("FourthProduct") != null)) //Adding Item from Deposit
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if ((getIntent().getStringExtra("FiveQS") != null) || (getIntent().getStringExtra("FiveProduct") != null)) //Adding Item from QS
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if ((getIntent().getStringExtra("SixSCN") != null) || (getIntent().getStringExtra("SixProduct") != null)) //Adding Item from SCN
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if (getIntent().getStringExtra("FirstProduct_so") != null)//Sale Order
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else if (getIntent().getStringExtra("BrokenProduct") != null)//Broken in
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }
                    else
                    {
                        sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                    }

                    //Build item detail dialog
                    Dialog UDialog = new Dialog(ctx);
                    UDialog.setContentView(R.layout.frag_dialog_itemmetro);
                    UDialog.setTitle("Item Detail");
                    final EditText editBarcode = (EditText) UDialog.findViewById(R.id.editBarcode);
                    final EditText editName = (EditText) UDialog.findViewById(R.id.editName);
                    final EditText editPrice = (EditText) UDialog.findViewById(R.id.editPrice);
                    final EditText editQty = (EditText) UDialog.findViewById(R.id.editQty);
                    editBarcode.setKeyListener(null);
                    editName.setKeyListener(null);
                    editPrice.setKeyListener(null);
                    editBarcode.setEnabled(false);
                    editName.setEnabled(false);
                    editPrice.setEnabled(false);

                    editPrice.setText(item.getPrice());
                    editBarcode.setText(item.getBarcode());
                    editName.setText(item.getProductName());
                    editQty.setText("1");



                    Number number = 0;
                    Number number1 = 0;
                    try {
                        // The displayed price is parsed with the default locale's format, so
                        // grouping separators are accepted. For example, "1,234.50" parses to
                        // 1234.5 in an English locale. If parsing fails, number stays 0 and the
                        // line is added at price 0.
                        number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(item.getPrice());
                        number1 = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(editQty.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double dealaP = Double.parseDouble(number.toString());
                    double dealaP1 = Double.parseDouble(number1.toString());
                    dbBUYTemp buy = new dbBUYTemp(ctx);
                    dbPOSTemp posTemp =  new dbPOSTemp(ctx);

                    //Credit
                    dbPOSCreditTemp posCreditTemp = new dbPOSCreditTemp(ctx);

                    //Deposit
                    dbDepositTemp depositTemp =  new dbDepositTemp(ctx);

                    //QS
                    dbQSTemp qsTemp = new dbQSTemp(ctx);

                    //SCN
                    dbSCNTemp scnTemp = new dbSCNTemp(ctx);

                    //Voucher
                    dbVoucherTemp vctemp = new dbVoucherTemp(ctx);

                    //SO
                    dbSOTemp soTemp = new dbSOTemp(ctx);

                    //Buy Credit
                    dbBuyCreditTemp bctemp = new dbBuyCreditTemp(ctx);

                    //Broken in
                    dbBrokenTemp bBktemp = new dbBrokenTemp(ctx);

                    //BigStore BUY
                    dbBigBUY BigbuyTemp = new dbBigBUY(ctx);

                    //Big Store Credit
                    dbBigBuyCredit dbCredit = new dbBigBuyCredit(ctx);

                    //Big Store Voucher
                    dbBigVoucher dbBigV = new dbBigVoucher(ctx);

                    //PO
                    dbPO dbPo = new dbPO(ctx);


                    //AddItem
                    if (CrystalPosConstants.intPageProduct == 0)
                    {
                        posTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, sDescription);

                        //Refresh displayed qty
                        Cursor prod = posTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_pos_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 1)
                    {
                        // The buy page passes sObjective as the last argument where the POS pages
                        // pass sDescription. Pages 3 to 21 take one argument fewer.
                        buy.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, sObjective);

                        Cursor prod = buy.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            //Refresh displayed qty
                            double qty = prod.getDouble(prod.getColumnIndex("s_buy_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 2)
                    {
                        posCreditTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, sDescription);

                        //Refresh displayed qty
                        Cursor prod = posCreditTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_pos_credit_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    } else if (CrystalPosConstants.intPageProduct == 3)
                    {
                        depositTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = depositTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_deposit_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 4)
                    {
                        qsTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = qsTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_qs_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 5)
                    {
                        scnTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = scnTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_scn_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 6)
                    {
                        vctemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = vctemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_voucher_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 7)
                    {
                        soTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = soTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_so_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();

                    }
                    else if(CrystalPosConstants.intPageProduct == 8)
                    {
                        bctemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = bctemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_buy_credit_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 9)
                    {
                        bBktemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = bBktemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_broken_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 10)
                    {
                        BigbuyTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = BigbuyTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_item_qty"));

                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 11)
                    {
                        dbCredit.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = dbCredit.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_bigstore_buy_credit_item_qty"));

                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 12)
                    {
                        dbBigV.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = dbBigV.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_bigstore_voucher_item_qty"));

                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 15)
                    {
                        dbPo.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = dbPo.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_po_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 16)
                    {
                        dbDeliveryOrderMTemp doTemp = new dbDeliveryOrderMTemp(ctx);
                        doTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = doTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_doa_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 17)
                    {
                        dbGoodReceivedNoteTemp grnTemp = new dbGoodReceivedNoteTemp(ctx);
                        grnTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = grnTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_grn_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 18)
                    {
                        dbBCNTemp bcnTemp = new dbBCNTemp(ctx);
                        bcnTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = bcnTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_bcn_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 19)
                    {
                        dbTransfer transferTemp = new dbTransfer(ctx);
                        transferTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = transferTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_transfer_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 20)
                    {
                        dbPR prTemp = new dbPR(ctx);
                        prTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = prTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_pr_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                    else if(CrystalPosConstants.intPageProduct == 21)
                    {
                        dbTransferStock stockTemp = new dbTransferStock(ctx);
                        stockTemp.AddPosItem(strbarcode, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);

                        //Refresh displayed qty
                        Cursor prod = stockTemp.getPOSItemsQty(sFindBarcode, codeType);

                        if (prod.getCount() != 0) {
                            prod.moveToFirst();
                            double qty = prod.getDouble(prod.getColumnIndex("s_transfer_item_qty"));
                            holder.count.setText(CsgProviderHelper.Format(3, qty));
                        }
                        prod.close();
                    }
                }
            });

            //Set onClickListener
            if (getIntent().getStringExtra("SelectProduct") != null)
            {
                holder.rlProdDetail.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        String bc = items.get(position).getBarcode();
                        String strcode = items.get(position).getStrCode();
                        String strname = items.get(position).getProductName();
                        String sProdType = items.get(position).getsProdType();
                        String sObjective = items.get(position).getsObjective();

                        dbBUYTemp buy = new dbBUYTemp(ctx);
                        dbPOSTemp posTemp =  new dbPOSTemp(ctx);

                        //Credit
                        dbPOSCreditTemp posCreditTemp = new dbPOSCreditTemp(ctx);

                        //Deposit
                        dbDepositTemp depositTemp =  new dbDepositTemp(ctx);

                        //QS
                        dbQSTemp qsTemp = new dbQSTemp(ctx);

                        //Voucher
                        dbVoucherTemp vctemp = new dbVoucherTemp(ctx);

                        //BigStore BUY
                        dbBigBUY BigbuyTemp = new dbBigBUY(ctx);

                        //Big Store Credit
                        dbBigBuyCredit dbCredit = new dbBigBuyCredit(ctx);

                        //Big Store Voucher
                        dbBigVoucher dbBigV = new dbBigVoucher(ctx);

                        //PO
                        dbPO dbPo = new dbPO(ctx);

                        //Find Barcode, Product and Unit
                        String sUnit = "????";
                        String sFindBarcode_main = "";
                        dbProduct dbTemp = new dbProduct(ctx);
                        // getUnitM provides the default unit. The extras below override it, and if
                        // none matches, it is kept as is.
                        sUnit = dbTemp.getUnitM(bc);

                        sFindBarcode_main = bc;
                        if(sFindBarcode_main == null)
                            sFindBarcode_main = "";
                        int codeType = 0;
                        if (sFindBarcode_main.isEmpty()) {
                            sFindBarcode_main = strcode;
                            codeType = 3;
                        }
                        String sFindBarcode = sFindBarcode_main;

                        //Unit depends on the calling page
                        if((getIntent().getStringExtra("FirstPOS") != null) || (getIntent().getStringExtra("FirstProduct") != null)) //Adding Item from POS
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if ((getIntent().getStringExtra("SecondBUY") != null) || (getIntent().getStringExtra("SecondProduct") != null) ||(getIntent().getStringExtra("FTRProduct") != null) || (getIntent().getStringExtra("BIProduct") != null) || (getIntent().getStringExtra("POProduct") != null) || (getIntent().getStringExtra("BcnProduct") != null) || (getIntent().getStringExtra("PRProduct") != null))
                        {
                            sUnit = dbTemp.getUnitBuy(sFindBarcode, codeType);
                        }
                        else if((getIntent().getStringExtra("ThirdCredit") != null) || (getIntent().getStringExtra("ThirdProduct") != null)) //Adding Item from POS_Credit
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if ((getIntent().getStringExtra("FourthDeposit") != null) || (getIntent().getStringExtra("FourthProduct") != null)) //Adding Item from Deposit
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if ((getIntent().getStringExtra("FiveQS") != null) || (getIntent().getStringExtra("FiveProduct") != null)) //Adding Item from QS
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if ((getIntent().getStringExtra("SixSCN") != null) || (getIntent().getStringExtra("SixProduct") != null)) //Adding Item from SCN
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if (getIntent().getStringExtra("FirstProduct_so") != null)//Sale Order
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        else if (getIntent().getStringExtra("BrokenProduct") != null)//Broken in
                        {
                            sUnit = dbTemp.getUnitSale(sFindBarcode, codeType);
                        }
                        dbTemp.close();

                        final String sUnit2 = sUnit;

                        // This static handler is replaced on every row tap, so the dialog's result
                        // always goes to the most recently tapped row. It receives a Bundle
                        // holding price, qty, description, barcode and code.
                        mHandlerItemDetails = new Handler()
                        {
                            @Override
                            public void handleMessage(Message msg)
                            {
                                Bundle bundle = (Bundle) msg.obj;

                                String sUnit = sUnit2;
                                String price = bundle.getString("price");
                                String qty = bundle.getString("qty");
                                String description = bundle.getString("description");
                                holder.price.setText(price);
                                holder.count.setText(qty);
                                item.setPrice(price);

                                Number number = 0;
                                Number number1 = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(price);
                                    number1 = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(qty);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // If the dialog returns text that does not parse, the values stay
                                // 0. With qty 0, the line is deleted and not re-added.
                                double dealaP = Double.parseDouble(number.toString());
                                double dealaP1 = Double.parseDouble(number1.toString());

                                String sFindBarcode = bundle.getString("barcode");
                                if(sFindBarcode == null)
                                    sFindBarcode = "";
                                int codeType = 0;
                                if (sFindBarcode.isEmpty()) {
                                    sFindBarcode = bundle.getString("code");
                                    codeType = 3;
                                }

                                // The existing line is removed first and then re-added with the
                                // edited quantity and price, so the dialog's values replace the
                                // line instead of adding to it. Pages 0 and 2 also pass the price
                                // to deleteItem.
                                if (CrystalPosConstants.intPageProduct == 0) {
                                    posTemp.deleteItem(sFindBarcode, codeType, dealaP);
                                    if (dealaP1 > 0)
                                        posTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, description);

                                } else if (CrystalPosConstants.intPageProduct == 1) {
                                    buy.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        buy.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, sObjective);

                                } else if (CrystalPosConstants.intPageProduct == 2) {
                                    posCreditTemp.deleteItem(sFindBarcode, codeType, dealaP);
                                    if (dealaP1 > 0)
                                        posCreditTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType, description);

                                } else if (CrystalPosConstants.intPageProduct == 3)
                                {
                                    depositTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        depositTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 4)
                                {
                                    qsTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        qsTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 5)
                                {
                                    scnTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        scnTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 6)
                                {
                                    vctemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        vctemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 7)
                                {
                                    soTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        soTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 8)
                                {
                                    bctemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        bctemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 9)
                                {
                                    dbBktemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbBktemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 10)
                                {
                                    BigbuyTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        BigbuyTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 11)
                                {
                                    dbCredit.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbCredit.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 12)
                                {
                                    dbBigV.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbBigV.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 15)
                                {
                                    dbPo.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbPo.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 16)
                                {
                                    dbDeliveryOrderMTemp dbTemp = new dbDeliveryOrderMTemp(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 17)
                                {
                                    dbGoodReceivedNoteTemp dbTemp = new dbGoodReceivedNoteTemp(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 18)
                                {
                                    dbBCNTemp dbTemp = new dbBCNTemp(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 19)
                                {
                                    dbTransfer dbTemp = new dbTransfer(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 20)
                                {
                                    dbPR dbTemp = new dbPR(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                                else if(CrystalPosConstants.intPageProduct == 21)
                                {
                                    dbTransferStock dbTemp = new dbTransferStock(ctx);
                                    dbTemp.deleteItem(sFindBarcode, codeType);
                                    if (dealaP1 > 0)
                                        dbTemp.AddPosItem(bc, strname, 1, dealaP1, dealaP, sUnit, sUnit, null, strcode, sProdType);
                                }
                            }
                        };

                        //Call Dialog
                        Bundle b = new Bundle();
                        // The dialog receives the values currently on screen, so any quantity or
                        // price changed through the buttons is shown there.
                        b.putString("barcode", items.get(position).getBarcode());
                        b.putString("pdname", holder.name.getText().toString()); // Product Name
                        b.putString("price", holder.price.getText().toString()); // Price
                        b.putString("qty", holder.count.getText().toString()); // Qty
                        b.putString("code", strcode); //Product Code
                        b.putString("unit", sUnit); //Product Unit
                        b.putString("description", items.get(position).getsDescription()); //Product Description

                        b.putString("stock_unit", items.get(position).getUnitStock());

                        b.putString("stock_org_qty", items.get(position).getOrgStockQty());
                        b.putString("stock_shop_qty", items.get(position).getShopStockQty());
                        b.putString("stock_user_qty", items.get(position).getUserStockQty());

                        b.putString("stock_org_status", items.get(position).getOrgStockStatus());
                        b.putString("stock_shop_status", items.get(position).getShopStockStatus());
                        b.putString("stock_user_status", items.get(position).getUserStockStatus());

                        b.putString("type_prod", items.get(position).getsProdType());

                        getItemDetailsDialog(b);
                    }
                });
            }

            // The refresh button overwrites the document line's price with the current catalogue
            // price. Buy-side pages 1, 10, 17 and 18 read s_gprod_cost_price, and the other pages
            // read s_gprod_price.
            holder.imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbProduct dbTemp = new dbProduct(ctx);

                    String bc = item.getBarcode();
                    if(bc == null)
                        bc = "";
                    int svType = 0;
                    if (bc.isEmpty()) {
                        bc = item.getStrCode();
                        svType = 3;
                    }
                    String sFindBarcode = bc;

                    //Get current product price
                    Cursor findCursor = dbTemp.getProd(sFindBarcode, svType);
                    // A null cursor or an empty result leaves both the price and the document line
                    // unchanged.
                    if(findCursor != null)
                    {
                        final int count = findCursor.getCount();
                        if (count > 0) {
                            if (CrystalPosConstants.intPageProduct == 0) {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                // The price is formatted first and then parsed back, so the value
                                // stored matches the rounding of the text shown.
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbPOSTemp posTemp = new dbPOSTemp(ctx);
                                posTemp.updatePrice(sFindBarcode, dealaP, svType);
                                posTemp.close();

                                holder.price.setText(s);

                            } else if (CrystalPosConstants.intPageProduct == 1) {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_cost_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBUYTemp buyTemp = new dbBUYTemp(ctx);
                                buyTemp.updatePrice(sFindBarcode, dealaP, svType);
                                buyTemp.close();

                                holder.price.setText(s);
                            }
                            else if (CrystalPosConstants.intPageProduct == 2) {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbPOSCreditTemp poTemp = new dbPOSCreditTemp(ctx);
                                poTemp.updatePrice(sFindBarcode, dealaP, svType);
                                poTemp.close();

                                holder.price.setText(s);
                            }
                            else if (CrystalPosConstants.intPageProduct == 3) {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbDepositTemp depositTemp1 = new dbDepositTemp(ctx);
                                depositTemp1.updatePrice(sFindBarcode, dealaP, svType);
                                depositTemp1.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 4)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbQSTemp qsTemp = new dbQSTemp(ctx);
                                qsTemp.updatePrice(sFindBarcode, dealaP, svType);
                                qsTemp.close();

                                holder.price.setText(s);

                            }
                            else if(CrystalPosConstants.intPageProduct == 5)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbSCNTemp qsTemp = new dbSCNTemp(ctx);
                                qsTemp.updatePrice(sFindBarcode, dealaP, svType);
                                qsTemp.close();

                                holder.price.setText(s);

                            }
                            else if(CrystalPosConstants.intPageProduct == 6)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbVoucherTemp vctemp = new dbVoucherTemp(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 7)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbSOTemp vctemp = new dbSOTemp(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 8)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBuyCreditTemp vctemp = new dbBuyCreditTemp(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 9)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBrokenTemp vctemp = new dbBrokenTemp(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 10)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_cost_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBigBUY vctemp = new dbBigBUY(ctx);
                                vctemp.updatePrice(sFindBarcode, dealaP, svType);
                                vctemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 11)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBigBuyCredit dbCredit = new dbBigBuyCredit(ctx);
                                dbCredit.updatePrice(sFindBarcode, dealaP, svType);
                                dbCredit.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 12)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBigVoucher dbBigV = new dbBigVoucher(ctx);
                                dbBigV.updatePrice(sFindBarcode, dealaP, svType);
                                dbBigV.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 15)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbPO dbPo = new dbPO(ctx);
                                dbPo.updatePrice(sFindBarcode, dealaP, svType);
                                dbPo.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 16)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbDeliveryOrderMTemp doTemp = new dbDeliveryOrderMTemp(ctx);
                                doTemp.updatePrice(sFindBarcode, Double.valueOf(dealaP), svType);
                                doTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 17)
                            {
                                //GRN
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_cost_price"));

                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbGoodReceivedNoteTemp grnTemp = new dbGoodReceivedNoteTemp(ctx);
                                grnTemp.updatePrice(sFindBarcode, dealaP, svType);
                                grnTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 18)
                            {
                                //BCN
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_cost_price"));

                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbBCNTemp bcnTemp = new dbBCNTemp(ctx);
                                bcnTemp.updatePrice(sFindBarcode, dealaP, svType);
                                bcnTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 19)
                            {
                                //Transfer
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));

                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbTransfer transferTemp = new dbTransfer(ctx);
                                transferTemp.updatePrice(sFindBarcode, dealaP, svType);
                                transferTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 20)
                            {
                                //PR
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));

                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbPR prTemp = new dbPR(ctx);
                                prTemp.updatePrice(sFindBarcode, dealaP, svType);
                                prTemp.close();

                                holder.price.setText(s);
                            }
                            else if(CrystalPosConstants.intPageProduct == 21)
                            {
                                double prodPrice = findCursor.getDouble(findCursor.getColumnIndex("s_gprod_price"));
                                String s = CsgProviderHelper.Format(1, prodPrice);

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(s);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dealaP = Double.parseDouble(number.toString());


                                dbTransferStock stockTemp = new dbTransferStock(ctx);
                                stockTemp.updatePrice(sFindBarcode, dealaP, svType);
                                stockTemp.close();

                                holder.price.setText(s);
                            }
                            // findCursor is closed only when at least one row was found.
                            findCursor.close();
                        }
                    }
                }
            });

            //Bom support
            if(holder.btbom != null)
            {
                dbBOM bom = new dbBOM(ctx);
                // Code type 3 looks the product up by code. If it already appears as a material of
                // some BOM head, it is blocked from becoming a BOM itself.
                Cursor c = bom.getMaterial(item.getStrCode(), 3);
                String bomId = "";
                boolean isMaterial = false;
                if(c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        bomId = c.getString(c.getColumnIndex("s_bom_head_barcode"));
                        isMaterial = true;
                    }
                    c.close();
                }

                if(!isMaterial) {
                    // Only products that are not materials may open the BOM editor. The text
                    // colour separates products that already have a BOM from those that do not.
                    boolean isBom = bom.isBom(item.getStrCode(), 3);
                    holder.btbom.setVisibility(View.VISIBLE);
                    if (isBom) {
                        holder.btbom.setTextColor(Color.parseColor("#ff4ab218"));
                    } else {
                        holder.btbom.setTextColor(Color.parseColor("#3970e1"));
                    }
                    holder.btbom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item's BOM data is reloaded before the BOM screen opens, and
                            // that screen receives both the barcode and the code.
                            ReloadItemFromBom(item.getStrCode());
                            Intent Bom = new Intent(ctx, ProductBOMActivity.class);
                            Bom.putExtra("s_gprod_barcode", item.getBarcode());
                            Bom.putExtra("s_gprod_code", item.getStrCode());
                            startActivity(Bom);
                        }
                    });
                }
                else {
                    // Item is already a material of another BOM
                    holder.btbom.setTextColor(Color.RED);
                    holder.btbom.setVisibility(View.VISIBLE);
                    final String bomIdF = bomId;
                    holder.btbom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The warning's button only dismisses the dialog, and no
                                    // action is taken.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            break;
                                    }
                                }
                            };

                            String sProdName = "";
                            dbBOM bom = new dbBOM(ctx);
                            Cursor c = bom.getBomByBarcode(bomIdF, 3);
                            if(c != null) {
                                if (c.getCount() > 0) {
                                    c.moveToFirst();
                                    sProdName = c.getString(c.getColumnIndex("s_prod_name"));
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                    builder.setTitle("Warning");
                                    builder.setMessage(" ตัวนี้เป็น ส่วนประกอบของสินค้า " + sProdName + " อยู่ \n"
                                            + "ไม่อนุญาตให้สร้าง bom ย่อยอีกชั้น")
                                            .setPositiveButton("ตกลง", dialogClickListener)
                                            .show();
                                }
                                else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                    builder.setTitle("Warning");
                                    builder.setMessage(" ตัวนี้เป็น ส่วนประกอบของสินค้าอยู่ \n"
                                            + "ไม่อนุญาตให้สร้าง bom ย่อยอีกชั้น")
                                            .setPositiveButton("ตกลง", dialogClickListener)
                                            .show();
                                }
                                c.close();
                            }
                        }
                    });
                }
            }
        }

    }
}
