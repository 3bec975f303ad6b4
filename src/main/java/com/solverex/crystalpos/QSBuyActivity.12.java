/*
 * Shows a modal dialog for entering one purchase line and saving it both to the dbQSBuyTemp table
 * and to the product table. The dialog reads its starting values from an argument Bundle. It first
 * looks the item up locally by barcode or by code. If the item is found, the identity fields are
 * locked; if not, RequestGProduct is scheduled. On confirm, the inputs are checked in a fixed
 * order and the row is written. The entered values then go back through the static
 * mHandlerItemDetails, so QSBuyActivity must set ctx, cvTextItem and that handler before the
 * dialog opens.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Hosts shared static state that the nested dialog reads directly instead of receiving it through
 * arguments.
 */
public class QSBuyActivity extends AppCompatActivity {

    /**
     * Context used for every database helper and Toast in the dialog; it must be non-null before
     * the dialog is created.
     */
    static Context ctx;
    /**
     * Maps view id names to text passed into dbTran.genView for each translated view.
     */
    static ContentValues cvTextItem;
    /**
     * Receives one Message per confirmed item, whose obj is a Bundle holding the raw strings as
     * typed.
     */
    static Handler mHandlerItemDetails;


    /**
     * Dialog fragment that collects barcode, code, name, unit, price and quantity for one item.
     * Its view is built entirely in onCreateView.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;

        EditText edtBarcode, edtProdName, edtUnit, edtQty, edtPrice, edtCode;
        String strBarcodeForSearch, sSelectUm = "";
        ImageView imgRefreshGProduct;

        TextView txtCountDown, txtErrorMsg;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;


        String sUnitCode = "";
        /**
         * Set true when the view is built and false on Yes-success or No; nothing in this class
         * reads it.
         */
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;

