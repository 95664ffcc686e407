/*
 * Represents a cart and its checkout as an AVObject of class Purchase. Cart lines live in an
 * in-memory list of SHPurchaseEntry objects, which can change only while the status is INITIATED.
 * The refresh methods recompute price, delivery and total from that list and write them onto the
 * object. checkOut then saves the purchase, saves every entry and calls the createCharge cloud
 * function, which moves the status to PAYMENT_RECEIVED.
 */
package is.shelf.objects;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

import is.shelf.tools.SHLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@AVClassName("Purchase")
public class SHPurchase extends AVObject {

	public static final int STATUS_INITIATED = 0;
	public static final int STATUS_PAYMENT_RECEIVED = 100;
	public static final int STATUS_SUCCEEDED = 700;
	public static final int STATUS_CANCELLED = 800;
	public static final int STATUS_DELETED = 900;

	/**
	 * Not a stored field; entries reach the server only through saveAll in checkOut, and any new
	 * instance starts with this list empty.
	 */
	public List<SHPurchaseEntry> purchaseEntryList = new ArrayList<SHPurchaseEntry>();

	public SHPurchase() {
		super();
	}

	public SHPurchase(String objectId) {
		super();
		this.setObjectId(objectId);
	}

	public SHPurchase(SHUser buyer) {
		super();
		this.setStatus(STATUS_INITIATED);
		this.purchaseEntryList = new ArrayList<SHPurchaseEntry>();
		this.put("totalPriceInCent", 0);
		if (buyer != null) {
			this.setBuyer(buyer);
			if (buyer.getAddress() != null) {
				this.setDeliveryAddress(buyer.getAddress());
			}
		}
	}

	public void addProduct(SHUser buyer, SHProduct product, int quantity) {
		if (this.getStatus() == STATUS_INITIATED) {
			SHPurchaseEntry purchaseEntry = new SHPurchaseEntry(buyer, product,
					quantity, this);
			purchaseEntry.setPurchase(this);
			this.purchaseEntryList.add(purchaseEntry);			
		} else {
			SHLog.e("Purchase can only be modified before payment.");
		}
	}

	public void removeProduct(int index) {
		if (this.getStatus() == STATUS_INITIATED) {
			// An index outside the list throws IndexOutOfBoundsException.
			this.purchaseEntryList.remove(index);
		} else {
			SHLog.e("Purchase can only be modified before payment.");
		}
	}

	public SHProduct getProduct(int index) {
		SHPurchaseEntry purchaseEntry = purchaseEntryList.get(index);
		return purchaseEntry.getProduct();
	}

	public boolean validatePurchase() {
		// Rejects an empty list and a zero item total; as a side effect it also writes
		// priceInCent.
		return !(purchaseEntryList.size() == 0 || refreshPriceInCent() == 0);
	}

	public void checkOut(String comment, String summary, String token,
			String currency, SHUser buyer) throws AVException {
		this.setBuyer(buyer);
		this.setDeliveryAddress(buyer.getAddress());
		this.setComment(comment);
		this.setSummary(summary);
		// Validation comes after the buyer, address, comment and summary are written, so those are
		// set on the object even when nothing is saved.
		if (validatePurchase()) {
			SHLog.i("Purchase validated locally");

			// The steps run in order, and any AVException stops the rest and reaches the caller.
			// Earlier saves are not undone, so a failed charge can leave a saved purchase that is
			// still INITIATED.
			this.save();
			SHLog.i("Purchase initialized");

			AVObject.saveAll(this.purchaseEntryList);
			SHLog.i("Added all purchase entries");

			String transactionId = this.createCharge(currency, token, summary);
			SHLog.i("Charge created: " + transactionId);

		} else {
			SHLog.e("Please have at least one product to make the purchase.");
		}
	}

	private String createCharge(String currency, String token, String summary)
			throws AVException {
		// A purchase already past INITIATED returns its stored transaction id instead of calling
		// the cloud function a second time.
		if (this.getStatus() == STATUS_INITIATED) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The amount sent is recomputed here from the current list rather than read from the
			// stored total.
			params.put("totalPriceInCent", this.refreshTotalInCent());
			params.put("currency", currency);
			params.put("token", token);
			params.put("detail", summary);
			String transactionId = (String) AVCloud.callFunction(
					"createCharge", params);
			this.put("transactionId", transactionId);
			this.setStatus(STATUS_PAYMENT_RECEIVED);
			this.save();
			return transactionId;
		} else {
			SHLog.e("Purchase had already been charged!");
			return this.getString("transactionId");
		}

	}

	public int refreshPriceInCent() {
		int totalInCent = 0;
		for (int i = 0; i < this.purchaseEntryList.size(); i++) {
			SHProduct product = this.getProduct(i);
			int priceInCent = product.getPromoPriceInCent();
			// A promo price of zero means no promotion, so the regular price applies. For example,
			// promo 0, price 500, quantity 2 adds 1000; promo 300, price 400, quantity 1 adds 300;
			// the total is 1300.
			if (priceInCent == 0)
				priceInCent = product.getPriceInCent();
			totalInCent += priceInCent * this.purchaseEntryList.get(i).getQuantity();
		}
		put("priceInCent", totalInCent);
		return totalInCent;
	}

	public int refreshDeliveryInCent() {
		int deliveryFee = 0;
		for (int i = 0; i < this.purchaseEntryList.size(); i++) {
			SHProduct product = this.getProduct(i);
			int deliveryInCent = product.getDeliveryPriceInCent();
			// Delivery is the highest single product fee, not a sum: fees of 200 and 350 give 350,
			// and an empty list gives 0.
			if (deliveryInCent > deliveryFee)
				deliveryFee = deliveryInCent;
		}
		put("deliveryPriceInCent", deliveryFee);
		return deliveryFee;
	}

	public int refreshTotalInCent() {
		// Calling this refreshes all three fields; with the examples above, 1300 plus 350 stores
		// 1650.
		int totalInCent = this.refreshPriceInCent()
				+ this.refreshDeliveryInCent();
		put("totalPriceInCent", totalInCent);
		return totalInCent;
	}

	public SHUser getBuyer() {
		return (SHUser) getAVUser("buyer");
	}

	private void setBuyer(SHUser buyer) {
		put("buyer", buyer);
	}

	public String getComment() {
		return getString("comment");
	}

	private void setComment(String comment) {
		put("comment", comment);
	}

	public String getCurrency() {
		return getString("currency");
	}

	public void setCurrency(String currency) {
		put("currency", currency);
	}

	public SHAddress getDeliveryAddress() {
		return (SHAddress) getAVObject("deliveryAddress");
	}

	public void setDeliveryAddress(SHAddress deliveryAddress) {
		put("deliveryAddress", deliveryAddress);
	}

	public int getStatus() {
		return this.getInt("status");
	}

	public String getSummary() {
		return this.getString("summary");
	}

	public void setSummary(String summary) {
		put("summary", summary);
	}

	public void setStatus(int status) {
		put("status", status);
	}
}
