/*
 * Lists the current shop's categories in a pull-to-refresh list. newInstance stores two activity
 * classes, which are handed to every list adapter. onCreateView sets up the refresh layout, a
 * touch filter for horizontal drags and the list, then loads the data once by calling onRefresh
 * directly. onRefresh queries the shop's categories in the background, replaces the adapter on
 * success, and ends the refresh spinner in either case.
 */
package is.shelf.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import is.shelf.Shelf;
import is.shelf.adapters.HomeCategoryAdapter;
import is.shelf.android.R;
import is.shelf.objects.SHCategory;

import java.util.List;

public class Tab_CategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Static, so every instance shares it; the latest newInstance call decides which classes each
	 * adapter receives.
	 */
	private static Class<?> productListActivity;
	private static Class<?> productActivity;
	private ListView listView;
	private List<SHCategory> categoryList;
	private SwipeRefreshLayout swipeLayout;
	
	public static Tab_CategoryFragment newInstance(Class<?> productListAct, Class<?> productAct){
		
		 Tab_CategoryFragment tabFrag = new Tab_CategoryFragment();
		 productListActivity = productListAct;
		 productActivity = productAct;
	     return tabFrag;
			
		}
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.fragment_home, container, false);


	        
			// Pulling down the swipe layout reloads the category list.
	        swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.fragment_home_swipeContainer);
			swipeLayout.setOnRefreshListener(this);
			swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
					android.R.color.holo_green_light, android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			
			// Returning true consumes the event before SwipeRefreshLayout's own touch handling.
			// Only moves that drift more than 5 px horizontally return true and are kept from it.
			swipeLayout.setOnTouchListener(new View.OnTouchListener(){

				// Horizontal distance, in pixels, that a move must exceed before it is consumed.
				private final float offsetX = 5;
				private final float offsetY = 5;
				private float lastX;
				private float lastY;
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					  int action = event.getActionMasked();
					  boolean enable = true;
					    switch (action) {
					      case MotionEvent.ACTION_DOWN:
					        lastX = event.getX();
					        lastY = event.getY();
					        break;
					      case MotionEvent.ACTION_MOVE:
					        final float x = event.getX();
					        float dx = Math.abs(x - lastX);

					        // Distance is measured from the ACTION_DOWN point or the last consumed
					        // move. Example: down at x=100, a move to 103 (dx 3) passes through,
					        // while a move to 107 (dx 7) is consumed and resets lastX to 107.
					        if (dx > offsetX) {
					          lastX = x;
					          lastY = event.getY();
					          enable = false;
					        }
					        break;

						      default:
					        break;
					    }

					    return !enable;
				}
				
			});

			listView = (ListView)rootView.findViewById(R.id.fragment_home_listView);
		    // Loads the list on creation with the same code the pull gesture uses; listView and
		    // swipeLayout must already be bound, because the callback uses both.
		    onRefresh();
	        return rootView;
	    }
	 
	/**
	 * Called by the swipe layout when the user pulls down, and once from onCreateView.
	 */
	@Override
	public void onRefresh() {
		// Reloads the categories of the current shop and rebuilds the list.
		
		AVQuery<SHCategory> catQuery = Shelf.currentShop.getCategory().getQuery();
		
		catQuery.findInBackground(new FindCallback<SHCategory>(){
		  
		  @Override
		  public void done(List<SHCategory> categories, AVException e) {
		     
			  if (e != null) { 
		    	  Shelf.showError(e);
		        } else {     
		        	// Each successful load builds a new adapter over the returned list rather than
		        	// updating the previous one.
		        	categoryList = categories;
		        	HomeCategoryAdapter listAdapter = new HomeCategoryAdapter(getActivity(), categoryList, productListActivity,productActivity);
		        	listView.setAdapter(listAdapter);
		        }

		        // Runs after both success and failure, so a failed load still stops the refresh
		        // indicator.
		        swipeLayout.setRefreshing(false);
		  }
		});
		
		

	}
	}
