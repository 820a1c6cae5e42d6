/*
 * Reverse-geocodes a Location into a one-line address on a background thread and delivers the text
 * to a listener on the UI thread. getAdressLocation builds the text and then calls updateUI. When
 * no listener is given, updateUI uses the root context as the listener. The threading annotations
 * take effect through the GetAdressLocationTask_ subclass.
 */
package at.soltalor.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import java.io.IOException;
import java.util.List;

@EBean
public class GetAdressLocationTask {

    @RootContext
    Context context;

    @Background
    public void getAdressLocation(Location loc, AdressLocationListener listener) {

        // This error text is kept when the geocoder throws IOException or returns no result.
        String addressText = "Fehler beim beziehen der Position";
        Geocoder gcd = new Geocoder(context);
        List<Address> list = null;


        try {
           list= gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
          // No result keeps the error text
          if (list != null && !list.isEmpty()) {
          Address address = list.get(0);
          addressText = String.format("%s, %s %s",
                        address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
                        address.getLocality(),
                        address.getPostalCode());
          }

        } catch (IOException e) {
            e.printStackTrace();
        }

  updateUI(addressText,listener);
    }

    @UiThread
    public void updateUI(String addressText, AdressLocationListener listener) {
        AdressLocationListener target = listener;
        // Falls back to the context only when no listener was passed and the context implements
        // the interface.
        if (listener == null && context instanceof AdressLocationListener) {
            target = (AdressLocationListener) context;
        }
        target.onGetAdressLocationCompleted(addressText);
    }

    public interface AdressLocationListener {
        void onGetAdressLocationCompleted(String addressText);
    }

}
