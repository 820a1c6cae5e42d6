/*
 * Shows a user's profile and lets the viewer report that user; in edit mode it also offers the
 * email notification switch and a photo change. doAfterViews requests details for the userID
 * argument, and onGetUserDetailsCompleted fills in the name, join date, rating count, rating and
 * picture. Toggling notifications and uploading a photo each work the same way: show a loading
 * dialog, send a request carrying the login hash through ObjectKryptFactory, then stop the dialog
 * and call doAfterViews again. That second call reloads the screen from the server. Photo choice
 * uses TakeImageFragment's dialog, and the results come back through onActivityResult.
 */
package at.soltalor.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.soltalor.App;
import at.soltalor.R;
import at.soltalor.gson.GetUserDetailsRequest;
import at.soltalor.gson.GetUserDetailsResponse;
import at.soltalor.gson.ReportRequest;
import at.soltalor.gson.ReportResponse;
import at.soltalor.gson.SetEmailNotificationRequest;
import at.soltalor.gson.SetEmailNotificationResponse;
import at.soltalor.gson.UpdateUserImageRequest;
import at.soltalor.gson.UpdateUserImageResponse;
import at.soltalor.io.GetUserDetailsTask;
import at.soltalor.io.ReportTask;
import at.soltalor.io.SetEmailNotificationTask;
import at.soltalor.io.UpdateUserImageTask;
import at.soltalor.io.hb.ServerLI;
import at.soltalor.krypto.ObjectKryptFactory;

import com.facebook.Session;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

@EFragment(R.layout.activity_user_detail)
public class UserDetailFragment extends TakeImageFragment implements GetUserDetailsTask.GetUserDetailsCompleteListener, ReportTask.ReportCompleteListener, SetEmailNotificationTask.SetEmailNotificationCompleteListener, UpdateUserImageTask.UpdateUserImageCompleteListener, ServerLI.ServerProgressListener {

	@Bean
	GetUserDetailsTask getuserdetails_task;
	
	@Bean
	ReportTask report_task;
	
	@Bean
	SetEmailNotificationTask emailnot_task;
	
	@Bean
	UpdateUserImageTask userimage_task;
	
	/**
	 * Sent both in the details request and in the report request; nothing in this class changes
	 * it.
	 */
	@FragmentArg
	Integer userID;
	
	/**
	 * A null value counts as false in doAfterViews, so the edit controls stay hidden.
	 */
	@FragmentArg
	Boolean edit;
	
	@FragmentArg
	Boolean editPhoto;
	
	@ViewById
	ToggleButton udetails_edit_email;
	
	@ViewById
	TextView udetals_name;
	
	@ViewById
	Button udetails_usermelden, udetails_edit_foto;
	
	@ViewById
	TextView udetails_mitgliedseit, udetails_countbewertungen;
	
	@ViewById
	RatingBar udetail_rating;
	
	@ViewById
	ImageView udetails_user_img;
	
	@ViewById
	LinearLayout udetails_emailc;
	
	/**
	 * Last notification flag received from the server. A click requests the opposite of this
	 * value, and it starts at 0, so a click before the details arrive asks for 1.
	 */
	Integer emailNotifyOn = 0;
	