        boolean reqLitecall = false;
        /**
         * Copies style and theme into iStyle and iTheme, which are assigned without going through
         * f. It also attaches data as the arguments that onCreateView unpacks.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle data) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(data);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Translation runs right after inflation, so genView can rewrite labels before the
            // fields are looked up and filled below.
            getTranslateFromDbItem(vFragDialog);

            String strPdname="";
            String strPrice="";
            String strQty = "";
            String strCode = "";
            boolean boolEdit = false;

            // Without arguments all fields start empty and the local lookup at the end is skipped
            // entirely.
            Bundle bundle = getArguments();
            if (bundle == null) {
                strBarcodeForSearch="";
                strPdname = "";
                strPrice = "";
                strQty = "";
            } else {
                strBarcodeForSearch = bundle.getString("barcode");
                strPdname = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");

                // A non-empty code marks edit mode, which later turns off the duplicate-code check
                // for this code.
                if (!strCode.isEmpty()) boolEdit = true;
            }

            getDialog().setTitle("Item details");
            // Touching outside does not close the dialog, so only the Yes and No buttons clear
            // boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText)vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText)vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText)vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText)vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);


            dbCookies UserFrom = new dbCookies(QSBuyActivity.ctx);
            // When IsTeam is true the price field is read-only, so the price passed in the
            // arguments is saved unchanged.
            if(UserFrom.IsTeam())
            {
                edtPrice.setEnabled(false);
            }

            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);


            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            // The listener uses txtCountDown and txtErrorMsg, which are assigned a few lines
            // below. This works because a click can only arrive after onCreateView has returned.
            // It re-reads the barcode the user typed, switches the status area to the searching
            // state, and then calls RequestGProduct.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    RequestGProduct();
                }
            });
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);



            // set Text Field
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strPdname);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            new dbProduct(getActivity());

            // Watchers are attached after the initial setText calls, so the preset values are not
            // passed through them when the dialog opens.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // With a known barcode, focus goes straight to price, since identity fields are
            // usually locked by the lookup below.
            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            // Copied into a final local because the anonymous Yes listener can only capture
            // effectively final variables.
            final boolean isEdit = boolEdit;
            TextView textDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strBarcode = edtBarcode.getText().toString().trim();

                    String strPdname = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String strCode = edtCode.getText().toString();

                    // Opened only for the CheckCode duplicate test and closed at the end of every
                    // branch of this handler.
                    dbProduct mDbProduct = new dbProduct(QSBuyActivity.ctx);
                    Number PriceNumber = 0;
                    Number QtyNumber = 0;
                    // Parsing uses the default locale. For example, NumberFormat turns "3" into a
                    // Long 3, which becomes 3.0 below, and "1,234.5" under a comma-grouping locale
                    // gives 1234.5. A ParseException leaves both numbers at 0, even if only the
                    // quantity failed.
                    try {
                        PriceNumber = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        QtyNumber = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The Number is round-tripped through its string form, so both Long and Double
                    // results become a double.
                    double sPrice = Double.parseDouble(PriceNumber.toString());
                    double sQty = Double.parseDouble(QtyNumber.toString());


                    // The checks run in order: code, duplicate, name, quantity and then unit. Only
                    // the first failing one shows a Toast and moves focus, and the dialog stays
                    // open. Price is never checked, so a price of 0 is accepted.
                    if(strCode.isEmpty()){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT);
                        toast.show();
                        edtCode.requestFocus();
                    }else if(!isEdit && mDbProduct.CheckCode(strCode)){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Duplicate code", Toast.LENGTH_LONG);
                        toast.show();
                        edtCode.requestFocus();
                    }
                    else if(strPdname.isEmpty()){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT);
                        toast.show();
                        edtProdName.requestFocus();
                    }
                    else if(sQty <= 0){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT);
                        toast.show();
                        edtQty.requestFocus();
                    }else if(sSelectUm.isEmpty()){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Please Fill Unit", Toast.LENGTH_SHORT);
                        toast.show();
                        edtUnit.requestFocus();
                    }
                    else {
                        // Writes the buy line with the parsed numbers and the unit name from the
                        // field. sUnitCode is passed exactly as held, because nothing in this
                        // class assigns it.
                        dbQSBuyTemp mDbQSBuyTemp = new dbQSBuyTemp(getActivity().getApplicationContext());
                        mDbQSBuyTemp.AddPosItem(
                                strBarcode,strPdname,2,Double.valueOf(sQty),Double.valueOf(sPrice),sUnitCode,sSelectUm,null,strCode,"");

                        // Product
                        String sToday = _Global.getToday().substring(0, 10);
                        dbProduct mDbProduct2 = new dbProduct(getActivity().getApplicationContext());
                        // Also records the item in the product table, so a later lookup by this
                        // barcode or code finds it and locks the fields.
                        mDbProduct2.insertFromSale(
                                strBarcode, strCode, sUnitCode, sSelectUm, strPdname, sPrice, 0d);


                        // The message carries the unparsed price and quantity text, not sPrice and
                        // sQty, so the receiver must do its own parsing.
                        Bundle b = new Bundle();
                        b.putString("barcode", strBarcode);
                        b.putString("pdname", strPdname);
                        b.putString("price", strPrice);
                        b.putString("qty", strQty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", strCode);
                        Message message = new Message();
                        message.obj = b;
                        // Sent before dismiss, so it fails if mHandlerItemDetails is still null.
                        mHandlerItemDetails.sendMessage(message);

                        boolDialogOpen = false;
                        dismiss();
                    }
                    mDbProduct.close();
                }
            });

            TextView textDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });


            // The local lookup decides whether the item is already known. It runs only when
            // arguments were supplied.
            if(bundle != null)
            {

                    String sTemp;
                    int iType;
                    // get Barcode from database
                    if(strBarcodeForSearch.isEmpty()){
                        iType = 3;// Code
                        sTemp = strCode;
                    }else{
                        iType = 0; // Barcode
                        sTemp =  strBarcodeForSearch;
                    }
                    dbProduct mDb = new dbProduct(QSBuyActivity.ctx);
                    // A non-null cursor with at least one row means the product exists, so
                    // barcode, code, unit and name are locked and only price and quantity stay
                    // editable.
                    Cursor cProdSearch = mDb.getProd(sTemp, iType);
                    if(cProdSearch!=null)
                    {
                        if(cProdSearch.getCount()>0)
                        {
                            edtBarcode.setEnabled(false);
                            edtCode.setEnabled(false);
                            edtUnit.setEnabled(false);
                            edtProdName.setEnabled(false);
                        }else{

                            // When nothing matches, the same searching state is shown as for the
                            // refresh icon.
                            strBarcodeForSearch = edtBarcode.getText().toString().trim();
                            gProdProgressBar.setVisibility(View.VISIBLE);
                            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            txtErrorMsg.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                            imgRefreshGProduct.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            // The Handler is created on the thread running onCreateView.
                            // RequestGProduct therefore runs on that thread 500 ms later, after
                            // this method has returned the view.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    RequestGProduct();
                                }
                            }, 500);
                        }
                        // Closed only in the non-null branch; the null branch below has nothing to
                        // close.
                        cProdSearch.close();
                    }
                    else{
                        // A null cursor is handled exactly like an empty one, so the delayed
                        // remote request is still scheduled.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);

                    }

            }


            return vFragDialog;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears reqLitecall whenever the fragment is destroyed, whether it was confirmed or
            // cancelled.
            reqLitecall = false;
        }

        /**
         * Loads translated texts for the POS_ITEM_DIALOG screen in the user's language and applies
         * each one to the matching view in parent. When too few or no rows exist, it regenerates
         * the rows, requeries, and then applies them.
         */
        private void getTranslateFromDbItem(View parent) {
            int rId;
            String lang = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTran = new dbTranslate(ctx);
            Cursor curTran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
            // A null cursor returns early, before any regeneration, so the layout keeps its
            // built-in texts.
            if (curTran == null)
                return;
            String strViewId, sText, sType;
            curTran.moveToFirst();
            int itemCount = curTran.getCount();
            if (itemCount > 0){
                    // Fewer than 15 rows triggers regeneration and a requery, and the loop then
                    // walks the fresh cursor. If only a few rows exist, for example 10, they are
                    // replaced by the full regenerated set before any view is touched.
                    if(itemCount < 15){
                        dbTran.genTextForPOSItemDialog(null);
                        dbTran.genEmptyTextPOSItemDialog(lang);

                        curTran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
                        curTran.moveToFirst();
                        itemCount = curTran.getCount();
                    }
                for (int i = 0; i < itemCount; i++) {
                    strViewId = curTran.getString(curTran.getColumnIndex("s_translate_item_r_id"));
                    sText = curTran.getString(curTran.getColumnIndex("s_translate_item_text"));
                    sType = curTran.getString(curTran.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no matching id, so rows naming views
                    // that do not exist are skipped.
                    rId = getResources().getIdentifier(strViewId, "id", ctx.getPackageName());
                    if (rId > 0){
                        dbTran.genView(ctx, parent, rId, sText, sType, strViewId, lang, "POS_ITEM_DIALOG", cvTextItem.getAsString(strViewId));
                    }
                    curTran.moveToNext();
                }
            }else{
                dbTran.genTextForPOSItemDialog(null);
                dbTran.genEmptyTextPOSItemDialog(lang);

                curTran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
                if(curTran!= null){
                    curTran.moveToFirst();
                    itemCount = curTran.getCount();
                    for (int i = 0; i < itemCount; i++) {
                        strViewId = curTran.getString(curTran.getColumnIndex("s_translate_item_r_id"));
                        sText = curTran.getString(curTran.getColumnIndex("s_translate_item_text"));
                        sType = curTran.getString(curTran.getColumnIndex("s_translate_item_type"));

                        rId = getResources().getIdentifier(strViewId, "id", ctx.getPackageName());
                        if (rId > 0){
                            dbTran.genView(ctx, parent, rId, sText, sType, strViewId, lang, "POS_ITEM_DIALOG", cvTextItem.getAsString(strViewId));
                        }
                        curTran.moveToNext();
                    }
                }
            }
            // Closes whichever cursor was last assigned; the cursors replaced by a requery are not
            // closed here.
            curTran.close();
            dbTran.close();
        }
    }
}
