/*
 * Stand-in for the store's in-app billing v3 service (billing), bound with the action
 * com.android.vending.billing.InAppBillingService.BIND. It answers unpaid: nothing is owned and no
 * purchase completes (the buy intent opens BuyActivity, which cancels). Only a test's own call to
 * setOwnedForTest makes an item owned.
 */
package standin.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

public class BillingService extends Service {

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_DEVELOPER_ERROR = 5;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Owned product id to its purchase token. */
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();

	/** Makes productId owned, as if it had been bought. For tests only. */
	public static void setOwnedForTest(String productId) {
		synchronized (owned) {
			owned.put(productId, "standin-" + UUID.randomUUID());
		}
	}

	/** Back to nothing owned. */
	public static void resetForTest() {
		synchronized (owned) {
			owned.clear();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle result = new Bundle();
			int check = checkRequest(apiVersion, type);
			if (check != RESULT_OK) {
				result.putInt("RESPONSE_CODE", check);
				return result;
			}
			synchronized (owned) {
				if (owned.containsKey(sku)) {
					result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
					return result;
				}
			}
			Intent buy = new Intent(BillingService.this, BuyActivity.class);
			PendingIntent buyIntent = PendingIntent.getActivity(BillingService.this, 0, buy,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putParcelable("BUY_INTENT", buyIntent);
			return result;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			if (apiVersion < 3)
				return RESULT_BILLING_UNAVAILABLE;
			synchronized (owned) {
				for (Map.Entry<String, String> item : owned.entrySet()) {
					if (item.getValue().equals(purchaseToken)) {
						owned.remove(item.getKey());
						return RESULT_OK;
					}
				}
			}
			return RESULT_ITEM_NOT_OWNED;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle result = new Bundle();
			int check = checkRequest(apiVersion, type);
			result.putInt("RESPONSE_CODE", check);
			if (check != RESULT_OK)
				return result;
			ArrayList<String> items = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (owned) {
				for (Map.Entry<String, String> item : owned.entrySet()) {
					items.add(item.getKey());
					data.add(purchaseData(packageName, item.getKey(), item.getValue()));
					// The stand-in store has no signing key.
					signatures.add("");
				}
			}
			result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
			result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return result;
		}
	};

	/** In-app items of billing API 3 and later only. */
	private static int checkRequest(int apiVersion, String type) {
		if (apiVersion < 3)
			return RESULT_BILLING_UNAVAILABLE;
		if (!"inapp".equals(type))
			return RESULT_DEVELOPER_ERROR;
		return RESULT_OK;
	}

	private static String purchaseData(String packageName, String productId, String purchaseToken) {
		try {
			return new JSONObject()
					.put("packageName", packageName)
					.put("productId", productId)
					.put("purchaseState", 0)
					.put("purchaseToken", purchaseToken)
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
