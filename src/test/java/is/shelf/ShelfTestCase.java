/*
 * Seeds an in-memory AVOS backend with one shop and opens the app at its manifest launcher, as the
 * base of the app's Robolectric tests. Subclasses read the protected fields and drive screens with
 * gesture, tap, touch and pull. These dispatch MotionEvents and then advance the main looper,
 * where backend answers and clicks are posted. waitFor covers results made on other threads.
 */
package is.shelf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.avos.avoscloud.AVBackend;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import is.shelf.maple.R;
import is.shelf.objects.SHCategory;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHShop;
import is.shelf.objects.SHUser;

/**
 * Every test starts from the app's own start: the manifest's Application has run Shelf.init with the maple shop id;
 * here the shop that id names (owner, colours, icon, tagline, one category, one product) is put into the AVOS
 * replacement, the manifest's launcher activity opens, and then the main looper lets the shop fetch answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShelfTestCase {
	protected static final String OWNER_EMAIL = "owner@maple.test";
	protected static final String OWNER_PASSWORD = "maple-owner";
	protected Application app;
	protected SHUser owner;
	protected SHShop shop;
	protected SHCategory category;
	protected SHProduct product;
	protected Activity login;

	@Before
	public void seedShop() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// AVBackend and these Shelf fields are static, so they are cleared first; otherwise an
		// earlier test's records, logged-in user, purchase or admin would carry into this one.
		AVBackend.reset();
		Shelf.currentUser = null;
		Shelf.currentPurchase = null;
		Shelf.admin = null;
		owner = new SHUser(OWNER_EMAIL, OWNER_PASSWORD, "Maple Owner");
		// signUp leaves the new user logged in, which logInCustomer relies on, so the owner is
		// logged out again and the launcher opens with no user.
		owner.signUp();
		AVUser.logOut();
		category = new SHCategory();
		category.put("name", "Syrup");
		// The shop is saved under the same shop_id string that the Application passed to
		// Shelf.init, so the fetch started at launch finds this record.
		shop = new SHShop(app.getString(R.string.shop_id));
		shop.setName("Maple");
		shop.put("primaryColor", "#8B4513");
		shop.put("secondaryColor", "#F5DEB3");
		shop.setCurrency("EUR");
		shop.setOwner(owner);
		shop.put("icon", image("icon.png", Color.RED));
		shop.put("tagline", image("tagline.png", Color.BLUE));
		// The category has no id yet; saving the shop saves it first, since the backend saves
		// unsaved objects a field points to before storing a reference to them.
		shop.getCategory().add(category);
		shop.save();
		product = newProduct("Maple syrup", 12.5f);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		// Class.forName on the resolved name makes the tests start wherever the manifest says,
		// which StartTest checks is LoginActivity; setup() runs create, start, resume and visible.
		login = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
		idle();
	}

	/** A listed product of the seeded shop and category, with a cover image. */
	protected SHProduct newProduct(String name, float price) throws Exception {
		SHProduct p = new SHProduct(shop);
		p.setName(name);
		p.setPrice(price);
		p.setSummary(name + ", from the maple shop");
		p.setCategory(category);
		p.setSeller(owner);
		p.setStatus(SHProduct.STATUS_LISTING);
		p.setCurrency("EUR");
		p.put("coverImage", image("cover.png", Color.GREEN));
		p.save();
		return p;
	}

	/** A user that has signed up and is logged in, as LoginActivity leaves it. */
	protected SHUser logInCustomer(String email) throws Exception {
		SHUser user = new SHUser(email, "customer-pass", "Customer");
		user.signUp();
		Shelf.currentUser = AVUser.getCurrentUser(SHUser.class);
		Shelf.clearCurrentPurchase();
		return Shelf.currentUser;
	}

	/**
	 * Builds an 8 by 8 bitmap of one colour, encodes it as PNG (the quality argument does not
	 * matter for PNG) and wraps the bytes in an unsaved AVFile, stored when its holder is saved.
	 */
	protected static AVFile image(String name, int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new AVFile(name, out.toByteArray());
	}

	/** Lets the main looper run what is due, the AVOS replacement's answers included. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger on the view: down at the first x,y, moves through the next, up at the last (the view's coordinates);
	 *  then the main looper runs for a second, as pressed states and clicks wait on it. */
	protected static void gesture(View view, float... xy) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is the down, the last the up, any between are moves; e.g. pull's five
			// pairs give a down at (100,20), moves to y 60, 200 and 400, and an up at (100,400). A
			// single pair gives only a down.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down, action, xy[i], xy[i + 1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// idleFor moves the looper's clock a second on, so tasks posted with a delay also run;
		// idle alone runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A real pull down the swipe layout starts its spinner; the spinner calls the refresh listener when its
	 *  animation ends as it draws, which nothing does here, so it is called as the spinner would; then it stops. */
	protected static void pull(SwipeRefreshLayout layout) throws Exception {
		// A 380-pixel straight drag down from y 20; the next assertion checks it was far enough
		// for the layout to start refreshing on release.
		gesture(layout, 100, 20, 100, 60, 100, 200, 100, 400, 100, 400);
		assertTrue(layout.isRefreshing());
		// The listener is private in SwipeRefreshLayout, so it is read by reflection under the
		// name mListener; this fails if the library names the field otherwise.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
		idle();
		assertFalse(layout.isRefreshing());
	}

	/** A tap on the middle of the view, dispatched to its window's root as the screen would. */
	protected static void tap(View view) {
		touch(view);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A tap's touches without running the main looper after them, where its click (posted there) is to be stepped. */
	protected static void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates of the view's centre, because the events go to the root view: a 200
		// by 100 view at (40,300) is touched at (140,350).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(down, down, action, x, y, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** The media store's answer for a picked image it has no row of: Android's MatrixCursor with no rows. */
	protected static BaseCursor noRows() {
		final MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		return new BaseCursor() {
			public boolean moveToFirst() { return rows.moveToFirst(); }
			public int getColumnIndex(String column) { return rows.getColumnIndex(column); }
			public String getString(int column) { return rows.getString(column); }
			public void close() { rows.close(); }
		};
	}

	/** Waits for work on other threads (AsyncTask, image loads, stripe-android, sign-up's refresh thread) to give
	 *  a result, running the main looper meanwhile. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Ten seconds of wall-clock time, since the work runs on real threads; the condition is
		// checked before any sleep, so one already true returns after a single idle.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		idle();
	}
}
