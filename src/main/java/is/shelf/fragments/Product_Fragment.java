/*
 * Renders a full product page: an image strip, the name, the regular and promotional prices, a
 * grid and count of liked users, the summary, and a like toggle. onCreateView binds the views and
 * fills the text at once. It also starts three background requests, for up to five liked users,
 * the total like count, and a cloud function reporting whether the current user likes the product,
 * and each request updates its own view when it returns. The image strip is built in a posted
 * runnable because every image's size comes from the grid's measured width. The like button's
 * current bitmap doubles as the liked state: likeButtonClicked reads it, flips it and sends the
 * new state for the current user.
 */
package is.shelf.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;

import is.shelf.Shelf;
import is.shelf.adapters.FollowerGridViewAdapter;
import is.shelf.android.R;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;
import is.shelf.views.SquareImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Product_Fragment extends Fragment {
		
	
	/**
	 * Static, so every instance shares it; the latest newInstance call decides what any instance
	 * shows.
	 */
	private static SHProduct product;
	/**
	 * Reassigned on each onCreateView, so it refers to the button from the latest inflation.
	 */
	public ImageButton itemLikeButton;
	private LinearLayout imageLinearLayout;
	private TextView itemNameTextView;
	private TextView itemPriceTextView;
	private TextView itemPromoPriceTextView;
	private TextView itemDescriptionTextView;
	private TextView itemNumberOfLikesTextView;
	private GridView followerGridView;
	
	/**
	 * Writes the shared static product; call this before the view is created.
	 */
	public static Product_Fragment newInstance(SHProduct item){
		
		 Product_Fragment productFrag = new Product_Fragment();		
		 product = item;
		 
	     return productFrag;
			
		}
	
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		  View rootView = inflater.inflate(R.layout.fragment_view_item, container, false);
	        
		  imageLinearLayout = (LinearLayout) rootView.findViewById(R.id.fragment_buy_item_ImageLinearLayout);
		  itemNameTextView= (TextView) rootView.findViewById(R.id.fragment_buy_item_itemNameTextView);
		  itemPriceTextView= (TextView) rootView.findViewById(R.id.fragment_buy_item_itemPriceTextView);
		  itemPromoPriceTextView=(TextView) rootView.findViewById(R.id.fragment_buy_item_itemPromoPriceTextView);
		  itemNumberOfLikesTextView= (TextView)rootView.findViewById(R.id.fragment_buy_item_NumberOfLikesTextView);
		  itemLikeButton=(ImageButton)rootView.findViewById(R.id.fragment_buy_item_LikeImageButton);
		  itemDescriptionTextView= (TextView)rootView.findViewById(R.id.fragment_buy_item_itemDescription);
		  followerGridView = (GridView)rootView.findViewById(R.id.fragment_buy_item_basic_UserLikedGridView);
		  
		  // we get the users that like
		  product.getLikedUserQuery().setLimit(5).findInBackground(new FindCallback<SHUser>(){

				@Override
				public void done(List<SHUser> users, AVException e) {

					if(e == null)
					{
						
						// Fills the grid with the at most five users returned by the limited
						// query.
						FollowerGridViewAdapter fgridViewAdapter = new FollowerGridViewAdapter(getActivity(), users);
						followerGridView.setAdapter(fgridViewAdapter);
						
					}
					else
					{
						Shelf.showError(e);
					}
				}			
				  
			  });
		  //now we get the product image and fill them up.
		  final List<AVFile> imageList = product.getImageArray();

		   
	      // Each product image is a square as wide as the follower grid, and the image strip is
	      // sized to one such square, once the grid has been laid out and has its width.
	      followerGridView.post(new Runnable() {
	    	  @Override
	    	  public void run() {
	      // Read here rather than directly in onCreateView, where the grid has not yet been laid
	      // out and its width would still be 0.
	      int imageWidth = followerGridView.getWidth();
	      // The strip becomes one square of side imageWidth, e.g. 480 x 480 for a 480 px wide
	      // grid, and each image added below takes that same size.
	      imageLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(imageWidth,imageWidth));
	      for(AVFile productImage : imageList)
	      {
	    	  SquareImageView productImageView = new SquareImageView(getActivity());
	    	  LinearLayout.LayoutParams productImageLayoutParam = new LinearLayout.LayoutParams(imageWidth,imageWidth);
	    	  productImageView.setLayoutParams(productImageLayoutParam);  
	    	  // The thumbnail is requested at the square's size, so a 480 px grid asks for 480 x
	    	  // 480 thumbnails.
	    	  Shelf.imageLoader.DisplayImage(productImage
	    			  .getThumbnailUrl(false, imageWidth, imageWidth), productImageView);
	    	  
	    	  imageLinearLayout.addView(productImageView);
	      }
	    	  }
	      });
	      
	      itemNameTextView.setText(product.getName());
	      // Prices are stored in cents and divided as floats here, e.g. 1999 cents becomes 19.99
	      // and displays as "$19.99".
	      float price = product.getPriceInCent();
	      price = price/100;
	      String priceText= "$" + Float.toString(price);
	      itemPriceTextView.setText(priceText);
	      float promoPrice = product.getPromoPriceInCent();
	      // Zero cents means no promotion, so the promo field is left untouched and the regular
	      // price is not struck through. Otherwise, e.g. 1500 cents, the promo field shows
	      // "Promotion! $15.0" and the regular price gets a strike-through.
	      if(promoPrice != 0)
	      {
	    	  promoPrice = promoPrice/100;
	    	  priceText = "Promotion! $" + Float.toString(promoPrice);
	    	  itemPromoPriceTextView.setText(priceText);
	    	    itemPriceTextView.setPaintFlags(itemPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	      }

		product.getLikedUserQuery().countInBackground(new CountCallback() {
			
			@Override
			public void done(int count, AVException e) {
				if(e == null)
				{
					// The count is wrapped in the dashed label, e.g. 12 likes gives
					// "--------------Followers(12)--------------".
					itemNumberOfLikesTextView.setText("--------------Followers(" + count + ")--------------");
				}
				else
				{
					Shelf.showError(e);
				}
				
			}
		});
		// The cloud function takes the product's objectId and returns an Integer: 0 selects
		// like_0, 1 selects like_1, and any other value leaves the icon as it is.
		Map<String, Object> params = new HashMap<String, Object>();
		  params.put("objectId", product.getObjectId()); 
		  AVCloud.callFunctionInBackground("userLikedItemWithId", params, new FunctionCallback<Integer>() {

			@Override
			public void done(Integer result, AVException e) {
				if(e == null)
				{	
					// The reply may come after the fragment is detached, when getResources would
					// throw, so the icon is only set while the fragment is added.
					if(isAdded()){
					if(result == 0)
				      {
				    	  Drawable myIcon = getResources().getDrawable( R.drawable.like_0 );
				    	  Bitmap bitmap = ((BitmapDrawable) myIcon).getBitmap();
				    	  itemLikeButton.setImageBitmap(bitmap);
				      }
				      else if(result == 1)
				      {
				    	  Drawable myIcon = getResources().getDrawable( R.drawable.like_1 );
				    	  Bitmap bitmap = ((BitmapDrawable) myIcon).getBitmap();
				    	  itemLikeButton.setImageBitmap(bitmap);
				      }
				      
						}

				}
				else
				{
					Shelf.showError(e);
				}
			}
			  
		  });
		  

		 
		  
		  // Each tap toggles the like through likeButtonClicked.
		  itemLikeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 likeButtonClicked();
			}
		});
		  itemDescriptionTextView.setText(product.getSummary());
			return rootView;
		}
		

	  /**
	   * The button's bitmap is the only record of the liked state here. If it matches like_0, the
	   * product counts as not liked, so the button switches to like_1 and true is sent; otherwise
	   * it switches to like_0 and false is sent. The icon changes before the request is made, and
	   * no callback is passed. The cast requires the button's drawable to be a BitmapDrawable.
	   */
	  public void likeButtonClicked()
	  {
		// now we change the color once the button is clicked.
		BitmapDrawable currentButton = (BitmapDrawable)itemLikeButton.getDrawable();
		Bitmap currentImage = currentButton.getBitmap();
		Drawable myIcon = getResources().getDrawable( R.drawable.like_0 );
		Bitmap bitmap = ((BitmapDrawable) myIcon).getBitmap();
		// sameAs compares dimensions, config and pixel data, so any bitmap other than like_0,
		// including like_1, is treated as liked.
		if(currentImage.sameAs(bitmap))
		{
			myIcon = getResources().getDrawable( R.drawable.like_1 );
			bitmap = ((BitmapDrawable) myIcon).getBitmap();
			itemLikeButton.setImageBitmap(bitmap);
			Shelf.currentUser.likeProductWithCallBack(product, true, null);
		}
		else
		{
			myIcon = getResources().getDrawable( R.drawable.like_0 );
			bitmap = ((BitmapDrawable) myIcon).getBitmap();
			itemLikeButton.setImageBitmap(bitmap);      	  
			Shelf.currentUser.likeProductWithCallBack(product, false, null);
		}
	  }
	

}
