/*
 * Builds a warning dialog from a caller-supplied layout. It fills the layout's header, detail,
 * parameter and image views from fields set through the constructors or setters. It then overlays
 * texts stored in a translation table for the user's language. setTextFromDb is the single entry
 * point: it attaches the view, records the caller's texts in cvText, and dispatches on sActivity
 * to one of seven private loaders. Each loader reads translation rows for that sActivity and
 * language through dbTranslate. When the rows are missing or too few, it generates them first,
 * then passes each row to genView together with the caller's text for the same view id.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Configures the builder's content only; creating and showing the dialog is left to the caller
 * after setTextFromDb has run.
 */
public class AlertWarningDialog extends AlertDialog.Builder {
	private String sHeader = "";
	private String sDetail1 = "";
	private String sDetail2 = "";
	private String sParam1 = "";
	private String sActivity = "";
	/**
	 * Defaults to false, so the alert image stays hidden unless setShowImage(true) is called
	 * before setTextFromDb.
	 */
	private boolean isShowImage = false;
	private int iNumberView = 0;
	/**
	 * Defaults to false, so the second detail line is GONE unless setVisDetail2(true) is called
	 * before setTextFromDb.
	 */
	private boolean isVisDetail2 = false;
	
	/**
	 * Filled in setTextFromDb and keyed by the layout id names txtHeader, txtDetail1 and
	 * txtDetail2. The loaders look up each translation row's resource id name here, so they must
	 * only run after it is built.
	 */
	ContentValues cvText;

	private Context ctx;
	/**
	 * Layout that receives the texts. It must contain txtHeader, txtDetail1, txtDetail2, txtParam1
	 * and imgAlert, because setTextFromDb calls methods on each lookup without a null check.
	 */
	private View v;
	
	/**
	 * Leaves header, details and parameter as empty strings; the setters must supply them before
	 * setTextFromDb if they should show.
	 */
	public AlertWarningDialog(Context context, String sLang, View vLang) {
		super(context);
		ctx = context;
		sActivity = sLang;
		v = vLang;
	}
	
	/**
	 * sLang becomes sActivity, the key that both chooses the loader in setTextFromDb and selects
	 * the translation rows.
	 */
	public AlertWarningDialog(Context context, String sLang, View vLang, String sHead, String sDet1, String sDet2, String sPar1) {
		super(context);
		sActivity = sLang;
		ctx = context;
		sHeader = sHead;
		sDetail1 = sDet1;
		sDetail2 = sDet2;
		sParam1 = sPar1;
		v = vLang;
	}
	
	/**
	 * Must be called after all setters, since it reads every field at this moment. Later setter
	 * calls have no effect until it is called again.
	 */
	public void setTextFromDb()
	{
		TextView txt = null;
		// The view is attached to the builder first; the lookups below search inside this same
		// view.
		setView(v);
		
		// Only these three keys exist, so a translation row whose resource id name is txtParam1 or
		// anything else gets null from cvText.getAsString in the loaders.
		cvText = new ContentValues();
		cvText.put("txtHeader", sHeader);
		cvText.put("txtDetail1", sDetail1);
		cvText.put("txtDetail2", sDetail2);
		
		txt = (TextView) v.findViewById(R.id.txtHeader);
		TextView txtDetail1 = (TextView) v.findViewById(R.id.txtDetail1);
		TextView txtDetail2 = (TextView) v.findViewById(R.id.txtDetail2);
		TextView txtParam1 = (TextView) v.findViewById(R.id.txtParam1);
		ImageView img = (ImageView) v.findViewById(R.id.imgAlert);
		// The image and the second detail line are switched with GONE rather than INVISIBLE, so a
		// hidden view takes no space in the layout.
		if (isShowImage)
		{
			img.setVisibility(View.VISIBLE);
		}
		else
		{
			img.setVisibility(View.GONE);
		}
		
		if (isVisDetail2)
		{
			txtDetail2.setVisibility(View.VISIBLE);
		}
		else
		{
			txtDetail2.setVisibility(View.GONE);
		}
		
		// The caller's strings are written before any translation pass, so they are what shows
		// when sActivity matches none of the branches below.
		txt.setText(sHeader);
		txtDetail1.setText(sDetail1);
		txtParam1.setText(sParam1);
		txtDetail2.setText(sDetail2);
		
		// The stored language is read once and passed to whichever loader runs, where it selects
		// and generates the rows for that language.
		String strMyLanguage = new dbUserProfile(ctx).getMyLanguage();
		
		// The match is case-insensitive. Any other sActivity value runs no loader, so no
		// translation rows are read or generated.
		if ( sActivity.equalsIgnoreCase("ALERT_START_DATE_COMPANY") )
		{
			setTextCompanyDate(v, strMyLanguage);
		}
		else if ( sActivity.equalsIgnoreCase("ALERT_HAS_COMPANY") )
		{
			setTextHasCompany(v, strMyLanguage);
		}
		else if ( sActivity.equalsIgnoreCase("ALERT_DOC_START_DATE") )
		{
			setTextDocStartDate(v, strMyLanguage);
		}
		else if ( sActivity.equalsIgnoreCase("ALERT_DOC_SAVE") )
		{
			setTextDocSave(v, strMyLanguage);
		}
		else if ( sActivity.equalsIgnoreCase("ALERT_DOC_CANCEL") )
		{
			setTextDocCancel(v, strMyLanguage);
		}
		else if ( sActivity.equalsIgnoreCase("ALERT_COM_VAT") )
		{
			setTextComVat(v, strMyLanguage);
		}
		else if ( sActivity.equalsIgnoreCase("ALERT_NO_CANCEL") )
		{
			setTextCannotCancel(v, strMyLanguage);
		}
	}
	
