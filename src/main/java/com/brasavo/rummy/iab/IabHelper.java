/*
 * Binds the billing service in startSetup, which on connect checks version 3 support for in-app
 * items, records whether subscriptions are supported and then calls the setup listener. The
 * service handle is set only when the service connects, so purchases and queries need a finished
 * setup. A purchase goes through launchSubscriptionPurchaseFlow, which starts the store's screen;
 * the activity must pass its result to handleActivityResult, which parses, verifies and reports it
 * to the stored listener. queryInventoryAsync runs queryInventory on a new thread and posts the
 * outcome to the main looper. dispose unbinds and drops the pending purchase.
 */
package com.brasavo.rummy.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) for subscriptions: binds Google Play's billing service, queries what
 * is owned and what is sold, runs the purchase flow and verifies every purchase's signature with
 * the app's public key. Queries run off the main thread; every listener is called on the main
 * thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Codes from -1001 down are made here and never come from the billing service, so a caller can
     * tell a local failure from a store response by its sign.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Sent as the type argument of service calls; every purchase and query here uses SUBS, and
     * INAPP is used only for the setup support check.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * The application context, so the service binding is not tied to the context passed in.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Carries query results from the worker thread back to the main looper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected and again after a disconnect or dispose; purchase and query
     * calls use it without a null check.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Stays false until setup has checked; while false, launchSubscriptionPurchaseFlow refuses at
     * once.
     */
    private boolean mSubscriptionsSupported = false;
    /**
     * One purchase flow is tracked at a time: a new launch overwrites both the request code and
     * the listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * base64PublicKey is the app's public key from the developer console; purchases it does not
     * verify are refused.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context rather than the caller's.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Made before binding so dispose can unbind with the same connection object.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                String packageName = mContext.getPackageName();
                try {
                    // In-app support for version 3 gates the whole setup; any other code is
                    // reported as the setup result.
                    int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is only recorded, not reported: setup still succeeds
                    // without it, and later subscription calls then fail.
                    mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // A false return means the bind could not start, so the listener is called at once with
        // code 3; otherwise it waits for onServiceConnected.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Clearing the listener makes a late purchase result return false from handleActivityResult.
     */
    public void dispose() {
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // Checked before mService is touched.
        if (!mSubscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            // Asks with an empty developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_SUBS, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Request code and listener are stored only once the buy intent is ready, just before
            // the purchase screen starts.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // A blank fill-in intent and zero flags, so the store's intent is sent unchanged.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the purchase screen's result; false when requestCode is not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False lets the caller offer the result elsewhere; the listener is cleared before it is
        // called so each flow reports once.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A result without RESPONSE_CODE counts as success, as getResponseCode reads it.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Outcomes: RESULT_OK with code 0 goes on to parse and verify; RESULT_OK with another code
        // reports that code, e.g. 1 gives IabResult(1, ...); RESULT_CANCELED reports -1005; any
        // other result code reports -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsed before verifying, so the failure message can name the SKU.
                purchase = new Purchase(ITEM_TYPE_SUBS, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, dataSignature)) {
                // The parsed purchase is still passed on a failed check, so callers must look at
                // the result, not at whether a purchase is present.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Owned subscriptions, and with querySkuDetails the details of moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        // Each call starts its own thread; concurrent queries are not serialized.
        new Thread(new Runnable() {
            public void run() {
                // Starts as success and is replaced by the exception's result; inv stays null on
                // failure.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                final IabResult resultF = result;
                final Inventory invF = inv;
                // Posting makes the listener run on the main thread whatever thread did the query.
                mMainHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(resultF, invF);
                    }
                });
            }
        }, "IabHelper query").start();
    }

    /**
     * Blocking: it calls the service directly, so it must not run on the main thread.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inv = new Inventory();
        try {
            // Reads only the lists in this one reply; no continuation token is followed.
            Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_SUBS, null);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned subscriptions).");
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are parallel: signature i vouches for data i. A single bad signature
            // fails the whole query instead of skipping that purchase.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                if (!verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    throw new IabException(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).");
                }
                inv.addPurchase(new Purchase(ITEM_TYPE_SUBS, purchaseDataList.get(i), signatureList.get(i)));
            }
            // Details are fetched only with the flag set and a non-empty SKU list; otherwise the
            // inventory holds purchases only.
            if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
                Bundle querySkus = new Bundle();
                // Copied into an ArrayList because the bundle takes that type.
                querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_SUBS, querySkus);
                response = getResponseCode(skuDetails);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying prices of items).");
                }
                // One JSON string per product in the reply.
                for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
                    inv.addSkuDetails(new SkuDetails(ITEM_TYPE_SUBS, json));
                }
            }
        } catch (RemoteException e) {
            // Both failure types become IabException with a helper code, so queryInventoryAsync
            // has a single catch.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inv;
    }

    private static int getResponseCode(Bundle b) {
        // A null bundle or a missing key gives 0; any Number is accepted, e.g. a Long 7 gives 7;
        // any other type gives -1002.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Number) return ((Number) o).intValue();
        Log.e(TAG, "Unexpected type for bundle response code: " + o.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * True when signature is the SHA1withRSA signature of signedData under the app's public key.
     */
    boolean verifyPurchase(String signedData, String signature) {
        // Any empty input fails before the key is touched.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The key is decoded from base64 X.509 form on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The text is encoded with the platform's default charset before hashing.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase verification failed.");
            return false;
        }
    }
}
