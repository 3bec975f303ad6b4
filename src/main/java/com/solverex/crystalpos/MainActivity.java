/*
 * Builds the main-menu pager in onCreate and keeps its selected page in
 * CrystalPosConstants.intIndexPage, which onResume restores. onResume also hands on the
 * afterSignin flag and sends a signed-out user to sign-in at most once. For a signed-in user it
 * raises bResume and starts checkPayment, which polls dbOrgProfile on the main looper every second
 * until its request ends. Tile handlers pass through isAccess, which reads the stored role from
 * dbCookies; startScreen skips that check when given null. startProductMetro stores the document
 * page in CrystalPosConstants.intPageProduct before opening the product picker.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

/**
 * Launcher and main menu: a pager of the seven tab fragments (Sales, Purchase, Stock, E-Commerce,
 * Management, Master File, Tester) whose tiles call the onClick_<tile id> handlers below. It starts
 * the background service, sends a user who is not signed in to the sign-in screen once, and, for a
 * signed-in user, asks the service to re-check the account and runs the org payment check.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Raised each time the main menu comes to the front; _MyService then re-checks the account
     * (checkCuaccOK) and clears it once the check passes.
     */
    public static boolean bResume = false;
    /**
     * Set by SigninOrgActivity after a sign-in. The flag the download code reads is
     * _gb.afterSignin, so onResume hands it on there.
     */
    public static boolean afterSignin = false;

    /**
     * Shared by the tab listener, the page listener and onResume.
     */
    ViewPager mPager;
    FPageAdapter mPageAdapter;
    /**
     * Holds each tab's custom view, so getTranslateFromDb can write translated text into tabs that
     * already exist.
     */
    TextView[] tvTabs;
    /**
     * boolPaymentChecked allows one payment request per sign-in. dbOrgPayment holds that request
     * until its answer is read, and while it is non-null a later onResume resumes polling it
     * instead of asking again.
     */
    boolean boolPaymentChecked = false;
    dbOrgProfile dbOrgPayment = null;
    /**
     * True only between onResume and onPause. The polling runnable stops when it is false, so the
     * payment notice never opens over another screen.
     */
    boolean boolMoreHandler = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_main_start);

        // same start as RecBootUp: _MyService restarts MyBackground itself
        if (!_Global.boolMyServiceStarted) {
            startService(new Intent(this, _MyService.class));
        }

        // Must follow setContentView, since setPages looks up the pager in that layout.
        setPages();

        if (new CheckVersionCsgAccount().needUpdateCsgAccount(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.start_update_account_app)
                    .setPositiveButton(R.string.start_ok, new MainActivityDismissListener(this))
                    .show();
        }
    }

    private void setPages() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mPager = (ViewPager) findViewById(R.id.pagerMain);
        mPageAdapter = new FPageAdapter(this, getSupportFragmentManager(), mPager, actionBar);

        // pages and sTabKeys are parallel arrays: index i is tab i of the pager, of tvTabs and of
        // the action bar. Adding a tab means extending both arrays.
        Fragment[] pages = {new CloudSaleFlag(), new CloudBuyFlag(), new CloudStockFlag(),
                new CloudEcommerceFlag(), new CloudManagerFlag(), new CloudMasterFlag(), new CloudTesterFlag()};
        String[] sTabKeys = {_text.main_activity.TXT_TAB_1, _text.main_activity.TXT_TAB_2,
                _text.main_activity.TXT_TAB_3, _text.main_activity.TXT_TAB_4, _text.main_activity.TXT_TAB_5,
                _text.main_activity.TXT_TAB_6, _text.main_activity.TXT_TAB_7};
        // Runs before the loop below reads _text.cvMainDefaultValue for each tab's default text.
        _text text = new _text();
        text.initMainActivity();

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // A tab tap moves the pager, and a swipe moves the tab back through
                // onPageSelected, so the two stay in step.
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };

        tvTabs = new TextView[pages.length];
        for (int i = 0; i < pages.length; i++) {
            // Each tab starts with the default text for its key; getTranslateFromDb later replaces
            // it where a translation row exists.
            String sText = _text.cvMainDefaultValue.getAsString(sTabKeys[i]);
            mPageAdapter.addTab(pages[i], sText, 0, false);
            // Uses the action bar's themed context, so the custom tab text takes the bar's
            // styling.
            tvTabs[i] = new TextView(actionBar.getThemedContext());
            tvTabs[i].setGravity(Gravity.CENTER);
            tvTabs[i].setText(sText);
            actionBar.addTab(actionBar.newTab().setCustomView(tvTabs[i]).setTabListener(tabListener));
        }
        mPageAdapter.notifyDataSetChanged();

        // the page shown is kept in intIndexPage, which sign-in and sign-out also set
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
                CrystalPosConstants.intIndexPage = position;
            }
        });

        // Runs last because translations are written straight into the tvTabs views, which must
        // already be filled.
        getTranslateFromDb(sTabKeys);
    }

    /**
     * Tab texts for the user's language from the translation table (MAIN_ACTIVITY rows text_tab1
     * to text_tab7); without rows the English defaults stay.
     */
    private void getTranslateFromDb(String[] sTabKeys) {
        dbUserProfile dbu = new dbUserProfile(this);
        String currentLangUsed = dbu.getMyLanguage();
        dbTranslate dbt = new dbTranslate(this);
        Cursor crsActivity = dbt.getAllItemFromActivity("MAIN_ACTIVITY", currentLangUsed);
        // With no cursor at all, every tab keeps its default text.
        if (crsActivity == null) {
            dbt.close();
            return;
        }
        // Fewer rows than tab keys means this language lacks entries. The texts are regenerated,
        // empty rows are added for the language, and the query runs again. Example: five rows for
        // seven keys trigger one regeneration before the loop.
        if (crsActivity.getCount() < sTabKeys.length) {
            crsActivity.close();
            dbt.genTextMainActivity(null);
            dbt.genEmptyTextMainActivity(currentLangUsed);
            crsActivity = dbt.getAllItemFromActivity("MAIN_ACTIVITY", currentLangUsed);
        }
        if (crsActivity != null) {
            if (crsActivity.moveToFirst()) {
                do {
                    String r_id = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_r_id"));
                    String item_text = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_text"));
                    String text_type = crsActivity.getString(crsActivity.getColumnIndex("s_translate_item_type"));
                    // Rows are matched to tabs by r_id, ignoring case. A row that matches no key
                    // is skipped, and a key with no row keeps its default.
                    for (int i = 0; i < sTabKeys.length; i++) {
                        if (sTabKeys[i].equalsIgnoreCase(r_id)) {
                            dbt.genViewTab(this, tvTabs[i], item_text, text_type, r_id, currentLangUsed,
                                    "MAIN_ACTIVITY", _text.cvMainDefaultValue.getAsString(r_id));
                        }
                    }
                } while (crsActivity.moveToNext());
            }
            crsActivity.close();
        }
        dbt.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raised before checkPayment posts its runnable, which quits at once while this is false.
        boolMoreHandler = true;
        _Global.boolOpenMainApp = true;

        // The static flag is cleared as it is handed on, so each sign-in passes it on once. The
        // payment state is also reset, so the new session is checked again.
        if (afterSignin) {
            afterSignin = false;
            _gb.afterSignin = true;
            boolPaymentChecked = false;
            dbOrgPayment = null;
        }

        if (!isSignedIn()) {
            // The sign-in screen is forced once; sign-in, its Up button and a forced sign-out
            // reset the count, so leaving it with Back keeps the menu.
            if (AppHelper.intForceSignInCount == 0) {
                AppHelper.intForceSignInCount++;
                startActivity(new Intent(this, SignInActivity.class));
                // Returning here skips the page restore. When the menu comes back to the front,
                // onResume runs again with the count already at one and restores the page then.
                return;
            }
        } else {
            bResume = true;
            checkPayment();
        }

        // The index is also set by sign-in and sign-out, so it is checked against the adapter's
        // page count; a value outside that range leaves the current page.
        if (CrystalPosConstants.intIndexPage >= 0 && CrystalPosConstants.intIndexPage < mPageAdapter.getCount()) {
            mPager.setCurrentItem(CrystalPosConstants.intIndexPage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        boolMoreHandler = false;
    }

    private boolean isSignedIn() {
        dbCookies dbCookie = new dbCookies(this);
        // With the defaults, a missing cookie counts as signed out: status "0" fails the test, and
        // an empty secure key fails it even with status "1".
        String sSignInStatus = dbCookie.getString("cookie_signin_status", "0");
        String sSecureKey = dbCookie.getString("secure_key", "");
        dbCookie.close();
        return sSignInStatus.equalsIgnoreCase("1") && !sSecureKey.isEmpty();
    }

    /**
     * Org subscription check, once per sign-in: an unpaid or expired org opens the payment notice.
     * When no profile is stored, dbOrgProfile asks the cloud first; the answer is awaited while
     * this screen is in front.
     */
    private void checkPayment() {
        // There are three cases. With no request and no check yet, a request is started. With a
        // check already done and no request held, the method returns. With a request still held
        // from an earlier onResume, that request is polled again without a new call.
        if (dbOrgPayment == null) {
            if (boolPaymentChecked) return;
            boolPaymentChecked = true;
            dbOrgPayment = new dbOrgProfile(this);
            dbOrgPayment.checkOrgPayment();
        }
        // Polling runs on the main thread. While a request is in flight, the runnable reposts
        // itself one second later. For example, an answer that arrives after 3.5 s is read by the
        // run at 4 s.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Leaving the screen stops polling but keeps dbOrgPayment, so the next onResume
                // waits on the same request.
                if (!boolMoreHandler || dbOrgPayment == null) return;
                if (dbOrgPayment.isRequest()) {
                    handler.postDelayed(this, 1000);
                    return;
                }
                // Only a successful check that finds no payment counts as unpaid; a failed check
                // opens nothing. Clearing dbOrgPayment ends the check for this sign-in, because
                // boolPaymentChecked stays true.
                boolean bUnpaid = dbOrgPayment.checkSuccess() && !dbOrgPayment.hasPayment();
                dbOrgPayment = null;
                if (bUnpaid) {
                    startActivity(new Intent(MainActivity.this, PaymentWarrningActivity.class));
                }
            }
        });
    }

    /**
     * File path of a document Uri: the path itself for a file Uri, the media "_data" column for a
     * content Uri; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Asks only for the _data column. A provider without it either throws, which is
                // caught, or returns no row; both cases end in null.
                cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Settings and refresh are consumed without doing anything.
        if (id == R.id.action_settings || id == R.id.action_refresh_menu) {
            return true;
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else if (id == R.id.action_sign_in) {
            startActivity(new Intent(this, SignInActivity.class));
            return true;
        } else if (id == R.id.action_sign_up) {
            startActivity(new Intent(this, SignUpActivity.class));
            return true;
        } else if (id == R.id.action_sign_out) {
            CsgProviderHelper helper = new CsgProviderHelper();
            helper.SignOut(this);
            startActivity(new Intent(this, SignInActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //-----------------------------------------------
    // Tiles
    //-----------------------------------------------

    /**
     * Role gate as in OtherMenuActivity: the stored role must pass dbCookies.IsAccess, otherwise a
     * notice names the roles allowed.
     */
    private boolean isAccess(String[] aAccess) {
        dbCookies dbck = new dbCookies(this);
        // A missing role reads as an empty string and is passed to IsAccess like any other value.
        String s_role = dbck.getString("s_user_role_role", "");
        boolean isAccess = dbck.IsAccess(s_role, aAccess);
        dbck.close();
        if (!isAccess) {
            // The notice lists the allowed roles from the same array that was just checked.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.start_role_only, _gb.getAccessRole(aAccess)))
                    .setPositiveButton(R.string.start_ok, new MainActivityRoleOnlyOkListener(this))
                    .show();
        }
        return isAccess;
    }

    private void startScreen(String[] aAccess, Class<?> cls) {
        // A null array marks a tile open to every role; the denial notice shows only when a check
        // runs and fails.
        if (aAccess == null || isAccess(aAccess)) {
            startActivity(new Intent(this, cls));
        }
    }

    /**
     * Document tiles start at the product picker; its Done opens the document that the page
     * number and extra name (ProductMetro action_done).
     */
    private void startProductMetro(String[] aAccess, int iPageProduct, String... aExtras) {
        // Unlike startScreen, there is no null bypass here, and every caller passes an access
        // array.
        if (!isAccess(aAccess)) return;
        // The page number lives in a static field, so it must be set before the picker starts.
        CrystalPosConstants.intPageProduct = iPageProduct;
        Intent intent = new Intent(this, ProductMetro.class);
        intent.putExtra("SelectProduct", "ProductMetro");
        // Each extra's value is its own name, for example "FirstPOS" maps to "FirstPOS".
        for (String sExtra : aExtras) {
            intent.putExtra(sExtra, sExtra);
        }
        startActivity(intent);
    }

    /** A screen that opens in one of its modes, named by an extra that holds its own name. */
    private void startScreen(String[] aAccess, Class<?> cls, String sExtra) {
        if (aAccess == null || isAccess(aAccess)) {
            startActivity(new Intent(this, cls).putExtra(sExtra, sExtra));
        }
    }

    /**
     * Used by tiles that have no screen to open.
     */
    private void showNoScreen() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.start_no_screen)
                .setPositiveButton(R.string.start_ok, new MainActivityNoScreenOkListener(this))
                .show();
    }

    // Sales

    public void onClick_TextMoneyIn(View v) {
        // Cash sale opens at picker page 0. Page 1 serves both purchase and delivery-order
        // invoicing, page 2 credit sale, page 3 deposit and page 4 quotation.
        startProductMetro(_gb.ACCESS_SR_MAIN, 0, "FirstPOS");
    }

    /** The Sales list pages every sale of the org; the import screen opens the same list for imported sales only. */
    public void onClick_txtListMoney(View v) {
        // The gate is inline here because this tile adds the boolAllSales extra.
        if (isAccess(_gb.ACCESS_SR_LIST))
            startActivity(new Intent(this, ImportHistoryPOSListActivity.class).putExtra("boolAllSales", true));
    }

    public void onClick_txtSaleCredit(View v) {
        startProductMetro(_gb.ACCESS_SI_MAIN, 2, "ThirdCredit");
    }

    public void onClick_txtListCredit(View v) {
        startScreen(_gb.ACCESS_SI_LIST, POSCreditListActivity.class);
    }

    public void onClick_txtDeposit(View v) {
        // Deposit picker. The deposits it creates are listed by DepositListActivity, which the
        // next tile opens.
        startProductMetro(_gb.ACCESS_DEPOSIT, 3, "FourthDeposit");
    }

    public void onClick_txtListDeposit(View v) {
        startScreen(_gb.ACCESS_DEPOSIT_LIST, DepositListActivity.class);
    }

    public void onClick_TextQS(View v) {
        // Done reads FiveDeposit, the product list reads FiveQS
        startProductMetro(_gb.ACCESS_QS_MAIN, 4, "FiveDeposit", "FiveQS");
    }

    public void onClick_txtQS(View v) {
        startScreen(_gb.ACCESS_QS_LIST, QSListActivity.class);
    }

    public void onClick_txtSaleOrder(View v) {
        startScreen(_gb.ACCESS_SO_MAIN, SaleOrderActivity.class);
    }

    public void onClick_txtListSaleOrder(View v) {
        startScreen(_gb.ACCESS_SO_LIST, SOListActivity.class);
    }

    public void onClick_txtRV1(View v) {
        startScreen(_gb.ACCESS_RI_MAIN, ReceiptSaleActivity.class);
    }

    public void onClick_txtRV1List(View v) {
        startScreen(_gb.ACCESS_RI_LIST, ReceiptSaleListActivity.class);
    }

    public void onClick_txtSCN(View v) {
        startScreen(_gb.ACCESS_SCN_MAIN, SaleCreditNoteActivity.class);
    }

    public void onClick_txtListSCN(View v) {
        startScreen(_gb.ACCESS_SCN_LIST, SaleCreditNoteListActivity.class);
    }

    public void onClick_txtPosClose(View v) {
        // Tiles that pass null open without any role check.
        startScreen(null, POSCloseActivity.class);
    }

    public void onClick_txtPromotion(View v) {
        startScreen(null, PromotionListActivity.class);
    }

    /** e-Tax: its settings screen lists the org's sale receipts (eTaxListActivity), each opening ETAX1Activity. */
    public void onClick_txtEtax(View v) {
        startScreen(null, eTaxControllerActivity.class);
    }

    public void onClick_txtPosWat(View v) {
        startScreen(null, POSWatActivity.class);
    }

    public void onClick_txtListWat(View v) {
        startScreen(null, PosWatXSactListActivity.class);
    }

    /** The PromptPay form (CreateQrcodeFlag) over the menu; back returns to the tabs. */
    public void onClick_txtPromptPayForm(View v) {
        // The form replaces the content view itself while this activity stays. No role check runs,
        // and the back stack entry lets Back undo the replacement.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new CreateQrcodeFlag())
                .addToBackStack(null).commit();
    }

    public void onClick_txtSaleOrderReserv(View v) {
        startScreen(_gb.ACCESS_SOP_SO_RESERV_MAIN, SaleOrderReservActivity.class);
    }

    /** A delivery order to invoice: its product picker's Done opens DeliveryOrderActivity (FirstDO). */
    public void onClick_txtDOSI(View v) {
        // No role check runs here, and this tile uses a different picker class on page 1, the same
        // page number as the purchase tile.
        CrystalPosConstants.intPageProduct = 1;
        Intent intent = new Intent(this, ProductMetroFor_So_Qs_Do_Di.class);
        intent.putExtra("SelectProduct", "ProductMetro");
        intent.putExtra("FirstDO", "FirstDO");
        startActivity(intent);
    }

    public void onClick_txtSI(View v) {
        startScreen(_gb.ACCESS_SI_MAIN, MainSIActivity.class);
    }

    public void onClick_txtBill(View v) {
        startScreen(null, POSBillActivity.class);
    }

    public void onClick_txtListBill(View v) {
        startScreen(null, POSBillReportActivity.class);
    }

    // Purchase

    public void onClick_txtBuy(View v) {
        // Shares picker page 1 with the delivery-order tile, but with a different picker class and
        // extra.
        startProductMetro(_gb.ACCESS_BR_MAIN, 1, "SecondBUY");
    }

    public void onClick_txtListBuy(View v) {
        startScreen(_gb.ACCESS_BR_LIST, BuyXSactListActivity.class);
    }

    public void onClick_txt\u0e3aBuyCredit(View v) {
        startScreen(_gb.ACCESS_BI_MAIN, BuyCreditActivity.class);
    }

    public void onClick_txtListBuyCredit(View v) {
        startScreen(_gb.ACCESS_BI_LIST, BuyCreditListActivity.class);
    }

    public void onClick_txt\u0e3aPI(View v) {
        startScreen(_gb.ACCESS_PI_MAIN, ReceiptBuyActivity.class);
    }

    public void onClick_txtPIList(View v) {
        startScreen(_gb.ACCESS_PI_LIST, ReceiptBuyListActivity.class);
    }

    /**
     * Expense entry. Its list tile opens ExpensesReportActivity, one row per day.
     */
    public void onClick_txtExpenses(View v) {
        startScreen(_gb.ACCESS_EXPENCE, ExpensesActivity.class);
    }

    public void onClick_txtExpensesReport(View v) {
        startScreen(_gb.ACCESS_EXPENCE_LIST, ExpensesReportActivity.class);
    }

    public void onClick_txtPR(View v) {
        startScreen(_gb.ACCESS_PR_MAIN, PRActivity.class);
    }

    public void onClick_txtPO(View v) {
        startScreen(_gb.ACCESS_PO_MAIN, POActivity.class);
    }

    public void onClick_txtListPO(View v) {
        startScreen(_gb.ACCESS_PO_LIST, POListActivity.class);
    }

    public void onClick_txtQSBuy(View v) {
        startScreen(null, QSBuyActivity.class);
    }

    public void onClick_txtGRN(View v) {
        startScreen(null, GoodReceivedNoteActivity.class);
    }

    public void onClick_txtListGRN(View v) {
        startScreen(null, GoodReceivedNoteListActivity.class);
    }

    public void onClick_txtVoucher(View v) {
        startScreen(_gb.ACCESS_VOUCHER_MAIN, VoucherActivity.class);
    }

    public void onClick_txtListVoucher(View v) {
        startScreen(_gb.ACCESS_VOUCHER_LIST, VoucherListActivity.class);
    }

    public void onClick_txtBigBuy(View v) {
        startScreen(_gb.ACCESS_WAREHOUSE_BR, BigBUYActivity.class);
    }

    public void onClick_txtBigBuyCredit(View v) {
        startScreen(_gb.ACCESS_WAREHOUSE_BI, BigBuyCreditActivity.class);
    }

    public void onClick_txtListBigBuyCredit(View v) {
        startScreen(_gb.ACCESS_WAREHOUSE_BI_LIST, BigBuyCreditListActivity.class);
    }

    public void onClick_txtBigVoucher(View v) {
        startScreen(_gb.ACCESS_WAREHOUSE_VOUCHER, BigVoucherActivity.class);
    }

    public void onClick_txtBuyBill(View v) {
        startScreen(null, BUYBillActivity.class);
    }

    public void onClick_txtBCN(View v) {
        startScreen(null, BuyCreditNoteActivity.class);
    }

    public void onClick_txtListBCN(View v) {
        startScreen(null, BuyCreditNoteListActivity.class);
    }

    // Stock

    public void onClick_textProductBring(View v) {
        // Both stock adjustment lists, this one and the count-stock list, are gated by
        // ACCESS_ADJUST.
        startScreen(_gb.ACCESS_ADJUST, ProductBringListActivity.class);
    }

    public void onClick_txtTRM(View v) {
        startScreen(null, TransferStockActivity.class);
    }

    public void onClick_txtListTRM(View v) {
        startScreen(null, TransferStockListActivity.class);
    }

    public void onClick_txtDO(View v) {
        startScreen(null, DeliveryOrderMActivity.class);
    }

    public void onClick_txtListDO(View v) {
        startScreen(null, DeliveryOrderMListActivity.class);
    }

    public void onClick_txtCountStock(View v) {
        startScreen(_gb.ACCESS_ADJUST, ProductCountStockListActivity.class);
    }

    public void onClick_txtStockProduct(View v) {
        startScreen(null, StockProductActivity.class);
    }

    public void onClick_txtReservList(View v) {
        startScreen(_gb.ACCESS_SOP_RESERV_LIST, ReservListActivity.class);
    }

    public void onClick_txtApproveTransferList(View v) {
        startScreen(_gb.ACCESS_SOP_APPROVE_TRANSFER, ApproveTransferListActivity.class);
    }

    public void onClick_txtApproveReservList(View v) {
        startScreen(_gb.ACCESS_SOP_APPROVE, ApproveReservListActivity.class);
    }

    // E-Commerce

    public void onClick_importshoping(View v) {
        startScreen(null, ImportPOSFromExelActivity.class);
    }

    public void onClick_txtListProduct(View v) {
        startScreen(null, ProductListActivity2.class);
    }

    /**
     * Opens the same CustomerMetro screen as the Master File contact tile, but gated by the list
     * role ACCESS_CONTACT_LIST instead of ACCESS_CONTACT.
     */
    public void onClick_txtListContact(View v) {
        startScreen(_gb.ACCESS_CONTACT_LIST, CustomerMetro.class);
    }

    public void onClick_txtOther(View v) {
        startScreen(null, OtherMenuActivity.class);
    }

    public void onClick_TextService(View v) {
        startScreen(null, ServiceActivity.class);
    }

    public void onClick_txtSaleOnCloud(View v) {
        startScreen(_gb.ACCESS_SALE_ON_CLOUD, ProductListForSaleOnCloud.class);
    }

    public void onClick_txtProcureOnCloud(View v) {
        startScreen(_gb.ACCESS_BUY_ON_CLOUD, ContactListProcureOnCloud.class);
    }

    public void onClick_txtAds(View v) {
        startScreen(_gb.ACCESS_ADS, CreateModelPageProfileListActivity.class);
    }

    public void onClick_txtAdsNew(View v) {
        startScreen(_gb.ACCESS_ADS, CreateModelPageProfile.class);
    }

    public void onClick_txtAssetWarranty(View v) {
        startScreen(null, InvoiceAssetListActivity.class);
    }

    public void onClick_txtWarrantyService(View v) {
        startScreen(null, InvoiceAssetWarrantyListActivity.class);
    }

    // Management

    public void onClick_textView6(View v) {
        // Management report with the manager extra. The txtReportSale tile opens the same screen
        // without it, and neither tile checks a role.
        Intent intent = new Intent(this, ExecutiveTechnoReportActivity.class);
        intent.putExtra("manager", "manager");
        startActivity(intent);
    }

    public void onClick_txtReportSale(View v) {
        startScreen(null, ExecutiveTechnoReportActivity.class);
    }

    public void onClick_txtStatement(View v) {
        startScreen(_gb.ACCESS_STATEMENT, StatementListActivity.class);
    }

    public void onClick_textView7(View v) {
        startScreen(_gb.ACCESS_ROLE_ASSIGN, UserRoleActivity.class);
    }

    public void onClick_timeattend(View v) {
        startScreen(null, ConfigPeroidTimeActivity.class);
    }

    public void onClick_contactaccfirm(View v) {
        startScreen(null, OrgcodeActivity.class);
    }

    public void onClick_AccNotice(View v) {
        // Opens the payment notice by hand, without the unpaid test that checkPayment applies.
        startScreen(null, PaymentWarrningActivity.class);
    }

    public void onClick_Notification(View v) {
        startScreen(null, NotifyListActivity.class);
    }

    public void onClick_SignERP(View v) {
        // No screen opens; only the notice is shown.
        showNoScreen();
    }

    public void onClick_txtExecutiveReport(View v) {
        startScreen(_gb.ACCESS_CLOUD_REPORT, ExecutiveReportActivity.class);
    }

    public void onClick_txtReportAdvanced(View v) {
        startScreen(_gb.ACCESS_REPORT_CONTROL_STOCK, ReportAdvancedList.class);
    }

    public void onClick_txtOndemand(View v) {
        startScreen(null, OndemandActivity.class);
    }

    public void onClick_txtCustomerService(View v) {
        startScreen(null, CustomerServiceActivity.class);
    }

    // Master File

    public void onClick_textView3(View v) {
        startScreen(null, Company2Activity.class);
    }

    public void onClick_txtProduct(View v) {
        // Opens the product master directly, without the SelectProduct extra that the document
        // tiles add.
        startScreen(_gb.ACCESS_PRODUCT, ProductMetro.class);
    }

    public void onClick_textContact(View v) {
        startScreen(_gb.ACCESS_CONTACT, CustomerMetro.class);
    }

    public void onClick_textChangeOrg(View v) {
        // Changing org goes through a sign-in that sets afterSignin, which onResume hands on when
        // the menu returns.
        startScreen(null, SigninOrgActivity.class);
    }

    public void onClick_textView5(View v) {
        startScreen(null, UserProfileActivity.class);
    }

    public void onClick_setupPrinter(View v) {
        startScreen(null, PrintSettingActivity.class);
    }

    public void onClick_cleardata(View v) {
        startScreen(null, DeleteDataActivity.class);
    }

    public void onClick_settingshop(View v) {
        startScreen(null, ConfigShopActivity.class);
    }

    public void onClick_branchconfig(View v) {
        startScreen(null, WarehouseListActivity.class);
    }

    public void onClick_txtCommission(View v) {
        startScreen(_gb.ACCESS_COMMISSION, ProductMetroCommission.class);
    }

    public void onClick_txtGoldProduct(View v) {
        // Gold products share the ACCESS_PRODUCT gate with the plain product tile.
        startScreen(_gb.ACCESS_PRODUCT, GoldProductMetro.class);
    }

    public void onClick_txtGoldDaily(View v) {
        startScreen(null, GoldPriceForDailyListActivity.class);
    }

    public void onClick_txtPartnerBranch(View v) {
        // Opens the contact screen in partner-branch mode through the partner_branch_head extra;
        // the next tile uses partner_pdmap the same way.
        startScreen(_gb.ACCESS_CONTACT, CustomerMetro.class, "partner_branch_head");
    }

    public void onClick_txtPartnerPDMap(View v) {
        startScreen(_gb.ACCESS_CONTACT, CustomerMetro.class, "partner_pdmap");
    }

    // Tester

    public void onClick_txtTestSms(View v) {
        // Every tester tile opens its screen without a role check.
        startScreen(null, TestSmsActiviry.class);
    }

    public void onClick_txtDownloadScn(View v) {
        startScreen(null, DownloadScnActivity.class);
    }

    public void onClick_txtImageMark(View v) {
        startScreen(null, TestImageMarkActivity.class);
    }

    public void onClick_txtQRCode(View v) {
        startScreen(null, TestQRCodeGenerator.class);
    }

    /**
     * Like the rest of the tester tab, the coupon screen opens for any role.
     */
    public void onClick_txtCoupon(View v) {
        startScreen(null, CouponActivity.class);
    }
}
