package com.ixmelia.raldafen.smartdrive.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item bought through in-app billing, read from the purchase JSON the billing service returns.
 */
public class Purchase {
    private final String sku;
    private final String json;

    public Purchase(String json) throws JSONException {
        this.json = json;
        this.sku = new JSONObject(json).getString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + json;
    }
}
