/*
 * Loads bitmaps by URL through two caches: an in-memory map of soft references and files in the
 * app's cache directory. loadDrawable returns a bitmap from memory at once, or returns null and
 * queues a download. The result then comes back to the ImageCallback through a Handler.
 * loadImageFromUrl downloads the file if it is not on disk yet, then decodes it with a sample size
 * chosen from the file size. The static isCompress flag is shared by all instances and used up by
 * the next decode.
 */
package com.android.manbu.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	/**
	 * Every access synchronizes on the map itself; the garbage collector may clear a soft
	 * reference under memory pressure, after which the image is loaded again.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>(); // 下载缓存
	private BlockingQueue queue = new LinkedBlockingQueue();

	public static boolean isCompress = false; // 为true时下一张图片不压缩(用以决定图片的压缩比例)

	/**
	 * Because the queue is unbounded, the pool keeps to its single core thread, and extra
	 * downloads wait in the queue in order.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 50, 180, TimeUnit.SECONDS, queue);

	/**
	 * 
	 * 描述：清除缓存中的图片.
	 * @return void
	 */
	public void clear() {
		if (imageCache != null) {
			synchronized (imageCache) {
				imageCache.clear();
			}
		}
	}

	/**
	 * 
	 * 描述：加载图片.
	 * @param context
	 * @param imageUrl
	 * @param imageCallback
	 * @return Bitmap
	 */
	public Bitmap loadDrawable(final Context context, final String imageUrl, final ImageCallback imageCallback) {
		// An entry whose soft reference was cleared falls through to a new load, as if it were
		// missing.
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
				Bitmap pic = softReference.get();
				if (pic != null) {
					return pic;
				}
			}
		}

		// Created on the calling thread, which must have a Looper; the callback runs on that
		// thread, and a failed load passes a null bitmap.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = loadImageFromUrl(context, imageUrl);
				synchronized (imageCache) {
					// A failed load stores a reference to null, so the next call finds no bitmap
					// and loads again.
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		});

		// Null means the image is pending; callers get it later through imageCallback.
		return null;
	}
	
	/**
	 * 
	 * 描述：加载图片.
	 * @param context
	 * @param imageUrl
	 * @return Bitmap
	 */
	public static Bitmap loadImageFromUrl(Context context, String imageUrl) {
		Bitmap bitmap = null;
		String imageFileName = "";
				
		if (imageUrl == null) {
			return null;
		}

		//以图片URL的末尾部分作为图片的文件名
		if ((imageUrl != null) && (imageUrl.length() != 0))  
	    {
			// Keeps the last path segment plus the 8 characters before the last slash, replacing
			// slashes with underscores. For example, ".../photos/abcdefgh/a.png" becomes
			// "abcdefgh_a.png". The URL needs at least 8 characters before its last slash, or
			// substring throws.
			imageFileName = imageUrl.substring(imageUrl.lastIndexOf("/") - 8 ).replace("/", "_");
	    }
		
		File tempFile = new File(context.getCacheDir(), imageFileName);

		if (!tempFile.exists() && !tempFile.isDirectory()) // 缓存文件不存在
		{
			FileOutputStream fos = null;
			InputStream is = null;
			int ch;
			try {
				fos = new FileOutputStream(tempFile);
				is = new URL(imageUrl).openStream();
				// Copies the response byte by byte into the cache file before any decoding
				// happens.
				ch = is.read();
				while (ch != -1) {
					fos.write(ch);
					ch = is.read();
				}
				fos.close();
				is.close();

				// 对下载的图片进行压缩处理
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A true value forces one full-size decode and is then reset, so it affects only
				// the next image loaded by any instance.
				if (isCompress) {
					options.inSampleSize = 1;
					isCompress = false;
				} else {
					// The sample size grows with file size. For example, a 102400-byte file falls
					// in 51200 to 307200 and gets inSampleSize 4, which decodes at a quarter of
					// the width and height.
					if (tempFile.length() < 20480) { // 0-20k
						options.inSampleSize = 1;
					} else if (tempFile.length() < 51200) { // 20-50k
						options.inSampleSize = 2;
					} else if (tempFile.length() < 307200) { // 50-300k
						options.inSampleSize = 4;
					} else if (tempFile.length() < 819200) { // 300-800k
						options.inSampleSize = 6;
					} else if (tempFile.length() < 1048576) { // 800-1024k
						options.inSampleSize = 8;
					} else { // >1024k
						options.inSampleSize = 10;
					}
				}
				// RGB_565 uses 2 bytes per pixel and no alpha; the purgeable flags let older
				// Android versions reclaim the pixel memory.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;

				bitmap = BitmapFactory.decodeFile(tempFile.getPath(), options);
			} catch (IOException e) {
				Log.e(TAG, e.toString() + "图片下载及保存时出现异常！");
				closeQuietly(is);
				closeQuietly(fos);
				tempFile.delete();
			}
		} else {
			// 对缓存的图片进行压缩处理
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (isCompress) {
				options.inSampleSize = 1;
				isCompress = false;
			} else {
				if (tempFile.length() < 20480) { // 0-20k
					options.inSampleSize = 1;
				} else if (tempFile.length() < 51200) { // 20-50k
					options.inSampleSize = 2;
				} else if (tempFile.length() < 307200) { // 50-300k
					options.inSampleSize = 4;
				} else if (tempFile.length() < 819200) { // 300-800k
					options.inSampleSize = 6;
				} else if (tempFile.length() < 1048576) { // 800-1024k
					options.inSampleSize = 8;
				} else { // >1024k
					options.inSampleSize = 10;
				}
			}
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;

			bitmap = BitmapFactory.decodeFile(tempFile.getPath(), options);
		}

		return bitmap;
	}

	/**
	 * Closes a stream while ignoring close errors and null, so the cleanup in the catch block
	 * cannot throw.
	 */
	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Called on the thread that called loadDrawable, with null if the load failed.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}
}
