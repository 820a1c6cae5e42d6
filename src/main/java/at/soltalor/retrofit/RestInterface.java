/*
 * Retrofit interface for zip, city and street autocomplete lookups, each sent as a GET with query
 * parameters. Each method returns void and delivers its result asynchronously to the given
 * Callback.
 */
package at.soltalor.retrofit;

import at.soltalor.widgets.autocomplete.model.Autocomplete;
import at.soltalor.widgets.autocomplete.model.AutocompleteStreet;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RestInterface {

    /**
     * Street lookup also needs the zip.
     */
    @GET("/zip")
    public void getZip(@Query("term") String zip, @Query("country") String country, Callback<Autocomplete> callback);

    @GET("/city")
    public void getCity(@Query("term") String city, @Query("country") String country,Callback<Autocomplete> callback);

    /**
     * Street lookup also sends the zip; its results come back as AutocompleteStreet, not
     * Autocomplete.
     */
    @GET("/street")
    public void getStreet(@Query("zip") String zip, @Query("country") String country, @Query("term") String street,Callback<AutocompleteStreet> callback);


}
