/*
 * Holds the dialogs of a purchase-bill screen. CustomerDetailDialog edits the partner details of
 * the bill header. It fills its fields from the caller's Bundle, from the local partner table when
 * the tax ID field loses focus, or from a remote lookup sent through a content provider call and
 * then polled on the main thread. On confirmation it writes the header through
 * dbBUYBill.updatePosHead and posts the values to the static mHandlerCustomer. The static ctx,
 * thisapp and mHandlerCustomer are read by the nested static dialogs, so they must be set before a
 * dialog is shown. ItemDetailsDialog holds the item-entry fields and its own lookup state.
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

public class BUYBillActivity extends AppCompatActivity {

    /**
     * Static so the nested static dialog classes can reach it. It is passed to
     * AppHelper.errWaitCsgaccount when the lookup call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Used by the dialogs for toasts, content resolver calls and dbPartner. It must be non-null
     * before any dialog button or lookup runs, or those calls throw a NullPointerException.
     */
    static Context ctx;
    /**
     * Receives one Message whose obj is a Bundle with the confirmed keys mem_barcode, cus_name,
     * cus_barcode, cus_tax_id, cus_branch, cus_branch_name and cus_contact_id. It must be set
     * before Yes is pressed.
     */
    static Handler mHandlerCustomer;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s;

    /**
     * Edits the partner of the bill header. Data can come in three ways: from the arguments
     * Bundle, from a local row matched by tax ID, or from a remote lookup whose result arrives
     * later through polling.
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
         * The tax ID sent to the remote lookup. A returned result is accepted only if its
         * s_g_person_tax_id equals this value, ignoring case, so a late answer for an earlier
         * search is rejected.
         */
        String strTaxIDForSearch;

        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;

        /**
         * Set to true while the dialog is showing and false when Yes or No closes it. Polling
         * reschedules only while it is true. A found result fills the fields while it is true;
         * otherwise the result is saved straight to the header.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number of the current lookup. Null means RequestGPerson makes a new one. The
         * refresh button keeps the old number, so it repeats the same request, while leaving the
         * tax ID field clears it first.
         */
        String strQuestForGPerson =  null;

        /**
         * iStyle and iTheme are assigned from a static method with no instance, so they are static
         * fields of the base class and apply to every dialog created after this call, not only to
         * this instance.
         */
        static CustomerDetailDialog newInstance(int aStyle,int aTheme,Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle=aStyle;iTheme=aTheme;
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before the view is built, so a lookup started from this view will keep polling.
            boolDialogOpen =true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String mem_barcode="";
            String cus_name="";
            String cus_tax_id="";
            String cus_branch="";
            String cus_branch_name="";
            String cus_contact_id="";
            // Without arguments every field starts empty. With arguments, a missing key gives
            // null, which setText shows as an empty field.
            Bundle args = getArguments();
            if (args == null) {
                strTaxIDForSearch="";
            } else {
                mem_barcode = args.getString("mem_barcode");
                // The cus_barcode value is read but not kept. The code field is filled from
                // mem_barcode below.
                args.getString("cus_barcode");
                cus_name = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                cus_branch = args.getString("cus_branch");
                cus_branch_name = args.getString("cus_branch_name");
                cus_contact_id = args.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false); // can't user touch to exit
            // Sizes the window to its content and centres it horizontally. This must run after
            // getDialog() exists, which is the case inside onCreateView.
            WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            // Kept for the tax ID focus listener, which queries the local partner table with it.
            dbPartner dbcus=new dbPartner(getActivity());
            edtMemBarcode=(EditText) view.findViewById(R.id.editMemBarcode);
            edtCusCode=(EditText) view.findViewById(R.id.editCusCode);
            edtCusName=(EditText) view.findViewById(R.id.editCusName);
            edtTaxID=(EditText) view.findViewById(R.id.editTaxId);
            edtB=(EditText) view.findViewById(R.id.editCusBranch);
            edtBName=(EditText) view.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) view.findViewById(R.id.progressWebConnect);
            txtCountDown =(TextView) view.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)view.findViewById(R.id.textErrorMsg);

            editContact = (EditText) view.findViewById(R.id.editContactID);
            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(mem_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson=(ImageView)view.findViewById(R.id.imageRefreshGPerson);
            // Manual refresh. It takes the trimmed tax ID, shows the progress bar and the full
            // countdown, and hides the button until the request ends, so the button cannot send a
            // second request while one is running. The request number is kept, so a retry reuses
            // it.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    strTaxIDForSearch=edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            // Runs only when focus leaves the tax ID field. A null cursor means no local match,
            // and a non-empty ID then starts a fresh remote lookup. A local match fills every
            // field, including the tax ID as stored, and no request is sent.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus){
                        EditText vTaxID=(EditText)v;
                        Cursor p=dbcus.getCustomer(vTaxID.getText().toString().trim(),2);
                        if (p==null){
                            strTaxIDForSearch=edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so RequestGPerson makes a new request number for this
                                // new search.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }else{
                            edtCusCode.setText(p.getString(p.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(p.getString(p.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(p.getString(p.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(p.getString(p.getColumnIndex("s_partner_branch")));
                            edtBName.setText(p.getString(p.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(p.getString(p.getColumnIndex("s_gperson_member_barcode")));
                        }

                    }
                }
            });
            TextView btnDialogButtonYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            // Checks the fields in a fixed order: contact ID, code, name, tax ID, branch, branch
            // name. The first empty one gets a toast and focus, and nothing is saved. Only the
            // barcode and name are trimmed before the check.
            btnDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String Key_PartnerBarcode = edtMemBarcode.getText().toString().trim();
                    String Key_Name =edtCusName.getText().toString().trim();
                    String Key_Code =edtCusCode.getText().toString();
                    String Key_TaxId =edtTaxID.getText().toString();
                    String Key_Branch = edtB.getText().toString();
                    String Key_BranchName = edtBName.getText().toString();
                    String Key_ContactID = editContact.getText().toString();

                    if (Key_ContactID.isEmpty()){Toast.makeText(ctx,"Please Fill Contact ID",Toast.LENGTH_SHORT).show();editContact.requestFocus();}
                    else if (Key_Code.isEmpty()){Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();edtCusCode.requestFocus();}
                    else if (Key_Name.isEmpty()){Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();edtCusName.requestFocus();}
                    else if (Key_TaxId.isEmpty()){Toast.makeText(ctx,"Please Fill TAX ID",Toast.LENGTH_SHORT).show();edtTaxID.requestFocus();}
                    else if (Key_Branch.isEmpty()){Toast.makeText(ctx,"Please Fill Branch",Toast.LENGTH_SHORT).show();edtB.requestFocus();}
                    else if (Key_BranchName.isEmpty()){Toast.makeText(ctx,"Please Fill Branch Name",Toast.LENGTH_SHORT).show();edtBName.requestFocus();}
                    else{
                        // Writes the header before notifying the handler. Null is passed in the
                        // first and eighth positions, and the contact ID goes last.
                        new dbBUYBill(getActivity().getApplicationContext()).updatePosHead(null,Key_PartnerBarcode,Key_Code,Key_Name,Key_TaxId,Key_Branch,Key_BranchName,null,Key_ContactID);
                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode",Key_PartnerBarcode);
                        bundle.putString("cus_name",Key_Name);
                        bundle.putString("cus_barcode",Key_Code);
                        bundle.putString("cus_tax_id",Key_TaxId);
                        bundle.putString("cus_branch",Key_Branch);
                        bundle.putString("cus_branch_name",Key_BranchName);
                        bundle.putString("cus_contact_id", Key_ContactID);

                        // The Bundle goes to mHandlerCustomer. What the handler does with it is up
                        // to its owner.
                        Message toUI = new Message();
                        toUI.obj = bundle;
                        mHandlerCustomer.sendMessage(toUI);
                        // Cleared before dismiss, so a poll still scheduled stops rescheduling and
                        // will not fill fields of a closed dialog.
                        boolDialogOpen=false;
                        dismiss();
                    }
                }
            });

            TextView btnDialogButtonNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            // Closes without saving. Clearing the flag also stops any running poll on its next
            // tick.
            btnDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            return view;
        }

        /**
         * Sends a lookup by tax ID and starts polling for its answer. It returns false if the key
         * is empty or the call throws. It returns true once the request call returned, even if
         * that result was null and a server error is shown.
         */
        boolean RequestGPerson(){
            String g_api_key = CsgProviderHelper.getSecureKey();
            // Returns before any request is sent, and leaves the views as the caller set them.
            if (g_api_key.isEmpty()){
                return false;
            }
            Bundle bundle = new Bundle();
            // A number is made only when none is held, so a refresh repeats the pending request
            // instead of starting another.
            if (strQuestForGPerson==null){
                strQuestForGPerson=_Global.getGID("request");
            }
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            // These keys describe the request: the gperson table, a search by s_g_person_tax_id,
            // priority "000", and the user and organisation it is made for.
            bundle.putString("s_priority","000");
            bundle.putString("s_common_tabname","gperson");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_function","s_g_person_tax_id");
            bundle.putString("s_cuacc",_Global.getUserEmail());
            bundle.putString("s_orgcode",_Global.getOrgCode());

            final String REQ_LOOKUP_LITE_CALL = "REQ_LOOKUP_LITE_CALL";
            Uri resultUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + REQ_LOOKUP_LITE_CALL);
            try {
                // The key goes as the call's string argument and the request Bundle as extras. A
                // null result means the request was not accepted: the progress bar is hidden, the
                // refresh button comes back and the message ends in "(n)".
                Bundle result = ctx.getContentResolver().call(resultUri, REQ_LOOKUP_LITE_CALL, g_api_key, bundle);
                if (result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                } else {
                    // Start time of the timeout. Every poll measures from here, not from its own
                    // tick.
                    final long lStartTimeLoop= System.currentTimeMillis();
                    // Posted to the main looper, so every poll runs on the UI thread and may
                    // change views directly. Each provider call inside also blocks that thread
                    // until it returns.
                    Handler h = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result every second until it arrives or the timeout passes.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key is read again on each tick, and the poll is matched to the
                            // request by s_quest_num and s_cuacc.
                            String g_api_key = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num",strQuestForGPerson);
                            bundle.putString("s_cuacc",_Global.getUserEmail());

                            final String REQ_LOOKUP_LITE_RESULT = "REQ_LOOKUP_LITE_RESULT";
                            Uri resultUri =   Uri.parse("content://com.solverex.csgaccount.contentprovider/" + REQ_LOOKUP_LITE_RESULT);
                            Bundle result =
                                    ctx.getContentResolver().call(resultUri, REQ_LOOKUP_LITE_RESULT, g_api_key, bundle);
                            // A null poll result ends polling. The "(rn)" suffix tells this
                            // failure apart from the "(n)" of the first call.
                            if (result == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            } else {
                                // The result code decides what happens. 8 ends the search as not
                                // found, 0 carries data, and -3 means the answer is still pending.
                                // Any other code ends polling without changing the views.
                                if (result.getInt("iResult") == 8) {//not found
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (result.getInt("iResult") == 0) {
                                    //found
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    result.getString("s_quest_num");
                                    String s_g_person_tax_id = result.getString("s_g_person_tax_id");
                                    String ja_list_data = result.getString("ja_list_data");
                                    // A missing list, or a tax ID other than the one searched for,
                                    // ends the search with "Server result fail." without hiding
                                    // the progress bar.
                                    if (ja_list_data == null||!strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else {
                                        // A literal empty JSON array counts as not found.
                                        if (ja_list_data.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            ContentValues values = new ContentValues();
                                            try {
                                                // Only the first element of the array is used. A
                                                // parse failure leaves values empty, which the size
                                                // check below reports as not found.
                                                final JSONArray json_Arr = new JSONArray(ja_list_data);
                                                if (json_Arr.length() > 0) {
                                                    JSONObject jobj = (JSONObject) json_Arr.get(0);
                                                    CsgProviderHelper csg = new CsgProviderHelper();
                                                    values = csg.toContentValues(jobj);
                                                }
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            if (values.size() == 0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                new dbPartner(ctx);
                                                // While the dialog is open, only barcode, name, code
                                                // and contact are filled. Tax ID and branch keep
                                                // what the user typed, and the user still has to
                                                // press Yes to save.
                                                if (boolDialogOpen) {
                                                    edtMemBarcode.setText(values.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(values.getAsString("gperson_name"));
                                                    edtCusCode.setText(values.getAsString("s_gperson_code"));
                                                    editContact.setText(values.getAsString("partner_contact"));
                                                }else{
                                                    // After the dialog has closed, the result is saved
                                                    // without the Yes step. Branch and branch name come
                                                    // from the closed dialog's fields, the same
                                                    // empty-field checks apply, and the contact ID is
                                                    // saved as an empty string.
                                                    String Key_PartnerBarcode = values.getAsString("s_gperson_member_barcode");
                                                    String Key_Name =values.getAsString("gperson_name");
                                                    String Key_Code =values.getAsString("s_gperson_code");
                                                    String Key_TaxId =values.getAsString(s_g_person_tax_id);
                                                    String Key_Branch = edtB.getText().toString();
                                                    String Key_BranchName =edtBName.getText().toString();
                                                    if (Key_Code.isEmpty()){Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();edtCusCode.requestFocus();}
                                                    else if (Key_Name.isEmpty()){Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();edtCusName.requestFocus();}
                                                    else if (Key_TaxId.isEmpty()){Toast.makeText(ctx,"Please Fill TAX ID",Toast.LENGTH_SHORT).show();edtTaxID.requestFocus();}
                                                    else if (Key_Branch.isEmpty()){Toast.makeText(ctx,"Please Fill Branch",Toast.LENGTH_SHORT).show();edtB.requestFocus();}
                                                    else if (Key_BranchName.isEmpty()){Toast.makeText(ctx,"Please Fill Branch Name",Toast.LENGTH_SHORT).show();edtBName.requestFocus();}
                                                    else{
                                                        new dbBUYBill(getActivity().getApplicationContext()).updatePosHead(null,Key_PartnerBarcode,Key_Code,Key_Name,Key_TaxId,Key_Branch,Key_BranchName,null,"");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (result.getInt("iResult") == -3) {//wait....
                                    // If the dialog closed, a pending result is dropped and
                                    // polling stops without changing the views.
                                    if (boolDialogOpen) {
                                        // Whole seconds left are the timeout minus the elapsed
                                        // time, with the division rounding down. For example, with
                                        // a timeout of 30 and 12.4 seconds elapsed, 12400/1000 =
                                        // 12, so 18 is shown and the next poll runs 1000 ms later.
                                        if (System.currentTimeMillis()-lStartTimeLoop <(_Global.intGCM_Timeout*1000)) {
                                            int second = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(second).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            h.postDelayed(this, 1000);
                                        }else{
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    });
                }
            } catch (Throwable e) {
                // Catches anything the first call or the setup throws, such as an unknown provider
                // authority, reports it through AppHelper, and returns false. Exceptions thrown
                // inside later polls are not caught here, because those run after this method has
                // returned.
                AppHelper.errWaitCsgaccount(ctx,    thisapp,e.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * Item-entry dialog with fields for code, name, barcode, unit, quantity and price. It has its
     * own progress and countdown views and lookup state that mirror those of the customer dialog.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        LinearLayout llRequestGProduct;
        EditText edtCode;
        EditText edtProdName;
        EditText edtBarcode;
        EditText edtUnit;
        EditText edtQty;
        EditText edtPrice;

        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        View v;
        /**
         * Unit selection, unit code and row ID start as empty strings rather than null, so string
         * calls on them cannot throw before they are set.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        String sRowID="";

        boolean boolDialogOpen = false;
        String strBarcodeForSearch;
        /**
         * Product request number, null until a product lookup makes one, following the same rule
         * as strQuestForGPerson.
         */
        String strQuestForGProduct =  null;

        /**
         * Sets the shared static iStyle and iTheme the same way the customer dialog's factory
         * does, so whichever factory ran last decides the style of later dialogs.
         */
        static ItemDetailsDialog newInstance(int aStyle,int aTheme,Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = aStyle;iTheme = aTheme;
            f.setArguments(args);

            return f;
        }
        boolean reqLitecall=false;
    }
}
