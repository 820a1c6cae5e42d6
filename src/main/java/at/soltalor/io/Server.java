/*
 * Sends the app's server requests as HTTP POSTs and turns each JSON reply into a typed object.
 * Each public wrapper passes a fixed method string, its request object and a reply class to
 * getJSON. getJSON serializes the request with the shared Gson, and serverCall posts it as one
 * URL-encoded form field named after the method. The returned stream is then parsed into the reply
 * class. getJSON turns any failure into a null result, while getJSONSerial lets exceptions
 * through. serverCall reads the static context field for its failure toast, and
 * serverCallSimpleGet is a separate GET whose outcome is discarded.
 */
package at.soltalor.io;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import at.soltalor.App;
import at.soltalor.gson.AddAdvertRequest;
import at.soltalor.gson.AddAdvertResponse;
import at.soltalor.gson.AddAnswerRequest;
import at.soltalor.gson.AddAnswerResponse;
import at.soltalor.gson.AddBidRequest;
import at.soltalor.gson.AddBidResponse;
import at.soltalor.gson.AddImageRequest;
import at.soltalor.gson.AddImageResponse;
import at.soltalor.gson.AddMessageRequest;
import at.soltalor.gson.AddMessageResponse;
import at.soltalor.gson.AddObservedAdvertRequest;
import at.soltalor.gson.AddObservedAdvertResponse;
import at.soltalor.gson.AddOfferRequest;
import at.soltalor.gson.AddOfferResponse;
import at.soltalor.gson.AddQuestionRequest;
import at.soltalor.gson.AddQuestionResponse;
import at.soltalor.gson.AddUserRatingRequest;
import at.soltalor.gson.AdvertFromIdRequest;
import at.soltalor.gson.BuyAdvertRequest;
import at.soltalor.gson.BuyAdvertResponse;
import at.soltalor.gson.ConfirmBidRequest;
import at.soltalor.gson.ConfirmBidResponse;
import at.soltalor.gson.ConfirmOfferRequest;
import at.soltalor.gson.ConfirmOfferResponse;
import at.soltalor.gson.GetAdvertDetailsRequest;
import at.soltalor.gson.GetAdvertDetailsResponse;
import at.soltalor.gson.GetAdvertsRequest;
import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.gson.GetCategoriesRequest;
import at.soltalor.gson.GetCategoriesResponse;
import at.soltalor.gson.GetMessageRequest;
import at.soltalor.gson.GetMessageResponse;
import at.soltalor.gson.GetRegisterRequest;
import at.soltalor.gson.GetRegisterResponse;
import at.soltalor.gson.GetSpecialAdvertRequest;
import at.soltalor.gson.GetUserAdvertDetailsRequest;
import at.soltalor.gson.GetUserAdvertDetailsResponse;
import at.soltalor.gson.GetUserAdvertsRequest;
import at.soltalor.gson.GetUserDetailsRequest;
import at.soltalor.gson.GetUserDetailsResponse;
import at.soltalor.gson.HashTagRequest;
import at.soltalor.gson.HashTagResponse;
import at.soltalor.gson.LoginRequest;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.NotificationRequest;
import at.soltalor.gson.NotificationResponse;
import at.soltalor.gson.RemoveAdvertRequest;
import at.soltalor.gson.RemoveAdvertResponse;
import at.soltalor.gson.RemoveImagesRequest;
import at.soltalor.gson.RemoveImagesResponse;
import at.soltalor.gson.RemoveQuestionRequest;
import at.soltalor.gson.RemoveQuestionResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.gson.ReportRequest;
import at.soltalor.gson.ReportResponse;
import at.soltalor.gson.ResetAdvertRequest;
import at.soltalor.gson.ResetAdvertResponse;
import at.soltalor.gson.ResetPasswordRequest;
import at.soltalor.gson.ResetPasswordResponse;
import at.soltalor.gson.SetEmailNotificationRequest;
import at.soltalor.gson.SetEmailNotificationResponse;
import at.soltalor.gson.UpdateAdvertRequest;
import at.soltalor.gson.UpdateAdvertResponse;
import at.soltalor.gson.UpdateUserImageRequest;
import at.soltalor.gson.UpdateUserImageResponse;
import at.soltalor.model.Advert;
import at.soltalor.utils.LogInputStream;
import at.soltalor.utils.UIThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Server {

	/**
	 * Built once when the class loads from "Android " plus the Build.VERSION.RELEASE string, and
	 * given to every AndroidHttpClient this class creates.
	 */
	public static final String userAgent = "Android " + Build.VERSION.RELEASE;
	
	/**
	 * Static and assigned from outside this class; serverCall uses it only for the failure toast,
	 * so it is null until a caller sets it.
	 */
	public static Context context;

	/**
	 * One shared instance writes request JSON in getJSON and reads replies in both getJSON and
	 * getJSONSerial; Gson instances are thread-safe, so background tasks may run these calls
	 * concurrently.
	 */
	private static Gson gson = new Gson();
	
	
	/**
	 * Like every wrapper here, this returns whatever getJSON produced, so a null return means the
	 * request, the connection or the parse failed, and callers have to check for null before
	 * reading it.
	 */
	public static GetCategoriesResponse getCategories(GetCategoriesRequest r) {
		GetCategoriesResponse response = null;
		response = (GetCategoriesResponse) getJSON("getCategories", r, GetCategoriesResponse.class);
		
		return response;
	}
	
	/**
	 * Posts the getSpecialAdverts method but parses into the same GetAdvertsResponse type as
	 * getAdverts and the user advert lists.
	 */
	public static GetAdvertsResponse getSpecial(GetSpecialAdvertRequest r) {
		GetAdvertsResponse response = null;
		response = (GetAdvertsResponse) getJSON("getSpecialAdverts", r, GetAdvertsResponse.class);
		
		return response;		
	}
	
	public static GetAdvertsResponse getAdverts(GetAdvertsRequest r) {
		GetAdvertsResponse response = null;
		response = (GetAdvertsResponse) getJSON("getAdverts", r, GetAdvertsResponse.class);
		
		return response;		
	}
	
	/**
	 * Parses the reply directly into the Advert model class rather than into a Response type.
	 */
	public static Advert getAdvertFromId(AdvertFromIdRequest r) {
		Advert response = null;
		response = (Advert) getJSON("getAdvert", r, Advert.class);
		
		return response;
	}
	
	public static GetAdvertDetailsResponse getAdvertDetails(GetAdvertDetailsRequest r) {
		GetAdvertDetailsResponse response = null;
		response = (GetAdvertDetailsResponse) getJSON("getAdvertDetails", r, GetAdvertDetailsResponse.class);
		
		return response;		
	}
	
	/**
	 * The POST body and the log carry the string given to getJSON, not the Java method name; here
	 * that string is register.
	 */
	public static GetRegisterResponse getRegister(GetRegisterRequest r) {
		GetRegisterResponse response = null;
		response = (GetRegisterResponse) getJSON("register", r, GetRegisterResponse.class);
		
		return response;		
	}
	
	public static ResetPasswordResponse resetPassword(ResetPasswordRequest r) {
		ResetPasswordResponse response = null;
		response = (ResetPasswordResponse) getJSON("resetPassword", r, ResetPasswordResponse.class);
		
		return response;			
	}
	
	/**
	 * The server method string is buyProduct, not buyAdvert.
	 */
	public static BuyAdvertResponse buyAdvert(BuyAdvertRequest r) {
		BuyAdvertResponse response = null;
		response = (BuyAdvertResponse) getJSON("buyProduct", r, BuyAdvertResponse.class);
		
		return response;
	}
	
	public static AddOfferResponse addOffer(AddOfferRequest r) {
		AddOfferResponse response = null;
		response = (AddOfferResponse) getJSON("addOffer", r, AddOfferResponse.class);
		
		return response;
	}
	
	public static ResetAdvertResponse resetAdvert(ResetAdvertRequest r) {
		ResetAdvertResponse response = null;
		response = (ResetAdvertResponse) getJSON("resetAdvert", r, ResetAdvertResponse.class);

		return response;
	}
	
	public static UpdateUserImageResponse updateUserImage(UpdateUserImageRequest r) {
		UpdateUserImageResponse response = null;
		response = (UpdateUserImageResponse) getJSON("updateUserImage", r, UpdateUserImageResponse.class);	
		return response;
		
	}
	
	public static GetMessageResponse getMessage(GetMessageRequest r) {
		GetMessageResponse response = null;
		response = (GetMessageResponse) getJSON("getMessages", r, GetMessageResponse.class);
		
		return response;
		
	}
	
	public static AddMessageResponse addMessage(AddMessageRequest r) {
		AddMessageResponse response = null;
		response = (AddMessageResponse) getJSON("addMessage", r, AddMessageResponse.class);
		
		return response;	
		
	}
	
	/**
	 * AddUserRatingResponse is written with its full package because it is not imported above.
	 */
	public static at.soltalor.gson.AddUserRatingResponse addUserRating(AddUserRatingRequest r) {
		
		at.soltalor.gson.AddUserRatingResponse response = null;
		response = (at.soltalor.gson.AddUserRatingResponse) getJSON("addUserRating", r, at.soltalor.gson.AddUserRatingResponse.class);
		
		return response;
		
	}
	public static AddObservedAdvertResponse addObservedAdvert(AddObservedAdvertRequest r) {
		AddObservedAdvertResponse response = null;
		response = (AddObservedAdvertResponse) getJSON("addObservedAdvert", r, AddObservedAdvertResponse.class);
		
		return response;
	}
	
	/**
	 * Reuses the add request and response types, so the same request shape is sent and the same
	 * reply shape is read; only the method string removeObservedAdvert differs.
	 */
	public static AddObservedAdvertResponse removeObservedAdvert(AddObservedAdvertRequest r) {
		AddObservedAdvertResponse response = null;
		response = (AddObservedAdvertResponse) getJSON("removeObservedAdvert", r, AddObservedAdvertResponse.class);
		
		return response;
	}
		
	public static ConfirmBidResponse confirmBid(ConfirmBidRequest r) {
		ConfirmBidResponse response = null;
		response = (ConfirmBidResponse) getJSON("confirmBid", r, ConfirmBidResponse.class);
		
		return response;		
	}
	
	
	public static SetEmailNotificationResponse setEmailNotification(SetEmailNotificationRequest r) {
		SetEmailNotificationResponse response = null;
		response = (SetEmailNotificationResponse) getJSON("setEmailNotification", r, SetEmailNotificationResponse.class);
		
		return response;		
	}
	
        public static UpdateAdvertResponse updateAdvert(UpdateAdvertRequest r) {
		UpdateAdvertResponse response = null;
		response = (UpdateAdvertResponse) getJSON("updateAdvert", r, UpdateAdvertResponse.class);
		
		return response;		
	}
        
        public static ConfirmOfferResponse confirmOffer(ConfirmOfferRequest r) {
		ConfirmOfferResponse response = null;
		response = (ConfirmOfferResponse) getJSON("confirmOffer", r, ConfirmOfferResponse.class);
		
		return response;		
	}
        
        public static RemoveImagesResponse removeImages(RemoveImagesRequest r) {
		RemoveImagesResponse response = null;
		response = (RemoveImagesResponse) getJSON("removeImages", r, RemoveImagesResponse.class);
		
		return response;		
	}
        
        public static RemoveAdvertResponse removeAdvert(RemoveAdvertRequest r) {
		RemoveAdvertResponse response = null;
		response = (RemoveAdvertResponse) getJSON("removeAdvert", r, RemoveAdvertResponse.class);
		
		return response;		
	}
	
        public static NotificationResponse getNotify(NotificationRequest r) {
		NotificationResponse response = null;
		response = (NotificationResponse) getJSON("getNotifications", r, NotificationResponse.class);
		
		return response;
	}

	public static LoginResponse getLogin(LoginRequest r) {
		LoginResponse response = null;
		response = (LoginResponse) getJSON("login", r, LoginResponse.class);
		
		return response;
	}
	
	public static AddBidResponse addBid(AddBidRequest r) {
		AddBidResponse response = null;
		
		response = (AddBidResponse) getJSON("addBid", r, AddBidResponse.class);
		
		return response;
	}
	
	/**
	 * The Java name carries a do prefix, but the posted method string is plain addQuestion.
	 */
	public static AddQuestionResponse doAddQuestion(AddQuestionRequest r) {
		AddQuestionResponse response = null;
		response = (AddQuestionResponse) getJSON("addQuestion", r, AddQuestionResponse.class);
		
		return response;
	}

	public static RemoveQuestionResponse removeQuestion(RemoveQuestionRequest r) {
		RemoveQuestionResponse response = null;
		response = (RemoveQuestionResponse) getJSON("removeQuestion", r, RemoveQuestionResponse.class);
		
		return response;
	}
	
	/**
	 * The posted method string is answerQuestion.
	 */
	public static AddAnswerResponse doAddAnswer(AddAnswerRequest r) {
		AddAnswerResponse response = null;
		response = (AddAnswerResponse) getJSON("answerQuestion", r, AddAnswerResponse.class);
		
		return response;
	}
	
	/**
	 * The posted method string is report.
	 */
	public static ReportResponse setReport(ReportRequest r) {
		ReportResponse response = null;
		response = (ReportResponse) getJSON("report", r, ReportResponse.class);
		
		return response;
	}
	
	public static GetUserDetailsResponse getUserDetails(GetUserDetailsRequest r) {
		GetUserDetailsResponse response = null;
		response = (GetUserDetailsResponse) getJSON("getUserDetails", r, GetUserDetailsResponse.class);
		
		return response;	
	}
	
	public static AddAdvertResponse getAddAdvert(AddAdvertRequest r) {
		AddAdvertResponse response = null;
		response = (AddAdvertResponse) getJSON("addAdvert", r, AddAdvertResponse.class);
		
		return response;		
		
	}

        public static AddImageResponse getAddImage(AddImageRequest r) {
		AddImageResponse response = null;
		response = (AddImageResponse) getJSON("addImage", r, AddImageResponse.class);
		
		return response;		
		
	}

	
	/**
	 * Renewal replies are parsed as LoginResponse; the task classes copy its hash into the stored
	 * login and into the request they resend.
	 */
	public static LoginResponse getRenewHash(RenewHashRequest r) {
		LoginResponse response = null;

		response = (LoginResponse) getJSON("renewHash", r, LoginResponse.class);
		
		return response;
	}
	
	public static GetAdvertsResponse getUserAdverts(GetUserAdvertsRequest r) {
		GetAdvertsResponse response = null;
		response = (GetAdvertsResponse) getJSON("getUserAdverts", r, GetAdvertsResponse.class);
		
		return response;
		
	}

	/**
	 * This and getObservedAdverts reuse GetUserAdvertsRequest and GetAdvertsResponse and differ
	 * from getUserAdverts only in the method string.
	 */
	public static GetAdvertsResponse getUserBidsAdverts(GetUserAdvertsRequest r) {
		GetAdvertsResponse response = null;
		response = (GetAdvertsResponse) getJSON("getUserBidsAdverts", r, GetAdvertsResponse.class);
		
		return response;
		
	}
	public static GetAdvertsResponse getObservedAdverts(GetUserAdvertsRequest r) {
		GetAdvertsResponse response = null;
		response = (GetAdvertsResponse) getJSON("getObservedAdverts", r, GetAdvertsResponse.class);
		
		return response;
		
	}
	
	public static GetUserAdvertDetailsResponse getUserAdvertDetails(GetUserAdvertDetailsRequest r) {
		GetUserAdvertDetailsResponse response = null;
		response = (GetUserAdvertDetailsResponse) getJSON("getUserAdvertDetails", r, GetUserAdvertDetailsResponse.class);
		
		return response;		
	}
	
	/**
	 * The posted method string is searchTags.
	 */
	public static HashTagResponse getHashTags(HashTagRequest r) {
		HashTagResponse response = null;
		response = (HashTagResponse) getJSON("searchTags", r, HashTagResponse.class);
		
		return response;		
	}
	
                                    
	/**
	 * Like getJSON, but the outgoing JSON is written by a Gson with serializer registered for r's
	 * runtime class. serializer must be an adapter type Gson accepts, or registerTypeAdapter throws
	 * IllegalArgumentException. The reply is still read by the shared plain gson. There is no
	 * catch here, so any exception reaches the caller after the finally block has cleaned up.
	 */
	public static Object getJSONSerial(String method, Object r, Object serializer, Class<?> cl) {
		Object response = null;
		AndroidHttpClient httpclient = null;
		InputStreamReader isr = null;
		try {

			// A new client per call; the finally block closes it on success and failure alike, as
			// AndroidHttpClient expects.
			httpclient = AndroidHttpClient.newInstance(userAgent);

			// Built per call because the adapter is registered only for this request's runtime
			// class; registering it on the shared gson would change every later request of that
			// class.
			Gson gsonConv = new GsonBuilder().
			registerTypeAdapter(r.getClass(), serializer).
			create();
		
			String json = gsonConv.toJson(r);

			JSONObject.quote(json);
			// The body carries the hash and sign-in data, so it is logged only in debug builds.
			if (App.isDebug()) {
				Log.d("xxx", json);
			}
			
			// serverCall returns null instead of throwing after a network failure, and that null
			// then reaches Gson on the next line.
			isr = serverCall(httpclient, method, json);
			
			// The reply is read with the shared gson, not gsonConv, so the custom serializer never
			// applies to the response.
			response = gson.fromJson(isr, cl);
			
		}
		

		finally {
			// isr is null when an exception came before serverCall returned or when serverCall
			// failed, so close is skipped then.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d("xxx", e.toString());
				}
			}
			if (httpclient != null)
				httpclient.close();		
		}		
		
		return response;
		
	}

	/**
	 * Serializes r with the shared gson, posts it under the given method string and parses the
	 * reply into cl, returning it as Object for the wrapper to cast. Any exception, whether from
	 * the network, a null reader or a reply that does not match cl, ends in the empty catch, so a
	 * caller sees every failure only as null.
	 */
	public static Object getJSON(String method, Object r, Class<?> cl) {
		Object response = null;
		InputStreamReader isr = null;
		AndroidHttpClient httpclient = null;
		try {

			httpclient = AndroidHttpClient.newInstance(userAgent);

			// A null r serializes to the JSON literal null, which is still posted.
			String json = gson.toJson(r);

			if (App.isDebug()) {
				// In debug builds this logs, for example, TO ?login= followed by the request JSON.
				Log.d("xxx", "TO ?" + method +"="  + json) ;
			}
			isr = serverCall(httpclient, method, json);
			
			// When serverCall failed, isr is null and Gson's reader throws a NullPointerException,
			// which the catch below turns into a null result after serverCall has already shown
			// its toast.
			response = gson.fromJson(isr, cl);
			
		}
		catch (Exception e) {
			// any failure yields a null response
		}

		finally {
			// The reader is closed before the client that produced its stream; a failed close is
			// only printed.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpclient != null) {
				httpclient.close();	
			}
		}
		return response;
		
	}
	
	/**
	 * Builds one POST to App.getBaseUrl() whose form body holds a single pair named after the
	 * method, with the JSON as its value, URL-encoded as UTF-8. For method login and JSON {"a":1}
	 * the body is login=%7B%22a%22%3A1%7D. Returns a reader over the reply body, or null on
	 * failure; the caller closes it.
	 */
	private static InputStreamReader serverCall(AndroidHttpClient httpclient, String method,
			String json) {		
		
		// The method string is logged at info level in every build; the JSON only in debug builds.
		Log.i(App.TAG, "Server Call: method = " + method); 
		if (App.isDebug()) {
			Log.i(App.TAG, "Server Call: json = " + json);
		}

		HttpPost httppost = new HttpPost(App.getBaseUrl());

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(method, json));
		
		InputStreamReader reader = null;

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			httppost.setEntity(entity);

			// Runs synchronously on the calling thread, so the wrappers must be called off the
			// main thread, where Android would throw NetworkOnMainThreadException; the task
			// classes call them from their background methods.
			HttpResponse resp = httpclient.execute(httppost);

			// The body is read whatever the HTTP status is, so a reply that is not the expected
			// JSON fails later in Gson.
			InputStream is = resp.getEntity().getContent();

			if (App.isDebug()) {
				is = new LogInputStream(is);
			}

			// No charset is given, so the platform default is used, which is UTF-8 on Android.
			reader = new InputStreamReader(is);
		} catch (UnsupportedEncodingException e) {
			// Leaves reader null, so the caller gets null without any toast.
			Log.e(App.TAG, "serverCall: UnsupportedEncodingException: " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			// On a network failure the loading dialog is stopped and a long toast is shown through
			// UIThread with the static context, then null is returned.
			App.stopLoadingDialog();
			UIThread.toast(context, "Laden fehlgeschlagen !", Toast.LENGTH_LONG);
			Log.e(App.TAG, "serverCall: IOException: " + e.toString()); 
			e.printStackTrace();
		} 
		return reader;
	}
	
	/**
	 * Sends a GET to App.getServerUrl() plus the given path; this base is not the POST base
	 * App.getBaseUrl(). The response is neither read nor returned and I/O errors are ignored, so
	 * the caller learns nothing about the outcome.
	 */
	public static void serverCallSimpleGet(String url)  {		
		
		Log.i(App.TAG, "Server Call: method = " + url); 

		AndroidHttpClient httpclient = AndroidHttpClient.newInstance(userAgent);
		
		HttpGet httpget = new HttpGet(App.getServerUrl() + url);

		try {
			// The client is closed in the finally block whether execute succeeded or threw.
			httpclient.execute(httpget);
		} catch (IOException e) { 
			// do nothing 
		} finally {
			if (httpclient != null) {
				httpclient.close();
			}
		}
	}
	
}
