/*
 * Lets the user rate the other party of an advert deal. The extras role (1 marks the seller, per
 * the code's own comments) and geklappt (1 means the deal worked) pick the German heading and the
 * visibility of the rnewchance panel, which only a seller with a failed deal sees. After view
 * injection the rated user's id comes from buyerID or from the seller in uDetail, and that user's
 * details fill the name, picture and current rating. The rating button sends the chosen stars for
 * that id. The new-chance button resets the advert, removes the stored state for this user and
 * advert, and returns to the main screen.
 */
package at.soltalor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import at.soltalor.gson.AddUserRatingRequest;
import at.soltalor.gson.AddUserRatingResponse;
import at.soltalor.gson.GetUserAdvertDetailsResponse;
import at.soltalor.gson.GetUserDetailsRequest;
import at.soltalor.gson.GetUserDetailsResponse;
import at.soltalor.gson.ResetAdvertRequest;
import at.soltalor.gson.ResetAdvertResponse;
import at.soltalor.io.AddUserRatingTask;
import at.soltalor.io.GetUserDetailsTask;
import at.soltalor.io.ResetAdvertTask;
import at.soltalor.krypto.ObjectKryptFactory;
import at.soltalor.model.Advert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_rating)
 public class RatingActivity extends SoltalorActivity
 implements AddUserRatingTask.AddUserRatingCompleteListener, GetUserDetailsTask.GetUserDetailsCompleteListener, ResetAdvertTask.ResetAdvertCompleteListener
 {
 
 	@ViewById
 	TextView rating_head;
 	@ViewById
 	TextView rating_username;
 	@ViewById
 	ImageView rating_pic_user;
 	@ViewById
 	RatingBar rating_starts;
 	@ViewById
 	LinearLayout rnewchance;
 	@Bean
 	GetUserDetailsTask getuserdetails_task;
 	@Bean
 	AddUserRatingTask userrating_task;
 	@Bean
 	ResetAdvertTask resetAdvert_task;
 	
 	/**
 	 * Unboxed by the == 1 comparisons, so it must be supplied; geklappt likewise.
 	 */
 	@Extra
 	Integer role;
 	@Extra
 	Integer geklappt;
 	
 	/**
 	 * Read only when role is not 1, as the source of the seller's user id.
 	 */
 	@Extra
 	GetUserAdvertDetailsResponse uDetail;
 	@Extra
 	Advert advert;
 	/**
 	 * Read only when role is 1.
 	 */
 	@Extra
 	Integer buyerID;
 	
 	/**
 	 * Set in doAfterViewInjection and reused by the rating request, so the stars go to the user
 	 * whose details are shown.
 	 */
 	private Integer userID;
 
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
 	}
 	
 	@AfterViews
 	public void doAfterViewInjection() 
 	{
		if (geklappt == 1) //ja, es hat geklappt
		{
			if (role == 1) 
			{
				rating_head.setText("Glückwunsch zu ihrem erfolgreichen Verkauf!\nBitte bewerte den Käufer.");
				rnewchance.setVisibility(View.GONE);
			}
			else
			{
				rating_head.setText("Glückwunsch zu ihrem erfolgreichen Kauf!\nBitte bewerte den Verkäufer.");		
				rnewchance.setVisibility(View.GONE);
			}
		}
		else //nein, es hat nicht geklappt
		{
			if (role == 1)
			{
				rating_head.setText("Tut uns leid, dass es nicht geklappt hat!\nBitte bewerte den Käufer.");
				rnewchance.setVisibility(View.VISIBLE);
			}
			else
			{
				rating_head.setText("Tut uns leid, dass es nicht geklappt hat!\nBitte bewerte den Verkäufer.");
				rnewchance.setVisibility(View.GONE);
			}
		}

			if (role == 1) { //verkäufer
				userID = buyerID;
				getUserDetails(userID);

			} else { //kaeufer
				userID = uDetail.getSeller().getUserID();
				getUserDetails(userID);
			}
 	}
 
 	private void getUserDetails(Integer userID) 
 	{
 		GetUserDetailsRequest request = new GetUserDetailsRequest();
 		request.setUserID(userID);
 		
 		// Unlike the other requests here, this one carries no hash and is not passed through
 		// kryptObject.
 		getuserdetails_task.getUserDetails(request, this);
 	}
 
 	@Override
 	public void onGetUserDetailsCompleted(GetUserDetailsResponse response) 
 	{
 		// The Facebook name is preferred; otherwise the email is shown after App.mailTrim.
 		if (response.getFacebookName() != null) 
 		{
 			rating_username.setText(response.getFacebookName());
 		}
 		else
 		{
 			rating_username.setText(App.mailTrim(response.getEmail()));
 		}
 
 	
 		// Without a Facebook id the response's thumbnail URL is used; with one, the picture comes
 		// from the Facebook Graph picture URL.
 		if (response.getFacebookID() == null)
 		{
 			String picUrl = response.getUserThumbnail();
 			ImageLoader.getInstance().displayImage(picUrl, rating_pic_user);
 		}
 		else
 		{
 			String fbPicUrl = "https://graph.facebook.com/" + response.getFacebookID()+ "/picture?type=normal";
 			Log.d("xxx", fbPicUrl);
 			ImageLoader.getInstance().displayImage(fbPicUrl, rating_pic_user);
 		}

 		// The rating arrives as a string; a null or non-numeric value makes parseFloat throw.
 		rating_starts.setRating(Float.parseFloat(response.getRating()));
 	}
 
 	@Click
 	public void btn_rating_giverating() 
 	{
 		Toast.makeText(this, rating_starts.getRating()+ " rating stars", 2000).show();
 
 		AddUserRatingRequest request = new AddUserRatingRequest();
 		request.setUserID(userID);
 		// The bar's current float value is sent as is.
 		request.setRating(rating_starts.getRating());
 		request.setHash(App.getPrefLogin().getHash());
 		
 		AddUserRatingRequest kryptedRequest = (AddUserRatingRequest) ObjectKryptFactory.kryptObject(request, null);
 		
 		// The loading dialog opened here is closed in onAddUserRatingCompleted.
 		App.showLoadingDialog(this);
 		userrating_task.addUserRating(kryptedRequest, this);
 	}
 
 	@Override
 	public void onAddUserRatingCompleted(AddUserRatingResponse response) 
 	{
 		App.stopLoadingDialog();
 		
 		App.customDialog(this, "Vielen Dank für Ihre Bewertung.");
 	}
 	
 	@Click
 	public void btn_rating_newchance() //neuer Versuch des Kaufs
 	{
 		ResetAdvertRequest request = new ResetAdvertRequest();
 		// The advert extra must be set for this button, since its id is sent.
 		request.setAdvertID(advert.getId());
 		request.setHash(App.getPrefLogin().getHash());
 		
 		ResetAdvertRequest kryptedRequest = (ResetAdvertRequest) ObjectKryptFactory.kryptObject(request, null);
 		
 		App.showLoadingDialog(this);
 		
 		resetAdvert_task.resetAdvert(kryptedRequest, this);
 	}
 
	@Override
	public void onResetAdvertCompleted(ResetAdvertResponse response)
	{
 		App.stopLoadingDialog();
 		// Stored state for this user and advert is cleared before the screen is left.
 		checkCrAlreadyRequested();
 		
 		Intent intent = new Intent();			
		// Result code 903 with an empty intent, followed by starting MainActivity and finishing.
		setResult(903, intent);
 		MainActivity_.intent(this).start();
 		finish();
	}
 	
	public void checkCrAlreadyRequested()
	{
	    // Parses the list saved under App.KEY_CRBTNLOGIC; Gson gives null when nothing is stored,
	    // which the next check covers.
	    ArrayList<CrState> crStates = new Gson().fromJson(App.getPref(App.KEY_CRBTNLOGIC), new TypeToken<List<CrState>>(){}.getType());
	    
	    if(crStates != null)
	    {
	    	for(int i = 0; i < crStates.size(); i++)
	    	{
	    		// Matches entries on both the logged-in user's id and this advert's id.
	    		if(crStates.get(i).getUserId().equals(App.getPrefLogin().getUserID()) && crStates.get(i).getAdvertId().equals(advert.getId()))
	    		{
	    			crStates.remove(i);
	    			// The list is saved again after each removal.
	    			String json = new Gson().toJson(crStates);
	    			App.setPref(App.KEY_CRBTNLOGIC, json);
	    		}
	    	}
	    }
	}
 }
