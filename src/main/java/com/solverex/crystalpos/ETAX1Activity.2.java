package com.solverex.crystalpos;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class ETAX1Activity extends AppCompatActivity {
	static Context ctx;

	static String sCode;
	public static Handler mHandlerDel = new Handler();
	EditText edtCUACC1;
	private Menu menu0;
	public static Handler mHandlerCustomerMetro;
	double dSumQty =0;
	double dTotalPaidAmt =0;
	double dDepositBalance =0;
	int iMemRowCount = 0;
	//CUACC email recipients flow blocks
	int intCUACCCount1 = 0;
	int intCUACC_ReceiverBlockWidth = 0;
	int intReceiverListTotalWidth = 0;
	boolean boolJustNewLine = true;
	boolean boolInclude = true;
	String s;

	//METRO
	public void OnclickSell(View v)
	{
		if (!_Global.boolPageViewOnly)
		{
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("FirstProduct", "Product");
			startActivityForResult(intent, 4);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 0;
		}
		else
		{
			Toast.makeText(this,
					"Page View Only",
					Toast.LENGTH_SHORT).show();

		}

		mHandlerDel = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

				int row = iMemRowCount;
                row = row-1;
				getLayoutInflater();
				TableLayout table = (TableLayout)findViewById(R.id.tlInvItems);
				new dbEtaxTemp(ctx);

				View del_row = (View)table.getChildAt(row);

				double dTemp = 0;
				double dTempQty = 0;
				if (del_row instanceof TableRow)
				{
					TableRow del_tab_row = (TableRow)del_row;
					TextView uprice = (TextView)del_tab_row.findViewById(R.id.textItemQtyAndPrice);

					String price = String.valueOf(uprice.getText());
					int intByPos = price.indexOf("@");
					String prc = price.substring(intByPos + 1);
					prc = prc.trim();
					int intByPos1 = price.indexOf("@");
					String prc1 = price.substring(0, intByPos1);
					prc1 = prc1.trim();

					double dqty = Double.parseDouble(prc1);
					NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.getDefault());
					try {
						Number number = nf_in.parse(prc);
						double doubleUprice = Double.parseDouble(number.toString());
						dTemp = doubleUprice;
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
					dTempQty = dqty;
					table.removeView(del_tab_row);

					for (int i = 0; i < table.getChildCount(); i++)
					{
						TableRow row1 = (TableRow)table.getChildAt(i);

						ImageView prev_img1 = (ImageView) row1.findViewById(R.id.imageItemsDetails);
						prev_img1.setTag(Integer.toString(i+1));
						ImageView prev_img2 = (ImageView) row1.findViewById(R.id.imageDeleteItem);
						prev_img2.setTag(Integer.toString(i + 1));
					}


				}
				dSumQty -= dTempQty;
				dTotalPaidAmt -= dTemp*dTempQty;
				RefreshAllItems();

			}
		};
	}
	public void OnclickSellList(View v)
	{
		if (!_Global.boolPageViewOnly)
		{
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("ListProduct", "ProductList");
			intent.putExtra("FirstProduct", "Product");
			startActivityForResult(intent, 4);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 0;
		}
		else
		{
			Toast.makeText(this,
					"Page View Only",
					Toast.LENGTH_SHORT).show();

		}

		mHandlerDel = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

				int row = iMemRowCount;
                row = row-1;
				getLayoutInflater();
				TableLayout table = (TableLayout)findViewById(R.id.tlInvItems);
				new dbEtaxTemp(ctx);

				View del_row = (View)table.getChildAt(row);

				double dTemp = 0;
				double dTempQty = 0;
				if (del_row instanceof TableRow)
				{
					TableRow del_tab_row = (TableRow)del_row;
					TextView uprice = (TextView)del_tab_row.findViewById(R.id.textItemQtyAndPrice);

					String price = String.valueOf(uprice.getText());
					int intByPos = price.indexOf("@");
					String prc = price.substring(intByPos + 1);
					prc = prc.trim();
					int intByPos1 = price.indexOf("@");
					String prc1 = price.substring(0, intByPos1);
					prc1 = prc1.trim();

					double dqty = Double.parseDouble(prc1);
					NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.getDefault());
					try {
						Number number = nf_in.parse(prc);
						double doubleUprice = Double.parseDouble(number.toString());
						dTemp = doubleUprice;
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
					dTempQty = dqty;
					table.removeView(del_tab_row);

					for (int i = 0; i < table.getChildCount(); i++)
					{
						TableRow row1 = (TableRow)table.getChildAt(i);

						ImageView prev_img1 = (ImageView) row1.findViewById(R.id.imageItemsDetails);
						prev_img1.setTag(Integer.toString(i+1));
						ImageView prev_img2 = (ImageView) row1.findViewById(R.id.imageDeleteItem);
						prev_img2.setTag(Integer.toString(i + 1));
					}


				}
				dSumQty -= dTempQty;
				dTotalPaidAmt -= dTemp*dTempQty;
				RefreshAllItems();

			}
		};
	}
	public void OnclickCusMetro(View v)
	{
		if (!_Global.boolPageViewOnly)
		{
			Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
			intent.putExtra("SelectCustomer", "SelectMetroPos");
			intent.putExtra("FirstCustomer", "Customer");
			startActivity(intent);

			mHandlerCustomerMetro = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					String sTemp = (String)msg.obj;
					if (!sTemp.equalsIgnoreCase(sCode))
					{
						dbEtaxTemp db_del = new dbEtaxTemp(ctx);
						dDepositBalance = 0;
						ContentValues hdValues = new ContentValues();
						hdValues.put("s_etax_head_deposit_balance",dDepositBalance);
						db_del.updatePosHead(hdValues);
						setDeposit(dDepositBalance);
					}

					RefreshHeader();

				}
			};

		}
		else {
			Toast.makeText(this,
					"Page View Only",
					Toast.LENGTH_SHORT).show();

		}
	}
    //Do not Edit
    public void onClickDate(View v)
    {
        Toast.makeText(this,
                "Do not Edit",
                Toast.LENGTH_SHORT).show();
    }

	public void onClickCheckInclude(View v) {
		CheckBox chkinc = (CheckBox) findViewById(R.id.CheckInclude);
		TextView txtnamevat = (TextView) findViewById(R.id.txtNameVat);
		if (!_Global.boolPageViewOnly) {
			if (chkinc.isChecked()) {
				boolInclude = true;
				RefreshAllItems();
			} else {
				boolInclude = false;
				RefreshAllItems();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only",
					Toast.LENGTH_LONG).show();
			chkinc.setEnabled(false);
		}
	}
	//EMAIL
	// Calculate the width of the first TextView and subtract that from the width of the TableRow to allow for elastic space
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
		TextView tv_w = (TextView)findViewById(R.id.textCUACCLabel);
		
		int intLblW = tv_w.getWidth();
		int intRL_W = rl.getWidth();
		intCUACC_ReceiverBlockWidth = intRL_W-intLblW;
	}
	protected void RedrawLayout()
	{
		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
		
		int viewWidth = rl1.getMeasuredWidth()-(rl1.getPaddingLeft()+rl1.getPaddingRight());
		int currentWidth = 0;

		TextView tv=null;
		TextView tv_end=null;
		// First view of the line above the current one
		TextView tvAbove=null;
        if ((rl1.getChildCount() > 1) )
        {

			tv = (TextView)rl1.getChildAt(0);
			for( int i = 0; i < rl1.getChildCount(); i++)
            {
        		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

            	rl1.getChildAt(i).measure(0, 0);
          		int viewWidthHere = rl1.getChildAt(i).getMeasuredWidth();
          		
           		if (i==0)
           		{
           			currentWidth = currentWidth+viewWidthHere;
           		}
           		else
           		{
           			//Add this rule only after the previous view has been adjusted.
           			lp1.addRule(RelativeLayout.END_OF, rl1.getChildAt(i-1).getId());
 
           			
           			if (currentWidth+viewWidthHere <= viewWidth )
           			{
           				boolJustNewLine = false;
           				currentWidth = currentWidth+viewWidthHere;
           			}
           			else
           			{
           				boolJustNewLine = true;
           				if (i == rl1.getChildCount()-1)
           				{
           					tv_end = (EditText)rl1.getChildAt(i);
                   			//Drop down a line if empty EditText is going to navigate in a new line.
           				}
           				else
           					tv_end = (TextView)rl1.getChildAt(i);
           				
           				lp1.removeRule(RelativeLayout.END_OF);

           				tvAbove = tv;
           				tv = tv_end;
           				currentWidth = viewWidthHere;
           			}

           			if (tvAbove != null )
           				lp1.addRule(RelativeLayout.BELOW, tvAbove.getId());
           		}
           		rl1.getChildAt(i).setLayoutParams(lp1); 
            }
            
            View edtTX = rl1.getChildAt(rl1.getChildCount()-2);
   			edtTX.setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = currentWidth;
	}
	protected void setEditTextPosition()
	{
		//If not a new line than position the edittext to the margin to the top of the text prior.
		
		if (!boolJustNewLine) 
		{
			RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
			
			int viewWidth = rl1.getMeasuredWidth()-(rl1.getPaddingLeft()+rl1.getPaddingRight());
	        if ((rl1.getChildCount() > 1) )
	        {
	    		TextView tv=null;
	    		tv = (TextView)rl1.getChildAt(rl1.getChildCount()-2);
	    		int viewTop = 0;

	    		EditText ev=null;
	    		ev = (EditText)rl1.getChildAt(rl1.getChildCount()-1);
	    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    		ev.measure(0, 0);
	        	int viewWidthHere = ev.getMeasuredWidth();
	    		
	        	if (intReceiverListTotalWidth+viewWidthHere > viewWidth)
	     			lp.addRule(RelativeLayout.BELOW, tv.getId());
	        	else
	        	{
	         		lp.addRule(RelativeLayout.END_OF, tv.getId());
	         		viewTop = tv.getTop();
	         		int intTopMar = viewTop;
	         		lp.topMargin = intTopMar;
	        	}
	        	
     			ev.setLayoutParams(lp); 
	        }
		}
	}
	// Add one of the receiver's address
	    private void     add1RecAddress(String strRecAdd)
	    {
	    	RelativeLayout llAdd1 = (RelativeLayout)findViewById(R.id.llCUACCList1);
	    	TextView tv=new TextView(this);
	    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    	lp.setMargins(6, 0, 0, 0);
			tv.setLayoutParams(lp);
			tv.setVisibility(View.GONE);
			tv.setId((int)System.currentTimeMillis());
			tv.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					intCUACCCount1 = intCUACCCount1-1;
					RelativeLayout rl = (RelativeLayout)v.getParent();
					rl.removeView(v);
	        		llAdd1.post(new Runnable()
					{
						@Override
						public void run() 
						{
							RedrawLayout();
						}
					});
				
				}
			});
			tv.setText(strRecAdd.trim());
			tv.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
			llAdd1.addView(tv, intCUACCCount1++);
			llAdd1.post(new Runnable()
			{
				@Override
				public void run() 
				{
					RedrawLayout();
				}
			});
			edtCUACC1.setText(" ");

	    }
	//Clipboard with compatibility check
	public void paste(View v, boolean boolTextView) //pass true for TextView// false for EditText
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			if (clipboard.getText() != null)
			{
				if (boolTextView)
				{
					TextView tvPa = (TextView)v;
					tvPa.setText(clipboard.getText());
				}
				else
				{
					EditText editText = (EditText)v;
					CharSequence Text = clipboard.getText();
					int start = editText.getSelectionStart();
					Editable str = editText.getText();
					str.insert(start,Text);
				}
			}
		} 
		else 
		{
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			ClipData clip = clipboard.getPrimaryClip();
			// Nothing to paste when the clipboard is empty
			if (clip == null || clip.getItemCount() == 0)
				return;

			ClipData.Item item = clip.getItemAt(0);
			if (item.getText() != null)
			{
				if (boolTextView)
				{
					TextView tvPa = (TextView)v;
					tvPa.setText(item.getText());
				}
				else
				{
					EditText editText = (EditText)v;

					CharSequence Text = item.getText();
					int start = editText.getSelectionStart();
					Editable str = editText.getText();
					str.insert(start,Text);				}
			}


		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (!_Global.boolPageViewOnly) {
			getMenuInflater().inflate(R.menu.menu_edit, menu);
			menu0 = menu;
			MenuItem lock = menu.findItem(R.id.action_lock);
			MenuItem item = menu0.findItem(R.id.action_done);
			RadioButton radioPrompt = (RadioButton) findViewById(R.id.radioPrompt);
			RadioButton radioWallet = (RadioButton) findViewById(R.id.radioWallet);
			if (radioPrompt.isChecked() || radioWallet.isChecked()) {
				item.setVisible(false);
			}
			lock.setVisible(true);
			setupEncrypt();
			setupHelpTip();
		} else {
			getMenuInflater().inflate(R.menu.menu_edit, menu);
			menu0 = menu;
			MenuItem lock = menu.findItem(R.id.action_lock);
			lock.setVisible(false);
			MenuItem item = menu.findItem(R.id.action_done);
			item.setVisible(false);
			setupEncrypt();
			setupHelpTip();
		}

		return true;

	}

}
