package at.soltalor.krypto;

import at.soltalor.App;

import com.google.gson.Gson;

import java.lang.reflect.Field;

/**
 * Krypts the "hash" field of a request before it is sent. Only the hash changes, so a request
 * that was krypted before can get a plain hash again and be krypted once more.
 */
public class ObjectKryptFactory {

	private static Gson gson = new Gson();

	/**
	 * Returns a copy of request, of the same class, whose hash reads salt + ":" + the hash
	 * encrypted with that salt. A fresh salt is used on every call. A null key means the app's
	 * secret key. Every request passed here declares a String field "hash".
	 */
	public static Object kryptObject(Object request, String key) {
		Object copy = gson.fromJson(gson.toJson(request), request.getClass());
		try {
			Field field = request.getClass().getDeclaredField("hash");
			field.setAccessible(true);
			String hash = (String) field.get(copy);
			if (hash != null) {
				Krypto krypto = new Krypto(key == null ? App.getSecretKey() : key);
				String salt = krypto.generateSalt();
				field.set(copy, salt + ":" + krypto.encryptString(hash, salt));
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return copy;
	}

}
