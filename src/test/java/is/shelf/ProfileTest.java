/*
 * Drives the profile tab of TabActivity, which shows the logged-in user's images, name, bio, join
 * date, rating and liked products, saves edits, and turns camera or gallery pictures into 640x640
 * images. openProfile() sets up a fresh TabActivity, moves its static pager to page 3 and finds
 * the profile fragment by its pager tag. clickFor() taps a view on that screen and returns the
 * dialog it opened, so the tab field must be set before clickFor() or pick() run. Image tests
 * build bitmaps of known colours, feed them back as activity results, then read both the shown
 * drawable and the stored file.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;

import is.shelf.activities.ProductActivity;
import is.shelf.activities.TabActivity;
import is.shelf.android.R;
import is.shelf.fragments.Tab_ProfileFragment;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHPurchaseEntry;
import is.shelf.objects.SHUser;

/** The profile tab. */
public class ProfileTest extends ShelfTestCase {
	/**
	 * The current TabActivity, set by openProfile() or by tests that keep their own controller.
	 */
	private TabActivity tab;

	private Tab_ProfileFragment openProfile() {
		tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		TabActivity.mViewPager.setCurrentItem(3);
		idle();
		// "android:switcher:" plus the pager's id and position is the tag a FragmentPagerAdapter
		// gives its pages, here page 3.
		return (Tab_ProfileFragment) tab.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3");
	}

