/*
 * Downloads categories on a background thread and delivers the response to a listener on the UI
 * thread. downloadCategories calls Server.getCategories and passes the result on to updateUI. When
 * no listener is given, updateUI falls back to the root Context.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.gson.GetCategoriesRequest;
import at.soltalor.gson.GetCategoriesResponse;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class CategoriesDownloader
{

    public interface CategoriesDownloadListener
    {
        public void onCategoriesDownloadCompleted(GetCategoriesResponse response);
    }

    @RootContext
    Context context;

    @Background
    public void downloadCategories(GetCategoriesRequest request, CategoriesDownloadListener listener)
    {
        // The response is forwarded as returned, with no check of its code.
        GetCategoriesResponse response = Server.getCategories(request);
        updateUI(response, listener);
    }

    @UiThread
    public void updateUI(GetCategoriesResponse response, CategoriesDownloadListener listener)
    {
        // If the Context does not implement CategoriesDownloadListener either, listener stays null
        // and the next line throws NullPointerException.
        if(listener == null)
        {
            if(context instanceof CategoriesDownloadListener)
            {
                listener = (CategoriesDownloadListener)context;
            }
        }

        listener.onCategoriesDownloadCompleted(response);
    }
}
