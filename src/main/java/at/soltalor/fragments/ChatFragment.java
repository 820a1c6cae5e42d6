/*
 * Shows the chat for one sold advert: the advert header, the agreed price and the message list for
 * the bid that closed the sale. Loading runs as a chain of callbacks: doAfterViewInjection
 * requests the advert by advertID, onAdvertsFromIdCompleted fills the header and requests the
 * user's advert details, onUserAdvertDetailsCompleted picks the bid and its bidId, and getMessages
 * then loads the messages that onGetMessageCompleted shows. Sending a message reloads the list
 * through the same getMessages call. The refresh menu item or a matching push restarts the whole
 * chain. The shared fields bidId, buyerID and uDetail are only meaningful once the details
 * callback has run.
 */
package at.soltalor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.soltalor.AdvertDetailsActivity_;
import at.soltalor.App;
import at.soltalor.CheckRobinActivity_;
import at.soltalor.CrState;
import at.soltalor.R;
import at.soltalor.RatingActivity_;
import at.soltalor.adapter.ChatArrayAdapter;
import at.soltalor.gson.AddMessageRequest;
import at.soltalor.gson.AddMessageResponse;
import at.soltalor.gson.AdvertFromIdRequest;
import at.soltalor.gson.GetMessageRequest;
import at.soltalor.gson.GetMessageResponse;
import at.soltalor.gson.GetUserAdvertDetailsRequest;
import at.soltalor.gson.GetUserAdvertDetailsResponse;
import at.soltalor.io.AddMessageTask;
import at.soltalor.io.AdvertsFromIdTask;
import at.soltalor.io.GetMessageTask;
import at.soltalor.io.UserAdvertDetailsDownloader;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.model.Advert;
import at.soltalor.model.Messages;
import at.soltalor.push.PushReceiver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One listener interface per background task, so each task hands its result back to this fragment.
 * PushReceiver lets push messages trigger a reload, and DeactivateCrListener lets the list adapter
 * disable the checkrobin button.
 */
@EFragment
@OptionsMenu(R.menu.soltalor)
public class ChatFragment extends SoltalorFragment implements AdvertsFromIdTask.AdvertsFromIdCompleteListener, AddMessageTask.AddMessageCompleteListener, GetMessageTask.GetMessageCompleteListener, UserAdvertDetailsDownloader.UserAdvertDetailsCompleteListener, PushReceiver, ChatArrayAdapter.DeactivateCrListener {

	/**
	 * Advert id read from the fragment arguments under the key myDateExtra; every reload starts
	 * from it, and push ids are compared against it.
	 */
	@FragmentArg("myDateExtra")
	Integer 				advertID;
	@Bean
	AddMessageTask 			addmessage_task;
	@Bean
	AdvertsFromIdTask 		advertFromId_task;
	@Bean
	GetMessageTask 			getmessage_task;
	@Bean
	UserAdvertDetailsDownloader 		useradvertdetails_task;
	@ViewById
    TextView				chat_finalprice;
    @ViewById
    EditText				chat_chattext;
    @ViewById
    ImageView				chat_image;
    @ViewById
    TextView				chat_titel;
    @ViewById
    TextView				chat_decr;
    @ViewById
    Button					chat_robin;
    ArrayAdapter<Messages> 			mAdapter;
    ListView 				chat_mainList;
    ViewGroup header;
    ViewGroup footer;
    
    /**
     * Last message response; it is replaced on each reload and handed to the adapter together with
     * its message list.
     */
    private GetMessageResponse response;
    /**
     * The current user's details for this advert; null until the details request returns, which
     * the rating clicks check before starting.
     */
    private GetUserAdvertDetailsResponse uDetail;
	
    Advert advert;
    
    /**
     * The refresh menu item reruns the full load chain, starting from the advert request.
     */
    @OptionsItem
    public void action_update() {
		doAfterViewInjection();
	}
    
    @Click
	public void chat_gut() {
    	trackClickGA(getString(R.string.ga_click_geklappt));
		// uDetail and buyerID are set in onUserAdvertDetailsCompleted, and buyerID only on the
		// owner branch; a tap before then does nothing. Role is 1 when the owner flag is 1,
		// otherwise 0.
		if (uDetail == null) {
			return;
		}
		RatingActivity_.intent(getActivity()).advert(advert).buyerID(buyerID).uDetail(uDetail).geklappt(1).role(uDetail.getOwner()==1?1:0).start();	
	}
	
