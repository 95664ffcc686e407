/*
 * Robolectric tests of the cart tab. Each test puts products into Shelf.currentPurchase, opens
 * TabActivity on page 1 and works its list rows through their views. It then checks what reached
 * the backend through AVQuery, AVBackend.charges() and the tokens StripeApiServer issued. The row
 * layout is fixed: seller at 0, one row per product, then address, then payment, so a cart of n
 * products has n + 3 rows. The helpers only find views in rows that are on screen, so tests
 * scrollTo a row before typing into it, and waitFor covers the background saves and token
 * requests.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVBackend;
import com.avos.avoscloud.AVQuery;
import com.stripe.standin.StripeApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import is.shelf.activities.LoginActivity;
import is.shelf.activities.ProductActivity;
import is.shelf.activities.TabActivity;
import is.shelf.android.R;
import is.shelf.fragments.Tab_PurchaseFragment;
import is.shelf.objects.SHAddress;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHPurchase;
import is.shelf.objects.SHPurchaseEntry;
import is.shelf.objects.SHUser;
import is.shelf.tools.SHAddressLayout;
import is.shelf.tools.SHPaymentLayout;
import is.shelf.tools.SHProductLayout;
import is.shelf.tools.SHProfileLayout;

/** The cart tab. */
public class CartTest extends ShelfTestCase {
	/**
	 * The tab screen and its cart list, set by openCart and reassigned when a test recreates the
	 * screen.
	 */
	private TabActivity tab;
	private ListView list;

	private ActivityController<TabActivity> openCart(SHProduct... products) {
		// Added before the activity is built, so the cart fragment's first load already shows
		// them.
		for (SHProduct p : products)
			Shelf.currentPurchase.addProduct(Shelf.currentUser, p, 1);
		// setup takes the activity through create, start and resume, so the pager and its
		// fragments exist.
		ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup();
		tab = tabs.get();
		TabActivity.mViewPager.setCurrentItem(1, false); // scrolled there at once: nothing draws the smooth scroll here
		// Lets posted work run, so the cart page is created and its list laid out before it is
		// looked up.
		idle();
		list = (ListView) tab.findViewById(R.id.fragment_purchase_listView);
		return tabs;
	}

	/** The product screen covers the tab screen: the wheel's left button adds the product, "Yes!" goes to the cart. */
	private void addOnTheProductScreen(ActivityController<TabActivity> tabs) {
		// Paused as if covered by the product screen, and resumed afterwards so the cart tab shows
		// the added product.
		tabs.pause();
		ProductActivity screen = ProductTest.open(product, -1, true);
		tap(screen.findViewById(R.id.SHWheel_leftButton));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(screen.isFinishing());
		tabs.resume();
		idle();
	}

	private void scrollTo(int row) {
		// setSelection brings the row on screen. Only on-screen rows exist as children, which is
		// why rows are read at row minus getFirstVisiblePosition.
		list.setSelection(row);
		idle();
	}

