/*
 * Lays out a purchase as a list: the seller's profile first, then one row per purchase entry, then
 * an address row and a payment row. getItem and getView both route by position against getCount,
 * so the fixed rows always sit at 0, count-2 and count-1. The address and payment layouts are kept
 * in fields once built, and getAddress and getCardToken read the user's entries back from them.
 */
package is.shelf.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHAddress;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHPurchase;
import is.shelf.objects.SHUser;
import is.shelf.tools.SHAddressLayout;
import is.shelf.tools.SHLog;
import is.shelf.tools.SHPaymentLayout;
import is.shelf.tools.SHProductLayout;
import is.shelf.tools.SHProfileLayout;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFragmentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<View> mCellList;
    private SHPurchase mPurchase;
    private SHUser mCurrentUser;
    private SHUser mSeller;
    private Activity mActivity;
    /**
     * This is set only when getView first builds the address row, so getAddress needs that row to
     * have been shown.
     */
    private SHAddressLayout addressLayout;
    private SHPaymentLayout paymentLayout;

    public PurchaseFragmentAdapter(Activity activity, SHPurchase purchase, SHUser currentUser, SHUser seller) {
        super();
        // Only the first null argument in this order is logged, and then no field is set.
        // mPurchase stays null, so getCount returns 0 and the list is empty.
        if (activity == null) {
            SHLog.e("PurchaseFragmentAdapter constructor: activity can't be null");
        } else if (purchase == null) {
            SHLog.e("PurchaseFragmentAdapter constructor: purchase can't be null");
        } else if (seller == null) {
            SHLog.e("PurchaseFragmentAdapter constructor: seller can't be null");
        } else if (currentUser == null) {
            SHLog.e("PurchaseFragmentAdapter constructor: currentUser can't be null");
        } else {
            this.mActivity = activity;
            this.mPurchase = purchase;
            this.mCurrentUser = currentUser;
            this.mSeller = seller;
            this.mInflater = LayoutInflater.from(activity);
            this.mCellList = new ArrayList<View>();
            // This runs after mPurchase is set, so the number of slots matches getCount.
            for (int i = 0; i < this.getCount(); i++) {
                this.mCellList.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if (this.mPurchase != null) {
            count = this.mPurchase.purchaseEntryList.size() + 1 + 2;
            // list products + 1 seller layout, + 1 address layout, + 1 payment layout
        }
        return count;
    }

    @Override
    public SHProduct getItem(int position) {
        int count = this.getCount();
        SHProduct product = null;
        // With 2 entries, count is 5. Positions 1 and 2 map to products 0 and 1, while positions
        // 0, 3 and 4 give null.
        if (position != 0 && position != count - 2 && position != count - 1) {
            product = mPurchase.getProduct(position - 1);
        }
        return product;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        SHProduct product;
        int count = this.getCount();

        if (position == 0) {//SELLER
            if (this.mCellList.get(position) != null) {
                cell = this.mCellList.get(position);
            } else {
                // Fixed rows are inflated without a parent on first use and are served from
                // mCellList afterwards.
                cell = mInflater.inflate(R.layout.sh_profile_layout, null);
                ((SHProfileLayout) cell).initialize(this.mSeller, false);
                this.mCellList.set(position, cell);
            }
        } else if (position == count - 2) {// ADDRESS
            if (this.mCellList.get(position) != null) {
                cell = this.mCellList.get(position);
            } else {
                addressLayout = (SHAddressLayout) mInflater.inflate(R.layout.sh_address_layout, null);
                addressLayout.initialize(this.mActivity, this.mCurrentUser, this.mPurchase);
                this.mCellList.set(position, addressLayout);
                cell = addressLayout;
            }
        } else if (position == count - 1) {// PAYMENT
            if (this.mCellList.get(position) != null) {
                cell = this.mCellList.get(position);
            } else {
                paymentLayout = (SHPaymentLayout) mInflater.inflate(R.layout.sh_payment_layout, null);
                // The payment row is told whether the current shop is live.
                paymentLayout.initialize(this.mPurchase, Shelf.currentShop.isLive());
                this.mCellList.set(position, paymentLayout);
                cell = paymentLayout;
            }
        } else {// ITEM
            product = this.getItem(position);
            // Product rows are inflated and initialised on every call. Their cache slot is written
            // but never read back here.
            cell = mInflater.inflate(R.layout.sh_product_layout, null);
            ((SHProductLayout) cell).init(product, this.mCurrentUser);
            this.mCellList.set(position, cell);
        }

        return cell;
    }

    public SHAddress getAddress() {
        return this.addressLayout.getAddress();
    }
    
    /**
     * If the payment row has not been built yet, this shows the pending-card-token message and
     * returns null.
     */
    public String getCardToken() {
        if (this.paymentLayout != null) {
            return this.paymentLayout.getCardToken();
        }
        Shelf.promote(R.string.purchase_pending_card_token);
        return null;
    }
}
