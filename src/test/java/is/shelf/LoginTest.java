/*
 * Tests the login screen: email sign-up and log-in, password reset, Facebook log-in, and its two
 * link buttons, all started from the inherited login activity. Input is set directly on the email
 * and password fields, a button is clicked, and idle() runs. The outcome is then read from the
 * latest toast, the next started activity, Shelf's static current user and purchase, or a backend
 * query. Every successful path ends in assertOpensTabs, which also requires a current purchase to
 * have been set.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.avos.avoscloud.AVBackend;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import is.shelf.activities.LoginActivity;
import is.shelf.activities.TabActivity;
import is.shelf.android.R;
import is.shelf.objects.SHUser;

/** The login screen. */
public class LoginTest extends ShelfTestCase {

	/**
	 * Sets both fields together, so every click sees exactly this pair; an empty password is
	 * passed as an empty string.
	 */
	private void type(String email, String password) {
		((EditText) login.findViewById(R.id.emailEditText)).setText(email);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
	}

	/**
	 * The click handler may post work, so idle runs before the caller checks toasts or started
	 * activities.
	 */
	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Queries the backend directly, so the count shows whether a user was really stored, whatever
	 * the screen reports.
	 */
	private static List<SHUser> usersWithEmail(String email) throws Exception {
		return AVQuery.getQuery(SHUser.class).whereEqualTo("email", email).find();
	}

	/**
	 * Consumes the next started activity, so each call checks one new launch.
	 */
	private static void assertOpensTabs(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(Shelf.currentPurchase);
	}

	@Test
	public void signUpWithEmail() throws Exception {
		type("anna@shop", "long-enough");
		// The left slider button signs up. An address without a top-level domain is refused before
		// the password is looked at.
		click(login, R.id.SHSlider_leftButton);
		assertEquals(app.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());
		type("anna@example.com", "short");
		click(login, R.id.SHSlider_leftButton);
		assertEquals(app.getString(R.string.password_too_short), ShadowToast.getTextOfLatestToast());
		// Neither refused attempt created a user.
		assertEquals(0, usersWithEmail("anna@example.com").size());

		type("anna@example.travel", "long-enough");	// a top-level domain longer than four letters
		click(login, R.id.SHSlider_leftButton);
		final ShadowActivity shadow = shadowOf(login);
		// Sign-up completes in the background, so the test polls for the launch instead of
		// asserting right after the click.
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		assertOpensTabs(login);
		SHUser saved = usersWithEmail("anna@example.travel").get(0);
		assertEquals(saved.getObjectId(), Shelf.currentUser.getObjectId());
		// A new user gets a profile image that has already been uploaded, so it has a URL.
		assertNotNull(saved.getProfileImage().getUrl());
	}

	@Test
	public void logInWithEmail() throws Exception {
		SHUser bob = logInCustomer("bob@example.com");
		// Both the SDK session and Shelf's own static user are cleared, so the next log-in starts
		// with no user at all.
		AVUser.logOut();
		Shelf.currentUser = null;
		type("bob@example.com", "wrong-password");
		click(login, R.id.SHSlider_rightButton);
		// The backend's mismatch message is shown as it is, and no screen is started.
		assertEquals("The username and password mismatch", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		type("bob@example.com", "customer-pass");
		click(login, R.id.SHSlider_rightButton);
		assertOpensTabs(login);
		assertEquals(bob.getObjectId(), Shelf.currentUser.getObjectId());
	}

	@Test
	public void forgotPassword() throws Exception {
		logInCustomer("bob@example.com");
		// The reset needs only the email, so the password field is left empty.
		type("bob@example.com", "");
		click(login, R.id.forgotPasswordButton);
		// The backend records exactly one reset request, for this address.
		assertEquals(Arrays.asList("bob@example.com"), AVBackend.passwordResetEmails());
		assertEquals(app.getString(R.string.email_sent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookFirstTimeAndAgain() throws Exception {
		Session.setActiveSession(new Session(app));
		// The device account gives the Facebook id, name and email that the log-in reads.
		Session.setDeviceAccount("fb-1", "Fiona Book", "fiona@example.com");
		click(login, R.id.facebookLoginButton);
		assertOpensTabs(login);
		List<SHUser> users = usersWithEmail("fiona@example.com");
		assertEquals(1, users.size());
		assertEquals(users.get(0).getObjectId(), Shelf.currentUser.getObjectId());

		AVUser.logOut();
		Shelf.currentUser = null;
		// A fresh login screen; the active session set above stays in place.
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idle();
		click(again, R.id.facebookLoginButton);
		assertOpensTabs(again);
		// A second log-in with the same account finds the existing user instead of creating
		// another.
		assertEquals(1, usersWithEmail("fiona@example.com").size());
		assertEquals(users.get(0).getObjectId(), Shelf.currentUser.getObjectId());
	}

	@Test
	public void termsAndCompanyLinks() {
		click(login, R.id.termsButton);
		Intent terms = shadowOf(login).getNextStartedActivity();
		// Both buttons open a fixed web address with an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("http://www.storefront.example/terms", terms.getDataString());
		click(login, R.id.companyButton);
		assertEquals("http://www.storefront.example", shadowOf(login).getNextStartedActivity().getDataString());
	}
}
