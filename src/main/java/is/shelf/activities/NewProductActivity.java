/*
 * Creates a product for the current shop, or edits an existing one when the intent carries an
 * objectId, through a one-page pager that holds a NewProductFragment form. The pager and its
 * action bar tabs are built only once a product exists: at once for a new product, and after the
 * background fetch for an edit. Save runs isReadyToUpload, and when that passes, UploadDataTask
 * copies the form into the product, saves it, and then shares it to Facebook or Instagram or
 * simply closes. A Facebook share comes back through onActivityResult, so the lifecycle helper is
 * given every lifecycle call.
 */
package is.shelf.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.fragments.NewProductFragment;
import is.shelf.objects.SHCategory;
import is.shelf.objects.SHProduct;
import is.shelf.tools.FacebookHelper;
import is.shelf.tools.InstagramHelper;

public class NewProductActivity extends Activity implements ActionBar.TabListener {
    /**
     * Set by the pager through getItem or instantiateItem, and null until then, which
     * isReadyToUpload checks.
     */
    public NewProductFragment productBasicsFragment;
     
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    /**
     * Created by each UploadDataTask; while it is showing, isReadyToUpload treats an upload as
     * running and returns false.
     */
    ProgressDialog mProgressDialog;
     
    /**
     * The product being edited; it is null while an existing product is being fetched, and it is
     * replaced by the restored form's product after the activity is recreated.
     */
    private SHProduct product;
    private UiLifecycleHelper uiHelper;
    
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_new_product);
        
        // No session callback is given; the helper here carries the share dialog's result to
        // onActivityResult.
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
         
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        String objectId = getIntent().getStringExtra("objectId");

        if (objectId!=null)
        {
            AVQuery<SHProduct> query = AVQuery.getQuery(SHProduct.class);
            // include makes the query return the objects under imageArray filled in rather than as
            // bare references.
            query.include("imageArray");
            query.getInBackground(objectId, new GetCallback<SHProduct>() {
                public void done(SHProduct fetchedProduct, AVException err) {
                    if(err == null) {
                        product = fetchedProduct;
                        // The pager is built only on a successful fetch; on an error the screen
                        // stays empty, and Save only reports that the product is not ready.
                        setViewPagerAndActionBar(actionBar);
                    } else {
                    	Shelf.showError(err);
                    }
                }
            });
        }
        else
        {
            product = new SHProduct(Shelf.currentShop);
            setViewPagerAndActionBar(actionBar);
        }


    }   
     
    /**
     * Keeps the pages and tabs in step both ways: swiping selects the matching tab, and
     * onTabSelected moves the pager. One tab is added per page, so with getCount at 1 there is a
     * single Basics tab.
     */
    private void setViewPagerAndActionBar(final ActionBar actionBar)
    {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
         
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
         
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
 
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) { 
             actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)) 
                      .setTabListener(this));
        }
    }
     
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sell_item, menu);
        return true;
    }
     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
             
            if(isReadyToUpload())
            {         
                // When isReadyToUpload returns false because it started SMS verification, the
                // upload starts from the verification callback instead.
                new UploadDataTask().execute();
            }
             
        } else if(id == android.R.id.home) {
            // The up arrow closes the screen without saving.
            finish();
        }
        // Every item is reported as handled.
        return true;
    }
    
    @Override
  	protected void onResume() {
  		super.onResume();
  	    uiHelper.onResume();
  	}

  	@Override
  	protected void onSaveInstanceState(Bundle outState) {
  		super.onSaveInstanceState(outState);
  	    uiHelper.onSaveInstanceState(outState);
  	}

  	@Override
  	public void onPause() {
  	    super.onPause();
  	    uiHelper.onPause();
  	}

  	@Override
  	public void onDestroy() {
  	    super.onDestroy();
  	    uiHelper.onDestroy();
  	}

    /**
     * What Float.parseFloat reads from a numberDecimal field: digits with at most one point.
     */
    private static final String PRICE_FORM = "\\d+\\.?\\d*|\\.\\d+";

    /**
     * Checks run in order, and the first failure shows its message. It returns true only when all
     * of them pass. An unverified mobile number returns false but starts verification. The price
     * must be a number, and the promo and delivery prices empty or a number.
     */
    private boolean isReadyToUpload()
    {
        boolean isReady = false;
     
        // The form exists only once the pager has made it, which for an edited product is after
        // the product has been fetched.
        if(productBasicsFragment == null || !productBasicsFragment.readyToUpload)
            Shelf.promote(R.string.product_not_ready);
 
        else if(mProgressDialog!=null && mProgressDialog.isShowing())
            return false;
         
        else if(productBasicsFragment.getItemName().length()==0)
            Shelf.promote(R.string.product_missing_name);

        else if(productBasicsFragment.getItemPrice().length()==0)
            Shelf.promote(R.string.product_missing_price);

        else if(!productBasicsFragment.getItemPrice().matches(PRICE_FORM)
                || !productBasicsFragment.getItemPromoPrice().matches("|" + PRICE_FORM)
                || !productBasicsFragment.getDeliveryPrice().matches("|" + PRICE_FORM))
            Shelf.promote(R.string.product_missing_price);

        else if(product.getCoverImage()==null)
            Shelf.promote(R.string.product_missing_cover_image);

        else if (!Shelf.currentUser.hasVerifiedMobileNumber())
        {
            // Once the number is verified, the callback starts the upload directly, without
            // running these checks again; if verification never completes, nothing is saved.
            Shelf.sendSMSVerificationWithCallback(this, new Shelf.SMSVerificationCallback() {
                @Override
                public void onVerified() {
                    new UploadDataTask().execute();
                }
            });
        }

        else
            isReady = true;
         
        return isReady;
    }
     
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Selecting a tab moves the pager to the page at the same position.
        mViewPager.setCurrentItem(tab.getPosition());
    }
     
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }
     
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
                 
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
 
        @Override
        public Fragment getItem(int i) {
            switch (i) {
            case 0:
                // The form is created once and then reused, so its field values survive the pager
                // asking for the page again.
                if (productBasicsFragment==null) {
                    productBasicsFragment = NewProductFragment.newInstance(product);
                }
                return productBasicsFragment;
            default:
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // When the activity is recreated, for example on rotation, the pager reuses the
            // restored form without calling getItem. That form still edits the product it was
            // made for, so that product is the one saved.
            if (position == 0 && fragment != productBasicsFragment) {
                productBasicsFragment = (NewProductFragment) fragment;
                product = NewProductFragment.getProduct();
            }
            return fragment;
        }
 
        @Override
        public int getCount() {
            // There is a single page, so only the Basics title is used for tabs.
            return 1;
        }
 
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
            case 0:
                return "Basics";
            case 1:
                return "Description";
            }
            return null;
        }
    }
     
    /**
     * Shows a non-cancellable dialog, reads the form, saves the product with a blocking call, then
     * shares or finishes. A failed save leaves the form open.
     */
    private class UploadDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set when the save fails, so the form stays open for another try.
         */
        private boolean saveFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             
            // A new dialog is made for each upload; it can't be cancelled, so the user can't leave
            // while the blocking save runs.
            mProgressDialog = new ProgressDialog(NewProductActivity.this);
            mProgressDialog.setTitle(Shelf.currentShop.getName());
            mProgressDialog.setMessage("Uploading your product...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
         
        @Override
        protected Void doInBackground(Void... unused) {
        	// Cleared first so that isReadyToUpload rejects another Save while this save runs;
        	// onPostExecute sets it back only when the save fails.
        	productBasicsFragment.readyToUpload = false;

            final String name = productBasicsFragment.getItemName();
            final String description = productBasicsFragment.getDescription();
            final int quantity = productBasicsFragment.getQuantity();
            final int condition = 10;
            // An empty promo or delivery price becomes 0. isReadyToUpload has checked that each
            // price reads as a number.
            final float price = Float.parseFloat(productBasicsFragment.getItemPrice());
            // For example, a price of 12, an empty promo field and a delivery field of 3.5 give
            // 12.0, 0.0 and 3.5.
            final float promoPrice = (productBasicsFragment.getItemPromoPrice().length()>0 ? Float.parseFloat(productBasicsFragment.getItemPromoPrice()) : 0f);
            final float deliveryPrice = (productBasicsFragment.getDeliveryPrice().length()==0?0f:Float.parseFloat(productBasicsFragment.getDeliveryPrice()));
            final SHCategory category = productBasicsFragment.getCategory();
            
            try {
	            product.setCategory(category);
	            product.setCondition(condition);
	            product.setDeliveryPrice(deliveryPrice);
	            product.setSummary(description);
	            product.setName(name);
	            product.setPrice(price);
	            product.setPromoPrice(promoPrice);
	            product.setQuantity(quantity);
	            product.setStatus(SHProduct.STATUS_LISTING);
	            // save blocks until the server answers, which is why it runs in doInBackground;
	            // all the setters run first so that one save writes every field.
	            product.save();
	        } catch(final AVException e) {
	        	saveFailed = true;
	        	// doInBackground runs off the UI thread, so the error is shown through
	        	// runOnUiThread.
	        	NewProductActivity.this.runOnUiThread(new Runnable() {
	        	    public void run() {
	        	    	Shelf.showError(e);
	        	    }
	        	});
	        }
            return null;
        }
         
        @Override
        protected void onPostExecute(Void unused) {
            mProgressDialog.dismiss();
            // A failed save has shown its error. The form stays, and Save can be tapped again.
            if (saveFailed) {
                productBasicsFragment.readyToUpload = true;
                return;
            }
            Shelf.promote(R.string.product_uploaded);

            // Facebook sharing takes precedence when both options are set; the activity then stays
            // open until onActivityResult handles the share's result, and Instagram sharing
            // follows there if it was also chosen.
            if(productBasicsFragment.isFacebookSharing()) {
            	FacebookHelper.facebookProductShare(NewProductActivity.this, uiHelper);
            } else if (productBasicsFragment.isInstagramSharing()) {
      		   	Intent it = InstagramHelper.createInstagramIntent(NewProductActivity.this, product.getCoverBitmapImage());
      		   	startActivity(it);
      		   	// Closes once the Instagram intent has been started.
      		   	finish();
            } else 
            	finish();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Passes the share dialog's result to this callback: on completion it opens Instagram if
        // that was also chosen and then closes; on error it only logs, so the screen stays open.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("FacebookShare", "Success!");

                if(productBasicsFragment.isInstagramSharing()) {
            		   Intent it = InstagramHelper.createInstagramIntent(NewProductActivity.this, product.getCoverBitmapImage());
               		   startActivity(it);
            		   finish();
                } else
                	finish();
            }
            
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("FacebookShare", error.toString());
                Log.e("FacebookShare", String.valueOf(error.getMessage()));
                // Log rejects a null message, hence the String.valueOf above and this null check.
                if(error.getLocalizedMessage()!=null)
                	Log.e("FacebookShare", error.getLocalizedMessage());
            }
        });
    }
}
