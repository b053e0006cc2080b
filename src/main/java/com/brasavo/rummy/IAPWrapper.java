/*
 * Thin layer over RummyIABController for the native game. Queries and activity results pass
 * straight through. buySubscription and restore run on the main looper and send each status update
 * to native code through JNICallbacks.callbackIntString together with the caller's callback id.
 * getInfo turns store SKU details into a ProductInfo with a two-decimal price string. onDestroy
 * sets the controller to null, so it must be the last call made on an instance.
 */
package com.brasavo.rummy;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brasavo.rummy.iab.RummyIABController;
import com.brasavo.rummy.iab.SkuDetails;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class IAPWrapper {
    public static final String TAG = IAPWrapper.class.getName();

	private RummyIABController mIAB = null;

	public IAPWrapper( AppActivity gameActivity ) {
		mIAB = new RummyIABController( gameActivity );
	}

	public void getPurchasedItems(RummyIABController.IABListener iabListener) {
		mIAB.getPurchasedItems(iabListener);
	}

	/**
	 * Returns the controller's answer so the host can tell whether it consumed the result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		return mIAB.onActivityResult(requestCode, resultCode, intent);
	}
    
    public void onDestroy() {
        mIAB.onDestroy();
        mIAB = null;
    }
    
	public String getSubscriptionPrice(int months) {
		return mIAB.getSubscriptionPrice(months);
	}
    
	/**
	 * The listener may be called more than once, and every status update is sent to native code
	 * with the same callbackId.
	 */
	public void buySubscription(final int months, final int callbackId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mIAB.buySubscription(months, new RummyIABController.IABListener() {
					@Override
					public void statusUpdate(int status, String content) {
						Log.d(TAG, "buySubscription " + status + " " + content);
						JNICallbacks.callbackIntString(status, content, callbackId);
					}
				});
            }
        });
    }
    
	public void restore(final int callbackId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mIAB.restore(new RummyIABController.IABListener() {
					@Override
					public void statusUpdate(int status, String content) {
						Log.d(TAG, "restore " + status + " " + content);
						JNICallbacks.callbackIntString(status, content, callbackId);
					}
				});
            }
        });
    }
	
	public boolean isSubscriptionActive() {
		return mIAB.isSubscriptionActive();
	}
    
	public boolean subscriptionsSupported() {
		return mIAB.subscriptionsSupported();
	}
    
    /**
     * Flat product description that only getInfo fills in, with the price already formatted as
     * text.
     */
    public static class ProductInfo {
        String price;
        String currency;
        String itemName;
        String itemType;
        String itemId;
        
        @Override
        public String toString() {
            return "price: " + price + " currency: " + currency + " itemName: " + itemName + " itemType: " + itemType + " itemId: " + itemId;
        }
    }
    
    /**
     * Returns null when the controller has no details for the SKU.
     */
    public ProductInfo getInfo( String sku ) {
		ProductInfo productInfo = null;

		SkuDetails skuDetails = mIAB.getSkuDetails(sku);
		if (skuDetails != null) {
			// Micros are divided by 1,000,000 as a float and then cut to two decimals by rounding
			// down. For example, 2,500,000 micros gives 2.5, which becomes "2.50".
			BigDecimal price = new BigDecimal(skuDetails.getPriceAmountMicros() / 1000000.0f);
			productInfo = new ProductInfo();
			productInfo.price = String.valueOf(price.setScale(2, RoundingMode.DOWN));
			productInfo.currency = skuDetails.getPriceCurrencyCode();
			productInfo.itemName = skuDetails.getTitle();
			productInfo.itemType = skuDetails.getType();
			productInfo.itemId = skuDetails.getSku();
		}
		Log.d("IAPWrapper" + "java", "productInfo " + productInfo);
		return productInfo;
    }
}
