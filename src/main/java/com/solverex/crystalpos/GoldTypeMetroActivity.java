/*
 * Lists the gold types stored locally, lets the user add one, and records a daily price per gold
 * type as a temporary item. onCreate fills the list through GetDataFromLocalStorage, and
 * onClickAdd inserts a row and then reloads the whole list the same way. Each row shows 1 or 0
 * depending on whether a temporary daily item exists for its code. When the screen was started
 * with the page name GoldPriceForDailyListActivity, tapping a row stores a handler in the static
 * mHandlerItemDetails and then opens ItemDetailsDialog. The dialog's OK button sends the entered
 * prices to that handler, which saves them under the head document number from the intent.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class GoldTypeMetroActivity extends AppCompatActivity {

    Handler handlerProduct = new Handler();
    /**
     * This is the adapter's backing list: the adapter's add and clear change this same list
     * object, and getView reads rows from it by position.
     */
    ArrayList<modelGoldType> mXSactHeadList;
    /**
     * Holds default label texts keyed by view resource name. getTranslateFromDb reads from it, so
     * setCvTextDefault must fill it first or the lookup runs on null.
     */
    ContentValues cvText;
    iXSactAdapter2 mDataAdapter = null;

    int intStartOffset = 0;
    int intLimit = 4;
    /**
     * Set to true only by GetDataFromLocalStorage, when the gold_type table returns no rows;
     * nothing in this class sets it back to false.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True only while GetDataFromLocalStorage is running.
     */
    boolean boolLoadingInProgress = false;

    /**
     * Head document number from the intent extra s_gold_daily_head_doc_no, and every temporary
     * item saved from the dialog is stored under it. Unlike sPageName, it gets no default, so it
     * is null when the extra is absent.
     */
    String sHeadCode = "";
    /**
     * Decides whether a row tap opens the price dialog. Only GoldPriceForDailyListActivity,
     * compared ignoring case, does; the empty default leaves taps inert.
     */
    String sPageName = "";

    /**
     * Set to the activity in onCreate. Because it is static, it is reachable without an instance
     * and refers to the most recently created activity.
     */
    static Context ctx;
    /**
     * Receives the dialog's result. Each row tap replaces it before the dialog opens, so the
     * dialog's OK reaches the handler built for the last tapped row. It must be set before any
     * dialog sends to it.
     */
    static Handler mHandlerItemDetails;
    /**
     * Footer view for the list, hidden as soon as it is added.
     */
    View loadMoreView;

    /**
     * Index of the last tapped row, which the handler uses to write the updated model back.
     * Because it is static, the value outlives a single activity instance.
     */
    static int iLastPosition = -1;
    /**
     * Bundle keys for code, name, price per gram and price per baht, shared by the row click, the
     * dialog and the handler.
     */
    static final String BD_CODE = "code";
    static final String BD_NAME = "name";
    static final String BD_PRICE_G = "price_g";
    static final String BD_PRICE_BAHT = "price_baht";


    final int RESULT_STATUS = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_gold_type_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Shows the Up arrow. Its press arrives as android.R.id.home in onOptionsItemSelected,
        // which goes back.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("เลือกชนิดทอง");

        // Set before the adapter and the dialog exist, so static code already sees this activity.
        ctx = this;

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = li.inflate(R.layout.ll_load_more, null, false);

        ListView listView = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        sHeadCode = getIntent().getStringExtra("s_gold_daily_head_doc_no");

        sPageName = getIntent().getStringExtra("gold_daily_price");
        if (sPageName == null) sPageName = "";

        mXSactHeadList = new ArrayList<modelGoldType>();
        // The adapter wraps mXSactHeadList itself, so rows added through it land in that list.
        this.mDataAdapter = new iXSactAdapter2(GoldTypeMetroActivity.this, R.layout.lv_gold_type_list, mXSactHeadList);
        listView.setAdapter(mDataAdapter);
        listView.setTextFilterEnabled(true);
        // Loads the rows directly on the UI thread before the first layout.
        GetDataFromLocalStorage();
    }

    /**
     * Builds a fresh cvText holding one default text under the key txtHeader, so any earlier
     * entries are dropped.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();

        cvText.put("txtHeader", "รายการจ่ายเงิน");

    }

    /**
     * Reads the saved translations for LIST_BUY_ACTIVITY in the user's language and applies each
     * row to the view whose id name matches s_translate_item_r_id. When no rows exist, it
     * generates the texts and empty texts for that screen and reads again.
     */
    private void getTranslateFromDb(){
        String sRId, sText, sType;
        dbUserProfile tbUserProfile = new dbUserProfile(this);
        String sLanguage = tbUserProfile.getMyLanguage();

        int iResId = 0;
        String sActivity = "LIST_BUY_ACTIVITY";

        dbTranslate tbTranslate = new dbTranslate(this);
        Cursor c = tbTranslate.getAllItemFromActivity(sActivity,sLanguage);
        if(c!=null){
            c.moveToFirst();
            int iCount = c.getCount();
            if(iCount>0){
                //----- Translate text from database -----//
                if(iCount < 1){//---- translate new activity ----//
                    tbTranslate.genTextFromListBuy(null);
                    tbTranslate.genEmptyTextListBuy(sLanguage);
                    c = tbTranslate.getAllItemFromActivity(sActivity, sLanguage);
                    c.moveToFirst();
                    iCount = c.getCount();
                }
                for (int i = 0; i < iCount; i++) {

                    sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                    sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id of that name exists in this package, so
                    // rows naming views this screen lacks are skipped.
                    iResId = this.getResources().getIdentifier(sRId, "id", this.getPackageName());
                    if (iResId > 0)
                        tbTranslate.genView(this, getWindow().getDecorView(), iResId, sText, sType, sRId, sLanguage, sActivity, cvText.getAsString(sRId));
                    c.moveToNext();
                }
            }else{//---- translate new activity ----//
                tbTranslate.genTextFromListBuy(null);
                tbTranslate.genEmptyTextListBuy(sLanguage);
                // The empty cursor is closed before c is replaced by the second read.
                c.close();
                c = tbTranslate.getAllItemFromActivity(sActivity, sLanguage);
                if(c!=null){
                    c.moveToFirst();
                    iCount = c.getCount();
                    for (int i = 0; i < iCount; i++) {

                        sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                        sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                        iResId = this.getResources().getIdentifier(sRId, "id", this.getPackageName());
                        if (iResId > 0)
                            tbTranslate.genView(this, getWindow().getDecorView(), iResId, sText, sType, sRId, sLanguage, sActivity, cvText.getAsString(sRId));
                        c.moveToNext();
                    }
                }
            }
            // Closes whichever cursor c holds at this point, either the first read or the second
            // one.
            c.close();
        }
        tbTranslate.close();
    }

    /**
     * Appends every gold_type row to the adapter as a modelGoldType carrying only code and name;
     * getView fills in prices later. It never clears the adapter first, so a caller that reloads
     * must clear it itself, as onClickAdd does.
     */
    private void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;
        dbGoldType tbGoldType = new dbGoldType(this);
        Cursor c = tbGoldType.getAll();
        String sCode,sName;
        // Stays 0 when the cursor is null, so a null cursor takes the same path as an empty table.
        int IntPageTotal = 0;
        if(c!=null){
            IntPageTotal = c.getCount();
            c.moveToFirst();
        }
        // An empty table only raises boolGetDataFromCloud and leaves the list as it was.
        if(IntPageTotal==0){
            boolGetDataFromCloud = true;
        }else{
            for(int i=0; i<IntPageTotal; i++){
                sCode  = c.getString(c.getColumnIndex("s_gold_type_code"));
                sName = c.getString(c.getColumnIndex("s_gold_type_name"));

                modelGoldType mModelGoldType = new modelGoldType();
                mModelGoldType.setsCode(sCode);
                mModelGoldType.setsName(sName);
                mDataAdapter.add(mModelGoldType);

                c.moveToNext();
            }
            mDataAdapter.notifyDataSetChanged();
        }
        // The null check is needed because this close also runs on the empty path, where c may be
        // null.
        if(c!=null) c.close();
        tbGoldType.close();
        boolLoadingInProgress = false;
    }

    /** A gold type typed on this screen is stored in gold_type and listed; a code already there is refused. */
    public void onClickAdd(View v) {
        EditText editCode = (EditText) findViewById(R.id.editCode);
        EditText editName = (EditText) findViewById(R.id.editName);
        EditText editVatRate = (EditText) findViewById(R.id.editVATRATE);
        String sCode = editCode.getText().toString().trim();
        // A code that is blank after trimming returns at once, with no message and no change to
        // the form or the list.
        if (sCode.isEmpty()) return;
        dbGoldType tbGoldType = new dbGoldType(this);
        // A true result from CheckCode means the code exists. The database is closed before
        // returning so no handle stays open.
        if (tbGoldType.CheckCode(sCode)) {
            Toast.makeText(this, "Duplicate code", Toast.LENGTH_LONG).show();
            editCode.requestFocus();
            tbGoldType.close();
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("s_gold_type_code", sCode);
        cv.put("s_gold_type_name", editName.getText().toString().trim());
        // The VAT rate is stored as the text typed, trimmed but not parsed as a number.
        cv.put("s_gold_type_vat_rate", editVatRate.getText().toString().trim());
        tbGoldType.insertData(sCode, cv);
        tbGoldType.close();
        editCode.setText("");
        editName.setText("");
        editVatRate.setText("");
        // Clearing is required because GetDataFromLocalStorage only appends. With three rows
        // listed, skipping this would leave seven rows after the reload: the three old ones plus
        // four from the table.
        mDataAdapter.clear();
        GetDataFromLocalStorage();
    }

    /**
     * Binds each row. On every bind it looks up the temporary daily item for the row's code to set
     * the 1/0 marker and the model's prices, and it wires the delete icon and the row tap.
     */
    private class iXSactAdapter2 extends ArrayAdapter<modelGoldType> {

        /**
         * The same list object as mXSactHeadList; the handler replaces entries in it by position.
         */
        private ArrayList<modelGoldType> pXSactHeadList = null;
        /**
         * Inside the adapter, this field hides the activity's static ctx.
         */
        Context ctx;
        int layoutResourceId;

        public iXSactAdapter2(Context mainActivity, int layoutResourceId, ArrayList<modelGoldType> objects) {
            super(mainActivity, layoutResourceId, objects);
            this.ctx = mainActivity;
            this.pXSactHeadList = objects;
            this.layoutResourceId = layoutResourceId;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            HeadViewHolder holder;

            // Views are inflated and looked up once per new row. The holder is stored as the
            // view's tag so that recycled rows skip findViewById.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();

                holder.txtCode = (TextView) convertView.findViewById(R.id.txtCode);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.imageDel = (ImageView) convertView.findViewById(R.id.delcart);

                convertView.setTag(holder);

            } else {
                holder = (HeadViewHolder) convertView.getTag();
            }

            // A final copy so the anonymous listeners below can capture it.
            final HeadViewHolder finalHolder = holder;

            final modelGoldType mdGold = pXSactHeadList.get(position);

            final String sCode = mdGold.getsCode();
            finalHolder.txtCode.setText(sCode);
            finalHolder.txtName.setText(mdGold.getsName());

            // The delete listener below captures this same db object.
            final dbGoldDaily db = new dbGoldDaily(ctx);
            Cursor cursor = db.getItemTempByCode(sCode);
            double count = 0.0;
            // Only the first matching row is read. Its prices are copied into the model so that a
            // later tap opens the dialog prefilled with them.
            if(cursor.getCount()!=0){
                cursor.moveToFirst();
                count = 1.0;
                String sPricePerG = cursor.getString(cursor.getColumnIndex("s_gold_daily_item_gold_type_price_per_g"));
                String sPricePerBaht = cursor.getString(cursor.getColumnIndex("s_gold_daily_item_gold_price_per_baht"));
                mdGold.setsPriceBaht(sPricePerBaht);
                mdGold.setsPriceG(sPricePerG);
            }
            // The cursor is closed whether or not it has rows.
            cursor.close();

            // The count is 1.0 when a temporary row exists and 0.0 otherwise, formatted by
            // CsgProviderHelper.Format with 3 as its first argument.
            finalHolder.count.setText(CsgProviderHelper.Format(3, count));

            finalHolder.imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the temporary item for this code and resets only the marker. The
                    // model keeps its cached prices, because the next bind finds no row and so
                    // leaves them untouched, and a reopened dialog still shows them.
                    db.clearItemTempByCode(sCode);
                    finalHolder.count.setText(CsgProviderHelper.Format(3, 0.0));
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Recorded before the page check so the handler knows which list entry to
                    // replace.
                    iLastPosition = position;
                    String sGoldTypeCode = mdGold.getsCode();
                    dbGoldType tbGoldType = new dbGoldType(ctx);

                   final dbGoldDaily dbTemp = new dbGoldDaily(ctx);

                    // For any other page name, the tap only opens and closes the two databases.
                    if (sPageName.equalsIgnoreCase("GoldPriceForDailyListActivity")){

                        //----- show dialog and add item -----//
                        iLastPosition = position;

                        // Reloaded from gold_type because the list model holds only code, name and
                        // prices, while the saved item also needs VAT rate, VAT type and
                        // description.
                        Cursor cGoldType = tbGoldType.getByCode(sGoldTypeCode);
                        if (cGoldType!=null) {
                            if (cGoldType.getCount() > 0) {
                                cGoldType.moveToFirst();
                                final String sGoldCode   = cGoldType.getString(cGoldType.getColumnIndex("s_gold_type_code"));
                                final String sGoldName   = cGoldType.getString(cGoldType.getColumnIndex("s_gold_type_name"));
                                final double  dGoldVatRate   = cGoldType.getDouble(cGoldType.getColumnIndex("s_gold_type_vat_rate"));
                                final String sGoldVatType   = cGoldType.getString(cGoldType.getColumnIndex("s_gold_type_vat_type"));
                                final String sDescription   = cGoldType.getString(cGoldType.getColumnIndex("s_gold_type_description"));

                                // Built anew on each tap and stored in the static field. The
                                // no-argument Handler binds to the calling thread's looper, here
                                // the UI thread, so handleMessage may touch the row views. This
                                // closure is what ties the dialog's result to sGoldCode and
                                // finalHolder.
                                mHandlerItemDetails = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {

                                        Bundle mBundle = (Bundle) msg.obj;
                                        String sItemPricePerG = mBundle.getString(BD_PRICE_G);
                                        // Commas are stripped, so a grouped entry such as 1,234.50
                                        // is stored as 1234.50; the same is done for the price per
                                        // baht.
                                        sItemPricePerG = sItemPricePerG.replace(",","");

                                        String sItemPricePerBaht = mBundle.getString(BD_PRICE_BAHT);
                                        sItemPricePerBaht = sItemPricePerBaht.replace(",","");

                                        ContentValues cv = new ContentValues();
                                        cv.put("s_gold_daily_item_gold_type_code", sGoldCode);
                                        cv.put("s_gold_daily_item_gold_type_name", sGoldName);
                                        // The VAT rate is written with one decimal, so 7 becomes
                                        // 7.0. String.format uses the default locale, so the
                                        // decimal separator follows that locale.
                                        cv.put("s_gold_daily_item_gold_type_vat_rate", String.format("%.1f", dGoldVatRate));
                                        cv.put("s_gold_daily_item_gold_type_vat_type", sGoldVatType);
                                        cv.put("s_gold_daily_item_gold_type_description", sDescription);
                                        cv.put("s_gold_daily_item_gold_price_per_baht", sItemPricePerBaht);
                                        cv.put("s_gold_daily_item_gold_type_price_per_g", sItemPricePerG);
                                        cv.put("s_gold_daily_head_doc_no", sHeadCode);

                                        // The item is saved under sHeadCode and keyed by
                                        // sGoldCode.
                                        dbTemp.AddItemsInDbUpdate(sHeadCode,cv ,sGoldCode);
                                        // Sets the marker to 1 right away, matching what getView
                                        // will show after the save.
                                        finalHolder.count.setText(CsgProviderHelper.Format(3, 1.0));

                                        // mdItem is the same object as mdGold, so storing it at
                                        // iLastPosition writes that object back with its new
                                        // cached prices, and those prices prefill the next dialog
                                        // for this row.
                                        modelGoldType mdItem = mdGold;
                                        mdItem.setsPriceBaht(sItemPricePerBaht);
                                        mdItem.setsPriceG(sItemPricePerG);
                                        pXSactHeadList.set(iLastPosition, mdItem);
                                        mDataAdapter.notifyDataSetChanged();
                                    }
                                };

                                // The dialog is seeded with whatever prices the model holds at tap
                                // time.
                                Bundle Bdata = new Bundle();
                                Bdata.putString(BD_CODE, sCode);
                                Bdata.putString(BD_NAME, sGoldName);
                                Bdata.putString(BD_PRICE_G, mdGold.getsPriceG());
                                Bdata.putString(BD_PRICE_BAHT, mdGold.getsPriceBaht());

                                // Called only after mHandlerItemDetails is assigned, so the
                                // dialog's OK reaches this row's handler.
                                getItemDetailsDialog(Bdata);

                            }

                            cGoldType.close();
                        }
                    }
                    tbGoldType.close();
                    dbTemp.close();
                }
            });
            return convertView;

        }

        /**
         * Holds the four row views found once per inflated row.
         */
        private class HeadViewHolder {

            TextView txtCode;
            TextView txtName;
            public ImageView imageDel;
            public TextView count;

        }
    }

    /**
     * Removes any fragment tagged dialog, then shows a fresh ItemDetailsDialog in the same
     * transaction. show commits the transaction, and addToBackStack lets Back undo it.
     */
    private void getItemDetailsDialog(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog mItemDetailsDialog = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        mItemDetailsDialog.show(ft, "dialog");
    }

    /**
     * Shows a gold type's code and name read-only with its two prices editable, and on OK passes
     * the entered texts to mHandlerItemDetails. Its input arrives only through the arguments
     * Bundle.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        View v;
        EditText edtCode, edtName, edtPriceG, edtPriceBaht;
        /**
         * True from view creation until Cancel is pressed; OK dismisses the dialog without
         * clearing it.
         */
        boolean boolDialogOpen = false;
        String strBarcodeForSearch;
        String strQuestForGProduct = null;
        boolean reqLitecall=false;
        /**
         * Default label texts keyed by view resource name, rebuilt on every getTranslateFromDb
         * call. Because it is static, all dialog instances share the latest copy.
         */
        static ContentValues cvTextItem;

        /**
         * Arguments go through setArguments so they survive when the fragment is re-created, which
         * constructor parameters would not.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            ItemDetailsDialog mItemDetailsDialog = new ItemDetailsDialog();
            mItemDetailsDialog.iStyle = iStyle;
            mItemDetailsDialog.iTheme = iTheme;
            mItemDetailsDialog.setArguments(bundle);
            return mItemDetailsDialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail_gold_daily, container, false);
            boolDialogOpen = true;

            String sCode = "";
            String sName = "";
            String sPriceG = "0";
            String sPriceBaht = "0";

            Bundle bundle = getArguments();
            // Without arguments the fields start blank, with both prices at 0. A Bundle that is
            // present but lacks a key yields null for that field.
            if(bundle==null){
                sCode = "";
                sName = "";
                sPriceG = "0";
                sPriceBaht = "0";
            }else{
                sName = bundle.getString(BD_NAME);
                sCode = bundle.getString(BD_CODE);
                sPriceG = bundle.getString(BD_PRICE_G);
                sPriceBaht = bundle.getString(BD_PRICE_BAHT);
            }
            getDialog().setTitle("Item details");
            // Touching outside the dialog no longer closes it, so it ends through OK, Cancel or
            // Back.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            params.gravity = Gravity.CENTER_HORIZONTAL;
            this.getDialog().getWindow().setAttributes(params);

            edtCode = (EditText)v.findViewById(R.id.editCode);
            edtName = (EditText)v.findViewById(R.id.editName);
            edtPriceG = (EditText)v.findViewById(R.id.editPriceG);
            edtPriceBaht = (EditText)v.findViewById(R.id.editPriceBaht);

            // Needs v to be inflated already, because it looks up matching views inside it.
            getTranslateFromDb(v);

            // Code and name are display only; only the two prices can be edited.
            edtCode.setEnabled(false);
            edtName.setEnabled(false);
            edtPriceG.setEnabled(true);
            edtPriceBaht.setEnabled(true);

            edtPriceBaht.setImeOptions(EditorInfo.IME_ACTION_DONE);

            edtCode.setText(sCode);
            edtName.setText(sName);
            edtPriceG.setText(sPriceG);
            edtPriceBaht.setText(sPriceBaht);

            // The price per gram uses the price digit limits from _Global, while the price per
            // baht uses the quantity limits.
            edtPriceG.addTextChangedListener(new TextWatcher_Number(edtPriceG, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));
            edtPriceBaht.addTextChangedListener(new TextWatcher_Number(edtPriceBaht, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(),null));

            TextView btnOK = (TextView)v.findViewById(R.id.textDialogButtonYes);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strCode, strName, strPriceG, strPriceBaht;

                    // Code and name are trimmed, while both prices are read exactly as shown.
                    strCode = edtCode.getText().toString().trim();
                    strName = edtName.getText().toString().trim();
                    strPriceG = edtPriceG.getText().toString();
                    strPriceBaht = edtPriceBaht.getText().toString();

                    Number nPriceG = 0;
                    Number nPriceBaht = 0;

                    try {
                        nPriceG = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPriceG);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        nPriceBaht = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPriceBaht);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Double.parseDouble(nPriceG.toString());
                    Double.parseDouble(nPriceBaht.toString());

                    // the entered texts are passed on unchanged
                    Bundle bundle = new Bundle();
                    bundle.putString(BD_CODE, strCode);
                    bundle.putString(BD_NAME, strName);
                    bundle.putString(BD_PRICE_G, strPriceG);
                    bundle.putString(BD_PRICE_BAHT, strPriceBaht);

                    // The Bundle travels as msg.obj, and handleMessage casts it back. sendMessage
                    // only queues the message, so the handler runs after this click returns and
                    // the dialog is dismissed.
                    Message msg = new Message();
                    msg.obj = bundle;
                    mHandlerItemDetails.sendMessage(msg);
                    dismiss();
                }
            });

            TextView btnCancel = (TextView)v.findViewById(R.id.textDialogButtonNo);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Fills defaults for four label keys. The two modes differ only in the editInPrice text,
         * which depends on whether CrystalPosConstants.intPageProduct is 5.
         */
        private void setCvTextDefault() {
            cvTextItem = new ContentValues();

            if (CrystalPosConstants.intPageProduct == 5) {

                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ยอดลดหนี้");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");


            } else {
                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ราคาสินค้า");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");
            }
        }

        /**
         * Dialog labels come from "PRODUCT_ITEM_DIALOG_SCN" when CrystalPosConstants.intPageProduct is 5
         * and from "PRODUCT_ITEM_DIALOG" otherwise. When fewer than 4 rows are found, the defaults
         * for that mode are generated and the rows are read again.
         */
        private void getTranslateFromDb(View v) {

            //Set default text in cvText//
            setCvTextDefault();

            String sRId, sText, sType;
            dbUserProfile tbUserProfile = new dbUserProfile(ctx);
            String sLanguage = tbUserProfile.getMyLanguage();

            int iResId = 0;
            String sActivity = "";


            if (CrystalPosConstants.intPageProduct == 5) {
                sActivity = "PRODUCT_ITEM_DIALOG_SCN";
            } else {
                sActivity = "PRODUCT_ITEM_DIALOG";
            }

            dbTranslate tbTranslate = new dbTranslate(ctx);
            Cursor c = tbTranslate.getAllItemFromActivity(sActivity, sLanguage);
            if (c != null) {
                c.moveToFirst();
                int iCount = c.getCount();
                int intPageProduct = CrystalPosConstants.intPageProduct;
                if (iCount > 0) {
                    //----- Translate text from database -----//
                    if (iCount < 4) {
                        if (CrystalPosConstants.intPageProduct == 5) {
                            tbTranslate.genTextForSCNItemDialog(null);
                            tbTranslate.genEmptyTextSCNItemDialog(sLanguage);
                        } else {
                            tbTranslate.genTextForItemDialog(null);
                            tbTranslate.genEmptyTextItemDialog(sLanguage);
                        }
                        c.close();
                        c = tbTranslate.getAllItemFromActivity(sActivity, sLanguage);
                        c.moveToFirst();
                        iCount = c.getCount();
                    }
                    for (int i = 0; i < iCount; i++) {
                        sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                        sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                        // Resolves the id with the fragment's resources but ctx's package name.
                        // Rows whose name has no id here return 0 and are skipped.
                        iResId = this.getResources().getIdentifier(sRId, "id", ctx.getPackageName());
                        if (iResId > 0)
                            tbTranslate.genView(ctx, v, iResId, sText, sType, sRId, sLanguage, sActivity, cvTextItem.getAsString(sRId));
                        c.moveToNext();
                    }
                } else {
                    // In this empty-table branch, the texts and empty texts for the current mode
                    // are generated.
                    if (CrystalPosConstants.intPageProduct == 5) {
                        tbTranslate.genTextForSCNItemDialog(null);
                        tbTranslate.genEmptyTextSCNItemDialog(sLanguage);
                    } else {
                        tbTranslate.genTextForItemDialog(null);
                        tbTranslate.genEmptyTextItemDialog(sLanguage);
                    }
                    c.close();
                    c = tbTranslate.getAllItemFromActivity(sActivity, sLanguage);
                    if (c != null) {
                        c.moveToFirst();
                        iCount = c.getCount();
                        for (int i = 0; i < iCount; i++) {

                            sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                            sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                            sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                            iResId = this.getResources().getIdentifier(sRId, "id", ctx.getPackageName());
                            if (iResId > 0)
                                tbTranslate.genView(ctx, v, iResId, sText, sType, sRId, sLanguage, sActivity, cvTextItem.getAsString(sRId));
                            c.moveToNext();
                        }
                    }
                }

                // Closes whichever cursor c holds last, either the first read or the second one.
                c.close();
            }
            tbTranslate.close();
        }

        /**
         * Looks up the four fields again from v, so it works only after onCreateView has set v. It
         * blanks all four fields, including the read-only code and name.
         */
        public void clearItem(){
            edtCode = (EditText)v.findViewById(R.id.editCode);
            edtName = (EditText)v.findViewById(R.id.editName);
            edtPriceG = (EditText)v.findViewById(R.id.editPriceG);
            edtPriceBaht = (EditText)v.findViewById(R.id.editPriceBaht);

            edtCode.setText("");
            edtName.setText("");
            edtPriceG.setText("");
            edtPriceBaht.setText("");
        }
    }

    /**
     * Returns true without inflating anything, so no menu items are added here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Each recognised id is handled and consumed by returning true, action_settings with no action
     * at all. Unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if(item.getItemId() == android.R.id.home){
            // Behaves like the Back key: this screen finishes and the caller is shown again.
            super.onBackPressed();
            return true;
        }

        if(item.getItemId() == R.id.action_about){
            About();
            return true;
        }

        if(item.getItemId() == R.id.action_sign_in){
            SignIn();
            return true;
        }

        if(item.getItemId() == R.id.action_print){
            startActivity(new Intent(this, BuyPaperViewActivity.class));
            return true;
        }

        if(item.getItemId() == R.id.action_sign_up){
            SignUp();
            return true;
        }

        if(item.getItemId() == R.id.action_sign_out){
            SignOut();
            return true;
        }

        if(item.getItemId() == R.id.action_refresh_menu){
            RefreshMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void SignIn(){
        Intent myIntent = new Intent(this, SignInActivity.class);
        this.startActivity(myIntent);
    }

    private void SignUp(){
        Intent myIntent = new Intent(this, SignUpActivity.class);
        this.startActivity(myIntent);
    }

    /**
     * Signs out through CsgProviderHelper first, then opens MainActivity. This screen is not
     * finished, so it stays in the back stack.
     */
    private void SignOut(){

        CsgProviderHelper helper = new CsgProviderHelper();
        helper.SignOut(this);

        Intent myIntent = new Intent(GoldTypeMetroActivity.this, MainActivity.class);
        GoldTypeMetroActivity.this.startActivity(myIntent);

    }

    private void About(){
        Intent myIntent = new Intent(this, AboutActivity.class);
        this.startActivity(myIntent);
    }

    public void RefreshMenu(){
    }
}
