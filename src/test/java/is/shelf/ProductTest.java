/*
 * Drives the product screen, the product list and a hosted Product_Fragment through Robolectric,
 * and checks both what they show and what they store. Each test opens screens with open() or an
 * ActivityController and drains queued work with idle() so fetches and saves answer. It then
 * presses buttons, reads views and queries the store again. The @Before step gives every test one
 * logged-in customer and a product with three images, whose colours (green cover, cyan, magenta)
 * later tests check by pixel. Dialogs and toasts are read from Robolectric's latest-dialog and
 * latest-toast records, so each check must come right after the action that raised them.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import is.shelf.activities.ProductActivity;
import is.shelf.activities.ProductListActivity;
import is.shelf.activities.TabActivity;
import is.shelf.android.R;
import is.shelf.fragments.Product_Fragment;
import is.shelf.objects.SHComment;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;
import is.shelf.views.PaginationLayout;

/** The product screen, its wheel's four buttons, like, comment, share, report, Product_Fragment. */
public class ProductTest extends ShelfTestCase {
	/**
	 * The logged-in customer; tests add the product to its liked list before opening a screen when
	 * they need that screen to start liked.
	 */
	private SHUser user;

	@Before
	public void customerAndImages() throws Exception {
		user = logInCustomer("buyer@maple.example");
		user.put("profileImage", image("me.png", Color.YELLOW));
		user.save();
		// Appended after the product's cover, so the image order is cover, cyan, magenta; the save
		// below is what lets screens that fetch the product by objectId see the two added images.
		product.getImageArray().add(image("side.png", Color.CYAN));
		product.getImageArray().add(image("back.png", Color.MAGENTA));
		product.save();
	}

