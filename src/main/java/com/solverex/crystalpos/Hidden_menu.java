/*
 * Hidden maintenance screen for the point-of-sale app: it wipes local tables, runs a payment round
 * trip, and starts or stops a background service. The payment test stores a request row, then
 * polls a content provider on the main thread for up to 20 seconds until a QR code comes back and
 * opens GenQrcodeActivity with it. The service controls keep their state in static fields, so
 * leaving and reopening the screen restores the Start/Stop label, the chosen interval and the
 * counter. A one-second UI loop refreshes the counter while thisPage is true.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class Hidden_menu extends AppCompatActivity {

    /**
     * Interval in milliseconds for the chosen radio option (1000, 10000, 60000 or 300000); static,
     * so it outlives this activity instance.
     */
    public static   int iPeriod;
    public static   int iNumber;
    /**
     * Index of the selected interval option, 0 to 3. The value -1 means nothing has been chosen in
     * this process yet, which lets setBomb load the stored period instead.
     */
    public static   int iTime = -1;
    /**
     * True between a Start and a Stop click; setBomb reads it on reopen to restore the Stop label
     * and restart the refresh loop.
     */
    public static   boolean isBomb;
    /**
     * Created once per process in setBomb and reused, so the same intent is passed to both
     * startService and stopService.
     */
    public static Intent iBomb;
    /**
     * Gates the setUiAuto refresh loop; the posted runnable re-posts itself while this is true,
     * and the loop is also removed when its activity is destroyed.
     */
    public static boolean thisPage;

    /**
     * The button's visible text doubles as its state: onClickBomb compares the current label with
     * these strings to choose start or stop.
     */
    String sStart = "StartBomb";
    String sStop = "StopBomb";

    Context ctx;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    boolean reqLitecall = false;
    /**
     * Request id from the last testPayment, kept so the refresh button can poll the same request
     * again.
     */
    String sq = "";
    /**
     * Holds the handler from the latest setUiAuto call so onDestroy can drop its pending refresh.
     */
    Handler uiAutoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(Hidden_menu.this);

        setContentView(R.layout.activity_hidden_menu);
        ctx = this;
        // Must run after setContentView, because it looks up txtBomb, txtNumber and the radio
        // buttons.
        setBomb();

    }

    @Override
    protected void onDestroy() {
        if (uiAutoHandler != null) {
            uiAutoHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void onClickImage(View v){
        Intent intent = new Intent(getApplicationContext(),AllImageListActivity.class);
        startActivity(intent);
    }

    public void onClickExpen(View v){
        dbCookie dbC = new dbCookie(this);
        // Runs without a confirmation dialog, unlike the POS and Buy resets.
        dbC.resetExpenses();
        dbC.close();
        Toast.makeText(Hidden_menu.this, "Clear Expenses", Toast.LENGTH_SHORT).show();
    }
    public void onClickPayment(View v){
        testPayment();
    }

    /**
     * Inserts a fixed test request under a fresh id from _Global.getGID, then polls the provider
     * for the answer to that id.
     */
    private void testPayment(){
        dbCsgsysPayment dbCP = new dbCsgsysPayment(Hidden_menu.this);
        String sq = _Global.getGID("request");
        ContentValues vals = new ContentValues();
        vals.put("s_teminal_id", "12340000");
        vals.put("s_total_price", "1.00");
        dbCP.InsertData(sq, vals);
        Toast.makeText(Hidden_menu.this, "Test Payment", Toast.LENGTH_SHORT).show();

        LoadItemFromCloud(sq);
        // Saved after polling is posted; the first poll runs later on the looper, so the order
        // here does not affect it.
        this.sq = sq;
    }

    public void getLoadItemFromCloud(View v){
        LoadItemFromCloud(this.sq);
    }

    /**
     * Shows the progress panel, then posts a runnable that queries the provider and re-posts
     * itself every 300 ms while the answer is not ready. It stops on a null result, on iResult 0,
     * or once 20 seconds have passed. The return value only tells whether posting succeeded, not
     * whether a result arrived.
     */
    private boolean  LoadItemFromCloud(final String sQuest) {

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        try {
            // Taken once, outside the runnable, so every re-post measures elapsed time from the
            // first attempt.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            // The main looper runs this, so views can be updated directly; the provider call also
            // blocks the UI thread for as long as it takes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String sSecureKey = CsgProviderHelper.getSecureKey();
                    Bundle data = new Bundle();
                    data.putString("s_quest_num",sQuest);
                    data.putString("s_cuacc", _Global.getUserEmail());
                    data.putString("s_orgcode",_Global.getOrgCode());

                    Uri pathUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle result = ctx.getContentResolver().call(pathUri,"GET_DOWNLOADING_DATA", sSecureKey, data);
                    // A null Bundle means the provider gave no answer; the "(rn)" suffix tells
                    // this case apart from the "(a)" case below.
                    if(result == null)
                    {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) +"(rn)");
                        reqLitecall = false;
                        return;
                    }
                    // iResult 0 means the request is finished; any other value means not ready or
                    // failed and falls through to the retry branch.
                    if(result.getInt("iResult") == 0)
                    {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);

                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));


                        String sData = result.getString("ja_list_data");
                        if(sData == null)
                        {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(a)");
                            reqLitecall = false;
                            return;
                        }
                        // An empty JSON array means the request finished with no data; only a
                        // non-empty array goes on to the QR step.
                        if(sData.equalsIgnoreCase("[]") == true)
                        {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound) );
                            reqLitecall = false;
                        }
                        else
                        {
                            try {
                                JSONArray jaData = new JSONArray(sData);
                                if(jaData.length() > 0)
                                {
                                    // Only the first element's qrCode is used; any further entries
                                    // are ignored.
                                    String sQrcode = jaData.getJSONObject(0).getString("qrCode");
                                    Intent iPos = new Intent(ctx, GenQrcodeActivity.class);
                                    iPos.putExtra("sQRCode", sQrcode);
                                    startActivity(iPos);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
                                reqLitecall = false;
                            }
                        }
                    }
                    else {


                        // The provider's message is shown while polling continues, so the user
                        // sees it during the countdown.
                        if (result.getString("s_err_msg") != null && result.getString("s_err_msg").isEmpty() == false) {
                            String sMsg = result.getString("s_err_msg");
                            Log.d("error_msg", result.getString("s_err_msg"));
                            txtErrorMsg.setText(sMsg);
                        }
                        // keep polling the provider until 20 seconds have passed
                        if ((System.currentTimeMillis() - lStartTimeLoop)< 20000L )
                        {
                            // Seconds left, rounded by integer division. For example, 4,500 ms
                            // elapsed gives 4,500 / 1,000 = 4, so the display shows 20 − 4 = 16.
                            int iSec = (int) (20L - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                            txtCountDown.setText(String.valueOf(iSec).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            handler.postDelayed(this, 300L);
                        }
                        else
                        {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout) );
                            // On timeout the shared GCM timeout grows by intGCM_UP, but only while
                            // it is below intGCM_MaxTimeout. This changes the starting number
                            // shown on the next request, not the fixed 20-second poll window.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            }
                            reqLitecall = false;
                        }
                    }
                }
            });
            return true;
        }
        catch(Exception ec)
        {
            return false;
        }
    }


    public void onClickResetPOS(View v){

        // Only the OK button clears the POS tables; Cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Clear");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dbPOS mDBpos = new dbPOS(getApplicationContext());
                mDBpos.resetTables();
                mDBpos.close();

                Toast.makeText(Hidden_menu.this.getApplicationContext(), "Clear POS", Toast.LENGTH_SHORT).show();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void onClickResetBuy(View v){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Clear");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dbBUY mBuy = new dbBUY(getApplicationContext());
                mBuy.resetTables();
                mBuy.close();
                Toast.makeText(Hidden_menu.this.getApplicationContext(), "Clear Buy", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Uses the button text as a toggle. On start, thisPage is set before setUiAuto so the loop's
     * first check passes. On stop, clearing thisPage ends the loop at its next tick. A label
     * matching neither string does nothing.
     */
    public void onClickBomb(View v){
        TextView txtBomb = (TextView) findViewById(R.id.txtBomb);
        String sText = txtBomb.getText().toString();
        if (sText.equalsIgnoreCase(sStart))
        {
            thisPage = true;
            isBomb=true;
            txtBomb.setText(sStop);
            startService(iBomb);
            setUiAuto();
        }
        else if (sText.equalsIgnoreCase(sStop))
        {
            isBomb = false;
            txtBomb.setText(sStart);
            stopService(iBomb);
            thisPage = false;
        }


    }

    /**
     * Only the newly checked button acts, so the unchecked event from the previous choice leaves
     * iTime and iPeriod unchanged.
     */
    public void onRadioTimeClicked(View v) {
        // Is the button now checked?
        boolean checked = ((RadioButton) v).isChecked();

        // Check which radio button was clicked
        switch(v.getId()) {
            case R.id.rdSec:
                if (checked)
                {
                    iTime = 0;
                    iPeriod=1000;//1 sec
                }
                break;
            case R.id.rd10Sec:
                if (checked)
                {
                    iTime = 1;
                    iPeriod=10000;//10 sec
                }
                break;
            case R.id.rdMin:
                if (checked)
                {
                    iTime = 2;
                    iPeriod=60000;//1 min
                }
                break;
            case R.id.rd5Min:
                if (checked)
                {
                    iTime = 3;
                    iPeriod=300000;//5 min
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Clearing thisPage first lets the refresh loop end instead of re-posting after
                // the screen closes.
                thisPage=false;
                onBackPressed();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Redraws the counter once a second from the static iNumber while thisPage stays true. Each
     * call creates a new handler and replaces uiAutoHandler.
     */
    private void setUiAuto(){
        final Handler handler;
        handler = new Handler(Looper.getMainLooper());
        uiAutoHandler = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (thisPage)
                {
                    setTextNumber();
                    handler.postDelayed(this, 1000);
                }

            }
        });
    }

    /**
     * Restores the screen from static state and the stored record. The Start/Stop label follows
     * isBomb. The counter always comes from the database, but the period is read from there only
     * when iTime is still -1, so an option chosen earlier in this process wins.
     */
    private void setBomb(){
        if (iBomb==null) {
            iBomb = new Intent(this,BombService.class);
        }

        TextView txtBomb = (TextView) findViewById(R.id.txtBomb);

        if(isBomb){
            thisPage = true;
            txtBomb.setText(sStop);
            setUiAuto();
        } else {
            txtBomb.setText(sStart);
        }

        dbBombTransection db = new dbBombTransection(this);
        Cursor c = db.getBomb();

        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                // A choice made earlier in this process takes priority over bomb_period.
                if (iTime == -1) {
                    iTime = c.getInt(c.getColumnIndex("bomb_period"));
                }
                iNumber = c.getInt(c.getColumnIndex("bomb_number"));
                setTextNumber();
                // Checks the radio button that matches iTime and sets iPeriod to agree with it.
                setRadioTime();
            }
            c.close();
        }
        db.close();
    }

    public void setTextNumber(){
        TextView txtNum = (TextView)findViewById(R.id.txtNumber);
        txtNum.setText(String.valueOf(iNumber));
    }

    public void setRadioTime(){
        RadioButton rd1 = (RadioButton)findViewById(R.id.rdSec);
        RadioButton rd2 = (RadioButton)findViewById(R.id.rd10Sec);
        RadioButton rd3 = (RadioButton)findViewById(R.id.rdMin);
        RadioButton rd4 = (RadioButton)findViewById(R.id.rd5Min);

        // Keeps the same index-to-milliseconds mapping as onRadioTimeClicked. Values outside 0 to
        // 3 leave both the radios and iPeriod unchanged.
        switch (iTime){
            case 0: rd1.setChecked(true);
                iPeriod=1000;
                break;
            case 1: rd2.setChecked(true);
                iPeriod=10000;
                break;
            case 2: rd3.setChecked(true);
                iPeriod=60000;
                break;
            case 3: rd4.setChecked(true);
                iPeriod=300000;
                break;
        }

    }

    /**
     * Clears the stored counter and the static copy together, so the refresh loop does not show
     * the old value again.
     */
    public void onClickResetNum(View v){
        dbBombTransection db = new dbBombTransection(this);
        db.resetNumber();
        db.close();

        iNumber=0;
        setTextNumber();
    }

    public void onClickLogError(View v){
        Intent intent = new Intent(getApplicationContext(),LogErrorActivity.class);
        startActivity(intent);
    }
}
