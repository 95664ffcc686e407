/*
 * Stores a comment as an AVObject of class Comment that links a sender, a product and its text. It
 * can be saved blocking with send, or in the background with sendWithCallBack.
 */
package is.shelf.objects;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;

@AVClassName("Comment")
public class SHComment extends AVObject {

	public interface SendCallback {
		public void done(SHComment comment, AVException e);
	}

	public SHComment() {
		super();
	}

	public SHComment(String objectId) {
		super();
		setObjectId(objectId);
	}

	public SHComment(SHUser sender, SHProduct product, String text) {
		super();
		setSender(sender);
		setProduct(product);
		setText(text);
	}

	public void send() throws AVException {
		this.save();
	}

	/**
	 * Returns at once; the callback later receives this same comment together with the save error,
	 * if any.
	 */
	public void sendWithCallBack(final SendCallback callback) {
		this.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				callback.done(SHComment.this, e);
			}

		});
	}

	public SHProduct getProduct() {
		return (SHProduct) getAVObject("product");
	}

	public void setProduct(SHProduct product) {
		put("product", product);
	}

	public SHUser getSender() {
		return (SHUser) getAVUser("sender");
	}

	public void setSender(SHUser sender) {
		put("sender", sender);
	}

	public String getText() {
		return getString("text");
	}

	public void setText(String text) {
		put("text", text);
	}
}
