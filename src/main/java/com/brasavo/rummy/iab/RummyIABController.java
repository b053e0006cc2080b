/*
 * Wraps an in-app billing helper to load a player's subscriptions and to buy or restore them.
 * Loading and restoring run an asynchronous chain: getPurchasedItems first runs setup, then an
 * ownership query stores the purchases, then a second query for the three subscription ids stores
 * the product details. Only the final step reports success. Every step reports through the single
 * shared mStatusListener, which each public entry call replaces. A purchase goes out through the
 * helper, comes back through onActivityResult and ends in mPurchaseFinishedListener, which appends
 * to the same purchase list that isSubscriptionActive scans.
 */
package com.brasavo.rummy.iab;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brasavo.rummy.RummyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RummyIABController
{
  protected static final String TAG                   = RummyIABController.class.toString();
  /**
   * Request code that the subscription purchase flow is launched with. The activity's result for
   * it has to come back through onActivityResult.
   */
  private static final int      RC_BUY_SUCCESS        = 10001;
  /**
   * Status codes passed to IABListener.statusUpdate. IAB_SUCCESS is sent when the details query
   * finishes or when a purchase completes.
   */
  public static final int       IAB_FAILED            = -1;
  public static final int       IAB_SUCCESS           = 0;
  public static final int       IAB_ICLOUD_NOT_AVAILABLE = -2;
  public static final int       IAP_CANCELLED         = -3;

  /**
   * Purchase response code treated as a user cancel. It is reported as IAP_CANCELLED rather than
   * IAB_FAILED.
   */
  private static final int      ERROR_USER_CANCELLED  = -1005;

  /**
   * Maps the short type names used by getSkuDetails to full product ids. An unknown type gives a
   * null id.
   */
  private static final HashMap<String, String> mTypeToProductID = new HashMap<String, String>() {{
    put("noAds1", "com.brasavo.rummy_free__aat_google.1month");
    put("noAds3", "com.brasavo.rummy_free__aat_google.3months");
    put("noAds12", "com.brasavo.rummy_free__aat_google.12months");
  }};

  /**
   * Suffixes that getProductIdentifier turns into the ids for the details query. For example,
   * "3months" becomes "<package>.3months", the same id that getSubscriptionProductIdentifier(3)
   * builds.
   */
  private static final String[] IAB_PRODUCTS = {
    "1month",
    "3months",
    "12months"
  };

  /**
   * Activity used to launch the purchase flow UI
   */
  private Activity              mActivity;


  /* other global variables */

  private Inventory mInventory = null;

  /**
   * Every billing callback reports here, so only the caller of the latest getPurchasedItems,
   * buySubscription or restore hears results.
   */
  private IABListener         mStatusListener = null;

  /**
   * The ownership query replaces this list and each successful purchase appends to it.
   * isSubscriptionActive reads it.
   */
  private List<Purchase>        mPurchases = new ArrayList<>();

  // The helper object
  private IabHelper             mHelper;

  public interface IABListener
  {
    /**
     * status is one of the constants above; the message is empty on success.
     */
    void statusUpdate( int status, String message );
  }

  public RummyIABController( Activity activity )
  {
    mActivity = activity;

    // The decoded bytes become a String using the platform default charset.
    mHelper   = new IabHelper(activity, new String(getKey() ));

  }

  // Undoes the letter and digit rotation applied to the stored key
  private byte[] getKey() {
    byte [] key2 = "zvvovWnaoTXDUXVt4J5ondrsnnbpnd3nzvvopTxpndrnXVNVtL5CKxsJ/WsvmdIPobSAq1aFhDB0lDH9ol/u9tSPTxj5rJGTOe2GHfpvhmjkgQy7Cg8M9UJmEFHcQLQWkZhbNiE8sdjwMnlIf2LJYMgO3NRF3L3vdoED9e6I+itiv8xq8YxXqkMMcCo5t3vgLaJAZvV8KwiuPAGYjeL5rnCJ9y4RhsWGkcdjzR+B7S8L9/tKzc7pfRCHhQaUqLhsJ+wNZKpC82Ya7YDoLTzAiMVCeltqJjlk7F0DbTU85bHrmFjTiUJGn9+1+oSfqThUzEnaF5xIBP698x79KvGdgdkPoha3L5foY069+qjqEMtP1aXlZJcJU/XjEq5QFz0kMdvqndno"
        .getBytes();

    // Letters move 13 places within the alphabet and switch case (A-M to n-z, N-Z to a-m, a-m to
    // N-Z, n-z to A-Z). Digits move 5 places within 0-9, and other bytes such as '+', '/' and '='
    // stay as they are.
    for(int i = 0; i<key2.length; i++)
    {
      if(key2[i] >= 'A' && key2[i] <= 'M')
      {
        key2[i] = (byte) (key2[i] - 'A' + 'n');
      }
      else if(key2[i] >= 'N' && key2[i] <= 'Z')
      {
        key2[i] = (byte) (key2[i] - 'N' + 'a');
      }
      else if(key2[i] >= 'a' && key2[i] <= 'm')
      {
        key2[i] = (byte) (key2[i] - 'a' + 'N');
      }
      else if(key2[i] >= 'n' && key2[i] <= 'z')
      {
        key2[i] = (byte) (key2[i] - 'n' + 'A');
      }
      else if(key2[i] >= '0' && key2[i] <= '4')
      {
        key2[i] = (byte) (key2[i] - '0' + '5');
      }
      else if(key2[i] >= '5' && key2[i] <= '9')
      {
        key2[i] = (byte) (key2[i] - '5' + '0');
      }
    }
    return key2;
  }

  public boolean subscriptionsSupported()
  {
    return mHelper.subscriptionsSupported();
  }

  public void getPurchasedItems( final IABListener listener )
  {
    // Stored before setup because the later inventory callbacks report only through
    // mStatusListener.
    mStatusListener = listener;

    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
    {
      public void onIabSetupFinished( IabResult result )
      {
        Log.d( TAG, "Setup finished." );

        if ( !result.isSuccess() )
        {
          // Oh noes, there was a problem.
          Log.e(TAG, "Problem setting up in-app billing: " + result);
          // A setup failure is reported straight to the passed listener, and no inventory query
          // starts.
          listener.statusUpdate( IAB_FAILED, "Problem setting up in-app billing: " + result );
          return;
        }

        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.

        if( mHelper == null )
        {
          listener.statusUpdate( IAB_FAILED, "Undefined" );
          return;
        }

        Log.d( TAG, "Setup successful. Querying inventory." );
        // First of two chained queries: ownership here, then product details in
        // mGotInventoryListener.
        mHelper.queryInventoryAsync( mGotInventoryListener );
      }
    } );
  }

  public void onDestroy()
  {
    Log.d( TAG, "Destroying helper." );
    if ( mHelper != null )
    {
      mHelper.dispose();
      // Clearing the field is what the callbacks' mHelper == null checks detect after disposal.
      mHelper = null;
    }
  }

  // Callback for when a purchase is finished
  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
      Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

      // After onDestroy, a late purchase result is reported as a failure and not recorded.
      if(mHelper == null)
      {
        mStatusListener.statusUpdate( IAB_FAILED, "Undefined" );
        return;
      }

      if (result.isFailure()) {
        // A user cancel is told apart from other failures so the caller can treat it differently.
        if ( result.getResponse() == ERROR_USER_CANCELLED ) {
          Log.d(TAG, "User cancelled: " + result );  // Handle error
          mStatusListener.statusUpdate( IAP_CANCELLED, result.getMessage() );
        } else {
          Log.e(TAG, "Error purchasing: " + result);  // Handle error
          mStatusListener.statusUpdate( IAB_FAILED, result.getMessage() );
        }
        return;
      }

      // Appending lets isSubscriptionActive see the new purchase without another ownership query.
      mPurchases.add(purchase);

      Log.d( TAG, "Purchases: " + mPurchases );

      Log.d(TAG, "Purchase successful.");

      mStatusListener.statusUpdate( IAB_SUCCESS, "" );
    }
  };

  // Listener that's called when we finish querying the items and subscriptions we own
  IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      Log.d( TAG, "Query inventory finished." );

      // Have we been disposed of in the meantime? If so, quit.
      if( mHelper == null )
      {
        mStatusListener.statusUpdate( IAB_FAILED, "Undefined" );
        return;
      }

      if ( result.isFailure() ) {
        Log.e(TAG, "Failed to query inventory: " + result);
        mStatusListener.statusUpdate( IAB_FAILED, "Failed to query inventory: " + result );
        return;
      }

      Log.d(TAG, "Query inventory was successful.");

      List<Purchase> purchases = inventory.getAllPurchases();

      // Replaces any purchases recorded earlier, including ones appended by the purchase callback.
      mPurchases = purchases;

      Log.d( TAG, "Purchases " + purchases );

      List<String> prodIDs = new ArrayList<String>();
      for ( int i=0; i<IAB_PRODUCTS.length; i++ )
      {
        prodIDs.add( getProductIdentifier( IAB_PRODUCTS[ i ] ) );
      }

      Log.d(TAG, "additionalSkuList " + prodIDs);

      // Second query: asks for details of the subscription ids. Its result goes to
      // mQueryFinishedListener.
      mHelper.queryInventoryAsync( true, prodIDs, mQueryFinishedListener );

    }
  };

  // Listener that's called when we finish querying the sku details of the products
  IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {

      if ( result.isFailure() ) {
        Log.e(TAG, "Failed to query inventory: " + result);
        mStatusListener.statusUpdate( IAB_FAILED, "Failed to query inventory: " + result );
        return;
      }

      // This is the only place mInventory is set, so getSkuDetails and getSubscriptionPrice depend
      // on this query having succeeded.
      mInventory = inventory;

      mStatusListener.statusUpdate( IAB_SUCCESS, "" );
    }
  };

  /**
   * months is 1, 3 or 12, as used by getSubscriptionProductIdentifier.
   */
  public String getSubscriptionPrice( int months )
  {
    // For example, months 12 looks up "<package>.12months" in the stored inventory.
    SkuDetails skuDetails = getSubscriptionSkuDetails( months );
    return skuDetails.getPrice();
  }

  public boolean isSubscriptionActive()
  {

    boolean isActive = false;

    // Any purchase in state 0 counts, whatever its product. An empty list gives false.
    for ( Purchase purchase : mPurchases )
    {
      Log.d( TAG, purchase.getOriginalJson() );

      // purchase state 0 means purchased
      if ( purchase.getPurchaseState() == 0 )
      {
        isActive = true;
        break;
      }

    }

    Log.d( TAG, "isSubscriptionActive " + isActive );

    return isActive;
  }

  public void buySubscription( int months, IABListener listener )
  {
    Log.d( TAG, "Trying to buy subscription " + months );

    mStatusListener = listener;

    String productIdentifier = getSubscriptionProductIdentifier( months );
    if( mHelper == null )
    {
      Log.e( TAG, "mHelper is disposed" );
      listener.statusUpdate( IAB_FAILED, "Unknown" );
      return;
    }

    // When subscriptions are unsupported, failure is reported and no flow is launched.
    if ( true == mHelper.subscriptionsSupported() )
    {
      Log.d(TAG, "Launching purchase flow for no ads subscription.");
      Log.d(TAG, "buySubscription " + productIdentifier );

      // The outcome arrives later, through onActivityResult and the helper, in
      // mPurchaseFinishedListener.
      mHelper.launchSubscriptionPurchaseFlow(mActivity, productIdentifier, RC_BUY_SUCCESS, mPurchaseFinishedListener );

    }
    else
    {
      // handle the inability to do subscriptions
      Log.e( TAG, "Subscriptions not supported on your device yet. Sorry!" );
      listener.statusUpdate( IAB_FAILED, "Subscriptions not supported on your device yet" );
    }
  }

  public void restore( final IABListener listener )
  {
    Log.d( TAG, "restore" );

    mStatusListener = listener;

    // Restore skips startSetup and goes straight to the same ownership-then-details chain as
    // getPurchasedItems.
    if ( true == mHelper.subscriptionsSupported() )
    {
      // Query ownership
      mHelper.queryInventoryAsync(mGotInventoryListener);
    }
    else
    {
      // handle the inability to do subscriptions
      listener.statusUpdate( IAB_FAILED, "Subscriptions not supported on your device yet" );
    }
  }

  public SkuDetails getSkuDetails( String type )
  {
    // An unknown type gives a null productId, which is then passed to the inventory lookup.
    String productId = mTypeToProductID.get( type );
    return mInventory.getSkuDetails( productId );
  }

  private SkuDetails getSubscriptionSkuDetails( int months )
  {
    String productIdentifier = getSubscriptionProductIdentifier( months );
    return mInventory.getSkuDetails( productIdentifier );
  }

  private String getProductIdentifier( String suffix )
  {
    return RummyApplication.getInstance().getPackageName() + "." + suffix;
  }

  private String getSubscriptionProductIdentifier( int months )
  {
    // Only months above 1 get the plural, so 0 gives "<package>.0month".
    String packageName = RummyApplication.getInstance().getPackageName();

    // For example, 1 gives "<package>.1month" and 3 gives "<package>.3months".
    packageName = months > 1 ? packageName + "." + months + "months" : packageName + "." + months + "month";

    return packageName;
  }

  /**
   * Passes an activity result on to the billing helper.
   */
  public boolean onActivityResult( int requestCode, int resultCode, final Intent data )
  {
    Log.d( TAG, "onActivityResult("+requestCode+","+resultCode+"," + data );

    // Returns the helper's answer on whether it handled this result.
    return mHelper.handleActivityResult( requestCode, resultCode, data );
  }
}
