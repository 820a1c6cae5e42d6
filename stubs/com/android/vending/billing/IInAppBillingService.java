/*
 * Stand-in for the in-app billing v3 AIDL interface IInAppBillingService (billing) and its Stub.
 * Only the calls the app makes are here. The store behind it is standin.billing.BillingService,
 * which runs in the app's process, so asInterface hands back the Stub itself.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	/**
	 * A Bundle with RESPONSE_CODE and, when it is 0 (OK), BUY_INTENT: the PendingIntent of the
	 * store's purchase screen for sku.
	 */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	/** RESPONSE_CODE 0 when the purchase with this token was owned and is now consumed. */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/**
	 * A Bundle with RESPONSE_CODE and the owned items: INAPP_PURCHASE_ITEM_LIST (product ids) and
	 * INAPP_PURCHASE_DATA_LIST (purchase JSON).
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	public abstract static class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service behind the binder. The stand-in store lives in this process only, so the
		 * binder must be its Stub; there is no proxy for another process.
		 */
		public static IInAppBillingService asInterface(IBinder obj) {
			return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
