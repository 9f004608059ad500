/*
 * Puts remote images into ImageViews through ImageCache and two disk directories. On a memory hit,
 * displayWithPlaceholder shows the bitmap at once. On a miss, it shows a placeholder wrapped in a
 * LoadingDrawable that carries an ImageLoadTask, so a later call for the same view can find, keep
 * or cancel that task. The other helpers download over HTTP, write PNG files, read them back by
 * URL hash and resize the view to fit a bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class ImageUtils {

	public static Bitmap download(Context context, String url, boolean trace) {
		HttpGet getRequest = null;
		try {
			// Spaces are the only characters escaped: "a b.png" becomes "a%20b.png".
			String path = "";
			if (url.indexOf(" ") >= 0) {
				path = url.replaceAll(" ", "%20");
			} else {
				path = url;
			}
			getRequest = new HttpGet(path);
			HttpClientWrapper client = ClientCache.getInstance().getClient("qihoo_union");
			InputStream inputStream = null;
			HttpEntity httpEntity;
			try {
				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != 200) {
					Log.e("ImageUtils", "Error " + statusCode + " while retrieving bitmap from " + url);
					return null;
				}
				httpEntity = response.getEntity();
				if (httpEntity != null) {
					try {
						inputStream = httpEntity.getContent();
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inPurgeable = true;
						opts.inInputShareable = true;
						// SkipInputStream makes each skip over the network stream complete. The
						// purgeable options let the system reclaim the decoded pixels when memory
						// is short.
						return BitmapFactory.decodeStream(new SkipInputStream(inputStream), null, opts);
					} finally {
						if (inputStream != null) {
							inputStream.close();
							inputStream = null;
						}
						httpEntity.consumeContent();
					}
				}
			} catch (ClientProtocolException e) {
				Log.e("ImageUtils", "ClientProtocolException " + url, e);
				return null;
			} catch (IOException e) {
				Log.e("ImageUtils", "IOException " + url, e);
			} catch (Exception e) {
				Log.e("ImageUtils", "other exception when download images from " + url,
						e);
			} catch (OutOfMemoryError e) {
				Log.e("ImageUtils", "OutOfMemoryError when download images from " + url, e);
			}
			return null;
		} finally {
			if (getRequest != null) {
				getRequest.abort();
			}
		}
	}

	public static boolean clearMemoryIfLow(Context context) {
		long nativeHeapAlloced = Debug.getNativeHeapAllocatedSize();
		boolean isLowMemory = false;
		long nativeHeapSize = Debug.getNativeHeapSize();
		long maxMemory = Runtime.getRuntime().maxMemory();
		long marginSize = 3145728L;
		// Memory counts as low only when the native heap plus a 3 MiB margin reaches the VM limit
		// and the allocated bytes plus that margin reach the native heap size. For a 24 MiB limit,
		// a 22 MiB heap and 20 MiB allocated: 25 ≥ 24 and 23 ≥ 22, so the cache is released.
		if (nativeHeapSize + marginSize >= maxMemory) {
			if (nativeHeapAlloced + marginSize >= nativeHeapSize) {
				isLowMemory = true;
				ImageCache.getInstance(context).release(context);
				System.gc();
			}
		}
		return isLowMemory;
	}

	/**
	 * Looks at the foreground drawable first, then the background, and returns the task of
	 * whichever is a LoadingDrawable.
	 */
	static ImageLoadTask getImageTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null && drawable instanceof LoadingDrawable) {
				LoadingDrawable downloadedDrawable = (LoadingDrawable) drawable;
				return downloadedDrawable.getLoadTask();
			}
			Drawable background = imageView.getBackground();
			if (background != null && background instanceof LoadingDrawable) {
				LoadingDrawable downloadedBg = (LoadingDrawable) background;
				return downloadedBg.getLoadTask();
			}
		}
		return null;
	}

	static ImageLoadTask getImageTaskFromDrawable(ImageView imageView) {
		ImageLoadTask bitmapDownloaderTask = null;
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null && drawable instanceof LoadingDrawable) {
				LoadingDrawable downloadedDrawable = (LoadingDrawable) drawable;
				bitmapDownloaderTask = downloadedDrawable.getLoadTask();
			}
		}
		return bitmapDownloaderTask;
	}

	public static void display(Context context, String url, ImageView imageView, boolean needCache) {
		displayWithPlaceholder(context, url, imageView, context.getResources().getIdentifier("qihoo_loading_icon", "drawable", context.getPackageName()), needCache);
	}

	public static void displayWithPlaceholder(Context context, String url,
			ImageView imageView, int placeHolderRsid, boolean needCache) {
		ImageCache imageCache = ImageCache.getInstance(context);
		Bitmap bitmap = imageCache.get(context, url);
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			// Clearing the old drawable's callback keeps it from invalidating this view once it
			// has been replaced.
			drawable.setCallback(null);
		}
		if (bitmap != null) {
			adjustImageSize(bitmap, imageView);
			BitmapDrawable bDrawable = new BitmapDrawable(scaleBitmap(bitmap, 0));
			imageView.setImageDrawable(bDrawable);
		} else {
			Drawable placeHolder = context.getResources().getDrawable(placeHolderRsid);
			// On a miss, a task starts only if shouldLoad allows it. If the view already has a
			// task for this URL, nothing changes.
			if (shouldLoad(url, imageView)) {
				ImageLoadTask task = new ImageLoadTask(imageView);
				if (placeHolder != null) {
					// The LoadingDrawable is set before execute, so getImageTask can find the task
					// while it runs. needCache is passed as 2 when true and 1 when false. If the
					// pool rejects the task, the placeholder stays.
					imageView.setImageDrawable(new LoadingDrawable(placeHolder, task));
					try {
						task.execute(context, url, needCache ? 2 : 1);
					} catch (RejectedExecutionException e) {
					}
				}
			}
		}
	}

	private static boolean shouldLoad(String url, ImageView imageView) {
		boolean load = true;
		ImageLoadTask bitmapDownloaderTask = getImageTask(imageView);
		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			// A task with a different or null URL is cancelled, interrupt allowed, and the method
			// returns true. A task with the same URL is kept and the method returns false.
			if (bitmapUrl == null || !bitmapUrl.equals(url)) {
				bitmapDownloaderTask.cancel(true);
			} else {
				load = false;
			}
		}
		return load;
	}

	/**
	 * Returns the input bitmap as it is, whatever the flag.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int flag) {
		return bitmap;
	}

	public static void saveBitmap(Context context, String fileName, Bitmap bitmap) {
		// Files are named exactly by fileName with no extension, which is what loadImageFile looks
		// up.
		File path = new File("sdcard/360union/imgCache");
		if (!path.exists()) {
			path.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path, String.valueOf(fileName)));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			Log.e("ImageUtils", "Error when save bitmap to sdcard", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			fos = null;
		}
	}

	public static void saveToFilesCache(Context context, String fileName, Bitmap bitmap) {
		File path = new File("sdcard/360union/filesCache/");
		if (!path.exists()) {
			path.mkdirs();
		}
		// Any file whose name before its last dot equals fileName counts as an existing copy,
		// whatever its suffix: for "123", both "123.0" and "123.99" stop the write.
		String files[] = path.list();
		boolean found = false;
		int j = files != null ? files.length : 0;
		for (int i = 0; i < j; i++) {
			String file = files[i];
			int pos = file.lastIndexOf(".");

			if (pos >= 0) {
				String fname = file.substring(0, pos);
				if (fname.equals(String.valueOf(fileName))) {
					found = true;
				}
			}
			if (found) {
				return;
			}
		}

		FileOutputStream fos = null;
		try {
			// loadFromFilesCache parses the part after the last dot as an expiry time in
			// milliseconds.
			fos = new FileOutputStream(new File(path, String.valueOf(fileName) + ".0"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			Log.e("ImageUtils", "Error when save bitmap to sdcard", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			fos = null;
		}
	}

	public static Bitmap loadImageFile(Context context, String imgUrl, boolean scale) {
		Bitmap bitmap = null;
		File path = new File("sdcard/360union/imgCache");

		// The file name comes from ImageCache's index, so only images stored through put or
		// putFile are found; any other URL gives null.
		String fileName = ImageCache.getInstance(context).getFileName(imgUrl);
		if (fileName != null) {
			File f = new File(path, fileName);
			if (f.exists()) {
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
					bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
				} catch (OutOfMemoryError e) {
					Log.e("ImageUtils", "decode bitmap from sdcard erroe", e);
				}
			}
		}
		return bitmap;
	}

	public static Bitmap loadFromFilesCache(Context context, String fileName) {
		File path = new File("sdcard/360union/filesCache/");
		Bitmap bitmap = null;
		// The argument is hashed the way ImageCache.writeCache hashes a URL, so passing the same
		// URL finds its file: a URL that hashes to 123 matches "123.0".
		int key = fileName.hashCode();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		if (!path.exists()) {
			path.mkdir();
		}
		String files[] = path.list();

		int j;
		int i;
		for (j = files != null ? files.length : 0, i = 0; i < j; i++) {
			String file = files[i];
			int pos = file.lastIndexOf(".");

			if (pos < 0) {
				continue;
			}
			String name = file.substring(0, pos);
			String expired = file.substring(pos + 1);
			long expiredLong = ApiUtil.parseLong(expired);
			// Expired files are deleted as the scan reaches them, including files for other keys.
			// A suffix that parses to zero or less is kept.
			if (expiredLong > 0L && expiredLong < System.currentTimeMillis()) {
				(new File(path, file)).delete();
				continue;
			}
			// The scan does not stop at a match, so if several files share the key, the last one
			// listed decides the result.
			if (!name.equals(String.valueOf(key))) {
				continue;
			}
			File f = new File(path, file);
			try {
				bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opt);
			} catch (OutOfMemoryError e) {
				Log.e("ImageUtils", "decode bitmap from sdcard erroe", e);
			}
		}

		return bitmap;
	}

	public static void adjustImageSize(Bitmap bitmap, ImageView imageView) {
		// The view is resized only when its tag is Boolean true, and its layout params must then
		// be RelativeLayout params.
		if (imageView.getTag() != null && (imageView.getTag() instanceof Boolean) && ((Boolean) imageView.getTag()).booleanValue()) {
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Tall images grow by 10%, then lose 5 px of height if still more than 5 px taller
			// than wide. Width 100 by height 200 becomes 110 by 220, then 110 by 215.
			if (h > w) {
				h = (int) (h * 1.1D);
				w = (int) (w * 1.1D);
				if (h - w > 5) {
					h -= 5;
				}
			} else {
				// Otherwise, 5 px come off the width when it exceeds the height by more than 5,
				// then both sides shrink to 90%. 200 by 100 becomes 195 by 100, then 175 by 90.
				int temp = w - h;
				w = temp <= 5 ? w : w - 5;
				h = (int) (h * 0.9D);
				w = (int) (w * 0.9D);
			}
			lp.width = w;
			lp.height = h;
			imageView.setLayoutParams(lp);
		}
	}

}