	/**
	 * Only the positive button calls melden, so choosing cancel sends no report.
	 */
	@Click
	public void udetails_usermelden() {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle(R.string.app_name);

        // Setting Dialog Message
        alertDialog.setMessage("Benutzer wirklich melden ?");
 
        // On pressing report button
        alertDialog.setPositiveButton("Melden", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	melden();
            }
        });
 
        // on pressing cancel button
        alertDialog.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
		
		
	}
		
	/**
	 * Builds a report of type 1 with this user's id. The result arrives in onReportCompleted
	 * because this fragment is passed as the listener.
	 */
	public void melden() {
		
		ReportRequest request = new ReportRequest();
		request.setType(1);
		request.setId(userID);
		
		report_task.doReport(request, this);
		
	}

	@Override
	public void onReportCompleted(ReportResponse response, int type) {
		// The same message is shown whatever code the response carries.
		App.customDialog(getActivity(), R.string.activity_userdetails_userreport);
	}
	
	/**
	 * The request value comes from emailNotifyOn, not from the toggle's own checked state. With
	 * emailNotifyOn 1 it sends 0; with any other value it sends 1.
	 */
	@Click
	public void udetails_edit_email() {
		
		SetEmailNotificationRequest request = new SetEmailNotificationRequest();
		if (emailNotifyOn == 1) {
			request.setEnabled(0);
		} else {
			request.setEnabled(1);
		}
		request.setHash(App.getPrefLogin().getHash());
		
		
		// The object returned by kryptObject, called with a null second argument, is what goes to
		// the task; the plain request built above is not sent.
		SetEmailNotificationRequest kryptedRequest = (SetEmailNotificationRequest) ObjectKryptFactory.kryptObject(request, null);
		
		// This dialog is closed in onSetEmailNotCompleted.
		App.showLoadingDialog(getActivity());
		emailnot_task.setEmailNotification(kryptedRequest, this);
		
	}
	
	@Override
	public void onSetEmailNotCompleted(SetEmailNotificationResponse response) {
		App.stopLoadingDialog();
		// Reloads the details so the toggle and emailNotifyOn follow the server's state, not the
		// local click.
		doAfterViews();
	}
	
	/**
	 * Runs after view injection and again after each email or photo update completes, so the
	 * profile is refetched every time.
	 */
	@AfterViews
	public void doAfterViews() {
		
		// The edit controls are switched on before the request; the details request goes out
		// whatever edit holds.
		if (edit != null && edit) {
			showEdit();
		}
		
		GetUserDetailsRequest request = new GetUserDetailsRequest();
		request.setUserID(userID);
		getuserdetails_task.getUserDetails(request, this);
		
	}
	
	/**
	 * The photo button appears only when there is no open Facebook session. The report button is
	 * hidden whenever edit mode is shown.
	 */
	public void showEdit() {
		
		udetails_emailc.setVisibility(View.VISIBLE);
		if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
			udetails_edit_foto.setVisibility(View.VISIBLE);	
		}
		
		udetails_usermelden.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onGetUserDetailsCompleted(GetUserDetailsResponse response) {
		
		// emailNotifyOn keeps the raw flag that the next click inverts. The toggle's checked state
		// comes from isEmailNotificationSet instead.
		emailNotifyOn = response.getEmailNotifications();
		udetails_edit_email.setChecked(response.isEmailNotificationSet());
		
		// Without a Facebook name, the trimmed email is shown as the name.
		if (response.getFacebookName() == null) {
			udetals_name.setText(App.mailTrim(response.getEmail()));
		} else {
			udetals_name.setText(App.nameTrim(response.getFacebookName()));
		}
		
		udetails_mitgliedseit.setText(response.getCreated());
		udetails_countbewertungen.setText(response.getRatingCount()+ " Bewertungen");
		// The rating arrives as a string and is parsed to a float; a null rating leaves the bar as
		// it was.
		if (response.getRating() != null)
			udetail_rating.setRating(Float.parseFloat(response.getRating()));
		
		
		// A Facebook user's picture comes from the Graph API URL built from the Facebook id.
		// Otherwise the thumbnail URL is used, and with neither the image view is left unchanged.
		if (response.getFacebookName() != null) {
			String fbPicUrl = "https://graph.facebook.com/" +response.getFacebookID()+ "/picture?type=normal";
			ImageLoader.getInstance().displayImage(fbPicUrl, udetails_user_img);
		} else if (response.getUserThumbnail() != null) {
			String picUrl = response.getUserThumbnail();
			ImageLoader.getInstance().displayImage(picUrl, udetails_user_img);
		}
		
	}
	
	/**
	 * Target file from imageDecisions. The click sets it, and the later results in
	 * onActivityResult use it.
	 */
	private File mFileTemp;
	
	@Click
	public void udetails_edit_foto() {
		
		// Must be set before the dialog opens, because result codes 1 and 2 pass this file on.
		mFileTemp = imageDecisions();
		imageSourceDialog.show();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any result other than RESULT_OK is ignored completely, including the superclass call.
		if (resultCode == Activity.RESULT_OK) {
			
			switch (requestCode) {
				// Code 2 crops mFileTemp directly. Code 1 passes the returned data and mFileTemp
				// to request_code_gallery. Code 3 carries an image-path extra to upload.
				case 2:
					startCropImage(mFileTemp);
					break;
				
				case 1:
					request_code_gallery(mFileTemp, data);
					break;
					
				case 3:
					
					// Missing data or a missing image-path extra ends handling here, before any
					// dialog is shown and without the superclass call.
					if (data == null) {						
						return;
					}
					
					String path = data.getStringExtra("image-path");
					
					Log.d("xxx", String.valueOf(path));
					// Image was not saved
					if (path == null) {						
						return;
					}
					
					// Only the login hash goes in the request; the file path goes to the task
					// separately. This fragment acts as both the completion listener and the
					// progress listener.
					UpdateUserImageRequest request = new UpdateUserImageRequest();
					request.setHash(App.getPrefLogin().getHash());

					UpdateUserImageRequest kryptedRequest = (UpdateUserImageRequest) ObjectKryptFactory.kryptObject(request, null);
					App.showLoadingDialog(getActivity());
					userimage_task.updateUserImage(kryptedRequest, path, this, this);
				
					break;
				
			}
			
			// Reached for codes 1, 2 and unknown codes, and for code 3 only when an upload was
			// started.
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override
	public void onUpdateUserImageCompleted(UpdateUserImageResponse response, String url) {
		App.stopLoadingDialog();
		// Refetches the details so the picture shown comes from the server's data.
		doAfterViews();
		
	}
	
	@Override
	public void onProgress(int progress) {
		// Progress is only logged; nothing on screen shows it.
		Log.d("xxx", progress + " sellFragmetn");
	}
	
}
