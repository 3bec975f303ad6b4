/*
 * Hosts dialog fragments that edit the contact and customer details of a document head.
 * CustomerDetailDialog starts from its argument bundle and looks up the tax ID in the local
 * partner table when the field loses focus. If that finds nothing, it asks an external content
 * provider and polls once a second on the main looper until a result, a not-found, or a time-out.
 * Confirming validates the fields, saves them through dbPR.updatePosHead and posts them as a
 * Bundle to the static mHandlerCustomer. The dialogs share the outer class's static handler,
 * activity and context, so these must be set before a dialog saves or looks anything up.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its static fields are read directly by the nested dialogs, so they outlive any single dialog
 * instance.
 */
public class PRActivity extends AppCompatActivity {

    /**
     * Receives a Message whose obj is the Bundle of confirmed customer values posted by the Yes
     * button of CustomerDetailDialog.
     */
    static Handler mHandlerCustomer;

    TextView txtCountDown;
    TextView txtErrorMsg;
    String s = "";

    static AppCompatActivity thisapp;
    /**
     * CustomerDetailDialog uses this for toasts and for every ContentResolver call, rather than
     * its own activity.
     */
    static Context ctx;

    /**
     * Lets the user confirm a document's contact and customer. Values start from the arguments and
     * can be refilled from the local partner table or a remote lookup by tax ID. On confirmation
     * they are saved and passed back through mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;
        /**
         * The tax ID sent in the remote lookup. The reply's echoed tax ID is also compared with
         * it, so a reply for another tax ID is rejected.
         */
        String strTaxIDForSearch;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * True while the view exists and cleared by Yes or No. The polling runnable reads it to
         * decide whether to keep polling and whether a match goes into the fields or straight to
         * the database.
         */
        boolean boolDialogOpen = false;
        /**
         * The request number of the remote lookup. The refresh icon keeps it, so a retry polls
         * under the same number. The focus-loss path resets it to null so that a fresh number is
         * generated.
         */
        String strQuestForGPerson = null;
        /**
         * Stores style and theme in the myDialogFragment fields and attaches the bundle that
         * onCreateView reads. Arguments must be attached before the fragment is shown.
         */
        static CustomerDetailDialog newInstance(
                int iStyle, int iTheme, Bundle bundle) {
            CustomerDetailDialog frag = new CustomerDetailDialog();

            frag.iStyle = iStyle;
            frag.iTheme = iTheme;
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set first so that any lookup started from this view sees the dialog as open.
            boolDialogOpen = true;
            // The view returned by the base class is replaced by the inflated member detail
            // layout.
            View v = super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_member_detail, container,
                    false);

            String strMemberBarcode="";
            String strCusName="";
            String strCusBranch = "";
            String strCusBName = "";
            String strContactId="";

            Bundle bundle = this.getArguments();
            // Without arguments every field starts empty. With arguments, a missing key yields
            // null, which setText shows as empty text.
            if (bundle == null) {
                strMemberBarcode = "";
                strTaxIDForSearch = "";
                strCusName= "";
                strCusBranch = "";
                strCusBName = "";
                strContactId="";
            } else {
                 strMemberBarcode = bundle.getString("mem_barcode");
                bundle.getString("cus_barcode");
                strCusName = bundle.getString("cus_name");
                strTaxIDForSearch= bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strCusBName = bundle.getString("cus_branch_name");
                 strContactId=bundle.getString("cus_contact_id");
            }
            // Sets the title and blocks cancelling by an outside touch. It then sizes the window
            // to its content, centred horizontally.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams dialogParams = getDialog().getWindow().getAttributes();
            dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(dialogParams);

            // The local partner table is queried when the tax ID field loses focus.
            final dbPartner dbcus=new dbPartner(getActivity());


             edtMemBarcode = v.findViewById(R.id.editMemBarcode);
             edtCusCode = v.findViewById(R.id.editCusCode);
             edtCusName = v.findViewById(R.id.editCusName);
             edtTaxID = v.findViewById(R.id.editTaxId);
             edtB = v.findViewById(R.id.editCusBranch);
             edtBName = v.findViewById(R.id.editCusBranchName);
            gPerProgressBar = v.findViewById(R.id.progressWebConnect);
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

             editContact=v.findViewById(R.id.editContactID);
             editContact.setText(strContactId);
             edtMemBarcode.setText(strMemberBarcode);
             // The code field is also seeded from the member barcode argument.
             edtCusCode.setText(strMemberBarcode);
             edtCusName.setText(strCusName);
             edtTaxID.setText(strTaxIDForSearch);
             edtB.setText(strCusBranch);
             edtBName.setText(strCusBName);

             imgRefreshGPerson = v.findViewById(R.id.imageRefreshGPerson);
            // The retry from the refresh icon reads the tax ID as typed and shows the progress
            // bar, a countdown starting at the current timeout in seconds, and a searching
            // message. It hides the icon until the lookup ends. The request number is not reset
            // here, so polling continues under the previous number.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);

