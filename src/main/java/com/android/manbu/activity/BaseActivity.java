package com.android.manbu.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 带图片选取辅助方法的Activity基类
 */
public class BaseActivity extends Activity {
	// 当前界面
	protected BaseActivity instance;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mContext = getApplicationContext();
	}

	/**
	 * 按文件名从系统图库取图片的缩略图
	 * @param imgName 图片文件名，如 a.jpg
	 * @param kind MediaStore.Images.Thumbnails.MINI_KIND 或 MICRO_KIND(3)
	 * @return 图库中没有这张图片时为null
	 */
	protected Bitmap loadImgThumbnail(String imgName, int kind) {
		Bitmap bitmap = null;
		String[] projection = { MediaStore.Images.Media._ID };
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.DISPLAY_NAME + "=?",
				new String[] { imgName }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						getContentResolver(), cursor.getLong(0), kind, options);
			}
			cursor.close();
		}
		return bitmap;
	}

	/**
	 * 取图库Uri(content://)对应的图片文件路径
	 * @param uri
	 * @return 查不到时为null
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
