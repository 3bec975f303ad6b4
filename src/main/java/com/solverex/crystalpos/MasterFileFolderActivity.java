/*
 * Presents stacked master-data folders inside rlFlipFrame and opens the one the user touches.
 * onCreate loads the default user, fixes today's date string and the number formatting, and
 * enables the action bar's up button. onWindowFocusChanged measures the folder children once and
 * hands those measurements and this activity to a mySwipeFolder listener on the root view. It also
 * gives several labels and icons touch listeners that only record the touched view in vClicked.
 * CallbackFromSwipe then acts on that recorded view: showFolder rearranges the children's top
 * margins, and the view's content description picks an activity to start. LoadPosTrans fills a
 * folder's transaction table from dbPOS.
 */
package com.solverex.crystalpos;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// This is the basic idea of folder opening and closing.

public class MasterFileFolderActivity extends AppCompatActivity implements ICallbackFromSwipe {

    /**
     * The children of rlFlipFrame are the folders; showFolder indexes them by the position parsed
     * in onClickFolderLabel.
     */
    RelativeLayout rlFlipFrame;
    int intParentTopMargin = 0;
    int intDefaInterval=0;
    int iMaxViewYRange = 1000;
    /**
     * Stays 0 until the first focus change measures it, and that zero is what limits the
     * measurement in onWindowFocusChanged to one run.
     */
    int iLastViewMinTop;
    int iView1StartTop,iView1StartLeft;
    int iXDiffRange = 0;
    /**
     * Today's date as yyyy-MM-dd; LoadPosTrans compares it with the first transaction's date.
     */
    String strCurDate;
    /**
     * Set on ACTION_DOWN by the touch listeners, then used or cleared by CallbackFromSwipe.
     */
    View vClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_masterfilefolder);
        rlFlipFrame = (RelativeLayout) findViewById(R.id.relateFlipFrame);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        strCurDate = df.format(c.getTime());

        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Positions are read here rather than in onCreate because layout has run by the time the
        // window gains focus; this method runs on every focus change, so the listeners below are
        // attached again each time.
        intParentTopMargin = rlFlipFrame.getTop();

        iView1StartTop = rlFlipFrame.getChildAt(0).getTop();

        iView1StartLeft = rlFlipFrame.getChildAt(0).getLeft();

        // Worked numbers: with five children and the last one's top at 400, the interval is 400 /
        // 4 = 100; a last-child height of 150 doubles to 300, so iMaxViewYRange = 300 + 400 + 100
        // = 800, iLastViewMinTop drops to 300 and iXDiffRange is 25.
        if (iLastViewMinTop==0) {
            iLastViewMinTop = rlFlipFrame.getChildAt(rlFlipFrame.getChildCount() - 1).getTop();
            intDefaInterval = iLastViewMinTop / (rlFlipFrame.getChildCount() - 1);
            //from top=0 to top=last, must accommodate for a height of child, else last child still fully visible.
            int itmpHeight = rlFlipFrame.getChildAt(rlFlipFrame.getChildCount() - 1).getHeight() * 2;
            iMaxViewYRange = itmpHeight + iLastViewMinTop + intDefaInterval;
            iLastViewMinTop -= (intDefaInterval);

            iXDiffRange = intDefaInterval/4;
        }


        // Setting the listener again replaces the one from an earlier focus change, so the root
        // view has one mySwipeFolder at a time.
        getWindow().getDecorView().getRootView().setOnTouchListener(
                new mySwipeFolder(MasterFileFolderActivity.this,
                        rlFlipFrame,
                        intParentTopMargin,
                        iView1StartTop,
                        iLastViewMinTop,
                        iMaxViewYRange,
                        iView1StartLeft,
                        iXDiffRange
                ));

        final TableLayout tableLayoutCUACC = (TableLayout)findViewById(R.id.tableCUACC);
        tableLayoutCUACC.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves the event unconsumed, so the view and its parents
                        // go on handling it; this handler only notes which view was pressed.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            vClicked = v;
                        }
                        return false;
                    }
                });

        // The same record-only handler is repeated for each icon; their content descriptions
        // decide in CallbackFromSwipe whether anything beyond showFolder happens.
        final ImageView imageViewAddCompany = (ImageView)findViewById(R.id.imageAddCompany);
        imageViewAddCompany.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            vClicked = v;
                        }
                        return false;
                    }
                });

        final ImageView imageViewAddCUACC = (ImageView)findViewById(R.id.imageAddCUACC);
        imageViewAddCUACC.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            vClicked = v;
                        }
                        return false;
                    }
                });

        final ImageView imageViewAddProduct = (ImageView)findViewById(R.id.imageAddProduct);
        imageViewAddProduct.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            vClicked = v;
                        }
                        return false;
                    }
                });

        final ImageView imageViewAddServices = (ImageView)findViewById(R.id.imageAddServices);
        imageViewAddServices.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            vClicked = v;
                        }
                        return false;
                    }
                });

        final ImageView imageViewAddSalePerson = (ImageView)findViewById(R.id.imageAddSalePerson);
        imageViewAddSalePerson.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            vClicked = v;
                        }
                        return false;
                    }
                });

        final ImageView imageViewAddCustomer = (ImageView)findViewById(R.id.imageAddCutomer);
        imageViewAddCustomer.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            vClicked = v;
                        }
                        return false;
                    }
                });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed without any action.
            return true;
        }else if (id == android.R.id.home) {
            // Up navigation behaves like the back button.
            super.onBackPressed();
            return true;
        } else if (id == R.id.action_about){
            About();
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
        } else if (id == R.id.action_refresh_menu) {

            RefreshMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    ///////////////////////////////////////////////////////////////////////////
    // SIGN-IN, SIGN UP, SIGN OUT, REFRESH MENU, AND ABOUT

    private void SignIn(){
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp(){
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        // The helper signs the user out first, and then MainActivity is started on top; this
        // activity is not finished here.
        CsgProviderHelper helper = new CsgProviderHelper();
        helper.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void RefreshMenu(){
    }



    @Override
    public void CallbackFromSwipe(boolean isSwipeInView) {

        // When isSwipeInView is true, the recorded target is acted on; otherwise it is dropped, so
        // an old press cannot open something at a later callback.
        if (isSwipeInView) {
            if (vClicked != null) {
                onClickFolderLabel(vClicked);

                // The trimmed content description selects what happens next: tableCUACC opens the
                // list, imageAddCustomer opens Customer2Activity and imageAddCUACC goes to
                // CUACCActivity; any other description only gets the folder shown by
                // onClickFolderLabel.
                String strWhichClicked = vClicked.getContentDescription().toString().trim();
                switch (strWhichClicked) {
                    case "tableCUACC":
                        CUACCListActivity();
                        break;
                    case "imageAddCustomer":
                        CustomerActivity();
                        break;
                    case "imageAddCUACC":
                        CUACCActivity();
                        break;
                }
                // Clearing the target after use means the next callback needs a fresh ACTION_DOWN.
                vClicked = null;
            }
        }else
            vClicked = null;

    }

    private void CUACCListActivity(){
        Intent intent = new Intent(this, CUACCListActivity.class);
        startActivity(intent);
    }

    private void CUACCActivity(){
    }

    private void CustomerActivity(){
        Intent intent = new Intent(this, Customer2Activity.class);
        startActivity(intent);
    }

    public void onClickViewOnly(View v) {
        Toast.makeText(this, "Only ADMIN user can change the master data.", Toast.LENGTH_LONG).show();
    }

    public void onClickFolderLabel(View v) {
        // the parent's content description holds the folder position
        int iPos = Integer.parseInt(((RelativeLayout)v.getParent()).getContentDescription().toString());
        showFolder(iPos);
    }

    private void showFolder(int iPos) {
        int intIntervalAdjust, topMargin=0;
        int iPrevViewHeight = rlFlipFrame.getChildAt(iPos).getHeight();
        // Worked numbers: with intDefaInterval 100, intParentTopMargin 0 and a 350-high folder at
        // iPos 2, intIntervalAdjust is 350 - 200 = 150; children 1 and 2 get top margins 100 and
        // 200, child 3 gets 300 + 150 = 450 and child 4 gets 550.
        intIntervalAdjust = iPrevViewHeight - intDefaInterval - intDefaInterval;//from top=0 to last

        int iChildCnt = rlFlipFrame.getChildCount();
        // The loop starts at 1, so child 0 keeps its layout position.
        for (int i=1;i<=iPos;i++)
        {
            View vTmp = rlFlipFrame.getChildAt(i);
            topMargin = (intDefaInterval * i);
            ((RelativeLayout.LayoutParams)vTmp.getLayoutParams()).topMargin =
                    topMargin + intParentTopMargin;
            // Passing the params back through setLayoutParams is what makes the changed topMargin
            // take effect in a new layout pass.
            vTmp.setLayoutParams(vTmp.getLayoutParams());
        }
        for (int i=iPos+1;i<iChildCnt;i++)
        {
            View vTmp = rlFlipFrame.getChildAt(i);
            topMargin = (intDefaInterval * i)
                    + intIntervalAdjust + intParentTopMargin;
            ((RelativeLayout.LayoutParams)vTmp.getLayoutParams()).topMargin = topMargin;
            vTmp.setLayoutParams(vTmp.getLayoutParams());
            // Every child after iPos is treated as a RelativeLayout whose third child may be the
            // folder's table.
            RelativeLayout vParent = (RelativeLayout)vTmp;
            if (vParent!=null) {
                if (vParent.getChildAt(2) instanceof TableLayout) {
                    TableLayout vTab = (TableLayout)vParent.getChildAt(2);
                    int iTabRowCnt = vTab.getChildCount();
                    for (int k=0;k<iTabRowCnt;k++)
                    {
                        // Only the first row carrying a tag, such as the row that LoadPosTrans
                        // tags "dummy", is brought to front, and then the scan stops.
                        if (vTab.getChildAt(k).getTag()!=null) {
                            vTab.getChildAt(k).bringToFront();//upper table row always covers lower
                            break;
                        }
                    }
                }
            }
        }
    }

    private void redrawEverything(){
        // redraws the view
        TableLayout discountsLayout = (TableLayout)findViewById(R.id.tablePosTrans);
        // Invalidating asks for the transaction table to be redrawn, and refreshDrawableState
        // re-evaluates its drawable state.
        discountsLayout.invalidate();
        discountsLayout.refreshDrawableState();
    }


    private void LoadPosTrans() {
        TextView textView;
        Cursor cursor = new dbPOS(this).getPosHead(3, 0, null);

        // A null or empty cursor leaves the table untouched, including any rows from an earlier
        // load.
        if (cursor != null) {
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
            }

            LayoutInflater inflater = this.getLayoutInflater();
            TableLayout tableLayout = (TableLayout) findViewById(R.id.tablePosTrans);

            if (recordCount > 0) {

                // CLEAR CURRENT ROWS
                tableLayout.removeAllViews();

                // The cursor is advanced once per pass, so the loop reads exactly recordCount rows
                // starting from the first.
                for (int i = 0; i < recordCount; i++) {

                    // INFLATE ROW FROM THE tablerow_trans_in_folder.xml
                    TableRow tableRow = (TableRow) inflater.inflate(R.layout.tablerow_trans_in_folder, tableLayout, false);

                    textView = (TextView) tableRow.findViewById(R.id.textDate);
                    TextView textTransNumber = (TextView) tableRow.findViewById(R.id.textTransNumber);
                    TextView textCusName = (TextView) tableRow.findViewById(R.id.textCusName);
                    TextView textAmt = (TextView) tableRow.findViewById(R.id.textAmt);

                    TextView textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                    // Every row shows the same currency code from _Global, not a value from the
                    // cursor.
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dou = cursor.getDouble(cursor.getColumnIndex("s_pos_head_total_earned_amt"));
                    String strDate = _Global.toInputDateFormat(cursor.getString(cursor.getColumnIndex("s_docdate")),
                                                        null,
                                                        null);

                    textView.setText(strDate);
                    textCusName.setText(cursor.getString(cursor.getColumnIndex("s_pos_head_gperson_name")));
                    textAmt.setText(CsgProviderHelper.Format(1, dou));

                    tableLayout.addView(tableRow);

                    // Only the first row decides the textNewPosTrans banner: it shows when that
                    // row's formatted date equals strCurDate ignoring case, so it appears only if
                    // toInputDateFormat yields the same yyyy-MM-dd form.
                    if (i==0){
                        textView = (TextView) findViewById(R.id.textNewPosTrans);
                        if (strDate.equalsIgnoreCase(strCurDate)){
                            textView.setVisibility(View.VISIBLE);
                        }else
                            textView.setVisibility(View.GONE);
                    }
                    cursor.moveToNext();
                }

                // ADD A DUMMY ROW AT THE END
                TableRow tableRow = (TableRow) inflater.inflate(R.layout.tablerow_dummy_trans_in_folder, tableLayout, false);
                // The tagged dummy row goes last, after all real rows, and its tag is what
                // showFolder searches for when reordering a table.
                tableRow.setTag("dummy");
                tableLayout.addView(tableRow);
            }
        }
    }


}
