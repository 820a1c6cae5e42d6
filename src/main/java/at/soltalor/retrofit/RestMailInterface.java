package at.soltalor.retrofit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Fields go in a form-encoded POST body. The result arrives asynchronously as a MailResponse.
 */
public interface RestMailInterface {

	/**
	 * @param mailto
	 * @param mailfrom
	 * @param mailfrom_name
	 * @param subject
	 * @param message
	 * @param callback
	 */
	@FormUrlEncoded
	@POST("/mail.php")
	public void sendMail(@Field("mailto") String mailto, @Field("mailfrom") String mailfrom, @Field("mailfrom_name") String mailfrom_name, @Field("subject") String subject, @Field("message") String message, Callback<MailResponse> callback);

}
