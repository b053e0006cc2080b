/*
 * Parses one entry of the service's DETAILS_LIST into fields and keeps the raw JSON for toString;
 * only text that is not JSON throws.
 */
package com.brasavo.rummy.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing as the billing service describes it.
 */
public class SkuDetails {
    String mItemType;
    String mJson;
    String mSku;
    String mType;
    String mPrice;
    long mPriceAmountMicros;
    String mPriceCurrencyCode;
    String mTitle;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        // Missing keys give "" for the strings and 0 for the amount.
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        // Price in millionths of the currency unit, e.g. 1990000 for 1.99, while mPrice is the
        // formatted text.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public long getPriceAmountMicros() { return mPriceAmountMicros; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
    public String getTitle() { return mTitle; }

    @Override
    public String toString() { return "SkuDetails:" + mJson; }
}
