/*
 * Base class whose toString serializes the runtime object's fields to JSON with Gson.
 */
package at.soltalor.retrofit;

import com.google.gson.Gson;

public class ReqToGson {
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
