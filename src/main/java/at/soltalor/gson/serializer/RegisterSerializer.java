/*
 * Gson serializer that writes a GetRegisterRequest as a JSON object with salt, timestamp, username
 * and signature, added in that order; each value goes through the context, so any adapter
 * registered for its type is applied.
 */
package at.soltalor.gson.serializer;

import at.soltalor.gson.GetRegisterRequest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class RegisterSerializer  implements JsonSerializer<GetRegisterRequest>{

	@Override
	public JsonElement serialize(GetRegisterRequest obj, Type type, JsonSerializationContext context) {
		JsonObject object = new JsonObject();
		object.add("salt", context.serialize(obj.getSalt()));
		object.add("timestamp", context.serialize(obj.getTimestamp()));
		object.add("username", context.serialize(obj.getUsername()));
		object.add("signature", context.serialize(obj.getSignature()));
		return object;
	}

}