                   RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only leaving the field triggers a lookup. The trimmed text is tried against
                    // the local table first.
                    if (!hasFocus){
                        String s=((EditText) v).getText().toString().trim();
                        Cursor cur=dbcus.getCustomer(s,2);
                        // A cursor returned by getCustomer overwrites all six fields, including
                        // the tax ID itself, with the stored partner row; contact ID is left
                        // alone.
                        if (cur!=null){
                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));
                        }
                        else {
                            // Not found locally: request it from the server
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID after trimming skips the remote lookup and leaves
                            // the fields unchanged.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                strQuestForGPerson = null; //new request for this tax ID
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView textYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order: contact ID, code, name, tax ID, branch, branch
                    // name. The first empty one gets a toast and focus, and nothing is saved. Only
                    // barcode and name are trimmed before use.
                    String strbarcode=edtMemBarcode.getText().toString().trim();
                    String strpartnername=edtCusName.getText().toString().trim();
                    String strpartnercode=edtCusCode.getText().toString();
                    String strpartnertaxid=edtTaxID.getText().toString();
                    String strpartnerbranch=edtB.getText().toString();
                    String strpartnerbranchname=edtBName.getText().toString();
                    String strcontactId=editContact.getText().toString();
                    if(strcontactId.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }else if(strpartnercode.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }else if(strpartnername.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if(strpartnertaxid.isEmpty()){
                            Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                            edtTaxID.requestFocus();
                    }else if(strpartnerbranch.isEmpty()){
                            Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                            edtB.requestFocus();
                    }else if(strpartnerbranchname.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }else {
                        // When every field has a value, updatePosHead runs first. The same values
                        // are then posted as a Bundle to mHandlerCustomer, under the keys
                        // onCreateView reads, and the dialog closes.
                        dbPR prdb=new dbPR(getActivity().getApplicationContext());
                        prdb.updatePosHead(null,strbarcode,strpartnercode,strpartnername,strpartnertaxid,strpartnerbranch,strpartnerbranchname,null,strcontactId);
                        Bundle b = new Bundle();
                        b.putString("mem_barcode", strbarcode);
                        b.putString("cus_name", strpartnername);
                        b.putString("cus_barcode", strpartnercode);
                        b.putString("cus_tax_id", strpartnertaxid);
                        b.putString("cus_branch", strpartnerbranch);
                        b.putString("cus_branch_name", strpartnerbranchname);
                        b.putString("cus_contact_id", strcontactId);

                        Message msg = new Message();
                        msg.obj = b;
                        mHandlerCustomer.sendMessage(msg);

                        // Cleared before dismissing. A lookup still polling then stops at its next
                        // pending reply, and a reply that brings data is saved directly instead of
                        // filling the fields.
                        boolDialogOpen = false;
                        dismiss();
                    }

                }
            });


            TextView textNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            textNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Cancelling only clears the open flag; nothing is saved or posted.
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            return v;
        }
        /**
         * Sends a lookup request for strTaxIDForSearch through a content provider call, then
         * schedules polling for the result on the main looper. Returns false when no secure key is
         * available or the request call throws. Otherwise it returns true, even when the provider
         * returns no bundle; that case is shown in txtErrorMsg instead.
         */
        boolean RequestGPerson() {
            String MyKey= CsgProviderHelper.getSecureKey();
            if (MyKey.isEmpty()) return false;
            Bundle args = new Bundle();
            // A number is created only when none is held, so repeated calls reuse it until
            // something sets it back to null.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");
            // The request carries the package name, a timestamp from CurrentDbDate(0,0,0), the
            // request number, a fixed priority, the table and function names, the tax ID, the user
            // and the organisation code.
            args.putString("package_name", _Global.getPackageName());
            args.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            args.putString("s_quest_num", strQuestForGPerson);
            args.putString("s_priority", "000");
            args.putString("s_common_tabname", "gperson");
            args.putString("s_g_person_tax_id", strTaxIDForSearch);

            args.putString("s_function", "s_g_person_tax_id");
            args.putString("s_cuacc", _Global.getUserEmail());
            args.putString("s_orgcode", _Global.getOrgCode());

            Uri CONTENT_URI = Uri.parse("content://com.solverex.csgaccount.contentprovider/"
                    + "REQ_LOOKUP_LITE_CALL");

            try {
                // A null reply means no request was queued. The refresh icon replaces the progress
                // bar, and the error text ends with (n).
                Bundle bundle2 = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_CALL", MyKey, args);
                if (bundle2 == null){
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                }else {

                    // Poll for the lookup result until it arrives or times out
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The start time is taken once, outside the runnable, so every poll measures
                    // elapsed time from the original request.
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    // The first poll runs as soon as the main looper reaches it; later polls are
                    // reposted by the runnable itself. Each poll is a synchronous provider call on
                    // the main thread that asks by request number and user.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String MyKey2= CsgProviderHelper.getSecureKey();
                            Bundle args2 = new Bundle();
                            args2.putString("s_quest_num", strQuestForGPerson);
                            args2.putString("s_cuacc", _Global.getUserEmail());
                            Uri CONTENT_URI2 = Uri.parse("content://com.solverex.csgaccount.contentprovider/"
                                    + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundle2 = ctx.getContentResolver().call(CONTENT_URI2,
                                    "REQ_LOOKUP_LITE_RESULT", MyKey2, args2);
                            // The (rn) suffix separates a null reply to a poll from the (n) of a
                            // null reply to the request.
                            if (bundle2 == null){
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            }
                            else {
                                // Branches on iResult: 8 ends as not found, 0 carries data, and -3
                                // means the result is still pending. Any other code ends polling
                                // without changing the display. Bundle.getInt reads a missing key
                                // as 0.
                                if (bundle2.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                }
                                else if (bundle2.getInt("iResult") == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    ContentValues cv = null;
                                    bundle2.getString("s_quest_num");
                                    String strKeyLast = bundle2.getString("s_g_person_tax_id");
                                    String strList = bundle2.getString("ja_list_data");
                                    // Data is used only when ja_list_data is present and the
                                    // echoed tax ID matches the searched one, ignoring case. For
                                    // example, a reply for an earlier tax ID that arrives after
                                    // the user changed the field is shown as Server result fail.
                                    if (strList != null && strTaxIDForSearch.equalsIgnoreCase(strKeyLast)) {
                                        // The literal empty array text is treated as no match
                                        // without parsing.
                                        if (strList.equalsIgnoreCase("[]")) {
                                            //Not Found
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        }else {

                                            cv = new ContentValues();
                                            try {
                                                // Only the first array element is converted. A parse
                                                // failure is printed and leaves cv empty, which the
                                                // next check shows as not found.
                                                JSONArray JsonList = new JSONArray(strList);
                                                if (JsonList.length() > 0) {
                                                    JSONObject JSONData = (JSONObject) JsonList.get(0);
                                                     cv = new CsgProviderHelper().toContentValues(JSONData);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if (cv.size()==0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            }
                                            else {
                                                new dbPartner(ctx);
                                                // While the dialog is open, a match fills barcode,
                                                // name, code and contact ID. Tax ID and branch
                                                // fields stay as typed, and saving still waits for
                                                // Yes.
                                                if (boolDialogOpen) {
                                                    edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(cv.getAsString("gperson_name"));
                                                    edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                                    editContact.setText(cv.getAsString("partner_contact"));
                                                }
                                                else {
                                                    // With the dialog closed, the match is saved at
                                                    // once. Branch fields come from the edit texts and
                                                    // the contact ID is empty. The emptiness checks of
                                                    // Yes apply, except for contact ID.
                                                    String strbarcode = cv.getAsString("s_gperson_member_barcode");
                                                    String strpartnername = cv.getAsString("gperson_name");
                                                    String strpartnercode = cv.getAsString("s_gperson_code");
                                                    String strpartnertaxid = cv.getAsString(strKeyLast);
                                                    String strpartnerbranch =edtB.getText().toString();
                                                    String strpartnerbranchname=edtBName.getText().toString();
                                                    String strcontactId="";
                                                    if(strpartnercode.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    }else if(strpartnername.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    }else if(strpartnertaxid.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    }else if(strpartnerbranch.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    }else if(strpartnerbranchname.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    }else {
                                                        dbPR prdb=new dbPR(getActivity().getApplicationContext());
                                                        prdb.updatePosHead(null,strbarcode,strpartnercode,strpartnername,strpartnertaxid,strpartnerbranch,strpartnerbranchname,null,strcontactId);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        //Request fail
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    }

                                }
                                else if (bundle2.getInt("iResult") == -3) {
                                    // Pending results are polled again only while the dialog is
                                    // open. Once it closes, neither branch runs, so the chain ends
                                    // without touching the display.
                                    if (boolDialogOpen)
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                            //LOOP
                                            int nRemain = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(nRemain).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Reposting this same runnable one second later keeps
                                            // a single chain of polls per request.
                                            mainHandler.postDelayed(this, 1000);
                                        } else {
                                            //TimeOut
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");

                                            //UP TIME
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                }
                            } //HAVE RESULT
                        }
                    });

                } //HAVE QUEST NUM
            } catch (Throwable ee) {
                // Only the request call is covered by this catch. Polls run later on the looper,
                // outside the try. Any throwable's message goes to AppHelper.errWaitCsgaccount
                // with the static activity and context, and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, ee.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * Item detail dialog. It declares view references for barcode, code, name, price, quantity and
     * unit, plus stock status rows and a lookup state.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;

        String strBarcodeForSearch;
        LinearLayout llRequestGProduct;
        LinearLayout llShopStock;
        View v;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ImageView imgUserStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgOrgStockStatus;
        TextView txtErrorMsg;
        TextView txtCountDown;
        LinearLayout llUserStock;
        LinearLayout llOrgStock;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;

        String sSelectUm="";
        String sUnitCode ="";


        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        /**
         * Same factory pattern as CustomerDetailDialog: style and theme go into the base-class
         * fields, and the bundle becomes the fragment arguments before it is shown.
         */
        static ItemDetailsDialog newInstance(
                int iStyle, int iTheme, Bundle bundle) {
            ItemDetailsDialog frag = new ItemDetailsDialog();

            frag.iStyle = iStyle;
            frag.iTheme = iTheme;
            frag.setArguments(bundle);

            return frag;
        }

    }


}
