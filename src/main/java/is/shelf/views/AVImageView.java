/*
 * Backs RoundImageView and SquareImageView. Callers set the file with setAVFile, then call
 * loadInBackground, which fetches the data from the backend and sets the bitmap when it arrives.
 */
package is.shelf.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.GetDataCallback;

/**
 * An ImageView that shows an AVFile. loadInBackground fetches the file's bytes and shows them as
 * a bitmap; with no file set the image stays as it is.
 */
public class AVImageView extends ImageView {
	private AVFile mFile;

	public AVImageView(Context context) {
		super(context);
	}

	public AVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AVImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAVFile(AVFile file) {
		mFile = file;
	}

	public void loadInBackground() {
		// null cannot be a boolean, so this call resolves to the callback overload.
		loadInBackground(null);
	}

	/**
	 * The flag has no documented meaning; this loads exactly as loadInBackground() does.
	 */
	public void loadInBackground(boolean flag) {
		loadInBackground();
	}

	/**
	 * The callback, if any, gets the bytes after they are shown, or (null, null) when no file is
	 * set. Bytes of a file replaced by setAVFile meanwhile are not shown.
	 */
	public void loadInBackground(final GetDataCallback callback) {
		// Taken once so the reply can be matched to this file; a later setAVFile changes mFile but
		// not this local.
		final AVFile file = mFile;
		if (file == null) {
			if (callback != null)
				callback.done(null, null);
			return;
		}
		file.getDataInBackground(new GetDataCallback() {
			@Override
			public void done(byte[] data, AVException e) {
				// Compared by identity: the data is shown only if the same AVFile object is still
				// set on the view.
				if (e == null && data != null && file == mFile)
					setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
				// The callback also gets failures, with the data and exception as delivered.
				if (callback != null)
					callback.done(data, e);
			}
		});
	}
}
