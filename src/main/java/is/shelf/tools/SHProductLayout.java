/*
 * Fills a product card from an SHProduct: cover image, name, price, summary, a like count fetched
 * in the background, and a like toggle for the current user. init must run after the children are
 * inflated, and each view is skipped when its id is not in the layout. The like state lives only
 * in which drawable the button shows. It starts as liked, is corrected once the user's liked
 * status arrives, and each tap flips it and sends the new state to the server without waiting for
 * a result.
 */
package is.shelf.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;

import is.shelf.android.R;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;
import is.shelf.views.AVImageView;

public class SHProductLayout extends RelativeLayout{
	
	private final Context mContext;	

	private TextView nameTextView;
	private TextView priceTextView;
	private TextView descriptionTextView;
	private TextView numberOfLikesTextView;
	private ImageButton likeButton;
	
	private AVImageView coverImageView;
	
	private SHProduct mProduct;
	private SHUser mCurrentUser;
	
	public SHProductLayout(Context context) {
		super(context);
		this.mContext = context;
	}
	public SHProductLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	public SHProductLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;		
	}

	public void init(SHProduct product, SHUser currentUser){

		this.mProduct = product;
		this.mCurrentUser = currentUser;

		coverImageView  		= (AVImageView)findViewById(R.id.SHProductLayout_coverImageView);
		nameTextView	 		= (TextView)findViewById(R.id.SHProductLayout_nameTextView);
		priceTextView 	  		= (TextView)findViewById(R.id.SHProductLayout_priceTextView);
		descriptionTextView		= (TextView)findViewById(R.id.SHProductLayout_descriptionTextView);
		numberOfLikesTextView	= (TextView)findViewById(R.id.SHProductLayout_numberOfLikesTextView);
		likeButton				= (ImageButton)findViewById(R.id.SHProductLayout_likeImageButton);

		// With a null product the views are looked up but left untouched.
		if(this.mProduct!=null){
			
			if(this.coverImageView!=null){
				this.coverImageView.setAVFile(mProduct.getCoverImage());
				this.coverImageView.loadInBackground();
			}

			if(this.nameTextView!=null){
				nameTextView.setText(this.mProduct.getName());
			}

			if(this.priceTextView!=null){
				// The price gets a dollar sign in front and no other formatting beyond what
				// String.valueOf produces.
				priceTextView.setText("$"+String.valueOf(this.mProduct.getPrice()));
			}

			if(this.descriptionTextView!=null){
				// String.valueOf turns a null summary into the text "null" instead of throwing.
				descriptionTextView.setText(String.valueOf(this.mProduct.getSummary()));
			}

			if(this.numberOfLikesTextView!=null){
				AVQuery<SHUser> userQuery = this.mProduct.getLikedUserQuery();
				userQuery.countInBackground(new CountCallback() {
					
					@Override
					public void done(int count, AVException e) {
						// On a failed count the text view keeps whatever it showed before.
						if(e == null)
							numberOfLikesTextView.setText(String.valueOf(count));							
					}
				});
			}

			if(this.likeButton!=null){

				final Drawable like1 = this.mContext.getResources().getDrawable(R.drawable.like_1);
				final Drawable like0 = this.mContext.getResources().getDrawable(R.drawable.like_0);

				// Shown as liked until the asynchronous check answers and sets like_1 or like_0.
				likeButton.setImageDrawable(like1);
				
				this.mCurrentUser.hasLikedProductWithCallback(mProduct, new SHUser.LikeCallback() {
					
					@Override
					public void done(boolean isLiked, AVException e) {
						if(isLiked){
							likeButton.setImageDrawable(like1);
						} else {
							likeButton.setImageDrawable(like0);
						}
					}
				});
				
				likeButton.setOnClickListener(
						
						new OnClickListener(){
					
							@Override
							public void onClick(View button) {
								
								final ImageButton likeButton = (ImageButton)button;
								
								BitmapDrawable current = (BitmapDrawable) likeButton.getDrawable();
								
								Bitmap currentImage = current.getBitmap();
								
								Drawable likeIcon = getResources().getDrawable(R.drawable.like_0);
								
								Bitmap loveEmptyBitmap = ((BitmapDrawable)likeIcon).getBitmap();
								
								// The liked state is read back by comparing the shown bitmap pixel
								// for pixel with the like_0 image. A match means not liked, so the
								// tap likes; anything else unlikes.
								if(currentImage.sameAs(loveEmptyBitmap)) {
									
									likeIcon = getResources().getDrawable(R.drawable.like_1);
									
									likeButton.setImageDrawable(likeIcon);
																		
									// With a null callback the icon switches at once, and a server
									// failure is not reported here.
									mCurrentUser.likeProductWithCallBack(mProduct, true, null);	
									
								} else {

									likeIcon = getResources().getDrawable(R.drawable.like_0);
									
									likeButton.setImageDrawable(likeIcon);
									
									mCurrentUser.likeProductWithCallBack(mProduct, false, null);								
								}
							}
				});
			}
		}
	}
}
