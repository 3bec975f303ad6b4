package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class POS1Activity extends AppCompatActivity {
	public static Handler mHandlerCustomerMetro;
	public static Handler mHandlerDel = new Handler();

	String s;
	String gidReferenceNew, gidReferenceNewQS;
	double dSumQty = 0, dTotalPaidAmt = 0;
	static Context ctx;

	ContentValues cvText;
	static ContentValues cvTextItem;
	double dDepositBalance = 0.00;
	String sDepositDoc = "เอกสารมัดจำ";
	static String sCode;
	int iMemRowCount = 0;

	public void updateTheme() {
		if (Utility.getTheme(getApplicationContext()) <=1) {
			super.setTheme(R.style.AppTheme_Blue);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark_blue));
			}
		}else if (Utility.getTheme(getApplicationContext()) ==2){
			super.setTheme(R.style.AppTheme_green);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark_green));
			}
		}
	}
	private void setCvTextDefault(){
		cvText = new ContentValues();
		cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
		cvText.put("txtChangeAmt","ทอน :");
		cvText.put("textDepositDoc","เอกสารมัดจำ");
		cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
		cvText.put("txtHeader2","แนบรูปลูกค้า");
		cvText.put("txtHeader3","แนบรูปการชำระเงิน");
		cvText.put("Payment","รับเงิน");
		cvText.put("textDocLabel","เลขที่");
		cvText.put("textTotalQty","ชิ้น");
		cvText.put("txtDate","วันที่ :");
		cvText.put("texQS","ใบเสนอราคา :");
		cvText.put("rdVatIN","VAT รวมใน");
		cvText.put("rdVatOut","VAT แยกนอก");
		cvText.put("rdOutVat","ไม่มี VAT");
		cvText.put("sendTo","ส่งไปที่");
		cvText.put("ckApp","แอพ");
		cvText.put("ckEmail","อีเมล");
		cvText.put("textOrgcode","Organization Code :");
		cvText.put("textCusCuacc","Email :");
		cvText.put("textMember1","เลขสมาชิก :");
		cvText.put("textMember","สมาชิก :");
		cvText.put("selectprod","เลือกสินค้า");
		cvText.put("textSearhProd","ค้นหา :");
		cvText.put("edtProdSearch","บาร์โค้ด/รหัสสินค้า/ชื่อสินค้า");
		cvText.put("ProductList","รายการสินค้า");
		cvText.put("textDiscount","ส่วนลด");
		cvText.put("textTotalWht","ค่าบริการรวม");
		cvText.put("edtCredit","หมายเลขบัตรเครดิต");
		cvText.put("edtAccNo","หมายเลขบัญชี");
		cvText.put("edtAccRef","หมายเลขอ้างอิง");
		cvText.put("radioCash","เงินสด");
		cvText.put("radioCredit","credit");
		cvText.put("radioPrompt","โอน");
		cvText.put("txtList","รายการเงินมัดจำ");
		cvText.put("textDepositBalance","เงินมัดจำทั้งหมด");
		cvText.put("txtDeposit","เงินมัดจำที่ใช้ในเอกสาร");

		cvTextItem = new ContentValues();
		cvTextItem.put("editInBarcode","บาร์โค้ด");
		cvTextItem.put("editInCode","รหัสสินค้า");
		cvTextItem.put("editInName","ชื่อสินค้า");
		cvTextItem.put("editInPrice","ราคาสินค้า");
		cvTextItem.put("editInQty","จำนวนสินค้า");
		cvTextItem.put("editInUnitM","หน่วยนับ");
	}
	private void HideWht() {
		TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
		TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);

		rwTotalWHT.setVisibility(View.GONE);
		rwWHT.setVisibility(View.GONE);
	}
	private void ShowWht() {
		TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
		TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);

		rwWHT.setVisibility(View.VISIBLE);
		rwTotalWHT.setVisibility(View.VISIBLE);
	}
	private void getTranslateFromDb(){
		int jj;
		dbUserProfile userProfile = new dbUserProfile(this);
		String sLang = userProfile.getMyLanguage();
		String sActi = "";
		dbTranslate translate = new dbTranslate(POS1Activity.this);
		Cursor c = translate.getAllItemFromActivity("POS_ACTIVITY",sLang);
		if (c != null) {
			c.moveToFirst();
			jj = c.getCount();
			if (jj > 0) {
				if (jj<39){
					translate.genTextFromActivityPOS(null);
					translate.genEmptyTextActivityPOS(sLang);
					c = translate.getAllItemFromActivity("POS_ACTIVITY",sLang);
					c.moveToFirst();
					jj = c.getCount();
				}
				for (int i = 0; i < jj; i++) {
					sActi = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
					int intId = getResources().getIdentifier(sActi, "id", getPackageName());
					if (intId>0){
						translate.genView(POS1Activity.this, this.getWindow().getDecorView(), intId, sText, sType, sActi, sLang, "POS_ACTIVITY",cvText.getAsString(sActi));
						if (intId==R.id.textDepositDoc){
							if (!sText.isEmpty()) {
						  sDepositDoc = sText;
							}
						}
					}
					c.moveToNext();
				}
			}else {
				translate.genTextFromActivityPOS(null);
				translate.genEmptyTextActivityPOS(sLang);
				c = translate.getAllItemFromActivity("POS_ACTIVITY",sLang);
				if (c != null) {
					c.moveToFirst();
					jj = c.getCount();
					for (int i = 0; i < jj; i++) {
						sActi = c.getString(c.getColumnIndex("s_translate_item_r_id"));
						String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
						String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
						int intId = getResources().getIdentifier(sActi, "id", getPackageName());
						if (intId>0){
							translate.genView(POS1Activity.this, this.getWindow().getDecorView(), intId, sText, sType, sActi, sLang, "POS_ACTIVITY",cvText.getAsString(sActi));
							if (intId==R.id.textDepositDoc){
								if (!sText.isEmpty()) {
									sDepositDoc = sText;
								}
							}
						}
						c.moveToNext();
					}
				}
			}

			c.close();
			translate.close();
		}

	}
	private void checkCompanyProfile(){
		dbCompany company = new dbCompany(this);
		Cursor cursor = company.getCompany();
		int hasRows = cursor !=null ? cursor.getCount() : 0;
		if (hasRows<=0){
            DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
								POS1Activity.this.startActivity(intent);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								POS1Activity.this.finish();
								break;
						}
					}
				};
			View mView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
			AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",mView);
			dialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
			dialog.setShowImage(false);
			dialog.setTextFromDb();
			dialog.setPositiveButton("Yes", dialogInterface)
					.setNegativeButton("No", dialogInterface).show();
		}
	}

	public void OnclickSell(View view) {
		if (!_Global.boolPageViewOnly){
			Intent intent = new Intent(this, ProductMetro.class);
			if (new dbOndemand(this).isOpenPOSPrice()){
				intent = new Intent(this, ProductMetroAddActivity.class);
			}
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("FirstProduct", "Product");
			startActivityForResult(intent, 4);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 0;
		}else {
			Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
		}

		// Removes the last item row, renumbers the remaining rows and updates the totals
		mHandlerDel = new Handler() {
			public void handleMessage(Message msg) {
				double qty = 0, price = 0, total = 0;
				int countItem = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
				new dbPOSTemp(ctx);
				Object ro;
				ro = tlItems.getChildAt(countItem);
				if (ro instanceof TableRow) {
					TableRow row = (TableRow) ro;
					String sQtySent = String.valueOf(((TextView) row
							.findViewById(R.id.textItemQtyAndPrice)).getText());
					String sPriceSent = sQtySent.substring(
							sQtySent.indexOf("@") + 1).trim();
					sQtySent = sQtySent.replace(",","");
					String sQty = sQtySent.substring(0, sQtySent.indexOf("@"))
							.trim();
					qty = Double.parseDouble(sQty);
					try {
						price = Double.parseDouble(NumberFormat
								.getNumberInstance(Locale.getDefault())
								.parse(sPriceSent).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					total = (price * qty);

					tlItems.removeView(row);

					for (int k = 0; k < tlItems.getChildCount();) {
						TableRow rowData = (TableRow) tlItems.getChildAt(k);
						ImageView ivItems = (ImageView) rowData
								.findViewById(R.id.imageItemsDetails);
						k += 1;
						ivItems.setTag(Integer.toString(k));
						ImageView iv = (ImageView) rowData
								.findViewById(R.id.imageDeleteItem);
						iv.setTag(Integer.toString(k));
					}
				}
				dSumQty -= qty;
				dTotalPaidAmt -= total;

				RefreshAllItems();
			}
		};
	}
	public void OnclickSellList(View view) {
		if (!_Global.boolPageViewOnly){
			Intent intent = new Intent(this, ProductMetro.class);
			if (new dbOndemand(this).isOpenPOSPrice()){
				intent = new Intent(this, ProductMetroAddActivity.class);
			}
			intent.putExtra("SelectProduct", "ProductMetro");
			boolean boolList = false;
			for (String list : _UserTest.listOrgKeyboard) {
				if (_Global.getOrgCode().equalsIgnoreCase(list)) {
					boolList = true;
					break;
				}
			}
			if (boolList == false) {
				intent.putExtra("ListProduct", "ProductList");
			}
			intent.putExtra("FirstProduct", "Product");
			startActivityForResult(intent, 4);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 0;
		}else {
			Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
		}
		mHandlerDel = new Handler() {
			public void handleMessage(Message msg) {
				double qty = 0, price = 0, total = 0;
				int countItem = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
				new dbPOSTemp(ctx);
				Object ro;
				ro = tlItems.getChildAt(countItem);
				if (ro instanceof TableRow) {
					TableRow row = (TableRow) ro;
					String sQtySent = String.valueOf(((TextView) row
							.findViewById(R.id.textItemQtyAndPrice)).getText());
					String sPriceSent = sQtySent.substring(
							sQtySent.indexOf("@") + 1).trim();
					sQtySent = sQtySent.replace(",","");
					String sQty = sQtySent.substring(0, sQtySent.indexOf("@"))
							.trim();
					qty = Double.parseDouble(sQty);
					try {
						price = Double.parseDouble(NumberFormat
								.getNumberInstance(Locale.getDefault())
								.parse(sPriceSent).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					total = (price * qty);

					tlItems.removeView(row);

					for (int k = 0; k < tlItems.getChildCount();) {
						TableRow rowData = (TableRow) tlItems.getChildAt(k);
						ImageView ivItems = (ImageView) rowData
								.findViewById(R.id.imageItemsDetails);
						k += 1;
						ivItems.setTag(Integer.toString(k));
						ImageView iv = (ImageView) rowData
								.findViewById(R.id.imageDeleteItem);
						iv.setTag(Integer.toString(k));
					}
				}
				dSumQty -= qty;
				dTotalPaidAmt -= total;

				RefreshAllItems();
			}
		};
	}

	public void OnclickCusMetro(View view) {
		if (!_Global.boolPageViewOnly) {
			if (gidReferenceNew.isEmpty() && gidReferenceNewQS.isEmpty()) {
				Intent intent = new Intent(getApplicationContext(),
						CustomerMetro.class);
				intent.putExtra("SelectCustomer", "SelectMetroPos");
				intent.putExtra("FirstCustomer", "Customer");
				startActivity(intent);
				mHandlerCustomerMetro = new Handler() {
					public void handleMessage(Message msg) {
						String strReceived = (String) msg.obj;
							// A different customer was chosen: reset the deposit balance
							if (!strReceived.equalsIgnoreCase(sCode)){
								dbPOSTemp posTemp = new dbPOSTemp(ctx);
								dDepositBalance = 0;

								ContentValues cp = new ContentValues();
								cp.put("s_pos_head_deposit_balance",dDepositBalance);
								posTemp.updatePosHead(cp);
								setDeposit(0);
							}

						RefreshHeader();
					}

				};
			} else {
				DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				};

				new AlertDialog.Builder(this)
						.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
						.setPositiveButton("ปิด", dialogInterface).show();
			}
		}else {
			Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
		}
	}
	public void onClickDate(View v) {
		Toast.makeText(this, "Do not Edit", Toast.LENGTH_SHORT).show();
	}

	boolean boolInclude = true;
	public void onClickCheckInclude(View view) {
		CheckBox checkBox = (CheckBox) findViewById(R.id.CheckInclude);
		TextView txtVat = (TextView) findViewById(R.id.txtNameVat);
		if (!_Global.boolPageViewOnly){
			if (checkBox.isChecked()) {
				boolInclude = true;
				RefreshAllItems();
			} else {
				boolInclude = false;
				RefreshAllItems();
			}
		}else {
			Toast.makeText(getApplicationContext(), "Page View Only",  Toast.LENGTH_LONG).show();
			checkBox.setEnabled(false);
		}

	}

}
