// Stand-in for Google Play's in-app billing service (a billing service is not rebuilt here). It
// answers unpaid: nothing is owned, the requested subscriptions are listed with a price of 1.99 EUR
// a month, and its purchase screen never completes a purchase.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InAppBillingService extends Service {
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    static final long MICROS_A_MONTH = 1990000;
    private static final Pattern MONTHS = Pattern.compile("\\.(\\d+)months?$");

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only API version 3 is reported as supported here; Google Play's service also accepts
            // later versions of this API.
            return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                Matcher m = MONTHS.matcher(sku);
                // Ids without a trailing months count are left out, whereas Play answers for any
                // product registered for the app.
                if (!m.find()) continue;
                long micros = MICROS_A_MONTH * Integer.parseInt(m.group(1));
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("price", String.format(Locale.US, "€%.2f", micros / 1e6))
                        .put("price_amount_micros", micros).put("price_currency_code", "EUR")
                        .put("title", "No ads, " + m.group(1) + " month(s)").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // Any sku gets a buy intent with code 0, where Play refuses items it does not offer.
            Intent screen = new Intent(InAppBillingService.this, PurchaseActivity.class).putExtra("sku", sku);
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, screen, PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The purchase screen: the buyer cannot pay here, so it always comes back cancelled. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            finish();
        }
    }
}
