/*
 * Gives the annotated parent methods their threading: getAdressLocation runs the parent body on
 * BackgroundExecutor, and updateUI posts the parent body to a Handler. Each getInstance_ call
 * builds a new instance. init_ copies the context into the inherited context field, which the
 * parent uses for the Geocoder and for the listener fallback. A RuntimeException inside either
 * runnable is logged, not rethrown.
 */
package at.soltalor.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class GetAdressLocationTask_
    extends GetAdressLocationTask
{

    /**
     * The Handler binds to the looper of the thread that constructs this instance, so results
     * reach the UI thread only when the instance is built there.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private GetAdressLocationTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id) ;
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
    }

    public static GetAdressLocationTask_ getInstance_(Context context) {
        return new GetAdressLocationTask_(context);
    }

    /**
     * Replaces the context used by later geocoding and by the listener fallback.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final String addressText, final AdressLocationListener listener) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // Calling super runs the parent body directly instead of this override, so the
                    // call is not posted a second time.
                    GetAdressLocationTask_.super.updateUI(addressText, listener);
                } catch (RuntimeException e) {
                    Log.e("GetAdressLocationTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void getAdressLocation(final Location loc, final AdressLocationListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    // When the parent body calls updateUI, it reaches this class's override, which
                    // moves delivery from the background thread onto the Handler.
                    GetAdressLocationTask_.super.getAdressLocation(loc, listener);
                } catch (RuntimeException e) {
                    Log.e("GetAdressLocationTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
