/*
 * Shows, in a grid, the products with listing status that belong to one category and to the
 * current shop and seller. The category id travels in the fragment arguments, and reloadData
 * queries the products in the background and swaps in a new adapter. A pull-to-refresh gesture
 * calls reloadData again, and tapping a cell opens ProductActivity with that product's objectId.
 */
package is.shelf.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import is.shelf.Shelf;
import is.shelf.activities.ProductActivity;
import is.shelf.adapters.ProductListViewAdapter;
import is.shelf.android.R;
import is.shelf.objects.SHCategory;
import is.shelf.objects.SHProduct;

import java.util.List;

public class ProductListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Each instance's own category. Its id is kept in the arguments, which are restored with the
	 * fragment.
	 */
	private SHCategory category;
	private GridView gridView;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Survives a rebuild of the fragment's view, so onCreateView can show the last result without
	 * querying again.
	 */
	private List<SHProduct> productArray;

	public static ProductListFragment newInstance(SHCategory shopCategory) {
		ProductListFragment fragment = new ProductListFragment();
		Bundle arguments = new Bundle();
		arguments.putString("categoryID", shopCategory.getObjectId());
		fragment.setArguments(arguments);
		return fragment;
	}

	public ProductListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_display_item, container, false);
		// The category is rebuilt from the id alone, as the query below filters by it.
		this.category = new SHCategory(getArguments().getString("categoryID"));

		this.swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_display_item_swipeContainer);
		this.swipeLayout.setOnRefreshListener(this);
		this.swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		this.gridView = (GridView) rootView.findViewById(R.id.gridView);

		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				// The position indexes productArray, which is the same list the current adapter
				// was built from.
				SHProduct item = productArray.get(position);
				String objectId = item.getObjectId();

				Intent intent = new Intent(getActivity(), ProductActivity.class);
				intent.putExtra("objectId", objectId);
				startActivity(intent);

			}
		});
		if (this.productArray != null) {
			ProductListViewAdapter productGridViewAdapter = new ProductListViewAdapter(getActivity(), this.productArray);
			this.gridView.setAdapter(productGridViewAdapter);
		} else {
			reloadData();
		}
		return rootView;
	}

	/**
	 * Products come newest-updated first. priceInCent ascending only orders products that share
	 * the same updatedAt.
	 */
	private void reloadData() {
		AVQuery<SHProduct> query = SHProduct.getQuery(SHProduct.class);
		query.whereEqualTo("status", SHProduct.STATUS_LISTING);
		query.orderByDescending("updatedAt");
		query.addAscendingOrder("priceInCent");
		query.whereEqualTo("shop", Shelf.currentShop);
		query.whereEqualTo("seller", Shelf.currentSeller);
		query.whereEqualTo("category", category);

		query.findInBackground(new FindCallback<SHProduct>() {
			@Override
			public void done(List<SHProduct> list, AVException e) {
				if (e != null) {
					Shelf.showError(e);
				} else {
					productArray = list;
					ProductListViewAdapter productGridViewAdapter = new ProductListViewAdapter(getActivity(), productArray);
					gridView.setAdapter(productGridViewAdapter);
				}
				// The spinner is stopped on both success and failure, so a failed refresh does not
				// leave it running.
				swipeLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onRefresh() {
		reloadData();
	}
}