    @Click
	public void chat_schlecht() {
    	trackClickGA(getString(R.string.ga_click_nichtgeklappt));
		if (uDetail == null) {
			return;
		}
		RatingActivity_.intent(getActivity()).advert(advert).buyerID(buyerID).uDetail(uDetail).geklappt(0).role(uDetail.getOwner()==1?1:0).start();
	}
	
   
   @Click
   public void chat_btn_chat() {
    	// Empty text sends nothing. The message goes to bidId, which stays 0 until the details
    	// callback has chosen a bid.
    	if (chat_chattext.getText().length()>0){
            AddMessageRequest request = new AddMessageRequest();
    		
    		// hash
    		request.setBidID(bidId);
    		request.setText(chat_chattext.getText().toString());
    		request.setHash(App.getPrefLogin().getHash());
    		
    		// The request passes through ObjectKryptFactory before it is sent. The loading dialog
    		// shown next stays up until onAddMessageCompleted or onGetMessageCompleted closes it.
    		AddMessageRequest kryptedRequest = (AddMessageRequest) ObjectKryptFactory.kryptObject(request, null);
    		App.showLoadingDialog(getActivity());
    		addmessage_task.addMessage(kryptedRequest,this);
    	}
    }
   
   
   
	@Override
	public void onAddMessageCompleted(AddMessageResponse response) {
		App.stopLoadingDialog();
		// Clearing the input and refetching the whole list is how the new message appears; nothing
		// is appended locally.
		chat_chattext.setText("");
		
		getMessages();
	}

	@SuppressWarnings("deprecation")
	@Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           View v = inflater.inflate(R.layout.fragment_chat, container, false);
           
           chat_mainList = (ListView) v.findViewById(R.id.chat_mainList);

           LayoutInflater headerInflater = getActivity().getLayoutInflater();

           // Header and footer are inflated against the list so their layout params fit it. They
           // are added as rows that cannot be selected, and this happens before any adapter is
           // set, which only happens later in the callbacks.
           header = (ViewGroup) headerInflater.inflate(R.layout.header_chat, chat_mainList, false);
           
           LayoutInflater footerInflater = getActivity().getLayoutInflater();
           
           footer = (ViewGroup) footerInflater.inflate(R.layout.footer_chat, chat_mainList, false);
   		   chat_mainList.addHeaderView(header, null, false);
           chat_mainList.addFooterView(footer, null, false);
  
