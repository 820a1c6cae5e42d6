/*
 * Binds each bid on an advert to an expandable row showing the bidder's name, the bid price and
 * any earlier offer price, plus a counter-offer field prefilled with a suggested price. Tapping
 * either row button builds a request for that row's bid with the login hash from
 * App.getPrefLogin(). The request is passed through ObjectKryptFactory.kryptObject, and the result
 * goes to the OnReofferListener. The buttons find their bid through view tags that getView
 * refreshes on every call, so rows recycled by the list act on the bid they currently show.
 */
package at.soltalor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.soltalor.App;
import at.soltalor.R;
import at.soltalor.gson.AddOfferRequest;
import at.soltalor.gson.ConfirmBidRequest;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.model.Advert;
import at.soltalor.model.SellerOffer;
import at.soltalor.model.UserBids;
import at.soltalor.utils.Utils;

import java.util.List;

public class BidsArrayAdapter extends ArrayAdapter<UserBids> {
	private final Activity context;
	private List<UserBids> list;
	private Advert advert;
	/**
	 * Receives every counter-offer and confirm request that the row buttons build; the adapter
	 * only hands them over.
	 */
	OnReofferListener listener;
	private SellerOffer selleroffer;

	public BidsArrayAdapter(Activity context, OnReofferListener listener, List<UserBids> list, SellerOffer selleroffer, Advert advert) {
		super(context, R.layout.arrayadapter_angebot, list);
		this.context = context;
		this.listener = listener;
		this.list = list;
		this.selleroffer = selleroffer;
		this.advert = advert;
	}


	static class ViewHolder {
		protected TextView biddername;
		protected TextView bidderprice;
		protected TextView offerprice;
		protected EditText rebidprice;
		protected Button addreBid;
		protected Button finish;
		protected LinearLayout clickLayout;
		protected LinearLayout arrayadapter_angebot_content;
		protected ImageView expander;
	}

	/**
	 * Callbacks for the two row buttons: onReoffer gets a counter-offer with the typed price, and
	 * onFinishReoffer gets a confirmation of the bid. Each request has already been passed through
	 * kryptObject.
	 */
	public interface OnReofferListener {
		public void onReoffer(AddOfferRequest addoffer);
		public void onFinishReoffer(ConfirmBidRequest confirmbid);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.arrayadapter_angebot, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
	

			viewHolder.biddername = (TextView) view.findViewById(R.id.arrayadapter_angebot_biddername);
			viewHolder.clickLayout = (LinearLayout) view.findViewById(R.id.clickLayout);
			viewHolder.expander = (ImageView) view.findViewById(R.id.expander);
			
			viewHolder.arrayadapter_angebot_content = (LinearLayout) view.findViewById(R.id.arrayadapter_angebot_content);
			
			// Toggles the details section between VISIBLE and GONE and swaps the expander icon to
			// match; the open or closed state is held only by the view itself.
			viewHolder.clickLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(viewHolder.arrayadapter_angebot_content.getVisibility() == View.VISIBLE){
						viewHolder.arrayadapter_angebot_content.setVisibility(View.GONE);
						viewHolder.expander.setImageResource(R.drawable.navigation_collapse);
					} else {
						viewHolder.arrayadapter_angebot_content.setVisibility(View.VISIBLE);
						viewHolder.expander.setImageResource(R.drawable.navigation_expand);
					}
				}
			});

			
			
			viewHolder.bidderprice = (TextView) view.findViewById(R.id.arrayadapter_angebot_preis);
			viewHolder.offerprice = (TextView) view.findViewById(R.id.arrayadapter_angebot_geboten);
			viewHolder.rebidprice = (EditText) view.findViewById(R.id.arrayadapter_angebot_edittext);
			viewHolder.addreBid = (Button) view.findViewById(R.id.arrayadapter_angebot_buttonBid);
			viewHolder.finish = (Button) view.findViewById(R.id.arrayadapter_angebot_buttonFinish);
			
			viewHolder.addreBid.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// The bid is identified by the tag, not by position, because this listener is
					// attached once when the row is built and the row may later show a different
					// bid.
					final UserBids element = (UserBids) viewHolder.addreBid.getTag();
					
					AddOfferRequest addoffer = new AddOfferRequest();
					addoffer.setBidID(element.getBidID());
					// The price is sent as the raw text of the field, so whatever the user typed
					// reaches the request unchanged, including an empty string.
					addoffer.setPrice(viewHolder.rebidprice.getText().toString());
					addoffer.setHash(App.getPrefLogin().getHash());
					
					AddOfferRequest kryptedRequest = (AddOfferRequest)ObjectKryptFactory.kryptObject(addoffer, null);
					
					listener.onReoffer(kryptedRequest);


					
				}
				
			});
			
			viewHolder.finish.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					final UserBids element = (UserBids) viewHolder.finish.getTag();

					ConfirmBidRequest confirmbid = new ConfirmBidRequest();
					confirmbid.setBidID(element.getBidID());
					confirmbid.setHash(App.getPrefLogin().getHash());

					ConfirmBidRequest kryptedRequest = (ConfirmBidRequest)ObjectKryptFactory.kryptObject(confirmbid, null);

					listener.onFinishReoffer(kryptedRequest);
						


				}
				
			});

			view.setTag(viewHolder);
			// Tagging each button with its bid lets the listeners above resolve the row's bid, and
			// the else branch repeats this for recycled views. Without it, a click would act on
			// the bid the row was first built for.
			viewHolder.addreBid.setTag(list.get(position));
			viewHolder.finish.setTag(list.get(position));
		} else {
			view = convertView;
			((ViewHolder) view.getTag()).addreBid.setTag(list.get(position));
			((ViewHolder) view.getTag()).finish.setTag(list.get(position));
		}
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		// A Facebook name, when present, is preferred over the username, and each goes through its
		// own App trim helper.
		if(list.get(position).getFacebookName() != null){
			holder.biddername.setText(App.nameTrim(list.get(position).getFacebookName()));
		} else {
			holder.biddername.setText(App.mailTrim(list.get(position).getUsername()));
		}
		float bidderprice = list.get(position).getPrice();
		Float offerprice = list.get(position).getOfferPrice();
		
		holder.bidderprice.setText(Utils.formatPrice(bidderprice));
		// The earlier offer is shown in parentheses only when it exists and is above zero. A null
		// or 0 value hides the view with GONE, so it takes no space.
		if(offerprice != null && offerprice.floatValue() > 0){
			holder.offerprice.setText("(" + Utils.formatPrice(offerprice) + ")");
			holder.offerprice.setVisibility(View.VISIBLE);
		} else {
			holder.offerprice.setVisibility(View.GONE);
		}
			
		
		float baseprice = advert.getPrice();
		// The suggested counter-offer is the midpoint of the bid and the advert's asking price;
		// for example, a bid of 80 on an advert at 100 prefills 90. It is formatted without the
		// euro sign, since the field's text is what gets sent as the price.
		float durchschnitt = (bidderprice + baseprice) / 2;
		holder.rebidprice.setText(Utils.formatPriceWithoutEuro(durchschnitt));
		
		
		return view;
	}

}
