package com.android.manbu.baidu;

/**
 * 文件路径工具
 */
public class FileUtils {

	/**
	 * 取路径中的文件名，如 /sdcard/a/b.jpg 得 b.jpg
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		if (StringUtils.isBlank(filePath)) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}

	/**
	 * 取文件的扩展名(不含点)，如 /sdcard/a/b.jpg 得 jpg，没有扩展名时为""
	 * @param fileName
	 * @return
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isBlank(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		if (point < 0 || point < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(point + 1);
	}
}
