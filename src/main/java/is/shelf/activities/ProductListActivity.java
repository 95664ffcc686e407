/*
 * Shows the products of one category: the "categoryID" extra builds an SHCategory, and a
 * ProductListFragment for it is added to the container on first creation only. The menu always
 * offers logout, and offers a sell entry, which opens the new-product screen, only to the current
 * shop's owner or the admin.
 */
package is.shelf.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.avos.avoscloud.AVObject;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.fragments.ProductListFragment;
import is.shelf.objects.SHCategory;

import java.util.List;

public class ProductListActivity extends Activity
{
	ProgressDialog mProgressDialog;
	List<AVObject> productList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_item);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		String categoryId = getIntent().getStringExtra("categoryID");
		SHCategory category = new SHCategory(categoryId);

		// On recreation the fragment manager restores the fragment already added, so adding it
		// again would stack a second list.
		if (savedInstanceState == null)
		{
			getFragmentManager().beginTransaction().add(R.id.display_container, ProductListFragment.newInstance(category)).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tab, menu);
		
		MenuItem sellItem = menu.findItem(R.id.action_sell);
		MenuItem logoutItem = menu.findItem(R.id.action_logout);
		
		sellItem.setVisible(false);
		logoutItem.setVisible(true);
		
		// A signed-in user and a selected shop are both required before ownership or admin rights
		// are checked.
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
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == R.id.action_sell)
		{
			Intent intent = new Intent(this, NewProductActivity.class);
			startActivity(intent);
		}
		else if (itemId == R.id.action_logout)
		{
			TabActivity.logOut(this);
		}
		else if (itemId == android.R.id.home)
		{
			this.finish();
		}
		
		// Each item is reported as handled, unmatched ones included, so the superclass never sees
		// them.
		return true;
	}
}
