package com.prilalio.posonline.baidu.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PublicClass {
	private static Context mContext;

	public PublicClass(Context context) {
		mContext = context;
	}

	/**
	 * 打开下载好的安装包，交给系统安装程序
	 * @param file
	 */
	public static void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
