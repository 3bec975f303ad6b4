/*
 * Builds a dialog for entering or editing one item line: barcode, code, name, price, quantity and
 * unit. View creation fills the fields from the fragment arguments, reads stored quantity and
 * price caps when an existing line is edited, and looks up the product locally, calling
 * RequestGProduct when no product is found. The confirm button validates the input, adds the line
 * through dbBCNTemp, records a priced product through dbProduct, posts the entered text to the
 * static handler and closes. The static context and handler must be set before the dialog is
 * shown, because every database helper, toast and the result message use them.
 */
package com.solverex.crystalpos;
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
import android.view.inputmethod.EditorInfo;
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

public class BuyCreditNoteActivity extends AppCompatActivity {
    TextView txtErrorMsg;
    TextView txtCountDown;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    boolean reqLitecall;




    /**
     * Shared by every dialog instance and used for dbBCNTemp, dbCookies, dbProduct and all toasts,
     * so it must be assigned before onCreateView runs.
     */
    static Context ctx;
    /**
     * After a confirmed entry it receives a Message whose obj is a Bundle with the keys barcode,
     * pdname, price, qty, unit and code, holding the text as typed.
     */
    static Handler mHandlerItemDetails;
    /**
     * Dialog fragment whose work happens in onCreateView, where fields are filled, listeners
     * attached and the product lookup started, and in the confirm listener, which validates and
     * stores the line.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode,edtCode;
        ProgressBar gProdProgressBar;
        View vFragDialog;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        TextView txtErrorMsg;
        TextView txtCountDown;
        EditText edtProdName,edtPrice,edtQty,edtUnit;
        /**
         * strBarcodeForSearch is reread from the barcode field before each search, so it follows
         * user edits rather than the original argument.
         */
        String strBarcodeForSearch,sSelectUm="",sUnitCode="";
        /**
         * Caps read from the stored line when editing; when both stay 0, no cap check is made on
         * confirm.
         */
        double dMaxQty=0,dMaxPrice=0;
        /**
         * boolDialogOpen is set while the dialog is shown and cleared on confirm or cancel;
         * reqLitecall is cleared when the fragment is destroyed.
         */
        boolean boolDialogOpen=false,reqLitecall=false;

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            boolDialogOpen=true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
            Bundle bundle =getArguments();
            String barcode="",pdName="",price="",qty="",code="";
            boolean boolEdit=false;
            // Without arguments the dialog opens blank for a new line and the product lookup at
            // the end of this method is skipped.
            if (bundle == null) {
                strBarcodeForSearch="";
                barcode=strBarcodeForSearch;
            }else{
                strBarcodeForSearch=bundle.getString("barcode");
                barcode=strBarcodeForSearch;
                pdName=bundle.getString("pdname");
                price=bundle.getString("price");
                qty=bundle.getString("qty");
                sSelectUm=bundle.getString("unit");
                code=bundle.getString("code");
                // A non-empty code marks an edit of an existing line, which enables the cap lookup
                // and later skips the duplicate-code check.
                if(!code.isEmpty()){
                    //Edit Qty Price
                    dbBCNTemp dbbcnTemp=new dbBCNTemp(ctx);
                    Number numberPrice = 0;
                    try {
                        // Parses with the device locale, so in an English locale "1,234.50" gives
                        // 1234.5; on failure the value stays 0 and the lookup uses price 0.0.
                        numberPrice =NumberFormat.getNumberInstance(Locale.getDefault()).parse(price);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                    double price_ = Double.parseDouble(numberPrice.toString()) ;
                    // The lookup key joins barcode and code with no separator, so barcode "123"
                    // and code "A1" give "123A1", matched together with the parsed price.
                    Cursor dbCursor=dbbcnTemp.getItemsTemp(strBarcodeForSearch+code,price_);
                    if(dbCursor!=null){
                        if(dbCursor.getCount()>0){
                            dbCursor.moveToFirst();
                            // Only the first matching row supplies the caps, taken from its amount
                            // and quantity columns.
                            dMaxPrice=dbCursor.getDouble(dbCursor.getColumnIndex("s_bcn_item_amt"));
                            dMaxQty=dbCursor.getDouble(dbCursor.getColumnIndex("s_bcn_item_qty"));
                        }
                        dbCursor.close();
                        dbbcnTemp.close();
                    }
                    boolEdit=true;

                }
            }
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // The dialog is sized to its content, centred horizontally, and cannot be dismissed by
            // touching outside it.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(wmlp);
            edtBarcode =vFragDialog.findViewById(R.id.editBarcode);
            edtProdName=vFragDialog.findViewById(R.id.editName);
            edtPrice=vFragDialog.findViewById(R.id.editPrice);
            edtQty=vFragDialog.findViewById(R.id.editQty);
            edtUnit=vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode=vFragDialog.findViewById(R.id.editCode);




            dbCookies cookies=new dbCookies(ctx);
            // When IsTeam returns true the price cannot be edited in this dialog, so the passed-in
            // price is kept.
            if (cookies.IsTeam()) {
                edtPrice.setEnabled(false);
            }


            gProdProgressBar=vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct=vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct=vFragDialog.findViewById(R.id.llRequestGProduct);
            // This listener uses txtCountDown and txtErrorMsg, which are only assigned further
            // down; that works because a click can only happen after onCreateView has returned.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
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


            txtCountDown= vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg=vFragDialog.findViewById(R.id.textErrorMsg);



            // barcode data
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdName);
            edtPrice.setText(price);
            edtQty.setText(qty);