	/** Opens the product screen as a list tap does (laid out before the fetch answers, as on a device); wheel: and
	 *  shows the wheel by its button. */
	static ProductActivity open(SHProduct p, int cartIndex, boolean wheel) {
		// A negative cartIndex adds no purchaseItemListIndex extra, so the screen opens as if from
		// a list. An index of 0 or more opens it for that cart entry, and then the wheel's left
		// button removes instead of adds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
				.putExtra("objectId", p.getObjectId());
		if (cartIndex >= 0)
			intent.putExtra("purchaseItemListIndex", cartIndex);
		ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class, intent).create();
		// The content root is measured and laid out at a fixed 320x470 right after create(),
		// before start() lets the fetch's answer run, so views sized from their parent already
		// have a non-zero width when the product arrives.
		View root = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 470);
		ProductActivity screen = controller.start().postCreate(null).resume().visible().get();
		// The first idle delivers the fetched product; the wheel button is clicked only after it,
		// because before the product arrives that button does nothing. The second idle lets the
		// wheel's showing finish.
		idle();
		if (wheel)
			screen.findViewById(R.id.activity_buy_item_showWheelButton).performClick();
		idle();
		return screen;
	}

	/**
	 * Compares pixels, not resource ids: the view's image drawable, or its background when it has
	 * none, must be a BitmapDrawable whose bitmap equals the resource's. Any other drawable type
	 * throws ClassCastException rather than returning false.
	 */
	static boolean shows(ImageView view, int drawable) {
		Drawable d = view.getDrawable() != null ? view.getDrawable() : view.getBackground();
		Bitmap wanted = ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources().getDrawable(drawable)).getBitmap();
		return ((BitmapDrawable) d).getBitmap().sameAs(wanted);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts likes through the product's liked-user query, so it checks what was saved, not what a
	 * view shows.
	 */
	private int likes() throws Exception {
		return product.getLikedUserQuery().find().size();
	}

	/** Taps the comments page's box and types the text into the dialog it opens; returns the dialog's Send button. */
	private static View commentDialog(Activity screen, String text) {
		// Relies on the comment box opening a dialog whose custom view is an EditText; the text is
		// set there and the positive button is returned untapped, so the caller chooses tap() or
		// touch().
		tap(screen.findViewById(R.id.message_send_cell_CommentEditText));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		return dialog.getButton(AlertDialog.BUTTON_POSITIVE);
	}

	private AlertDialog shareDialog(Activity screen) {
		// The wheel must already be showing; its bottom button opens the share dialog, whose item
		// 0 is Facebook and item 1 Instagram in the tests below.
		screen.findViewById(R.id.SHWheel_buttomButton).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void productScreenShowsPagesStripAndWheel() throws Exception {
		// Liked before the screen opens, so the description page's count reads "1" and the
		// followers grid's first user is this customer.
		user.getProductLiked().add(product);
		user.save();
		ProductActivity screen = open(product, -1, true);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.activity_buy_item_ViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Description Followers Comments", pager.getAdapter().getPageTitle(0) + " "
				+ pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
		assertEquals("Maple syrup", text(screen, R.id.fragment_description_itemName));
		assertEquals("$12.5", text(screen, R.id.fragment_description_itemPromoPriceTextView));
		assertEquals("Maple syrup, from the maple shop", text(screen, R.id.fragment_description_Description_TextView));
		assertEquals("1", text(screen, R.id.fragment_description_likesTextView));

		// Page 1 lists followers; its grid's first item must be the customer who liked the product
		// above.
		pager.setCurrentItem(1);
		idle();
		GridView followers = (GridView) screen.findViewById(R.id.fragment_comments_userLikedGridView);
		assertEquals(user.getObjectId(), ((SHUser) followers.getAdapter().getItem(0)).getObjectId());

		final PaginationLayout strip = (PaginationLayout) screen.findViewById(R.id.activity_buy_item_PaginationLayout);
		int[] colors = { Color.GREEN, Color.CYAN, Color.MAGENTA };
		// Images load asynchronously, so each page is polled until it has a drawable; pixel (0,0)
		// then follows the image order green, cyan, magenta. The null at index 3 shows the strip
		// holds exactly those three pages.
		for (int i = 0; i < colors.length; i++) {
			final ImageView page = (ImageView) strip.getContentViewAt(i);
			waitFor(() -> page.getDrawable() != null);
			assertEquals(colors[i], ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(0, 0));
		}
		assertNull(strip.getContentViewAt(3));

		assertEquals(View.VISIBLE, screen.findViewById(R.id.SHWheel).getVisibility());
		// The top button only toasts "Comment Button". Tapping the wheel itself hides it, but
		// visibility reads GONE only once the looper's clock has moved a second on.
		screen.findViewById(R.id.SHWheel_topButton).performClick();
		assertEquals("Comment Button", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.SHWheel).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fade-out ends
		assertEquals(View.GONE, screen.findViewById(R.id.SHWheel).getVisibility());
	}

	/** The wheel's button before the product has arrived does nothing, then shows the wheel. It is pressed with the
	 *  D-pad's centre: a touch's click waits on the main looper, where the product's answer is already queued. */
	@Test
	public void wheelButtonBeforeTheProductArrives() throws Exception {
		// Built without idling, so the product's fetch is still queued at the first press. With
		// i=0 the wheel stays GONE, and the idle at the loop's end delivers the product. With i=1
		// the same press turns the wheel VISIBLE.
		ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class,
				new Intent(app, ProductActivity.class).putExtra("objectId", product.getObjectId())).create().start().resume();
		View show = controller.get().findViewById(R.id.activity_buy_item_showWheelButton);
		for (int i = 0; i < 2; i++) {
			show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, controller.get().findViewById(R.id.SHWheel).getVisibility());
			idle();
		}
	}

	/** Recreated on the comments page (a rotation), the screen's restored pages still take a comment and the
	 *  wheel's like. */
	@Test
	public void recreatedScreenCommentsAndLikes() throws Exception {
		// The first idle delivers the product; page 2 (comments) is then selected without smooth
		// scrolling so the switch takes effect at once.
		ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class,
				new Intent(app, ProductActivity.class).putExtra("objectId", product.getObjectId())).setup();
		idle();
		((ViewPager) controller.get().findViewById(R.id.activity_buy_item_ViewPager)).setCurrentItem(2, false);
		idle();
		// recreate() destroys and rebuilds the activity with its saved state as a rotation would,
		// hence the idle before the restored pages are used.
		ProductActivity screen = controller.recreate().get();
		idle();
		((ViewPager) screen.findViewById(R.id.activity_buy_item_ViewPager)).setCurrentItem(2, false); // it shows page 0 again
		idle();
		// The new comment must show as the first row of the restored comments page's list.
		tap(commentDialog(screen, "Still lovely"));
		ListView comments = (ListView) screen.findViewById(R.id.fragment_comments_listView);
		assertEquals("Still lovely", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_cell_CommentTextView)).getText().toString());
		// tap() shows the wheel, then presses its right button, the like; one stored like proves
		// the recreated screen still routes the wheel's like to the store.
		tap(screen.findViewById(R.id.activity_buy_item_showWheelButton));
		tap(screen.findViewById(R.id.SHWheel_rightButton));
		assertEquals(1, likes());
	}

	@Test
	public void addToCartChecksOutAndRemoveFromCart() throws Exception {
		// TabActivity is set up first so TabActivity.mViewPager exists, because checkout later
		// changes its current page.
		Robolectric.buildActivity(TabActivity.class).setup();
		idle();
		ProductActivity screen = open(product, -1, true);
		// On a screen opened without cartIndex the left button adds the product.
		// Shelf.currentPurchase is static and shared across screens, and afterwards it holds one
		// entry.
		screen.findViewById(R.id.SHWheel_leftButton).performClick();
		assertEquals(1, Shelf.currentPurchase.purchaseEntryList.size());
		assertEquals(product.getObjectId(), Shelf.currentPurchase.getProduct(0).getObjectId());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Maple syrup added to cart!", shadowOf(dialog).getTitle().toString());
		// Confirming the dialog moves the tab screen to page 1 and finishes the product screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, TabActivity.mViewPager.getCurrentItem());
		assertTrue(screen.isFinishing());

		// Reopened for cart entry 0, the same left button removes that entry instead, leaving the
		// list empty and showing the removed toast.
		screen = open(product, 0, true);
		screen.findViewById(R.id.SHWheel_leftButton).performClick();
		assertEquals(0, Shelf.currentPurchase.purchaseEntryList.size());
		assertEquals(app.getString(R.string.product_removed_from_cart), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeAndUnlikeOnTheProductScreenAndInTheList() throws Exception {
		ProductActivity screen = open(product, -1, true);
		ImageView likeButton = (ImageView) screen.findViewById(R.id.fragment_description_Button_Like);
		// Starts unliked (like_0), since this test adds no like before opening.
		assertTrue(shows(likeButton, R.drawable.like_0));
		// The wheel's right button likes: one stored like, and both the description page's button
		// and the wheel button switch to like_1, so the two must stay in step.
		screen.findViewById(R.id.SHWheel_rightButton).performClick();
		idle();
		assertEquals(1, likes());
		assertTrue(shows(likeButton, R.drawable.like_1));
		assertTrue(shows((ImageView) screen.findViewById(R.id.SHWheel_rightButton), R.drawable.like_1));

		// A fresh screen reads the like back from the store; this time the description page's own
		// button unlikes.
		screen = open(product, -1, true);
		likeButton = (ImageView) screen.findViewById(R.id.fragment_description_Button_Like);
		assertTrue(shows(likeButton, R.drawable.like_1));
		assertEquals("1", text(screen, R.id.fragment_description_likesTextView));
		likeButton.performClick();
		idle();
		assertEquals(0, likes());
		assertTrue(shows(likeButton, R.drawable.like_0));

		// The product list filtered by the category's objectId; its first row is expected to be
		// this product, now unliked.
		Activity list = Robolectric.buildActivity(ProductListActivity.class,
				new Intent(app, ProductListActivity.class).putExtra("categoryID", category.getObjectId())).setup().get();
		idle();
		View row = ((GridView) list.findViewById(R.id.gridView)).getChildAt(0);
		ImageView rowLike = (ImageView) row.findViewById(R.id.itemListViewCellLikeImageButton);
		assertTrue(shows(rowLike, R.drawable.like_0));	// not liked: the first tap likes
		// Each tap flips both the row's icon and the stored count: 0 to 1, then back to 0.
		tap(rowLike);
		assertTrue(shows(rowLike, R.drawable.like_1));
		assertEquals(1, likes());
		tap(rowLike);
		assertTrue(shows(rowLike, R.drawable.like_0));
		assertEquals(0, likes());
	}

	/** Two product screens, each on its comments page: a comment on the first shows on the first's page. */
	@Test
	public void commentsPageKeepsItsProduct() throws Exception {
		// Birch's screen is opened second, so the first screen is no longer the latest one opened;
		// its comments list must still hold exactly one comment, the one just sent.
		SHProduct birch = newProduct("Birch syrup", 20f);
		ProductActivity first = open(product, -1, false);
		open(birch, -1, false);
		((ViewPager) first.findViewById(R.id.activity_buy_item_ViewPager)).setCurrentItem(2, false);
		idle();
		tap(commentDialog(first, "Lovely syrup"));
		ListView comments = (ListView) first.findViewById(R.id.fragment_comments_listView);
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("Lovely syrup", ((SHComment) comments.getAdapter().getItem(0)).getText());
	}

	/** The user sends a comment and leaves before the comments it refreshes have arrived: their answer changes nothing. */
	@Test
	public void commentsArrivingAfterTheScreenIsLeft() throws Exception {
		ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class,
				new Intent(app, ProductActivity.class).putExtra("objectId", product.getObjectId())).setup();
		ProductActivity screen = controller.get();
		((ViewPager) screen.findViewById(R.id.activity_buy_item_ViewPager)).setCurrentItem(2, false);
		idle();
		// touch() sends the comment. The loop then runs main-looper tasks one at a time, at most
		// 20, and stops as soon as the comment is in the store, while the list's refresh is still
		// pending.
		touch(commentDialog(screen, "Lovely syrup"));
		for (int i = 0; i < 20 && AVQuery.getQuery(SHComment.class).find().isEmpty(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask(); // the comment is saved; the refresh is on its way
		// The screen is destroyed with the refresh unanswered; the idle then delivers it to a gone
		// screen, which must neither throw nor leave more than one stored comment.
		controller.pause().stop().destroy();
		idle();
		assertEquals(1, AVQuery.getQuery(SHComment.class).find().size());
	}

	@Test
	public void commentIsSavedAndShownAndAnEmptyOneRefused() throws Exception {
		ProductActivity screen = open(product, -1, false);
		((ViewPager) screen.findViewById(R.id.activity_buy_item_ViewPager)).setCurrentItem(2);
		idle();
		// The dialog's text is saved with this customer as sender and this product as product, and
		// the list's first row must show it.
		screen.findViewById(R.id.message_send_cell_CommentEditText).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Lovely syrup");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		List<SHComment> saved = AVQuery.getQuery(SHComment.class).find();
		assertEquals(1, saved.size());
		assertEquals("Lovely syrup", saved.get(0).getText());
		assertEquals(user.getObjectId(), saved.get(0).getSender().getObjectId());
		assertEquals(product.getObjectId(), saved.get(0).getProduct().getObjectId());
		ListView comments = (ListView) screen.findViewById(R.id.fragment_comments_listView);
		assertEquals("Lovely syrup", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_cell_CommentTextView)).getText().toString());

		// A second dialog sent with no text must be refused with a toast, leaving the stored count
		// at one.
		screen.findViewById(R.id.message_send_cell_CommentEditText).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Please insert comment.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AVQuery.getQuery(SHComment.class).find().size());
	}

	@Test
	public void shareToFacebookOrInstagram() throws Exception {
		ProductActivity screen = open(product, -1, true);
		// No package named com.facebook.katana is installed yet, so item 0 only toasts and starts
		// no activity.
		shadowOf(shareDialog(screen)).clickOnItem(0);
		assertEquals(app.getString(R.string.fb_app_not_installed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Installing that package name in the shadow package manager is enough for item 0 to start
		// an ACTION_SEND aimed at it, started for a result.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebook);
		shadowOf(shareDialog(screen)).clickOnItem(0);
		Intent share = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());

		// The Instagram share writes the cover image to a file, so the cover must have loaded
		// first; the file's green first pixel ties the shared stream to the cover.
		final ImageView cover = (ImageView) ((PaginationLayout) screen.findViewById(R.id.activity_buy_item_PaginationLayout)).getContentViewAt(0);
		waitFor(() -> cover.getDrawable() != null);
		shadowOf(shareDialog(screen)).clickOnItem(1);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// Instagram's intent is wrapped in a chooser; the inner intent, read from EXTRA_INTENT,
		// names the package and carries the caption and the image stream.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent instagram = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.instagram.android", instagram.getPackage());
		assertEquals("Found this on Shelf!", instagram.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Color.GREEN, BitmapFactory.decodeFile(stream.getPath()).getPixel(0, 0));
	}

	@Test
	public void reportProductMarksItReported() throws Exception {
		ProductActivity screen = open(product, -1, false);
		// The report menu item opens a confirm dialog. The product is then fetched anew by
		// objectId, so the status check reads the store, not the local object.
		shadowOf(screen).clickMenuItem(R.id.action_report);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(SHProduct.STATUS_REPORTED, new SHProduct(product.getObjectId()).fetch().getInt("status"));
		assertEquals(app.getString(R.string.feedback_received), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productFragmentShowsTheProductWhenHosted() throws Exception {
		user.getProductLiked().add(product);
		user.save();
		// A bare Activity hosts the fragment, so it must work without a product screen around it;
		// newInstance is given the product itself, not an id.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, Product_Fragment.newInstance(product)).commit();
		idle();
		assertEquals("Maple syrup", text(host, R.id.fragment_buy_item_itemNameTextView));
		assertEquals("$12.5", text(host, R.id.fragment_buy_item_itemPriceTextView));
		assertEquals("Maple syrup, from the maple shop", text(host, R.id.fragment_buy_item_itemDescription));
		// The label wraps the follower count in dashes; with the one like set above it reads
		// Followers(1), and the grid holds that one user.
		assertEquals("--------------Followers(1)--------------", text(host, R.id.fragment_buy_item_NumberOfLikesTextView));
		assertEquals(1, ((GridView) host.findViewById(R.id.fragment_buy_item_basic_UserLikedGridView)).getAdapter().getCount());
		// The fragment's strip holds two views. The strip and each child must be as wide as the
		// followers grid, which is first checked to be laid out (width above 0), so the equal
		// widths cannot all be zero.
		final LinearLayout strip = (LinearLayout) host.findViewById(R.id.fragment_buy_item_ImageLinearLayout);
		assertEquals(2, strip.getChildCount());
		int width = host.findViewById(R.id.fragment_buy_item_basic_UserLikedGridView).getWidth();
		assertTrue(width > 0);
		assertEquals(width + " " + width + " " + width, strip.getWidth() + " " + strip.getChildAt(0).getWidth() + " "
				+ strip.getChildAt(1).getWidth());
		// The second strip image loads asynchronously and is expected to be the magenta one.
		waitFor(() -> ((ImageView) strip.getChildAt(1)).getDrawable() != null);
		assertEquals(Color.MAGENTA, ((BitmapDrawable) ((ImageView) strip.getChildAt(1)).getDrawable()).getBitmap().getPixel(0, 0));

		// Liked before hosting, the fragment's like button starts at like_1; a click unlikes it
		// and the stored count drops to 0.
		ImageView like = (ImageView) host.findViewById(R.id.fragment_buy_item_LikeImageButton);
		assertTrue(shows(like, R.drawable.like_1));
		like.performClick();
		idle();
		assertTrue(shows(like, R.drawable.like_0));
		assertEquals(0, likes());
	}
}
