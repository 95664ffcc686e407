/*
 * Supplies a grid with one round profile picture per user in the given list; getView reads each
 * user's profile image and hands its URL to the shared image loader, which fills the view.
 */
package is.shelf.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.avos.avoscloud.AVFile;

import is.shelf.Shelf;
import is.shelf.objects.SHUser;
import is.shelf.views.RoundImageView;

import java.util.List;

public class FollowerGridViewAdapter extends BaseAdapter{

	private List<SHUser> userArray;
	private Context mContext;
	
	public FollowerGridViewAdapter(Context context, List<SHUser> userarray) {
		super();
		userArray = userarray;
		mContext = context;
	}

	@Override
	public int getCount() {
		return userArray.size();
	}

	@Override
	public SHUser getItem(int position) {
		return userArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new RoundImageView is built on every call and convertView is not reused. getUrl is
		// called on the user's profile image directly, so that image must be non-null.
		RoundImageView cell = new RoundImageView(mContext);
		
		AVFile profileImage = getItem(position).getProfileImage();
		Shelf.imageLoader.DisplayImage(profileImage.getUrl(), cell);
		
		cell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		return cell;
	}

}
