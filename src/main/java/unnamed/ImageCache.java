/*
 * Keeps bitmaps keyed by the URL's hashCode in two tiers. One is a bounded, insertion-ordered map
 * in memory. The other is an index from key to file name, which ImageUtils writes and which is
 * serialized to image.info in the app cache directory. The first getInstance call creates the
 * single instance; its constructor reloads that index and sets the memory limit from the VM heap
 * limit, and release writes the index back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

@SuppressWarnings(value = { "unchecked", "rawtypes" })
public class ImageCache {

	// Memory-tier limit shared by all callers; the constructor lowers it when the heap is small.
	private static int maxSize = 50;

	private final Object lock = new Object();
	private final LinkedHashMap<Integer, Bitmap> memoryCache = new LinkedHashMap<Integer, Bitmap>();
	private SoftReference<LinkedHashMap<Integer, Bitmap>> softCache = new SoftReference<LinkedHashMap<Integer, Bitmap>>(
			memoryCache);

	// Maps url.hashCode() to a file name, which is that hash in decimal: a hash of -42 gives
	// "-42". Writes hold lock.
	private HashMap<Integer, String> keyToFileName;

	private static ImageCache instance;

	private ImageCache(Context context) {
		keyToFileName = new HashMap<Integer, String>();

		File dir = context.getCacheDir();
		File file = new File(dir, "image.info");
		if (file.exists()) {
			try {
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
				Object obj = ois.readObject();
				ois.close();
				HashMap<Integer, String> map = (HashMap<Integer, String>) obj;
				if (map != null) {
					keyToFileName = map;
				}
			} catch (IOException e) {
				Log.e("CacheManager", "Error when get icon cache", e);
			} catch (ClassNotFoundException e) {
				Log.e("CacheManager", "Error when get icon cache", e);
			}
		}
		long maxMemory = Runtime.getRuntime().maxMemory();
		// Heap limits are in bytes. A 16,000,000-byte heap gives 20 entries, 22,000,000 gives 30,
		// and anything above 24,000,000 keeps 50.
		if (maxMemory <= 20000000) {
			maxSize = 20;
		} else if (maxMemory <= 24000000) {
			maxSize = 30;
		}
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	// Checks the persisted file index, not memory, so it can return true for a bitmap that get
	// would miss.
	public boolean contains(String url) {
		int key = url.hashCode();
		return keyToFileName.containsKey(key);
	}

	public synchronized void put(Context context, String url, Bitmap bitmap) {
		if (bitmap != null) {
			int key = url.hashCode();

			LinkedHashMap<Integer, Bitmap> map = softCache.get();
			if (map == null) {
				softCache = new SoftReference<LinkedHashMap<Integer, Bitmap>>(
						memoryCache);
			}
			// When the map is full, the first key in insertion order is removed before the new
			// entry goes in, so the map never holds more than maxSize bitmaps.
			if (map.size() < maxSize) {
				map.put(key, bitmap);
			} else {
				Iterator iterator = map.keySet().iterator();
				if (iterator.hasNext()) {
					map.remove(iterator.next());
					map.put(key, bitmap);
				}
			}
			// The disk copy is written only once per key. A later put for the same URL updates
			// memory but leaves the file as it was.
			if (!keyToFileName.containsKey(key)) {
				String fileName = String.valueOf(key);
				synchronized (lock) {
					keyToFileName.put(key, fileName);
				}
				ImageUtils.saveBitmap(context, fileName, bitmap);
			}
		}
	}

	public synchronized void putFile(Context context, String url, Bitmap bitmap) {
		if (bitmap != null) {
			int key = url.hashCode();
			if (!keyToFileName.containsKey(key)) {
				String fileName = String.valueOf(key);
				synchronized (lock) {
					keyToFileName.put(key, fileName);
				}
				ImageUtils.saveBitmap(context, fileName, bitmap);
			}
		}
	}

	public String getFileName(String url) {
		if (TextUtils.isEmpty(url) || keyToFileName == null) {
			return null;
		} else {
			Integer key = url.hashCode();
			return keyToFileName.get(key);
		}
	}

	// Writes to the separate files cache, where loadFromFilesCache finds the copy by hashing the
	// same URL.
	public synchronized void writeCache(Context context, String url, Bitmap bitmap) {
		if (bitmap != null) {
			int key = url.hashCode();
			ImageUtils.saveToFilesCache(context, String.valueOf(key), bitmap);
		}
	}

	// Reads the memory tier only. A recycled bitmap counts as a miss and gives null.
	public Bitmap get(Context context, String url) {
		int key = url.hashCode();
		Bitmap bitmap = null;

		LinkedHashMap<Integer, Bitmap> map = softCache.get();
		if (map != null) {
			bitmap = map.get(key);
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		return null;
	}

	// release runs after the index is emptied, so an empty index is what gets written to
	// image.info.
	public synchronized void clear(Context context) {
		synchronized (lock) {
			keyToFileName.clear();
		}
		release(context);
	}

	// Empties the memory tier and rewrites image.info from the current index; clearMemoryIfLow
	// calls this when memory runs short.
	public void release(Context context) {
		LinkedHashMap<Integer, Bitmap> map = softCache.get();
		if (map != null) {
			try {
				map.clear();
			} catch (Exception e) {
				Log.e("CacheManager", "clear cache exception", e);
			}
		}
		if (keyToFileName != null) {
			synchronized (lock) {
				File dir = context.getCacheDir();
				ObjectOutputStream oos;
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(new File(dir, "image.info"));
					oos = new ObjectOutputStream(fos);
					oos.writeObject(keyToFileName);
					oos.close();
				} catch (IOException e1) {
					Log.e("CacheManager", "Error when save icon cache", e1);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

}