	/**
	 * Loads the VAT alert texts. It queries rows for sActivity and language, and if the query is
	 * non-null and empty it generates them, re-queries and renders each row. If the first query
	 * returns null, nothing is rendered but db is still closed.
	 */
	private void setTextComVat(View vFrag, String sMl)
	{
		int xId = 0;
		String sResId;
		String sText;
		String sTextType;
		int iNumberView=0;

		dbTranslate db = new dbTranslate(ctx);
		// Each row carries the display text, the resource id name and a type string; the loop
		// below reads all three by column name.
		Cursor c = db.getAllItemFromActivity(sActivity, sMl);

		if (c != null)
		{
			if (c.getCount() > 0)
			{
				iNumberView = c.getCount();
				if (iNumberView < 1)
				{
					//GENERATE TABLE
					db.genTextAlertComVat(null);
					db.genEmptyTextAlertComVat(sMl);

					//GET ALL TABLE
					c = db.getAllItemFromActivity(sActivity, sMl);
					c.moveToFirst();
					iNumberView = c.getCount();
				}
				c.moveToFirst();
				// The loop is bounded by the row count taken before it, and moveToNext advances
				// one row per pass, so every row is visited once.
				for (int i=0; i<iNumberView; i++)
				{
					sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
					// getIdentifier returns 0 when the layout has no view id of that name, and
					// that 0 is passed on to genView unchanged.
					xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

					// Example: a row whose resource id name is txtDetail1 is passed sDetail1 as
					// its last argument, while a row named for any other view is passed null.
					db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

					c.moveToNext();
				}//END FOR
			}//END IF GET DATA
			else
			{
				// The empty cursor is closed before the generators run. The first call is given
				// null and the second the language, and then the rows are read again.
				c.close();
				//GENERATE TABLE
				db.genTextAlertComVat(null);
				db.genEmptyTextAlertComVat(sMl);

				//GET ALL TABLE
				c = db.getAllItemFromActivity(sActivity, sMl);
				if (c != null)
				{
				    // If generation still yields no rows, nothing is rendered. The re-queried
				    // cursor is closed by the shared close below.
				    iNumberView = c.getCount();
				    if (iNumberView > 0)
				    {
				    	c.moveToFirst();
					    for (int i=0; i<iNumberView; i++)
						{
					    	sText = c.getString(c.getColumnIndex("s_translate_item_text"));
							sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
							xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

							db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

							c.moveToNext();
					    }//END FOR
				    }//END IF  > 0
				}//END IF NOT NULL
			}//END ELSE
		    // The cursor is closed only when the first cursor was not null.
		    c.close();
		}//END NOT NULL
		// The database helper is closed after the cursor, on every path through the method.
		db.close();
	}
	
