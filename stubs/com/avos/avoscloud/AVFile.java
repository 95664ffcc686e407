// Stand-in for the AVOS Cloud SDK's AVFile: bytes that the in-process backend (AVBackend) keeps as a file
// under a temporary directory; the URL is that file's file: URL.
package com.avos.avoscloud;

public class AVFile {
	private final String name;
	private final byte[] data;
	private String url;

	public AVFile(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	/** The file: URL of the saved bytes, null before the file is saved. */
	public String getUrl() {
		return url;
	}

	/**
	 * scaleToFit, width and height are ignored: this stub gives the file's own URL, unlike the
	 * SDK, which gives the URL of a scaled image.
	 */
	public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
		return url;
	}

	public synchronized void save() throws AVException {
		if (url == null)
			url = AVBackend.saveFile(name, data);
	}

	public void saveInBackground(final SaveCallback callback) {
		AVBackend.later(callback, () -> {
			save();
			return null;
		}, (r, e) -> callback.done(e));
	}

	public void getDataInBackground(final GetDataCallback callback) {
		AVBackend.later(callback, () -> data, (r, e) -> callback.done(r, e));
	}
}
