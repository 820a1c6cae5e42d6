/*
 * Fetches advert details from Server in a background call and delivers the response to a listener
 * in a UI call, with no hash renewal or resend. The AdvertDetailsDownloader_ subclass provides the
 * threads by overriding both annotated methods.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.gson.GetAdvertDetailsRequest;
import at.soltalor.gson.GetAdvertDetailsResponse;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class AdvertDetailsDownloader
{
    
    @RootContext
    Context context;
    
    @Background
    public void downloadAdvertDetails(GetAdvertDetailsRequest req, AdvertDetailsDownloadListener listener)
    {
        // On an AdvertDetailsDownloader_ instance this call reaches the override, which posts the
        // base updateUI to the handler.
        updateUI(Server.getAdvertDetails(req),listener);
    }
    
    @UiThread
    public void updateUI(GetAdvertDetailsResponse resp, AdvertDetailsDownloadListener listener)
    {
        // A null listener is replaced by the root context when that context implements
        // AdvertDetailsDownloadListener.
        if (listener == null && (context instanceof AdvertDetailsDownloadListener))
        {
            listener = (AdvertDetailsDownloadListener)context;
        }
        listener.onAdvertDetailsDownloadCompleted(resp);
    }
    
    public interface AdvertDetailsDownloadListener {
        
        public void onAdvertDetailsDownloadCompleted(GetAdvertDetailsResponse resp);
   
    }

}