	/**
	 * Finds the first view with this id anywhere on the screen, so the row holding it must be
	 * visible.
	 */
	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) tab.findViewById(id)).setText(text);
	}

	/**
	 * Done on the CVC field runs the card checks and, if they pass, asks for a token.
	 */
	private void enterCard(String number, String month, String year, String cvc) {
		type(R.id.SHPaymentLayout_cardNumberEditText, number);
		type(R.id.SHPaymentLayout_expiryMonthEditText, month);
		type(R.id.SHPaymentLayout_expiryYearEditText, year);
		type(R.id.SHPaymentLayout_CVCEditText, cvc);
		((EditText) tab.findViewById(R.id.SHPaymentLayout_CVCEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Fills the address form and ends it with Done, which saves it. */
	private void enterAddress() {
		enterAddress("12345");
	}

	/**
	 * The contact number saved with the address comes from the user's mobile number, so the tests
	 * that check it set one first.
	 */
	private void enterAddress(String postalCode) {
		type(R.id.SHAddressLayout_realNameEditText, "Ann Buyer");
		type(R.id.SHAddressLayout_streetAddressEditText, "1 Sugar Lane");
		type(R.id.SHAddressLayout_cityEditText, "Montreal");
		type(R.id.SHAddressLayout_stateEditText, "QC");
		type(R.id.SHAddressLayout_ZIPEditText, postalCode);
		type(R.id.SHAddressLayout_countryEditText, "Canada");
		((EditText) tab.findViewById(R.id.SHAddressLayout_countryEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	@Test
	public void checkOutSavesAddressCardPurchaseAndCharge() throws Exception {
		// Started first so the token request on Done has a server to reach.
		StripeApiServer.start();
		final SHUser customer = logInCustomer("buyer@maple.example");
		customer.setMobileNumber("+4915112345678");
		SHProduct birch = newProduct("Birch syrup", 20f);
		birch.setDeliveryPrice(4f);
		birch.save();
		// Rows: 0 seller, 1 Maple syrup, 2 Birch syrup, 3 address, 4 payment.
		openCart(product, birch);
		assertEquals("Maple Owner", text(R.id.SHProfileLayout_profileNameButton));
		assertEquals("Maple syrup", ((TextView) list.getChildAt(1).findViewById(R.id.SHProductLayout_nameTextView)).getText());
		assertEquals("Birch syrup", ((TextView) list.getChildAt(2).findViewById(R.id.SHProductLayout_nameTextView)).getText());

		scrollTo(3);
		// The address row shows the delivery price, which is the largest of the products' delivery
		// prices, here Birch's 4.
		assertEquals("$4.0", text(R.id.SHAddressLayout_priceTextView));
		enterAddress();
		// Done saved exactly one address, linked to the customer and carrying the mobile number as
		// its contact.
		List<SHAddress> addresses = AVQuery.getQuery(SHAddress.class).find();
		assertEquals(1, addresses.size());
		SHAddress address = addresses.get(0);
		assertEquals("Ann Buyer|1 Sugar Lane|Montreal|QC|12345|Canada|+4915112345678|" + customer.getObjectId(),
				address.getRecipient() + "|" + address.getStreetAddress() + "|" + address.getCity() + "|" + address.getState()
						+ "|" + address.getPostalCode() + "|" + address.getCountry() + "|" + address.getContactNumber() + "|"
						+ address.getUser().getObjectId());

		scrollTo(4);
		// 36.5 is Birch's 20, plus the 4 delivery, plus 12.5 for Maple syrup; the charge below is
		// the same total in cents, 3650.
		assertEquals("36.5", text(R.id.SHPaymentLayout_priceTextView));
		// Counted before the card is entered, so the wait below sees exactly the token this entry
		// caused.
		final int issued = StripeApiServer.issuedTokens.size();
		enterCard("4242424242424242", "12", "2040", "123");
		waitFor(() -> StripeApiServer.issuedTokens.size() > issued);
		final String token = StripeApiServer.issuedTokens.get(issued);
		// Read fresh from the backend rather than from the in-memory user, to prove the token was
		// saved on the user.
		waitFor(() -> token.equals(new SHUser(customer.getObjectId()).fetch().getString("cardToken")));

		// The right slider button starts checkout, which first asks to confirm the total.
		tab.findViewById(R.id.SHSlider_rightButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you wish to purchase everything for $36.5?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Success empties the cart and leaves the three fixed rows.
		waitFor(() -> Shelf.currentPurchase.purchaseEntryList.isEmpty() && list.getAdapter().getCount() == 3);

		List<Map<String, Object>> charges = AVBackend.charges();
		assertEquals(1, charges.size());
		assertEquals(3650, charges.get(0).get("totalPriceInCent"));
		assertEquals(token, charges.get(0).get("cardToken"));
		List<SHPurchase> purchases = AVQuery.getQuery(SHPurchase.class).find();
		assertEquals(1, purchases.size());
		// The saved purchase keeps the charge's transaction id and has the customer as buyer.
		assertEquals(charges.get(0).get("transactionId"), purchases.get(0).getString("transactionId"));
		assertEquals(customer.getObjectId(), purchases.get(0).getBuyer().getObjectId());
		List<SHPurchaseEntry> entries = AVQuery.getQuery(SHPurchaseEntry.class).find();
		// One entry per product, each pointing at the one purchase.
		assertEquals(2, entries.size());
		for (SHPurchaseEntry entry : entries)
			assertEquals(purchases.get(0).getObjectId(), entry.getPurchase().getObjectId());
		assertEquals("Purchase successful!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void openCartShowsProductScreenAdditionsAndSavedAddressIsTheUsers() throws Exception {
		StripeApiServer.start();
		SHUser customer = logInCustomer("ann@example.com");
		customer.setMobileNumber("+4915112345678");
		// Starts from an empty cart and adds Maple syrup on the product screen, giving 4 rows:
		// seller, product, address, payment.
		addOnTheProductScreen(openCart());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Maple syrup", ((TextView) list.getChildAt(1).findViewById(R.id.SHProductLayout_nameTextView)).getText());
		scrollTo(3);
		assertEquals(SHPaymentLayout.class, list.getChildAt(3 - list.getFirstVisiblePosition()).getClass());

		// Saving the address also stores its id on the user as addressId.
		enterAddress();
		String addressId = AVQuery.getQuery(SHAddress.class).find().get(0).getObjectId();
		assertEquals(addressId, new SHUser(customer.getObjectId()).fetch().getString("addressId"));

		// Logout from the menu starts LoginActivity; the next line builds that screen from the
		// very intent it started, and the customer logs in again.
		shadowOf(tab).clickMenuItem(R.id.action_logout);
		Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		idle();
		((EditText) login.findViewById(R.id.emailEditText)).setText("ann@example.com");
		((EditText) login.findViewById(R.id.passwordEditText)).setText("customer-pass");
		tap(login.findViewById(R.id.SHSlider_rightButton));
		// The login screen set Shelf.currentUser back to the same customer.
		assertEquals(customer.getObjectId(), Shelf.currentUser.getObjectId());
		addOnTheProductScreen(openCart());
		// With one product the address row is row 2; it is filled from the address saved before
		// logging out.
		scrollTo(2);
		assertEquals("Ann Buyer|1 Sugar Lane|12345", text(R.id.SHAddressLayout_realNameEditText) + "|"
				+ text(R.id.SHAddressLayout_streetAddressEditText) + "|" + text(R.id.SHAddressLayout_ZIPEditText));

		scrollTo(3);
		final int issued = StripeApiServer.issuedTokens.size();
		enterCard("4242424242424242", "12", "2040", "123");
		waitFor(() -> StripeApiServer.issuedTokens.size() > issued);
		// Checkout goes on only once a token is on the user, as the empty-cart test shows.
		waitFor(() -> new SHUser(customer.getObjectId()).fetch().getString("cardToken") != null);
		tap(tab.findViewById(R.id.SHSlider_rightButton));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> Shelf.currentPurchase.purchaseEntryList.isEmpty());
		// Both the purchase and its entry take the user's saved address as their delivery address.
		assertEquals(addressId, AVQuery.getQuery(SHPurchase.class).find().get(0).getDeliveryAddress().getObjectId());
		assertEquals(addressId, AVQuery.getQuery(SHPurchaseEntry.class).find().get(0).getDeliveryAddress().getObjectId());
	}

	/** The tab screen is recreated (a rotation) while the checkout runs: the cart still empties and the result shows. */
	@Test
	public void checkOutOutlivesARecreatedScreen() throws Exception {
		StripeApiServer.start();
		final SHUser customer = logInCustomer("buyer@maple.example");
		ActivityController<TabActivity> tabs = openCart(product);
		scrollTo(3);
		enterCard("4242424242424242", "12", "2040", "123");
		// Waits for the token so checkout gets as far as the confirm dialog.
		waitFor(() -> new SHUser(customer.getObjectId()).fetch().getString("cardToken") != null);
		tap(tab.findViewById(R.id.SHSlider_rightButton));
		// The tap and the recreate both run while the lock is held, so the checkout's reply comes
		// after the old activity is gone.
		synchronized (AVBackend.class) { // the backend answers the checkout only once the screen is recreated
			tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			tab = tabs.recreate().get();
		}
		// tab now refers to the recreated screen; the success dialog still appears, and only one
		// charge was made.
		waitFor(() -> Shelf.currentPurchase.purchaseEntryList.isEmpty());
		assertEquals(1, AVBackend.charges().size());
		assertEquals("Purchase successful!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** A postal code with letters, as in Canada, is no number: the address is saved without it. */
	@Test
	public void postalCodeWithLettersIsLeftOut() throws Exception {
		SHUser customer = logInCustomer("ann@example.com");
		customer.setMobileNumber("+4915112345678");
		openCart(product);
		scrollTo(2);
		enterAddress("H2X 1Y4");
		SHAddress address = AVQuery.getQuery(SHAddress.class).find().get(0);
		assertEquals("Montreal", address.getCity());
		assertNull(address.getPostalCode());
		assertEquals(address.getObjectId(), new SHUser(customer.getObjectId()).fetch().getString("addressId"));
	}

	@Test
	public void emptyCartAndMissingCardAreRefusedAndClearEmptiesTheCart() throws Exception {
		logInCustomer("buyer@maple.example");
		openCart();
		Button checkOut = (Button) tab.findViewById(R.id.SHSlider_rightButton);
		// With no products, checkout stops at the cart_empty toast.
		checkOut.performClick();
		assertEquals(app.getString(R.string.cart_empty), ShadowToast.getTextOfLatestToast());

		// Added straight to the cart. The fragment is reached by the tag FragmentPagerAdapter
		// gives page 1, and onRefresh rebuilds its rows from the cart.
		Shelf.currentPurchase.addProduct(Shelf.currentUser, product, 1);
		((Tab_PurchaseFragment) tab.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")).onRefresh();
		idle();
		// Row 3 is payment now that one product sits at row 1.
		scrollTo(3);
		// With no card entered, checkout stops with purchase_pending_card_token: no confirm dialog
		// and no charge.
		checkOut.performClick();
		idle();
		assertEquals(app.getString(R.string.purchase_pending_card_token), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(AVBackend.charges().isEmpty());

		// The left slider button clears the cart back to the three fixed rows.
		tab.findViewById(R.id.SHSlider_leftButton).performClick();
		assertTrue(Shelf.currentPurchase.purchaseEntryList.isEmpty());
		assertEquals(3, list.getAdapter().getCount());
	}

	/** PurchaseFragmentAdapter: row 0 the seller, 1..n the products (tap opens entry row-1), then address and payment. */
	@Test
	public void likeButtonOfACartRowLikesThenUnlikes() throws Exception {
		logInCustomer("buyer@maple.example");
		openCart(product);
		// Row 1 is the only product's row.
		ImageButton like = (ImageButton) list.getChildAt(1).findViewById(R.id.SHProductLayout_likeImageButton);
		like.performClick();
		idle();
		// Each tap toggles the like: the liked-user query finds one user, then none.
		assertEquals(1, product.getLikedUserQuery().find().size());
		like.performClick();
		idle();
		assertEquals(0, product.getLikedUserQuery().find().size());
	}

	@Test
	public void rowsMapToSellerProductsAddressAndPayment() throws Exception {
		logInCustomer("buyer@maple.example");
		SHProduct birch = newProduct("Birch syrup", 20f);
		openCart(product, birch);
		// Expected view class and item for each row; only product rows have an item, and the
		// others give null.
		Class<?>[] kinds = { SHProfileLayout.class, SHProductLayout.class, SHProductLayout.class, SHAddressLayout.class,
				SHPaymentLayout.class };
		String[] items = { null, product.getObjectId(), birch.getObjectId(), null, null };
		for (int row = 0; row < 5; row++) {
			scrollTo(row);
			// Lower rows may be scrolled into view at a later child index, so the index subtracts
			// the first visible position.
			assertEquals(kinds[row], list.getChildAt(row - list.getFirstVisiblePosition()).getClass());
			SHProduct item = (SHProduct) list.getAdapter().getItem(row);
			assertEquals(items[row], item == null ? null : item.getObjectId());
		}
		scrollTo(0);
		// Tapping the seller row opens nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(tab).getNextStartedActivity());
		// Tapping row 2 opens ProductActivity for Birch with purchaseItemListIndex 1, the row
		// minus one for the seller row.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(birch.getObjectId(), open.getStringExtra("objectId"));
		assertEquals(1, open.getIntExtra("purchaseItemListIndex", -1));
	}

	/** SHPaymentLayout's checks, in their order, each with its message; no token is asked for. */
	@Test
	public void cardChecksShowTheirMessages() throws Exception {
		StripeApiServer.start();
		logInCustomer("buyer@maple.example");
		openCart(product);
		scrollTo(3);
		String expiry = app.getString(R.string.credit_card_expiry_invalid);
		// Each case is number, month, year, CVC, then the toast expected. A one-digit month, month
		// 13, a two-digit year and a past year fail the expiry check. A number one digit off the
		// good one fails the number check, and a one-digit CVC fails the CVC check.
		String[][] cases = {
				{ "4242424242424242", "1", "2040", "123", expiry },
				{ "4242424242424242", "13", "2040", "123", expiry },
				{ "4242424242424242", "12", "30", "123", expiry },
				{ "4242424242424241", "12", "2040", "123", app.getString(R.string.credit_card_no_invalid) },
				{ "4242424242424242", "12", "2001", "123", expiry },
				{ "4242424242424242", "12", "2040", "1", app.getString(R.string.credit_card_cvc_invalid) } };
		int issued = StripeApiServer.issuedTokens.size();
		for (String[] c : cases) {
			ShadowToast.reset();
			enterCard(c[0], c[1], c[2], c[3]);
			idle();
			// The month/year pair is the failure message, so a failing case names itself.
			assertEquals(c[1] + "/" + c[2], c[4], ShadowToast.getTextOfLatestToast());
		}
		// No failing case asked for a token.
		assertEquals(issued, StripeApiServer.issuedTokens.size());

		// a card that passes gets its token; a card entered after it that fails leaves no token to check out with
		enterCard("4242424242424242", "12", "2040", "123");
		waitFor(() -> StripeApiServer.issuedTokens.size() > issued);
		waitFor(() -> new SHUser(Shelf.currentUser.getObjectId()).fetch().getString("cardToken") != null);
		enterCard("4242424242424241", "12", "2040", "123");
		tap(tab.findViewById(R.id.SHSlider_rightButton));
		assertEquals(app.getString(R.string.purchase_pending_card_token), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// a layout without the expiry month field, which SHPaymentLayout allows: Done says the expiry is not valid
		SHPaymentLayout payment = (SHPaymentLayout) LayoutInflater.from(tab).inflate(R.layout.sh_payment_layout, null);
		View month = payment.findViewById(R.id.SHPaymentLayout_expiryMonthEditText);
		((ViewGroup) month.getParent()).removeView(month);
		payment.initialize(Shelf.currentPurchase, false);
		((EditText) payment.findViewById(R.id.SHPaymentLayout_cardNumberEditText)).setText("4242424242424242");
		((EditText) payment.findViewById(R.id.SHPaymentLayout_expiryYearEditText)).setText("2040");
		((EditText) payment.findViewById(R.id.SHPaymentLayout_CVCEditText)).setText("123");
		ShadowToast.reset();
		((EditText) payment.findViewById(R.id.SHPaymentLayout_CVCEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(expiry, ShadowToast.getTextOfLatestToast());
	}

	/** SHPurchase: promo price over price, times the quantity, the largest delivery price, and no change or second charge
	 *  once paid. */
	@Test
	public void purchaseTotalsAndStatusAfterCheckOut() throws Exception {
		SHUser customer = logInCustomer("buyer@maple.example");
		SHProduct promo = newProduct("Promo syrup", 20f);
		promo.setPromoPrice(15f);
		promo.setDeliveryPrice(4f);
		SHProduct cheap = newProduct("Cheap syrup", 3f);
		cheap.setDeliveryPrice(2.5f);
		// Promo's 15 is used instead of its 20, and Cheap counts twice: 15 + 2 × 3 = 21, so 2100
		// cents. Delivery is the larger of 4 and 2.5, so 400; together 2500.
		SHPurchase purchase = new SHPurchase(customer);
		purchase.addProduct(customer, promo, 1);
		purchase.addProduct(customer, cheap, 2);
		assertEquals(2100, purchase.refreshPriceInCent());
		assertEquals(400, purchase.refreshDeliveryInCent());
		assertEquals(2500, purchase.refreshTotalInCent());

		purchase.checkOut(null, "Purchase from Maple", "tok_test", "EUR", customer);
		// Fetched into a new object, so the status and total are the backend's and not this
		// object's.
		SHPurchase stored = new SHPurchase(purchase.getObjectId());
		stored.fetch();
		assertEquals(SHPurchase.STATUS_PAYMENT_RECEIVED, stored.getStatus());
		assertEquals(2500, stored.getInt("totalPriceInCent"));
		// The entry keeps the promo price paid, 1500, not the list price.
		assertEquals(1500, purchase.purchaseEntryList.get(0).getPurchasePriceInCent());
		// Adding after payment leaves the paid purchase at its two entries.
		purchase.addProduct(customer, product, 1);
		assertEquals(2, purchase.purchaseEntryList.size());
		purchase.checkOut(null, "Purchase from Maple", "tok_test", "EUR", customer);
		// The second checkOut of the paid purchase made no second charge.
		assertEquals(1, AVBackend.charges().size());
	}
}
