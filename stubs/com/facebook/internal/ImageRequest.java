// Stands in for the Facebook SDK 3.x ImageRequest: an image URL and the callback that gets the downloaded Bitmap.
// Profile pictures are served from a base URL a run sets (setProfilePictureBase); there is none built in.
package com.facebook.internal;

import android.content.Context;
import android.graphics.Bitmap;

import java.net.URI;
import java.net.URISyntaxException;

public class ImageRequest {
	/**
	 * The SDK's Callback takes one ImageResponse instead of a Bitmap and an error.
	 */
	public interface Callback {
		void onCompleted(Bitmap bitmap, Exception error);
	}

	private static String profilePictureBase;
	private final URI imageUrl;
	private final Callback callback;

	private ImageRequest(URI imageUrl, Callback callback) {
		this.imageUrl = imageUrl;
		this.callback = callback;
	}

	public static void setProfilePictureBase(String base) {
		profilePictureBase = base;
	}

	public static URI getProfilePictureUrl(String userId, int width, int height) throws URISyntaxException {
		return new URI(profilePictureBase + userId + "/picture?width=" + width + "&height=" + height);
	}

	public URI getImageUrl() {
		return imageUrl;
	}

	public Callback getCallback() {
		return callback;
	}

	public static class Builder {
		private final URI imageUrl;
		private Callback callback;

		public Builder(Context context, URI imageUrl) {
			this.imageUrl = imageUrl;
		}

		/**
		 * This setting is ignored here; the SDK keeps it to decide whether cached redirects are
		 * followed.
		 */
		public Builder setAllowCachedRedirects(boolean allowCachedRedirects) {
			return this;
		}

		public Builder setCallerTag(Object callerTag) {
			return this;
		}

		public Builder setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}

		public ImageRequest build() {
			return new ImageRequest(imageUrl, callback);
		}
	}
}
