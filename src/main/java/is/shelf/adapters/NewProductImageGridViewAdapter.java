/*
 * Shows a product's cover and extra images as grid cells, followed, while there is room, by an
 * empty cell with an upload prompt. getItem maps position 0 to the cover and later positions to
 * imageArray, and returns null for the empty cell. getView shows either the loaded file or a
 * default picture. deleteImageAtPosition and setSelectedImage edit the product itself and then
 * refresh the grid.
 */
package is.shelf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHProduct;
import is.shelf.tools.SHLog;
import is.shelf.views.SquareImageView;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * An adapter for the gridview where the images to the new product are added.
 *
 */
public class NewProductImageGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private SHProduct product;

	public NewProductImageGridViewAdapter(Context context, SHProduct product) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.product = product;
	}

	@Override
	public int getCount() {
		// With no cover there is one empty cell. With a cover and no imageArray there are 2 cells.
		// Fewer than 3 extras gives extras+2, e.g. 2 extras gives cover, two images and the upload
		// cell, 4 cells in all. With 3 or more extras the count is extras+1, so the upload cell is
		// gone.
		return (product.getCoverImage() != null ? ((product.getImageArray() != null) ? (product.getImageArray().size() < 3 ? product
				.getImageArray().size() + 2 : product.getImageArray().size() + 1) : 2)
				: 1);
	}

	@Override
	public AVFile getItem(int position) {
		AVFile image = null;
		if (position == 0) {
			image = product.getCoverImage();
		} else {
			// When position-1 equals the array size, the position is the trailing upload cell, so
			// the result stays null.
			if (product.getImageArray() != null && product.getImageArray().size() != (position - 1)) {
				image = product.getImageArray().get(position - 1);
			}
		}
		return image;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get a view from the pool
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_item_gridview, parent, false);
		}
		// Retrieve View elements
		SquareImageView imageView = (SquareImageView) convertView.findViewById(R.id.itemImageView);
		TextView uploadButton = (TextView) convertView.findViewById(R.id.item_cell_item_upload_button);

		// Set cell elements
		AVFile imageFile = getItem(position);
		// Both branches set the button's visibility, so a recycled convertView never keeps the
		// state of its earlier position.
		if (imageFile != null) {
			uploadButton.setVisibility(View.INVISIBLE);
			imageView.setAVFile(imageFile);
			imageView.loadInBackground();
		} else {
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_item_image));
			uploadButton.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * At position 0 the cover is removed, and the first extra image, if any exist, becomes the
	 * cover. The cover is cleared only once there are none.
	 */
	public void deleteImageAtPosition(int position) {
		if (position == 0) {
			if (product.getImageArray() != null && product.getImageArray().size() > 0) {
				product.put("coverImage", product.getImageArray().remove(0));
			} else {
				product.put("coverImage", null);
			}
		} else {
			// Extra images are removed from imageArray by value through removeAll, not by index.
			AVFile image = product.getImageArray().get(position - 1);
			List<AVFile> fileList = new LinkedList<AVFile>();
			fileList.add(image);
			product.removeAll("imageArray", fileList);
		}
		notifyDataSetChanged();
	}

	public void setSelectedImage(Bitmap bitmap) {
		// With a cover already set, the bitmap becomes an extra image. It is JPEG-encoded at
		// quality 100 and uploaded, and it is appended to imageArray only once the save succeeds.
		// A failed save shows the error and adds nothing.
		if (product.getCoverImage() != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			final AVFile image = new AVFile("prodctImage.jpg", stream.toByteArray());
			image.saveInBackground(new SaveCallback() {
				@Override
				public void done(AVException e) {
					if (e != null) {
						Shelf.showError(e);
					} else {
						List<AVFile> fileList = new LinkedList<AVFile>();
						fileList.add(image);
						product.addAll("imageArray", fileList);
						SHLog.i(image.getThumbnailUrl(false, 100, 100));
						notifyDataSetChanged();
					}
				}
			});
		} else {
			product.setCoverImage(bitmap);
		}
		// This refresh runs right away, before any upload finishes, so a new extra image shows up
		// only on the callback's own refresh.
		notifyDataSetChanged();
	}
}