	/**
	 * Same flow as setTextComVat, but it generates rows with the DocCancel generators when the
	 * query comes back empty.
	 */
	private void setTextDocCancel(View vFrag, String sMl)
	{
		int xId = 0;
		String sResId;
		String sText;
		String sTextType;
		int iNumberView=0;

		dbTranslate db = new dbTranslate(ctx);
		Cursor c = db.getAllItemFromActivity(sActivity, sMl);

		if (c != null)
		{
			if (c.getCount() > 0)
			{
				iNumberView = c.getCount();
				if (iNumberView < 1)
				{
					//GENERATE TABLE
					db.genTextAlertDocCancel(null);
					db.genEmptyTextAlertDocCancel(sMl);

					//GET ALL TABLE
					c = db.getAllItemFromActivity(sActivity, sMl);
					c.moveToFirst();
					iNumberView = c.getCount();
				}
				c.moveToFirst();
				for (int i=0; i<iNumberView; i++)
				{
					sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
					xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

					db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

					c.moveToNext();
				}//END FOR
			}//END IF GET DATA
			else
			{
				c.close();
				//GENERATE TABLE
				db.genTextAlertDocCancel(null);
				db.genEmptyTextAlertDocCancel(sMl);

				//GET ALL TABLE
				c = db.getAllItemFromActivity(sActivity, sMl);
				if (c != null)
				{
				    iNumberView = c.getCount();
				    if (iNumberView > 0)
				    {
				    	c.moveToFirst();
					    for (int i=0; i<iNumberView; i++)
						{
					    	sText = c.getString(c.getColumnIndex("s_translate_item_text"));
							sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
							xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

							db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

							c.moveToNext();
					    }//END FOR
				    }//END IF  > 0
				}//END IF NOT NULL
			}//END ELSE
		    c.close();
		}//END NOT NULL
		db.close();
	}

	/**
	 * Same flow as setTextComVat, using the NoCancel generators for the ALERT_NO_CANCEL rows.
	 */
	private void setTextCannotCancel(View vFrag, String sMl) {
		int xId = 0;
		String sResId;
		String sText;
		String sTextType;
		int iNumberView=0;

		dbTranslate db = new dbTranslate(ctx);
		Cursor c = db.getAllItemFromActivity(sActivity, sMl);

		if (c != null)
		{
			if (c.getCount() > 0)
			{
				iNumberView = c.getCount();
				if (iNumberView < 1)
				{
					//GENERATE TABLE
					db.genTextAlertNoCancel(null);
					db.genEmptyTextAlertNoCancel(sMl);

					//GET ALL TABLE
					c = db.getAllItemFromActivity(sActivity, sMl);
					c.moveToFirst();
					iNumberView = c.getCount();
				}
				c.moveToFirst();
				for (int i=0; i<iNumberView; i++)
				{
					sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
					xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

					db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

					c.moveToNext();
				}//END FOR
			}//END IF GET DATA
			else
			{
				c.close();
				//GENERATE TABLE
				db.genTextAlertNoCancel(null);
				db.genEmptyTextAlertNoCancel(sMl);

				//GET ALL TABLE
				c = db.getAllItemFromActivity(sActivity, sMl);
				if (c != null)
				{
				    iNumberView = c.getCount();
				    if (iNumberView > 0)
				    {
				    	c.moveToFirst();
					    for (int i=0; i<iNumberView; i++)
						{
					    	sText = c.getString(c.getColumnIndex("s_translate_item_text"));
							sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
							xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

							db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

							c.moveToNext();
					    }//END FOR
				    }//END IF  > 0
				}//END IF NOT NULL
			}//END ELSE
		    c.close();
		}//END NOT NULL
		db.close();
	}

