/*
 * Renders notifications as a German title, an icon and a formatted time. The notification's
 * context code, 0 to 8, picks both the title wording around the advert title and the icon. New
 * notifications get a leading asterisk.
 */
package at.soltalor.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.soltalor.R;
import at.soltalor.model.MyNotification;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NotificationArrayAdapter extends ArrayAdapter<MyNotification> {
	private final Activity context;
	private List<MyNotification> list;

	public NotificationArrayAdapter(Activity context, List<MyNotification> list) {
		super(context, R.layout.arrayadapter_benachrichtigungen, list);
		this.context = context;
		this.list = list;
	}


	static class ViewHolder {
		protected TextView titel;
		protected TextView datum;
		protected ImageView picture;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.arrayadapter_benachrichtigungen, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
	
			viewHolder.titel = (TextView) view.findViewById(R.id.titel_notify);
			viewHolder.datum = (TextView) view.findViewById(R.id.datum_notify);
			viewHolder.picture = (ImageView) view.findViewById(R.id.pic_notify);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		// Any context code outside 0 to 8 leaves the title empty and the icon null.
		String theTitel = "";
		String adverttitel = list.get(position).getAdvertTitle();
		
		Drawable icon = null;

		// Codes 4 and 7 share the same icon but use different wording.
		switch(list.get(position).getContext()) {
			case 0:
				theTitel = "Neue Frage bei " + adverttitel + " wurde gestellt";
				icon = context.getResources().getDrawable(R.drawable.icon_question);
				break;
			case 1:
				theTitel = "Neue Frage Antwort bei " + adverttitel;
				icon = context.getResources().getDrawable(R.drawable.icon_answer);
				break;
			case 2:
				theTitel = "Neues Angebot bei " + adverttitel;
				icon = context.getResources().getDrawable(R.drawable.icon_bid);
				break;
			case 3:
				theTitel = "Neues Gegenangebot bei " + adverttitel;
				icon = context.getResources().getDrawable(R.drawable.icon_offer);
				break;
			case 4:
				theTitel = "Dein Angebot zu " + adverttitel + " wurde vom Verka\u0308ufer angenommen";
				icon = context.getResources().getDrawable(R.drawable.icon_soldtoyou);
				break;
			case 5:
				theTitel = adverttitel + " wurde an jemand anderen verkauft";
				icon = context.getResources().getDrawable(R.drawable.icon_sold);
				break;
			case 6:
				theTitel = "Neue private Nachricht bei " + adverttitel;
				icon = context.getResources().getDrawable(R.drawable.icon_privatemess);
				break;
			case 7:
				theTitel = "Ein Ka\u0308ufer hat bei " + adverttitel + " dein Gegenangebot angenommen";
				icon = context.getResources().getDrawable(R.drawable.icon_soldtoyou);
				break;
			case 8:
				theTitel = "Neues checkrobin.com Versandangebot für " + adverttitel;
				icon = context.getResources().getDrawable(R.drawable.cr_avatar_thumbnail);
				break;
		}
		// A null icon skips setImageDrawable, so a recycled row keeps the picture of the
		// notification it showed before.
		if(icon!=null)
			holder.picture.setImageDrawable(icon);
		
		// isnew() adds "* " in front of the title, e.g. "* Neues Angebot bei Fahrrad".
		if(list.get(position).isnew()){
			holder.titel.setText("* " + theTitel);
		} else {
			holder.titel.setText(theTitel);
		}
		
		// timestamp is in seconds
		final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Long.parseLong(list.get(position).getTimestamp())*1000L);
		// The line above multiplies by 1000 because SimpleDateFormat.format takes milliseconds, so
		// "90" becomes 90000 ms. It formats in the device's default time zone and locale, and a
		// non-numeric timestamp makes Long.parseLong throw NumberFormatException.
		holder.datum.setText(date);
		
		return view;
	}


}
