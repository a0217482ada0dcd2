package com.android.manbu.baidu;

import java.util.HashMap;

/**
 * 按扩展名区分媒体类型
 */
public class MediaUtils {
	private static HashMap<String, String> mContentTypes = new HashMap<String, String>();

	static {
		mContentTypes.put("jpg", "photo");
		mContentTypes.put("jpeg", "photo");
		mContentTypes.put("png", "photo");
		mContentTypes.put("gif", "photo");
		mContentTypes.put("bmp", "photo");
	}

	/**
	 * 扩展名对应的类型：图片为photo，其他为""
	 * @param fileFormat 扩展名，不含点
	 * @return
	 */
	public static String getContentType(String fileFormat) {
		if (StringUtils.isBlank(fileFormat)) {
			return "";
		}
		String type = mContentTypes.get(fileFormat.toLowerCase());
		return type == null ? "" : type;
	}
}
