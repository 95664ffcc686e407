/*
 * Lists a product's comments, each with the sender's round profile image, text in shop colours and
 * creation date. onCreateView rebuilds the product from the id in the arguments and starts
 * refreshCommentData, which runs the product's comments query in the background and installs a
 * fresh adapter. Tapping the comment field hands off to the host ProductActivity's comment dialog.
 */
package is.shelf.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;

import is.shelf.Shelf;
import is.shelf.activities.ProductActivity;
import is.shelf.android.R;
import is.shelf.objects.SHComment;
import is.shelf.objects.SHProduct;
import is.shelf.objects.SHUser;
import is.shelf.views.RoundImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class Product_CommentsFragment extends Fragment {

	private ListView listView;
	/**
	 * Replaced whole on each successful refresh and passed to a new adapter.
	 */
	private List<SHComment> commentList;
	/**
	 * Each instance's own product, which refreshCommentData queries. Its id is kept in the
	 * arguments, which are restored with the fragment.
	 */
	private SHProduct product;

	public static Product_CommentsFragment newInstance(SHProduct item) {
		Product_CommentsFragment fragment = new Product_CommentsFragment();
		Bundle arguments = new Bundle();
		arguments.putString("objectId", item.getObjectId());
		fragment.setArguments(arguments);
		return fragment;
	}

	public Product_CommentsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view_item_comments, container, false);
		this.product = new SHProduct(getArguments().getString("objectId"));

		this.listView = (ListView) rootView.findViewById(R.id.fragment_comments_listView);
		// The list fills in asynchronously, so the view is returned before the comments arrive.
		refreshCommentData();

		TextView commentsEditText = (TextView) rootView.findViewById(R.id.message_send_cell_CommentEditText);
		// The host activity must be a ProductActivity, otherwise the cast throws
		// ClassCastException.
		commentsEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ProductActivity) getActivity()).createCommentDialog();
			}
		});
		commentsEditText.setClickable(true);

		return rootView;
	}

	/**
	 * Public so callers can reload after a comment is posted. Each successful call builds a new
	 * adapter rather than updating the old one.
	 */
	public void refreshCommentData() {
		Log.i("CommentsFragment", "refreshCommentData");
		product.getCommentsQuery().findInBackground(new FindCallback<SHComment>() {
			@Override
			public void done(List<SHComment> list, AVException e) {
				// The answer can come after the user has left the screen, and the rows need it.
				if (!isAdded())
					return;
				if (e == null) {
					commentList = list;
					CommentListViewAdapter commentListViewAdapter = new CommentListViewAdapter(getActivity(), commentList);
					listView.setAdapter(commentListViewAdapter);
				} else {
					Shelf.showError(e);
				}
			}
		});
	}

	/**
	 * Inner class, so it reads the enclosing fragment's product and refreshCommentData.
	 */
	private class CommentListViewAdapter extends BaseAdapter {

		private List<SHComment> commentArray;
		private Context mContext;
		private LayoutInflater inflater;

		public CommentListViewAdapter(Context context, List<SHComment> commentarray) {
			this.commentArray = commentarray;
			this.mContext = context;
			this.inflater = LayoutInflater.from(this.mContext);
		}

		@Override
		public int getCount() {
			return this.commentArray.size();
		}

		@Override
		public SHComment getItem(int position) {
			return this.commentArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view;
			if (position == this.commentArray.size()) {
				Log.i("CommentsFragment", "GetView - Adapter");
				view = this.inflater.inflate(R.layout.cell_message_input, null);
				Button sendButton = (Button) view.findViewById(R.id.message_send_cell_SendButton);
				final EditText commentEditText = (EditText) view.findViewById(R.id.message_send_cell_CommentEditText);
				sendButton.setOnClickListener(new View.OnClickListener() {

					boolean readyToSend = true;

					@Override
					public void onClick(View button) {
						if (this.readyToSend) {
							this.readyToSend = false;
							String text = commentEditText.getText().toString();

							final SHComment comment = new SHComment(Shelf.currentUser, product, text);
							comment.saveInBackground(new SaveCallback() {
								@Override
								public void done(AVException e) {
									if (e != null) {
										Shelf.showError(e);
									} else {
										refreshCommentData();
									}
									readyToSend = true;
								}
							});
						}
					}
				});
			} else {
				view = this.inflater.inflate(R.layout.cell_comment, null);

				final RoundImageView profileImageView = (RoundImageView) view.findViewById(R.id.comment_cell_ProfileImageView);
				final TextView commentTextView = (TextView) view.findViewById(R.id.comment_cell_CommentTextView);
				TextView dateTextView = (TextView) view.findViewById(R.id.comment_CommentDateTextView);

				SHComment comment = getItem(position);

				// The sender is fetched separately for each row. The image is set whenever that
				// fetch returns, after getView has already returned the row.
				SHUser user = comment.getSender();
				user.fetchInBackground(new GetCallback<AVObject>() {

					@Override
					public void done(AVObject user, AVException e) {
						if (e != null) {
							Shelf.showError(e);
						} else {
							profileImageView.setAVFile(((SHUser) user).getProfileImage());
							profileImageView.loadInBackground();
						}
					}
				});

				commentTextView.setText(comment.getString("text"));
				// The background uses the current shop's secondary colour, so Shelf.currentShop
				// must be set before rows are drawn.
				commentTextView.setBackgroundColor(Shelf.currentShop.getSecondaryColor());
				commentTextView.setTextColor(Shelf.GREY);

				Date createdAt = comment.getCreatedAt();
				// Gives two-digit day, month and year separated by slashes, in the device's
				// default time zone.
				DateFormat df = new SimpleDateFormat("dd/MM/yy");

				dateTextView.setText(df.format(createdAt));
			}
			return view;
		}
	}
}