            dbProduct dbProduct = new dbProduct(getActivity());
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));

            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,  _Global.getPriceFrontDigit(),  _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,  _Global.getPriceFrontDigit(),  _Global.getPriceDecimalDigit(), null));
            // A line opened with a barcode starts on the price field, since the barcode is already
            // known.
            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            // The anonymous listener can only capture effectively final locals and boolEdit is
            // reassigned above, so a final copy is taken.
            boolean finalBoolEdit = boolEdit;
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sName = edtProdName.getText().toString().trim();
                    // Price and quantity are not trimmed; NumberFormat.parse reads the leading
                    // number and ignores any trailing text.
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    sSelectUm=edtUnit.getText().toString();
                    String code=edtCode.getText().toString();

                    dbProduct dbProduct = new dbProduct(ctx);
                    Number numberPrice = 0;
                    Number numberQty= 0;
                    // Both values share one try block, so an unparsable price, including an empty
                    // one, leaves both the price and the quantity at 0 because the quantity parse
                    // is skipped.
                    try {
                        numberPrice =NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        numberQty =NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);

                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }

                    double dPrice = Double.parseDouble(numberPrice.toString()) ;
                    double dQty = Double.parseDouble(numberQty.toString()) ;

                    // Checks run in a fixed order: code, duplicate code, name, price, quantity,
                    // unit, then caps. The first failure shows a toast, focuses its field and
                    // leaves the dialog open.
                    if(code.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();edtCode.requestFocus();
                    }else {

                        // CheckCode is consulted only for new lines, so editing a line whose code
                        // already exists is allowed.
                        if (!finalBoolEdit && dbProduct.CheckCode(code)){
                            Toast toast = Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG);
                            toast.show();
                            edtCode.requestFocus();
                        }else {

                            if (sName.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                edtProdName.requestFocus();
                            } else if (sPrice.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Price", Toast.LENGTH_SHORT).show();
                                edtPrice.requestFocus();
                            } else if (dQty<=0) {
                                Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                                edtQty.requestFocus();
                            } else if (sSelectUm.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                                edtUnit.requestFocus();
                            } else {
                                // With caps of quantity 5 and price 100, quantity 6 shows the
                                // first toast and returns, and quantity 5 at price 120 shows the
                                // second; quantity 5 at price 100 passes.
                                if(dMaxPrice>0 || dMaxQty>0) {
                                    if (dQty>dMaxQty){
                                        Toast.makeText(ctx, "\u0e43\u0e2a\u0e48\u0e08\u0e33\u0e19\u0e27\u0e19\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32\u0e08\u0e33\u0e19\u0e27\u0e19\u0e43\u0e19\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e2d\u0e49\u0e32\u0e07\u0e2d\u0e34\u0e07", Toast.LENGTH_SHORT).show();
                                        edtQty.requestFocus();
                                        return;
                                    }else if (dPrice>dMaxPrice){
                                        Toast.makeText(ctx, "\u0e43\u0e2a\u0e48\u0e23\u0e32\u0e04\u0e32\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32\u0e23\u0e32\u0e04\u0e32\u0e43\u0e19\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e2d\u0e49\u0e32\u0e07\u0e2d\u0e34\u0e07", Toast.LENGTH_SHORT).show();
                                        edtPrice.requestFocus();
                                        return;
                                    }
                                }

                                dbBCNTemp dbbcnTemp=new dbBCNTemp(getActivity().getApplicationContext());
                                // The parsed quantity and price are stored here, while the bundle
                                // sent to the handler below carries the raw text.
                                dbbcnTemp.AddPosItem( sBarcode, sName, 2, dQty, dPrice,
                                        sUnitCode,sSelectUm,  null,code,"");

                                String strDate=_Global.getToday().substring(0, 10);

                                dbProduct dbproduct=new dbProduct(getActivity().getApplicationContext());
                                // A line priced at 0 is still added through dbBCNTemp but is not
                                // passed to insertFromSale.
                                if(dPrice>0) {
                                    dbproduct.insertFromSale(sBarcode,code ,sUnitCode, sSelectUm, sName,dPrice, 0.0);

                                }


                                // The bundle reuses the argument keys, so the receiver can pass
                                // the same bundle back to reopen this dialog for editing.
                                Bundle bundle=new Bundle();
                                bundle.putString("barcode",sBarcode);
                                bundle.putString("pdname",sName);
                                bundle.putString("price",sPrice);
                                bundle.putString("qty", sQty);
                                bundle.putString("unit", sSelectUm);
                                bundle.putString("code",code);


                                Message message = new Message();
                                message.obj = bundle;

                                // The message is queued on the handler's thread and handled after
                                // this click returns, so the receiver runs after dismiss.
                                mHandlerItemDetails.sendMessage(message);
                                boolDialogOpen=false;
                                dismiss();
                            }
                        }
                    }
                    dbProduct.close();
                }
            });
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            // A local product lookup happens only when arguments were given; a blank new line
            // waits for the refresh button instead.
            if (bundle != null) {
                int iSearch = 0;
                // When a barcode is present it is searched with iSearch left at 0.
                if(strBarcodeForSearch.isEmpty()){
                    // without a barcode, search by code
                    barcode=code;
                    iSearch=3;
                }
                dbProduct dbpd=new dbProduct(ctx);
                Cursor cCursor=dbpd.getProd(barcode,iSearch);

                if(cCursor!=null){
                    // A known product has its identifying fields locked, leaving only price and
                    // quantity editable, and quantity becomes the last input through
                    // IME_ACTION_DONE.
                    if(cCursor.getCount()>0){
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);

                    }else{
                        // An unknown product shows the same searching state as the refresh button,
                        // with the countdown starting at _Global.intGCM_Timeout.
                        strBarcodeForSearch=edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        // The no-argument Handler binds to the current thread's looper, here the
                        // main thread, so RequestGProduct runs on it about 500 ms later.
                        final Handler mtmr = new Handler();
                        mtmr.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }},500);
                    }
                    cCursor.close();
                }else{
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    final Handler mtmr = new Handler();
                    mtmr.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestGProduct();
                        }},500);
                }

            }



            return vFragDialog;
        }


        @Override
        public void onDestroy(){
            super.onDestroy();
            // Clearing reqLitecall here means a new dialog instance does not start with this flag
            // set by one that has closed.
            reqLitecall=false;
        }


    }


}
