/*
 * Checks the tab screen's pages and options menu, and the logout path from it and from the product
 * list. sellShown inflates a fresh RoboMenu through onCreateOptionsMenu, asserts Logout is visible
 * and returns whether Sell is. assertLoggedOut expects LoginActivity to start with
 * FLAG_ACTIVITY_CLEAR_TASK, the screen to be finishing, and no current user in AVUser or Shelf.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.avos.avoscloud.AVUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import is.shelf.activities.LoginActivity;
import is.shelf.activities.NewProductActivity;
import is.shelf.activities.ProductListActivity;
import is.shelf.activities.TabActivity;
import is.shelf.android.R;
import is.shelf.fragments.ConversationFragment;
import is.shelf.fragments.Tab_CategoryFragment;
import is.shelf.fragments.Tab_ProfileFragment;
import is.shelf.fragments.Tab_PurchaseFragment;
import is.shelf.objects.SHUser;

/** The tab screen, its Sell and Logout menu items, and Logout from the product list. */
public class TabTest extends ShelfTestCase {

	private TabActivity openTabs() {
		// setup runs create through resume; idle then lets the backend's posted answers reach the
		// screen.
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		idle();
		return tab;
	}

	private static boolean sellShown(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_logout).isVisible());
		return menu.findItem(R.id.action_sell).isVisible();
	}

	private static void assertLoggedOut(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(from.isFinishing());
		assertNull(AVUser.getCurrentUser(SHUser.class));
		assertNull(Shelf.currentUser);
	}

	@Test
	public void fourTabsSellHiddenForCustomerAndLogout() throws Exception {
		logInCustomer("carl@example.com");
		TabActivity tab = openTabs();
		ActionBar bar = tab.getActionBar();
		assertEquals(4, bar.getTabCount());
		Class<?>[] pages = { Tab_CategoryFragment.class, Tab_PurchaseFragment.class, ConversationFragment.class,
				Tab_ProfileFragment.class };
		for (int i = 0; i < 4; i++) {
			bar.selectTab(bar.getTabAt(i));
			idle();
			// mViewPager is a static field of TabActivity, so it reads the pager of the
			// TabActivity created last.
			assertEquals(i, TabActivity.mViewPager.getCurrentItem());
			// Pages are found by the tag FragmentPagerAdapter gives them, android:switcher: plus
			// the pager's id and the position, so position i must hold the i-th fragment class.
			assertTrue(pages[i].isInstance(tab.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i)));
		}
		assertFalse(sellShown(tab));

		shadowOf(tab).clickMenuItem(R.id.action_logout);
		assertLoggedOut(tab);
	}

	@Test
	public void sellForOwnerAndAdmin() throws Exception {
		// The owner is made current in Shelf only, with no AVUser login, and that is enough for
		// Sell to show.
		Shelf.currentUser = owner;
		TabActivity tab = openTabs();
		assertTrue(sellShown(tab));
		shadowOf(tab).clickMenuItem(R.id.action_sell);
		assertEquals(NewProductActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		// Shelf.currentUser is now this customer, who is not the owner, so Sell showing here comes
		// from Shelf.admin.
		Shelf.admin = logInCustomer("admin@example.com");
		assertTrue(sellShown(openTabs()));
	}

	@Test
	public void logoutFromProductList() throws Exception {
		logInCustomer("dora@example.com");
		Intent intent = new Intent(app, ProductListActivity.class).putExtra("categoryID", category.getObjectId());
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
		idle();
		assertFalse(sellShown(list));
		shadowOf(list).clickMenuItem(R.id.action_logout);
		assertLoggedOut(list);
	}
}
