/*
 * Feeds a spinner with modelShop items, building each collapsed and dropdown row from one custom
 * layout that shows the item's name, its sORG value and a logo decoded from the item's image
 * bytes, with a default drawable when those bytes are null.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.List;

public class SpnAdapterAsset extends ArrayAdapter<modelShop> {
	
	Context ctx;
	
	public SpnAdapterAsset(Context context,  int textViewResourceId,	List<modelShop> objects) {
		super(context, textViewResourceId, objects);
		ctx = context;
	}

	/**
	 * Inflates a new row on every call, fills both text views from the item at position, then
	 * picks the image: a null byte array gets the default drawable, and any other array is decoded
	 * into a bitmap.
	 */
	public View getCustomView(int position, View convertView,	ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.spn_custom_asset, parent, false);
		TextView tvTitle = (TextView) row.findViewById(R.id.tvName);
		TextView tvOwner = (TextView) row.findViewById(R.id.tvOrg);
		
		tvTitle.setText(getItem(position).getName());
		tvOwner.setText(getItem(position).getsORG());
		
		byte[] BLOB_ORG_Logo = getItem(position).getImage();
		ImageView imageView = (ImageView) row.findViewById(R.id.imagelogo);
		if (BLOB_ORG_Logo == null){
			imageView.setImageResource(R.drawable.iv_image);
		}else{
			// BitmapFactory returns null for bytes it cannot decode, and setImageBitmap with null
			// leaves the image view empty.
			Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(BLOB_ORG_Logo));
			imageView.setImageBitmap(bitmap);
		}
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The dropdown rows and the collapsed view share the same layout and code path.
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}



}
