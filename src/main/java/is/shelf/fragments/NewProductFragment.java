/*
 * A form for creating or editing a product. It loads every category in the background, then fills
 * the category and quantity pickers, pre-fills the fields when the product already has a name, and
 * attaches the image grid. Tapping an empty grid slot offers camera or gallery, and the chosen
 * picture arrives in onActivityResult, is cut to a 720×720 square and is handed to the grid
 * adapter. The video preview launches a recording activity and then shows a thumbnail of the file
 * at VIDEO_PATH. The host reads the entered values through the getters, and readyToUpload signals
 * that categories and grid are ready.
 */
package is.shelf.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import is.shelf.Shelf;
import is.shelf.adapters.NewProductImageGridViewAdapter;
import is.shelf.android.R;
import is.shelf.objects.SHCategory;
import is.shelf.objects.SHProduct;
import is.shelf.tools.SHLog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewProductFragment extends Fragment {

	/**
	 * Set to true only inside the category callback, after the pickers and the grid adapter exist.
	 * It stays false if that query fails.
	 */
	public boolean readyToUpload = false;

	/**
	 * Request codes that onActivityResult switches on to tell the gallery, camera and video
	 * results apart.
	 */
	private static final int SELECT_PHOTO = 1;
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Static, so the camera's output file is still known when the CAMERA_REQUEST result comes back
	 * to whichever instance receives it.
	 */
	private static Uri mImageUri = null;

	public static final int RECORD_VIDEO_ACTIVITY_RESULT = 33;
	/**
	 * Computed once, when the class is loaded. The recording activity's output is expected at this
	 * path, because createThumbnail reads it from here.
	 */
	public static final String VIDEO_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Shelf/videocapture.mp4";

	/**
	 * Static and set only by newInstance, so every instance shares it. It must be set before
	 * onCreateView, because the category callback dereferences it.
	 */
	private static SHProduct product;

	/**
	 * Holds categories in picker order, so a picker value is an index into this list.
	 */
	private List<SHCategory> categoryList;

	private EditText itemNameEditText;
	private EditText itemPriceEditText;
	private EditText itemPromoEditText;
	private EditText deliveryPriceEditText;
	private EditText descriptionEditText;
	private NumberPicker categoryPicker;
	private NumberPicker quantityPicker;

	private GridView imageGridView;
	private NewProductImageGridViewAdapter imageGridViewAdapter;

	private CheckBox facebookShareCheck;
	private CheckBox instagramShareCheck;

	private ImageView videoPreview;

	/**
	 * The item is stored in a static field rather than in the fragment arguments.
	 */
	public static NewProductFragment newInstance(SHProduct item) {
		NewProductFragment fragment = new NewProductFragment();
		product = item;
		return fragment;
	}

	public NewProductFragment() {
	}

	/**
	 * The product passed to newInstance most recently, which every form edits.
	 */
	public static SHProduct getProduct() {
		return product;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("DIR", VIDEO_PATH);

		View rootView = inflater.inflate(R.layout.fragment_newl_product_0, container, false);
		this.categoryList = new ArrayList<SHCategory>();
		this.categoryPicker = (NumberPicker) rootView.findViewById(R.id.categoryPicker);
		// Blocking focus on the picker's children keeps its inner edit field from taking focus, so
		// values are scrolled rather than typed.
		this.categoryPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		this.quantityPicker = (NumberPicker) rootView.findViewById(R.id.conditionPicker);
		this.quantityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		final AVQuery<SHCategory> query = AVQuery.getQuery(SHCategory.class);
		// Tries the network first and falls back to a cached result only when the network request
		// fails.
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		// The callback reads the edit texts and the grid, which are assigned further down in this
		// method.
		query.findInBackground(new FindCallback<SHCategory>() {
			public void done(List<SHCategory> list, AVException e) {
				if (e == null) {
					categoryList = list;
					String[] categoryStringArray = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						SHCategory category = list.get(i);
						categoryStringArray[i] = category.getName();
					}

					// Index i shows the name of categoryList.get(i). Values run from 0 to size−1.
					categoryPicker.setMaxValue(categoryList.size() - 1);
					categoryPicker.setMinValue(0);
					categoryPicker.setDisplayedValues(categoryStringArray);


					// The quantity ranges from 0 to 100 and starts at 1. An edited product's own
					// quantity replaces this default below.
					quantityPicker.setMaxValue(100);
					quantityPicker.setMinValue(0);
					quantityPicker.setValue(1);

					// A product that already has a name is treated as an existing one being
					// edited, so the form is filled from it.
					if (product.getName() != null) {

						itemNameEditText.setText(product.getName());
						descriptionEditText.setText(product.getSummary());

						// Shows at most two decimals and drops trailing zeros, so 12.5f becomes
						// "12.5" and 3.0f becomes "3". DecimalFormat also applies locale grouping,
						// so 1234.5f prints as "1,234.5" in an English locale.
						DecimalFormat df = new DecimalFormat();
						df.setMaximumFractionDigits(2);

						float price = product.getPrice();
						itemPriceEditText.setText(df.format(price));

						float promoPrice = product.getPromoPrice();
						itemPromoEditText.setText(df.format(promoPrice));

						float deliveryPrice = product.getDeliveryPrice();
						deliveryPriceEditText.setText(df.format(deliveryPrice));

						// Every category is checked and the last one whose id matches sets the
						// picker. String.matches treats categoryId as a regular expression.
						String categoryId = product.getCategory().getObjectId();
						for (int i = 0; i < categoryList.size(); i++) {
							if (categoryList.get(i).getObjectId().matches(categoryId)) {
								categoryPicker.setValue(i);
							}
						}

						quantityPicker.setValue(product.getQuantity());

					}

					// The adapter shares the product, so images it holds belong to that product.
					imageGridViewAdapter = new NewProductImageGridViewAdapter(getActivity(), product);
					imageGridView.setAdapter(imageGridViewAdapter);
					imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {

							// A visible upload button marks an empty slot. A hidden one marks a
							// slot that already holds an image.
							TextView uploadButton = (TextView) view.findViewById(R.id.item_cell_item_upload_button);
							int visibility = uploadButton.getVisibility();
							if (visibility == View.VISIBLE) {
								AlertDialog.Builder getImageFrom = new AlertDialog.Builder(getActivity());
								getImageFrom.setTitle("Pick your image from:");
								CharSequence[] opsChars = { "Camera", "Gallery" };
								getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// which follows the order of opsChars: 0 is Camera and 1
										// is Gallery.
										if (which == 0) {
											Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											File photo;
											try {
												// If the temporary file cannot be created, external
												// storage is taken to be missing, so the user is
												// told and no activity starts.
												photo = createTemporaryFile("picture", ".jpg");
											} catch (Exception e) {
												Shelf.promote(R.string.sd_card_missing);
												return;
											}
											// The camera writes its picture to this URI, and the
											// CAMERA_REQUEST branch loads it from here.
											mImageUri = Uri.fromFile(photo);
											intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
											startActivityForResult(intent, CAMERA_REQUEST);
										}
										else
											if (which == 1) {
												Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
												File photo;
												try {
													photo = createTemporaryFile("picture", ".jpg");
												} catch (Exception e) {
													Shelf.promote(R.string.sd_card_missing);
													return;
												}
												// The SELECT_PHOTO branch reads the picked image
												// from the returned intent's data, not from this
												// URI.
												mImageUri = Uri.fromFile(photo);
												photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
												startActivityForResult(photoPickerIntent, SELECT_PHOTO);
											}
										dialog.dismiss();
									}
								});
								getImageFrom.show();
							} else {
								// Tapping a filled slot removes its image.
								imageGridViewAdapter.deleteImageAtPosition(position);
							}
						}
					});

					readyToUpload = true;

				} else {
					Shelf.showError(e);
				}
			}
		});

		// These assignments run before onCreateView returns and before any tap handler can fire.
		this.itemNameEditText = (EditText) rootView.findViewById(R.id.itemNameEditText);
		this.itemPriceEditText = (EditText) rootView.findViewById(R.id.itemPriceEditText);
		this.itemPromoEditText = (EditText) rootView.findViewById(R.id.itemPromoPriceEditText);
		this.deliveryPriceEditText = (EditText) rootView.findViewById(R.id.itemDeliveryPriceEditText);
		this.descriptionEditText = (EditText) rootView.findViewById(R.id.itemDescriptionEditText);
		this.imageGridView = (GridView) rootView.findViewById(R.id.fragmeng_new_product_imageGridView);
		this.facebookShareCheck = (CheckBox) rootView.findViewById(R.id.fragment_sell_item_facebookShareCheckBox);

		this.instagramShareCheck = (CheckBox) rootView.findViewById(R.id.fragment_sell_item_instagramShareCheckBox);

		this.videoPreview = (ImageView) rootView.findViewById(R.id.fragment_new_product_videoPreview);
		this.videoPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started by an action string. Its result arrives with the
				// RECORD_VIDEO_ACTIVITY_RESULT code.
				Intent intent = new Intent("is.shelf.activities.RECORD_VIDEO");

				startActivityForResult(intent, RECORD_VIDEO_ACTIVITY_RESULT);
			}
		});
		return rootView;
	}

	/**
	 * Returns a MINI_KIND frame of the video at VIDEO_PATH, or null when no frame can be
	 * extracted.
	 */
	private Bitmap createThumbnail() {
		return ThumbnailUtils.createVideoThumbnail(VIDEO_PATH, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/**
	 * Each text getter returns the raw field text. Prices come back unparsed, and an empty field
	 * yields "".
	 */
	public String getItemName() {
		return this.itemNameEditText.getText().toString();
	}

	public String getDescription() {
		return this.descriptionEditText.getText().toString();
	}

	public String getItemPrice() {
		return this.itemPriceEditText.getText().toString();
	}

	public String getItemPromoPrice() {
		return this.itemPromoEditText.getText().toString();
	}

	public String getDeliveryPrice() {
		return this.deliveryPriceEditText.getText().toString();
	}

	/**
	 * Returns a value from 0 to 100, the quantity picker's range.
	 */
	public int getQuantity() {
		return this.quantityPicker.getValue();
	}

	/**
	 * Maps the picker index into categoryList. Before the category query succeeds, the list is
	 * empty and get throws IndexOutOfBoundsException.
	 */
	public SHCategory getCategory() {
		int position = this.categoryPicker.getValue();
		return this.categoryList.get(position);
	}

	public boolean isFacebookSharing() {
		return this.facebookShareCheck.isChecked();
	}

	public boolean isInstagramSharing() {
		return this.instagramShareCheck.isChecked();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		case SELECT_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// A picked image with no file path, or one that does not decode, is reported as
				// image_not_found.
				try {
					// The image's file path is looked up through the MediaStore DATA column of the
					// returned content URI, and its first row is read.
					Uri selectedImage = imageReturnedIntent.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					cursor.close();

					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					bitmap = scaleAndCropImage(bitmap);
					this.imageGridViewAdapter.setSelectedImage(bitmap);
				} catch (Exception e) {
					Shelf.promote(R.string.image_not_found);
				}
			}
			break;
		case CAMERA_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				// The fragment may have been detached while the camera ran, so each lookup is
				// checked before the content resolver is used.
				if(getActivity() == null) {
					SHLog.e("Activity dellocated");
					break;
				}

				if (getActivity().getContentResolver() == null) {
					SHLog.e("content resolver is null");
					break;
				}

				if (mImageUri == null) {
					SHLog.e("imag uri is null");
					break;
				}

				// Loads the full-size picture the camera wrote to mImageUri. Any failure,
				// including a failure in scaling, shows image_not_found.
				getActivity().getContentResolver().notifyChange(mImageUri, null);
				ContentResolver cr = getActivity().getContentResolver();

				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, mImageUri);
					bitmap = scaleAndCropImage(bitmap);
					this.imageGridViewAdapter.setSelectedImage(bitmap);
				} catch (Exception e) {
					Shelf.promote(R.string.image_not_found);
				}
			}
			break;
		case RECORD_VIDEO_ACTIVITY_RESULT:
			Log.i("VideoCapture", "onActivityResult - RECORD_VIDEO_ACTIVITY_RESULT");
			if (resultCode == Activity.RESULT_OK) {
				Log.i("VideoCapture", " onActivityResult - RESULT_OK");
				Bitmap viewBmp = createThumbnail();
				if (viewBmp == null) {
					Log.e("VideoCapture", "Thumbnail == null");
				}
				// A null thumbnail is still set, which clears the preview.
				this.videoPreview.setImageBitmap(viewBmp);
			}
			break;
		}
	}

	private File createTemporaryFile(String part, String ext) throws Exception {

		// Uses a .temp directory under external storage. If mkdir fails, createTempFile throws
		// IOException, and the callers report a missing SD card.
		File tempDir = Environment.getExternalStorageDirectory();
		tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");

		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
		return File.createTempFile(part, ext, tempDir);
	}

	/**
	 * Scales by the smaller side ratio so the short side becomes 720 pixels, then crops a centred
	 * 720×720 square. For 1440×1080, the ratios are 2 and 1.5, the image is scaled to 960×720, and
	 * the crop starts at x = 120. Images smaller than 720 are scaled up. For 360×360, both ratios
	 * are 0.5 and the result is 720×720.
	 */
	private Bitmap scaleAndCropImage(Bitmap bitmap) {
		float sideLength = 720;
		float horizontalRatio = bitmap.getWidth() / sideLength;
		float verticalRatio = bitmap.getHeight() / sideLength;
		// A landscape or square image fixes its height at 720 and crops width. A portrait image
		// takes the else branch and crops height.
		if (horizontalRatio >= verticalRatio) {
			// shrink
			int width = Math.round(bitmap.getWidth() / verticalRatio);
			Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, (int) sideLength, false);
			int xMin = Math.round((resized.getWidth() - sideLength) / 2);
			Bitmap cropped = Bitmap.createBitmap(resized, xMin, 0, (int) sideLength, (int) sideLength);
			return cropped;
		} else {
			// shrink
			int height = Math.round(bitmap.getHeight() / horizontalRatio);
			Bitmap resized = Bitmap.createScaledBitmap(bitmap, (int) sideLength, height, false);
			// For 1080×1440, the ratios are 1.5 and 2, the image is scaled to 720×960, and yMin is
			// 120.
			int yMin = Math.round((resized.getHeight() - sideLength) / 2);
			Bitmap cropped = Bitmap.createBitmap(resized, 0, yMin, (int) sideLength, (int) sideLength);
			return cropped;
		}

	}
}
