/*
 * Binds news rows to recycled list item views that keep their child views in a tag-stored holder;
 * each row is a map with "imageurl", "title" and "time" keys. Images come through an
 * AsyncImageLoader, and each ImageView is tagged with its URL so that the loader's callback can
 * find the matching view in the ListView. clearImageCache lets the owner drop the loader's cache.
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

public class ZixunImageAndTextListAdapter extends BaseAdapter {
	/******资讯列表*****/
	private ArrayList<HashMap<String, Object>> gArrayList;
	private LayoutInflater inflater;

	/***
	 * 异步加载图片
	 **/
	private AsyncImageLoader asyncImageLoader;
	private Context context;
	private InfoHelper helper;
	/**
	 * Searched by tag in the image callback, so it must be the ListView these rows are shown in,
	 * or loaded images are never placed.
	 */
	private ListView listview;

	public ZixunImageAndTextListAdapter(Activity activity,
			ArrayList<HashMap<String, Object>> pArrayList, ListView lv) {
		listview = lv;
		asyncImageLoader = new AsyncImageLoader();
		inflater = activity.getLayoutInflater();
		gArrayList = pArrayList;
		context = activity;
	}

	public void clearImageCache() {
		if (null != asyncImageLoader) {
			asyncImageLoader.clear();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		// Only a fresh view is inflated and has its children looked up; a recycled view already
		// carries its holder as its tag.
		if (convertView == null) {
			holder = new ViewHolder1();
			convertView = inflater.inflate(R.layout.item, null);
			holder.iv_icon = ((ImageView) convertView
					.findViewById(R.id.iv_item));
			holder.tv_titile = ((TextView) convertView
					.findViewById(R.id.tv_item));
			holder.tv_time = ((TextView) convertView
					.findViewById(R.id.tv_time));
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder1) convertView.getTag();

		}
		// 新闻图片的处理
		String imageUrl = gArrayList.get(position).get("imageurl").toString();
		if (imageUrl != null && !imageUrl.equals("")) {
			// The tag is set before loading so that, if the row is later recycled for another URL,
			// findViewWithTag no longer matches it and a late bitmap is dropped.
			holder.iv_icon.setTag(imageUrl);
			Bitmap bt = asyncImageLoader.loadDrawable(context, imageUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageBitmap(imageDrawable);
							}
						}
					});
			// A null return shows the placeholder until the callback supplies the bitmap.
			if (bt == null) {
				holder.iv_icon
						.setImageResource(R.drawable.no_carlist);
			} else {
				holder.iv_icon.setImageBitmap(bt);
			}
		} else {
			// Clearing the tag stops a pending callback for the row's previous URL from finding
			// this view.
			holder.iv_icon.setTag(null);
			holder.iv_icon.setImageResource(R.drawable.no_carlist);
		}

		holder.tv_titile.setText(gArrayList.get(position).get("title")
				.toString());
		holder.tv_time.setText(gArrayList.get(position).get("time")
				.toString());
		return convertView;
	}

	public int getCount() {
		return gArrayList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder1 {
		ImageView iv_icon;
		TextView tv_titile;
		TextView tv_time;
	}
}
