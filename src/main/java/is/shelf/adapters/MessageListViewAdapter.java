/*
 * Turns a list of instant messages into chat cells for a conversation between the current user and
 * the shop's seller. getView picks the side by comparing the message's getForm() with
 * Shelf.currentUser's object id, so it needs both Shelf.currentUser and Shelf.currentSeller set.
 * Each cell's picture is loaded from that side's profile file through RoundImageView.
 */
package is.shelf.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.speedtong.sdk.im.ECMessage;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHUser;
import is.shelf.views.RoundImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One conversation, oldest first: the current user's own messages in the sender cell, the other
 * side's in the receiver cell, each with its text, date and the sender's profile image.
 */
public class MessageListViewAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so changes to it show after notifyDataSetChanged.
	 */
	private List<ECMessage> messageArray;
	private LayoutInflater inflater;

	public MessageListViewAdapter(Context context, List<ECMessage> messagearray) {
		super();
		messageArray = messagearray;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return messageArray.size();
	}

	@Override
	public ECMessage getItem(int position) {
		return messageArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ECMessage message = getItem(position);
		SHUser sender;
		RoundImageView profileImageView;
		TextView messageTextView;
		TextView dateTextView;
		// Any sender other than the current user is drawn as the seller.
		if (Shelf.currentUser.getObjectId().equals(message.getForm())) {
			sender = Shelf.currentUser;
			// A fresh cell is inflated on each call, and the convertView passed in is not reused.
			convertView = inflater.inflate(R.layout.cell_message_sender, parent, false);
			profileImageView = (RoundImageView) convertView.findViewById(R.id.message_buyer_cell_ProfileImageView);
			messageTextView = (TextView) convertView.findViewById(R.id.message_buyer_cell_CommentTextView);
			dateTextView = (TextView) convertView.findViewById(R.id.message_buyer_cell_CommentDateTextView);
		} else {
			sender = Shelf.currentSeller;
			convertView = inflater.inflate(R.layout.cell_message_receiver, parent, false);
			profileImageView = (RoundImageView) convertView.findViewById(R.id.message_seller_cell_ProfileImageView);
			messageTextView = (TextView) convertView.findViewById(R.id.message_seller_cell_CommentTextView);
			dateTextView = (TextView) convertView.findViewById(R.id.message_seller_cell_CommentDateTextView);
		}

		profileImageView.setAVFile(sender.getProfileImage());
		profileImageView.loadInBackground();
		messageTextView.setText(message.getBody().getMessage());
		// Day/month/two-digit year, as the comment cells show a date.
		DateFormat df = new SimpleDateFormat("dd/MM/yy");
		// getMsgTime is read as milliseconds since the epoch, as Date(long) expects, and printed
		// in the device's time zone.
		dateTextView.setText(df.format(new Date(message.getMsgTime())));
		return convertView;
	}
}
