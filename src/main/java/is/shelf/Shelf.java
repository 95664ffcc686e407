/*
 * Holds the process-wide state that every screen reads through static fields, plus the dialogs
 * several screens share. init must run first: it keeps the Context for toasts and the image
 * loader, registers the backend object classes, then fetches the shop and its owner in two chained
 * background calls. So currentShop is set before currentSeller, and LoginActivity.reloadShop runs
 * only after both. currentUser is set elsewhere; clearCurrentPurchase and the SMS flow read it.
 * The SMS flow is two dialogs, number then code, joined through the request callback.
 */
package is.shelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;

import is.shelf.activities.LoginActivity;
import is.shelf.android.R;
import is.shelf.objects.SHAddress;
import is.shelf.objects.SHCategory;
import is.shelf.objects.SHComment;
import is.shelf.objects.SHMembership;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHPurchase;
import is.shelf.objects.SHPurchaseEntry;
import is.shelf.objects.SHShop;
import is.shelf.objects.SHUser;
import is.shelf.tools.ImageLoader;
import is.shelf.tools.SHLog;

/**
 * App-wide state (context, shop, seller, user, cart) and small helpers shared by the screens.
 */
public class Shelf {

	/**
	 * Called only after the backend accepted the code and the number was set on Shelf.currentUser;
	 * a refused code never calls it.
	 */
	public interface SMSVerificationCallback {
		void onVerified();
	}

	public static final int ORANGE_PRIMARY = Color.rgb(255, 136, 0);
	public static final int ORANGE_SECONDARY = Color.rgb(255, 187, 51);
	public static final int GREY = Color.rgb(136, 136, 136);

	/**
	 * Accepted mobile numbers: 8 to 15 digits with an optional leading +.
	 */
	private static final String MOBILE_NUMBER_FORM = "\\+?\\d{8,15}";

	/**
	 * Set by init before anything else; toasts and the ImageLoader constructor both read it.
	 */
	public static Context mContext;
	public static ImageLoader imageLoader;
	/**
	 * Both stay null until init's fetches succeed, and stay null if either fetch fails.
	 */
	public static SHShop currentShop;
	public static SHUser currentSeller;
	public static SHUser currentUser;
	/**
	 * The platform's admin user. Nothing sets it here.
	 */
	public static SHUser admin;
	/**
	 * The cart; clearCurrentPurchase replaces it with an empty one.
	 */
	public static SHPurchase currentPurchase;

	/**
	 * Keeps the context, registers the backend classes, then loads the shop with the given id
	 * and its owner, and shows the shop on the login screen.
	 */
	public static void init(Context context, String shopId) {
		mContext = context;
		// Built after mContext is assigned, because the ImageLoader constructor reads
		// Shelf.mContext for its cache directory.
		imageLoader = new ImageLoader();

		// Registered before the first query so fetched objects come back as these subclasses,
		// which the SHShop callback and getOwner below depend on.
		AVObject.registerSubclass(SHUser.class);
		AVObject.registerSubclass(SHShop.class);
		AVObject.registerSubclass(SHCategory.class);
		AVObject.registerSubclass(SHProduct.class);
		AVObject.registerSubclass(SHComment.class);
		AVObject.registerSubclass(SHPurchase.class);
		AVObject.registerSubclass(SHPurchaseEntry.class);
		AVObject.registerSubclass(SHAddress.class);
		AVObject.registerSubclass(SHMembership.class);

		AVQuery<SHShop> query = AVQuery.getQuery(SHShop.class);
		query.getInBackground(shopId, new GetCallback<SHShop>() {
			@Override
			public void done(SHShop shop, AVException e) {
				// On failure the error is shown and neither field is set, so the login screen is
				// not reloaded.
				if (e != null) {
					showError(e);
					return;
				}
				currentShop = shop;
				// The owner may arrive unfetched, so it is fetched before it becomes the seller.
				final SHUser owner = shop.getOwner();
				owner.fetchIfNeededInBackground(new GetCallback<AVObject>() {
					@Override
					public void done(AVObject object, AVException e) {
						if (e != null) {
							showError(e);
							return;
						}
						// Assigned only after the fetch, so readers of currentSeller, such as the
						// chat tab and the message list, get a loaded user.
						currentSeller = owner;
						LoginActivity.reloadShop();
					}
				});
			}
		});
	}

