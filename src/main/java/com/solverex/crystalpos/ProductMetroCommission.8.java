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

public class ProductMetroCommission extends AppCompatActivity {

    /**
     * This static context is shared by the adapter for database access and loading animations.
     */
    static Context ctx;

    public class DataProductAdapter extends RecyclerView.Adapter<DataProductAdapter.ViewHolder>
            implements View.OnClickListener {

        /**
         * Rebuilds the temporary BOM copy for one head item. The temp tables are cleared first,
         * then each component row with a barcode is copied in, keyed by the head barcode.
         */
        public void ReloadItemFromBom(String itemcode) {
            dbBOMTemp db = new dbBOMTemp(ctx);
            db.resetTables();
            db.close();

            dbBOM bomdb = new dbBOM(ctx);
            Cursor pdComponent = bomdb.getAllItemInBOM(itemcode);


            if(pdComponent != null) {
                // Moving to the first row and then calling moveToNext each pass keeps the loop
                // bounded by getCount. An empty cursor runs zero passes.
                pdComponent.moveToFirst();
                for (int j = 0; j < pdComponent.getCount(); j++) {
                    String itemcode2 = pdComponent.getString(pdComponent.getColumnIndex("s_bom_item_barcode"));
                    // Rows with no component barcode are skipped but still stepped past below, so
                    // the loop keeps going.
                    if (itemcode2 != null) {

                        String itemname = pdComponent.getString(pdComponent.getColumnIndex("s_bom_item_name"));
                        double itemcost = pdComponent.getDouble(pdComponent.getColumnIndex("s_bom_item_cost"));
                        double itemqty = pdComponent.getDouble(pdComponent.getColumnIndex("s_bom_item_qty"));
                        String prodUnit = pdComponent.getString(pdComponent.getColumnIndex("s_prod_unit"));
                        String baruid = pdComponent.getString(pdComponent.getColumnIndex("s_bom_item_code"));

                        ContentValues values = new ContentValues();
                        values.put("s_bom_head_barcode", itemcode);
                        values.put("s_bom_item_barcode", itemcode2);
                        values.put("s_bom_item_name", itemname);
                        // Cost is stored as text rounded to two decimals, so 3.456 becomes "3.46".
                        // Quantity keeps four decimals, so 1.5 becomes "1.5000". String.format
                        // uses the default locale, so the decimal separator follows the device
                        // settings.
                        values.put("s_bom_item_cost", String.format("%.2f", itemcost));
                        values.put("s_bom_item_qty", String.format("%.4f", itemqty));
                        values.put("s_prod_unit", prodUnit);
                        values.put("s_bom_item_code", baruid);

                        db.addItem(itemcode, values);
                    }
                    pdComponent.moveToNext();
                }
                // The cursor is closed only when one was returned. The BOM database below is
                // closed in both cases.
                pdComponent.close();
            }
            bomdb.close();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView textGroupName;
            public TextView name;
            public TextView price;
            public TextView count;
            public ImageView image;
            public ImageView imageDel;
            public LinearLayout rlCart;
            public LinearLayout rlProdDetail;
            public ImageView imagecart;
            public ImageView imageRefresh;
            public TextView barcode;
            public Button btbom;
            public ImageView imgResend;
            public TextView txtDownload;
            public ImageView imgOrgStockStatus;
            public TextView txtOrgStockQty;
            public LinearLayout llStock;
            public TextView txtStockUnit;
            public ProgressBar progressBar;
            public TextView txtUnit;

            public ViewHolder(View view) {
                super(view);

                name = (TextView) view.findViewById(R.id.textProductName);
                price = (TextView) view.findViewById(R.id.textAmt);
                image = (ImageView) view.findViewById(R.id.imageProduct);
                count = (TextView) view.findViewById(R.id.count);
                imageDel = (ImageView) view.findViewById(R.id.delcart);
                rlCart = (LinearLayout) view.findViewById(R.id.rlCart);
                imagecart = (ImageView) view.findViewById(R.id.cart);
                rlProdDetail = (LinearLayout) view.findViewById(R.id.rlProdDetail);
                imageRefresh = (ImageView) view.findViewById(R.id.imgRefresh);
                // Any decode task stored on the image under this id is cancelled further down, so
                // it stops working on this view.
                DecodeTask task = (DecodeTask) image.getTag(R.id.imageProduct);
                txtDownload = (TextView) view.findViewById(R.id.txtDownload);
                imgResend = (ImageView) view.findViewById(R.id.imgResend);
                txtOrgStockQty = (TextView) view.findViewById(R.id.txtOrgStockQty);
                imgOrgStockStatus = (ImageView) view.findViewById(R.id.imgQtyOrgStatus);
                txtStockUnit = (TextView) view.findViewById(R.id.txtStockUnit);
                llStock = (LinearLayout) view.findViewById(R.id.llStock);

                // The cart controls are only shown when the screen was opened to pick a product
                if(getIntent().getStringExtra("SelectProduct") != null) {
                    rlCart.setVisibility(View.VISIBLE);
                }else {
                    rlCart.setVisibility(View.INVISIBLE);
                    // The progress bar is looked up only outside product-select mode, so it stays
                    // null when the cart is shown.
                    progressBar = view.findViewById(R.id.progressWebConnect);
                }


                barcode = (TextView) view.findViewById(R.id.barcode);
                btbom = view.findViewById(R.id.btBom);
                // The BOM button is always hidden when a holder is created.
                btbom.setVisibility(View.GONE);
                textGroupName = (TextView) view.findViewById(R.id.textGroupName);

                if(task != null){
                    task.cancel(true);
                }

                txtUnit = (TextView) view.findViewById(R.id.txtUnit);



            }
        }

        /**
         * This sets the bounce animation on the row's view, so it runs on that row when it is
         * drawn.
         */
        public void animate(RecyclerView.ViewHolder viewHolder) {
            final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
            viewHolder.itemView.setAnimation(animAnticipateOvershoot);
        }

        public ArrayList<modelProductXSact> items;


        @Override
        public int getItemCount() {
            // items must be assigned before the list asks for its count, or this throws a
            // NullPointerException.
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

    }
}
