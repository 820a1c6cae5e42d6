/*
 * Renders a seller's adverts as list rows, grouped under a header that reads "Schon verkauft" or
 * "Noch aktiv" depending on each advert's bid_confirmed value. getView reuses rows through a
 * ViewHolder kept as the view tag. It fills in the title, euro price and the bid, question and
 * answer counts, then loads the cover image through the shared ImageLoader. Binding the last row
 * calls the bottom-reached listener, so the owner can fetch more adverts and append them with
 * updateItems.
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

public class VerkaufeArrayAdapter extends ArrayAdapter<Advert> {
	private final Activity context;

	/**
	 * Keeps the looked-up child views of one row, so a recycled row is filled without calling
	 * findViewById again.
	 */
	static class ViewHolder {
		protected TextView separator;
		protected TextView titel;
		protected TextView preis;
		protected TextView bids;
		protected TextView fragen;
		protected TextView antworten;
		protected ImageView picture;
	}

	private List<Advert> list;

	/**
	 * Called from getView each time the last row is bound.
	 */
	AdvertsAdapter.OnBottomReachedListener listener;

	public VerkaufeArrayAdapter(Activity context, List<Advert> list, AdvertsAdapter.OnBottomReachedListener listener) {
		super(context, R.layout.arrayadapter_dasverkaufeich, list);
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	/**
	 * Appends to the adapter's list in place and does not notify, so the caller must call
	 * notifyDataSetChanged before the new rows appear.
	 */
	public void updateItems(ArrayList<Advert> newData) {
		list.addAll(newData);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Fires for the last position: with 20 adverts, binding position 19 calls bottomReached,
		// and it fires again whenever that row is bound anew.
		if (this.list != null && this.list.size() > 0
				&& position >= this.list.size() - 1) {
			this.listener.bottomReached();
		}
		View rowView = view;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.arrayadapter_dasverkaufeich,
					null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.separator = (TextView) rowView
					.findViewById(R.id.separator_verkaufe);
			viewHolder.titel = (TextView) rowView
					.findViewById(R.id.titel_verkaufe);
			viewHolder.preis = (TextView) rowView
					.findViewById(R.id.preis_verkaufe);
			viewHolder.bids = (TextView) rowView
					.findViewById(R.id.bids_verkaufe);
			viewHolder.fragen = (TextView) rowView
					.findViewById(R.id.fragen_verkaufe);
			viewHolder.antworten = (TextView) rowView
					.findViewById(R.id.antworten_verkaufe);
			viewHolder.picture = (ImageView) rowView.findViewById(R.id.pic_verkaufe);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		// Wenn position 0 dann soll der Separator auf sichbar gesetzt werden
		if(position == 0){
			holder.separator.setVisibility(View.VISIBLE);
		}else{
			// A header shows only where bid_confirmed changes from the previous row: values
			// 1,1,0,0 show headers at positions 0 and 2 and hide them at 1 and 3.
			if(list.get(position).getBid_confirmed() == list.get(position-1).getBid_confirmed()){
				holder.separator.setVisibility(View.GONE);
			}else{
				holder.separator.setVisibility(View.VISIBLE);
			}
		}
		
		if(list.get(position).getBid_confirmed()==1){
			holder.separator.setText("Schon verkauft");
		}else{
			holder.separator.setText("Noch aktiv");
		}
		
		holder.titel.setText(list.get(position).getTitle());
		holder.preis.setText("€ "+list.get(position).getPrice());
		holder.bids.setText(list.get(position).getBidCount()+"");
		holder.fragen.setText(list.get(position).getQuestionCount()+"");
		holder.antworten.setText(list.get(position).getAnswerCount()+"");
		
		// The cover must be non-null, or the replace call below throws.
		String picUrl = list.get(position).getCover();
		picUrl = picUrl.replace("\\", "");
		
		ImageLoader.getInstance().displayImage(picUrl, holder.picture);
		return rowView;
	}

	
}
