package com.prilalio.posonline.baidu.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class DrawableMessageIcon {


	public static Bitmap generatorContactCountIcon(Bitmap iconBitmap, int contacyCount) {
	    Bitmap icon = Bitmap.createBitmap(27, 27, Bitmap.Config.ARGB_8888);

	    Canvas canvas = new Canvas(icon);

	    // copy the original icon
	    Paint photoPaint = new Paint();
	    photoPaint.setDither(true);
	    photoPaint.setFilterBitmap(true);
	    Rect src = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
	    Rect dst = new Rect(0, 0, 27, 27);
	    canvas.drawBitmap(iconBitmap, src, dst, photoPaint);
	    
	    //paint number
	    if (contacyCount >= 10 && contacyCount < 100)
	    {
	    	Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		    numberPaint.setColor(Color.WHITE);
		    numberPaint.setTextSize(12);
		    numberPaint.setTypeface(Typeface.DEFAULT_BOLD); 
		    canvas.drawText(String.valueOf(contacyCount), 6, 16, numberPaint); 
	    }
	    else if (contacyCount >= 100)
	    {
	    	Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		    numberPaint.setColor(Color.WHITE);
		    numberPaint.setTextSize(10);
		    numberPaint.setTypeface(Typeface.DEFAULT_BOLD); 
		    canvas.drawText(String.valueOf(contacyCount), 4, 16, numberPaint); 
	    }
	    else
	    {
	    	Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		    numberPaint.setColor(Color.WHITE);
		    numberPaint.setTextSize(18);
		    numberPaint.setTypeface(Typeface.DEFAULT_BOLD); 
		    canvas.drawText(String.valueOf(contacyCount), 8, 19, numberPaint); 
	    }

	    return icon;
	}
	
}
