/*
 * Runs the organization-code step of a sign-up slide flow: the user types a code, picks owner or
 * not, and taps Next. Next sends a REQ_SIGNUP_TOKEN request through dbCsgCuacc and then polls a
 * content provider once a second on the main looper until an answer arrives or the timeout runs
 * out. Depending on whether the organization exists and whether the owner radio is checked, the
 * answer either moves the shared pager on with the returned signup key or starts a SIGN_UP
 * request, which is polled the same way and ends with a success dialog. The methods share state
 * through static fields of SignupSlideActivity, chiefly reqSignup2, which each path sets before it
 * starts and clears when it ends; every poll step returns without re-posting once that flag is
 * false. After a successful sign-up, isFinish makes the next tap on Next close the activity.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupOrgCodeFrag extends Fragment
{
	RadioButton rdOwner;
	EditText edtOrgCode;
	/**
	 * Static, so the poll runnables and other code reach the same error line; every request path
	 * reports its progress and results here.
	 */
	public static TextView txtErrorMsg1;
	ViewGroup rootView;
	
	ProgressBar pbWebConnect	,pbWebConnect1;
	/**
	 * Set true only after a successful sign-up; from then on a Next tap with a non-blank code
	 * finishes the activity instead of sending another request.
	 */
	boolean isFinish = false;
	/**
	 * Cleared by RequestToken, filled from the token answer's s_signup_key, then copied into
	 * SignupSlideActivity.sSignupKey or sent with SIGN_UP as s_signup_key.
	 */
	String sSignupKey = "";
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	rootView = (ViewGroup) inflater.inflate(R.layout.frag_sigup_orgcode, container, false);
    	// The stored switchLanguage value picks the layout: 0 (also the default when the key is
    	// missing) keeps frag_sigup_orgcode, and any other value uses frag_sigup_orgcode_en.
    	SharedPreferences myPrefs = getActivity().getSharedPreferences("LanguageChange", Context.MODE_PRIVATE);
		int switchLanguage = myPrefs.getInt("switchLanguage", 0);
		if(switchLanguage == 0)
		{
			rootView = (ViewGroup) inflater.inflate(R.layout.frag_sigup_orgcode, container, false);
		}
		else
		{
			rootView = (ViewGroup) inflater.inflate(R.layout.frag_sigup_orgcode_en, container, false);
		}
    	
		TextView txtNext = (TextView) rootView.findViewById(R.id.txtNext);
    	edtOrgCode = (EditText) rootView.findViewById(R.id.editOrgCode);
    	edtOrgCode.addTextChangedListener(new TextWatcher_OrgCode(edtOrgCode, 100, false));
    	
        txtErrorMsg1 = (TextView) rootView.findViewById(R.id.textErrorMsg1);
        // The error text fades between half and full opacity: after a 300 ms delay each leg takes
        // 800 ms, and REVERSE with INFINITE repeat keeps it pulsing for as long as the view is
        // shown.
        Animation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(800); //You can manage the blinking time with this parameter
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtErrorMsg1.startAnimation(anim);
        
        pbWebConnect1	=   (ProgressBar) rootView.findViewById(R.id.progressWebConnect1);
        // Starts hidden; the request paths in this class only ever set it to GONE when a request
        // ends.
        pbWebConnect1.setVisibility(View.GONE);
        rdOwner = (RadioButton) rootView.findViewById(R.id.rdOwner);

        txtNext.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v) 
    		{
    			// The blank check uses the trimmed text, so input made only of spaces is
    			// treated as empty.
    			if(!edtOrgCode.getText().toString().trim().isEmpty()  )
	            {
	            	// This check sits inside the non-blank branch, so once sign-up has finished a
	            	// blank field still shows the error instead of closing the activity.
	            	if(isFinish)
	            	{
	            		getActivity().finish();
	            	}
	            	else
					{
						// The shared org code always carries a leading "@", e.g. typing " shop1 "
						// stores "@shop1"; onVeriffy relies on this and treats a bare "@" as
						// blank.
						SignupSlideActivity.sOrgCode = "@" + edtOrgCode.getText().toString().trim();
						RequestToken();
					}
	            }
	            else
	            {
	            	// The same fixed message is shown twice: once in a modal dialog and once in
	            	// the pulsing error line.
	            	alertError("\u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e23\u0e2d\u0e01 Organizationcode");
	            	txtErrorMsg1.setText("\u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e23\u0e2d\u0e01 Organizationcode");
	            }
    		}
    	});

    	return rootView;
    }
  
    /**
     * Stores a REQ_SIGNUP_TOKEN request under a fresh request id, then polls GET_DOWNLOADING_DATA
     * with that id until the answer is final. The caller must already have set reqSignup2, which
     * RequestToken does; otherwise the first poll returns at once and nothing further happens.
     */
    public void ReqSignupTokenByDb()
    {
    	String sEmail        = SignupSlideActivity.sEmail;
		final String strQuest = _Global.getGID("request");
		String sOrgCode     = SignupSlideActivity.sOrgCode;
    	
    	ContentValues cv = new ContentValues();
    	cv.put("s_function", "REQ_SIGNUP_TOKEN");

		cv.put("s_cuacc",    sEmail);
		cv.put("s_target_orgcode",   sOrgCode);
		cv.put("s_orgcode",          "");
		dbCsgCuacc dbCuacc = new dbCsgCuacc(SignupSlideActivity.ctx);

		dbCuacc.deleteByFunction("REQ_SIGNUP_TOKEN");

		// The Bundle from ReqData decides the branch: iResult 0 starts polling, and any other
		// value is treated as a failure whose sResult text is shown below.
		final Bundle bdResultParams = dbCuacc.ReqData(strQuest, cv);
		dbCuacc.close();

		if(bdResultParams.getInt("iResult") == 0 )
		{
			// poll the account app until the request answers or times out
	        final long lStartTimeLoop = System.currentTimeMillis();
	        final Handler handler;
            // A main-looper handler lets the runnable update views directly; it also means each
            // provider call in the loop runs on the main thread.
            handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() 
            {
                public void run()
                {
                    // The runnable re-posts itself only from the waiting branch, so returning here
                    // when another path has cleared the flag ends the loop for good.
                    if(!SignupSlideActivity.reqSignup2)
                    {
                    	return;
                    }
                    
                    Bundle bdParams =	new Bundle();
                    
					Bundle bdResultParams;
		        	bdParams.putString("s_quest_num",	strQuest);
		        	// The poll is keyed by strQuest together with the email and org code held in
		        	// _Global, not by the sign-up values in SignupSlideActivity.
		        	bdParams.putString("s_cuacc", _Global.getUserEmail());
		        	bdParams.putString("s_orgcode", _Global.getOrgCode());
		        		
		        	Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
				    // ContentResolver.call is synchronous and yields a Bundle, or null when the
				    // provider returns nothing.
				    bdResultParams  = SignupSlideActivity.ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", bdParams);
	    			
	    			if(bdResultParams == null)
					{
	    				// The "(rn)" suffix marks a null answer from the poll call, as opposed to
	    				// "(n)", which onVeriffy shows for a null answer from its first call.
	    				txtErrorMsg1.setText( SignupOrgCodeFrag.this.getResources().getString(R.string.respond_servererror) + "(rn)");

		                SignupSlideActivity.reqSignup2 = false;
					}
	    			else if(bdResultParams.getInt("iResult") == 4)
	    			{
		    			String sResult = bdResultParams.getString("sResult");
		                
		                if(sResult != null)
		                {
		                	if(!sResult.isEmpty())
		                	{
		                		txtErrorMsg1.setText(sResult);
		                	}
		                }
	    				
	    				pbWebConnect1.setVisibility(View.GONE);
	    	    		SignupSlideActivity.reqSignup2 = false;
	    			}
	    			else if(bdResultParams.getInt("iResult") == 0)
	    			{
	    				// The radio is read when the answer arrives, not when Next was tapped, so
	    				// changing it while the request waits changes which branch below runs.
	    				boolean isOwner = rdOwner.isChecked();
		    			pbWebConnect1.setVisibility(View.GONE);
	    					
                		String strListData=bdResultParams.getString("ja_list_data");
                		// A missing or empty list ends polling without changing the message, so
                		// "please wait..." stays on screen.
                		if(strListData==null)
                		{
                			SignupSlideActivity.reqSignup2 = false;
                			pbWebConnect1.setVisibility(View.GONE);
                			return;
                		}
                		if(strListData.equalsIgnoreCase("[]"))
                		{
                			SignupSlideActivity.reqSignup2 = false;
                			pbWebConnect1.setVisibility(View.GONE);
                			return;
                		}
            			JSONArray ja;
						try
						{
							ja = new JSONArray(strListData);
							JSONObject jb;
    						
    						String status="", errString = "", orgCode = "", exist = "";
    						
							// Only the first element of the array is read. A missing key makes
							// getString throw JSONException. That is caught below, which clears
							// reqSignup2 and shows an error.
							jb = ja.getJSONObject(0);
        					status 		= jb.getString("status");
	        				errString		= jb.getString("err_msg");
	        				sSignupKey		= jb.getString("s_signup_key");
	        				orgCode			= jb.getString("s_target_orgcode");
	        				exist			= jb.getString("s_target_orgcode_found");
        						
	        				// Only status "1" is success; any other status sends err_msg through
	        				// convertSignup for display.
	        				if(status.equalsIgnoreCase("1"))
	        				{
		        				// Outcome table: if the code is not found and the user is an
		        				// owner, sign-up starts; if not found and not an owner, an error
		        				// is shown; if found and not an owner, sign-up starts when the key
		        				// is empty and the pager advances when it is not; if found and the
		        				// user is an owner, an "already used" error is shown.
		        				if(!exist.equalsIgnoreCase("1"))
		        				{
		        					// organization not registered yet: only an owner may create it
	            					if(isOwner)
	            					{
	            						// reqSignup2 stays true on this path, so the poll loop
	            						// that SignupByDB starts passes its own guard on the first
	            						// run.
	            						onSignup();
	            					}
	            					else
	            					{
	            						alertError( "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e40\u0e1b\u0e47\u0e19\u0e1e\u0e19\u0e31\u0e01\u0e07\u0e32\u0e19\u0e44\u0e14\u0e49\u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07\u0e08\u0e32\u0e01\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e21\u0e35 Organization Code \u0e19\u0e35\u0e49\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a \u0e17\u0e48\u0e32\u0e19\u0e15\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e40\u0e1b\u0e47\u0e19\u0e40\u0e08\u0e49\u0e32\u0e02\u0e2d\u0e07\u0e01\u0e34\u0e08\u0e01\u0e32\u0e23\u0e01\u0e48\u0e2d\u0e19");
	            						txtErrorMsg1.setText("\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e40\u0e1b\u0e47\u0e19\u0e1e\u0e19\u0e31\u0e01\u0e07\u0e32\u0e19\u0e44\u0e14\u0e49\u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07\u0e08\u0e32\u0e01\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e21\u0e35 Organization Code \u0e19\u0e35\u0e49\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a \u0e17\u0e48\u0e32\u0e19\u0e15\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e40\u0e1b\u0e47\u0e19\u0e40\u0e08\u0e49\u0e32\u0e02\u0e2d\u0e07\u0e01\u0e34\u0e08\u0e01\u0e32\u0e23\u0e01\u0e48\u0e2d\u0e19");
	            						SignupSlideActivity.reqSignup2 = false;
	            					}
		        				}
		        				else
		        				{
		        					if(!isOwner)
	            					{
	            						if(sSignupKey.isEmpty())
    									{
	            							onSignup();
    									}
    									else
    									{
			        						// The key is handed to later slides through the shared
			        						// static, the pager moves one page forward, and the
			        						// flag is cleared so later requests can run.
			        						SignupSlideActivity.sSignupKey = sSignupKey;
	        								SignupSlideActivity.mPager.setCurrentItem (SignupSlideActivity.mPager.getCurrentItem() + 1);
	        								SignupSlideActivity.reqSignup2 = false;
				        				}
	            					}
		        					else
		        					{
	            						alertError( "Organization code \u0e19\u0e35\u0e49\u0e21\u0e35\u0e1c\u0e39\u0e49\u0e2d\u0e37\u0e48\u0e19\u0e43\u0e0a\u0e49\u0e41\u0e25\u0e49\u0e27");
	            						
	            						txtErrorMsg1.setText("Organization code \u0e19\u0e35\u0e49\u0e21\u0e35\u0e1c\u0e39\u0e49\u0e2d\u0e37\u0e48\u0e19\u0e43\u0e0a\u0e49\u0e41\u0e25\u0e49\u0e27");
	            						SignupSlideActivity.reqSignup2 = false;
		        					}
		        				}
	        				}
	        				else
	        				{
	        					String sMsg = convertSignup(errString);
    							alertError(  sMsg);
    							txtErrorMsg1.setText(sMsg);
	        					pbWebConnect1.setVisibility(View.GONE);
	                    		SignupSlideActivity.reqSignup2 = false;
	        				}
						} 
						catch (JSONException e)
						{
							// Reached for malformed JSON, an empty first element, or any of the
							// five keys missing from it.
							txtErrorMsg1.setText( SignupOrgCodeFrag.this.getResources().getString(R.string.respond_servererror));
							SignupSlideActivity.reqSignup2 = false;
							e.printStackTrace();
						}
	    			}
	    			else
	    			{
	    				// -3 means still waiting: no message, keep polling
	    				if(bdResultParams.getInt("iResult") != -3)
	    				{
		    				String sResult = bdResultParams.getString("sResult");
			                
			                if(sResult != null)
			                {
			                	if(!sResult.isEmpty())
			                	{
				                	// Both substrings are removed wherever they occur, e.g.
				                	// "Waiting-1" becomes "Waiting", which the check below then
				                	// swaps for a fixed message.
				                	sResult = sResult.replace("-1", "");
				                	sResult = sResult.replace("lost pw call fail", "");
				                	
				                	if(sResult.equalsIgnoreCase("Waiting"))
			                		{
				                		sResult = "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e2d\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48";
			                		}
				                	
			                		txtErrorMsg1.setText(sResult);
			                	}
			                }
	    				}
        			
			        	// intGCM_Timeout is in seconds and is measured from lStartTimeLoop, which
			        	// is taken once before the first post; e.g. a value of 30 keeps polling
			        	// while less than 30000 ms have passed, about 30 polls at one-second
			        	// intervals.
			        	if(System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout*1000)
			    		{
			                handler.postDelayed(this, 1000);
			    		}
		    			else
		    			{
		                	txtErrorMsg1.setText(SignupOrgCodeFrag.this.getResources().getString(R.string.respond_timeout));
		                	
		                	// Each timeout lengthens the wait for later requests by intGCM_UP
		                	// while the value is still below intGCM_MaxTimeout, so it can
		                	// overshoot the maximum by less than one step. For example, 30, with a
		                	// step of 10 and a maximum of 55, goes 40, 50, 60 and then stops
		                	// rising. SignupByDB reads the same global but never raises it.
		                	if(_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout)
		                	{
		                		_Global.intGCM_Timeout += _Global.intGCM_UP;
		                	}
		                	
		        			alertError("\u0e01\u0e32\u0e23\u0e2a\u0e37\u0e48\u0e2d\u0e2a\u0e32\u0e23\u0e21\u0e35\u0e1b\u0e31\u0e0d\u0e2b\u0e32 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");

		                	pbWebConnect1.setVisibility(View.GONE);

		                	SignupSlideActivity.reqSignup2 = false;
	    				}
	    			}
	    		}
            });
		}
		else
		{
			// The two known ReqData failure texts are matched case-insensitively and mapped to
			// fixed messages, the second ending in "1" so the two cases look different on screen;
			// any other sResult is shown as it is.
			if(bdResultParams.getString("sResult").equalsIgnoreCase("Can not insert"))
			{
			    txtErrorMsg1.setText("\u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
			}
			else if(bdResultParams.getString("sResult").equalsIgnoreCase("Can not post"))
			{
			    txtErrorMsg1.setText("\u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e071");
			}
			else
			{
			    txtErrorMsg1.setText(bdResultParams.getString("sResult"));
			}

        	SignupSlideActivity.reqSignup2 = false;
        	pbWebConnect1.setVisibility(View.GONE);
		}
    }
    
    /**
     * Checks its preconditions, claims reqSignup2 and starts ReqSignupTokenByDb. It returns false
     * on every path, and the click handler ignores the result. Pager pages above index 2 make it
     * do nothing.
     */
    final boolean RequestToken()
    {
    	if(SignupSlideActivity.mPager.getCurrentItem() > 2)
        {
        	return false;
        }

    	if(SignupSlideActivity.sEmail.isEmpty())
		{
			txtErrorMsg1.setText("Please specify Email.");
			return false;
		}
    	if(SignupSlideActivity.sOrgCode.isEmpty())
		{
			txtErrorMsg1.setText("Please specify Organization.");
			return false;
		}
		
		// The key is cleared before the in-flight check, so this also runs on a call that then
		// returns because a request is already running.
		sSignupKey = "";
		final Bundle bdResultParams =	new Bundle();
		String strQuest = _Global.getGID("request");
		
		if(SignupSlideActivity.reqSignup2)
		{
			return false;
		}
		
		// Must be set before ReqSignupTokenByDb, whose poll runnable returns at once while the
		// flag is false.
		SignupSlideActivity.reqSignup2 = true;
        
		// This text stays until a poll answer, an error or the timeout replaces it.
		txtErrorMsg1.setText("please wait...");
		ReqSignupTokenByDb();
		
		return false;
	}
    
    /**
     * Sends REQ_TOKEN straight through the content provider and then polls REQ_TOKEN_RESULT once a
     * second with the same parameter Bundle. Unlike the other two loops it has no time limit: it
     * keeps polling only while the answer is 101 and reqSignup2 is still set. It returns false on
     * every path.
     */
    public boolean onVeriffy()
    {
    	// Shows the empty-code message and stops without sending a request.
    	if(SignupSlideActivity.sOrgCode.equalsIgnoreCase("@"))
    	{
    		txtErrorMsg1.setText("\u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e23\u0e2d\u0e01 Oranization code");
    		return false;
    	}
    	if(SignupSlideActivity.reqSignup2)
		{
			return false;
		}
    	SignupSlideActivity.reqSignup2 = true;
    	
    	String orgcode  = SignupSlideActivity.sOrgCode;
        String cusacc	= SignupSlideActivity.sEmail;
    	String pwd		= SignupSlideActivity.sPassword;

    	final Bundle bdParams =	new Bundle();
    	bdParams.putString	("s_cuacc",		cusacc);
        bdParams.putString	("s_orgcode",	orgcode);
        // The request carries this app's package name and version code and name, all taken from
        // _Global.
        bdParams.putString	("package_name",	 _Global.getPackageName());
        bdParams.putString ("version_code", _Global.getPackageVersionCodeString());
        bdParams.putString ("version_name", _Global.getPackageVersionName());
        			
       	Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_TOKEN");
        	
		try
		{
			// Any exception from this call, or from setting up the handler, falls through to the
			// catch below.
			Bundle bdResultParams = SignupSlideActivity.ctx.getContentResolver().call(uri, "REQ_TOKEN", "", bdParams);
			if(bdResultParams == null)
	    	{
	    		txtErrorMsg1.setText( SignupOrgCodeFrag.this.getResources().getString(R.string.respond_servererror) + "(n)");
	                
			    SignupSlideActivity.reqSignup2 = false;
			}
			else
			{
				final Handler handler;
	            handler = new Handler(Looper.getMainLooper());
	            handler.post(new Runnable()
	            {
	                public void run()
	                {
                        if(!SignupSlideActivity.reqSignup2)
                        {
                        	return;
                        }
                        
    					Bundle bdResultParams;
			        	// bdParams is the final outer Bundle, so each poll overwrites v_path with
			        	// the same value and sends the same parameters again.
			        	bdParams.putString("v_path",	"REQ_TOKEN_RESULT");
			        		
			        	Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_TOKEN_RESULT");
					    bdResultParams  = SignupSlideActivity.ctx.getContentResolver().call(uri, "REQ_TOKEN_RESULT", "", bdParams);

		    			if(bdResultParams == null)
						{
		    				txtErrorMsg1.setText( SignupOrgCodeFrag.this.getResources().getString(R.string.respond_servererror) + "(rn)");
		    				pbWebConnect1.setVisibility(View.GONE);
			                SignupSlideActivity.reqSignup2 = false;
						}
		    			else
		    			{
			    			if(bdResultParams.getInt("iResult") == 8)
			    			{
			    				// iResult 8 is final and shows the table-not-found string
			    				// resource.
			    				txtErrorMsg1.setText( SignupOrgCodeFrag.this.getResources().getString(R.string.respond_tablenotfound));
			    				pbWebConnect1.setVisibility(View.GONE);
			    	    		SignupSlideActivity.reqSignup2 = false;
			    			}
			    			else if(bdResultParams.getInt("iResult") == 102)// Request Again
			    			{
			    				// RequestToken returns at once while reqSignup2 is still set, so
			    				// the flag is cleared first on this path.
			    				SignupSlideActivity.reqSignup2 = false;
			    				// This starts a REQ_SIGNUP_TOKEN flow of its own; this runnable
			    				// does not re-post on this path, so the two loops never run at
			    				// once.
			    				RequestToken();
			    				pbWebConnect1.setVisibility(View.GONE);
			    			}
			    			else
			    			{
			    				// Any other code shows its sResult with "-1" removed; afterwards
			    				// only 101 keeps the loop going.
			    				String sResult = bdResultParams.getString("sResult");
				                
				                if(sResult != null)
				                {
				                	if(!sResult.isEmpty())
				                	{
				                		sResult = sResult.replace("-1", "");
							            txtErrorMsg1.setText(sResult);
				                	}
				                }
				                // The 103 branch and the non-101 branch do the same thing: clear
				                // the flag, hide the progress bar and stop.
				                if(bdResultParams.getInt("iResult") == 103)
			    				{
		    	    				SignupSlideActivity.reqSignup2 = false;
		    	    				pbWebConnect1.setVisibility(View.GONE);
		    	    				return;
			    				}
				                else if(bdResultParams.getInt("iResult") != 101)
			    				{
			    	    				SignupSlideActivity.reqSignup2 = false;
			    	    				pbWebConnect1.setVisibility(View.GONE);
			    	    				return;
			    				}
				                
				                // 101: still waiting, poll again
				                handler.postDelayed(this, 1000);
			    			}
			    		}
                    }
		        });
			}
			
		}
		catch (Exception e) 
		{
			// Errors from the provider call are passed to AppHelper.errWaitCsgaccount, and reqSignup2 is
			// cleared.
			AppHelper.errWaitCsgaccount(SignupSlideActivity.ctx,  SignupSlideActivity.thisapp, e.getMessage());
			SignupSlideActivity.reqSignup2 = false;
		}
    	
    	return false;
    }
    
    /**
     * Passes straight on to SignupByDB and returns false. It is called from the token poll
     * runnable while reqSignup2 is still true, which SignupByDB's loop needs.
     */
    public boolean onSignup()
    {
		String sSignupKey2 = sSignupKey;
		
		Bundle bdResultParams =	new Bundle();
		String strQuest = _Global.getGID("request");
		
		if(!sSignupKey2.equalsIgnoreCase(sSignupKey))
	    {
	    	txtErrorMsg1.setText("Signup Key don't matched.");
	    	return false;
	    }
		
		String orgcode  = SignupSlideActivity.sOrgCode;
        String cusacc	= SignupSlideActivity.sEmail;
    	String pwd		= SignupSlideActivity.sPassword;

        SignupByDB();
		
		return false;
    }
    
    /**
     * Stores a SIGN_UP request and polls GET_DOWNLOADING_DATA like the token flow, but here
     * iResult 122 and 0 are both final answers. The "@"-prefixed code goes in both org-code
     * fields, the password comes from the shared static, and the signup key is whatever the token
     * answer left in sSignupKey, which may be empty.
     */
    public void SignupByDB()
    {
		String sSignupKey2 = sSignupKey;
		String orgcode  = SignupSlideActivity.sOrgCode;
        String cusacc	= SignupSlideActivity.sEmail;
    	String pwd		= SignupSlideActivity.sPassword;
    	final String strQuest = _Global.getGID("request");

    	ContentValues cv = new ContentValues();
    	cv.put("s_function", "SIGN_UP");

		cv.put("s_cuacc",    cusacc);
		cv.put("s_target_orgcode",   orgcode);
		cv.put("s_orgcode",          orgcode);
		cv.put("s_pwd",              pwd);
		// The owner flag is read from the radio when this runs and is sent as the text "1" or "0".
		if(rdOwner.isChecked())
		{
			cv.put("s_is_owner",         "1");
		}
		else
		{
			cv.put("s_is_owner",         "0");
		}
		
		cv.put("s_signup_key",       sSignupKey2);
		dbCsgCuacc dbCuacc = new dbCsgCuacc(SignupSlideActivity.ctx);

		dbCuacc.deleteByFunction("SIGN_UP");

		final Bundle bdResultParams = dbCuacc.ReqData(strQuest, cv);
		dbCuacc.close();
		
		if(bdResultParams.getInt("iResult") == 0 )
		{
			// poll the account app until the sign-up answers or times out
	        final long lStartTimeLoop = System.currentTimeMillis();
	        final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() 
            {
                public void run()
                {
                	if(!SignupSlideActivity.reqSignup2)
                    {
                    	return;
                    }
                    
                    Bundle bdParams =	new Bundle();
                    
					Bundle bdResultParams;
		        	bdParams.putString("s_quest_num",	strQuest);
		        	bdParams.putString("s_cuacc", _Global.getUserEmail());
		        	bdParams.putString("s_orgcode", _Global.getOrgCode());
		        		
		        	Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
				    bdResultParams  = SignupSlideActivity.ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", bdParams);
	    			
	    			if(bdResultParams == null)
					{
	    				txtErrorMsg1.setText( SignupOrgCodeFrag.this.getResources().getString(R.string.respond_servererror) + "(rn)");
	    				pbWebConnect1.setVisibility(View.GONE);
		                SignupSlideActivity.reqSignup2 = false;
		                return;
					}
	    			
	    			// 122 and 0 both read the first list element; on 122 any outcome, including a
	    			// JSON failure, clears reqSignup2 at the end of the branch.
	    			if(bdResultParams.getInt("iResult") == 122)
	    			{
	    				String strListData=bdResultParams.getString("ja_list_data");
                		// These early returns clear reqSignup2 and post no new poll.
                		if(strListData==null)
                		{
                			SignupSlideActivity.reqSignup2 = false;
                			pbWebConnect1.setVisibility(View.GONE);
                			return;
                		}
                		if(strListData.equalsIgnoreCase("[]"))
                		{
                			SignupSlideActivity.reqSignup2 = false;
                			pbWebConnect1.setVisibility(View.GONE);
                			return;
                		}
                		JSONArray ja;
						try
						{
							ja = new JSONArray(strListData);
							JSONObject jb;
    						
    						String status="", errString = "";
    						
							jb = ja.getJSONObject(0);
        					status 		= jb.getString("status");
	        				errString		= jb.getString("err_msg");
        					
	        				if(status.equalsIgnoreCase("1"))
	        				{
	        					// Any non-empty sResult shown here is replaced a few lines later
	        					// by the fixed success text, so only that text remains.
	        					String sResult = bdResultParams.getString("sResult");
				                if(sResult != null)
				                {
				                	if(!sResult.isEmpty())
				                	{
				                		txtErrorMsg1.setText(sResult);
				                	}
				                }
                				pbWebConnect1.setVisibility(View.GONE);
		        	    		// From here on a Next tap closes the activity instead of sending
		        	    		// another request.
		        	    		isFinish = true;
		        	    		txtErrorMsg1.setText("\u0e25\u0e07\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08");
		        	    		
                				// The success dialog finishes the hosting activity only through
                				// OK. Back just dismisses it, touching outside does nothing, and
                				// the key listener consumes every key.
                				final AlertDialog.Builder builder = new AlertDialog.Builder(SignupSlideActivity.ctx);
					    		 
					            builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
		                     
						            @Override
						            public void onClick(DialogInterface dialog, int which) {
						        		SignupOrgCodeFrag.this.getActivity().finish();
						            }
					            });
					            
					    		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				    			    @Override
				    			    public boolean onKey(DialogInterface arg0, int keyCode,
				    			            KeyEvent event) {

				    			        if (keyCode == KeyEvent.KEYCODE_BACK) {
				    			            arg0.dismiss();
				    			        }
				    			        return true;
				    			    }
				    			});

					            builder.setTitle(R.string.app_name);
					            builder.setIcon(R.mipmap.ic_launcher);

					            builder.setMessage("\u0e42\u0e1b\u0e23\u0e14\u0e40\u0e02\u0e49\u0e32 mailbox \u0e02\u0e2d\u0e07\u0e17\u0e48\u0e32\u0e19  \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e04\u0e25\u0e34\u0e01 link '\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e01\u0e32\u0e23\u0e25\u0e07\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19'\n"
							            		+ "\u0e41\u0e25\u0e49\u0e27\u0e01\u0e25\u0e31\u0e1a\u0e21\u0e32\u0e2b\u0e19\u0e49\u0e32\u0e08\u0e2d\u0e19\u0e35\u0e49\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07 \u0e41\u0e25\u0e49\u0e27\u0e17\u0e33\u0e01\u0e32\u0e23 Sign in \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21");

					            final AlertDialog alertDialog = builder.create();
					            alertDialog.setCanceledOnTouchOutside(false);
					            alertDialog.show();
	        				}
	        				else
	        				{
	        					String sMsg = convertSignup(errString);
	        					alertError(  sMsg);
		        				txtErrorMsg1.setText( sMsg);
		        				pbWebConnect1.setVisibility(View.GONE);
		                		SignupSlideActivity.reqSignup2 = false;
	        				}
						} 
						catch (JSONException e)
						{
							e.printStackTrace();
						}
	    				
    					// Runs after the success, failure and exception cases alike, so a 122
    					// answer always ends the loop.
    					SignupSlideActivity.reqSignup2 = false;    				
	    			}
	    			else if(bdResultParams.getInt("iResult") == 0)
	    			{
	    				// Same handling as 122, except that the success text is set without
	    				// showing sResult and the flag is cleared inside each branch.
	    				String strListData=bdResultParams.getString("ja_list_data");
                		if(strListData==null)
                		{
                			SignupSlideActivity.reqSignup2 = false;
                			pbWebConnect1.setVisibility(View.GONE);
                			return;
                		}
                		if(strListData.equalsIgnoreCase("[]"))
                		{
                			SignupSlideActivity.reqSignup2 = false;
                			pbWebConnect1.setVisibility(View.GONE);
                			return;
                		}
                		JSONArray ja;
						try
						{
							ja = new JSONArray(strListData);
							JSONObject jb;
    						
    						String status="", errString = "";
    						
							jb = ja.getJSONObject(0);
        					status 		= jb.getString("status");
	        				errString		= jb.getString("err_msg");
        					
	        				if(status.equalsIgnoreCase("1"))
	        				{
	        					txtErrorMsg1.setText( "\u0e25\u0e07\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08");
		                		isFinish = true;
		                		
			    				final AlertDialog.Builder builder = new AlertDialog.Builder(SignupSlideActivity.ctx);
					    		 
					            builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
		                     
						            @Override
						            public void onClick(DialogInterface dialog, int which) {
						        		SignupOrgCodeFrag.this.getActivity().finish();
						            }
					            });
					            
					    		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				    			    @Override
				    			    public boolean onKey(DialogInterface arg0, int keyCode,
				    			            KeyEvent event) {

				    			        if (keyCode == KeyEvent.KEYCODE_BACK) {
				    			            arg0.dismiss();
				    			        }
				    			        return true;
				    			    }
				    			});

					            builder.setTitle(R.string.app_name);
					            builder.setIcon(R.mipmap.ic_launcher);

					            builder.setMessage("\u0e42\u0e1b\u0e23\u0e14\u0e40\u0e02\u0e49\u0e32 mailbox \u0e02\u0e2d\u0e07\u0e17\u0e48\u0e32\u0e19  \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e04\u0e25\u0e34\u0e01 link '\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e01\u0e32\u0e23\u0e25\u0e07\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19'\n"
							            		+ "\u0e41\u0e25\u0e49\u0e27\u0e01\u0e25\u0e31\u0e1a\u0e21\u0e32\u0e2b\u0e19\u0e49\u0e32\u0e08\u0e2d\u0e19\u0e35\u0e49\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07 \u0e41\u0e25\u0e49\u0e27\u0e17\u0e33\u0e01\u0e32\u0e23 Sign in \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21");

					            final AlertDialog alertDialog = builder.create();
					            alertDialog.setCanceledOnTouchOutside(false);
					            alertDialog.show();
					            SignupSlideActivity.reqSignup2 = false;
	        				}
	        				else
	        				{
	        					String sMsg = convertSignup(errString);
	        					alertError(  sMsg);
	        					txtErrorMsg1.setText( sMsg);
		        				pbWebConnect1.setVisibility(View.GONE);
		                		SignupSlideActivity.reqSignup2 = false;
	        				}
						} 
						catch (JSONException e)
						{
							pbWebConnect1.setVisibility(View.GONE);
		                    SignupSlideActivity.reqSignup2 = false;
							e.printStackTrace();
						}
	    			}
	    			else
	    			{
	    				// -3 means still waiting: no message, keep polling
	    				if(bdResultParams.getInt("iResult") != -3)
	    				{
		    				String sResult = bdResultParams.getString("sResult");
			                
			                if(sResult != null)
			                {
			                	if(!sResult.isEmpty())
			                	{
			                		sResult = sResult.replace("-1", "");
				                	sResult = sResult.replace("lost pw call fail", "");
				                	
				                	if(sResult.equalsIgnoreCase("Waiting"))
			                		{
				                		sResult = "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e2d\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48";
			                		}
				                	
			                		txtErrorMsg1.setText(sResult);
			                	}
			                }
	    				}
        			
			        	// The same time rule as the token loop, based on the current global
			        	// timeout, but reaching the limit here does not raise intGCM_Timeout.
			        	if(System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout*1000)
			    		{
			                handler.postDelayed(this, 1000);
			    		}
			    		else
		    			{
							alertError("\u0e01\u0e32\u0e23\u0e2a\u0e37\u0e48\u0e2d\u0e2a\u0e32\u0e23\u0e21\u0e35\u0e1b\u0e31\u0e0d\u0e2b\u0e32 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");

		    				txtErrorMsg1.setText(SignupOrgCodeFrag.this.getResources().getString(R.string.respond_timeout));

		                	SignupSlideActivity.reqSignup2 = false;
		                	pbWebConnect1.setVisibility(View.GONE);
				    	}
	    			}
                }			    		
            });
		}
		else
		{
			if(bdResultParams.getString("sResult").equalsIgnoreCase("Can not insert"))
			{
			    txtErrorMsg1.setText("\u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
			}
			else if(bdResultParams.getString("sResult").equalsIgnoreCase("Can not post"))
			{
			    txtErrorMsg1.setText("\u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e071");
			}
			else
			{
			    txtErrorMsg1.setText(bdResultParams.getString("sResult"));
			}
			
			SignupSlideActivity.reqSignup2 = false;
        	pbWebConnect1.setVisibility(View.GONE);
		}
    }
    
	/**
	 * Shows msg in a modal dialog built on SignupSlideActivity.ctx rather than the fragment's
	 * context. OK or Back dismisses it, touching outside does not, and the key listener returns
	 * true, so every key press is consumed.
	 */
	final void alertError(final String msg)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(SignupSlideActivity.ctx);
		 
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
             
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

		    @Override
		    public boolean onKey(DialogInterface arg0, int keyCode,
		            KeyEvent event) {

		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		            arg0.dismiss();
		        }
		        return true;
		    }
		});

        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        
        builder.setMessage(msg);
        
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
	}

    /**
     * Matches on a lower-cased copy but returns the original text when nothing matches. For
     * example, "No Service available" matches "no service" and gives the fixed retry message,
     * "Response NULL" gives the fixed network message, and "Timeout" comes back unchanged.
     */
    private String convertSignup(String s) 
    {
        String m = "";
        m =s;

        s = s.toLowerCase();

        if(s.indexOf("nullconnection") != -1 || s.indexOf("response null") != -1){
            m = "\u0e01\u0e23\u0e39\u0e13\u0e32\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e2a\u0e31\u0e0d\u0e0d\u0e32\u0e13 internet \u0e02\u0e2d\u0e07\u0e17\u0e48\u0e32\u0e19\u0e41\u0e25\u0e49\u0e27\u0e25\u0e2d\u0e07 Signup \u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
        }
        else if(s.indexOf("no service") != -1)
        {
        	m = "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
        }       

        return m;
    }
}
