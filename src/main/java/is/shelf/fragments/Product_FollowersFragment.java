/*
 * Shows up to five users who liked a product in a grid. onCreateView inflates the layout and
 * starts a background query for the liked users, limited to five. When the query returns, the grid
 * is filled through a FollowerGridViewAdapter, or the error is reported.
 */
package is.shelf.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FindCallback;

import is.shelf.Shelf;
import is.shelf.adapters.FollowerGridViewAdapter;
import is.shelf.android.R;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;

import java.util.List;

public class Product_FollowersFragment extends Fragment {
	/**
	 * Static and shared by every instance; newInstance sets it, and it must be set before the view
	 * is created.
	 */
	private static SHProduct product;
	private GridView followerGridView;
	
	
	public static Product_FollowersFragment newInstance(SHProduct item){
		
		 Product_FollowersFragment fragment = new Product_FollowersFragment();		
		 product = item;
		 
	     return fragment;
			
		}
	
	
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		  
		  View rootView = inflater.inflate(R.layout.fragment_view_item_followers, container, false);
		  
		  followerGridView = (GridView) rootView.findViewById(R.id.fragment_comments_userLikedGridView);
		  
		  // setLimit(5) caps the grid at five users, however many have liked the product.
		  product.getLikedUserQuery().setLimit(5).findInBackground(new FindCallback<SHUser>(){

			@Override
			public void done(List<SHUser> users, AVException e) {
				if(e != null)
				{
					Shelf.showError(e);
				}
				else
				{
					FollowerGridViewAdapter fgridViewAdapter = new FollowerGridViewAdapter(getActivity(), users);
					followerGridView.setAdapter(fgridViewAdapter);
					
				}
			}			
			  
		  });
		  
		  
		  
		  return rootView;
		  
	  }

}
