/*
 * Runs the point-of-sale screen's bill-side actions: it keeps a discount amount field and a
 * discount percent field in step, starts point payment by QR scan, asks how to output a receipt,
 * checks that a shift is open, and searches for promotions. The two discount watchers share the
 * fields dTotalNet, dDiscountNumber, dDiscountPercent and dDepositBalance, and they use the flag
 * isEditDiscount so that a value one watcher writes is not handled again by the other. The receipt
 * prompt reads a stored print setting, then either shows a dialog or prints at once, and always
 * ends by finishing the activity. Point payment and promotions are gated by lists of user emails
 * and organisation codes.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class POS1Activity extends AppCompatActivity

{
    /**
     * Static, so it is shared by every instance and keeps the last value set; it starts at 2 and
     * QRPoint sets it to 21 just before starting a scan.
     */
    static int iSCAN = 2;
    /**
     * Set to true only by checkOpenGa when an open-shift row exists; nothing here resets it to
     * false.
     */
    boolean isOpenGa;
    String s;

    //Promotion
    ContentValues cvPromotion;

    /**
     * Checks run in a fixed order: the point checkbox must be ticked, the temporary bill must have
     * item rows, and the net total must be positive; only then does QRPoint run.
     */
    public void onClickQRPoint(View view) {
        CheckBox c = (CheckBox) findViewById(R.id.radioPrompt);
        if (c.isChecked()) {
            //check ว่าต้องมียอดเปิดบิลก่อน
            Cursor cRs = null;
            int nNumRow = 0;
            dbPOSTemp db = new dbPOSTemp(this);
            cRs = db.getPOSItems();
            // A null cursor leaves the count at 0, so it ends in the same "no items" toast as an
            // empty bill.
            if (cRs != null){nNumRow = cRs.getCount();cRs.moveToFirst();}
            if(nNumRow > 0){
                //มี slip รายการสิ้นค้าแล้ว
                if (dTotalDiffDeposit <= 0){
                    Toast.makeText(POS1Activity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }else{
                    QRPoint();
                }
            }else{
                //ไม่มี slip รายการสิ้นค้า
                Toast.makeText(POS1Activity.this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(POS1Activity.this, "กรุณาเลือกชำระเงินด้วย แต้ม", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Permission is a case-insensitive match of the current user's email against _gb.listSPUSer.
     * The first match stops the loop, and with no match no scan starts.
     */
    private void QRPoint() {
        boolean bPermit = false;
        String[] listSPUSer = _gb.listSPUSer;
        for (String info : listSPUSer) {
            if (_Global.getUserEmail().equalsIgnoreCase(info)){
                bPermit=true;
                break;
            }
        }
        if (bPermit){
            iSCAN = 21;
            BarcodeLibZxing.onScan(POS1Activity.this, iSCAN, false);
        }else{
            Toast.makeText(POS1Activity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * dTotalNet is the base for converting between the discount amount and the discount percent;
     * with dTotalNet at 0 the percent is forced to 0.
     */
    double dTotalDiffDeposit=0;
    double dDepositBalance = 0;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dTotalNet = 0;
    /**
     * True while a watcher is rewriting the discount fields; either watcher returns at once while
     * it is set, which stops them from re-triggering each other.
     */
    boolean isEditDiscount;
    /**
     * When true, the amount watcher reselects the percent field's text after recalculating.
     */
    boolean bPercentFocus;
    /**
     * Attaches the amount and percent watchers; call it once per screen, because each call adds
     * another pair of listeners.
     */
    private void setEditDiscount() {
        final EditText edtNumber = findViewById(R.id.edtNumber);
        final EditText edtPercent = findViewById(R.id.edtPercent);
        String[] listOrgKeyboard = _UserTest.listOrgKeyboard;
        boolean bKeyboard = false;
        for (String aListOrgKeyboard : listOrgKeyboard) {
            if (aListOrgKeyboard.equalsIgnoreCase(_Global.getOrgCode())) {
                bKeyboard = true;
                break;
            }
        }
        // For organisations in _UserTest.listOrgKeyboard, TYPE_NULL keeps the system soft keyboard
        // from editing these fields, while key events are still delivered.
        if (bKeyboard) {
            edtNumber.setInputType(InputType.TYPE_NULL);
            edtPercent.setInputType(InputType.TYPE_NULL);
        }
        final EditText editMoney = findViewById(R.id.editMoney);

        // Focus order is percent, then amount, then money received, which matches where Enter
        // moves focus in the watchers.
        edtPercent.setNextFocusDownId(R.id.edtNumber);
        edtNumber.setNextFocusDownId(R.id.editMoney);


        TextWatcher twNumber = new TextWatcher() {
            String sBeforeChange = "";
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Snapshot of the text before each change, so a line break added by Enter can be
                // rolled back.
                sBeforeChange = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The sequence here is the field's whole text, so this appends only when the field
                // holds nothing but a newline; that newline is stripped again in afterTextChanged.
                if (charSequence.toString().equalsIgnoreCase("\n")){
                    sBeforeChange += charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isEditDiscount)
                    return;
                String sDis = edtNumber.getText().toString();
                // Text without a line break is treated as a new amount; a line break means Enter
                // was pressed and is handled as "move to next field".
                if ((sDis.indexOf("\n") == -1) && (sDis.indexOf("\r") == -1)){
                    isEditDiscount = true;
                    // Removes itself so that text set on edtNumber during recalculation does not
                    // run this watcher again.
                    edtNumber.removeTextChangedListener(this);//disable text watcher
                    double dTemp = 0;
                    dDiscountPercent = 0;
                    // Commas are removed, then the text is parsed with the default locale, so
                    // "1,250.50" becomes 1250.5. Empty text throws ParseException and gives 0, and
                    // a leading number followed by other characters parses only the number part.
                    String s = editable.toString().replaceAll(",","");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s);
                        dTemp = Double.parseDouble(number.toString());
                    } catch (ParseException ex) {
                        dTemp = 0;
                        ex.printStackTrace();
                    }
                    dDiscountNumber = dTemp;
                    if (dTotalNet > 0){
                        // Example: with dTotalNet 500 and an amount of 50, the percent is
                        // 50*100/500 = 10, and the percent field shows "10.00".
                        dDiscountPercent = dDiscountNumber*100/dTotalNet;
                    }else
                        dDiscountPercent = 0;

                    // Writing the percent field fires twPercent, but isEditDiscount is already
                    // true, so that watcher returns without recalculating the amount.
                    edtPercent.setText(String.format("%.2f",dDiscountPercent));

                    // Runs onDiscountChange, then reCalculate, then re-applies the deposit, and
                    // only when a deposit balance is positive.
                    onDiscountChange();
                    reCalculate();
                    //คิดมัดจำใหม่
                    if (dDepositBalance > 0){setDeposit(dDepositBalance);}

                    if (bPercentFocus){
                        edtPercent.selectAll();
                    }

                    edtNumber.addTextChangedListener(this);//enable text watcher
                    isEditDiscount = false;
                }else{
                    // Puts back the pre-change text without line breaks and moves focus to the
                    // money field. This setText runs the watcher again with clean text, so the
                    // normal branch then recalculates.
                    sDis = sBeforeChange.replace("\n","").replace("\r","");
                    edtNumber.setText(sDis);
                    editMoney.requestFocus();
                }
            }
        };

        TextWatcher twPercent = new TextWatcher() {
            String sBeforeChange = "";
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                sBeforeChange = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equalsIgnoreCase("\n")){
                    sBeforeChange += charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //ถ้าแสดงอย่างเดียว ไม่คำนวณ
                if (_Global.boolPageViewOnly)
                    return;

                if (isEditDiscount)return;
                String sDis = edtPercent.getText().toString();
                if ((sDis.indexOf("\n") == -1) && (sDis.indexOf("\r") == -1)){
                    isEditDiscount = true;
                    // Removed while running so that the cap at 100 below can write the field
                    // without re-entering.
                    edtPercent.removeTextChangedListener(this);//disable text watcher
                    double dTemp = 0;
                    dDiscountNumber = 0;
                    String s = editable.toString().replaceAll(",","");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s);
                        dTemp = Double.parseDouble(number.toString());
                    } catch (ParseException ex) {
                        dTemp = 0;
                        ex.printStackTrace();
                    }
                    dDiscountPercent = dTemp;
                    // Percent is capped at 100. Typing 150 becomes 100, and the field is rewritten
                    // and selected so the next keystroke replaces it.
                    if (dDiscountPercent > 100){
                        dDiscountPercent = 100;
                        edtPercent.setText(CsgProviderHelper.Format(1, dDiscountPercent));
                        edtPercent.selectAll();
                    }

                    EditText edtNumber = findViewById(R.id.edtNumber);

                    // The amount is rounded to two decimals by formatting and then parsing back.
                    // Example: 10% of 1234.56 is 123.456, which becomes "123.46" and then 123.46.
                    String dDisT_number = String.format("%.2f",dDiscountPercent*dTotalNet/100);
                    dDiscountNumber = Double.valueOf(dDisT_number);

                    // Fires twNumber, but the guard flag is set, so the percent the user typed is
                    // not recomputed from the rounded amount.
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    onDiscountChange();
                    reCalculate();
                    //คิดมัดจำใหม่
                    if (dDepositBalance > 0){setDeposit(dDepositBalance);}

                    edtPercent.addTextChangedListener(this);//enable text watcher
                    isEditDiscount = false;
                }else{
                    // Enter in the percent field restores the text without the line break and
                    // moves focus to the amount field.
                    sDis = sBeforeChange.replace("\n","").replace("\r","");
                    edtPercent.setText(sDis);
                    edtNumber.requestFocus();
                }
            }
        };

        edtNumber.addTextChangedListener(twNumber);
        edtPercent.addTextChangedListener(twPercent);
    }

    /**
     * Decides from the stored setting for sActivityName whether to ask the user or act directly.
     * The dialog path prints and finishes from its buttons, and the no-dialog path prints and
     * finishes at once.
     */
    public void AlertSelectPrinter(String sActivityName, Context context, final modelPrintSlip mSlip){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = inflater.inflate(R.layout.alert_dialog_warrning_print_multi_function, null);
        builder.setView(layout);
        final Context ctx = context;
        final RadioButton rdNoAlertPrint = layout.findViewById(R.id.rdNoAlertPrint);
        final RadioButton rdAlertNoPrint = layout.findViewById(R.id.rdAlertNoPrint);
        final RadioButton rdAlertPrint = layout.findViewById(R.id.rdAlertPrint);
        final RadioButton rdNoAlertNoPrint = layout.findViewById(R.id.rdNoAlertNoPrint);
        final RadioButton rdPrint = layout.findViewById(R.id.rdPrint);
        final RadioButton rdShare = layout.findViewById(R.id.rdShare);
        final RadioButton rdSlip = layout.findViewById(R.id.rdSlip);
        builder.setTitle("แจ้งเตือนการพิมพ์");
        builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Maps the radio choice to flags. If none of the four alert radios is checked,
                // both flags stay "1".
                String sAlert = "1";
                String sPrint = "1";
                if (rdNoAlertPrint.isChecked()){
                    sAlert = "0";//ไม่ต้อง alert
                    sPrint = "1";//ต้องพิมพ์ทุกรอบ
                }else{
                    if (rdNoAlertNoPrint.isChecked()){
                        sAlert = "0";//ไม่ต้อง alert
                        sPrint = "0";//ไม่ต้องพิมพ์ทุกรอบ
                    }else{
                        sAlert = "1";//alert กลับมาทำงาน
                        if (rdAlertPrint.isChecked()){
                            sPrint = "1";//ต้องพิมพ์ทุกรอบ
                        }else{
                            if (rdAlertNoPrint.isChecked()){
                                sPrint = "0";//ไม่ต้องพิมพ์
                            }
                        }
                    }
                }
                dbPrintSetting db = new dbPrintSetting(ctx);
                // Stores the choice for this activity; the function column is always saved as
                // "print_slip", whatever output radio is ticked.
                db.insertAlert(sActivityName, sAlert, sPrint, "print_slip");
                // When printing, loadDataForPrint runs first, then loadFileForPrint runs once for
                // each ticked output radio, using the same codes as the no-dialog path below.
                if (sPrint.equalsIgnoreCase("1")){
                    loadDataForPrint(ctx, mSlip.getsGID(), mSlip.getsReceipt());
                    boolean bPrint = rdPrint.isChecked();
                    boolean bShare = rdShare.isChecked();
                    boolean bSlip = rdSlip.isChecked();
                    if (bPrint)loadFileForPrint(0, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
                    if (bShare)loadFileForPrint(2, "jpg", mSlip.getsGID(),mSlip.getsReceipt());
                    if (bSlip)loadFileForPrint(3, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
                }
                // Both buttons close the dialog and finish the activity, so the screen never stays
                // open after the prompt.
                dialogInterface.cancel();
                finish();
            }
        });
        builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Consumes every key, including Back, so the dialog can only be closed with its
                // buttons.
                return true;//ถ้า return เป็น true เอง แสดงว่า ไม่ให้กด back ไปทำงาน event เดิม
            }
        });
        // Defaults used when no row is stored for this activity: alert on, print on, output
        // "print_slip".
        String sAlert = "1";
        String sPrint = "1";
        String sFunction = "print_slip"; //print สั่งพิมพ์ผ่าน sever,share shareไป,slip พิมพ์ผ่านเครื่อง
        dbPrintSetting dbP = new dbPrintSetting(context);
        Cursor dbCursor = dbP.getAlertFromActivity(sActivityName);
        if (dbCursor != null){
            int numRow = dbCursor.getCount();
            dbCursor.moveToFirst();
            if (numRow > 0){
                sAlert = dbCursor.getString(dbCursor.getColumnIndex("printer_alert"));
                sPrint = dbCursor.getString(dbCursor.getColumnIndex("printer_print"));
                sFunction = dbCursor.getString(dbCursor.getColumnIndex("printer_function"));
                // Any stored alert value other than "0" is treated as "1".
                if (!sAlert.equalsIgnoreCase("0")){
                    sAlert = "1";
                }
            }
            dbCursor.close();
        }

        //alert
        if (sAlert.equalsIgnoreCase("1")){
            // Preselects the radios from the stored values. An unrecognised function leaves all
            // three output radios unchecked.
            if (sPrint.equalsIgnoreCase("1")){
                //ต้อง print ทุกรอบ แสดงว่า ไม่ต้องกดให้เลือกอีกรอบ
                rdAlertPrint.setChecked(true);
            }else{
                //ต้อง alert ไม่ต้อง Print ทุกรอบ แสดงว่า ให้ user ต้องกดเลือกทุกรอบ
                rdAlertNoPrint.setChecked(true);
            }

            if (sFunction.equalsIgnoreCase("print_slip"))
                rdSlip.setChecked(true);
            else if (sFunction.equalsIgnoreCase("print_cloud"))
                rdPrint.setChecked(true);
            else if (sFunction.equalsIgnoreCase("share_file"))
                rdShare.setChecked(true);
            final AlertDialog alert = builder.create();
            // Together with the key listener, touching outside the dialog cannot dismiss it
            // either.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }else{ //no alert
            // Without the dialog, the stored function picks the code: print_slip gives 3,
            // print_cloud gives 0, share_file gives 2. These match rdSlip, rdPrint and rdShare in
            // the dialog.
            if (sPrint.equalsIgnoreCase("1")){
                //ต้อง Print
                loadDataForPrint(context, mSlip.getsGID(), mSlip.getsReceipt());
                if (sFunction.equalsIgnoreCase("print_slip"))
                    loadFileForPrint(3, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
                else if (sFunction.equalsIgnoreCase("print_cloud"))
                    loadFileForPrint(0, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
                else if (sFunction.equalsIgnoreCase("share_file"))
                    loadFileForPrint(2, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
            }//not print

            finish();
        }
    }

    /**
     * Looks up the shift tied to the latest row from getlastOffShip through its s_save_milisec
     * value, using "0" when there is no row. If no open shift matches, a dialog that cannot be
     * cancelled offers POSCloseActivity or leaves the screen. It does nothing on view-only pages.
     */
    private void checkOpenGa() {
        dbPOS db = new dbPOS(this);
        Cursor dbCursor = null;
        String sGA_MILI = "0";
        if (!_Global.boolPageViewOnly) {
            if ((dbCursor = db.getlastOffShip()) != null) {
                int numRow = dbCursor.getCount();
                if (numRow > 0) {
                    dbCursor.moveToFirst();
                    dbCursor.getString(dbCursor.getColumnIndex("_id"));
                    sGA_MILI = dbCursor.getString(dbCursor.getColumnIndex("s_save_milisec"));
                }
                Cursor dbCurGa = db.getOpenGaBySaveMillis(sGA_MILI);
                int numRowGA = dbCurGa.getCount();
                if (numRowGA > 0)
                    isOpenGa = true;
                if (numRowGA == 0) {
                    //ยังไม่มีการเปิดกะ
                    DialogInterface.OnClickListener c = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Yes opens POSCloseActivity and leaves this screen running
                                // underneath; No finishes this screen.
                                case DialogInterface.BUTTON_POSITIVE: {
                                    Intent intent = new Intent(getApplicationContext(), POSCloseActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case DialogInterface.BUTTON_NEGATIVE: {
                                    finish();
                                    break;
                                }
                            }
                        }
                    };
                    LayoutInflater li = getLayoutInflater();
                    // Create AlertWarningDialog
                    View view = li.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog AWD = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", view);
                    AWD.setsDetail1("กรุณาทำการเปิดกะก่อน");
                    AWD.setShowImage(false);
                    AWD.setTextFromDb();
                    AWD.setCancelable(false);
                    AWD.setPositiveButton("Yes", c)
                            .setNegativeButton("No", c)
                            .show();
                }
            }
        }
    }

    /**
     * Access is granted by the user's email in _gb.listSPUSer or, failing that, by the
     * organisation code in _gb.listOrgPromotion; the organisation list is only checked when the
     * email check fails.
     */
    public void onClickPromotion(View view) {
        boolean bPermit = false;
        String[] listSPUSer = _gb.listSPUSer;
        for (String info : listSPUSer) {
            if (_Global.getUserEmail().equalsIgnoreCase(info)){
                bPermit=true;
                break;
            }
        }

        if (!bPermit){
            String[] listOrgPromotion = _gb.listOrgPromotion;
            for (String info : listOrgPromotion) {
                if (_Global.getOrgCode().equalsIgnoreCase(info)) {
                    bPermit = true;
                    break;
                }
            }
        }

        //ถ้าไม่มี permission ,org ไม่มีสิทธิ์
        if (!bPermit){
            Toast.makeText(POS1Activity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }
        findPromotion();
    }

    /**
     * Converts the displayed transaction date to database form and clears earlier promotion rows,
     * so the search reflects only the current bill.
     */
    private void findPromotion() {
        cvPromotion = new ContentValues();

        TextView tvDate = findViewById(R.id.textXSactDate);
        String sSactDate = tvDate.getText().toString().trim();
        String sDBDate = _Global.toDbDateFormat(sSactDate, null, null);

        if (!_Global.boolPageViewOnly) {
            dbPOSTemp db = new dbPOSTemp(this);
            Cursor dbCur = db.getPOSItems();
            // Only a null cursor gives the "no products" toast; an empty but non-null cursor still
            // continues to the search.
            if (dbCur != null) {
                dbPromotion dbProm = new dbPromotion(POS1Activity.this);
                dbProm.deleteItemPromotion();
                dbProm.deleteItemPromotionMember();
                boolean isHadPromotionMember = false;
                boolean isHadPromotionInternal = false;

                RelativeLayout rlMemberPhoto = findViewById(R.id.rlMember);
                // Member promotions are searched only while the member panel is visible, and
                // findMember's result then replaces the flag.
                if (rlMemberPhoto.getVisibility() == View.VISIBLE) isHadPromotionMember = true;
                if (isHadPromotionMember) {
                    isHadPromotionMember = findMember(sDBDate);
                }
                // findCustomer always runs, even when a member promotion was found, and
                // selectPromotion is called if either search found something.
                isHadPromotionInternal = findCustomer(sDBDate);

                if (isHadPromotionInternal || isHadPromotionMember) {
                    selectPromotion();
                } else {
                    Toast.makeText(POS1Activity.this, "ไม่มีโปรโมชั่น", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(POS1Activity.this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
        }
    }
}
