/*
 * Shows rows of the local all-tab table in a ListView, loading them page by page.
 * GetDataFromLocalStorage asks dbAlltab for intLimit rows starting at intStartOffset, appends them
 * to the adapter's list and advances the offset by the rows read, so each call continues where the
 * last stopped. Reaching the end of the list triggers the next page, and the refresh button
 * discards the adapter and starts again from offset 0.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class LocalStorageFlage extends Fragment implements View.OnClickListener{
	protected String PACKAGE_NAME;
	protected String TABS_TITLE;
	private ImageView imageViewBitmap;
	String qrCodeData = "";
	protected LayoutInflater pp_propInflater;
	protected RelativeLayout pp_InputAreaInEditPage;
	protected View thisFragView;
	protected RelativeLayout rl_FirstLevelLayout;
	iXSactAdapter mDataAdapter = null;
	/**
	 * Backing list of the current adapter; the refresh button replaces both together.
	 */
	ArrayList<modelListAlltab> mXSactHeadList;
	/**
	 * Number of rows already loaded, used as the query offset; intLimit is the page size.
	 */
	int intStartOffset = 0;
	int intLimit = 4;

	boolean boolGetDataFromCloud = false;
	boolean boolLoadingInProgress = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		_Global.getPackageName();

		// Inflate XML to a view and add to container
		thisFragView = inflater.inflate(R.layout.rl_localstorage, container, false);
		ListView listData = (ListView) thisFragView.findViewById(R.id.listView);
		mXSactHeadList = new ArrayList<modelListAlltab>();
		mDataAdapter = new iXSactAdapter(
				getContext(),
				R.layout.lv_alltab_list, 
				mXSactHeadList);
	
		listData.setAdapter(mDataAdapter);
		listData.setTextFilterEnabled(true);
		// Row taps read the tapped model but take no further action.
		listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				modelListAlltab o = (modelListAlltab) parent.getItemAtPosition(position);
			}
		});
		
		listData.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Load the next page when the end of the list is reached
				if(firstVisibleItem+visibleItemCount == totalItemCount){
					// The check also holds when all rows fit on screen, including an empty list
					// where 0 + 0 equals 0, so each scroll callback there runs another query; once
					// the table is exhausted those queries return empty pages and add nothing.
					GetDataFromLocalStorage();
				}
				
				
			}
		});
		
		ImageView imgRefresh = (ImageView) thisFragView.findViewById(R.id.btrefesh);
		imgRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setup the alpha on start
				Animation anim = new AlphaAnimation(0.5f, 1.0f);
				anim.setDuration(800); // start at 50% alpha, take 0.8 seconds to fade to 100%
				anim.setStartOffset(300); // start in 0.3 seconds
				imgRefresh.startAnimation(anim);
				// A fresh list and adapter drop the rows already shown; the scroll listener and
				// GetDataFromLocalStorage use the mDataAdapter field, so later pages go to this
				// new adapter.
				mXSactHeadList = new ArrayList<modelListAlltab>();
				mDataAdapter = new iXSactAdapter(
						getContext(),
						R.layout.lv_alltab_list, 
						mXSactHeadList);
				listData.setAdapter(mDataAdapter);
				
				// Offset and page size go back to their starting values so the reload begins at
				// the first row.
				intStartOffset = 0;
				intLimit = 4;
				GetDataFromLocalStorage();
				

			}
		});
		
		

		// Loads the first page of up to intLimit rows when the view is created.
		GetDataFromLocalStorage();

		
		pmethInit1();

		
		return thisFragView;
		
	}

	/**
	 * Loads one page and appends it. Example: with intLimit 4, a first call at offset 0 reading 4
	 * rows leaves offset 4; a next call returning 2 rows leaves 6; the following call gets an
	 * empty page. The loop reads exactly getCount rows, relying on moveToFirst before it and
	 * moveToNext at the end of each pass.
	 */
	private void GetDataFromLocalStorage() {

		boolLoadingInProgress = true;

		
		dbAlltab mDb = new dbAlltab(getContext());
		Cursor mCursor = mDb.getAllData(intLimit,intStartOffset,null);
		int intXSactTotal = 0;

		if (mCursor != null) {
			intXSactTotal = mCursor.getCount();
			mCursor.moveToFirst();
		}		

		// An empty page, such as after the last record, only records the flag and closes the
		// cursor; nothing is cleared or shown.
		if (intXSactTotal == 0) {
			boolGetDataFromCloud = true;
			if (mCursor != null) mCursor.close();
		}
		else{
			String strComtab, strCuacc, strOrg, strPackageName, strTime, strCodINUM = "";
			for(int k=0; k < intXSactTotal; k++){
				// The offset grows per row read rather than by intLimit, so a short last page
				// still leaves it at the right position for a later call.
				intStartOffset += 1;
				strComtab = mCursor.getString(mCursor.getColumnIndex("altab_comtab"));
				strCuacc = mCursor.getString(mCursor.getColumnIndex("s_real_cuacc"));
				strOrg = mCursor.getString(mCursor.getColumnIndex("s_real_orgcode"));
				strPackageName = mCursor.getString(mCursor.getColumnIndex("s_real_package_name"));
				strTime = mCursor.getString(mCursor.getColumnIndex("s_save_timestamp_upd_edit"));
				strCodINUM = mCursor.getString(mCursor.getColumnIndex("s_code_inumber"));

				modelListAlltab model = new modelListAlltab();
				model.setsRealCommontab(strComtab);
				model.setsRealOrg(strOrg);
				model.setsRealCuacc(strCuacc);
				model.setsRealPackaename(strPackageName);
				model.setsRealTime(strTime);
				model.setsCodeINUM(strCodINUM);
				//add model to list
				mDataAdapter.add(model);
				mCursor.moveToNext();

			}

			mCursor.close();
			// One notification after the loop redraws the list with all appended rows, since the
			// adapter's add does not notify.
			mDataAdapter.notifyDataSetChanged();
		}
	}


	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}


		
	@Override
	public void onDetach() {
		super.onDetach();

	}
	
	/**
	 * Tags the fragment view with the fragment itself and prepares a RelativeLayout that is full
	 * width, wraps its content's height and is aligned to the bottom of its parent, with a mostly
	 * transparent black ARGB background.
	 */
	protected void pmethInit1(){
		thisFragView.setTag(this);

		//Initialise the appropriate Inflater object
		
		pp_propInflater = getActivity().getLayoutInflater();
	   	 
		pp_InputAreaInEditPage = new RelativeLayout(getActivity());
	   	 
		RelativeLayout.LayoutParams rlpv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlpv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		
		
		pp_InputAreaInEditPage.setBackgroundColor(0x18000000);
		pp_InputAreaInEditPage.setGravity(Gravity.LEFT);
	   	 
		//reset/assign the appropriate layout parameter attribute of the containing view object
	   	 
		pp_InputAreaInEditPage.setLayoutParams(rlpv);
	
	}

	/**
	 * ArrayAdapter over modelListAlltab that recycles row views through a HeadViewHolder stored as
	 * the row tag.
	 */
	private class iXSactAdapter extends ArrayAdapter<modelListAlltab> {
		Context ctx;
		int layoutResourceId;

		private ArrayList<modelListAlltab> pXSactHeadList=null;

		public iXSactAdapter(Context context, int resource,
												ArrayList<modelListAlltab> objects) {
			super(context, resource, objects);
			ctx = context;
			pXSactHeadList = objects;
			layoutResourceId = resource;
		}
		
		@Override
		public void add(modelListAlltab object) {
			pXSactHeadList.add(object);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			HeadViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));
			// A row is inflated and its six text views looked up only when no recycled view is
			// offered; recycled rows reuse the holder from their tag.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new HeadViewHolder();
				
				holder.txtComtab = (TextView) row.findViewById(R.id.txtComtab);
				holder.txtCuacc = (TextView) row.findViewById(R.id.txtCuacc);
				holder.txtOrgCode = (TextView) row.findViewById(R.id.txtOrgCode);
				holder.txtTime = (TextView) row.findViewById(R.id.txtTime);
				holder.txtpackage = (TextView) row.findViewById(R.id.txtpackage);
				holder.txtCodINUM = (TextView) row.findViewById(R.id.txtCodINUM);
				row.setTag(holder);
				
			
			} else {
				holder = (HeadViewHolder) row.getTag();

			}
		
			modelListAlltab xSactHead = pXSactHeadList.get(position);
			holder.txtComtab.setText(xSactHead.getsRealCommontab());
			holder.txtCuacc.setText(xSactHead.getsRealCuacc());
			holder.txtOrgCode.setText(xSactHead.getsRealOrg());
			holder.txtTime.setText(xSactHead.getsRealTime());
			holder.txtpackage.setText(xSactHead.getsRealPackaename());
			holder.txtCodINUM.setText(xSactHead.getsCodeINUM());
			return row;
		}

		// ViewHolder is a inner class
		private class HeadViewHolder {
			TextView txtComtab;
			TextView txtCuacc;
			TextView txtOrgCode;
			TextView txtTime;
			TextView txtpackage;
			TextView txtCodINUM;

		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home is consumed here with no action.
		if (id == android.R.id.home) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

	}
	
	

}
