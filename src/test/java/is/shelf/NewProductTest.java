/*
 * Drives the owner's NewProductActivity through Robolectric: adding images from camera or gallery,
 * the save checks, mobile verification, saving or updating the SHProduct, sharing, video capture
 * and recreation. Every helper works on the one activity field, which open sets, or a test sets
 * from its own controller. addImage answers the picker's activity request with a file the test
 * writes itself, and save presses the menu's save item. strips, square and assertGreenCorners
 * together show that a saved picture was cropped to its centred square and scaled to 720 pixels.
 * NewProductImageGridViewAdapter is also tested on its own.
 */
package is.shelf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.avos.avoscloud.AVBackend;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import is.shelf.activities.NewProductActivity;
import is.shelf.activities.VideoCaptureActivity;
import is.shelf.adapters.NewProductImageGridViewAdapter;
import is.shelf.android.R;
import is.shelf.fragments.NewProductFragment;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;

/** The owner's new product (images, checks, verification, share), edit, video; and their rules. */
public class NewProductTest extends ShelfTestCase {
	/**
	 * Typed into verification, or set on the owner beforehand so that a save skips verification.
	 */
	private static final String MOBILE = "+4915112345678";
	/**
	 * The screen under test. Every helper below reads it, so a test must set it before using them.
	 */
	private NewProductActivity activity;

	@Test
	public void newProductIsVerifiedSavedAndShared() throws Exception {
		// No object id, so this is a new product rather than an edit.
		open(null);
		NumberPicker picker = (NumberPicker) activity.findViewById(R.id.categoryPicker);
		// The category picker lists the shop's categories by name.
		assertArrayEquals(new String[] { "Syrup" }, picker.getDisplayedValues());
		// Robolectric's MediaStore gives the camera's picture as a blank 100x100: only gallery images keep their content
		addImage(0, 0, strips(360, 270));	// camera: the cover
		addImage(1, 1, strips(360, 270));	// gallery: three more images
		addImage(2, 1, strips(270, 360));
		addImage(3, 0, strips(360, 270));
		// Four cells: the cover and three more images, with no add slot because three more images
		// is the limit.
		NewProductImageGridViewAdapter cells = (NewProductImageGridViewAdapter) grid().getAdapter();
		assertEquals(4, cells.getCount());
		// The two gallery images are already uploaded as 720 squares cropped to their green
		// middle.
		assertGreenCorners(square(cells.getItem(1)));
		assertGreenCorners(square(cells.getItem(2)));
		// Deleting the third extra image brings the add slot back, so the count stays at four and
		// the last cell is empty.
		tap(3);	// a filled cell: deletes its image
		assertEquals(4, cells.getCount());
		assertNull(cells.getItem(3));
		fill("Birch syrup", "8.5");
		type(R.id.itemPromoPriceEditText, "7");
		type(R.id.itemDeliveryPriceEditText, "2");
		type(R.id.itemDescriptionEditText, "Dark and strong");
		((CheckBox) activity.findViewById(R.id.fragment_sell_item_instagramShareCheckBox)).setChecked(true);

		// The owner has no verified number, so save asks for one first and stores nothing yet;
		// only the fixture product exists.
		save();	// the owner has no verified number yet: verification comes first
		assertEquals(1, AVQuery.getQuery(SHProduct.class).find().size());
		answer(MOBILE);
		// The code the backend sent by SMS to that number completes verification, and the save
		// then goes on by itself.
		answer(AVBackend.lastSMSCode(MOBILE));
		final AVQuery<SHProduct> query = AVQuery.getQuery(SHProduct.class).whereEqualTo("name", "Birch syrup");
		// The upload runs in the background, and the screen finishes once it is done.
		waitFor(() -> query.find().size() == 1 && activity.isFinishing());
		SHProduct saved = query.find().get(0);
		assertEquals(8.5f, saved.getPrice(), 0);
		assertEquals(7f, saved.getPromoPrice(), 0);
		assertEquals(2f, saved.getDeliveryPrice(), 0);
		assertEquals("Dark and strong", saved.getSummary());
		assertEquals(category.getObjectId(), saved.getCategory().getObjectId());
		assertEquals(owner.getObjectId(), saved.getSeller().getObjectId());
		square(saved.getCoverImage());
		// The two remaining gallery images, in grid order, so grid cell 2 is the array's second
		// entry.
		assertEquals(2, saved.getImageArray().size());
		assertEquals(cells.getItem(2).getUrl(), saved.getImageArray().get(1).getUrl());
		assertEquals(app.getString(R.string.product_uploaded), ShadowToast.getTextOfLatestToast());
		// Because the share box was checked, the save ends in a chooser that wraps an intent for
		// the sharing app's package.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.instagram.android", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
	}

