/*
 * Shows the photos picked for a new advert as thumbnails, each with a text button beneath it.
 * Tapping the text marks the image for removal and reports its path to the
 * ArrayAdapterImageRemoveListener. Images whose upload is complete show a disabled label instead.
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
import at.soltalor.model.SellImage;

import java.util.List;

public class SellImageArrayAdapter extends ArrayAdapter<SellImage> {
	private final Activity context;
	private final List<SellImage> list;
	/**
	 * Receives the path of each image the user asks to remove; the adapter only sets the flag and
	 * leaves any change to the list to the listener.
	 */
	ArrayAdapterImageRemoveListener listener;
	
	public interface ArrayAdapterImageRemoveListener {
		public void removeCalled(String path);
	}

	public SellImageArrayAdapter(Activity context, List<SellImage> list, ArrayAdapterImageRemoveListener listener) {
		super(context, R.layout.item_add_photo, list);
		this.context = context;
		this.list = list;
		this.listener = listener;
	}


	static class ViewHolder {
		protected TextView text;
		protected ImageView bitmap;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.item_add_photo, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
	
			
			
			viewHolder.text = (TextView) view.findViewById(R.id.add_photo_txt);
			viewHolder.bitmap = (ImageView) view.findViewById(R.id.add_photo_img);
			
			viewHolder.text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag gives the image the row shows now, since the handler is attached
					// only once, when the row is inflated.
					final SellImage element = (SellImage) viewHolder.text.getTag();
					element.setRemove(true);
					listener.removeCalled(element.getPath());
				}
			});


			view.setTag(viewHolder);
			// Re-tagged on every bind, including for recycled views in the else branch, so a tap
			// acts on the image the row currently shows.
			viewHolder.text.setTag(list.get(position));
		} else {
			view = convertView;
			((ViewHolder) view.getTag()).text.setTag(list.get(position));
		}
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		holder.text.setText("Löschen X");
		
		holder.bitmap.setImageBitmap(list.get(position).getBitmap());
		
		// Disabling the text once the upload is complete stops its click handler from firing, so
		// uploaded images cannot be flagged for removal. The else branch re-enables the text for
		// recycled rows.
		if(list.get(position).isUploadComplete()){
			holder.text.setText("bereits Übertragen");
			holder.text.setEnabled(false);
		} else {
			holder.text.setText("Löschen X");
			holder.text.setEnabled(true);
		}
		
		return view;
	}

}
