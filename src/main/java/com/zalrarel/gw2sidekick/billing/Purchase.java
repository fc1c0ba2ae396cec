package com.zalrarel.gw2sidekick.billing;

/**
 * An owned in-app product, as reported by the billing service.
 */
public class Purchase {
    private final String itemType;
    private final String sku;

    public Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
