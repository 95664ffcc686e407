/*
 * Stores a product listing as an AVObject of class Product. Prices are kept as whole cents, and
 * the dollar getters and setters convert in both directions. Setting the shop also copies the
 * shop's owner as seller and the shop's currency. The cover image exists twice: as an in-memory
 * Bitmap field for display and as a JPEG AVFile under coverImage. Query helpers return the
 * product's comments and the users who liked it.
 */
package is.shelf.objects;

import android.graphics.Bitmap;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;

import is.shelf.tools.SHLog;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;

@AVClassName("Product")
public class SHProduct extends AVObject {

	/**
	 * Status values stored in the status field; the shop constructors start new listings at
	 * STATUS_LISTING.
	 */
	public static final int STATUS_LISTING = 0;
	public static final int STATUS_PREORDER = 100;
	public static final int STATUS_SOLDOUT = 200;
	public static final int STATUS_REPORTED = 700;
	public static final int STATUS_DELISTED = 800;
	public static final int STATUS_DELETED = 900;
	
	/**
	 * Held only in memory; it is set by setCoverImage and is never loaded from the stored
	 * coverImage file in this class.
	 */
	public Bitmap coverImage;

	public SHProduct() {
		super();
	}

	public SHProduct(String objectId) {
		super();
		this.setObjectId(objectId);
	}

	/**
	 * setShop dereferences shop, so a null shop throws here; the image list starts empty.
	 */
	public SHProduct(SHShop shop) {
		super();
		this.setStatus(STATUS_LISTING);
		this.put("imageArray", new LinkedList<AVFile>());
		this.setShop(shop);
	}

	public SHProduct(SHCategory category, int condition, float deliveryPrice,
			String summary, String name, float price, float promoPrice,
			int quantity, SHShop shop) {
		super();
		this.setStatus(STATUS_LISTING);
		this.put("imageArray", new LinkedList<AVFile>());
		this.setShop(shop);
		this.setName(name);
		this.setSummary(summary);
		this.setQuantity(quantity);
		this.setCondition(condition);
		this.setPrice(price);
		this.setPromoPrice(promoPrice);
		this.setDeliveryPrice(deliveryPrice);
		this.setCategory(category);
	}

	/**
	 * Returns only the in-memory bitmap, logging an error and returning null when none was set.
	 */
	public Bitmap getCoverBitmapImage() {
		if (coverImage == null) {
			SHLog.e("Cover image is empty");
		}
		return coverImage;
	}

	public int getDeliveryPriceInCent() {
		return this.getInt("deliveryPriceInCent");
	}

	@SuppressWarnings("unchecked")
	public List<AVFile> getImageArray() {
		return (List<AVFile>) getList("imageArray");
	}

	public int getPriceInCent() {
		return this.getInt("priceInCent");
	}

	public int getPromoPriceInCent() {
		return this.getInt("promoPriceInCent");
	}

	public AVQuery<SHComment> getCommentsQuery() {
		AVQuery<SHComment> query = SHComment.getQuery(SHComment.class);
		// Returns the comments whose product pointer is this product, oldest first.
		query.orderByAscending("createdAt");

		query.whereEqualTo("product", this);
		return query;
	}

	public AVQuery<SHUser> getLikedUserQuery() {
		// Returns the users whose productLiked relation contains this product.
		return AVRelation.reverseQuery(SHUser.class,
				"productLiked", this);
	}

	public SHCategory getCategory() {
		return (SHCategory) getAVObject("category");
	}

	public void setCategory(SHCategory category) {
		put("category", category);
	}

	public int getCondition() {
		return getInt("condition");
	}

	public void setCondition(int condition) {
		put("condition", condition);
	}

	public String getCurrency() {
		return getString("currency");
	}

	public void setCurrency(String currency) {
		put("currency", currency);
	}

	public AVFile getCoverImage() {
		return getAVFile("coverImage");
	}

	public void setCoverImage(Bitmap coverImage) {
		this.coverImage = coverImage;

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail; the bitmap must be non-null, since compress is called
		// on it.
		coverImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] data = stream.toByteArray();
		AVFile image = new AVFile("coverImage.jpg", data);

		put("coverImage", image);
	}

	// Use dollar as unit
	public float getDeliveryPrice() {
		// Example: 250 stored cents read back as 2.5.
		return (float) getDeliveryPriceInCent() / 100;
	}

	// Use dollar as unit
	public void setDeliveryPrice(float price) {
		// Rounds to the nearest cent; for example, 19.99f times 100 is slightly under 1999 and
		// rounds to 1999.
		put("deliveryPriceInCent", Math.round(price * 100));
	}

	public String getName() {
		return getString("name");
	}

	public void setName(String name) {
		put("name", name);
	}

	// Use dollar as unit
	public float getPrice() {
		return (float) getPriceInCent() / 100;
	}

	// Use dollar as unit
	public void setPrice(float price) {
		put("priceInCent", Math.round(price * 100));
	}

	// Use dollar as unit
	public float getPromoPrice() {
		return (float) getPromoPriceInCent() / 100;
	}

	// Use dollar as unit
	public void setPromoPrice(float price) {
		put("promoPriceInCent", Math.round(price * 100));
	}

	public int getQuantity() {
		return getInt("quantity");
	}

	public void setQuantity(int quantity) {
		put("quantity", quantity);
	}

	public SHUser getSeller() {
		return getAVUser("seller", SHUser.class);
	}

	public void setSeller(SHUser seller) {
		put("seller", seller);
	}

	public SHShop getShop() {
		return (SHShop) getAVObject("shop");
	}

	public void setShop(SHShop shop) {
		put("shop", shop);
		// Seller and currency are copied from the shop at this moment and are not updated if the
		// shop changes later.
		this.setSeller(shop.getOwner());
		this.setCurrency(shop.getCurrency());
	}

	public int getStatus() {
		return getInt("status");
	}

	public void setStatus(int status) {
		put("status", status);
	}

	public String getSummary() {
		return getString("summary");
	}

	public void setSummary(String summary) {
		put("summary", summary);
	}
}
