/*
 * Lets a user submit a password change for an account and then waits for the answer. onCreate
 * picks a layout from a stored language flag, fills the labels from the translation database and
 * pre-fills the account from the launching intent. onClickConfirm checks the fields and calls
 * ChangePassByDB. That method queues a CHANGE_PW request through dbCsgCuacc, then polls the
 * account content provider once a second on the main looper until it gets a reply, a final error
 * code or the timeout. The reqSignUp flag is shared by these steps so that only one request runs
 * at a time.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangPasswordActivity extends AppCompatActivity {

	private EditText editEmail, editOldPassword, editNewPassword, editConfirmPassword;
	/**
	 * True while a change request is running; onClickConfirm returns early while it is set, and
	 * each ending path of ChangePassByDB, including the poll's, sets it back to false.
	 */
	boolean reqSignUp=false;
	Context ctx;
	ProgressBar pbWebConnect;
	TextView txtErrorMsg;
	private final int INT_SUCCES=106;
	private final int REQ_LOST_PW=2;

	/**
	 * Fallback label texts keyed by view resource name; getTranslateHead passes the matching entry
	 * to genView with each translated item, and gets null for names that have no default.
	 */
	ContentValues cvText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CsgProviderHelper.getDefaultUser(this);

		setContentView(R.layout.activity_change_password);
		// A stored switchLanguage of 0 selects the default layout and any other value selects the
		// _en layout; the views are looked up only after this, so they come from the chosen
		// layout.
		SharedPreferences prefer = getSharedPreferences("LanguageChange", Context.MODE_PRIVATE);
		int switchLang = prefer.getInt("switchLanguage", 0);
		if(switchLang == 0){
			setContentView(R.layout.activity_change_password);
		}else {
			setContentView(R.layout.activity_change_password_en);
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Runs after setContentView because it finds each translated view by id in the decor view.
		getTranslateHead();

		editEmail = (EditText) findViewById(R.id.editEmail);
		editOldPassword = (EditText) findViewById(R.id.editPassword);
		editNewPassword = (EditText) findViewById(R.id.editNewPass);
		editConfirmPassword = (EditText) findViewById(R.id.editCNewPass);

		txtErrorMsg = (TextView)this.findViewById(R.id.textErrorMsg);
		
		ctx=this;
		
		// Makes the error text blink: alpha goes from 0 to 1 over 800 ms after a 300 ms offset,
		// then reverses, and repeats forever, so every message set later also blinks.
		final Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the time of the blink with this parameter
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtErrorMsg.startAnimation(anim);
		
		pbWebConnect= (ProgressBar) findViewById(R.id.progressWebConnect);
		

		Intent mIntent = getIntent();
		// The account is pre-filled from the "s_cuacc" extra; when the extra is absent
		// getStringExtra returns null and the field is left empty.
		String strEmail = mIntent.getStringExtra("s_cuacc");
		editEmail.setText(strEmail);

	}

	/**
	 * Rebuilds cvText on each call; getTranslateHead calls it first so the defaults exist before
	 * any row is applied.
	 */
	private void setCvTextDefault(){

		cvText = new ContentValues();
		cvText.put("txtWelcome", "ยินดีต้อนรับ ");
		cvText.put("btSend", "ส่งคำขอ ");
		cvText.put("txtSend", "ส่งคำขอ ");
		cvText.put("txtSendMail", "เมื่อกดส่งแล้ว ระบบจะส่ง email ไปให้ท่าน ");
	}
	/**
	 * Reads the translation rows for screen CHANGE_PASS_ACTIVITY in the user's language and
	 * applies each row to the view whose id name is in s_translate_item_r_id. If no rows are
	 * found, or too few, it regenerates the texts with genTextChangePassword and
	 * genEmptyTextChangePassword and queries again before applying them.
	 */
	private void getTranslateHead(){
		setCvTextDefault();

		dbUserProfile mDbUserProfile = new dbUserProfile(ChangPasswordActivity.this);
		String myLanguage = mDbUserProfile.getMyLanguage();

		String SCREEN_NAME = "CHANGE_PASS_ACTIVITY";
		dbTranslate mDbTranslate = new dbTranslate(ChangPasswordActivity.this);

		Cursor mCrsTranslateTxt = mDbTranslate.getAllItemFromActivity(SCREEN_NAME, myLanguage);
		if(mCrsTranslateTxt != null) {
			mCrsTranslateTxt.moveToFirst();
			int intCount = mCrsTranslateTxt.getCount();

			if (intCount > 0) {
				// A count from 1 to 3 counts as incomplete; for example, 2 rows cause a
				// regeneration and a fresh query, and the loop then runs over the new count.
				if (intCount < 4) { // too few items: regenerate the texts and reload them
					mDbTranslate.genTextChangePassword(null);
					mDbTranslate.genEmptyTextChangePassword(myLanguage);
					mCrsTranslateTxt.close();
					mCrsTranslateTxt = mDbTranslate.getAllItemFromActivity(SCREEN_NAME, myLanguage);
					mCrsTranslateTxt.moveToFirst();
					intCount = mCrsTranslateTxt.getCount();
				}
				for (int currentItem = 0; currentItem < intCount; currentItem++) {

					String resourceName = mCrsTranslateTxt.getString(mCrsTranslateTxt.getColumnIndex("s_translate_item_r_id"));
					String transText = mCrsTranslateTxt.getString(mCrsTranslateTxt.getColumnIndex("s_translate_item_text"));
					String transType = mCrsTranslateTxt.getString(mCrsTranslateTxt.getColumnIndex("s_translate_item_type"));

					// getIdentifier returns 0 when no id has that name, so rows naming views
					// missing from the current layout are skipped.
					int resId = getResources().getIdentifier(resourceName, "id", getPackageName());
					if (resId > 0) {
						mDbTranslate.genView(ChangPasswordActivity.this, getWindow().getDecorView(), resId, transText, transType, resourceName, myLanguage, SCREEN_NAME, cvText.getAsString(resourceName));
					}
					// Rows are read at the cursor's current position, so the cursor must advance
					// at the end of each pass.
					mCrsTranslateTxt.moveToNext();
				}
			} else {    // nothing found: generate the texts and reload them

				mDbTranslate.genTextChangePassword(null);
				mDbTranslate.genEmptyTextChangePassword(myLanguage);

				mCrsTranslateTxt.close();
				mCrsTranslateTxt = mDbTranslate.getAllItemFromActivity(SCREEN_NAME, myLanguage);
				if (mCrsTranslateTxt != null) {
					mCrsTranslateTxt.moveToFirst();
					intCount = mCrsTranslateTxt.getCount();
					for (int currentItem = 0; currentItem < intCount; currentItem++) {

						String resourceName = mCrsTranslateTxt.getString(mCrsTranslateTxt.getColumnIndex("s_translate_item_r_id"));
						String transText = mCrsTranslateTxt.getString(mCrsTranslateTxt.getColumnIndex("s_translate_item_text"));
						String transType = mCrsTranslateTxt.getString(mCrsTranslateTxt.getColumnIndex("s_translate_item_type"));

						int resId = getResources().getIdentifier(resourceName, "id", getPackageName());
						if (resId > 0) {
							mDbTranslate.genView(ChangPasswordActivity.this, getWindow().getDecorView(), resId, transText, transType, resourceName, myLanguage, SCREEN_NAME, cvText.getAsString(resourceName));
						}
						mCrsTranslateTxt.moveToNext();
					}
				}
			}
			// The cursor is closed only when the first cursor was non-null; a reloaded cursor
			// replaces the original and is the one closed.
			mCrsTranslateTxt.close();
		}
		// The translation database is closed even when the query returned no cursor.
		mDbTranslate.close();
	}


	/**
	 * Switches all three password fields between shown and masked text. It reads the checkbox by
	 * its id rather than through v, and combines the text class with a password variation so that
	 * input stays single-line text.
	 */
	public void onClickShowPw(View v) {
		// Is the view now checked?
		boolean checked = ((CheckBox) findViewById(R.id.checkboxShowPw)).isChecked();

		if (checked) {
			editOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			editNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			editConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			editOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		editOldPassword.invalidate();
		editNewPassword.invalidate();
		editConfirmPassword.invalidate();
	}
	
	/**
	 * The checks run in order (account, old password, new password, confirmation match) and the
	 * first failure shows its message and stops. Every value is trimmed, so a field holding only
	 * spaces counts as empty.
	 */
	public void onClickConfirm(View v) {
		String strEmail = editEmail.getText().toString().trim();
		String strOldPassword = editOldPassword.getText().toString().trim();
		String strNewPassword = editNewPassword.getText().toString().trim();
		String strComfirmPass = editConfirmPassword.getText().toString().trim();
		
		if(strEmail.isEmpty())
		{
			txtErrorMsg.setText("Please specify Email.");
			return ;
		}
		if(strOldPassword.isEmpty())
		{
			txtErrorMsg.setText("Please specify Old password.");
			return;
		}
		if(strNewPassword.isEmpty())
		{
			txtErrorMsg.setText("Please specify New password.");
			return;
		}
		if(!strNewPassword.equals(strComfirmPass))
		{
			txtErrorMsg.setText("Password not match.");
			return;
		}
		
        Bundle bndUser = new Bundle();
		dbCookies mdbCookies = new dbCookies(this);
		mdbCookies.getString("secure_key", "");
		mdbCookies.close();

		String BASE64_PUBLIC_KEY =_Global.getGID("request");
        
        // When this time check fails, the message shown is "No internet..." and nothing is sent.
        if (!ValidateAutomaticTime.checkAutomaticTime(this)){
        	txtErrorMsg.setText("No internet...");
        	return;
        }

		// Blocks a second tap from starting a request while one is still running.
		if (reqSignUp==true) return;
		reqSignUp=true;
		ChangePassByDB();
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // The Up button resets AppHelper.intForceSignInCount to 0 before going back.
        if (id == android.R.id.home) {
			AppHelper.intForceSignInCount=0;
			onBackPressed(); return true;
		}
        if (id == R.id.action_info) {
        	About();
        	return true;
        }

        return super.onOptionsItemSelected(item);
    }
 	private void About() {
		Intent aboutIntent = new Intent(this, AboutActivity.class);
		this.startActivity(aboutIntent);
	}


	/**
	 * Reads the fields again, trimmed, and queues a CHANGE_PW request under a request number from
	 * _Global.getGID("request"). An iResult of 0 means the request was queued and polling starts
	 * under that number; any other value shows a message from sResult.
	 */
	private void ChangePassByDB(){

		String strEmail = editEmail.getText().toString().trim();
		String strOldPass = editOldPassword.getText().toString().trim();
		String strNewPass = editNewPassword.getText().toString().trim();

		final String strQuest = _Global.getGID("request");
		ContentValues cValues = new ContentValues();
		cValues.put("s_function","CHANGE_PW");
		cValues.put("s_cuacc", strEmail);
		cValues.put("s_pwd", strOldPass);
		cValues.put("s_new_pwd", strNewPass);
		cValues.put("s_orgcode", "");

		dbCsgCuacc mDbCsgCuacc = new dbCsgCuacc(this);
		// Earlier CHANGE_PW entries are removed before the new request is queued.
		mDbCsgCuacc.deleteByFunction("CHANGE_PW");
		Bundle bndReqSignIn = mDbCsgCuacc.ReqData(strQuest, cValues);
		mDbCsgCuacc.close();
		if(bndReqSignIn.getInt("iResult")==0) {
			// The start time is taken once, outside the Runnable, so the timeout counts from the
			// first poll and covers all the retries.
			long lStartTimeLoop = System.currentTimeMillis();
			final Handler mHandler;
			mHandler = new Handler(Looper.getMainLooper());
			// poll the account provider until the request is answered or times out
			mHandler.post(
					new Runnable() {
						@Override
						public void run() {
							String secure_key = CsgProviderHelper.getSecureKey();
							Bundle bndRegisterUser = new Bundle();
							bndRegisterUser.putString("s_quest_num", strQuest);
							bndRegisterUser.putString("s_cuacc", _Global.getUserEmail());
							bndRegisterUser.putString("s_orgcode",_Global.getOrgCode());

							Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
							Bundle bndconnectRp = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", secure_key, bndRegisterUser);
							// A null reply from the provider ends polling with the server-error
							// text plus "(rn)".
							if (bndconnectRp == null) {
								txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
								pbWebConnect.setVisibility(View.GONE);
								reqSignUp = false;
								return;
							}
							// An iResult of 0 means a reply has arrived: ja_list_data is parsed as
							// a JSON array and the first object's status decides the outcome. A
							// status of "1" shows a dialog that closes the activity; any other
							// status shows err_msg.
							if (bndconnectRp.getInt("iResult") == 0) {
								reqSignUp = false;
								pbWebConnect.setVisibility(View.GONE);

								String strResult = bndconnectRp.getString("ja_list_data");
								if (strResult == null) {
									txtErrorMsg.setText("No data");
									return;
								}
								if (strResult.equalsIgnoreCase("[]")) {
									txtErrorMsg.setText("[]");
									return;
								}
								try {
									JSONArray ja_rp_list = new JSONArray(strResult);
									JSONObject jo = ja_rp_list.getJSONObject(0);
									String str_status = jo.getString("status");
									String str_err_msg = jo.getString("err_msg");
									if (str_status.equalsIgnoreCase("1")) {
										pbWebConnect.setVisibility(View.GONE);
										AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
										builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										});

										// The listener returns true for every key, so the dialog
										// takes all key presses; Back also dismisses it and
										// finishes the activity.
										builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
											@Override
											public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
												if (keyCode == KeyEvent.KEYCODE_BACK) {
													dialog.dismiss();
													finish();
												}
												return true;
											}
										});
										builder.setTitle(R.string.app_name);
										builder.setIcon(R.mipmap.ic_launcher);
										builder.setMessage("New activate key has been sent to your email. Please check your mail box....");
										AlertDialog alert = builder.create();
										alert.show();
										txtErrorMsg.setText("New activate key has been sent to your email. Please check your mail box....");
										reqSignUp = false;
									} else {
										txtErrorMsg.setText(str_err_msg);
										pbWebConnect.setVisibility(View.GONE);
										reqSignUp = false;
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								String strCall = bndconnectRp.getString("sResult");
								if (strCall != null) {
									if (!strCall.isEmpty()) {
										// Strips "-1" and "lost pw call fail" from the status
										// text; for example, "-1Waiting" becomes "Waiting", which
										// is then swapped for a fixed Thai message.
										String txChange = strCall.replace("-1", "").replace("lost pw call fail", "");
										if (txChange.equalsIgnoreCase("Waiting")) txChange = "กรุณารอสักครู่";
										txtErrorMsg.setText(txChange);
									}
								}
								int iRecall = bndconnectRp.getInt("iResult");
								// Codes 128, 125, 4, 118 and 117 end polling without a retry; any
								// other non-zero code is polled again.
								if ((iRecall == 128) || (iRecall == 125)) {
									reqSignUp = false;
									pbWebConnect.setVisibility(View.GONE);
								} else if (iRecall == 4) {
									reqSignUp = false;
									pbWebConnect.setVisibility(View.GONE);
								} else if (iRecall == 118) {
									reqSignUp = false;
									pbWebConnect.setVisibility(View.GONE);
								} else if (iRecall == 117) {
									reqSignUp = false;
									pbWebConnect.setVisibility(View.GONE);
								} else if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
									mHandler.postDelayed(this, 1000);
								} else {
									txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
									reqSignUp = false;
									pbWebConnect.setVisibility(View.GONE);
								}
							}
						}
					});
		}else{
			// Queueing failed: a null sResult gets a default text, "Can not insert" and "Can not
			// post" become retry messages, and any other text is shown as it is.
			String strCall = bndReqSignIn.getString("sResult");
			if(strCall == null) strCall = "กรุณาลองใหม่อีกครั้ง2";
			if(strCall.equalsIgnoreCase("Can not insert")) txtErrorMsg.setText("กรุณาลองใหม่อีกครั้ง");
			else if(strCall.equalsIgnoreCase("Can not post")) txtErrorMsg.setText("กรุณาลองใหม่อีกครั้ง1");
			else txtErrorMsg.setText(strCall);
			reqSignUp = false;
			pbWebConnect.setVisibility(View.GONE);
		}
	}

}
