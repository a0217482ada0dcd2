/*
 * Loads remote images into list-row image views, serving them from a two-level memory cache when
 * it can and otherwise fetching them on an AsyncTask. Both caches are static, so all loader
 * instances share them. A hard LRU map holds up to ten bitmaps and pushes the least recently used
 * one into a map of soft references that the garbage collector may empty. On a cache miss, a
 * loadImage overload shows a placeholder and starts a task, and the task stores the downloaded
 * bitmap in the hard cache before drawing it. loadImageFromUrl instead saves the download under
 * the app's cache directory and decodes it from disk.
 */
package com.android.manbu.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.android.manbu.R;
import com.android.manbu.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @descrition 手机动态图片异步加载类
 * 
 * 
 */
public class HuoDongImageLoader {

	private static final String TAG = "ImageLoader";
	Context context;
	// 硬引用缓存支持的最大容量
	private static final int MAX_CAPACITY = 10;
	// 软引用缓存区
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			MAX_CAPACITY / 2);
	// 硬引用缓存区，当正在使用的缓存大小超过预设的MAX_CAPACITY时，就会把最久未用的置换到软引用缓存区
	public static HashMap<String, Bitmap> mHardCache = new LinkedHashMap<String, Bitmap>(
			MAX_CAPACITY / 2, 0.75f, true) {

		private static final long serialVersionUID = 1L;

		// LinkedHashMap calls this after each put; with access order on, the eldest entry is the
		// one least recently read or written.
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			// Eviction starts at the eleventh entry: the put that makes the size 11 moves the
			// oldest bitmap to the soft cache and drops it here, which leaves 10.
			if (size() > MAX_CAPACITY) {
				mSoftCache.put(eldest.getKey(), new SoftReference<Bitmap>(
						eldest.getValue()));
				return true;
			} else
				return false;
		}

	};

	public HuoDongImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Looks in the hard cache first, then in the soft cache, and returns null when neither holds a
	 * live bitmap for the URL. A soft hit is returned without being moved back into the hard
	 * cache.
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		// 先从硬引用缓存中获取
		synchronized (mHardCache) {
			// The lock guards the LinkedHashMap, which is not thread-safe and reorders itself even
			// on get because it uses access order.
			bitmap = mHardCache.get(url);
			if (bitmap != null) {
				// 如果找到的话，把元素移到LinkedHashMap的末尾，从而保证在LRU算法中是最后被删除
				mHardCache.remove(url);
				mHardCache.put(url, bitmap);
				return bitmap;
			}
		}
		// 如果硬引用缓存区找不到，去软引用缓存中找
		SoftReference<Bitmap> softReference = mSoftCache.get(url);
		// A cleared reference is removed so the stale entry does not linger, and the method then
		// returns null.
		if (softReference != null) {
			bitmap = softReference.get();
			if (bitmap != null)
				return bitmap;
			else
				// 软引用已经被gc回收
				mSoftCache.remove(url);
		}
		return bitmap;
	}

	//异步加载图片

	public void loadImage(String url, HomeActivity.ViewHolder2 holder) {
		// 首先从缓存中取数据
		Bitmap bitmap = getBitmapFromCache(url);
		// On a miss the placeholder is shown at once, and the task replaces it only if the
		// download succeeds; if it fails, the placeholder stays.
		if (bitmap == null) {
			holder.iv_1.setBackgroundResource(R.drawable.loading_bg);
			ImageLoadTask imageLoadTask = new ImageLoadTask();
			// 提交一个异步加载图片的任务
			// 参数1，加载图片的URL地址
			// 参数2，用于显示图片的ImageView控件
			imageLoadTask.execute(url, holder.iv_1, holder);
		} else {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			holder.iv_1.setBackgroundDrawable(bd);
		}
	}
	
	public void loadImage(String url, HomeActivity.ViewHolder3 holder) {
		// 首先从缓存中取数据
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap == null) {
			holder.iv_2.setBackgroundResource(R.drawable.loading_bg);
			ImageLoadTask imageLoadTask = new ImageLoadTask();
			// 提交一个异步加载图片的任务
			// 参数1，加载图片的URL地址
			// 参数2，用于显示图片的ImageView控件
			imageLoadTask.execute(url, holder.iv_2, holder);
		} else {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			holder.iv_2.setBackgroundDrawable(bd);
		}
	}
	
	public void loadImage(String url, HomeActivity.ViewHolder4 holder) {
		// 首先从缓存中取数据
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap == null) {
			holder.iv_3.setBackgroundResource(R.drawable.loading_bg);
			ImageLoadTask imageLoadTask = new ImageLoadTask();
			// 提交一个异步加载图片的任务
			// 参数1，加载图片的URL地址
			// 参数2，用于显示图片的ImageView控件
			imageLoadTask.execute(url, holder.iv_3, holder);
		} else {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			holder.iv_3.setBackgroundDrawable(bd);
		}
	}
	
	public void loadImage(String url, HomeActivity.ViewHolder5 holder) {
		// 首先从缓存中取数据
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap == null) {
			holder.iv_4.setBackgroundResource(R.drawable.loading_bg);
			ImageLoadTask imageLoadTask = new ImageLoadTask();
			// 提交一个异步加载图片的任务
			// 参数1，加载图片的URL地址
			// 参数2，用于显示图片的ImageView控件
			imageLoadTask.execute(url, holder.iv_4, holder);
		} else {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			holder.iv_4.setBackgroundDrawable(bd);
		}
	}
	
	public void loadImage(String url, HomeActivity.ViewHolder6 holder) {
		// 首先从缓存中取数据
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap == null) {
			holder.iv_5.setBackgroundResource(R.drawable.loading_bg);
			ImageLoadTask imageLoadTask = new ImageLoadTask();
			// 提交一个异步加载图片的任务
			// 参数1，加载图片的URL地址
			// 参数2，用于显示图片的ImageView控件
			imageLoadTask.execute(url, holder.iv_5, holder);
		} else {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			holder.iv_5.setBackgroundDrawable(bd);
		}
	}

	/**
	 * Each task carries one URL and its target view from doInBackground to onPostExecute through
	 * fields; params must be the URL string followed by the ImageView.
	 */
	class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		String url;
		ImageView iv;
		Bitmap drawable;

		@Override
		protected Bitmap doInBackground(Object... params) {
			url = (String) params[0];
			iv = (ImageView) params[1];
			// 从网络获取图片
			drawable = loadImageFromInternet(url);
			return drawable;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result means the download or the decode failed; the view keeps its
			// placeholder and nothing is cached.
			if (result != null) {
				// 把图片加入缓存中
				addImage2Cache(url, result);
				BitmapDrawable bd = new BitmapDrawable(drawable);
				// 给图片控件设置背景
				iv.setBackgroundDrawable(bd);
			}

		}
	}

	// 添加图片到缓存
	public void addImage2Cache(String url, Bitmap value) {
		// Null URLs or bitmaps are ignored, so nothing null is added to the cache here.
		if (value == null || url == null) {
			return;
		}
		synchronized (mHardCache) {
			mHardCache.put(url, value);
		}
	}

	// 从网络连接获取图片资源
	public Bitmap loadImageFromInternet(String url) {
		// Fetches the URL with a fresh HTTP client and decodes the body. It returns null on a
		// non-200 status, an empty entity, an undecodable body or an I/O error.
		Bitmap bitmap = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpParams params = client.getParams();
		// This sets a 5000 ms connect timeout; the next call sets a 5000-byte socket buffer, not a
		// read timeout.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSocketBufferSize(params, 5000);
		HttpGet httpGet = null;
		try {
			InputStream inputStream = null;
			httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			// 请求错误，终止
			int stateCode = response.getStatusLine().getStatusCode();
			if (stateCode != HttpStatus.SC_OK) {
				Log.d(TAG, "func [loadImage] stateCode=" + stateCode);
				return bitmap;
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					inputStream = entity.getContent();
					bitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					// The stream is closed and the entity consumed even when decoding throws,
					// which releases the connection.
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}

		} catch (ClientProtocolException e) {
			// Aborting the request before shutdown drops the half-read connection; the error is
			// printed and null is returned.
			httpGet.abort();
			e.printStackTrace();
		} catch (IOException e) {
			httpGet.abort();
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return bitmap;
	}

	// 下载图片并缓存到本地后加载，已缓存则直接从本地加载
	public Bitmap loadImageFromUrl(Context context, String imageUrl) {
		// Downloads once into the app cache directory and decodes from that file afterwards. The
		// file name is the last path segment plus the eight characters before its slash, with
		// slashes turned into underscores.
		Bitmap bitmap = null;
		String fileName = "";
		if (imageUrl == null)
			return bitmap;
		try {
			// Example: ".../abcdefgh/pic.jpg" gives "abcdefgh_pic.jpg", so any two URLs that share
			// those characters map to the same file.
			if ((imageUrl != null) && (imageUrl.length() != 0))
				fileName = imageUrl
						.substring(imageUrl.lastIndexOf("/") - 8)
						.replace("/", "_");
			File tempFile = new File(context.getCacheDir(), fileName);
			// A missing file triggers the download; an existing one goes to the else branch and is
			// decoded directly.
			if (!tempFile.exists() && !tempFile.isDirectory()) {
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					fos = new FileOutputStream(tempFile);
					URL url = new URL(imageUrl);
					is = url.openStream();
					int data = is.read();

					while (data != -1) {
						fos.write(data);
						data = is.read();
					}
					fos.close();
					is.close();
				} catch (IOException e) {
					// A part-written file would be taken as cached next time.
					AsyncImageLoader.closeQuietly(is);
					AsyncImageLoader.closeQuietly(fos);
					tempFile.delete();
					throw e;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// With isCompress true, which is the default, the sample size is always 1.
				// Otherwise the sample size grows with file size. For example, a 100 KB file is
				// not under 50 KB but is under 300 KB, so it decodes at 4.
				if (isCompress)
					options.inSampleSize = 1;
				else if (tempFile.length() < 1024 * 20)
					options.inSampleSize = 1;

				else if (tempFile.length() < 1024 * 50)
					options.inSampleSize = 2;

				else if (tempFile.length() < 1024 * 300)
					options.inSampleSize = 4;

				else if (tempFile.length() < 1024 * 800)
					options.inSampleSize = 6;

				else if (tempFile.length() < 1024 * 1024)
					options.inSampleSize = 8;
				else
					options.inSampleSize = 10;

				// RGB_565 takes two bytes per pixel instead of four, which halves bitmap memory
				// but drops alpha.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// 使用该字段设置图片被回收
				options.inPurgeable = true;
				options.inInputShareable = true;

				bitmap = BitmapFactory.decodeFile(tempFile.getPath(), options);

			} else {

				// Uses the same decode settings as the download branch, so a cached file decodes
				// exactly as a fresh download would.
				BitmapFactory.Options options = new BitmapFactory.Options();

				if (isCompress)
					options.inSampleSize = 1;
				else if (tempFile.length() < 1024 * 20)
					options.inSampleSize = 1;

				else if (tempFile.length() < 1024 * 50)
					options.inSampleSize = 2;

				else if (tempFile.length() < 1024 * 300)
					options.inSampleSize = 4;

				else if (tempFile.length() < 1024 * 800)
					options.inSampleSize = 6;

				else if (tempFile.length() < 1024 * 1024)
					options.inSampleSize = 8;
				else
					options.inSampleSize = 10;

				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// 使用该字段设置图片被回收
				options.inPurgeable = true;
				options.inInputShareable = true;
				bitmap = BitmapFactory.decodeFile(tempFile.getPath(), options);
			}
		} catch (IOException e) {
			// A download failure, rethrown after the partial file is deleted, is logged here, and
			// the method returns null.
			Log.e(TAG, e.toString() + "图片下载及保存时出现异常！");
		}
		return bitmap;
	}

	/**
	 * When true, loadImageFromUrl decodes at full resolution; when false, it downsamples according
	 * to file size.
	 */
	public boolean isCompress = true;

	/**
	 * Empties both static caches, which affects every loader instance.
	 */
	public void clear() {
		mHardCache.clear();
		mSoftCache.clear();
	}
}
