package com.zalrarel.gw2sidekick.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Represents an in-app product's listing details.
 *
 */
public class SkuDetails {
    private final String sku;
    private final String json;

    private final String productId;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    /**
     * Create a SkuDetails object.
     *
     * @param sku - the stock-keeping-unit name
     * @param json - the java script object notation for this item
     */
    public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;
        // Throws JSONException when json is not a valid object. Every field below is read with
        // opt*, so a missing key gives an empty string or 0 rather than failing.
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        // Price in millionths of the currency unit, e.g. 1990000 means 1.99.
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }


    public String getProductId() { 
    	return productId; 
    }


    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
