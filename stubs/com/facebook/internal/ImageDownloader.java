// Stands in for the Facebook SDK 3.x ImageDownloader: reads the request's URL on a background thread and posts the
// decoded Bitmap (or the error) to the request's callback on the main looper.
package com.facebook.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class ImageDownloader {
	public static void downloadAsync(final ImageRequest request) {
		// Nothing is cached, so each call starts a new thread and fetches the URL again. The SDK's
		// downloader caches images and redirects.
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				Exception error = null;
				try {
					InputStream in = request.getImageUrl().toURL().openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					if (bitmap == null)
						error = new IOException("Not an image: " + request.getImageUrl());
				} catch (Exception e) {
					error = e;
				}
				final Bitmap result = bitmap;
				final Exception failure = error;
				if (request.getCallback() != null)
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							request.getCallback().onCompleted(result, failure);
						}
					});
			}
		}).start();
	}
}