	/**
	 * Same flow as setTextComVat, using the DocSave generators for the ALERT_DOC_SAVE rows.
	 */
	private void setTextDocSave(View vFrag, String sMl)
	{
		int xId = 0;
		String sResId;
		String sText;
		String sTextType;
		int iNumberView=0;

		dbTranslate db = new dbTranslate(ctx);
		Cursor c = db.getAllItemFromActivity(sActivity, sMl);

		if (c != null)
		{
			if (c.getCount() > 0)
			{
				iNumberView = c.getCount();
				if (iNumberView < 1)
				{
					//GENERATE TABLE
					db.genTextAlertDocSave(null);
					db.genEmptyTextAlertDocSave(sMl);

					//GET ALL TABLE
					c = db.getAllItemFromActivity(sActivity, sMl);
					c.moveToFirst();
					iNumberView = c.getCount();
				}
				c.moveToFirst();
				for (int i=0; i<iNumberView; i++)
				{
					sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
					xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

					db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

					c.moveToNext();
				}//END FOR
			}//END IF GET DATA
			else
			{
				c.close();
				//GENERATE TABLE
				db.genTextAlertDocSave(null);
				db.genEmptyTextAlertDocSave(sMl);

				//GET ALL TABLE
				c = db.getAllItemFromActivity(sActivity, sMl);
				if (c != null)
				{
				    iNumberView = c.getCount();
				    if (iNumberView > 0)
				    {
				    	c.moveToFirst();
					    for (int i=0; i<iNumberView; i++)
						{
					    	sText = c.getString(c.getColumnIndex("s_translate_item_text"));
							sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
							xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

							db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

							c.moveToNext();
					    }//END FOR
				    }//END IF  > 0
				}//END IF NOT NULL
			}//END ELSE
		    c.close();
		}//END NOT NULL
		db.close();
	}
	
	/**
	 * Unlike the loaders above, this one also regenerates when rows exist but number fewer than
	 * two.
	 */
	private void setTextDocStartDate(View vFrag, String sMl)
	{
		int xId = 0;
		String sResId;
		String sText;
		String sTextType;
		int iNumberView=0;

		dbTranslate db = new dbTranslate(ctx);
		Cursor c = db.getAllItemFromActivity(sActivity, sMl);

		if (c != null)
		{
			if (c.getCount() > 0)
			{
				iNumberView = c.getCount();
				// Example: a first query returning 1 row closes that cursor, runs both DocDate
				// generators, and re-reads, so the loop then covers the regenerated count. With 2
				// or more rows, the stored rows are used as they are.
				if (iNumberView < 2)
				{
					c.close();
					//GENERATE TABLE
					db.genTextAlertDocDate(null);
					db.genEmptyTextAlertDocDate(sMl);

					//GET ALL TABLE
					c = db.getAllItemFromActivity(sActivity, sMl);
					c.moveToFirst();
					iNumberView = c.getCount();
				}
				c.moveToFirst();
				for (int i=0; i<iNumberView; i++)
				{
					sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
					xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

					db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

					c.moveToNext();
				}//END FOR
			}//END IF GET DATA
			else
			{
				c.close();
				//GENERATE TABLE
				db.genTextAlertDocDate(null);
				db.genEmptyTextAlertDocDate(sMl);

				//GET ALL TABLE
				c = db.getAllItemFromActivity(sActivity, sMl);
				if (c != null)
				{
				    iNumberView = c.getCount();
				    if (iNumberView > 0)
				    {
				    	c.moveToFirst();
					    for (int i=0; i<iNumberView; i++)
						{
					    	sText = c.getString(c.getColumnIndex("s_translate_item_text"));
							sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
							xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

							db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

							c.moveToNext();
					    }//END FOR
				    }//END IF  > 0
				}//END IF NOT NULL
			}//END ELSE
		    c.close();
		}//END NOT NULL
		db.close();
	}
	
	/**
	 * Loads the company start-date alert texts. Regeneration is triggered when the stored rows
	 * number fewer than three.
	 */
	private void setTextCompanyDate(View vFrag, String sMl) {
		int xId = 0;
		String sResId;
		String sText;
		String sTextType;
		int iNumberView=0;

		dbTranslate db = new dbTranslate(ctx);
		Cursor c = db.getAllItemFromActivity(sActivity, sMl);

		if (c != null)
		{
			if (c.getCount() > 0)
			{
				iNumberView = c.getCount();
				// Example: 2 stored rows close the cursor, run both StartDateCom generators, and
				// re-query; 3 or more rows go straight to rendering.
				if (iNumberView < 3)
				{
					c.close();
					//GENERATE TABLE
					db.genTextAlertStartDateCom(null);
					db.genEmptyTextAlertStartDateCom(sMl);

					//GET ALL TABLE
					c = db.getAllItemFromActivity(sActivity, sMl);
					c.moveToFirst();
					iNumberView = c.getCount();
				}
				c.moveToFirst();
				for (int i=0; i<iNumberView; i++)
				{
					sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
					xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

					db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

					c.moveToNext();
				}//END FOR
			}//END IF GET DATA
			else
			{
				c.close();
				//GENERATE TABLE
				db.genTextAlertStartDateCom(null);
				db.genEmptyTextAlertStartDateCom(sMl);

				//GET ALL TABLE
				c = db.getAllItemFromActivity(sActivity, sMl);
				if (c != null)
				{
				    iNumberView = c.getCount();
				    if (iNumberView > 0)
				    {
				    	c.moveToFirst();
					    for (int i=0; i<iNumberView; i++)
						{
					    	sText = c.getString(c.getColumnIndex("s_translate_item_text"));
							sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
							xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

							db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

							c.moveToNext();
					    }//END FOR
				    }//END IF  > 0
				}//END IF NOT NULL
			}//END ELSE
		    c.close();
		}//END NOT NULL
		db.close();
	}
	
