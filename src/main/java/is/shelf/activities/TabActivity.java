/*
 * Hosts the four main pages in one SHViewPager and keeps the action-bar tabs and the pager on the
 * same position in both directions: a swipe selects the tab, and a tab tap moves the pager. The
 * options menu offers Sell to the shop owner or admin and Logout to everyone. logOut is static, so
 * it needs only an Activity.
 */
package is.shelf.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.avos.avoscloud.AVUser;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.fragments.ConversationFragment;
import is.shelf.fragments.Tab_CategoryFragment;
import is.shelf.fragments.Tab_ProfileFragment;
import is.shelf.fragments.Tab_PurchaseFragment;
import is.shelf.views.SHViewPager;

/**
 * The main screen after log-in: categories, cart, chat with the seller and profile, as four
 * pages with action-bar tabs kept in step.
 */
public class TabActivity extends Activity implements ActionBar.TabListener {
	/**
	 * Static so that the cart fragment and the product screen can reach the pager.
	 */
	public static SHViewPager mViewPager;

	/**
	 * The order matches the cases in getItem and the tabs added in onCreate. getCount is this
	 * array's length, so a new page needs both an icon here and a case there.
	 */
	private static final int[] TAB_ICONS = { R.drawable.ic_tab_menu, R.drawable.ic_tab_purchase,
			R.drawable.ic_tab_message, R.drawable.ic_tab_profile };

	SectionsPagerAdapter mSectionsPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);

		final ActionBar actionBar = getActionBar();
		// Tab navigation mode is set before any tab is added below.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

		mViewPager = (SHViewPager) findViewById(R.id.pager);
		// The adapter is set before the tabs are added, so the first tab selection has pages to
		// move to.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Tab i is added for page i, so tab.getPosition() in onTabSelected is also the page index.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setIcon(TAB_ICONS[i]).setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tab, menu);

		MenuItem sellItem = menu.findItem(R.id.action_sell);
		MenuItem logoutItem = menu.findItem(R.id.action_logout);

		// Reset on every inflation, so Sell shows only when the check below passes.
		sellItem.setVisible(false);
		logoutItem.setVisible(true);

		// Sell is shown only to the current shop's owner or to the admin. Logout is always shown.
		if (Shelf.currentUser != null &&
		    Shelf.currentShop != null &&
		    (Shelf.currentUser.isUser(Shelf.currentShop.getOwner()) ||
		     Shelf.currentUser.isUser(Shelf.admin)))
		{
			sellItem.setVisible(true);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_sell) {
			Intent intent = new Intent(this, NewProductActivity.class);
			startActivity(intent);
		} else if (itemId == R.id.action_logout) {
			logOut(this);
		}
		return true;
	}

	/**
	 * Logs out of the backend, clears Shelf.currentUser and goes back to the login screen,
	 * clearing the task so no screen of the old session stays behind it.
	 */
	public static void logOut(Activity activity) {
		AVUser.logOut();
		// Only currentUser is cleared; the shop, seller and cart stay as they are.
		Shelf.currentUser = null;
		Intent intent = new Intent(activity, LoginActivity.class);
		// CLEAR_TASK takes effect only together with NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment exists yet for that position, and
	 * tags each page android:switcher:<pager id>:<position>. CartTest uses that tag to reach the
	 * cart fragment.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return Tab_CategoryFragment.newInstance(ProductListActivity.class, ProductActivity.class);
			case 1:
				return Tab_PurchaseFragment.newInstance();
			case 2:
				// Needs Shelf.currentSeller, which init sets only after the shop owner is fetched.
				return ConversationFragment.newInstance(Shelf.currentSeller.getObjectId());
			// Position 3, the profile page.
			default:
				return Tab_ProfileFragment.newInstance();
			}
		}

		@Override
		public int getCount() {
			return TAB_ICONS.length;
		}
	}
}