			// A tap on the header opens details for the advert loaded last; before the first load
			// completes, advert is still null.
			header.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AdvertDetailsActivity_.intent(getActivity()).advert(advert).start();
					
				}
			});

           
           return v;
           
   }
	
	@SuppressWarnings("deprecation")
	@AfterViews
	public void doAfterViewInjection() {
		// First step of the load chain, also called from the refresh menu item and from
		// pushReceived. Unlike the later requests, this one is sent without going through
		// ObjectKryptFactory.
		AdvertFromIdRequest request = new AdvertFromIdRequest(); 
		request.setAdvertID(advertID);
		request.setHash(App.getPrefLogin().getHash());					
		
        advertFromId_task.advertFromId(request, this);
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onAdvertsFromIdCompleted(Advert response) {
			
    	// A response without an id is treated as a deleted advert: a toast is shown and the host
    	// activity is closed, so no further requests follow.
    	if (response.getId()==null) {
    		Toast.makeText(getActivity(), "Diese Anzeige wurde gelöscht!", Toast.LENGTH_LONG).show();
    		getActivity().finish();
    	} else {
			advert=response;
			// Detaching the old adapter removes the previous messages while the new ones load.
			chat_mainList.setAdapter(null); 
					
			// set title
			chat_titel.setText(advert.getTitle());
			// set description
			chat_decr.setText(advert.getDescription());
			// image
			String picUrl = advert.getCover();
			ImageLoader.getInstance().displayImage(picUrl, chat_image);
		
			
			GetUserAdvertDetailsRequest request = new GetUserAdvertDetailsRequest();
			
			// hash
			request.setAdvertID(advert.getId());
			request.setHash(App.getPrefLogin().getHash());
			
			// The reply arrives in onUserAdvertDetailsCompleted, which chooses the bid for this
			// chat.
			GetUserAdvertDetailsRequest kryptedRequest = (GetUserAdvertDetailsRequest) ObjectKryptFactory.kryptObject(request, null);
			useradvertdetails_task.getUserAdvertDetails(kryptedRequest, this);
    	}
		
	}

	
	// buyer id
	Integer buyerID; 
	/**
	 * Bid whose messages are shown and to which new messages are sent; it is 0 until a bid has
	 * been chosen.
	 */
	private int bidId = 0;
	@Override
	public void onUserAdvertDetailsCompleted(GetUserAdvertDetailsResponse response) {
		uDetail=response;
		// set price
		
		if (response.getOwner()==0)	{
			// Owner flag 0 means the user is the buyer. Their own bid supplies the price and the
			// bidId, and buyerID is left unchanged.
			chat_finalprice.setText("Verkauft um: " + response.getUserBid().getPrice() + " €");
			bidId = response.getUserBid().getBidID();
		} else {
			// As seller, every bid is scanned, and a bid counts as sold when either confirmed flag
			// is the string "1". If several bids match, the last one wins for price, bidId and
			// buyerID. With no match, bidId keeps its previous value.
			for (int i = 0; i < response.getUserBids().size();i++) {
				if(response.getUserBids().get(i).getConfirmedOfferPrice().equals("1") || response.getUserBids().get(i).getConfirmedPrice().equals("1")) {
					chat_finalprice.setText("Verkauft um: " + response.getUserBids().get(i).getPrice() + " €");
					//bidId
					bidId = response.getUserBids().get(i).getBidID();
					buyerID = response.getUserBids().get(i).getUserID();
				}
			}
		}
		
		// Messages are requested only at this point, because the request needs the bidId set
		// above.
		getMessages();
		
		// check role
		if (uDetail.getOwner()==1) {
			// seller
			chat_robin.setText("Mit checkrobin.com verschicken");
		} else {
			chat_robin.setText("Mit checkrobin.com schicken lassen");
		}
	
	}
	
	public void checkCrAlreadyRequested() {
		// Parses the stored JSON list of checkrobin states from preferences. The button is
		// disabled when an entry matches both the logged-in user id and this advertID. A missing
		// preference parses to null and leaves the button as it is.
		ArrayList<CrState> crStates = new Gson().fromJson(App.getPref(App.KEY_CRBTNLOGIC), new TypeToken<List<CrState>>(){}.getType());
		if(crStates!=null) {
			for (int i = 0; i < crStates.size();i++) {
				if(crStates.get(i).getUserId().equals(App.getPrefLogin().getUserID()) && crStates.get(i).getAdvertId().equals(advertID)) {
					chat_robin.setEnabled(false);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The check runs again on every resume, so a state stored while the fragment was in the
		// background takes effect.
		checkCrAlreadyRequested();
		
	}
	
	@Click
	public void chat_robin() {
		CheckRobinActivity_.intent(getActivity()).advert(advert).start();
	}
	
	@Override
	public void onGetMessageCompleted(GetMessageResponse response) {
		this.response = response;
		
		App.stopLoadingDialog();
		
		// swap message list 
		Collections.reverse(response.getMessages());
		// The fragment is passed as the adapter's listener so the adapter can call
		// deactivateCrButton.
		mAdapter = new ChatArrayAdapter(this, getActivity(), response.getMessages(), response);

        chat_mainList.setAdapter(mAdapter);
        scrollToBottom();
	}
	

	@Override
	public void deactivateCrButton() {
		// Called by the adapter. Nothing in this class enables the button again.
		chat_robin.setEnabled(false);
	}

	
	private void scrollToBottom() {
		// Posting defers the selection until the list has taken the new adapter. The position
		// passed is the full count, which includes the header and footer rows; for example, 3
		// messages give a count of 5.
		chat_mainList.post(new Runnable() {
			@Override
			public void run() {
				// Select the last row so it will scroll into view...
				if (chat_mainList.getCount() > 0) {
					chat_mainList.setSelection(chat_mainList.getCount());
				} 
			}
		});
	}
	
	/**
	 * Uses the current bidId, so it must run after onUserAdvertDetailsCompleted. It is called from
	 * there and after a message has been sent.
	 */
	public void getMessages() {
			GetMessageRequest request = new GetMessageRequest();
			
	    	// hash
	    	request.setBidID(bidId);
	    	request.setHash(App.getPrefLogin().getHash());
	    	
	    	GetMessageRequest kryptedRequest = (GetMessageRequest) ObjectKryptFactory.kryptObject(request, null);
	    	getmessage_task.getMessage(kryptedRequest, this);
	    	
	}

	@Override
	public void pushReceived(int context, int id) {
		// Push context 8 reloads whatever the id is. Context 6 reloads only when the id equals
		// this advertID, compared after unboxing. All other contexts are ignored.
		if (context==8) {
			doAfterViewInjection();
		} else {
			if (context==6) {
				if (advertID==id) {
					doAfterViewInjection();
				}
			}
		}
	}

}
