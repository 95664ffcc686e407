/*
 * Shows a product's name, prices, summary, like count and liked state in a description panel,
 * reading everything from the product handed to newInstance. onCreateView inflates the layout and
 * fills the name, price and summary text at once. It then starts two background requests: one
 * counts the users who liked the product and writes the number, and the other asks whether the
 * current user has liked it and swaps the like icon. The host can supply the like button's click
 * handler before or after the view exists, because setLikeButtonOnClickListener and onCreateView
 * each attach it in their own order.
 */
package is.shelf.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.CountCallback;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;

public class Product_DescriptionFragment extends Fragment {
	
	/**
	 * Static, so every instance shares it: the most recent newInstance call decides which product
	 * any instance of this class renders.
	 */
	private static SHProduct product;
	private TextView itemPriceTextView;
	private TextView itemPromoPriceTextView;
	private TextView itemNameTextView;
	private TextView itemDescriptionTextView;
	private TextView itemNumberOfLikesTextView;
	private ImageView itemLikeButton;
	private ImageView itemShareButton;
	/**
	 * Remembered so that a listener set before onCreateView can still be attached once the button
	 * has been found.
	 */
	private View.OnClickListener likeButtonClickListener;
	
	/**
	 * Writes the shared static product, so call this before the fragment's view is created.
	 */
	public static Product_DescriptionFragment newInstance(SHProduct p){
		
	 Product_DescriptionFragment fragment = new Product_DescriptionFragment();		
	 product = p;
	 
     return fragment;
		
	}
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		  Log.i("FragmentsLog","onCreateView");
		  View rootView = inflater.inflate(R.layout.fragment_view_item_description, container, false);
	        
		  itemNameTextView= (TextView) rootView.findViewById(R.id.fragment_description_itemName);
		  itemPriceTextView= (TextView) rootView.findViewById(R.id.fragment_description_itemPriceTextView);
		  itemPromoPriceTextView=(TextView) rootView.findViewById(R.id.fragment_description_itemPromoPriceTextView);
		  itemNumberOfLikesTextView= (TextView)rootView.findViewById(R.id.fragment_description_likesTextView);
		  itemDescriptionTextView= (TextView)rootView.findViewById(R.id.fragment_description_Description_TextView);
		  itemLikeButton=(ImageView)rootView.findViewById(R.id.fragment_description_Button_Like);
		  // A listener registered earlier through setLikeButtonOnClickListener is attached here;
		  // later registrations go straight to the button.
		  if(likeButtonClickListener != null)
			  itemLikeButton.setOnClickListener(likeButtonClickListener);
		  itemShareButton=(ImageView)rootView.findViewById(R.id.fragment_description_Button_Share);
		  
	      itemNameTextView.setText(product.getName());
	     
	      float promoPrice = product.getPromoPrice();
	      // A promo price of zero means there is no promotion. With one, e.g. promo 8.5 and price
	      // 10, the promo field shows "$8.5" and the regular field shows "$10.0" struck through.
	      if(promoPrice != 0)
	      {
	    	  String priceText= "$" + Float.toString(promoPrice);
	    	  itemPromoPriceTextView.setText(priceText);
	    	  float price = product.getPrice();
	    	    priceText= "$" + Float.toString(price);
	    	    itemPriceTextView.setText(priceText);
	    	    itemPriceTextView.setPaintFlags(itemPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	      }
	      else
	      {
	    	  float price = product.getPrice();
	    	    String priceText= "$" + Float.toString(price);

	    	    // INVISIBLE rather than GONE, so the regular-price field keeps its space in the
	    	    // layout while the single price is shown in the promo field.
	    	    itemPriceTextView.setVisibility(View.INVISIBLE);
	    	    // use following line to only use the normal sale price
	    	    itemPromoPriceTextView.setText(priceText);
	    	    
	      }

		// The callback writes the total number of users who liked the product into the likes
		// label, or reports the error.
		product.getLikedUserQuery().countInBackground(new CountCallback() {
			
			@Override
			public void done(int count, AVException e) {
				if(e != null)
				{
					Shelf.showError(e);
				}
				else
				{
					itemNumberOfLikesTextView.setText(String.valueOf(count));
				}
				
			}
		});
		  
		  // Asks whether the signed-in user has liked this product; the reply selects like_1 when
		  // liked and like_0 otherwise.
		  Shelf.currentUser.hasLikedProductWithCallback(product,  new SHUser.LikeCallback() {
			
			@Override
			public void done(boolean hasLiked, AVException e) {
				// The reply can arrive after the fragment is detached, when getResources would
				// throw, so the icon is only changed while the fragment is added.
				if(isAdded()){
				if(hasLiked == true)
			      {
			    	  Drawable myIcon = getResources().getDrawable( R.drawable.like_1 );
			    	  Bitmap bitmap = ((BitmapDrawable) myIcon).getBitmap();
			    	  itemLikeButton.setImageBitmap(bitmap);
			      }
			      else
			      {
			    	  Drawable myIcon = getResources().getDrawable( R.drawable.like_0 );
			    	  Bitmap bitmap = ((BitmapDrawable) myIcon).getBitmap();
			    	  itemLikeButton.setImageBitmap(bitmap);
			      }
			      
				}

			}
		});
		  itemDescriptionTextView.setText(product.getSummary());
			return rootView;
		}
		

	  /**
	   * Null until onCreateView has run.
	   */
	  public ImageView getLikeButton()
	  {
		  return itemLikeButton;
	  }
	  
	  /**
	   * Works before or after onCreateView: the listener is always stored, and it is applied at
	   * once if the button already exists.
	   */
	  public void setLikeButtonOnClickListener(View.OnClickListener onClickListener)
	  {
		  likeButtonClickListener = onClickListener;
		  if(itemLikeButton != null)
			  itemLikeButton.setOnClickListener(likeButtonClickListener);
		 
	  }


}
