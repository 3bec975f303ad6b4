/*
 * Runs a screen for entering one day's expense amounts per expense type, splitting each amount
 * into before-VAT and VAT parts and saving the day to local tables. Expense types come from local
 * org data. For two particular package names they are seeded with eight built-in types; otherwise
 * they are requested from an external content provider and polled for until an answer arrives.
 * Rows are then built either empty or filled from the entries already stored for the chosen date,
 * and the first build waits for window focus. listsExpenses is the shared state: each row's tag is
 * its index there, and the row listeners and the tax-document reply handler write into it.
 * CalculateExpenses sums it into the footer, and saving passes through an optional help-tip dialog
 * and a delayed runnable that retries a failed save.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All editing state lives in instance fields. The public and static handlers below let other
 * screens reach this one, and each of them reads msg.obj as a Bundle.
 */
public class ExpensesActivity extends AppCompatActivity {

    EditText edtCUACC1;
    TextView txtErrorMsg,txtCountDown;
    String strMobilePosRefType;
    /**
     * Kept from onCreateOptionsMenu so setupHelpTip and the help-tip handler can change the
     * help-tip icon. It is null until the options menu has been created.
     */
    private Menu menu;
    static DecimalFormat dfRunning;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestProdExpenses;
    /**
     * Activity reference used inside anonymous listeners and the polling runnable, where this
     * would refer to the inner object instead.
     */
    Context ctx;

    /**
     * Today's date in input format. It is set in onCreate and shown as the initial date.
     */
    String strToday;
    /**
     * Date handed to the DatePickerDialog. It is reset to the current day each time the picker
     * opens and updated when a date is chosen.
     */
    int mYear, mMonth, mDay;
    /**
     * strQuestForExpenses is the request id of the current expense-type lookup. It is cleared to
     * null at the start of each attempt and then sent with both the request and every poll.
     */
    String strQuestForExpenses, strXSactSuffix, strXSactBook;
    double dSumQty = 0d, dTotalPaidAmt = 0d, dTotalEarnedAmt = 0d;
    /**
     * Default label texts keyed by view resource name. setCvTextDefault fills it, and the
     * translation loaders pass the matching entry to dbTranslate.genView for each view.
     */
    ContentValues cvText;
    double dTempAmt = 0d;
    int iMemRowCount = 0;
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    int intSelectedItem = 0;
    /**
     * Reused across help-tip calls. Each RunByHelpTip overwrites its four text keys, while a key
     * such as PARAM1 stays from an earlier call.
     */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * Action codes carried through the help-tip dialog and dispatched by runAction, whose switch
     * compares against these exact strings.
     */
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";

    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    static Handler mHandlerUnit = null;
    /**
     * Public and static. onClickTaxDoc replaces this initial empty handler with one that writes a
     * returned Bundle into listsExpenses and the matching row.
     */
    public static Handler mHandlerAfterSave = new Handler();
    public static Handler mHandlerScanMore = null;

    public static Handler mHandlerCustomerMetro = null;
    static Handler mHandlerItemDetails = null;
    static Handler mHandlerCustomer = null;
    static Handler mHandlerPaymentDetails = null;
    static Handler mHandlerPaymentDetailSave = null;
    /**
     * Created in setupHelpTip and handed to every HelpTipDialog. It stays null until the options
     * menu exists.
     */
    static Handler mHandlerHelpTip = null;
    Handler handlerReport = new Handler();
    /**
     * When true, the next window-focus change rebuilds the rows. RefreshAllItems clears it, so
     * focus changes after a dialog or another screen closes keep the values being edited.
     */
    boolean boolReload = true;
    /**
     * Extra seconds added to _Global.intGCM_Timeout for both the polling deadline and the
     * countdown. With a timeout of 30, the countdown starts at 35.
     */
    int addMinut=5;
    /**
     * Row state indexed by the row's 1-based position. RefreshAllItems clears it; a loader then
     * inserts nulls at 0 and 1 and inserts each shown row at its position, which pushes the second
     * null to the end. With three rows the list is [null, r1, r2, r3, null], and each row view's
     * tag string ("1", "2", "3") is the index its listeners read and write.
     */
    ArrayList<ContentValues> listsExpenses;
    ImageView Metro;
    /**
     * Labels compared case-insensitively in calculateVat against s_expenses_vat_included. A null
     * VAT type is treated as strVAT_Included.
     */
    final String strVAT_Included;
    final String strVAT_Excluded;
    /**
     * Counts failed saves in SaveLoopRunnable. It returns to 0 when the retry limit is reached.
     */
    int intTrySavingCount=0;
    /**
     * Keys of the Bundle built in onClickAddItemFromBar.
     */
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_BARCODE = "barcode";
    static final String BD_UNIT = "unit";
    /**
     * Set in the constructor. The polling runnable returns at once whenever it reads false.
     */
    boolean isThisClass;
    static String sCode = null;
    /**
     * Footer totals, rebuilt from zero on every CalculateExpenses call. dVat is the sum of row
     * totals, dWht the sum of withholding amounts, and dTotalCalculate their difference.
     */
    double dVat,dWht,dTotalCalculate;

    /**
     * The final label fields must be assigned here. The list exists before onCreate, so the first
     * RefreshAllItems can clear it.
     */
    public ExpensesActivity() {
        strVAT_Included = "VAT รวมใน";
        strVAT_Excluded = "VAT แยกนอก";
        isThisClass = true;
        listsExpenses = new ArrayList<>();

    }

