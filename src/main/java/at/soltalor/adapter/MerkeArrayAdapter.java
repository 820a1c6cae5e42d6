/*
 * Lists adverts with title, price, bid, question and answer counts, a sold marker and a cover
 * image, and drives paging. Binding the last row tells the OnBottomReachedListener to fetch more.
 * updateItems then appends the next page to the same list the adapter displays.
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
import at.soltalor.model.Advert;
import at.soltalor.utils.AdvertsAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MerkeArrayAdapter extends ArrayAdapter<Advert> {
	private final Activity context;
	private List<Advert> list;
	/**
	 * Asked for more data each time the last row is bound.
	 */
	AdvertsAdapter.OnBottomReachedListener listener;

	public MerkeArrayAdapter(Activity context, List<Advert> list, AdvertsAdapter.OnBottomReachedListener listener) {    
		super(context, R.layout.arrayadapter_dasverkaufeich, list);
		this.context = context;
		this.list = list;
		this.listener = listener;
	}
	
	/**
	 * Appends to the list handed to the ArrayAdapter constructor, so the new adverts become rows.
	 * It does not call notifyDataSetChanged; the caller must do so before the list redraws.
	 */
	public void updateItems(ArrayList<Advert> newData) {
		this.list.addAll(newData);
	}


	static class ViewHolder {
		protected TextView titel;
		protected TextView preis;
		protected TextView bids;
		protected TextView fragen;
		protected TextView antworten;
		protected ImageView picture;
		protected ImageView picturesold;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		// With 20 adverts, binding position 19 fires bottomReached, while an empty list never
		// does. The call repeats each time that row is rebound, so the listener can see repeats
		// until a new page raises the size.
		if(this.list != null && this.list.size() > 0){
			if(position >= this.list.size()-1) {
				listener.bottomReached();
			}
		}
		View view;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.arrayadapter_dasverkaufeich, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			
	
			viewHolder.titel = (TextView) view.findViewById(R.id.titel_verkaufe);
			viewHolder.preis = (TextView) view.findViewById(R.id.preis_verkaufe);
			viewHolder.bids = (TextView) view.findViewById(R.id.bids_verkaufe);
			viewHolder.fragen = (TextView) view.findViewById(R.id.fragen_verkaufe);
			viewHolder.antworten = (TextView) view.findViewById(R.id.antworten_verkaufe);
			viewHolder.picture = (ImageView) view.findViewById(R.id.pic_verkaufe);
			viewHolder.picturesold = (ImageView) view.findViewById(R.id.pic_verkaufe_sold);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		holder.titel.setText(list.get(position).getTitle());
		// The raw float is appended after the euro sign rather than formatted through a price
		// helper.
		holder.preis.setText("€ " + list.get(position).getPrice());
		holder.bids.setText(""+list.get(position).getBidCount());
		holder.fragen.setText(""+list.get(position).getQuestionCount());
		holder.antworten.setText(""+list.get(position).getAnswerCount());
		// Only a confirmed-bid value of 1 shows the sold marker; INVISIBLE keeps the marker's
		// space in the layout.
		if(list.get(position).getBid_confirmed()==1){
			holder.picturesold.setVisibility(View.VISIBLE);
		} else {
			holder.picturesold.setVisibility(View.INVISIBLE);
		}
		
		
		// All backslashes are stripped from the cover URL before loading, so a\/b.jpg becomes
		// a/b.jpg; a null cover would throw here.
		final String picUrl = list.get(position).getCover().replace("\\","");
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(picUrl, holder.picture);
		
		return view;
	}


}
