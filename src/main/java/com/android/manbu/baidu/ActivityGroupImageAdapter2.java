/*
 * Supplies the cells of a three-item menu bar in the same way as the five-slot tab adapter. The
 * count comes from the constructor, positions 0 to 2 get fixed icons and labels, and the position
 * equal to the focus index is highlighted. SetFocus moves the highlight and invalidates the
 * adapter so all cells are rebuilt.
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

public class ActivityGroupImageAdapter2 extends BaseAdapter
{
	private LayoutInflater layoutinflater;
	/**
	 * Starts at 0, so the first item is highlighted first.
	 */
	private int index=0; 
	private View myview;
	private int bottomnum;
	
	public ActivityGroupImageAdapter2(Context c,int bottomnum)
	{
		super();	
		this.bottomnum = bottomnum;
		layoutinflater = LayoutInflater.from(c);
	}
	


	@Override
	public int getCount() {
		return bottomnum;
	}

	public void SetFocus(int index){
		this.index = index;
		// Invalidating makes the widget call getView for every cell again, which redraws the
		// highlight.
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
		// Inflates a new cell each time without reusing convertView; myview keeps only the latest
		// one.
		myview = layoutinflater.inflate(R.layout.group_bottom_item, null);
		
		ImageView imageview = (ImageView) myview.findViewById(R.id.imageview_bottom);
		TextView textview = (TextView) myview.findViewById(R.id.textview_bottom);

		// Positions 3 and above get no icon or label, so a count above 3 shows blank cells.
		if (position == 0) {
			imageview.setBackgroundResource(R.drawable.menu_icon_1);
			textview.setText("功能介绍");
		}
		if (position == 1) {
			imageview.setBackgroundResource(R.drawable.menu_icon_2);
			textview.setText("使用向导");
		}
		if (position == 2) {
			imageview.setBackgroundResource(R.drawable.menu_icon_3);
			textview.setText("许可协议");
		}
		if (position == index) {
			myview.setBackgroundResource(R.drawable.home_btn_bg_d);
		} else {
			// Resource id 0 clears the background of cells that are not focused.
			myview.setBackgroundResource(0);
		}

		return myview;
	}


}