    /**
     * Prepares the screen but builds no rows: boolReload starts true, so onWindowFocusChanged runs
     * the first RefreshAllItems once the window has focus. getTranslateFromDb() runs here before
     * any header row is translated because it fills cvText, which the one-argument overload reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_expenses);
        //portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActionBar PosActionBar = getSupportActionBar();
        PosActionBar.setDisplayShowTitleEnabled(true);
        PosActionBar.setHomeButtonEnabled(true);
        PosActionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("ค่าใช้จ่าย");

        ctx = this;
        getTranslateFromDb();

        // Business type used as the key for stored expense types and sent in the provider request.
        // RefreshAllItems overrides it with "00" for two package names.
        strBusinesstypeReq = new dbCompany(this).getBusinessType();
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        // Today in input format. Every loader later converts the shown text with toDbDateFormat
        // and takes its first 10 characters as the date key.
        strToday = _Global.CurrentInputDate(0);
        TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
        txtDate.setText(strToday);

        // When the activity is opened with a data URI, its first path segment is formatted and
        // replaces today's date. The first refresh then loads that day instead.
        Uri uriData = getIntent().getData();
        if (uriData != null) {
            // get the scheme
            String scheme = uriData.getScheme();

            // get the "authority"
            String id = uriData.getHost();

            // get the report number : NNNN, the day a row of the expenses list opens
            String reportNo = uriData.getPathSegments().get(0);
            txtDate.setText(_Global.toInputDateFormat(reportNo, null, null));
        }
    }

    /**
     * Opens a date picker at the current day, not at the date already shown. The chosen date is
     * written into the clicked view, while the reload reads R.id.textXSactDate, so the rows follow
     * the new date only when the clicked view is that field.
     */
    public void onClickDate(View v) {
        // Process to get Current Date
        final TextView txtdate = (TextView) v;
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        _Global.ToDate1(strToday, null, null);
        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar cx = Calendar.getInstance();
                        cx.set(Calendar.YEAR, year);
                        cx.set(Calendar.MONTH, monthOfYear);
                        cx.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Display Selected date in textbox
                        String strSelectedDate = _Global.toInputDateFormat(cx.getTime(), null, null);
                        txtdate.setText(strSelectedDate);

                        mDay = dayOfMonth;
                        mMonth = monthOfYear;
                        mYear = year;
                        // Raised before the direct refresh, which lowers it again, so the next
                        // focus change does not reload a second time.
                        boolReload = true;
                        RefreshAllItems();
                    }
                }, mYear, mMonth, mDay);
        dpd.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on both focus gain and focus loss; the flag, not hasFocus, decides whether the
        // rows are rebuilt.
        if (boolReload) {
            RefreshAllItems();
        }
    }

    /**
     * Copies clipboard text into v. Old devices use the pre-Honeycomb text clipboard; newer ones
     * use the first ClipData item. With boolSetText the view's text is replaced; otherwise the
     * text is inserted at the EditText's cursor. Nothing changes when the clipboard holds no text.
     */
    @SuppressWarnings("deprecation")
    public void paste(View v, boolean boolSetText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (boolSetText) {
                    ((TextView) v).setText(clipboard.getText());
                } else {
                    EditText et = ((EditText) v);
                    et.getText().insert(et.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            android.content.ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (boolSetText) {
                    ((TextView) v).setText(item.getText());
                } else {
                    EditText et = ((EditText) v);
                    et.getText().insert(et.getSelectionStart(), item.getText());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        // The menu must be stored before setupHelpTip, which looks up the help-tip item in it.
        // setupHelpTip also creates mHandlerHelpTip, so help-tip dialogs have a handler only after
        // this method runs.
        this.menu = menu;

        setupHelpTip();
        return true;
    }

    /**
     * Shown when entries already exist for the date. Yes deletes that date's stored entries
     * through resetExpenses and then saves the current rows, so the day is replaced rather than
     * added to. No only closes the dialog.
     */
    private void CheckUpdateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("คุณต้องการยกเลิกรายการเดิมใช่หรือไม่ ?");
        builder.setPositiveButton("ใช่", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dbExpenses dbExpenses = new dbExpenses(ctx);
                String dateOnly = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
                dbExpenses.resetExpenses(dateOnly);
                SaveTransactionWithTip();
            }
        });
        builder.setNegativeButton("ไม่", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // countRequest becomes 10, so a pending expense-type poll returns at its countRequest
            // == 10 check and no new request passes the countRequest >= 3 guard.
            this.onBackPressed();
            countRequest = 10;
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            // Saving is refused unless ValidateAutomaticTime accepts the device's time setting.
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                return true;
            }
            // Requesting focus here takes it from the amount or withholding field being edited.
            // That field's focus listener then writes the typed value into listsExpenses before
            // the save reads the list.
            TextView txtDate = (TextView) findViewById(R.id.txtDate);
            txtDate.requestFocus();
            String dbDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
            dbExpenses dbExpenses = new dbExpenses(this);
            // CheckExpenses returns 0 when nothing is stored for the date, and the rows are then
            // saved directly. Otherwise the user is first asked whether to replace the stored
            // entries.
            if(dbExpenses.CheckExpenses(dbDate)==0){
                SaveTransactionWithTip();
            }else {
                CheckUpdateDialog();
            }
            return true;
        } else if (id == R.id.action_clear) {
            ClearAllItemWithTip();
            return true;
        } else if (id == R.id.action_helptip) {
            // The help-tip setting is 0 for on and 1 for off. The choice is stored per user email,
            // mirrored in _Global, and setupHelpTip then redraws the icon.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie ck = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ck.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            ck.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
            alert.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ");
            alert.setPositiveButton("เตือน", dialogClickListener);
            alert.setNegativeButton("ไม่เตือน", dialogClickListener);
            alert.show();
            return true;
        } else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    /**
     * Signs out through CsgProviderHelper and opens MainActivity. This activity is not finished
     * here, so it stays in the back stack.
     */
    private void SignOut() {
        CsgProviderHelper csph = new CsgProviderHelper();
        csph.SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void SwitchHelpTip() {
        dbCookie ck = new dbCookie(this);
        MenuItem item = menu.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            ck.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            ck.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the stored help-tip setting for the current user into _Global, sets the matching menu
     * icon, and creates the handler that HelpTipDialog reports to.
     */
    private void setupHelpTip() {
        String cuACC = _Global.getUserEmail();
        dbCookie ck = new dbCookie(this);
        int intHelpTip = ck.getHelpTip(cuACC);
        MenuItem item = menu.findItem(R.id.action_helptip);
        _Global.setHelpTip(intHelpTip);
        if (intHelpTip == 0) {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        // The reply Bundle carries CLICK and ACTION_CODE. CLICK 2 switches the icon to tips-off
        // and then runs the action exactly as CLICK 0 does; any other value runs nothing.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bd = (Bundle) msg.obj;
                int intClicked = bd.getInt("CLICK");
                if (intClicked == 2) {
                    intClicked = 0;
                    menu.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (intClicked == 0) {
                    String strActionCode = bd.getString("ACTION_CODE");
                    runAction(strActionCode);
                }
            }
        };
    }

    /**
     * With tips on (_Global.getHelpTip() == 0), the action is described in HelpTipDialog and runs
     * only when the dialog replies through mHandlerHelpTip. With tips off it runs at once. Null
     * texts get defaults only on the dialog path, and the confirmation text defaults to
     * R.string.helptips_confirm.
     */
    private void RunByHelpTip(String strActionCode, String strMessage, String strExplain, String strConfirmation) {
        if (_Global.getHelpTip() == 0) {
            if (strActionCode == null) strActionCode = "None";
            if (strMessage == null) strMessage = "Clicked on : ??";
            if (strExplain == null) strExplain = "That mean...";
            if (strConfirmation == null) strConfirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", strActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", strMessage);
            bundleHelpTipSet.putString("EXPLAINATION", strExplain);
            bundleHelpTipSet.putString("CONFIRMATION", strConfirmation);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(strActionCode);
        }
    }

    /**
     * Clearing runs immediately. Saving is posted 100 ms later on this thread's looper, so the
     * click or dialog callback returns before SaveTransaction starts.
     */
    private void runAction(String strActionCode) {
        switch (strActionCode) {
            case RUN_WITH_HELPTIP_CLEAR_ALL_ITEM:
                ClearAllItem();
                break;
            case RUN_WITH_HELPTIP_SAVE_TRANS:
                final Handler mHandlerForSave_Loop = new Handler(Looper.myLooper());
                mHandlerForSave_Loop.postDelayed(SaveLoopRunnable, 100);
                break;
        }
    }

    private void openHelpTip(Bundle bundle) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = HelpTipDialog.newInstance(this, mHandlerHelpTip, DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(ft, "dialog");
    }

    private void DeleteItemWithTip(String strSKU) {
        bundleHelpTipSet.putString("PARAM1", strSKU);
        RunByHelpTip(RUN_WITH_HELPTIP_CLEAR_1_ITEM, getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip(RUN_WITH_HELPTIP_CLEAR_ALL_ITEM, getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    /**
     * Delegates to ResetItems, which only empties the item table.
     */
    private void ClearAllItem() {
        ResetItems();

    }

    /**
     * On the very first save (no firstTime value in the HelpTip preferences), asks once whether to
     * warn before every save, stores the answer as the help-tip setting, and then saves through
     * RunByHelpTip. Later saves go straight to RunByHelpTip.
     */
    private void SaveTransactionWithTip() {
        SharedPreferences preferences = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.getInt("firstTime", -1) == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie ck = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ck.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip(RUN_WITH_HELPTIP_SAVE_TRANS, getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            ck.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip(RUN_WITH_HELPTIP_SAVE_TRANS, getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    setupHelpTip();
                }
            };
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
            alert.setMessage("ให้เตือนก่อน save ทุกครั้ง");
            alert.setPositiveButton("Yes", dialogClickListener);
            alert.setNegativeButton("No", dialogClickListener);
            alert.show();
        } else {
            RunByHelpTip(RUN_WITH_HELPTIP_SAVE_TRANS, getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }
        // The flag is written right after the dialog is shown, not when it is answered. A dialog
        // dismissed without an answer is therefore not shown again, and that click saves nothing.
        editor.putInt("firstTime", 1);
        editor.commit();

    }
    /**
     * Writes every row with a positive total for the date, then a head record keyed by the date.
     * It returns a positive value only when both steps succeed. On success the temporary expense
     * tables are reset and the activity finishes; on failure the result goes back to
     * SaveLoopRunnable, which decides on a retry.
     */
    private int SaveTransaction() {
        String strDocDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
        strDocDate = _Global.toDbDateFormat(strDocDate, null, null);
        int iErr = 0;

        dbExpenses dbExpenses = new dbExpenses(this);
        // The first 10 characters of the database-format date are the key for both the item rows
        // and the head.
        String dateOnly = strDocDate.substring(0, 10);
        for(int i=0;i<listsExpenses.size();i++){
            ContentValues cv = listsExpenses.get(i);
            if(cv!=null){
                // When all five amount fields read as numbers, the before-VAT, VAT, withholding
                // and rate fields are rewritten as two-decimal strings. s_wht_rate falls back to 0
                // and s_wht_amt to the withholding amount; a before-VAT value of 100 becomes
                // "100.00".
                if(cv.getAsDouble("s_expenses_total_amt")!=null&&cv.getAsDouble("s_expenses_before_vat_amt")!=null
                        &&cv.getAsDouble("s_expenses_vat_amt")!=null&&cv.getAsDouble("s_expenses_wht_amt")!=null
                        &&cv.getAsDouble("s_expenses_vat_rate")!=null){
                    double dblAmountBeforeVAT = cv.getAsDouble("s_expenses_total_amt");
                    double dblAmountIncludesVAT = cv.getAsDouble("s_expenses_before_vat_amt");
                    double dblVAT = cv.getAsDouble("s_expenses_vat_amt");
                    double dblWHT = cv.getAsDouble("s_expenses_wht_amt");
                    double dblVAT_percent = cv.getAsDouble("s_expenses_vat_rate");
                    double dblWHT_percent = 0d;
                    if(cv.getAsDouble("s_wht_rate")!=null){
                        dblWHT_percent = cv.getAsDouble("s_wht_rate");
                    }
                    double wht_amt = dblWHT;
                    if(cv.getAsDouble("s_wht_amt")!=null){
                        wht_amt = cv.getAsDouble("s_wht_amt");
                    }

                    cv.put("s_expenses_vat_amt", String.format("%.2f", dblAmountBeforeVAT));
                    cv.put("s_expenses_before_vat_amt", String.format("%.2f", dblAmountIncludesVAT));
                    cv.put("s_expenses_vat_amt", String.format("%.2f", dblVAT));
                    cv.put("s_expenses_wht_amt", String.format("%.2f", dblWHT));
                    cv.put("s_expenses_vat_rate", String.format("%.2f", dblVAT_percent));
                    cv.put("s_wht_amt", String.format("%.2f", wht_amt));
                    cv.put("s_wht_rate", String.format("%.2f", dblWHT_percent));
                }

                // Rows without a total, or with a total of 0 or less, are not saved. Row_Number is
                // a list position rather than stored data, so it is removed first. The first
                // insert that returns 0 or less stops the loop with that result.
                if(cv.getAsDouble("s_expenses_total_amt")!=null&&!(cv.getAsDouble("s_expenses_total_amt")<=0)){
                    cv.remove("Row_Number");
                    iErr = dbExpenses.AddItemsInDb(dateOnly, cv);

                    if(iErr<=0){
                        break;
                    }
                }
            }
        }

        // Runs only after every qualifying row was inserted. When no row had a positive total,
        // iErr is still 0, so no head is written and the save counts as failed.
        if (iErr > 0) {
            //Save Head
            ContentValues cvUpload = new ContentValues();
            // The date serves as both reference number and document number, with org, company,
            // user and this class's simple name recorded beside it.
            String strDocNum = dateOnly;
            cvUpload.put("s_ref_number", strDocNum);
            cvUpload.put("s_code_inumber", strDocNum);
            cvUpload.put("s_orgcode", _Global.getOrgCode());
            cvUpload.put("s_company", _Global.getCompanyCode());
            cvUpload.put("s_cuacc", _Global.getUserEmail());
            cvUpload.put("s_activity_name", this.getClass().getSimpleName());
            cvUpload.put("s_docdate", dateOnly);
            iErr = (int) dbExpenses.InsertExpenseHead(dateOnly, cvUpload);
        }



        // The temporary tables are reset only once both the rows and the head are written; after a
        // failure they are kept for the next attempt.
        if(iErr>0){
            dbExpensesTemp dbExpensesTemp = new dbExpensesTemp(this);
            dbExpensesTemp.resetTables();
            finish();
        }

        return iErr;
    }

    /**
     * Retries a failed save by re-posting this same runnable after one second. Tracing
     * intTrySavingCount from 0: the first and second failures read 0 and 1, neither above 1, so
     * each schedules a retry. The third failure reads 2, resets the count and shows the retry
     * message, so one click saves at most three times.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {

            if(SaveTransaction() > 0){
                //OK THEN STOP
            }else {
                if(intTrySavingCount++ > 1){
                    intTrySavingCount=0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    final Handler mHandlerForSave_Loop2 = new Handler(Looper.myLooper());
                    mHandlerForSave_Loop2.postDelayed(this, 1000);
                }
            }
        }
    };

    //AddItemFromBar
    public void onClickAddItemFromBar(View v) {
        // Installs a handler whose message raises boolReload and rebuilds all rows from the
        // database.
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                boolReload = true;
                RefreshAllItems();
            }
        };
        Bundle bdPassed = new Bundle();
        bdPassed.putString(BD_BARCODE, "");
        bdPassed.putString(BD_PDNAME, "");
        bdPassed.putString(BD_PRICE, "");
        bdPassed.putString(BD_QTY, "");
        bdPassed.putString(BD_UNIT, "");
    }

    /**
     * Removes every item row from the table and resets the amount formatting. listsExpenses, the
     * footer totals and the stored entries are left as they are.
     */
    private void ResetItems() {
        final TableLayout tlInvItems = ((TableLayout) findViewById(R.id.tlInvItems));
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Business type key for expense types. onCreate sets it from dbCompany, and RefreshAllItems
     * forces it to "00" for two packages.
     */
    String strBusinesstypeReq="";
    /**
     * Asks the external content provider for this business type's expense types and polls for the
     * answer on the main looper. Every call counts in countRequest toward a limit of three.
     * Retries after errors, missing data and timeouts call this method again, so the chain ends at
     * the third attempt. Returns false when the limit is reached, the secure key is empty or the
     * first provider call throws; otherwise it returns true, including when that call returned
     * null.
     */
    boolean RequestProdTypeExpenses() {
        // The value 10, set by back navigation, also blocks here.
        if (countRequest >= 3) return false;
        countRequest++;
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = ((ImageView) findViewById(R.id.imageRefreshExpenses));
        llRequestProdExpenses = (LinearLayout) findViewById(R.id.llRequestProdExpenses);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        // Shows the search panel: progress bar, a countdown starting at intGCM_Timeout + addMinut
        // seconds, and a status text. The refresh icon stays hidden until the attempt ends.
        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout + addMinut).trim());
        txtCountDown.setVisibility(View.VISIBLE);
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        strQuestForExpenses = null;
        llRequestProdExpenses.setVisibility(View.VISIBLE);
        // Tapping the refresh icon starts another attempt, which is still subject to the
        // countRequest limit.
        imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestProdTypeExpenses();
            }
        });

        String key = CsgProviderHelper.getSecureKey();
        // With an empty secure key the method returns before any request is sent, leaving the
        // search panel visible.
        if (key.isEmpty()) {
            return false;
        }

        final Bundle bd = new Bundle();
        // A new request id for each attempt. The poller sends the same id to collect this
        // request's data.
        strQuestForExpenses = _Global.getGID("request");
        bd.putString("package_name", _Global.getPackageName());
        bd.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bd.putString("s_quest_num", strQuestForExpenses);
        bd.putString("s_priority", "000");
        bd.putString("s_common_tabname", "expenses");
        bd.putString("s_cuacc", _Global.getUserEmail());
        bd.putString("s_orgcode", _Global.getOrgCode());

        bd.putString("s_prod_type_expenses", strBusinesstypeReq);
        bd.putString("s_function", "s_prod_type_expenses");

        // REQ_LOOKUP_LITE_CALL API
        String api = "REQ_LOOKUP_LITE_CALL";
        // ContentResolver.call receives the API name as the method and the secure key as the
        // argument; each poll below uses the same shape.
        Uri apiUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + api);
        try {
            Bundle bdResult = this.getContentResolver().call(apiUri, api, key, bd);
            if (bdResult == null) {
                Toast.makeText(this, "Request Lookup GProduct error...", Toast.LENGTH_LONG).show();
            } else {
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                // The first poll runs as soon as the main looper is free. Later polls are
                // re-posted every 300 ms until a final answer arrives or the deadline passes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String secureKeyForResult = CsgProviderHelper.getSecureKey();
                        Bundle bdIn = new Bundle();
                        bdIn.putString("s_quest_num", strQuestForExpenses);
                        bdIn.putString("s_cuacc", _Global.getUserEmail());
                        bdIn.putString("s_orgcode", _Global.getOrgCode());
                        String api = "GET_DOWNLOADING_DATA";
                        Uri apiUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + api);
                        Bundle bdResult = getContentResolver().call(apiUri, api, secureKeyForResult, bdIn);
                        if (isThisClass == false) {
                            return;
                        }
                        // No poll result at all counts as an error. It is reported to AppHelper
                        // only from the third attempt on and is followed by a new attempt.
                        if (bdResult == null) {
                            Toast.makeText(ctx, "Request Lookup GProduct RESULT error...", Toast.LENGTH_LONG).show();
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_resulterror));
                            if (countRequest > 2) {
                                AppHelper.sendError(ctx, "bdResult == null", "expenese req", "");
                            }
                            RequestProdTypeExpenses();

                        } else if (bdResult.getInt("iResult") == 0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                            String s_quest_num = bdResult.getString("s_quest_num");
                            String ja_list_data = bdResult.getString("ja_list_data");
                            // A ready answer without ja_list_data counts as a server error and
                            // starts another attempt.
                            if (ja_list_data == null) {
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
                                if (countRequest > 2)
                                    AppHelper.sendError(ctx, bdResult.toString(), "expenese req", "");
                                RequestProdTypeExpenses();
                                return;
                            }
                            // An empty JSON array is final: nothing is found, the result is
                            // reported, and no retry is made.
                            if (ja_list_data.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                AppHelper.sendError(ctx, bdResult.toString(), "expenese req", "");

                                return;
                            }

                            // Only the first JSON object is converted. A JSONException leaves
                            // cvTemp empty, which the next check treats as not found.
                            ContentValues cvTemp = new ContentValues();
                            try {
                                JSONArray ja = new JSONArray(ja_list_data);
                                if (ja.length() > 0) {
                                    JSONObject jo = (JSONObject) ja.get(0);
                                    cvTemp = new CsgProviderHelper().toContentValues(jo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (cvTemp.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                return;
                            }

                            // The raw result Bundle, with the first object's
                            // _plain_app_upload_field added, is handed to dbOrgLevelData to store
                            // under the business type. The panel is then hidden and
                            // RefreshAllItems runs again so it can use the stored types.
                            dbOrgLevelData dbOrg = new dbOrgLevelData(ctx);
                            bdResult.putString("_plain_app_upload_field", cvTemp.getAsString("_plain_app_upload_field"));
                            dbOrg.MyServiceSaveToDb(bdResult, strBusinesstypeReq);
                            llRequestProdExpenses.setVisibility(View.GONE);
                            RefreshAllItems();

                        } else if (bdResult.getInt("iResult") != 0) {
                            // Back navigation sets countRequest to 10, and the pending poll stops
                            // here.
                            if (countRequest == 10) return;
                            // The deadline is (intGCM_Timeout + addMinut) seconds after the first
                            // poll was scheduled. With a timeout of 30 and 12.4 s elapsed, 12400 <
                            // 35000, so the countdown shows 35 - 12 = 23 and the runnable re-posts
                            // itself.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < ((_Global.intGCM_Timeout*1000)+(addMinut*1000))) {
                                int s = (int) ((_Global.intGCM_Timeout + addMinut) - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(s).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                handler.postDelayed(this, 300);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // After a timeout the shared timeout grows by intGCM_UP while it
                                // is below intGCM_MaxTimeout, so the next attempt waits longer.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                    _Global.intGCM_Timeout += _Global.intGCM_UP;
                                RequestProdTypeExpenses();
                            }
                        } else {
                            if (countRequest >= 3) {
                            }
                        }
                    }
                });
            }
        } catch (Throwable e) {
            // Covers only the first provider call and the scheduling. Exceptions inside later
            // polls arise after this method has returned and are not caught here.
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Number of attempts made by RequestProdTypeExpenses. Three or more blocks new attempts, and
     * 10, set on back navigation, also stops polling.
     */
    int countRequest=0;
    /**
     * Rebuilds the whole table for the date shown. It clears boolReload, listsExpenses and both
     * tables, adds a translated header row, and then picks a loader. Without stored expense types
     * it seeds them (two packages) or requests them (all others). With types but no entries stored
     * for the date, ReloadAllItems builds empty rows; otherwise AddDataFromDB fills the rows from
     * the stored entries.
     */
    private void RefreshAllItems() {
        boolReload = false;
        listsExpenses.clear();

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItemsHead);
        TableLayout tableitems = (TableLayout) findViewById(R.id.tlInvItems);
        tableitems.removeAllViews();
        tlInvItems.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        TableRow rowHead = (TableRow) inflater.inflate(R.layout.table_expenses_head, tableitems, false);
        // The item table was just emptied, so this tag is "1". The header lives in a separate
        // table, so item tags still start at 1.
        rowHead.setTag(Integer.toString(tableitems.getChildCount() + 1));
        tlInvItems.addView(rowHead);

        getTranslateFromDb(rowHead);

        dbExpenses dbExpenses = new dbExpenses(this);
        dbOrgLevelData dbOrg = new dbOrgLevelData(this);

        // For these two package names the business type is fixed to "00". If no types exist for
        // it, eight built-in codes and names are stored pair by pair, s[i] with p[i], and empty
        // rows are built without checking for stored entries.
        String strPackageName = _Global.getPackageName();
        if (strPackageName.equalsIgnoreCase("com.solverex.watthai") ||
                strPackageName.equalsIgnoreCase("com.solverex.jaiboon")
        ) {
            strBusinesstypeReq = "00";
            if (dbOrg.CheckExpensesType(strBusinesstypeReq) == 0) {

                String[] s = {
                        "0001", "0002", "0003", "0004",
                        "0005", "0006", "0007", "0008"
                };

                String[] p = {
                        "ค่าภัตตาหาร",
                        "ค่าแรงงานคน",
                        "ค่าประกันภัย",
                        "ค่าก่อสร้าง",
                        "ค่าใช้จ่ายอื่นๆ",
                        "เงินถวายเจ้าอาวาส",
                        "เงินถวายผู้บริหารวัด",
                        "เงินสวัสดิการพนักงาน"
                };

                List<ContentValues> list = new ArrayList<>();
                for (int i = 0; i < s.length; i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("s_prod_type_expenses", strBusinesstypeReq);
                    cv.put("s_expenses_name", p[i]);
                    cv.put("s_barcode", s[i]);
                    list.add(cv);
                }

                for (int i = 0; i < list.size(); i++) {
                    dbOrg.saveExpensesTemp(list.get(i));
                }
                ReloadAllItems();
            } else {
                String strDocDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                strDocDate = _Global.toDbDateFormat(strDocDate, null, null);
                String dateOnly = strDocDate.substring(0, 10);
                if (dateOnly != null) {
                    if (dbExpenses.CheckExpenses(dateOnly) == 0) {
                        ReloadAllItems();
                    } else {
                        AddDataFromDB();
                    }
                }
            }
        } else {

            // Other packages rely on types fetched from the content provider. When none are
            // stored, the rows come from the RefreshAllItems call made after a successful fetch.
            if (dbOrg.CheckExpensesType(strBusinesstypeReq) == 0) {
                RequestProdTypeExpenses();
            } else {
                String strDocDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                strDocDate = _Global.toDbDateFormat(strDocDate, null, null);
                String dateOnly = strDocDate.substring(0, 10);
                if (dateOnly != null) {
                    if (dbExpenses.CheckExpenses(dateOnly) == 0) {
                        Log.d("expenses", "1");
                        ReloadAllItems();
                    } else {
                        Log.d("expenses", "2");
                        AddDataFromDB();
                    }
                }
            }
        }


    }

    /**
     * Builds one row per stored expense type and fills it from the entry saved for the date whose
     * s_expenses_name matches the type's name. A matched entry becomes the row's list value, with
     * amount and withholding shown to two decimals. An unmatched type gets a fresh value holding
     * only Row_Number, name and barcode, so its fields start empty.
     */
    private void AddDataFromDB() {
        listsExpenses.add(0,null);
        listsExpenses.add(1,null);
        TableLayout tableitems = (TableLayout) findViewById(R.id.tlInvItems);
        int seqnumber = 0;
        LayoutInflater inflater = getLayoutInflater();
        String strDocDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
        strDocDate = _Global.toDbDateFormat(strDocDate, null, null);
        String dateOnly = strDocDate.substring(0, 10);
        dbOrgLevelData dbOrg = new dbOrgLevelData(this);
        Cursor csrTemp = dbOrg.GetExpensesTemp(strBusinesstypeReq);

        dbExpenses dbExpenses = new dbExpenses(this);
        Cursor cursor = dbExpenses.GetExpensesTemp(dateOnly);

        csrTemp.moveToFirst();
        cursor.moveToFirst();


        // Each pass handles one type and advances csrTemp itself in both branches. For every type,
        // the saved-entries cursor is scanned again from its first row.
        for (int i = 0; i < csrTemp.getCount(); i++) {

            ContentValues c = new ContentValues();
            // the sequence number only advances for rows that are shown
            String givenDateString = String.valueOf(seqnumber + 1);
            TableRow row = (TableRow) inflater.inflate(
                    R.layout.tablerow_expenses_items, tableitems, false);

            // Add row's number
            row.setTag(Integer.toString(tableitems.getChildCount() + 1));
            TextView txtsequnce = ((TextView) row.findViewById(R.id.textseq));
            txtsequnce.setText(givenDateString);
            txtsequnce.setTag(Integer.toString(tableitems.getChildCount() + 1));

            TextView txtExpName = ((TextView) row.findViewById(R.id.textItemName));
            String itemType = csrTemp.getString(csrTemp.getColumnIndex("s_expenses_name"));
            String itemRem = csrTemp.getString(csrTemp.getColumnIndex("s_barcode"));
            txtExpName.setText(itemType);
            txtExpName.setTag(Integer.toString(tableitems.getChildCount() + 1));
            // purchase-of-goods entries are not listed as expense rows
            if (itemType.equalsIgnoreCase("ซื้อสินค้า")) {
                csrTemp.moveToNext();
            } else {
                final EditText edit_vat = (EditText) row.findViewById(R.id.edit_vat);
                edit_vat.setTag(Integer.toString(tableitems.getChildCount() + 1));
                final EditText edit_wht = (EditText) row.findViewById(R.id.edit_wht);
                edit_wht.setTag(Integer.toString(tableitems.getChildCount() + 1));
                final ImageView imageButton = (ImageView) row.findViewById(R.id.buttonInv);
                imageButton.setTag(Integer.toString(tableitems.getChildCount() + 1));
                cursor.moveToFirst();
                do {

                    ContentValues cvTemp = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cvTemp);

                    String s_expenses_name = cvTemp.getAsString("s_expenses_name");
                    String s_expenses_total_amt = cvTemp.getAsString("s_expenses_total_amt");
                    String s_expenses_wht_amt = cvTemp.getAsString("s_expenses_wht_amt");
                    if (itemType.equalsIgnoreCase(s_expenses_name)) {
                        c = cvTemp;
                        double dbAmount = 0d;
                        double dbVat = 0d;
                        try {
                            // Saved amounts are parsed with the default locale's NumberFormat,
                            // which accepts grouping separators, so "1,070.50" reads as 1070.5 in
                            // an English locale. On ParseException the field shows 0.
                            dbAmount = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(s_expenses_total_amt).toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            dbVat = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(s_expenses_wht_amt).toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        edit_vat.setText(CsgProviderHelper.Format(2, dbAmount));
                        edit_wht.setText(CsgProviderHelper.Format(2, dbVat));
                        break;
                    }


                } while (cursor.moveToNext());


                // The type's name and barcode overwrite those of the saved entry. The value is
                // inserted at the row's position, keeping the index layout described at
                // listsExpenses.
                c.put("Row_Number", tableitems.getChildCount() + 1);
                c.put("s_expenses_name", itemType);
                c.put("s_barcode", itemRem);
                listsExpenses.add(tableitems.getChildCount() + 1, c);
                edit_vat.addTextChangedListener(new TextWatcher_Number(edit_vat, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), listsExpenses));
                edit_wht.addTextChangedListener(new TextWatcher_Number(edit_wht, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), listsExpenses));
                // When the withholding field loses focus, an empty field becomes "0". The parsed
                // number is stored as s_expenses_wht_amt of the row named by the field's tag, and
                // the footer is recomputed.
                edit_wht.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus == false) {
                            if (listsExpenses.size() > 0) {
                                EditText txtbox = ((EditText) v);
                                String strcompare;
                                double compareVAT = 0d;
                                if (!txtbox.getText().toString().isEmpty()) {
                                    strcompare = String.valueOf(txtbox.getText());
                                } else {
                                    strcompare = "0";
                                    txtbox.setText("0");
                                }
                                try {
                                    compareVAT = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strcompare).toString());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                int pos = Integer.parseInt((String) txtbox.getTag());
                                ContentValues cv = listsExpenses.get(pos);
                                cv.put("s_expenses_wht_amt", compareVAT);
                                listsExpenses.set(pos, cv);
                                CalculateExpenses();
                            }
                        }
                    }
                });
                // Withholding can be typed only while the amount field holds something other than
                // empty or the exact text "0". A value such as "0.00" keeps the field enabled.
                edit_vat.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String strAmount = edit_vat.getText().toString();
                        if (strAmount.equalsIgnoreCase("0") || strAmount.isEmpty()) {
                            edit_wht.setEnabled(false);
                        } else {
                            edit_wht.setEnabled(true);
                        }
                    }
                });
                // When the amount field loses focus, the parsed amount (empty becomes "0") goes
                // through calculateVat with the row's VAT type and rate. That call stores
                // before-VAT, VAT and total in the row value before the footer is recomputed, and
                // the withholding field's enabled state is then set from the same text.
                edit_vat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus == false) {
                            if (listsExpenses.size() > 0) {
                                EditText txtbox = ((EditText) v);
                                String strcompare;
                                double compareVAT = 0d;
                                if (!txtbox.getText().toString().isEmpty()) {
                                    strcompare = String.valueOf(txtbox.getText());
                                } else {
                                    txtbox.setText("0");
                                    strcompare = "0";
                                }
                                try {
                                    compareVAT = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strcompare).toString());

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                int pos = Integer.parseInt((String) txtbox.getTag());
                                ContentValues cv = listsExpenses.get(pos);
                                String s_expenses_vat_included = cv.getAsString("s_expenses_vat_included");
                                cv = calculateVat(s_expenses_vat_included, cv,compareVAT);
                                listsExpenses.set(pos, cv);
                                CalculateExpenses();
                                if (strcompare.equalsIgnoreCase("0") || strcompare.isEmpty()) {
                                    edit_wht.setEnabled(false);
                                } else {
                                    edit_wht.setEnabled(true);
                                }
                            }
                        }
                    }
                });

                tableitems.addView(row);
                csrTemp.moveToNext();
                seqnumber++;
            }
        }
        // Both cursors are closed after the loop, and the footer is computed from the filled list.
        csrTemp.close();
        cursor.close();
        CalculateExpenses();
    }

    private void ReloadFromDB() {
        listsExpenses.add(0,null);
        listsExpenses.add(1,null);
        TableLayout tableitems = (TableLayout) findViewById(R.id.tlInvItems);
        int seqnumber = 0;
        String strDocDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
        strDocDate = _Global.toDbDateFormat(strDocDate, null, null);

        String dateOnly = strDocDate.substring(0, 10);

        LayoutInflater inflater = getLayoutInflater();
        dbExpenses dbExpenses = new dbExpenses(this);
        Cursor cursor = dbExpenses.GetExpensesTemp(dateOnly);

        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {

            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            seqnumber++;
            String givenDateString = String.valueOf(seqnumber);
            Integer.parseInt(givenDateString);
            TableRow row = (TableRow) inflater.inflate(
                    R.layout.tablerow_expenses_items, tableitems, false);

            // Add row's number
            String strTag = Integer.toString(tableitems.getChildCount() + 1);
            row.setTag(strTag);
            TextView txtsequnce = ((TextView) row.findViewById(R.id.textseq));
            txtsequnce.setText(givenDateString);

            TextView txtExpName = ((TextView) row.findViewById(R.id.textItemName));


            final EditText edit_vat = (EditText) row.findViewById(R.id.edit_vat);
            edit_vat.setTag(strTag);

            final EditText edit_wht = (EditText) row.findViewById(R.id.edit_wht);
            edit_wht.setTag(strTag);
            edit_wht.setEnabled(true);
            final ImageView imageButton = (ImageView) row.findViewById(R.id.buttonInv);
            imageButton.setTag(strTag);

            String itemType = values.getAsString("s_expenses_name");
            String itemRem = values.getAsString("s_expenses_total_amt");
            String itemTotalAmount = values.getAsString("s_expenses_wht_amt");
            values.put("Row_Number", tableitems.getChildCount() + 1);
            listsExpenses.add(tableitems.getChildCount() + 1, values);
            edit_vat.addTextChangedListener(new TextWatcher_Number(edit_vat, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), listsExpenses));
            edit_wht.addTextChangedListener(new TextWatcher_Number(edit_wht, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), listsExpenses));

            edit_wht.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        if (listsExpenses.size() > 0) {
                            EditText txtbox = ((EditText) v);
                            String strcompare;
                            double compareVAT = 0d;
                            if (!txtbox.getText().toString().isEmpty()) {
                                strcompare = String.valueOf(txtbox.getText());
                            } else {
                                strcompare = "0";
                                txtbox.setText("0");
                            }
                            int pos = Integer.parseInt((String) txtbox.getTag());
                            ContentValues cv = listsExpenses.get(pos);
                            try {
                                compareVAT = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strcompare).toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            cv.put("s_expenses_wht_amt", compareVAT);
                            listsExpenses.set(pos, cv);
                            CalculateExpenses();
                        }
                    }
                }
            });
            edit_vat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        if (listsExpenses.size() > 0) {
                            EditText txtbox = ((EditText) v);
                            String strcompare;
                            double compareVAT = 0d;
                            if (!txtbox.getText().toString().isEmpty()) {
                                strcompare = String.valueOf(txtbox.getText());
                            } else {
                                strcompare = "0";
                                txtbox.setText("0");
                            }
                            int pos = Integer.parseInt((String) txtbox.getTag());
                            ContentValues cv = listsExpenses.get(pos);
                            try {
                                compareVAT = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strcompare).toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            cv.put("s_expenses_before_vat_amt", compareVAT);
                            cv.put("s_expenses_total_amt", compareVAT);
                            listsExpenses.set(pos, cv);
                            CalculateExpenses();
                        }
                    }
                }
            });


            txtExpName.setText(itemType);
            edit_vat.setText(itemRem);
            edit_wht.setText(itemTotalAmount);
            tableitems.addView(row);

            cursor.moveToNext();
        }
        cursor.close();
        dbExpenses.close();
        CalculateExpenses();

    }

    /**
     * Builds one empty row per stored expense type. Each row is backed by a fresh list value
     * holding only Row_Number, name and barcode, so amounts start blank until typed.
     * Purchase-of-goods types are skipped in the same way as in AddDataFromDB.
     */
    private void ReloadAllItems() {
        listsExpenses.add(0,null);
        listsExpenses.add(1,null);
        TableLayout tableitems = (TableLayout) findViewById(R.id.tlInvItems);
        int seqnumber = 0;

        LayoutInflater inflater = getLayoutInflater();

        dbOrgLevelData dbOrg = new dbOrgLevelData(this);
        Cursor csrTemp = dbOrg.GetExpensesTemp(strBusinesstypeReq);
        for (int i = 0; i < csrTemp.getCount(); i++) {

            ContentValues c = new ContentValues();
            // the sequence number only advances for rows that are shown
            String givenDateString = String.valueOf(seqnumber + 1);
            TableRow row = (TableRow) inflater.inflate(
                    R.layout.tablerow_expenses_items, tableitems, false);

            // Add row's number
            row.setTag(Integer.toString(tableitems.getChildCount() + 1));
            TextView txtsequnce = ((TextView) row.findViewById(R.id.textseq));
            txtsequnce.setText(givenDateString);
            txtsequnce.setTag(Integer.toString(tableitems.getChildCount() + 1));

            TextView txtExpName = ((TextView) row.findViewById(R.id.textItemName));
            String itemType = csrTemp.getString(csrTemp.getColumnIndex("s_expenses_name"));
            String itemRem = csrTemp.getString(csrTemp.getColumnIndex("s_barcode"));
            txtExpName.setText(itemType);
            txtExpName.setTag(Integer.toString(tableitems.getChildCount() + 1));
            // purchase-of-goods entries are not listed as expense rows
            if (itemType.equalsIgnoreCase("ซื้อสินค้า")) {
                csrTemp.moveToNext();
            } else {
                final EditText edit_vat = (EditText) row.findViewById(R.id.edit_vat);
                edit_vat.setTag(Integer.toString(tableitems.getChildCount() + 1));
                final EditText edit_wht = (EditText) row.findViewById(R.id.edit_wht);
                edit_wht.setTag(Integer.toString(tableitems.getChildCount() + 1));
                final ImageView imageButton = (ImageView) row.findViewById(R.id.buttonInv);
                imageButton.setTag(Integer.toString(tableitems.getChildCount() + 1));

                // No amounts are present yet, so CalculateExpenses and onClickTaxDoc treat this
                // row as empty until its amount field loses focus.
                c.put("Row_Number", tableitems.getChildCount() + 1);
                c.put("s_expenses_name", itemType);
                c.put("s_barcode", itemRem);
                listsExpenses.add(tableitems.getChildCount() + 1, c);
                edit_vat.addTextChangedListener(new TextWatcher_Number(edit_vat, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), listsExpenses));
                edit_wht.addTextChangedListener(new TextWatcher_Number(edit_wht, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), listsExpenses));
                // Withholding focus loss stores the parsed number in the row value at this field's
                // tag and recomputes the footer; an empty field becomes "0" first.
                edit_wht.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus == false) {
                            if (listsExpenses.size() > 0) {
                                EditText txtbox = ((EditText) v);
                                String strcompare;
                                double compareVAT = 0d;
                                if (!txtbox.getText().toString().isEmpty()) {
                                    strcompare = String.valueOf(txtbox.getText());
                                } else {
                                    strcompare = "0";
                                    txtbox.setText("0");
                                }
                                try {
                                    compareVAT = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strcompare).toString());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                int pos = Integer.parseInt((String) txtbox.getTag());
                                ContentValues cv = listsExpenses.get(pos);

                                cv.put("s_expenses_wht_amt", compareVAT);
                                listsExpenses.set(pos, cv);
                                CalculateExpenses();
                            }
                        }
                    }
                });
                // Keeps the withholding field disabled while the amount is empty or exactly "0",
                // re-checked after each edit.
                edit_vat.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String strAmount = edit_vat.getText().toString();
                        if (strAmount.equalsIgnoreCase("0") || strAmount.isEmpty()) {
                            edit_wht.setEnabled(false);
                        } else {
                            edit_wht.setEnabled(true);
                        }
                    }
                });
                // Amount focus loss splits the typed amount through calculateVat by the row's VAT
                // type and rate, updates the footer, and then sets whether withholding may be
                // typed.
                edit_vat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus == false) {
                            if (listsExpenses.size() > 0) {
                                EditText txtbox = ((EditText) v);
                                String strcompare;
                                double compareVAT = 0d;
                                if (!txtbox.getText().toString().isEmpty()) {
                                    strcompare = String.valueOf(txtbox.getText());
                                } else {
                                    txtbox.setText("0");
                                    strcompare = "0";
                                }
                                try {
                                    compareVAT = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strcompare).toString());

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                int pos = Integer.parseInt((String) txtbox.getTag());
                                ContentValues cv = listsExpenses.get(pos);
                                String s_expenses_vat_included = cv.getAsString("s_expenses_vat_included");
                                cv = calculateVat(s_expenses_vat_included, cv,compareVAT);
                                listsExpenses.set(pos, cv);
                                CalculateExpenses();
                                if (strcompare.equalsIgnoreCase("0") || strcompare.isEmpty()) {
                                    edit_wht.setEnabled(false);
                                } else {
                                    edit_wht.setEnabled(true);
                                }
                            }
                        }
                    }
                });
                // The row is added only after every tag has been computed from the child count
                // before insertion, so tag, list index and child position + 1 all match.
                tableitems.addView(row);
                csrTemp.moveToNext();
                seqnumber++;
            }
        }
        csrTemp.close();
        // Totals start from the new, still empty row values, so the footer shows zeros until
        // amounts are entered.
        CalculateExpenses();
    }

    /**
     * Splits an entered amount into before-VAT, VAT and total, stores them in cv and returns the
     * same cv. The rate comes from s_expenses_vat_rate as a percentage string; null or empty means
     * 0, which leaves the whole amount before VAT.
     */
    public ContentValues calculateVat(String s_expenses_vat_included,ContentValues cv,double compareVAT) {
        double dbVatRate = 0d;
        String s_expenses_vat_rate = cv.getAsString("s_expenses_vat_rate");
        if (s_expenses_vat_rate != null && !s_expenses_vat_rate.isEmpty()) {
            // A rate string that is not a number makes parseDouble throw NumberFormatException out
            // of this method.
            dbVatRate = Double.parseDouble(s_expenses_vat_rate);
        }
        String s_vatType = s_expenses_vat_included == null ? strVAT_Included : s_expenses_vat_included;

        // Example at 107 and 7%: before_vat = 107 / 1.07 = 100, VAT = 7 * 100 / 100 = 7, and the
        // total is 100 + 7 = 107.
        if (s_vatType.equalsIgnoreCase(strVAT_Excluded)) {
            //แยก VAT นอก
            double before_vat;
            before_vat = compareVAT / (dbVatRate / 100.0 + 1.0);
            double vat_amount = dbVatRate * before_vat / 100.0;
            cv.put("s_expenses_before_vat_amt", before_vat);
            cv.put("s_expenses_total_amt", (before_vat + vat_amount));
            cv.put("s_expenses_vat_amt", vat_amount);
        } else {
            //รวม VAT
            double vat_amount = ((dbVatRate*compareVAT)/100.0)/ ((dbVatRate + 100.0) / 100.0);
            double before_vat = compareVAT - vat_amount;
            cv.put("s_expenses_before_vat_amt", before_vat);
            cv.put("s_expenses_total_amt", compareVAT);
            cv.put("s_expenses_vat_amt", vat_amount);
        }

        return cv;
    }

    /**
     * Opens the tax-document screen for the row whose tag is on the clicked view, passing the
     * row's stored fields, and installs the handler that writes the edited values back. Tag n is
     * table child n - 1 and list index n. A row opens only once it has s_expenses_total_amt,
     * supplied by its amount field's focus listener or by a stored entry; otherwise a short
     * message asks for data.
     */
    public void onClickTaxDoc(View v) {
        final int iSeq = Integer.parseInt((String) v.getTag());

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        View rowtemp = tlInvItems.getChildAt(iSeq - 1);
        String strItemName = "";
        if (rowtemp instanceof TableRow) {
            TableRow row = (TableRow) rowtemp;
            TextView txtItemName = ((TextView) row.findViewById(R.id.textItemName));
            strItemName = txtItemName.getText().toString();
        }
        ContentValues cv = listsExpenses.get(iSeq);
        // Both loaders put Row_Number into each row value, so this unboxing finds it for every
        // row.
        int Row_Number = cv.getAsInteger("Row_Number");


        double dbAmount=0d,dbWHT=0d,dbWHT_Rate=0d,dblAmountBeforeVAT=0d;
        boolean boolCalculated = false;
        if (cv.getAsDouble("s_expenses_total_amt") != null) {
            dbAmount = cv.getAsDouble("s_expenses_total_amt");
            if(cv.getAsDouble("s_expenses_wht_amt")!=null){
                dbWHT = cv.getAsDouble("s_expenses_wht_amt");
            }
            if(cv.getAsDouble("s_wht_rate")!=null){
                dbWHT_Rate = cv.getAsDouble("s_wht_rate");
            }

            if(cv.getAsDouble("s_expenses_before_vat_amt")!=null){
                dblAmountBeforeVAT = cv.getAsDouble("s_expenses_before_vat_amt");
            }

            boolCalculated = true;
        }

        if (boolCalculated) {
            String strName = cv.getAsString("s_expenses_supplier_name");
            String strTaxID = cv.getAsString("s_expenses_supplier_tax_id");
            String strBranchCode = cv.getAsString("s_expenses_supplier_branch");
            String strBranchName = cv.getAsString("s_expenses_supplier_branch_name");
            String strTaxNo = cv.getAsString("s_expenses_tax_detail");
            String strFrDate = cv.getAsString("s_expenses_date_start");
            String strToDate = cv.getAsString("s_expenses_date_end");
            String strPercentNo = cv.getAsString("s_expenses_vat_rate");
            String strVatNo = cv.getAsString("s_expenses_vat_included");
            String strDateNo = cv.getAsString("s_docdate");
            String strCode = cv.getAsString("s_expenses_supplier_code");
            String strMainImage = cv.getAsString("s_main_image");

            String strRefNo = cv.getAsString("s_expenses_ref_number");
            String strWHTDoc = cv.getAsString("s_wht_doc");
            Intent intent = new Intent(this, TaxDocActivity.class);
            intent.putExtra("s_expenses_name", strItemName);
            intent.putExtra("s_expenses_total_amt", dbAmount);
            intent.putExtra("s_expenses_wht_amt", dbWHT);
            intent.putExtra("s_expenses_before_vat_amt", dblAmountBeforeVAT);

            intent.putExtra("s_expenses_supplier_name", strName);
            intent.putExtra("s_expenses_supplier_tax_id", strTaxID);
            intent.putExtra("s_expenses_supplier_branch", strBranchCode);
            intent.putExtra("s_expenses_supplier_branch_name", strBranchName);
            intent.putExtra("s_expenses_supplier_code", strCode);
            intent.putExtra("s_expenses_tax_detail", strTaxNo);
            intent.putExtra("s_expenses_date_start", strFrDate);
            intent.putExtra("s_expenses_date_end", strToDate);
            intent.putExtra("s_expenses_vat_rate", strPercentNo);
            intent.putExtra("s_expenses_vat_included", strVatNo);
            intent.putExtra("s_expenses_ref_number", strRefNo);
            intent.putExtra("s_expenses_code_inumber", strRefNo);
            intent.putExtra("s_wht_amt", dbWHT);
            intent.putExtra("s_wht_rate", dbWHT_Rate);
            intent.putExtra("s_wht_doc", strWHTDoc);
            intent.putExtra("s_main_image", strMainImage);
            intent.putExtra("Row_Number", Row_Number);

            String strxsactbook;
            strxsactbook = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
            // s_code_inumber carries the date text as shown, not converted to database format.
            intent.putExtra("s_code_inumber", strxsactbook);
            if(strDateNo!=null){
                intent.putExtra("s_docdate", strDateNo);
            }
            startActivity(intent);

            // Replaced on every open. A reply is routed by the Row_Number inside its Bundle, not
            // by the row clicked here, so the sender must return the Row_Number it received.
            mHandlerAfterSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = (Bundle) msg.obj;

                    int Row_Number = data.getInt("Row_Number");
                    double dbBfVAT = data.getDouble("s_expenses_before_vat_amt");
                    double dbTotalAmt = data.getDouble("s_expenses_total_amt");
                    double dblWHT = data.getDouble("s_expenses_wht_amt");
                    double dblWHT_Rate = data.getDouble("s_wht_rate");

                    String strItemName = data.getString("s_expenses_name");
                    String strName = data.getString("s_expenses_supplier_name");
                    String strTaxID = data.getString("s_expenses_supplier_tax_id");
                    String strBranchCode = data.getString("s_expenses_supplier_branch");
                    String strBranchName = data.getString("s_expenses_supplier_branch_name");
                    String strTaxNo = data.getString("s_expenses_tax_detail");
                    String strFrDate = data.getString("s_expenses_date_start");
                    String strToDate = data.getString("s_expenses_date_end");
                    String strVatNo = data.getString("s_expenses_vat_included");
                    String strDateNo = data.getString("s_docdate");
                    String strPercentNo = data.getString("s_expenses_vat_rate");
                    double dblAmount = data.getDouble("s_expenses_vat_rate");
                    double dblVatAmount = data.getDouble("s_expenses_vat_amt");
                    String strMainImage = data.getString("s_main_image");
                    String strRefNo = data.getString("s_expenses_ref_number");
                    String strCode = data.getString("s_expenses_supplier_code");

                    String strWHTDoc = data.getString("s_wht_doc");
                    TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                    // A reply is applied only when its Row_Number points to an existing TableRow.
                    // Its fields then overwrite the list value, and the two fields show the new
                    // total and withholding with one decimal.
                    View row = tlInvItems.getChildAt(Row_Number - 1);
                    if (row instanceof TableRow) {
                        TableRow tr = (TableRow) row;
                        ContentValues cvTemp = listsExpenses.get(Row_Number);
                        cvTemp.put("s_expenses_name", strItemName);
                        cvTemp.put("s_expenses_supplier_name", strName);
                        cvTemp.put("s_expenses_supplier_tax_id", strTaxID);
                        cvTemp.put("s_expenses_supplier_branch", strBranchCode);
                        cvTemp.put("s_expenses_supplier_branch_name", strBranchName);
                        cvTemp.put("s_expenses_tax_detail", strTaxNo);
                        cvTemp.put("s_expenses_date_start", strFrDate);
                        cvTemp.put("s_expenses_date_end", strToDate);
                        cvTemp.put("s_expenses_vat_rate", strPercentNo);
                        cvTemp.put("s_expenses_vat_included", strVatNo);

                        cvTemp.put("s_expenses_vat_amt", dblVatAmount);
                        cvTemp.put("s_expenses_total_amt", dbTotalAmt);
                        cvTemp.put("s_expenses_before_vat_amt", dbBfVAT);
                        cvTemp.put("s_expenses_wht_amt", dblWHT);

                        cvTemp.put("s_main_image", strMainImage);
                        cvTemp.put("s_expenses_ref_number", strRefNo);
                        cvTemp.put("s_expenses_code_inumber", strRefNo);
                        cvTemp.put("s_wht_amt", dblWHT);
                        cvTemp.put("s_wht_rate", dblWHT_Rate);
                        cvTemp.put("s_wht_doc", strWHTDoc);
                        cvTemp.put("s_expenses_supplier_code", strCode);

                        listsExpenses.set(Row_Number, cvTemp);
                        final EditText edit_vat = (EditText) tr.findViewById(R.id.edit_vat);

                        final EditText edit_wht = (EditText) tr.findViewById(R.id.edit_wht);
                        // setText fires the amount field's text watcher, which re-applies the
                        // withholding enable rule. The list already holds the new values, so no
                        // focus listener needs to run.
                        edit_vat.setText(CsgProviderHelper.Format(1, dbTotalAmt));
                        edit_wht.setText(CsgProviderHelper.Format(1, dblWHT));

                    }
                    CalculateExpenses();
                }
            };
        } else {
            Toast.makeText(this, "กรุณากรอกข้อมูล", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sums all non-null row values, treating a missing amount as 0. Rows totalling 107 and 50,
     * with withholding 3 on the second, give a total of 157, a withholding of 3 and a net figure
     * of 157 - 3 = 154. getAsDouble also parses the two-decimal strings that SaveTransaction
     * writes.
     */
    private void CalculateExpenses(){
        dVat=0d;dWht=0d;dTotalCalculate=0d;
        ContentValues cv;
        for(int i=0;i<listsExpenses.size();i++){
            cv = listsExpenses.get(i);
            if(cv!=null){
                Double dbVat = cv.getAsDouble("s_expenses_total_amt");
                Double dbWht = cv.getAsDouble("s_expenses_wht_amt");
                dVat +=dbVat==null?0d:dbVat;
                dWht +=dbWht==null?0d:dbWht;
            }
        }
        TextView SumVat = (TextView)findViewById(R.id.SumVat);
        TextView SumWHT = (TextView)findViewById(R.id.SumWHT);
        TextView TotalCalculate = (TextView)findViewById(R.id.TotalCalculate);
        SumVat.setText(CsgProviderHelper.Format(1, dVat));
        SumWHT.setText(CsgProviderHelper.Format(1, dWht));
        dTotalCalculate = dVat-dWht;
        TotalCalculate.setText(CsgProviderHelper.Format(1, dTotalCalculate));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The same stop signal as the home button: a pending expense-type poll returns at
                // its next run instead of polling again.
                countRequest = 10;
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Six fallback labels keyed by view resource name. The translation loaders treat fewer than
     * six stored rows as incomplete and generate them again.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtHeader", "บันทึกค่าใช้จ่าย");
        cvText.put("txtDate", "วันที่ :");
        cvText.put("txtMenu", "รายการ");
        cvText.put("txtTotalVat", "มูลค่ารวม VAT");
        cvText.put("txtTotal", "รวม");
        cvText.put("txtTotalAmt", "รวมทั้งสิ้น");
    }

    /**
     * Applies the stored translations for this activity's views in the user's language to the
     * whole window. When there are no translation rows, or fewer than six, they are first
     * generated through dbTranslate and read again. Each row names a view by resource name, and
     * genView also receives that name's cvText default.
     */
    private void getTranslateFromDb() {
        setCvTextDefault();
        dbUserProfile up = new dbUserProfile(this);
        String myLng = up.getMyLanguage();
        dbTranslate tr = new dbTranslate(this);
        Cursor cs = tr.getAllItemFromActivity("EXPENSE_ACTIVITY", myLng);
        if (cs != null) {
            cs.moveToFirst();
            int iCount = cs.getCount();
            if (iCount > 0) {
                if (iCount < 6) {
                    tr.genTextFromExpenses(null);
                    tr.genEmptyTextExpenses(myLng);
                    cs.close();
                    cs = tr.getAllItemFromActivity("EXPENSE_ACTIVITY", myLng);
                    cs.moveToFirst();
                    iCount = cs.getCount();
                }

                for (int i = 0; i < iCount; i++) {
                    String strViewName = cs.getString(cs.getColumnIndex("s_translate_item_r_id"));
                    String strViewText = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                    String strViewType = cs.getString(cs.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 for a name with no matching id, and such rows are
                    // skipped.
                    int iViewId = getResources().getIdentifier(strViewName, "id", getPackageName());
                    if (iViewId > 0) {
                        tr.genView(this, getWindow().getDecorView(), iViewId, strViewText, strViewType, strViewName, myLng, "EXPENSE_ACTIVITY", cvText.getAsString(strViewName));
                    }
                    cs.moveToNext();
                }
            } else {
                tr.genTextFromExpenses(null);
                tr.genEmptyTextExpenses(myLng);
                cs.close();
                cs = tr.getAllItemFromActivity("EXPENSE_ACTIVITY",myLng);
                if (cs != null) {
                    cs.moveToFirst();
                    iCount = cs.getCount();
                    for (int i = 0; i < iCount; i++) {
                        String strViewName = cs.getString(cs.getColumnIndex("s_translate_item_r_id"));
                        String strViewText = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                        String strViewType = cs.getString(cs.getColumnIndex("s_translate_item_type"));

                        int iViewId = getResources().getIdentifier(strViewName, "id", getPackageName());
                        if (iViewId > 0) {
                            tr.genView(this, getWindow().getDecorView(), iViewId, strViewText, strViewType, strViewName, myLng, "EXPENSE_ACTIVITY", cvText.getAsString(strViewName));
                        }
                        cs.moveToNext();
                    }
                }
            }
            cs.close();
        }
        tr.close();
    }

    /**
     * Performs the same lookup, but applied inside the given view instead of the window, as used
     * for the freshly inflated header row. It does not reset cvText, so getTranslateFromDb() must
     * run first; onCreate ensures this before any refresh.
     */
    private void getTranslateFromDb(View vlayout) {
        dbUserProfile up = new dbUserProfile(this);
        String myLng = up.getMyLanguage();
        dbTranslate tr = new dbTranslate(this);
        Cursor cs = tr.getAllItemFromActivity("EXPENSE_ACTIVITY", myLng);
        if (cs != null) {
            cs.moveToFirst();
            int iCount = cs.getCount();
            if (iCount > 0) {
                if (iCount < 6) {
                    tr.genTextFromExpenses(null);
                    tr.genEmptyTextExpenses(myLng);
                    cs.close();
                    cs = tr.getAllItemFromActivity("EXPENSE_ACTIVITY", myLng);
                    cs.moveToFirst();
                    iCount = cs.getCount();
                }

                for (int i = 0; i < iCount; i++) {
                    String strViewName = cs.getString(cs.getColumnIndex("s_translate_item_r_id"));
                    String strViewText = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                    String strViewType = cs.getString(cs.getColumnIndex("s_translate_item_type"));
                    // Only views that exist inside vlayout can be changed here; names with no
                    // matching id are skipped as in the window version.
                    int iViewId = getResources().getIdentifier(strViewName, "id", getPackageName());
                    if (iViewId > 0) {
                        tr.genView(this, vlayout, iViewId, strViewText, strViewType, strViewName, myLng, "EXPENSE_ACTIVITY", cvText.getAsString(strViewName));
                    }
                    cs.moveToNext();
                }
            } else {
                tr.genTextFromExpenses(null);
                tr.genEmptyTextExpenses(myLng);
                cs.close();
                cs = tr.getAllItemFromActivity("EXPENSE_ACTIVITY", myLng);
                if (cs != null) {
                    cs.moveToFirst();
                    iCount = cs.getCount();
                    for (int i = 0; i < iCount; i++) {
                        String strViewName = cs.getString(cs.getColumnIndex("s_translate_item_r_id"));
                        String strViewText = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                        String strViewType = cs.getString(cs.getColumnIndex("s_translate_item_type"));

                        int iViewId = getResources().getIdentifier(strViewName, "id", getPackageName());
                        if (iViewId > 0) {
                            tr.genView(this, vlayout, iViewId, strViewText, strViewType, strViewName, myLng, "EXPENSE_ACTIVITY", cvText.getAsString(strViewName));
                        }
                        cs.moveToNext();
                    }
                }
            }
            cs.close();
        }
        tr.close();
    }

}
