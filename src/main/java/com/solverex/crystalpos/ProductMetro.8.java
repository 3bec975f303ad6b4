package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;

public class ProductMetro extends AppCompatActivity {

    static Context ctx;

    public class DataProductAdapter extends RecyclerView.Adapter<ProductMetro.DataProductAdapter.ViewHolder> implements View.OnClickListener{
        public ArrayList<modelProductXSact> items;

        // Refills the temporary BOM table with the items of the given BOM head.
        public void ReloadItemFromBom(String s_bom_head_barcode)
        {
            dbBOMTemp db = new dbBOMTemp(ctx);
            // Existing temp rows are cleared before any lookup, so a head barcode with no BOM rows
            // still leaves the temporary table empty.
            db.resetTables();
            // The helper is closed here yet its addItem is still called inside the loop below, so
            // addItem must work on a closed helper or reopen its own database.
            db.close();

            ContentValues vals ;
            dbBOM dbBomHelper = new dbBOM(ctx);

            Cursor cTmp = dbBomHelper.getAllItemInBOM(s_bom_head_barcode);
            // A null cursor skips the copy entirely; the temporary table then stays empty after
            // the reset above.
            if (cTmp != null) {
                cTmp.moveToFirst();
                for (int i=0; i < cTmp.getCount();i++) {
                    String s_bom_item_barcode   = cTmp.getString(cTmp.getColumnIndex("s_bom_item_barcode"));
                    // Rows without an item barcode are skipped, but the cursor still advances at
                    // the bottom of the loop.
                    if(s_bom_item_barcode!=null) {
                        String s_bom_item_name = cTmp.getString(cTmp.getColumnIndex("s_bom_item_name"));
                        // The cost and quantity columns are read as doubles and written back as
                        // text strings.
                        double d_bom_item_cost = cTmp.getDouble(cTmp.getColumnIndex("s_bom_item_cost"));
                        double d_bom_item_qty = cTmp.getDouble(cTmp.getColumnIndex("s_bom_item_qty"));
                        String s_bom_item_unit = cTmp.getString(cTmp.getColumnIndex("s_prod_unit"));
                        String s_bom_item_code = cTmp.getString(cTmp.getColumnIndex("s_bom_item_code"));
                        vals = new ContentValues();
                        vals.put("s_bom_head_barcode", s_bom_head_barcode);
                        vals.put("s_bom_item_barcode", s_bom_item_barcode);
                        vals.put("s_bom_item_name", s_bom_item_name);
                        // Cost is stored rounded to two decimals, for example 3.456 becomes
                        // "3.46"; the default locale may print a comma as the decimal mark.
                        vals.put("s_bom_item_cost", String.format("%.2f", Double.valueOf(d_bom_item_cost)));
                        // Quantity keeps four decimals, for example 0.12345 becomes "0.1235", so
                        // small fractional quantities survive the copy.
                        vals.put("s_bom_item_qty", String.format("%.4f", Double.valueOf(d_bom_item_qty)));
                        vals.put("s_prod_unit", s_bom_item_unit);
                        vals.put("s_bom_item_code", s_bom_item_code);
                        db.addItem(s_bom_head_barcode, vals);
                    }
                    // Advancing on every pass, skipped rows included, keeps the loop count matched
                    // to the cursor rows.
                    cTmp.moveToNext();
                }
                cTmp.close();
            }
            dbBomHelper.close();
        }

        @Override
        public int getItemCount() {
            // The items list must be set before the adapter is attached, otherwise this throws.
            return this.items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public void animate(RecyclerView.ViewHolder holder) {
            // The animation is loaded from the static context, so ctx must be assigned before any
            // holder is animated.
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            holder.itemView.setAnimation(animation);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;

            public ImageView image;
            public ImageView imagecart;
            public ImageView imageDel;
            public ImageView imageRefresh;
            public ImageView imageAdd;
            public ImageView imgOrgStockStatus;
            public ImageView imgResend;
            public LinearLayout rlCart;
            public LinearLayout rlProdDetail;
            public LinearLayout llStock;
            public TextView count;
            public TextView price;
            public TextView barcode;
            public TextView txtDownload;
            public TextView txtOrgStockQty;
            public TextView txtStockUnit;
            public ProgressBar progressBar;
            public Button btbom;

            public TextView textGroupName;
            public TextView txtUnit;
            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView)itemView.findViewById(R.id.textProductName);
                price = (TextView)itemView.findViewById(R.id.textAmt);
                image = (ImageView)itemView.findViewById(R.id.imageProduct);
                count = (TextView)itemView.findViewById(R.id.count);
                imageDel = (ImageView)itemView.findViewById(R.id.delcart);
                imageAdd = (ImageView)itemView.findViewById(R.id.addcart);
                rlCart = (LinearLayout) itemView.findViewById(R.id.rlCart);
                imagecart = (ImageView)itemView.findViewById(R.id.cart);
                rlProdDetail = (LinearLayout)itemView.findViewById(R.id.rlProdDetail);
                imageRefresh = (ImageView)itemView.findViewById(R.id.imgRefresh);

                // The tag is read before any image is bound in this constructor, so it only holds
                // a task when the ImageView already carries one.
                DecodeTask dtask = (DecodeTask)image.getTag(R.id.imageProduct);
                txtDownload = (TextView)itemView.findViewById(R.id.txtDownload);
                imgResend = (ImageView)itemView.findViewById(R.id.imgResend);
                txtOrgStockQty = (TextView)itemView.findViewById(R.id.txtOrgStockQty);
                imgOrgStockStatus = (ImageView)itemView.findViewById(R.id.imgQtyOrgStatus);
                txtStockUnit = (TextView)itemView.findViewById(R.id.txtStockUnit);
                llStock = (LinearLayout)itemView.findViewById(R.id.llStock);

                // The cart controls show only when the launching intent carries a SelectProduct
                // extra; otherwise they stay invisible but keep their space in the layout.
                if(getIntent().getStringExtra("SelectProduct") != null) {
                    rlCart.setVisibility(View.VISIBLE);
                }
                else {
                    rlCart.setVisibility(View.INVISIBLE);
                    // The progress bar is looked up only outside product selection, so progressBar
                    // stays null when SelectProduct is present.
                    progressBar = (ProgressBar)itemView.findViewById(R.id.progressWebConnect);
                }

                barcode = (TextView)itemView.findViewById(R.id.barcode);
                btbom = (Button)itemView.findViewById(R.id.btBom);
                textGroupName = (TextView)itemView.findViewById(R.id.textGroupName);

                // Stop any image decode still pending for a recycled view
                if (dtask != null)
                    dtask.cancel(true);

                txtUnit = (TextView)itemView.findViewById(R.id.txtUnit);
            }
        }
    }
}
