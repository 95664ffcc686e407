/*
 * Shows one product fetched in the background by the "objectId" extra. Once it arrives, a
 * three-page pager shows its description, followers and comments, and its images fill a paginated
 * strip. The wheel is wired only after those images are added. Its four buttons add or remove the
 * product from the current purchase, like it, show a toast or open a Facebook/Instagram share
 * dialog, and its angle zooms the active image. A button cross-fades between the wheel and the
 * pager. The like state is shown on both the description page and the wheel, and the Facebook
 * helper is fed each lifecycle callback and activity result.
 */
package is.shelf.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.fragments.Product_CommentsFragment;
import is.shelf.fragments.Product_DescriptionFragment;
import is.shelf.fragments.Product_FollowersFragment;
import is.shelf.fragments.SHConstructionFragment;
import is.shelf.objects.SHComment;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;
import is.shelf.tools.FacebookHelper;
import is.shelf.tools.InstagramHelper;
import is.shelf.views.PaginationLayout;
import is.shelf.views.SHSlider;
import is.shelf.views.SHWheel;
import is.shelf.views.ScaleImageView;

import java.util.List;

public class ProductActivity extends Activity
{
	/**
	 * Offers Facebook (item 0) or Instagram (item 1) and calls back into the host activity, so it
	 * must be shown from a ProductActivity or the cast fails.
	 */
	public static class ShareDialogFragment
		extends DialogFragment
	{
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	    // Use the Builder class for convenient dialog construction
    	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	    builder.setTitle("Share")
    	    	   .setItems(new String[] {"Facebook", "Instagram"}, 
    				new DialogInterface.OnClickListener() {
    	               public void onClick(DialogInterface dialog, int which) {
    	            	   if (which == 0)
    	            		   ((ProductActivity) getActivity()).shareThroughFacebook();
    	            	   else
    	            		   if (which == 1) ((ProductActivity) getActivity()).createInstagramIntent();
    	             	   }
    	        });

    	    // Create the AlertDialog object and return it
    	    return builder.create();
    	}
    }

	// Facebook
	private UiLifecycleHelper uiHelper;

	/**
	 * Stays null until the background fetch in onCreate succeeds.
	 */
	private SHProduct product;
	/**
	 * Read from the "purchaseItemListIndex" extra, defaulting to -1; -1 means the wheel's left
	 * button will add the product to the cart, any other value is the position of its entry in
	 * Shelf.currentPurchase's entry list and that button will remove it.
	 */
	private int purchaseItemListIndex;
	
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	private Product_CommentsFragment commentsFragment;
	private Product_DescriptionFragment descriptionFragment;
	private Product_FollowersFragment followersFragment;
	
	/**
	 * Holds one ScaleImageView per product image, with the cover at page 0.
	 */
	private PaginationLayout paginationLayout;
	/**
	 * Null until setWheel runs after the images load.
	 */
	SHWheel wheel;
	SHSlider slider;
	RelativeLayout relativeLayout;
	private Button showWheelButton;
	Animation buttonAnimFadeIn;
	Animation buttonAnimFadeOut;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_item_0);

		// Facebook
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		purchaseItemListIndex = getIntent().getIntExtra("purchaseItemListIndex", -1);

		String objectId = getIntent().getStringExtra("objectId");
		AVQuery<SHProduct> query = AVQuery.getQuery(SHProduct.class);
		// Asks for the image entries to come back with the product, so loadImagesInLayout can read
		// getImageArray directly.
		query.include("imageArray");
		query.getInBackground(objectId, new GetCallback<SHProduct>()
		{
			@Override
			public void done(SHProduct fetchedProduct, AVException e)
			{
				// On failure the error is shown and the screen closes, so the pager and images are
				// only ever built from a fetched product.
				if (e != null)
				{
					Shelf.showError(e);
					finish();
				}
				else
				{
					product = fetchedProduct;
					// The adapter passes product to each page it creates, so it is built only
					// after product is set.
					mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
					mViewPager = (ViewPager) findViewById(R.id.activity_buy_item_ViewPager);
					mViewPager.setAdapter(mSectionsPagerAdapter);
					mViewPager.setCurrentItem(0);
					
					loadImagesInLayout();
				}
			}
		});
		
		paginationLayout = (PaginationLayout) findViewById(R.id.activity_buy_item_PaginationLayout);
		paginationLayout.setOnPageChanged(new PaginationLayout.OnPageChanged()
		{
			@Override
			public void onChange(int currentIndex, int lastIndex)
			{
				// Leaving a page sets that page's image to scale 0 and resets the wheel's angle,
				// so the next page starts from the wheel's initial position.
				ScaleImageView scaleImageView = (ScaleImageView) paginationLayout.getContentViewAt(lastIndex);
				scaleImageView.setScale(0);
				wheel.resetAngle();
			}
		});
		// Loads the fade animations that showWheel and hideWheel play on the show-wheel button.
		setLayoutAnimations();
		
		showWheelButton = (Button) findViewById(R.id.activity_buy_item_showWheelButton);
		showWheelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The wheel is found and wired only once the product has loaded (setWheel), so a
				// tap before that does nothing.
				if (wheel == null)
					return;
				if (wheel.getVisibility() == View.VISIBLE) {
					hideWheel();
				} else {
					showWheel();
				}
			}
		});
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		uiHelper.onResume(); 
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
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

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		// When the screen is recreated, for example on rotation, its pages are restored and
		// attached here without getItem, so they are kept in the fields as getItem keeps its own.
		if (fragment instanceof Product_DescriptionFragment && fragment != descriptionFragment)
		{
			// The identity check skips the instance getItem already wired, so its like listener is
			// set only once.
			descriptionFragment = (Product_DescriptionFragment) fragment;
			descriptionFragment.setLikeButtonOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					likeButtonClicked();
				}
			});
		}
		else if (fragment instanceof Product_FollowersFragment)
			followersFragment = (Product_FollowersFragment) fragment;
		else if (fragment instanceof Product_CommentsFragment)
			commentsFragment = (Product_CommentsFragment) fragment;
	}

	private void setLayoutAnimations()
	{
		buttonAnimFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		buttonAnimFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.buy_item, menu);
		
		MenuItem editItem = menu.findItem(R.id.action_edit);
		MenuItem reportItem = menu.findItem(R.id.action_report);
		
		// Report is always offered; edit only when a user is signed in, a shop is selected, and
		// that user owns the shop or is the admin.
		editItem.setVisible(false);
		reportItem.setVisible(true);
		if (Shelf.currentUser != null &&
		    Shelf.currentShop != null &&
		    (Shelf.currentUser.isUser(Shelf.currentShop.getOwner()) ||
		     Shelf.currentUser.isUser(Shelf.admin)))
		{
			editItem.setVisible(true);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		int itemId = menuItem.getItemId();
		if (itemId == android.R.id.home)
		{
			this.finish();
		}
		else if (itemId == R.id.action_report)
		{
			Shelf.reportProduct(this, product);
		}
		else if (itemId == R.id.action_edit)
		{
			// The menu can be tapped before the fetch returns; without a product there is no
			// objectId to pass on.
			if (product != null)
			{
				Intent intent = new Intent(this, NewProductActivity.class);
				intent.putExtra("objectId", product.getObjectId());
				startActivity(intent);
			}
		}
		// Each branch still falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(menuItem);
	}

	private void setWheel()
	{
		wheel = (SHWheel) findViewById(R.id.SHWheel);
		
		View.OnClickListener topClick = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(ProductActivity.this, "Comment Button", Toast.LENGTH_SHORT).show();
			}
		};
		
		View.OnClickListener leftClick = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// A known index means the product is in the cart through this screen, so the entry
				// is removed and the index reset to -1, putting the button back in add mode.
				if (purchaseItemListIndex != -1) {
					Shelf.currentPurchase.removeProduct(purchaseItemListIndex);
					purchaseItemListIndex = -1;
					Shelf.promote(R.string.product_removed_from_cart);
				}
				else {
					// Buying from one's own shop only shows a notice; the product is still added
					// below.
					if (SHUser.getCurrentUser().isUser(Shelf.currentShop.getOwner()))
					{
						Shelf.promote(R.string.product_is_from_owner);
					}
					Shelf.currentPurchase.addProduct(Shelf.currentUser, product, 1);
					// Takes the last position of the entry list as this product's entry, which the
					// next tap of this button removes; the quantity added is always 1.
					purchaseItemListIndex = Shelf.currentPurchase.purchaseEntryList.size() - 1;
					
					new AlertDialog.Builder(ProductActivity.this)
						.setTitle(product.getName() + " added to cart!")
						.setMessage("Do you wish to check out now?!")
						.setPositiveButton("Yes!", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {

									// "Yes!" switches the tab screen's pager to page 1 and closes
									// this screen.
									TabActivity.mViewPager.setCurrentItem(1);
									finish();
				            	   }
				        })
				        .setNegativeButton("Later", null)
				        .show();
				}
			}
		};
		
		View.OnClickListener rightClick = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				likeButtonClicked();
			}
		};
		
		View.OnClickListener bottomClick = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ShareDialogFragment share = new ShareDialogFragment();
				share.show(getFragmentManager(), "ShareFragmentDialog");
			}
		};
		
		// Passed in the order top, left, right, bottom, matching the toast, cart, like and share
		// listeners above.
		wheel.initializeWith(topClick, leftClick, rightClick, bottomClick);
		
		// Tapping the wheel view hides it again and brings the pager back.
		wheel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				hideWheel();
			}
		});
		
		wheel.setOnWheelAngleChanged(new SHWheel.OnWheelAngleChanged()
		{
			@Override
			public void onAngleChanged(int angle)
			{
				Log.i("Interface", "Interface Called");
				Log.i("Interface", "angle = " + angle);
				// The zoom applies to whichever image page is active when the angle changes.
				ScaleImageView imgV = (ScaleImageView) paginationLayout.getContentViewAt(paginationLayout.getActivePageIndex());
				float scale = 1;
				// Maps the angle linearly onto a zoom of 1 to 3: 0 gives 1, 180 gives
				// (180/360)*2+1 = 2, 360 gives 3; above 360 it stays at 3 and a negative angle
				// leaves 1.
				if (angle >= 0 && angle <= 360)
				{
					Log.i("Interface", "scaleApplied");
					scale = (((float) angle) / 360) * 2 + 1;
				}
				else if (angle > 360)
				{
					scale = 3;
				}
				imgV.setScale(scale);
			}
		});
	}
	
	/**
	 * Reads the like state from the description page's like button image: if it shows like_0 the
	 * product becomes liked (like_1), otherwise unliked. Both that button and the wheel's right
	 * button get the new image, then the change is sent for Shelf.currentUser with no callback.
	 * Needs descriptionFragment, wheel and a signed-in current user.
	 */
	public void likeButtonClicked()
	{
		BitmapDrawable drawable = (BitmapDrawable) descriptionFragment.getLikeButton().getDrawable();
		Bitmap shownBitmap = drawable.getBitmap();

		Drawable nextDrawable = getResources().getDrawable(R.drawable.like_0);
		Bitmap nextBitmap = ((BitmapDrawable) nextDrawable).getBitmap();

		// sameAs compares the bitmaps' pixels, so a freshly loaded like_0 can be matched against
		// what the button shows.
		if (shownBitmap.sameAs(nextBitmap))
		{
			nextDrawable = getResources().getDrawable(R.drawable.like_1);
			nextBitmap = ((BitmapDrawable) nextDrawable).getBitmap();

			descriptionFragment.getLikeButton().setImageBitmap(nextBitmap);
			wheel.getRightButton().setBackgroundDrawable(nextDrawable);
			
			Shelf.currentUser.likeProductWithCallBack(product, true, null);
		}
		else
		{
			nextDrawable = getResources().getDrawable(R.drawable.like_0);
			nextBitmap = ((BitmapDrawable) nextDrawable).getBitmap();

			descriptionFragment.getLikeButton().setImageBitmap(nextBitmap);
			wheel.getRightButton().setBackgroundDrawable(nextDrawable);
			
			Shelf.currentUser.likeProductWithCallBack(product, false, null);
		}
	}

	/**
	 * Cross-fades over 500 ms: the wheel starts at alpha 0 before it becomes visible, and the
	 * pager is set GONE only when its fade-out ends, so it stays on screen while fading.
	 */
	private void showWheel()
	{
		showWheelButton.startAnimation(buttonAnimFadeOut);
		wheel.setAlpha(0f);
		wheel.animate().alpha(1f).setDuration(500).setListener(null);
		wheel.setVisibility(View.VISIBLE);
		mViewPager.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				mViewPager.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Mirrors showWheel: the pager fades back in and the wheel leaves the layout only when its
	 * fade-out ends.
	 */
	private void hideWheel()
	{
		showWheelButton.startAnimation(buttonAnimFadeIn);
		mViewPager.setAlpha(0f);
		mViewPager.animate().alpha(1f).setDuration(500).setListener(null);
		mViewPager.setVisibility(View.VISIBLE);
		wheel.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				wheel.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Builds a dialog with a text box whose Send posts a comment by the current user on this
	 * product and refreshes the comments page once the server accepts it.
	 */
	public void createCommentDialog()
	{
		Log.i("ProductActivity", "CreateCommentsDialog");
		AlertDialog.Builder commentDialog = new AlertDialog.Builder(this);
		commentDialog.setTitle("Insert Comment");

		final EditText input = new EditText(this);
		commentDialog.setView(input);

		commentDialog.setPositiveButton("Send", new DialogInterface.OnClickListener()
		{
			// Cleared on the first Send press, before the text is checked, so later Send presses
			// of this dialog do nothing.
			boolean readyToSend = true;

			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (readyToSend)
				{
					readyToSend = false;

					String text = input.getText().toString();
					// Empty text is not sent; a toast asks for a comment instead.
					if (text.length() > 0)
					{
						SHComment comment = new SHComment(Shelf.currentUser, product, text);
						comment.sendWithCallBack(new SHComment.SendCallback()
						{
							@Override
							public void done(SHComment message, AVException e)
							{
								if (e != null)
								{
									Shelf.showError(e);
								}
								else
								{
									// Runs in the send callback, so the new comment appears only
									// after the server confirms it.
									commentsFragment.refreshCommentData();
								}
							}
						});
						dialog.cancel();
					}
					else
					{
						Toast.makeText(ProductActivity.this, "Please insert comment.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		commentDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});

		commentDialog.show();
	}

	/**
	 * Serves three fixed pages. Each fragment is created on first request and kept in the
	 * activity's fields, the same fields onAttachFragment fills after recreation, so
	 * likeButtonClicked and the comment dialog reach the instance on screen.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter
	{
		public SectionsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment frag = null;
			if (position == 0)
			{
				if (descriptionFragment == null)
				{
					descriptionFragment = Product_DescriptionFragment.newInstance(product);
					descriptionFragment.setLikeButtonOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							likeButtonClicked();
						}
					});
				}
				frag = descriptionFragment;
			}
			else
				if (position == 1)
				{
					if (followersFragment == null) {
						followersFragment = Product_FollowersFragment.newInstance(product);
					}
					frag = followersFragment;
				}
				else
					if (position == 2)
					{
						if (commentsFragment == null)
						{
							commentsFragment = Product_CommentsFragment.newInstance(product);
						}
						frag = commentsFragment;
					}
					else
					{
						// Any position past 2 gets a placeholder fragment; getCount keeps the
						// pager within 0 to 2.
						frag = SHConstructionFragment.newInstance();
					}
			
			return frag;
		}

		@Override
		public int getCount()
		{
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			String string = null;
			switch (position)
			{
				case 0:
					string = "Description";
					break;
				case 1:
					string = "Followers";
					break;
				case 2:
					string = "Comments";
					break;
			}
			// Null for positions outside 0 to 2.
			return string;
		}
	}

	/**
	 * Inserts the cover image at index 0 of the product's image list, then adds one ScaleImageView
	 * per entry to the pagination strip, each as wide as the pager. The loop bound is re-read from
	 * product.getImageArray(). It ends by wiring the wheel, whose angle handler reads these views.
	 */
	private void loadImagesInLayout()
	{
		List<AVFile> imageList = product.getImageArray();
		imageList.add(0, product.getCoverImage());

		int width = mViewPager.getWidth();
		
		for (int i = 0; i < product.getImageArray().size(); i++)
		{
			AVFile image = imageList.get(i);
			ScaleImageView itemImageView = new ScaleImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemImageView.setLayoutParams(layoutParams);
			itemImageView.setAdjustViewBounds(true);
			// Requests a thumbnail bounded by the pager width on both sides, for example 720 by
			// 720 for a pager 720 pixels wide.
			String url = image.getThumbnailUrl(false, width, width);
			
			Shelf.imageLoader.DisplayImage(url, itemImageView);
			paginationLayout.addView(itemImageView);
		}
		setWheel();
	}

	/**
	 * Shares through the Facebook helper with uiHelper, whose dialog result comes back through
	 * onActivityResult.
	 */
	public void shareThroughFacebook()
	{	
		FacebookHelper.facebookProductShare(this, uiHelper);
	}
	
	public void createInstagramIntent()
	{
		// Shares the image on the active page; its drawable must be a BitmapDrawable, so that
		// image needs to have loaded.
		ScaleImageView scaleImgView = (ScaleImageView) paginationLayout.getContentViewAt(paginationLayout.getActivePageIndex());
		Bitmap bitmap = ((BitmapDrawable) scaleImgView.getDrawable()).getBitmap();

		Intent instagramIntent = InstagramHelper.createInstagramIntent(this, bitmap);
		// A null intent means the helper could not build the share, so the user only sees a toast.
		if (instagramIntent == null)
		{
			Toast.makeText(this, "Error Sharing to Instagram", Toast.LENGTH_SHORT).show();
		}
		else
		{
			startActivity(instagramIntent);
		}
	}
	
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Facebook helper so share dialogs opened through uiHelper can
        // finish; errors are only logged and completion is ignored.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("FacebookShare", error.toString());
                Log.e("FacebookShare", String.valueOf(error.getMessage()));
                if (error.getLocalizedMessage() != null) {
                	Log.e("FacebookShare", error.getLocalizedMessage());
                }
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            }
        });
    }
}
