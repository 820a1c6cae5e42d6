package at.soltalor.retrofit;

import at.soltalor.widgets.autocomplete.model.Autocomplete;
import at.soltalor.widgets.autocomplete.model.AutocompleteStreet;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Async Retrofit endpoints: each call returns at once and reports through its Callback.
 */
public interface RestInterface {

    /**
     * The second parameter is sent as the country query value. Street lookup also needs the zip.
     */
    @GET("/zip")
    public void getZip(@Query("term") String zip, @Query("country") String callback, Callback<Autocomplete> respo);

    @GET("/city")
    public void getCity(@Query("term") String city, @Query("country") String callbackC,Callback<Autocomplete> respo);

    @GET("/street")
    public void getStreet(@Query("zip") String zip, @Query("country") String country, @Query("term") String street,Callback<AutocompleteStreet> respo);


}
