/*
 * Shows the rows of one table as a list whose contents, text and click behaviour come from
 * subclass hooks. onCreate builds the adapter over mRows and wires taps and long presses to
 * onRowClick and onRowLongClick. Each onResume calls reload, which empties mRows, lets loadRows
 * refill it (usually through addRows), refreshes the list and shows the empty label when nothing
 * came back. The adapter is made in onCreate, so reload relies on onCreate having run first, which
 * the activity lifecycle ensures.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shared body of the small master lists (promotion product groups, services, e-Tax documents,
 * stored images, bank accounts, team roles): the rows of one table as a title and a detail line,
 * reloaded in onResume, with an optional add button (onClickAdd).
 */
public abstract class SimpleRowListActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by the adapter to inflate rows.
     */
    Context ctx;
    /**
     * Backing list of the adapter; it is cleared and refilled in place, never replaced, so the
     * adapter keeps showing the same list.
     */
    ArrayList<ContentValues> mRows = new ArrayList<>();
    ArrayAdapter<ContentValues> mAdapter;

    /** Fills mRows. */
    abstract void loadRows();

    /**
     * Text for the row's first line; str turns a missing or null value into "".
     */
    abstract String getRowTitle(ContentValues cv);

    abstract String getRowDetail(ContentValues cv);

    /**
     * Default ignores taps; a subclass overrides this to act on the tapped row's values.
     */
    void onRowClick(ContentValues cv) {
    }

    void onRowLongClick(ContentValues cv) {
    }

    /** Picture shown left of a row, or null for none. */
    Bitmap getRowImage(ContentValues cv) {
        return null;
    }

    /** Whether the add button shows. */
    boolean hasAdd() {
        return false;
    }

    public void onClickAdd(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_simple_list);
        ctx = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // hasAdd is read only here, so the button's visibility is fixed once the screen is
        // created.
        findViewById(R.id.scrBtnAdd).setVisibility(hasAdd() ? View.VISIBLE : View.GONE);

        mAdapter = new ArrayAdapter<ContentValues>(this, R.layout.scr_row_two_line, mRows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and every field below, including the image visibility,
                // is set again each time, so a reused row never keeps the previous row's picture.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(ctx).inflate(R.layout.scr_row_two_line, parent, false);
                ContentValues cv = mRows.get(position);
                ((TextView) row.findViewById(R.id.scrRowTitle)).setText(getRowTitle(cv));
                ((TextView) row.findViewById(R.id.scrRowDetail)).setText(getRowDetail(cv));
                ImageView img = (ImageView) row.findViewById(R.id.scrRowImage);
                Bitmap bm = getRowImage(cv);
                img.setVisibility(bm == null ? View.GONE : View.VISIBLE);
                img.setImageBitmap(bm);
                return row;
            }
        };
        ListView lv = (ListView) findViewById(R.id.scrListView);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(mRows.get(position));
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onRowLongClick(mRows.get(position));
                // Returning true consumes the long press, so the normal tap handler does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on screens opened from this list show on
        // return.
        reload();
    }

    void reload() {
        // Emptied first because loadRows appends; without this, each resume would repeat every
        // row.
        mRows.clear();
        loadRows();
        mAdapter.notifyDataSetChanged();
        // The empty label shows only when loadRows added no rows.
        findViewById(R.id.scrTxtEmpty).setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Adds every row of the cursor to mRows and closes it. */
    void addRows(Cursor c) {
        // A null cursor adds nothing.
        if (c == null) return;
        // An empty cursor fails moveToFirst, so the loop is skipped but the cursor is still
        // closed.
        if (c.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                mRows.add(cv);
            } while (c.moveToNext());
        }
        // The cursor is closed here, so the caller must not use it afterwards.
        c.close();
    }

    /**
     * For example, a key that is absent or holds null gives "", and a number is returned as its
     * text form.
     */
    static String str(ContentValues cv, String key) {
        String s = cv.getAsString(key);
        return s == null ? "" : s;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's home arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
