/*
 * Keeps in-memory maps of product listing details and of purchases, each keyed by product id. The
 * package-private add methods fill them, and callers read them by id or by item type. A later add
 * with the same id replaces the earlier entry.
 */
package com.zalrarel.gw2sidekick.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingStore {
	Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/* package */BillingStore() {
	}

	public Purchase getPurchase(String productId) {
		return purchases.get(productId);
	}

	/* package */List<String> getProductIdsOfType(String type) {
		List<String> idsOfType = new ArrayList<String>();
		for (Purchase purchase : purchases.values()) {
			if (purchase.getItemType().equals(type)) {
				idsOfType.add(purchase.getSku());
			}
		}
		return idsOfType;
	}

	/* package */void addSkuDetails(SkuDetails details) {
		skuDetails.put(details.getProductId(), details);
	}

	/* package */void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

}
