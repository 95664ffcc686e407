/*
 * One instance lives in Shelf.imageLoader, built by Shelf.init after Shelf.mContext is set, which
 * the constructor needs. DisplayImage sets the view directly on a memory hit, so it runs on the
 * main thread. The pool threads only fetch and decode, and every later view update goes back
 * through the main-looper handler.
 */
package is.shelf.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import is.shelf.Shelf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL on a thread pool through a file cache in the app's cache directory, keeps
 * the decoded bitmaps in memory and sets them on the main thread. Each view remembers the last
 * URL asked for it, so an older load that finishes late does not replace a newer image.
 */
public class ImageLoader {
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a view that is gone drop out; the value is the last URL asked for that view.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most four downloads run at once; further requests wait in the queue.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(4);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader() {
		cacheDir = Shelf.mContext.getCacheDir();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so even a memory hit makes an older load still running
		// for this view skip setting its image.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				// A failed load leaves the view as it was.
				if (loaded == null)
					return;
				// Cached even if the view has moved on, so the next request for this URL is a
				// memory hit.
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The file is named by the URL's hash code, so the same URL finds the same file across
		// runs and is downloaded once.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(file);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that does not decode is dropped, so the next request downloads it again.
			if (bitmap == null)
				file.delete();
			return bitmap;
		} catch (Exception e) {
			SHLog.e("ImageLoader: " + url + " " + e.getMessage());
			// Drops a partial download so the next request starts over.
			file.delete();
			return null;
		}
	}
}
