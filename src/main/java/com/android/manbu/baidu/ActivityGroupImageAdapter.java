/*
 * Supplies the cells of a five-slot bottom tab bar. getCount returns the number given to the
 * constructor, and getView builds a fresh cell with a fixed icon and label for positions 0 to 4.
 * The cell whose position equals the focus index gets a highlight background. SetFocus changes
 * that index and invalidates the adapter so the bar redraws.
 */
package com.android.manbu.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manbu.R;

public class ActivityGroupImageAdapter extends BaseAdapter {
	private LayoutInflater layoutinflater;
	/**
	 * Starts at 0, so the first cell is highlighted until SetFocus is called.
	 */
	private int index = 0;
	private View myview;
	private int bottomnum;

	public ActivityGroupImageAdapter(Context c, int bottomnum) {
		super();
		this.bottomnum = bottomnum;
		layoutinflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return bottomnum;
	}

	public void SetFocus(int index) {
		this.index = index;
		// Makes the attached widget treat its current cells as stale and ask getView for each cell
		// again, which applies the new highlight.
		notifyDataSetInvalidated();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored; myview only holds the
		// most recent cell.
		myview = layoutinflater.inflate(R.layout.group_bottom_item, null);

		ImageView imageview = (ImageView) myview
				.findViewById(R.id.imageview_bottom);
		TextView textview = (TextView) myview
				.findViewById(R.id.textview_bottom);

		// Positions above 4 get neither icon nor label, so a count above 5 yields blank cells.
		if (position == 0) {
			imageview.setBackgroundResource(R.drawable.shouye);
			textview.setText("首页");
		}
		if (position == 1) {
			imageview.setBackgroundResource(R.drawable.dingwei);
			textview.setText("定位");
		}
		if (position == 2) {
			imageview.setBackgroundResource(R.drawable.ditu);
			textview.setText("地图");
		}
		if (position == 3) {
			imageview.setBackgroundResource(R.drawable.yingyong);
			textview.setText("我的应用");
		}
		if (position == 4) {
			imageview.setBackgroundResource(R.drawable.gengduo);
			textview.setText("更多");
		}

		if (position == index) {
			myview.setBackgroundResource(R.drawable.home_btn_bg_d);
		} else {
			// Resource id 0 clears the background, so only the focused cell is highlighted.
			myview.setBackgroundResource(0);
		}

		return myview;
	}

}
