package com.solverex.crystalpos;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProductMetroCommission extends AppCompatActivity {
    /**
     * Shared context used by the database helpers and the decode task, and static so the adapter
     * and the handlers can reach it.
     */
    static Context ctx;
    /**
     * Holds the handler of the last row tapped. The details dialog posts its result here as a
     * Bundle in msg.obj.
     */
    static Handler mHandlerItemDetails;
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /**
     * Stock quantity, stock unit and the organisation stock-status icon are shown only while this
     * is true.
     */
    boolean isProd = true;

    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder>
            implements View.OnClickListener {

        /**
         * These are the rows shown, in display order. Each position's model is updated in place
         * when its stored price is read.
         */
        public ArrayList<modelProductXSact> items;

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final modelProductXSact item = items.get(position);
            holder.name.setText(item.getProductName());
            holder.textGroupName.setText(item.getsGroup());
            holder.price.setText(item.getPrice());
            // The unit view is optional in the row layout, hence the null check.
            if (holder.txtUnit != null) {
                holder.txtUnit.setText(item.getsUnit());
            }
            // The barcode is filled when launched with "ListProduct", and again below whenever the
            // view exists.
            if (getIntent().getStringExtra("ListProduct") != null) {
                holder.barcode.setText(item.getBarcode());
            }
            //--- Stock Qty ---
            if (isProd) {
                holder.llStock.setVisibility(View.VISIBLE);
                holder.txtOrgStockQty.setText(item.getOrgStockQty());
                holder.txtStockUnit.setText(item.getUnitStock());
                // The status icon is shown only for a non-empty status. It is never hidden here,
                // so a reused row may keep it visible.
                if (!item.getOrgStockStatus().isEmpty()) {
                    holder.imgOrgStockStatus.setVisibility(View.VISIBLE);
                }
            }
            if (holder.barcode != null) {
                holder.barcode.setText(item.getBarcode());
            }

            //-- GID
            String strGID = item.getStrGID();

            // The image is taken from the model first. If the model has none, it is looked up in
            // the local image table by GID. If the table has none either, a download is requested.
            byte[] imgByte = item.getImage();
            if (imgByte == null) {
                imgByte = null;

                Boolean boolLoadingImage = false;
                String strImage64 = null;
                if (strGID != null) {
                    dbImage dbImages = new dbImage(getApplicationContext());
                    strImage64 = dbImages.getImage(strGID);
                    dbImages.close();
                }

                if (strImage64 != null) {
                    //-- BASE64デコード--
                    try {
                        // The stored image is Base64 text. A decode failure is swallowed, and the
                        // model image (null here) is then used, which falls back to the
                        // placeholder.
                        byte[] decodedString = Base64.decode(strImage64, Base64.DEFAULT);
                        imgByte = decodedString;
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // When no cached image exists but a GID does, a download request is queued.
                    // The stream's current bytes stand in for the picture meanwhile, so the image
                    // path below is followed instead of the placeholder.
                    if (strGID != null && !strGID.isEmpty()) {
                        imgByte = stream.toByteArray();
                        boolLoadingImage = true;
                        // queue a download request for the missing image
                        dbImageRequest dbImageReqs = new dbImageRequest(ctx);
                        dbImageReqs.saveReq(strGID);
                        dbImageReqs.close();
                    }
                }

                // The spinner shows only while at least one request for this GID is still
                // recorded. Once checlImage reports none, it is hidden.
                if (boolLoadingImage) {
                    if (holder.progressBar != null) {
                        dbImageRequest dbImageReqs = new dbImageRequest(ctx);
                        int intReqs = dbImageReqs.checlImage(item.getStrGID());
                        if (intReqs > 0) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // With no bytes at all, the spinner is hidden and the placeholder picture is shown.
            if (imgByte == null) {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.image.setImageResource(R.drawable.change_picture);
            } else {
                // Decoding runs in a task rather than on the bind itself. The task is stored in
                // the view's tag under imageView4, so the view keeps a reference to the task that
                // owns it.
                final DecodeTask task = new DecodeTask(ProductMetroCommission.ctx, holder.image, imgByte);
                task.execute(new String[0]);
                holder.image.setTag(R.id.imageView4, task);
            }

            //--- Resend ---
            if (holder.imgResend != null) {
                // The row id and confirmation flag are captured as finals because the click
                // listener runs after this bind has returned.
                final int iRowID = item.getiRowID();
                final String sNeedConfirmSending = item.getStrNeedConf();
                String sUploadTime = item.getsTimeUpload();
                // A missing upload time is treated as empty, which skips the resend check
                // altogether.
                if (sUploadTime == null) {
                    sUploadTime = "";
                }
                if (!sUploadTime.isEmpty()) {
                    // "Now" is taken from the database-date helper rather than the device clock,
                    // so both timestamps being compared share one format.
                    String nowDate = _Global.CurrentDbDate(0, 0, 0);
                    // Both the stored upload time and the current database date must match this
                    // ISO-like pattern, including milliseconds and a numeric zone offset. If
                    // either fails to parse, the resend check is skipped for this bind.
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date UploadDate = null;
                    Date nowDates;
                    try {
                        UploadDate = f.parse(sUploadTime);
                        nowDates = f.parse(nowDate);

                        // 30 seconds before now
                        Calendar c = Calendar.getInstance();
                        c.setTime(nowDates);
                        c.add(Calendar.SECOND, -30);

                        // The resend button is considered only for uploads stamped more than 30
                        // seconds before the current database time. For example, an upload at
                        // 10:00:00 qualifies once now is 10:00:31 or later. Newer rows keep
                        // whatever visibility the button already had.
                        if (UploadDate.getTime() < c.getTime().getTime()) {
                            // Only send statuses "40" and "30" show the resend button. Any other
                            // status on an old enough upload hides it.
                            if (item.getStrSendStatus().equalsIgnoreCase("40") || item.getStrSendStatus().equalsIgnoreCase("30")) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbProduct dbProd = new dbProduct(getApplicationContext());
                                        // A resend tap marks the row with status "30" and keeps
                                        // its need-confirmation value. It then raises the global
                                        // flag so pending data is posted again, and hides the
                                        // button to stop a second tap.
                                        dbProd.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        dbProd.close();
                                        _Global.boolHasNewDataToBePost = true;
                                        v.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                holder.imgResend.setVisibility(View.GONE);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            //--- db Temp ---
            final dbPOSTemp dbpos = new dbPOSTemp(ProductMetroCommission.ctx);
            final dbBUYTemp dbbuy = new dbBUYTemp(ProductMetroCommission.ctx);
            final dbPOSCreditTemp dbCredit = new dbPOSCreditTemp(ProductMetroCommission.ctx);
            final dbDepositTemp dbDeposit = new dbDepositTemp(ProductMetroCommission.ctx);
            final dbQSTemp dbQstemp = new dbQSTemp(ProductMetroCommission.ctx);
            final dbSCNTemp dbScntemp = new dbSCNTemp(ProductMetroCommission.ctx);
            final dbVoucherTemp dbVctemp = new dbVoucherTemp(ProductMetroCommission.ctx);
            final dbSOTemp sotemp = new dbSOTemp(ProductMetroCommission.ctx);
            final dbBuyCreditTemp buyCreditTemp = new dbBuyCreditTemp(ProductMetroCommission.ctx);
            final dbBrokenTemp brokenTemp = new dbBrokenTemp(ProductMetroCommission.ctx);
            final dbBigBUY buy = new dbBigBUY(ProductMetroCommission.ctx);
            final dbBigBuyCredit credit = new dbBigBuyCredit(ProductMetroCommission.ctx);
            final dbBigVoucher voucher = new dbBigVoucher(ProductMetroCommission.ctx);
            final dbPO po = new dbPO(ProductMetroCommission.ctx);

            // The quantity defaults to 0 so rows with no line in the current document show zero.
            // In that case the model price keeps its original value.
            double dbQty = 0;
            int intPlu = 0;
            // A null barcode is treated as empty, which selects lookup by product code.
            String bcode = item.getBarcode();
            if (bcode == null) {
                bcode = "";
            }
            if (bcode.isEmpty()) {
                bcode = item.getStrCode(); //getStrCode
                intPlu = 3;
            }

            // Every branch closes its cursor after reading, and a new one is opened on each bind.
            Cursor CrPos = null;
            // AppConstants.intPageProduct selects which temporary document table backs this
            // screen. Values 0 to 12 and 15 to 21 are handled, and 13, 14 or any other value shows
            // the model price with no count set. Each branch must read that table's own qty and
            // price columns.
            if (AppConstants.intPageProduct == 0) {
                CrPos = dbpos.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_pos_item_qty"));
                    // When the item is already on the document, its stored price replaces the
                    // model price. The same row then shows the same price after scrolling.
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_pos_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                // Quantities are shown through format 3 and prices through format 1 of
                // CsgProviderHelper.
                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 1) {
                CrPos = dbbuy.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_buy_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_buy_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 2) {
                CrPos = dbCredit.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_pos_credit_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_pos_credit_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 3) {
                CrPos = dbDeposit.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_deposit_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_deposit_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 4) {
                CrPos = dbQstemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_qs_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_qs_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 5) {
                CrPos = dbScntemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_scn_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_scn_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 6) {
                CrPos = dbVctemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_voucher_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_voucher_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 7) {
                CrPos = sotemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_so_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_so_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 8) {
                CrPos = buyCreditTemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_buy_credit_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_buy_credit_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 9) {
                CrPos = brokenTemp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_broken_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_broken_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 10) {
                CrPos = buy.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_buy_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_buy_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 11) {
                CrPos = credit.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_buy_credit_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 12) {
                CrPos = voucher.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_voucher_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_bigstore_voucher_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 15) {
                CrPos = po.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_po_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_po_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            }else if (AppConstants.intPageProduct == 16) {
                // Pages 16 to 21 open their table inside the branch, while the others use the
                // instances created above for every bind.
                dbDeliveryOrderMTemp temp = new dbDeliveryOrderMTemp(ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_doa_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_doa_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();

            }else if (AppConstants.intPageProduct == 17) {
                dbGoodReceivedNoteTemp temp = new dbGoodReceivedNoteTemp (ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_grn_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_grn_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();

            }else if (AppConstants.intPageProduct == 18) {
                dbBCNTemp temp = new dbBCNTemp (ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_bcn_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_bcn_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            }else if (AppConstants.intPageProduct == 19) {
                dbTransfer temp = new dbTransfer (ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_transfer_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_transfer_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 20) {
                dbPR temp = new dbPR (ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_pr_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_pr_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();
            } else if (AppConstants.intPageProduct == 21) { //TRANSFER-STOCK
                dbTransferStock temp = new dbTransferStock(ProductMetroCommission.ctx);
                CrPos = temp.getPOSItemsQty(bcode, intPlu);
                if (CrPos.getCount() != 0) {
                    CrPos.moveToFirst();
                    // Page 21 reads the same transfer column names as page 19, but from the
                    // stock-transfer table.
                    dbQty = CrPos.getDouble(CrPos.getColumnIndex("s_transfer_item_qty"));
                    item.setPrice(CsgProviderHelper.Format(1, CrPos.getDouble(CrPos.getColumnIndex("s_transfer_item_price"))));
                    holder.price.setText(item.getPrice());
                }

                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                CrPos.close();

            }

            // The delete button lowers the quantity through updateQty and then re-reads the row.
            // Nothing happens unless the stored quantity is above zero.
            holder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double dbQty = 0;

                    int intPlu = 0;
                    String bcode = item.getBarcode();
                    if (bcode == null) {
                        bcode = "";
                    }
                    if (bcode.isEmpty()) {
                        bcode = item.getStrCode(); //getStrCode
                        intPlu = 3;
                    }
                    Cursor CrPos;
                    if (AppConstants.intPageProduct == 0) {
                        CrPos = dbpos.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            // The stored quantity is truncated to an int, so a fractional quantity
                            // below 1, such as 0.5, counts as zero and is never lowered.
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_pos_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbpos.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbpos.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_pos_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            // The new quantity is truncated before the test, so anything under 1
                            // after the update removes the line. For example, 1.5 lowered to 0.5
                            // deletes it.
                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                // Page 0 deletes without notifying any screen, and so does page 21
                                // below.
                                dbpos.deleteItem(bcode, intPlu);
                            }
                        }
                        // The count is written again after the branch, so it shows 0 when the line
                        // is absent or was removed.
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 1) {
                        CrPos = dbbuy.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_buy_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbbuy.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbbuy.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_buy_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbbuy.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                // After a line is deleted, the owning screen's handler is sent an
                                // empty message so it can refresh. Several pages share one
                                // handler: pages 1, 3 and 10 use BUYActivity, and pages 5, 6 and
                                // 12 use SaleCreditNoteActivity.
                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 2) {
                        CrPos = dbCredit.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_pos_credit_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbCredit.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbCredit.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_pos_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbCredit.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                POSCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 3) {
                        CrPos = dbDeposit.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_deposit_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbDeposit.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbDeposit.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_deposit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbDeposit.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 4) {
                        CrPos = dbQstemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_qs_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbQstemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbQstemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_qs_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbQstemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                QSActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 5) {
                        CrPos = dbScntemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_scn_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbScntemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbScntemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_scn_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbScntemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 6) {
                        CrPos = dbVctemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_voucher_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbVctemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbVctemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_voucher_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbVctemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 7) {
                        CrPos = sotemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_so_item_qty"));
                        }
                        if (intOldQty > 0) {
                            sotemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = sotemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_so_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                sotemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                SaleOrderActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 8) {
                        CrPos = buyCreditTemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_buy_credit_item_qty"));
                        }
                        if (intOldQty > 0) {
                            buyCreditTemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = buyCreditTemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_buy_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                buyCreditTemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                BuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 9) {
                        CrPos = brokenTemp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_broken_item_qty"));
                        }
                        if (intOldQty > 0) {
                            brokenTemp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = brokenTemp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_broken_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                brokenTemp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                ShopFloor_BrokenIn.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 10) {
                        CrPos = buy.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_bigstore_buy_item_qty"));
                        }
                        if (intOldQty > 0) {
                            buy.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = buy.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_bigstore_buy_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                buy.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                BUYActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 11) {
                        CrPos = credit.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                        }
                        if (intOldQty > 0) {
                            credit.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = credit.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                credit.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                BuyCreditActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 12) {
                        CrPos = voucher.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_bigstore_voucher_item_qty"));
                        }
                        if (intOldQty > 0) {
                            voucher.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = voucher.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_bigstore_voucher_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                voucher.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                SaleCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }else if (AppConstants.intPageProduct == 15) {
                        CrPos = po.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_po_item_qty"));
                        }
                        if (intOldQty > 0) {
                            po.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = po.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_po_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                po.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                POActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }else if (AppConstants.intPageProduct == 16) {
                        final dbDeliveryOrderMTemp dbdoa = new dbDeliveryOrderMTemp(ProductMetroCommission.ctx);
                        CrPos = dbdoa.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_doa_item_qty"));
                        }
                        if (intOldQty > 0) {
                            dbdoa.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = dbdoa.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_doa_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                dbdoa.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                DeliveryOrderMActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();

                    }else if (AppConstants.intPageProduct == 17) {
                        final dbGoodReceivedNoteTemp temp = new dbGoodReceivedNoteTemp(ProductMetroCommission.ctx);
                        CrPos = temp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_grn_item_qty"));
                        }
                        if (intOldQty > 0) {
                            temp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = temp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_grn_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                temp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                GoodReceivedNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();

                    }
                    else if (AppConstants.intPageProduct == 18) {
                        final dbBCNTemp temp = new dbBCNTemp(ProductMetroCommission.ctx);
                        CrPos = temp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_bcn_item_qty"));
                        }
                        if (intOldQty > 0) {
                            temp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = temp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_bcn_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                temp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                BuyCreditNoteActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }

                    else if (AppConstants.intPageProduct == 19) {
                        final dbTransfer temp = new dbTransfer(ProductMetroCommission.ctx);
                        CrPos = temp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_transfer_item_qty"));
                        }
                        if (intOldQty > 0) {
                            temp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = temp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_transfer_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                temp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                TransferProdActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    } else if (AppConstants.intPageProduct == 20) {
                        final dbPR temp = new dbPR(ProductMetroCommission.ctx);
                        CrPos = temp.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_pr_item_qty"));
                        }
                        if (intOldQty > 0) {
                            temp.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = temp.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_pr_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                temp.deleteItem(bcode, intPlu);
                                Message msg = new Message();
                                PRActivity.mHandlerDel.sendMessage(msg);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }else if (AppConstants.intPageProduct == 21) { //TRANSFER STOCK
                        final dbTransferStock tempStock = new dbTransferStock(ProductMetroCommission.ctx);
                        CrPos = tempStock.getPOSItemsQty(bcode, intPlu);
                        int intOldQty = 0;
                        if (CrPos.getCount() > 0) {
                            intOldQty = CrPos.getInt(CrPos.getColumnIndex("s_transfer_item_qty"));
                        }
                        if (intOldQty > 0) {
                            tempStock.updateQty(bcode, intPlu);
                            Cursor CrPos1 = null;
                            CrPos1 = tempStock.getPOSItemsQty(bcode, intPlu);
                            if (CrPos1.getCount() != 0) {
                                CrPos.moveToFirst();
                                dbQty = CrPos1.getDouble(CrPos.getColumnIndex("s_transfer_item_qty"));
                                holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                            }

                            int iQty = (int) dbQty;
                            if (iQty == 0) {
                                tempStock.deleteItem(bcode, intPlu);
                            }
                        }
                        holder.count.setText(CsgProviderHelper.Format(3, dbQty));
                        CrPos.close();
                    }
                }
            });

            // Tapping a row opens the details dialog only when the activity was started with the
            // "SelectProduct" extra. Otherwise rows do not respond to taps.
            if (getIntent().getStringExtra("SelectProduct") != null) {
                holder.rlProdDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String sBarcode = items.get(position).getBarcode();
                        final String sCode = items.get(position).getStrCode(); //getStrCode
                        final String sName = items.get(position).getProductName();
                        final String sProdType = items.get(position).getsProdType();
                        final String sOBjective = items.get(position).getsObjective();

                        final dbBUYTemp dbtemp = new dbBUYTemp(ProductMetroCommission.ctx);
                        final dbPOSTemp dbPOSTemp = new dbPOSTemp(ProductMetroCommission.ctx);
                        final dbPOSCreditTemp dbPOSCreditTemp = new dbPOSCreditTemp(ProductMetroCommission.ctx);
                        final dbDepositTemp dbDepositTemp = new dbDepositTemp(ProductMetroCommission.ctx);
                        final dbQSTemp dbQSTemp = new dbQSTemp(ProductMetroCommission.ctx);
                        new dbVoucherTemp(ProductMetroCommission.ctx);
                        final dbBigBUY buy = new dbBigBUY(ProductMetroCommission.ctx);
                        final dbBigBuyCredit credit = new dbBigBuyCredit(ProductMetroCommission.ctx);
                        final dbBigVoucher voucher = new dbBigVoucher(ProductMetroCommission.ctx);
                        final dbPO po = new dbPO(ProductMetroCommission.ctx);

                        dbProduct dbProd = new dbProduct(ProductMetroCommission.ctx);
                        // The master-unit lookup uses the raw barcode, even when it is blank. The
                        // launch extras below may replace it.
                        String unitPrice = dbProd.getUnitM(sBarcode); // Unit
                        String b = sBarcode;
                        if (b == null) {
                            b = "";
                        }
                        // A blank or null barcode switches the lookup to the product code with PLU
                        // flag 3, and flag 0 is used for a real barcode. Every storage call in
                        // this adapter depends on this same pairing.
                        int PlU = 0;
                        if (b.isEmpty()) {
                            b = sCode;
                            PlU = 3;
                        }

                        // The unit shown and stored depends on which launch extra is present.
                        // Sale-side extras take the sale unit and purchase-side extras take the
                        // purchase unit. Only the first matching extra counts, in the order listed
                        // here. With none of them present, the unit from getUnitM on the raw
                        // barcode is kept.
                        if (getIntent().getStringExtra("FirstPOS") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FirstProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("SecondBUY") != null) {
                            unitPrice = dbProd.getUnitBuy(b, PlU);
                        } else if (getIntent().getStringExtra("SecondProduct") != null) {
                            unitPrice = dbProd.getUnitBuy(b, PlU);
                        }else if (getIntent().getStringExtra("BIProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        }else if (getIntent().getStringExtra("POProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        }else if (getIntent().getStringExtra("BcnProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        }else if (getIntent().getStringExtra("FTRProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        }else if (getIntent().getStringExtra("PRProduct")!=null){
                            unitPrice = dbProd.getUnitBuy(b,PlU);
                        } else if (getIntent().getStringExtra("ThirdCredit") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("ThirdProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FourthDeposit") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FourthProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FiveQS") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FiveProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("SixSCN") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("SixProduct") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        } else if (getIntent().getStringExtra("FirstProduct_so") != null) {
                            unitPrice = dbProd.getUnitSale(b, PlU);
                        }else if (getIntent().getStringExtra("BrokenProduct")!=null){
                            unitPrice = dbProd.getUnitSale(b,PlU);
                        }
                        dbProd.close();

                        // Copied into a final so the handler can use the unit resolved at tap
                        // time.
                        final String sUnit2 = unitPrice;
                        // The handler is rebuilt on every tap of a product row, so only the row
                        // tapped last receives the details dialog's answer. It captures this
                        // holder, this item and the unit resolved just above. A dialog answer for
                        // an earlier row is therefore written against the most recently tapped
                        // row.
                        mHandlerItemDetails = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // The message's obj must be a Bundle carrying "price", "qty",
                                // "description", "barcode" and "code".
                                Bundle bundles = (Bundle) msg.obj;
                                String unitPrice = sUnit2;
                                String price = bundles.getString("price");
                                String qty = bundles.getString("qty");
                                String description = bundles.getString("description");

                                // The row and the model are updated before the table is, so the
                                // row shows the new values even if the write does nothing.
                                holder.price.setText(price);
                                holder.count.setText(qty);
                                item.setPrice(price);

                                Number mPri = 0;
                                Number mQty = 0;
                                try {
                                    // Price and quantity come back as display text in the device
                                    // locale, with grouping separators. They are parsed with the
                                    // same locale that produced them, because Double.parseDouble
                                    // alone would reject a grouping comma.
                                    mPri = NumberFormat.getNumberInstance(Locale.getDefault()).parse(price);
                                    mQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                double dblPLU = 0;

                                // The parsed Number is turned into a string and back to a double.
                                // If either parse above failed, the value stays at its default of
                                // 0. For example, "1,250.50" in a comma-grouping locale parses to
                                // 1250.5.
                                double dblPri = Double.parseDouble(mPri.toString());
                                double dblQty = Double.parseDouble(mQty.toString());

                                String barcode = bundles.getString("barcode");
                                if (barcode == null) {
                                    barcode = "";
                                }
                                // The key and the PLU flag follow the same rule as everywhere else
                                // in this adapter. A blank barcode falls back to the product code
                                // with flag 3, otherwise the barcode is used with flag 0.
                                if (barcode.isEmpty()) {
                                    barcode = bundles.getString("code"); //getStrCode
                                    dblPLU = 3;
                                }
                                // Saving details replaces the line rather than editing it. The old
                                // row is deleted by barcode or code, and a new row is added only
                                // when the dialog's quantity is above zero. A quantity of zero or
                                // less therefore leaves the item removed from the document.
                                if (AppConstants.intPageProduct == 0) {
                                    // Pages 0 and 2 also pass the price to deleteItem, while the
                                    // other pages delete by key and PLU flag alone.
                                    dbPOSTemp.deleteItem(barcode, (int) dblPLU, dblPri);
                                    if (dblQty > 0) {
                                        // The row is added under sBarcode and sCode as captured at
                                        // tap time, while the delete above uses the barcode or
                                        // code returned in the bundle.
                                        dbPOSTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType, description);
                                    }
                                } else if (AppConstants.intPageProduct == 1) {
                                    dbtemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        // The buy page passes the product objective as the last
                                        // argument, where the sale-style pages 0 and 2 pass the
                                        // dialog's description.
                                        dbtemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType, sOBjective);
                                    }
                                } else if (AppConstants.intPageProduct == 2) {
                                    dbPOSCreditTemp.deleteItem(barcode, (int) dblPLU, dblPri);
                                    if (dblQty > 0) {
                                        dbPOSCreditTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType, description);
                                    }
                                } else if (AppConstants.intPageProduct == 3) {
                                    dbDepositTemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        // From this page on, AddPosItem takes no description or
                                        // objective argument.
                                        dbDepositTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 4) {
                                    dbQSTemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        dbQSTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 5) {
                                    dbScntemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        dbScntemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 6) {
                                    dbVctemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        dbVctemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 7) {
                                    sotemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        sotemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 8) {
                                    buyCreditTemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        buyCreditTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 9) {
                                    brokenTemp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        brokenTemp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 10) {
                                    buy.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        buy.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 11) {
                                    credit.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        credit.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 12) {
                                    voucher.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        voucher.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 15) {
                                    po.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        po.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                }  else if (AppConstants.intPageProduct == 16) {
                                    final dbDeliveryOrderMTemp temp = new dbDeliveryOrderMTemp(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 17) {
                                    final dbGoodReceivedNoteTemp temp = new dbGoodReceivedNoteTemp(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                }else if (AppConstants.intPageProduct == 18) {
                                    final dbBCNTemp temp = new dbBCNTemp(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                }else if (AppConstants.intPageProduct == 19) {
                                    final dbTransfer temp = new dbTransfer(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 20) {
                                    final  dbPR temp = new dbPR(ProductMetroCommission.ctx);
                                    temp.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        temp.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                } else if (AppConstants.intPageProduct == 21) {//transfer stock
                                    final dbTransferStock tempStock = new dbTransferStock(ProductMetroCommission.ctx);
                                    tempStock.deleteItem(barcode, (int) dblPLU);
                                    if (dblQty > 0) {
                                        tempStock.AddPosItem(sBarcode, sName, 1, dblQty, dblPri, unitPrice, unitPrice, null, sCode, sProdType);
                                    }
                                }
                            }
                        };


                        // The bundle carries the row's current on-screen price and quantity, so
                        // the dialog opens with what this row shows now. The stock fields are
                        // passed through unchanged from the item model.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", sBarcode);
                        bundle.putString("pdname", holder.name.getText().toString());
                        bundle.putString("price", holder.price.getText().toString());
                        bundle.putString("qty", holder.count.getText().toString());
                        bundle.putString("code", sCode); //getStrCode
                        // The unit sent to the dialog is the one resolved from the launch extras.
                        bundle.putString("unit", unitPrice);
                        bundle.putString("description", items.get(position).getsDescription());
                        bundle.putString("stock_unit", items.get(position).getUnitStock());
                        bundle.putString("stock_org_qty", items.get(position).getOrgStockQty());
                        bundle.putString("stock_shop_qty", items.get(position).getShopStockQty());
                        bundle.putString("stock_user_qty", items.get(position).getUserStockQty());
                        bundle.putString("stock_org_status", items.get(position).getOrgStockStatus());
                        bundle.putString("stock_shop_status", items.get(position).getShopStockStatus());
                        bundle.putString("stock_user_status", items.get(position).getUserStockStatus());
                        bundle.putString("type_prod", items.get(position).getsProdType());
                        // The dialog's result returns through mHandlerItemDetails, which was set
                        // just above.
                        getItemDetailsDialog(bundle);
                    }
                });
            }


            // Refresh pulls the current product price from the master table into this document's
            // line and onto the row. Nothing happens when the product is not found or the cursor
            // is null.
            holder.imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbProduct dbProd = new dbProduct(ProductMetroCommission.ctx);
                    String bcode = item.getBarcode();
                    if (bcode == null) {
                        bcode = "";
                    }
                    int plu = 0;
                    if (bcode.isEmpty()) {
                        bcode = item.getStrCode(); //getStrCode
                        plu = 3;
                    }
                    // The lookup uses the same key and PLU-flag pairing as the document tables.
                    Cursor crProd = dbProd.getProd(bcode, plu);

                    int count = 0;
                    if (crProd != null) {
                        count = crProd.getCount();
                    }
                    // The price is read from the product cursor as returned.
                    if (count > 0) {
                        Number mPrice = 0;
                        // Sale-style pages take the selling price and purchase-style pages take
                        // the cost price. Pages 1, 10, 17 and 18 use s_gprod_cost_price, and every
                        // other page uses s_gprod_price.
                        if (AppConstants.intPageProduct == 0) {
                            // The price is formatted for display first and then parsed back with
                            // the device locale, so the value stored and the value shown come from
                            // the same text. For example, 12.5 becomes "12.50", which parses back
                            // to 12.5.
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // If the parse fails, the price stays 0, and 0 is stored and shown.
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbPOSTemp dbpos = new dbPOSTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 1) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_cost_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBUYTemp dbpos = new dbBUYTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 2) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbPOSCreditTemp dbpos = new dbPOSCreditTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 3) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbDepositTemp dbpos = new dbDepositTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 4) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbQSTemp dbpos = new dbQSTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 5) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbSCNTemp dbpos = new dbSCNTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 6) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbVoucherTemp dbpos = new dbVoucherTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 7) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbSOTemp dbpos = new dbSOTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 8) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBuyCreditTemp dbpos = new dbBuyCreditTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 9) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBrokenTemp dbpos = new dbBrokenTemp(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 10) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_cost_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBigBUY dbpos = new dbBigBUY(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 11) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBigBuyCredit dbpos = new dbBigBuyCredit(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 12) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbBigVoucher dbpos = new dbBigVoucher(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        } else if (AppConstants.intPageProduct == 15) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            dbPO dbpos = new dbPO(ProductMetroCommission.ctx);
                            dbpos.updatePrice(bcode, dblPrice, plu);
                            dbpos.close();
                            holder.price.setText(currentPrice);
                        }else if (AppConstants.intPageProduct == 16) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbDeliveryOrderMTemp dbdoa = new dbDeliveryOrderMTemp(ProductMetroCommission.ctx);
                            // This table's updatePrice is given a boxed Double, unlike the other
                            // pages.
                            dbdoa.updatePrice(bcode, Double.valueOf(dblPrice), plu);
                            dbdoa.close();
                            holder.price.setText(currentPrice);

                        } else if (AppConstants.intPageProduct == 17) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_cost_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbGoodReceivedNoteTemp dbgrn = new dbGoodReceivedNoteTemp(ProductMetroCommission.ctx);
                            dbgrn.updatePrice(bcode, dblPrice, plu);
                            dbgrn.close();
                            holder.price.setText(currentPrice);

                        }else if (AppConstants.intPageProduct == 18) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_cost_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbBCNTemp dbBcn = new dbBCNTemp(ProductMetroCommission.ctx);
                            dbBcn.updatePrice(bcode, dblPrice, plu);
                            dbBcn.close();
                            holder.price.setText(currentPrice);

                        }
                        else if (AppConstants.intPageProduct == 19) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbTransfer grnt = new dbTransfer(ProductMetroCommission.ctx);
                            grnt.updatePrice(bcode, dblPrice, plu);
                            grnt.close();
                            holder.price.setText(currentPrice);

                        } else if (AppConstants.intPageProduct == 20) {
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbPR grnt = new dbPR(ProductMetroCommission.ctx);
                            grnt.updatePrice(bcode, dblPrice, plu);
                            grnt.close();
                            holder.price.setText(currentPrice);
                        }else if (AppConstants.intPageProduct == 21) {//for transfer stock
                            String currentPrice = CsgProviderHelper.Format(1, crProd.getDouble(crProd.getColumnIndex("s_gprod_price")));
                            try {
                                mPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(currentPrice);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            double dblPrice = Double.parseDouble(mPrice.toString());
                            final dbTransferStock dbTrans = new dbTransferStock(ProductMetroCommission.ctx);
                            dbTrans.updatePrice(bcode, dblPrice, plu);
                            dbTrans.close();
                            holder.price.setText(currentPrice);
                        }
                        // The product cursor is closed only on the found path.
                        crProd.close();
                    }

                }
            });
        }
    }
}
