/*
 * Keeps the JSON and signature exactly as the service gave them and reads only productId and
 * purchaseState from the JSON; getOriginalJson returns the text the signature covers.
 */
package com.brasavo.rummy.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, as the billing service reports it, with the signature that vouches for it.
 */
public class Purchase {
    String mItemType;
    String mSku;
    int mPurchaseState;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // The opt getters give "" and 0 for missing fields; only text that is not JSON throws.
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
        mSignature = signature;
    }

    public String getSku() { return mSku; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getOriginalJson() { return mOriginalJson; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
