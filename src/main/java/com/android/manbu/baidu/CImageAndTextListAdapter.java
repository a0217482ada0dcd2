/*
 * Feeds a ListView with one row per map in the list, showing the map's "BrandImg" picture and
 * "ObjectName" text. Row views are inflated once and reused through a holder stored in each view's
 * tag. Pictures come from an AsyncImageLoader. A bitmap it returns at once is shown directly.
 * Otherwise a placeholder is shown, and the loader's callback later finds the right ImageView in
 * the ListView by its URL tag.
 */
package com.android.manbu.baidu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manbu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CImageAndTextListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;
	private ArrayList<HashMap<String, Object>> gArrayList;
	private InfoHelper helper;
	/**
	 * Holds a row's two child views so a reused row skips the findViewById lookups.
	 */
	static class ViewHolder1 {
		ImageView lv_item;
		TextView tv_item;
	}

	public void clearImageCache() {
		if (asyncImageLoader != null) {
			asyncImageLoader.clear();
		}
	}

	private Context context;

	public CImageAndTextListAdapter(Activity activity,
			ArrayList<HashMap<String, Object>> gArrayList, ListView listView) {
		listview = listView;
		asyncImageLoader = new AsyncImageLoader();
		inflater = activity.getLayoutInflater();
		this.gArrayList = gArrayList;
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder1();
			convertView = inflater.inflate(R.layout.item, null);
			viewHolder.lv_item = (ImageView) convertView
					.findViewById(R.id.iv_item);
			viewHolder.tv_item = (TextView) convertView
					.findViewById(R.id.tv_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder1) convertView.getTag();

		}
		// toString() throws if the map has no "BrandImg" entry or maps it to null, so the check
		// below only guards the resulting string.
		String imageUrl = gArrayList.get(position).get("BrandImg").toString();
		if (imageUrl != null && !imageUrl.equals("")) {
			// The URL tag is how the callback finds this row's view. A recycled row takes the new
			// URL, so a late image for its old URL no longer lands here.
			viewHolder.lv_item.setTag(imageUrl);
			Bitmap cachedImage = asyncImageLoader.loadDrawable(this.context,
					imageUrl, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							// 根据tag找到对应的imageview
							ImageView imageViewByTag = (ImageView) listview
									.findViewWithTag(imageUrl);
							// The lookup finds nothing once the row has scrolled away and been
							// reused for another URL.
							if (imageViewByTag != null && imageDrawable != null)
								imageViewByTag.setImageBitmap(imageDrawable);

						}
					});

			if (cachedImage == null) {
				viewHolder.lv_item.setImageResource(R.drawable.no_carlist);
			} else {
				viewHolder.lv_item.setImageBitmap(cachedImage);
			}
		} else {
			// Clearing the tag keeps a pending load for this view's earlier URL from drawing into
			// it.
			viewHolder.lv_item.setTag(null);
			viewHolder.lv_item.setImageResource(R.drawable.no_carlist);
		}
		viewHolder.tv_item.setText(gArrayList.get(position).get("ObjectName")
				.toString());

		return convertView;
	}

	@Override
	public int getCount() {
		return gArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
