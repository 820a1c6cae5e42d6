/*
 * Shows a conversation as rows of message text and date, with an avatar on the left or right
 * chosen by each message's owner and type flags and the sender data in one GetMessageResponse.
 * Owner 1 with type 0 sits on the right with the owner's picture, and owner 0 with type 0 sits on
 * the left with the other user's picture. Type 1 sits on the right with a separate thumbnail or a
 * bundled logo. Tapping an avatar opens UserDetailActivity_ for the matching user ID, found
 * through the message stored in the image's tag.
 */
package at.soltalor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.soltalor.R;
import at.soltalor.UserDetailActivity_;
import at.soltalor.gson.GetMessageResponse;
import at.soltalor.model.Messages;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatArrayAdapter extends ArrayAdapter<Messages> {
	private final Activity context;
	private List<Messages> list;
	private GetMessageResponse response;
	/**
	 * Told to deactivate a button whenever a type-1 message row is bound.
	 */
	DeactivateCrListener listener;

	public ChatArrayAdapter(DeactivateCrListener listener, Activity context, List<Messages> list, GetMessageResponse response) {
		super(context, R.layout.arrayadapter_chat, list);
		this.context = context;
		this.list = list;
		this.response = response;
		this.listener = listener;
	}


	static class ViewHolder {
		protected TextView chat_msg;
		protected TextView chat_date;
		protected ImageView chat_pic_left;
		protected ImageView chat_pic_right;
	}


	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.arrayadapter_chat, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			
	
			viewHolder.chat_msg = (TextView) view.findViewById(R.id.chat_msg);
			viewHolder.chat_date = (TextView) view.findViewById(R.id.chat_date);
			viewHolder.chat_pic_left = (ImageView) view.findViewById(R.id.chat_pic_left);
			viewHolder.chat_pic_right = (ImageView) view.findViewById(R.id.chat_pic_right);
			
			// The handler checks the owner flag: owner 1 opens the owner's profile, and any other
			// value opens the other user's profile.
			viewHolder.chat_pic_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Messages element = (Messages) viewHolder.chat_pic_left.getTag();
					if(element.getOwner()==1) {
						UserDetailActivity_.intent(context).userID(response.getOwnerUserID()).start();
					} else {
						UserDetailActivity_.intent(context).userID(response.getUserID()).start();
					}
				}
			});
			
			viewHolder.chat_pic_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the message from the left image's tag; both images are tagged with the
					// same message on every bind, so this is the row's current message. Type 1
					// opens the user from getCheckrobinID().
					final Messages element = (Messages) viewHolder.chat_pic_left.getTag();
					if(element.getOwner()==1 && element.getType()==0) {
						UserDetailActivity_.intent(context).userID(response.getOwnerUserID()).start();
					} else if(element.getOwner()==0 && element.getType()==0) {
						UserDetailActivity_.intent(context).userID(response.getUserID()).start();
					} else if (element.getType()==1) {
						UserDetailActivity_.intent(context).userID(response.getCheckrobinID()).start();
					}
				}
			});

			view.setTag(viewHolder);
			// Both avatars carry the row's message so the click handlers, attached once per
			// inflated view, can tell which message the row shows now; the else branch re-tags
			// recycled views.
			viewHolder.chat_pic_left.setTag(list.get(position));
			viewHolder.chat_pic_right.setTag(list.get(position));
		} else {
			view = convertView;
			((ViewHolder) view.getTag()).chat_pic_left.setTag(list.get(position));
			((ViewHolder) view.getTag()).chat_pic_right.setTag(list.get(position));
		}
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		holder.chat_msg.setText(list.get(position).getMessage());
		holder.chat_date.setText(list.get(position).getCreated());
		
		// ImageLoader.getInstance() returns the shared Universal Image Loader instance, and
		// displayImage loads into the view asynchronously.
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		if(list.get(position).getOwner()==1 && list.get(position).getType()==0) {
			holder.chat_pic_right.setVisibility(View.VISIBLE);
			holder.chat_pic_left.setVisibility(View.INVISIBLE);
			
			// With no Facebook ID the stored thumbnail URL is used; otherwise a Graph API picture
			// URL is built from that ID.
			if(response.getOwnerFacebookID() == null) {
				final String picUrl = response.getOwnerThumbnail();
			    imageLoader.displayImage(picUrl, holder.chat_pic_right);
			} else {
				final String fbPicUrl = "https://graph.facebook.com/"+ response.getOwnerFacebookID() +"/picture?type=normal";
				imageLoader.displayImage(fbPicUrl, holder.chat_pic_right);
			}
			
		}
		else if(list.get(position).getOwner()==0 && list.get(position).getType()==0) {
			holder.chat_pic_right.setVisibility(View.INVISIBLE);
			holder.chat_pic_left.setVisibility(View.VISIBLE);
			
			if(response.getUserFacebookID() == null) {
				final String picUrl = response.getUserThumbnail();
			    imageLoader.displayImage(picUrl, holder.chat_pic_left);
			} else {
				final String fbPicUrl = "https://graph.facebook.com/"+ response.getUserFacebookID() +"/picture?type=normal";
				imageLoader.displayImage(fbPicUrl, holder.chat_pic_left);
			}
		}
		else if(list.get(position).getType()==1) {
			holder.chat_pic_right.setVisibility(View.VISIBLE);
			holder.chat_pic_left.setVisibility(View.INVISIBLE);

			// Called on every bind of a type-1 row, so the listener may run many times as rows are
			// rebound while scrolling.
			listener.deactivateCrButton();
			
			// Without a thumbnail URL, the bundled logo drawable is set directly instead of going
			// through the image loader.
			if(response.getCheckrobinThumbnail()==null){
				 holder.chat_pic_right.setImageDrawable(getContext().getResources().getDrawable(R.drawable.crlogo));
			} else {
				imageLoader.displayImage(response.getCheckrobinThumbnail(), holder.chat_pic_right);
			} 


		}

		return view;
	}
	
	public interface DeactivateCrListener {
		void deactivateCrButton();
	}

}
