package at.soltalor.retrofit;

import at.soltalor.App;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
* 
* Callback<T> to handle retrofit Callback and handle no internet easy
* 
*/
public abstract class  MyCallback<T> implements Callback<T> {
	 
    /**
     * Every failed request of any kind goes to the app-wide internet error handler; subclasses
     * only implement success.
     */
    @Override
    public void failure(RetrofitError error) {
    	App.internetError();
    }
 
    @Override
    public abstract void success(T t, Response response);
 
}
