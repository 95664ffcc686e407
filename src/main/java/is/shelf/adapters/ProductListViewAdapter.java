/*
 * Lists products in rows that show a cover image, name, summary, like count and like button, or a
 * single placeholder text when the list is empty. Each row is inflated once, cached in cellArray
 * by position and reused on later calls, so its like-count query and liked-state lookup run once
 * per row. The like button keeps its state in the drawable it shows and tells the current user to
 * like or unlike the product.
 */
package is.shelf.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;
import is.shelf.views.AVImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductListViewAdapter extends BaseAdapter {

	private List<SHProduct> productArray;
	/**
	 * Holds one slot per product at construction time, starting as null; getView fills each slot
	 * on first use.
	 */
	private List<View> cellArray;
	private LayoutInflater inflater;

	public ProductListViewAdapter(Context context, List<SHProduct> productarray) {
		super();
		productArray = productarray;
		cellArray = new ArrayList<View>();
		for (int i = 0; i < productArray.size(); i++) {
			cellArray.add(null);
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int count = productArray.size();
		// An empty list still reports one row, so that the placeholder text can be shown.
		if (count == 0) {
			count = 1;
		}
		return count;
	}

	@Override
	public SHProduct getItem(int position) {
		return productArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The placeholder row is a new TextView built on each call, and it is not cached.
		if (productArray.size() == 0) {
			convertView = new TextView(Shelf.mContext);
			((TextView) convertView).setText("No item to display yet!");
			((TextView) convertView).setTextSize(18);
			((TextView) convertView).setTextColor(Shelf.GREY);
			((TextView) convertView).setGravity(Gravity.CENTER);
		} else {
			if (cellArray.get(position) != null) {
				convertView = cellArray.get(position);
			} else {
				convertView = inflater.inflate(R.layout.cell_item_listview, parent, false);
				final AVImageView itemImageView = (AVImageView) convertView.findViewById(R.id.itemListViewCellImageView);
				final TextView itemNameTextView = (TextView) convertView.findViewById(R.id.itemListViewCellNameTextView);
				final TextView itemDescriptionTextView = (TextView) convertView.findViewById(R.id.itemListViewCellDescriptionTextView);
				final TextView itemLikesTextView = (TextView) convertView.findViewById(R.id.itemListViewCellNumberOfLikesTextView);
				final ImageButton itemLikeButton = (ImageButton) convertView.findViewById(R.id.itemListViewCellLikeImageButton);

				final SHProduct product = productArray.get(position);

				// The like count arrives asynchronously and is written into the row's TextView. On
				// error, the text keeps what the layout set, and the error is shown.
				AVQuery<SHUser> userQuery = product.getLikedUserQuery();
				userQuery.countInBackground(new CountCallback() {
					public void done(int count, AVException e) {
						if (e != null) {
							Shelf.showError(e);
						} else {
							itemLikesTextView.setText(count + "");
						}
					}
				});

				itemImageView.setAVFile(product.getCoverImage());
				itemImageView.loadInBackground();
				itemNameTextView.setText(product.getName());
				itemDescriptionTextView.setText(product.getSummary());

				final Drawable like1 = Shelf.mContext.getResources().getDrawable(R.drawable.like_1);
				final Drawable like0 = Shelf.mContext.getResources().getDrawable(R.drawable.like_0);

				// Every row starts on like_0 and shows like_1 once the user's like is found. A tap
				// while on like_0 switches to like_1 and likes the product. Any other tap switches
				// to like_0 and unlikes it.
				itemLikeButton.setImageDrawable(like0);
				// Only a positive answer changes the icon. False or an error leaves like_0 in
				// place.
				Shelf.currentUser.hasLikedProductWithCallback(product, new SHUser.LikeCallback() {
					public void done(boolean isLiked, AVException e) {
						if (isLiked) {
							itemLikeButton.setImageDrawable(like1);
						}
					}
				});
				itemLikeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ImageButton button = (ImageButton) v;
						Drawable currentLikeImage = button.getDrawable();

						// Drawables are compared through their ConstantState, because each
						// getDrawable call may return a different instance loaded from the same
						// resource.
						if (currentLikeImage.getConstantState().equals(like0.getConstantState())) {
							itemLikeButton.setImageDrawable(like1);
							// No callback is passed, so the icon switches before the like is saved
							// and is not switched back if saving fails.
							Shelf.currentUser.likeProductWithCallBack(product, true, null);
						} else {
							itemLikeButton.setImageDrawable(like0);
							Shelf.currentUser.likeProductWithCallBack(product, false, null);
						}

					}
				});

				// Only real product rows are cached. The next call for this position skips
				// inflation and both queries.
				cellArray.set(position, convertView);
			}
		}
		return convertView;
	}
}
