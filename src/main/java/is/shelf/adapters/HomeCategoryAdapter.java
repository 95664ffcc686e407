/*
 * Feeds a home-screen list with one row per category. Each row is inflated once and cached in
 * cellList at its position, and later calls return it from the cache, so the product query and its
 * thumbnails are built only once per row. Taps launch the two activity classes passed to the
 * constructor, with the category or product id as an intent extra.
 */
package is.shelf.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHCategory;
import is.shelf.objects.SHProduct;
import is.shelf.views.AVImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each row shows a category name, a button that opens productListActivity, and up to five product
 * thumbnails that open productActivity.
 */
public class HomeCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SHCategory> categoryList;
	/**
	 * Holds one slot per category, set to null in the constructor so that getView can test and set
	 * each slot by position. A non-null slot holds the finished row.
	 */
	private List<View> cellList;
	private Context mContext;
	/**
	 * These are the targets for the row button and for thumbnail taps. Both are started through
	 * mContext.
	 */
	private Class<?> productListActivity, productActivity;

	public HomeCategoryAdapter(Context context, List<SHCategory> categoryList,
			Class<?> productListActivity, Class<?> productActivity) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.categoryList = categoryList;
		mContext = context;
		this.productListActivity = productListActivity;
		this.productActivity = productActivity;
		this.cellList = new ArrayList<View>();
		for (int i = 0; i < this.categoryList.size(); i++) {
			this.cellList.add(null);
		}
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public SHCategory getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A cached row is returned unchanged, which also keeps the thumbnails its query has
		// already added.
		if (cellList.get(position) != null) {
			convertView = cellList.get(position);
		} else {
			final View cell = inflater.inflate(R.layout.cell_home_category, parent, false);
			final SHCategory category = getItem(position);
			TextView categoryTextView = (TextView) cell.findViewById(R.id.cell_home_categoryTextView);

			categoryTextView.setText(category.getName());
			Button categoryButton = (Button) cell.findViewById(R.id.cell_home_categoryButton);

			categoryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, productListActivity);
					intent.putExtra("categoryID", category.getObjectId());
					mContext.startActivity(intent);
				}
			});

			// Fetches only the cover image of the current shop's listed products in this category.
			AVQuery<SHProduct> query = AVQuery.getQuery(SHProduct.class);
			query.whereEqualTo("shop", Shelf.currentShop);
			query.whereEqualTo("category", category);
			query.whereEqualTo("status", SHProduct.STATUS_LISTING);
			query.selectKeys(Arrays.asList("coverImage"));
			query.orderByDescending("updatedAt");
			query.setLimit(5);
			// This runs after getView has returned the row, and the thumbnails are appended to
			// cell_home_linearLayout at that point. On error, none are added and the error is
			// shown.
			query.findInBackground(new FindCallback<SHProduct>() {
				@Override
				public void done(List<SHProduct> objects, AVException e) {
					if (e != null) {
						Shelf.showError(e);
					} else {
						LinearLayout lnHolder = (LinearLayout) cell.findViewById(R.id.cell_home_linearLayout);
						// The row's width when the results arrive is used both as each thumbnail's
						// layout width and as the square size requested from the thumbnail URL.
						// For example, a 720-pixel-wide row asks for 720x720.
						int width = cell.getWidth();

						for (final SHProduct product : objects) {
							AVImageView itemImageView = new AVImageView(mContext);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.setMargins(0, 0, 0, 0);
							itemImageView.setLayoutParams(layoutParams);
							itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

							Shelf.imageLoader.DisplayImage(product.getCoverImage().getThumbnailUrl(false, width, width), itemImageView);

							lnHolder.addView(itemImageView);
							itemImageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String objectId = product.getObjectId();
									Intent intent = new Intent(mContext, productActivity);
									intent.putExtra("objectId", objectId);
									mContext.startActivity(intent);
								}
							});
						}
					}
				}
			});

			// The row is stored before the query finishes, so a later getView for this position
			// returns the same row that the callback fills.
			cellList.set(position, cell);
			convertView = cell;
		}
		return convertView;

	}
}
