/*
 * Shows a form for building a PromptPay QR payload and opens ReadQRCodeActivity with the result.
 * onCreateView inflates the form and attaches a click listener to txtGenQrcode; on each tap it
 * reads the current field values into a new PromptPay_QR and asks it for the payload string. The
 * edit fields are captured as final locals, so the listener reads them at tap time rather than
 * when the view is built. pmethInit1 then tags the root view with the fragment and builds a
 * bottom-aligned, lightly shaded RelativeLayout kept in pp_InputAreaInEditPage.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Fragment with a form that builds a PromptPay QR payload from the typed fields and shows it in
 * ReadQRCodeActivity.
 */
public class CreateQrcodeFlag extends Fragment implements View.OnClickListener {
    protected View thisFragView;
    protected String PACKAGE_NAME;
    protected String TABS_TITLE;
	
    protected RelativeLayout rl_FirstLevelLayout;
    protected LayoutInflater pp_propInflater;
    protected RelativeLayout pp_InputAreaInEditPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _Global.getPackageName();
        thisFragView = inflater.inflate(R.layout.rl_gen_qrcode_menu, container, false);
        TextView txtQRCode = (TextView) thisFragView.findViewById(R.id.txtQRCode);
        final EditText txtAID = (EditText) thisFragView.findViewById(R.id.txtAID);
        final EditText txtPhone = (EditText) thisFragView.findViewById(R.id.txtPhone);
        final EditText txtPersonID = (EditText) thisFragView.findViewById(R.id.txtPersonID);
        final EditText txtPrice = (EditText) thisFragView.findViewById(R.id.txtPrice);
        final EditText txtCountry = (EditText) thisFragView.findViewById(R.id.txtCountry);
        final EditText txtCurrency = (EditText) thisFragView.findViewById(R.id.txtCurrency);
        final CheckBox ckTypeUse = (CheckBox) thisFragView.findViewById(R.id.ckTypeUse);
        final TextView txtGenQrcode = (TextView) thisFragView.findViewById(R.id.txtGenQrcode);
        txtGenQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh object is built on every tap, so no values carry over from an earlier
                // tap.
                PromptPay_QR objPromptPay = new PromptPay_QR("");
                // The check box state sets the one-time flag on the payload object.
                objPromptPay.setOneTime(ckTypeUse.isChecked());
                // Every text value is trimmed, so spaces typed before or after a value are not
                // passed on.
                objPromptPay.setsAppID(txtAID.getText().toString().trim());
                objPromptPay.setsTaxID(txtPersonID.getText().toString().trim());
                objPromptPay.setsPhoneNumber(txtPhone.getText().toString().trim());
                objPromptPay.setPrice(txtPrice.getText().toString().trim());
                objPromptPay.setsCountry(txtCountry.getText().toString().trim());
                objPromptPay.setsCurrency(txtCurrency.getText().toString().trim());
                String sQRCode = objPromptPay.genQrFromData();
                // When the generator returns an empty string, no activity is started and the tap
                // has no visible effect.
                if(!sQRCode.isEmpty()) {
				Intent iAct = new Intent(getContext(), ReadQRCodeActivity.class);
				// ReadQRCodeActivity reads the payload from "sQRCode" and shows its fields and checksum.
				iAct.putExtra("sQRCode", sQRCode);
				startActivity(iAct);
                }
            }
        });
        // This must run after thisFragView is assigned, because it tags that view; it also calls
        // getActivity, which is available here since onCreateView runs after the fragment is
        // attached.
        pmethInit1();
        return thisFragView;
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
	
    @Override
    public void onDetach() {
        super.onDetach();
    }
	
    protected void pmethInit1() {
        // Tagging the root view with the fragment lets code that holds only the view get back to
        // this fragment.
        thisFragView.setTag(this);
        pp_propInflater = getActivity().getLayoutInflater();
        pp_InputAreaInEditPage = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams pp_InputAreaInEditPage_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pp_InputAreaInEditPage_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // An alpha of 24 out of 255 gives black at about 9% opacity, a faint shading.
        pp_InputAreaInEditPage.setBackgroundColor(Color.argb(24, 0, 0, 0));
        pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
        pp_InputAreaInEditPage.setLayoutParams(pp_InputAreaInEditPage_p);
    }
	
    /**
     * Taps on the generate button go to the anonymous listener set in onCreateView, not to this
     * method.
     */
    @Override
    public void onClick(View view) {
    }
	
    @Override
    public void onStart() {
        super.onStart();
    }
	
    @Override
    public void onPause() {
        super.onPause();
    }
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
