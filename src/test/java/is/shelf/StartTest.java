/*
 * Checks what the launch in ShelfTestCase leaves: LoginActivity open, Shelf holding the fetched
 * shop and its seller, and the shop's primary colour as the root background once the icon image
 * has loaded. texts walks the visible view tree depth first and prints each TextView's text, or
 * its hint in brackets when the text is empty. A second test expects Shelf.ORANGE_PRIMARY once the
 * shop's colours are cleared.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stripe.standin.StripeApiServer;

import org.junit.Test;
import android.os.Looper;

import java.time.Duration;

import is.shelf.activities.LoginActivity;
import is.shelf.android.R;

/** The start, also the README's start run: the login screen shows the seeded shop, and what it shows is printed. */
public class StartTest extends ShelfTestCase {

	@Test
	public void loginScreenShowsTheShop() throws Exception {
		System.out.println("Stripe stand-in server: " + StripeApiServer.start());
		assertTrue(login instanceof LoginActivity);
		assertEquals("Maple", Shelf.currentShop.getName());
		assertEquals(OWNER_EMAIL, Shelf.currentSeller.getString("email"));

		// The looper's clock moves 1800 ms on, so whatever the screen posts with a delay up to
		// then has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		final ImageView icon = (ImageView) login.findViewById(R.id.login_imageView_icon);
		// The icon's image loads on another thread, so the test polls until the drawable is a
		// bitmap.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
		View root = login.findViewById(R.id.login_rootView);
		assertEquals(Shelf.currentShop.getPrimaryColor(), ((ColorDrawable) root.getBackground()).getColor());

		StringBuilder shown = new StringBuilder();
		texts(root, shown);
		System.out.println("Login screen of the shop " + Shelf.currentShop.getName() + ", background "
				+ Shelf.currentShop.getString("primaryColor") + ", icon and tagline loaded:");
		System.out.print(shown);
		assertTrue(shown.toString().contains("Sign up"));
	}

	/** A shop with no colours stored starts on Shelf's own orange. */
	@Test
	public void shopWithoutColoursShowsShelfOrange() throws Exception {
		shop.put("primaryColor", null);
		shop.put("secondaryColor", null);
		shop.save();
		// Shelf.init again makes the app fetch the shop without colours; the screen opened at
		// setup is the one checked afterwards.
		Shelf.init(app, app.getString(is.shelf.maple.R.string.shop_id));
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertEquals(Shelf.ORANGE_PRIMARY, ((ColorDrawable) login.findViewById(R.id.login_rootView).getBackground()).getColor());
	}

	private static void texts(View view, StringBuilder out) {
		// INVISIBLE and GONE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			out.append("  ").append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]").append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