	private AlertDialog clickFor(int id) {
		tab.findViewById(id).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void profileShowsUserLikedProductsAndSavesEdits() throws Exception {
		// The name button is expected to read "Customer" although no profile name is set here;
		// shown images are read at pixel (4,4).
		SHUser customer = logInCustomer("fan@maple.example");
		customer.put("profileImage", image("me.png", Color.RED));
		customer.put("backgroundImage", image("bg.png", Color.BLUE));
		customer.setBio("Syrup fan");
		customer.getProductLiked().add(product);
		customer.save();
		Tab_ProfileFragment profile = openProfile();

		assertEquals(Color.RED, shown(tab.findViewById(R.id.profileIconImageView)).getPixel(4, 4));
		assertEquals(Color.BLUE, shown(tab.findViewById(R.id.backgroundImageView)).getPixel(4, 4));
		assertEquals("Customer", ((TextView) tab.findViewById(R.id.profileNameButton)).getText().toString());
		assertEquals("Syrup fan", ((TextView) tab.findViewById(R.id.profileDescriptionButton)).getText().toString());
		assertEquals("Since " + new SimpleDateFormat("MM/yy").format(customer.getCreatedAt()),
				((TextView) tab.findViewById(R.id.profileJoinedSinceTextView)).getText().toString());
		// With no sold entries yet, the rating shows five stars.
		assertEquals(R.drawable.star_5, shadowOf(((ImageView) tab.findViewById(R.id.ratingImageView)).getDrawable()).getCreatedFromResId());

		ListView liked = (ListView) tab.findViewById(R.id.itemListView);
		assertEquals(1, liked.getAdapter().getCount());
		SHProduct birch = newProduct("Birch syrup", 20f);
		customer.getProductLiked().add(birch);
		customer.save();
		// onRefresh re-reads the user, so the new like makes two rows; the first row is birch,
		// liked last, and tapping it opens ProductActivity with birch's objectId.
		profile.onRefresh();
		idle();
		assertEquals(2, liked.getAdapter().getCount());
		liked.performItemClick(liked.getChildAt(0), 0, 0);
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(birch.getObjectId(), open.getStringExtra("objectId"));

		// Both edit dialogs are confirmed before a single idle; the refetched user must carry both
		// values, and the name button must already show the new name.
		AlertDialog edit = clickFor(R.id.profileNameButton);
		((EditText) shadowOf(edit).getView()).setText("Ann");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		edit = clickFor(R.id.profileDescriptionButton);
		((EditText) shadowOf(edit).getView()).setText("Pancakes first");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		SHUser stored = new SHUser(customer.getObjectId());
		stored.fetch();
		assertEquals("Ann|Pancakes first", stored.getProfileName() + "|" + stored.getBio());
		assertEquals("Ann", ((TextView) tab.findViewById(R.id.profileNameButton)).getText().toString());
	}

	/** Three bands, green in the middle: a centred 640x640 crop of either orientation is all green. */
	private static File bands(File file, int width, int height) throws Exception {
		int[] pixels = new int[width * height];
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		// A wide image picks each pixel's colour from its column x as 3x/width. For 1440x480, x
		// 0..479 is red, 480..959 green and 960..1439 blue; scaled to height 640 it is 1920 wide,
		// and the centred columns 640..1279 map back to 480..959, all green. A tall image uses the
		// row instead: 900x2700 scales to 640x1920 and keeps rows 640..1279, the green band.
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = colors[width > height ? 3 * (i % width) / width : 3 * (i / width) / height];
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		// Creates the cache directory if needed; PNG at quality 100 keeps the band colours exact.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** 640x640 and green at the corners (the JPEG saved may shift a colour by a little). */
	private static void assertGreen640(Bitmap bitmap) {
		assertEquals("640x640", bitmap.getWidth() + "x" + bitmap.getHeight());
		// Checks points two pixels inside each corner, so any edge of another band left by the
		// crop fails. Green above 240 with red plus blue under 16 is the tolerance, and the colour
		// in hex is the failure message.
		for (int[] p : new int[][] { { 2, 2 }, { 637, 2 }, { 2, 637 }, { 637, 637 } }) {
			int c = bitmap.getPixel(p[0], p[1]);
			assertTrue(Integer.toHexString(c), Color.green(c) > 240 && Color.red(c) + Color.blue(c) < 16);
		}
	}

	private static Bitmap stored(AVFile file) throws Exception {
		// Reads back what was uploaded by opening the AVFile's URL, so the check covers the stored
		// image, not only the view.
		InputStream in = new URL(file.getUrl()).openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	private void pick(int viewId, final File file) {
		// Item 1 of the image dialog is the gallery (item 0 the camera); the ACTION_PICK intent it
		// starts is answered here by hand.
		shadowOf(clickFor(viewId)).clickOnItem(1);
		Intent gallery = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://gallery.test/images/7");
		// The shadow content resolver answers a query on the picked URI with a one-row cursor
		// whose DATA column gives the file's path, or with noRows() when the file is null. The
		// result then arrives as RESULT_OK with that URI as data.
		shadowOf(app.getContentResolver()).setCursor(picked, file == null ? noRows() : new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
			public String getString(int column) { return file.getPath(); }
			public void close() { }
		});
		shadowOf(tab).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
	}

	private static Bitmap shown(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	/** Camera and gallery results become the background and profile images, scaled and centre-cropped to 640x640. */
	@Test
	public void cameraAndGalleryImagesAreCroppedTo640() throws Exception {
		SHUser customer = logInCustomer("fan@maple.example");
		SHUser saved = new SHUser(customer.getObjectId());
		openProfile();
		View background = tab.findViewById(R.id.backgroundImageView);
		View profile = tab.findViewById(R.id.profileIconImageView);

		// No camera runs: the hints make the shadow BitmapFactory report 1920x1080 for the
		// EXTRA_OUTPUT URI, and the result carries no data intent. Both the shown background and
		// the stored one must come out 640x640.
		shadowOf(clickFor(R.id.backgroundImageView)).clickOnItem(0);
		Intent camera = shadowOf(tab).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		ShadowBitmapFactory.provideWidthAndHeightHints((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 1920, 1080);
		shadowOf(tab).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		saved.fetch();
		for (Bitmap b : new Bitmap[] { shown(background), stored(saved.getBackgroundImage()) })
			assertEquals("640x640", b.getWidth() + "x" + b.getHeight());

		// A wide picture for the profile and a tall one for the background, so each crop direction
		// is checked on the shown and the stored copies.
		pick(R.id.profileIconImageView, bands(new File(app.getCacheDir(), "wide.png"), 1440, 480));
		pick(R.id.backgroundImageView, bands(new File(app.getCacheDir(), "tall.png"), 900, 2700));
		saved.fetch();
		for (Bitmap b : new Bitmap[] { shown(profile), shown(background), stored(saved.getProfileImage()), stored(saved.getBackgroundImage()) })
			assertGreen640(b);
	}

	/** A gallery pick that the media store has no row for (file null: an empty cursor) is reported, for either image. */
	@Test
	public void galleryPickWithoutAFileIsReported() throws Exception {
		logInCustomer("fan@maple.example");
		openProfile();
		// The toast record is reset each round, so the second check cannot pass on the first
		// round's toast.
		for (int id : new int[] { R.id.backgroundImageView, R.id.profileIconImageView }) {
			ShadowToast.reset();
			pick(id, null);
			assertEquals(app.getString(R.string.image_not_found), ShadowToast.getTextOfLatestToast());
		}
	}

	/** The tab screen is recreated (a rotation) while the camera app is open: its picture still becomes the background. */
	@Test
	public void cameraPictureAfterTheScreenIsRecreated() throws Exception {
		logInCustomer("fan@maple.example");
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		tab = controller.get();
		// The camera is started from the background's dialog, and the activity is recreated before
		// any result comes back.
		TabActivity.mViewPager.setCurrentItem(3, false);
		idle();
		shadowOf(clickFor(R.id.backgroundImageView)).clickOnItem(0);
		Intent camera = shadowOf(tab).getNextStartedActivity();
		ShadowBitmapFactory.provideWidthAndHeightHints((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 1920, 1080);
		tab = controller.recreate().get();
		idle();
		Fragment profile = tab.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3");
		// The result goes to the recreated profile fragment, identified by its mWho field read by
		// reflection, with request code 0 and no data; the background must still become 640x640.
		shadowOf(tab).internalCallDispatchActivityResult((String) ReflectionHelpers.getField(profile, "mWho"), 0, Activity.RESULT_OK, null);
		idle();
		assertEquals("640x640", shown(tab.findViewById(R.id.backgroundImageView)).getWidth() + "x"
				+ shown(tab.findViewById(R.id.backgroundImageView)).getHeight());
	}

	/** The user leaves the tab screen as the profile page is made, before its rating has arrived. */
	@Test
	public void ratingArrivingAfterTheScreenIsLeft() throws Exception {
		logInCustomer("fan@maple.example");
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		// The screen is destroyed while the rating's answer is still pending. No assertion
		// follows, so the test passes only if the idle delivers that answer without throwing.
		TabActivity.mViewPager.setCurrentItem(3, false);
		assertTrue(controller.get().findViewById(R.id.ratingImageView) != null);
		controller.pause().stop().destroy();
		idle();
	}

	/** SHUser's rating is the average (whole stars) of the ratings of the entries it sold, shown as 1..5 stars. */
	@Test
	public void ratingStars() throws Exception {
		SHUser seller = logInCustomer("seller@maple.example");
		Tab_ProfileFragment profile = openProfile();
		ImageView stars = (ImageView) tab.findViewById(R.id.ratingImageView);
		// Each round saves one more sold entry and refreshes, so the whole-star average covers all
		// entries so far: 1/1=1, 3/2=1, 8/3=2, 13/4=3, giving star_1, star_1, star_2, star_3.
		int[] ratings = { 1, 2, 5, 5 };
		int[] expected = { R.drawable.star_1, R.drawable.star_1, R.drawable.star_2, R.drawable.star_3 };
		for (int i = 0; i < ratings.length; i++) {
			SHPurchaseEntry entry = new SHPurchaseEntry();
			entry.setSeller(seller);
			entry.setRating(ratings[i]);
			entry.save();
			profile.refreshUserData();
			idle();
			assertEquals(expected[i], shadowOf(stars.getDrawable()).getCreatedFromResId());
		}
	}
}