	/** Save before the product has arrived is refused; a save that fails shows its error and keeps the form, and
	 *  the next one saves. */
	@Test
	public void editedProductIsUpdated() throws Exception {
		logInOwner();
		// A number is already set, so this save needs no verification.
		Shelf.currentUser.setMobileNumber(MOBILE);
		idle();
		ActivityController<NewProductActivity> controller = Robolectric.buildActivity(NewProductActivity.class,
				new Intent(app, NewProductActivity.class).putExtra("objectId", product.getObjectId())).create().start().postCreate(null).resume();
		activity = controller.get();
		save();
		assertToast(R.string.product_not_ready);
		controller.visible();
		idle();
		assertEquals("Maple syrup", text(R.id.itemNameEditText));
		// The stored price is loaded into the price field as the text 12.5.
		assertEquals("12.5", text(R.id.itemPriceEditText));
		assertEquals("Maple syrup, from the maple shop", text(R.id.itemDescriptionEditText));
		fill("Dark maple syrup", "14");
		// With the backend offline the update fails: the progress dialog closes, the network error
		// is shown, and the screen stays open with the edited values.
		AVBackend.setOffline(true);
		save();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("The network is not reachable", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		AVBackend.setOffline(false);
		// Back online, the same form saves. The count of one shows it updated the fixture product
		// instead of adding another.
		save();
		waitFor(() -> activity.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		product.fetch();
		assertEquals("Dark maple syrup", product.getName());
		assertEquals(14f, product.getPrice(), 0);
		assertEquals(1, AVQuery.getQuery(SHProduct.class).find().size());
	}

	@Test
	public void recordedVideoShowsItsThumbnail() throws Exception {
		open(null);
		// Tapping the preview requests a recording for a result. The request is resolved through
		// the package manager to confirm it reaches VideoCaptureActivity.
		activity.findViewById(R.id.fragment_new_product_videoPreview).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		String recorderClass = app.getPackageManager().resolveActivity(request, 0).activityInfo.name;
		assertEquals(VideoCaptureActivity.class.getName(), recorderClass);
		Activity video = Robolectric.buildActivity(VideoCaptureActivity.class, new Intent(request)).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
		// Robolectric never creates the surface itself, so its callbacks are fired by hand; that
		// is what starts recording.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// The recorder is held in a private field and is read by reflection.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(video, "mMediaRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(NewProductFragment.VIDEO_PATH, recorder.getOutputPath());
		// The camera button stops recording and returns RESULT_OK.
		video.findViewById(R.id.camera_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		assertTrue(video.isFinishing());

		// What the media framework reads from the recorded file: its size, length and middle frame.
		String path = NewProductFragment.VIDEO_PATH;
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.MAGENTA);
		// The frame is registered at 1,000,000 microseconds, half of the 2000 ms duration.
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
		// The recorder's result is handed back to the form, which builds the thumbnail from the
		// metadata above.
		shadowOf(activity).receiveResult(request, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
		ImageView preview = (ImageView) activity.findViewById(R.id.fragment_new_product_videoPreview);
		// (160, 120) is the centre of the 320x240 frame.
		assertEquals(Color.MAGENTA, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(160, 120));
	}

	/** The save checks, in their order, each with its message; then, all passed, verification. */
	@Test
	public void uploadChecksComeInOrder() throws Exception {
		logInOwner();
		ActivityController<NewProductActivity> controller = Robolectric.buildActivity(NewProductActivity.class,
				new Intent(app, NewProductActivity.class)).create().start().postCreate(null).resume();
		activity = controller.get();
		final Handler main = new Handler(Looper.getMainLooper());
		// The runnable posts itself again on the main looper until the basics fragment exists,
		// then saves at once.
		main.post(new Runnable() {
			public void run() {	// Save tapped as soon as the form exists, before the categories arrive
				if (activity.productBasicsFragment == null)
					main.post(this);
				else
					save();
			}
		});
		// Making the activity visible lets the form appear, which the posted runnable is waiting
		// for.
		controller.visible().topActivityResumed(true);
		assertToast(R.string.product_not_ready);
		// Loading has finished by now and set the flag, so later saves reach the field checks.
		assertTrue(activity.productBasicsFragment.readyToUpload);
		save();
		assertToast(R.string.product_missing_name);
		// An empty price fails once the name passes; the checks stop at the first failure.
		fill("Birch syrup", "");
		save();
		assertToast(R.string.product_missing_price);
		// A lone decimal point does not count as a price either.
		fill("Birch syrup", ".");
		// The expected toast text equals the previous one, so old toasts are cleared to prove that
		// a new toast is shown.
		ShadowToast.reset();
		save();
		assertToast(R.string.product_missing_price);
		fill("Birch syrup", "8.5");
		save();
		assertToast(R.string.product_missing_cover_image);
		// With a cover every check passes, and save moves on to mobile verification; still no
		// product is stored.
		addImage(0, 0, strips(360, 270));
		save();
		assertEquals(app.getString(R.string.mobile_verficiaton_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(1, AVQuery.getQuery(SHProduct.class).find().size());
	}

	/** Recreated with its screen (a rotation), the form saves the product it was filled for, image and all. */
	@Test
	public void recreatedFormSavesItsProduct() throws Exception {
		logInOwner();
		Shelf.currentUser.setMobileNumber(MOBILE);
		idle();
		ActivityController<NewProductActivity> controller = Robolectric.buildActivity(NewProductActivity.class).setup();
		activity = controller.get();
		idle();
		// A gallery image, because only those keep their green middle for the check at the end.
		addImage(0, 1, strips(360, 270));
		// Recreation replaces the activity, so the field must point at the new instance before the
		// helpers run.
		activity = controller.recreate().get();
		idle();
		fill("Birch syrup", "8.5");
		save();
		final AVQuery<SHProduct> query = AVQuery.getQuery(SHProduct.class).whereEqualTo("name", "Birch syrup");
		waitFor(() -> query.find().size() == 1 && activity.isFinishing());
		// The image added before recreation became the saved cover.
		assertGreenCorners(square(query.find().get(0).getCoverImage()));
	}

	/** Cell 0 is the cover, then the more images, then an add slot while fewer than three; deleting cell 0 takes the
	 *  cover, and the first more image, if any, becomes the cover. */
	@Test
	public void imageGridCellsAndDeletion() throws Exception {
		SHProduct p = new SHProduct(shop);
		// The adapter reads the product's cover and imageArray as they are, so each change below
		// shows in its count without any refresh.
		NewProductImageGridViewAdapter adapter = new NewProductImageGridViewAdapter(login, p);
		// Only the add slot.
		assertEquals(1, adapter.getCount());
		assertNull(adapter.getItem(0));
		AVFile cover = image("c.png", Color.RED), a = image("a.png", Color.GREEN), b = image("b.png", Color.BLUE), c = image("d.png", Color.BLACK);
		p.put("coverImage", cover);
		// The cover plus the add slot.
		assertEquals(2, adapter.getCount());
		p.getImageArray().add(a);
		p.getImageArray().add(b);
		// The cover, a, b and the add slot.
		assertEquals(4, adapter.getCount());
		assertSame(cover, adapter.getItem(0));
		assertSame(b, adapter.getItem(2));
		assertNull(adapter.getItem(3));
		p.getImageArray().add(c);
		// Three extra images fill the grid, so c takes cell 3 and there is no add slot.
		assertEquals(4, adapter.getCount());
		assertSame(c, adapter.getItem(3));
		adapter.deleteImageAtPosition(1);	// by value: a goes, b and c move up
		assertEquals(List.of(b, c), p.getImageArray());
		assertEquals(4, adapter.getCount());
		assertNull(adapter.getItem(3));
		adapter.deleteImageAtPosition(0);	// the cover goes, b becomes the cover
		assertSame(b, adapter.getItem(0));
		assertEquals(List.of(c), p.getImageArray());
		adapter.deleteImageAtPosition(0);
		assertSame(c, adapter.getItem(0));
		// c alone as the cover: one cover cell and the add slot.
		assertEquals(2, adapter.getCount());
		adapter.deleteImageAtPosition(0);
		assertNull(p.getCoverImage());
		// Back to the single empty add slot.
		assertEquals(1, adapter.getCount());
	}

	/** A gallery pick that the media store has no row for (an empty cursor) is reported and adds no image. */
	@Test
	public void galleryPickWithoutAFileIsReported() throws Exception {
		open(null);
		tap(0);
		// Item 1 of the source dialog is Gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://gallery.test/images/8");
		// The picked uri's query returns a cursor with no rows, so no file path can be read for
		// it.
		shadowOf(app.getContentResolver()).setCursor(picked, noRows());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		assertToast(R.string.image_not_found);
		// Only the add slot remains.
		assertEquals(1, grid().getAdapter().getCount());
	}

	private void logInOwner() {
		// There is no callback; the following idle completes the log-in, and Shelf's current user
		// is then set by hand from the SDK.
		AVUser.logInInBackground(OWNER_EMAIL, OWNER_PASSWORD, null);
		idle();
		Shelf.currentUser = AVUser.getCurrentUser(SHUser.class);
	}

	/** Opens the screen as the tab screen's Sell item does (with the product's id to edit it). */
	private void open(String objectId) {
		// A test that has already logged someone in keeps that user.
		if (Shelf.currentUser == null)
			logInOwner();
		Intent intent = new Intent(app, NewProductActivity.class);
		if (objectId != null)
			intent.putExtra("objectId", objectId);
		activity = Robolectric.buildActivity(NewProductActivity.class, intent).setup().get();
		idle();
	}

	private GridView grid() {
		return (GridView) activity.findViewById(R.id.fragmeng_new_product_imageGridView);
	}

	private void tap(int cell) {
		GridView grid = grid();
		// The cell's view is built fresh from the adapter, and its position is used as both
		// position and id.
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
	}

	/** Taps a cell, picks Camera (0) or Gallery (1), and answers with this picture. */
	private void addImage(int cell, int source, Bitmap picture) throws Exception {
		tap(cell);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The request names an output uri, and the camera picture is written to that file.
		File file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());	// the camera's
		Intent result = null;
		if (source == 1) {	// the gallery answers with an image of the media store
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked" + cell + ".png");
			// Inserting a row yields a content uri, and its DATA column holds the file path the
			// activity looks up from that uri.
			result = new Intent().setData(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
			Cursor stored = app.getContentResolver().query(result.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			stored.moveToFirst();
			file = new File(stored.getString(0));
			stored.close();
			// The media store's path may lie in a directory that does not exist yet.
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the colour bands are written exactly.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// For the camera the result intent is null, and the picture is found at the output uri
		// instead.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
		idle();
	}

	/** Red, green, blue bands along the longer side; the centred square crop keeps only green. */
	private static Bitmap strips(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// For 360x270, band is 360/9 = 40, so red covers x 0..40 and blue x 320..360. The centred
		// 270 square spans x 45..315, so only green remains. A 270x360 picture gets the bands at
		// top and bottom instead.
		int band = Math.max(width, height) / 9;
		paint.setColor(Color.RED);
		canvas.drawRect(0, 0, width > height ? band : width, width > height ? height : band, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(width > height ? width - band : 0, width > height ? 0 : height - band, width, height, paint);
		return bitmap;
	}

	private static Bitmap square(AVFile file) {
		// The file's URL is a local path here and is decoded directly.
		Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(file.getUrl()).getPath());
		assertEquals(720, bitmap.getWidth());
		assertEquals(720, bitmap.getHeight());
		return bitmap;
	}

	private static void assertGreenCorners(Bitmap bitmap) {
		for (int xy : new int[] { 0, 719 }) {
			// Checks pixels (0, 0) and (719, 719), two opposite corners. The loose thresholds
			// allow for colour blending from scaling.
			int color = bitmap.getPixel(xy, xy);
			assertTrue(Integer.toHexString(color), Color.green(color) > 200 && Color.red(color) < 60 && Color.blue(color) < 60);
		}
	}

	private void save() {
		// The same as choosing Save from the action bar menu.
		shadowOf(activity).clickMenuItem(R.id.action_save);
	}

	private void fill(String name, String price) {
		type(R.id.itemNameEditText, name);
		type(R.id.itemPriceEditText, price);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private void assertToast(int id) {
		assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
	}

	/** Types into the latest dialog's field and presses OK. */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pressing OK starts the next step, which needs the queued work to run.
		idle();
	}
}
