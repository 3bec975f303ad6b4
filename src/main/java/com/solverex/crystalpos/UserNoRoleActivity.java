/*
 * Shows the user accounts that have no role, read from dbUserRole.getUserNoRole(null), as a
 * tappable list, and hands the tapped account back to the starting activity as the result extra
 * "s_user_role_cuacc" before closing. onCreate sets up the action bar, the list with a hidden
 * load-more footer and the adapter, then calls loadDataFromDB to fill it. The adapter's rows carry
 * the click handler that ends the screen. The options handler covers Up, settings and an add item
 * that opens SaleCreditNoteActivity.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class UserNoRoleActivity extends AppCompatActivity {
    Context ctx;
    /**
     * Created in onCreate over mXSactHeadList, so each add() in loadDataFromDB appends to that
     * same list, which getView reads back by position.
     */
    iXSactAdapter mDataAdapter=null;
    ArrayList<modelUserNoRole> mXSactHeadList;
    /**
     * Footer row inflated from ll_load_more; it is attached to the list but kept GONE, and nothing
     * here makes it visible.
     */
    View loadMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_user_no_role);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActionBar ab = (this).getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ctx = this;
        setTitle("เลือกพนักงานเข้าทีม");
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Get a reference for the Footer to be displayed
        loadMoreView = mInflater.inflate(R.layout.ll_load_more, null, false);
        // Get a reference for the ListView
        ListView listView = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter, the order older platform versions require for
        // list footers.
        listView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);
        mXSactHeadList = new ArrayList<modelUserNoRole>();
        mDataAdapter = new iXSactAdapter(this,R.layout.lv_cuaccc_list, mXSactHeadList);
        listView.setAdapter(mDataAdapter);
        listView.setTextFilterEnabled(true);
        // Reads the database on the main thread, so the list is filled before the first layout
        // pass.
        loadDataFromDB();
    }


    /**
     * Walks the cursor once, turning each row into a modelUserNoRole that carries only
     * s_user_role_cuacc. A null cursor leaves the list empty and skips both notify and close; an
     * empty cursor still notifies the adapter and is closed.
     */
    private void loadDataFromDB() {
        dbUserRole mdbMain = new dbUserRole(this);
        Cursor XSactCursor = mdbMain.getUserNoRole(null);
        if(XSactCursor!=null) {
            int totalItemsCount = XSactCursor.getCount();
            if(totalItemsCount>0) {
                XSactCursor.moveToFirst();
                for (int i = 0; i < totalItemsCount; i++) {
                    String cuacc = XSactCursor.getString(XSactCursor.getColumnIndex("s_user_role_cuacc"));

                    modelUserNoRole mXSactHead = new modelUserNoRole();
                    mXSactHead.setsCuacc(cuacc);
                    mDataAdapter.add(mXSactHead);
                    XSactCursor.moveToNext();
                }
            }
            // add() already notifies by default; this call also runs when the cursor has zero
            // rows.
            mDataAdapter.notifyDataSetChanged();
            XSactCursor.close();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is consumed with no action. Add opens SaleCreditNoteActivity and finishes this
        // screen, so Back from there does not return here.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }else if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }else if (item.getItemId() == R.id.action_add) {
            startActivity(new Intent(this, SaleCreditNoteActivity.class));
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }


    private void SignOut() {
        CsgProviderHelper _mGlob = new CsgProviderHelper();
        _mGlob.SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void RefreshMenu() {
        startActivity(new Intent(this, PosItemsViewActivity.class));
    }

    /**
     * Binds each account to lv_cuaccc_list and makes the whole row the selector; pXSactHeadList is
     * the activity's own list object, not a copy.
     */
    private class iXSactAdapter extends ArrayAdapter<modelUserNoRole> {
        Context ctx;
        int layoutResourceId;
        private ArrayList<modelUserNoRole> pXSactHeadList = null;

        public iXSactAdapter(Context context, int textViewResourceId,
                            ArrayList<modelUserNoRole> objects) {
            super(context, textViewResourceId, objects);
            this.ctx = context;
            this.pXSactHeadList = objects;
            this.layoutResourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));
            View row;
            HeadViewHolder holder = null;
            // Inflates and caches the TextView only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(this.layoutResourceId, parent,  false);
                holder = new HeadViewHolder();
                holder.textCuacc = (TextView) row.findViewById(R.id.textCuacc);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (HeadViewHolder) row.getTag();
            }
            // Final so the click listener below captures this position's item; the listener is
            // replaced on every bind, so a recycled row returns the account it now shows.
            final modelUserNoRole mu = pXSactHeadList.get(position);
            holder.textCuacc.setText(mu.getsCuacc());

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a caller that used startActivityForResult receives this extra; the
                    // result is set before finish so it is delivered.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("s_user_role_cuacc",mu.getsCuacc());
                    setResult(RESULT_OK,returnIntent);
                    finish();

                }
            });
            return row;
        }
        private class HeadViewHolder {
            TextView textCuacc;
        }
    }

}
