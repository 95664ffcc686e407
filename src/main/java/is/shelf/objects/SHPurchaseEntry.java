/*
 * Maps one line of an order to the cloud class "PurchaseEntry": who bought from whom, which
 * product and shop, how many, at what price, its status code and its rating. The full constructor
 * fills every field from the buyer and product it is given. The price is kept as whole cents in
 * "purchasePriceInCent", and the float getter and setter convert to and from that value.
 */
package is.shelf.objects;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("PurchaseEntry")
public class SHPurchaseEntry extends AVObject{

	/**
	 *	Status
	 */
	public static final int STATUS_INITIATED = 0;
	/**
	 * Status codes are stored as a plain int in "status". The values are not consecutive, and
	 * setStatus accepts any int without checking it against this list.
	 */
	public static final int STATUS_PENDING_VENDOR_DETAIL = 100;
	public static final int STATUS_PENDING_CUSTOMER_DETAIL = 200;
	public static final int STATUS_PENDING_VENDOR_DELIVERY = 150;
	public static final int STATUS_PENDING_CUSTOMER_DELIVERY = 250;
	public static final int STATUS_SUCCEEDED = 600;
	public static final int STATUS_CANCELLED = 700;
	public static final int STATUS_RETURNED = 800;
	public static final int STATUS_DELETED = 900;
	
	/**
	 *	Constructors
	 */
	public SHPurchaseEntry(){	}
	public SHPurchaseEntry(String purchaseEntryId){
		super();
		// Only the id is known. Every other field reads as empty until the object is fetched from
		// the cloud.
		this.objectId = purchaseEntryId;
	}
	public SHPurchaseEntry(SHUser buyer, SHProduct product, int quantity, SHPurchase purchase){
		super();
		
		setBuyer(buyer);
		// The buyer's address is copied only when one is stored. getAddress returns an unfetched
		// SHAddress built from the address id, so this entry points at that id.
		if(buyer.getAddress() != null){
			setDeliveryAddress(buyer.getAddress());
		}
		
		setProduct(product);
		if(product.getSeller() != null){
			setSeller(product.getSeller());
		}
		setQuantity(quantity);
		setPurchase(purchase);
		if(product.getShop() != null){
			setShop(product.getShop());
		}

		put("currency", product.getCurrency());
		// A promo price of zero cents means there is no promotion. For example, with a promo of 0
		// and a price of 12.50, the entry stores 1250 cents.
		if(product.getPromoPriceInCent()!=0){
			setPurchasePrice(product.getPromoPrice());
		}else{
			setPurchasePrice(product.getPrice());
		}
		
	}

	/**
	 * 	Methods - Getter/Setter
	 */
	public int getPurchasePriceInCent(){
		return getInt("purchasePriceInCent");
	}
	public SHUser getBuyer(){
		return (SHUser) getAVUser("buyer");
	}
	public void setBuyer(SHUser buyer){
		put("buyer",buyer);
	}
	public SHAddress getDeliveryAddress(){
		return (SHAddress) getAVObject("deliveryAddress");
	}
	public void setDeliveryAddress(SHAddress deliveryAddress){
		put("deliveryAddress",deliveryAddress);
	}
	public SHProduct getProduct(){
		return (SHProduct) getAVObject("product");
	}
	public void setProduct(SHProduct product){
		put("product",product);
	}
	public SHPurchase getPurchase(){
		return (SHPurchase) getAVObject("purchase");
	}
	public void setPurchase(SHPurchase purchase){
		put("purchase",purchase);
	}
	public int getQuantity(){
		return getInt("quantity");
	}
	public void setQuantity(int quantity){
		put("quantity",quantity);
	}
	public int getRating(){
		return getInt("Rating");
	}
	public void setRating(int rating){
		put("Rating",rating);
	}
	public SHUser getSeller(){
		return (SHUser) getAVUser("seller");
	}
	public void setSeller(SHUser seller){
		put("seller",seller);
	}
	public SHShop getShop(){
		return (SHShop) getAVObject("shop");
	}
	public void setShop(SHShop shop){
		put("shop",shop);
	}
	public int getStatus(){
		return getInt("status");
	}
	public void setStatus(int status){
		put("status",status);
	}
	public float getPurchasePrice(){
		// The cast comes before the division, so cents keep their fraction: 1999 becomes 19.99f
		// rather than 19.
		return (float)getPurchasePriceInCent()/ 100;
	}
	public void setPurchasePrice(float price){
		// Rounding rather than truncating stops float error from losing a cent: 19.99f * 100 is
		// about 1998.9999, which rounds to 1999.
		int priceInCent = Math.round(100 * price);
		put("purchasePriceInCent",priceInCent);
	}

}
