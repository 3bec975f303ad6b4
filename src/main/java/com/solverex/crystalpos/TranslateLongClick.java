/*
 * Long-click listener that opens a TranslateTextDialog for a given activity, language, resource id
 * and type. The three constructors differ only in whether they also fix a target view or a text;
 * unset fields stay a null view or empty text, and all of them are passed to the dialog on every
 * long click.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.view.View;

public class TranslateLongClick implements View.OnLongClickListener{
	String sActivity = "";
	String sLanguage = "";
	String sRid = "";
	Context ctx;
	View view = null;
	String sType = "";
	String sTxt = "";

	public TranslateLongClick(Context ctx,String sActivity,String sLanguage,String rid,String type){
		this.sActivity = sActivity;
		this.sLanguage = sLanguage;
		this.sRid = rid;
		this.ctx = ctx;
		this.sType = type;
	}

	public TranslateLongClick(Context ctx,String sActivity,String sLanguage,String rid,String type,View view){
		this.sActivity = sActivity;
		this.sLanguage = sLanguage;
		this.sRid = rid;
		this.ctx = ctx;
		this.sType = type;
		this.view = view;
	}

	public TranslateLongClick(Context ctx,String sActivity,String sLanguage,String rid,String type,String txt){
		this.sActivity = sActivity;
		this.sLanguage = sLanguage;
		this.sRid = rid;
		this.ctx = ctx;
		this.sType = type;
		this.sTxt = txt;
	}
	@Override
	public boolean onLongClick(View v) {
		// prefer the view given at construction over the clicked one
		if(view != null){
			v = view;
		}
		
		TranslateTextDialog ttDialog = new TranslateTextDialog(ctx,sActivity,sLanguage,sRid,v,sType,sTxt);
		ttDialog.show();

		// Returning true marks the long click as consumed, so no ordinary click is delivered after
		// it.
		return true;
	}

}
