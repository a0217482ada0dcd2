/*
 * Keeps a map point and a name for a car label, along with a black, anti-aliased 24-size text
 * paint and a background paint built once in the constructor; setPosAndName stores the point and
 * name.
 */
package com.android.manbu.baidu;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CarInfoOverlay extends Overlay {
	private GeoPoint mPos;
	private String mName;
	private Paint mTextPaint = new Paint();
	private Paint mTextBg;
	private Rect mTextRect;
	public CarInfoOverlay()
	{
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(24.0f);
		
		mTextBg = new Paint();
		// Alpha 170 of 255 makes the label background partly see-through.
		mTextBg.setColor(Color.argb(170,170,150,225));

		mTextRect = new Rect();
	}
	public void setPosAndName(GeoPoint pos, String name)
	{
		mPos = pos;
		mName = name;
	}
}
