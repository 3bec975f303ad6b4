/*
 * Shows a list of procurement contacts read from a local database and lets the user open each
 * contact's products. getProductFromDb fills one list that the activity and the static DataAdapter
 * share, and onResume hides the empty-list hint once that list has rows. Tapping a row starts
 * ProductListForProcureOnCloud with the row's org code. The add action starts
 * ProductCureOnCloudActivity for result, and on return the list is cleared and reloaded. An
 * EDITBYBARCODE result instead replaces one row with a product model built from a barcode lookup.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContactListProcureOnCloud extends AppCompatActivity {

  private final int REQ_PRODUCT = 1;
  private final int REQ_CUSTOMER = 2;
  private CallBackService callBackService;
  private boolean boolBounded = false;
  private Bundle bundleSearchProduct = null;
  Handler handlerProduct = new Handler();
  private RecyclerView mRecyclerView;
  /**
   * Static, so it outlives this instance; onDestroy only clears it while it still wraps this
   * instance's list, which leaves an adapter set by a newer instance in place.
   */
  public static DataAdapter mDataAdapter;
  /**
   * Backing list held by reference by mDataAdapter, so rows added through mDataAdapter.items land
   * here too.
   */
  ArrayList<modelProcureOnCloud> mXSactHeadList;
  Context ctx;
  View loadMoreView;
  int intStartOffset = 0;
  int intLimit = 4;
  boolean boolGetDataFromCloud = false;
  boolean boolLoadingInProgress = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    CsgProviderHelper.getDefaultUser(this);

    setContentView(R.layout.activity_post_procure);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);

    ctx = this;
    mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewPos);
    mXSactHeadList = new ArrayList();
    // The adapter wraps the same list object, so rows appended later show after a notify call
    // without building a new adapter.
    mDataAdapter = new DataAdapter(mXSactHeadList, R.layout.lv_contact_cure_on_cloud);
    mRecyclerView.setAdapter(mDataAdapter);

    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
    // Rows fade in and out over 1000 ms when they are added or removed.
    itemAnimator.setAddDuration(1000);
    itemAnimator.setRemoveDuration(1000);
    mRecyclerView.setItemAnimator(itemAnimator);
    // Loads rows on the UI thread before the first draw; the empty-list hint is settled here and
    // in onResume.
    getProductFromDb();

  }

  /**
   * Appends one model per cursor row (name, phone, org code) to the adapter list without clearing
   * it first and without notifying the adapter, so callers that reload must clear the list before
   * and notify after. A null or empty cursor leaves the list unchanged and shows the hint instead.
   */
  private void getProductFromDb() {
    dbProcureOnCloud db = new dbProcureOnCloud(this);
    Cursor rs = db.getProductFromNotOrgcode();
    int iCount = 0;
    if (rs != null) {
      // Positions the cursor on the first row so each getString in the loop reads the current row;
      // moveToNext at the end of each pass advances it, iCount times in all.
      rs.moveToFirst();
      iCount = rs.getCount();
    }
    if (iCount > 0) {

      String S_PROCURE_COM_NAME;
      String S_PROCURE_COM_PHONE;
      String S_SOURCE_ORGCODE;
      for (int i = 0; i < iCount; i++) {

        // Columns are looked up by name on every row.
        S_SOURCE_ORGCODE = rs.getString(rs.getColumnIndex("s_source_orgcode"));
        S_PROCURE_COM_NAME = rs.getString(rs.getColumnIndex("s_procure_com_name"));
        S_PROCURE_COM_PHONE = rs.getString(rs.getColumnIndex("s_procure_com_phone"));
        modelProcureOnCloud procure = new modelProcureOnCloud();
        procure.setsComName(S_PROCURE_COM_NAME);
        procure.setsComPhone(S_PROCURE_COM_PHONE);
        procure.setsOrgCode(S_SOURCE_ORGCODE);

        mDataAdapter.items.add(procure);
        rs.moveToNext();
      }
    } else {
      // The hint stays visible until rows are loaded and the next onResume hides it.
      RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
      rlitemHint.setVisibility(View.VISIBLE);
    }
    // The cursor and the database helper are closed on both the filled and the empty path.
    if (rs != null) {
      rs.close();
    }
    db.close();
  }

  public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    private int itemLayout;
    /**
     * Same list object as mXSactHeadList, so the activity's clear, add and set calls change what
     * the adapter shows.
     */
    private ArrayList<modelProcureOnCloud> items;

    public DataAdapter(ArrayList<modelProcureOnCloud> items, int itemLayout) {
      this.items = items;
      this.itemLayout = itemLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
      // Final so the click listener keeps the model bound at this position; a tap opens the org
      // code this row showed.
      final modelProcureOnCloud item = items.get(position);
      holder.txtCompanyName.setText(item.getsComName());
      holder.txtCompanyPhone.setText(item.getsComPhone());

      holder.txtContactOrg.setText(item.getsOrgCode());

      holder.rlMain.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          String orgCode = item.getsOrgCode();
          Intent productList = new Intent(getApplicationContext(), ProductListForProcureOnCloud.class);

          // A null org code is sent as an empty string, so the started screen always receives a
          // non-null extra.
          productList.putExtra("s_source_orgcode", orgCode != null ? orgCode : "");
          startActivity(productList);
        }
      });
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Loads the bounce_interpolator animation and attaches it to the holder's item view.
     */
    public void animate(RecyclerView.ViewHolder viewHolder) {
      final Animation animAnticipateOvershoot = AnimationUtils.loadAnimation(ctx, R.anim.bounce_interpolator);
      viewHolder.itemView.setAnimation(animAnticipateOvershoot);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

      public TextView txtCompanyName, txtCompanyPhone, txtContactOrg;
      public RelativeLayout rlMain;

      public ViewHolder(View itemView) {
        super(itemView);
        txtCompanyName = (TextView) itemView.findViewById(R.id.txtContactName);
        txtCompanyPhone = (TextView) itemView.findViewById(R.id.txtTel);
        txtContactOrg = (TextView) itemView.findViewById(R.id.txtContactOrg);
        rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);

      }
    }
  }

  @Override
  public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results other than RESULT_OK, such as a cancelled screen, are ignored.
    if (resultCode == RESULT_OK) {

      if (requestCode == EDITBYBARCODE) {
        String s_product_name, S_GPROD_BARCODE, S_PROCURE_BARCODE;
        String S_PROCURE_EXPIRE_DATE;
        Double n_procure_price_low, n_procure_price_hight, n_procure_amt1;
        String S_PROCURE_DELI_FREE, S_PROCURE_DELI_FAR, S_PROCURE_DELI_POST, S_PROCURE_DELI_GET_MYSELF;
        String s_main_image;
        byte[] byteProductImage = null;


        // Position of the row to replace, defaulting to 0 when the extra is absent; it must fall
        // within the current list for the later set call.
        int iItem = data.getIntExtra(INDEXITEM, 0);
        S_GPROD_BARCODE = data.getStringExtra("s_gprod_barcode");

        // Without a barcode extra nothing is looked up and the list is left as it is.
        if (S_GPROD_BARCODE != null) {
          dbSaleOnCloud db = new dbSaleOnCloud(this);
          Cursor rs = db.getProductFromBarcode(S_GPROD_BARCODE);

          int iCount = 0;
          if (rs != null) {
            rs.moveToFirst();
            iCount = rs.getCount();
          }
          if (iCount > 0) {

            // s_main_image is a key into dbImage, which returns a Base64 string; if the decode
            // throws, the model gets a null image rather than failing the result.
            s_main_image = rs.getString(rs.getColumnIndex("s_main_image"));
            String sProductImage = null;
            byteProductImage = null;
            //=== Image ===
            if (s_main_image != null) {
              dbImage dbImage = new dbImage(this);
              sProductImage = dbImage.getImage(s_main_image);
              dbImage.close();
            }

            if (sProductImage != null) {
              try {
                byteProductImage = Base64.decode(sProductImage, Base64.DEFAULT);
              } catch (Exception e) {
                byteProductImage = null;
              }
            }

            S_PROCURE_EXPIRE_DATE = rs.getString(rs.getColumnIndex("s_procure_expire_date"));
            // A ten-character value is parsed with the yyyy-MM-dd pattern and reformatted with
            // toInputDateFormat; the field is cleared before the try, so a parse failure leaves it
            // empty. Values of any other length go to the string overload of toInputDateFormat.
            if (S_PROCURE_EXPIRE_DATE.length() == 10) {
              Date dtCreate = null;
              SimpleDateFormat sdtCreate = new SimpleDateFormat("yyyy-MM-dd");
              String sExpireDateRaw = S_PROCURE_EXPIRE_DATE;
              S_PROCURE_EXPIRE_DATE = "";
              try {
                dtCreate = sdtCreate.parse(sExpireDateRaw);
                S_PROCURE_EXPIRE_DATE = _Global.toInputDateFormat(dtCreate, 1, null);
              } catch (ParseException e) {
              }
            } else {
              S_PROCURE_EXPIRE_DATE = _Global.toInputDateFormat(S_PROCURE_EXPIRE_DATE, null, null);
            }


            S_PROCURE_DELI_FREE = rs.getString(rs.getColumnIndex("s_procure_deli_free"));
            S_PROCURE_DELI_FAR = rs.getString(rs.getColumnIndex("s_procure_deli_far"));
            S_PROCURE_DELI_POST = rs.getString(rs.getColumnIndex("s_procure_deli_post"));
            S_PROCURE_DELI_GET_MYSELF = rs.getString(rs.getColumnIndex("s_procure_deli_get_myself"));


            // Turns null flags into empty strings so the equalsIgnoreCase checks below compare
            // against a non-null value.
            S_PROCURE_DELI_FREE = CrystalPosConstants.stringNullToEmpty(S_PROCURE_DELI_FREE);
            S_PROCURE_DELI_FAR = CrystalPosConstants.stringNullToEmpty(S_PROCURE_DELI_FAR);
            S_PROCURE_DELI_GET_MYSELF = CrystalPosConstants.stringNullToEmpty(S_PROCURE_DELI_GET_MYSELF);

            // Both delivery labels default to "-", and area and cost default to empty.
            String S_PROCURE_DELI = "-", S_PROCURE_DELI_AREA = "", S_PROCURE_DELI_1 = "-", S_PROCURE_DELI_COST = "";
            boolean bFree = false;
            boolean bFar = false;
            bFree = S_PROCURE_DELI_FREE.equalsIgnoreCase("1");

            // Only the value "1" counts as set. When the free flag is set, the free-area column is
            // wrapped in parentheses and the free-delivery label is used.
            if (bFree) {
              S_PROCURE_DELI_AREA = "(" + rs.getString(rs.getColumnIndex("s_procure_deli_free_area")) + ")";
              S_PROCURE_DELI = "ส่งฟรี";
            }

            bFar = S_PROCURE_DELI_FAR.equalsIgnoreCase("1");
            // The second label is built only when the far flag is "1"; otherwise it stays "-"
            // whatever the post and pickup flags hold. For example, far=1, post=1, pickup=1 gives
            // the post label, a slash and the pickup label, while far=1, post=0, pickup=1 gives
            // only the pickup label, since it replaces the "-".
            if (bFar) {
              String sDeliPost = "-";
              boolean bPost = S_PROCURE_DELI_POST.equalsIgnoreCase("1");
              if (bPost) {
                sDeliPost = "ไปรษณีย์";
                // The cost note is set only together with the post label.
                S_PROCURE_DELI_COST = "(ราคาขึ้นกับ ปณ.)";
              }

              S_PROCURE_DELI_1 = sDeliPost;

              if (S_PROCURE_DELI_GET_MYSELF.equalsIgnoreCase("1")) {
                if (S_PROCURE_DELI_1.equalsIgnoreCase("-")) {
                  S_PROCURE_DELI_1 = "รับเอง";
                } else {
                  S_PROCURE_DELI_1 = S_PROCURE_DELI_1 + "/" + "รับเอง";
                }
              }
            }


            // Prices and amount are read as doubles and turned into display strings with
            // CsgProviderHelper.Format(1, ...).
            n_procure_price_low = rs.getDouble(rs.getColumnIndex("s_procure_price_low"));
            n_procure_price_hight = rs.getDouble(rs.getColumnIndex("s_procure_price_hight"));
            n_procure_amt1 = rs.getDouble(rs.getColumnIndex("s_procure_amt1"));
            String S_PROCURE_PRICE_LOW = CsgProviderHelper.Format(1, n_procure_price_low);
            String S_PROCURE_PRICE_HIGHT = CsgProviderHelper.Format(1, n_procure_price_hight);
            String S_PROCURE_AMT1 = CsgProviderHelper.Format(1, n_procure_amt1);
            modelProcureOnCloud model = new modelProcureOnCloud();

            S_PROCURE_BARCODE = rs.getString(rs.getColumnIndex("s_procure_barcode"));
            s_product_name = rs.getString(rs.getColumnIndex("s_procure_name"));


            model.setStrBarcode(S_PROCURE_BARCODE);
            model.setStrName(s_product_name);
            model.setStrPriceLow(S_PROCURE_PRICE_LOW);
            model.setStrPriceHight(S_PROCURE_PRICE_HIGHT);
            model.setStrAmt1(S_PROCURE_AMT1);
            model.setStrDeli(S_PROCURE_DELI);
            model.setStrDeliArea(S_PROCURE_DELI_AREA);
            model.setStrDeli1(S_PROCURE_DELI_1);
            model.setStrDeliCost(S_PROCURE_DELI_COST);
            model.setStrExpDate(S_PROCURE_EXPIRE_DATE);

            model.setByteProductImage(byteProductImage);

            // Replaces the row in place at iItem, then redraws the whole list.
            mDataAdapter.items.set(iItem, model);
            mDataAdapter.notifyDataSetChanged();
          }
          if (rs != null)
            rs.close();
          db.close();
        }
      } else if (requestCode == ADDBARCODE) {
        // Cleared first because getProductFromDb only appends; without the clear every existing
        // row would appear twice.
        mDataAdapter.items.clear();
        getProductFromDb();
        mDataAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Hides the empty-list hint when the screen comes back with rows in the list; an empty list
    // keeps the hint visible.
    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
    // Only hides the hint. An empty list leaves it as getProductFromDb set it.
    if (mDataAdapter.getItemCount() > 0) {
      rlitemHint.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    if (mDataAdapter != null && mDataAdapter.items == mXSactHeadList) {
      mDataAdapter = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_product_metro, menu);

    // action_add is made visible only if rows exist when the menu is built; otherwise it keeps
    // whatever visibility the menu resource gives it.
    if (mDataAdapter.getItemCount() > 0)
      menu.findItem(R.id.action_add).setVisible(true);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    if (id == R.id.action_add) {
      Intent intentExtraOption = new Intent(this, ProductCureOnCloudActivity.class);
      // Started for result with ADDBARCODE, so returning with RESULT_OK reloads the list.
      startActivityForResult(intentExtraOption, ADDBARCODE);

      return true;
    }

    if (id == R.id.action_settings) {
      return true;
    }

    if (id == android.R.id.home) {
      // The up button behaves like the back button, closing this screen.
      super.onBackPressed();
      return true;
    }

    if (id == R.id.action_about) {
      About();
      return true;
    }

    if (id == R.id.action_sign_in) {
      SignIn();
      return true;
    }

    if (id == R.id.action_sign_up) {
      SignUp();
      return true;
    }

    if (id == R.id.action_sign_out) {
      SignOut();
      return true;
    }

    if (id == R.id.action_refresh_menu) {
      RefreshMenu();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }


  private void SignIn() {
    Intent intent = new Intent(this, SignInActivity.class);
    startActivity(intent);

  }

  private void SignUp() {
    Intent intent = new Intent(this, SignUpActivity.class);
    startActivity(intent);
  }

  /**
   * Signs out through CsgProviderHelper, then opens MainActivity.
   */
  private void SignOut() {
    CsgProviderHelper helper = new CsgProviderHelper();
    helper.SignOut(this);

    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
  }

  private void About() {
    Intent intent = new Intent(this, AboutActivity.class);
    startActivity(intent);
  }

  public void RefreshMenu() {

  }

  /**
   * Request codes that onActivityResult uses to tell an edit result from an add result; INDEXITEM
   * is the extra key that carries the position of the row to replace.
   */
  private final int EDITBYBARCODE = 10;
  private final int ADDBARCODE = 11;
  private final String INDEXITEM = "iItem";
}
