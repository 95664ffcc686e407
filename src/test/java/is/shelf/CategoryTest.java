/*
 * Drives the categories tab and a category's product list through Robolectric as a logged-in
 * customer. It checks what the rows and cells show, which activity and extras a tap starts, and
 * that a pull to refresh picks up data added after the screen loaded. Each screen is built, and
 * idle() runs before its views are read, so the loaded data is in the adapters; productList wraps
 * this for ProductListActivity. The category, product and shop fixtures and helpers such as tap,
 * pull and waitFor are inherited from ShelfTestCase.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import is.shelf.activities.ProductActivity;
import is.shelf.activities.ProductListActivity;
import is.shelf.activities.TabActivity;
import is.shelf.android.R;
import is.shelf.objects.SHCategory;
import is.shelf.objects.SHProduct;

/** The categories tab and the product list of a category. */
public class CategoryTest extends ShelfTestCase {
	/**
	 * Runs before every test, so every screen here is opened with a customer session.
	 */
	@Before
	public void customer() throws Exception {
		logInCustomer("browser@maple.example");
	}

	/**
	 * Reads a TextView inside a rendered cell. The cast fails if the id names another kind of
	 * view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the product list as the category button does, passing the category only by its object
	 * id under the categoryID extra. The activity has to find the category from that id alone.
	 */
	private Activity productList(SHCategory c) {
		Activity list = Robolectric.buildActivity(ProductListActivity.class,
				new Intent(app, ProductListActivity.class).putExtra("categoryID", c.getObjectId())).setup().get();
		// The products are loaded after setup, so the grid is filled only once the queued work has
		// run.
		idle();
		return list;
	}

	@Test
	public void categoriesTabShowsCategoriesWithUpToFiveThumbnails() throws Exception {
		// Together with the fixture's Maple syrup, these make six products in the one category,
		// more than the row's thumbnails.
		for (int i = 1; i <= 5; i++)
			newProduct("Syrup " + i, i);
		Activity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		idle();
		ListView list = (ListView) tabs.findViewById(R.id.fragment_home_listView);
		// There is one row per category, not per product.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Syrup", text(row, R.id.cell_home_categoryTextView));
		LinearLayout thumbnails = (LinearLayout) row.findViewById(R.id.cell_home_linearLayout);
		// There are five thumbnails although the category holds six products, so the row stops at
		// five.
		assertEquals(5, thumbnails.getChildCount());
		final ImageView first = (ImageView) thumbnails.getChildAt(0);
		// Thumbnails load asynchronously, so the drawable is polled for rather than read at once.
		waitFor(() -> first.getDrawable() != null);
		assertEquals(Color.GREEN, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0));

		// The category button opens the product list with the category's id, the same intent
		// productList builds by hand.
		tap(row.findViewById(R.id.cell_home_categoryButton));
		Intent opened = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(category.getObjectId(), opened.getStringExtra("categoryID"));
		// A thumbnail opens its product directly. The test checks only that the opened product
		// belongs to this category.
		tap(first);
		opened = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), opened.getComponent().getClassName());
		SHProduct shown = new SHProduct(opened.getStringExtra("objectId"));
		shown.fetch();
		assertEquals(category.getObjectId(), shown.getCategory().getObjectId());

		// The new category is added to the shop's list and saved with the shop. The tab shows it
		// only after the pull, placed after the existing category.
		SHCategory butter = new SHCategory();
		butter.put("name", "Butter");
		shop.getCategory().add(butter);
		shop.save();
		pull((SwipeRefreshLayout) tabs.findViewById(R.id.fragment_home_swipeContainer));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Butter", ((SHCategory) list.getAdapter().getItem(1)).getName());
	}

	@Test
	public void productListShowsTheCategoryAndOpensAProduct() throws Exception {
		Activity list = productList(category);
		GridView grid = (GridView) list.findViewById(R.id.gridView);
		assertEquals(1, grid.getAdapter().getCount());
		View row = grid.getChildAt(0);
		assertEquals("Maple syrup", text(row, R.id.itemListViewCellNameTextView));
		assertEquals("Maple syrup, from the maple shop", text(row, R.id.itemListViewCellDescriptionTextView));
		assertEquals("0", text(row, R.id.itemListViewCellNumberOfLikesTextView));
		// A press and release at one point, ten pixels inside the first cell, registers as a click
		// on that grid item.
		gesture(grid, row.getLeft() + 10, row.getTop() + 10, row.getLeft() + 10, row.getTop() + 10);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(product.getObjectId(), opened.getStringExtra("objectId"));

		// A product added after the list loaded appears only after the refresh.
		newProduct("Maple candy", 4);
		pull((SwipeRefreshLayout) list.findViewById(R.id.fragment_display_item_swipeContainer));
		assertEquals(2, grid.getAdapter().getCount());
	}

	/** Two product lists, as when a second category's list opens over the first: each keeps its own category. */
	@Test
	public void eachListKeepsItsCategory() throws Exception {
		SHCategory butter = new SHCategory();
		butter.put("name", "Butter");
		butter.save();
		Activity syrups = productList(category);
		// The second list stays open. If the category were shared between list instances,
		// refreshing the first list would load butter's empty list instead.
		productList(butter);
		pull((SwipeRefreshLayout) syrups.findViewById(R.id.fragment_display_item_swipeContainer));
		GridView grid = (GridView) syrups.findViewById(R.id.gridView);
		assertEquals(product.getObjectId(), ((SHProduct) grid.getAdapter().getItem(0)).getObjectId());
	}

	@Test
	public void emptyCategoryShowsNoItemYet() throws Exception {
		SHCategory butter = new SHCategory();
		butter.put("name", "Butter");
		butter.save();
		GridView grid = (GridView) productList(butter).findViewById(R.id.gridView);
		// With no products, the grid's only child is a plain TextView placeholder rather than a
		// product cell.
		assertEquals("No item to display yet!", ((TextView) grid.getChildAt(0)).getText().toString());
	}
}
