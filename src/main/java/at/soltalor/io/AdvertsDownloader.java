/*
 * Downloads adverts from Server in a background call and passes the response to the MainActivity
 * root context in a UI call. There is no listener parameter, so results go only to that activity.
 */
package at.soltalor.io;

import at.soltalor.MainActivity;
import at.soltalor.gson.GetAdvertsRequest;
import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.model.Advert;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.ArrayList;

@EBean
public class AdvertsDownloader
{
    
    /**
     * Typed as MainActivity, so the root context this bean is bound to has to be that activity.
     */
    @RootContext
    MainActivity context;
    
    @Background
    public void downloadAdverts(GetAdvertsRequest req)
    {
        updateUI(Server.getAdverts(req));
    }
    
    @UiThread
    public void updateUI(GetAdvertsResponse resp)
    {
        // Calls the GetAdvertsResponse form of onAdvertsDownloadCompleted directly on the
        // activity.
        context.onAdvertsDownloadCompleted(resp);
    }
    
    /**
     * Four callbacks; onAdvertsDownloadCompleted is overloaded to take either the whole response
     * or an advert list.
     */
    public interface AdvertsDownloadListener {
        
        public void onNoAds(String textSearch);
        
        public void onAdvertsDownloadCompleted(ArrayList<Advert> resp);
        public void onAdvertsDownloadCompleted(GetAdvertsResponse resp);
        
        public void onClear();
   
    }

}
