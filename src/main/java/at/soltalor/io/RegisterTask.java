/*
 * Sends a registration request to Server on a background thread and delivers the
 * GetRegisterResponse on the UI thread. It goes to the given listener, or to the host context if
 * no listener is given and the context implements RegisterCompleteListener. No response code is
 * checked and nothing is retried.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.gson.GetRegisterRequest;
import at.soltalor.gson.GetRegisterResponse;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class RegisterTask {
    public interface RegisterCompleteListener{
        void onRegisterCompleted(GetRegisterResponse response);
    }

    @RootContext
    Context context;

    @UiThread
    public void updateUI(GetRegisterResponse response, RegisterCompleteListener listener) {
        if(listener == null && context instanceof RegisterCompleteListener)
            ((RegisterCompleteListener)context).onRegisterCompleted(response);
        else
            listener.onRegisterCompleted(response);
    }

    @Background
    public void doReg(GetRegisterRequest request, RegisterCompleteListener listener) {
        //send request to server
        GetRegisterResponse response = Server.getRegister(request);

        // Called on the background thread; updateUI is annotated @UiThread, so the callback runs
        // on the UI thread.
        updateUI(response, listener);
    }
}
