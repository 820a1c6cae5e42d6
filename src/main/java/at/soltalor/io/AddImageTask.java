/*
 * Uploads an image request to urlString in the background, then fetches the AddImageResponse and
 * hands it, with the URL, to a listener on the UI thread. Server.getAddImage runs only after
 * ServerLI.postData returns without an exception. A failure makes the method call itself again
 * until the counter reaches its limit, then it shows a timeout toast.
 */
package at.soltalor.io;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import at.soltalor.App;
import at.soltalor.gson.AddImageRequest;
import at.soltalor.gson.AddImageResponse;
import at.soltalor.io.hb.ServerLI;
import at.soltalor.utils.UIThread;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.Hashtable;

@EBean
public class AddImageTask {
	
	@RootContext
	Context context;
	
	private AddImageRequest repeatrequest;
	private String repeatUrl;
	private AddImageCompleteListener repeatlistener;
	private ServerLI.ServerProgressListener repeatprogresslistener;
	/**
	 * Failure counter for this instance, set back to 0 by a successful upload.
	 */
	private int count = 0;

	public interface AddImageCompleteListener {
		public void onAddImageItemCompleted(AddImageResponse result,String url);
	}
	

	@Background
	public void doAddImage(AddImageRequest addimagerequest,String urlString,AddImageCompleteListener listener,ServerLI.ServerProgressListener progresslistener){
		this.repeatrequest = addimagerequest;
		this.repeatUrl = urlString;
		this.repeatlistener = listener;
		this.repeatprogresslistener = progresslistener;

	    Gson gson = new Gson();
	    String toJson = gson.toJson(addimagerequest);
	    
    	Hashtable<String, String> params = new Hashtable<String,String>();
    	// The whole request is sent as one JSON string under the form key addImage.
    	params.put("addImage", toJson);
	    try {
			Log.d("xxx", urlString+" BUg");
		    ServerLI.postData("", params,"image", urlString, progresslistener);
			updateUI(Server.getAddImage(addimagerequest),urlString, listener);
			count = 0;
		} catch (Exception e) {
			// retry the upload up to five times before giving up
			if(count < 5){
				// The retry repeats this call's own upload, whatever a later call has stored since.
				doAddImage(addimagerequest, urlString, listener, progresslistener);
			}else{
				UIThread.toast(context, "Timeout, Bitte erneut versuchen",Toast.LENGTH_LONG);
				App.stopLoadingDialog();
			}
			// The retry check reads count before this increment, so a failure seen at 4 still
			// retries and one seen at 5 gives up. Nothing resets the counter after giving up, so a
			// later failing call also gives up at once unless an upload succeeded in between.
			count++;
			
			
			Log.d("xxx", e.toString()+" Here");
			e.printStackTrace();
		}
	    

	}
	
	@UiThread
	public void updateUI(AddImageResponse response,String urlString, AddImageCompleteListener listener){
		// A null listener is replaced by the context when the context implements
		// AddImageCompleteListener. Otherwise the callback below throws NullPointerException.
		if(listener == null && context instanceof AddImageCompleteListener){
			listener = (AddImageCompleteListener) context;
		}
		listener.onAddImageItemCompleted(response,urlString);					
	}
}
