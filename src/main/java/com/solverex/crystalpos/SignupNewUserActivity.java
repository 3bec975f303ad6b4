/*
 * Registers an account under an organization code. It reads the email, org code and both password
 * fields, checks that the two passwords match, and files a SIGN_UP request through dbCsgCuacc. It
 * then polls an external content provider once a second on the main thread for the result. The
 * isSignup flag blocks a second submission while a request is in flight, and the poller stops once
 * the flag goes false. A success dialog finishes the activity on OK. Failure text is mapped by
 * convertSignup and shown in a dialog and in the pulsing error label.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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

public class SignupNewUserActivity extends AppCompatActivity {

    Context mCtx;
    EditText edtEmail, edtOrgCode;
	String sSignupKey ="";
	int iSignupKey = 0;
	int intErrorMgs;
	TextView txtErrorMsg, txtErrorMsg1;
	ProgressBar pbWebConnect1;
    boolean isSameCuacc = false;
    /**
     * True from the moment SignupByDB starts until the request or its polling reaches an end.
     * SignupByDB returns at once while it is set, and the polling runnable checks it before each
     * round.
     */
    boolean isSignup =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
 
       CsgProviderHelper.getDefaultUser(this);

       setContentView(R.layout.activity_signup_new_user);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle("เปิดกิจการให้เพื่อน");
		mCtx = this;

	    pbWebConnect1 = (ProgressBar) findViewById(R.id.progressWebConnect1);
	    pbWebConnect1.setVisibility(View.GONE);

		txtErrorMsg1 = (TextView) findViewById(R.id.textErrorMsg1);
		// Blink the error message
		final Animation anim =  new AlphaAnimation(0.5f, 1.0f);
		// The label fades between half and full opacity in 800 ms steps after a 300 ms start
		// delay. REVERSE with INFINITE repeats makes it pulse 0.5→1.0→0.5 for as long as the
		// activity shows.
		anim.setDuration(800);
		anim.setStartOffset(300);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		txtErrorMsg1.startAnimation(anim);

		EditText editOrgCodePrefix = (EditText) findViewById(R.id.editOrgCodePrefix);
		// Only shows the "@" prefix. SignupByDB reads editOrgCode and adds "@" itself, so this
		// field's text is never sent.
		editOrgCodePrefix.setText("@");
    }
    /**
     * Switches both password fields between masked and visible text according to the checkbox.
     * Each field's caret is moved back to the end of its text, so typing continues after the last
     * character.
     */
    public void onClickShowPw( View v)
    {
    		final CheckBox checkboxShowPw = (CheckBox) findViewById(R.id.checkboxShowPw);
    		boolean isChecked = checkboxShowPw.isChecked(); 
    		EditText editText = (EditText) findViewById(R.id.ConfirmPassword);
    		if(isChecked)
    			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    		else
    			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    		editText.invalidate();
    		editText.setSelection(editText.getText().length());
    		
    		editText = (EditText) findViewById(R.id.Password1);
    		if(isChecked)
    			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    		else
    			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    		editText.invalidate();
    		editText.setSelection(editText.getText().length());
    }
	public void SignupByDB()
	{
		// Ignores repeated clicks while an earlier signup is still being sent or polled.
		if(isSignup) return;
		
			
		isSignup = true;

		EditText edt_email = (EditText) findViewById(R.id.editEmail);
		EditText edt_ORG_code = (EditText) findViewById(R.id.editOrgCode);
        EditText edt_PW1 = (EditText) findViewById(R.id.Password1);
		EditText edt_PW2 = (EditText) findViewById(R.id.ConfirmPassword);
		// Org code "shop1" becomes "@shop1". The same value is sent as both the target and the own
		// org code.
		String orgcode ="@" +  edt_ORG_code.getText().toString().trim();
		String email =  edt_email.getText().toString().trim();
		String password =  edt_PW1.getText().toString().trim();
		String password2 =  edt_PW2.getText().toString().trim();
		// Both values are trimmed and compared exactly, so "abc" and "abc " count as
		// matching.
		if(!password.equals(password2))
		{
			txtErrorMsg1.setText("กรอก Password ไม่ตรงกับ Confirm password");
			// Clears the guard so the user can correct the fields and press again.
			isSignup = false;
			return;
		}

		// Request id that the polling runnable passes back to the provider to find this request's
		// result.
		String quest_num =_Global.getGID("request");		

		ContentValues content = new ContentValues();
		content.put("s_function", "SIGN_UP");
		content.put("s_cuacc", email);
		content.put("s_target_orgcode", orgcode);
		content.put("s_orgcode", orgcode);
		content.put("s_pwd", password);
		content.put("s_is_owner", "1");

		dbCsgCuacc dbCuacc = new dbCsgCuacc(SignupNewUserActivity.this);
		// Removes any earlier SIGN_UP entries before the new request is filed.
		dbCuacc.deleteByFunction("SIGN_UP");

		Bundle bundle = dbCuacc.ReqData(quest_num, content);
		dbCuacc.close();

		// A nonzero iResult means the request was not filed. The two known texts map to the same
		// retry prompt, with a trailing "1" to tell them apart. Any other text is shown as it is.
		if (bundle.getInt("iResult") != 0) {

			String sResult = bundle.getString("sResult");
			if (sResult.equalsIgnoreCase("Can not insert")) {
				txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง");
			}
			else if (sResult.equalsIgnoreCase("Can not post")) {
				txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง1");
			}
			else {
				txtErrorMsg1.setText(sResult);
			}
			isSignup=false;
			pbWebConnect1.setVisibility(View.GONE);

			return;
		}
		// Posting to the main looper lets each round update views directly. lStartTimeLoop is
		// captured once, so every round measures its timeout from the first send.
		Handler mHandler=new Handler(Looper.getMainLooper());
		long lStartTimeLoop = System.currentTimeMillis();

		// Poll the account provider for the signup result
		mHandler.post(new Runnable() {
			public void run() {

				// Stops the loop once another path has cleared the guard.
				if (!isSignup) return;

				Bundle bundle = new Bundle();
				bundle.putString("s_quest_num", quest_num);
				// The query uses the globally stored user email and org code, not the email typed
				// into this form.
				bundle.putString("s_cuacc", _Global.getUserEmail());
				bundle.putString("s_orgcode", _Global.getOrgCode());

				Uri cpURI_downloading = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
				Bundle rtn = SignupNewUserActivity.this.mCtx.getContentResolver().call(cpURI_downloading, "GET_DOWNLOADING_DATA", "", bundle);

				// A null reply ends polling with the server-error text tagged "(rn)".
				if (rtn == null) {
					txtErrorMsg1.setText( getResources().getString(R.string.respond_servererror) + "(rn)");
					pbWebConnect1.setVisibility(View.GONE);
					isSignup = false;
					return;
				}

				// Results 122 and 0 both carry ja_list_data as a JSON array. Only its first
				// element's status and err_msg are read, and status "1" means success. These
				// branches never repost, so polling ends here.
				if (rtn.getInt("iResult") == 122) {
					String strData = rtn.getString("ja_list_data");

					if (strData == null) {
						isSignup=false;
						pbWebConnect1.setVisibility(View.GONE);
						return;
					}
					if (strData.equalsIgnoreCase("[]")) {
						isSignup=false;
						pbWebConnect1.setVisibility(View.GONE);
						return;
					}

					try {
						JSONObject jsData = null;
						JSONArray jsBook = null;
						jsBook = new JSONArray(strData);
						jsData = jsBook.getJSONObject(0);
						String status = jsData.getString("status");
						String err_msg = jsData.optString("err_msg");

						if (status.equalsIgnoreCase("1")) {
							String sResult = rtn.getString("sResult");
							if(sResult != null) {
								if (!sResult.isEmpty()) txtErrorMsg1.setText(sResult);
							}
							pbWebConnect1.setVisibility(View.GONE);
							txtErrorMsg1.setText("ลงทะเบียนสำเร็จ");

							AlertDialog.Builder alertDialog = new AlertDialog.Builder(mCtx);
							DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int buttonCode) {
										finish();
								}
							};
							alertDialog.setPositiveButton("OK", alertListener);
							// The listener returns true for every key, so all keys are consumed.
							// Back only dismisses the dialog without finish(), which leaves the
							// activity open.
							alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
									}
									return true;
								}
							});
							alertDialog.setTitle(R.string.app_name);
							alertDialog.setIcon(R.mipmap.ic_launcher);
							alertDialog.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อคลิก link 'ยืนยันการลงทะเบียน'\nแล้วกลับมาหน้าจอนี้อีกครั้ง แล้วทำการ Sign in เพื่อเข้าใช้งานโปรแกรม");
							AlertDialog dialogConfirm = alertDialog.create();
							// Stops touches outside the dialog from closing it, so the user has to
							// press OK or back.
							dialogConfirm.setCanceledOnTouchOutside(false);
							dialogConfirm.show();

						}
						else
						{
							err_msg= convertSignup(err_msg);
							alertError(err_msg);
							txtErrorMsg1.setText(err_msg);
							pbWebConnect1.setVisibility(View.GONE);
							isSignup=false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						txtErrorMsg1.setText( getResources().getString(R.string.respond_servererror));
						pbWebConnect1.setVisibility(View.GONE);
					}
					// Clears the guard after a 122 reply, whether the JSON parsed or not.
					isSignup=false;
				} else if (rtn.getInt("iResult") == 0) {

					String strData = rtn.getString("ja_list_data");

					if (strData == null) {
						isSignup=false;
						pbWebConnect1.setVisibility(View.GONE);
						return;
					}
					if (strData.equalsIgnoreCase("[]")) {
						isSignup=false;
						pbWebConnect1.setVisibility(View.GONE);
						return;
					}

					try {
						JSONObject jsData = null;
						JSONArray jsBook = null;
						jsBook = new JSONArray(strData);
						jsData = jsBook.getJSONObject(0);
						String status = jsData.getString("status");
						String err_msg = jsData.getString("err_msg");

						if (status.equalsIgnoreCase("1")) {

							txtErrorMsg1.setText("ลงทะเบียนสำเร็จ");

							AlertDialog.Builder alertDialog = new AlertDialog.Builder(mCtx);
							DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int buttonCode) {
									finish();
								}
							};
							alertDialog.setPositiveButton("OK", alertListener);
							alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
									}
									return true;
								}
							});
							alertDialog.setTitle(R.string.app_name);
							alertDialog.setIcon(R.mipmap.ic_launcher);
							alertDialog.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อคลิก link 'ยืนยันการลงทะเบียน'\nแล้วกลับมาหน้าจอนี้อีกครั้ง แล้วทำการ Sign in เพื่อเข้าใช้งานโปรแกรม");
							AlertDialog dialogConfirm = alertDialog.create();
							dialogConfirm.setCanceledOnTouchOutside(false);
							dialogConfirm.show();

							// Success clears the guard, but the progress bar is left as it was on
							// this path.
							isSignup=false;
						}
						else
						{
							err_msg = convertSignup(err_msg);
							alertError(err_msg);
							txtErrorMsg1.setText(err_msg);
							pbWebConnect1.setVisibility(View.GONE);
							isSignup=false;
						}
					} catch (JSONException e) {
						e.printStackTrace();

						pbWebConnect1.setVisibility(View.GONE);
						// A malformed reply in the 0 branch also ends polling and clears the
						// guard.
						isSignup=false;
					}

				} else {
					// Result -3 keeps waiting without showing its message
					if (rtn.getInt("iResult") != -3) {
						String sResult = rtn.getString("sResult");
						if(sResult == null) sResult="";
						if(!sResult.isEmpty()) {
							// Removes the "-1" and "lost pw call fail" fragments before display.
							// For example, "Waiting-1" becomes "Waiting", which is then replaced
							// by the Thai please-wait text.
							sResult = sResult.replace("-1","");
							sResult = sResult.replace("lost pw call fail","");
							if(sResult.equalsIgnoreCase("Waiting")) sResult="กรุณารอสักครู่";
							txtErrorMsg1.setText(sResult);
						}
					}


					// Reposts every 1000 ms until the time since the first send passes
					// _Global.intGCM_Timeout seconds. For example, a value of 30 allows about 30
					// rounds, or fewer if provider calls are slow. After that it shows the timeout
					// message and clears the guard.
					if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
						mHandler.postDelayed(this, 1000);

					} else {
						alertError("การสื่อสารมีปัญหา กรุณากดอีกครั้ง");
						txtErrorMsg1.setText( getResources().getString(R.string.respond_timeout));

						isSignup=false;
						pbWebConnect1.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	/**
	 * Both OK and back only dismiss this dialog, so the activity stays open for another try.
	 */
	private void alertError(String msg)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mCtx);
		DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int buttonCode) {
				dialog.dismiss();
			}
		};
		alertDialog.setPositiveButton("OK", alertListener);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});
		alertDialog.setTitle(R.string.app_name);
		alertDialog.setIcon(R.mipmap.ic_launcher);
		alertDialog.setMessage(msg);
		AlertDialog dialogConfirm = alertDialog.create();
		dialogConfirm.setCanceledOnTouchOutside(false);
		dialogConfirm.show();

	}

	/**
	 * Matches substrings in lowercase, so "NullConnection failed" and "Response NULL" both become
	 * the check-your-internet text. "No Service" becomes the retry text, and anything else is
	 * returned unchanged. msg must not be null, since toLowerCase is called on it.
	 */
	private String convertSignup(String msg)
	{
		String msg_low_case = msg.toLowerCase();
		if(msg_low_case.indexOf("nullconnection") != -1 || msg_low_case.indexOf("response null") != -1)	{
			msg = "กรูณาตรวจสอบสัญญาณ internet ของท่านแล้วลอง Signup ใหม่อีกครั้ง";
		}
		else if(msg_low_case.indexOf("no service") != -1)	{
			msg =  "กรุณาลองใหม่อีกครั้ง";
		}
		return msg;
	}
    /**
     * View click handler that starts the signup. All guarding happens inside SignupByDB.
     */
    public void onClickSignup(View view) {
		SignupByDB();

    }
	@Override
	protected void onDestroy() {
		// Ends any polling still scheduled for this screen.
		isSignup = false;
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		// The action-bar up arrow behaves like the back key.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