	public static void clearCurrentPurchase() {
		// Starts an empty cart owned by currentUser as it is at this moment, so call it after
		// currentUser changes.
		currentPurchase = new SHPurchase(currentUser);
	}

	public static void promote(int stringId) {
		Toast.makeText(mContext, stringId, Toast.LENGTH_SHORT).show();
	}

	public static void showError(Exception e) {
		// The same message goes to the log and to a long toast.
		SHLog.e(e.getMessage());
		Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * After confirmation marks the product as reported and saves it. A product that has not
	 * loaded yet (null) does nothing.
	 */
	public static void reportProduct(Activity activity, final SHProduct product) {
		if (product == null)
			return;
		new AlertDialog.Builder(activity)
			.setTitle("Report")
			.setMessage("Report this product as inappropriate?")
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The status changes only after OK; cancel leaves the product untouched.
					product.setStatus(SHProduct.STATUS_REPORTED);
					product.saveInBackground(new SaveCallback() {
						@Override
						public void done(AVException e) {
							if (e != null)
								showError(e);
							else
								promote(R.string.feedback_received);
						}
					});
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	/**
	 * Asks for the mobile number, has an SMS code sent to it, then asks for the code. A right code
	 * sets the number on the current user and calls onVerified.
	 */
	public static void sendSMSVerificationWithCallback(final Activity activity, final SMSVerificationCallback callback) {
		// TYPE_CLASS_PHONE brings up the phone keypad, so digits and + can be typed.
		final EditText numberEditText = new EditText(activity);
		numberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		new AlertDialog.Builder(activity)
			.setTitle(R.string.mobile_verficiaton_title)
			.setMessage(R.string.mobile_verficiaton_explaination)
			.setView(numberEditText)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Trimmed before the check, so surrounding spaces pass, but inner spaces or
					// dashes fail because the pattern allows only digits. For example
					// +4915112345678 (13 digits) matches and 12345 (5 digits) does not.
					final String number = numberEditText.getText().toString().trim();
					if (!number.matches(MOBILE_NUMBER_FORM)) {
						new AlertDialog.Builder(activity)
							.setTitle(R.string.sms_verification_format)
							.setMessage(R.string.sms_verification_format_explaination)
							.setPositiveButton(android.R.string.ok, null)
							.show();
						return;
					}
					// The code is asked for only after the backend confirms the SMS was sent; a
					// failed request ends the flow with a toast.
					AVOSCloud.requestSMSCodeInBackground(number, new RequestMobileCodeCallback() {
						@Override
						public void done(AVException e) {
							if (e != null) {
								promote(R.string.sms_verification_error);
								return;
							}
							promote(R.string.sms_verification_sent);
							askForCode(activity, number, callback);
						}
					});
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	/**
	 * Second step of the SMS flow; number is the value that passed the pattern and was sent the
	 * code.
	 */
	private static void askForCode(Activity activity, final String number, final SMSVerificationCallback callback) {
		final EditText codeEditText = new EditText(activity);
		codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(activity)
			.setTitle(R.string.mobile_verficiaton_title)
			.setMessage(R.string.sms_verification_explaination)
			.setView(codeEditText)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String code = codeEditText.getText().toString().trim();
					// The code is checked against the same number that received it.
					AVOSCloud.verifySMSCodeInBackground(code, number, new AVMobilePhoneVerifyCallback() {
						@Override
						public void done(AVException e) {
							if (e != null) {
								// The code dialog has already closed with OK, so after a wrong
								// code the user starts again from the number dialog.
								promote(R.string.sms_verification_invalid);
								return;
							}
							// The number is set before the callback, so onVerified can rely on it.
							currentUser.setMobileNumber(number);
							callback.onVerified();
						}
					});
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}
}
