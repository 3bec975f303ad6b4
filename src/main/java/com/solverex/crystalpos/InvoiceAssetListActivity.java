/*
 * Lists the point-of-sale transactions stored on the device, one row per sale with its date,
 * number, customer name and item count. A tap on a row opens a warranty screen, and a long press
 * opens a dialog that records one of the sale's items as a service asset. onCreate builds the
 * RecyclerView around mXSactHeadList, which DataAdapter holds as its items, and
 * GetDataFromLocalStorage then fills that list from dbPOS. Both gestures run DataAdapter.onClick,
 * which looks up the sale's customer and e-mail and packs them into a Bundle under the BD_ keys.
 * The adapter's boolAssetDialog flag decides whether the warranty screen or AssetDialog receives
 * that Bundle, and AssetDialog writes one asset row through dbAsset when confirmed.
 */
package com.solverex.crystalpos;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAssetListActivity extends AppCompatActivity{

    RecyclerView mRecyclerView;
    /**
     * The same list object is handed to DataAdapter as its items, so rows added through
     * mDataAdapter.items appear here too.
     */
    ArrayList<modelSalesXSact2> mXSactHeadList;
    ArrayList<modelSalesXSact2> mXSactItemList;
    DataAdapter mDataAdapter = null;
    Context ctx;
    View loadMoreView;
    /**
     * These four keys equal the literal strings DataAdapter.onClick puts into the Bundle
     * ("number", "cus", "email", "name"), so AssetDialog can read them back; changing one side
     * alone makes the dialog's lookups return null.
     */
    static final String BD_NUMBER = "number";
    static final String BD_CUS = "cus";
    static final String BD_EMAIL ="email";
    static final String BD_NAME ="name";
    private CallBackService callBackService;
    private final int REQ_PRODUCT = 1;
    private final int REQ_CUSTOMER = 2;
    private boolean boolBounded = false;
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();
    int intStartOffset = 0;
    int intLimit = 4;
    /**
     * Set true only when the local store yields no sale heads.
     */
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check user
        CsgProviderHelper.getDefaultUser(this);

        // Set the main activity layout
        setContentView(R.layout.activity_invoice_list);


        // action bar
        ActionBar actionBar = getSupportActionBar();
        // Assumes the theme supplies an action bar, because getSupportActionBar returns null when
        // it does not and these calls would then throw.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewInvoice);
        mXSactHeadList = new ArrayList<modelSalesXSact2>();
        // The adapter wraps mXSactHeadList itself rather than a copy, so the local load can add
        // rows through the adapter and a single notify shows them.
        mDataAdapter = new InvoiceAssetListActivity.DataAdapter(mXSactHeadList, R.layout.lv_invoice_xsact_list);
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // New and removed rows animate over 1000 ms each.
        DefaultItemAnimator dto = new DefaultItemAnimator();
        dto.setAddDuration(1000);
        dto.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(dto);

        // get data from local storage
        GetDataFromLocalStorage();

    }

    /**
     * Walks every sale head returned by dbPOS, turns each into a modelSalesXSact2 row and appends
     * it to the adapter's list, then refreshes the view once; an empty or null result only raises
     * boolGetDataFromCloud and adds nothing.
     */
    private void GetDataFromLocalStorage() {

        boolLoadingInProgress = true;

        // getting data from local
        String rDateR ;
        dbPOS dbpos = new dbPOS(this);

        Cursor c = dbpos.getPosHead();
        int iRow = 0;
        // A null cursor is treated the same as an empty one, leaving iRow at 0.
        if (c != null) {
            iRow = c.getCount();
            c.moveToFirst();
        }
        if(iRow==0){
            boolGetDataFromCloud=true;
            // The cursor is closed on the empty path too, since the loop branch that would close
            // it is skipped.
            if (c != null) c.close();

        }else{
            // there is local data then retrieving from local
            for (int i = 0; i < iRow; i++) {

                c.getDouble(c.getColumnIndex("s_pos_head_total_earned_amt"));
                // date
                rDateR = _Global.toInputDateFormat(c.getString(c.getColumnIndex("s_docdate")), null, null);
                String rNumber = c.getString(c.getColumnIndex("s_code_inumber"));
                String rPerson = c.getString(c.getColumnIndex("s_pos_head_gperson_name"));
                //getting xsact items
                Cursor c2 = dbpos.getPosViewItems(rNumber);
                // This is the number of item rows for the sale, not a sum of quantities: a sale
                // with two lines of quantities 5 and 1 shows 2.
                int iTotalQty = c2.getCount();
                c2.close();

                // the amount column shows the item count
                String tAmount = CsgProviderHelper.Format(3, iTotalQty);
                modelSalesXSact2 dmodelSalesXSact = new modelSalesXSact2();
                dmodelSalesXSact.setDate(rDateR);
                dmodelSalesXSact.setXSactNumber(rNumber);
                dmodelSalesXSact.setCustName(rPerson);
                dmodelSalesXSact.setAmt(tAmount);
                // Appending through the adapter's items also appends to mXSactHeadList, because
                // both names point to one list.
                mDataAdapter.items.add(dmodelSalesXSact);
                c.moveToNext();
            }
            c.close();
            // One notify after the loop covers every row added above.
            mDataAdapter.notifyDataSetChanged();
        }
    }

    // DialogFragment
    private void getAssetDialog(Bundle iBundle){
        // Any dialog already shown under the "dialog" tag is removed in the same transaction that
        // shows the new one, so at most one AssetDialog is on screen at a time.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        // Remove any previous dialogs
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets the back button dismiss the dialog and
        // restore the previous state.
        ft.addToBackStack(null);

        // Create and show the custom dialog
        AssetDialog newFragment = AssetDialog.newInstance(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Holo_Light_Dialog, iBundle);
        newFragment.show(ft, "dialog");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            // Up is handled as a plain back press, returning to whatever screen opened this one.
            super.onBackPressed();
            return true;
        }
        if (id == R.id.action_about) {
            About();
            return true;
        }
        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }
        if (id == R.id.action_print) {
            Intent i = new Intent(this, BuyPaperViewActivity.class);
            startActivity(i);
            return true;
        }
        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        if (id == R.id.action_refresh_menu) {
            RefreshMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void SignIn() {
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    private void SignOut() {
        // The helper signs the user out before MainActivity is started.
        new CsgProviderHelper().SignOut(this);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    public void RefreshMenu() {


    }

    // DataAdapter for the invoice list
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> implements View.OnClickListener {

        /**
         * Same list instance as the activity's mXSactHeadList.
         */
        private ArrayList<modelSalesXSact2> items;
        private int itemLayout;
        /**
         * Raised only for the duration of a long press so that onClick, which takes just the view,
         * knows to open AssetDialog instead of the warranty screen.
         */
        boolean boolAssetDialog = false;


        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView txtDate;
            TextView txtTransNumber;
            TextView txtCusName;
            TextView txtAmt;

            public ViewHolder(View v) {
                super(v);

                txtDate = (TextView) v.findViewById(R.id.textDate);
                txtTransNumber = (TextView) v.findViewById(R.id.textTransNumber1);
                txtCusName = (TextView) v.findViewById(R.id.textCusName);
                txtAmt = (TextView) v.findViewById(R.id.textAmt);
            }

        }


        public DataAdapter(ArrayList<modelSalesXSact2> xsactHeads, int itemLayout) {
            this.items = xsactHeads;
            this.itemLayout = itemLayout;
        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row view gets both listeners here, so the click handler needs no per-position
            // binding.
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            // set Click listener
            v.setOnClickListener(this);
            // a long press registers the sale's asset for service (AssetDialog) instead
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The flag is set, used and reset in this order; if it were left true, every
                    // later short tap would also open the dialog.
                    boolAssetDialog = true;
                    onClick(view);
                    boolAssetDialog = false;
                    // Returning true consumes the long press so a normal click does not also fire.
                    return true;
                }
            });
            return new ViewHolder(v);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onClick(final View v) {

            // click event
            final int itemPosition = mRecyclerView.getChildLayoutPosition(v);
            // The row's position comes from the view itself, so the sale number always matches the
            // row that was touched.
            final String sTrNum = items.get(itemPosition).getXSactNumber();
            // getting data from where we can get e mail
            String sCusMail = "";
            String sCusCode = "";
            String sCusName = "";
            dbPOS dbpos=new dbPOS(ctx);
            // moveToFirst and the reads below expect a stored head for this number; the list was
            // built from the same table, so one normally exists.
            Cursor cursor=dbpos.getPosHead(sTrNum);
            cursor.moveToFirst();

            // get person_code
            sCusCode = cursor.getString(cursor.getColumnIndex("s_pos_head_gperson_code"));
            sCusName= cursor.getString(cursor.getColumnIndex("s_pos_head_gperson_name"));
            // cursor is set to close
            cursor.close();

            // A null customer cursor leaves sCusMail as the empty string, and AssetDialog then
            // requires the user to type an e-mail.
            cursor=new dbPartner(ctx).getCustomer(sCusCode,0);
            if (cursor!=null){
                // get data from cursor
                cursor.moveToFirst();
                // getting e mail
                sCusMail=cursor.getString(cursor.getColumnIndex("s_partner_email"));
                // cursor is set to close
                cursor.close();
            }

            // launch warranty
            // making bundle
            Bundle bundle=new Bundle();
            // when item is clicked
            bundle.putString("number",sTrNum);
            // The name entry is always empty; AssetDialog reads it but does not keep it.
            bundle.putString("name","");
            bundle.putString("cus",sCusName);
            bundle.putString("email",sCusMail);
            // The long-press path stops here after showing the dialog, so it never starts
            // WarrantyActivity.
            if (boolAssetDialog) {
                getAssetDialog(bundle);
                return;
            }
            // WarrantyActivity receives the whole Bundle nested under the extra "assetWarranty",
            // not as top-level extras.
            Intent i =new Intent(getApplicationContext(), WarrantyActivity.class);
            i.putExtra("assetWarranty",bundle);
            startActivity(i);

        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {

            modelSalesXSact2 aModelSalesXSact = items.get(i);

            viewHolder.txtDate.setText(aModelSalesXSact.getDate());
            viewHolder.txtTransNumber.setText(aModelSalesXSact.getXSactNumber());
            viewHolder.txtCusName.setText(aModelSalesXSact.getCustName());
            viewHolder.txtAmt.setText(aModelSalesXSact.getAmt());

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    // Asset Dialog
    public static class AssetDialog extends myDialogFragment {
        /**
         * iStyle and iTheme are assigned without an instance, so they are static members shared by
         * every dialog of this type, and the latest call sets them for all of them.
         */
        static AssetDialog newInstance(int style, int theme, Bundle bundle) {
            AssetDialog d = new AssetDialog();
            iStyle = style;
            iTheme = theme;

            d.setArguments(bundle);
            return d;
        }

        Spinner spinAsset;
        EditText editServiceCode; // all service code together
        SpnAdapterAsset spnAdapter;
        /**
         * sBarcode and sSelectName stay empty until the spinner reports a selection, and the Yes
         * button saves whatever they hold then.
         */
        String sBarcode="";
        String sSelectName="";
        // view is here
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The super call's view is discarded, and this dialog's own layout is inflated
            // instead.
            super.onCreateView(inflater, container, savedInstanceState);

            // calling pos inv
            View v = inflater.inflate(R.layout.frag_dialog_service, container, false);

            final TextView textPosNum = (TextView) v.findViewById(R.id.textPosNum);


            spinAsset = (Spinner) v.findViewById(R.id.spinAsset);
            // R.id.editService is looked up again as editService further down, so both fields
            // refer to the same EditText.
            editServiceCode=(EditText) v.findViewById(R.id.editService);
            // data of spinner
            AssetSpinData();

            // on spinner selected
            spinAsset.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View view, int pos, long arg3) {
                            // The selected row's text views supply the values, so the name and
                            // code shown in the spinner are exactly what gets saved.
                            TextView textName=(TextView) view.findViewById(R.id.tvName);
                            TextView textCode=(TextView) view.findViewById(R.id.tvOrg);

                            sSelectName=textName.getText().toString();
                            sBarcode=textCode.getText().toString();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

            // These defaults remain empty when the dialog is created without arguments.
            String sPosNum="";
            String sEmail="";
            String sCust="";

            // get arguments
            Bundle bundle=getArguments();
            // datasent
            if (bundle!=null) {
                sPosNum = bundle.getString(BD_NUMBER);
                bundle.getString(BD_NAME);
                sCust = bundle.getString(BD_CUS);
                sEmail = bundle.getString(BD_EMAIL);
            }

            // Set the title for the Dialog and do not allow the user to touch outside the Dialog area
            getDialog().setTitle("Service Dialog");
            // Touches outside are ignored, so only Yes (with an e-mail) or No closes the dialog.
            getDialog().setCanceledOnTouchOutside(false);

            // Wrap the dialog around its content
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Width and height wrap the content, and the window is centred horizontally.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final TextView tvYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            final TextView tvNo = (TextView) v.findViewById(R.id.textDialogButtonNo);

            final EditText editCustomer= (EditText)v.findViewById(R.id.editCustomer);
            final EditText editEmail= (EditText)v.findViewById(R.id.editEmail);
            final EditText editService =(EditText) v.findViewById(R.id.editService);

            // The sale number is shown for reference only and cannot be edited.
            textPosNum.setEnabled(false);
            textPosNum.setText(sPosNum);
            editCustomer.setText(sCust);
            editEmail.setText(sEmail);

            // Set the listener for the Yes button
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textPosNum.getText().toString().trim();

                    // The service text is the comma-joined list built by AssetSpinData, or
                    // whatever the user typed when the sale had no items.
                    String s_service =editService.getText().toString();
                    String sMailer = editEmail.getText().toString();

                    // The source side names this app, the current organisation and the signed-in
                    // user, while the destination side names the receiving service and the e-mail
                    // typed in the dialog.
                    String sSourceOrg="com.solverex.crystalpos";
                    String sSourceCorg= _Global.getOrgCode();
                    String sSourceCuacc= _Global.getUserEmail();

                    String sDestinationOrg="promptservice";
                    String sDestinationCorg= "com.solverex.promptservice";
                    String sDestinationCuacc=sMailer;

                        dbAsset dbasset = new dbAsset(getActivity());
                        ContentValues cv;
                        cv= new ContentValues();
                        cv.put("s_asset_sn", sBarcode);
                        cv.put("s_asset_name", sSelectName);
                        // The owner, source account and s_cuacc all hold the signed-in user's
                        // e-mail, and both org-code columns hold the same organisation code.
                        cv.put("s_asset_owner", _Global.getUserEmail());
                        cv.put("s_asset_service",s_service);
                        cv.put("s_dest_cuacc",sDestinationCuacc);
                        cv.put("s_dest_orgcode",sDestinationOrg);
                        cv.put("s_dest_package_name",sDestinationCorg);
                        cv.put("s_source_cuacc",sSourceCuacc);
                        cv.put("s_source_orgcode",sSourceCorg);
                        cv.put("s_source_package_name",sSourceOrg);
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_company", _Global.getCompanyCode());

                        // An empty e-mail blocks saving and keeps the dialog open with a short
                        // toast.
                        if (sMailer.isEmpty()) {
                            Toast toast = Toast.makeText(getActivity(), "Please Email", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            // The asset row is written keyed by the selected item's barcode, and
                            // only after a successful call does the dialog close.
                            dbasset.InsertAsset(sBarcode, cv);
                            dismiss();
                        }
                }
            });

            // Set the listener for the No button
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;
        }

        // fills the asset spinner with the items of the sale
        public void AssetSpinData() {
            // The list is cleared first, so rebuilding the spinner does not keep items from an
            // earlier sale.
            list.clear();

            // getting post sales number from bundle
            String sTrNum = getArguments().getString(BD_NUMBER);

            //initially it will be set for this position and also from oncreate will be called
            spnAdapter = new SpnAdapterAsset(getActivity(), R.layout.spn_custom_asset, list);
            //from orderline
            Cursor cPosViewItems = new dbPOS(getActivity()).getPosViewItems(sTrNum);

            // in form of cursor getting the values
            int iRow = 0;
            // A null cursor counts as no items, leaving the spinner without an adapter and the
            // service field editable.
            if (cPosViewItems != null) {
                iRow = cPosViewItems.getCount();
                cPosViewItems.moveToFirst();
            }
            String sAllServiceCode = "";
            if (iRow > 0) {
                //products data binding to the list
                for (int i = 0; i < iRow; i++) {
                    String rCode = cPosViewItems.getString(cPosViewItems.getColumnIndex("s_pos_item_barcode"));
                    String rName = cPosViewItems.getString(cPosViewItems.getColumnIndex("s_pos_item_name"));
                    // getting product here by product code
                    Cursor cGetProd = new dbProduct(getActivity()).getProd(rCode.trim(),0);
                    // Items whose product lookup returns null add no service code, but the
                    // separating comma below is still added.
                    if (cGetProd!=null){
                        // getting row
                        int iRowResult=cGetProd.getCount();
                        String sServiceCode="";
                        // A product cursor with zero rows contributes an empty code.
                        if (iRowResult>0){
                            // getting each service code from here
                            sServiceCode=cGetProd.getString(cGetProd.getColumnIndex("s_gprod_service_code"));
                        }
                        // s_gprod_service_code
                        sAllServiceCode=sAllServiceCode+sServiceCode;
                        cGetProd.close();
                    }
                    // A comma follows every item except the last: codes "A", none and "C" give
                    // "A,,C".
                    if (i<(iRow-1)) sAllServiceCode=sAllServiceCode+",";

                    modelShop cc = new modelShop();
                    // The barcode is stored as sORG, which the row's tvOrg view shows and the
                    // selection listener reads back as sBarcode.
                    cc.setsORG(rCode);
                    cc.setName(rName);
                    list.add(cc);
                    cPosViewItems.moveToNext();
                }

                // with spinner data
                spnAdapter.notifyDataSetChanged();
                // The adapter is attached only after the list is filled and only when the sale has
                // items.
                spinAsset.setAdapter(spnAdapter);
                // all service code is set to edittext
                editServiceCode.setText(sAllServiceCode);
                // The joined codes are locked so that the saved service value matches the sale's
                // products.
                editServiceCode.setEnabled(false);
            }
        }

        /**
         * Initialised when the dialog object is constructed, so it already exists when
         * onCreateView calls AssetSpinData.
         */
        List<modelShop> list = new ArrayList<>();
    }

}
