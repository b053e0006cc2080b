/*
 * Two maps keyed by SKU that queryInventory fills; a second entry with the same SKU replaces the
 * first, and getAllPurchases returns a new list, so callers cannot change the map.
 */
package com.brasavo.rummy.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: owned purchases and product details, by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

    public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(mPurchaseMap.values()); }

    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }

    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
