/*
 * Runs Shelf.sendSMSVerificationWithCallback through its dialogs. answer fills the latest
 * AlertDialog's field, presses OK and idles the looper, so the backend's posted answer and the
 * next dialog or toast appear. The code typed is read from AVBackend's record of the last code
 * sent to the number.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.avos.avoscloud.AVBackend;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import is.shelf.android.R;
import is.shelf.objects.SHUser;

/** Mobile number verification by SMS code. */
public class SmsVerificationTest extends ShelfTestCase {
	private static final String MOBILE = "+4915112345678";
	private boolean verified;
	/**
	 * JUnit makes a new instance for each test, so verified starts false every time.
	 */
	private final Shelf.SMSVerificationCallback callback = () -> verified = true;

	@Test
	public void rightCodeVerifiesTheNumber() throws Exception {
		SHUser user = logInCustomer("buyer@maple.example");
		Shelf.sendSMSVerificationWithCallback(login, callback);
		assertEquals(app.getString(R.string.mobile_verficiaton_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answer(MOBILE);
		assertEquals(app.getString(R.string.sms_verification_sent), ShadowToast.getTextOfLatestToast());
		answer(AVBackend.lastSMSCode(MOBILE));
		assertTrue(verified);
		// A fresh object fetched by id shows what the backend stored, not the client's copy.
		SHUser stored = new SHUser(user.getObjectId());
		stored.fetch();
		assertEquals(MOBILE, stored.getMobileNumber());
		assertTrue(stored.getBoolean("mobilePhoneVerified"));
	}

	@Test
	public void wrongNumberFormAndWrongCodeAreRefused() throws Exception {
		SHUser user = logInCustomer("buyer@maple.example");
		Shelf.sendSMSVerificationWithCallback(login, callback);
		answer("12-345");
		assertEquals(app.getString(R.string.sms_verification_format), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The backend refuses only blank numbers, so no code here means the app's own format check
		// stopped the request before it was sent.
		assertNull(AVBackend.lastSMSCode("12-345"));

		Shelf.sendSMSVerificationWithCallback(login, callback);
		answer(MOBILE);
		// Any six-digit code other than the one sent.
		answer(AVBackend.lastSMSCode(MOBILE).equals("123456") ? "654321" : "123456");
		assertEquals(app.getString(R.string.sms_verification_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(verified);
		user.fetch();
		assertNull(user.getMobileNumber());
	}

	/** Types into the latest dialog's field and presses OK. */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
