/*
 * Shows an editable list with one translation per language for a single screen element, and saves
 * the edits. onCreate builds the list. It reads the element's rows for sActivity and sRid from
 * dbTranslate into modelTranslateText objects inside DataAdapter. Each row's TextWatcher copies
 * what the user types straight into its model object. Submit writes every row back to dbTranslate
 * and pushes the text for the current language onto the widget passed in. How that text is applied
 * depends on sType.
 */
package com.solverex.crystalpos;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class TranslateTextDialog extends Dialog {

    /**
     * Created in onCreate over mList. onClickSubmit reads the same model objects back, so edits
     * made through the rows' TextWatchers reach the database.
     */
    DataAdapter mDataAdapter = null;

    Context ctx;

    String sActivity = "";
    String sLanguage = "";
    String sRid = "";
    /**
     * Chooses how onClickSubmit applies the text. "1", "2", "4", "5" and "6" set the text of a
     * TextView, Button, CheckBox, Switch or RadioButton. "0" sets an EditText hint and "3" sets a
     * TextInputLayout hint.
     */
    String sType = "";
    /**
     * Fallback shown when the current-language row is empty. The six-argument constructor leaves
     * it empty, so an empty row then changes nothing.
     */
    String sTxt = "";
    /**
     * Target widget, cast to the class that sType selects. A mismatched type and view would throw
     * ClassCastException on submit.
     */
    View view = null;

    ArrayList<modelTranslateText> mList;
    ////////////////////////////////////////////////////////////////////////////
    // Translate Text
    ////////////////////////////////////////////////////////////////////////////
    public TranslateTextDialog(Context a, String activity, String language, String sRid, View view, String type) {
        super(a);
        this.sActivity = activity;
        this.sLanguage = language;
        this.sRid      = sRid;
        this.ctx       = a;
        this.sType     = type;
        this.view      = view;
        this.sTxt      = "";
    }

    ////////////////////////////////////////////////////////////////////////////
    // Translate Text
    ////////////////////////////////////////////////////////////////////////////
    public TranslateTextDialog(Context a, String activity, String language, String sRid, View view, String type, String text) {
        // Same as the six-argument constructor, but keeps text as the fallback for an empty
        // current-language translation.
        super(a);
        this.sActivity = activity;
        this.sLanguage = language;
        this.sRid      = sRid;
        this.ctx       = a;
        this.sType     = type;
        this.view      = view;
        this.sTxt      = text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_translate_text);

        ////////////////////////////////////////////////////////////////////////
        mList = new ArrayList<modelTranslateText>();

        ListView listView = (ListView) findViewById(R.id.lvTranslate);

        // Assign adapter to ListView
        listView.setAdapter(mDataAdapter = new DataAdapter(ctx, R.layout.lv_translate_text, mList));

        int iNumRec = 0;
        dbTranslate pXSdbActDt = new dbTranslate(ctx);
        // One cursor row per stored language for this activity and element id.
        Cursor pXScursorActDt = pXSdbActDt.getItemFromActivityView(sActivity,sRid);
        // A null cursor leaves iNumRec at 0, so the loop below adds nothing and the list stays
        // empty.
        if (pXScursorActDt != null) {
            iNumRec = pXScursorActDt.getCount();
            pXScursorActDt.moveToFirst();
        }

        for (int i = 0; i < iNumRec; i++) {
            String text = pXScursorActDt.getString(pXScursorActDt.getColumnIndex("s_translate_item_text"));
            String language = pXScursorActDt.getString(pXScursorActDt.getColumnIndex("s_language"));

            modelTranslateText pXSactHead = new modelTranslateText();
            pXSactHead.setsLanguage(language);
            // Every row takes the dialog's own sRid rather than a value from the cursor.
            pXSactHead.setsRid(sRid);
            pXSactHead.setsText(text);

            // Adding through the adapter appends to mList and refreshes the ListView in one step.
            mDataAdapter.add(pXSactHead);
            pXScursorActDt.moveToNext();
        }
        if (pXScursorActDt != null) {
            pXScursorActDt.close();
        }
        ////////////////////////////////////////////////////////////////////////

        Button button = (Button) findViewById(R.id.btSubmit);
        Button btback = (Button) findViewById(R.id.btBack);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit(v);

            }

        });

        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack(v);

            }

        });
    }

    /**
     * Set by tapping the edit icon on any row. When set, submit also calls addHeaderActivity for
     * the activity.
     */
    boolean isEdit = false;

    public void onClickBack(View v){
        onBackPressed();
    }

    public void onClickSubmit(View v){
        int count = mDataAdapter.getCount();
        dbTranslate mdbtranslate = new dbTranslate(ctx);
        // Every row is written back, whether or not it was changed.
        for (int i = 0; i < count; i++) {
            String lang = mDataAdapter.getItem(i).getsLanguage();
            String text = mDataAdapter.getItem(i).getsText();
            mdbtranslate.addTextFromActivity(sActivity, lang, "", text, sRid);


            // Only the row whose language equals sLanguage, ignoring case, updates the widget. For
            // example, with sLanguage "EN", a row "en" with text "" and sTxt "Save", the widget
            // gets "Save".
            if (mDataAdapter.getItem(i).getsLanguage().equalsIgnoreCase(sLanguage)) {
                if (text.isEmpty())
                    text = sTxt;
                if (!text.isEmpty()) {
                    // An sType outside "0" to "6" leaves the widget untouched, although the rows
                    // above are still saved.
                    if(sType.equalsIgnoreCase("1")){
                        ((TextView) view).setText(text);
                    }else if(sType.equalsIgnoreCase("3")){
                        TextInputLayout ipl = (TextInputLayout) view;
                        if (!text.isEmpty()) {
                            ipl.setHint(text);
                        }
                    }else if(sType.equalsIgnoreCase("0")){
                        ((EditText) view).setHint(text);
                    }else if(sType.equalsIgnoreCase("4")){
                        ((CheckBox) view).setText(text);
                    }else if(sType.equalsIgnoreCase("2")){
                        ((Button) view).setText(text);
                    }else if(sType.equalsIgnoreCase("5")){
                        ((Switch) view).setText(text);
                    }else if(sType.equalsIgnoreCase("6")){
                        ((RadioButton) view).setText(text);
                    }

                }
            }
        }

        if(isEdit){
            mdbtranslate.addHeaderActivity(sActivity,true);
        }

        // Leaves the dialog after saving, the same way the Back button does.
        onBackPressed();

    }
    //////////////////////////////// DATA ADAPTER ///////////////////////////////
    private class DataAdapter extends ArrayAdapter<modelTranslateText> {

        Context ctx;
        int layoutResourceId;
        private ArrayList<modelTranslateText> pXSactHeadList = null;

        public DataAdapter(Context context, int resource, ArrayList<modelTranslateText> objects) {
            super(context, resource, objects);
            this.ctx = context;
            this.pXSactHeadList = objects;
            this.layoutResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is ignored. Each row view
            // therefore gets exactly one TextWatcher, bound to the model at that position.
            View view = inflater.inflate(layoutResourceId, parent, false);

            final HeadViewHolder holder = new HeadViewHolder();
            holder.txtLanguage = (TextView) view.findViewById(R.id.txtText);
            holder.editText = (EditText) view.findViewById(R.id.editText);
            holder.imgEdit = (ImageView) view.findViewById(R.id.imgEditText);

            view.setTag(holder);

            final modelTranslateText model = pXSactHeadList.get(position);

            holder.txtLanguage.setText(model.getsLanguage()+" :");
            holder.editText.setText(model.getsText());
            holder.imgEdit.setVisibility(View.VISIBLE);


            // Tapping the icon enables and focuses the field and marks the dialog as edited for
            // onClickSubmit.
            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.editText.setEnabled(true);
                    holder.editText.requestFocus();
                    isEdit = true;
                }
            });

            holder.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes each change into the model at once, so the text survives the row
                    // being scrolled away and rebuilt.
                    model.setsText(s.toString());

                }
            });

            return view;

        }

        private class HeadViewHolder {
            TextView txtLanguage;
            EditText editText;
            ImageView imgEdit;

        }

    }
    //////////////////////////////// END DATA ADAPTER ///////////////////////////

}