	/**
	 * Same flow as setTextComVat, using the HasCom generators for the ALERT_HAS_COMPANY rows.
	 */
	private void setTextHasCompany(View vFrag, String sMl) {
		int xId = 0;
		String sResId;
		String sText;
		String sTextType;
		int iNumberView=0;

		dbTranslate db = new dbTranslate(ctx);
		Cursor c = db.getAllItemFromActivity(sActivity, sMl);

		if (c != null)
		{
			if (c.getCount() > 0)
			{
				iNumberView = c.getCount();
				if (iNumberView < 1)
				{
					//GENERATE TABLE
					db.genTextAlertHasCom(null);
					db.genEmptyTextAlertHasCom(sMl);

					//GET ALL TABLE
					c = db.getAllItemFromActivity(sActivity, sMl);
					c.moveToFirst();
					iNumberView = c.getCount();
				}
				c.moveToFirst();
				for (int i=0; i<iNumberView; i++)
				{
					sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
					xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

					db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

					c.moveToNext();
				}//END FOR
			}//END IF GET DATA
			else
			{
				c.close();
				//GENERATE TABLE
				db.genTextAlertHasCom(null);
				db.genEmptyTextAlertHasCom(sMl);

				//GET ALL TABLE
				c = db.getAllItemFromActivity(sActivity, sMl);
				if (c != null)
				{
				    iNumberView = c.getCount();
				    if (iNumberView > 0)
				    {
				    	c.moveToFirst();
					    for (int i=0; i<iNumberView; i++)
						{
					    	sText = c.getString(c.getColumnIndex("s_translate_item_text"));
							sResId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							sTextType = c.getString(c.getColumnIndex("s_translate_item_type"));
							xId = this.getContext().getResources().getIdentifier(sResId, "id", ctx.getPackageName());

							db.genView(ctx, vFrag, xId, sText, sTextType, sResId, sMl, sActivity, cvText.getAsString(sResId));

							c.moveToNext();
					    }//END FOR
				    }//END IF  > 0
				}//END IF NOT NULL
			}//END ELSE
		    c.close();
		}//END NOT NULL
		db.close();
	}

	/**
	 * These setters only store values. Nothing on screen changes until setTextFromDb reads them.
	 */
	public void setsHeader(String sHeader) {
		this.sHeader = sHeader;
	}

	public void setsDetail1(String sDetail) {
		this.sDetail1 = sDetail;
	}
	
	public void setsDetail2(String sDetail2)
	{
		this.sDetail2 = sDetail2;
	}
	
	public void setsParam1(String sParam)
	{
		this.sParam1 = sParam;
	}
	

	/**
	 * Changing sActivity changes both which loader setTextFromDb runs and which translation rows
	 * it reads.
	 */
	public void setsActivity(String sActivity) {
		this.sActivity = sActivity;
	}

	/**
	 * Replacing the view after setTextFromDb does not move the texts already written;
	 * setTextFromDb must run again on the new view.
	 */
	public void setV(View v)
	{
		this.v = v;
	}
	
	/**
	 * Read only by setTextFromDb, which maps true to VISIBLE and false to GONE for imgAlert.
	 */
	public void setShowImage(boolean isShow)
	{
		this.isShowImage = isShow;
	}
	
	public void setVisDetail2(boolean isDetail2Vis)
	{
		this.isVisDetail2 = isDetail2Vis;
	}
	
}
