/*
 * Shows the current cart as a swipe-refreshable list, with a slider whose left action clears the
 * cart and whose right action checks out. Every refresh path goes through reloadPurchaseData: view
 * creation, resume, swipe, clear and the end of checkout. That method builds a fresh adapter from
 * the shared Shelf.currentPurchase, currentUser and currentSeller. Checkout checks the adapter's
 * card token, asks for confirmation, then runs GeneratePurchaseTask, which charges off the main
 * thread and posts results back to it. The progress dialog field also serves as a guard against
 * starting a second checkout.
 */
package is.shelf.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVException;

import is.shelf.Shelf;
import is.shelf.activities.ProductActivity;
import is.shelf.activities.TabActivity;
import is.shelf.adapters.PurchaseFragmentAdapter;
import is.shelf.android.R;
import is.shelf.objects.SHAddress;
import is.shelf.objects.SHProduct;
import is.shelf.views.SHSlider;

public class Tab_PurchaseFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The fragment's ListView.
     */
    private ListView listView;

    /**
     * Replaced on every reload, so validatePurchase and the task read the address and card token
     * from whichever instance is current at that moment.
     */
    private PurchaseFragmentAdapter purchaseAdapter;

    private SHSlider slider;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Null until the first checkout starts; while it is showing, checkOut treats a checkout as in
     * progress and ignores further taps.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Tab_PurchaseFragment() {
    }

    public static Tab_PurchaseFragment newInstance() {
        Tab_PurchaseFragment fragment = new Tab_PurchaseFragment();
        // Kept when the tab screen is recreated, for example on rotation, so that a checkout
        // still running reports to the new screen.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_purchase, container, false);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_purchase_swipeContainer);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        listView = (ListView) rootView.findViewById(R.id.fragment_purchase_listView);

        View.OnClickListener leftMethod = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearCurrentPurchase();
            }
        };

        View.OnClickListener rightMethod = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                checkOut();
            }
        };

        slider = (SHSlider) rootView.findViewById(R.id.SHSlider);
        // Shelf.currentUser must already be set when the view is created, since its profile image
        // is read here.
        slider.initialize("Clear cart", "Check out", null, null, leftMethod, rightMethod, Shelf.currentUser.getProfileImage());

        reloadPurchaseData();
        return rootView;
    }

    /**
     * The product screen changes Shelf.currentPurchase while it covers this tab, so the cart is
     * rebuilt each time the tab screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadPurchaseData();
    }

    @Override
    public void onRefresh() {
        reloadPurchaseData();
    }

    public void clearCurrentPurchase() {
        Shelf.clearCurrentPurchase();
        reloadPurchaseData();
    }

    public void reloadPurchaseData() {
        // Touches slider, listView and swipeLayout, so this method may run only after onCreateView
        // has assigned them.
        slider.setViewPager(TabActivity.mViewPager);
        purchaseAdapter = new PurchaseFragmentAdapter(getActivity(), Shelf.currentPurchase, Shelf.currentUser, Shelf.currentSeller);

        listView.setAdapter(purchaseAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SHProduct product = purchaseAdapter.getItem(position);
                if(product != null) {
                    String objectId = product.getObjectId();
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("objectId", objectId);
                    // The extra carries one less than the row position; for example, tapping row 3
                    // sends index 2 to the product screen.
                    intent.putExtra("purchaseItemListIndex", position - 1);
                    startActivity(intent);
                }
            }
        });

        // The rebuild is synchronous, so the pull-to-refresh spinner can stop as soon as the new
        // adapter is set.
        swipeLayout.setRefreshing(false);

    }

    private void checkOut() {
        // Order matters: an empty cart is reported first, then a showing progress dialog blocks a
        // repeat checkout, and only then is the purchase validated.
        if (Shelf.currentPurchase.purchaseEntryList.size() == 0) {
            Shelf.promote(R.string.cart_empty);
        } else if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            if (validatePurchase()) {
                // refreshTotalInCent also writes the price, delivery and total fields on the
                // purchase; for example, 1650 cents becomes 16.5 and the message reads $16.5.
                float total = Shelf.currentPurchase.refreshTotalInCent() / 100.0f;
                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirm purchase")
                        .setMessage("Are you sure you wish to purchase everything for $" + total + "?")
                        .setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Started only after confirmation; the task shows its own progress
                                // dialog before doing any work.
                                new GeneratePurchaseTask().execute();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        }
    }

    private boolean validatePurchase() {
        // The address save is started in the background and not waited for; the result depends
        // only on a card token being present.
        SHAddress address = purchaseAdapter.getAddress();
        address.saveInBackground();
        String tokenId = purchaseAdapter.getCardToken();
        return tokenId != null;
    }

    private class GeneratePurchaseTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigned on the main thread before doInBackground runs, so checkOut sees it as
            // showing from here until onPostExecute.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle(Shelf.currentShop.getName());
            mProgressDialog.setMessage("Processing purchase...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... param) {
            String comment = null;
            String description = "Purchase from " + Shelf.currentShop.getName();
            try {
                // Blocks this worker thread while the purchase is saved, its entries are saved and
                // the cloud charge is made; an AVException from any step skips the success branch.
                Shelf.currentPurchase.checkOut(comment, description, purchaseAdapter.getCardToken(), Shelf.currentShop.getCurrency(), Shelf.currentUser);
                // Posted to the main thread rather than through getActivity(), which is null
                // while the tab screen is being recreated.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // The cart is cleared whether or not the fragment is attached, but the
                        // success dialog is shown only when an activity is attached.
                        clearCurrentPurchase();
                        if (isAdded()) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Purchase successful!")
                                    .setMessage("Delivery on its way!")
                                    .setPositiveButton("OK!", null)
                                    .show();
                        }
                    }
                });
            } catch (final AVException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The error is shown through Shelf rather than this fragment, so it does
                        // not need getActivity().
                        Shelf.showError(e);
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //AsyncTask run off the main thread, must call here.
            reloadPurchaseData();
            // Runs after both outcomes, so the progress dialog closes whether the charge succeeded
            // or failed.
            mProgressDialog.dismiss();
        }
    }


}
