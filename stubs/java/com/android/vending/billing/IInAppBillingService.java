// Stand-in for the Play Store's In-app Billing service (API version 3). It answers unpaid: no
// purchase is owned and the buy intent never completes a purchase. Only a test's own call
// (Stub.addPurchase) makes a product owned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * The store itself, in this process: hand an instance to the activity's service connection
     * (as the binder) and asInterface gives it back.
     */
    class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        private static final int RESULT_OK = 0;
        private static final int RESULT_DEVELOPER_ERROR = 5;
        private static final int RESULT_ITEM_NOT_OWNED = 8;
        /**
         * Every SKU gets this one price, where the store gives the price set for each product.
         */
        private static final String PRICE = "0.99 \u20ac";

        private final Context context;
        // purchase token -> purchase data (JSON)
        private final Map<String, String> purchases = new LinkedHashMap<>();

        /**
         * Takes a Context, unlike the AIDL-generated Stub, which is abstract and has a no-argument
         * constructor.
         */
        public Stub(Context context) {
            this.context = context.getApplicationContext();
            attachInterface(this, DESCRIPTOR);
        }

        /** A binder of another process is not served here: null. */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** For a test's own use only: makes the product owned and returns its purchase token. */
        public synchronized String addPurchase(String packageName, String sku) {
            String token = UUID.randomUUID().toString();
            try {
                purchases.put(token, new JSONObject().put("packageName", packageName).put("productId", sku)
                        .put("purchaseToken", token).put("purchaseTime", System.currentTimeMillis()).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return token;
        }

        /** Lists each asked SKU with a title of the form "Name (app)" and a price. */
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle result = new Bundle();
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus == null) {
                result.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                return result;
            }
            ArrayList<String> details = new ArrayList<>();
            try {
                for (String sku : skus) {
                    String name = sku.substring(sku.lastIndexOf('.') + 1);
                    name = name.isEmpty() ? sku : Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("title", name + " (" + packageName + ")").put("price", PRICE).toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        /**
         * There is no store screen here: the buy intent is a broadcast that nothing answers, so no
         * purchase result ever comes back.
         */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent intent = new Intent("com.android.vending.billing.PURCHASE").setPackage(packageName).putExtra("productId", sku);
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases.values()));
            return result;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return purchases.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
        }
    }
}
